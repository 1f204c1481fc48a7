/*
 * Wraps a single list of PackageResponseItem entries; the list is kept by reference and stays null
 * until set.
 */
package com.zalrebex.project.core.briliantengine;

import java.util.List;

public final class RegionPackages {
    private List<PackageResponseItem> regionPackages;

    public final List<PackageResponseItem> getRegionPackages() {
        return regionPackages;
    }

    public final void setRegionPackages(List<PackageResponseItem> regionPackages) {
        this.regionPackages = regionPackages;
    }

}
