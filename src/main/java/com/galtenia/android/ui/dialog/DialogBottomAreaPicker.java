/*
 * Shows a bottom-anchored dialog with two linked wheels, one for provinces and one for the cities
 * of the selected province, and reports the chosen pair. setArrayAreaCity loads the provinces and
 * preselects the first province and its first city. A finished scroll on the province wheel
 * reloads the city wheel from that province's getCities list and updates both selections. The city
 * wheel only updates the city selection and its row. Both buttons dismiss the dialog, and only OK
 * calls OnAreaCityPickListener with the stored selections.
 */
package com.galtenia.android.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galtenia.android.R;
import com.galtenia.android.graph.wheel.OnWheelScrollListener;
import com.galtenia.android.graph.wheel.WheelView;
import com.galtenia.android.graph.wheel.adapter.AbstractWheelTextAdapter;
import com.galtenia.android.sdk.pojo.AreaCity;

import java.util.ArrayList;
import java.util.List;

public class DialogBottomAreaPicker extends Dialog implements View.OnClickListener{
	
	private ArrayList<AreaCity>mArrayAreaCityAll;
	
	private Context mContext;
	
	private AdapterAreaCityPicker mAdapterProvince;
	private AdapterAreaCityPicker mAdapterCounties;
	
	private AreaCity mAreaProvinceSel=null;
	private AreaCity mAreaCountiesSel=null;	
	/**
	 * Row the city wheel last settled on. It is reused when the province changes, so the city
	 * wheel stays on the same row if the new province has enough cities.
	 */
	private int mCountiesIndexSel=0;
	
	
	private WheelView mWheelViewProvince;
	private WheelView mWheelViewCounties;
	
	
	
	private OnAreaCityPickListener mOnAreaCityPickListener;
	
