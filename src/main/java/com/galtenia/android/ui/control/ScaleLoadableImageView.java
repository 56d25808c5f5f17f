/*
 * Image view that, once setImageDisplaySize is called, keeps the given image aspect ratio at the
 * width its parent offers.
 */
package com.galtenia.android.ui.control;

import android.content.Context;
import android.util.AttributeSet;

import com.galtenia.android.picture.widget.LoadableImageView;

public class ScaleLoadableImageView extends LoadableImageView {

    private boolean isNeedMesure = false;
    private int mMesureHeight = 0;
    private int mMeasuredWidth = 0;

    private int mImageWidth = 0;
    private int mImageHeight = 0;

    public ScaleLoadableImageView(Context context) {
        super(context);
    }

    public ScaleLoadableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleLoadableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageDisplaySize(int width, int height) {
        mImageWidth = width;
        mImageHeight = height;
        isNeedMesure = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With either image dimension at 0, the superclass measurement stands.
        if (mImageWidth == 0 || mImageHeight == 0) {
            return;
        }
        // Height is width * imageHeight / imageWidth: 1080 wide with an 800x600 image gives 810.
        // It is computed once per setImageDisplaySize call, and later passes reuse it.
        if (isNeedMesure) {
            mMeasuredWidth = MeasureSpec.getSize(widthMeasureSpec);
            if (mMeasuredWidth < 0) {
                mMeasuredWidth = 100;
            }
            mMesureHeight = mMeasuredWidth * mImageHeight / mImageWidth;
            isNeedMesure = false;
        }
        setMeasuredDimension(mMeasuredWidth, mMesureHeight);
    }
}
