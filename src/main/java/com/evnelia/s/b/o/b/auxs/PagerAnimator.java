/*
 * Shows and hides a pager footer made of previous, next and page-number views found in a given
 * root view, animating each view as it changes. The buttons roll in and out toward their own
 * sides, and the page number fades. The animations are loaded once in the constructor and reused
 * on every call.
 */
package com.evnelia.s.b.o.b.auxs;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.evnelia.s.b.o.b.R;

public class PagerAnimator {
    private View  btnLeft    = null;
    private View  btnRight   = null;
    private View  pageNo     = null;

    private Animation mRollLeftInAnim;    
    private Animation mRollLeftOutAnim;
    private Animation mRollRightInAnim;   
    private Animation mRollRightOutAnim;

    private Animation mFadeInAnim;   
    private Animation mFadeOutAnim;
    
    public PagerAnimator(View rootView, Context ctx) {
        // All three ids must be found in rootView, because the show and hide methods use these
        // views without null checks.
        btnLeft = rootView.findViewById(R.id.PrePage);
        btnRight = rootView.findViewById(R.id.NextPage);
        pageNo = rootView.findViewById(R.id.PageNo);        

        mRollLeftInAnim = AnimationUtils.loadAnimation(ctx, R.anim.roll_left_in);    
        mRollLeftOutAnim = AnimationUtils.loadAnimation(ctx, R.anim.roll_left_out);
        mRollRightInAnim = AnimationUtils.loadAnimation(ctx, R.anim.roll_right_in);   
        mRollRightOutAnim = AnimationUtils.loadAnimation(ctx, R.anim.roll_right_out);
        
        mFadeInAnim = AnimationUtils.loadAnimation(ctx, R.anim.fade_in);   
        mFadeOutAnim = AnimationUtils.loadAnimation(ctx, R.anim.fade_out);

    }

    public void showFooter() {
        // Only views whose visibility actually changes are animated, so repeated showFooter calls
        // do not restart animations.
        if (btnLeft.getVisibility() != View.VISIBLE) {
            btnLeft.setVisibility(View.VISIBLE);
            btnLeft.startAnimation(mRollLeftInAnim);
        }
        
        if (btnRight.getVisibility() != View.VISIBLE) {
            btnRight.setVisibility(View.VISIBLE);
            btnRight.startAnimation(mRollRightInAnim);
        }
        
        if (pageNo.getVisibility() != View.VISIBLE) {
            pageNo.setVisibility(View.VISIBLE);
            pageNo.startAnimation(mFadeInAnim);            
        }
        

    }

    public void hideFooter() {
        // INVISIBLE keeps the footer's layout space; visibility is set before the animation
        // starts, so the next check already sees the target state.
        if (btnLeft.getVisibility() != View.INVISIBLE) {
            btnLeft.setVisibility(View.INVISIBLE);
            btnLeft.startAnimation(mRollLeftOutAnim);           
        }
        
        if (btnRight.getVisibility() != View.INVISIBLE) {
            btnRight.setVisibility(View.INVISIBLE);
            btnRight.startAnimation(mRollRightOutAnim);
        }
        
        if (pageNo.getVisibility() != View.INVISIBLE) {
            pageNo.setVisibility(View.INVISIBLE);
            pageNo.startAnimation(mFadeOutAnim);
        }
    }

    public void hideFooterNoAnim() {
        // Hides all three unconditionally, without checking the current state or animating.
        btnLeft.setVisibility(View.INVISIBLE); 
        btnRight.setVisibility(View.INVISIBLE);
        pageNo.setVisibility(View.INVISIBLE);
    }
}
