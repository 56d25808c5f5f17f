package com.galtenia.android.picture.utils;

import android.content.Context;
import android.os.Environment;

import com.galtenia.android.picture.AppConstants;
import com.galtenia.android.picture.ScrawlerApplication;

import java.io.File;
import java.io.IOException;

import net.iharder.Base64;

/**
 * 文件工具集
 * 
 */
public class FileUtil {

    /**
     * 1024 * 1024, in bytes
     */
    public static final long MB = 1048576;

    /**
     * 将下载的url生成本地文件路径
     * 
     * @param url
     *            下载链接
     * 
     * @return 文件路径
     */
    public static String urlToLocalPath(String url) {
        // Falls back to the raw url when building the cache path throws, so callers always get a
        // non-null string.
        String path = url;
        try {

            // URL-safe Base64 keeps '/' and '+' out of the file name, so the whole url becomes one
            // flat entry in the cache directory.
            path = getDiskCacheDir().getPath() + File.separator + Base64.encodeBytes(url.getBytes(), Base64.URL_SAFE);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * 获取文件缓存目录
     * 
     * @return 文件对象
     */
    public static File getDiskCacheDir() {
        Context context = ScrawlerApplication.getAppInstance().getApplicationContext();
        String cachePath = "";
        // Uses the shared download path when external storage is mounted or read-only; any other
        // state falls back to the app's private cache dir.
        if (hasStorage(false)) {
            cachePath = AppConstants.APP_CACHE_DOWNLOAD_PATH;
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath);
    }

    /**
     * 获取动画文件缓存目录
     * 
     * @return 文件对象
     */
    public static File getVideoCacheDir() {
        File cachePath = new File(AppConstants.APP_CACHE_VIDEO_PATH);
        // The .nomedia file is attempted before the directory is checked or created, so on a first
        // run it fails silently and is only created on a later call.
        createNomediaFile(cachePath.getPath() + File.separator + ".nomedia");
        if (hasStorage(false)) {
            if (!cachePath.exists()) {
                // When the writability probe fails the mkdir is skipped and the missing directory
                // is still returned.
                if (checkFsWritable() && !cachePath.mkdir()) {
                    return null;
                }
            }
        } else {
            return null;
        }
        return cachePath;
    }

    /**
     * 创建.nomedia文件以避免视频缩略图展现在图库中
     * 
     * @param path
     *            创建该文件的路径
     */
    public static void createNomediaFile(String path) {
        try {
            File f = new File(path);
            if (!f.exists()) {
                f.createNewFile();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 该设备是否有SDCARD缓存功能
     * 
     * @param preferExternal
     *            是否读写SDCARD
     * 
     * @return true false
     */
    public static boolean hasStorage(boolean preferExternal) {
        // With preferExternal false, a read-only mount still counts as available; with it true,
        // only a mounted volume that passes the write probe counts.
        boolean result = true;
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            if (preferExternal) {
                result = checkFsWritable();
            }
        } else if (preferExternal || !Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            result = false;
        }
        return result;
    }

    /**
     * @return true, if writeable
     */
    private static boolean checkFsWritable() {
        boolean check = false;
        // Create a temporary file to see whether a volume is really
        // writeable.
        // It's important not to put it in the root directory which may have a
        // limit on the number of files.
        String directoryName = AppConstants.APP_CACHE_PATH;
        File directory = new File(directoryName);

        // The probe file goes under the app cache directory, which is created here if absent;
        // failure to create it reports not writable.
        if (directory.isDirectory() || directory.mkdirs()) {
            File f = new File(directoryName, ".probe");
            try {
                // A leftover probe from an earlier run is removed first, otherwise createNewFile
                // would return false and report not writable.
                if (f.exists()) {
                    f.delete();
                }

                if (f.createNewFile()) {
                    f.delete();
                    check = true;
                }
            } catch (IOException ioe) {
                // Ignore
            }
        }
        return check;
    }

    /**
     * 计算文件夹总大小
     * 
     * @param file
     *            目标文件夹
     * 
     * @return 文件大小，单位字节
     */
    public static long folderSize(File file) {
        long size = 0;
        // listFiles returns null for a non-directory or unreadable path, which makes the loop
        // throw; callers must pass an existing readable directory.
        File[] fileList = file.listFiles();
        for (File child : fileList) {
            if (child.isFile()) {
                size += child.length();
            } else {
                // Recurses into every non-file entry, so deep trees grow the stack one frame per
                // level.
                size += folderSize(child);
            }
        }
        return size;
    }

    /**
     * 删除目标文件夹所有文件
     * 
     * @param file
     *            文件对象
     * 
     * @return true 删除成功;false 删除失败
     */
    public static boolean deleteFileInFolder(File file) {
        // Same null precondition as folderSize: the argument must be a readable directory. A
        // "log" subfolder and what it holds are kept.
        for (File itemFile : file.listFiles()) {
            if (itemFile.isFile()) {
                itemFile.delete();
            } else if (!"log".equals(itemFile.getName())) {
                deleteFileInFolder(itemFile);
            }
        }
        // Returns true regardless of whether any delete succeeded.
        return true;
    }

}
