/*
 * Shows BrandDiscoverSearch entries in a search list with two modes chosen by setListType:
 * suggestions, or a removable search history. Each row shows the name, plus an icon and a result
 * count unless the entry came from a local keyword. In history mode the row adds a delete icon.
 * Its listener removes the entry from the adapter's list, saves the remaining entries as JSON
 * strings in shared preferences and refreshes the list.
 */
package com.galtenia.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtenia.android.R;
import com.galtenia.android.common.util.SharedPreferencesHelper;
import com.galtenia.android.network.util.JsonMapper;
import com.galtenia.android.picture.widget.LoadableImageView;
import com.galtenia.android.sdk.pojo.BrandDiscoverSearch;

import java.util.ArrayList;

public class AdapterSearchContentList extends AdapterParentBase<BrandDiscoverSearch> {

    /**
     * Mode values compared against mListType. Only the history value changes a row, so any other
     * value behaves like suggestion mode.
     */
    public static int LIST_DATA_TYPE_SUGGEST = 1;
    public static int LIST_DATA_TYPE_HISTORY = 2;

    private String mStrContentResultNum;
    private int mListType = LIST_DATA_TYPE_SUGGEST;

    public AdapterSearchContentList(Context ctx) {
        super(ctx);

        // Unit text appended after the result count, loaded once from the application's resources.
        mStrContentResultNum = ctx.getApplicationContext().getResources().getString(R.string.str_search_content_result_mun_unit);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolderBrand viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_discover_search_content, null);
            viewHolder = new ItemViewHolderBrand();
            viewHolder.mItemLoadImageIcon = (LoadableImageView) convertView.findViewById(R.id.id_liv_brand_icon_item_discover_search_content);
            viewHolder.mItemTextViewName = (TextView) convertView.findViewById(R.id.id_tv_brand_name_item_discover_search_content);
            viewHolder.mItemTvResultNum = (TextView) convertView.findViewById(R.id.id_tv_result_num_item_discover_search_content);
            viewHolder.mItemIvDelHistory = (ImageView) convertView.findViewById(R.id.id_iv_del_brand_item_discover_search_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolderBrand) convertView.getTag();
        }

        BrandDiscoverSearch brand = getItem(position);
        // Entries whose source is the local keyword marker show no icon or count. Calling equals
        // on the literal sends a null source to the else branch.
        if("local_keyword".equals(brand.getSource())){
            viewHolder.mItemLoadImageIcon.setVisibility(View.GONE);
            viewHolder.mItemTvResultNum.setVisibility(View.GONE);
        }else{
            viewHolder.mItemLoadImageIcon.setVisibility(View.VISIBLE);
            viewHolder.mItemLoadImageIcon.load(brand.getIcon());
            int resultCount = brand.getCount();
            viewHolder.mItemTvResultNum.setVisibility(View.VISIBLE);
            // Joins the number and the unit string, so a count of 12 shows as 12 followed by the
            // unit text.
            viewHolder.mItemTvResultNum.setText(resultCount+mStrContentResultNum);
        }

        String name = brand.getName();
        if (mListType == LIST_DATA_TYPE_HISTORY) {
            // History names get a leading # sign, so running becomes #running.
            name = "#" + name;
        }
        viewHolder.mItemTextViewName.setText(name);

        if (mListType == LIST_DATA_TYPE_HISTORY) {
            // This runs after the source check, so in history mode the count is hidden even where
            // the branch above made it visible.
            viewHolder.mItemTvResultNum.setVisibility(View.GONE);
            viewHolder.mItemIvDelHistory.setVisibility(View.VISIBLE);
            // A new listener is attached on every bind, so it captures the position of the item
            // this recycled row now shows.
            viewHolder.mItemIvDelHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is removed before serialization so that the saved list matches
                    // what remains. Each remaining entry becomes one JSON string.
                    getArrayList().remove(position);
                    ArrayList<BrandDiscoverSearch>tagBrandsHistory = getArrayList();
                    ArrayList<String> arrStrTagHistory = new ArrayList<String>();
                    String strTagInfo;
                    try {
                        for(BrandDiscoverSearch brand: tagBrandsHistory){
                            strTagInfo = JsonMapper.getJsonString(brand);
                            arrStrTagHistory.add(strTagInfo);
                        }
                        SharedPreferencesHelper.getInstance(mContext.getApplicationContext())
                                .putArrayList("_sp_discover_search_content_branddiscoversearch_arraylist",arrStrTagHistory);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs even when saving fails, so the entry leaves the screen whether or not
                    // the preferences were updated.
                    notifyDataSetChanged();
                }
            });
        } else {
            viewHolder.mItemIvDelHistory.setVisibility(View.GONE);
        }
        return convertView;
    }

    public static class ItemViewHolderBrand {
        public LoadableImageView mItemLoadImageIcon;
        public TextView mItemTextViewName;
        public TextView mItemTvResultNum;
        public ImageView mItemIvDelHistory;
    }

    public int getListType() {
        return mListType;
    }

    /**
     * Only stores the mode. Rows change on their next bind, for example after
     * notifyDataSetChanged.
     */
    public void setListType(int listType) {
        mListType = listType;
    }
}
