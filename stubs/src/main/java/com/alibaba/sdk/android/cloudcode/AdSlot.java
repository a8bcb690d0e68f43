// Stand-in for the Alibaba CloudCode (com.alibaba.sdk.android.cloudcode) ad SDK: the members this project calls, nothing more.
package com.alibaba.sdk.android.cloudcode;

public class AdSlot {
    final String slotId;
    final AdSlotType slotType;

    private AdSlot(Builder builder) {
        slotId = builder.slotId;
        slotType = builder.slotType;
    }

    public static class Builder {
        private String slotId;
        private AdSlotType slotType;

        public Builder slotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder slotType(AdSlotType slotType) {
            this.slotType = slotType;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
