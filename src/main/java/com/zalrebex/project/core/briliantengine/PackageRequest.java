/*
 * Groups three package lists into one object. Local and top packages share the PackageResponseItem
 * shape, while own packages use OwnPackage, whose minutes are an Integer and which carries an
 * expiry instead of cost and days. Each list is kept by reference and stays null until set.
 */
package com.zalrebex.project.core.briliantengine;

import java.util.List;

public final class PackageRequest {
    private List<PackageResponseItem> localPackages;
    private List<OwnPackage> ownPackages;
    private List<PackageResponseItem> topPackages;

    public final List<PackageResponseItem> getLocalPackages() {
        return localPackages;
    }

    public final List<OwnPackage> getOwnPackages() {
        return ownPackages;
    }

    public final List<PackageResponseItem> getTopPackages() {
        return topPackages;
    }

    public final void setLocalPackages(List<PackageResponseItem> localPackages) {
        this.localPackages = localPackages;
    }

    public final void setOwnPackages(List<OwnPackage> ownPackages) {
        this.ownPackages = ownPackages;
    }

    public final void setTopPackages(List<PackageResponseItem> topPackages) {
        this.topPackages = topPackages;
    }

}
