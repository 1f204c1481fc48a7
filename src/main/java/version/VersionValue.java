/*
 * VersionNumber implementation with final major, minor and patch numbers plus a description that
 * may not be null. The getters simply return the stored fields.
 */
package version;

final class VersionValue extends VersionNumber {

    private final int major;
    private final int minor;
    private final int patch;
    private final String description;

    /**
     * The third argument becomes the patch value. A null description throws NullPointerException,
     * so the constructor never returns an instance without one.
     */
    VersionValue(int major, int minor, int bugfix, String description) {
        this.major = major;
        this.minor = minor;
        this.patch = bugfix;
        if (description == null)
            throw new NullPointerException("Null description");
        this.description = description;
    }

    @Override
    String getDescription() {
        return description;
    }

    @Override
    public int getMajor() {
        return major;
    }

    @Override
    int getMinor() {
        return minor;
    }

    @Override
    int getPatch() {
        return patch;
    }
}
