/*
 * Shows a dialog with a swipeable carousel of promo pictures, taken from a list of points of
 * interest, and a tab strip that acts as a page indicator. The builder collects the context and
 * the point list, and the constructor does all the setup, including the pictures.
 */
package com.bratero.android.ui.services.cnc;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.bratero.android.R;
import com.bratero.android.core.data.tourdata.PoiData;
import com.bratero.android.ui.common.decorations.HorizontalSpacingItemDecoration;
import com.bratero.android.ui.common.listeners.NoOpTabConfigurationStrategy;
import com.bratero.android.utils.DimensionUtils;

import java.util.ArrayList;
import java.util.List;

public class CnCPromoDialog extends AlertDialog {

    private static final String TAG = CnCPromoDialog.class.getSimpleName();

    private CnCPromoDialog(@NonNull Builder builder) {
        super(builder.context);

        final View dialog = LayoutInflater.from(builder.context).inflate(R.layout.cnc_promo_dialog, null);
        setView(dialog);

        // A transparent window background lets the inflated layout draw its own shape and edges.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Taps outside do not close the dialog; the close button calls dismiss.
        setCanceledOnTouchOutside(false);

        dialog.findViewById(R.id.cnc_promo_dialog_close).setOnClickListener(v -> dismiss());
        final ArrayList<String> promoPictures = new ArrayList<>();
        // Pictures from every point are combined in list order. For example, points with 2 and 3
        // pictures give a carousel of 5 pages.
        for(PoiData poi: builder.pois){
            promoPictures.addAll(poi.getPictures());
        }

        if(promoPictures.size() <= 0){
            dismiss();
            return;
        }
        ViewPager2 pager = dialog.findViewById(R.id.cnc_promo_dialog_pager);
        TabLayout indicator = dialog.findViewById(R.id.cnc_promo_dialog_pager_indicator);

        // Keeps one page on each side of the current one ready for swiping.
        pager.setOffscreenPageLimit(1);
        pager.addItemDecoration(HorizontalSpacingItemDecoration.horizontalSpacingItemDecoration(DimensionUtils.dpToPx(12.f)));
        pager.setAdapter(new CncPromoDialogCarrouselAdapter(promoPictures));

        new TabLayoutMediator(indicator, pager, NoOpTabConfigurationStrategy.noOpTabConfigurationStrategy()).attach();
        // With a single picture the indicator is hidden but keeps its space, because INVISIBLE is
        // used rather than GONE.
        if(promoPictures.size() <= 1){
            indicator.setVisibility(View.INVISIBLE);
        }
    }

    public static class Builder {

        private final Context context;

        private List<PoiData> pois;

        private Builder(Context context) {
            this.context = context;
        }

        public static Builder cncPromoDialog(@NonNull final Context context) {
            return new Builder(context);
        }

        public CnCPromoDialog create() {
            return new CnCPromoDialog(this);
        }

        /**
         * Must be called before create, because the constructor loops over this list.
         */
        public Builder withPoiList(List<PoiData> pois) {
            this.pois = pois;
            return this;
        }
    }
}
