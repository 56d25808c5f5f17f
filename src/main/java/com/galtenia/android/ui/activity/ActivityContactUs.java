/*
 * Sends the two typed fields to the server from a text button on the navigation bar and closes the
 * screen on success. The tap starts ContactUsAsyncTask, which posts in the background and reports
 * back in onPostExecute. onPostExecute clears isTaskPosting, so another send can start after a
 * failure.
 */
package com.galtenia.android.ui.activity;

import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.Toast;

import com.galtenia.android.R;
import com.galtenia.android.graph.AsyncTask;
import com.galtenia.android.sdk.biz.BizDefault;

/**
 * Feedback from the settings: the text and the sender's contact go to the server.
 */
public class ActivityContactUs extends ActivityParentFragment {

    private EditText mEditTextContent = null;
    private EditText mEditTextContact = null;

    /**
     * Blocks a second send while one is in flight.
     */
    private boolean isTaskPosting;

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        setActivityNavTitle(getString(R.string.str_contact_us));
    }

    @Override
    protected void initBodyControl() {
        setContentView(R.layout.activity_contact_us);
        mEditTextContent = (EditText) findViewById(R.id.id_content_activity_contact_us);
        mEditTextContact = (EditText) findViewById(R.id.id_contact_activity_contact_us);
    }

    @Override
    public boolean isNeedNavIconRight() {
        return false;
    }

    @Override
    public String getActivityNavTextRight() {
        return getString(R.string.send);
    }

    @Override
    public boolean isNeedNavTextRight() {
        return true;
    }

    @Override
    public void onNavIconRightClickAction() {
        // The flag is set before the task starts and is cleared only in onPostExecute, so repeated
        // taps while a post is running start nothing.
        if (!isTaskPosting) {
            isTaskPosting = true;
            // The texts are read here on the main thread; after the leading 2 they arrive in
            // doInBackground as params[0] (content) and params[1] (contact).
            new ContactUsAsyncTask().execute(2, mEditTextContent.getText().toString(),
                    mEditTextContact.getText().toString());
        }
    }

    @Override
    protected Fragment getFragmentContent() {
        return null;
    }

    /**
     * Sends content and contact; a null result is a failure.
     */
    public class ContactUsAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                // Any exception from the call is printed and turned into null, the same outcome as
                // a null reply.
                return BizDefault.getInstance(getApplicationContext()).postContactUs(params[0], params[1]);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // When the screen is already closing, the result is dropped without a toast.
            if (isFinishing()) {
                return;
            }
            isTaskPosting = false;
            if (result == null) {
                showToastMessage(R.string.str_contact_us_failure, Toast.LENGTH_SHORT);
            } else {
                showToastMessage(R.string.str_contact_us_success, Toast.LENGTH_SHORT);
                finish();
            }
        }
    }
}
