/*
 * Wraps a ViewPager in a horizontal pull-to-refresh container. A pull is allowed from the first
 * page or the last page.
 */
package pl.obsalix.kawaly.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import androidx.viewpager.widget.PagerAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class KawalyViewPager extends PullToRefreshBase<ViewPager> {
    public KawalyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ViewPager createRefreshableView(Context context, AttributeSet attrs) {
        ViewPager pager = new ViewPager(context);

        // Turns off the pager's own overscroll effect at its edges.
        pager.setOverScrollMode(OVER_SCROLL_NEVER);

        return pager;
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        // Horizontal, so a pull comes from swiping past the first or the last page.
        return Orientation.HORIZONTAL;
    }

    @Override
    public boolean isReadyForPullEnd() {
        ViewPager pager = getRefreshableView();
        PagerAdapter adapter = pager.getAdapter();

        // True only with an adapter set and the current item at getCount() minus one. For example, with
        // getCount() of 5 that is item 4.
        return adapter != null && pager.getCurrentItem() == (adapter.getCount() - 1);
    }

    @Override
    public boolean isReadyForPullStart() {
        ViewPager pager = getRefreshableView();
        // A start pull is ready only on item 0 with an adapter set; with no adapter, neither end
        // is ready.
        return pager.getAdapter() != null && pager.getCurrentItem() == 0;
    }
}
