/*
 * Builds a search screen whose title-bar field drives whichever of two result fragments is shown.
 * Both fragments are added once into the same frame with the people list hidden, and switching
 * tabs only hides one and shows the other, so each keeps its state. Every edit, every tab switch
 * and every onStart calls startGetSuggest, which passes the trimmed keyword to the shown fragment
 * only. The keyboard's search key runs a full content search, or, on the people tab, the same
 * suggestion call plus hiding the keyboard.
 */
package com.galtenia.android.ui.activity;

import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galtenia.android.R;
import com.galtenia.android.ui.fragment.FragmentSearchContentList;
import com.galtenia.android.ui.fragment.FragmentSearchUserList;
import com.galtenia.android.utils.IMEUtils;

/**
 * Search from discover: a search field in the title bar over two tabs, content (brands, events,
 * keywords) and people. Typing asks the shown tab for suggestions, or for its history when the
 * field is empty; the tabs' lists open what is picked.
 */
public class ActivityDiscoverSearchBox extends ActivityParentFragment implements View.OnClickListener {

    private FragmentSearchContentList mFragmentContent;
    private FragmentSearchUserList mFragmentUser;
    /**
     * False means the content tab is shown; onClick keeps this flag, the two buttons' selected
     * state and the hidden fragment in step.
     */
    private boolean isUserTab = false;

    private Button mBtnContent;
    private Button mBtnUser;
    private EditText mEtSearch;

    @Override
    protected void initBodyControl() {
        setContentView(R.layout.activity_discover_search_box);
        mBtnContent = (Button) findViewById(R.id.id_btn_content_activity_discover_search_box);
        mBtnUser = (Button) findViewById(R.id.id_btn_user_activity_discover_search_box);
        mBtnContent.setOnClickListener(this);
        mBtnUser.setOnClickListener(this);
        // The content tab starts selected to match isUserTab being false and the people list being
        // hidden below.
        mBtnContent.setSelected(true);

        // Both lists need the context before they load history or save a pick.
        mFragmentContent = new FragmentSearchContentList();
        mFragmentContent.setContext(this);
        mFragmentUser = new FragmentSearchUserList();
        mFragmentUser.setContext(this);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.id_frame_activity_discover_search_box, mFragmentContent)
                .add(R.id.id_frame_activity_discover_search_box, mFragmentUser)
                .hide(mFragmentUser)
                .commit();
    }

    @Override
    protected void initCustomTitleControl() {
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.control_header_search_box);
        findViewById(R.id.id_cancel_control_header_search_box).setOnClickListener(this);

        mEtSearch = (EditText) findViewById(R.id.id_et_search_control_header_search_box);
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                startGetSuggest();
            }
        });
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions, and a keyword that is empty after trimming (for example "
                // "), return false and leave the key to the default handling.
                if (actionId != EditorInfo.IME_ACTION_SEARCH || getKeyword().length() == 0) {
                    return false;
                }
                // The people tab's suggestions are its search result.
                if (isUserTab) {
                    mFragmentUser.startGetSuggest(getKeyword());
                    IMEUtils.hideIME(ActivityDiscoverSearchBox.this);
                } else {
                    mFragmentContent.searchWithKeyword();
                }
                return true;
            }
        });
    }

    /**
     * Refreshes the shown tab, also on coming back from a pick, when the history has grown.
     */
    @Override
    protected void onStart() {
        super.onStart();
        startGetSuggest();
    }

    private String getKeyword() {
        // Trimmed so that spaces alone count as an empty field.
        return mEtSearch.getText().toString().trim();
    }

    private void startGetSuggest() {
        // Only the visible fragment is asked, so the hidden tab's list can lag behind the field
        // until it is shown again, when onClick calls this again.
        if (isUserTab) {
            mFragmentUser.startGetSuggest(getKeyword());
        } else {
            mFragmentContent.startGetSuggest(getKeyword());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_cancel_control_header_search_box:
                finish();
                break;
            case R.id.id_btn_content_activity_discover_search_box:
            case R.id.id_btn_user_activity_discover_search_box:
                boolean toUser = v == mBtnUser;
                // A tap on the tab already shown changes nothing and does not reload.
                if (toUser != isUserTab) {
                    isUserTab = toUser;
                    mBtnContent.setSelected(!toUser);
                    mBtnUser.setSelected(toUser);
                    // Hiding rather than replacing keeps both fragments alive with their lists.
                    getSupportFragmentManager().beginTransaction()
                            .hide(toUser ? mFragmentContent : mFragmentUser)
                            .show(toUser ? mFragmentUser : mFragmentContent)
                            .commit();
                    // The newly shown list is refreshed with the current keyword, since it got no
                    // updates while hidden.
                    startGetSuggest();
                }
                break;
        }
    }

    @Override
    protected Fragment getFragmentContent() {
        return null;
    }
}
