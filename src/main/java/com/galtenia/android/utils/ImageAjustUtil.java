package com.galtenia.android.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.galtenia.android.common.util.LogUtil;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 照片方向调整: reads the camera's orientation and turns the picture upright.
 */
public class ImageAjustUtil {

    private static final String TAG = "ImageAjustUtil";

    /**
     * The clockwise turn the EXIF orientation asks for: 0, 90, 180 or 270.
     */
    public static int readPictureDegree(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "read orientation of " + path, e);
            return 0;
        }
    }

    /**
     * Turns the picture by degree and writes it back to path as JPEG.
     */
    public static Bitmap rotaingImageViewAndSave(int degree, Bitmap bitmap, String path) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        try {
            FileOutputStream out = new FileOutputStream(path);
            try {
                rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "save " + path, e);
        }
        return rotated;
    }
}
