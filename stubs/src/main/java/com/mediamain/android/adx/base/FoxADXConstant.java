// Stand-in for the FoxADX ad SDK (com.mediamain.android): constants, here the currency of a win price.
package com.mediamain.android.adx.base;

public class FoxADXConstant {

    public enum CURRENCY {
        RMB
    }
}
