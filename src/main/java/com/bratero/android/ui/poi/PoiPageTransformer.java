package com.bratero.android.ui.poi;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

public final class PoiPageTransformer implements ViewPager2.PageTransformer {

    @Override // androidx.viewpager2.widget.ViewPager2.PageTransformer
    public final void transformPage(View view, float position) {
        // Runs for every page on each scroll step; position is the page's offset from the current page,
        // where 0 is centred and ±1 is one page away.
        PoiKeysItemAdapter.ViewHolder.setTranslationX(view, position);
    }
}
