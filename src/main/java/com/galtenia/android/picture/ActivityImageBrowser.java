/*
 * A full-screen pager shows a list of cached images passed in through the launching intent, with
 * protected delete and save helpers for subclasses. onCreate reads the serialized CacheFile list,
 * media set id and start index, then initControl binds a ViewPager to the inner adapter. The
 * adapter builds one page per list entry, reads file dimensions before loading, and routes taps
 * and long presses to overridable hooks; after each pager update it posts a refresh of the
 * position label. saveImage takes the bitmap shown on a page and hands it to an AsyncTask that
 * writes a PNG under SAVE_PATH, while saveImageFinishFlag refuses a second save until the first
 * has finished.
 */
package com.galtenia.android.picture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galtenia.android.common.util.StringUtil;
import com.galtenia.android.picture.model.CacheFile;
import com.galtenia.android.picture.widget.LoadableGalleryImageView;
import com.galtenia.android.picturescrawler.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 
 *     大图浏览的容器页面，提供删除、保存等功能
 * 
 */
public class ActivityImageBrowser extends Activity implements View.OnClickListener {

	/**
	 * Null until initControl runs, and onDestroy sets it back to null.
	 */
	protected ViewPager pager;

	/**
	 * Not assigned in this class; updatePageAndSpace skips the label while it is null.
	 */
	protected TextView imageOrder = null;

	protected ArrayList<CacheFile> mCacheFiles = null;

	protected ImagePagerAdapter mImagePagerAdapter;

	/**
	 * saveMyBitmap creates this folder if it is missing and writes each image there as name plus
	 * ".png".
	 */
	public static final String SAVE_PATH = Environment
			.getExternalStorageDirectory() + "/Download";

	public static final String INTENT_CACHE_FILE_LIST = "CacheFileList";

	public static final String INTENT_MEDIA_SET_ID = "mediaSetId";

	/**
	 * Not assigned in this class; initControl passes it to setOnClickListener, which skips a null
	 * view.
	 */
	protected View goBackButton;

	protected View titleBar;

	/**
	 * Stays -1 when the intent carries no media set id.
	 */
	protected long mediaSetId = -1;

	protected int index = 0;

