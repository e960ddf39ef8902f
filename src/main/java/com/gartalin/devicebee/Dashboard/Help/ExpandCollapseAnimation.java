/*
 * Animates a view's layout height between zero and the height its layout params hold when the
 * animation is built. Type 0 grows the view and any other type shrinks it. Each frame writes the
 * scaled height into the params and requests layout. The last frame sets the exact end value; a
 * shrink then hides the view and puts the stored height back so the next run can use it.
 */
package com.gartalin.devicebee.Dashboard.Help;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ExpandCollapseAnimation extends Animation {

    private View mAnimatedView;
    private int mEndHeight;
    private int mType;

    public ExpandCollapseAnimation(View view, int duration, int type) {

        setDuration(duration);
        mAnimatedView = view;
        mEndHeight = mAnimatedView.getLayoutParams().height;
        mType = type;
        if (mType == 0) {

            mAnimatedView.getLayoutParams().height = 0;
            mAnimatedView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);

        if (interpolatedTime < 1.0f) {

            if (mType == 0) {

                // With an end height of 200 at time 0.25, a grow sets 50 and a shrink sets 200 -
                // 50 = 150.
                mAnimatedView.getLayoutParams().height = (int) (mEndHeight * interpolatedTime);
            } else
                {

                mAnimatedView.getLayoutParams().height = mEndHeight - (int) (mEndHeight * interpolatedTime);
            }

            mAnimatedView.requestLayout();

        } else {

            if (mType == 0) {

                mAnimatedView.getLayoutParams().height = mEndHeight;
                mAnimatedView.requestLayout();

            } else {

                mAnimatedView.getLayoutParams().height = 0;
                mAnimatedView.setVisibility(View.GONE);
                mAnimatedView.requestLayout();
                mAnimatedView.getLayoutParams().height = mEndHeight;

            }

        }

    }

}
