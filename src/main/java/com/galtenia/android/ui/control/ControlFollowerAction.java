/*
 * A button-like layout that shows how the viewer relates to one account and acts on a tap.
 * setFollowerActionParams stores the account id and relationship and sets the label and background
 * from them. The click handler reads that state: for the viewer's own account it calls the edit
 * listener, and only in the user-space scene; for any other account it starts a
 * FollowerActionAsyncTask. The task shows the progress bar and blocks clicks while the request
 * runs. On a non-null result it relabels through setFollowerActionParams, but only if the same
 * account is still bound, and then reports the change to the status listener.
 */
package com.galtenia.android.ui.control;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtenia.android.R;
import com.galtenia.android.common.util.StringUtil;
import com.galtenia.android.graph.AsyncTask;
import com.galtenia.android.sdk.BizManager;
import com.galtenia.android.sdk.pojo.FeedUserInfo;

public class ControlFollowerAction extends RelativeLayout {
    /**
     * True only after a relationship of "me" is applied; it sends taps to the edit listener
     * instead of a follow request.
     */
    private boolean isMySpace;
    /**
     * Set in onPreExecute and cleared in onPostExecute; onFollowerActionTask starts nothing while
     * it is true.
     */
    private boolean isFollowingAction;
    private String mAccountId; // 用户ID
    private String mRelationship; // 关注状态：friend/following/me/no
    private ProgressBar mProgressBar; // 进度条
    private TextView mTextLabel; // 文本标签
    /**
     * Read once in initControl and applied again after every background change, since a background
     * drawable with its own padding can replace the view's padding.
     */
    private int mControlPadding;
    private FollowStatusChangedListener mStatusChangedListener; // 关注状态变化
    private EditUserProfileListener mEditUserListener; // 编辑个人信息
    /**
     * Only _SCENE_USER_SPACE enables the edit listener and the edit label; any other value acts as
     * the list scene.
     */
    private int mSceneUse = _SCENE_LIST; // 用于场景
    public static final int _SCENE_LIST = 0; // 用于列表
    public static final int _SCENE_USER_SPACE = 1; // 用于个人主页
    /**
     * The row index reported to the status listener; each task copies it when the task is created.
     */
    private int mCurrentPosition; // 当前位置

    /********************************************** Button事件 ***********************************************/

    public interface FollowStatusChangedListener {
        /**
         * position is the value captured when the request started, and relationship is the value
         * the server returned.
         */
        public void onFollowStatusChanged(int position, String id, String relationship); // 当关注状态变更使
    }

    public interface EditUserProfileListener {
        public void onEditUserProfile(); // 编辑用户信息
    }

    public void setFollowStatusChangedListener(FollowStatusChangedListener listener) {
        mStatusChangedListener = listener;
    }

    public void setEditUserProfileListener(EditUserProfileListener listener) {
        mEditUserListener = listener;
    }

    public ControlFollowerAction(Context context, AttributeSet attrs) {
        super(context, attrs);
        initControl();
    }

    public ControlFollowerAction(Context context) {
        super(context);
        initControl();
    }

