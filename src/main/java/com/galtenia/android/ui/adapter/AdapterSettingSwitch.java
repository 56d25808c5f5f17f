/*
 * Renders settings rows in one of three modes chosen by setAdapterType. Privacy mode shows a
 * single row whose two switches reflect the user's privacy flags. Push and notification modes show
 * one row per Settings item, each with two or three tappable options and a check image beside the
 * option matching the setting's current value. No rows appear until setUserInfoData supplies
 * non-null user info. setAdapterType does not refresh the list, so the mode should be set before
 * data arrives. The listeners are attached during getView, so they should be set before rows are
 * bound.
 */
package com.galtenia.android.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtenia.android.R;
import com.galtenia.android.graph.widget.SwitchButton;
import com.galtenia.android.sdk.pojo.SettingOption;
import com.galtenia.android.sdk.pojo.Settings;
import com.galtenia.android.sdk.pojo.UserInfoData;

import java.util.ArrayList;

public class AdapterSettingSwitch extends AdapterParentBase<Settings> {
	
	/**
	 * Mode values double as the view type ids returned by getItemViewType, so they must stay
	 * within 0 to getViewTypeCount() - 1.
	 */
	public static final int _TYPE_PRIVACY = 0;
	
	public static final int _TYPE_PUSH = 1;
	
	public static final int _TYPE_NOTIFICATION = 2;
	
	/**
	 * Read only by getCount and getItemViewType, so a new mode takes effect on the next rebind.
	 */
	private int mAdapterType = _TYPE_PRIVACY;
	
	/**
	 * While null, getCount returns 0 and nothing is bound. In privacy mode the switch states are
	 * read from it.
	 */
	private UserInfoData mUserInfoData = null;
	
	/**
	 * Shared by both privacy switches; the tag set on each switch tells the listener which one
	 * changed.
	 */
	private CompoundButton.OnCheckedChangeListener mCheckedChangeListener = null;
	
	/**
	 * Shared by every option text in push and notification rows; the keyed tags on the clicked
	 * view carry what the listener needs.
	 */
	private View.OnClickListener mOnClickListener = null;