	protected final Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getInitLayout());
		Intent i = getIntent();
		// The list is read under INTENT_CACHE_FILE_LIST, the key callers put it under; with no
		// list, no controls are set up and the pager stays null.
		mCacheFiles = (ArrayList<CacheFile>) i
				.getSerializableExtra(INTENT_CACHE_FILE_LIST);
		if (mCacheFiles != null) {
			mediaSetId = i.getLongExtra(INTENT_MEDIA_SET_ID, -1);
			// The start page uses a literal key rather than a constant and defaults to the first
			// image.
			index = i.getIntExtra("PictureIndex", 0);
			initControl();
		}
	}

	protected int getInitLayout() {
		return R.layout.activity_image_pager;
	}

	/**
	 * Holds the position of the page built most recently; because ViewPager also builds
	 * neighbouring pages ahead of time, this need not be the visible page.
	 */
	protected int currentPosition = 0;

	protected void initControl() {
		pager = (ViewPager) findViewById(R.id.pager);
		mImagePagerAdapter = new ImagePagerAdapter();
		pager.setAdapter(mImagePagerAdapter);
		// The adapter is attached first so that the start index falls inside a populated pager.
		pager.setCurrentItem(index);
		setOnClickListener(goBackButton);
	}

	/**
	 * Null entries are skipped, so views that a layout may lack can be passed safely.
	 */
	void setOnClickListener(View... views) {
		for (View v : views) {
			if (v != null) {
				v.setOnClickListener(this);
			}
		}
	}

	protected class ImagePagerAdapter extends PagerAdapter {
		/**
		 * Each built page overwrites these two fields, so the listeners below capture the local
		 * copies iv and uri to act on their own page.
		 */
		private LoadableGalleryImageView imageView;
		private String requestURI = "";

		ImagePagerAdapter() {
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return getPagerCount();
		}

		/**
		 * POSITION_NONE makes notifyDataSetChanged rebuild every page; deleteCurrentCacheFile
		 * depends on this so that pages after a removed entry shift down.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		private LayoutInflater inflater = getLayoutInflater();

		@Override
		public Object instantiateItem(View view, int position) {
			currentPosition = position;
			View imageLayout = inflater.inflate(R.layout.item_pager_image, null);
			imageView = (LoadableGalleryImageView) imageLayout
					.findViewById(R.id.image);
			// saveImage finds the page again through this tag by calling findViewWithTag with the
			// same position.
			imageView.setTag(Integer.valueOf(position));
			final int pos = position;
			final LoadableGalleryImageView iv = imageView;
			CacheFile cf = getCurrentCacheFile(position);
			// A null entry still gets its empty layout added, so the pager always has a view for
			// the position.
			if (cf == null) {
				((ViewPager) view).addView(imageLayout, 0);
			} else {

				// The local path is preferred over the uri. For an existing file,
				// inJustDecodeBounds reads only its size without loading pixels; a 4000x3000 file
				// sets the maximum required size to 4000 by 3000.
				if (!StringUtil.isEmptyOrNull(cf.getLocalPath())) {
					File file = new File(cf.getLocalPath());
					requestURI = cf.getLocalPath();
					if (file != null && file.exists()) {
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
						imageView.setMaxRequiredWidth(opts.outWidth);
						imageView.setMaxRequiredHeight(opts.outHeight);
					}
				} else if (!StringUtil.isEmptyOrNull(cf.getUri())) {
					File file = new File(cf.getUri());
					requestURI = cf.getUri();
					if (file != null && file.exists()) {
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
						imageView.setMaxRequiredWidth(opts.outWidth);
						imageView.setMaxRequiredHeight(opts.outHeight);
					}
				} else {
					requestURI = cf.getUri();
				}

				imageView.load(requestURI);
				final String uri = requestURI;
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onImageClicked(iv, pos, uri);
					}
				});

				imageView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						onImageLongClicked(iv, pos, uri);
						// Returning true consumes the long press, so no click is fired after it.
						return true;
					}
				});

				((ViewPager) view).addView(imageLayout, 0);
			}
			return imageLayout;
		}

		/**
		 * instantiateItem returns the page layout itself as the key, so identity against the view
		 * is enough.
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
			// Posting defers the label update to a later turn of the message loop, after the pager
			// has finished applying the update.
			myHandler.post(new Runnable() {
				@Override
				public void run() {
					updatePageAndSpace(getCount());
				}
			});
		}
	}

	/**
	 * Returns the entry at the given position, not necessarily the visible one; an out-of-range
	 * position throws.
	 */
	protected CacheFile getCurrentCacheFile(int position) {
		return mCacheFiles.get(position);
	}

	protected int getPagerCount() {
		return mCacheFiles != null ? mCacheFiles.size() : 0;
	}

	/**
	 * Returns how many images remain, or 0 when the current position is past the list. With 3
	 * images and page 2 showing, removal leaves 2 and the pager moves to page 1; removing page 0
	 * stays on 0, which now shows the former second image.
	 */
	protected int deleteCurrentCacheFile() {
		int position = pager.getCurrentItem();
		if (mCacheFiles != null && mCacheFiles.size() > position) {
			mCacheFiles.remove(position); // 移除掉本地列表的对应位置
			if (mCacheFiles.size() > 0) {
				mImagePagerAdapter.notifyDataSetChanged();
				if (position > 0) {
					position--;
				}
				pager.setCurrentItem(position);
			}
			return mCacheFiles.size();
		}
		return 0;
	}

	/**
	 * With item 0 current and 5 pages the label reads "1/5".
	 */
	protected void updatePageAndSpace(int total) {
		if (imageOrder != null) {
			imageOrder.setText(String.valueOf(pager.getCurrentItem() + 1) + "/"
					+ String.valueOf(total));
		}
	}

	/**
	 * By default a tap on an image behaves like the back button.
	 */
	protected void onImageClicked(LoadableGalleryImageView iv, int pos,
			String uri) {
		onClick(iv);
	}

	/**
	 * Empty hook for subclasses; the long press is consumed even when nothing happens.
	 */
	protected void onImageLongClicked(LoadableGalleryImageView iv, int pos,
			String uri) {

	}

	/*
	 * 保存完成的标记
	 */
	boolean saveImageFinishFlag = true;

	/**
	 * Created with the activity, so posted work runs on the activity's thread.
	 */
	private Handler myHandler = new Handler();

	protected void saveImage(int position) {
		// 得到当前的imageView
		ImageView currentImgView = (ImageView) pager.findViewWithTag(position);

		// The file name comes from the pager's current item rather than the position argument, so
		// callers should pass the visible position. Here the uri is preferred for the name, the
		// reverse of the order used for display.
		if (currentImgView.getDrawable() != null) {
			Bitmap image = ((BitmapDrawable) currentImgView.getDrawable())
					.getBitmap();

			// A save still in progress clears the flag, so this request only shows the failure
			// toast.
			if (image != null && saveImageFinishFlag) {

				String fileName = "";
				if (!StringUtil.isEmptyOrNull(mCacheFiles.get(
						pager.getCurrentItem()).getUri())) {
					fileName = getFileNameFromURI(mCacheFiles.get(
							pager.getCurrentItem()).getUri()); // 以图片URI最后的名字为文件名
				} else {
					fileName = getFileNameFromURI(mCacheFiles.get(
							pager.getCurrentItem()).getLocalPath()); // 以图片本地路径最后的名字为文件名
				}
				new RequestTask(fileName).execute(image);
			} else {
				Toast.makeText(this, getString(R.string.toast_save_image_fail),
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/*
	 * 保存图片
	 */
	public class RequestTask extends AsyncTask<Bitmap, Integer, Integer> {
		String imageName = "";

		public RequestTask(String imageName) {
			super();
			this.imageName = imageName;
		}

		/**
		 * Result codes passed from doInBackground to onPostExecute.
		 */
		private final int successCode = 0;
		private final int unknownError = 1;
		private final int sdcardError = 2;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before the background write, blocking further saves.
			saveImageFinishFlag = false;
		}

		@Override
		protected Integer doInBackground(Bitmap... bitmaps) {
			try {
				// A null name turns into the text "null" here, so the file becomes "null.png".
				if (saveMyBitmap(bitmaps[0], String.valueOf(imageName))) {
					return successCode;
				}
			} catch (Exception e) {
				// Any exception maps to unknownError, while a false return (storage missing or
				// read-only) falls through to sdcardError.
				return unknownError;
			}
			return sdcardError;
		}

		@Override
		protected void onPostExecute(Integer result) {

			super.onPostExecute(result);

			// The default branch handles successCode.
			switch (result) {
			case sdcardError:
				Toast.makeText(
						getApplicationContext(),
						ActivityImageBrowser
								.this
								.getApplicationContext()
								.getString(R.string.sdcard_err),
								Toast.LENGTH_SHORT).show();
				break;
			case unknownError:
				// This failure message is formatted with SAVE_PATH as its argument.
				Toast.makeText(
						getApplicationContext(),
						ActivityImageBrowser
								.this
								.getApplicationContext()
								.getString(R.string.toast_save_image_fail,
										SAVE_PATH), Toast.LENGTH_SHORT)
										.show();
										break;
			default:
				Toast.makeText(
						getApplicationContext(),
						ActivityImageBrowser
								.this
								.getApplicationContext()
								.getString(R.string.toast_save_image_success),
								Toast.LENGTH_SHORT).show();

				break;
			}
			// Cleared after every outcome, allowing the next save.
			saveImageFinishFlag = true;

		}

	}

	@Override
	protected void onDestroy() {
		if (pager != null) {
			pager.destroyDrawingCache();
			pager = null;
		}
		super.onDestroy();
	}

	/**
	 * Every view registered through setOnClickListener, and an image tap by default, closes the
	 * screen.
	 */
	@Override
	public void onClick(View v) {
		onBackPressed();
	}

	public boolean isExternalStorageAvailable() {
		boolean isAvailable = false;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			isAvailable = true;
		}
		return isAvailable;
	}

	public boolean isExternalStorageReadOnly() {
		boolean isReadOnly = false;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			isReadOnly = true;
		}
		return isReadOnly;
	}

	/**
	 * Returns the text after the last slash, so "a/b/c.jpg" gives "c.jpg"; with no slash the
	 * string's hash code in decimal is used; empty or null input gives null.
	 */
	public String getFileNameFromURI(String uri) {
		if (StringUtil.isEmptyOrNull(uri)) {
			return null;
		}
		int index = uri.lastIndexOf("/");
		String fileName = "";
		if (index != -1) {
			fileName = uri.substring(index + 1);
		} else {
			fileName = String.valueOf(uri.hashCode());
		}
		return fileName;
	}

	/*
	 * 保存图片的方法
	 */
	public boolean saveMyBitmap(Bitmap mBitmap, String bitName)
			throws IOException {
		// Returns false without writing when external storage is not mounted or is mounted
		// read-only.
		if (!isExternalStorageAvailable() || isExternalStorageReadOnly()) {
			return false;
		}
		File f = new File(SAVE_PATH);
		// mkdir creates only the last folder level, relying on the storage root already existing.
		if (!f.exists()) {
			f.mkdir();
		}

		// An existing file with the same name is reused, and opening the stream below truncates
		// it.
		File file = new File(SAVE_PATH, bitName + ".png");
		file.createNewFile();
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// PNG is lossless, so the quality value 100 has no effect.
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}
}
