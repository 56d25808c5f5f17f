/*
 * Wraps the member web API for sign-in, profiles, social relations, privacy, push and message
 * settings, and keeps the signed-in account. Each remote method calls the proxied ApiMember and
 * returns the parsed body only when a response is present and its error field is 10000, otherwise
 * null; exceptions from the call pass through to the caller. Two fields hold sign-in state:
 * mLoginUser comes from the password login, and mOauthLoginUser comes from the third-party login
 * or from the single-row _account_info table read by initLoginAccount. The third-party login
 * writes that row and logout deletes it, so initLoginAccount at startup restores the last
 * third-party account.
 */
package com.galtenia.android.sdk.biz;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.galtenia.android.common.util.StringUtil;
import com.galtenia.android.network.HttpClient;
import com.galtenia.android.network.exception.InvokeException;
import com.galtenia.android.network.exception.ServerStatusException;
import com.galtenia.android.network.http.ApiProxyFactory;
import com.galtenia.android.network.util.JsonMapper;
import com.galtenia.android.sdk.api.ApiMember;
import com.galtenia.android.sdk.dao.DatabaseManager;
import com.galtenia.android.sdk.exception.ResultException;
import com.galtenia.android.sdk.pojo.CommonServerResponse;
import com.galtenia.android.sdk.pojo.FavSportPost;
import com.galtenia.android.sdk.pojo.FeedAllData;
import com.galtenia.android.sdk.pojo.FeedUserInfo;
import com.galtenia.android.sdk.pojo.LoginUserInfo;
import com.galtenia.android.sdk.pojo.NoticeInfoAll;
import com.galtenia.android.sdk.pojo.RelationUserInfoList;
import com.galtenia.android.sdk.pojo.Settings;
import com.galtenia.android.sdk.pojo.UserInfo;
import com.galtenia.android.sdk.pojo.UserInfoData;
import com.galtenia.android.sdk.pojo.UserOauthStatusAll;
import com.galtenia.android.sdk.pojo.UserPrivacy;
import com.galtenia.android.sdk.utils.HttpHeaderParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * 用户管理
 */
public class BizMember {

    /**
     * Shared instance made by getInstance; the Context given on that first call is the one kept,
     * and the Context arguments of later calls are ignored.
     */
    private static BizMember sSingleton;
    /**
     * Proxy from ApiProxyFactory for the ApiMember interface; every remote method below goes
     * through it.
     */
    private ApiMember mApiMember;
    /**
     * Set only by userAccountLogin and cleared by userAccountLogout; isAccountLogin reads it, but
     * getLoginAccountInfo does not.
     */
    private LoginUserInfo mLoginUser;
    /** 授权登录账户信息 */
    private UserInfo mOauthLoginUser;

    /**
     * Used only to reach DatabaseManager for the _account_info table.
     */
    private Context mContext;

    /**
     * Synchronized so that concurrent first calls create one instance. The constructor is public,
     * so an instance made with new has its own sign-in fields, apart from this shared one.
     */
    public synchronized static BizMember getInstance(Context ctx) {
        if (sSingleton == null) {
            sSingleton = new BizMember(ctx);
        }
        return sSingleton;
    }

    public BizMember(Context ctx) {
        this.mContext = ctx;
        mApiMember = ApiProxyFactory.getProxy(ApiMember.class);
    }

    /*---- 用户账户相关 ----*/

    /**
     * 用户登入
     * 
     * @param isCache
     *            是否使用缓存
     * @throws ResultException
     */
    public LoginUserInfo userAccountLogin(String account, String password, boolean isCache)
            throws ServerStatusException, InvokeException, ResultException {

        // Only a response whose error field equals 10000 gives a user; any other value, or no
        // response, leaves mLoginUser null. isCache is not read.
        CommonServerResponse<LoginUserInfo> response = mApiMember.onMemberLogin(account, password);
        mLoginUser = response != null && response.error == 10000 ? response.getBody(LoginUserInfo.class) : null;

        if (mLoginUser != null) {
            // later calls, uploads included, carry the new session as the oauth login's do
            HttpHeaderParams.setUserInfo(String.valueOf(mLoginUser.getId()));
            HttpHeaderParams.setCookie(HttpClient.getCookie());
        }

        return mLoginUser;
    }

