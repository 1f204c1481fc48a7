/*
 * Mutable pair of an int font identifier stored as name and a float size. The constructor takes
 * name first, then size.
 */
package com.zalrebex.project.core.ZFramework;

public final class Font {
    private float size;
    private int name;

    public Font(int name, float size) {
        this.size = size;
        this.name = name;
    }

    public final int getName() {
        return this.name;
    }

    public final float getSize() {
        return this.size;
    }

    public final void setName(int name) {
        this.name = name;
    }

    public final void setSize(float size) {
        this.size = size;
    }
}
