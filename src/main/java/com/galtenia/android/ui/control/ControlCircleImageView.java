/*
 * Draws its loaded bitmap as a circle centred in the view, with its radius reduced by a border
 * thickness read from resources. It falls back to normal image drawing while no drawable is set.
 */
package com.galtenia.android.ui.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.galtenia.android.R;
import com.galtenia.android.picture.utils.ImageUtil;
import com.galtenia.android.picture.widget.LoadableImageView;

public class ControlCircleImageView extends LoadableImageView {

    private Context mContext;
    private int defaultWidth = 0;
    private int defaultHeight = 0;

    /**
     * The border thickness set here is overwritten by init on every draw.
     */
    private int mBorderThickness=8;

    public ControlCircleImageView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.mContext=context;
    }

    public ControlCircleImageView(Context context){
        super(context);
        this.mContext=context;
    }

    public ControlCircleImageView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs ,defStyle);
        this.mContext=context;
    }

    @Override
    public void onFail(String loadUrl) {
        // do nothing
    }

    private void init(Context context) {

        mBorderThickness=(int) context.getResources().getDimension(R.dimen.dimen_border_thickness_3_dp);

    }

    @Override
    protected void onDraw(Canvas canvas) {

        init(mContext);

        Drawable drawable = getDrawable();

        // Nothing is drawn until the view has a size, since the radius is derived from it.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        this.measure(0, 0);
        defaultWidth = getWidth();
        defaultHeight = getHeight();

        if (drawable != null) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // The radius is half the shorter side minus the border. For example, a 100x80 view
            // with a 6 px border gives 34, and the circle is drawn at offset (16, 6).
            int newRadius = (defaultWidth < defaultHeight ? defaultWidth : defaultHeight)/2-mBorderThickness;
            // A non-bitmap drawable fails at the cast above before this crop step is reached.
            Bitmap b = ImageUtil.getCroppedRoundBitmap(bitmap, newRadius);
            canvas.drawBitmap(b,defaultWidth/2-newRadius,defaultHeight/2-newRadius,null);
        } else {
            super.onDraw(canvas);
        }

    }

}
