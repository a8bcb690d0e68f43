/*
 * Reads the "JPush" log tag captured by Robolectric's ShadowLog to check that initJPush() first
 * logs turning debug mode off, then initializes with the application object rather than the
 * activity it was given.
 */
package com.fn.sdk.library;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class JPushInitializerTest {

    @Test
    public void initJPushTurnsDebugLoggingOffAndInitsPushWithTheApplicationContext() {
        Activity activity = MixedChannelTestCallbacks.activity();

        new JPushInitializer(activity, null).initJPush();

        List<String> log = ShadowLog.getLogsForTag("JPush").stream().map(l -> l.msg).collect(Collectors.toList());
        // Exactly these two lines must appear, in this order.
        assertEquals(List.of("debug mode off", "init with " + RuntimeEnvironment.getApplication().getClass().getName()), log);
    }
}
