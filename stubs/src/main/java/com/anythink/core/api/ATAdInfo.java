// Stand-in for the AnyThink (com.anythink) ad SDK: the members this project calls, nothing more.
package com.anythink.core.api;

/** What the callbacks tell about the ad: here its placement id. */
public class ATAdInfo {
    private final String placementId;

    public ATAdInfo(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String toString() {
        return "ATAdInfo{placementId=" + placementId + "}";
    }
}
