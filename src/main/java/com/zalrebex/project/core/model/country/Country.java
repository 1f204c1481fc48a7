/*
 * Holds one country record (an ISO string, a display title, a numeric code and an id) as a mutable
 * bean that Java serialization can write. The no-argument constructor plus setters suits
 * reflective mappers, while the two value constructors fill the fields directly.
 */
package com.zalrebex.project.core.model.country;

import java.io.Serializable;

public class Country implements Serializable {
    
    public Country() { }
    
    private String iso;
    
    public int getCode() {
        return code;
    }

    public int getId() {
        return id;
    }
    
    public String getIso() {
        return iso;
    }
    
    public String getTitle() {
        return title;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    
    private String title;
    private int code;
    private int id;
    
    /**
     * Leaves id at its default 0, so a caller that needs an id must call setId or use the
     * four-argument constructor.
     */
    public Country(String iso, String title, int code) {
        this.iso = iso;
        this.title = title;
        this.code = code;
    }
    
    public Country(int id, String iso, String title, int code) {
        this.id = id;
        this.iso = iso;
        this.title = title;
        this.code = code;
        
    }
    
    
    
}
