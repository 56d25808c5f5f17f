/*
 * Static helpers that open the app's screens and share dialogs. Each open method builds an
 * explicit Intent and puts its arguments in as extras under fixed string keys that the target
 * activity reads. It then starts the activity either plainly or for a result code, most of them
 * taken from AppConstants. openActivityLinkType turns a link type and value into a call to one of
 * those openers. showDialogSocialShared builds share content, opens the one-key share dialog, and
 * logs each success or failure through AsyncSendShareLog. Two custom share logos and one Toast
 * live in static fields and are reused across calls, so later calls only refresh their listener or
 * text.
 */
package com.galtenia.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;

import com.galtenia.android.AppConstants;
import com.galtenia.android.ApplicationGaltenia;
import com.galtenia.android.R;
import com.galtenia.android.common.util.StringUtil;
import com.galtenia.android.model.CacheUserInfo;
import com.galtenia.android.model.FeedBrandTagData;
import com.galtenia.android.model.ShareParamsContent;
import com.galtenia.android.model.TagFeedInfo;
import com.galtenia.android.onekeyshare.CustomerLogo;
import com.galtenia.android.onekeyshare.IShareStateCallBack;
import com.galtenia.android.onekeyshare.OnekeyShareHelper;
import com.galtenia.android.picture.ActivityImageBrowser;
import com.galtenia.android.picture.model.CacheFile;
import com.galtenia.android.picture.utils.FileUtil;
import com.galtenia.android.sdk.pojo.Brand;
import com.galtenia.android.sdk.pojo.DefaultConfig;
import com.galtenia.android.sdk.pojo.FavSport;
import com.galtenia.android.sdk.pojo.FeedDetail;
import com.galtenia.android.sdk.pojo.SportType;
import com.galtenia.android.sdk.pojo.TagEvent;
import com.galtenia.android.sdk.pojo.UserInfo;
import com.galtenia.android.ui.activity.ActivityContactUs;
import com.galtenia.android.ui.activity.ActivityDiscoverSearchBox;
import com.galtenia.android.ui.activity.ActivityFeedComments;
import com.galtenia.android.ui.activity.ActivityFeedPost;
import com.galtenia.android.ui.activity.ActivityFriendInvite;
import com.galtenia.android.ui.activity.ActivityFriendRecommend;
import com.galtenia.android.ui.activity.ActivityLogin;
import com.galtenia.android.ui.activity.ActivityMain;
import com.galtenia.android.ui.activity.ActivityPicAddTag;
import com.galtenia.android.ui.activity.ActivityPicAdjust;
import com.galtenia.android.ui.activity.ActivityPlazaBrands;
import com.galtenia.android.ui.activity.ActivityPlazaEvents;
import com.galtenia.android.ui.activity.ActivityPushNotice;
import com.galtenia.android.ui.activity.ActivitySelPic;
import com.galtenia.android.ui.activity.ActivitySelSportType;
import com.galtenia.android.ui.activity.ActivitySelTag;
import com.galtenia.android.ui.activity.ActivitySelTopic;
import com.galtenia.android.ui.activity.ActivitySettingSwitch;
import com.galtenia.android.ui.activity.ActivityTagDetail;
import com.galtenia.android.ui.activity.ActivityTagFeeds;
import com.galtenia.android.ui.activity.ActivityUserFavSportSel;
import com.galtenia.android.ui.activity.ActivityUserOauthStatus;
import com.galtenia.android.ui.activity.ActivityUserProfileEdit;
import com.galtenia.android.ui.activity.ActivityUserRelation;
import com.galtenia.android.ui.activity.ActivityUserSpace;
import com.galtenia.android.ui.activity.ActivityUserTextEdit;
import com.galtenia.android.ui.activity.ActivityWebView;
import com.galtenia.android.ui.platform.PlatformFeedDeleteClickAction;
import com.galtenia.android.ui.platform.PlatformFeedReportClickAction;

import java.util.ArrayList;

public class JumpRouterActionUtil {
	
	/**
	 * Built lazily by the first feed share dialog and kept for the life of the process, so each
	 * bitmap is decoded and each label looked up once; only the listener changes per call.
	 */
	private static CustomerLogo sFeedReportLogo = null;
	private static CustomerLogo sFeedDeleteLogo = null;
	/**
	 * The one Toast that showToast reuses, so messages update a single toast instead of creating
	 * one per call.
	 */
	private static Toast sToastHolder = null;

