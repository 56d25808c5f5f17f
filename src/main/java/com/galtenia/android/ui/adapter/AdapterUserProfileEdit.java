/*
 * Builds the rows of a profile editing list and turns taps on them into edit screens, pickers and
 * in-place profile changes. Position 0 is the avatar, positions 1 to 6 are label and value rows,
 * and every later position shows up to four favourite sports; getItemViewType, getCount, getView
 * and onClick all rely on this fixed layout. The profile given to setUserInfo is the shared state:
 * each picker writes into it and then calls setUserInfo again, which re-reads the sport list and
 * redraws the rows. Gender choices arrive through onMenuSelected because the adapter itself is the
 * menu listener.
 */
package com.galtenia.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.galtenia.android.R;
import com.galtenia.android.sdk.pojo.AreaCity;
import com.galtenia.android.sdk.pojo.FavSport;
import com.galtenia.android.sdk.pojo.KDArea;
import com.galtenia.android.sdk.pojo.UserInfo;
import com.galtenia.android.sdk.pojo.UserInfoData;
import com.galtenia.android.ui.JumpRouterActionUtil;
import com.galtenia.android.ui.control.ControlCircleImageView;
import com.galtenia.android.ui.dialog.DialogBottomAreaPicker;
import com.galtenia.android.ui.dialog.DialogBottomAreaPicker.OnAreaCityPickListener;
import com.galtenia.android.ui.dialog.DialogBottomDatePicker;
import com.galtenia.android.ui.dialog.DialogBottomDatePicker.OnDateSetListener;
import com.galtenia.android.ui.dialog.DialogBottomMenu;
import com.galtenia.android.ui.dialog.DialogBottomMenu.OnMenuSelectListener;

import java.util.ArrayList;

