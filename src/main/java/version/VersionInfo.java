/*
 * Holds a parsed version number and keeps a fixed current version against which other versions are
 * checked for compatibility.
 */
package version;

public class VersionInfo {

    private final VersionNumber version;

    public VersionInfo(String description) {
        version = VersionNumber.parse(description);
    }

    private static VersionInfo current = new VersionInfo("1.3.0");

    public static VersionInfo getCurrent() {
        return current;
    }

    /**
     * Only the given major and minor are compared with the current version; the patch level of the
     * argument plays no part.
     */
    public static boolean isCompatible(VersionNumber version) {
        return getCurrent().version.compare(version.getMajor(), version.getMinor()) >= 0;
    }

    public VersionNumber getVersion() {
        return version;
    }

    public String format() {
        return version.toString();
    }
}
