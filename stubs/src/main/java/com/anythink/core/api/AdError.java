// Stand-in for the AnyThink (com.anythink) ad SDK: the members this project calls, nothing more.
package com.anythink.core.api;

/** The SDK's error: its code is a number carried as a string. */
public class AdError {
    private final String code;
    private final String desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String toString() {
        return "code[ " + code + " ],desc[ " + desc + " ]";
    }
}
