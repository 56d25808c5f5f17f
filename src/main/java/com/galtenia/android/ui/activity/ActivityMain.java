/*
 * Runs the main screen, a sliding-menu shell whose content frame swaps between section fragments
 * while a custom title bar shows the current section. onCreate sets things up in a fixed order:
 * the UI handler, then the layout and the menu fragment (built eagerly through onOpen), then the
 * title bar, then an update check, a config fetch and a background poll thread. The poll thread
 * stores the latest notice counts in the application object and posts message codes to the
 * handler, which shows or hides the notice icon and badge on the UI thread. mFragmentCurrent
 * records which section is shown and is read by the menu callback, the title logic, the
 * right-button action and the poll thread.
 */
package com.galtenia.android.ui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.galtenia.android.ApplicationGaltenia;
import com.galtenia.android.R;
import com.galtenia.android.common.util.LogUtil;
import com.galtenia.android.common.util.SharedPreferencesHelper;
import com.galtenia.android.common.util.StringUtil;
import com.galtenia.android.graph.AsyncTask;
import com.galtenia.android.graph.slidingmenu.SlidingMenu;
import com.galtenia.android.graph.slidingmenu.activity.SlidingFragmentActivity;
import com.galtenia.android.network.exception.InvokeException;
import com.galtenia.android.network.exception.ServerStatusException;
import com.galtenia.android.network.util.JsonMapper;
import com.galtenia.android.push.Utils;
import com.galtenia.android.sdk.biz.BizDefault;
import com.galtenia.android.sdk.pojo.DefaultConfig;
import com.galtenia.android.sdk.pojo.DefaultLoop;
import com.galtenia.android.sdk.pojo.LastestVersionInfo;
import com.galtenia.android.sdk.pojo.UserInfo;
import com.galtenia.android.ui.JumpRouterActionUtil;
import com.galtenia.android.ui.dialog.DialogConfirm;
import com.galtenia.android.ui.dialog.DialogProgress;
import com.galtenia.android.ui.fragment.FragmentDiscover;
import com.galtenia.android.ui.fragment.FragmentFriendAdds;
import com.galtenia.android.ui.fragment.FragmentFriendTrends;
import com.galtenia.android.ui.fragment.FragmentPagerHome;
import com.galtenia.android.ui.fragment.FragmentParentAbstract;
import com.galtenia.android.ui.fragment.FragmentSetting;
import com.galtenia.android.ui.fragment.FragmentSlidingMenu;
import com.galtenia.android.ui.fragment.FragmentUserSpace;
import com.galtenia.android.usetrack.AnalyticsTrackerUtil;
import com.galtenia.android.utils.AppUpdateUtil;

/**
 * 主界面
 */
