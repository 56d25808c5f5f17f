/*
 * Backs an editable profile form of four fixed rows: avatar, nickname, gender and living area.
 * Each row's position equals its ViewType ordinal, so getItemViewType returns the position itself,
 * and every getView call inflates a new row from the current UserInfo. Clicks on the nickname,
 * gender and area rows come back to onClick, while an avatar tap goes to the listener given
 * through setOnClickListener. The area picker callback and changeUserProfileGender write into the
 * same UserInfo and call setUserInfo, which rebinds all rows. setUserInfo must run before the list
 * draws, since getView reads the profile without a null check.
 */
package com.galtenia.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.galtenia.android.ui.dialog.DialogBottomMenu;

import java.util.ArrayList;

public class AdapterUserProfileAdd extends AdapterParentBase<String> implements View.OnClickListener ,DialogBottomMenu.OnMenuSelectListener
{
    /**
     * Rows appear in declaration order: ordinal 0 is the avatar, 1 the nickname label-value row, 2
     * gender and 3 area, so reordering the constants reorders the form.
     */
    private enum ViewType {
        _TYPE_AVATAR,
        _TYPE_LABEL_VALUE,
        _TYPE_GENDER,
        _TYPE_AREA
    }
    
    private UserInfo mUserProfile = null;
    private View.OnClickListener    mOnClickListener;
    /**
     * Gender icons of the most recently bound gender row; they stay null until that row has been
     * bound, and onClick repaints them directly.
     */
    private ControlCircleImageView mMaleCircleImageView;
    private ControlCircleImageView mFemaleCircleImageView;
    /**
     * City list handed to the area picker each time it opens; setting it does not refresh the list
     * because no row displays it.
     */
    private ArrayList<AreaCity> mArrayAreaCity = null;
    
    public AdapterUserProfileAdd(Context ctx)
    {
        super(ctx);
    }
    
    /**
     * Replaces the profile and rebinds all rows; the area and gender handlers call it with the
     * same object after changing it.
     */
    public void setUserInfo(UserInfo userProfile)
    {
        mUserProfile = userProfile;
        notifyDataSetChanged();
    }
    
    public void setArrayAreaCity(ArrayList<AreaCity> arrayCity)
    {
        mArrayAreaCity = arrayCity;
    }
    
    public void setOnClickListener(View.OnClickListener l)
    {
        mOnClickListener = l;
    }

