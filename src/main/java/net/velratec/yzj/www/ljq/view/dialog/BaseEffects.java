/*
 * Plays a dialog panel's entry animation: start lets the subclass fill the shared AnimatorSet,
 * then runs it with the stored duration.
 */
package net.velratec.yzj.www.ljq.view.dialog;

import android.animation.AnimatorSet;
import android.view.View;

/**
 * Entry animation of a dialog panel. Each Effectstype builds its animators in setupAnimation.
 */
public abstract class BaseEffects {

    /**
     * Default length in milliseconds, used until setDuration changes it.
     */
    private static final int DURATION = 700;

    protected long mDuration = DURATION;

    private AnimatorSet mAnimatorSet = new AnimatorSet();

    protected abstract void setupAnimation(View view);

    public void start(View view) {
        setupAnimation(view);
        // Set after setupAnimation, so the duration reaches every animator just added.
        mAnimatorSet.setDuration(mDuration);
        mAnimatorSet.start();
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    public AnimatorSet getAnimatorSet() {
        return mAnimatorSet;
    }
}
