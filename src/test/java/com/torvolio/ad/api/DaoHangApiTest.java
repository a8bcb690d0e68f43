/*
 * Checks DaoHangApi as the page reaches it under the name "daohang". A complete target makes
 * navigate show a popup menu. Each of the three menu buttons closes the menu: Gaode starts the
 * installed map with the target in its URI, Baidu only toasts, and cancel does nothing else. A
 * target missing a key, or no argument at all, gets a direct code answer and no menu. Each test
 * gets a fresh activity and bridge from setUp.
 */
package com.torvolio.ad.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.PopupWindow;

import com.torvolio.ad.PageBridge;
import com.torvolio.ad.R;
import com.xuexiang.xutil.XUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DaoHangApiTest {
    /**
     * The longitude is a string and the latitude a number, yet both arrive in the map URI as the
     * same decimal text.
     */
    private static final String TARGET = "{\"endlongitude\":\"116.397\",\"endlatitude\":39.908,\"locationName\":\"天安门\"}";
    private Activity activity;
    private PageBridge page;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        XUtil.init(activity.getApplication());
        page = new PageBridge(activity);
        page.webView.addJavascriptObject(new DaoHangApi(page.webView, activity), "daohang");
    }

    private PopupWindow openMenu() throws Exception {
        page.call("daohang.navigate", TARGET);
        // Robolectric records the most recent popup on the application's shadow, so after each
        // navigate this is the menu that call just opened.
        PopupWindow menu = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        return menu;
    }

    @Test
    public void installedMapOpensNavigationOthersToastAndEveryChoiceCloses() throws Exception {
        PackageInfo gaode = new PackageInfo();
        gaode.packageName = "com.autonavi.minimap";
        // Only Gaode is installed, so the Baidu choice below finds no app.
        shadowOf(activity.getPackageManager()).installPackage(gaode);

        PopupWindow menu = openMenu();
        menu.getContentView().findViewById(R.id.btn_gaode).performClick();
        assertFalse(menu.isShowing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", intent.getPackage());
        Uri uri = intent.getData();
        assertEquals("39.908", uri.getQueryParameter("dlat"));
        assertEquals("116.397", uri.getQueryParameter("dlon"));
        assertEquals("天安门", uri.getQueryParameter("dname"));

        menu = openMenu();
        menu.getContentView().findViewById(R.id.btn_baidu).performClick();
        assertFalse(menu.isShowing());
        // Nothing is started for the missing app; the toast text is the only effect.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("尚未安装百度地图", ShadowToast.getTextOfLatestToast());

        menu = openMenu();
        menu.getContentView().findViewById(R.id.btn_cancel).performClick();
        assertFalse(menu.isShowing());
        // No menu choice sends anything back to the page.
        assertTrue(page.answers().isEmpty());
    }

    @Test
    public void missingKeyAnswersOneAndNoArgumentZero() throws Exception {
        // Without locationName the answer has code 1; without any argument it has code 0. The
        // answers come in call order, and neither call shows a menu.
        page.call("daohang.navigate", "{\"endlongitude\":116.397,\"endlatitude\":39.908}");
        page.call("daohang.navigate", null);
        assertEquals(1, ((JSONObject) page.answers().get(0)).getInt("code"));
        assertEquals(0, ((JSONObject) page.answers().get(1)).getInt("code"));
        assertNull(shadowOf(activity.getApplication()).getLatestPopupWindow());
    }
}
