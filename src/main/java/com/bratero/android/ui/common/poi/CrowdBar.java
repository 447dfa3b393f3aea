/*
 * A bar that shows a fraction by resizing its inner progress view. The constructors inflate the
 * crowd_bar layout into this view and keep its progress child, and update sets that child's width.
 */
package com.bratero.android.ui.common.poi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratero.android.R;
import com.bratero.android.utils.DimensionUtils;

public class CrowdBar extends RelativeLayout {

  private final View progress;

  public CrowdBar(@NonNull Context context) {
    this(context, null);
  }

  public CrowdBar(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CrowdBar(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    LayoutInflater.from(context).inflate(R.layout.crowd_bar, this);
    progress = findViewById(R.id.crowd_bar_progress);
  }

  public void update(float fill) {
    ViewGroup.LayoutParams params = progress.getLayoutParams();
    // The fill is scaled against a full width of 64 dp and rounded to whole pixels. For example, a
    // fill of 0.5 gives half the pixel width of 64 dp, and a fill of 0 gives a width of 0.
    params.width = Math.round(fill * DimensionUtils.dpToPx(64));
    progress.setLayoutParams(params);
  }
}
