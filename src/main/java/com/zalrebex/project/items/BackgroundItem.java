/*
 * Holds a display name and a path, and orders items by path length so that longer paths sort
 * first.
 */
package com.zalrebex.project.items;

public class BackgroundItem implements Comparable<BackgroundItem> {
    private String name;
    private String path;

    public BackgroundItem(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getNameWithExtention() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public void setNameWithExtention(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public int compareTo(BackgroundItem another) {
        // Only lengths are compared, so the order is descending: for this path "ab" and another
        // path "abc", another is longer and 1 is returned, placing this item later. Paths of equal
        // length give 0 whatever their characters, and a null path on either side throws
        // NullPointerException.
        if (another.getPath().length() > path.length()) {
            return 1;
        } else if (another.getPath().length() < path.length()) {
            return -1;
        } else {
            int length1 = another.getPath().length();
            int length2 = path.length();
            if (length1 == length2) {
                return 0;
            }else {
                return 0;
            }

        }
    }
}
