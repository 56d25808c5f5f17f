/*
 * Lets the user pick a brand tag, optionally with a model, and returns it to the calling activity
 * as a FeedTagInfo result. Three tab fragments (sport-type brands, recommended brands and local
 * history) are filled by GetTagBrandsAsyncTask, while typing in the header search field runs
 * GetTagBrandsByKeywordAsyncTask and shows its matches in an association list. mTagBrandData is
 * the shared pending selection: list clicks and the text watcher update it, and onBackWithResult
 * sends it back after saveHistory stores it in a shared-preferences history of at most ten
 * entries. The body listeners use the header views that initCustomTitleControl looks up.
 */
package com.galtenia.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtenia.android.R;
import com.galtenia.android.common.util.DensityUtil;
import com.galtenia.android.common.util.LogUtil;
import com.galtenia.android.common.util.NetworkUtil;
import com.galtenia.android.common.util.SharedPreferencesHelper;
import com.galtenia.android.common.util.UIDistanceUtil;
import com.galtenia.android.graph.AsyncTask;
import com.galtenia.android.listener.OnBrandItemClickListener;
import com.galtenia.android.listener.OnHistoryTagClickListener;
import com.galtenia.android.model.FeedTagInfo;
import com.galtenia.android.model.GroupLvSportType;
import com.galtenia.android.network.util.JsonMapper;
import com.galtenia.android.sdk.BizManager;
import com.galtenia.android.sdk.pojo.SportType;
import com.galtenia.android.sdk.pojo.TagBrand;
import com.galtenia.android.sdk.pojo.TypeTagList;
import com.galtenia.android.ui.adapter.AdapterSelTagBrand;
import com.galtenia.android.ui.fragment.FragmentSelHistoryTag;
import com.galtenia.android.ui.fragment.FragmentTagBrandsList;
import com.galtenia.android.utils.IMEUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class ActivitySelTag extends ActivityParentFragment implements View.OnClickListener {

    /**
     * Read from the intent in initRuntimeEnv; its id scopes both the recommended-brands request
     * and the keyword search.
     */
    private SportType mSportType;

    private Button mBtnSportTypeBrands;
    private Button mBtnRecommendBrands;
    private Button mBtnHistoryBrands;

    /**
     * -1 means no tab is shown yet, so the first replaceFragment call never matches it and always
     * commits.
     */
    private int mCurrentFragIndex = -1;

    /**
     * Positions 0, 1 and 2 hold the sport-type, recommended and history fragments, matching the
     * indexes used by replaceFragment and onClick.
     */
    private ArrayList<Fragment> mArrFragment;

    private FragmentTagBrandsList mFragmentSportTypeBrands;
    private FragmentTagBrandsList mFragmentRecommendBrands;
    private FragmentSelHistoryTag mFragmentHistoryBrands;

    private EditText mEtSearchBrand;
    private EditText mEtModelInput;
    private Button mBtnCancel;

    private ListView mLvAssociationBrands;
    private AdapterSelTagBrand mAdapterAssociation;

    /**
     * Pending selection: null until text is typed or an item is picked, and set back to null by
     * the clear icon. Type 1 marks a brand picked from a list, type 0 a free keyword with id -1.
     */
    private FeedTagInfo mTagBrandData;

    /**
     * These three lists start empty and are handed to the fragments at once; GetTagBrandsAsyncTask
     * reassigns them and passes the loaded lists on.
     */
    private ArrayList<FeedTagInfo> mTagBrandsHistory;

    private ArrayList<TagBrand> mTagBrandsRecommend;

    private ArrayList<TagBrand> mTagBrandsDefault;

    private ImageView mIvClearInput;

    /**
     * The latest keyword search, kept so that the next keystroke can cancel it.
     */
    private GetTagBrandsByKeywordAsyncTask mGetBrandsByKeyword;

    /**
     * Header row text that mirrors the trimmed keyword, so the typed text itself can be picked as
     * a tag.
     */
    private TextView mTvKeywordTag;

    @Override
    protected void initBodyControl() {
        setContentView(R.layout.activity_sel_tag);

        mBtnSportTypeBrands = (Button)findViewById(R.id.id_btn_sport_type_brands_acticity_sel_tag);
        mBtnRecommendBrands = (Button)findViewById(R.id.id_btn_recommend_brands_acticity_sel_tag);
        mBtnHistoryBrands = (Button)findViewById(R.id.id_btn_history_brands_acticity_sel_tag);

        mBtnSportTypeBrands.setOnClickListener(this);
        mBtnRecommendBrands.setOnClickListener(this);
        mBtnHistoryBrands.setOnClickListener(this);

        // The fragments, their listeners and their lists are created only while the array is still
        // null.
        if (mArrFragment == null) {
            mArrFragment = new ArrayList<Fragment>();

            // 品牌
            mFragmentSportTypeBrands = new FragmentTagBrandsList();
            mFragmentSportTypeBrands.setOnBrandItemClickListener(new OnBrandItemClickListener() {
                @Override
                public void onItemClick(TagBrand tagBrand) {
                    // mTagBrandData is set before setSearchInput changes the search text, so the
                    // text watcher sees a type 1 tag whose name matches and keeps its id.
                    mTagBrandData = convertTagBrand2FeedTagInfo(tagBrand);
                    setSearchInput(mTagBrandData);
                }
            });
            mTagBrandsDefault = new ArrayList<TagBrand>();
            mFragmentSportTypeBrands.setListData(mTagBrandsDefault);
            mArrFragment.add(mFragmentSportTypeBrands);

            // 推荐
            mFragmentRecommendBrands = new FragmentTagBrandsList();
            mFragmentRecommendBrands.setOnBrandItemClickListener(new OnBrandItemClickListener() {
                @Override
                public void onItemClick(TagBrand tagBrand) {
                    mTagBrandData = convertTagBrand2FeedTagInfo(tagBrand);
                    setSearchInput(mTagBrandData);
                }
            });
            mTagBrandsRecommend = new ArrayList<TagBrand>();
            mFragmentRecommendBrands.setListData(mTagBrandsRecommend);
            mArrFragment.add(mFragmentRecommendBrands);

            // 历史
            mFragmentHistoryBrands = new FragmentSelHistoryTag();
            mFragmentHistoryBrands.setOnHistoryTagClickListener(new OnHistoryTagClickListener() {
                @Override
                public void onItemClick(FeedTagInfo tagBrand) {
                    // A history tag already holds its name and model, so it is returned straight
                    // away without going through the search field; the model field is hidden so
                    // its text does not replace the stored model.
                    mEtModelInput.setVisibility(View.GONE);
                    mTagBrandData = tagBrand;
                    onBackWithResult(mTagBrandData);
                }
            });
            mTagBrandsHistory = new ArrayList<FeedTagInfo>();
            mFragmentHistoryBrands.setListData(mTagBrandsHistory);
            mArrFragment.add(mFragmentHistoryBrands);
        }

        mLvAssociationBrands = (ListView) findViewById(R.id.id_lv_Association_brands_acticity_sel_tag);

        // Tapping the keyword row returns the typed text straight away as a free tag: id -1, type
        // 0 and an empty model.
        View keywordTagView = LayoutInflater.from(this).inflate(R.layout.item_brand_tag_keyword, null);
        keywordTagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedTagInfo tagBrand = new FeedTagInfo();
                tagBrand.setId(-1);
                tagBrand.setName(mTvKeywordTag.getText().toString().trim());
                tagBrand.setModel("");
                tagBrand.setType(0);

                mTagBrandData = tagBrand;
                onBackWithResult(mTagBrandData);
            }
        });
        mTvKeywordTag = (TextView)keywordTagView.findViewById(R.id.id_tv_keyword_item_brand_tag_keyword);
        mLvAssociationBrands.addHeaderView(keywordTagView);
        mAdapterAssociation = new AdapterSelTagBrand(ActivitySelTag.this);
        mLvAssociationBrands.setAdapter(mAdapterAssociation);
        mLvAssociationBrands.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The keyword header occupies list position 0, so item positions are shifted down
                // by one; for example position 3 reads adapter item 2, while 0 stays 0.
                int i = position;
                if (position > 0) {
                    i--;
                }
                TagBrand brand = mAdapterAssociation.getItem(i);
                FeedTagInfo tagBrand = new FeedTagInfo();
                tagBrand.setId(brand.getId());
                tagBrand.setName(brand.getName());
                tagBrand.setModel("");
                // Matches with id -1 become free keywords (type 0), and any other id becomes a
                // known brand (type 1); setSearchInput shows the model field only for type 1.
                tagBrand.setType(brand.getId() != -1 ? 1 : 0);
                mTagBrandData = tagBrand;
                setSearchInput(mTagBrandData);
            }
        });

        // Each call uses an index different from the previous one, so all three commit; the
        // sport-type tab, committed last, ends up shown and selected.
        replaceFragment(2);
        replaceFragment(1);
        replaceFragment(0);

        // 从本地获取历史tag
        new GetTagBrandsAsyncTask().execute(2);

    }

    /**
     * Shows a chosen tag in the header: a free keyword hides the model field, while a known brand
     * places the model field just after the brand text and focuses it. For example, for a type 1
     * "Nike", setText fires the watcher, which finds the same name, shows the clear icon and
     * returns without searching.
     */
    private void setSearchInput(FeedTagInfo tagBrand) {
        mEtSearchBrand.setText(tagBrand.getName());
        switch (tagBrand.getType()) {
            case 0:
                mEtModelInput.setVisibility(View.GONE);
                break;
            case 1:
                mEtModelInput.setText(tagBrand.getModel());

                // 型号输入框放在品牌名文字之后
                float textWidthPixel = UIDistanceUtil.getEditTextLength(mEtSearchBrand, tagBrand.getName());
                int searchIconWidthPixel = DensityUtil.dip2px(getApplicationContext(), 30); //搜索图标宽度

                mEtModelInput.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mEtModelInput.getLayoutParams();
                lp.leftMargin = (int)textWidthPixel + searchIconWidthPixel;
                mEtModelInput.setLayoutParams(lp);
                // Focus and keyboard move to the model field so the user can type the model at
                // once.
                mEtModelInput.requestFocus();
                IMEUtils.showIME(this, mEtModelInput);

                break;
            default:
                break;
        }
    }

    /**
     * List brands always become type 1 with an empty model, and their logo is copied.
     */
    private FeedTagInfo convertTagBrand2FeedTagInfo(TagBrand tagBrand) {
        FeedTagInfo feedTagInfo = new FeedTagInfo();
        feedTagInfo.setId(tagBrand.getId());
        feedTagInfo.setName(tagBrand.getName());
        feedTagInfo.setModel("");
        feedTagInfo.setLogo(tagBrand.getLogo());
        feedTagInfo.setType(1);
        return feedTagInfo;
    }

    /**
     * Completes the pick: it takes the model from the field, records the tag in history and
     * returns it with RESULT_OK.
     */
    private void onBackWithResult(FeedTagInfo tagBrand) {
        // Done before anything is typed, or right after clearing, has no tag to send.
        if (tagBrand == null) {
            return;
        }
        // The model is read only while the field is visible; type 0 tags and history picks, which
        // hide it, keep the model they already have.
        if (mEtModelInput.getVisibility() == View.VISIBLE) {
            String model = mEtModelInput.getText().toString().trim();
            tagBrand.setModel(model);
        }

        // History is written before finish so the tag appears on the next visit.
        saveHistory(tagBrand);

        Intent it = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("_feed_post_sport_tag_add", tagBrand);
        it.putExtras(bundle);

        // The caller reads the tag from the "_feed_post_sport_tag_add" extra.
        setResult(RESULT_OK, it);
        finish();
    }

    /**
     * Moves the tag to the front of the history, drops older entries with the same name and model,
     * keeps at most ten, and stores them as JSON strings. Example: a full list of ten plus a new
     * tag reaches eleven, and the last one is removed. A repeated tag is removed first and
     * reinserted at index 0, so it just moves up.
     */
    private void saveHistory(FeedTagInfo tagBrand) {
        // Starts from the list the history fragment currently holds, so both loaded and earlier
        // entries take part in de-duplication.
        mTagBrandsHistory = mFragmentHistoryBrands.getListData();
        if (mTagBrandsHistory == null) {
            mTagBrandsHistory = new ArrayList<FeedTagInfo>();
        }
        ArrayList<FeedTagInfo> arrDuplicates = new ArrayList<FeedTagInfo>();
        for(FeedTagInfo feedTag : mTagBrandsHistory) {
            // A tag with no name matches nothing, so nameless entries are never removed as
            // duplicates.
            if (tagBrand.getName() == null || !tagBrand.getName().equals(feedTag.getName())) {
                continue;
            }
            // Models count as equal when both are null or equal as strings; an empty string and
            // null do not match.
            if ((tagBrand.getModel() == null && feedTag.getModel() == null)
            || (tagBrand.getModel() != null && tagBrand.getModel().equals(feedTag.getModel()))) {
                arrDuplicates.add(feedTag);
            }
        }
        mTagBrandsHistory.removeAll(arrDuplicates);
        mTagBrandsHistory.add(0, tagBrand);
        // The list grows by at most one per call, so one removal keeps it within ten.
        if (mTagBrandsHistory.size() > 10) { /* 最多历史数量 */
            mTagBrandsHistory.remove(mTagBrandsHistory.size() - 1);
        }
        // If any entry fails to serialize, the exception is printed and nothing is stored,
        // although the in-memory list has already changed.
        ArrayList<String> arrStrTagHistory = new ArrayList<String>();
        try {
            for(FeedTagInfo feedTagInfo : mTagBrandsHistory) {
                String strTagInfo = JsonMapper.getJsonString(feedTagInfo);
                arrStrTagHistory.add(strTagInfo);
            }
            SharedPreferencesHelper.getInstance(getApplicationContext()).putArrayList(
                    "_sp_brand_tag_history_feedtaginfo_arraylist", arrStrTagHistory);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Fragment getFragmentContent() {
        // No single content fragment is supplied; the tab fragments are placed by replaceFragment
        // instead.
        return null;
    }

    @Override
    protected void initCustomTitleControl() {
        // The custom title layout holds the search field, the model field, the clear icon and the
        // cancel button.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.control_header_search_brand);

        mEtSearchBrand = (EditText)findViewById(R.id.id_et_search_brand_control_header_search_brand);
        mEtSearchBrand.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focusing a field puts the cursor after its existing text.
                    mEtSearchBrand.setSelection(mEtSearchBrand.getText().length());
                }
            }
        });
        mEtSearchBrand.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on either field returns the current selection, which does nothing while it
                // is null; returning false leaves the keyboard's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onBackWithResult(mTagBrandData);
                }
                return false;
            }
        });

        mEtModelInput = (EditText)findViewById(R.id.id_et_model_control_header_search_brand);
        mEtModelInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mEtModelInput.setSelection(mEtModelInput.getText().length());
                }
            }
        });
        mEtModelInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onBackWithResult(mTagBrandData);
                }
                return false;
            }
        });

        mIvClearInput = (ImageView)findViewById(R.id.id_iv_clear_keyword_control_header_search_brand);
        mIvClearInput.setOnClickListener(this);

        mBtnCancel = (Button)findViewById(R.id.id_cancel_search_control_header_action_bar);
        mBtnCancel.setOnClickListener(this);

        mEtSearchBrand.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps mTagBrandData in step with the typed keyword and starts a new search for
                // each non-empty change.
                String keyword = s.toString().trim();
                // The first keystroke with no selection creates a free tag.
                if (mTagBrandData == null) {
                    mTagBrandData = new FeedTagInfo();
                    mTagBrandData.setType(0);
                    mTagBrandData.setId(-1);
                }
                // 如果之前是1，且现在词汇改变，说明是手动设置的，设type为0
                if (mTagBrandData.getType() == 1) {
                    if (keyword.equals(mTagBrandData.getName())) {
                        mIvClearInput.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        mTagBrandData.setType(0);
                        mTagBrandData.setId(-1);
                    }
                }

                mTagBrandData.setName(keyword);

                // Empty text hides the model field, clear icon and association list, and cancels
                // any running search.
                if (keyword.equals("")) {
                    mEtModelInput.setVisibility(View.GONE);
                    mIvClearInput.setVisibility(View.GONE);
                    mLvAssociationBrands.setVisibility(View.GONE);
                    if (mGetBrandsByKeyword != null && !mGetBrandsByKeyword.isCancelled()) {
                        mGetBrandsByKeyword.cancel(true);
                    }
                } else {
                    if (mIvClearInput.getVisibility() == View.GONE) {
                        mIvClearInput.setVisibility(View.VISIBLE);
                    }

                    if (mLvAssociationBrands.getVisibility() == View.GONE) {
                        mLvAssociationBrands.setVisibility(View.VISIBLE);
                    }
                    mTvKeywordTag.setText(keyword);

                    // The earlier search is cancelled before a new one starts, so only the latest
                    // keyword's search is left running.
                    if (mGetBrandsByKeyword != null && !mGetBrandsByKeyword.isCancelled()) {
                        mGetBrandsByKeyword.cancel(true);
                    }

                    // When offline, a toast is shown and no search starts; the list keeps whatever
                    // it showed before.
                    if (!NetworkUtil.isNetworkConnected(getApplicationContext())) {
                        showToastMessage(R.string.str_network_unavailable_tips, Toast.LENGTH_SHORT);
                    } else {
                        //搜索
                        mGetBrandsByKeyword = new GetTagBrandsByKeywordAsyncTask();
                        mGetBrandsByKeyword.execute(2, keyword);
                    }
                }
            }
        });
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();

        // The sport type is read only when the extra is present.
        if (getIntent() != null && getIntent().hasExtra("_feed_post_sport_type_id")) {
            mSportType = (SportType)getIntent().getSerializableExtra(
                    "_feed_post_sport_type_id");
        }
    }

    /**
     * Fragment中间部分Fragment的切换替换和按钮的选中处理
     */
    private void replaceFragment(int index) {
        // Re-selecting the current tab does nothing. Each switch commits a replace transaction
        // onto the back stack.
        if (mCurrentFragIndex != index) {
            mCurrentFragIndex = index;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.id_ll_frag_sel_brands_acticity_sel_tag, mArrFragment
                    .get(index));
            transaction.addToBackStack(null);
            transaction.commit();

            // All three buttons are cleared before the one for the index is selected, so exactly
            // one tab looks selected.
            mBtnSportTypeBrands.setSelected(false);
            mBtnRecommendBrands.setSelected(false);
            mBtnHistoryBrands.setSelected(false);
            switch (index) {
                case 0:
                    mBtnSportTypeBrands.setSelected(true);
                    break;
                case 1:
                    mBtnRecommendBrands.setSelected(true);
                    break;
                case 2:
                    mBtnHistoryBrands.setSelected(true);
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back finishes the activity directly, so the transactions added by replaceFragment are
        // never popped one at a time.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_btn_sport_type_brands_acticity_sel_tag:
                replaceFragment(0);
                break;
            case R.id.id_btn_recommend_brands_acticity_sel_tag:
                replaceFragment(1);
                break;
            case R.id.id_btn_history_brands_acticity_sel_tag:
                replaceFragment(2);
                break;
            case R.id.id_iv_clear_keyword_control_header_search_brand:
                // setText("") runs the watcher first, which hides the list and cancels the search;
                // the selection is then dropped, so Done does nothing until new text is typed.
                mEtSearchBrand.setText("");
                mEtModelInput.setText("");
                mEtModelInput.setVisibility(View.GONE);
                mIvClearInput.setVisibility(View.GONE);
                mTagBrandData = null;
                break;
            case R.id.id_cancel_search_control_header_action_bar:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Loads history from shared preferences and the recommended and sport-type brands for
     * mSportType in the background. Results travel through the activity's fields, not the return
     * value (always null), and onPostExecute hands each non-null list to its fragment.
     */
    public class GetTagBrandsAsyncTask extends AsyncTask<Void, Void, ArrayList<GroupLvSportType>> {

        @Override
        protected ArrayList<GroupLvSportType> doInBackground(Void... params) {

            // 历史标签
            ArrayList<String> arrStrTagHistory = SharedPreferencesHelper.getInstance(
                    getApplicationContext()).getArrayList("_sp_brand_tag_history_feedtaginfo_arraylist");

            // A fresh list is built, so the history fragment gets exactly what was stored.
            mTagBrandsHistory = new ArrayList<FeedTagInfo>();
            try {
                // A string that fails to parse ends the loop; the entries parsed before it are
                // kept.
                for(String strTagInfo : arrStrTagHistory) {
                    FeedTagInfo feedTagInfo = JsonMapper.json2pojo(strTagInfo, FeedTagInfo.class);
                    mTagBrandsHistory.add(feedTagInfo);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }

            // Request failures are ignored; the fields then keep their earlier lists, and
            // onPostExecute skips any that are null.
            try {
                // 推荐标签
                TypeTagList recommendList = BizManager.getInstance().getSearchTag(mSportType.getId());
                if (recommendList != null) {
                    mTagBrandsRecommend = recommendList.getRecommend_brands();
                    if (recommendList.getType() != null) {
                        mTagBrandsDefault = recommendList.getType().getBrands();
                    }
                }
            } catch(Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(final ArrayList<GroupLvSportType> result) {

            // Fragments are not updated once the activity is finishing.
            if (!isFinishing()) {

                if (mTagBrandsDefault != null) {
                    mFragmentSportTypeBrands.setListData(mTagBrandsDefault);
                }

                if (mTagBrandsRecommend != null) {
                    mFragmentRecommendBrands.setListData(mTagBrandsRecommend);
                }

                if (mTagBrandsHistory != null) {
                    mFragmentHistoryBrands.setListData(mTagBrandsHistory);
                }

            }
        }
    }

    /**
     * Fetches brands matching one keyword: onPreExecute empties the association list,
     * doInBackground URL-encodes the keyword and queries it for mSportType, and onPostExecute
     * shows the matches.
     */
    public class GetTagBrandsByKeywordAsyncTask extends AsyncTask<String, Void, ArrayList<TagBrand>> {

        private ArrayList<TagBrand> mEmptyList = new ArrayList<TagBrand>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Old suggestions vanish as soon as a new search starts; the keyword header row stays
            // visible.
            mAdapterAssociation.setArrayList(mEmptyList);

        }

        @Override
        protected ArrayList<TagBrand> doInBackground(String... params) {
            String keyword = params[0];
            try {
                // Encoded as UTF-8 for the request; for example "run shoe" becomes "run+shoe". If
                // encoding fails, the raw keyword is sent.
                keyword = URLEncoder.encode(keyword, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }

            try {
                ArrayList<TagBrand> searchTag = BizManager.getInstance().getSearchTag(mSportType.getId(), keyword);
                if (searchTag != null) {
                    return searchTag;
                }
            } catch (Exception e) {
                // Failures are only logged, and null is returned, so the list stays empty.
                LogUtil.e(ActivitySelTag.class.getSimpleName(), e.toString());
            }

            return null;
        }

        @Override
        protected void onPostExecute(final ArrayList<TagBrand> result) {

            // A null result or a finishing activity leaves the list empty, as cleared in
            // onPreExecute.
            if (!isFinishing()) {
                if (result != null) {
                    mAdapterAssociation.setArrayList(result);
                }
            }
        }
    }

}
