// Stand-in for the Ym ad SDK (com.iBookStar): a request scene, built through its nested Builder.
package com.iBookStar;

public class YmScene {

    final String posId;
    final int adCount;

    private YmScene(String posId, int adCount) {
        this.posId = posId;
        this.adCount = adCount;
    }

    /** True when the position id is a non-empty number, the only form the SDK serves. */
    boolean isValid() {
        return posId != null && posId.matches("\\d+");
    }

    public static class Builder {
        private String posId;
        private int adCount = 1;

        public Builder() {
        }

        public Builder setPosId(String posId) {
            this.posId = posId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public YmScene build() {
            return new YmScene(posId, adCount);
        }
    }
}
