// Stand-in for the FoxADX ad SDK (com.mediamain.android): the served ad's data, handed back to show it.
package com.mediamain.android.adx.base;

public class FoxADXADBean {

    private final int slotId;
    private final int ecpm;

    public FoxADXADBean(int slotId) {
        this.slotId = slotId;
        this.ecpm = 100 + slotId % 900;
    }

    public int getSlotId() {
        return slotId;
    }

    /** The price of this ad, derived from its slot. */
    public int getEcpm() {
        return ecpm;
    }
}
