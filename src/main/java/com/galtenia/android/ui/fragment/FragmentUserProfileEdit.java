/*
 * Lets the user edit their profile in a list with pull-to-refresh turned off, and change their
 * avatar. The adapter draws mUserInfo and reports clicks here, and each click opens a bottom menu
 * that starts a camera capture or a gallery pick. A camera photo is downscaled, rotated and sent
 * to an adjust screen. The adjusted or picked path becomes mCropPhoto, and
 * UpdateUserAvatarAsyncTask uploads it; the user it returns replaces mUserInfo and the app-wide
 * login info. Results from other screens update the favourite sports, nickname or signature in
 * place, and setLoginUserInfo must run before the list loads, since the load fetches by
 * mUserInfo's id.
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
import com.galtenia.android.ApplicationGaltenia;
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
import com.galtenia.android.ui.adapter.AdapterUserProfileEdit;
import com.galtenia.android.ui.dialog.DialogBottomMenu;
import com.galtenia.android.utils.FileUtil;
import com.galtenia.android.utils.ImageAjustUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FragmentUserProfileEdit extends FragmentParentList<UserInfo>
        implements View.OnClickListener {

    /**
     * Created once on the first getAdapterContent call and reused; the tasks and results below
     * check it for null because they can finish before it exists.
     */
    private AdapterUserProfileEdit mAdapterUserProfileEdit;
    /**
     * The profile being edited, shared by the adapter, the result handlers and both tasks; each
     * change is pushed back to the adapter through setUserInfo.
     */
    private UserInfo mUserInfo = null;
    /**
     * File that UpdateUserAvatarAsyncTask uploads; it is set only after the file is checked to
     * exist.
     */
    private File mCropPhoto = null;

    public void setLoginUserInfo(UserInfo loginUserInfo) {
        mUserInfo = loginUserInfo;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Loads the area and city list separately from the list load, once per view creation; the
        // task hands it to the adapter only if the activity is still running.
        new LoadAreaCityAsyncTask().execute(2, new Void[0]);
        return v;
    }

    @Override
    protected ListAdapter getAdapterContent() {
        if (mAdapterUserProfileEdit == null) {
            mAdapterUserProfileEdit = new AdapterUserProfileEdit(getActivity());
        }
        // Set on every call, not just on creation, so a reused adapter shows the current mUserInfo
        // and sends its clicks to this fragment.
        mAdapterUserProfileEdit.setOnClickListener(this);
        mAdapterUserProfileEdit.setUserInfo(mUserInfo);
        return mAdapterUserProfileEdit;
    }

    @Override
    protected PullToRefreshBase.Mode getPullMode() {
        return PullToRefreshBase.Mode.DISABLED;
    }

    @Override
    protected int getDividerHeight() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        // Every click the adapter reports opens the avatar menu, whatever view was clicked.
        showDialogAvatarImagePicker();
    }

    public void showDialogAvatarImagePicker() {
        ArrayList<String> array = new ArrayList<String>();
        array.add(getString(R.string.str_profile_avatar_setting));
        array.add(getString(R.string.str_profile_avatar_camera));
        array.add(getString(R.string.str_profile_avatar_thumb));
        DialogBottomMenu dialog = new DialogBottomMenu(getActivity());
        dialog.setOnMenuSelectListener(new DialogBottomMenu.OnMenuSelectListener() {
            @Override
            public void onCancel(DialogBottomMenu dialog) {
            }

            @Override
            public void onMenuSelected(DialogBottomMenu dialog, String text, int position) {
                // Entries are matched by their text, not position; choosing the first entry does
                // nothing here.
                if (text.equals(getString(R.string.str_profile_avatar_camera))) {
                    startTakeCamera(getActivity(), AppConstants.RequestCodeConstants._CODE_PICKER_CAMERA);
                } else if (text.equals(getString(R.string.str_profile_avatar_thumb))) {
                    startTakeGallery(getActivity());
                }
            }
        });
        dialog.setHasTitle(true);
        dialog.setItems(array);
        dialog.show();
    }


    protected void startTakeGallery(Activity activity) {
        JumpRouterActionUtil.openActivitySelPicForResult(getActivity(), 2, AppConstants.RequestCodeConstants._CODE_PICKER_THUMB);
    }

    private String mPicName;
    private String mPicPath;
    private String tempPicLocalPath;

    private void startTakeCamera(Activity activity, int requestCode) {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            File dirPath = FileUtil.getAppExtFileDir(AppConstants.FilePathDirConstants.AVATAR_SUB_DIR);
            mPicPath = dirPath.getAbsolutePath();
            // A fixed name, so each capture overwrites the previous photo in the avatar folder.
            mPicName = "photo_avatar.jpg";
            // Kept in a field because onActivityResult needs this path after the camera returns,
            // and the camera result carries no path.
            tempPicLocalPath = mPicPath + File.separator + mPicName;
            Uri uri = Uri.fromFile(new File(tempPicLocalPath));// 保存原图
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The favourite sports and content-edit results are applied whatever resultCode is, as
        // long as the expected extra is present.
        if (requestCode == AppConstants.RequestCodeConstants._CODE_PICKER_FAV_SPORT) {
            if (data != null && data.hasExtra("_fav_sports")) {
                ArrayList<FavSport> arrayFavSport = (ArrayList<FavSport>) data.getSerializableExtra("_fav_sports");
                if (arrayFavSport != null && mUserInfo != null) {
                    mUserInfo.setFav(arrayFavSport);
                    mAdapterUserProfileEdit.setUserInfo(mUserInfo);
                }
            }
        } else if (requestCode == AppConstants.RequestCodeConstants._CODE_CONTENT_EDIT) {
            if (data != null && data.hasExtra("_nav_title")) {
                String title = data.getStringExtra("_nav_title");
                String text = data.getStringExtra("_content");
                // A missing text becomes an empty string, so the field is cleared rather than set
                // to null.
                text = text == null ? "" : text;
                if (title.equals(getString(R.string.str_profile_name_edit))) {
                    mUserInfo.setNickname(text);
                } else if (title.equals(getString(R.string.str_profile_sign_edit))) {
                    mUserInfo.setSign(text);
                }
                mAdapterUserProfileEdit.setUserInfo(mUserInfo);
            }
        } else if (requestCode == AppConstants.RequestCodeConstants._CODE_PICKER_CAMERA) {
            // The file must exist because a cancelled capture may leave no file.
            if (resultCode == Activity.RESULT_OK && tempPicLocalPath != null && (new File(tempPicLocalPath).exists())) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Read at the largest power-of-two step that leaves the shorter side at least the
                // tallest adjusted picture, not at the camera's full size.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(tempPicLocalPath, options);
                // If the shorter side is 3000 and the limit were 1000, 3000/1000 is 3 and
                // highestOneBit gives 2, so the photo is read at half size; a side below the limit
                // gives 0, which max raises to 1.
                options.inSampleSize = Math.max(1, Integer.highestOneBit(Math.min(options.outWidth, options.outHeight) / AppConstants.FeedPicSizeConstants.PICTURE_HEIGHT_HIGH));
                options.inJustDecodeBounds = false;
                Bitmap myBitmap = BitmapFactory.decodeFile(tempPicLocalPath, options);
                int degree = ImageAjustUtil.readPictureDegree(tempPicLocalPath);
                // Both the rotated bitmap and the source are recycled at once; only the file at
                // tempPicLocalPath is passed to the adjust screen.
                ImageAjustUtil.rotaingImageViewAndSave(degree, myBitmap, tempPicLocalPath).recycle();
                myBitmap.recycle();
                JumpRouterActionUtil.openActivityPicAdjustForResult(getActivity(), tempPicLocalPath, AppConstants.RequestCodeConstants._CODE_CROP_PHOTO);
            }
        } else if (requestCode == AppConstants.RequestCodeConstants._CODE_CROP_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                if (data.hasExtra("_feed_post_pic_path")) {
                    // Without this extra, tempPicLocalPath keeps its earlier value, such as the
                    // camera photo's path.
                    tempPicLocalPath = data.getStringExtra("_feed_post_pic_path");
                }
                if (!StringUtil.isEmptyOrNull(tempPicLocalPath) && (new File(tempPicLocalPath).exists())) {
                    mCropPhoto = new File(tempPicLocalPath);
                    // The upload starts only for a path that is non-empty and names an existing
                    // file; otherwise the result is dropped silently.
                    new UpdateUserAvatarAsyncTask().execute(2, new Void[0]);
                }

            }
        } else if (requestCode == AppConstants.RequestCodeConstants._CODE_PICKER_THUMB) {
            if (resultCode == Activity.RESULT_OK) {
                if (data.hasExtra("_feed_post_pic_path")) {
                    tempPicLocalPath = data.getStringExtra("_feed_post_pic_path");
                }
                if (!StringUtil.isEmptyOrNull(tempPicLocalPath) && (new File(tempPicLocalPath).exists())) {
                    mCropPhoto = new File(tempPicLocalPath);
                    new UpdateUserAvatarAsyncTask().execute(2, new Void[0]);
                }
            }
        }
    }


    @Override
    protected ResultAsyncTask<UserInfo> onExecuteLoadResultTask(int offset, int limit) {
        // Stays null if the fetch throws, including when mUserInfo is null, so
        // onPostExecuteLoadCompleted keeps the old profile.
        ResultAsyncTask<UserInfo> result = null;
        try {
            UserInfo userInfo = BizManager.getInstance().getUserById(mUserInfo.getId());
            result = new ResultAsyncTask<UserInfo>();
            result.tObject = userInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected boolean onPostExecuteLoadCompleted(ResultAsyncTask<UserInfo> result) {
        super.onPostExecuteLoadCompleted(result);
        if (result != null) {
            // A result holding a null user sets mUserInfo to null, which the adapter then
            // receives.
            mUserInfo = result.tObject;
        }
        if (mAdapterUserProfileEdit != null) {
            mAdapterUserProfileEdit.setUserInfo(mUserInfo);
        }
        return true;
    }

    public class LoadAreaCityAsyncTask extends
            AsyncTask<Void, Void, ResultAsyncTask<AreaCity>> {

        @Override
        protected ResultAsyncTask<AreaCity> doInBackground(Void... params) {
            ResultAsyncTask<AreaCity> result = new ResultAsyncTask<AreaCity>();
            try {
                ArrayList<AreaCity> arrayAreaCity = BizDefault.getInstance(getActivity().getApplicationContext()).getAreaCityList();
                result.tObjectArray = arrayAreaCity;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(ResultAsyncTask<AreaCity> result) {
            super.onPostExecute(result);
            if (getActivity() != null && !getActivity().isFinishing() && mAdapterUserProfileEdit != null) {
                // When the fetch failed, tObjectArray is null and the adapter receives null.
                mAdapterUserProfileEdit.setArrayAreaCity(result.tObjectArray);
            }
        }
    }

    public class UpdateUserAvatarAsyncTask extends AsyncTask<Void, Void, ResultAsyncTask<UserInfo>> {

        /**
         * Created in onPreExecute and dismissed in onPostExecute, so each task instance shows its
         * own dialog.
         */
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("头像上传中");
            progressDialog.show();
        }

        @Override
        protected ResultAsyncTask<UserInfo> doInBackground(Void... params) {
            ResultAsyncTask<UserInfo> result = new ResultAsyncTask<UserInfo>();
            try {
                // Returning null here skips the result object entirely, and onPostExecute then
                // shows nothing, so mCropPhoto must be set before execute.
                if (mCropPhoto == null) {
                    return null;
                } else {
                    Map<String, File> mapFiles = new HashMap<String, File>();
                    // The file is checked again because it can disappear between the result
                    // handler and this background run.
                    if (mCropPhoto != null && mCropPhoto.exists()) {
                        mapFiles.put("avatar", mCropPhoto);
                    } else {
                        return null;
                    }
                    UserInfo userInfo = BizMember.getInstance(getActivity().getApplicationContext()).postUpdateUserProfileAvatar(mapFiles);
                    result.tObject = userInfo;
                    result.resultCode = ResultAsyncTask.CODE_SUCCESS;
                }
            } catch (Exception e) {
                result.errMessage = e.toString();
                result.resultCode = ResultAsyncTask.CODE_SERVER_ERROR;
            }
            return result;
        }

        @Override
        protected void onPostExecute(ResultAsyncTask<UserInfo> result) {
            super.onPostExecute(result);
            // Dismissed before the activity check, so the dialog closes even when the result is
            // null or the activity is finishing.
            progressDialog.dismiss();
            if (result != null && getActivity() != null && !getActivity().isFinishing()) {
                if (result.resultCode != ResultAsyncTask.CODE_SUCCESS) {
                    // Shown for CODE_SERVER_ERROR, with the exception text appended.
                    showToastMessage("更换头像失败 " + result.errMessage, Toast.LENGTH_SHORT);
                } else {
                    if (result != null) {
                        mUserInfo = result.tObject;
                        // The new user also replaces the app-wide login info, so other screens see
                        // the new avatar.
                        ApplicationGaltenia.getAppInstance().setLoginUserInfoAll(mUserInfo);
                    }
                    if (mAdapterUserProfileEdit != null) {
                        mAdapterUserProfileEdit.setUserInfo(mUserInfo);
                    }
                    showToastMessage("更换头像成功", Toast.LENGTH_SHORT);
                }
            }
        }
    }


}
