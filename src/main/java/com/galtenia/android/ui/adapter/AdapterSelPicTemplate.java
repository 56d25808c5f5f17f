/*
 * Adapts a list of SportTemplate objects to rows that each show the template's watermark image.
 * The list is supplied through setArrayList, which also refreshes attached views. getCount and
 * getView read the list directly, so it must be set before the adapter is queried.
 */
package com.galtenia.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galtenia.android.R;
import com.galtenia.android.picture.widget.LoadableImageView;
import com.galtenia.android.sdk.pojo.SportTemplate;

import java.util.ArrayList;

public class AdapterSelPicTemplate extends BaseAdapter {

    private ArrayList<SportTemplate> mDataSource;
    private Context mContext;

    public AdapterSelPicTemplate(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mDataSource.size();
    }

    @Override
    public SportTemplate getItem(int position) {
        return mDataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SportTemplate template = mDataSource.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_feed_post_sel_template, null);
            viewHolder = new ViewHolder();
            viewHolder.mImage = (LoadableImageView) convertView.findViewById(R.id.id_iv_sel_template_to_pic);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // Only the watermark URL is shown. It is loaded on every bind, so a recycled view switches
        // to the new template's image.
        String templateUrl = template.getWatermark();
        viewHolder.mImage.load(templateUrl);
        return convertView;
    }

    public ArrayList<SportTemplate> getArrayList() {
        return mDataSource;
    }

    public void setArrayList(ArrayList<SportTemplate> pArray) {
        mDataSource = pArray;
        this.notifyDataSetChanged();
    }

    /**
     * Holds the single image view so rebinding a recycled row skips findViewById.
     */
    private static class ViewHolder {
        private LoadableImageView mImage;
    }

}
