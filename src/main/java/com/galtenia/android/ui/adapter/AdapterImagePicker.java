/*
 * Shows image thumbnails from a cursor over media rows, loading each row's DATA column path into a
 * LoadableImageView. The cursor starts null and must be supplied later through the cursor
 * adapter's change or swap methods. newView builds a holder once per inflated row and bindView
 * reuses it, while onItemSelected reads the path for a tapped position.
 */
package com.galtenia.android.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ResourceCursorAdapter;

import com.galtenia.android.R;
import com.galtenia.android.picture.widget.LoadableImageView;

public class AdapterImagePicker extends ResourceCursorAdapter {

	public AdapterImagePicker(Context context) {
		// The false flag turns off auto-requery, so this adapter does not reload the cursor when
		// its content changes.
		super(context, R.layout.item_image_pick, null, false);
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View v = super.newView(context, cursor, parent);
		ItemViewHolder holder = new ItemViewHolder();
		holder.mImageThumb = (LoadableImageView) v.findViewById(R.id.id_thumb_item_image_picker);
		v.setTag(holder);
		return v;
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ItemViewHolder holder = (ItemViewHolder) view.getTag();
		String url = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
		holder.mImageThumb.load(url);
	}

	
	public String onItemSelected(View view, int position) {
		// Moves the shared cursor to position and returns that row's path, or null when the move
		// fails for an out-of-range position.
		return !getCursor().moveToPosition(position) ? null : getCursor().getString(getCursor().getColumnIndex(MediaStore.MediaColumns.DATA));
	}

	
	public static class ItemViewHolder {
		public LoadableImageView mImageThumb;
	}
}
