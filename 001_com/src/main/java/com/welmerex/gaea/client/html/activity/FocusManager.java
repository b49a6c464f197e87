/*
 * A placeholder with no behaviour: the constructor ignores its arguments, onTouch always returns
 * false, and the private focus helpers do nothing.
 */
package com.welmerex.gaea.client.html.activity;

import android.content.Context;
import android.view.MotionEvent;

public class FocusManager {

    public FocusManager(String[] focusModes, Context context) {
    }

    public boolean onTouch(MotionEvent ev) {
        return false;
    }

    private boolean canCallAutoFocus() {
        return false;
    }

    private void autoFocus(boolean isByUser) {
    }

    private void cancelAutoFocus() {
    }
}
