// Stand-in for the FnMobi ad SDK (com.fnmobi.sdk), not the real SDK.
package com.fnmobi.sdk.api;

import android.view.View;

import java.util.List;

public interface FnFlowListener {
    void onClose(View view);

    void onExposure();

    void onClick();

    void onError(int code, String message, String detail);

    void onLoaded(List<View> views);
}
