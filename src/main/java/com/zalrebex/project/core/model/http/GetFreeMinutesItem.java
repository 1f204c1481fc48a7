/*
 * Holds an id, a country and a count, all as strings, and orders items by country so that a list
 * of them sorts alphabetically.
 */
package com.zalrebex.project.core.model.http;

public class GetFreeMinutesItem implements  Comparable<GetFreeMinutesItem> {
    
    private String id;
    
    private String country;
    
    private String count;

    
    public String getCount() {
        return count;
    }

    public String getCountry() {
        return country;
    }
    
    public String getId() {
        return id;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Compares country names ignoring case, so "brazil" sorts after "Austria"; both countries must
     * be non-null, since the call dereferences each of them.
     */
    @Override
    public int compareTo(GetFreeMinutesItem o) {
        return this.getCountry().compareToIgnoreCase(o.getCountry());
    }
}
