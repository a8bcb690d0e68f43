/*
 * Checks that WeChat's answers to a login or pay request started from a page reach the page as
 * JSON with type, msg and data. A PageBridge web view registers WxApi under "wx" and calls one of
 * its methods. answerOf then builds an OpenSDK message aimed at a given entry activity and sends
 * it from a context that reports WeChat's package name. It builds the entry activity from the
 * resulting intent and reads the last answer the page received. Login covers success, cancel and
 * denial; pay covers success, cancel and failure.
 */
package com.symevo.jj.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.torvolio.ad.PageBridge;
import com.torvolio.ad.api.WxApi;
import com.torvolio.ad.api.WxApiTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /**
     * Sends WeChat's answer to a login the page started, as WeChat does (the OpenSDK's own sender, from WeChat's
     * package), and returns what the page got.
     */
    private JSONObject answerOfLogin(BaseResp resp) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PageBridge page = new PageBridge(activity);
        page.webView.addJavascriptObject(new WxApi(page.webView, activity), "wx");
        // The page makes the login call before any answer is sent, so the answer delivered below
        // arrives as the reply to this call.
        page.call("wx.login", "{}");
        return answerOf(activity, page, WXEntryActivity.class, resp);
    }

    /** Sends WeChat's answer to the app's entry activity of this class and returns what the page got last. */
    private JSONObject answerOf(Activity activity, PageBridge page, Class<? extends Activity> entryClass, BaseResp resp)
            throws Exception {
        MMessageActV2.Args args = new MMessageActV2.Args();
        // Package and class name the activity the message intent targets: the app's own entry
        // class under test.
        args.targetPkgName = activity.getPackageName();
        args.targetClassName = entryClass.getName();
        // The content carries WxApi.APP_ID, so the answer names the same app id the page's WxApi
        // uses.
        args.content = "weixin://sendresp?appid=" + WxApi.APP_ID;
        args.bundle = new Bundle();
        // Serializes the response, including errCode and any auth code, into the bundle the intent
        // carries.
        resp.toBundle(args.bundle);
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        // Only getPackageName is overridden. The message reads as coming from "com.tencent.mm",
        // while the start still goes through the real activity, whose shadow records the intent
        // read below.
        MMessageActV2.send(new ContextWrapper(activity) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        Intent fromWeChat = shadowOf(activity).getNextStartedActivity();

        // Building the entry activity from WeChat's intent runs its handling, after which it is
        // expected to have finished itself.
        Activity entry = Robolectric.buildActivity(entryClass, fromWeChat).setup().get();
        assertTrue(entry.isFinishing());
        List<Object> answers = page.answers();
        // Answers accumulate across calls, so only the last one belongs to this response.
        return new JSONObject((String) answers.get(answers.size() - 1));
    }

    @Test
    public void authSuccessReachesThePageWithTheCode() throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "auth-code-42";
        JSONObject answer = answerOfLogin(resp);
        // The type field carries the response's errCode, here ERR_OK.
        assertEquals(0, answer.getInt("type"));
        assertEquals("success", answer.getString("msg"));
        // The data field is itself a JSON string, parsed again to reach weChatCode.
        assertEquals("auth-code-42", new JSONObject(answer.getString("data")).getString("weChatCode"));
    }

    @Test
    public void cancelAndDenialReachThePage() throws Exception {
        SendAuth.Resp cancel = new SendAuth.Resp();
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        assertEquals("cancel", answerOfLogin(cancel).getString("msg"));

        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        JSONObject answer = answerOfLogin(denied);
        assertEquals("denied", answer.getString("msg"));
        // For a denial, type again equals the errCode, ERR_AUTH_DENIED.
        assertEquals(BaseResp.ErrCode.ERR_AUTH_DENIED, answer.getInt("type"));
    }

    @Test
    public void payAnswersReachThePayEntryActivityAndThePageAsSuccessCancelOrFail() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // WeChat is installed first so the pay call goes as far as starting WeChat's activity,
        // which is then read from the application.
        WxApiTest.installWeChat(activity);
        PageBridge page = new PageBridge(activity);
        page.webView.addJavascriptObject(new WxApi(page.webView, activity), "wx");
        int[] codes = {BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_COMM};
        String[] messages = {"success", "cancel", "fail"};
        // Each round issues a fresh pay call. Codes map in order to success, cancel and fail, and
        // type echoes the code.
        for (int i = 0; i < codes.length; i++) {
            page.call("wx.WeChatPay", "{\"appid\":\"wx1\",\"partnerid\":\"p1\",\"prepayid\":\"pp1\","
                    + "\"noncestr\":\"n1\",\"timestamp\":\"1700000000\",\"sign\":\"s1\"}");
            Intent toWeChat = shadowOf(activity.getApplication()).getNextStartedActivity();
            // The outgoing pay intent must carry no callback class name, so the answer is expected
            // at WXPayEntryActivity.
            assertNull(toWeChat.getStringExtra("_wxapi_payoptions_callback_classname"));
            PayResp resp = new PayResp();
            resp.errCode = codes[i];
            JSONObject answer = answerOf(activity, page, WXPayEntryActivity.class, resp);
            assertEquals(messages[i], answer.getString("msg"));
            assertEquals(codes[i], answer.getInt("type"));
        }
    }
}
