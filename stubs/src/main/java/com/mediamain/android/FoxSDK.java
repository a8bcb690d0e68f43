// Stand-in for the FoxADX ad SDK (com.mediamain.android): the SDK's name, quoted when a win price is set.
package com.mediamain.android;

public class FoxSDK {

    public static String getSDKName() {
        return "FoxSDK";
    }
}
