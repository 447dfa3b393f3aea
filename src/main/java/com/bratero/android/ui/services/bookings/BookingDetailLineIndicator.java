/*
 * Draws a row of circular dots, one per pager page, and listens to a ViewPager so that only the
 * dot at the selected position uses the accent tint. setSize must run before onPageSelected,
 * because the tint loop only visits existing children.
 */
package com.bratero.android.ui.services.bookings;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.bratero.android.R;
import com.bratero.android.utils.DimensionUtils;

public class BookingDetailLineIndicator
        extends LinearLayout
        implements ViewPager.OnPageChangeListener
{

    private static final String TAG = "BookingDetailLineIndicator";

    /**
     * Each dot is 12dp square with 6dp on both sides, so it takes 24dp of width; three dots span
     * 72dp.
     */
    private static final int SIZE = DimensionUtils.dpToPx(12.0F);
    private static final int MARGIN = DimensionUtils.dpToPx(6.0F);

    public BookingDetailLineIndicator(Context context, @Nullable AttributeSet attrs)
    {

        this(context, attrs, 0);

    }

    public BookingDetailLineIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {

        super(context, attrs, defStyleAttr);

        setOrientation(HORIZONTAL);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public void onPageSelected(int position)
    {

        var selected = getResources().getColor(R.color.brandSecondaryAccent);
        var unselected = getResources().getColor(R.color.brandSecondary);

        var size = getChildCount();
        for (var i=0; i<size; i++)
        {
            // With three dots and position 1, only the middle dot gets the accent color. A
            // position outside 0..count-1 leaves every dot unselected.
            var color = position == i ? selected : unselected;

            getChildAt(i).setBackgroundTintList(ColorStateList.valueOf(color));
        }

    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }

    public void setSize(int size)
    {

        // Clearing first means repeated calls replace the dots rather than append to them. A size
        // of zero or less leaves the row empty.
        removeAllViews();

        for (var i=0; i<size; i++)
        {
            var layoutParams = new LinearLayout.LayoutParams(SIZE, SIZE);
            layoutParams.setMargins(MARGIN, 0, MARGIN, 0);

            var view = new View(getContext());
            view.setBackgroundResource(R.drawable.bg_circle);

            addView(view, layoutParams);
        }

    }

}