    @Override
    public int getCount()
    {
        // Four rows, one per ViewType constant.
        return ViewType.values().length;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        int itemViewType = getItemViewType(position);
        if (itemViewType == ViewType._TYPE_AVATAR.ordinal())
        {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_user_profile_edit_camera,
                    null);
            ControlCircleImageView itemCircleImageView = (ControlCircleImageView) convertView
                    .findViewById(R.id.id_avatar_item_user_profile_edit);
            itemCircleImageView.setClickable(true);
            // The avatar tap goes to the external listener, not to onClick, so the caller of
            // setOnClickListener decides what it does.
            itemCircleImageView.setOnClickListener(mOnClickListener);
            itemCircleImageView.load(mUserProfile.getAvatar());
        } else if (itemViewType == ViewType._TYPE_LABEL_VALUE.ordinal())
        {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_user_profile_edit, null);
            // The whole row routes to onClick, which opens the text editor with the current
            // nickname when the clicked view's id matches the label-value layout id.
            convertView.setOnClickListener(this);
            TextView nameLabel = (TextView) convertView.findViewById(R.id.id_label_item_users_follower);
            TextView nameValue = (TextView) convertView.findViewById(R.id.id_value_item_users_follower);
            nameLabel.setText(R.string.str_profile_nick_name_label);
            nameValue.setText(mUserProfile.getNickname());
        } else if (itemViewType == ViewType._TYPE_GENDER.ordinal()) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_user_profile_add_gender, null);
            TextView nameLabel = (TextView) convertView.findViewById(R.id.id_label_user_profile_gender);
            nameLabel.setText(R.string.str_profile_gender_label);
            TextView nameValueMale = (TextView) convertView.findViewById(R.id.id_text_male_user_profile_gender);
            nameValueMale.setText(R.string.str_profile_gender_male);
            TextView nameValueFemale = (TextView) convertView.findViewById(R.id.id_text_female_user_profile_gender);
            nameValueFemale.setText(R.string.str_profile_gender_female);
            mMaleCircleImageView = (ControlCircleImageView) convertView.findViewById(R.id.id_icon_male_user_profile_gender);
            mMaleCircleImageView.setClickable(true);
            mMaleCircleImageView.setOnClickListener(this);
            mFemaleCircleImageView = (ControlCircleImageView) convertView.findViewById(R.id.id_icon_female_user_profile_gender);
            mFemaleCircleImageView.setClickable(true);
            mFemaleCircleImageView.setOnClickListener(this);
            // Sex 1 highlights the male icon and any other value highlights the female one;
            // getData() must be non-null here.
            if (mUserProfile.getData().getSex() == 1) {
                mMaleCircleImageView.setImageResource(R.drawable.message_male_h);
                mFemaleCircleImageView.setImageResource(R.drawable.message_female);
            } else {
                mFemaleCircleImageView.setImageResource(R.drawable.message_female_h);
                mMaleCircleImageView.setImageResource(R.drawable.message_male);
            }
        }
        else if (itemViewType == ViewType._TYPE_AREA.ordinal())
        {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_user_profile_add_area, null);
            // onClick matches this row by the area layout id to open the city picker; with no area
            // set, the value shows an empty string.
            convertView.setOnClickListener(this);
            TextView nameLabel = (TextView) convertView.findViewById(R.id.id_label_item_users_follower);
            TextView nameValue = (TextView) convertView.findViewById(R.id.id_value_item_users_follower);
            nameLabel.setText(R.string.str_profile_living_area_label);
            if (mUserProfile.getArea() != null) {
                nameValue.setText(mUserProfile.getArea().getFullname());
            } else {
                nameValue.setText("");
            }
        }
        return convertView;
    }
    
    /**
     * Fills one favourite-sport cell; a null item hides both the icon and the label with GONE, so
     * the cell takes no space.
     */
    public void setFavSportGridCell(FavSport favItem, ControlCircleImageView tcmIcon, TextView tv)
    {
        if (favItem != null) {
            tcmIcon.load(favItem.getIcon());
            tv.setText(favItem.getName());
            tcmIcon.setVisibility(View.VISIBLE);
            tv.setVisibility(View.VISIBLE);
        } else {
            tcmIcon.setVisibility(View.GONE);
            tv.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onClick(View v)
    {
        // The icons are repainted before the profile changes; changeUserProfileGender then rebinds
        // the list, which repaints them again from the stored sex.
        switch (v.getId())
        {
            case R.id.id_layout_area_user_profile_add:
                showDialogAreaCityPicker();
                break;
            // Male stores 1 and female stores 0, the same values that getView's gender check
            // reads.
            case R.id.id_icon_male_user_profile_gender:
                mMaleCircleImageView.setImageResource(R.drawable.message_male_h);
                mFemaleCircleImageView.setImageResource(R.drawable.message_female);
                changeUserProfileGender(1);
                break;
            case R.id.id_icon_female_user_profile_gender:
                mMaleCircleImageView.setImageResource(R.drawable.message_male);
                mFemaleCircleImageView.setImageResource(R.drawable.message_female_h);
                changeUserProfileGender(0);
                break;
            case R.id.id_layout_label_value_user_profile:
                JumpRouterActionUtil.openActivityProfileTextEdit(getContext(), 
                        getContext().getString(R.string.str_profile_name_edit), mUserProfile.getNickname());
                break;
        }
    }
    
    public void showDialogAreaCityPicker()
    {
        DialogBottomAreaPicker areaPicker = new DialogBottomAreaPicker(getContext());
        areaPicker.setOnAreaCityPickListener(new DialogBottomAreaPicker.OnAreaCityPickListener()
        {
            @Override
            public void onAreaCityPicked(AreaCity province, AreaCity counties)
            {
                // The profile, province and county must all be present. The area name joins both
                // names with a space, so province "A" and county "B" give "A B". The id is parsed
                // from the county id, and non-numeric text throws NumberFormatException.
                if (mUserProfile != null && province != null && counties != null) {
                    KDArea area = new KDArea();
                    area.setFullname(province.getName() + " " + counties.getName());
                    area.setId(Integer.parseInt(counties.getId()));
                    mUserProfile.setArea(area);
                    setUserInfo(mUserProfile);
                }
            }
        });
        // Uses whatever setArrayAreaCity last stored, which may be null.
        areaPicker.setArrayAreaCity(mArrayAreaCity);
        areaPicker.show();
    }
    
    public void showDialogGenderPicker()
    {
        // Items are matched back by their text in onMenuSelected; the leading title entry matches
        // neither gender, so it changes nothing if it is ever delivered.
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

    @Override
    public void onMenuSelected(DialogBottomMenu dialog, String item, int position)
    {
        // Comparing against the same string resources used to build the menu keeps the match
        // working in any locale; female stores 0 and male stores 1.
        if (item.equals(getContext().getString(R.string.str_profile_gender_female))) {
            changeUserProfileGender(0);
        }else if (item.equals(getContext().getString(R.string.str_profile_gender_male))) {
            changeUserProfileGender(1);
        }
    }
    
    protected void changeUserProfileGender(int sex)
    {
        // Without a profile nothing changes. Missing data is created so the sex can be stored, and
        // then the list rebinds.
        if (mUserProfile != null) {
            UserInfoData data = mUserProfile.getData();
            if (data == null) {
                data = new UserInfoData();
            }
            data.setSex(sex);
            mUserProfile.setData(data);
            setUserInfo(mUserProfile);
        }
    }
    
    /**
     * Nothing to undo, because the gender changes only in onMenuSelected.
     */
    @Override
    public void onCancel(DialogBottomMenu dialog)
    {
        
    }
    
    @Override
    public int getItemViewType(int position)
    {
        // The position doubles as the type because rows map one-to-one onto ViewType ordinals.
        return position;
    }

    @Override
    public int getViewTypeCount()
    {
        // Matches getItemViewType's range of 0 to 3.
        return ViewType.values().length;
    }
}
