/*
 * Lays a draggable watermark image and any number of draggable text tags over a displayed picture,
 * and reports where they sit. addPicTag and addTextTag inflate the views, add them to this layout
 * and place them through setPosition. setPosition keeps each view inside the layout's bounds,
 * writes its margins and updates the shared records: mTagInfoMap for text tags and
 * mWatermarkInPicInfo for the watermark. A text tag switches between a left-anchored and a
 * right-anchored layout when it touches the left or right edge. setPicWidth, setPicHeight and
 * setScaleFactToDisplay should come before the add calls that read them, and getWatermarkInfo and
 * getTagsPosition read the collected state afterwards.
 */
package com.galtenia.android.ui.control;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtenia.android.R;
import com.galtenia.android.common.util.DensityUtil;
import com.galtenia.android.common.util.LogUtil;
import com.galtenia.android.common.util.StringUtil;
import com.galtenia.android.common.util.UIDistanceUtil;
import com.galtenia.android.model.FeedCreateTagInfo;
import com.galtenia.android.model.FeedTagInfo;
import com.galtenia.android.model.WatermarkInPicInfo;
import com.galtenia.android.picture.widget.LoadableImageView;
import com.galtenia.android.sdk.pojo.SportTemplate;
import com.galtenia.android.ui.ScreenSizeInfo;
import com.galtenia.android.ui.dialog.DialogConfirm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 一个控件将发布界面的标签增加与移动功能用此类控件管理
 */
public class ControlAddTagView extends RelativeLayout {

    private static final String TAG = ControlAddTagView.class.getSimpleName();

    private Context mContext;

    private DialogConfirm mDialogConfirm;

    //确认对话框要删除的标签
    private RelativeLayout mRemoveTagView;

    /**
     * Root of the inflated watermark layout; it is inflated only once, on the first addPicTag
     * call, and reused after that.
     */
    View mTemplateTagView;

    /**
     * Draggable container of the watermark image, which is the view actually added to and removed
     * from this layout.
     */
    private RelativeLayout mRlTemplateViewContainer;

    private RelativeLayout mRlTagViewContainer;

    /**
     * Shows the watermark bitmap; getWatermarkInfo reads its drawable back.
     */
    private LoadableImageView mLivTemplate;

    /**
     * Text tag containers in the order they were added; the confirm dialog removes entries from it
     * together with the map.
     */
    List<View> mTagViewList;

    /**
     * Position records of text tags, keyed by the tagIndex stored as each container's view tag;
     * setPosition rewrites an entry on every move.
     */
    HashMap<Integer, FeedCreateTagInfo> mTagInfoMap;

    /**
     * Used as the decode limit for the watermark image and as the target width in getTagsPosition.
     */
    private int mPicWidth;

    private int mPicHeight;

    //水印在原图中的信息
    private WatermarkInPicInfo mWatermarkInPicInfo;

    /**
     * Selects how setPosition treats its offsets and which record it updates: the watermark record
     * for TEMPLATE, the tag map for TEXT, and absolute coordinates for TEXT_EMPTY.
     */
    private static final int TAG_TYPE_TEMPLATE = 1;
    private static final int TAG_TYPE_TEXT = 2;
    private static final int TAG_TYPE_TEXT_EMPTY = 3;

    private SportTemplate mSportTemplate;
    /**
     * True while the watermark container is attached; it keeps addPicTag from adding it twice, and
     * the close button resets it.
     */
    private boolean mIfAddTemplateView;

    //屏幕中显示的照片与真实照片的比例
    private float mScaleDisplayToFact = 0;
    //水印Y坐标的偏移量(10dp)
    private int mCloseWatermarkMargin = 0;

