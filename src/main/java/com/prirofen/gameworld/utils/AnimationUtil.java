package com.prirofen.gameworld.utils;

import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Animations for the account forms.
 */
public class AnimationUtil {

    /**
     * A short sideways shake that marks the field whose input was refused.
     */
    public static Animation shakeAnimation() {
        Animation animation = new TranslateAnimation(0, 10, 0, 0);
        animation.setInterpolator(new CycleInterpolator(5));
        animation.setDuration(500);
        return animation;
    }
}
