// Stand-in for com.google.android.material.tabs.TabLayout: a row of tabs, one per page of a
// ViewPager, titled with the adapter's page titles; a tap on a tab turns the pager to its page, and
// the tab of the current page is marked.
package com.google.android.material.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class TabLayout extends LinearLayout {
    private static final int SELECTED_BACKGROUND = 0xFF303F9F, SELECTED_TEXT = 0xFFFFFFFF;
    private static final int BACKGROUND = 0xFFC5CAE9, TEXT = 0xFF212121;

    private ViewPager viewPager;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Tabs are built once from the adapter; unlike the Material TabLayout, later adapter changes
     * do not rebuild them.
     */
    public void setupWithViewPager(ViewPager pager) {
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(8, 24, 8, 24);
            tab.setOnClickListener(v -> pager.setCurrentItem(page, true));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        if (viewPager != pager) {
            viewPager = pager;
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                public void onPageSelected(int position) {
                    if (viewPager == pager) select(position);
                }

                public void onPageScrollStateChanged(int state) {
                }
            });
        }
        select(pager.getCurrentItem());
    }

    /**
     * Marks the current tab with fixed colours rather than the theme's indicator line that the
     * Material TabLayout draws.
     */
    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setBackgroundColor(i == position ? SELECTED_BACKGROUND : BACKGROUND);
            tab.setTextColor(i == position ? SELECTED_TEXT : TEXT);
        }
    }
}
