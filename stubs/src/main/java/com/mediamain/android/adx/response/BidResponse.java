// Stand-in for the FoxADX ad SDK (com.mediamain.android): the serving response for a slot.
package com.mediamain.android.adx.response;

public class BidResponse {

    private final int slotId;

    public BidResponse(int slotId) {
        this.slotId = slotId;
    }

    public int getSlotId() {
        return slotId;
    }
}
