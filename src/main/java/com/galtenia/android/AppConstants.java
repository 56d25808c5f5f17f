/*
 * Shared constants for the app: storage sub-paths, activity request codes, intent extra keys,
 * shared-preference keys, picture-tag positions and sizes, and a content URI. Values are grouped
 * into nested interfaces so callers refer to them as AppConstants.Group.NAME. Only _IS_DEBUG can
 * change at runtime; ApplicationGaltenia reads it once in onCreate to set up analytics and
 * logging, so changing it later does not reconfigure either.
 */
package com.galtenia.android;

import android.net.Uri;

import java.io.File;

public class AppConstants {
    /**
     * Mutable and public, unlike the other members; it must be set before the application's
     * onCreate for analytics and LogUtil to see the new value.
     */
    public static boolean _IS_DEBUG = false;

    /**
     * Every path begins with File.separator and holds no root, so callers must prefix a base
     * directory. The cache, image and avatar paths nest under APP_DIR_NAME, for example
     * "/galtenia/images/avatar", but PUB_IMG_DIR and UPDATE_DIR do not nest under it.
     */
    public interface FilePathDirConstants {
        public static final String AVATAR_PIC_DEFAULT_NAME = "photo_avatar.jpg";
        //新闻图片 拍照的临时图片
        public static final String FEED_PIC_DEFAULT_NAME = "temp.jpg";
        //应用图片文件存放根目录
        public static final String APP_DIR_NAME = File.separator + "galtenia";
        //缓存目录
        public static final String CACHE_TOTAL_DIR = APP_DIR_NAME + File.separator + "cache";
        //图片总路径
        public static final String IMG_TOTAL_DIR = APP_DIR_NAME + File.separator + "images";
        //存放图片缓存的文件夹路径
        public static final String IMG_CACHE_DIR = IMG_TOTAL_DIR + File.separator + "cache";
        //图片分目录 - 头像
        public static final String AVATAR_SUB_DIR = IMG_TOTAL_DIR + File.separator + "avatar";
        //保存本地拍摄图片文件夹
        public static final String PUB_IMG_DIR = File.separator + "photoAlbum";
        // apk 下载目录
        public static final String UPDATE_DIR = File.separator + "update";

    }


    /**
     * Image to thumb.
     */
    public static final String _NAME_IMAGE_TO_THUMB = "image_2_thumb";

    /**
     * Activity链接数据传输常量所需
     * Request code.
     */
    public interface RequestCodeConstants {
        /**
         * Request codes must stay distinct so an onActivityResult handler can tell which started
         * activity answered; any new code must not reuse a value already here.
         */
        public static final int _CODE_PICKER_FAV_SPORT = 1001;
        public static final int _CODE_PICKER_THUMB = 1002;
        public static final int _CODE_PICKER_CAMERA = 1003;
        public static final int _CODE_CROP_PHOTO = 1004;
        public static final int _CODE_CONTENT_EDIT = 1005;
        public static final int _CODE_FEED_ADD_TAG = 1006;
        public static final int _CODE_FEED_POST = 1007;
        public static final int _CODE_FEED_COMMENT = 1999;

    }

    /**
     * New feed's tag position
     */
    public interface FeedPicTagConstants {
        /**
         * Corner order goes right-top, left-top, left-bottom, right-bottom as 1 to 4; callers
         * comparing against these ints depend on the exact numbers, so renumbering breaks stored
         * or passed positions.
         */
        public static final int TAG_POS_RIGHT_TOP = 1;
        public static final int TAG_POS_LEFT_TOP = 2;
        public static final int TAG_POS_LEFT_BOTTOM = 3;
        public static final int TAG_POS_RIGHT_BOTTOM = 4;
    }

    /**
     * Widths and heights in pixels: the default gives a square 640 by 640 picture, while pairing
     * the default width with PICTURE_HEIGHT_HIGH gives 640 by 800, a 4:5 ratio.
     */
    public interface FeedPicSizeConstants {
        public static final int PICTURE_WIDTH_DEFAULT = 640;
        public static final int PICTURE_HEIGHT_DEFAULT = 640;
        public static final int PICTURE_HEIGHT_HIGH = 800;
    }

