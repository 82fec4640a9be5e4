/*
 * Hosts a stack of child activities inside one ActivityGroup, showing each child's decor view as a
 * page of a ViewFlipper under a title bar with a back button. initStack must run first: it starts
 * the root page and pushes its title, which every later header update reads. stackPushActivity
 * starts a new child, slides to it and records its ID and title. stackPopActivity pops them, can
 * report a result to the popped child, and slides back. The popped child's view stays in the
 * flipper and is only removed and destroyed by clearAcitivty at the start of the next push or pop.
 */
package com.evnelia.s.b.o.b;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.Stack;

/**
 * 可以放多个页面的ViewFlipper
 */
public class StackViewActivity extends ActivityGroup implements StackViewActivityActor
{
    /**
     * Source of child IDs for the LocalActivityManager; each start takes the next value, so the
     * IDs "0", "1", "2" and so on are never reused.
     */
    private int                 mActivityCount      = 0;
    /**
     * IDs of pushed pages only; the root started by initStack is never in here, so it cannot be
     * popped, and an empty stack means the root is showing.
     */
    private Stack<String>       mActivitys          = new Stack<String>();
    /**
     * Titles for every page including the root, so after initStack it holds one more entry than
     * mActivitys.
     */
    private Stack<String>       mTitles             = new Stack<String>();

    private ViewFlipper         mContentView        = null;
    /**
     * ID of the last popped child whose view is still in the flipper, waiting for clearAcitivty.
     */
    private String              mPopedActivity      = null;

    private TextView            mTVTitle            = null;
    private Button              mBtnBack            = null;
    
    /**
     * Time of the last accepted push, used to drop pushes that come within 1000 ms of it.
     */
    private long mPrevPushTime = 0;
  
    public void initStack(String title, Intent intent)
    {
        // Registers this group with GlobalActivityMan under its hashCode.
        GlobalActivityMan.getMan().addStackViewActor(hashCode(), this);
        
        String activityID = "" + (mActivityCount++);
        View v = getLocalActivityManager().startActivity(activityID, intent).getDecorView();
        getContentView().addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        mTitles.push(title);
        updatePageHeader();
    }

    @Override
    public void stackPushActivity(String title, Intent i)
    {
    	//防止快速点击导致的响应
    	long now = System.currentTimeMillis();
    	// Example: a push at 5000 ms is accepted, one at 5600 ms is ignored, and one at 6000 ms is
    	// accepted.
    	if(now -mPrevPushTime >= 1000) {	    
    		mPrevPushTime = now;
    		
	        // Removes the page left over from an earlier pop before a new one is added.
	        clearAcitivty();
	
	        String activityID = "" + (mActivityCount++);
	        View v = getLocalActivityManager().startActivity(activityID, i).getDecorView();
	        
	        mActivitys.push(activityID);
	        mTitles.push(title);
	
	        ViewFlipper cv = getContentView();
	        cv.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	        cv.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
	        cv.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
	        // addView appends, so the new page is the flipper's last child and showNext moves onto
	        // it.
	        cv.showNext();
	        
	        updatePageHeader();
    	}
    }

    @Override
    public boolean stackPopActivity()
    {
        return stackPopActivity(false, false);
    }
    
    @Override
    public boolean stackPopActivity(boolean bOK)
    {
        return stackPopActivity(true, bOK);
    }

    private boolean stackPopActivity(boolean bResult, boolean bOK)
    {
        // Only one popped page is kept at a time: the previous one is destroyed before
        // mPopedActivity is overwritten below.
        clearAcitivty();

        boolean result = false;
        if (mActivitys.empty())
        {
            result = false;
        } else
        {
            mPopedActivity = mActivitys.pop();
            mTitles.pop();
            
            // Only the stackPopActivity(bOK) overload sets bResult, and the popped child hears the
            // result only if it implements StackViewActivityListener.
            if(bResult) {
                Activity activity = getLocalActivityManager().getActivity(mPopedActivity);
                if (activity instanceof StackViewActivityListener) {
                    StackViewActivityListener listener = (StackViewActivityListener) activity;
                    listener.onActivityResult(bOK);
                }
            }
            
            ViewFlipper v = getContentView();
            v.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.pop_right_in));
            v.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.pop_right_out));
            // The popped view is not removed here; showPrevious just moves to the page below it.
            v.showPrevious();
            updatePageHeader();
            result = true;
        }

        return result;
    }
    
    private void clearAcitivty()
    {
        String id = mPopedActivity;
        if (id != null)
        {
            mPopedActivity = null;
            
            Activity activity = getLocalActivityManager().getActivity(id);
            if (activity != null)
            {
                getContentView().removeView(activity.getWindow().getDecorView());
            }
            // Passing true also finishes the child activity while it is destroyed.
            getLocalActivityManager().destroyActivity(id, true);            
        }
    }

    private ViewFlipper getContentView()
    {
        // The lookup is repeated on each call while it returns null, so it works once a layout
        // holding this id is set.
        if (mContentView == null)
        {
            mContentView = (ViewFlipper) findViewById(R.id.ContentView);
        }

        return mContentView;
    }
    
    private TextView getTitleTextView()
    {        
        if (mTVTitle == null)
        {
            mTVTitle = (TextView) findViewById(R.id.PageTitle);
        }
        
        return mTVTitle;
    }
    
    private Button getBackButton()
    {
        if (mBtnBack == null)
        {
            mBtnBack = (Button) findViewById(R.id.BtnBack);
        }
        return mBtnBack;
    }

    private void updatePageHeader()
    {
        // peek throws EmptyStackException when no title was pushed, which is why initStack must
        // come before any header update.
        getTitleTextView().setText(mTitles.peek());
        // The back button is hidden whenever only the root page is left.
        if (mActivitys.empty())
        {
            getBackButton().setVisibility(Button.INVISIBLE);
        } else
        {
            getBackButton().setVisibility(Button.VISIBLE);
        }
    }
}
