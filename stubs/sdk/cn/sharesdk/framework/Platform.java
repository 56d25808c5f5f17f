/*
 * Stand-in for ShareSDK's Platform (not the SDK). Authorizing makes a token on this device and a
 * user id that stays the same for this platform on this device; both go in the platform's
 * PlatformDb. Listeners are called back on the calling thread.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.UUID;

public abstract class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final Context mContext;
    private final String mName;
    private final PlatformDb mDb;
    private PlatformActionListener mListener;

    /** The platform's name is its class's simple name, which is what NAME holds. */
    public Platform(Context context) {
        mContext = context.getApplicationContext();
        mName = getClass().getSimpleName();
        mDb = new PlatformDb(mContext, mName);
    }

    public String getName() {
        return mName;
    }

    public int getId() {
        return ShareSDK.platformNameToId(mName);
    }

    public PlatformDb getDb() {
        return mDb;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(mDb.getToken());
    }

    public void removeAccount() {
        mDb.clear();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    /** There is no client app to sign in with, so the setting changes nothing. */
    public void SSOSetting(boolean useSso) {
    }

    /** A new authorization: a new token for this device's user of the platform. */
    public void authorize() {
        // The listener hears back before authorize returns, on the calling thread; ShareSDK's own
        // platforms answer later, on a worker thread.
        signIn();
        if (mListener != null) {
            mListener.onComplete(this, ACTION_AUTHORIZING, new HashMap<String, Object>());
        }
    }

    /** Hands back the authorized user, authorizing first (with no callback of its own) if needed. */
    public void showUser(String account) {
        // The account argument is never read, so the signed-in user always comes back, where
        // ShareSDK looks up the named account.
        if (!isValid()) {
            signIn();
        }
        if (mListener != null) {
            HashMap<String, Object> user = new HashMap<String, Object>();
            user.put("id", mDb.getUserId());
            user.put("name", mDb.getUserName());
            mListener.onComplete(this, ACTION_USER_INFOR, user);
        }
    }

    /** Nothing leaves the device; a share with no text and no image fails. */
    public void share(ShareParams params) {
        if (mListener == null) {
            return;
        }
        if (TextUtils.isEmpty(params.getText()) && TextUtils.isEmpty(params.getImagePath())
                && TextUtils.isEmpty(params.getImageUrl())) {
            mListener.onError(this, ACTION_SHARE, new Throwable("nothing to share"));
        } else {
            mListener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    private void signIn() {
        String userId = localUserId();
        mDb.put(PlatformDb.KEY_TOKEN, UUID.randomUUID().toString());
        mDb.put(PlatformDb.KEY_USER_ID, userId);
        mDb.put(PlatformDb.KEY_USER_NAME, mName + "_" + userId.substring(0, 8));
        onAuthorized(mDb);
    }

    /** Lets a platform keep more of the authorized user in its store. */
    protected void onAuthorized(PlatformDb db) {
    }

    /** Made once per platform on this device; kept apart from the token store, which sign-out clears. */
    private String localUserId() {
        SharedPreferences users = mContext.getSharedPreferences("sharesdk_users", Context.MODE_PRIVATE);
        String userId = users.getString(mName, null);
        if (userId == null) {
            userId = UUID.randomUUID().toString().replace("-", "");
            users.edit().putString(mName, userId).commit();
        }
        return userId;
    }

    /** What is shared; the helper fills it. */
    public static class ShareParams {
        private String mTitle;
        private String mTitleUrl;
        private String mText;
        private String mImagePath;
        private String mImageUrl;
        private String mUrl;

        public void setTitle(String title) {
            mTitle = title;
        }

        public void setTitleUrl(String titleUrl) {
            mTitleUrl = titleUrl;
        }

        public void setText(String text) {
            mText = text;
        }

        public void setImagePath(String imagePath) {
            mImagePath = imagePath;
        }

        public void setImageUrl(String imageUrl) {
            mImageUrl = imageUrl;
        }

        public void setUrl(String url) {
            mUrl = url;
        }

        public String getText() {
            return mText;
        }

        public String getImagePath() {
            return mImagePath;
        }

        public String getImageUrl() {
            return mImageUrl;
        }
    }
}
