/*
 * Returns 1 − e^(−t/amplitude)·cos(frequency·t). At t = 0 that is 1 − 1·1 = 0. A larger amplitude
 * slows the damping, and a larger frequency packs in more swings.
 */
package com.draletra.iptv.app;

import android.view.animation.Interpolator;

/**
 * Interpolator for the splash bubble: a damped oscillation that settles at 1.
 */
public class BounceInterpolator implements Interpolator {
    private final double amplitude;
    private final double frequency;

    public BounceInterpolator(double amplitude, double frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        return (float) (-1 * Math.pow(Math.E, -time / amplitude) * Math.cos(frequency * time) + 1);
    }
}
