package com.pelrelor.androidapp.view.photoview;

import android.annotation.TargetApi;
import android.view.View;

/**
 * Only available with 4.1+ as to not crash older versions
 */
@TargetApi(16)
public class SDK16 {

    /**
     * Callers must first check for API level 16 or above, because earlier View has no
     * postOnAnimation.
     */
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }

}