public class ActivityMain extends SlidingFragmentActivity implements View.OnClickListener, SlidingMenu.OnCloseListener,
        SlidingMenu.OnClosedListener, SlidingMenu.OnOpenedListener, SlidingMenu.OnOpenListener,
        ViewPager.OnPageChangeListener
{
    // 进入来源
    public static final String _FROM_PAGE_POST_FEED = "_from_page_post_feed";
    /**
     * Both source values are matched against the "_name_from_type" intent extra in onCreate and
     * dealIntent to choose how an incoming intent is handled.
     */
    public static final String _FROM_PUSH = "_from_push";

    /**
     * Holds one of the FragmentSlidingMenu _KEY_MENU_ values and starts at home. onCreate relies
     * on it staying at home unless a push intent moved it elsewhere.
     */
    protected int mFragmentCurrent = FragmentSlidingMenu._KEY_MENU_HOME;// 当前主页内容View
    /**
     * Set from the "_name_post_new_feed_status" extra. onNewIntent reads it to refresh the home
     * list and then clears it so one post triggers only one refresh.
     */
    private boolean mIfPostFeedSuccessed = false;

    protected ImageView mImageViewIcon;// 左上角图标
    protected TextView mTextViewTitle;// 中间部分标题
    protected ImageView mImageViewRight;// 右上角功能图标
    protected ImageView mImageViewNoticeIcon;// 通知图标

    protected FragmentSlidingMenu mFragmentSlidingMenu;// 菜单fragment
    protected SlidingMenu mSlidingMenu;// menu

    protected RelativeLayout mLayoutActionBar;

    protected View mGroupNoticeRight;
    protected TextView mNoticeCountRight;

    /**
     * Time of the last back press that showed the exit hint. Zero means no press has been recorded
     * yet.
     */
    protected long mBackPressedTime;

    /**
     * Static, so every instance of the activity shares it: onCreate sets it and onDestroy clears
     * it, and the last write wins.
     */
    private static boolean bMainCreated = false;
    /**
     * Created in initRuntimeEnv before startPollLoop runs, because the poll thread posts every UI
     * change through it.
     */
    protected Handler mHandler;

    /**
     * Built lazily and then reused, so repeated messages replace the text of one toast instead of
     * queuing new ones.
     */
    private Toast mToast;

    /**
     * The four codes below are the msg.what values the poll thread sends and the handler in
     * initRuntimeEnv switches on. ALL covers the title-bar notice icon, the other two cover the
     * per-item badge.
     */
    public static final int POLL_LOOP_NOTICE_ALL_VISIBLE_FLAG = 18;
    public static final int POLL_LOOP_NOTICE_ALL_GONE_FLAG = 19;
    public static final int POLL_LOOP_NOTICE_VISIBLE_FLAG = 20;
    public static final int POLL_LOOP_NOTICE_GONE_FLAG = 21;

    /**
     * Milliseconds the poll thread sleeps after each round, so counts refresh about every 10
     * seconds while the thread is active.
     */
    public static final int POLL_LOOP_DURATION = 10000;

    public FragmentSlidingMenu getFragmentSlidingMenu()
    {
        return mFragmentSlidingMenu;
    }

    /**
     * The title feature must be requested before initBodyControl calls setContentView, as the
     * platform requires. initBodyControl must also run before intent handling, because it creates
     * mFragmentSlidingMenu, which the push branch uses.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Read by isMainAlive so other code can tell whether the main screen currently exists.
        bMainCreated = true;

        initPush();

        // 使用自定义标题栏
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        // Creates mHandler before startPollLoop begins posting to it.
        initRuntimeEnv();

        // 初始化body
        initBodyControl();
        // 初始化自定义头部程序标题栏
        initCustomTitleControl();

        // 检查应用更新
        onCheckUpdateInfo();

        // The update check, the config fetch and the poll loop all start here and run in the
        // background, so onCreate does not wait for any of them.
        getConfig();

        // 启动心跳轮询
        startPollLoop();

        Intent intent = getIntent();

        // 进入
        if (intent != null && intent.hasExtra("_name_from_type"))
        {
            if (_FROM_PAGE_POST_FEED.equals(intent.getStringExtra("_name_from_type")))
            {
                // In onCreate the flag is only stored. The refresh it drives happens in
                // onNewIntent.
                mIfPostFeedSuccessed = intent.getBooleanExtra("_name_post_new_feed_status", false);
            }
            else if (_FROM_PUSH.equals(intent.getStringExtra("_name_from_type")))
            {
                // 根据类型跳转
                String push_type = intent.getStringExtra("_push_type");

                // A push of type "user" opens the user space directly and sets the section to
                // personal, so the home block below is skipped. Any other type leaves the section
                // at home.
                if (push_type.equals("user"))
                {

                    FragmentUserSpace fragmentUserSpace = new FragmentUserSpace();
                    fragmentUserSpace.setLoginUserInfo(ApplicationGaltenia.getAppInstance().getLoginUserInfoAll());
                    onReplaceContentFragment(fragmentUserSpace);

                    // Keeps the menu highlight in step with the content that was just placed in
                    // the frame.
                    mFragmentCurrent = FragmentSlidingMenu._KEY_MENU_PERSONAL;
                    mFragmentSlidingMenu.setCurrentFragment(mFragmentCurrent);

                    // The nickname becomes the title. If no cached login exists, a placeholder
                    // string is used instead.
                    UserInfo mLoginUserInfo = getLoginCacheAccountInfo();

                    String titleName = null;
                    if (mLoginUserInfo != null)
                    {
                        titleName = mLoginUserInfo.getNickname();
                    }
                    else
                    {
                        titleName = getString(R.string.str_unknow);

                    }

                    doCustomTitleChangeAction(mFragmentCurrent, titleName);

                }

            }
        }
        // 主页: also after posting, or for a push that opened no other page above
        if (mFragmentCurrent == FragmentSlidingMenu._KEY_MENU_HOME)
        {
            // doCustomTitleChangeAction replaces the title with a fixed string for home, so
            // passing null as the name is acceptable here.
            onReplaceContentByFragmentHome();
            doCustomTitleChangeAction(mFragmentCurrent, null);
        }

    }

    /**
     * Returns true between onCreate and onDestroy of the most recent instance.
     */
    public static boolean isMainAlive()
    {
        return bMainCreated;
    }

    /**
     * 获取缓存帐号信息
     * 
     * @return
     */
    protected UserInfo getLoginCacheAccountInfo()
    {
        // Reads the login info held by the application object, the same source the personal
        // fragment is given.
        return ApplicationGaltenia.getAppInstance().getLoginUserInfoAll();
    }

    /**
     * 初始化自定义头部标题控制
     */
    protected void initCustomTitleControl()
    {
        // Installs the custom header layout. The view lookups below find views inside it, so they
        // must come after this call.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.control_header_action_bar);

        mLayoutActionBar = (RelativeLayout) findViewById(R.id.id_layout_control_head_action_bar);

        // 头部菜单触发
        View v = findViewById(R.id.id_menu_control_header_action_bar);
        // The header button only opens the menu. If the menu is already showing, the tap does
        // nothing.
        v.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (!getSlidingMenu().isMenuShowing())
                {
                    getSlidingMenu().showMenu(true);
                }
            }
        });

        mImageViewIcon = (ImageView) findViewById(R.id.id_icon_control_header_action_bar);
        mImageViewIcon.setImageResource(R.drawable.nav_logo);
        // The logo is hidden at start and stays hidden, because doCustomTitleChangeAction also
        // hides it for every section.
        mImageViewIcon.setVisibility(View.GONE);

        mTextViewTitle = (TextView) findViewById(R.id.id_title_control_header_action_bar);
        mTextViewTitle.setVisibility(View.VISIBLE);

        mImageViewRight = (ImageView) findViewById(R.id.id_right_control_header_action_bar);
        mImageViewRight.setOnClickListener(this);

        mImageViewNoticeIcon = (ImageView) findViewById(R.id.id_notice_control_header_action_bar);

        mGroupNoticeRight = findViewById(R.id.id_notice_root_item_sliding_menu);
        // The badge starts hidden. It is shown only by the handler or by a switch to the personal
        // section when the notice count is positive.
        mGroupNoticeRight.setVisibility(View.GONE);

        mNoticeCountRight = (TextView) findViewById(R.id.id_notice_count_item_sliding_menu);
    }

    /**
     * 初始化body部分
     */
    protected void initBodyControl()
    {
        // Sets the content frame, which holds the section fragments, and the frame behind it,
        // which holds the menu fragment.
        setContentView(R.layout.activity_main_frame_content);
        setBehindContentView(R.layout.activity_main_frame_menu);

        mSlidingMenu = getSlidingMenu();
        mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        mSlidingMenu.setShadowDrawable(R.drawable.sliding_menu_shadow);
        mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        // A scroll scale of zero keeps the menu still while the content slides over it.
        mSlidingMenu.setBehindScrollScale(0.0f);
        mSlidingMenu.setMode(SlidingMenu.LEFT);
        // Subclasses can override getTouchMode to change which touches drag the menu open.
        mSlidingMenu.setTouchModeAbove(getTouchMode());
        mSlidingMenu.setFadeDegree(1.0f);

        // The activity handles all four menu events. onOpen builds and refreshes the menu, and
        // onClose updates the notice icon.
        mSlidingMenu.setOnClosedListener(this);
        mSlidingMenu.setOnCloseListener(this);
        mSlidingMenu.setOnOpenedListener(this);
        mSlidingMenu.setOnOpenListener(this);

        // Calling onOpen here creates the menu fragment before any intent handling needs it. Later
        // opens reuse that fragment because onOpen checks for null.
        if (enableInitBehind())
        {
            // 初始化菜单，只创建一次
            onOpen();
        }
    }

    protected void initRuntimeEnv()
    {
        // The default Handler constructor binds to the creating thread's looper. Because this runs
        // in onCreate, handleMessage runs on the UI thread, and the poll thread can change views
        // safely through it.
        mHandler = new Handler()
        {

            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                // 显示总通知
                case POLL_LOOP_NOTICE_ALL_VISIBLE_FLAG:
                    mImageViewNoticeIcon.setVisibility(View.VISIBLE);
                    break;

                // 隐藏总通知
                case POLL_LOOP_NOTICE_ALL_GONE_FLAG:
                    mImageViewNoticeIcon.setVisibility(View.GONE);
                    break;
                // 显示单项通知
                case POLL_LOOP_NOTICE_VISIBLE_FLAG:
                    mGroupNoticeRight.setVisibility(View.VISIBLE);

                    DefaultLoop defaultLoop = ApplicationGaltenia.getAppInstance().getDefaultLoop();
                    // The count is read again from the shared loop when the message is handled. If
                    // it is null or the notice count is zero by then, the badge is hidden even
                    // though a show was requested.
                    if (defaultLoop != null && defaultLoop.getNotice() > 0)
                    {
                        mNoticeCountRight.setText(String.valueOf(defaultLoop.getNotice()));
                    }
                    else
                    {
                        mGroupNoticeRight.setVisibility(View.GONE);
                    }

                    break;
                // 隐藏单项通知
                case POLL_LOOP_NOTICE_GONE_FLAG:
                    mGroupNoticeRight.setVisibility(View.GONE);
                    break;

                default:
                    break;
                }

                super.handleMessage(msg);
            }

        };

    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    /**
     * Calls the hook first, then parses the intent, then acts on the post flag that dealIntent may
     * have just set. Reversing the last two steps would miss the refresh.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        onAutoOpenMenuPersonal(intent);

        dealIntent(intent);

        // onRefreshHomeList only acts while the home section is shown. The flag is cleared either
        // way.
        if (mIfPostFeedSuccessed)
        {
            // 刷新
            onRefreshHomeList();
            mIfPostFeedSuccessed = false;
        }

    }

    /**
     * Handles intents that arrive while the activity already exists. Unlike onCreate, a "user"
     * push here goes through the menu fragment rather than swapping content directly.
     */
    protected void dealIntent(Intent intent)
    {
        // 进入
        if (intent.hasExtra("_name_from_type"))
        {
            // 编辑进入
            if (_FROM_PAGE_POST_FEED.equals(intent.getStringExtra("_name_from_type")))
            {
                mIfPostFeedSuccessed = intent.getBooleanExtra("_name_post_new_feed_status", false);
            }
            // 推送进入
            else if (_FROM_PUSH.equals(intent.getStringExtra("_name_from_type")))
            {
                // 根据类型跳转
                String push_type = intent.getStringExtra("_push_type");

                // Selects the first menu entry through the menu fragment, which reports back via
                // onSlidingMenuChanged.
                if (push_type.equals("user"))
                {
                    // 个人中心
                    mFragmentSlidingMenu.selectItem(0);

                }

            }
        }
    }

    /**
     * An empty hook here. It receives the intent in both onResume and onNewIntent.
     */
    protected void onAutoOpenMenuPersonal(Intent intent)
    {
    }

    @Override
    protected void onResume()
    {
        // onNewIntent does not call setIntent, so getIntent still returns the intent that created
        // the activity.
        onAutoOpenMenuPersonal(getIntent());

        // Lets the poll thread fetch again. onStop sets the flag back, so polling runs only
        // between onResume and onStop.
        bPollLoopPaused = false;

        super.onResume();
    }

    private void onRefreshHomeList()
    {
        // Replacing the frame with a new home fragment reloads its content, and the toast confirms
        // the post succeeded.
        if (mFragmentCurrent == FragmentSlidingMenu._KEY_MENU_HOME)
        {
            onReplaceContentByFragmentHome();
            // 提示发表成功
            showToastMessage(getResources().getString(R.string.str_post_feed_successed_alert_msg), Toast.LENGTH_SHORT);
        }

    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();

        switch (id)
        {
        // Only the right-hand header icon registers this activity as its click listener.
        case R.id.id_right_control_header_action_bar:
            onActivityNavRightClickAction();
            break;

        default:
            break;
        }
    }

    /**
     * 右上角点击行为
     */
    public void onActivityNavRightClickAction()
    {
        // 根据当前操作行为
        switch (mFragmentCurrent)
        {
        // The action depends on mFragmentCurrent, not on the pager page, so pages 0 to 2 of the
        // home pager all lead to the home case.
        case FragmentSlidingMenu._KEY_MENU_PERSONAL:

            // 清除新通知
            DefaultLoop defaultLoop = ApplicationGaltenia.getAppInstance().getDefaultLoop();
            if (defaultLoop != null)
            {
                // Zeroes the notice count only in the local copy. The next poll round overwrites
                // it with the server's values.
                defaultLoop.setNotice(0);

                mGroupNoticeRight.setVisibility(View.GONE);
                // The title-bar icon covers both counts, so it is hidden only when the
                // notification count is zero as well.
                if (defaultLoop.getNotification() <= 0)
                {
                    mImageViewNoticeIcon.setVisibility(View.GONE);
                }
            }

            // 系统通知
            JumpRouterActionUtil.openActivityPushNotice(this);
            break;

        case FragmentSlidingMenu._KEY_MENU_HOME:
            // Home and discover open the same picture selection screen, with the argument 1.
            JumpRouterActionUtil.openActivitySelPic(this, 1);

            break;

        case FragmentSlidingMenu._KEY_MENU_DISCOVER:
            JumpRouterActionUtil.openActivitySelPic(this, 1);

            break;

        case FragmentSlidingMenu._KEY_MENU_FRIEND_ADD:
            JumpRouterActionUtil.openActivityFriendInvite(this);
            break;

        default:
            break;
        }
    }

    protected void onReplaceContentByFragmentHome()
    {
        // A new pager is built each time, with this activity as its page listener, so
        // onPageSelected updates the title when the user swipes.
        final FragmentPagerHome mFragmentContent = new FragmentPagerHome();
        mFragmentContent.setOnPageChangeListener(this);
        onReplaceContentFragment(mFragmentContent);
    }

    /**
     * 替换fragment(包括切换，更新)
     * 
     * @param fragment
     */
    protected void onReplaceContentFragment(FragmentParentAbstract fragment)
    {
        // A null fragment is ignored and the current content stays. The commit is queued by the
        // fragment manager, not run at once.
        if (fragment != null)
        {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        }
    }

    /**
     * 切换左侧菜单项
     * 
     * @param position
     */
    protected void onSlidingMenuChangedAction(int position, String name)
    {
        // Stays null for a position without a case below, such as _KEY_MENU_MSG. The section index
        // and title still change, but the content frame is left as it was.
        FragmentParentAbstract fragmentContent = null;
        // 相同项目
        if (mFragmentCurrent == position)
        {
            // Picking the section that is already shown only closes the menu. The fragment is not
            // rebuilt.
            getSlidingMenu().showContent();
        }
        else
        // 不同项目
        {
            // 更新当前选项置项
            mFragmentCurrent = position;

            // 修改自定义标题
            doCustomTitleChangeAction(position, name);

            // 获取切换fragment
            switch (position)
            {
            // Each switch builds a new fragment, so a section's state is not kept between visits.
            case FragmentSlidingMenu._KEY_MENU_PERSONAL:
                FragmentUserSpace fragmentUserSpace = new FragmentUserSpace();
                fragmentUserSpace.setLoginUserInfo(ApplicationGaltenia.getAppInstance().getLoginUserInfoAll());
                fragmentContent = fragmentUserSpace;

                break;

            case FragmentSlidingMenu._KEY_MENU_HOME:
                final FragmentPagerHome  fragmentPagerHome = new FragmentPagerHome();
                fragmentPagerHome.setOnPageChangeListener(this);
                fragmentContent = fragmentPagerHome;

                break;
                
            case FragmentSlidingMenu._KEY_MENU_DISCOVER:

                fragmentContent = new FragmentDiscover();

                break;

            case FragmentSlidingMenu._KEY_MENU_FRIEND_TRENDS:

                fragmentContent = new FragmentFriendTrends();

                break;

            case FragmentSlidingMenu._KEY_MENU_FRIEND_ADD:

                FragmentFriendAdds fragmentFriendAdds = new FragmentFriendAdds();
                fragmentFriendAdds.setOnPageChangeListener(this);
                fragmentContent = fragmentFriendAdds;

                break;

            case FragmentSlidingMenu._KEY_MENU_SETTING:

                fragmentContent = new FragmentSetting();

                break;

            default:
                break;
            }

            if (fragmentContent != null)
            {
                // Resets the drag area, because a fragment may have changed it.
                getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

                onReplaceContentFragment(fragmentContent);
            }

            // 个人中心显示新通知数
            if (position == FragmentSlidingMenu._KEY_MENU_PERSONAL)
            {
                // Shows the badge at once from the last poll result rather than waiting up to one
                // poll interval.
                DefaultLoop defaultLoop = ApplicationGaltenia.getAppInstance().getDefaultLoop();
                if (defaultLoop != null && defaultLoop.getNotice() > 0)
                {
                    mGroupNoticeRight.setVisibility(View.VISIBLE);
                    mNoticeCountRight.setText(String.valueOf(defaultLoop.getNotice()));
                }
                else
                {
                    mGroupNoticeRight.setVisibility(View.GONE);
                }

            }
            else
            {
                mGroupNoticeRight.setVisibility(View.GONE);
            }

            // Closes the menu whether or not a fragment was built for this position.
            getSlidingMenu().showContent();
        }
    }

    /**
     * 切换侧边项目，修改顶部自定义标题
     * 
     * @param position
     * @param name
     */
    protected void doCustomTitleChangeAction(int position, String name)
    {
        // 修改头部标题
        mTextViewTitle.setText(name);
        // Every section starts from the same state: title shown, logo hidden, right icon shown.
        // The cases below then change the icon or hide it.
        mTextViewTitle.setVisibility(View.VISIBLE);
        mImageViewIcon.setVisibility(View.GONE);
        mImageViewRight.setVisibility(View.VISIBLE);

        switch (position)
        {
        case FragmentSlidingMenu._KEY_MENU_PERSONAL:
            mImageViewRight.setImageResource(R.drawable.drawable_nav_notice);

            break;

        case FragmentSlidingMenu._KEY_MENU_HOME:

            mImageViewRight.setImageResource(R.drawable.drawable_nav_add);
            // The home title is fixed, so the name argument set above is overwritten for this
            // section.
            mTextViewTitle.setText(R.string.str_menu_elite);

            break;
            
        case FragmentSlidingMenu._KEY_MENU_DISCOVER:

            mTextViewTitle.setVisibility(View.VISIBLE);
            mImageViewRight.setImageResource(R.drawable.drawable_nav_add);

            break;

        case FragmentSlidingMenu._KEY_MENU_FRIEND_TRENDS:

            mTextViewTitle.setVisibility(View.VISIBLE);
            // Friend trends shows no right icon. Clicks cannot reach an action anyway, because
            // onActivityNavRightClickAction has no case for it.
            mImageViewRight.setVisibility(View.GONE);

            break;

        case FragmentSlidingMenu._KEY_MENU_MSG:

            mTextViewTitle.setVisibility(View.VISIBLE);
            mImageViewRight.setImageResource(R.drawable.drawable_nav_add);

            break;

        case FragmentSlidingMenu._KEY_MENU_FRIEND_ADD:

            mTextViewTitle.setVisibility(View.VISIBLE);
            mImageViewRight.setImageResource(R.drawable.drawable_nav_friend_invite);

            break;

        case FragmentSlidingMenu._KEY_MENU_SETTING:
            mTextViewTitle.setVisibility(View.VISIBLE);
            mImageViewRight.setImageResource(R.drawable.drawable_nav_add);
            // The image is set and then hidden, so in the settings section the right icon is never
            // visible.
            mImageViewRight.setVisibility(View.GONE);

            break;

        default:
            break;
        }
    }

    /**
     * Both the home pager and the friend-add fragment register this activity as their page
     * listener, so this mapping runs for page changes in either one. Pages 0 and 1 highlight home
     * and page 2 highlights discover, while mFragmentCurrent stays unchanged.
     */
    @Override
    public void onPageSelected(int position)
    {
        switch (position)
        {
        case 0:
            mTextViewTitle.setText(R.string.str_menu_elite);
            mFragmentSlidingMenu.setCurrentFragment(FragmentSlidingMenu._KEY_MENU_HOME);
            break;
            
        case 1:
            mTextViewTitle.setText(R.string.str_menu_follow);
            mFragmentSlidingMenu.setCurrentFragment(FragmentSlidingMenu._KEY_MENU_HOME);
            break;

        case 2:
            mTextViewTitle.setText(R.string.str_menu_find);
            mFragmentSlidingMenu.setCurrentFragment(FragmentSlidingMenu._KEY_MENU_DISCOVER);
            break;

        default:
            break;
        }
        // Restores the margin drag area after each page change.
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

    }

    @Override
    protected void onStop()
    {
        // Only pauses the loop. The thread keeps waking every POLL_LOOP_DURATION but skips the
        // network call.
        bPollLoopPaused = true;

        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        // The poll thread sees this after its current sleep and then leaves its loop, up to 10
        // seconds later.
        bPollLoopActive = false;
        bMainCreated = false;

        super.onDestroy();
    }

    /**
     * 监听返回键
     */
    @Override
    public void onBackPressed()
    {
        // onBackPressedAction returns true when it consumed the press. Only an unconsumed press
        // records the exit and closes the activity.
        if (!onBackPressedAction())
        {
            AnalyticsTrackerUtil.exitApp(getApplicationContext());
            super.onBackPressed();
        }
    }

    /**
     * For example, a press at time T records T and shows the hint. A second press at T+1500 ms
     * gives 1500, which is not more than 2000, so it returns false and the app exits. A press at
     * T+2500 ms instead starts the cycle again.
     */
    private boolean onBackPressedAction()
    {
        long currentTime = System.currentTimeMillis();

        // 两秒内连击两次则退出
        if (mBackPressedTime == 0 || currentTime - mBackPressedTime > 2000L)
        {
            mBackPressedTime = System.currentTimeMillis();
            JumpRouterActionUtil.showToast(getApplicationContext(), getString(R.string.str_press_again_exit));

            return true;
        }
        else
        {
            // mBackPressedTime is left as it is, because the activity is about to close.
            return false;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Returns a new transaction on every call. Callers are responsible for committing it.
     */
    @SuppressLint("CommitTransaction")
    private FragmentTransaction getTransaction()
    {
        return this.getSupportFragmentManager().beginTransaction();
    }

    /**
     * 启用initBehind
     * 
     * @return
     */
    protected boolean enableInitBehind()
    {
        // Subclasses can return false to skip creating the menu during initBodyControl. The menu
        // is then first built when it opens.
        return true;
    }

    protected int getTouchMode()
    {
        return SlidingMenu.TOUCHMODE_MARGIN;
    }

    /**
     * Runs once from initBodyControl and again each time the menu starts to open. The fragment is
     * created and attached only the first time, and every call shows and refreshes it.
     */
    @Override
    public void onOpen()
    {
        if (mFragmentSlidingMenu == null)
        {
            mFragmentSlidingMenu = new FragmentSlidingMenu();
            mFragmentSlidingMenu.setOnMenuChangedListener(new FragmentSlidingMenu.OnMenuChangedListener()
            {

                @Override
                public void onSlidingMenuChanged(int position, String name)
                {
                    onSlidingMenuChangedAction(position, name);
                }
            });
            // Commits are queued and run in order, so this replace takes effect before the show
            // transaction below.
            FragmentTransaction trans = getTransaction();
            trans.replace(R.id.menu_frame, mFragmentSlidingMenu);
            trans.commit();
        }

        LogUtil.d("CustomViewAbove", "mFrag.isHidden:" + mFragmentSlidingMenu.isHidden());
        FragmentTransaction trans = getTransaction();
        trans.show(mFragmentSlidingMenu);
        trans.commit();
        // Refreshes the menu's data and lets the menu fragment react each time it opens, for
        // example to pick up new counts.
        mFragmentSlidingMenu.notifyDataSetChanged();
        mFragmentSlidingMenu.onOpen();

    }

    @Override
    public void onOpened()
    {
    }

    @Override
    public void onClose()
    {
        DefaultLoop defaultLoop = ApplicationGaltenia.getAppInstance().getDefaultLoop();

        // The icon is hidden only when a poll result exists and both counts are zero. If no loop
        // has been fetched yet, the icon keeps its current state.
        if (defaultLoop != null && defaultLoop.getNotice() <= 0 && defaultLoop.getNotification() <= 0)
        {
            // 隐藏总通知
            mImageViewNoticeIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClosed()
    {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    public void showToastMessage(String text, int duration)
    {
        // Skipped while the activity is finishing, so no toast is created for a closing screen.
        if (!isFinishing())
        {
            if (mToast == null) {
                mToast = Toast.makeText(this, text, duration);
            }
            mToast.setText(text);
            mToast.setDuration(duration);
            mToast.show();
        }
    }

    /**
     * The result is handled in VersionUpdateCheckAsyncTask.onPostExecute on the UI thread.
     */
    protected void onCheckUpdateInfo()
    {
        // 检查应用更新
        new VersionUpdateCheckAsyncTask().execute(0);
    }

    /**
     * 应用更新
     */
    public class VersionUpdateCheckAsyncTask extends AsyncTask<Void, Void, LastestVersionInfo>
    {
        /**
         * Written in doInBackground and read in onPostExecute. It stays false when the fetch fails
         * or returns no version.
         */
        private boolean ifNeedUpdate = false;

        @Override
        protected LastestVersionInfo doInBackground(Void... params)
        {
            LastestVersionInfo updateInfo = null;
            try
            {
                updateInfo = BizDefault.getInstance(ActivityMain.this).postLastestVersionInfo();
                // The version comparison runs only on a non-empty version string. Any exception is
                // printed and the fetched info, possibly null, is still returned.
                if (updateInfo != null && !StringUtil.isEmptyOrNull(updateInfo.getVersion()))
                {
                    ifNeedUpdate = AppUpdateUtil.checkIfNeedUpdate(updateInfo.getVersion(), ActivityMain.this);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return updateInfo;
        }

        @Override
        protected void onPostExecute(final LastestVersionInfo updateInfo)
        {
            // No dialog is shown on a finishing activity. In that case super.onPostExecute is also
            // skipped.
            if (!isFinishing())
            {
                if (ifNeedUpdate)
                {
                    onVersionUpdateAction(updateInfo);
                }
                super.onPostExecute(updateInfo);
            }
        }

    }

    /**
     * Starts the push service, using the key stored under the "api_key" meta-data entry.
     */
    protected void initPush()
    {
        // 推送服务
        PushManager.startWork(getApplicationContext(), PushConstants.LOGIN_TYPE_API_KEY, Utils.getMetaValue(this,
                "api_key"));

    }

    /**
     * 获取默认轮训最新信息
     */
    public class GetDefaultLoopAsyncTask extends AsyncTask<Void, Void, DefaultLoop>
    {

        @Override
        protected DefaultLoop doInBackground(Void... params)
        {
            // Any failure returns null. This class has no onPostExecute, so nothing is done with
            // the result here.
            DefaultLoop loop = null;
            try
            {
                loop = BizDefault.getInstance(ActivityMain.this).getDefaultLoop();
            }
            catch (InvokeException e)
            {
                e.printStackTrace();
            }
            catch (ServerStatusException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return loop;
        }
    }

    /**
     * 更新信息业务协调
     * 
     * @param updateInfo
     */
    private void onVersionUpdateAction(final LastestVersionInfo updateInfo)
    {
        // A null update info shows no dialog.
        if (updateInfo != null)
        {
            // The message is the release notes, if any, then a newline, then the update prompt.
            StringBuffer updateSb = new StringBuffer(16);
            if (updateInfo.getContent() != null)
            {
                updateSb.append(updateInfo.getContent());
            }
            updateSb.append("\n");
            updateSb.append(getString(R.string.update_dialog_update_now));
            final String labelCancel = getString(R.string.update_dialog_cancel);
            DialogConfirm cfmDialog = new DialogConfirm(this);
            String title = getString(R.string.update_dialog_new_version_found, updateInfo.getVersion());
            cfmDialog.setCustomTitle(title);
            cfmDialog.setTextContent(updateSb.toString());
            // The dialog cannot be dismissed with back, so the user must choose one of the two
            // buttons.
            cfmDialog.setCancelable(false);
            cfmDialog.setCancelLabel(labelCancel);
            cfmDialog.setConfirmLabel(getString(R.string.update_dialog_ok));
            cfmDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener()
            {
                @Override
                public void onDialogClick(int button)
                {
                    switch (button)
                    {
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        // Download progress appears in a horizontal progress dialog, which also
                        // cannot be cancelled with back or an outside touch.
                        final DialogProgress pd = new DialogProgress(ActivityMain.this);

                        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        
                        pd.setCancelable(false);
                        pd.setCanceledOnTouchOutside(false);
                        pd.setProgress(0);
                        pd.setProgressName(getString(R.string.update_progress_name, updateInfo.getVersion()));
                        pd.setCustomTitle(getString(R.string.update_dialog_download_title));
                        pd.setDialogProgressClickListener(new DialogProgress.DialogProgressClickListener()
                        {
                            @Override
                            public void onDialogClick(int button)
                            {
                                switch (button)
                                {
                                case DialogInterface.BUTTON_NEGATIVE:
                                    // Cancelling only sets the cancel flag shared through
                                    // AppUpdateUtil.
                                    AppUpdateUtil.setUpdateCancel(true);
                                    break;
                                }
                            }
                        });
                        pd.show();
                        // The download runs on its own thread so the UI thread stays free to
                        // update the progress dialog.
                        new Thread()
                        {
                            public void run()
                            {
                                // Resets the flag before starting, so a cancel from an earlier
                                // download does not stop this one.
                                AppUpdateUtil.setUpdateCancel(false);
                                AppUpdateUtil.downloadAndInstallApk(updateInfo.getUrl(), pd, ActivityMain.this,
                                        "galtenia.apk");
                                pd.dismiss();
                            }
                        }.start();
                    default:
                        break;
                    }
                }
            });

            cfmDialog.show();
        }
    }

    public class GetConfigAsyncTask extends AsyncTask<Void, Void, DefaultConfig>
    {

        @Override
        protected DefaultConfig doInBackground(Void... params)
        {
            try
            {
                // The config is stored in memory first, then serialized to JSON and saved in
                // shared preferences under "_sp_default_config_string". Any exception skips the
                // remaining steps and returns null.
                DefaultConfig configInfo = BizDefault.getInstance(ActivityMain.this).getConfig();

                ApplicationGaltenia.getAppInstance().setsDefaultConfig(configInfo);
                String strConfigInfo = JsonMapper.getJsonString(configInfo);
                SharedPreferencesHelper.getInstance(getApplicationContext()).putString(
                        "_sp_default_config_string", strConfigInfo);

                return configInfo;
            }
            catch (InvokeException e)
            {
                e.printStackTrace();
            }
            catch (ServerStatusException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return null;
        }

    }

    /**
     * Starts the config fetch in the background. Nothing waits on its result.
     */
    protected void getConfig()
    {
        new GetConfigAsyncTask().execute(0);
    }

    /**
     * Cleared in onDestroy to end the poll thread's loop.
     */
    private boolean bPollLoopActive = true;
    /**
     * Set true in onStop and false in onResume. While it is true, each round skips the fetch but
     * still sleeps.
     */
    private boolean bPollLoopPaused = false;

    // 启动轮询
    private void startPollLoop()
    {
        // Re-arms the loop flag before the thread starts, so the loop condition is true on its
        // first check.
        bPollLoopActive = true;
        Thread pollThread = new Thread()
        {
            @Override
            public void run()
            {
                super.run();

                while (bPollLoopActive)
                {
                    try
                    {
                        // The paused check comes before the network call, so a stopped activity
                        // makes no requests and only sleeps.
                        if (!bPollLoopPaused)
                        {
                            DefaultLoop loop = BizDefault.getInstance(ActivityMain.this).getDefaultLoop();

                            // A null result sends no messages, so the icon and badge keep their
                            // last state.
                            if (loop != null)
                            {
                                // Publishes the latest counts to the application object, where the
                                // handler, onClose and the right-button action read them.
                                ApplicationGaltenia.getAppInstance().setDefaultLoop(loop);

                                // For example, notification 2 and notice 0 give a total of 2, so
                                // the title icon is shown. Because notice is 0, the badge message
                                // is GONE even in the personal section.
                                int noticeAll = loop.getNotification() + loop.getNotice();
                                int notice = loop.getNotice();

                                if (noticeAll > 0)
                                {
                                    // 显示总通知
                                    mHandler.sendMessage(mHandler.obtainMessage(POLL_LOOP_NOTICE_ALL_VISIBLE_FLAG));
                                }
                                else
                                {
                                    // 隐藏总通知
                                    mHandler.sendMessage(mHandler.obtainMessage(POLL_LOOP_NOTICE_ALL_GONE_FLAG));
                                }

                                // Reads mFragmentCurrent from this background thread, so the badge
                                // is shown only while the personal section is current.
                                if (notice > 0 && mFragmentCurrent == FragmentSlidingMenu._KEY_MENU_PERSONAL)
                                {
                                    mHandler.sendMessage(mHandler.obtainMessage(POLL_LOOP_NOTICE_VISIBLE_FLAG));
                                }
                                else
                                {
                                    mHandler.sendMessage(mHandler.obtainMessage(POLL_LOOP_NOTICE_GONE_FLAG));
                                }
                            }
                        }
                    }
                    catch (InvokeException e)
                    {
                        e.printStackTrace();
                    }
                    catch (ServerStatusException e)
                    {
                        e.printStackTrace();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    // Sleeps after every round, including paused rounds and failed ones, so errors
                    // are retried at the same 10-second rate.
                    try
                    {
                        Thread.sleep(POLL_LOOP_DURATION);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        };

        // Runs until bPollLoopActive is cleared.
        pollThread.start();
    }
}
