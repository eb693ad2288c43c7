package pl.obsalix.kawaly.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import e.y.a.a;

import g.c.a.a.c;

/**
 * Wraps a ViewPager as the refreshable view, scrolling horizontally.
 */
public class KawalyViewPager extends c<ViewPager> {
    public KawalyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ViewPager i(Context context, AttributeSet attrs) {
        ViewPager pager = new ViewPager(context);

        pager.setOverScrollMode(OVER_SCROLL_NEVER);

        return pager;
    }

    @Override
    public final j_2 getPullToRefreshScrollDirection() {
        return j_2.HORIZONTAL;
    }

    @Override
    public boolean o() {
        ViewPager pager = getRefreshableView();
        a adapter = pager.getAdapter();

        // True only with an adapter set and the current item at d() minus one. For example, with
        // d() of 5 that is item 4.
        return adapter != null && pager.getCurrentItem() == (adapter.d() - 1);
    }

    @Override
    public boolean p() {
        ViewPager pager = getRefreshableView();
        // True only with an adapter set and item 0 showing.
        return pager.getAdapter() != null && pager.getCurrentItem() == 0;
    }
}
