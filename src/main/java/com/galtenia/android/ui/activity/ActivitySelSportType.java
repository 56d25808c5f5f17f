/*
 * Shows a list whose adapter first receives the picture's path, width and height from the intent
 * extras. A background task then fetches the "post" sport types. When the task finishes, toRows
 * flattens each group into one title row followed by rows that hold two types each, and the result
 * replaces the adapter's list. A failed fetch shows a network toast and leaves the list empty.
 */
package com.galtenia.android.ui.activity;

import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.Toast;

import com.galtenia.android.R;
import com.galtenia.android.graph.AsyncTask;
import com.galtenia.android.model.GroupLvSportType;
import com.galtenia.android.sdk.biz.BizDefault;
import com.galtenia.android.sdk.pojo.DefaultType;
import com.galtenia.android.sdk.pojo.SportType;
import com.galtenia.android.ui.adapter.AdapterSelSportType;

import java.util.ArrayList;

/**
 * 选择运动类型: the server's sport types by group, two icons a row; a tap goes on to tagging the
 * picture (AdapterSelSportType).
 */
public class ActivitySelSportType extends ActivityParentFragment {

    private AdapterSelSportType mAdapter;

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        setActivityNavTitle(getString(R.string.str_sel_sport_type_title));
    }

    @Override
    protected void initBodyControl() {
        setContentView(R.layout.activity_listview);
        ListView listView = (ListView) findViewById(R.id.id_list_activity_listview);
        mAdapter = new AdapterSelSportType(this);
        // Width and height default to 0 when the caller omits them; the adapter receives them as
        // given.
        mAdapter.setPictureInfo(getIntent().getStringExtra("_feed_post_pic_path"),
                getIntent().getIntExtra("_feed_post_pic_width", 0),
                getIntent().getIntExtra("_feed_post_pic_height", 0));
        listView.setAdapter(mAdapter);
        // The list starts empty and is filled only when this task finishes on the main thread.
        new GetSportTypesAsyncTask().execute(2);
    }

    /**
     * One title row per group, then its types two by two.
     */
    private static ArrayList<GroupLvSportType> toRows(ArrayList<DefaultType> groups) {
        ArrayList<GroupLvSportType> rows = new ArrayList<GroupLvSportType>();
        for (DefaultType group : groups) {
            GroupLvSportType title = new GroupLvSportType();
            title.setItemLevel(GroupLvSportType.ITEM_LEVEL_0);
            title.setGroupName(group.getName());
            rows.add(title);
            ArrayList<SportType> types = group.getTypes();
            // Example: a group with types A, B and C yields a title row, then (A, B), then (C,
            // null). A group whose type list is null yields only its title row.
            for (int i = 0; types != null && i < types.size(); i += 2) {
                GroupLvSportType row = new GroupLvSportType();
                row.setItemLevel(GroupLvSportType.ITEM_LEVEL_1);
                row.setSportType1(types.get(i));
                row.setSportType2(i + 1 < types.size() ? types.get(i + 1) : null);
                rows.add(row);
            }
        }
        return rows;
    }

    @Override
    public boolean isNeedNavIconRight() {
        return false;
    }

    @Override
    protected Fragment getFragmentContent() {
        return null;
    }

    public class GetSportTypesAsyncTask extends AsyncTask<Void, Void, ArrayList<DefaultType>> {

        @Override
        protected ArrayList<DefaultType> doInBackground(Void... params) {
            try {
                // Any exception from the fetch, not just a network failure, turns into a null
                // result.
                return BizDefault.getInstance(getApplicationContext()).getTypes("post");
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<DefaultType> result) {
            // When the activity is already finishing, the result is dropped and the adapter is
            // left alone.
            if (isFinishing()) {
                return;
            }
            if (result == null) {
                // A null result leaves the list as it was and only shows the toast.
                showToastMessage(R.string.str_network_unavailable_tips, Toast.LENGTH_SHORT);
                return;
            }
            mAdapter.setArrayList(toRows(result));
        }
    }
}
