/*
 * Stand-in for Handmark PullToRefresh's com.handmark.pulltorefresh.library.ILoadingLayout (the
 * library is not served by any registry). Only the member the app calls.
 */
package com.handmark.pulltorefresh.library;

import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

    /**
     * The drawable shown while a refresh runs.
     */
    void setLoadingDrawable(Drawable drawable);
}
