// Stand-in for the tjbaobao app framework: Animator.AnimatorListener with empty methods, override only what is needed.
package com.tjbaobao.framework.listener;

import android.animation.Animator;

public abstract class TJAnimatorListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
