package com.cyrilix.haj._quran.utils;

import android.animation.TypeEvaluator;
import android.view.View;

/**
 * Evaluates an int height between two values and sets the view to it at each step.
 */
public class HeightEvaluator implements TypeEvaluator<Integer> {
    private final View view;

    public HeightEvaluator(View view) {
        this.view = view;
    }

    @Override
    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        int height = (int) (startValue + fraction * (endValue - startValue));
        view.getLayoutParams().height = height;
        view.requestLayout();
        return height;
    }
}
