package com.zalrebex.project.core.model.http;

/**
 * One tab of the sticker store: its name (the list it selects) and the title shown on the tab.
 */
public class StickersTabInfoItem {

    String name;
    String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
