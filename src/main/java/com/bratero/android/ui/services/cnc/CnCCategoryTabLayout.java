/*
 * Shows a horizontally scrolling strip of category tabs that keeps the selected tab centered on
 * the screen. The tabs are TextViews in a single LinearLayout row. Shortly after they are added, a
 * spacer is padded onto each end, sized so that the first and last tabs can also scroll to the
 * center. Selecting a tab scrolls its center to half the screen width, marks it selected and
 * reports its text to the listener. After the user lifts a finger or scrolls by touch, a debounced
 * pass 500 ms later selects the child nearest the screen center. Each tab's id is the hash code of
 * its text.
 */
package com.bratero.android.ui.services.cnc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratero.android.R;
import com.bratero.android.core.data.api.cnc.CartMenuItem;
import com.bratero.android.core.data.api.cnc.CartProductCategory;

import java.util.List;

public class CnCCategoryTabLayout extends HorizontalScrollView {
    private static final String TAG = CnCCategoryTabLayout.class.getSimpleName();
    /**
     * Half of the display width rather than of this view's width; it is 0 when no window manager
     * is available.
     */
    private final int halfScreenWidth;
    private final LinearLayout root;
    /**
     * A Handler created without a Looper uses the constructing thread's looper; it is used only to
     * debounce the nearest-tab selection.
     */
    private final Handler tabSelectionHandler = new Handler();
    private OnCnCCatgoryClickedListener listener;
    /**
     * True between a down event and the up or cancel seen by onInterceptTouchEvent, and used to
     * tell touch-driven scrolls from programmatic ones.
     */
    private boolean userMove = false;

    public CnCCategoryTabLayout(Context context) {
        this(context, null);
    }

    public CnCCategoryTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("ClickableViewAccessibility")
    public CnCCategoryTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setFillViewport(true);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
        // The listener returns false, so the scroll view still handles the touch itself.
        setOnTouchListener((itself, event) -> onTabTouch(itself, event));

        halfScreenWidth = getScreenWidth(getContext()) / 2;
        root = new LinearLayout(context);
        // WRAP_CONTENT width lets the tab row grow wider than the viewport so it can scroll.
        addView(root, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    private void addSpacerTabs() {
        // With no tabs, no spacers are added and nothing is selected.
        if (root.getChildCount() == 0) {
            return;
        }

        TextView first = (TextView) root.getChildAt(0);
        TextView spacer = new TextView(getContext());
        // With a 1080 px screen (half 540) and a 200 px first tab, the spacer is 440 px, so that
        // tab's center sits at 540 when scrollX is 0; inserting at index 0 moves the first tab to
        // index 1.
        root.addView(spacer, 0, new FrameLayout.LayoutParams(halfScreenWidth - first.getWidth() / 2, FrameLayout.LayoutParams.MATCH_PARENT));

        // The leading spacer was inserted at the front, so the last child is still the last real
        // tab.
        TextView last = (TextView) root.getChildAt(root.getChildCount() - 1);
        spacer = new TextView(getContext());
        root.addView(spacer, new FrameLayout.LayoutParams(halfScreenWidth - last.getWidth() / 2, FrameLayout.LayoutParams.MATCH_PARENT));

        // Index 1 is the first real tab after the leading spacer; it is selected as not chosen by
        // the user.
        selectTab(root.getChildAt(1).getId(), false);
    }

    private void addTab(String text) {
        TextView tab = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.cnc_category_tab, root, false);
        tab.setText(text);
        // selectTab finds tabs by this id, so tabs whose text has the same hash share an id.
        tab.setId(text.hashCode());
        tab.setOnClickListener(v -> onTabClicked(v));
        root.addView(tab);
    }

