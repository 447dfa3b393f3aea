/*
 * Bottom app bar. At construction it inflates the flat layout when the config has the generator
 * disabled, and the regular layout otherwise.
 */
package com.bratero.android.ui.root;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;

import com.bratero.android.R;
import com.bratero.android.core.injectors.RepositoriesInjector;

public class BottomAppBarView extends AppBarView {

    public BottomAppBarView(Context context) {
        this(context, null);
    }

    public BottomAppBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomAppBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The config is read once, in the constructor. A config change later does not swap the
        // layout of a bar that already exists.
        int layoutId = RepositoriesInjector.configRepository().getConfig().isGeneratorDisabled() ? R.layout.bottom_app_bar_flat : R.layout.bottom_app_bar;
        LayoutInflater.from(context).inflate(layoutId, this);
    }
}
