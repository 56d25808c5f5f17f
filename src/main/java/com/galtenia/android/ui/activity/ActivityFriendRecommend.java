/*
 * Hosts FragmentFriendRecommend under the shared navigation bar, with a right-hand text button
 * that opens the main screen.
 */
package com.galtenia.android.ui.activity;

import android.support.v4.app.Fragment;

import com.galtenia.android.R;
import com.galtenia.android.ui.JumpRouterActionUtil;
import com.galtenia.android.ui.fragment.FragmentFriendRecommend;

/**
 * 新用户推荐好友
 *
 */
public class ActivityFriendRecommend extends ActivityParentFragment
{
	
	private FragmentFriendRecommend mFragmentFriendRecommend;

    @Override
    protected Fragment getFragmentContent()
    {
        // Created lazily and reused, so every call returns the same fragment instance.
        if ( mFragmentFriendRecommend == null ) 
        {
        	mFragmentFriendRecommend = new FragmentFriendRecommend();
        }
        return mFragmentFriendRecommend;
    }
    
    /**
     * 返回主页
     */
    @Override
    public void onNavIconRightClickAction()
    {
        // The base method only logs. The click comes from the right text view, which is shown
        // because isNeedNavTextRight returns true.
        super.onNavIconRightClickAction();
        JumpRouterActionUtil.openActivityMainAction(this);
    }
    
    @Override
    public boolean isNeedNavIconRight()
    {
        return false;
    }
    
    @Override
    public String getActivityNavTextRight()
    {
        return this.getString(R.string.str_complete_right);
    }
    
    @Override
    public boolean isNeedNavTextRight()
    {
        return true;
    }
	@Override
	public String getActivityNavTitle() 
	{
		return this.getString(R.string.str_profile_user_recommend);
	}
}
