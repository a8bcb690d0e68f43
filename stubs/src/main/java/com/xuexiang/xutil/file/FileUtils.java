// Stand-in for XUtil (com.xuexiang.xutil): a small working replacement, not the library itself.
package com.xuexiang.xutil.file;

import com.xuexiang.xutil.XUtil;

import java.io.File;
import java.io.IOException;

public class FileUtils {
    /** The app's files dir; XUtil.init must have been given the app context. */
    public static String getDiskFilesDir() {
        return XUtil.getContext().getFilesDir().getPath();
    }

    public static boolean createOrExistsFile(File file) {
        if (file == null) return false;
        if (file.exists()) return file.isFile();
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) return false;
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }
}
