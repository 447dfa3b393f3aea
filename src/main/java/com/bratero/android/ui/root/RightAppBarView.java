/*
 * Right-side app bar. It inflates the flat or regular layout depending on whether the config has
 * the generator disabled, and pads itself below the system bars.
 */
package com.bratero.android.ui.root;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;

import com.bratero.android.R;
import com.bratero.android.core.injectors.RepositoriesInjector;

import dev.chrisbanes.insetter.Insetter;
import dev.chrisbanes.insetter.Side;

public class RightAppBarView extends AppBarView {

    public RightAppBarView(Context context) {
        this(context, null);
    }

    public RightAppBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RightAppBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int layoutId = RepositoriesInjector.configRepository().getConfig().isGeneratorDisabled() ? R.layout.right_app_bar_flat : R.layout.right_app_bar;
        LayoutInflater.from(context).inflate(layoutId, this);
        // The top system window inset is added to the padding, so the first section is not drawn
        // under the status bar when this bar is shown.
        Insetter.builder()
                .applySystemWindowInsetsToPadding(Side.TOP)
                .applyToView(this);
    }
}