    /**
     * The layout is inflated into this view with attachToRoot true, so the findViewById calls
     * below find its children.
     */
    public void initControl() {
        LayoutInflater.from(getContext()).inflate(R.layout.control_follower_action, this, true);

        mProgressBar = (ProgressBar) findViewById(R.id.id_progress_control_follower_action);
        mTextLabel = (TextView) findViewById(R.id.id_label_control_follower_action);
        mControlPadding = getResources().getDimensionPixelSize(R.dimen.dm_control_follower_action_padding);

        setClickable(true);
        setBackgroundResource(R.drawable.drawable_button_bg_gray);
        setPadding(0, mControlPadding, 0, mControlPadding);
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps do nothing until setFollowerActionParams has stored a non-empty account id.
                if (!StringUtil.isEmptyOrNull(mAccountId)) {
                    if (isMySpace) {
                        if (mSceneUse == _SCENE_USER_SPACE && mEditUserListener != null) {
                            mEditUserListener.onEditUserProfile();
                        }
                    } else {
                        onFollowerActionTask();
                    }
                }
            }
        });
    }

    /**
     * Only the label, background and padding change; the click behaviour still follows the last
     * account and relationship that were set.
     */
    public void setInviteFriendMode() {
        mTextLabel.setText(R.string.str_social_friend_invite);
        setBackgroundResource(R.drawable.drawable_button_bg);
        setPadding(0, mControlPadding, 0, mControlPadding);
    }

    public void setCurrentPosition(int currentPosition) {
        this.mCurrentPosition = currentPosition;
    }

    public void setSceneUse(int sceneuse) {
        this.mSceneUse = sceneuse;
    }

    /**
     * A null or empty id is ignored, so the previous account stays. A null or empty relationship
     * is stored, but the label is left as it was.
     */
    public void setFollowerActionParams(String accountId, String relationship) {
        if (!StringUtil.isEmptyOrNull(accountId)) {
            mAccountId = accountId;
            mRelationship = relationship;

            if (mTextLabel != null && !StringUtil.isEmptyOrNull(mRelationship)) {
                // Gray is the default; only "no" switches to the highlighted background. An
                // unknown relationship keeps the old label and the old isMySpace.
                setBackgroundResource(R.drawable.drawable_button_bg_gray);

                if (mRelationship.equals("following")) {
                    isMySpace = false;
                    mTextLabel.setText(R.string.str_follower_action_followed);
                } else if (mRelationship.equals("no")) {
                    isMySpace = false;
                    mTextLabel.setText(R.string.str_follower_action_follow);
                    setBackgroundResource(R.drawable.drawable_button_bg);
                } else if (mRelationship.equals("friend")) {
                    isMySpace = false;
                    mTextLabel.setText(R.string.str_follower_action_friend);
                } else if (mRelationship.equals("me")) {
                    isMySpace = true;
                    // The scene is read at this moment, so setSceneUse must run before this method
                    // for the "me" label to match the scene.
                    if (mSceneUse == _SCENE_USER_SPACE) {
                        mTextLabel.setText(R.string.str_follower_action_profile_edit);
                    } else {
                        mTextLabel.setText(R.string.str_follower_action_me);
                    }
                }
                setPadding(0, mControlPadding, 0, mControlPadding);
            }
        }
    }

    /********************************************** 关注好友 ***********************************************/

    public class FollowerActionAsyncTask extends AsyncTask<Void, Void, FeedUserInfo> {
        // The row's position when the request starts; a list may rebind this control meanwhile.
        private final int mTaskPosition = mCurrentPosition;

        @Override
        protected void onPreExecute() {
            // Raised before the request so that repeated taps cannot start a second task.
            isFollowingAction = true;

            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            setClickable(false);
            super.onPreExecute();
        }

        @Override
        protected FeedUserInfo doInBackground(Void... params) {
            FeedUserInfo followerActionEntity = null;
            try {
                // "no" sends an add request; every other value, including "following" and
                // "friend", sends a delete.
                if (mRelationship.equals("no")) {
                    // A non-numeric account id makes parseInt throw; the catch below then leaves
                    // the result null.
                    followerActionEntity = BizManager.getInstance().postAddFriend(Integer.parseInt(mAccountId));
                } else {
                    followerActionEntity = BizManager.getInstance().postDelFriend(Integer.parseInt(mAccountId));
                }

            } catch (Exception e) {
                // On any failure the result stays null, and onPostExecute then only restores the
                // button.
                e.printStackTrace();
            }

            return followerActionEntity;
        }

        @Override
        protected void onPostExecute(FeedUserInfo result) {
            super.onPostExecute(result);
            // If the context is gone or the activity is finishing, the button and the listener are
            // left untouched.
            if (getContext() == null) {
                return;
            }
            if (getContext() instanceof Activity) {
                if (((Activity) getContext()).isFinishing()) {
                    return;
                }
            }

            isFollowingAction = false;
            setClickable(true);
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.GONE);
            }
            // A null result re-enables the button but keeps the old label and tells no listener.
            if (result != null) {
                String newRelationship = result.getRelationship();

                // The button is relabelled from the server's id and relationship before the
                // listener is told, unless it now shows another account, and the listener gets
                // the position the request started from.
                if (String.valueOf(result.getId()).equals(mAccountId)) {
                    // This also updates mRelationship, so the next tap toggles. Example: on "no" a
                    // tap sends an add; the server returns "following"; the label becomes
                    // followed, and the next tap sends a delete.
                    setFollowerActionParams(String.valueOf(result.getId()), result.getRelationship());
                }

                if (mStatusChangedListener != null) {
                    mStatusChangedListener.onFollowStatusChanged(mTaskPosition, String.valueOf(result.getId()), newRelationship);
                }
            }
        }

    }

    /**
     * Taps that arrive while a request is in flight are dropped.
     */
    public void onFollowerActionTask() {
        if (!isFollowingAction) {
            new FollowerActionAsyncTask().execute(2, new Void[0]);
        }
    }
    /********************************************** 关注好友 ***********************************************/

}