	/**
	 * Starts the main screen and then finishes the caller, so the caller leaves the back stack.
	 * ctx must be an Activity, or the cast throws ClassCastException.
	 */
	public static void openActivityMainAction(Context ctx) {
		Intent intent = new Intent();
		intent.setClass(ctx, ActivityMain.class);
		ctx.startActivity(intent);
		((Activity) ctx).finish();
	}
	
	public static void openActivityLoginAction(Context ctx) {
		Intent intent = new Intent();
		intent.setClass(ctx, ActivityLogin.class);
		ctx.startActivity(intent);
	}

	public static void openActivityFriendRecommendAction(Context ctx) {
		Intent intent = new Intent();
		intent.setClass(ctx, ActivityFriendRecommend.class);
		ctx.startActivity(intent);
	}

	/**
	 * Either tag may be null, and only the non-null ones are added. The detail screen can
	 * therefore receive a brand, an event, both or neither.
	 */
	public static void openActivityTagDetailAction(Context ctx, Brand tagBrand, TagEvent tagEvent) {
		Intent intent = new Intent();
		intent.setClass(ctx, ActivityTagDetail.class);
		if (tagBrand != null) {
			intent.putExtra("_tag_brand", tagBrand);
		}
		if(tagEvent != null){
			intent.putExtra("_tag_event", tagEvent);
		}
		ctx.startActivity(intent);
	}
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity, such as the
	 * application context.
	 */
	public static void openActivityTagFeedsAction(Context ctx, TagFeedInfo tagFeedInfo) {
		Intent intent = new Intent();
		intent.setClass(ctx, ActivityTagFeeds.class);
		intent.putExtra("_tag_feed_info", tagFeedInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}
	
	/**
	 * The two boolean extras are added only when true, so when false they are absent. With an
	 * Activity context, the screen starts for result under _CODE_FEED_COMMENT so the caller hears
	 * back when it closes. Any other context cannot receive results, so it gets a plain start with
	 * FLAG_ACTIVITY_NEW_TASK.
	 */
	public static void openActivityFeedComments(Context ctx, FeedDetail feedDetail, boolean isAutoScroll, boolean isForComment) {
		Intent intent = new Intent();
		intent.setClass(ctx, ActivityFeedComments.class);
		if (isAutoScroll) {
			intent.putExtra("_auto_scroll", true);
		}
		
		if (isForComment) {
			intent.putExtra("_for_comment", true);
		}
		
		intent.putExtra("_feed_detail", feedDetail);
		
		if (ctx instanceof Activity) {
			((Activity) ctx).startActivityForResult(intent, AppConstants.RequestCodeConstants._CODE_FEED_COMMENT);
		} else {
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(intent);
		}
	}
	
	/**
	 * Adds FLAG_ACTIVITY_NEW_TASK unconditionally, so this works from any context but never
	 * returns a result.
	 */
	public static void openActivityUserSpace(Context ctx, CacheUserInfo accountInfo) {
		Intent intent = new Intent();
		intent.setClass(ctx, ActivityUserSpace.class);
		intent.putExtra("_account_info", accountInfo);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}
	
	public static void openActivityUserRelationAction(Context ctx, String targetId, String title) {
		Intent intent = new Intent();
		intent.setClass(ctx, ActivityUserRelation.class);
		intent.putExtra("_target_id", targetId);
		intent.putExtra("_nav_title", title);
		ctx.startActivity(intent);
	}
	
	public static void openActivityProfileEdit(Context ctx) {
		Intent intent = new Intent();
		intent.setClass(ctx, ActivityUserProfileEdit.class);
		ctx.startActivity(intent);
	}
	
	/**
	 * ctx must be an Activity, because the edited text comes back through its onActivityResult
	 * under _CODE_CONTENT_EDIT. A null content leaves the _content extra out.
	 */
	public static void openActivityProfileTextEdit(Context ctx, String title, String content) {
		Intent intent = new Intent();
		intent.setClass(ctx, ActivityUserTextEdit.class);
		intent.putExtra("_nav_title", title);
		
		if (content != null) {
			intent.putExtra("_content", content);
		}
		
		((Activity) ctx).startActivityForResult(intent, AppConstants.RequestCodeConstants._CODE_CONTENT_EDIT);
	}
	
	/**
	 * Opens the same picker as openActivityUserGuideFavSport; the _name_from_type extra tells the
	 * two uses apart. Here the choice returns under _CODE_PICKER_FAV_SPORT, and a null list simply
	 * omits _fav_sports.
	 */
	public static void openActivityProfileFavSportEdit(Context ctx, ArrayList<FavSport> arrayFavSport) {
		Intent intent = new Intent();
		intent.setClass(ctx, ActivityUserFavSportSel.class);
		intent.putExtra("_name_from_type", ActivityUserFavSportSel._FROM_TYPE_PROFILE_EDIT);
		
		if (arrayFavSport != null) {
			intent.putExtra("_fav_sports", arrayFavSport);
		}
		
		((Activity) ctx).startActivityForResult(intent, AppConstants.RequestCodeConstants._CODE_PICKER_FAV_SPORT);
	}
	
	/**
	 * Starts without a result and passes both the favourites list and the whole profile. userInfo
	 * must not be null, since getFav is called on it directly.
	 */
	public static void openActivityUserGuideFavSport(Context ctx, UserInfo userInfo) {
		Intent intent = new Intent();
		intent.setClass(ctx, ActivityUserFavSportSel.class);
		intent.putExtra("_name_from_type", ActivityUserFavSportSel._FROM_TYPE_USER_GUIDE);
		intent.putExtra("_fav_sports", userInfo.getFav());
		intent.putExtra("_user_profile", userInfo);
		((Activity) ctx).startActivity(intent);
	}
	
	
	public static void openActivityPushNotice(Context ctx) {
		Intent intent = new Intent();
		intent.setClass(ctx, ActivityPushNotice.class);
		ctx.startActivity(intent);
	}
	
	/**
	 * fromType is passed through unchanged for ActivitySelPic to read. The for-result variant
	 * below also needs an Activity context for its cast.
	 */
	public static void openActivitySelPic(Context ctx, int fromType) {
		Intent intent = new Intent();
		intent.putExtra("_name_from_type", fromType);
		intent.setClass(ctx, ActivitySelPic.class);
		ctx.startActivity(intent);
	}
	
	public static void openActivitySelPicForResult(Context ctx, int fromType, int requestCode) {
		Intent intent = new Intent();
		intent.putExtra("_name_from_type", fromType);
		intent.setClass(ctx, ActivitySelPic.class);
		((Activity) ctx).startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Sends _name_from_type 1 on this plain start, while openActivityPicAdjustForResult sends 2,
	 * so the adjust screen can tell which way it was opened.
	 */
	public static void openActivityPicAdjust(Context ctx, String localUrl) {
		Intent intent = new Intent();
		intent.setClass(ctx, ActivityPicAdjust.class);
		intent.putExtra("_name_from_type", 1);
		intent.putExtra("_local_pic_url", localUrl);
		ctx.startActivity(intent);
	}
	
	public static void openActivityPicAdjustForResult(Context ctx, String localUrl, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(ctx, ActivityPicAdjust.class);
		intent.putExtra("_name_from_type", 2);
		intent.putExtra("_local_pic_url", localUrl);
		((Activity) ctx).startActivityForResult(intent, requestCode);
	}
	
	public static void openActivityFriendInvite(Context ctx) {
		Intent intent = new Intent();
		intent.setClass(ctx, ActivityFriendInvite.class);
		ctx.startActivity(intent);
	}
	
	
	/**
	 * The parameter order here is height then width, unlike openActivityAddTag and
	 * openActivityFeedPost. The extras themselves use the same keys, so each value lands under its
	 * named key whatever the order.
	 */
	public static void openActivitySelSportType(Context ctx, String picPath, int picHeight, int picWidth) {
		Intent intent = new Intent();
		intent.setClass(ctx, ActivitySelSportType.class);
		intent.putExtra("_feed_post_pic_path", picPath);
		intent.putExtra("_feed_post_pic_width", picWidth);
		intent.putExtra("_feed_post_pic_height", picHeight);
		ctx.startActivity(intent);
	}
	
	/**
	 * Passes the picture details on together with the chosen SportType object, so the tag screen
	 * has everything the later post step needs.
	 */
	public static void openActivityAddTag(Context ctx, String picPath, int picWidth, int picHeight, SportType sportType) {
		Intent intent = new Intent();
		intent.setClass(ctx, ActivityPicAddTag.class);
		intent.putExtra("_feed_post_pic_path", picPath);
		intent.putExtra("_feed_post_pic_width", picWidth);
		intent.putExtra("_feed_post_pic_height", picHeight);
		intent.putExtra("_feed_post_sport_type_model", sportType);
		ctx.startActivity(intent);
	}
	
	/**
	 * Puts the whole SportType object under the _feed_post_sport_type_id key. The selection
	 * returns to the calling Activity under _CODE_FEED_ADD_TAG.
	 */
	public static void openActivitySelTagForResult(Context ctx, SportType sportType){
		Intent intent = new Intent();
		intent.setClass(ctx, ActivitySelTag.class);
		intent.putExtra("_feed_post_sport_type_id", sportType);
		((Activity) ctx).startActivityForResult(intent, AppConstants.RequestCodeConstants._CODE_FEED_ADD_TAG);
	}
	
	/**
	 * Topics already chosen are passed in so the screen can show them, and a null list omits the
	 * extra. The result arrives with request code 1007, so the caller's onActivityResult must
	 * check that literal value.
	 */
	public static void openActivitySelTopicForResult(Context ctx, ArrayList<String> arrTopic){
		Intent intent = new Intent();
		intent.setClass(ctx, ActivitySelTopic.class);
		
		if (arrTopic != null) {
			intent.putStringArrayListExtra("_feed_post_topic_add", arrTopic);
		}
		
		((Activity) ctx).startActivityForResult(intent, 1007);
	}
	
	/**
	 * Carries everything gathered in the post flow: picture path and size, chosen tags, sport type
	 * and template id.
	 */
	public static void openActivityFeedPost(Context ctx, String picPath, int picWidth, int picHeight, FeedBrandTagData tagsInfo, SportType sportType, int templateId) {
		Intent intent = new Intent();
		intent.setClass(ctx, ActivityFeedPost.class);
		intent.putExtra("_feed_post_pic_path", picPath);
		intent.putExtra("_feed_post_pic_width", picWidth);
		intent.putExtra("_feed_post_pic_height", picHeight);
		intent.putExtra("_feed_post_added_tags", tagsInfo);
		intent.putExtra("_feed_post_sport_type_model", sportType);
		intent.putExtra("_feed_post_template_info", templateId);
		ctx.startActivity(intent);
	}
	
	public static void openActivityWebLink(Context ctx, String title, String url) {
		Intent intent = new Intent();
		intent.setClass(ctx, ActivityWebView.class);
		intent.putExtra("_nav_title", title);
		intent.putExtra("_link_url", url);
		ctx.startActivity(intent);
	}
	
	public static void openActivityContactUs(Context ctx) {
		Intent intent = new Intent();
		intent.setClass(ctx, ActivityContactUs.class);
		ctx.startActivity(intent);
	}
	
	public static void openAppMarketDetail(Context ctx) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ctx.getPackageName()));
		ctx.startActivity(intent);
	}
	
	public static void openActivityUserOauthStatus(Context ctx) {
		Intent intent = new Intent();
		intent.setClass(ctx, ActivityUserOauthStatus.class);
		ctx.startActivity(intent);
	}
	
	public static void openActivitySettingSwitch(Context ctx, String title) {
		Intent intent = new Intent();
		intent.setClass(ctx, ActivitySettingSwitch.class);
		intent.putExtra("_nav_title", title);
		ctx.startActivity(intent);
	}
	
	public static void openActivityPlazaEvents(Context ctx) {
		Intent intent = new Intent();
		intent.setClass(ctx, ActivityPlazaEvents.class);
		ctx.startActivity(intent);
	}
	
	public static void openActivityPlazaBrands(Context ctx) {
		Intent intent = new Intent();
		intent.setClass(ctx, ActivityPlazaBrands.class);
		ctx.startActivity(intent);
	}
	
	public static void openActDiscoverSearchBox(Context ctx) {
		Intent intent = new Intent();
		intent.setClass(ctx, ActivityDiscoverSearchBox.class);
		ctx.startActivity(intent);
	}

    /**
     * Dispatches on linkType. For "tag", linkValue is the tag id and title its name. For "web",
     * linkValue is the URL. For "feed", linkValue is the feed id, opened without auto-scroll or
     * comment focus. Any other type, null included, does nothing. A non-numeric value for "tag" or
     * "feed" throws NumberFormatException.
     */
    public static void openActivityLinkType(Context ctx, String linkType, String linkValue, String title) {
		if ("tag".equals(linkType)) {
			TagFeedInfo tagFeedInfo = new TagFeedInfo();
			// Example: linkType "tag", linkValue "42" and title "Run" build a TagFeedInfo with id
			// 42 and name "Run", which then opens ActivityTagFeeds.
			tagFeedInfo.id = Integer.parseInt(linkValue);
			tagFeedInfo.name = title;
			openActivityTagFeedsAction(ctx, tagFeedInfo);
		} else if ("web".equals(linkType)) {
			openActivityWebLink(ctx, title, linkValue);
		} else if ("feed".equals(linkType)) {
			FeedDetail feedDetail = new FeedDetail();
			feedDetail.setId(Integer.parseInt(linkValue));
			openActivityFeedComments(ctx, feedDetail, false, false);
		}
    }

	/**
	 * A null or empty path opens nothing. Otherwise a one-element list holding that path is sent,
	 * and index is passed unchanged.
	 */
	public static void openActivityImageBrowser(Context ctx, String imagePath, int index) {
		if(!StringUtil.isEmptyOrNull(imagePath)){
			ArrayList<CacheFile> arrayCacheFile = new ArrayList<CacheFile>();
			CacheFile cacheFile = new CacheFile();
			cacheFile.setUri(imagePath);
			arrayCacheFile.add(cacheFile);
			Intent intent = new Intent();
			intent.setClass(ctx,	ActivityImageBrowser.class);
			intent.putExtra("CacheFileList", arrayCacheFile);
			intent.putExtra("PictureIndex", index);
			ctx.startActivity(intent);
		}
	}
	
	/**
	 * Builds share text from the feed text plus the configured share suffix, capped at 130
	 * characters. It then shows the share dialog with one extra action: delete when the feed
	 * belongs to the logged-in user, report otherwise. feedDetail, its picture and its user must
	 * be non-null. A null ctx builds the content but shows nothing.
	 */
	public static void showDialogSocialShared(Context ctx, FeedDetail feedDetail) {
		ShareParamsContent content = new ShareParamsContent();
		content.title = "";
		String defaultContent = "";
		String url = feedDetail.getPic().getUrl_small();
        DefaultConfig config = ApplicationGaltenia.getAppInstance().getsDefaultConfig();
		if (config != null) {
			// The leading space separates the suffix from the feed text once the two are joined
			// below. With no config, the title stays empty and only the feed text is shared.
			defaultContent = " " + config.getShare_content();
			content.title =config.getShare_content();
		}
		
		// Example: a 20-character suffix gives textLength 20. A 150-character feed text makes 170
		// > 130, so the text is cut to 130 - 20 - 3 = 107 characters plus "...", for 110 + 20 =
		// 130 in all.
		int textLength = defaultContent.length();
		
		String feedContent = feedDetail.getContent();
		
		if (feedContent != null) {
			if (feedContent.length() + textLength > 130) {
				feedContent = feedContent.substring(0, 130 - textLength - 3) + "...";
			}
			
			defaultContent = feedContent + defaultContent;
		}
		
		content.content = defaultContent;
		content.imageUrl = feedDetail.getPic().getUrl_small();
		
		String imageUrl = content.imageUrl;
		// Only a '!' after the first character triggers the cut, and everything from it onward is
		// dropped. The shortened URL is then mapped to a local cache path for the image file.
		if(!StringUtil.isEmptyOrNull(imageUrl) && imageUrl.indexOf("!")>0){
			//动态分享时去掉图片的后缀
			imageUrl = imageUrl.substring(0, imageUrl.indexOf("!"));
		}
		content.imagePath = FileUtil.urlToLocalPath(imageUrl);

		// The small picture URL doubles as the title link shown with the shared content.
		content.titleUrl = url;
        
        if(ctx != null){
        	
        	// The callbacks and the static logos' listeners hold only the application context, so
        	// they do not keep the Activity alive after the dialog closes.
        	final Context ctxApp = ctx.getApplicationContext();
            OnekeyShareHelper helper = new OnekeyShareHelper(ctx);
            
            // Ownership is decided by comparing the author's id with the logged-in user's id, so
            // getLoginUserInfoAll must return a user here.
            if (feedDetail.getUser().getId() == ApplicationGaltenia.getAppInstance().getLoginUserInfoAll().getId()) {
                if (sFeedDeleteLogo == null) {
                	sFeedDeleteLogo = new CustomerLogo();
                	sFeedDeleteLogo.logo  = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.logo_feed_delete);
                	sFeedDeleteLogo.label = ctx.getString(R.string.str_delete);
                }
                
                // The logo object is shared across calls, so its listener is replaced every time.
                // It must point at the feed shown now, not the one from the dialog that first
                // created the logo.
                sFeedDeleteLogo.listener = new PlatformFeedDeleteClickAction(ctxApp, feedDetail);
                
                helper.showShare(false, null, sFeedDeleteLogo, content,
                                new IShareStateCallBack() {
                                    @Override
                                    public void onShareSuccess(Platform plat, int resId) {
                                     	// Each callback sends four strings in the order
                                     	// AsyncSendShareLog reads them: action, platform name,
                                     	// "feed" and the feed id. A failure sends share_error
                                     	// instead of share.
                                     	String[] params ={"share", plat.getName(), "feed", String.valueOf(feedDetail.getId())};
                                     	new AsyncSendShareLog(ctxApp).execute(2, params);
                                    }

                                    @Override
                                    public void onShareFail(Platform plat, int resId) {
                                     	String[] params ={"share_error", plat.getName(), "feed", String.valueOf(feedDetail.getId())};
                                     	new AsyncSendShareLog(ctxApp).execute(2, params);
                                    }
                                });
                             
            } else {
                if (sFeedReportLogo == null) {
                	sFeedReportLogo = new CustomerLogo();
                	sFeedReportLogo.logo  = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.logo_feed_report);
                	sFeedReportLogo.label = ctx.getString(R.string.str_report);
                }
                
                // Same reset as for the delete logo: the report action must target this feed, not
                // an earlier one.
                sFeedReportLogo.listener = new PlatformFeedReportClickAction(ctxApp, feedDetail);
                
                helper.showShare(false, null, sFeedReportLogo, content,
                                new IShareStateCallBack() {
                                    @Override
                                    public void onShareSuccess(Platform plat, int resId) {
                                     	String[] params ={"share", plat.getName(), "feed", String.valueOf(feedDetail.getId())};
                                     	new AsyncSendShareLog(ctxApp).execute(2, params);
                                    }

                                    @Override
                                    public void onShareFail(Platform plat, int resId) {
                                     	String[] params ={"share_error", plat.getName(), "feed", String.valueOf(feedDetail.getId())};
                                     	new AsyncSendShareLog(ctxApp).execute(2, params);
                                    }
                                });
            }
        }
	}

	/**
	 * Shares free text and a link, optionally preset to one platform. Outcomes are logged as
	 * invite or invite_error, with "feed" and id "0" in the last two places. Unlike the feed
	 * overload, ctx must not be null, because getApplicationContext is called at once.
	 */
	public static void showDialogSocialShared(Context ctx, String platform, String title, String shareContent, String url) {
		final Context ctxApp = ctx.getApplicationContext();
        OnekeyShareHelper helper = new OnekeyShareHelper(ctx);
		helper.showShare(false, platform, title, shareContent, url,
                        new IShareStateCallBack() {
                            @Override
                            public void onShareSuccess(Platform plat, int resId) {
                             	String[] params ={"invite", plat.getName(), "feed", "0"};
                             	new AsyncSendShareLog(ctxApp).execute(2, params);
                            }

                            @Override
                            public void onShareFail(Platform plat, int resId) {
                            	String[] params ={"invite_error", plat.getName(), "feed", "0"};
                             	new AsyncSendShareLog(ctxApp).execute(2, params);
                            }
                        });
	}
	
	/**
	 * The first call ties the Toast to the application context, so it does not keep an Activity
	 * alive. Later calls only swap the text and show it again, so back-to-back messages replace
	 * each other.
	 */
	public static void showToast(Context ctx, String message) {
		if (sToastHolder == null) {
			sToastHolder = Toast.makeText(ctx.getApplicationContext(), message, Toast.LENGTH_LONG);
		}
		
		sToastHolder.setText(message);
		sToastHolder.show();
	}
}
