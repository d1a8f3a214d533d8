/*
 * Plays a one-shot scale pulse on a view by running matching X and Y animators together.
 */
package com.zalvabex.kuaileshua.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class ScaleAnimUtils {

    /**
     * One pulse of the app's button scale sequence, 1 → 1.05 → 0.95 → 1.1 → 0.9 → 1 in 1600 ms.
     */
    public static void playScalePulse(View view) {
        if (view == null) {
            return;
        }
        // The six keyframes are spread evenly over 1600 ms, 320 ms apart. Both axes share the
        // array, so the view keeps its proportions.
        float[] scales = {1f, 1.05f, 0.95f, 1.1f, 0.9f, 1f};
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", scales),
                ObjectAnimator.ofFloat(view, "scaleY", scales));
        set.setDuration(1600L);
        set.start();
    }
}
