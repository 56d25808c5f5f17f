/*
 * Draws one feed entry straight onto a canvas: the picture, the author avatar and labels, pulsing
 * picture tags, the description, hashtag rows, liker avatars, the like/comment/share bar and up to
 * three comments. It also turns taps into navigation or a like toggle. setFeedDetail binds the
 * data and starts image loads through ImageCacheImplView holders, whose callbacks store bitmaps
 * and request redraws. onMeasure adds up section heights and builds the option-bar rectangles.
 * onDraw walks down the cell with the running mNextY cursor and records the region tops that the
 * onClick handlers later hit-test against the last touch position saved by the gesture listener.
 * Liking runs LikedStatusChangeAsyncTask, which edits the bound FeedDetail in place and marks the
 * feed so the next bind for it refreshes only the liker avatars.
 */
package com.galtenia.android.ui.control;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.galtenia.android.ApplicationGaltenia;
import com.galtenia.android.R;
import com.galtenia.android.common.util.LogUtil;
import com.galtenia.android.common.util.StringUtil;
import com.galtenia.android.graph.AsyncTask;
import com.galtenia.android.model.CacheUserInfo;
import com.galtenia.android.model.TagFeedInfo;
import com.galtenia.android.picture.cache.ImageCachable;
import com.galtenia.android.picture.cache.ImageLoader;
import com.galtenia.android.picture.utils.FileUtil;
import com.galtenia.android.picture.utils.ImageUtil;
import com.galtenia.android.sdk.BizManager;
import com.galtenia.android.sdk.pojo.FeedComment;
import com.galtenia.android.sdk.pojo.FeedDetail;
import com.galtenia.android.sdk.pojo.FeedTag;
import com.galtenia.android.sdk.pojo.LikedUser;
import com.galtenia.android.sdk.pojo.PicTag;
import com.galtenia.android.sdk.pojo.UserInfo;
import com.galtenia.android.ui.JumpRouterActionUtil;
import com.galtenia.android.ui.ScreenSizeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The click callback carries no coordinates, so every region handler reads the position that the
 * gesture listener stored in mPosition.
 */
public class ControlGalteniaCell extends View implements View.OnClickListener {

	/**
	 * Feed categories compared with FeedDetail.getCat(); within this class only CAT_VIDEO is
	 * tested, and only to stop a tap from opening the picture browser.
	 */
	public static final int CAT_TEXT = 0;
	public static final int CAT_PIC = 1;
	public static final int CAT_MUPIC = 2;
	public static final int CAT_VIDEO = 3;

	/**
	 * Put before each tag name when drawing, measuring and hit testing, so the three width
	 * calculations agree.
	 */
	public static final String PREFIX_HASHTAG = "#";

	public static final int FEED_RECOMMEND = 0;
	public static final int FEED_FOLLOW = 1;

	/**
	 * Values for mClickType, which decides whether drawBackgroudCanvas highlights the whole cell
	 * or only the part under the touch.
	 */
	public static final int TYPE_SEPARATE = 0;
	public static final int TYPE_OVERALL = 1;

	private int mClickType = TYPE_SEPARATE;

	/**
	 * Set by setFeedDetail and cleared by onMeasure, so heights and option rectangles are computed
	 * once per bind; until the next bind, onMeasure reports the cached size again.
	 */
	private boolean isNeedMesure = false;
	/**
	 * 为 true 时仅用于测量高度,不加载图片资源
	 */
	private boolean isForMeusure = false;

	public boolean isForMeusure() {
		return isForMeusure;
	}

	/**
	 * Picture-tag pulse: each tag draw pass grows the ring radius by STEP_RADUIS pixels and lowers
	 * its alpha by STEP_ALPHA.
	 */
	public static final int STEP_RADUIS = 4;
	public static final int STEP_ALPHA = 60;
	/**
	 * Tags are neither drawn nor tappable until TIME_DELAY ms after the last bind; frames are then
	 * TIME_REPEAT ms apart during a pulse and TIME_REPEAT_GAP ms apart between pulses.
	 */
	public static final int TIME_DELAY = 1500;
	public static final int TIME_REPEAT = 200;
	public static final int TIME_REPEAT_GAP = 1000;
	/**
	 * Static, so binding any cell restarts the TIME_DELAY wait for the picture tags of every cell.
	 */
	public static long sDrawImageTagCanvasTime = Long.MAX_VALUE;
	private FeedDetail mFeedDetail;
	/**
	 * Height cached by onMeasure and reported again on every measure pass until the next bind sets
	 * isNeedMesure.
	 */
	private int mMesureHeight = 0;

	/**
	 * Width taken from the measure spec; layout and hit tests mostly use this value rather than
	 * getMeasuredWidth().
	 */
	private int mMeasuredWidth = 0;
	private int mColorBlue;
	private int mColorSubject;
	private int mColorTime;
	private int mColorOptsBackground;
	private int mColorLine;
	/**
	 * Defaults that initGalteniaCell replaces with dimension resources.
	 */
	private int mTextSizeNameFont = 16;
	private int mTextSizeTypeFont = 14;
	private int mTextSizeDescFont = 15;
	private int mTextSizeHintFont = 14;
	private int mTextSizeOptsFont;
	private int mMarginTop = 0;
	private int mMarginBetweenText;
	private int mMarginBetweenComment;
	private int mMarginLikeFace;
	private int mCommentAddedH;
	private int mCommentDefaultH;
	private int mFaceLikesWidth;
	private int mRectOptsHeight;
	private int mPaddingPinBottom;
	private int mPaddingItem;
	private int mPaddingSide;
	private int mAvatarWidth;
	private int mAvatarTop;
	private int mAvatarZoneHeight;
	private int mLikeAvatarWidth;
	private int mLikeAvatarTop;
	/**
	 * True while a finger is down; drawOptsCanvas uses it to draw the icon under the finger in its
	 * pressed state.
	 */
	private boolean mTouched = false;
	private int mDrawImageTagDivider;
	private int mArrowImageTagWidth;
	private int mDrawImageTagPadding;
	private int mRaduisImageTagRound;
	private int mRaduisImageTagSmall;
	private int mRaduisImageTagLarge;

	private NinePatchDrawable mFaceMaskDrawable;// 头像遮罩层
	private NinePatchDrawable mDrawableImageTagRight;// 图片标签图层
	private NinePatchDrawable mDrawableImageTagLeft;// 图片标签
	private Bitmap mDefaultAvatarBitmap;// 头像加载失败位图
	private Bitmap mLoadErrBitmap;// 图片加载失败位图
	private BitmapDrawable mLikeBitmap;
	private BitmapDrawable mCommentBitmap;
	private BitmapDrawable mShareBitmap;
	private BitmapDrawable mLikeBitmapPress;
	private BitmapDrawable mCommentBitmapPress;
	private BitmapDrawable mShareBitmapPress;
	private BitmapDrawable mLikeCheckedBitmap;
	private BitmapDrawable mLikeCheckedBitmapPress;

	/**
	 * Last down or tap position in view pixels, x then y; every touchContains* check reads it.
	 */
	private float[] mPosition = new float[2];

	private TextPaint mPublishNamePaint;
	private TextPaint mPublishTypePaint;
	private TextPaint mDescPaint;
	private TextPaint mPublishTimePaint;
	private Paint mBlankPaint;
	private Paint mTouchPaint;
	private StaticLayout mDescStaticLayout;// 描述文字
	private StaticLayout mFlagDescriptionStaticLayout;// 状态说明 标签
	private int mDescriptionHeight;// 描述文字高度

	private Rect mOverallRect;// 触摸高亮对象---整体对象
	private Rect mTopRect;// 触摸高亮对象---上部
	private Rect mBottomRect;

	/**
	 * Vertical cursor reset at the start of each onDraw and advanced by each draw step in turn, so
	 * changing the draw order moves every section below.
	 */
	private int mNextY = 0;

	private Rect mCellPadding = new Rect();
	/**
	 * Picture alpha; drawImageCanvas raises it by STEP_ALPHA per frame while it is below 255 and
	 * clamps it to 255.
	 */
	private int mAlpha = 255;
	/**
	 * Height of the picture band, set in onMeasure either from the picture aspect ratio or from
	 * the text-only fallback.
	 */
	private int mCellPictureHeight;

	private OnCommentClickListener mOnCommentClickListener;

	private LikedStatusChangeListener mLikedStatusChangeListener;

	/**
	 * Height of the comment block used by onClickRectCommentsAction; getRectCommentsHeight sets it
	 * while measuring and drawCommentsCanvas sets it again while drawing.
	 */
	private int mRectCommentsHeight = -1;
	private int mRectCommentsTop;
	private int mGroupsInfoTop;
	private int mViewCellPictureTop;
	/**
	 * TYPE_FACE holders get a round crop when resized, and on failure keep a null bitmap, so the
	 * default avatar is drawn instead.
	 */
	private ImageCacheImplView mViewAuthorFace = new ImageCacheImplView(
			ImageCacheImplView.TYPE_FACE);
	/**
	 * 头像绘制画笔
	 */
	private Paint mResizePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Rect mPaddingRect = new Rect();

	/**
	 * TYPE_PIC holder: on failure it gets mLoadErrBitmap, which drawImageCanvas draws on a
	 * separate path.
	 */
	private ImageCacheImplView mViewCellPicture = new ImageCacheImplView(
			ImageCacheImplView.TYPE_PIC);
	/**
	 * Picture destination rectangle, built lazily from the measured width and cleared on each full
	 * bind.
	 */
	private Rect mRectCellPicture;
	/**
	 * Delay before the next tag-animation frame; the runnable switches it between TIME_REPEAT and
	 * TIME_REPEAT_GAP.
	 */
	private int mAnimationRepeat = TIME_REPEAT_GAP;

	private int mAuthorLabelLeft;
	private int mAuthorLabelTop;
	private int mAuthorLabelBottom;
	private int mAuthorLabelRight;
	private Rect mRectOptLike;
	private Rect mRectOptComment;
	private Rect mRectOptShare;
	/**
	 * Feed id whose like state changed successfully; setFeedDetail lets a rebind of that id past
	 * its early return and then resets this to -1.
	 */
	private int mLikedChangedFeedId;
	private int mStepAlpha;
	private int mStepRaduis;
	/**
	 * Five holders, so at most five liker avatars are loaded, drawn and tappable, whatever the
	 * number of likers.
	 */
	private List<ImageCacheImplView> mListViewLikeFace;// 赞用户头像集合
	private Paint mLikesPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private Paint mOptsPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	/**
	 * Created once and reposted on every picture draw, which keeps the tag pulse running while the
	 * cell is drawn.
	 */
	private Runnable mRunnableDrawImageTagInvi;

	public ControlGalteniaCell(Context context) {
		super(context);
		initGalteniaCell();
	}

