// Stand-in for the Alibaba CloudCode (com.alibaba.sdk.android.cloudcode) ad SDK: the members this project calls, nothing more.
package com.alibaba.sdk.android.cloudcode;

public interface AdLoadListener {
    void loadSuccess();

    void loadFail(String errorCode, String errorMsg);
}
