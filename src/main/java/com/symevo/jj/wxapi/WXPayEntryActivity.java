package com.symevo.jj.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.torvolio.ad.api.WxApi;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;
import java.util.TreeMap;

/**
 * Receives WeChat's pay answers. A pay result goes to WxApi.handler as a Message with what 0 and a
 * map in obj: the errCode under "type" and "success", "cancel" or "fail" under "msg". Every answer
 * finishes the activity.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WxApi.APP_ID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && WxApi.handler != null) {
            Map<String, Object> objectMap = new TreeMap<>();
            objectMap.put("type", baseResp.errCode);
            objectMap.put("msg", baseResp.errCode == BaseResp.ErrCode.ERR_OK ? "success"
                    : baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "cancel" : "fail");
            Message message = new Message();
            message.what = 0;
            message.obj = objectMap;
            WxApi.handler.sendMessage(message);
        }
        finish();
    }
}