    /**
     * 第三方授权登陆
     * 
     * @throws ServerStatusException
     * @throws InvokeException
     */
    public UserInfo userAccountOauthLogin(String type, int autoFollow, String uid, String token)
            throws ServerStatusException, InvokeException {
        // On success the body gets the current HttpClient cookie, is saved as the only
        // _account_info row and becomes mOauthLoginUser. On failure the previous mOauthLoginUser
        // and the stored row are left as they were.
        CommonServerResponse<UserInfo> response = mApiMember.onMemberOauthLogin(type, autoFollow, uid,
                token);
        UserInfo result = null;
        if (response != null) {
            if (response.error == 10000) {
                result = response.getBody(UserInfo.class);
                result.setCookie(HttpClient.getCookie());
                // 缓存起来
                memberLoginAccountToCache(result);
                mOauthLoginUser = result;
            }
        }
        return result;
    }

    /**
     * 获取用户信息
     * 
     * @param id
     * @throws ServerStatusException
     * @throws InvokeException
     */
    public UserInfo getUserById(int id) throws ServerStatusException, InvokeException {
        // Fetches any user by id. The cookie attached is the client's current one, not that
        // user's, and nothing here changes the stored account.
        CommonServerResponse<UserInfo> response = mApiMember.getUserById(id);
        UserInfo result = null;
        if (response != null) {
            if (response.error == 10000) {
                result = response.getBody(UserInfo.class);
                result.setCookie(HttpClient.getCookie());
            }
        }
        return result;
    }

    /**
     * 获取用户动态
     */
    public FeedAllData getUserFeeds(int id, int type_id, int cat, int offset, int limit)
            throws InvokeException, ServerStatusException {
        // offset and limit go to the server unchanged for paging; the result is the parsed body,
        // or null, like every remote method here.
        CommonServerResponse<FeedAllData> response = mApiMember.getUserFeeds(id, type_id, cat,
                offset, limit);

        FeedAllData output = null;
        if (response != null) {
            if (response.error == 10000) {
                output = response.getBody(FeedAllData.class);
            }
        }
        return output;
    }

    /*---- 人脉相关 ----*/

    /**
     * 添加好友
     */
    public FeedUserInfo postAddFriend(int id) throws InvokeException, ServerStatusException {
        // Returns the server's copy of the target user after the add, or null; neither mLoginUser
        // nor the cached account is updated.
        CommonServerResponse<FeedUserInfo> response = mApiMember.postAddFriend(id);

        FeedUserInfo output = null;
        if (response != null) {
            if (response.error == 10000) {
                output = response.getBody(FeedUserInfo.class);
            }
        }
        return output;
    }

    /**
     * 取消好友
     */
    public FeedUserInfo postDelFriend(int id) throws InvokeException, ServerStatusException {
        // Mirrors postAddFriend, with the same null-on-failure result.
        CommonServerResponse<FeedUserInfo> response = mApiMember.postDelFriend(id);

        FeedUserInfo output = null;
        if (response != null) {
            if (response.error == 10000) {
                output = response.getBody(FeedUserInfo.class);
            }
        }
        return output;
    }

    /**
     * 获取粉丝列表
     */
    public RelationUserInfoList getFansUsers(int id, int offset, int limit)
            throws InvokeException, ServerStatusException {
        // Unlike getFollowingUsers, no type_id or cat filter is sent, only the user id and the
        // paging values.
        CommonServerResponse<RelationUserInfoList> response = mApiMember.getFansUsers(id, offset,
                limit);

        RelationUserInfoList output = null;
        if (response != null) {
            if (response.error == 10000) {
                output = response.getBody(RelationUserInfoList.class);
            }
        }
        return output;
    }

