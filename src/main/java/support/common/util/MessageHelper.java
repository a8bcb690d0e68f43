/*
 * The two public methods differ only in toast length, short for showText and long for showMessage,
 * and both go through show.
 */
package support.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Toasts from any thread: posted to the main looper with the application context. */
public class MessageHelper {
    public static void showText(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, String message) {
        show(context, message, Toast.LENGTH_LONG);
    }

    private static void show(Context context, String text, int duration) {
        // The posted lambda captures only this application context, never the caller's own
        // context.
        Context app = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(app, text, duration).show());
    }
}
