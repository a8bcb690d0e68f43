package com.torvolio.ad;

import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fn.sdk.Loops;
import com.sun.net.httpserver.HttpServer;
import com.torvolio.ad.util.BWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import standin.StandInServer;

/**
 * README's start command, not a test: starts the stand-in server, launches MainActivity under
 * Robolectric as the app's host would, and prints what the screen shows; target/screen.png is a
 * picture of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        HttpServer server = StandInServer.start(18931);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ViewGroup splash = activity.findViewById(R.id.splash_container);
            Loops.idleUntil(() -> splash.getChildCount() > 0 || splash.getVisibility() == View.GONE);
            System.out.println("== the splash is shown ==");
            print(activity.getWindow().getDecorView(), "");
            save(activity.getWindow().getDecorView(), "target/screen-splash.png");

            Loops.idleUntil(() -> splash.getVisibility() == View.GONE);
            NotificationManager notifications = activity.getSystemService(NotificationManager.class);
            Loops.idleUntil(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
            System.out.println("== the splash has closed ==");
            print(activity.getWindow().getDecorView(), "");
            BWebView webView = activity.findViewById(R.id.web_view);
            System.out.println("loaded url: " + shadowOf(webView).getLastLoadedUrl());
            Field objects = webView.getClass().getSuperclass().getDeclaredField("objects");
            objects.setAccessible(true);
            for (Map.Entry<?, ?> bridge : ((Map<?, ?>) objects.get(webView)).entrySet()) {
                System.out.println("bridge object: " + bridge.getKey() + " -> " + bridge.getValue().getClass().getName());
            }
            System.out.println("message ad: notification \""
                    + shadowOf(notifications).getAllNotifications().get(0).extras.getCharSequence("android.text") + "\"");
            save(activity.getWindow().getDecorView(), "target/screen.png");
            System.out.println("screen saved: target/screen-splash.png, target/screen.png");
        } finally {
            server.stop(0);
        }
    }

    private static void print(View view, String indent) {
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String shown = view.getVisibility() == View.VISIBLE ? "" : " (hidden)";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + " " + view.getWidth() + "x"
                + view.getHeight() + shown);
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    private static void save(View view, String path) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
