/*
 * Pairs an item name with an active flag, both given to the constructor and changeable later
 * through setters.
 */
package com.zalrebex.project.items;

public class MultiStringListItem {
    private String itemName;
    private boolean  activeItem;

    public MultiStringListItem(String name, boolean active) {
        this.itemName = name;
        this.activeItem = active;
    }

    public String getItemName() {
        return itemName;
    }

    public boolean isActiveItem() {
        return activeItem;
    }

    public void setActiveItem(boolean activeItem) {
        this.activeItem = activeItem;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
}
