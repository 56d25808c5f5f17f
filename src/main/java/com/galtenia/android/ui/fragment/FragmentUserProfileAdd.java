/*
 * Edits a user's profile in a list without pull-to-refresh. The adapter shows mUserInfo and sends
 * clicks here, which open an avatar menu for the camera or the gallery. Results come back through
 * onActivityResult, keyed by request code. Camera shots are rotated, saved and sent to an adjust
 * screen; adjusted or gallery images are then uploaded by UpdateUserAvatarAsyncTask. Nickname and
 * favourite-sport results update mUserInfo directly. The city list loads separately when the view
 * is created, and the main load re-fetches the user by id. tempPicLocalPath and mCropPhoto carry
 * the image between these steps.
 */
package com.galtenia.android.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.galtenia.android.AppConstants;
import com.galtenia.android.R;
import com.galtenia.android.common.util.StringUtil;
import com.galtenia.android.graph.AsyncTask;
import com.galtenia.android.graph.pulltorefresh.PullToRefreshBase;
import com.galtenia.android.model.ResultAsyncTask;
import com.galtenia.android.sdk.BizManager;
import com.galtenia.android.sdk.biz.BizDefault;
import com.galtenia.android.sdk.biz.BizMember;
import com.galtenia.android.sdk.pojo.AreaCity;
import com.galtenia.android.sdk.pojo.FavSport;
import com.galtenia.android.sdk.pojo.UserInfo;
import com.galtenia.android.ui.JumpRouterActionUtil;
import com.galtenia.android.ui.adapter.AdapterUserProfileAdd;
import com.galtenia.android.ui.dialog.DialogBottomMenu;
import com.galtenia.android.utils.FileUtil;
import com.galtenia.android.utils.ImageAjustUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FragmentUserProfileAdd extends FragmentParentList<UserInfo> implements View.OnClickListener{

	private AdapterUserProfileAdd mAdapterUserProfileAdd;
	/** temp picture directory path */
	private String mPicPath;
	/** temp picture name */
	private String mPicName;
	
	private UserInfo mUserInfo = null;
	private File mCropPhoto = null;
	private String tempPicLocalPath;
	
	/**
	 * Must be set before the list loads, because onExecuteLoadResultTask reads the user id from
	 * it.
	 */
	public void setLoginUserInfo(UserInfo loginUserInfo) {
		mUserInfo = loginUserInfo;
	}
	
	public UserInfo getUserInfo() {
		return this.mUserInfo;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =  super.onCreateView(inflater, container, savedInstanceState);
		//1. 初始化地域列表
		new LoadAreaCityAsyncTask().execute(2);
		return view;
	}

	
	@Override
	protected ListAdapter getAdapterContent() {
		if (mAdapterUserProfileAdd == null) {
			mAdapterUserProfileAdd = new AdapterUserProfileAdd(getActivity());
		}
		// The click listener and user info are reapplied on every call, so the adapter shows the
		// current mUserInfo.
		mAdapterUserProfileAdd.setOnClickListener(this);
		mAdapterUserProfileAdd.setUserInfo(mUserInfo);
		return mAdapterUserProfileAdd;
	}
	
	@Override
	protected PullToRefreshBase.Mode getPullMode() {
		return PullToRefreshBase.Mode.DISABLED;
	}
	@Override
	protected int getDividerHeight() {
		return 0;
	}
	//========================================
	
	@Override
	public void onClick(View v) {
		// 显示弹出菜单的对话框
		showDialogAvatarImagePicker();
	}
    /** 显示用户头像设置的form对话框 */
	public void showDialogAvatarImagePicker() {
		// 1. 显示Form对话框
		ArrayList<String> array = new ArrayList<String>();
		array.add(getString(R.string.str_profile_avatar_setting));
		array.add(getString(R.string.str_profile_avatar_camera));
		array.add(getString(R.string.str_profile_avatar_thumb));
		final DialogBottomMenu dialog = new DialogBottomMenu(getActivity());
		dialog.setOnMenuSelectListener(new DialogBottomMenu.OnMenuSelectListener() {
			@Override
			public void onMenuSelected(DialogBottomMenu dialogBottomMenu,
					String selectInfo, int position) {
				// Menu choices are matched by their label text. Any label other than the camera or
				// gallery one does nothing.
				if (selectInfo.equals(getString(R.string.str_profile_avatar_camera))) {
					startTakeCamera(getActivity(), AppConstants.RequestCodeConstants._CODE_PICKER_CAMERA);
				} else if (selectInfo.equals(getString(R.string.str_profile_avatar_thumb))) {
					startTakeGallery(getActivity());
				}
			}
			@Override
			public void onCancel(DialogBottomMenu dialog) {
			}
		});
		dialog.setHasTitle(true);
		dialog.setItems(array);
		dialog.show();			
	}
	
	protected void startTakeGallery(Activity activity) {
		// The gallery result returns under _CODE_PICKER_THUMB, and those images are uploaded
		// without the adjust step.
		JumpRouterActionUtil.openActivitySelPicForResult(getActivity(), 2, AppConstants.RequestCodeConstants._CODE_PICKER_THUMB);
	}
	
	/**
	 * Every capture is written to the same fixed file name, so each new shot replaces the last.
	 * The path is kept in tempPicLocalPath for onActivityResult.
	 */
	private void startTakeCamera(Activity activity, int requestCode) {
		try {
			// 调用系统相机
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			intent.putExtra("aspectX", 1); 
			intent.putExtra("aspectY", 1);
			File dirPath =  FileUtil.getAppExtFileDir(AppConstants.FilePathDirConstants.AVATAR_SUB_DIR);
			// 1.1 图片的路径
			mPicPath = dirPath.getAbsolutePath();
			// 1.2 图片的名字
			mPicName = "photo_avatar.jpg";
			// 1.3 图片的路径
			tempPicLocalPath = mPicPath + File.separator + mPicName;
			// 指定调用相机拍照后照片的储存路径
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempPicLocalPath)));
			activity.startActivityForResult(intent, requestCode);		
		} catch (ActivityNotFoundException e) {
			// If no camera app handles the intent, the error is only logged, but tempPicLocalPath
			// has already been set.
			e.printStackTrace();
		}
	}
	//========================================
	//加载城市地域列表
	public class LoadAreaCityAsyncTask extends AsyncTask<Void, Void, ResultAsyncTask<AreaCity>> {

		@Override
		protected ResultAsyncTask<AreaCity> doInBackground(Void... params) {
			ResultAsyncTask<AreaCity> result = new ResultAsyncTask<AreaCity>();
			try {
				ArrayList<AreaCity> areaCityList = BizDefault.getInstance(getActivity().getApplicationContext()).getAreaCityList();
				result.tObjectArray = areaCityList;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(ResultAsyncTask<AreaCity> result) {
			super.onPostExecute(result);
			// Skips the adapter update if the fragment is detached or its activity is finishing.
			if (getActivity() != null && !getActivity().isFinishing()) {
				if (mAdapterUserProfileAdd != null) {
					mAdapterUserProfileAdd.setArrayAreaCity(result.tObjectArray);
				}
			}
		}
		
	}
	//=====================================================
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == AppConstants.RequestCodeConstants._CODE_PICKER_FAV_SPORT) {
			if (data != null) {
				if (data.hasExtra("_fav_sports")) {
					@SuppressWarnings("unchecked")
					ArrayList<FavSport> arrayFavSport = (ArrayList<FavSport>)data.getSerializableExtra("_fav_sports");
					// Updates only when the extra holds a list and a user is set.
					if (arrayFavSport != null && mUserInfo != null) {
						//1. 放入userinfo对象中
						mUserInfo.setFav(arrayFavSport);
						//2. 刷新界面
						mAdapterUserProfileAdd.setUserInfo(mUserInfo);
					}
				}
			}
		} else if (requestCode == AppConstants.RequestCodeConstants._CODE_CONTENT_EDIT) {
			if (data != null) {
				String tempNickname = data.getStringExtra("_content");
				// A missing nickname becomes an empty string rather than null.
				if (tempNickname == null) {
					tempNickname = "";
				}
				mUserInfo.setNickname(tempNickname);
				//2. 刷新界面
				mAdapterUserProfileAdd.setUserInfo(mUserInfo);
			}
		} else if (requestCode == AppConstants.RequestCodeConstants._CODE_PICKER_CAMERA) {
			// Needs both a successful result and the path recorded by startTakeCamera. A cancelled
			// shot does nothing.
			if (resultCode == Activity.RESULT_OK && tempPicLocalPath != null) {
				File f = new File(tempPicLocalPath);
				if (f.exists()) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Read at the largest power-of-two step that leaves the shorter side at least
					// the tallest adjusted picture, not at the camera's full size.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(tempPicLocalPath, options);
					// Example with a shorter side of 3000 and a limit of 1000: 3000/1000 = 3,
					// highestOneBit gives 2, so every second pixel is read. A picture smaller than
					// the limit gives 0, and max raises that to 1.
					options.inSampleSize = Math.max(1, Integer.highestOneBit(Math.min(options.outWidth, options.outHeight) / AppConstants.FeedPicSizeConstants.PICTURE_HEIGHT_HIGH));
					options.inJustDecodeBounds = false;
					// The shot is decoded, rotated according to its orientation metadata and saved
					// back to the same path, and only then sent on for adjustment under code 1004.
					Bitmap myBitmap = BitmapFactory.decodeFile(tempPicLocalPath, options);
					//图片旋转角度
					int degree = ImageAjustUtil.readPictureDegree(tempPicLocalPath);
					Bitmap rotaBitmap = ImageAjustUtil.rotaingImageViewAndSave(degree, myBitmap, tempPicLocalPath);
					// Both bitmaps are released once the rotated copy is saved; the adjust screen
					// works from the file on disk.
					rotaBitmap.recycle();
					myBitmap.recycle();
					JumpRouterActionUtil.openActivityPicAdjustForResult(getActivity(), tempPicLocalPath, AppConstants.RequestCodeConstants._CODE_CROP_PHOTO);
				}	
			}
		}else if(requestCode==AppConstants.RequestCodeConstants._CODE_CROP_PHOTO){
			if (resultCode == Activity.RESULT_OK) {
				// If the adjust screen returns no path, the camera path kept in tempPicLocalPath
				// is used.
				if(data.hasExtra("_feed_post_pic_path")){
					tempPicLocalPath = data.getStringExtra("_feed_post_pic_path");
				}
				// Uploads only an existing, non-empty path; otherwise nothing happens.
				if(!StringUtil.isEmptyOrNull(tempPicLocalPath) && new File(tempPicLocalPath).exists()) {
					mCropPhoto = new File(tempPicLocalPath);
					new UpdateUserAvatarAsyncTask().execute(2);
				}
			}
		}else if(requestCode==AppConstants.RequestCodeConstants._CODE_PICKER_THUMB){
			if (resultCode == Activity.RESULT_OK) {
				if(data.hasExtra("_feed_post_pic_path")){
					tempPicLocalPath = data.getStringExtra("_feed_post_pic_path");
				}
				if(!StringUtil.isEmptyOrNull(tempPicLocalPath) && new File(tempPicLocalPath).exists()) {
					mCropPhoto = new File(tempPicLocalPath);
					new UpdateUserAvatarAsyncTask().execute(2);
				}
			}
		}
				
	}

	@Override
	protected ResultAsyncTask<UserInfo> onExecuteLoadResultTask(int pageIndex,
			int pageSize) {
		ResultAsyncTask<UserInfo> result = null;
		try {
			// Reloads the user from the server by the id of the user passed in.
			UserInfo tempUserInfo = BizManager.getInstance().getUserById(mUserInfo.getId());
			result = new ResultAsyncTask<UserInfo>();
			result.tObject = tempUserInfo;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	@Override
	protected boolean onPostExecuteLoadCompleted(
			ResultAsyncTask<UserInfo> result) {
		// Always reports success. A null result keeps the old mUserInfo, and the adapter is
		// refreshed either way.
		super.onPostExecuteLoadCompleted(result);
		if (result != null) {
			//1. 保存用户信息
			mUserInfo = result.tObject;
		}
		//2. 刷新界面的Adapter
		if (mAdapterUserProfileAdd != null) {
			mAdapterUserProfileAdd.setUserInfo(mUserInfo);
		}
		
		return true;
	}
	//==========================================
	//更新用户头像
	public class UpdateUserAvatarAsyncTask extends
			AsyncTask<Void, Void, ResultAsyncTask<UserInfo>> {
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is shown on the UI thread before the background upload starts,
			// and closed in onPostExecute.
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage("头像上传中");
			progressDialog.show();
		}

		@Override
		protected ResultAsyncTask<UserInfo> doInBackground(Void... params) {
			ResultAsyncTask<UserInfo> result = new ResultAsyncTask<UserInfo>();
			try {

				// A null result means there is no photo to upload; onPostExecute then shows
				// nothing.
				if (mCropPhoto == null) {
					result = null;
				} else {
					Map<String, File> mapFiles = new HashMap<String, File>();
					// Checks again that the file exists, in case it was removed after
					// onActivityResult.
					if (mCropPhoto != null && mCropPhoto.exists()) {
						mapFiles.put("avatar", mCropPhoto);
						// The upload sends the image under the "avatar" key, and the server's
						// returned user becomes the result.
						UserInfo tempUserInfo = BizMember.getInstance(getActivity().getApplicationContext())
								.postUpdateUserProfileAvatar(mapFiles);
						result.tObject = tempUserInfo;
						result.resultCode = ResultAsyncTask.CODE_SUCCESS;
					} else {
						result = null;
					}
				}
			} catch (Exception e) {
				// Failures are marked as server errors, and the exception text is shown in the
				// toast.
				result.errMessage = e.toString();
				result.resultCode = ResultAsyncTask.CODE_SERVER_ERROR;
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResultAsyncTask<UserInfo> result) {
			super.onPostExecute(result);
			// The dialog is closed before the activity check, so it is dismissed even while the
			// activity is finishing.
			progressDialog.dismiss();
			if (result != null && getActivity() != null && !getActivity().isFinishing()) {
				// Any code other than CODE_SUCCESS shows the failure toast and keeps the current
				// mUserInfo.
				if (result.resultCode != ResultAsyncTask.CODE_SUCCESS) {
					showToastMessage("更换头像失败 " + result.errMessage,
							Toast.LENGTH_SHORT);
				} else {
					if (result != null) {
						// The user returned by the upload replaces mUserInfo, so the adapter shows
						// the new avatar.
						mUserInfo = result.tObject;
					}
					//2. 刷新界面的Adapter
					if (mAdapterUserProfileAdd != null) {
						mAdapterUserProfileAdd.setUserInfo(mUserInfo);
					}
					showToastMessage("更换头像成功",
							Toast.LENGTH_SHORT);
				}
			}
		}

	}
}
