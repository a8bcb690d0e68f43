/*
 * Checks WxApi as the page reaches it under the name "wx". Adapay opens its url in a browsable
 * view and answers type "-1" without a url. onCheckInstallWeChat answers "-1" or "0" depending on
 * whether com.tencent.mm is installed. login, WeChatPay, share and openMini each answer "未安装微信"
 * when WeChat is missing. Once installWeChat has run, they send intents to WeChat components
 * instead. regToWx sets the static WxApi.api and broadcasts the app id registration. lastAnswer
 * idles the main looper and parses the newest answer.
 */
package com.torvolio.ad.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.torvolio.ad.PageBridge;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WxApiTest {
    private Activity activity;
    private PageBridge page;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new PageBridge(activity);
        page.webView.addJavascriptObject(new WxApi(page.webView, activity), "wx");
    }

    /** Installs WeChat with an OpenSDK version that takes every request, and its pay entry. */
    public static void installWeChat(Activity activity) {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new android.content.pm.ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new android.os.Bundle();
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        // The pay request is started at this component, which the test expects to see as
        // com.tencent.mm/.PayEntry.
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        shadowOf(activity.getPackageManager()).installPackage(weChat);
    }

    private JSONObject lastAnswer() throws Exception {
        List<Object> answers = page.answers();
        return new JSONObject((String) answers.get(answers.size() - 1));
    }

    @Test
    public void adapayOpensTheUrlAndAnswersTypeMinusOneWithoutOne() throws Exception {
        page.call("wx.Adapay", "{\"url\":\"https://pay.example/order/1\"}");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://pay.example/order/1", opened.getDataString());
        assertTrue(opened.hasCategory(Intent.CATEGORY_BROWSABLE));

        // Without a url, Adapay answers type "-1" instead of opening anything.
        page.call("wx.Adapay", "{}");
        assertEquals("-1", lastAnswer().getString("type"));
    }

    @Test
    public void installCheckAnswersNotInstalledThenInstalled() throws Exception {
        page.call("wx.onCheckInstallWeChat", "{}");
        assertEquals("-1", lastAnswer().getString("type"));
        installWeChat(activity);
        page.call("wx.onCheckInstallWeChat", "{}");
        assertEquals("0", lastAnswer().getString("type"));
    }

    @Test
    public void requestsAnswerTheErrorMapWithoutWeChatAndGoOutWithIt() throws Exception {
        // Each pair is a bridge method and its JSON argument; the same four pairs are sent before
        // and after WeChat is installed.
        String[][] calls = {
                {"wx.login", "{}"},
                {"wx.WeChatPay", "{\"appid\":\"wx1\",\"partnerid\":\"p1\",\"prepayid\":\"pp1\",\"noncestr\":\"n1\",\"timestamp\":\"1700000000\",\"sign\":\"s1\"}"},
                {"wx.share", "{\"title\":\"t\",\"description\":\"d\",\"url\":\"https://share.example/a\"}"},
                {"wx.openMini", "{\"userName\":\"gh_0123456789ab\",\"path\":\"pages/index\"}"}};
        for (String[] call : calls) {
            page.call(call[0], call[1]);
            // The method name is the assertion message, so a failure names the call that broke.
            assertEquals(call[0], "未安装微信", lastAnswer().getString("msg"));
        }
        installWeChat(activity);
        List<String> started = new java.util.ArrayList<>();
        for (String[] call : calls) {
            page.call(call[0], call[1]);
            // Calls that start no activity give null here. The four calls start three activities,
            // and they must appear in this order.
            Intent sent = shadowOf(activity.getApplication()).getNextStartedActivity();
            if (sent != null) {
                started.add(sent.getComponent().flattenToShortString());
            }
        }
        // login and share wait for WeChat's answer; pay and the mini program answer that the request went out
        List<Object> answers = page.answers();
        // Four "未安装微信" answers from the first loop come first, so the two "0" answers from the
        // second loop sit at indices 4 and 5.
        assertEquals(6, answers.size());
        assertEquals("0", new JSONObject((String) answers.get(4)).getString("type"));
        assertEquals("0", new JSONObject((String) answers.get(5)).getString("type"));
        assertEquals(List.of("com.tencent.mm/.plugin.base.stub.WXEntryActivity", "com.tencent.mm/.PayEntry",
                "com.tencent.mm/.plugin.base.stub.WXEntryActivity"), started);
    }

    @Test
    public void regToWxRegistersTheAppId() {
        WxApi.regToWx(activity);
        assertNotNull(WxApi.api);
        // The registration goes out as the first broadcast, carrying the weixin URI with APP_ID in
        // the extra "_mmessage_content".
        Intent register = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER", register.getAction());
        assertEquals("weixin://registerapp?appid=" + WxApi.APP_ID, register.getStringExtra("_mmessage_content"));
    }
}
