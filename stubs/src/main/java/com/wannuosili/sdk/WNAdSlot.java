// Stand-in for the Wannuosili (com.wannuosili.sdk) ad SDK: the members this project calls, nothing more.
package com.wannuosili.sdk;

/** A request: the slot id, and the user id and media extra the reward is told about. */
public class WNAdSlot {
    final String slotId;
    final String userId;
    final String mediaExtra;

    private WNAdSlot(Builder builder) {
        slotId = builder.slotId;
        userId = builder.userId;
        mediaExtra = builder.mediaExtra;
    }

    public static class Builder {
        private String slotId;
        private String userId;
        private String mediaExtra;

        public Builder setSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            this.mediaExtra = mediaExtra;
            return this;
        }

        public WNAdSlot build() {
            return new WNAdSlot(this);
        }
    }
}
