/*
 * Header view shown above a tag's feed. Once initControl has inflated it, it shows two tab icons,
 * list and grid, and fills a stub with either an event banner or a brand card. setMetricsWidth
 * must run before initControl for the width to shape the tab margins. initControl must run before
 * setTagFeedsBannerParams, because binding uses the stub and the views found under it. Tab clicks
 * swap the highlighted icon and report 1001 or 1002 to the listener; a click on the banner group
 * opens the event's web link or the tag detail screen.
 */
package com.galtenia.android.ui.control;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtenia.android.R;
import com.galtenia.android.common.util.StringUtil;
import com.galtenia.android.picture.widget.LoadableImageView;
import com.galtenia.android.sdk.pojo.Brand;
import com.galtenia.android.sdk.pojo.FeedTopicAdd;
import com.galtenia.android.sdk.pojo.TagEvent;
import com.galtenia.android.ui.JumpRouterActionUtil;

/**
 * 瀑布流/栅格图顶部显示自定义控件
 */
public class ControlTagFeedsHeader extends RelativeLayout implements
		View.OnClickListener {

	// 屏幕宽度（像素）
	private int mMetricsWidth = 720;

	// 图片宽度和高度
	private int mEventImageWidth = 640, mEventImageHeight = 300;

	// 颜色变量
	private int mColorLabel;

	/**
	 * A ViewStub can be inflated only once, so the banner may be bound at most one time per view.
	 */
	private ViewStub mViewStub;

	/**
	 * Looked up on first bind rather than in initControl, after the stub has been inflated; both
	 * stub layouts are searched with the same id.
	 */
	private TextView mTextViewTitle; // 品牌名称，活动标题

	private ImageView mImageFeedsList, mImageFeedsGrid;

	// 图像资源
	private LoadableImageView mLoadableImage;

	// Tab Changed interface variable
	private TagFeedsTabChangedListener mTagFeedsTabChangedListener;

	// 加载对象
	private Brand mTagBrand = null;
	private TagEvent mTagEvent = null;
	/**
	 * When this is non-null, no banner is bound at all, even if a brand or event is also set.
	 */
	private FeedTopicAdd mTagAdd = null;

	/**
	 * Tab tag definition
	 */
	public static final int _TAB_FEED_LIST = 1001;
	/**
	 * Values reported to TagFeedsTabChangedListener when the grid or list icon is clicked.
	 */
	public static final int _TAB_FEED_GRID = 1002;

	/**
	 * The constructors do not inflate anything, so initControl must be called before any other
	 * method.
	 */
	public ControlTagFeedsHeader(Context context) {
		super(context);
	}

	public ControlTagFeedsHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ControlTagFeedsHeader(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Inflates the layout into this view and wires the two tab icons to onClick. It also sizes
	 * each icon's margin from mMetricsWidth and sets the divider background.
	 */
	public void initControl() {
		LayoutInflater.from(this.getContext()).inflate(
				R.layout.control_tag_feeds_header, this, true);

		mViewStub = (ViewStub) findViewById(R.id.id_viewstub_control_tag_feeds_header);

		mImageFeedsList = (ImageView) findViewById(R.id.id_list_control_tag_feeds_header);
		mImageFeedsList.setOnClickListener(this);
		mImageFeedsGrid = (ImageView) findViewById(R.id.id_grid_control_tag_feeds_header);
		mImageFeedsGrid.setOnClickListener(this);

		mColorLabel = this.getResources().getColor(R.color.color_cell_time);

		// 调整Tab 位置
		int vWidth = this.getResources().getDimensionPixelSize(
				R.dimen.dm_header_tab_icon_zone_w);
		// The margin is a quarter of the width minus half the icon zone: for 720 and a 120px zone,
		// 180 - 60 = 120, so the list icon gets a right margin of 122 and the grid icon a left
		// margin of 120. A width of 0 leaves the layout margins untouched.
		if (mMetricsWidth != 0) {
			// 确定需要的页边距
			int margin = mMetricsWidth / 4 - vWidth / 2;
			// 调整左边位移像素
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mImageFeedsList
					.getLayoutParams();
			lp.rightMargin = margin + 2;
			mImageFeedsList.setLayoutParams(lp);
			// 调整右边位移像素
			lp = (RelativeLayout.LayoutParams) mImageFeedsGrid
					.getLayoutParams();
			lp.leftMargin = margin;
			mImageFeedsGrid.setLayoutParams(lp);
		}

		setBackgroundResource(R.color.color_cell_divider);
		// The one-pixel bottom padding leaves a strip at the bottom where only the divider-colored
		// background is drawn.
		setPadding(0, 0, 0, 1);
	}

	/**
	 * Read by initControl for margins and by the event banner for image size; it keeps its default
	 * of 720 if never set.
	 */
	public void setMetricsWidth(int width) {
		this.mMetricsWidth = width;
	}

	/**
	 * The arguments are accepted only while all three stored fields are still null, so a later
	 * call after real data has been bound is ignored and the stub is not inflated twice.
	 */
	public void setTagFeedsBannerParams(Brand tagBrand, TagEvent tagEvent,
			FeedTopicAdd tagAdd) {
		// Initialize variable of tag feeds header
		if (mTagBrand == null && mTagEvent == null && mTagAdd == null) {
			mTagBrand = tagBrand;
			mTagEvent = tagEvent;
			mTagAdd = tagAdd;

			// Update Banner Control
			bindTagFeedsBannerControl();
		}
	}

	/**
	 * An event takes precedence over a brand. Both paths inflate the stub with their own layout,
	 * make the group clickable, fill the texts and then share the title and logo loading at the
	 * end.
	 */
	public void bindTagFeedsBannerControl() {

		// 不列出自定义活动标签显示
		if (mTagAdd == null && (mTagEvent != null || mTagBrand != null)) {
			String title = "";
			String logoPath = "";

			// 活动标签图像显示
			if (mTagEvent != null) {
				mViewStub
						.setLayoutResource(R.layout.viewstub_event_tag_feeds_header);
				mViewStub.inflate();

				View v = findViewById(R.id.id_group_control_tag_feeds_header);
				v.setOnClickListener(this);
				mLoadableImage = (LoadableImageView) findViewById(R.id.id_image_control_tag_feeds_header);

				// 修订图片的适配
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLoadableImage
						.getLayoutParams();
				lp.width = mMetricsWidth;
				// Keeps the 640:300 aspect at full width; multiplying before dividing keeps
				// precision, so 720 gives 300 * 720 / 640 = 337.
				lp.height = mEventImageHeight * mMetricsWidth / mEventImageWidth;
				mLoadableImage.setLayoutParams(lp);

				// 设定标签文本显示
				TextView textContent = (TextView) findViewById(R.id.id_content_control_tag_feeds_header);
				textContent.setText(mTagEvent.getDescription());

				TextView textMessage = (TextView) findViewById(R.id.id_date_control_tag_feeds_header);
				// End date and count appear on one line, separated by three spaces.
				String text = mTagEvent.getEnddate_str() + "   "
						+ mTagEvent.getCount_str();
				textMessage.setText(text);

				// 以下为加载的下的需要的值
				title = mTagEvent.getName();
				logoPath = mTagEvent.getLogo();
			} else if (mTagBrand != null) {
				mViewStub
						.setLayoutResource(R.layout.viewstub_brand_tag_feeds_header);
				mViewStub.inflate();

				View v = findViewById(R.id.id_group_control_tag_feeds_header);
				v.setOnClickListener(this);
				mLoadableImage = (LoadableImageView) findViewById(R.id.id_image_control_tag_feeds_header);

				TextView textCountry = (TextView) findViewById(R.id.id_country_control_tag_feeds_header);
				TextView textSuit = (TextView) findViewById(R.id.id_suit_control_tag_feeds_header);
				
				String country = this.getResources().getString(R.string.str_tag_feeds_label_country,
						mTagBrand.getCountry());
				String suit = this.getResources().getString(R.string.str_tag_feeds_label_suit,
						mTagBrand.getTypes());
				textCountry.setText(toSpannableString(country));
				textSuit.setText(toSpannableString(suit));

				// 以下为加载的下的需要的值
				title = mTagBrand.getName();

				// A non-empty Chinese name is appended in parentheses, giving "Name(NameCn)".
				if (!StringUtil.isEmptyOrNull(mTagBrand.getName_cn())) {
					title += "(" + mTagBrand.getName_cn() + ")";
				}

				logoPath = mTagBrand.getLogo();
			}

			if (mTextViewTitle == null) {
				mTextViewTitle = (TextView) findViewById(R.id.id_title_control_tag_feeds_header);
			}
			mTextViewTitle.setText(title);
			// mLoadableImage is non-null here, because the outer condition guarantees one of the
			// two branches ran.
			mLoadableImage.load(logoPath);
		}
	}
	
	/**
	 * Colors the first two characters with the label color, but only for text of three or more
	 * characters; "abc" gets "ab" colored, while shorter text is returned unstyled.
	 */
	protected SpannableStringBuilder toSpannableString(String text) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(text);

		if (text.length() >= 3) {
			ssb.setSpan(new ForegroundColorSpan(mColorLabel), 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		} 
		
		return ssb;
	}

	public interface TagFeedsTabChangedListener {
		public void onTagFeedsTabChanged(int tabType);
	}

	public void setTagFeedsTabChangedListener(
			TagFeedsTabChangedListener listener) {
		this.mTagFeedsTabChangedListener = listener;
	}

	/**
	 * Tab clicks refresh the icons before the listener is told. Banner clicks need a brand or
	 * event to be bound.
	 */
	@Override
	public void onClick(View v) {
		final int id = v.getId();

		switch (id) {
		case R.id.id_grid_control_tag_feeds_header:
			doFeedsTabChangeAction(id);
			if (mTagFeedsTabChangedListener != null) {
				mTagFeedsTabChangedListener.onTagFeedsTabChanged(_TAB_FEED_GRID);
			}
			break;
		case R.id.id_list_control_tag_feeds_header:
			doFeedsTabChangeAction(id);
			if (mTagFeedsTabChangedListener != null) {
				mTagFeedsTabChangedListener.onTagFeedsTabChanged(_TAB_FEED_LIST);
			}
			break;
		case R.id.id_group_control_tag_feeds_header:
			// 是否需要强制跳转
			if (mTagBrand != null || mTagEvent != null) {
				// An event with a non-empty jump URL opens it as a web page titled with the event
				// name; any other case opens the tag detail screen with both the brand and the
				// event.
				if (mTagEvent != null && !StringUtil.isEmptyOrNull(mTagEvent.getJumpurl())) {
					// 网页跳转
					String title = mTagEvent.getName();
					String url = mTagEvent.getJumpurl();
					JumpRouterActionUtil.openActivityWebLink(this.getContext(), title, url);
				} else {
					// 都进入同一个的机制
					JumpRouterActionUtil.openActivityTagDetailAction(this.getContext(), mTagBrand,
							mTagEvent);
				}
			}
			break;
		}
	}

	/**
	 * Resets both icons to their normal drawables, then highlights the one matching id; any other
	 * id leaves both normal.
	 */
	public void doFeedsTabChangeAction(int id) {

		mImageFeedsList.setImageResource(R.drawable.tab_feed_list);
		mImageFeedsGrid.setImageResource(R.drawable.tab_feed_grid);
		if (id == R.id.id_list_control_tag_feeds_header) {
			// 修改Tab 图标切换
			mImageFeedsList.setImageResource(R.drawable.tab_feed_list_h);
		} else if (id == R.id.id_grid_control_tag_feeds_header) {
			// 修改Tab 图标切换
			mImageFeedsGrid.setImageResource(R.drawable.tab_feed_grid_h);
		}
	}
}
