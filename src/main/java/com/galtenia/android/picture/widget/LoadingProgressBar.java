package com.galtenia.android.picture.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.galtenia.android.picture.ScrawlerApplication;
import com.galtenia.android.picturescrawler.R;

public class LoadingProgressBar {

    public static final long DELAY = 150;
    
    /**
     * Shared by all instances; onDestroy on any one clears it for all, and the next draw reloads
     * it.
     */
    private static Bitmap mLoadingBitmap;
    
    private Matrix mLoadingMatrix = null;
    private float mScale;
    private int mLoadingX;
    private int mLoadingY;
    
    /**
     * Static, yet reassigned by every constructor; the last instance's paint serves all.
     */
    private static Paint mBlankPaint;

    public LoadingProgressBar() {
        getBitmap();
        
    	mBlankPaint = new Paint();
        mBlankPaint.setAntiAlias(true);
        mBlankPaint.setFilterBitmap(true);
    }

    /**
     * draws the loading bitmap centered in the container, optionally rotating it
     * 
     * @category
     * @param view 
     *      the view going to draw on
     * @param canvas 
     *      the canvas view applied
     * @param containerWidth 
     *      the width of the container
     * @param containerHeight 
     *      the height of the container
     * @param width 
     *      the width of this progressBar, the bitmap width if not positive
     * @param height 
     *      the height of this progressBar
     * @param needRotate 
     *      whether to rotate the bitmap and redraw after DELAY
     */
    public final void draw(View view, Canvas canvas, int containerWidth, int containerHeight
    		, int width, int height, boolean needRotate) {
        final Bitmap bitmap = getBitmap();
        
        int w, h;
        w = containerWidth;
        h = containerHeight;
        
        // mLoadingX and mLoadingY are still 0 on the first draw, so only later draws are widened
        // to at least the bitmap size.
        w = Math.max(w, mLoadingX * 2);
        h = Math.max(h, mLoadingY * 2);
        
        int bw = bitmap.getWidth();
        int bh =  bitmap.getHeight();
        if (width <= 0) {
            width = bw;
        }
        if (height <= 0) {
            height = bh;
        }
        
        if(mLoadingMatrix == null) {
            mLoadingMatrix = new Matrix();
            
            // Pivot and scale are fixed on the first draw; later width or bitmap changes are
            // ignored.
            mLoadingX = bw / 2;
            mLoadingY = bh / 2;
            // e.g. width 48 with a 96-pixel bitmap gives scale 0.5; with width 0 or less it is 1.
            mScale = (float) width / bw;
        }
        
        if(needRotate) {
            // Rotation accumulates on the same matrix, 25 degrees per call about the bitmap
            // center.
            mLoadingMatrix.postRotate(25, mLoadingX, mLoadingY);
        }
        
        canvas.save();
        // Scaling before translating means the offsets are in scaled units, so the bitmap is
        // centred only at scale 1.
        canvas.scale(mScale, mScale);
        canvas.translate(w / 2 - mLoadingX, h / 2 - mLoadingY);
        canvas.drawBitmap(bitmap, mLoadingMatrix, mBlankPaint);
        canvas.restore();
        
        if(needRotate) {
            // Keeps the spinner turning by redrawing the view every 150 ms while rotation is
            // requested.
            view.postInvalidateDelayed(DELAY);
        }
    }

    /**
     * @category get the bitmap
     */
    public Bitmap getBitmap() {
        if(mLoadingBitmap == null) {
        	Context context = ScrawlerApplication.getAppInstance().getApplicationContext();
            mLoadingBitmap = ((BitmapDrawable) context.getResources().getDrawable(
                    R.drawable.ic_image_pager_loading)).getBitmap();
        }
        
        return mLoadingBitmap;
    }

    /**
     * @category clear the resources
     */
    public void onDestroy() {
        mLoadingBitmap = null;
    }
}
