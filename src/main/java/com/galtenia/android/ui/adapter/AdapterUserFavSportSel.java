/*
 * Drives a list where the user picks favourite sports from grouped icon grids. setArrayList turns
 * the groups into flat positions: position 0 is a guide text, and each group gets one header row
 * followed by grid rows of five icons. getItemViewType and getSectionIndex map a position back to
 * its row kind, group and row number. getView then fills each icon from the group's types list.
 * The selection lives in a map keyed by sport id that onClick toggles, up to eight entries.
 */
package com.galtenia.android.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galtenia.android.R;
import com.galtenia.android.sdk.pojo.FavSport;
import com.galtenia.android.sdk.pojo.FavSportGroups;
import com.galtenia.android.ui.activity.ActivityParentFragment;
import com.galtenia.android.ui.control.ControlCircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择用户当前爱好
 *
 */
@SuppressLint("UseSparseArrays")
public class AdapterUserFavSportSel extends AdapterParentBase<FavSportGroups> implements OnClickListener {

	/**
	 * View types returned by getItemViewType. getViewTypeCount reports 3, so the list only
	 * recycles a convertView of the same type, which is what lets each branch cast the tag to its
	 * own holder.
	 */
	private static final int _TYPE_GUIDE= 0;
	private static final int _TYPE_SECTION = 1;
	private static final int _TYPE_SPORT_GRID=2;

	/**
	 * Upper bound on selected sports: onClick refuses a new selection once the checked map holds
	 * exactly this many.
	 */
	private static final int MAX_TYPES=8;
	/**
	 * Selected sports keyed by FavSport id. setHashmapChecked stores the caller's map itself, so
	 * toggles here are visible to whoever passed it. It starts null, so it must be set before any
	 * grid row is bound.
	 */
	private HashMap<Integer, FavSport> mHashmapChecked=null;

	//分组数据
	private HashMap<Integer, FavSportGroups> mHashmapSportGroups=null;
	/**
	 * Header positions in ascending order, the same keys as mHashmapSportGroups; getSectionIndex
	 * scans it to find which group a grid row belongs to.
	 */
	private ArrayList<Integer> mArraySectionIndex=null;
	//图标网格列数
	private int mNumColumns=5;
	/**
	 * Guide row plus each header plus each grid row; returned by getCount.
	 */
	private int mTotalCount=0;

	public AdapterUserFavSportSel(Context ctx) {
		super(ctx);

		mHashmapSportGroups=new HashMap<Integer, FavSportGroups>();
		mArraySectionIndex=new ArrayList<Integer>();
	}


	public void setHashmapChecked(HashMap<Integer, FavSport> pHashmapChecked){

		if(pHashmapChecked!=null){

			mHashmapChecked=pHashmapChecked;
		}
		else{
			mHashmapChecked=new HashMap<Integer, FavSport>();
		}
	}

	public HashMap<Integer, FavSport> getHashmapChecked(){

		return mHashmapChecked;
	}


	/**
	 * Position 0 is the guide, then each group takes one header plus ceil(types/5) grid rows.
	 * Example: groups of 7 and 5 types give header 1, rows 2 and 3, header 4, row 5, and a total
	 * of 6. A group with an empty types list gets a header and no rows.
	 */
	@Override
	public void setArrayList(ArrayList<FavSportGroups> pArray) {


		//计算总数
		mTotalCount=1;
		mHashmapSportGroups.clear();
		mArraySectionIndex.clear();

		if(pArray!=null){

			int sectionIndex=1;//当前位置

			for(int i=0;i<pArray.size();i++){

				FavSportGroups sportGroups=pArray.get(i);

				mArraySectionIndex.add(sectionIndex);
				mHashmapSportGroups.put(sectionIndex, sportGroups);

				if(sportGroups.getTypes()!=null){

					int dcount=0;
					if(sportGroups.getTypes().size()%mNumColumns==0){

						dcount=sportGroups.getTypes().size()/mNumColumns;
					}
					else{
						dcount=sportGroups.getTypes().size()/mNumColumns+1;
					}

					//是每个分组的数量加上一行head标题
					mTotalCount=mTotalCount+dcount+1;

					//以下一个section_index为当前section_index的位置累加(总数加上每个分组的行数之和)
					sectionIndex=sectionIndex+dcount+1;
				}
			}
		}

		notifyDataSetChanged();
	}

	public static class ItemViewHolderSection{

		public TextView mItemTitle;
	}

	/**
	 * Holds the five icon/label pairs of one grid row. The count matches mNumColumns=5, so
	 * changing the column count also means changing this holder, the layout and getView.
	 */
	public static class ItemViewHolderCellGrid{

		public ControlCircleImageView mItemCircleImageView1;
		public ControlCircleImageView mItemCircleImageView2;
		public ControlCircleImageView mItemCircleImageView3;
		public ControlCircleImageView mItemCircleImageView4;
		public ControlCircleImageView mItemCircleImageView5;
		
