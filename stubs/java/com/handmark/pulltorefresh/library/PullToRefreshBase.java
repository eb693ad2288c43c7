/*
 * Stand-in for Handmark PullToRefresh's com.handmark.pulltorefresh.library.PullToRefreshBase (the
 * library is not served by any registry), written from how KawalyViewPager and MainActivity use it.
 * A LinearLayout holding a loading indicator and the refreshable view: a pull past the start of
 * the refreshable view (while isReadyForPullStart) calls the OnRefreshListener; setRefreshing and
 * onRefreshComplete show and hide the loading drawable.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * How far, in dp, the pull must go past the start before it counts.
     */
    private static final int PULL_DISTANCE_DP = 64;

    private final T refreshableView;
    private final ImageView loadingView;
    private final int touchSlop;
    private final float pullDistance;

    private OnRefreshListener<T> onRefreshListener;
    private boolean pullToRefreshEnabled = true;
    private boolean refreshing = false;
    private boolean pulling = false;
    private float downMain;
    private float downCross;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? HORIZONTAL : VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = PULL_DISTANCE_DP * context.getResources().getDisplayMetrics().density;

        loadingView = new ImageView(context);
        loadingView.setVisibility(GONE);
        LayoutParams loadingParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loadingParams.gravity = Gravity.CENTER;
        addView(loadingView, loadingParams);

        refreshableView = createRefreshableView(context, attrs);
        LayoutParams params = getOrientation() == HORIZONTAL
                ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                : new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f);
        addView(refreshableView, params);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullEnd();

    protected abstract boolean isReadyForPullStart();

    public abstract Orientation getPullToRefreshScrollDirection();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setLoadingDrawable(Drawable drawable) {
                loadingView.setImageDrawable(drawable);
            }
        };
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Shows the loading drawable; the listener is not called (as in the library).
     */
    public final void setRefreshing(boolean doScroll) {
        // doScroll is ignored in this stub; in the library it decides whether the view scrolls to
        // bring the loading header into sight.
        refreshing = true;
        loadingView.setVisibility(VISIBLE);
        Drawable drawable = loadingView.getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    public final void onRefreshComplete() {
        refreshing = false;
        Drawable drawable = loadingView.getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
        // This stub only hides the drawable, whereas the library also scrolls the header back out
        // of view.
        loadingView.setVisibility(GONE);
    }

    public final void setPullToRefreshEnabled(boolean enable) {
        pullToRefreshEnabled = enable;
    }

    private float mainAxis(MotionEvent event) {
        return getOrientation() == HORIZONTAL ? event.getX() : event.getY();
    }

    private float crossAxis(MotionEvent event) {
        return getOrientation() == HORIZONTAL ? event.getY() : event.getX();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!pullToRefreshEnabled || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pulling = false;
                downMain = mainAxis(event);
                downCross = crossAxis(event);
                break;
            case MotionEvent.ACTION_MOVE:
                float diff = mainAxis(event) - downMain;
                // Only a move towards the end (finger going right or down) at the start of the view
                // is a pull; everything else stays with the refreshable view.
                if (diff > touchSlop && diff > Math.abs(crossAxis(event) - downCross) && isReadyForPullStart()) {
                    pulling = true;
                }
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pullToRefreshEnabled || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downMain = mainAxis(event);
                downCross = crossAxis(event);
                return isReadyForPullStart();
            case MotionEvent.ACTION_MOVE:
                // Unlike the library, where the header is dragged into view with the finger,
                // nothing moves here during the pull until the release.
                if (!pulling && mainAxis(event) - downMain > touchSlop && isReadyForPullStart()) {
                    pulling = true;
                }
                return pulling;
            case MotionEvent.ACTION_UP:
                if (pulling) {
                    pulling = false;
                    if (mainAxis(event) - downMain >= pullDistance) {
                        setRefreshing(true);
                        if (onRefreshListener != null) {
                            onRefreshListener.onRefresh(this);
                        }
                    }
                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                return false;
            default:
                return pulling;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public enum Orientation {
        VERTICAL,
        HORIZONTAL
    }
}
