// Stand-in for the Umeng common SDK: only the init-status probe the ad library calls.
package com.umeng.commonsdk;

public class UMConfigure {

    /** The stand-in needs no init, so it is always ready. */
    public static boolean getInitStatus() {
        return true;
    }
}
