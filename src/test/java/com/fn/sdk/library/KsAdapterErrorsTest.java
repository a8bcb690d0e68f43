/*
 * Runs each kind in KsTestCallbacks.KINDS through KsTestCallbacks.start with a chosen ad id and
 * validity, then checks the reports the host receives. Each run gets a fresh recorder so one
 * kind's reports do not mix with the next, while the activity, content and container are shared
 * across the loop.
 */
package com.fn.sdk.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fn.sdk.strategy.databean.AdBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;

/** The error paths the five Kuaishou adapters share, each checked on every adapter. */
@RunWith(RobolectricTestRunner.class)
public class KsAdapterErrorsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ViewGroup content = activity.findViewById(android.R.id.content);
    private final FrameLayout container = new FrameLayout(activity);

    /**
     * Runs the main looper once before returning, so reports the adapter posted are already in cb.
     */
    private KsTestCallbacks run(String kind, String adId, boolean valid) {
        KsTestCallbacks cb = new KsTestCallbacks();
        cb.valid = valid;
        KsTestCallbacks.start(kind, activity, container, new AdBean("12", "Kuaishou", "ks-app-7", adId, ""), cb);
        ShadowLooper.idleMainLooper();
        return cb;
    }

    /**
     * Shared checks for an SDK failure: outer code 107, a source key of "src-" plus the kind, the
     * given inner code, channel "12" and a true flag.
     */
    private static void assertReport(String kind, KsTestCallbacks.Report report, int innerCode) throws Exception {
        assertEquals(kind, 107, report.code());
        assertEquals(kind, "src-" + kind, report.sourceKey());
        assertEquals(kind, innerCode, report.error().getInt("code"));
        assertEquals(kind, "12", report.error().getString("channelId"));
        assertTrue(kind, report.flag());
    }

    /** The adapters parse the ad id as a long: an id that is not a number is reported as 106, never thrown. */
    @Test
    public void adIdThatIsNotANumberIsReportedAs106() throws Exception {
        for (String kind : KsTestCallbacks.KINDS) {
            KsTestCallbacks.Report report = run(kind, "ks-slot", true).reports.get(0);
            assertEquals(kind, 106, report.code());
            assertTrue(kind, report.error().getString("message").contains("ks-slot"));
        }
        // For fullscreen an empty id gives a second report with code 107; the first report is not
        // checked here.
        assertEquals(107, run("fullscreen", "", true).reports.get(1).code());
    }

    @Test
    public void sdkErrorCodeIsReportedAs107WithTheSdkCodeInTheErrorJson() throws Exception {
        for (String kind : KsTestCallbacks.KINDS) {
            // the stand-in answers a posId that is not positive with its error 40003
            KsTestCallbacks cb = run(kind, "0", true);
            assertEquals(kind, 1, cb.reports.size());
            assertReport(kind, cb.reports.get(0), 40003);
            // The request is still written, but nothing follows it.
            assertEquals(kind, List.of("onAdRequest"), cb.events);
        }
    }

    @Test
    public void resultTheCallbackRefusesIsDroppedWithoutReportOrShow() {
        content.addView(container);
        // Refused results differ by kind: fullscreen and interstitial still write onAdLoaded,
        // while the other kinds stop at onAdRequest.
        Map<String, List<String>> seen = Map.of(
                "feed", List.of("onAdRequest"),
                "fullscreen", List.of("onAdRequest", "onAdLoaded"),
                "interstitial", List.of("onAdRequest", "onAdLoaded"),
                "reward", List.of("onAdRequest"),
                "splash", List.of("onAdRequest"));
        for (String kind : KsTestCallbacks.KINDS) {
            KsTestCallbacks cb = run(kind, "90017", false);
            assertEquals(kind, seen.get(kind), cb.events);
            assertTrue(kind, cb.reports.isEmpty());
            // Nothing is shown: content holds only the container, and the container stays empty.
            assertEquals(kind, 1, content.getChildCount());
            assertEquals(kind, 0, container.getChildCount());
        }
    }
}
