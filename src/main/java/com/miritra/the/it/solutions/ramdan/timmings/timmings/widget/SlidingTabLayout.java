/*
 * The pager's page-change listener drives two things: the TabStrip's position and offset, which
 * its onDraw turns into the underline, and this scroll view's horizontal position, set through
 * scrollToTab. Tabs are built once, in setViewPager, from the adapter's count and titles, so the
 * pager needs its adapter before that call. setDistributeEvenly only affects tabs built after it.
 * setTextColor also recolours tabs that already exist.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A horizontal strip of tabs for a ViewPager: one tab per page title, a tap selects that page, and
 * an underline follows the selected page as the pager scrolls.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Padding on every side of a tab, in dp. Times three, it is also the margin kept to the left
     * of the tab that scrollToTab brings into view.
     */
    private static final int TAB_PADDING_DIPS = 16;
    private static final int TAB_TEXT_SIZE_SP = 14;

    /**
     * The only child of this scroll view. It holds one TextView per page in page order, so a
     * child's index is always its page position.
     */
    private final TabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * Read only while tabs are being built, so it must be set before setViewPager.
     */
    private boolean distributeEvenly;
    private int textColor;
    /**
     * Tabs keep the TextView's default colour until setTextColor has been called once.
     */
    private boolean textColorSet;
    /**
     * The pager's latest scroll state. onPageSelected uses it to tell a tap or setCurrentItem
     * apart from a swipe.
     */
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Lets the strip take the full width, so evenly distributed tabs share all of it.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Whether all tabs get the same width, filling the strip.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * Colours of the underline, used in turn for the pages.
     */
    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    /**
     * Text colour of the tab titles, given as a colour resource id.
     */
    public void setTextColor(int colorResId) {
        // The colour is resolved once and kept, so createTabView can also apply it to tabs built
        // later.
        textColor = getResources().getColor(colorResId);
        textColorSet = true;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            ((TextView) tabStrip.getChildAt(i)).setTextColor(textColor);
        }
    }

    /**
     * Builds one tab per page of the pager's adapter and follows the pager from now on.
     */
    public void setViewPager(ViewPager viewPager) {
        // Clears the previous tabs so that a repeated call doesn't double them. With a null pager
        // the strip stays empty.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new InternalViewPagerListener());
            populateTabStrip();
        }
    }

    private TextView createTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_TEXT_SIZE_SP);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setAllCaps(true);
        // Converts dp to pixels: 16 dp at density 2.0 gives 32 px on each side.
        int padding = (int) (TAB_PADDING_DIPS * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        if (textColorSet) {
            textView.setTextColor(textColor);
        }
        return textView;
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        // A pager without an adapter gets no tabs, because of the return above.
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tabView = createTabView(getContext());
            tabView.setText(adapter.getPageTitle(i));
            // A final copy of i, so each click listener keeps its own page.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            LinearLayout.LayoutParams lp;
            // Width 0 with weight 1 shares the strip's width equally: three tabs in 1080 px get
            // 360 px each.
            if (distributeEvenly) {
                lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            } else {
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
            tabStrip.addView(tabView, lp);
        }
        // Puts the underline and the selected state on the pager's current page at once, before
        // any scroll event arrives.
        int current = viewPager.getCurrentItem();
        tabStrip.onViewPagerPageChanged(current, 0f);
        updateSelectedTab(current);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Brings the current tab into view when the layout is attached, using the tab's position
        // at that time.
        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    private void updateSelectedTab(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            // The selected state lets state lists on the tab text show which page is current.
            tabStrip.getChildAt(i).setSelected(i == position);
        }
    }

    /**
     * Scrolls the strip so that the tab at position, moved on by positionOffset pixels, is in view.
     */
    private void scrollToTab(int position, int positionOffset) {
        int tabCount = tabStrip.getChildCount();
        // Ignores positions that have no tab, such as when the pager has more pages than tabs were
        // built for.
        if (tabCount == 0 || position < 0 || position >= tabCount) {
            return;
        }
        View selectedChild = tabStrip.getChildAt(position);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;
            // The first tab with no offset scrolls to exactly its left edge. Other cases move
            // back, e.g. a tab at left 400 px at density 2 gives 400 − 96 = 304.
            if (position > 0 || positionOffset > 0) {
                // Leaves part of the previous tab showing.
                targetScrollX -= (int) (TAB_PADDING_DIPS * 3 * getResources().getDisplayMetrics().density);
            }
            scrollTo(targetScrollX, 0);
        }
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabCount = tabStrip.getChildCount();
            // onPageScrolled can report positions that have no tab, and these are skipped.
            if (tabCount == 0 || position < 0 || position >= tabCount) {
                return;
            }
            // positionOffset is the fraction, from 0 to 1, of the way from this page to the next.
            tabStrip.onViewPagerPageChanged(position, positionOffset);
            View selectedTitle = tabStrip.getChildAt(position);
            // Turns the fraction into pixels of the current tab's width: half-way past a 200 px
            // tab gives 100 px, so the strip scrolls along with the swipe.
            int extraOffset = (selectedTitle != null)
                    ? (int) (positionOffset * selectedTitle.getWidth())
                    : 0;
            scrollToTab(position, extraOffset);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Stored for onPageSelected. IDLE means no drag or settle is in progress.
            scrollState = state;
        }

        @Override
        public void onPageSelected(int position) {
            // A tap or setCurrentItem without scrolling gives no onPageScrolled, so the underline
            // moves here.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                // During a drag or settle, onPageScrolled already moves the underline, and doing
                // it here too would jump it to the end before the scroll finishes.
                tabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            // The selected state always follows the selected page, whatever the scroll state.
            updateSelectedTab(position);
        }
    }

    /**
     * The row of tabs, drawing the underline below the selected one, slid towards the next tab by
     * the scroll offset.
     */
    private static class TabStrip extends LinearLayout {

        private static final int INDICATOR_THICKNESS_DIPS = 3;

        /**
         * A single Paint reused on every draw, recoloured per page.
         */
        private final Paint indicatorPaint = new Paint();
        private final int indicatorThickness;
        /**
         * White until setSelectedIndicatorColors is called.
         */
        private int[] indicatorColors = {0xFFFFFFFF};
        /**
         * The page the underline starts from. During a swipe, selectionOffset slides it towards
         * the next tab.
         */
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // A LinearLayout skips onDraw by default, and the underline is drawn there.
            setWillNotDraw(false);
            setOrientation(HORIZONTAL);
            // 3 dp in pixels, e.g. 6 px at density 2.0.
            indicatorThickness = (int) (INDICATOR_THICKNESS_DIPS * getResources().getDisplayMetrics().density);
        }

        void setSelectedIndicatorColors(int... colors) {
            // The array is kept as given. An empty one stops the underline from being drawn,
            // because of the check in onDraw.
            indicatorColors = colors;
            invalidate();
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            selectedPosition = position;
            selectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int childCount = getChildCount();
            // Nothing to draw before the tabs exist or when the position has no tab.
            if (childCount == 0 || selectedPosition >= childCount || indicatorColors.length == 0) {
                return;
            }
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            // Linear interpolation towards the next tab: at offset 0.25, with the current tab
            // spanning 0–200 and the next 200–400, the underline spans 50–250. The last tab has no
            // next, so there it stays put.
            if (selectionOffset > 0f && selectedPosition < childCount - 1) {
                View nextTitle = getChildAt(selectedPosition + 1);
                left = (int) (selectionOffset * nextTitle.getLeft() + (1f - selectionOffset) * left);
                right = (int) (selectionOffset * nextTitle.getRight() + (1f - selectionOffset) * right);
            }
            // The colour cycles by page: with two colours, pages 0 and 2 get the first and pages 1
            // and 3 the second. It changes when the position changes, not part-way through a
            // swipe.
            indicatorPaint.setColor(indicatorColors[selectedPosition % indicatorColors.length]);
            int height = getHeight();
            // A bar as tall as the indicator thickness, drawn along the bottom edge of the strip.
            canvas.drawRect(left, height - indicatorThickness, right, height, indicatorPaint);
        }
    }
}