    public ControlAddTagView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.mContext = context;
    }

    public ControlAddTagView(Context context){
        super(context);
        this.mContext = context;
    }

    public ControlAddTagView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs ,defStyle);
        this.mContext = context;
    }
    
    public void setScaleFactToDisplay(float scaleDisplayToFactor){
        this.mScaleDisplayToFact = scaleDisplayToFactor;
    }

    public void setPicWidth(int layoutWidth){
        mPicWidth = layoutWidth;
    }

    public void setPicHeight(int layoutHeight){
        mPicHeight = layoutHeight;
    }

    /**
     * 如果已添加则直接使用，如果未添加，则添加标签
     * @param sportTemplate
     * @param x
     * @param y
     */
    public void addPicTag(SportTemplate sportTemplate, int x, int y){

        mSportTemplate=sportTemplate;

        // The watermark views and their listeners are built once, so later calls only swap the
        // template, size and image.
        if(mTemplateTagView==null){
            LayoutInflater mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mTemplateTagView = mInflater.inflate(R.layout.view_feed_template_tag_pattern, null);
            mLivTemplate = (LoadableImageView)mTemplateTagView.findViewById(R.id.id_iv_tempalte_tag_view_feed_template_tag_pattern);
            // The size limits come from the picture size at the first call only; later changes to
            // mPicWidth and mPicHeight do not reach the image view.
            mLivTemplate.setMaxRequiredWidth(mPicWidth);
            mLivTemplate.setMaxRequiredHeight(mPicHeight);
            mRlTemplateViewContainer=(RelativeLayout)mTemplateTagView.findViewById(R.id.id_rl_template_tag_view_container_view_feed_template_tag_pattern);

            ImageView ivDeleteTemplate = (ImageView)mTemplateTagView.findViewById(R.id.id_iv_close_view_feed_template_tag_pattern);
            ivDeleteTemplate.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View v) {
                    removeView(mRlTemplateViewContainer);
                    mIfAddTemplateView = false;
                }});

            mRlTemplateViewContainer.setOnTouchListener(new OnTouchListener(){

                // Holds the last raw screen point, so each move event passes only the step since
                // the previous event to setPosition.
                int startx = 0,starty = 0;//记录手指按下时候的坐标
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch(v.getId()){
                        case R.id.id_rl_template_tag_view_container_view_feed_template_tag_pattern:
                            switch(event.getAction()){//得到动作
                                case MotionEvent.ACTION_DOWN://按下
                                    startx = (int)event.getRawX();
                                    starty = (int)event.getRawY();
                                    break;
                                case MotionEvent.ACTION_MOVE://移动
                                    int currentx = (int)event.getRawX() ;
                                    int currenty = (int)event.getRawY() ;

                                    int dx = currentx - startx;
                                    int dy = currenty - starty;
                                    setPosition(v, dx, dy, TAG_TYPE_TEMPLATE);
                                    // Resets the reference point so the next move is measured from
                                    // here. Without it the offsets would add up and the view would
                                    // run ahead of the finger.
                                    startx = (int)event.getRawX();
                                    starty = (int)event.getRawY();
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    return true;		//注意不能返回false,因为你在按下的时候返回了false那接下来的动作你就监听不到了
                }			
            });

        }

        // Adds the container only when it is detached, so a second template replaces the first
        // one's image in place.
        if(!mIfAddTemplateView){
            addView(mRlTemplateViewContainer);
            mIfAddTemplateView = true;
        }

        ViewGroup.LayoutParams lpTemplate = mLivTemplate.getLayoutParams();
        int watermarkWidth = sportTemplate.getWatermark_width();
        int watermarkHeight = sportTemplate.getWatermark_height();
        // A ratio of 0, the default, keeps the template's declared size. For example, a 400x200
        // watermark with ratio 0.5 is shown at 200x100.
        if(mScaleDisplayToFact > 0){
            watermarkWidth = (int) (watermarkWidth * mScaleDisplayToFact);
            watermarkHeight = (int) (watermarkHeight * mScaleDisplayToFact);
        }

        lpTemplate.width = watermarkWidth;
        lpTemplate.height = watermarkHeight;
        mLivTemplate.setLayoutParams(lpTemplate);
        mLivTemplate.load(sportTemplate.getWatermark());

        // A fresh record on every call drops any position or bitmap left from a previous template.
        mWatermarkInPicInfo=new WatermarkInPicInfo();

        mCloseWatermarkMargin=DensityUtil.dip2px(mContext,10);

        // setPosition adds x and y to the container's current left and top, then keeps the result
        // inside the layout.
        setPosition(mRlTemplateViewContainer, x, y, TAG_TYPE_TEMPLATE);
    }

    /**
     * Shows a single reusable blank tag at the tapped point; its position is kept in no record.
     */
    public void addEmptyTag(int x, int y){
        if(mRlTagViewContainer==null){
            LayoutInflater mInflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = mInflater.inflate(R.layout.view_feed_tag_pattern, null);

            TextView tvTagText=(TextView)view.findViewById(R.id.id_tv_tag_feed_pic_view_feed_tag_pattern);
            mRlTagViewContainer =(RelativeLayout)view.findViewById(R.id.id_rl_tag_view_container_view_feed_tag_pattern);
            tvTagText.setText("");

        }

        addView(mRlTagViewContainer);

        // TEXT_EMPTY makes setPosition use x and y as absolute coordinates, not as offsets.
        setPosition(mRlTagViewContainer, x, y, TAG_TYPE_TEXT_EMPTY);
    }

    public void removeEmptyTag(){
        if(mRlTagViewContainer!=null){
            removeView(mRlTagViewContainer);
        }
    }

    /**
     * Inflates a new tag showing the brand name (plus model when present), makes it draggable and
     * removable by tap, and records it under tagIndex. A null tagBrand is only logged. A repeated
     * tagIndex replaces the earlier map entry, while the list keeps both views.
     */
    public void addTextTag(FeedTagInfo tagBrand, int tagIndex, int x, int y){
        if(tagBrand==null){
            LogUtil.w(TAG, "addTextTag param can not be null");
            return;
        }

        if(mTagViewList==null){
            mTagViewList = new ArrayList<View>();
        }

        if(mTagInfoMap==null){
            mTagInfoMap = new HashMap<Integer,FeedCreateTagInfo>();
        }

        LayoutInflater mInflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.view_feed_tag_pattern, null);

        TextView tvTagText=(TextView)view.findViewById(R.id.id_tv_tag_feed_pic_view_feed_tag_pattern);
        final RelativeLayout rlTagViewContainer=(RelativeLayout)view.findViewById(R.id.id_rl_tag_view_container_view_feed_tag_pattern);

        String tagText=tagBrand.getName();
        if(!StringUtil.isEmptyOrNull(tagBrand.getModel())){
            tagText+=" "+tagBrand.getModel();
        }

        tvTagText.setText(tagText);

        // Measured width of the label text, used below to estimate the tag's full width before it
        // is laid out.
        int tagTextWidth = (int)UIDistanceUtil.getTextViewLength(tvTagText, tagText);

        rlTagViewContainer.setOnTouchListener(new OnTouchListener(){

            int startx = 0,starty = 0;//记录手指按下时候的坐标
            // Set on every move and cleared on down, so an up event after a drag is consumed and
            // does not fire the click listener.
            boolean ifMoved ;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(v.getId()){
                    case R.id.id_rl_tag_view_container_view_feed_tag_pattern:
                        switch(event.getAction()){//得到动作
                            case MotionEvent.ACTION_DOWN://按下
                                startx = (int)event.getRawX();
                                starty = (int)event.getRawY();
                                ifMoved=false;
                                break;
                            case MotionEvent.ACTION_MOVE://移动
                                int x1 = (int)event.getRawX() ;
                                int y1 = (int)event.getRawY() ;

                                int dx = x1 - startx;
                                int dy = y1 - starty;
                                setPosition(v, dx, dy, TAG_TYPE_TEXT);
                                startx = (int)event.getRawX();
                                starty = (int)event.getRawY();
                                ifMoved=true;
                                break;
                        }
                        break;
                    default:
                        break;
                }
                //未移动时不消费事件，交给点击处理
                return ifMoved;
            }			
        });

        rlTagViewContainer.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                showDialogConfirm(rlTagViewContainer);
            }});

        // The view tag carries the index that setPosition and the delete dialog use to find the
        // map entry.
        rlTagViewContainer.setTag(tagIndex);
        addView(rlTagViewContainer);

        //拿到父控件的宽高 
        invalidate();
        int parentWidth = getWidth();
        int parentHeight = getHeight();

        int childHeight = DensityUtil.dip2px(mContext, 25);
        // Estimated tag width: text width plus a fixed 21 px plus 18 dp. For example, 100 px of
        // text at density 2 gives 100 + 21 + 36 = 157.
        int childWidth = tagTextWidth+21+DensityUtil.dip2px(mContext, 18);

        //超出底部边界后重新调整
        if ( y + childHeight > parentHeight) {
            // Moves the tag up so that a tag 25 dp tall still fits above the bottom edge.
            y = parentHeight - childHeight;
        }

        FeedCreateTagInfo tagInfo=new FeedCreateTagInfo();
        tagInfo.setId(tagBrand.getId());
        tagInfo.setName(tagBrand.getName());
        tagInfo.setModel(tagBrand.getModel());

        //中心点超出中线右边后重新调整
        if (x > parentWidth/2) {
            //设置默认w位置往左靠 x - childWidth
            tagInfo.setPos(2);
            // A point right of the middle puts the tag to the point's left. For example, in a 720
            // px wide layout, x = 500 with a 157 px tag becomes 343.
            x = x - childWidth;

            // 成为右图标签布局
            //重置主内容
            TextView tv = (TextView)rlTagViewContainer.findViewById(R.id.id_tv_tag_feed_pic_view_feed_tag_pattern);
            // Rebuilds the tag as right-anchored: the text comes first with a 4 px right margin,
            // and both dots follow it on the right.
            tv.setBackgroundResource(R.drawable.post_tag_bg_left);

            RelativeLayout.LayoutParams lltv = (RelativeLayout.LayoutParams) tv.getLayoutParams();
            lltv.setMargins(0, 0, 4, 0);
            lltv.addRule(RelativeLayout.RIGHT_OF, 0);
            tv.setLayoutParams(lltv);

            //重置外边点
            View ivOut = rlTagViewContainer.findViewById(R.id.id_iv_dot_outside_feed_tag);
            RelativeLayout.LayoutParams llivOut = (RelativeLayout.LayoutParams) ivOut.getLayoutParams();
            llivOut.addRule(RelativeLayout.RIGHT_OF, tv.getId());
            ivOut.setLayoutParams(llivOut);

            //重置内边点
            View ivIn = rlTagViewContainer.findViewById(R.id.id_iv_dot_inside_feed_tag);
            RelativeLayout.LayoutParams llivIn = (RelativeLayout.LayoutParams) ivIn.getLayoutParams();
            llivIn.addRule(RelativeLayout.RIGHT_OF, tv.getId());
            ivIn.setLayoutParams(llivIn);
        } else {
            tagInfo.setPos(1);
        }

        // These values are provisional; setPosition below overwrites X and Y with density-scaled
        // values once the tag has been placed.
        tagInfo.setX(x);
        tagInfo.setY(y);
        tagInfo.setTagIndex(tagIndex);
        mTagViewList.add(rlTagViewContainer);
        mTagInfoMap.put(tagIndex, tagInfo);

        // The new container has not been laid out, so its left and top are 0, and the offsets
        // passed here act as the absolute point.
        setPosition(rlTagViewContainer, x, y, TAG_TYPE_TEXT);
    }

    /**
     * The dialog and its listener are created once. The listener reads mRemoveTagView when a
     * button is pressed, so it always removes the tag that was tapped last.
     */
    private void showDialogConfirm(RelativeLayout rlTagViewContainer){
        mRemoveTagView = rlTagViewContainer;
        if(mDialogConfirm==null){
            mDialogConfirm = new DialogConfirm(getContext());
            mDialogConfirm.setTextContent(getContext().getString(R.string.str_remove_tag_notice));
            mDialogConfirm.setConfirmLabel(getContext().getString(R.string.tpl_ok));
            mDialogConfirm.setCancelLabel(getContext().getString(R.string.tpl_cancel));
            mDialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener(){
                @Override
                public void onDialogClick(int button) {
                    if(button == DialogInterface.BUTTON_POSITIVE){
                        // A confirmed delete removes the view, its list entry and its map entry,
                        // so getTagsPosition no longer reports that tag.
                        removeView(mRemoveTagView);
                        mTagViewList.remove(mRemoveTagView);
                        mTagInfoMap.remove(mRemoveTagView.getTag());
                    }
                }
            });
        }

        mDialogConfirm.show();			
    }

    /**
     * Moves v by dx and dy inside this layout's bounds, or to dx and dy for TEXT_EMPTY. It applies
     * the result through layout() for immediate effect and through margins so the position
     * survives later layout passes. Then it updates the text tag's record or the watermark record.
     */
    private void setPosition(View v, int dx, int dy, int tagType){

        //拿到父控件的宽高 
        int parentWidth = getWidth();
        int parentHeight = getHeight();

        int l, r, t, b;
        l = v.getLeft() + dx;
        t = v.getTop() + dy;
        //如果是空标签，代表在直接在图片上点击添加的，坐标应该直接设在点击点
        if(tagType == TAG_TYPE_TEXT_EMPTY){
            l = dx;
            t = dy;
        }

        RelativeLayout rlTagViewContainer =(RelativeLayout)v;

        //1: 贴住左边界, 2: 贴住右边界
        int viewPosition = 0;
        //超出左边界后重新调整
        if ( l < 0 ) {
            // viewPosition records which side edge clamped the view; a text tag uses it below to
            // switch its layout.
            l = 0;
            viewPosition = 1;
        }
        //超出右边界后重新调整
        else if ( l + v.getWidth() >= parentWidth ) {
            // Reaching the right edge, including exactly touching it, pins the view so its right
            // side lines up with the layout's right side.
            l = parentWidth - v.getWidth();
            viewPosition = 2;
        }

        //超出顶部边界后重新调整
        if ( t < 0 ) {
            t = 0;
        }
        //超出底部边界后重新调整
        else if ( t + v.getHeight() >= parentHeight ) {
            // At or past the bottom edge, the view's bottom is aligned with the layout's bottom.
            t = parentHeight - v.getHeight();
        }

        r = l + v.getWidth();
        b = t + v.getHeight();

        // layout() shows the move at once, before the layout parameters are applied at the end.
        v.layout(l, t, r, b);
        //这里get去的应该是父控件的布局参数LayoutParams
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)v.getLayoutParams();
        params.leftMargin = l;
        params.topMargin = t;

        if(tagType == TAG_TYPE_TEXT){
            Integer tagIndex=(Integer)v.getTag();
            FeedCreateTagInfo tagInfo=mTagInfoMap.get(tagIndex);

            if(tagInfo!=null){
                // The stored Y is the tag's bottom edge divided by 360 * density / 320. For
                // example, at density 2 the ratio is 2.25, so a bottom of 450 px is stored as 200.
                t+=v.getHeight();
                float referenceWidth = 360;
                float density = ScreenSizeInfo.getInstance().getDensity();
                float densityRatio = referenceWidth * density / 320;
                tagInfo.setY((int)(t/densityRatio));

                // Touching the right edge while left-anchored switches the tag to the
                // right-anchored arrangement also used in addTextTag.
                if (viewPosition == 2 && tagInfo.getPos() != 2) {
                    // 成为右图标签布局
                    //重置主内容
                    TextView tv = (TextView)rlTagViewContainer.findViewById(R.id.id_tv_tag_feed_pic_view_feed_tag_pattern);
                    tv.setBackgroundResource(R.drawable.post_tag_bg_left);

                    RelativeLayout.LayoutParams lltv = (RelativeLayout.LayoutParams) tv.getLayoutParams();
                    lltv.setMargins(0, 0, 4, 0);
                    lltv.addRule(RelativeLayout.RIGHT_OF, 0);
                    tv.setLayoutParams(lltv);

                    //重置外边点
                    View ivOut = rlTagViewContainer.findViewById(R.id.id_iv_dot_outside_feed_tag);
                    RelativeLayout.LayoutParams llivOut = (RelativeLayout.LayoutParams) ivOut.getLayoutParams();
                    llivOut.addRule(RelativeLayout.RIGHT_OF, tv.getId());
                    ivOut.setLayoutParams(llivOut);

                    //重置内边点
                    View ivIn = rlTagViewContainer.findViewById(R.id.id_iv_dot_inside_feed_tag);
                    RelativeLayout.LayoutParams llivIn = (RelativeLayout.LayoutParams) ivIn.getLayoutParams();
                    llivIn.addRule(RelativeLayout.RIGHT_OF, tv.getId());
                    ivIn.setLayoutParams(llivIn);

                    tagInfo.setPos(2);
                }

                // Touching the left edge while right-anchored puts the dots first and the text
                // after them with a 4 px left margin.
                if (viewPosition == 1 && tagInfo.getPos() != 1) {
                    // 成为左图标签布局
                    //重置外边点
                    View ivOut = rlTagViewContainer.findViewById(R.id.id_iv_dot_outside_feed_tag);
                    RelativeLayout.LayoutParams llivOut = (RelativeLayout.LayoutParams) ivOut.getLayoutParams();
                    llivOut.addRule(RelativeLayout.RIGHT_OF, 0);
                    ivOut.setLayoutParams(llivOut);

                    //重置内边点
                    View ivIn = rlTagViewContainer.findViewById(R.id.id_iv_dot_inside_feed_tag);
                    RelativeLayout.LayoutParams llivIn = (RelativeLayout.LayoutParams) ivIn.getLayoutParams();
                    llivIn.addRule(RelativeLayout.RIGHT_OF, 0);
                    ivIn.setLayoutParams(llivIn);

                    //重置主内容
                    TextView tv = (TextView)rlTagViewContainer.findViewById(R.id.id_tv_tag_feed_pic_view_feed_tag_pattern);
                    tv.setBackgroundResource(R.drawable.post_tag_bg_right);

                    RelativeLayout.LayoutParams lltv = (RelativeLayout.LayoutParams) tv.getLayoutParams();
                    lltv.setMargins(4, 0, 0, 0);
                    lltv.addRule(RelativeLayout.RIGHT_OF, ivOut.getId());
                    tv.setLayoutParams(lltv);

                    tagInfo.setPos(1);
                }

                // A left-anchored tag stores its left edge and a right-anchored tag stores its
                // right edge, both divided by the same ratio as Y.
                if(tagInfo.getPos() == 1) {
                    tagInfo.setX((int)(l/densityRatio));
                }else {
                    tagInfo.setX((int)(r/densityRatio));
                }

                mTagInfoMap.put(tagIndex, tagInfo);
            }
        }

        //设置一下水印对象中的信息
        if(tagType==TAG_TYPE_TEMPLATE){
            // Only the watermark's record is updated here, with the 10 dp offset added to its top.
            mWatermarkInPicInfo.setPosX(l);
            mWatermarkInPicInfo.setPosY(mCloseWatermarkMargin+t);
        }

        //刷新layout
        v.setLayoutParams(params);
    }

    /**
     * Returns null unless the watermark is attached and its image has loaded. The drawable must be
     * a BitmapDrawable, because it is cast to one.
     */
    public WatermarkInPicInfo getWatermarkInfo(){
        if(!mIfAddTemplateView ||  mTemplateTagView == null || mLivTemplate == null || mWatermarkInPicInfo == null || mLivTemplate.getDrawable() == null){
            return null;
        }
        Bitmap waterMarkBT = ((BitmapDrawable)mLivTemplate.getDrawable()).getBitmap();
        if(mSportTemplate !=null){
            //根据提供数据进行缩放
            float scaleHeight = (float)mSportTemplate.getWatermark_height()/waterMarkBT.getHeight();
            float scaleWidth = (float)mSportTemplate.getWatermark_width()/waterMarkBT.getWidth();
            Matrix matrix = new Matrix();
            matrix.setScale(scaleWidth, scaleHeight);
            Bitmap newbm = Bitmap.createBitmap(waterMarkBT, 0, 0, waterMarkBT.getWidth(), waterMarkBT.getHeight(),matrix,true);

            mWatermarkInPicInfo.setImageBM(newbm);
        }else{
            mWatermarkInPicInfo.setImageBM(waterMarkBT);
        }       
        return mWatermarkInPicInfo;
    }

    /**
     * Converts stored coordinates to picture pixels by the ratio of picture size to view size.
     * The stored objects are left as they are; the list holds scaled copies.
     */
    public ArrayList<FeedCreateTagInfo> getTagsPosition(){
        ArrayList<FeedCreateTagInfo> tagInfoList=new ArrayList<FeedCreateTagInfo>();
        if(mTagInfoMap!=null){

            // The view's current size is the divisor below, so this method needs a laid-out view;
            // a width or height of 0 would make the integer division throw.
            int widthAddTagView=getWidth();
            int heightAddTagView=getHeight();

            Iterator<Map.Entry<Integer, FeedCreateTagInfo>> iter = mTagInfoMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, FeedCreateTagInfo> entry = iter.next();
                Integer key = entry.getKey();
                FeedCreateTagInfo val = entry.getValue();
                if(val!=null){
                    FeedCreateTagInfo tagInfo=new FeedCreateTagInfo();
                    tagInfo.setId(val.getId());
                    tagInfo.setName(val.getName());
                    tagInfo.setModel(val.getModel());
                    tagInfo.setPos(val.getPos());
                    tagInfo.setTagIndex(key);
                    // The values are multiplied before dividing, so less precision is lost in
                    // integer math. For example, with x = 100, a 1080 px picture and a 720 px
                    // view, the result is 150.
                    tagInfo.setX(val.getX()*mPicWidth/widthAddTagView);
                    tagInfo.setY(val.getY()*mPicHeight/heightAddTagView);
                    tagInfoList.add(tagInfo);
                }
            }

        }
        return tagInfoList;
    }
    
}