		public TextView mItemTextView1;
		public TextView mItemTextView2;
		public TextView mItemTextView3;
		public TextView mItemTextView4;
		public TextView mItemTextView5;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View retval = convertView;

		int itemType= getItemViewType(position);

		switch(itemType){

		// Built new on every call instead of reusing convertView; only position 0 has this type.
		case _TYPE_GUIDE:

			{

				int color= getContext().getResources().getColor(R.color.color_cell_subject);
				int padding=getContext().getResources().getDimensionPixelSize(R.dimen.dm_grid_side_padding);

				TextView itemTextView=new TextView(getContext());
				itemTextView.setTextColor(color);
				itemTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				itemTextView.setPadding(padding, padding, padding, padding);
				itemTextView.setBackgroundResource(R.color.color_profile_section_background);
				itemTextView.setText("点亮图标，关注你感兴趣的运动项");
				itemTextView.setGravity(Gravity.CENTER);
				retval=itemTextView;
			}
			break;
		case _TYPE_SECTION:

			{
				ItemViewHolderSection holderSection=null;

				if(convertView==null){

					int color= getContext().getResources().getColor(R.color.color_cell_subject);
					int padding=getContext().getResources().getDimensionPixelSize(R.dimen.dm_grid_side_padding);

					TextView itemTextView=new TextView(getContext());
					itemTextView.setTextColor(color);
					itemTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
					itemTextView.setPadding(padding, padding, padding, padding);
					itemTextView.setBackgroundResource(R.color.color_white);

					holderSection=new ItemViewHolderSection();
					holderSection.mItemTitle=itemTextView;

					retval=itemTextView;

					retval.setTag(holderSection);
				}
				else{

					holderSection=(ItemViewHolderSection) retval.getTag();
				}

				// Always true here, since getItemViewType only returns _TYPE_SECTION for keys of
				// this map.
				if(mHashmapSportGroups.containsKey(position)){

					String text="——————  "+mHashmapSportGroups.get(position).getName()+"  ——————";

					holderSection.mItemTitle.setGravity(Gravity.CENTER);
					holderSection.mItemTitle.setText(text);
				}
			}
			break;
		case _TYPE_SPORT_GRID:
			{

				ItemViewHolderCellGrid holderCellGrid;

				if(convertView==null){

					// Icon click listeners are attached only on inflation and stay on recycled
					// rows; onClick finds the sport through the tag that setFavSportGridCell puts
					// on each icon.
					retval= LayoutInflater.from(getContext()).inflate(R.layout.item_scroll_feed_type, null);
					holderCellGrid=new ItemViewHolderCellGrid();

					{
						holderCellGrid.mItemCircleImageView1=(ControlCircleImageView) retval.findViewById(R.id.id_icon_1_item_scroll_feed_type);
						holderCellGrid.mItemCircleImageView1.setOnClickListener(this);

						holderCellGrid.mItemTextView1=(TextView) retval.findViewById(R.id.id_text_1_item_scroll_feed_type);
					}
					{
						holderCellGrid.mItemCircleImageView2=(ControlCircleImageView) retval.findViewById(R.id.id_icon_2_item_scroll_feed_type);
						holderCellGrid.mItemCircleImageView2.setOnClickListener(this);

						holderCellGrid.mItemTextView2=(TextView) retval.findViewById(R.id.id_text_2_item_scroll_feed_type);
					}
					{
						holderCellGrid.mItemCircleImageView3=(ControlCircleImageView) retval.findViewById(R.id.id_icon_3_item_scroll_feed_type);
						holderCellGrid.mItemCircleImageView3.setOnClickListener(this);

						holderCellGrid.mItemTextView3=(TextView) retval.findViewById(R.id.id_text_3_item_scroll_feed_type);
					}
					{
						holderCellGrid.mItemCircleImageView4=(ControlCircleImageView) retval.findViewById(R.id.id_icon_4_item_scroll_feed_type);
						holderCellGrid.mItemCircleImageView4.setOnClickListener(this);

						holderCellGrid.mItemTextView4=(TextView) retval.findViewById(R.id.id_text_4_item_scroll_feed_type);
					}
					{
						holderCellGrid.mItemCircleImageView5=(ControlCircleImageView) retval.findViewById(R.id.id_icon_5_item_scroll_feed_type);
						holderCellGrid.mItemCircleImageView5.setOnClickListener(this);

						holderCellGrid.mItemTextView5=(TextView) retval.findViewById(R.id.id_text_5_item_scroll_feed_type);
					}

					retval.setTag(holderCellGrid);
				}
				else{
					holderCellGrid=(ItemViewHolderCellGrid) retval.getTag();
				}


				//设置当前行
				int section_index= this.getSectionIndex(position);
				int row_position=position-section_index-1;

				FavSportGroups sportGroups=mHashmapSportGroups.get(section_index);

				//第一个格子
				int vposition=mNumColumns*row_position+0;

				if(vposition<sportGroups.getTypes().size()){

					FavSport fav=sportGroups.getTypes().get(vposition);

					setFavSportGridCell(fav,holderCellGrid.mItemCircleImageView1,holderCellGrid.mItemTextView1);
				}
				else{
					setFavSportGridCell(null,holderCellGrid.mItemCircleImageView1,holderCellGrid.mItemTextView1);
				}

				//第二个格子
				vposition=mNumColumns*row_position+1;

				if(vposition<sportGroups.getTypes().size()){

					FavSport fav=sportGroups.getTypes().get(vposition);

					setFavSportGridCell(fav,holderCellGrid.mItemCircleImageView2,holderCellGrid.mItemTextView2);
				}
				else{
					setFavSportGridCell(null,holderCellGrid.mItemCircleImageView2,holderCellGrid.mItemTextView2);
				}

				//第三个格子
				vposition=mNumColumns*row_position+2;

				if(vposition<sportGroups.getTypes().size()){

					FavSport fav=sportGroups.getTypes().get(vposition);

					setFavSportGridCell(fav,holderCellGrid.mItemCircleImageView3,holderCellGrid.mItemTextView3);
				}
				else{
					setFavSportGridCell(null,holderCellGrid.mItemCircleImageView3,holderCellGrid.mItemTextView3);
				}

				//第四个格子
				vposition=mNumColumns*row_position+3;

				if(vposition<sportGroups.getTypes().size()){

					FavSport fav=sportGroups.getTypes().get(vposition);

					setFavSportGridCell(fav,holderCellGrid.mItemCircleImageView4,holderCellGrid.mItemTextView4);
				}
				else{
					setFavSportGridCell(null,holderCellGrid.mItemCircleImageView4,holderCellGrid.mItemTextView4);
				}

				//第五个格子
				vposition=mNumColumns*row_position+4;

				if(vposition<sportGroups.getTypes().size()){

					FavSport fav=sportGroups.getTypes().get(vposition);

					setFavSportGridCell(fav,holderCellGrid.mItemCircleImageView5,holderCellGrid.mItemTextView5);
				}
				else{
					setFavSportGridCell(null,holderCellGrid.mItemCircleImageView5,holderCellGrid.mItemTextView5);
				}
			}
			break;
		default:
			break;
		}

