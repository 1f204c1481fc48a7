/*
 * Mutable holder for one contact entry: the contact name, the contact number, a separate display
 * number and a number type, all stored as strings. Values come in either through the four-argument
 * constructor or through the setters after the empty constructor.
 */
package com.zalrebex.project.items;

public class BlockListItem {
    private String contactName;
    private String contactNumber;
    private String displayNumber;
    private String numberType;

    /**
     * Leaves all four fields null until the setters are called.
     */
    public BlockListItem(){

    }

    public String getContactName() {
        return contactName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public String getDisplayNumber() {
        return displayNumber;
    }

    public String getNumberType() {
        return numberType;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public void setDisplayNumber(String displayNumber) {
        this.displayNumber = displayNumber;
    }

    public void setNumberType(String numberType) {
        this.numberType = numberType;
    }

    /**
     * The arguments run contactName, contactNumber, numberType, displayNumber, so the last two are
     * in a different order from the field declarations; swapping them at a call site swaps the
     * stored values.
     */
    public BlockListItem(String contactName,String contactNumber,String numberType,String displayNumber){
        this.contactName = contactName;
        this.contactNumber = contactNumber;
        this.displayNumber = displayNumber;
        this.numberType= numberType;
    }

}
