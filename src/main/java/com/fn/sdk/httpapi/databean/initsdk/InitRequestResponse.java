/*
 * Gson fills these fields by reflection from JSON keys of the same names; there are no setters.
 * FnAdSDK treats a missing data key as a failed init and maps each item through
 * ChannelDataBean.fromSdkItem.
 */
package com.fn.sdk.httpapi.databean.initsdk;

import java.util.List;

/** The init server's answer: the channel items that serve the app's ad slots. */
public class InitRequestResponse {
    private String message;
    private List<ItemInitSdk> data;

    public String getMessage() {
        return message;
    }

    public List<ItemInitSdk> getData() {
        return data;
    }

    /** One channel item; the field names are the JSON names. */
    public static class ItemInitSdk {
        private String appId;
        private String channelNumber;
        private String thirdAppKey;
        private String thirdChannel;
        private String thirdSecret;
        /**
         * Gson leaves this at 0 when the key is absent; the String fields stay null.
         */
        private int thirdNum;
        private String thirdUrl;
        private String thirdAppId;
        private String thirdAdsId;
        /**
         * The underscore name must match the JSON key for Gson to fill it.
         */
        private String ads_id;

        public String getAppId() {
            return appId;
        }

        public String getChannelNumber() {
            return channelNumber;
        }

        public String getThirdAppKey() {
            return thirdAppKey;
        }

        public String getThirdChannel() {
            return thirdChannel;
        }

        public String getThirdSecret() {
            return thirdSecret;
        }

        public int getThirdNum() {
            return thirdNum;
        }

        public String getThirdUrl() {
            return thirdUrl;
        }

        public String getThirdAppId() {
            return thirdAppId;
        }

        public String getThirdAdsId() {
            return thirdAdsId;
        }

        public String getAds_id() {
            return ads_id;
        }
    }
}