    /**
     * Extras传递 - 常量数据名称所需
     * Extras names.
     */
    public interface IntentExtrasNamesConstants {
        /**
         * Each key must be spelled the same by the activity that puts the extra and the one that
         * reads it; two constants sharing a string would make one extra overwrite the other in the
         * same Intent.
         */
        public static final String _NAME_FEED_DETAIL = "_feed_detail";
        public static final String _NAME_FEED_ID = "_feed_id";
        public static final String _NAME_TARGET_ID = "_target_id";
        public static final String _NAME_NAV_TITLE = "_nav_title";
        public static final String _NAME_FOR_COMMENT = "_for_comment";
        public static final String _NAME_LOCAL_PIC_URL = "_local_pic_url";
        public static final String _NAME_FROM_TYPE = "_name_from_type";

        public static final String _NAME_FAV_SPORTS = "_fav_sports";
        public static final String _NAME_AUTO_SCROLL = "_auto_scroll";
        public static final String _NAME_USER_PROFILE = "_user_profile";
        public static final String _NAME_ACCOUNT_ID = "_account_id";
        public static final String _NAME_ACCOUNT_INFO = "_account_info";
        public static final String _NAME_EDIT_CONTENT = "_content";
        public static final String _NAME_FEED_POST_SPORT_TYPE_ID = "_feed_post_sport_type_id";
        public static final String _NAME_FEED_POST_SPORT_TYPE_MODEL = "_feed_post_sport_type_model";
        public static final String _NAME_FEED_POST_TAG_ADD = "_feed_post_sport_tag_add";
        public static final String _NAME_FEED_POST_ADDED_TAGS = "_feed_post_added_tags";
        public static final String _NAME_FEED_POST_TOPIC_ADD = "_feed_post_topic_add";
        public static final String _NAME_FEED_POST_PIC_PATH = "_feed_post_pic_path";
        public static final String _NAME_FEED_POST_TEMPLATE_INFO = "_feed_post_template_info";
        public static final String _NAME_FEED_POST_PIC_HEIGHT = "_feed_post_pic_height";
        public static final String _NAME_FEED_POST_PIC_RATIO = "_feed_post_pic_ratio";

        public static final String _NAME_FEED_POST_PIC_WIDTH = "_feed_post_pic_width";
        public static final String _NAME_TAG_BRAND = "_tag_brand";
        public static final String _NAME_TAG_EVENT = "_tag_event";

        public static final String _NAME_WEB_LINK_URL = "_link_url";
        public static final String _NAME_TAG_FEED_INFO = "_tag_feed_info";
        public static final String _NAME_POST_NEW_FEED_STATUS = "_name_post_new_feed_status";

    }

    /**
     * Shared preference store keys
     */
    public interface SharedPreferenceKey {
        //话题对应的SP的Key
        public static final String _SP_TOPIC_HISTORY_STRING_ARRAYLIST = "_sp_topic_history_string_arraylist";
        /**
         * ApplicationGaltenia.initConfig reads this key and parses its value as JSON into
         * DefaultConfig, so whatever stores it must write that JSON form.
         */
        public static final String _SP_DEFAULT_CONFIG_STRING = "_sp_default_config_string";
        public static final String _SP_DISCOVER_SEARCH_USER_RELATIONUSERINFO_ARRAYLIST = "_sp_discover_search_user_relationuserinfo_arraylist";
        public static final String _SP_DISCOVER_SEARCH_CONTENT_BRANDDISCOVERSEARCH_ARRAYLIST = "_sp_discover_search_content_branddiscoversearch_arraylist";
        public static final String _SP_BRAND_TAG_HISTORY_FEEDTAGINFO_ARRAYLIST = "_sp_brand_tag_history_feedtaginfo_arraylist";
    }

    /**
     * App URI constants
     */
    public interface AppUriConstants {
        /**
         * A plain string constant, separate from the URI below; both are grouped here so the code
         * handling feed deletion uses the same values.
         */
        public final static String FILTER_FEED_DELETE = "com.galtenia.feed.delete";
        /**
         * Parsed once when the interface is initialised; the URI has "feed_delete" as its
         * authority and "#" as a literal path segment.
         */
        public static final Uri URI_FEED_DELETE = Uri.parse("content://feed_delete/#");
    }
}
