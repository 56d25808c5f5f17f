package com.galtenia.android.utils;

import android.os.Environment;

import java.io.File;

/**
 * 应用外部存储目录.
 */
public class FileUtil {

    /**
     * The directory subDir (starting with a separator) under external storage, created if absent.
     */
    public static File getAppExtFileDir(String subDir) {
        File dir = new File(Environment.getExternalStorageDirectory(), subDir);
        // mkdirs also returns false when the directory already exists, so its result is not used.
        dir.mkdirs();
        return dir;
    }
}