    /**
     * 获取关注列表
     */
    public RelationUserInfoList getFollowingUsers(int id, int type_id, int cat, int offset,
            int limit) throws InvokeException, ServerStatusException {
        // type_id and cat are passed through as given; no range is checked here.
        CommonServerResponse<RelationUserInfoList> response = mApiMember.getFollowingUsers(id,
                type_id, cat, offset, limit);

        RelationUserInfoList output = null;
        if (response != null) {
            if (response.error == 10000) {
                output = response.getBody(RelationUserInfoList.class);
            }
        }
        return output;
    }

    /*---- 个人资料相关 ----*/

    /**
     * 更新个人资料
     */
    public UserInfo postUpdateUserProfile(UserInfo userInfo) throws InvokeException,
            ServerStatusException {
        // fav defaults to the empty string, so a null favourite list, or a failed serialization,
        // sends "" instead of JSON.
        String fav = "";
        String nickname, birthday, sign;
        int sex, cid;
        sign = userInfo.getSign();
        nickname = userInfo.getNickname();
        if (userInfo.getFav() != null) {
            // Each favourite sport becomes a FavSportPost with its id as typeid and level fixed at
            // 1. For favourites with ids 3 and 7, the list holds two entries, typeid 3 and typeid
            // 7, both at level 1.
            ArrayList<FavSportPost> mPostFav = new ArrayList<FavSportPost>();
            for (int i = 0; i < userInfo.getFav().size(); i++) {
                FavSportPost mFavSportPost = new FavSportPost();
                mFavSportPost.setTypeid(userInfo.getFav().get(i).getId());
                mFavSportPost.setLevel(1);
                mPostFav.add(mFavSportPost);
            }
            // A serialization failure is printed and swallowed, leaving fav as "", so the update
            // request still goes out.
            try {
                fav = JsonMapper.getJsonString(mPostFav);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Without a data object the request sends an empty birthday and sex 0; without an area it
        // sends cid 0.
        birthday = "";
        sex = 0;
        if (userInfo.getData() != null) {
            birthday = userInfo.getData().getBirthday();
            sex = userInfo.getData().getSex();
        }

        cid = 0;
        if (userInfo.getArea() != null) {
            cid = userInfo.getArea().getId();
        }

        // The literal "edit" is the first argument, as in the nickname and avatar updates.
        CommonServerResponse<UserInfo> response = mApiMember.postUpdateUserProfile("edit",
                nickname, fav, birthday, cid, sign, sex);
        UserInfo result = null;
        if (response != null) {
            if (response.error == 10000) {
                result = response.getBody(UserInfo.class);
                // Only the returned profile gets the cookie; mOauthLoginUser and the cached row
                // keep their old values until the next third-party login.
                result.setCookie(HttpClient.getCookie());
            }
        }
        return result;
    }

    /**
     * 更新昵称
     */
    public UserInfo postUpdateUserProfileNickname(String nickname) throws InvokeException,
            ServerStatusException {
        CommonServerResponse<UserInfo> response = mApiMember.postUpdateUserProfileNickname("edit",
                nickname);
        UserInfo result = null;
        if (response != null) {
            if (response.error == 10000) {
                result = response.getBody(UserInfo.class);
                result.setCookie(HttpClient.getCookie());
            }
        }
        return result;
    }

    /**
     * 更新头像
     */
    public UserInfo postUpdateUserProfileAvatar(Map<String, File> mapAvatarFile)
            throws InvokeException, ServerStatusException {

        // The map goes to the proxy unchanged; neither its keys nor its files are checked here.
        CommonServerResponse<UserInfo> response = mApiMember.postUpdateUserProfileAvatar("edit",
                mapAvatarFile);
        UserInfo result = null;
        if (response != null) {
            if (response.error == 10000) {
                result = response.getBody(UserInfo.class);
                result.setCookie(HttpClient.getCookie());
            }
        }
        return result;
    }

    /**
     * 获取用户授权信息
     */
    public UserOauthStatusAll getUserOauthStatus() throws InvokeException, ServerStatusException {
        // The parsed body, or null; the sign-in fields are not touched.
        CommonServerResponse<UserOauthStatusAll> response = mApiMember.getUserOauthStatus();
        UserOauthStatusAll output = null;
        if (response != null) {
            if (response.error == 10000) {
                output = response.getBody(UserOauthStatusAll.class);
            }
        }
        return output;
    }

    /**
     * 授权绑定
     */
    public String postOauthBind(String uid, String token, String type) throws InvokeException,
            ServerStatusException {
        // Returns response.data as text instead of parsing a body, so the caller gets whatever the
        // data field holds.
        CommonServerResponse<String> response = mApiMember.postOauthBind(uid, token, type);
        String output = null;
        if (response != null) {
            if (response.error == 10000) {
                output = response.data.toString();
            }

        }

        return output;
    }

    /**
     * 授权解绑
     */
    public String postOauthUnbind(String type) throws InvokeException, ServerStatusException {
        // Same shape as postOauthBind, but only the type is sent.
        CommonServerResponse<String> response = mApiMember.postOauthUnbind(type);
        String output = null;
        if (response != null) {
            if (response.error == 10000) {
                output = response.data.toString();
            }
        }
        return output;
    }

    /**
     * 更新隐私设置
     */
    public UserInfo postUpdatePrivacy(String type, int val) throws InvokeException,
            ServerStatusException {

        // type and val go to the server unchanged. The returned profile gets the current cookie,
        // but the stored account is not refreshed.
        CommonServerResponse<UserInfo> response = mApiMember.postUpdatePrivacy(type, val);
        UserInfo result = null;
        if (response != null) {
            if (response.error == 10000) {
                result = response.getBody(UserInfo.class);
                result.setCookie(HttpClient.getCookie());
            }
        }
        return result;
    }

    /**
     * 更新推送设置
     */
    public ArrayList<Settings> postUpdatePush(String type, String val) throws InvokeException,
            ServerStatusException {

        // The body is read as a list with getBodyList, so the caller receives a list of Settings
        // rather than a single object.
        CommonServerResponse<Settings> response = mApiMember.postUpdatePush(type, val);
        ArrayList<Settings> result = null;
        if (response != null) {
            if (response.error == 10000) {
                result = response.getBodyList(Settings.class);
            }
        }
        return result;
    }

    /**
     * 更新接受消息设置
     */
    public ArrayList<Settings> postUpdateNotification(String type, String val)
            throws InvokeException, ServerStatusException {

        // Same list handling as postUpdatePush, on the message-settings endpoint.
        CommonServerResponse<Settings> response = mApiMember.postUpdateNotification(type, val);
        ArrayList<Settings> result = null;
        if (response != null) {
            if (response.error == 10000) {
                result = response.getBodyList(Settings.class);
            }
        }
        return result;
    }

    /**
     * 获取推送设置
     */
    public ArrayList<Settings> getPushSettings() throws InvokeException, ServerStatusException {

        // Returns the same list form that postUpdatePush does.
        CommonServerResponse<Settings> response = mApiMember.getPushSettings();
        ArrayList<Settings> result = null;
        if (response != null) {
            if (response.error == 10000) {
                result = response.getBodyList(Settings.class);
            }
        }
        return result;
    }

    /**
     * 获取接受消息设置
     */
    public ArrayList<Settings> getNotificationSettings() throws InvokeException,
            ServerStatusException {

        // Returns the same list form that postUpdateNotification does.
        CommonServerResponse<Settings> response = mApiMember.getNotificationSettings();
        ArrayList<Settings> result = null;
        if (response != null) {
            if (response.error == 10000) {
                result = response.getBodyList(Settings.class);
            }
        }
        return result;
    }

    /**
     * 获取全部消息内容
     */
    public NoticeInfoAll getNoticeInfoAll(int offset, int limit) throws InvokeException,
            ServerStatusException {

        // offset and limit are passed through unchanged; the result is the parsed body or null.
        CommonServerResponse<NoticeInfoAll> response = mApiMember.getNoticeInfoAll(offset, limit);
        NoticeInfoAll result = null;
        if (response != null) {
            if (response.error == 10000) {
                result = response.getBody(NoticeInfoAll.class);
            }
        }
        return result;
    }

    /*---- 登录账户相关 ----*/

    /**
     * 初始化账户信息
     */
    public UserInfo initLoginAccount() {
        // An empty table, like a null cursor, gives null here, so isAccountLogin then reports
        // false.
        mOauthLoginUser = memberLoginAccountFromCache();
        if (mOauthLoginUser != null) {
            if (!StringUtil.isEmptyOrNull(mOauthLoginUser.getCookie())) {
            }
        }
        // Returns the same object now held in mOauthLoginUser, or null.
        return mOauthLoginUser;
    }

    /**
     * Sign-out: forgets the account kept here and stored for the next start, and the user and
     * cookie headers.
     */
    public void userAccountLogout() {
        // Both sign-in fields are cleared, so isAccountLogin reports false afterwards.
        mOauthLoginUser = null;
        mLoginUser = null;
        // Called with the same arguments as the table clear in memberLoginAccountToCache, so the
        // stored row is removed and the next initLoginAccount finds none.
        DatabaseManager.getInstance(mContext).doDeleteAction(null, "_account_info", null, null);
        HttpHeaderParams.clearUserInfo();
    }

    /**
     * 获取登录账户信息
     */
    public UserInfo getLoginAccountInfo() {
        // Only the third-party or cached account is returned. After a password login alone this is
        // null, while isAccountLogin is true.
        return mOauthLoginUser;
    }

    /**
     * 是否登录
     */
    public boolean isAccountLogin() {
        // Either sign-in counts: the third-party one sets mOauthLoginUser, userAccountLogin sets
        // mLoginUser.
        if (mOauthLoginUser == null && mLoginUser == null) {
            // False only when neither field is set, as after userAccountLogout or before any
            // successful sign-in.
            return false;
        } else {
            return true;
        }
    }

    /**
     * 写账户信息到缓存
     */
    private void memberLoginAccountToCache(UserInfo mAccountInfo) {
        // Column names here must match those read back in memberLoginAccountFromCache; a column
        // added on one side only is lost or never read.
        ContentValues cv = new ContentValues();
        cv.put("_cookie", mAccountInfo.getCookie());
        cv.put("_id", mAccountInfo.getId());
        cv.put("_mobile", mAccountInfo.getMobile());
        cv.put("_sign", mAccountInfo.getSign());
        cv.put("_verify", mAccountInfo.getVerify());
        cv.put("_score", mAccountInfo.getScore());
        cv.put("_medal", mAccountInfo.getMedal());
        cv.put("_nickname", mAccountInfo.getNickname());
        cv.put("_avatar_small", mAccountInfo.getAvatar_small());
        cv.put("_avatar", mAccountInfo.getAvatar());
        cv.put("_created_at", mAccountInfo.getCreated_at());
        // The body-data columns, and _im within them, are written only when those objects exist;
        // otherwise they are left out of the row.
        if (mAccountInfo.getData() != null) {
            cv.put("_height", mAccountInfo.getData().getHeight());
            cv.put("_weight", mAccountInfo.getData().getWeight());
            cv.put("_sex", mAccountInfo.getData().getSex());
            cv.put("_age", mAccountInfo.getData().getAge());
            cv.put("_birthday", mAccountInfo.getData().getBirthday());
            if (mAccountInfo.getData().getPrivacy() != null) {
                cv.put("_im", mAccountInfo.getData().getPrivacy().getIm());
            }
        }

        // 是否首次注册
        cv.put("_is_register", mAccountInfo.is_register ? 1 : 0);
        // 是否引导过微博绑定
        cv.put("_weibo_guide", mAccountInfo.weibo_guide ? 1 : 0);

        // 先清空表
        DatabaseManager.getInstance(mContext).doDeleteAction(null, "_account_info", null, null);
        // Inserted right after the clear, so the table holds at most one row, which is the row
        // memberLoginAccountFromCache reads.
        DatabaseManager.getInstance(mContext).doInsertAction(null, "_account_info", cv);
    }

    /**
     * 从缓存中读取账户信息
     */
    public UserInfo memberLoginAccountFromCache() {
        UserInfo mAccountInfo = null;
        // Selects all rows, but only the first is used; memberLoginAccountToCache keeps at most
        // one.
        String sql = "SELECT * FROM _account_info";
        Cursor c = DatabaseManager.getInstance(mContext).doQueryAction(sql);
        // A null cursor returns null, and so does an empty table.
        if (c == null)
            return mAccountInfo;
        // A UserInfo is created only when the cursor has rows. With zero rows, moveToFirst is
        // false and null is returned.
        mAccountInfo = c.getCount() > 0 ? new UserInfo() : null;
        try {
            if (c.moveToFirst()) {
                String ucookie = c.getString(c.getColumnIndex("_cookie"));
                // An empty or null stored cookie leaves the object's cookie unset rather than
                // setting an empty value.
                if (!StringUtil.isEmptyOrNull(ucookie)) {
                    mAccountInfo.setCookie(ucookie);
                }
                mAccountInfo.setId(c.getInt(c.getColumnIndex("_id")));
                mAccountInfo.setMobile(c.getString(c.getColumnIndex("_mobile")));
                mAccountInfo.setSign(c.getString(c.getColumnIndex("_sign")));
                mAccountInfo.setVerify(c.getString(c.getColumnIndex("_verify")));
                mAccountInfo.setScore(c.getInt(c.getColumnIndex("_score")));
                mAccountInfo.setMedal(c.getString(c.getColumnIndex("_medal")));
                mAccountInfo.setNickname(c.getString(c.getColumnIndex("_nickname")));
                mAccountInfo.setAvatar_small(c.getString(c.getColumnIndex("_avatar_small")));
                mAccountInfo.setAvatar(c.getString(c.getColumnIndex("_avatar")));
                mAccountInfo.setCreated_at(c.getString(c.getColumnIndex("_created_at")));
                // UserInfoData and UserPrivacy are always built, even when the write skipped their
                // columns, so a restored account never has null data or privacy.
                UserInfoData uInfoData = new UserInfoData();
                uInfoData.setHeight(c.getString(c.getColumnIndex("_height")));
                uInfoData.setWeight(c.getString(c.getColumnIndex("_weight")));
                uInfoData.setSex(c.getInt(c.getColumnIndex("_sex")));
                uInfoData.setAge(c.getString(c.getColumnIndex("_age")));
                uInfoData.setBirthday(c.getString(c.getColumnIndex("_birthday")));
                UserPrivacy up = new UserPrivacy();
                up.setIm(c.getInt(c.getColumnIndex("_im")));
                uInfoData.setPrivacy(up);
                mAccountInfo.setData(uInfoData);

                // 是否首次注册
                int is_register = c.getInt(c.getColumnIndex("_is_register"));
                // Flags round-trip as 1 or 0: true is stored as 1, and only 1 reads back as true;
                // 0 or any other value gives false.
                mAccountInfo.is_register = is_register == 1;
                // 是否引导过微博绑定
                int weibo_guide = c.getInt(c.getColumnIndex("_weibo_guide"));
                mAccountInfo.weibo_guide = weibo_guide == 1;
            }
        } finally {
            // Closed in finally, so a failing column read still releases the cursor.
            c.close();
        }
        return mAccountInfo;
    }
}
