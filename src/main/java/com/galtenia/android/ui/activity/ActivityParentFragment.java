/*
 * Abstract FragmentActivity base for screens that wrap a fragment under a custom navigation bar.
 * onCreate requests a custom title window, then calls initRuntimeEnv, initBodyControl and
 * initCustomTitleControl in that order, and subclasses override these and the nav hooks. The
 * default body inflates a frame layout and places getFragmentContent in it. The bar has a back
 * icon on the left, one right-hand view used for either an icon or text, and a title. It also
 * reuses a single Toast and reports page enter and leave to analytics in onResume and onPause.
 */
package com.galtenia.android.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtenia.android.R;
import com.galtenia.android.common.util.LogUtil;
import com.galtenia.android.usetrack.AnalyticsTrackerUtil;

/**
 * Activity 只是将 Fragment 界面包括起来，没有任务 Widget 直接使用
 *
 */
public abstract class ActivityParentFragment extends FragmentActivity
{
	/**
	 * Activity 的导航栏标题
	 */
    protected String mActivityNavTitle = "";
    
    /**
     * 重新自定义导航栏布局文件
     */
    protected RelativeLayout mLayoutActionBar;
    /**
     * 导航栏标题
     */
    protected TextView mTextViewNavTitle;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Must come before any content is set, and initBodyControl sets the content view, so this
        // line has to stay ahead of it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        
        initRuntimeEnv();
        
        initBodyControl();
        
        initCustomTitleControl();
    }
    
    /**
     * A single Toast is reused, so a new message replaces the text of the current one instead of
     * queuing another.
     */
    private Toast mToast;
    public void showToastMessage(String msg, int duration)
    {
    	if (mToast == null)
    	{
    		mToast = Toast.makeText(this, msg, duration);
    	}
    	mToast.setText(msg);
    	mToast.setDuration(duration);
    	mToast.show();
    }
    
    public void showToastMessage(int msg, int duration)
	{
    	showToastMessage(getString(msg), duration);
	}
    
    /**
     * 在启动 Activity 之前初始化运行时环境
     */
    protected void initRuntimeEnv()
    {
        
    }
    
    /**
     * 进行该 Activity 初始加载界面和数据过程
     */
    protected void initBodyControl()
    {
        this.setContentView( R.layout.activity_main_frame_content );
        // Subclasses whose getFragmentContent returns null, such as ActivityFriendInvite, override
        // this method.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, this.getFragmentContent() ).commit();
    }
    
    /**
     * 重新初始化自定义导航栏
     */
    protected void initCustomTitleControl()
    {
        // 加载自定义导航栏布局文件
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.control_header_action_bar_secondary);
        mLayoutActionBar = (RelativeLayout)findViewById(R.id.id_layout_control_head_action_bar);
        
        ImageView vImageView = (ImageView)findViewById(R.id.id_menu_control_header_action_bar);
        vImageView.setImageResource(this.getActivityNavIconLeft());
        vImageView.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
                // The left icon acts as Back.
                ActivityParentFragment.this.onBackPressed();
            }
        });
        
        // One TextView serves as both the right icon and the right text. Its click goes to
        // onNavIconRightClickAction.
        TextView vTextView = (TextView)findViewById(R.id.id_right_control_header_action_bar);
        vTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ActivityParentFragment.this.onNavIconRightClickAction();
            }
        });
        
        
        if ( !this.isNeedNavIconLeft() )
        {
            vImageView.setVisibility(View.GONE);
        }
        
        // Icon only shows the drawable, text only shows the text, and when both are requested the
        // view is hidden below. When neither is requested, visibility is left as the layout
        // defines it.
        if ( this.isNeedNavIconRight() )
        {
            vTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, this.getActivityNavIconRight(), 0);
            vTextView.setVisibility(View.VISIBLE);
        }
        
        if (this.isNeedNavTextRight()) 
        {
            vTextView.setText( this.getActivityNavTextRight() );
            vTextView.setVisibility(View.VISIBLE);
        }
        
        if ( this.isNeedNavIconRight() && this.isNeedNavTextRight() ) 
        {
        	vTextView.setVisibility(View.GONE); // 导航栏中不能同事出现字符和文字
        }
        
        
        mTextViewNavTitle = (TextView)findViewById(R.id.id_title_control_header_action_bar);
        // The title is read once here, so a later setActivityNavTitle changes the field but not
        // the shown text by itself.
        mTextViewNavTitle.setText( this.getActivityNavTitle() );
    }
    
    
    @Override
    protected void onPause()
    {
        super.onPause();
        // 结束页面统计
		AnalyticsTrackerUtil.onPageLeave(this);
    }
    
    @Override
    protected void onResume() 
    {
        super.onResume();
        
        // 开始页面统计
        AnalyticsTrackerUtil.onPageEnter(this);
    }
    
    /**
     * 导航栏右边图标或文本的点击事件
     */
    public void onNavIconRightClickAction()
    {
        // The default only logs; subclasses override this to act on the right button.
        LogUtil.d("cgm", "cgm on nav icon right click 1");
    }
    
    public int getActivityNavIconLeft()
    {
        return R.drawable.drawable_nav_back;
    }
    
    public boolean isNeedNavIconLeft()
    {
        return true;
    }
    
    public int getActivityNavIconRight()
    {
        return R.drawable.drawable_nav_more;
    }
    
    public boolean isNeedNavIconRight()
    {
        return true;
    }
    
    public String getActivityNavTextRight()
    {
        return "";
    }
    
    public boolean isNeedNavTextRight()
    {
        return false;
    }
    
    /**
     * Activity 页面的标题
     * @return
     * String
     */
    public String getActivityNavTitle()
    {
        // Returns the field, which is empty unless setActivityNavTitle was called before
        // initCustomTitleControl.
        return mActivityNavTitle;
    }
    /**
     * 改变 Activity 页面的标题
     * @param navTitle
     * void
     */
    public void setActivityNavTitle(String navTitle)
    {
    	mActivityNavTitle = navTitle;
    }
    
    /** Create your children fragments in here, and return it **/
    protected abstract Fragment getFragmentContent();
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
        super.onConfigurationChanged(newConfig);
    }
    
}
