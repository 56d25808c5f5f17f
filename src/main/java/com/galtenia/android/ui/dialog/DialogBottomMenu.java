/*
 * Shows a bottom-anchored dialog that lists strings, with an optional non-clickable title row
 * first, and reports the tapped row to OnMenuSelectListener. The constructor resolves the two text
 * colours, and init wires the list adapter and the cancel button. setItems and
 * setOnMenuSelectListener return the dialog, so calls can be chained before show. Tapping an item
 * dismisses the dialog and passes on its text and list position; cancel dismisses and calls
 * onCancel. show stretches the content to the screen width when the context is an Activity.
 */
package com.galtenia.android.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galtenia.android.R;
import com.galtenia.android.ui.adapter.AdapterParentBase;

import java.util.ArrayList;

public class DialogBottomMenu extends Dialog implements View.OnClickListener,AdapterView.OnItemClickListener{
	private Context context;
	private ListView listView;
	private View cancel;
	private MenuAdapter adapter;
	private OnMenuSelectListener onMenuSelectListener;
	/**
	 * Read each time a row is bound and on each tap, so it must be set before rows are drawn for
	 * the title styling and the tap rule to agree.
	 */
	private boolean isHasTitle = false;
	/**
	 * Both colours are replaced by resource colours in the constructor before any row is drawn.
	 */
	private int colorBlue = 1;
	private int colorSubject = 2;
	public DialogBottomMenu(Context context) {
		
		super(context,R.style.BottomMenuDialog);
		Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialogAnimation);
        
        colorBlue = context.getResources().getColor(R.color.color_cell_blue);
		colorSubject = context.getResources().getColor(R.color.color_cell_subject);
		init(context);
	}
	
	public void setHasTitle(boolean isHasTitle){
	    this.isHasTitle = isHasTitle;
	}
	
	private void init(Context context){
		this.context = context;
		setContentView(R.layout.dialog_bottom_menu);
		listView = (ListView)findViewById(R.id.id_listview_dialog_bottom_menu);
		cancel = findViewById(R.id.id_cancel_dialog_bottom_menu);
		
		adapter = new MenuAdapter(context);
		listView.setAdapter(adapter);
		cancel.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}
	
	public DialogBottomMenu setItems(ArrayList<String> items){
		adapter.setArrayList(items);		
		return this;
	}
	
	public DialogBottomMenu setOnMenuSelectListener(OnMenuSelectListener onMenuSelectListener){
		this.onMenuSelectListener = onMenuSelectListener;
		return this;
	}
	
	public interface OnMenuSelectListener{
		public void onMenuSelected(DialogBottomMenu dialogBottomMenu,String item, int index);
		public void onCancel(DialogBottomMenu dialogBottomMenu);
	}
	
	public class MenuAdapter extends AdapterParentBase<String>{

		public MenuAdapter(Context ctx) {
			super(ctx);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView==null){
				convertView=LayoutInflater.from(getContext()).inflate(R.layout.item_dialog_bottom_menu, null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.id_text_item_dialog_bottom_menu);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The background depends on the row's place in the list. A single row gets the single
			// shape; with 3 rows, row 0 gets top, row 1 middle and row 2 bottom.
			if(getCount() == 1){
				holder.text.setBackgroundResource(R.drawable.drawable_bottom_menu_item_single_bg);
			}else if(position == 0){
				holder.text.setBackgroundResource(R.drawable.drawable_bottom_menu_item_top_bg);
			}else if(position == getCount()-1){
				holder.text.setBackgroundResource(R.drawable.drawable_bottom_menu_item_bottom_bg);
			}else{
				holder.text.setBackgroundResource(R.drawable.drawable_bottom_menu_item_middel_bg);
			}
			
			
			String text = getItem(position);
			
			// Every branch sets both colour and size, because a recycled row view keeps the
			// styling of the row it showed before.
			if(isHasTitle){
			    if(position == 0){
			        holder.text.setTextColor(colorSubject);
		            holder.text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		        }else{
		            holder.text.setTextColor(colorBlue);
		            holder.text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		        }
			}else{
                holder.text.setTextColor(colorBlue);
                holder.text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
			
			
			holder.text.setText(text);
			return convertView;
		}
		
	}
	
	/**
	 * Kept as the row view's tag so that recycled rows reuse the TextView without looking it up
	 * again.
	 */
	public static class ViewHolder{
		public TextView text;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
	    // In title mode row 0 is ignored and the dialog stays open. The position passed on for
	    // other rows still counts the title, so the first real item arrives as 1.
	    if(position == 0 && isHasTitle){
	        return;
	    }

	    dismissDialog();
		String text = (String) adapterView.getItemAtPosition(position);
		if(onMenuSelectListener!=null){
			onMenuSelectListener.onMenuSelected(this, text, position);
		}
	}
	
	private void dismissDialog(){
		if(isShowing()){
			this.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.id_cancel_dialog_bottom_menu:
			dismissDialog();
			if(onMenuSelectListener!=null){
				onMenuSelectListener.onCancel(this);
			}
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void show() {
		super.show();
		View container = findViewById(R.id.id_container_dialog_bottom_menu);
		FrameLayout.LayoutParams fl = (android.widget.FrameLayout.LayoutParams) container.getLayoutParams();
		// Only an Activity context allows the width lookup, since getDisplayMetricsWidth casts to
		// Activity.
		if(context instanceof Activity){
			fl.width = getDisplayMetricsWidth();
			container.setLayoutParams(fl);
		}
	}
	
	protected int getDisplayMetricsWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

}