    private static int getScreenWidth(Context context) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return 0;
        }
        wm.getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.widthPixels;
    }

    private boolean hasChanged(List<CartProductCategory> categories) {
        // The leading and trailing spacer views are not tabs
        if (categories.size() != root.getChildCount() - 2) {
            return true;
        }

        // Names are compared in order, and the i + 1 offset skips the leading spacer at index 0.
        for (int i = 0; i < root.getChildCount() - 2; i++) {
            String tabName = ((TextView) root.getChildAt(i + 1)).getText().toString();
            if (!TextUtils.equals(categories.get(i).name, tabName)) {
                return true;
            }
        }

        return false;
    }

    private void initLayout() {
        // The spacer widths depend on getWidth of the end tabs, which is 0 before layout, so the
        // delay gives layout a chance to measure them first.
        postDelayed(() -> addSpacerTabs(), 50);
    }

    private void onTabClicked(View itself) {
        selectTab(itself.getId(), true);
    }

    /**
     * Up and cancel end a gesture, so the nearest tab is chosen once scrolling has had time to
     * settle.
     */
    private boolean onTabTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scheduleNearestTabSelection();
                break;
            default:
                break;
        }
        return false;
    }

    private void scheduleNearestTabSelection() {
        // Clearing pending callbacks restarts the 500 ms timer, so only the last event in a burst
        // triggers a selection.
        tabSelectionHandler.removeCallbacksAndMessages(null);
        tabSelectionHandler.postDelayed(() -> selectNearestTab(), 500);
    }

    private void selectNearestTab() {
        int startX = 0;
        int nearestTabId = -1;
        int minimumDistanceFromCenter = -1;
        for (int i = 0; i < root.getChildCount(); i++) {
            View tab = root.getChildAt(i);
            // startX is the child's left edge in the row; subtracting scrollX puts its center in
            // visible coordinates. For widths 440 and 200 with scrollX 100, the second child's
            // center is 440 + 100 - 100 = 440, which is 100 from a 540 center.
            int centerX = startX + tab.getWidth() / 2 - getScrollX();
            int distanceFromCenter = Math.abs(halfScreenWidth - centerX);
            // -1 marks that nothing has been measured yet; the strict < keeps the earlier child
            // when two are equally close.
            if (minimumDistanceFromCenter == -1 || distanceFromCenter < minimumDistanceFromCenter) {
                minimumDistanceFromCenter = distanceFromCenter;
                nearestTabId = tab.getId();
            }
            startX += tab.getWidth();
        }
        selectTab(nearestTabId, true);
    }

    public void clear() {
        // Removes the spacers too, so the next hasChanged sees a different child count and
        // rebuilds.
        root.removeAllViews();
    }

    public void initWithCategories(List<CartProductCategory> categories, OnCnCCatgoryClickedListener listener) {
        this.listener = listener;
        // The listener is replaced even when the categories match, and then the existing tabs,
        // spacers and selection are kept.
        if (!hasChanged(categories)) {
            return;
        }

        clear();
        for (CartProductCategory category : categories) {
            addTab(category.name);
        }

        initLayout();
    }

    /**
     * Unlike initWithCategories, this always rebuilds the tabs.
     */
    public void initWithMenu(List<CartMenuItem> menu, OnCnCCatgoryClickedListener listener) {
        this.listener = listener;
        clear();
        for (CartMenuItem category : menu) {
            addTab(category.name);
        }

        initLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                userMove = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                userMove = false;
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        // Scrolls started by selectTab's smoothScrollTo after the finger lifts leave userMove
        // false, so they do not schedule another selection.
        if (userMove) {
            scheduleNearestTabSelection();
        }
    }

    /**
     * Picks the first child whose text matches and selects it as not chosen by the user; with no
     * match nothing changes.
     */
    public void selectTab(String tabName) {
        for (int i = 0; i < root.getChildCount(); i++) {
            TextView tab = (TextView) root.getChildAt(i);
            if (TextUtils.equals(tab.getText(), tabName)) {
                selectTab(tab.getId(), false);
                return;
            }
        }
    }

    /**
     * startX adds up the widths of the children before the match. leftX puts the tab's center at
     * half the screen width, so a center of 540 with half 540 scrolls to 0. The listener is called
     * for every child whose id matches.
     */
    private void selectTab(int tabId, boolean selectedByUser) {
        int startX = 0;
        for (int i = 0; i < root.getChildCount(); i++) {
            TextView tabView = (TextView) root.getChildAt(i);
            if (tabView.getId() == tabId) {
                int centerX = startX + tabView.getWidth() / 2;
                int leftX = centerX - halfScreenWidth;
                smoothScrollTo(leftX, 0);
                tabView.setSelected(true);
                if (listener != null) {
                    String tabName = tabView.getText().toString();
                    listener.onTabSelected(tabName, selectedByUser);
                }
            } else {
                startX += tabView.getWidth();
                tabView.setSelected(false);
            }
        }
    }

    public interface OnCnCCatgoryClickedListener {
        void onTabSelected(String category, boolean selectedByUser);
    }
}