public class AdapterUserProfileEdit extends AdapterParentBase<String> implements
		OnClickListener, OnMenuSelectListener {

	/**
	 * Row kinds returned by getItemViewType; each must stay below getViewTypeCount(), so adding a
	 * kind means raising that count too.
	 */
	private static final int _TYPE_AVATAR = 0;
	private static final int _TYPE_LABEL_VALUE = 1;
	private static final int _TYPE_FAV = 2;
	
	private UserInfo mUserProfile = null;
	/**
	 * Taken from the profile on each setUserInfo call; while it is null getFavCount returns -1,
	 * which also drops the interests row, e.g. getCount becomes 6 and covers only positions 0 to
	 * 5.
	 */
	private ArrayList<FavSport> mArrayFavSport = null;
	/**
	 * Only handed to the area dialog when it opens, so it must be set before
	 * showDialogAreaCityPicker; setting it does not redraw any row.
	 */
	private ArrayList<AreaCity> mArrayAreaCity = null;
	
	/**
	 * Read when the avatar row is bound, so a listener set after binding reaches the avatar only
	 * once the list redraws.
	 */
	private OnClickListener mOnClickListener;
	
	public AdapterUserProfileEdit(Context ctx) {
		super(ctx);
	}
	
	/**
	 * Also the refresh path for the picker callbacks, which change mUserProfile and pass it back
	 * in. A null profile leaves the previous sport list in place, but getCount then reports no
	 * rows.
	 */
	public void setUserInfo(UserInfo userProfile){
		mUserProfile = userProfile;
		if(mUserProfile != null){
			mArrayFavSport = mUserProfile.getFav();
		}
		notifyDataSetChanged();
	}
	
	public void setArrayAreaCity(ArrayList<AreaCity> arrayAreaCity){
		mArrayAreaCity = arrayAreaCity;
	}

	public void setOnClickListener(OnClickListener onClickListener) {
		mOnClickListener = onClickListener;
	}

	@Override
	public View getView(int position, View vw, ViewGroup parent) {
		
		int type = getItemViewType(position);
		if(type == _TYPE_AVATAR){
			// The avatar row ignores vw and is inflated anew on every call, so its image and
			// listener always come from the current profile and listener.
			vw = LayoutInflater.from(getContext()).inflate(R.layout.item_user_profile_edit_camera, null);
			ControlCircleImageView itemCircleImageView = (ControlCircleImageView) vw.findViewById(R.id.id_avatar_item_user_profile_edit);
			itemCircleImageView.setClickable(true);
			itemCircleImageView.setOnClickListener(mOnClickListener);
			itemCircleImageView.load(mUserProfile.getAvatar());
			
		}else if(type == _TYPE_LABEL_VALUE){
			ItemViewHolder holder = null;
			if(vw == null){
				vw = LayoutInflater.from(getContext()).inflate(R.layout.item_user_profile_edit, null);
				// The listener is attached once per inflated view; the position tag set below is
				// what tells onClick which row was tapped.
				vw.setOnClickListener(this);
				
				holder = new ItemViewHolder();
				holder.mItemTextLabel = (TextView) vw.findViewById(R.id.id_label_item_users_follower);
				holder.mItemTextValue = (TextView) vw.findViewById(R.id.id_value_item_users_follower);
				vw.setTag(holder);
			}else{
				holder = (ItemViewHolder) vw.getTag();
			}
			
			// Refreshed on every bind because a recycled view can move to another position;
			// onClick reads this key, and favourite rows never set it, which is how the two are
			// told apart.
			vw.setTag(R.string.app_name, position);
			
			if(position == 1){
				holder.mItemTextLabel.setText(R.string.str_profile_name_label);
				holder.mItemTextValue.setText(mUserProfile.getNickname());
			}else if(position == 2){
				holder.mItemTextLabel.setText(R.string.str_profile_area_label);
				if(mUserProfile.getArea() != null){
					holder.mItemTextValue.setText(mUserProfile.getArea().getFullname());
				}else{
					holder.mItemTextValue.setText("");
				}
			}else if(position == 3){
				holder.mItemTextLabel.setText(R.string.str_profile_gender_label);
				// Only sex 1 shows male; 0, any other value and missing data all show female.
				if(mUserProfile.getData() != null && mUserProfile.getData().getSex() == 1){
					holder.mItemTextValue.setText(R.string.str_profile_gender_male);
				}else{
					holder.mItemTextValue.setText(R.string.str_profile_gender_female);
				}
			}else if(position == 4){
				holder.mItemTextLabel.setText(R.string.str_profile_birthday_label);
				if(mUserProfile.getData() != null){
					holder.mItemTextValue.setText(mUserProfile.getData().getBirthday());
				}else{
					holder.mItemTextValue.setText("");
				}
			}else if(position == 5){
				holder.mItemTextLabel.setText(R.string.str_profile_section_signature);
				holder.mItemTextValue.setText(mUserProfile.getSign());
			}else if(position == 6){
				holder.mItemTextLabel.setText(R.string.str_profile_section_interests);
				holder.mItemTextValue.setText("");
			}
			
		}else{
			ItemViewHolderFav holder = null;
			if(vw == null){
				vw = LayoutInflater.from(getContext()).inflate(R.layout.item_scroll_feed_type, null);

				vw.setOnClickListener(this);
				
				holder = new ItemViewHolderFav();
				holder.mItemCircleImageView1 = (ControlCircleImageView) vw.findViewById(R.id.id_icon_1_item_scroll_feed_type);
				holder.mItemTextView1 = (TextView) vw.findViewById(R.id.id_text_1_item_scroll_feed_type);
				
				holder.mItemCircleImageView2 = (ControlCircleImageView) vw.findViewById(R.id.id_icon_2_item_scroll_feed_type);
				holder.mItemTextView2 = (TextView) vw.findViewById(R.id.id_text_2_item_scroll_feed_type);
				
				holder.mItemCircleImageView3 = (ControlCircleImageView) vw.findViewById(R.id.id_icon_3_item_scroll_feed_type);
				holder.mItemTextView3 = (TextView) vw.findViewById(R.id.id_text_3_item_scroll_feed_type);
				
				holder.mItemCircleImageView4 = (ControlCircleImageView) vw.findViewById(R.id.id_icon_4_item_scroll_feed_type);
				holder.mItemTextView4 = (TextView) vw.findViewById(R.id.id_text_4_item_scroll_feed_type);
				
				vw.setTag(holder);
			}else{
				holder = (ItemViewHolderFav) vw.getTag();
			}
			
			FavSport favSport = null;
			
			// Favorite rows follow the avatar and six label rows, four sports per row
			int realPos = 0;
			int vposition = position - 7;
			
			// Cell index is row offset times four plus column: position 8 gives vposition 1 and
			// indices 4 to 7, so with five sports only the first cell is filled and the other
			// three are hidden.
			realPos = vposition*4 + 0;
			if(realPos < mArrayFavSport.size()){
				favSport = mArrayFavSport.get(realPos);
				setFavSportGridCell(favSport, holder.mItemCircleImageView1, holder.mItemTextView1);
			}else{
				setFavSportGridCell(null, holder.mItemCircleImageView1, holder.mItemTextView1);
			}
			
			realPos = vposition*4 + 1;
			if(realPos < mArrayFavSport.size()){
				favSport = mArrayFavSport.get(realPos);
				setFavSportGridCell(favSport, holder.mItemCircleImageView2, holder.mItemTextView2);
			}else{
				setFavSportGridCell(null, holder.mItemCircleImageView2, holder.mItemTextView2);
			}
			
			realPos = vposition*4 + 2;
			if(realPos < mArrayFavSport.size()){
				favSport = mArrayFavSport.get(realPos);
				setFavSportGridCell(favSport, holder.mItemCircleImageView3, holder.mItemTextView3);
			}else{
				setFavSportGridCell(null, holder.mItemCircleImageView3, holder.mItemTextView3);
			}
			
			realPos = vposition*4 + 3;
			if(realPos < mArrayFavSport.size()){
				favSport = mArrayFavSport.get(realPos);
				setFavSportGridCell(favSport, holder.mItemCircleImageView4, holder.mItemTextView4);
			}else{
				setFavSportGridCell(null, holder.mItemCircleImageView4, holder.mItemTextView4);
			}
		}

		return vw;
	}
	
	/**
	 * Empty cells use GONE, and filled cells set VISIBLE again explicitly because a recycled row
	 * may still carry cells hidden for a shorter list.
	 */
	public void setFavSportGridCell(FavSport favSport, ControlCircleImageView cciv, TextView tv){
		if(favSport != null){
			cciv.load(favSport.getIcon());
			tv.setText(favSport.getName());
			
			cciv.setVisibility(View.VISIBLE);
			tv.setVisibility(View.VISIBLE);
		}else{
			cciv.setVisibility(View.GONE);
			tv.setVisibility(View.GONE);
		}
		
	}
	
	public static class ItemViewHolderFav{
		public ControlCircleImageView mItemCircleImageView1;
		public TextView mItemTextView1;
		
		public ControlCircleImageView mItemCircleImageView2;
		public TextView mItemTextView2;
		
		public ControlCircleImageView mItemCircleImageView3;
		public TextView mItemTextView3;
		
		public ControlCircleImageView mItemCircleImageView4;
		public TextView mItemTextView4;
	}

	public static class ItemViewHolder{
		public TextView mItemTextLabel;
		public TextView mItemTextValue;
	}
	
	
	@Override
	public void onClick(View v) {
		// Label rows carry their position under the app_name key; a view without it is a favourite
		// row, so tapping any sport opens the sport editor with the whole list.
		if(v.getTag(R.string.app_name) == null){
			JumpRouterActionUtil.openActivityProfileFavSportEdit(getContext(), mArrayFavSport);
		}else{
			int position = (Integer) v.getTag(R.string.app_name);
			if(position == 1){
				JumpRouterActionUtil.openActivityProfileTextEdit(getContext(), getContext().getString(R.string.str_profile_name_edit), mUserProfile.getNickname());
			}else if(position == 2){
				showDialogAreaCityPicker();
			}else if(position == 3){
				showDialogGenderPicker();
			}else if(position == 4){
				showDialogBirthdayPicker();
			}else if(position == 5){
				JumpRouterActionUtil.openActivityProfileTextEdit(getContext(), getContext().getString(R.string.str_profile_sign_edit), mUserProfile.getSign());
			}else if(position == 6){
				JumpRouterActionUtil.openActivityProfileFavSportEdit(getContext(), mArrayFavSport);
			}
		}
	}
	
	public void showDialogAreaCityPicker(){
		DialogBottomAreaPicker dialog = new DialogBottomAreaPicker(getContext());
		dialog.setOnAreaCityPickListener(new OnAreaCityPickListener() {
			@Override
			public void onAreaCityPicked(AreaCity province, AreaCity counties) {
				// Nothing changes unless the profile and both picked levels are present; the
				// stored name joins province and county with a space, and the id comes from the
				// county alone.
				if(mUserProfile != null && province != null && counties != null){
					KDArea kdArea = new KDArea();
					kdArea.setFullname(province.getName() + " " + counties.getName());
					// Integer.parseInt throws NumberFormatException if the county id is not a
					// decimal integer.
					kdArea.setId(Integer.parseInt(counties.getId()));
					mUserProfile.setArea(kdArea);
					setUserInfo(mUserProfile);
				}
			}
		});
		dialog.setArrayAreaCity(mArrayAreaCity);
		dialog.show();
	}
	
	@Override
	public void onMenuSelected(DialogBottomMenu dialog, String text, int position) {
		// Matching is by displayed text rather than index, so the first entry added by
		// showDialogGenderPicker matches neither string and is ignored; female stores 0 and male
		// stores 1, which is what getView checks.
		if(text.equals(getContext().getString(R.string.str_profile_gender_female))){
			changeUserProfileGender(0);
		}else if(text.equals(getContext().getString(R.string.str_profile_gender_male))){
			changeUserProfileGender(1);
		}
	}
	
	/**
	 * Creates the data object when the profile has none so the first edit is kept; with a null
	 * profile the call does nothing.
	 */
	protected void changeUserProfileGender(int gender){
		if(mUserProfile != null){
			UserInfoData userInfoData = mUserProfile.getData();
			if(userInfoData == null){
				userInfoData = new UserInfoData();
			}
			userInfoData.setSex(gender);
			mUserProfile.setData(userInfoData);
			setUserInfo(mUserProfile);
		}
	}
	
	/**
	 * Same steps as changeUserProfileGender, storing the text built in showDialogBirthdayPicker.
	 */
	protected void changeUserProfileBirthday(String birthday){
		if(mUserProfile != null){
			UserInfoData userInfoData = mUserProfile.getData();
			if(userInfoData == null){
				userInfoData = new UserInfoData();
			}
			userInfoData.setBirthday(birthday);
			mUserProfile.setData(userInfoData);
			setUserInfo(mUserProfile);
		}
	}

	@Override
	public void onCancel(DialogBottomMenu dialog) {
	}
	
	public void showDialogGenderPicker(){
		ArrayList<String> arrayItems = new ArrayList<String>();
		arrayItems.add(getContext().getString(R.string.str_profile_gender_setting));
		arrayItems.add(getContext().getString(R.string.str_profile_gender_female));
		arrayItems.add(getContext().getString(R.string.str_profile_gender_male));
		
		DialogBottomMenu dialog = new DialogBottomMenu(getContext());
		dialog.setOnMenuSelectListener(this);
		dialog.setHasTitle(true);
		dialog.setItems(arrayItems);
		dialog.show();
	}
	
	public void showDialogBirthdayPicker(){
		DialogBottomDatePicker dialog = new DialogBottomDatePicker(getContext());
		dialog.setOnDateSetListener(new OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// DatePicker months count from zero, hence the +1; no zero padding is added, so
				// 1990 with month 0 and day 5 becomes 1990-1-5.
				String birthday = year + "-" + (monthOfYear+1) + "-" + dayOfMonth;
				changeUserProfileBirthday(birthday);
			}
		});
		dialog.show();
	}
	
	@Override
	public int getCount() {
		// Seven fixed rows (avatar plus six labels) plus one row per four sports, e.g. 5 sports
		// give 2 favourite rows and a count of 9.
		return mUserProfile == null ? 0 : getFavCount() + 7;
	}
	
	/**
	 * Rounds size/4 up: 8 sports give 2, 9 give 3, an empty list gives 0. The -1 for a missing
	 * list removes the interests row from getCount.
	 */
	public int getFavCount(){
		int count = 0;
		if(mArrayFavSport == null){
			count = -1;
		}else {
			if(mArrayFavSport.size()%4 == 0){
				count = mArrayFavSport.size()/4;
			}else {
				count = mArrayFavSport.size()/4 + 1;
			}
		}
		return count;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Positions 1 to 6 share one layout and are told apart by position in getView and onClick.
		return position == 0 ? _TYPE_AVATAR : position > 6 ? _TYPE_FAV : _TYPE_LABEL_VALUE;
	}
	
	@Override
	public int getViewTypeCount() {
		// Covers all three row kinds so the list keeps separate recycle pools and never hands a
		// label view to a favourite row.
		return 3;
	}

}
