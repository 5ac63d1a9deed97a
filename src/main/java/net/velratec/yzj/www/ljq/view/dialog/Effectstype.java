/*
 * Lists the entry animations a dialog can use, each of which returns a BaseEffects that fills its
 * set.
 */
package net.velratec.yzj.www.ljq.view.dialog;

import android.animation.ObjectAnimator;
import android.view.View;

public enum Effectstype {

    /** The panel drops in from above while fading in. */
    Slidetop {
        @Override
        public BaseEffects getAnimator() {
            // A new instance on each call, so each show gets its own AnimatorSet.
            return new BaseEffects() {
                @Override
                protected void setupAnimation(View view) {
                    // 100 dp in pixels, e.g. 300 px at density 3, so the drop is the same physical
                    // distance on every screen.
                    float distance = 100 * view.getResources().getDisplayMetrics().density;
                    getAnimatorSet().playTogether(
                            ObjectAnimator.ofFloat(view, "translationY", -distance, 0),
                            ObjectAnimator.ofFloat(view, "alpha", 0, 1));
                }
            };
        }
    };

    public abstract BaseEffects getAnimator();
}
