package com.galtenia.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
            // Mirrored and transposed orientations fall through to 0; only pure turns are handled.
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
            // A file whose orientation can't be read is treated as upright.
            return 0;
        }
    }

    /**
     * Turns the picture by degree and writes it back to path as JPEG.
     */
    public static Bitmap rotaingImageViewAndSave(int degree, Bitmap bitmap, String path) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Filtering smooths the turned pixels; for 90 and 270, width and height swap.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        try {
            FileOutputStream out = new FileOutputStream(path);
            try {
                // Quality 90. Bitmap.compress writes no EXIF orientation, so the saved file then
                // reads as upright.
                rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // A failed save is only logged; the turned bitmap is still returned.
            LogUtil.e(TAG, "save " + path, e);
        }
        return rotated;
    }

    /**
     * 图片裁剪: the picture at srcPath turned upright, its centre cut to the ratio width:height and
     * scaled to that size, written to outPath as JPEG; null when it can't be read or written.
     */
    public static Bitmap ajustImageToSizeAndSave(String srcPath, int width, int height, String outPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds only: this fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(srcPath, options);
        // decode at the smallest power-of-two step that still covers the frame
        options.inSampleSize = 1;
        // Example: a 4000x3000 photo for a 600x800 frame. 3000/2=1500 >= 800, then 3000/4=750 <
        // 800, so inSampleSize is 2 and the decode is 2000x1500.
        while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= Math.max(width, height)) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap src = BitmapFactory.decodeFile(srcPath, options);
        if (src == null) {
            // The file is unreadable or not an image.
            return null;
        }
        Matrix matrix = new Matrix();
        // Turned upright before cutting, so the ratio applies to the picture as it is seen.
        matrix.postRotate(readPictureDegree(srcPath));
        Bitmap upright = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        int cutWidth = upright.getWidth();
        // width and height must be positive. Try full width first, and if that is too tall, full
        // height. Example: upright 2000x1500, frame 600x800: 2666 > 1500, so the cut is 1125x1500
        // at x=437.
        int cutHeight = cutWidth * height / width;
        if (cutHeight > upright.getHeight()) {
            cutHeight = upright.getHeight();
            cutWidth = cutHeight * width / height;
        }
        Bitmap cut = Bitmap.createBitmap(upright, (upright.getWidth() - cutWidth) / 2,
                (upright.getHeight() - cutHeight) / 2, cutWidth, cutHeight);
        // The cut already has the frame's ratio, so scaling to exactly width x height distorts
        // only by integer rounding.
        Bitmap framed = Bitmap.createScaledBitmap(cut, width, height, true);
        try {
            FileOutputStream out = new FileOutputStream(outPath);
            try {
                framed.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "save " + outPath, e);
            // A failed write returns null even though the framed bitmap was built.
            return null;
        }
        return framed;
    }
}
