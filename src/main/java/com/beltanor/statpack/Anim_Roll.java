package com.beltanor.statpack;

import android.os.Handler;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Turns the floating button for a moment to show that it is working.
 */
public class Anim_Roll {
    private final FloatingActionButton fab;
    private final Handler handler;

    /** Two full turns in quarter steps, like a rolling die. */
    public final Runnable roll_dice = () -> turn(90f, 8);
    /** One full turn in sixth steps. */
    public final Runnable roll_calc = () -> turn(60f, 6);

    public Anim_Roll(FloatingActionButton fab, Handler handler) {
        this.fab = fab;
        this.handler = handler;
    }

    private void turn(float angle, int steps) {
        for (int i = 1; i <= steps; i++) {
            float rotation = (i == steps) ? 0f : angle * i;
            handler.postDelayed(() -> fab.setRotation(rotation), 50L * i);
        }
    }
}
