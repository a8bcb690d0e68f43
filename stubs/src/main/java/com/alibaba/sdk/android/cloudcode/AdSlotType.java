// Stand-in for the Alibaba CloudCode (com.alibaba.sdk.android.cloudcode) ad SDK: the members this project calls, nothing more.
package com.alibaba.sdk.android.cloudcode;

public enum AdSlotType {
    INTERSTITIAL
}