		return retval;
	}

	/**
	 * A checked sport shows its colour icon and an unchecked one the grey icon. A null sport hides
	 * both icon and label with GONE, so a short last row shows no leftover cells from a recycled
	 * view.
	 */
	public void setFavSportGridCell(FavSport favSport,ControlCircleImageView cciv,TextView tv){

		if(favSport!=null){

			if(mHashmapChecked.containsKey(favSport.getId())){
				cciv.load(favSport.getIcon());
			}
			else{
				cciv.load(favSport.getIcon_grey());
			}

			cciv.setTag(favSport);
			tv.setText(favSport.getName());

			cciv.setVisibility(View.VISIBLE);
			tv.setVisibility(View.VISIBLE);
		}
		else{
			cciv.setVisibility(View.GONE);
			tv.setVisibility(View.GONE);
		}
	}

	/**
	 * Removing a sport greys its icon. Adding one colours the icon unless MAX_TYPES are already
	 * chosen; in that case a toast is shown instead, which needs the context to be an
	 * ActivityParentFragment. Only the clicked view is reloaded; no notifyDataSetChanged follows.
	 */
	@Override
	public void onClick(View v) {

		if(v.getTag()!=null){

			FavSport fav=(FavSport) v.getTag();

			if(mHashmapChecked.containsKey(fav.getId())){

				mHashmapChecked.remove(fav.getId());
				((ControlCircleImageView)v).load(fav.getIcon_grey());
			}
			else{

				if(mHashmapChecked.size()==MAX_TYPES){

					((ActivityParentFragment)getContext()).showToastMessage("最多只能选择8个兴趣爱好哦~", Toast.LENGTH_SHORT);
				}
				else{
					mHashmapChecked.put(fav.getId(), fav);
					((ControlCircleImageView)v).load(fav.getIcon());
				}
			}
		}

	}

	/**
	 * Returns the last header position not greater than position, relying on mArraySectionIndex
	 * being ascending. For example, with headers [1,4], position 3 gives 1 and position 5 gives 4.
	 * With no groups it returns 1.
	 */
	public int getSectionIndex(int position){

		int retval=1;

		for(int i=0;i<mArraySectionIndex.size();i++){

			int section_index=mArraySectionIndex.get(i);
			if(section_index>position){

				break;
			}

			retval=section_index;
		}

		return retval;
	}


	@Override
	public int getViewTypeCount() {

		return 3;
	}

	/**
	 * Position 0 is the guide, any key of mHashmapSportGroups is a header, and everything else is
	 * a grid row.
	 */
	@Override
	public int getItemViewType(int position) {

		int retval=_TYPE_SPORT_GRID;

		if(position==0){

			retval=_TYPE_GUIDE;
		}
		else if(mHashmapSportGroups.containsKey(position)){

			retval=_TYPE_SECTION;
		}

		return retval;
	}

	@Override
	public int getCount() {

		return  mTotalCount;
	}
}
