/*
 * Describes one entry of PackageRequest's own-package list: an id, a minute count, an expiry kept
 * as a Long and a map of country codes. All are nullable wrapper types, set and read with no
 * checks.
 */
package com.zalrebex.project.core.briliantengine;

import java.util.Map;

public final class OwnPackage {
    private Map<String, String> countryCodes;
    private Long expireDatetime;
    private Integer id;
    private Integer minutes;

    public final Map<String, String> getCountryCodes() {
        return countryCodes;
    }

    public final Long getExpireDatetime() {
        return expireDatetime;
    }

    public final Integer getId() {
        return id;
    }

    public final Integer getMinutes() {
        return minutes;
    }

    public final void setCountryCodes(Map<String, String> countryCodes) {
        // The map is stored by reference and not copied, so later changes to the caller's map show
        // through getCountryCodes.
        this.countryCodes = countryCodes;
    }

    public final void setExpireDatetime(Long expireDatetime) {
        this.expireDatetime = expireDatetime;
    }

    public final void setId(Integer id) {
        this.id = id;
    }

    public final void setMinutes(Integer minutes) {
        this.minutes = minutes;
    }

}
