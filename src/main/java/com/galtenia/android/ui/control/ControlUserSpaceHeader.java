/*
 * User space header that inflates its layout in every constructor. It shows the avatar, city and
 * photo, fans and following counts, plus profile, list and grid tab icons with an arrow under the
 * chosen one. Data arrives in two steps: onLoadUserProfileTaskAction shows the cached counts at
 * once, stores the user id and starts a background fetch; when that finishes, setCacheUserProfile
 * redraws from the full profile and ProfileLoadedListener is told. Tab clicks report 1, 1001 or
 * 1002 through SpaceTabChangedListener and move the arrow, while fans and following clicks open
 * relation lists for the stored id.
 */
package com.galtenia.android.ui.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtenia.android.R;
import com.galtenia.android.common.util.StringUtil;
import com.galtenia.android.graph.AsyncTask;
import com.galtenia.android.model.CacheUserInfo;
import com.galtenia.android.model.ResultAsyncTask;
import com.galtenia.android.sdk.BizManager;
import com.galtenia.android.sdk.pojo.UserInfo;
import com.galtenia.android.ui.JumpRouterActionUtil;

/**
 * 用户空间控制信息显示控件
 */
public class ControlUserSpaceHeader extends RelativeLayout implements
		View.OnClickListener {

	// 加载自定义缓存信息
	private UserInfo mUserInfo;
	
	// 保存加载用户ID
	private String mUserId = null;

	// 大号文本字号
	private int mTextSizeLarger;

	// 保存顶部空间
	private int mSpaceHeaderMargin;

	// 回调监听
	private SpaceTabChangedListener mSpaceTabChangedListener;
	/**
	 * Called after every finished background fetch, with the profile even when it is null.
	 */
	private ProfileLoadedListener mProfileLoadedListener;

	// 空间显示的控件
	private ControlFollowerAction mControlFollowerAction;
	/**
	 * mImageArrow is not clickable; doArrowLocationChangeAction re-aligns it under the selected
	 * tab.
	 */
	private ImageView mImageProfile, mImageFeedList, mImageFeedGrid,
			mImageArrow;
	private ControlCircleImageView mCircleImageAvatar;
	/**
	 * Only the fans and following texts are clickable; the city text is written only when a
	 * non-empty city is known.
	 */
	private TextView mTextCity, mTextPhoto, mTextFans, mTextFollowers;

	// 参数
	private RelativeLayout.LayoutParams mImageLayoutParams;

	/**
	 * Tab tag definition
	 */
	public static final int _TAB_PROFILE = 1;
	/**
	 * _TAB_FEED_LIST and _TAB_FEED_GRID share the values 1001 and 1002 with the constants in
	 * ControlTagFeedsHeader.
	 */
	public static final int _TAB_FEED_LIST = 1001;
	public static final int _TAB_FEED_GRID = 1002;

	public ControlUserSpaceHeader(Context context) {
		super(context);
		initControl(context);
	}

	public ControlUserSpaceHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initControl(context);
	}

	public ControlUserSpaceHeader(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initControl(context);
	}

	/**
	 * Finds every child view and attaches this view as click listener for the avatar, fans,
	 * following and the three tabs. The follower action control gets the user-space scene and a
	 * callback that opens the profile edit screen.
	 */
	protected void initControl(Context ctx) {
		LayoutInflater.from(getContext()).inflate(
				R.layout.control_user_space_header, this, true);

		// 确定高级控件的引用
		mCircleImageAvatar = (ControlCircleImageView) findViewById(R.id.id_avatar_control_space_header);
		mCircleImageAvatar.setOnClickListener(this);
		mTextCity = (TextView) findViewById(R.id.id_city_control_space_header);
		mTextPhoto = (TextView) findViewById(R.id.id_photo_control_space_header);

		mTextFans = (TextView) findViewById(R.id.id_fans_control_space_header);
		mTextFans.setOnClickListener(this);
		mTextFollowers = (TextView) findViewById(R.id.id_followers_control_space_header);
		mTextFollowers.setOnClickListener(this);

		mImageProfile = (ImageView) findViewById(R.id.id_profile_control_space_header);
		mImageProfile.setOnClickListener(this);
		mImageFeedList = (ImageView) findViewById(R.id.id_list_control_space_header);
		mImageFeedList.setOnClickListener(this);
		mImageFeedGrid = (ImageView) findViewById(R.id.id_grid_control_space_header);
		mImageFeedGrid.setOnClickListener(this);

		mImageArrow = (ImageView) findViewById(R.id.id_arrow_control_space_header);

		// 关注用户控件
		mControlFollowerAction = (ControlFollowerAction) findViewById(R.id.id_follower_action_control_space_header);
		mControlFollowerAction.setSceneUse(ControlFollowerAction._SCENE_USER_SPACE);
		mControlFollowerAction
				.setEditUserProfileListener(new ControlFollowerAction.EditUserProfileListener() {
					@Override
					public void onEditUserProfile() {
						JumpRouterActionUtil
								.openActivityProfileEdit(
										ControlUserSpaceHeader.this
												.getContext());
					}
				});

		// Pixel size used by toSpannableString for the number part of each count label.
		mTextSizeLarger = getResources().getDimensionPixelSize(
				R.dimen.dm_text_size_32px);
		mSpaceHeaderMargin = getResources().getDimensionPixelSize(
				R.dimen.dm_space_header_margin_top);

		// 设定控件渲染效果
		this.setBackgroundResource(R.color.color_title_background);
		// Only the top padding is set, pushing the content down by the header margin dimension.
		this.setPadding(0, mSpaceHeaderMargin, 0, 0);
	}

	public interface SpaceTabChangedListener {
		public void onSpaceTabChanged(int tabType);
	}

	public void setSpaceTabChangedListener(SpaceTabChangedListener listener) {
		this.mSpaceTabChangedListener = listener;
	}

	public interface ProfileLoadedListener {
		public void onProfileLoaded(UserInfo userInfo);
	}

	public void setProfileLoadedListener(ProfileLoadedListener listener) {
		this.mProfileLoadedListener = listener;
	}

	/**
	 * Returns null until a finished fetch or a caller has passed a profile to setCacheUserProfile.
	 */
	public UserInfo getCacheUserProfile() {
		return mUserInfo;
	}

	/**
	 * Redraws the counts and avatar from cached data without storing it in mUserInfo. A null
	 * argument shows zeros and loads an empty avatar URL. city stays empty in this method, so the
	 * city text is left as it was.
	 */
	public void setCacheUserInfo(CacheUserInfo userInfo) {
		String strPhotoCount, strFansCount, strFollowersCount;

		// 缺省为0
		int photoCount = 0, fansCount = 0, followersCount = 0;
		String avatarUrl = "";
		String city = "";

		if (userInfo != null) {
			// 设置具体的数值
			photoCount = userInfo.photoCount;
			fansCount = userInfo.fansCount;
			followersCount = userInfo.followerCount;
			avatarUrl = userInfo.avatarUrl;
		}

		strPhotoCount = this.getResources().getString(R.string.str_space_photo,
				photoCount);
		mTextPhoto.setText(toSpannableString(strPhotoCount));
		strFansCount = this.getResources().getString(R.string.str_space_fans,
				fansCount);
		mTextFans.setText(toSpannableString(strFansCount));
		strFollowersCount = this.getResources().getString(
				R.string.str_space_followers, followersCount);
		mTextFollowers.setText(toSpannableString(strFollowersCount));

		if (!StringUtil.isEmptyOrNull(city)) {
			mTextCity.setText(city);
		}

		mCircleImageAvatar.load(avatarUrl);
	}

	/**
	 * Stores the profile as mUserInfo, then redraws like setCacheUserInfo. A non-null profile also
	 * passes its id as a string, plus its relationship, to the follower action control; a null
	 * profile shows zeros and leaves that control unchanged.
	 */
	public void setCacheUserProfile(UserInfo userProfile) {
		// 加载缓存用户信息
		this.mUserInfo = userProfile;

		String strPhotoCount, strFansCount, strFollowersCount;

		// 缺省为0
		int photoCount = 0, fansCount = 0, followersCount = 0;
		String avatarUrl = "";
		String city = "";

		if (mUserInfo != null) {
			// 设置具体的数值
			photoCount = mUserInfo.getFeed_count();
			fansCount = mUserInfo.getFans_count();
			followersCount = mUserInfo.getFollow_count();
			avatarUrl = mUserInfo.getAvatar();
			// The area is optional; without it the city text keeps its previous value.
			if (mUserInfo.getArea() != null) {
				city = mUserInfo.getArea().getFullname();
			}

			mControlFollowerAction.setFollowerActionParams(
					String.valueOf(mUserInfo.getId()),
					mUserInfo.getRelationship());
		}

		strPhotoCount = this.getResources().getString(R.string.str_space_photo,
				photoCount);
		mTextPhoto.setText(toSpannableString(strPhotoCount));
		strFansCount = this.getResources().getString(R.string.str_space_fans,
				fansCount);
		mTextFans.setText(toSpannableString(strFansCount));
		strFollowersCount = this.getResources().getString(
				R.string.str_space_followers, followersCount);
		mTextFollowers.setText(toSpannableString(strFollowersCount));

		if (!StringUtil.isEmptyOrNull(city)) {
			mTextCity.setText(city);
		}

		mCircleImageAvatar.load(avatarUrl);
	}

	/**
	 * Styles every character except the last two in white, bold and the large size, so a
	 * 6-character label gets characters 0 to 3 styled. The text must have at least two characters,
	 * or the span end becomes negative.
	 */
	protected SpannableStringBuilder toSpannableString(String text) {
		// 获得设置的数值
		int length = text.length();

		SpannableStringBuilder ssb = new SpannableStringBuilder(text);

		ssb.setSpan(new ForegroundColorSpan(Color.WHITE), 0, length - 2,
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);

		ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, length - 2,
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);

		ssb.setSpan(new AbsoluteSizeSpan(mTextSizeLarger), 0, length - 2,
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);

		return ssb;
	}

	/**
	 * Tab clicks notify the listener before moving the arrow. The avatar opens the image browser
	 * only after a profile with a small avatar has been loaded, yet it shows the full avatar URL.
	 * Fans and following use mUserId, which is null until onLoadUserProfileTaskAction has run.
	 */
	@Override
	public void onClick(View v) {
		final int id = v.getId();

		switch (id) {
		case R.id.id_grid_control_space_header:
			if (mSpaceTabChangedListener != null) {
				mSpaceTabChangedListener.onSpaceTabChanged(_TAB_FEED_GRID);
			}
			doArrowLocationChangeAction(id);
			break;
		case R.id.id_list_control_space_header:
			if (mSpaceTabChangedListener != null) {
				mSpaceTabChangedListener.onSpaceTabChanged(_TAB_FEED_LIST);
			}
			doArrowLocationChangeAction(id);
			break;
		case R.id.id_profile_control_space_header:
			if (mSpaceTabChangedListener != null) {
				mSpaceTabChangedListener.onSpaceTabChanged(_TAB_PROFILE);
			}
			doArrowLocationChangeAction(id);
			break;
		case R.id.id_avatar_control_space_header:
			if (mUserInfo != null && mUserInfo.getAvatar_small() != null) {
				String avatarUrl = mUserInfo.getAvatar();
				// 支持图片浏览
				JumpRouterActionUtil.openActivityImageBrowser(
						this.getContext(), avatarUrl, 0);
			}
			break;
		// The title declared in this case is also assigned in the next case, because all cases of
		// a switch share one scope.
		case R.id.id_followers_control_space_header:
			// 显示关注列表
			String title = this.getContext().getString(
					R.string.str_title_user_follow);
			JumpRouterActionUtil.openActivityUserRelationAction(
					this.getContext(), mUserId, title);
			break;
		case R.id.id_fans_control_space_header:
			// 标题
			title = this.getContext().getString(R.string.str_title_user_fans);
			// 显示粉丝列表，获取相应的用户ID
			JumpRouterActionUtil.openActivityUserRelationAction(
					this.getContext(), mUserId, title);
			break;
		}
	}

	/**
	 * Adds an ALIGN_LEFT rule tying the arrow's left edge to the clicked view, then resets all
	 * three icons and highlights the matching one.
	 */
	public void doArrowLocationChangeAction(int id) {
		mImageLayoutParams = (RelativeLayout.LayoutParams) mImageArrow
				.getLayoutParams();
		mImageLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, id);
		mImageArrow.setLayoutParams(mImageLayoutParams);

		mImageProfile.setImageResource(R.drawable.tab_profile_feed_info);
		mImageFeedList.setImageResource(R.drawable.tab_profile_feed_list);
		mImageFeedGrid.setImageResource(R.drawable.tab_profile_feed_grid);

		if (id == R.id.id_profile_control_space_header) {
			// 个人空间图标切换
			mImageProfile
					.setImageResource(R.drawable.tab_profile_feed_info_h);
		} else if (id == R.id.id_list_control_space_header) {
			// 线性列表瀑布流图标切换
			mImageFeedList
					.setImageResource(R.drawable.tab_profile_feed_list_h);
		} else if (id == R.id.id_grid_control_space_header) {
			// 矩阵栅格图标切换
			mImageFeedGrid
					.setImageResource(R.drawable.tab_profile_feed_grid_h);
		}
	}

	/**
	 * A null argument is ignored. mUserId must be set before the task starts, because
	 * doInBackground parses it.
	 */
	public void onLoadUserProfileTaskAction(CacheUserInfo userInfo) {
		if (userInfo != null) {
			setCacheUserInfo(userInfo);
			
			// 保存用户ID
			this.mUserId = userInfo.id;
			
			// 加载Task
			new LoadContentAsyncTask().execute(2, new Void[0]);

		}
	}

	/**
	 * Fetches the full profile by numeric user id off the main thread. Any exception, including a
	 * non-numeric id, is printed and yields a null result.
	 */
	public class LoadContentAsyncTask extends
			AsyncTask<Void, Void, ResultAsyncTask<UserInfo>> {
		@Override
		protected ResultAsyncTask<UserInfo> doInBackground(Void... params) {
			ResultAsyncTask<UserInfo> result = null;
			try {
				UserInfo userProfile = BizManager.getInstance().getUserById(
						Integer.parseInt(mUserId));
				result = new ResultAsyncTask<UserInfo>();
				result.tObject = userProfile;
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(ResultAsyncTask<UserInfo> result) {
			super.onPostExecute(result);

			// 解决当前的Activity被销毁的问题
			if (ControlUserSpaceHeader.this.getContext() != null
					&& (!(ControlUserSpaceHeader.this.getContext() instanceof Activity)
					|| !((Activity) ControlUserSpaceHeader.this.getContext())
							.isFinishing())) {
				// On a null result, mUserInfo keeps its previous value, possibly null, and the
				// view is still redrawn and the listener still called.
				if (result != null) {
					mUserInfo = result.tObject;
				}

				// 保存用户Profile
				setCacheUserProfile(mUserInfo);

				// 通知回调展现Tab
				if (mProfileLoadedListener != null) {
					mProfileLoadedListener.onProfileLoaded(mUserInfo);
				}
			}
		}
	}

}