	public AdapterSettingSwitch(Context ctx) {
		super(ctx);
	}
	
	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		mCheckedChangeListener = listener;
	}
	
	public void setOnClickListener(View.OnClickListener listener) {
		mOnClickListener = listener;
	}
	
	public void setUserInfoData(UserInfoData userInfoData) {
		mUserInfoData = userInfoData;
		// Refreshes the list so the count and the privacy switch states are rebuilt from the new
		// data.
		notifyDataSetChanged();
	}
	
	public int getAdapterType() {
		return mAdapterType;
	}
	
	public void setAdapterType(int type) {
		mAdapterType = type;
	}
	
	@Override
	public int getCount() {
		// Example: null user info gives 0 rows. Privacy mode gives 1 row whatever the list holds.
		// Push mode with 4 settings in the list gives 4 rows.
		return mUserInfoData == null ? 0 : mAdapterType == _TYPE_PRIVACY ? 1 : mArrayList.size();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The type depends only on the mode, not on the position, so every row in one list uses
		// the same layout.
		final int type = getItemViewType(position);
		View viewRet = convertView;
		
		Resources res = getContext().getResources();
		int colResId = res.getColor(R.color.color_cell_time);
		int gridSidePadding = res.getDimensionPixelSize(R.dimen.dm_grid_side_padding);
		
		switch (type) {
		case _TYPE_PRIVACY:
			// the privacy view is always inflated fresh so the switch states are rebound
			viewRet = LayoutInflater.from(getContext()).inflate(R.layout.item_setting_switch_group, null);
			
			TextView mItemTextView = (TextView) viewRet.findViewById(R.id.id_title_item_setting_switch_group);
			SwitchButton mItemSwitchButton = (SwitchButton) viewRet.findViewById(R.id.id_switch_item_setting_switch_group);
			mItemSwitchButton.setOnCheckedChangeListener(mCheckedChangeListener);
			
			TextView mItemTextView2 = (TextView) viewRet.findViewById(R.id.id_title_2_item_setting_switch_group);
			SwitchButton mItemSwitchButton2 = (SwitchButton) viewRet.findViewById(R.id.id_switch_2_item_setting_switch_group);
			mItemSwitchButton2.setOnCheckedChangeListener(mCheckedChangeListener);
			
			// With no privacy object, both switches start on. Otherwise a flag of exactly 1 turns
			// its switch on and any other value turns it off; for example sex 0 and age 1 give
			// gender off and age on.
			if (mUserInfoData.getPrivacy() == null) {
				mItemSwitchButton.setChecked(true);
				mItemSwitchButton2.setChecked(true);
			} else {
				if (mUserInfoData.getPrivacy().getSex() == 1) {
					mItemSwitchButton.setChecked(true);
				} else {
					mItemSwitchButton.setChecked(false);
				}
				
				if (mUserInfoData.getPrivacy().getAge() == 1) {
					mItemSwitchButton2.setChecked(true);
				} else {
					mItemSwitchButton2.setChecked(false);
				}
			}
			
			mItemTextView.setText(R.string.str_profile_gender_label);
			// The string resource id is stored as the tag, so the shared checked-change listener
			// can compare getTag() against these ids to tell the gender switch from the age
			// switch.
			mItemSwitchButton.setTag(R.string.str_profile_gender_label);
			mItemTextView2.setText(R.string.str_profile_age_label);
			mItemSwitchButton2.setTag(R.string.str_profile_age_label);
			break;
		case _TYPE_PUSH:
			// getItem reads the list held by the base class at this position.
			Settings settings = getItem(position);
			
			ItemViewHolder viewHolder = null;
			// View holder pattern: child views are looked up once per inflated row and stored as
			// the row's tag, and recycled rows read the holder back instead of searching again.
			if (convertView == null) {
				viewRet = LayoutInflater.from(getContext()).inflate(R.layout.item_setting_switch, null);
				
				viewHolder = new ItemViewHolder();
				viewHolder.mItemTextSection1 = (TextView) viewRet.findViewById(R.id.id_title_1_item_setting_section);
				viewHolder.mItemTextSection2 = (TextView) viewRet.findViewById(R.id.id_title_2_item_setting_section);
				
				viewHolder.mItemTextSwitch1 = (TextView) viewRet.findViewById(R.id.id_title_1_item_setting_switch);
				viewHolder.mItemTextSwitch2 = (TextView) viewRet.findViewById(R.id.id_title_2_item_setting_switch);
				viewHolder.mItemTextSwitch3 = (TextView) viewRet.findViewById(R.id.id_title_3_item_setting_switch);
				
				viewHolder.mItemImageSwitch1 = (ImageView) viewRet.findViewById(R.id.id_image_1_item_setting_switch);
				viewHolder.mItemImageSwitch2 = (ImageView) viewRet.findViewById(R.id.id_image_2_item_setting_switch);
				viewHolder.mItemImageSwitch3 = (ImageView) viewRet.findViewById(R.id.id_image_3_item_setting_switch);
				
				viewRet.setTag(viewHolder);
			} else {
				viewHolder = (ItemViewHolder) viewRet.getTag();
			}
			
			viewHolder.mItemTextSection1.setText(settings.getName());
			viewHolder.mItemTextSection2.setText(settings.getDemo());
			// Each setting needs at least two options; get(0) and get(1) throw if the list is
			// shorter. A third option shows only when there are exactly three, so a fourth or
			// later option is never shown.
			ArrayList<SettingOption> settingOptions = settings.getOptions();
			
			viewHolder.mItemTextSwitch1.setText(settingOptions.get(0).getName());
			// Keyed tags use string resource ids as keys, which satisfies setTag's need for an
			// application resource id. The value, a task of 1 for push, and the setting type
			// travel with the clicked view to the click listener.
			viewHolder.mItemTextSwitch1.setTag(R.string.str_setting_tag_value, settingOptions.get(0).getValue());
			viewHolder.mItemTextSwitch1.setTag(R.string.str_setting_tag_task, Integer.valueOf(1));
			viewHolder.mItemTextSwitch1.setTag(R.string.str_setting_tag_type, settings.getType());
			viewHolder.mItemTextSwitch1.setOnClickListener(mOnClickListener);
			// The check image is visible only for the option whose value equals the setting's
			// current value. equals is called on the option value, so that value must be non-null.
			if (settingOptions.get(0).getValue().equals(settings.getValue())) {
				viewHolder.mItemImageSwitch1.setVisibility(View.VISIBLE);
			} else {
				viewHolder.mItemImageSwitch1.setVisibility(View.GONE);
			}
			
			viewHolder.mItemTextSwitch2.setText(settingOptions.get(1).getName());
			viewHolder.mItemTextSwitch2.setTag(R.string.str_setting_tag_value, settingOptions.get(1).getValue());
			viewHolder.mItemTextSwitch2.setTag(R.string.str_setting_tag_task, Integer.valueOf(1));
			viewHolder.mItemTextSwitch2.setOnClickListener(mOnClickListener);
			viewHolder.mItemTextSwitch2.setTag(R.string.str_setting_tag_type, settings.getType());
			if (settingOptions.get(1).getValue().equals(settings.getValue())) {
				viewHolder.mItemImageSwitch2.setVisibility(View.VISIBLE);
			} else {
				viewHolder.mItemImageSwitch2.setVisibility(View.GONE);
			}
			
			// The third option's visibility is set both ways because a recycled row may last have
			// shown a setting with a different number of options.
			if (settingOptions.size() == 3) {
				viewHolder.mItemTextSwitch3.setVisibility(View.VISIBLE);
				viewHolder.mItemTextSwitch3.setText(settingOptions.get(2).getName());
				viewHolder.mItemTextSwitch3.setOnClickListener(mOnClickListener);
				viewHolder.mItemTextSwitch3.setTag(R.string.str_setting_tag_value, settingOptions.get(2).getValue());
				viewHolder.mItemTextSwitch3.setTag(R.string.str_setting_tag_task, Integer.valueOf(1));
				viewHolder.mItemTextSwitch3.setTag(R.string.str_setting_tag_type, settings.getType());
				if (settingOptions.get(2).getValue().equals(settings.getValue())) {
					viewHolder.mItemImageSwitch3.setVisibility(View.VISIBLE);
				} else {
					viewHolder.mItemImageSwitch3.setVisibility(View.GONE);
				}
			} else {
				// Both the text and the image are hidden, so a recycled row from a three-option
				// setting does not keep a stale third choice.
				viewHolder.mItemTextSwitch3.setVisibility(View.GONE);
				viewHolder.mItemImageSwitch3.setVisibility(View.GONE);
			}

			break;
		case _TYPE_NOTIFICATION:
			// Binds the same way as push mode; only the task tag differs, 2 instead of 1, so the
			// click listener can tell the two kinds apart.
			settings = getItem(position);
			
			viewHolder = null;
			if (convertView == null) {
				viewRet = LayoutInflater.from(getContext()).inflate(R.layout.item_setting_switch, null);
				
				viewHolder = new ItemViewHolder();
				viewHolder.mItemTextSection1 = (TextView) viewRet.findViewById(R.id.id_title_1_item_setting_section);
				viewHolder.mItemTextSection2 = (TextView) viewRet.findViewById(R.id.id_title_2_item_setting_section);
				
				viewHolder.mItemTextSwitch1 = (TextView) viewRet.findViewById(R.id.id_title_1_item_setting_switch);
				viewHolder.mItemTextSwitch2 = (TextView) viewRet.findViewById(R.id.id_title_2_item_setting_switch);
				viewHolder.mItemTextSwitch3 = (TextView) viewRet.findViewById(R.id.id_title_3_item_setting_switch);
				
				viewHolder.mItemImageSwitch1 = (ImageView) viewRet.findViewById(R.id.id_image_1_item_setting_switch);
				viewHolder.mItemImageSwitch2 = (ImageView) viewRet.findViewById(R.id.id_image_2_item_setting_switch);
				viewHolder.mItemImageSwitch3 = (ImageView) viewRet.findViewById(R.id.id_image_3_item_setting_switch);
				
				viewRet.setTag(viewHolder);
			} else {
				viewHolder = (ItemViewHolder) viewRet.getTag();
			}
			
			viewHolder.mItemTextSection1.setText(settings.getName());
			viewHolder.mItemTextSection2.setText(settings.getDemo());
			settingOptions = settings.getOptions();
			
			viewHolder.mItemTextSwitch1.setText(settingOptions.get(0).getName());
			viewHolder.mItemTextSwitch1.setTag(R.string.str_setting_tag_value, settingOptions.get(0).getValue());
			viewHolder.mItemTextSwitch1.setTag(R.string.str_setting_tag_task, Integer.valueOf(2));
			viewHolder.mItemTextSwitch1.setTag(R.string.str_setting_tag_type, settings.getType());
			viewHolder.mItemTextSwitch1.setOnClickListener(mOnClickListener);
			if (settingOptions.get(0).getValue().equals(settings.getValue())) {
				viewHolder.mItemImageSwitch1.setVisibility(View.VISIBLE);
			} else {
				viewHolder.mItemImageSwitch1.setVisibility(View.GONE);
			}
			
			viewHolder.mItemTextSwitch2.setText(settingOptions.get(1).getName());
			viewHolder.mItemTextSwitch2.setTag(R.string.str_setting_tag_value, settingOptions.get(1).getValue());
			viewHolder.mItemTextSwitch2.setTag(R.string.str_setting_tag_task, Integer.valueOf(2));
			viewHolder.mItemTextSwitch2.setOnClickListener(mOnClickListener);
			viewHolder.mItemTextSwitch2.setTag(R.string.str_setting_tag_type, settings.getType());
			if (settingOptions.get(1).getValue().equals(settings.getValue())) {
				viewHolder.mItemImageSwitch2.setVisibility(View.VISIBLE);
			} else {
				viewHolder.mItemImageSwitch2.setVisibility(View.GONE);
			}
			
			if (settingOptions.size() == 3) {
				viewHolder.mItemTextSwitch3.setVisibility(View.VISIBLE);
				viewHolder.mItemTextSwitch3.setText(settingOptions.get(2).getName());
				viewHolder.mItemTextSwitch3.setOnClickListener(mOnClickListener);
				viewHolder.mItemTextSwitch3.setTag(R.string.str_setting_tag_value, settingOptions.get(2).getValue());
				viewHolder.mItemTextSwitch3.setTag(R.string.str_setting_tag_task, Integer.valueOf(2));
				viewHolder.mItemTextSwitch3.setTag(R.string.str_setting_tag_type, settings.getType());
				if (settingOptions.get(2).getValue().equals(settings.getValue())) {
					viewHolder.mItemImageSwitch3.setVisibility(View.VISIBLE);
				} else {
					viewHolder.mItemImageSwitch3.setVisibility(View.GONE);
				}
			} else {
				viewHolder.mItemTextSwitch3.setVisibility(View.GONE);
				viewHolder.mItemImageSwitch3.setVisibility(View.GONE);
			}
			
			break;
		default:
			break;
		}
		
		return viewRet;
	}
	
	@Override
	public int getViewTypeCount() {
		// One type per mode. The list keeps a separate recycle pool for each, so a privacy row is
		// never handed back as a convertView for a push or notification row.
		return 3;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Unknown mode values fall back to privacy.
		if (mAdapterType == _TYPE_PUSH) {
			return _TYPE_PUSH;
		} else if (mAdapterType == _TYPE_NOTIFICATION) {
			return _TYPE_NOTIFICATION;
		} else {
			return _TYPE_PRIVACY;
		}
	}
	
	/**
	 * Caches the section titles, up to three option texts and their check images for one push or
	 * notification row.
	 */
	public static class ItemViewHolder {
		public TextView mItemTextSection1;
		public TextView mItemTextSection2;
		
		public TextView mItemTextSwitch1;
		public TextView mItemTextSwitch2;
		public TextView mItemTextSwitch3;
		
		public ImageView mItemImageSwitch1;
		public ImageView mItemImageSwitch2;
		public ImageView mItemImageSwitch3;
	}

}
