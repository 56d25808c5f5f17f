/*
 * Lets the user edit one piece of profile text and hands it back to the launching screen.
 * initRuntimeEnv reads the title and starting text from the Intent, and initBodyControl shows that
 * text. onNavIconRightClickAction starts CheckNicknameAsyncTask, which posts the text as a
 * nickname unless the title equals the signature-edit title string. On success the title and the
 * sent text go back through setResult and the screen closes; on failure a toast shows the error.
 * isTaskUpdatePosting keeps a second task from starting while one is running.
 */
package com.galtenia.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.Toast;

import com.galtenia.android.R;
import com.galtenia.android.graph.AsyncTask;
import com.galtenia.android.model.ResultAsyncTask;
import com.galtenia.android.network.exception.ServerStatusException;
import com.galtenia.android.sdk.biz.BizMember;
import com.galtenia.android.sdk.pojo.ServerStatusEntity;
import com.galtenia.android.sdk.pojo.UserInfo;

/**
 * 说明：修改个人资料中的个人信息
 */
public class ActivityUserTextEdit extends ActivityParentFragment {

    /**
     * Holds the text the user is editing; it is read once when save is tapped, and that text is
     * both sent and returned to the caller.
     */
    private EditText mEditTextContent = null;

    /**
     * Starting text from the "_content" extra; stays null when the Intent has no "_nav_title", so
     * the field then opens empty.
     */
    private String mTextContent = null;

    /**
     * True from the moment a save task starts until its onPostExecute runs on a screen that is not
     * finishing.
     */
    private boolean isTaskUpdatePosting;

    public ActivityUserTextEdit() {}

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        // Both extras are read only when "_nav_title" exists; otherwise the title keeps whatever
        // the parent set.
        if (getIntent()==null || !getIntent().hasExtra("_nav_title")) {
            return;
        }
        mActivityNavTitle = getIntent().getStringExtra("_nav_title");
        mTextContent = getIntent().getStringExtra("_content");
    }

    @Override
    protected void initBodyControl() {
        setContentView(R.layout.activity_user_text_edit);
        mEditTextContent = (EditText) findViewById(R.id.id_content_activity_user_text_edit);

        try {
            if (mTextContent!=null) {
                mEditTextContent.setText(mTextContent);
                // Puts the cursor after the last character, e.g. index 3 for "abc".
                mEditTextContent.setSelection(mTextContent.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean isNeedNavIconRight() {
        return false;
    }

    @Override
    public String getActivityNavTextRight() {
        return getString(R.string.str_save_right);
    }

    @Override
    public boolean isNeedNavTextRight() {
        return true;
    }

    @Override
    public void onNavIconRightClickAction() {

        // A repeated tap while a task is in flight is ignored, so the text is posted at most once
        // per run.
        if (!isTaskUpdatePosting) {
            isTaskUpdatePosting = true;

            // The project's own AsyncTask takes an int before the parameters; no parameters are
            // needed because the task captures the text itself.
            new CheckNicknameAsyncTask().execute(2, new Void[0]);
        }
    }

    @Override
    protected Fragment getFragmentContent() {
        return null;
    }

    /**
     * Sends an edited nickname (a signature is only handed back). A resultCode of 0 means success,
     * the server's own error code means the server rejected it, and 1 means any other failure.
     */
    public class CheckNicknameAsyncTask extends AsyncTask<Void, Void, ResultAsyncTask<UserInfo>> {
        /**
         * Captured when the task is constructed, on the UI thread just before execute, so the
         * worker thread never reads the view and later typing does not change what is sent.
         */
        private final String mText = mEditTextContent.getEditableText().toString();

        @Override
        protected ResultAsyncTask<UserInfo> doInBackground(Void... params) {
            ResultAsyncTask<UserInfo> result = new ResultAsyncTask<>();
            try {
                // 更新个人信息昵称
                String nickname = mText;
                // a signature is only handed back: the profile's "complete" sends it with the rest
                UserInfo userInfo = getString(R.string.str_profile_sign_edit).equals(getActivityNavTitle()) ? null
                        : BizMember.getInstance(getApplicationContext()).postUpdateUserProfileNickname(nickname);
                result.tObject = userInfo;
                result.resultCode = ResultAsyncTask.CODE_SUCCESS;
            } catch (ServerStatusException e) {
                // A server rejection is parsed into ServerStatusEntity, and that entity's own
                // error code and description become the result.
                ServerStatusEntity sse = e.getServerError(ServerStatusEntity.class);
                result.errMessage = sse.getError_description();
                result.resultCode = sse.getError();
            } catch (Exception e) {
                result.errMessage = e.toString();
                result.resultCode = ResultAsyncTask.CODE_SERVER_ERROR;
            }
            return result;
        }

        @Override
        protected void onPostExecute(ResultAsyncTask<UserInfo> result) {
            super.onPostExecute(result);

            // Once the screen is finishing nothing is touched, and the flag is not reset.
            if (!isFinishing()) {
                isTaskUpdatePosting = false;

                if (result.resultCode != ResultAsyncTask.CODE_SUCCESS) {
                    showToastMessage(result.errMessage, Toast.LENGTH_SHORT);
                } else {
                    if (mEditTextContent !=null) {
                        // The caller receives the text that was sent, not what the field holds
                        // at completion.
                        String text = mText;
                        Intent data = new Intent();
                        // Same keys as the incoming Intent, so the caller can tell by the title
                        // which field was edited.
                        data.putExtra("_nav_title", getActivityNavTitle());
                        data.putExtra("_content", text);
                        setResult(Activity.RESULT_OK, data);
                        onBackPressed();
                    }
                }
            }
        }
    }
}
