/*
 * Shows a bottom-anchored share sheet with a cancel button, laid out as two list rows of three
 * icon-and-label cells. initControl fills the adapter once with the cells built by
 * initArraySocialSharedItem. getView tags each cell's TextView with its SocialShared, and the cell
 * click handlers read that tag. Any cell tap dismisses the dialog. A tap on the third cell whose
 * label is the report string starts ReportAsyncTask once setFeedDetail has supplied a feed; the
 * task posts the report off the main thread and shows a success or failure toast. show stretches
 * the content to the screen width when the context is an Activity.
 */
package com.galtenia.android.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galtenia.android.R;
import com.galtenia.android.graph.AsyncTask;
import com.galtenia.android.sdk.biz.BizDefault;
import com.galtenia.android.sdk.pojo.FeedDetail;
import com.galtenia.android.ui.JumpRouterActionUtil;
import com.galtenia.android.ui.adapter.AdapterParentBase;

import java.util.ArrayList;

public class DialogBottomSocialShared extends Dialog implements View.OnClickListener {
	
	private Context mContext;
	private ListView mListView;
	private View mViewCancel;
	private AdapterSocialSharedMenu mAdapterSocialSharedMenu;
	/**
	 * Feed targeted by the report action; while it is null, a report tap only dismisses the
	 * dialog.
	 */
	private FeedDetail mFeedDetail;
	
	public DialogBottomSocialShared(Context context) {		
		super(context, R.style.BottomMenuDialog);
		
		Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialogAnimation);
        
