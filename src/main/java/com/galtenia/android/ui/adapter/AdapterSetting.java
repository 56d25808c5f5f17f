/*
 * Drives a fixed seven-row settings screen in which the adapter's own data list plays no part,
 * since the row count and the row type for each position are hard-coded. Each row type has its own
 * builder. Text rows are tagged with their string resource ID, and the adapter, registered as the
 * click listener, switches on that tag to open the matching screen. The thumbnail switch reads and
 * writes the "image_2_thumb" config entry. The clear-cache entry opens a bottom menu, and
 * confirming it runs a background task that empties the cache folder and then refreshes the list.
 */
package com.galtenia.android.ui.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galtenia.android.R;
import com.galtenia.android.common.util.StringUtil;
import com.galtenia.android.graph.widget.SwitchButton;
import com.galtenia.android.picture.AppConstants;
import com.galtenia.android.picture.utils.FileUtil;
import com.galtenia.android.sdk.AppConfigCache;
import com.galtenia.android.sdk.pojo.UserInfo;
import com.galtenia.android.ui.JumpRouterActionUtil;
import com.galtenia.android.ui.control.ControlCircleImageView;
import com.galtenia.android.ui.dialog.DialogBottomMenu;

import java.io.File;
import java.util.ArrayList;

public class AdapterSetting extends AdapterParentBase<Void>
    implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

  /**
   * View type IDs returned by getItemViewType. The list uses them as indexes into its recycling
   * pools, so they must stay within 0 to getViewTypeCount() minus one.
   */
  private static final int _TYPE_SETTING_STYLE_1 = 0;
  private static final int _TYPE_SETTING_STYLE_2 = 1;
  private static final int _TYPE_SETTING_SECTION = 2;
  private static final int _TYPE_SETTING_ACCOUNT = 3;

  public static class ItemViewHolderStyle1 {
    public TextView mItemTextView1;
    public TextView mItemTextView2;
    public TextView mItemTextView3;
  }

  public static class ItemViewHolderStyle2 {
    public SwitchButton mItemSwitchButton;
    public TextView mItemTextView1;
    public TextView mItemTextView2;
    public TextView mItemTextView3;
    public TextView mItemTextView4;
  }

  public static class ItemViewHolderSection {
    public TextView mItemTextViewSection;
  }

  public AdapterSetting(Context ctx) {
    super(ctx);
  }

  /**
   * Stays null until setLoginUserInfo is called. Until then the account row is shown without an
   * avatar or name.
   */
  private UserInfo mLoginUserInfo = null;

  /**
   * notifyDataSetChanged makes the list rebuild its rows, so the account row picks up the new
   * avatar and nickname.
   */
  public void setLoginUserInfo(UserInfo loginUserInfo) {
    this.mLoginUserInfo = loginUserInfo;
    notifyDataSetChanged();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    int type = getItemViewType(position);
    if (type == _TYPE_SETTING_SECTION) {
      convertView = getViewSection(position, convertView);
    } else if (type == _TYPE_SETTING_STYLE_1) {
      convertView = getViewStyle1(position, convertView);
    } else if (type == _TYPE_SETTING_STYLE_2) {
      convertView = getViewStyle2(position, convertView);
    } else if (type == _TYPE_SETTING_ACCOUNT) {
      convertView = getViewAccount(position, convertView);
    }
    return convertView;
  }

  /**
   * Section rows are plain TextViews built in code that are never given text. With padding and a
   * background colour they act as spacers between groups.
   */
  protected View getViewSection(int position, View convertView) {
    if (convertView == null) {
      int color = getContext().getResources().getColor(R.color.color_cell_subject);
      int padding =
          getContext().getResources().getDimensionPixelSize(R.dimen.dm_grid_side_padding);
      TextView itemTextView = new TextView(getContext());
      itemTextView.setTextColor(color);
      itemTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 6);
      itemTextView.setPadding(padding, padding, padding, padding);
      itemTextView.setBackgroundResource(R.color.color_profile_section_background);

      ItemViewHolderSection holderSection = new ItemViewHolderSection();
      holderSection.mItemTextViewSection = itemTextView;
      convertView = itemTextView;
      convertView.setTag(holderSection);
    } else {
      ItemViewHolderSection holderSection = (ItemViewHolderSection) convertView.getTag();
    }
    return convertView;
  }

  /**
   * Positions 4 and 6 share this layout, so a recycled view may come from the other position. Each
   * call therefore resets all three labels and tags. Each tag holds the string resource ID that
   * onClick switches on, so a label's text and its action always change together.
   */
  protected View getViewStyle1(int position, View convertView) {
    ItemViewHolderStyle1 holder;
    if (convertView == null) {
      convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_setting_style_1, null);
      holder = new ItemViewHolderStyle1();
      holder.mItemTextView1 = (TextView) convertView.findViewById(R.id.id_title_1_item_setting);
      holder.mItemTextView2 = (TextView) convertView.findViewById(R.id.id_title_2_item_setting);
      holder.mItemTextView3 = (TextView) convertView.findViewById(R.id.id_title_3_item_setting);
      holder.mItemTextView1.setOnClickListener(this);
      holder.mItemTextView2.setOnClickListener(this);
      holder.mItemTextView3.setOnClickListener(this);
      convertView.setTag(holder);
    } else {
      holder = (ItemViewHolderStyle1) convertView.getTag();
    }
    // For example, position 4 yields account binding, friend invite and clear cache, while
    // position 6 yields contact us, the app-store page and about us.
    if (position == 4) {
      holder.mItemTextView1.setText(R.string.str_account_bind);
      holder.mItemTextView1.setTag(R.string.str_account_bind);
      holder.mItemTextView2.setText(R.string.str_friend_invite);
      holder.mItemTextView2.setTag(R.string.str_friend_invite);
      holder.mItemTextView3.setText(getContext().getString(R.string.str_clear_cache));
      holder.mItemTextView3.setTag(R.string.str_clear_cache);
    } else if (position == 6) {
      holder.mItemTextView1.setText(R.string.str_contact_us);
      holder.mItemTextView1.setTag(R.string.str_contact_us);
      holder.mItemTextView2.setText(R.string.str_goto_play);
      holder.mItemTextView2.setTag(R.string.str_goto_play);
      holder.mItemTextView3.setText(R.string.str_about_us);
      holder.mItemTextView3.setTag(R.string.str_about_us);
    }

    return convertView;
  }

  /**
   * Used only for position 2. It shows three text entries that open switch settings, plus a
   * labelled toggle for saving thumbnails.
   */
  protected View getViewStyle2(int position, View convertView) {
    ItemViewHolderStyle2 holder;
    if (convertView == null) {
      convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_setting_style_2, null);
      holder = new ItemViewHolderStyle2();
      holder.mItemTextView1 = (TextView) convertView.findViewById(R.id.id_title_1_item_setting);
      holder.mItemTextView2 = (TextView) convertView.findViewById(R.id.id_title_2_item_setting);
      holder.mItemTextView3 = (TextView) convertView.findViewById(R.id.id_title_3_item_setting);
      holder.mItemTextView4 = (TextView) convertView.findViewById(R.id.id_title_4_item_setting);
      holder.mItemSwitchButton = (SwitchButton) convertView.findViewById(R.id.id_switch_item_setting);
      // Listeners are attached once when the row is inflated, and recycled rows keep them. The
      // fourth text view gets neither a listener nor a tag, so it serves only as the switch's
      // caption.
      holder.mItemSwitchButton.setOnCheckedChangeListener(this);
      holder.mItemTextView1.setOnClickListener(this);
      holder.mItemTextView2.setOnClickListener(this);
      holder.mItemTextView3.setOnClickListener(this);
      convertView.setTag(holder);
    } else {
      holder = (ItemViewHolderStyle2) convertView.getTag();
    }
    holder.mItemTextView1.setText(R.string.str_info_privacy);
    holder.mItemTextView1.setTag(R.string.str_info_privacy);
    holder.mItemTextView2.setText(R.string.str_msg_push);
    holder.mItemTextView2.setTag(R.string.str_msg_push);
    holder.mItemTextView3.setText(R.string.str_msg_notification);
    holder.mItemTextView3.setTag(R.string.str_msg_notification);
    holder.mItemTextView4.setText(R.string.str_save_thumb);
    String checked =
        AppConfigCache.getCacheConfigString(getContext().getApplicationContext(),
            "image_2_thumb");
    // The stored value "true" checks the switch, and any other non-empty value unchecks it. A
    // missing or empty entry defaults to checked, so thumbnails are saved until the user turns
    // them off.
    if (StringUtil.isEmptyOrNull(checked) == false) {
      if (checked.equals("true")) {
        holder.mItemSwitchButton.setChecked(true);
      } else {
        holder.mItemSwitchButton.setChecked(false);
      }
    } else {
      holder.mItemSwitchButton.setChecked(true);
    }
    return convertView;
  }

  /**
   * Always inflates a new view instead of reusing convertView. Tapping anywhere on the row opens
   * the profile editor.
   */
  protected View getViewAccount(int position, View convertView) {
    convertView =
        LayoutInflater.from(getContext()).inflate(R.layout.item_setting_account, null);
    convertView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        JumpRouterActionUtil.openActivityProfileEdit(getContext());
      }
    });
    ControlCircleImageView itemImageAvatar =
        (ControlCircleImageView) convertView.findViewById(R.id.id_avatar_item_setting_account);
    TextView itemTextName = (TextView) convertView.findViewById(R.id.id_name_item_setting_account);

    if (mLoginUserInfo != null) {
      itemImageAvatar.load(mLoginUserInfo.getAvatar());
      itemTextName.setText(mLoginUserInfo.getNickname());
    }

    return convertView;
  }

  /**
   * Writes "true" or "false" under the same key that getViewStyle2 reads, so the switch shows the
   * saved choice the next time it is bound.
   */
  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    AppConfigCache.setCacheConfig(getContext().getApplicationContext(), "image_2_thumb",
        String.valueOf(isChecked));
  }

  /**
   * Only views tagged by the row builders carry an Integer tag, and untagged views fall through
   * without doing anything. The tag is unboxed to the string resource ID it was set from.
   */
  @Override
  public void onClick(View v) {
    if (v.getTag() != null) {
      int type = (Integer) v.getTag();
      switch (type) {

        case R.string.str_info_privacy:
          JumpRouterActionUtil.openActivitySettingSwitch(getContext(),
              getContext().getString(R.string.str_info_privacy));
          break;

        case R.string.str_msg_push:
          JumpRouterActionUtil.openActivitySettingSwitch(getContext(),
              getContext().getString(R.string.str_msg_push));
          break;

        case R.string.str_msg_notification:
          JumpRouterActionUtil.openActivitySettingSwitch(getContext(),
              getContext().getString(R.string.str_msg_notification));
          break;

        case R.string.str_account_bind:
          JumpRouterActionUtil.openActivityUserOauthStatus(getContext());
          break;

        case R.string.str_friend_invite:
          JumpRouterActionUtil.openActivityFriendInvite(getContext());
          break;

        // Clearing the cache first asks for confirmation in a bottom menu rather than deleting
        // right away.
        case R.string.str_clear_cache:
          showDialogClearCache();
          break;

        case R.string.str_contact_us:
          JumpRouterActionUtil.openActivityContactUs(getContext());
          break;

        case R.string.str_goto_play:
          JumpRouterActionUtil.openAppMarketDetail(getContext());
          break;

        // Opens a fixed web page inside the app, using the about-us string as the page title.
        case R.string.str_about_us:
          String urlContent = "http://app-site.example/app/about";
          JumpRouterActionUtil.openActivityWebLink(getContext(),
              getContext().getString(R.string.str_about_us), urlContent);
          break;
      }
    }
  }

  /**
   * Builds a one-item bottom menu. A selection acts only when its text equals that same item's
   * string, and cancelling does nothing.
   */
  public void showDialogClearCache() {
    final ArrayList<String> array = new ArrayList<String>();
    array.add(getContext().getString(R.string.str_clear_cache_menu));

    DialogBottomMenu dialog = new DialogBottomMenu(getContext());
    dialog.setOnMenuSelectListener(new DialogBottomMenu.OnMenuSelectListener() {

      @Override
      public void onMenuSelected(DialogBottomMenu dialog, String selectedItem,
          int selectedIndex) {
        if (selectedItem != null
            && selectedItem.equals(getContext().getString(R.string.str_clear_cache_menu))) {
          // Deletion runs only if the cache folder exists. The folder is handed to the task as the
          // single element it reads as params[0].
          File cachePath = new File(AppConstants.APP_CACHE_PATH);
          if (cachePath.exists()) {
            new DeleteFileInFolderAsyncTask().execute(new File[] {cachePath });
          }
        }
      }

      @Override
      public void onCancel(DialogBottomMenu dialog) {

      }
    });
    dialog.setItems(array);
    dialog.show();
  }

  /**
   * Matches the four type constants above.
   */
  @Override
  public int getViewTypeCount() {
    return 4;
  }

  /**
   * Position 0 is the account row, 2 is the switch group, and 4 and 6 are the text groups. Each
   * remaining position (1, 3 and 5) is a section spacer.
   */
  @Override
  public int getItemViewType(int position) {
    if (position == 0) {
      return _TYPE_SETTING_ACCOUNT;
    } else if (position == 2) {
      return _TYPE_SETTING_STYLE_2;
    } else if (position == 4 || position == 6) {
      return _TYPE_SETTING_STYLE_1;
    } else {
      return _TYPE_SETTING_SECTION;
    }
  }

  /**
   * The row count is fixed and does not depend on any items held by the base adapter.
   */
  @Override
  public int getCount() {
    return 7;
  }

  /**
   * Shows a progress dialog on the UI thread, then empties the folder on a background thread, then
   * refreshes the list and hides the dialog. As an inner class it reaches the adapter's context
   * and notifyDataSetChanged.
   */
  private class DeleteFileInFolderAsyncTask extends AsyncTask<File, Void, Boolean> {

    private ProgressDialog progressDialog;

    @Override
    protected void onPreExecute() {
      progressDialog = new ProgressDialog(getContext());
      progressDialog.setMessage("清除中...");
      progressDialog.show();
    }

    @Override
    protected void onPostExecute(Boolean result) {
      super.onPostExecute(result);
      AdapterSetting.this.notifyDataSetChanged();
      progressDialog.dismiss();
      // A false result from the delete helper is reported in a long toast once the dialog has been
      // dismissed.
      if (result != true) {
        showToastMessage("删除出错", Toast.LENGTH_LONG);
      }
    }

    @Override
    protected Boolean doInBackground(File... params) {
      return FileUtil.deleteFileInFolder(params[0]);
    }
  }

  public static class AsyncResult {
    public ItemViewHolderStyle1 holder;
    public String size;
  }
}
