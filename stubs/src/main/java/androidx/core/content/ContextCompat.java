// Stand-in for AndroidX Core (androidx.core): a small working replacement, not the library itself.
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {
    /** Answers the platform's granted state for this process. */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
