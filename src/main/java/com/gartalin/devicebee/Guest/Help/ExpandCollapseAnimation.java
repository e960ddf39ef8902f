/*
 * Animates a view's layout height between 0 and the height its layout params held at construction.
 * Type 0 expands from 0, and any other type collapses to 0 and then hides the view. Each frame
 * writes the new height and requests layout.
 */
package com.gartalin.devicebee.Guest.Help;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ExpandCollapseAnimation extends Animation{
    private View mAnimatedView;
    private int mEndHeight;
    private int mType;
    public ExpandCollapseAnimation(View view, int duration, int type) {
        setDuration(duration);
        mAnimatedView = view;
        // The target is read as a number, so it must be a fixed pixel height. A 200 px view
        // expanding reaches 100 px at interpolated time 0.5.
        mEndHeight = mAnimatedView.getLayoutParams().height;
        mType = type;
        if(mType  == 0) {
            mAnimatedView.getLayoutParams().height = 0;
            mAnimatedView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if (interpolatedTime < 1.0f){
            if(mType == 0) {
                mAnimatedView.getLayoutParams().height = (int) (mEndHeight * interpolatedTime);
            } else {
                ViewGroup.LayoutParams layoutParams = mAnimatedView.getLayoutParams();
                layoutParams.height = mEndHeight - (int) (mEndHeight * interpolatedTime);
            }
            mAnimatedView.requestLayout();
        } else {
            if(mType == 0) {
                mAnimatedView.getLayoutParams().height = mEndHeight;
                mAnimatedView.requestLayout();
            }else {
                mAnimatedView.getLayoutParams().height = 0;
                mAnimatedView.setVisibility(View.GONE);
                mAnimatedView.requestLayout();
                // The original height is restored after hiding, so a later animation on the same
                // view reads it again from the params.
                mAnimatedView.getLayoutParams().height = mEndHeight;
            }
        }
    }
}
