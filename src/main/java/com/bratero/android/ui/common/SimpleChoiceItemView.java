/*
 * A row view that inflates a layout holding a switch, an icon and two text views into itself, then
 * forwards its setters to those children. All constructors lead to the three-argument one, which
 * inflates the layout and then looks up the four children by id. Every setter therefore depends on
 * that layout containing those ids. toggle and setChecked both go through the switch's setChecked,
 * so a listener set with setOnCheckedChangeListener hears programmatic changes as well as taps.
 */
package com.bratero.android.ui.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.annotation.AttrRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bratero.android.R;

@SuppressLint("UseSwitchCompatOrMaterialCode")
public class SimpleChoiceItemView extends RelativeLayout {

    private static final String TAG = SimpleChoiceItemView.class.getSimpleName();


    private final Switch toggle;
    private final AppCompatImageView icon;
    private final AppCompatTextView title;
    private final AppCompatTextView subtitle;


    public SimpleChoiceItemView(@NonNull Context context) {
        this(context, null);
    }


    public void setChecked(boolean switchValue) {
        toggle.setChecked(switchValue);
    }

    public void setIconResource(@DrawableRes int drawableRes) {
        icon.setImageResource(drawableRes);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        toggle.setOnCheckedChangeListener(listener);
    }

    public void setSubtitle(String text) {
        subtitle.setText(text);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /**
     * Inverts the switch's current state through setChecked, so a registered
     * OnCheckedChangeListener is notified just as for a user tap.
     */
    public void toggle() {
        toggle.setChecked(!toggle.isChecked());
    }

    public SimpleChoiceItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleChoiceItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as the root attaches the inflated views as children of this RelativeLayout,
        // which is what lets the findViewById calls below find them.
        inflater.inflate(R.layout.simple_choice_item, this);
        // The four lookups must follow inflation; before it, this layout has no children and each
        // lookup would return null into a final field.
        toggle = findViewById(R.id.simple_choice_item_switch);
        icon = findViewById(R.id.simple_choice_item_icon);
        title = findViewById(R.id.simple_choice_item_title);
        subtitle = findViewById(R.id.simple_choice_item_subtitle);
    }

}
