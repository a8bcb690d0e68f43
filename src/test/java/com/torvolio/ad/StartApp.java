/*
 * Starts StandInServer on port 18931, opens a MainProcess so Process.myPid() has a readable
 * cmdline, and builds MainActivity. The run then goes through two phases, each waited out with
 * Loops.idleUntil. After the first phase it prints the view tree and saves a picture. After the
 * second it prints the tree, the loaded URL, each bridge object the web view registered, and the
 * first notification's text, then saves a second picture. print and draw both walk the view tree
 * depth first and share the same visibility rule. MainProcess is closed by try-with-resources
 * before the finally block stops the server.
 */
package com.torvolio.ad;

import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.graphics.drawable.ColorDrawable;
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

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import standin.StandInServer;

/**
 * README's start command, not a test (its name matches none of Surefire's test patterns, so only
 * -Dtest=StartApp runs it): starts the stand-in server, launches MainActivity under
 * Robolectric as the app's host would, and prints what the screen shows; target/screen.png is a
 * picture of it, drawn from the views' places, background colours and texts (Robolectric's own
 * drawing needs a native library that not every machine here has).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server is up before the activity exists, so requests made during launch reach it;
        // the finally block stops it even when a wait or assertion throws.
        HttpServer server = StandInServer.start(18931);
        // The fake pid set by MainProcess must hold for the whole launch; closing it destroys the
        // named sleep process.
        try (MainProcess ignored = new MainProcess()) {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ViewGroup splash = activity.findViewById(R.id.splash_container);
            // The splash ends either by gaining a child or by being hidden, so waiting for either
            // condition keeps the first phase from hanging when nothing is added.
            Loops.idleUntil(() -> splash.getChildCount() > 0 || splash.getVisibility() == View.GONE);
            System.out.println("== the splash is shown ==");
            print(activity.getWindow().getDecorView(), "");
            save(activity.getWindow().getDecorView(), "target/screen-splash.png");

            Loops.idleUntil(() -> splash.getVisibility() == View.GONE);
            NotificationManager notifications = activity.getSystemService(NotificationManager.class);
            // Waiting for at least one notification is what lets get(0) below read the text
            // without an index error.
            Loops.idleUntil(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
            System.out.println("== the splash has closed ==");
            print(activity.getWindow().getDecorView(), "");
            BWebView webView = activity.findViewById(R.id.web_view);
            System.out.println("loaded url: " + shadowOf(webView).getLastLoadedUrl());
            // The map lives in the field "objects" declared by the direct superclass of the web
            // view's runtime class; each entry pairs a registered name with its object.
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
        // Only views with an id get a "#name"; looking up the entry name of NO_ID would fail.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String shown = view.getVisibility() == View.VISIBLE ? "" : " (hidden)";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + " " + view.getWidth() + "x"
                + view.getHeight() + shown);
        // A hidden group is printed with "(hidden)", but its children are not printed.
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    private static void save(View root, String path) throws Exception {
        // The image takes the root's laid-out size, so the root must already be measured; a width
        // or height of zero makes BufferedImage throw.
        BufferedImage image = new BufferedImage(root.getWidth(), root.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        // The white fill shows wherever no view has a ColorDrawable background.
        g.fillRect(0, 0, root.getWidth(), root.getHeight());
        draw(g, root);
        javax.imageio.ImageIO.write(image, "png", new File(path));
    }

    private static void draw(Graphics2D g, View view) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        int[] at = new int[2];
        // Window coordinates are absolute, so every view is drawn at its own place without
        // translating the Graphics2D for each parent.
        view.getLocationInWindow(at);
        if (view.getBackground() instanceof ColorDrawable) {
            // Passing true keeps the alpha byte of the ARGB colour.
            g.setColor(new Color(((ColorDrawable) view.getBackground()).getColor(), true));
            g.fillRect(at[0], at[1], view.getWidth(), view.getHeight());
        }
        g.setColor(Color.LIGHT_GRAY);
        // Subtracting 1 keeps the outline inside the view: a 100 px wide view at x 0 is outlined
        // from 0 to 99.
        g.drawRect(at[0], at[1], view.getWidth() - 1, view.getHeight() - 1);
        if (view instanceof TextView) {
            g.setColor(new Color(((TextView) view).getCurrentTextColor(), true));
            // The baseline sits 5 px below the vertical middle: a 40 px tall view at y 100 gets
            // its text at y 125, 4 px in from the left edge.
            g.drawString(String.valueOf(((TextView) view).getText()), at[0] + 4, at[1] + view.getHeight() / 2 + 5);
        }
        // Children are drawn after their parent, so they paint over its background.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                draw(g, ((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
