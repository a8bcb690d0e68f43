// Stand-in for the Tencent GDT ad SDK (com.qq.e): written from this project's calls, not the real SDK.
package com.qq.e.comm.managers.setting;

/** Settings for every later request. */
public class GlobalSetting {

    /** 0 personalised ads, 1 not. */
    private static volatile int personalizedState;

    public static void setPersonalizedState(int state) {
        personalizedState = state;
    }
}
