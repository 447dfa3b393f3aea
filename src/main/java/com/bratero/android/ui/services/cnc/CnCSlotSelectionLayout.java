/*
 * Shows the cart's chosen slot as a bar: with a slot, the button carries its start hour and an
 * icon plus a line with today's date are shown; with none, only the unscheduled label on the
 * button remains. The constructor inflates the layout and then calls setSlot(null), so the
 * unscheduled state appears before any slot is set.
 */
package com.bratero.android.ui.services.cnc;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bratero.android.R;
import com.bratero.android.core.data.api.cnc.Slot;
import com.bratero.android.core.injectors.RepositoriesInjector;

import io.calvaza.android.ui.CalvazaUi;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.LocaleUtils;
import org.apache.commons.lang3.time.FastDateFormat;

/**
 * This {@link android.widget.RelativeLayout} is used to display the current {@link Slot time slot} selected by the
 * user.
 */
public class CnCSlotSelectionLayout extends RelativeLayout {
    private static final String TAG = "CnCSlotSelectionLayout";
    private final TextView button;
    private final ImageView icon;
    private final TextView text;

    public CnCSlotSelectionLayout(Context context) {
        this(context, null);
    }

    public CnCSlotSelectionLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CnCSlotSelectionLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.cnc_slot_selection, this);
        this.text = findViewById(R.id.cnc_slot_selection_text);
        this.button = findViewById(R.id.cnc_slot_selection_button);
        this.icon = findViewById(R.id.cnc_slot_selection_icon);
        setSlot(null);
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener onClickListener) {
        // Routes clicks to the button and icon only, not to the layout itself.
        this.button.setOnClickListener(onClickListener);
        this.icon.setOnClickListener(onClickListener);
    }

    /**
     * Update the layout according to the given slot. If none is given, this bottom button is going to ask for thus.
     *
     * @param slot The {@link Slot} of the current CnC order; {@code null} if not defined yet.
     */
    public void setSlot(Slot slot) {
        // The icon and the date line are shown or hidden together, following whether a slot is
        // given.
        boolean isSet = slot != null;
        this.icon.setVisibility(isSet ? View.VISIBLE : View.GONE);
        this.button.setText(isSet ? slot.readableStartHour() : CalvazaUi.calvazaUiRetriever().getText("clickandcollect.collect.unscheduled"));
        this.text.setVisibility(isSet ? View.VISIBLE : View.GONE);
        if (isSet) {
            Locale locale = LocaleUtils.toLocale(RepositoriesInjector.localeRepository().getSafeLocale());
            Date date = Calendar.getInstance(Locale.FRANCE).getTime();
            // Day number and full month name in the app's locale.
            String dateString = FastDateFormat.getInstance("dd MMMMM", locale).format(date);
            String text = CalvazaUi.calvazaUiRetriever().getText("clickandcollect.collect.scheduled");
            // The %s in the scheduled template is replaced by that date; an empty template is set
            // as is.
            if (!TextUtils.isEmpty(text)) {
                text = text.replace("%s", dateString);
            }
            this.text.setText(text);
        }
    }
}
