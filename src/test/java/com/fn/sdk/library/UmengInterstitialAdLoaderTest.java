/*
 * Runs the Umeng interstitial through a real AdRequestHost, whose launch override builds the
 * loader for the bean it is given. One events list is shared by the host's error handler and the
 * anonymous listener, so the final assert also proves that no "error" was recorded. The test waits
 * for exposure and checks that Robolectric's latest dialog is showing. It then clicks the dialog's
 * content view and dismisses it, and waits for close.
 */
package com.fn.sdk.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.fn.sdk.Loops;
import com.fn.sdk.strategy.databean.AdBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UmengInterstitialAdLoaderTest {
    private final List<String> events = new ArrayList<>();

    @Test
    public void umengInterstitialIsShownClickedAndClosedThroughTheCloseListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdBean bean = new AdBean("26", "umeng", "umeng-app-1", "umeng-interstitial-1", "");
        // Errors from the host go into the same events list as "error " plus the code, so any
        // error would break the exact list asserted at the end.
        AdRequestHost host = new AdRequestHost(activity, null, List.of(bean), new AdConfig(1, -1, -1, 0), null,
                (code, message, srcId) -> events.add("error " + code)) {
            @Override
            protected void launch(AdBean adBean, String scene) {
                // setAdCallback(this) passes the host itself, so the loader reports back to the
                // host that launched it.
                new UmengInterstitialAdLoader(activity, "umeng", adBean.getAdId(), scene, scene, adBean, new InterstitialAdCallback() {
                    public void onAdRequest(AdBean b) { events.add("request"); }
                    public void onAdLoaded(AdBean b) { events.add("loaded"); }
                    public void onAdExposure(AdBean b) { events.add("exposure"); }
                    public void onAdClick(AdBean b) { events.add("click"); }
                    public void onAdClose(AdBean b) { events.add("close"); }
                    public void onAdOpened(AdBean b) { events.add("opened"); }
                    public void onVideoCached(AdBean b) { events.add("cached"); }
                }).setAdCallback(this).register().loadAd();
            }
        };
        host.start();
        Loops.idleUntil(() -> events.contains("exposure"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        dialog.dismiss();
        Loops.idleUntil(() -> events.contains("close"));
        assertEquals(List.of("request", "exposure", "click", "close"), events);
    }
}