        mContext=context;
        initControl(context);
		
	}
	
	private void initControl(Context context){
		setContentView(R.layout.dialog_bottom_social_shared);
		
		mListView=(ListView) findViewById(R.id.id_listview_dialog_bottom_menu);
		// A zero divider height keeps the two rows of cells free of separators.
		mListView.setDividerHeight(0);
		
		mViewCancel=findViewById(R.id.id_cancel_dialog_bottom_menu);
		
		
		mAdapterSocialSharedMenu=new AdapterSocialSharedMenu(context);					
		// The list is set once here. initArraySocialSharedItem builds a fresh list on each call,
		// with labels read from string resources through getContext.
		mAdapterSocialSharedMenu.setArrayList(initArraySocialSharedItem());
		
		mListView.setAdapter(mAdapterSocialSharedMenu);
		
		mViewCancel.setOnClickListener(this);
		
		
	}
	
	public ArrayList<SocialSharedItem>initArraySocialSharedItem(){
		
		// Each SocialSharedItem fills one list row, and all three of its cells must be set because
		// getView reads every one of them.
		ArrayList<SocialSharedItem> items=new ArrayList<DialogBottomSocialShared.SocialSharedItem>();
		
		SocialSharedItem item=new SocialSharedItem();
		item.itemSocialShared1=new SocialShared(R.drawable.share_weibo_h, getContext().getString(R.string.str_share_sina));
		item.itemSocialShared2=new SocialShared(R.drawable.share_qqzone_h, getContext().getString(R.string.str_share_qq_zone));
		item.itemSocialShared3=new SocialShared(R.drawable.share_qq, getContext().getString(R.string.str_share_qq_im));
		items.add(item);
		
		
		item=new SocialSharedItem();		
		item.itemSocialShared1=new SocialShared(R.drawable.share_weixin_h, getContext().getString(R.string.str_share_weixin));
		item.itemSocialShared2=new SocialShared(R.drawable.share_pengyouquan, getContext().getString(R.string.str_share_pengyouquan));
		// This cell carries the report label. The click handlers find the report action by
		// comparing label text, not by position.
		item.itemSocialShared3=new SocialShared(R.drawable.share_qqzone_h, getContext().getString(R.string.str_report));
		items.add(item);
		
		return items;
	}
	
	private void dismissDialog(){
		if(isShowing()){
			this.dismiss();
		}
	}
	

	public void setFeedDetail(FeedDetail feedDetail) {
		this.mFeedDetail = feedDetail;
	}

	@Override
	public void onClick(View v) {

		switch(v.getId()){
		// Cancel only dismisses the dialog.
		case R.id.id_cancel_dialog_bottom_menu:
			dismissDialog();			
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void show() {
		super.show();
		View container=findViewById(R.id.id_container_dialog_bottom_menu);
		FrameLayout.LayoutParams fl=(android.widget.FrameLayout.LayoutParams) container.getLayoutParams();
		if(mContext instanceof Activity){
			fl.width=getDisplayMetricsWidth();
			container.setLayoutParams(fl);
		}

	
	}
	
	

	protected int getDisplayMetricsWidth() {
		DisplayMetrics dm=new DisplayMetrics();
		((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	
	
	
	public class SocialShared{
		
		/**
		 * Drawable resource id, drawn above the label as the top compound drawable.
		 */
		public int icon;
		public String label;
		
		public SocialShared(int icon,String label){
			this.icon=icon;
			this.label=label;
		}
		
		
	}
	public class SocialSharedItem{
		public SocialShared itemSocialShared1;
		public SocialShared itemSocialShared2;		
		public SocialShared itemSocialShared3;
	}
	
	public static class ItemViewHolder{
		public TextView  mItemTextViewLabel1;
		public TextView  mItemTextViewLabel2;		
		public TextView  mItemTextViewLabel3;
	}
	
    public class AdapterSocialSharedMenu extends AdapterParentBase<SocialSharedItem>{
		
		
		public AdapterSocialSharedMenu(Context ctx) {
			super(ctx);
			
		}
		

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ItemViewHolder holder=null;
			if(convertView==null){
				
				convertView=LayoutInflater.from(getContext()).inflate(R.layout.item_dialog_bottom_social_shared, null);
				
				holder=new ItemViewHolder();
				holder.mItemTextViewLabel1=(TextView) convertView.findViewById(R.id.id_1_item_dialog_bottom_social_shared);
				// Click listeners are attached only when a row view is first inflated. The data is
				// bound through tags in every getView call, so a recycled view dispatches the item
				// of the row it currently shows.
				holder.mItemTextViewLabel1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					
						dismissDialog();
						
						if(v.getTag()!=null){
							
							SocialShared item=(SocialShared) v.getTag();
							
							if(item.label.equals(getContext().getString(R.string.str_report))){
								
							}
							
						}
						

						
					}
				});
				holder.mItemTextViewLabel2=(TextView) convertView.findViewById(R.id.id_2_item_dialog_bottom_social_shared);
				holder.mItemTextViewLabel2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					
						
						dismissDialog();
						
						if(v.getTag()!=null){
							
							SocialShared item=(SocialShared) v.getTag();
							
							if(item.label.equals(getContext().getString(R.string.str_report))){
								
							}
							
						}

						
					}
				});
				holder.mItemTextViewLabel3=(TextView) convertView.findViewById(R.id.id_3_item_dialog_bottom_social_shared);
				holder.mItemTextViewLabel3.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
				
						dismissDialog();
						
						if(v.getTag()!=null){
							
							SocialShared item=(SocialShared) v.getTag();
							
							// Matching is by the localized label, so it uses the same string
							// resource that labelled the report cell when the list was built.
							if(item.label.equals(getContext().getString(R.string.str_report))){
								
								// Without a feed no request is made, although the dialog is
								// already dismissed.
								if (mFeedDetail != null) {
									new ReportAsyncTask().execute(2);
								}
								
							}
							
						}
						

						
					}
				});
				
				convertView.setTag(holder);
			}else{
				holder=(ItemViewHolder) convertView.getTag();
			}
			
			// Rebinding happens on every call, both for new and for recycled views, so tags,
			// labels and icons always match this position.
			SocialSharedItem item=getItem(position);
			
			holder.mItemTextViewLabel1.setTag(item.itemSocialShared1);
			holder.mItemTextViewLabel1.setText(item.itemSocialShared1.label);
			holder.mItemTextViewLabel1.setCompoundDrawablesWithIntrinsicBounds(0, item.itemSocialShared1.icon, 0, 0);
			
			holder.mItemTextViewLabel2.setTag(item.itemSocialShared2);
			holder.mItemTextViewLabel2.setText(item.itemSocialShared2.label);
			holder.mItemTextViewLabel2.setCompoundDrawablesWithIntrinsicBounds(0, item.itemSocialShared2.icon, 0, 0);
			
			holder.mItemTextViewLabel3.setTag(item.itemSocialShared3);
			holder.mItemTextViewLabel3.setText(item.itemSocialShared3.label);
			holder.mItemTextViewLabel3.setCompoundDrawablesWithIntrinsicBounds(0, item.itemSocialShared3.icon, 0, 0);
			
			
			
			
			return convertView;
		}

			
	}
    
    /**
     * 举报feed的AsyncTask
     */
    public class ReportAsyncTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // mFeedDetail is read when the task runs, so a setFeedDetail call made after
                // execute changes which feed is reported. A null feed throws here, is caught and
                // gives false.
                int feedId = mFeedDetail.getId();
                // The feed id is sent both as a number and as its decimal string, with "feed" as
                // the kind.
                BizDefault.getInstance(getContext().getApplicationContext()).postReportUser(
                        feedId, "feed", String.valueOf(feedId));
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The toast uses the application context, because the dialog has already been
            // dismissed by the time the task finishes.
            if (getContext() != null) {
                String toast = getContext().getString(R.string.str_report_success);
                // true keeps the success message; false swaps in the failure message.
                if(!result){
                    toast = getContext().getString(R.string.str_report_failure);
                }
                JumpRouterActionUtil.showToast(getContext().getApplicationContext(), toast);

            }

        }
    }


}