	public ControlGalteniaCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGalteniaCell();
	}

	public ControlGalteniaCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initGalteniaCell();
	}

	/**
	 * Called from all three constructors. Loads colours, sizes and drawables, builds the paints
	 * and the five liker holders, and wires the gesture detector and this click listener.
	 */
	protected void initGalteniaCell() {

		Resources resources = getContext().getResources();
		mColorBlue = resources.getColor(R.color.color_cell_blue);
		mColorSubject = resources.getColor(R.color.color_cell_subject);
		mColorTime = resources.getColor(R.color.color_cell_time);
		mColorOptsBackground = resources
				.getColor(R.color.color_cell_opts_background);
		mColorLine = resources.getColor(R.color.color_cell_divider);
		mTextSizeNameFont = resources
				.getDimensionPixelSize(R.dimen.dm_text_size_26px);
		mTextSizeTypeFont = resources
				.getDimensionPixelSize(R.dimen.dm_text_size_21px);
		mTextSizeDescFont = resources
				.getDimensionPixelSize(R.dimen.dm_text_size_28px);
		mTextSizeHintFont = resources
				.getDimensionPixelSize(R.dimen.dm_text_size_26px);
		mTextSizeOptsFont = resources
				.getDimensionPixelSize(R.dimen.dm_text_size_20px);

		mDrawImageTagPadding = resources
				.getDimensionPixelSize(R.dimen.dm_draw_image_tag_padding);
		mDrawImageTagDivider = resources
				.getDimensionPixelSize(R.dimen.dm_draw_image_tag_divider);
		mArrowImageTagWidth = resources
				.getDimensionPixelSize(R.dimen.dm_arrow_image_tag_w);
		mRaduisImageTagRound = resources
				.getDimensionPixelSize(R.dimen.dm_raduis_image_tag_round);
		mRaduisImageTagSmall = resources
				.getDimensionPixelSize(R.dimen.dm_raduis_image_tag_small);
		mRaduisImageTagLarge = resources
				.getDimensionPixelSize(R.dimen.dm_raduis_image_tag_large);

		mMarginTop = resources.getDimensionPixelSize(R.dimen.dm_grid_margin_top);
		mMarginBetweenText = resources
				.getDimensionPixelSize(R.dimen.grid_time_top_margin);
		mMarginBetweenComment = resources
				.getDimensionPixelSize(R.dimen.dm_grid_margin_between_comment);
		mMarginLikeFace = resources
				.getDimensionPixelSize(R.dimen.dm_grid_like_face_margin);

		mCommentAddedH = resources
				.getDimensionPixelSize(R.dimen.dm_grid_comment_h_add);
		mCommentDefaultH = resources
				.getDimensionPixelSize(R.dimen.dm_grid_comment_h_default);

		mFaceLikesWidth = resources
				.getDimensionPixelSize(R.dimen.dm_face_likes_width);
		mRectOptsHeight = resources
				.getDimensionPixelSize(R.dimen.dm_grid_opts_height);

		mPaddingPinBottom = resources
				.getDimensionPixelSize(R.dimen.grid_padding_bottom);
		mPaddingItem = resources.getDimensionPixelSize(R.dimen.grid_item_padding);
		mPaddingSide = resources
				.getDimensionPixelSize(R.dimen.dm_grid_side_padding);

		mAvatarWidth = resources.getDimensionPixelSize(R.dimen.grid_profile_size);
		mAvatarZoneHeight = resources
				.getDimensionPixelSize(R.dimen.grid_profile_zone_height);
		mLikeAvatarWidth = resources
				.getDimensionPixelSize(R.dimen.cell_like_face_zone_width);

		mFaceMaskDrawable = (NinePatchDrawable) resources
				.getDrawable(R.drawable.ic_cell_face_overlay);
		// Each getPadding call overwrites mPaddingRect, so after these three calls it holds the
		// right tag drawable's padding, which drawAuthorCanvas uses for the name baseline.
		mFaceMaskDrawable.getPadding(mPaddingRect);

		mDrawableImageTagLeft = (NinePatchDrawable) resources
				.getDrawable(R.drawable.bg_comment_left);
		mDrawableImageTagLeft.getPadding(mPaddingRect);

		mDrawableImageTagRight = (NinePatchDrawable) resources
				.getDrawable(R.drawable.bg_comment_right);
		mDrawableImageTagRight.getPadding(mPaddingRect);

		// The casts require these resources to be bitmap drawables; any other drawable type throws
		// ClassCastException here.
		mLoadErrBitmap = ((BitmapDrawable) resources
				.getDrawable(R.drawable.ic_image_pager_loading)).getBitmap();

		mDefaultAvatarBitmap = ((BitmapDrawable) resources
				.getDrawable(R.drawable.portrait_80)).getBitmap();

		mLikeBitmap = (BitmapDrawable) resources.getDrawable(R.drawable.feed_like);
		mLikeBitmapPress = (BitmapDrawable) resources
				.getDrawable(R.drawable.feed_like_press);
		mLikeCheckedBitmap = (BitmapDrawable) resources
				.getDrawable(R.drawable.feed_like_checked);
		mLikeCheckedBitmapPress = (BitmapDrawable) resources
				.getDrawable(R.drawable.feed_like_checked_press);

		mCommentBitmap = (BitmapDrawable) resources
				.getDrawable(R.drawable.feed_comment);
		mCommentBitmapPress = (BitmapDrawable) resources
				.getDrawable(R.drawable.feed_comment_press);

		mShareBitmap = (BitmapDrawable) resources.getDrawable(R.drawable.feed_share);
		mShareBitmapPress = (BitmapDrawable) resources
				.getDrawable(R.drawable.feed_share_press);

		// Each paint is created only when it is still null; since this runs once from a
		// constructor, all of them are created here.
		if (mPublishNamePaint == null) {
			mPublishNamePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			mPublishNamePaint.setColor(mColorSubject);
			mPublishNamePaint.setTextSize(mTextSizeNameFont);
			mPublishNamePaint.setStyle(Paint.Style.FILL);
			mPublishNamePaint.setTypeface(Typeface.DEFAULT);
		}

		if (mPublishTypePaint == null) {
			mPublishTypePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			mPublishTypePaint.setColor(mColorBlue);
			mPublishTypePaint.setTextSize(mTextSizeTypeFont);
			mPublishTypePaint.setStyle(Paint.Style.FILL);
			mPublishTypePaint.setTypeface(Typeface.DEFAULT);
		}

		if (mDescPaint == null) {
			mDescPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			mDescPaint.setColor(mColorSubject);
			mDescPaint.setTextSize(mTextSizeDescFont);
			mDescPaint.setStyle(Paint.Style.FILL);
			mDescPaint.setTypeface(Typeface.DEFAULT);
		}

		if (mPublishTimePaint == null) {
			mPublishTimePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			mPublishTimePaint.setColor(mColorTime);
			mPublishTimePaint.setTextSize(mTextSizeHintFont);
			mPublishTimePaint.setStyle(Paint.Style.FILL);
			mPublishTimePaint.setTypeface(Typeface.DEFAULT);
		}

		if (mBlankPaint == null) {
			mBlankPaint = new Paint();
			mBlankPaint.setAntiAlias(true);
			mBlankPaint.setFilterBitmap(true);
		}

		if (mTouchPaint == null) {
			mTouchPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mTouchPaint.setColor(resources.getColor(R.color.ui_touch));
			mTouchPaint.setAntiAlias(true);
			mTouchPaint.setStyle(Paint.Style.FILL);
		}

		// mPaintLine is declared further down with a null initializer; field initializers run
		// before this constructor-called method, so it is null here and gets created.
		if (mPaintLine == null) {
			mPaintLine = new Paint(Paint.DITHER_FLAG);
			mPaintLine.setStrokeWidth(1);
			mPaintLine.setColor(mColorLine);
			mPaintLine.setAntiAlias(true);
		}

		mListViewLikeFace = new ArrayList<ImageCacheImplView>();
		for (int i = 0; i < 5; i++) {
			ImageCacheImplView iciv = new ImageCacheImplView(
					ImageCacheImplView.TYPE_FACE);
			mListViewLikeFace.add(iciv);
		}

		// onDown records the position and the pressed state; fling, long press and scroll all end
		// the highlight without moving the recorded position.
		mGestureListener = new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onDown(MotionEvent e) {
				onUpdateHighlight(e, true);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				onUpdateHighlight(null, false, true);
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				onUpdateHighlight(null, false, true);
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				onUpdateHighlight(null, false, true);
				return true;
			}

			// Both branches end the touch. A quick tap keeps the down position and only clears
			// mTouched. A slower tap first treats the up event as a new down, storing its
			// coordinates in mPosition, and then clears mTouched.
			@Override
			public boolean onSingleTapUp(MotionEvent e) {// 按下与抬起的间隔是否小于 ViewConfiguration.getTapTimeout()
				int tapTimeout = ViewConfiguration.getTapTimeout();
				if (e.getEventTime() - e.getDownTime() < tapTimeout) {
					onUpdateHighlight(e, false, true);
				} else {
					onUpdateHighlight(e, true, true);
				}
				return true;
			}
		};

		mGestureDetector = new GestureDetector(getContext(), mGestureListener);
		// Long press is off in the detector and the view, and the view is its own click listener,
		// so a finished tap reaches onClick with mPosition already set.
		mGestureDetector.setIsLongpressEnabled(false);
		setLongClickable(false);
		setOnClickListener(this);
	}

	public FeedDetail getFeedDetail() {
		return mFeedDetail;
	}

	private boolean isDrawLine = true;

	public void setDrawLine(boolean isDraw) {
		isDrawLine = isDraw;
	}

	public void setForMeusure(boolean isForMeusure) {
		this.isForMeusure = isForMeusure;
	}

	/**
	 * @name setOnCommentClickListener
	 * @param onCommentClickListener
	 * @description 评论监听事件
	 */
	public void setOnCommentClickListener(
			OnCommentClickListener onCommentClickListener) {
		this.mOnCommentClickListener = onCommentClickListener;
	}

	public void setLikedStatusChangeListener(LikedStatusChangeListener value) {
		mLikedStatusChangeListener = value;
	}

	/**
	 * feedDetail must not be null, because its id is read before any check. Every call restarts
	 * the static tag delay and the pulse gap, even when the early return below skips reloading.
	 */
	public void setFeedDetail(FeedDetail feedDetail) {

		mAnimationRepeat = TIME_REPEAT_GAP;
		sDrawImageTagCanvasTime = System.currentTimeMillis();

		if (mFeedDetail != null && mFeedDetail.getId() == feedDetail.getId()
				&& mLikedChangedFeedId != feedDetail.getId()) {
			// 同一条动态且赞状态未变更,不重新加载资源
			return;
		}

		mFeedDetail = feedDetail;
		isNeedMesure = true;

		if (!isForMeusure) {
			// A like toggle returned for this feed: only the liker avatars are reloaded, with
			// stamp -1 so their tags stay, and the layout is redone because isNeedMesure is now
			// true.
			if (mLikedChangedFeedId == feedDetail.getId()) {// 用户设置点击赞
				mLikedChangedFeedId = -1;
				postFeedLikedUserFace(-1);
				requestLayout();
			} else {

				// Full rebind: one timestamp tags the picture, author and liker holders, and the
				// old bitmaps and URLs are cleared before the new loads start.
				mAlpha = 255;
				long stamp = System.currentTimeMillis();
				mViewCellPicture.bitmap = null;
				mViewCellPicture.isFromResouce = false;
				mViewCellPicture.setUrl(null);
				if (mFeedDetail.getPic() != null)
					mViewCellPicture.setUrl(mFeedDetail.getPic().getUrl());
				mViewCellPicture.setTag(stamp);

				// Cleared so the next draw rebuilds the picture rectangle for the new feed's
				// dimensions.
				mRectCellPicture = null;

				String faceUrl = mFeedDetail.getUser().getAvatar();
				mViewAuthorFace.bitmap = null;
				mViewAuthorFace.isFromResouce = false;
				mViewAuthorFace.setMaxRequiredWidth(getMeasuredWidth());
				mViewAuthorFace.setUrl(faceUrl);
				mViewAuthorFace.setTag(stamp);

				// 引入赞列表
				postFeedLikedUserFace(stamp);

				ImageLoader.getInstance(getContext()).loadPhoto(mViewAuthorFace,
						faceUrl, 0);
				if (mFeedDetail.getPic() != null)
					ImageLoader.getInstance(getContext()).loadPhoto(
							mViewCellPicture, mFeedDetail.getPic().getUrl(), 1);

				requestLayout();
			}
		}
	}

	/**
	 * Fills all five holders in index order. Holder i gets the avatar URL of liker i, or null when
	 * there are fewer likers, and loads only a non-empty URL. Example: with 2 likers, holders 0
	 * and 1 load, and holders 2 to 4 get a null URL and no bitmap. A stamp of -1 leaves each
	 * holder's tag unchanged.
	 */
	private void postFeedLikedUserFace(long stamp) {
		for (int i = 0; i < mListViewLikeFace.size(); i++) {

			mListViewLikeFace.get(i).bitmap = null;
			mListViewLikeFace.get(i).isFromResouce = false;

			String tFaceUrl = null;
			if (mFeedDetail.getLiked_users() != null
					&& mFeedDetail.getLiked_users().size() > i) {
				tFaceUrl = mFeedDetail.getLiked_users().get(i).getAvatar();
			}
			mListViewLikeFace.get(i).setUrl(tFaceUrl);
			if (stamp != -1)
				mListViewLikeFace.get(i).setTag(stamp);

			if (!StringUtil.isEmptyOrNull(tFaceUrl))
				ImageLoader.getInstance(getContext()).loadPhoto(
						mListViewLikeFace.get(i), tFaceUrl, 0);
		}
	}

	/**
	 * Restarts the pulse at the small radius and full alpha, with the long gap before the next
	 * frame.
	 */
	private void resetAnimationParams() {
		mStepRaduis = mRaduisImageTagSmall;
		mStepAlpha = 255;
		mAnimationRepeat = TIME_REPEAT_GAP;
	}

	/**
	 * Runs on every picture draw and does nothing when the feed has no picture tags.
	 * removeCallbacks keeps at most one frame pending. When the runnable fires, a radius of 0 or
	 * one past the large radius resets the pulse and selects the 1000 ms gap; otherwise the next
	 * frame follows in 200 ms. It then invalidates only the picture band.
	 */
	private synchronized void postInvalidatePicRect() {

		if (mFeedDetail.getPic_tags() == null
				|| mFeedDetail.getPic_tags().size() == 0)
			return;

		if (mRunnableDrawImageTagInvi == null) {
			mRunnableDrawImageTagInvi = new Runnable() {
				@Override
				public void run() {

					if (mStepRaduis == 0
							|| mStepRaduis > mRaduisImageTagLarge) {
						resetAnimationParams();
					} else {
						mAnimationRepeat = TIME_REPEAT;
					}

					invalidate(0, mViewCellPictureTop, getMeasuredWidth(),
							mCellPictureHeight);
				}
			};
		}
		removeCallbacks(mRunnableDrawImageTagInvi);
		postDelayed(mRunnableDrawImageTagInvi, mAnimationRepeat);

	}

	/**
	 * The picture draws first because it sets mNextY below the avatar band; the author is drawn
	 * over the picture's top edge and the tags over the picture. drawFaceLikesCanvas does not
	 * advance mNextY, so the liker avatars share their row with the option bar, which starts at
	 * mFaceLikesWidth.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		mNextY = 0;
		if (mFeedDetail != null) {
			drawImageCanvas(canvas);
			drawAuthorCanvas(canvas);
			drawImageTagsCanvas(canvas);
			drawSubjectCanvas(canvas);
			drawGroupsInfoCanvas(canvas);
			drawFaceLikesLineCanvas(canvas);// 绘制赞列表分割线
			drawFaceLikesCanvas(canvas);

			drawOptsCanvas(canvas);
			
			if (mFeedDetail.getFlag() == 1) { // 订阅列表数据显示评论列表
				drawCommentsCanvas(canvas);
			}
			drawBottomLineCanvas(canvas);
		}

		super.onDraw(canvas);
	}

	/**
	 * The avatar sits at (mPaddingSide, mMarginTop / 2) over a white circle three pixels wider
	 * than its radius, which shows as a border. The avatar top and the label bounds stored here
	 * are what onClickRectFaceAction and onClickRectLabelAction test.
	 */
	protected void drawAuthorCanvas(Canvas canvas) {
		canvas.save();
		int nextY = mMarginTop / 2;
		int nextX = 0;
		mAvatarTop = nextY;
		canvas.translate(mPaddingSide, nextY);
		int faceHeight = mAvatarWidth;
		int faceWidth = mAvatarWidth;

		Bitmap bitmap;
		if (mViewAuthorFace != null && mViewAuthorFace.bitmap != null)
			bitmap = mViewAuthorFace.bitmap;
		else
			bitmap = mDefaultAvatarBitmap;

		Rect faceRect = new Rect(0, 0, faceWidth, faceHeight);
		mResizePaint.setColor(Color.WHITE);
		int radius = mAvatarWidth / 2;
		canvas.drawCircle(radius, radius, radius + 3, mResizePaint);

		mResizePaint.setFlags(Paint.FILTER_BITMAP_FLAG);
		mResizePaint.setColor(Color.BLACK);

		canvas.drawBitmap(bitmap, null, faceRect, mResizePaint);

		nextX += mPaddingSide + faceWidth;

		mAuthorLabelLeft = nextX;
		mAuthorLabelTop = (int) mPublishNamePaint.getTextSize()
				- mPaddingRect.top;

		String str = "";
		if (mFeedDetail.getUser() != null
				&& mFeedDetail.getUser().getNickname() != null) {
			str = mFeedDetail.getUser().getNickname();
		}

		// A floor of 50 px keeps the ellipsize width positive on narrow views; for example, width
		// 300, side padding 20 and nextX 100 give 300 - 40 - 100 = 160.
		int width = Math.max(50, mMeasuredWidth - mPaddingSide * 2 - nextX);
		str = TextUtils
				.ellipsize(str, mPublishNamePaint, width, TextUtils.TruncateAt.END)
				.toString();
		canvas.translate(nextX, mAuthorLabelTop);
		canvas.drawText(str, 0, 0, mPublishNamePaint);

		mAuthorLabelTop += mMarginBetweenText * 2 / 3;
		canvas.translate(0, mMarginBetweenText * 2 / 3);
		// getType() must be non-null, because its name is drawn and measured unconditionally.
		canvas.drawText(mFeedDetail.getType().getName(), 0, 0, mPublishTypePaint);
		mAuthorLabelRight = (int) mPublishTypePaint.measureText(mFeedDetail
				.getType().getName()) + mAuthorLabelLeft;
		mAuthorLabelBottom = (int) mPublishTypePaint.getTextSize()
				+ mAuthorLabelTop;

		mPublishTimePaint.setColor(mColorTime);
		// The time is drawn only when the flag is 1. The vertical translate undoes the label
		// offsets and moves the baseline to the avatar's centre line, less half the hint text
		// size; the horizontal one right-aligns the text.
		if (mFeedDetail.getFlag() == 1) {
			String time = mFeedDetail.getCreated_at();
			float textWidth = mPublishTimePaint.measureText(time);
			canvas.translate(
					mMeasuredWidth - nextX - textWidth - mPaddingSide * 2,
					-mAuthorLabelTop + mAvatarTop + faceHeight / 2
							- mTextSizeHintFont / 2);
			canvas.drawText(time, 0, 0, mPublishTimePaint);

		}

		canvas.restore();

	}

	protected void drawImageCanvas(Canvas canvas) {
		// Example: mMarginTop 20 and an avatar of 60 give 20 + 45 - 4 = 61, so the picture starts
		// above the avatar's bottom edge at 10 + 60 = 70, and the avatar drawn afterwards overlaps
		// it.
		mNextY += mMarginTop + mAvatarWidth * 3 / 4 - mAvatarWidth / 15;

		mViewCellPictureTop = mNextY;

		canvas.save();
		canvas.translate(mCellPadding.left, mCellPadding.top + mNextY);

		if (mViewCellPicture.bitmap != null
				&& mViewCellPicture.bitmap != mLoadErrBitmap) {
			// Fades the picture in: a value below 255 is drawn and then raised by STEP_ALPHA, and
			// the paint alpha is restored to 255 for other users of mBlankPaint.
			mAlpha = Math.min(255, mAlpha);
			mBlankPaint.setAlpha(mAlpha);

			if (mRectCellPicture == null) {
				mRectCellPicture = getRectCellPicture();
			}

			canvas.drawBitmap(mViewCellPicture.bitmap, null, mRectCellPicture,
					mBlankPaint);

			mBlankPaint.setAlpha(255);
			if (mAlpha < 255) {
				mAlpha += STEP_ALPHA;
			}
		} else if (mViewCellPicture.bitmap != null
				&& mViewCellPicture.bitmap == mLoadErrBitmap) {
			int errHight = mLoadErrBitmap.getHeight();
			int errWidth = mLoadErrBitmap.getWidth();
			float ratiox = (float) errWidth / (float) getMeasuredWidth();
			float ratioy = (float) errHight / (float) mCellPictureHeight;

			float ratio = Math.max(ratiox, ratioy);
			Matrix matrix = new Matrix();
			canvas.save();
			if (ratio > 1) {
				errHight = (int) (errHight / ratio);
				errWidth = (int) (errWidth / ratio);
			} else {
				ratio = 1;
			}
			canvas.translate(getMeasuredWidth() / 2 - errWidth / 2
					+ mCellPadding.top, mCellPictureHeight / 2 - errHight / 2
					+ mCellPadding.left);
			canvas.scale(ratio, ratio);
			canvas.drawBitmap(mLoadErrBitmap, matrix, mBlankPaint);
			canvas.restore();
		}

		canvas.restore();
		// The cursor advances by the measured band height whether or not a bitmap has arrived, so
		// sections below do not shift while the picture loads.
		mNextY += mCellPictureHeight;

		postInvalidatePicRect();

	}

	/**
	 * Skipped during the TIME_DELAY window after a bind. All tags in one pass share the current
	 * radius and alpha, and both step once per pass; for example, alpha goes 255, 195, 135 and so
	 * on.
	 */
	protected void drawImageTagsCanvas(Canvas canvas) {
		if (mFeedDetail == null || mFeedDetail.getPic_tags() == null)
			return;

		long nowTime = System.currentTimeMillis();
		if (nowTime < sDrawImageTagCanvasTime + TIME_DELAY) {
			return;// 延时后才绘制图片标签
		}

		for (int i = 0; i < mFeedDetail.getPic_tags().size(); i++) {

			drawImageTagCanvas(canvas, mFeedDetail.getPic_tags().get(i));
		}

		mStepRaduis += STEP_RADUIS;
		mStepAlpha -= STEP_ALPHA;
	}

	/**
	 * X and Y are text parsed with Integer.parseInt, so non-numeric values throw
	 * NumberFormatException. Tags are drawn only when both picture dimensions are non-zero.
	 */
	protected void drawImageTagCanvas(Canvas canvas, PicTag cacheImageTag) {
		if (cacheImageTag == null) {
			return;
		}

		int x = Integer.parseInt(cacheImageTag.getX());
		int y = Integer.parseInt(cacheImageTag.getY());

		if (mRectCellPicture == null) {
			mRectCellPicture = getRectCellPicture();
		}

		if (mFeedDetail != null && mFeedDetail.getPic_width() != 0
				&& mFeedDetail.getPic_height() != 0) {
			// Tag coordinates are scaled by density * 360 / 320; at density 2 the ratio is 2.25,
			// so a tag at (100, 40) lands at (225, 90) from the picture's top-left.
			float densityRatio = ScreenSizeInfo.getInstance().getDensity() * 360.0f
					/ 320.0f;
			x = (int) (x * densityRatio);
			y = (int) (y * densityRatio);
			canvas.save();
			canvas.translate(mRectCellPicture.left + x, mViewCellPictureTop + y);
			mTouchPaint.setColor(mColorSubject);
			mTouchPaint.setAlpha(mStepAlpha);
			canvas.drawCircle(0, 0, mStepRaduis, mTouchPaint);
			mTouchPaint.setColor(mColorBlue);
			mTouchPaint.setAlpha(255);
			canvas.drawCircle(0, 0, mRaduisImageTagRound, mTouchPaint);
			canvas.restore();

			canvas.save();
			int left = 0;
			int divider = mDrawImageTagDivider;
			String tagText = cacheImageTag.getName();
			if (!StringUtil.isEmptyOrNull(cacheImageTag.getModel())) {
				tagText += " " + cacheImageTag.getModel();
			}
			int top = (int) mPublishTimePaint.getTextSize();
			int width = (int) mPublishTimePaint.measureText(tagText);
			boolean isRight = true;
			// Positions 2 and 4 put the bubble to the left of the point: its left edge moves back
			// by the large radius, the divider, half the arrow-plus-padding and the text width.
			// Every other position starts the bubble one divider to the right.
			if (cacheImageTag.getPos() == 2 || cacheImageTag.getPos() == 4) {
				isRight = false;
				left -= mRaduisImageTagLarge + divider;
				left -= (mArrowImageTagWidth + mDrawImageTagPadding) / 2 + width;
			} else {
				left += divider;
			}

			// The bubble is top + 24 tall and its origin is top/2 + 12 above the point, so it is
			// centred on it; with a text size of 20, the bubble is 44 px tall and starts 22 px
			// above.
			canvas.translate(mRectCellPicture.left + x + left, mViewCellPictureTop
					+ y - top / 2 - 12);// +6+6
			if (!isRight) {
				mDrawableImageTagLeft.setBounds(0, 0, mArrowImageTagWidth + width
						+ mDrawImageTagPadding, top + 24);
				mDrawableImageTagLeft.draw(canvas);
			} else {
				mDrawableImageTagRight.setBounds(0, 0, mArrowImageTagWidth + width
						+ mDrawImageTagPadding, top + 24);

				mDrawableImageTagRight.draw(canvas);
			}
			// A right-side bubble indents the text by half of arrow width plus padding, and a
			// left-side one by the padding alone; the baseline is then 6 px below the text size.
			if (isRight) {
				left = (mArrowImageTagWidth + mDrawImageTagPadding) / 2;
			} else {
				left = mDrawImageTagPadding;
			}

			// White text for the bubble; drawAuthorCanvas and drawOptsCanvas set this paint back
			// to mColorTime before using it.
			mPublishTimePaint.setColor(Color.WHITE);
			canvas.translate(left, top + 6);// +6
			canvas.drawText(tagText, 0, 0, mPublishTimePaint);
			canvas.restore();
		}
	}

	/**
	 * Uses the layout built in onMeasure when present; a null layout means empty content, and the
	 * cursor then does not move. save and restore stay balanced on both paths.
	 */
	protected void drawSubjectCanvas(Canvas canvas) {
		canvas.save();
		mDescPaint.setColor(mColorSubject);
		if (mDescStaticLayout == null)
			mDescStaticLayout = getDescripionLayout();
		if (mDescStaticLayout != null) {
			mNextY += mPaddingPinBottom;
			canvas.translate(mPaddingSide, mNextY);
			mDescStaticLayout.draw(canvas);
			canvas.restore();

			mNextY += mDescriptionHeight;
		} else {
			canvas.restore();
		}
	}

	/**
	 * 
	 * @name:drawGroupsInfoCanvas
	 * @param canvas
	 * @description 绘制标签显示区域
	 * 
	 */
	protected void drawGroupsInfoCanvas(Canvas canvas) {
		// Records mGroupsInfoTop for hit tests; it stays 0 when there are no tags. Rows wrap when
		// the running width plus the gap and the next tag would pass the view width. Example with
		// width 400, gap 20 and tags 150 wide: 20 + 150 + 20 = 190, then 360, and the third tag
		// would need 530, so it starts a new row one margin lower.
		mGroupsInfoTop = 0;
		if (mFeedDetail != null && mFeedDetail.getTags() != null
				&& mFeedDetail.getTags().size() > 0) {
			mGroupsInfoTop = mNextY + mMarginBetweenText / 2;
			mNextY += mMarginBetweenText;
			canvas.save();
			canvas.translate(mPaddingSide, mNextY);
			mDescPaint.setColor(mColorBlue);
			float textNewLineWidth = mPaddingSide;
			for (int i = 0; i < mFeedDetail.getTags().size(); i++) {
				float currentTextWidth = mDescPaint.measureText(PREFIX_HASHTAG
						+ mFeedDetail.getTags().get(i).getName());
				if (textNewLineWidth + currentTextWidth + (mPaddingSide) <= mMeasuredWidth) {
					textNewLineWidth += (mPaddingSide) + currentTextWidth;
				} else {
					canvas.restore();
					canvas.save();
					mNextY += mMarginBetweenText;
					canvas.translate(mPaddingSide, mNextY);
					textNewLineWidth = mPaddingSide + currentTextWidth;
				}
				canvas.drawText(
						PREFIX_HASHTAG + mFeedDetail.getTags().get(i).getName(), 0,
						0, mDescPaint);
				canvas.translate((mPaddingSide + currentTextWidth), 0);
			}
			canvas.restore();
		}
	}

	/**
	 * Liker avatars are centred vertically in the option-bar height; with a bar of 80 and avatars
	 * of 40, the offset is (80 - 40) / 2 = 20. mLikeAvatarTop stays 0 when nobody liked, so the
	 * liker click test finds nothing.
	 */
	protected void drawFaceLikesCanvas(Canvas canvas) {

		LogUtil.d("cgm", "cgm draw face like");
		mLikeAvatarTop = 0;
		if (mFeedDetail == null || mFeedDetail.getLiked_users() == null
				|| mFeedDetail.getLiked_users().size() <= 0)
			return;

		Double likeAvatarHeight = 1d * (mRectOptsHeight - mLikeAvatarWidth) / 2;
		mLikeAvatarTop = mNextY + likeAvatarHeight.intValue();

		canvas.save();
		int faceHeight = mLikeAvatarWidth;
		int faceWidth = mLikeAvatarWidth;
		int count = mFeedDetail.getLiked_users().size();
		Bitmap bitmap;
		Rect faceRect = new Rect(0, 0, faceWidth, faceHeight);
		// Draws at most min(5, liker count) avatars, each advanced by avatar width plus
		// mMarginLikeFace; an avatar that has not loaded shows the default bitmap.
		for (int i = 0; i < mListViewLikeFace.size() && i < count; i++) {
			ImageCacheImplView iciv = mListViewLikeFace.get(i);
			if (iciv != null && iciv.bitmap != null)
				bitmap = iciv.bitmap;
			else {
				bitmap = mDefaultAvatarBitmap;
			}
			if (i == 0)
				canvas.translate(mPaddingItem, mLikeAvatarTop);
			else
				canvas.translate(mMarginLikeFace + faceWidth, 0);

			mLikesPaint.setColor(Color.BLACK);
			canvas.drawBitmap(bitmap, null, faceRect, mLikesPaint);

		}
		canvas.restore();
	}

	/**
	 * Built lazily from the logged-in user the first time a like succeeds, then reused as the
	 * entry added to or matched in the liker list.
	 */
	private LikedUser mLikedUserInfo = null;

	/**
	 * isLiked is the state before the tap: true calls postFeedUnlike and false calls postFeedLike.
	 * Any exception is printed and yields false, so the local model is left unchanged.
	 */
	public class LikedStatusChangeAsyncTask extends
			AsyncTask<String, Void, Boolean> {
		private int mFeedId = -1;
		private boolean isLiked = false;

		public LikedStatusChangeAsyncTask(int feedId, boolean liked) {
			mFeedId = feedId;
			isLiked = liked;
		}

		@Override
		protected Boolean doInBackground(String... params) {

			try {
				if (isLiked)
					BizManager.getInstance().postFeedUnlike(mFeedId);
				else
					BizManager.getInstance().postFeedLike(mFeedId);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		/**
		 * postingTask is cleared before the result is checked, so a failed request still allows
		 * another tap. On success the model is edited first and the listener then receives the
		 * edited FeedDetail.
		 */
		@TargetApi(11)
		@Override
		protected void onPostExecute(Boolean isSuccess) {
			postingTask = false;
			super.onPostExecute(isSuccess);

			if (isSuccess) {
				onLikedStatusChangedAction();
				if (mLikedStatusChangeListener != null)
					mLikedStatusChangeListener.onLikedStatusChanged(mFeedId,
							mFeedDetail);
			}
		}

		/**
		 * Nothing here redraws. The change shows when setFeedDetail is next called for this feed,
		 * which the marker lets past its early return. If the cell was rebound to another feed
		 * meanwhile, the id check below leaves the new feed untouched.
		 */
		protected void onLikedStatusChangedAction() {
			// 标记赞状态已变更的动态,下次设置数据时刷新赞列表
			mLikedChangedFeedId = mFeedId;

			if (mLikedUserInfo == null
					&& ApplicationGaltenia.getAppInstance().getLoginUserInfoAll() != null) {
				UserInfo loginUserInfo = ApplicationGaltenia.getAppInstance()
						.getLoginUserInfoAll();
				mLikedUserInfo = new LikedUser();
				mLikedUserInfo.setId(loginUserInfo.getId());
				mLikedUserInfo.setAvatar_small(loginUserInfo.getAvatar_small());
				mLikedUserInfo.setAvatar(loginUserInfo.getAvatar());
				mLikedUserInfo.setNickname(loginUserInfo.getNickname());
			}

			if (mFeedId == mFeedDetail.getId()) {
				// Unlike: removes the first liker whose id matches the logged-in user, and
				// decrements the count only if one was found.
				if (mFeedDetail.isLiked()) {// 取消赞
					int index = -1;
					for (int i = 0; i < mFeedDetail.getLiked_users().size(); i++) {
						LikedUser pLikedUser = mFeedDetail.getLiked_users().get(i);
						// When no login user is available, mLikedUserInfo stays null and no liker
						// is removed.
						if (mLikedUserInfo != null && mLikedUserInfo.getId() == pLikedUser.getId()) {
							index = i;
							break;
						}
					}

					if (index != -1) {
						mFeedDetail.getLiked_users().remove(index);
						mFeedDetail.setLike_count(mFeedDetail.getLike_count() - 1);
					}
				} else {
					// Like: the user is inserted at index 0 so their avatar shows first; the count
					// is incremented even when no logged-in user could be added.
					ArrayList<LikedUser> arrayLikedUser = mFeedDetail
							.getLiked_users();
					if (arrayLikedUser == null)
						arrayLikedUser = new ArrayList<LikedUser>();
					if (mLikedUserInfo != null)
						arrayLikedUser.add(0, mLikedUserInfo);
					mFeedDetail.setLiked_users(arrayLikedUser);
					mFeedDetail.setLike_count(mFeedDetail.getLike_count() + 1);
				}
				mFeedDetail.setLiked(!mFeedDetail.isLiked());
			}
		}
	};

	/**
	 * With no description and no tags there is only a gap of a third of the text margin. Otherwise
	 * a full-width line is drawn half a margin down, and the cursor moves by text size minus (bar
	 * height - liker size); for example, 28 - (80 - 40) = -12 moves it up 12 px.
	 */
	protected void drawFaceLikesLineCanvas(Canvas canvas) {

		if (getDescripionLayout() == null
				&& (mFeedDetail.getTags() == null || mFeedDetail.getTags().size() == 0)) {
			mNextY += mMarginBetweenText / 3;
		} else {
			mNextY += mMarginBetweenText / 2;
			canvas.save();
			canvas.translate(0, mNextY);
			canvas.drawLine(0, 0, getMeasuredWidth(), 0, mPaintLine);
			canvas.restore();

			mNextY += mDescPaint.getTextSize()
					- (mRectOptsHeight - mLikeAvatarWidth);
		}
	}

	/**
	 * The bar starts at x = mFaceLikesWidth and fills the rest of the width. Icons are squares of
	 * side (W - faceLikes - 2 * liker size) / 3, centred vertically; with W 480, faceLikes 240 and
	 * liker size 40, the side is 53 and the top offset in an 80 px bar is 13.
	 */
	protected void drawOptsCanvas(Canvas canvas) {
		canvas.save();
		canvas.translate(mFaceLikesWidth, mNextY);
		mOptsPaint.setColor(mColorOptsBackground);
		Rect backgroundRect = new Rect(0, 0, mMeasuredWidth - mFaceLikesWidth,
				mRectOptsHeight);
		canvas.drawRect(backgroundRect, mOptsPaint);

		Rect iconRect = new Rect(0, 0, (mMeasuredWidth - mFaceLikesWidth
				- mLikeAvatarWidth * 2) / 3, (mMeasuredWidth - mFaceLikesWidth
				- mLikeAvatarWidth * 2) / 3);
		canvas.translate(0, (mRectOptsHeight - (mMeasuredWidth - mFaceLikesWidth
				- mLikeAvatarWidth * 2) / 3) / 2);
		// Once one icon is drawn pressed, the flag stops the others from testing the touch, so at
		// most one pressed icon appears. The tests use the rectangles built in onMeasure.
		boolean isNeedCheckTouchAction = true;
		{

			if (mTouched && isNeedCheckTouchAction
					&& touchContainsRectObject(mRectOptLike)) {
				isNeedCheckTouchAction = false;
				if (mFeedDetail != null && mFeedDetail.isLiked()) {
					mLikeCheckedBitmapPress.setBounds(iconRect);
					mLikeCheckedBitmapPress.draw(canvas);
				} else {
					mLikeBitmapPress.setBounds(iconRect);
					mLikeBitmapPress.draw(canvas);
				}

			} else {
				if (mFeedDetail != null && mFeedDetail.isLiked()) {
					mLikeCheckedBitmap.setBounds(iconRect);
					mLikeCheckedBitmap.draw(canvas);
				} else {
					mLikeBitmap.setBounds(iconRect);
					mLikeBitmap.draw(canvas);
				}
			}
		}

		// Each icon is shifted one third of the bar width from the previous one and sits at the
		// left of its third.
		int nextX = ((mMeasuredWidth - mFaceLikesWidth)) / 3;

		{

			canvas.translate(nextX, 0);

			if (mTouched && isNeedCheckTouchAction
					&& touchContainsRectObject(mRectOptComment)) {
				isNeedCheckTouchAction = false;
				mCommentBitmapPress.setBounds(iconRect);
				mCommentBitmapPress.draw(canvas);
			} else {
				mCommentBitmap.setBounds(iconRect);
				mCommentBitmap.draw(canvas);
			}
		}
		{
			canvas.translate(nextX, 0);

			if (mTouched && isNeedCheckTouchAction
					&& touchContainsRectObject(mRectOptShare)) {
				mShareBitmapPress.setBounds(iconRect);
				mShareBitmapPress.draw(canvas);
			} else {

				mShareBitmap.setBounds(iconRect);
				mShareBitmap.draw(canvas);
			}
		}

		mPublishTimePaint.setColor(mColorTime);
		// At this point the canvas is two thirds across the bar; moving back 1.5 thirds puts the
		// like count mid-way along the first third and the comment count one third later. With
		// thirds of 80, that is x 40 and x 120. Zero counts are not drawn.
		canvas.translate(-nextX * 3 / 2, mTextSizeDescFont);
		if (mFeedDetail.getLike_count() > 0) {
			mPublishTimePaint.setTextSize(mTextSizeOptsFont);
			canvas.drawText(mFeedDetail.getLike_count() + "", 0,
					0, mPublishTimePaint);
		}
		canvas.translate(nextX, 0);
		if (mFeedDetail.getComment_count() > 0) {
			mPublishTimePaint.setTextSize(mTextSizeOptsFont);
			canvas.drawText(mFeedDetail.getComment_count() + "", 0,
					0, mPublishTimePaint);
		}

		canvas.restore();
		// Restores the hint size, because this paint is shared with the author time and the tag
		// labels.
		mPublishTimePaint.setTextSize(mTextSizeHintFont);

		mNextY += mRectOptsHeight;

		// When no comment block follows (no comments, or flag 0), a gap of text size minus half of
		// (bar height - liker size) is added instead.
		if (mFeedDetail == null || mFeedDetail.getComments() == null
				|| mFeedDetail.getComments().size() <= 0
				|| mFeedDetail.getFlag() == 0) {
			mNextY += mDescPaint.getTextSize()
					- (int) (1 * (mRectOptsHeight - mLikeAvatarWidth) / 2);
		}

	}

	// DividerWidth
	private int mDividerWidth = 25;

	private Paint mPaintLine = null;
	private Paint mPaintBottomLine = null;

	/**
	 * Resets the comment region to zero height so that onClickRectCommentsAction ignores it when
	 * nothing is drawn. The divider has a small raised notch: it runs to W - (W - faceLikes)/2 -
	 * 2.5 * padding, rises and falls one padding each way, then continues. With W 480, faceLikes
	 * 240 and padding 10, the notch spans x 335 to 355.
	 */
	protected void drawCommentsCanvas(Canvas canvas) {
		mRectCommentsTop = 0;
		mRectCommentsHeight = 0;
		if (mFeedDetail == null || mFeedDetail.getComments() == null)
			return;

		int count = mFeedDetail.getComments().size();
		if (count <= 0)
			return;

		mNextY += mDescPaint.getTextSize() - (mRectOptsHeight - mLikeAvatarWidth);
		canvas.save();
		canvas.translate(0, mNextY);
		canvas.drawLine(0, 0, getMeasuredWidth()
				- ((mMeasuredWidth - mFaceLikesWidth) / 2)
				- (int) (2.5 * mPaddingItem), 0, mPaintLine);
		canvas.translate(getMeasuredWidth()
				- ((mMeasuredWidth - mFaceLikesWidth) / 2)
				- (int) (2.5 * mPaddingItem), 0);
		canvas.drawLine(0, 0, mPaddingItem, -mPaddingItem, mPaintLine);
		canvas.translate(mPaddingItem, -mPaddingItem);
		canvas.drawLine(0, 0, mPaddingItem, mPaddingItem, mPaintLine);
		canvas.translate(mPaddingItem, mPaddingItem);
		canvas.drawLine(0, 0, (mMeasuredWidth - mFaceLikesWidth) / 2
				+ (int) (1.5 * mPaddingItem), 0, mPaintLine);
		canvas.restore();
		mRectCommentsTop = mNextY;
		// Shows at most the first three comments, each one text height plus mMarginBetweenComment
		// below the previous baseline; the final text height is added so that mRectCommentsHeight
		// covers the last line.
		if (count >= 1) {
			mNextY += mMarginBetweenText + mMarginBetweenComment;
			drawCommentContentCanvas(canvas, mFeedDetail.getComments().get(0));
		}
		if (count >= 2) {
			mNextY = (int) (mNextY + (mDescPaint.getTextSize() + mMarginBetweenComment));
			drawCommentContentCanvas(canvas, mFeedDetail.getComments().get(1));
		}
		if (count >= 3) {
			mNextY = (int) (mNextY + (mDescPaint.getTextSize() + mMarginBetweenComment));
			drawCommentContentCanvas(canvas, mFeedDetail.getComments().get(2));
		}

		mNextY = (int) (mNextY + (mDescPaint.getTextSize()));
		mRectCommentsHeight = mNextY - mRectCommentsTop;
	}

	/**
	 * The nickname is drawn in blue and the content in the subject colour after a gap. The content
	 * is ellipsized to W - 3 * side padding - name width, with a floor of 50 px. comment.getUser()
	 * must be non-null.
	 */
	protected void drawCommentContentCanvas(Canvas canvas, FeedComment comment) {
		if (comment == null)
			return;
		canvas.save();
		canvas.translate(mPaddingSide, mNextY);

		mDescPaint.setColor(mColorBlue);
		canvas.drawText(comment.getUser().getNickname(), 0, 0, mDescPaint);
		float textWidth = mDescPaint.measureText(comment.getUser().getNickname());
		mDescPaint.setColor(mColorSubject);
		canvas.translate(mMarginBetweenComment + textWidth, 0);
		int width = Math.max(50, mMeasuredWidth - mPaddingSide * 3
				- (int) textWidth);
		String label = TextUtils
				.ellipsize(comment.getContent(), mDescPaint, width,
						TextUtils.TruncateAt.END).toString();
		canvas.drawText(label, 0, 0, mDescPaint);

		canvas.restore();
	}

	/**
	 * The paint is created on the first draw with isDrawLine set. The thick stroke is centred on
	 * mNextY, so half of it extends above that line.
	 */
	protected void drawBottomLineCanvas(Canvas canvas) {
		if (isDrawLine) {
			if (mPaintBottomLine == null) {
				mPaintBottomLine = new Paint(Paint.DITHER_FLAG);
				mPaintBottomLine.setStrokeWidth(mDividerWidth);
				mPaintBottomLine.setColor(mColorLine);
				mPaintBottomLine.setAntiAlias(true);
			}

			canvas.save();
			canvas.translate(0, mNextY);
			canvas.drawLine(0, 0, getMeasuredWidth(), 0, mPaintBottomLine);
			canvas.restore();
		}
	}

	protected void drawBackgroudCanvas(Canvas canvas) {
		if (mTouched) {
			mTouchPaint.setColor(getResources()
					.getColor(R.color.ui_touch_black));

			Rect rect = null;

			switch (mClickType) {
			case TYPE_OVERALL:
				rect = mOverallRect;
				break;
			default:
				// mBottomRect and mTopRect are never assigned here, so this branch needs them set
				// before mTouched is true.
				if (mBottomRect.contains((int) mPosition[0], (int) mPosition[1])) { // 底部触摸
					rect = mBottomRect;
				} else { // 顶部触摸
					rect = mTopRect;
				}
				break;
			}

			canvas.drawRect(rect, mTouchPaint);
		}
	}

	/**
	 * 
	 * @name:postDrawPictureArea
	 * @description:重绘图像区域
	 * @param milliSeconds
	 * @param token
	 */
	public synchronized void postDrawPictureArea(long milliSeconds, long token) {

		// getRectCellPicture dereferences getPic(), so this requires a feed with a picture object.
		// The invalidated area runs from the padding origin to the picture rectangle's
		// bottom-right corner.
		if (mRectCellPicture == null) {
			mRectCellPicture = getRectCellPicture();
		}

		postInvalidateDelayed(milliSeconds, mCellPadding.left,
				mCellPadding.top, mRectCellPicture.right, mRectCellPicture.bottom);
	}

	/**
	 * 与图像的显示规则一致,从左上角（0,0）顶点向右下方高度延申
	 * 
	 * @return Rect
	 */
	private Rect getRectCellPicture() {
		// Fits the picture to the view width and keeps its aspect ratio; for example, 1080x720 at
		// a width of 360 gives a height of 720 * 360 / 1080 = 240. With no URL or zero width, it
		// uses the band height plus 15.
		if (StringUtil.isEmptyOrNull(mFeedDetail.getPic().getUrl())
				|| mFeedDetail.getPic_width() == 0)
			return new Rect(0, 0, getMeasuredWidth(),
					mCellPictureHeight + 15);
		else
			return new Rect(0, 0, getMeasuredWidth(),
					(mFeedDetail.getPic_height() * mMeasuredWidth / mFeedDetail
							.getPic_width()));
	}

	/**
	 * Allows only one like request at a time; it is set when a task starts and cleared in
	 * onPostExecute.
	 */
	private boolean postingTask = false;

	/**
	 * Ends no touch; the gesture listener's onDown uses this form to record a press.
	 */
	protected void onUpdateHighlight(MotionEvent e, boolean isDown) {
		onUpdateHighlight(e, isDown, false);
	}

	/**
	 * Every call restarts the tag pulse. A down event with coordinates sets mTouched and the
	 * position. A non-down call while not pressed only requests a redraw. isTouchEnd clears
	 * mTouched and redraws after the tap timeout, so a quick press stays visible briefly.
	 */
	protected void onUpdateHighlight(MotionEvent motionEvent, boolean isDown,
			boolean isTouchEnd) {

		resetAnimationParams();

		if (motionEvent != null && isDown) {
			mTouched = true;
			postInvalidate();
			mPosition[0] = motionEvent.getX();
			mPosition[1] = motionEvent.getY();
		}

		if (!isDown && !mTouched) {
			mTouched = false;
			postInvalidate();
		}
		if (isTouchEnd) {
			mTouched = false;
			postInvalidateDelayed(ViewConfiguration.getTapTimeout());
		}
	}

	/**
	 * Until the first bind reaches this method, the cached size of 0 by 0 is reported. When
	 * getPic() is null, the picture height from the previous bind is kept. The height adds, in
	 * order: picture, description, item padding, avatar zone, tag rows and the liker line, which
	 * gives the top of the option bar; then the bar, comments and divider.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (isNeedMesure && mFeedDetail != null) {
			mMeasuredWidth = MeasureSpec.getSize(widthMeasureSpec);
			if (mMeasuredWidth < 0) {
				mMeasuredWidth = 100;
			}

			mFlagDescriptionStaticLayout = null;
			if (mFeedDetail.getPic() != null) {
				if (!TextUtils.isEmpty(mFeedDetail.getPic().getUrl())
						&& mFeedDetail.getPic_width() != 0) {
					mCellPictureHeight = (mFeedDetail.getPic_height()
							* mMeasuredWidth / mFeedDetail.getPic_width());
				} else {
					// A text-only post gets a band for its wrapped content plus 30 px.
					mCellPictureHeight = getFlagDescriptionHeight();
					mCellPictureHeight += 30;
				}
			}
			int mesureHeight = mCellPictureHeight + mCellPadding.top;

			mDescStaticLayout = getDescripionLayout();
			mDescriptionHeight = 0;
			if (mDescStaticLayout != null) {
				mDescriptionHeight = mDescStaticLayout.getHeight();
				mesureHeight += mPaddingPinBottom;
			}
			mesureHeight += mDescriptionHeight;

			mesureHeight += mPaddingItem;

			// Without a description or tags, the avatar zone is reduced by two fifths of the text
			// margin.
			if (getDescripionLayout() == null
					&& (mFeedDetail.getTags() == null || mFeedDetail.getTags().size() == 0))
				mesureHeight += mAvatarZoneHeight - mMarginBetweenText * 2 / 5;
			else
				mesureHeight += mAvatarZoneHeight;

			mesureHeight = (int) (mesureHeight + getRectGroupsInfoHeight() + getRectLikesFaceLineHeight());

			// The three option rectangles split the width right of mFaceLikesWidth into thirds;
			// with W 480 and faceLikes 240, like spans 240-320, comment 320-400 and share 400-480.
			int optWidth = (mMeasuredWidth - mFaceLikesWidth) / 3;
			mRectOptLike = new Rect(mFaceLikesWidth, mesureHeight, mFaceLikesWidth
					+ optWidth, mRectOptsHeight + mesureHeight);
			mRectOptComment = new Rect(mFaceLikesWidth + optWidth, mesureHeight,
					mFaceLikesWidth + optWidth * 2, mRectOptsHeight + mesureHeight);
			mRectOptShare = new Rect(mFaceLikesWidth + optWidth * 2, mesureHeight,
					mFaceLikesWidth + optWidth * 3, mRectOptsHeight + mesureHeight);

			mesureHeight += getRectOptsHeight();
			mesureHeight += getRectCommentsHeight();

			if (isDrawLine)
				mesureHeight += mDividerWidth;

			mOverallRect = new Rect(0, 0, mMeasuredWidth, mesureHeight);// 获取背景高度图像矩阵

			mMesureHeight = mesureHeight;
			isNeedMesure = false;
		}

		setMeasuredDimension(mMeasuredWidth, mMesureHeight);

	}

	/**
	 * @name getRectGroupsInfoHeight
	 * @return
	 * @description 获取相关标签高度
	 */
	private int getRectGroupsInfoHeight() {
		// Estimates the row count from the total width, not row by row: line = 1 + (gap + Σ(tag
		// width + gap)) / W. Example: W 400, gap 20 and three 150 px tags give (20 + 510) / 400 =
		// 1, so 2 rows and a height of margin + 2 * margin. With no tags, the height is one
		// margin.
		int height = mMarginBetweenText;
		float textNewLineWidth = 0;
		int line = 1;
		for (int i = 0; mFeedDetail.getTags() != null && i < mFeedDetail.getTags().size(); i++) {
			FeedTag groupsInfo = mFeedDetail.getTags().get(i);
			textNewLineWidth += (int) mDescPaint.measureText(PREFIX_HASHTAG
					+ groupsInfo.getName())
					+ mPaddingSide;
		}

		line += (int) (mPaddingSide + textNewLineWidth) / mMeasuredWidth;
		if (line > 0 && mFeedDetail.getTags() != null && mFeedDetail.getTags().size() > 0)
			height += mMarginBetweenText * line;

		return height;
	}

	/**
	 * @name getRectLikesFaceLineHeight
	 * @return
	 * @description 获取用户赞后分割线高度
	 */
	private float getRectLikesFaceLineHeight() {
		// Mirrors the second branch of drawFaceLikesLineCanvas: half a margin plus text size minus
		// (bar height - liker size). The result can be negative.
		float height = mMarginBetweenText / 2;
		height += mDescPaint.getTextSize()
				- (mRectOptsHeight - mLikeAvatarWidth);
		return height;
	}

	/**
	 * @name getRectOptsHeight
	 * @return
	 * @description 获取用户操作区域高度
	 */
	private int getRectOptsHeight() {
		return mRectOptsHeight;
	}

	/**
	 * @name getRectCommentsHeight
	 * @return
	 * @description 获取评论区域高度
	 */
	private int getRectCommentsHeight() {
		// 0 when there are no comments or the flag is 0. Otherwise the hint text size plus (margin
		// + comment gap), then text size plus comment gap for each of the second and third
		// comments; five comments count as three.
		int height = 0;
		mRectCommentsHeight = 0;

		if (mFeedDetail == null || mFeedDetail.getComments() == null
				|| mFeedDetail.getFlag() == 0) {
			return height;
		}
		int count = mFeedDetail.getComments().size();
		if (count <= 0)
			return height;

		mRectCommentsHeight += mPublishTimePaint.getTextSize();// 评论区域上方间隔

		if (count >= 1) {
			mRectCommentsHeight += mMarginBetweenText + mMarginBetweenComment;
		}
		if (count >= 2) {
			mRectCommentsHeight += mDescPaint.getTextSize()
					+ mMarginBetweenComment;
		}
		if (count >= 3) {
			mRectCommentsHeight += mDescPaint.getTextSize()
					+ mMarginBetweenComment;
		}

		height += mRectCommentsHeight;
		return height;
	}

	/**
	 * 
	 * @name getFlagDescriptionHeight
	 * @brief 获取无图时描述文字区域高度
	 * @return
	 */
	private int getFlagDescriptionHeight() {
		// Returns the content layout height plus the pin padding, or 0 for null or empty content,
		// and keeps the layout in mFlagDescriptionStaticLayout.
		int height = 0;
		String str = "";
		str = mFeedDetail.getContent();

		mFlagDescriptionStaticLayout = null;
		if (str != null && !"".equals(str)) {
			mFlagDescriptionStaticLayout = getDescriptionLayout(str);
			height = mFlagDescriptionStaticLayout.getHeight() + mPaddingPinBottom;
		}
		return height;
	}

	/**
	 * null exactly when the content is null or empty. A new layout is built on each call, using
	 * the current mMeasuredWidth.
	 */
	private StaticLayout getDescripionLayout() {
		String str = "";
		str = mFeedDetail.getContent();
		if (StringUtil.isEmptyOrNull(str))
			str = "";
		StaticLayout staticLayout = null;
		if (!StringUtil.isEmptyOrNull(str)) {
			staticLayout = getDescriptionLayout(str);
		}
		return staticLayout;
	}

	/**
	 * Wraps at max(50, W - 2 * side padding), with line spacing multiplier 1, no extra spacing and
	 * no font padding, so a call before the first measure wraps at 50 px.
	 */
	private final StaticLayout getDescriptionLayout(String desc) {
		return new StaticLayout(desc == null ? "" : desc, mDescPaint, Math.max(
				50, mMeasuredWidth - mPaddingSide * 2),
				Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false);
	}

	/**
	 * The order matters. Picture tags are tested before the picture because they lie inside it,
	 * and the first handler that returns true ends the click. Videos skip the picture browser, so
	 * such a tap can fall through to the later regions.
	 */
	@Override
	public void onClick(View view) {

		FeedDetail feedDetail = mFeedDetail;
		if (feedDetail == null)
			return;

		if (onClickRectFaceAction(feedDetail)) {
			return;
		}

		if (onClickRectLabelAction(feedDetail)) {
			return;
		}

		if (onClickRectImageTagsAction(feedDetail)) {
			return;
		}

		if (feedDetail.getCat() != ControlGalteniaCell.CAT_VIDEO && onClickRectPictureAction(feedDetail)) {
			return;
		}

		if (onClickRectGroupsInfoAction(feedDetail)) {
			return;
		}

		if (onClickRectLikesFaceAction(feedDetail)) {
			return;
		}

		if (onClickRectCommentsAction(feedDetail)) {
			return;
		}
		if (onClickRectOptsAction(feedDetail)) {
			return;
		}
	}

	protected boolean onClickRectFaceAction(FeedDetail feedDetail) {
		// Tests the avatar square at the top recorded by the last draw, so it depends on onDraw
		// having run for this feed.
		if (touchContainsRectByWidth(mPaddingSide, mAvatarTop,
				mAvatarWidth, mAvatarWidth)) {// 点击头像
			LogUtil.d("cgm", "cgm on click face action");
			CacheUserInfo cacheUserInfo;
			cacheUserInfo = new CacheUserInfo();
			cacheUserInfo.id = String.valueOf(feedDetail.getUser().getId());
			cacheUserInfo.name = feedDetail.getUser().getNickname();
			JumpRouterActionUtil.openActivityUserSpace(getContext(),
					cacheUserInfo);// 启动用户详情

			return true;
		}
		return false;
	}

	protected boolean onClickRectLabelAction(FeedDetail feedDetail) {
		TagFeedInfo tagFeedInfo;
		// Opens the tag feed list for the feed's type, using the label bounds stored by
		// drawAuthorCanvas.
		if (touchContainsRect(mAuthorLabelLeft, mAuthorLabelTop,
				mAuthorLabelRight, mAuthorLabelBottom)) {// 点击类型标签
			LogUtil.d("cgm", "cgm on click rect label action");
			tagFeedInfo = new TagFeedInfo();
			tagFeedInfo.id = feedDetail.getType().getId();
			tagFeedInfo.name = feedDetail.getType().getName();
			tagFeedInfo.type = "sport_type";
			JumpRouterActionUtil
					.openActivityTagFeedsAction(getContext(), tagFeedInfo);

			return true;
		}

		return false;
	}

	protected boolean onClickRectImageTagsAction(FeedDetail feedDetail) {
		if (mFeedDetail == null || mFeedDetail.getPic_tags() == null
				|| mFeedDetail.getPic_width() == 0
				|| mFeedDetail.getPic_height() == 0) {
			return false;
		}

		// Uses the same delay as drawing, so tags cannot be tapped before they appear.
		if (System.currentTimeMillis() < sDrawImageTagCanvasTime + TIME_DELAY)
			return false;

		boolean isTouchAction = false;

		PicTag cacheImageTag = null;

		for (int i = 0; i < mFeedDetail.getPic_tags().size(); i++) {

			cacheImageTag = mFeedDetail.getPic_tags().get(i);
			int x = Integer.parseInt(cacheImageTag.getX());
			int y = Integer.parseInt(cacheImageTag.getY());
			if (mRectCellPicture == null) {
				mRectCellPicture = getRectCellPicture();
			}
			// The hit test scales tag coordinates by density*360/320, as drawImageTagCanvas
			// does, so tags respond where they appear.
			float densityRatio = ScreenSizeInfo.getInstance().getDensity() * 360.0f
					/ 320.0f;
			x = (int) (x * densityRatio);
			y = (int) (y * densityRatio);
			int left = 0;
			int divider = mDrawImageTagDivider;
			String tagText = cacheImageTag.getName();
			if (!StringUtil.isEmptyOrNull(cacheImageTag.getModel())) {
				tagText += " " + cacheImageTag.getModel();
			}
			int top = (int) mPublishTimePaint.getTextSize();
			int width = (int) mPublishTimePaint.measureText(tagText);
			// Rebuilds the bubble placement from drawImageTagCanvas. The hit box starts half a
			// text height above the point, is one text size tall and is arrow + text + 2 * padding
			// wide; the first tag hit wins.
			if (cacheImageTag.getPos() == 2 || cacheImageTag.getPos() == 4) {

				left -= mRaduisImageTagLarge + divider;
				left -= (mArrowImageTagWidth + mDrawImageTagPadding) / 2 + width;
			} else {
				left += divider;
			}
			left += mRectCellPicture.left + x;
			y = mViewCellPictureTop + y - top / 2;
			width = mArrowImageTagWidth + width + mDrawImageTagPadding * 2;
			if (touchContainsRectByWidth(left, y, width, top)) {
				isTouchAction = true;
				break;
			}
		}

		if (isTouchAction) {
			LogUtil.d("cgm", "cgm on click image tag action :"
					+ cacheImageTag.getName());
			TagFeedInfo tagFeedInfo;
			tagFeedInfo = new TagFeedInfo();
			tagFeedInfo.id = cacheImageTag.getId();
			tagFeedInfo.name = cacheImageTag.getName();
			JumpRouterActionUtil.openActivityTagFeedsAction(getContext(),
					tagFeedInfo);

			return true;
		}

		return false;
	}

	protected boolean onClickRectPictureAction(FeedDetail feedDetail) {
		// The box starts at the picture top and has the width-fitted height; a zero dimension
		// means there is no picture target.
		if (mFeedDetail.getPic_width() == 0 || mFeedDetail.getPic_height() == 0
				|| !touchContainsRectByWidth(0, mViewCellPictureTop,
						getMeasuredWidth(),
						(mFeedDetail.getPic_height() * mMeasuredWidth / mFeedDetail
								.getPic_width()))) {
			return false;
		}
		LogUtil.d("cgm", "cgm on click picture action");
		JumpRouterActionUtil.openActivityImageBrowser(getContext(), feedDetail
				.getPic().getUrl(), 0);

		return true;
	}

	protected boolean onClickRectGroupsInfoAction(FeedDetail feedDetail) {

		if (feedDetail == null || feedDetail.getTags() == null)
			return false;

		if (feedDetail.getTags().size() == 0)
			return false;

		boolean isTouchAction = false;

		int left = mPaddingSide;
		FeedTag groupsInfo = null;
		int top = (int) mDescPaint.getTextSize();
		float textNewLineWidth = mPaddingSide;

		// For tag i, textNewLineWidth is the gap plus the widths of tags 0..i, each with its gap,
		// and its quotient by W gives the row. left wraps to the gap when the tag would overflow.
		// Example with W 400, gap 20 and 150 px tags: tag 0 is at row 0, left 20; tag 1 at row 0,
		// left 190; tag 2 at cumulative 530, so row 1, left 20.
		for (int i = 0; i < feedDetail.getTags().size(); i++) {
			textNewLineWidth = mPaddingSide;
			for (int j = 0; j <= i; j++) {
				groupsInfo = feedDetail.getTags().get(j);
				textNewLineWidth += (int) (mDescPaint
						.measureText(PREFIX_HASHTAG + groupsInfo.getName()) + mPaddingSide);
			}
			int width = (int) mDescPaint.measureText(PREFIX_HASHTAG
					+ groupsInfo.getName());
			if (left + width + mPaddingSide > mMeasuredWidth)
				left = mPaddingSide;
			if (touchContainsRectByWidth(
					left,
					mGroupsInfoTop + (int) (textNewLineWidth / mMeasuredWidth)
							* mMarginBetweenText, width, top)) {
				isTouchAction = true;
				break;
			} else {
				left += width + mPaddingSide;
			}
		}
		// Afterwards, a touch outside the whole tag area returns false even if a tag box matched.
		if (touchContainsRectByWidth(left, mGroupsInfoTop, getMeasuredWidth()
				- mPaddingSide * 2, top * 2 + (int) textNewLineWidth
				/ mMeasuredWidth * (mMarginBetweenText + top))) {// 相关标签区域
		} else {
			return false;
		}

		if (isTouchAction) {
			LogUtil.d("cgm", "cgm on click groups info action: "
					+ groupsInfo.getName());
			TagFeedInfo tagFeedInfo;
			tagFeedInfo = new TagFeedInfo();
			tagFeedInfo.id = groupsInfo.getId();
			tagFeedInfo.name = groupsInfo.getName();
			JumpRouterActionUtil.openActivityTagFeedsAction(getContext(),
					tagFeedInfo);

			return true;
		} else {
			return false;
		}
	}

	protected boolean onClickRectLikesFaceAction(FeedDetail feedDetail) {
		if (feedDetail == null || feedDetail.getLiked_users() == null) {
			return false;
		}

		int count = feedDetail.getLiked_users().size();

		if (count == 0)
			return false;

		int left = mPaddingItem;
		boolean isTouchAction = false;
		LikedUser likedUser;
		int width = getMeasuredWidth() - mPaddingItem * 2;
		// A band across the width at the liker row must be hit first. Candidate avatars then step
		// right by avatar width plus item padding; accountInfo is refilled on each step, so on a
		// hit it holds that liker.
		if (touchContainsRectByWidth(left, mLikeAvatarTop, width,
				mLikeAvatarWidth)) {// 赞列表
		} else {
			return false;
		}

		CacheUserInfo accountInfo = new CacheUserInfo();
		for (int i = 0; i < mListViewLikeFace.size() && i < count; i++) {

			likedUser = feedDetail.getLiked_users().get(i);
			accountInfo.id = String.valueOf(likedUser.getId());
			accountInfo.name = likedUser.getNickname();

			if (touchContainsRectByWidth(left, mLikeAvatarTop, mLikeAvatarWidth,
					mLikeAvatarWidth)) {
				isTouchAction = true;
				break;
			} else {
				left += mLikeAvatarWidth + mPaddingItem;
			}
		}
		if (isTouchAction) {
			LogUtil.d("cgm", "cgm on click like face acgetTagstion: "
					+ accountInfo.name);
			JumpRouterActionUtil.openActivityUserSpace(getContext(), accountInfo);
			return true;
		}
		return false;
	}

	protected boolean onClickRectCommentsAction(FeedDetail feedDetail) {
		if (feedDetail == null || feedDetail.getComments() == null) {
			return false;
		}
		int count = feedDetail.getComments().size();

		if (count == 0)
			return false;

		boolean isTouchAction = false;

		int left = mPaddingSide;
		FeedComment comment = null;
		int height = mTextSizeDescFont;
		// The first nickname box starts one text size below the comment top, and each following
		// one is a comment gap plus a text height lower; at most three are tested.
		int top = mRectCommentsTop + height;
		int width;
		for (int i = 0; i < count && i < 3; i++) {
			comment = feedDetail.getComments().get(i);
			height = mTextSizeDescFont;
			width = (int) mDescPaint.measureText(comment.getUser().getNickname());

			if (touchContainsRectByWidth(left, top, width, height)) {
				isTouchAction = true;
				break;
			} else {
				top += mMarginBetweenComment + height;
			}
		}

		if (isTouchAction) {
			LogUtil.d("cgm", "cgm on click comment account action: "
					+ comment.getUser().getNickname());
			CacheUserInfo accountInfo = new CacheUserInfo();
			accountInfo.id = String.valueOf(comment.getUser().getId());
			accountInfo.name = comment.getUser().getNickname();
			JumpRouterActionUtil.openActivityUserSpace(getContext(), accountInfo);
			return true;
		} else {
			// A tap in the block but not on a name opens the comment list. A zero block height
			// makes touchContainsRectByWidth reject the box.
			width = getMeasuredWidth() - mPaddingSide * 2;
			if (touchContainsRectByWidth(left, mRectCommentsTop, width,
					mRectCommentsHeight)) {

				LogUtil.d("cgm", "cgm on click comment rect action");
				JumpRouterActionUtil.openActivityFeedComments(getContext(),
						feedDetail, true, false);
				return true;
			}
			return false;

		}
	}

	/**
	 * 
	 * @name:onClickRectOptsAction
	 * @param feedDetail
	 * @return 是否处理了点击
	 * @description 赞、评论、分享点击事件
	 * 
	 */
	protected boolean onClickRectOptsAction(FeedDetail feedDetail) {
		// 赞
		if (touchContainsRectObject(mRectOptLike)) {
			// Toggles like using the state before the tap; postLikeStatusChangeTaskAction ignores
			// the tap while a request is pending.
			int feedId = feedDetail.getId();
			postLikeStatusChangeTaskAction(feedId, feedDetail.isLiked());

		} else if (touchContainsRectObject(mRectOptComment)) {// 评论
			// A registered OnCommentClickListener takes precedence over opening the comment
			// screen.
			LogUtil.d("cgm", "cgm on click comment button action");

			if (this.mOnCommentClickListener != null) {
				this.mOnCommentClickListener.onCommentClick();
			} else {
				JumpRouterActionUtil.openActivityFeedComments(getContext(),
						feedDetail, false, true);
			}
		} else if (touchContainsRectObject(mRectOptShare)) {// 分享
			// Share opens the share dialog for the feed; a tap outside all three rectangles is not
			// handled.
			LogUtil.d("cgm", "cgm on click share button action");
			JumpRouterActionUtil
					.showDialogSocialShared(getContext(), feedDetail);
		} else {
			return false;
		}
		return true;
	}

	/**
	 * A zero width or height returns false without reading the touch, which is how empty regions
	 * are rejected.
	 */
	protected boolean touchContainsRectByWidth(int left, int top, int width,
			int height) {
		boolean touchContainsRect = false;
		if (width == 0 || height == 0) {
			return touchContainsRect;
		}
		int right = width + left;
		int bottom = height + top;
		touchContainsRect = touchContainsRect(left, top, right, bottom);
		return touchContainsRect;
	}

	/**
	 * Half-open test: the left and top edges count, the right and bottom edges do not, and empty
	 * or inverted boxes never match. For example, box (10,10,20,20) contains (10,15) but not
	 * (20,15).
	 */
	protected boolean touchContainsRect(int left, int top, int right, int bottom) {

		int x, y;
		x = (int) mPosition[0];
		y = (int) mPosition[1];
		if (left < right && top < bottom && x >= left && x < right && y >= top
				&& y < bottom) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A null rectangle, as before the first measure, returns false; Rect.contains uses the same
	 * half-open rule.
	 */
	protected boolean touchContainsRectObject(Rect rc) {
		boolean ret = false;
		if (rc != null) {
			int x = (int) mPosition[0];
			int y = (int) mPosition[1];
			ret = rc.contains(x, y);

		}
		return ret;
	}

	private GestureDetector mGestureDetector;

	private GestureDetector.SimpleOnGestureListener mGestureListener;

	/**
	 * The normal View handling runs first and the gesture detector second. A cancel goes straight
	 * to the listener's onScroll, which ignores its arguments and clears the highlight.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent motionEvent) {
		boolean handled = super.dispatchTouchEvent(motionEvent);
		if (motionEvent.getAction() != MotionEvent.ACTION_CANCEL) {// 手势事件分发
			handled |= mGestureDetector.onTouchEvent(motionEvent);
		} else {
			mGestureListener.onScroll(null, null, 0, 0);// 取消点按事件
		}

		return handled;
	}

	/**
	 * Starts a request only when none is in flight; a second tap during a request is dropped.
	 */
	public void postLikeStatusChangeTaskAction(int feedId, boolean liked) {
		if (!postingTask) {
			postingTask = true;
			new LikedStatusChangeAsyncTask(feedId, liked).execute(2,
					new String[0]);
		}
	}

	/**
	 * Called after a successful like or unlike with the FeedDetail already edited in place.
	 */
	public interface LikedStatusChangeListener {
		public void onLikedStatusChanged(int feedId, FeedDetail feedDetail);
	}

	/**
	 * Replaces the default comment screen when the comment button is tapped.
	 */
	public interface OnCommentClickListener {
		public void onCommentClick();
	}

	/**
	 * 
	 * @ClassName: ImageCacheImplView
	 * @Description: 单元格内图片的缓存加载对象
	 */
	public class ImageCacheImplView implements ImageCachable {

		/**
		 * Load target passed to ImageLoader, holding the URL, a bind timestamp tag and the
		 * resulting bitmap; as an inner class, its callbacks redraw the owning cell.
		 */
		public Bitmap bitmap;
		public String url;
		public Object tag;
		public int width;
		public boolean isFromResouce;
		public boolean isLoadError;
		/**
		 * Decoded bitmaps are scaled to at most this width by ImageUtil.createBitmapWithMaxWidth.
		 */
		public static final int MAX_WIDTH = 640;
		public int type = TYPE_PIC;
		public static final int TYPE_FACE = 0;
		public static final int TYPE_PIC = 1;

		public ImageCacheImplView(int type) {
			this.type = type;
		}

		@Override
		public String getUrl() {
			return url;
		}

		@Override
		public Context getViewContext() {
			return ControlGalteniaCell.this.getContext();
		}

		/**
		 * The url argument must not be null, since equals is called on it. A null bitmap is stored
		 * but does not trigger a redraw.
		 */
		@Override
		public void setBitmap(Bitmap bitmap, boolean isFromResouce, String url) {
			// Results for an older URL are ignored, because the cell may have been rebound while
			// loading; this holds for bitmaps read from the file cache too.
			if (url.equals(this.url)) {
				this.isFromResouce = isFromResouce;
				this.bitmap = bitmap;
				if (this.bitmap != null) {
					this.bitmap.prepareToDraw();
					ControlGalteniaCell.this.postInvalidate();
				}
			}
		}

		/**
		 * Only picture holders switch to the error bitmap; avatar holders keep a null bitmap, so
		 * the default avatar is drawn.
		 */
		@Override
		public void onFail(String url) {
			if (url.equals(this.url) && type != TYPE_FACE) {
				isLoadError = true;
				this.bitmap = mLoadErrBitmap;
				if (this.bitmap != null) {
					this.bitmap.prepareToDraw();
					ControlGalteniaCell.this.postInvalidate();
				}
			}
		}

		@Override
		public void setUrl(String url) {
			this.url = url;
		}

		@Override
		public Object getTag() {
			return tag;
		}

		public void setTag(Object tag) {
			this.tag = tag;
		}

		@Override
		public void onProgress(String url, int percent) {
		}

		/**
		 * Resets the cell-wide picture alpha to fully opaque when any holder starts a load.
		 */
		@Override
		public void onStartLoad(String url) {

			if (Build.VERSION.SDK_INT > 14) {
				mAlpha = 255;
			} else {
				mAlpha = 255;
			}
		}

		/**
		 * Only width is stored; the height hints are ignored and reported as 0.
		 */
		@Override
		public void setMaxRequiredWidth(int width) {
			this.width = width;
		}

		@Override
		public void setMaxRequiredHeight(int height) {
		}

		@Override
		public int getMaxRequiredWidth() {
			return width;
		}

		@Override
		public int getMaxRequiredHeight() {
			return 0;
		}

		@Override
		public boolean isRoundedCorner() {
			return false;
		}

		/**
		 * Avatars are cropped to a circle with a radius of half the shorter side; a 120x80 bitmap
		 * gives a radius of 40. The scaled bitmap must be non-null for avatar holders, because its
		 * size is read.
		 */
		@SuppressLint("FloatMath")
		@Override
		public Bitmap reSizeBitmap(Bitmap temp, int maxWith, int maxHeight) {
			Bitmap bitmap = ImageUtil.createBitmapWithMaxWidth(temp, MAX_WIDTH,
					true);
			if (type == TYPE_FACE) {
				int radius = 0;
				int defaultWidth = bitmap.getWidth(), defaultHeight = bitmap
						.getHeight();
				if (defaultWidth >= defaultHeight) {
					radius = defaultHeight / 2;
				} else if (defaultWidth < defaultHeight) {
					radius = defaultWidth / 2;
				}
				bitmap = ImageUtil.getCroppedRoundBitmap(bitmap, radius);
			}
			return bitmap;
		}

		/**
		 * Same steps as the bitmap overload, but decoding from a local file path.
		 */
		@SuppressLint("FloatMath")
		@Override
		public Bitmap reSizeBitmap(String localPath, int maxWith, int maxHeight) {
			Bitmap bitmap = ImageUtil.createBitmapWithMaxWidth(localPath,
					MAX_WIDTH, true);
			if (type == TYPE_FACE) {
				int radius = 0;
				int defaultWidth = bitmap.getWidth(), defaultHeight = bitmap
						.getHeight();
				if (defaultWidth >= defaultHeight) {
					radius = defaultHeight / 2;
				} else if (defaultWidth < defaultHeight) {
					radius = defaultWidth / 2;
				}
				bitmap = ImageUtil.getCroppedRoundBitmap(bitmap, radius);
			}
			return bitmap;
		}

		/**
		 * Maps the URL to its local cache path through FileUtil; downloads use the URL unchanged.
		 */
		@Override
		public String getCacheUrl(String url) {
			return FileUtil.urlToLocalPath(url);
		}

		@Override
		public String getDownLoadUrl(String url) {
			return url;
		}

	};

}