	public DialogBottomAreaPicker(Context context) {
		super(context, R.style.BottomDatePickDialog);
		Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialogAnimation);
        mContext=context;
        initControl(context);
	}
	
	
	
	private void initControl(Context context){
		setContentView(R.layout.dialog_bottom_area_picker);
		
		mAdapterProvince=new AdapterAreaCityPicker(context);
		
		mAdapterCounties=new AdapterAreaCityPicker(context);

		mWheelViewProvince=(WheelView) findViewById(R.id.id_province_dialog_date_picker);				
		mWheelViewProvince.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			
				
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
			
				int provinceIndex=wheel.getCurrentItem();
			
				AreaCity city=mAdapterProvince.getItemAreaCity(provinceIndex);
				
				// city is null when the province row is past the end of the province list, for
				// example before setArrayAreaCity was called; both selections then keep their old
				// values.
				if(mAdapterCounties!=null&&city!=null){
					
					mAdapterCounties.setArrayAreaCity(city.getCities());
					// The same adapter object is handed to the wheel again after its list changes,
					// so the wheel is given the new cities.
					mWheelViewCounties.setViewAdapter(mAdapterCounties);								

					
					int indexCounties=mCountiesIndexSel;
					
					// Example: row 5 was chosen and the new province has 3 cities; 5 >= 3, so the
					// wheel animates to row 0. A province whose getCities is null counts as 0
					// items and also goes to row 0.
					if(mCountiesIndexSel>=mAdapterCounties.getItemsCount()){
						indexCounties=0;
						mWheelViewCounties.setCurrentItem(0, true);
					}else{
						indexCounties=mCountiesIndexSel;
						mWheelViewCounties.setCurrentItem(mCountiesIndexSel);
					}
					mAreaProvinceSel=city;
					// A province without cities gives null here, which OK reports as no city and
					// the callers skip.
					mAreaCountiesSel=mAdapterCounties.getItemAreaCity(indexCounties);
				}
				
			}
		});

		// The province listener reads mWheelViewCounties, which is assigned just below. It only
		// fires on a finished scroll, after initControl has returned.
		mWheelViewProvince.setViewAdapter(mAdapterProvince);
		
		mWheelViewCounties=(WheelView) findViewById(R.id.id_counties_dialog_date_picker);		
		mWheelViewCounties.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

				
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
		
				int  countiesIndex=wheel.getCurrentItem();
				
				AreaCity city= mAdapterCounties.getItemAreaCity(countiesIndex);
				
				mAreaCountiesSel=city;
				mCountiesIndexSel=countiesIndex;
				
			}
		});

		mWheelViewCounties.setViewAdapter(mAdapterCounties);
		
	
		View v=findViewById(R.id.id_cancel_dialog_date_picker);
		v.setOnClickListener(this);
		
		v=findViewById(R.id.id_ok_dialog_date_picker);
		v.setOnClickListener(this);
	}
	

	public void setOnAreaCityPickListener(OnAreaCityPickListener listener){
		mOnAreaCityPickListener=listener;
	}
	
	public void setArrayAreaCity(ArrayList<AreaCity> arrayAreaCity){
		
		
		this.mArrayAreaCityAll=arrayAreaCity;
		
		if(mAdapterProvince!=null){
			mAdapterProvince.setArrayAreaCity(mArrayAreaCityAll);
			if(mWheelViewProvince!=null){							
				mWheelViewProvince.setViewAdapter(mAdapterProvince);
			}
		}

		
		
		// With a null or empty list nothing is preselected, and the city wheel keeps its previous
		// list.
		if(mArrayAreaCityAll!=null
				&&mArrayAreaCityAll.size()>0
				&&mAdapterCounties!=null){
			

			mAreaProvinceSel=mArrayAreaCityAll.get(0);
			
			if(mArrayAreaCityAll.get(0).getCities()!=null
					&&mArrayAreaCityAll.get(0).getCities().size()>0){
				
				mAreaCountiesSel=mArrayAreaCityAll.get(0).getCities().get(0);
				
			}
			
			// A null city list gives the wheel zero rows.
			mAdapterCounties.setArrayAreaCity(mArrayAreaCityAll.get(0).getCities());
			if(mWheelViewCounties!=null){
				mWheelViewCounties.setViewAdapter(mAdapterCounties);
			}
		}
		

	}

	
	@Override
	public void onClick(View v) {

		
		// Dismissing comes first for either button; cancel ends here without any callback.
		dismissDialog();
		
		if(v.getId()==R.id.id_ok_dialog_date_picker){
			
			if(mOnAreaCityPickListener!=null){
				mOnAreaCityPickListener.onAreaCityPicked(mAreaProvinceSel, mAreaCountiesSel);
			}
			
		}

		
	}
	
	@Override
	public void show() {
		super.show();

		// The container is looked up after super.show and widened to the full screen width in
		// pixels. For a non-Activity context the inflated width stays, because
		// getDisplayMetricsWidth casts the context to Activity.
		View container=findViewById(R.id.id_container_dialog_bottom_menu);
		FrameLayout.LayoutParams fl=(android.widget.FrameLayout.LayoutParams) container.getLayoutParams();
		if(mContext instanceof Activity){
			fl.width=getDisplayMetricsWidth();
			container.setLayoutParams(fl);
		}

	
	}
	
	

	/**
	 * Only valid when mContext is an Activity; any other context fails the cast.
	 */
	protected int getDisplayMetricsWidth() {
		DisplayMetrics dm=new DisplayMetrics();
		((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}	
	
	
	private void dismissDialog(){
		if(isShowing()){
			this.dismiss();
		}
	}
	
	
	
	
	
	private class AdapterAreaCityPicker extends AbstractWheelTextAdapter{
		
		

		private List<AreaCity> mArrayAreaCity=null;
		
		protected AdapterAreaCityPicker(Context context) {
			super(context, R.layout.item_wheel_view_area_picker, 0);
		}
		
		public void setArrayAreaCity(List<AreaCity> arrayAreaCity){
			this.mArrayAreaCity=arrayAreaCity;
		}
		
		public AreaCity getItemAreaCity(int index){
			// Returns null instead of throwing when the list is null or index is at or past its
			// end.
			if(mArrayAreaCity!=null&&mArrayAreaCity.size()>index){
				return mArrayAreaCity.get(index);
			}
			
			return null;
		}
		
	    @Override
	    public View getItem(int index, View cachedView, ViewGroup parent) {
	        // The parent builds or reuses the row view, and the name is then written into its
	        // R.id.textView child.
	        View view = super.getItem(index, cachedView, parent);	        
	        TextView textCity=(TextView) view.findViewById(R.id.textView);
	        textCity.setText(getItemText(index));	        
	        return view;
	    }
	    
	    @Override
	    public int getItemsCount() {
	        return mArrayAreaCity==null?0:mArrayAreaCity.size();
	    }
	    

        @Override
        protected CharSequence getItemText(int index) {
        	
        	// There is no null or bounds check here, so index must lie within getItemsCount.
        	AreaCity city=mArrayAreaCity.get(index);
            return city.getName();
        }
		
	}

	
	public interface OnAreaCityPickListener{
		public void onAreaCityPicked(AreaCity province,AreaCity counties);
	}
	
	
}
