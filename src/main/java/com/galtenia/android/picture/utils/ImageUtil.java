package com.galtenia.android.picture.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * 图片缩放与裁剪工具. A limit of 0 or less leaves that side unbounded.
 */
public class ImageUtil {

    /**
     * Scales down to fit inside maxWidth x maxHeight, keeping the aspect; smaller pictures are
     * returned as they are.
     */
    public static Bitmap reSizeBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        float scale = fitScale(bitmap.getWidth(), bitmap.getHeight(), maxWidth, maxHeight);
        if (scale >= 1f) {
            return bitmap;
        }
        // Sides are rounded but kept at least 1 px. For example, 4000x4 into 400 wide gives scale
        // 0.1 and a height of round(0.4) = 0, raised to 1.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /**
     * Decodes the file scaled to fit; null when it is no picture.
     */
    public static Bitmap reSizeBitmap(String localPath, int maxWidth, int maxHeight) {
        Bitmap bitmap = decodeSampled(localPath, maxWidth, maxHeight);
        return bitmap == null ? null : reSizeBitmap(bitmap, maxWidth, maxHeight);
    }

    /**
     * Scales down to at most maxWidth wide; filter smooths the scaling.
     */
    public static Bitmap createBitmapWithMaxWidth(Bitmap bitmap, int maxWidth, boolean filter) {
        if (bitmap.getWidth() <= maxWidth) {
            return bitmap;
        }
        // Integer maths rounds down. For example, 1000x750 at 400 wide gives a height of 300.
        int height = Math.max(1, bitmap.getHeight() * maxWidth / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, maxWidth, height, filter);
    }

    public static Bitmap createBitmapWithMaxWidth(String localPath, int maxWidth, boolean filter) {
        // Sampling is by width alone; the exact width comes from the Bitmap overload.
        Bitmap bitmap = decodeSampled(localPath, maxWidth, 0);
        return bitmap == null ? null : createBitmapWithMaxWidth(bitmap, maxWidth, filter);
    }

    /**
     * A circle of diameter 2 * radius cut from the centred square of the picture.
     */
    public static Bitmap getCroppedRoundBitmap(Bitmap bitmap, int radius) {
        int diameter = radius * 2;
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Matrix matrix = new Matrix();
        // Shifts the centred square to the origin, then scales its side to the diameter. For
        // example, 300x200 with radius 50 shifts 50 left and scales by 0.5.
        matrix.setTranslate(-(bitmap.getWidth() - side) / 2f, -(bitmap.getHeight() - side) / 2f);
        matrix.postScale((float) diameter / side, (float) diameter / side);
        // CLAMP repeats edge pixels if anti-aliasing samples just outside the square.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setShader(shader);
        Bitmap output = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        new Canvas(output).drawCircle(radius, radius, radius, paint);
        return output;
    }

    private static float fitScale(int width, int height, int maxWidth, int maxHeight) {
        float scale = 1f;
        if (maxWidth > 0) {
            // The tighter side decides. For example, 2000x1000 into 500x500 gives min(0.25, 0.5) =
            // 0.25.
            scale = Math.min(scale, (float) maxWidth / width);
        }
        if (maxHeight > 0) {
            scale = Math.min(scale, (float) maxHeight / height);
        }
        return scale;
    }

    /** Decodes with the largest power-of-two sample that still leaves the picture at least the limits. */
    private static Bitmap decodeSampled(String localPath, int maxWidth, int maxHeight) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This first pass reads only the size, with no pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(localPath, opts);
        // A missing file or one that is not a decodable picture gives null.
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return null;
        }
        float scale = fitScale(opts.outWidth, opts.outHeight, maxWidth, maxHeight);
        opts.inSampleSize = 1;
        // Doubles while the next sample still stays at least the fitted size. For scale 0.3, 2
        // passes (0.6) and 4 stops (1.2), so the sample is 2 and the resize finishes the job.
        while (opts.inSampleSize * 2 * scale <= 1f) {
            opts.inSampleSize *= 2;
        }
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(localPath, opts);
    }
}
