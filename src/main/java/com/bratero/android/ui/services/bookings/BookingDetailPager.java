/*
 * Pairs a ViewPager of bitmap cards with a dot indicator, both inflated from one layout. loadPager
 * installs a fresh card adapter, rebuilds the dots to match the bitmap count and wires the
 * indicator to page changes.
 */
package com.bratero.android.ui.services.bookings;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.bratero.android.R;
import com.bratero.android.core.data.api.booking.items.BookingItem;

import java.util.List;

public class BookingDetailPager
        extends LinearLayout
{

    private static final String TAG = "BookingDetailPager";

    private final ViewPager pager;
    private final BookingDetailLineIndicator indicator;

    public BookingDetailPager(Context context, AttributeSet attributeSet)
    {

        this(context, attributeSet, 0);

    }

    public BookingDetailPager(Context context, AttributeSet attributeSet, int defStyleAttr)
    {

        super(context, attributeSet, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.booking_detail_pager, this);

        this.pager = findViewById(R.id.booking_detail_card_pager);
        this.indicator = findViewById(R.id.booking_detail_indicator);

    }

    public void loadPager(List<Bitmap> bitmaps)
    {

        loadPager(bitmaps, null);

    }

    public void loadPager(List<Bitmap> bitmaps, BookingItem item)
    {

        this.pager.setVisibility(VISIBLE);
        this.pager.setAdapter(new BookingDetailCardAdapter(bitmaps, item));
        this.pager.setCurrentItem(0);

        // Dots are shown only when there are at least two bitmaps, since a single page needs no
        // indicator.
        this.indicator.setVisibility(bitmaps.size() > 1 ? VISIBLE : GONE);
        this.indicator.setSize(bitmaps.size());
        // The indicator is not yet a listener at this point, so the first dot is tinted by hand.
        // setSize must run first so that the dots exist.
        this.indicator.onPageSelected(0);
        this.pager.addOnPageChangeListener(this.indicator);

    }

}
