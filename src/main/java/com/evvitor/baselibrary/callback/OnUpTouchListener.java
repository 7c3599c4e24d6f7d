/*
 * Forwards only ACTION_UP to onUpTouch.
 */
package com.evvitor.baselibrary.callback;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that acts when the finger lifts. It takes the whole touch, so a field used as a
 * picker (e.g. a date EditText) opens no keyboard.
 */
public abstract class OnUpTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            onUpTouch(v, event);
        }
        // Consuming every event also keeps the view's own click and long-click handling from
        // running.
        return true;
    }

    public abstract void onUpTouch(View v, MotionEvent event);
}
