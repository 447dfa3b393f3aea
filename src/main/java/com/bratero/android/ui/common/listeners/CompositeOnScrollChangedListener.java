package com.bratero.android.ui.common.listeners;

import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Allows to call multiple listeners with a single instance.
 */
public class CompositeOnScrollChangedListener
    implements ViewTreeObserver.OnScrollChangedListener {

  private final List<ViewTreeObserver.OnScrollChangedListener> listeners;

  private CompositeOnScrollChangedListener(ViewTreeObserver.OnScrollChangedListener... listeners) {
    // A null array gives an empty list, so onScrollChanged does nothing; otherwise the list is
    // fixed-size and keeps the argument order.
    this.listeners = (listeners == null) ? new ArrayList<>() : Arrays.asList(listeners);
  }

  /**
   * @param listeners, array of listeners to be called
   * @return the composite
   */
  public static ViewTreeObserver.OnScrollChangedListener compositeOnScrollChangedListener(ViewTreeObserver.OnScrollChangedListener... listeners) {
    return new CompositeOnScrollChangedListener(listeners);
  }

  @Override
  public void onScrollChanged() {
    // Listeners run in the order they were passed to the factory.
    for (ViewTreeObserver.OnScrollChangedListener listener : listeners) {
      listener.onScrollChanged();
    }
  }
}
