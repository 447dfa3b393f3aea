package com.bratero.android.ui.common.listeners;

import androidx.activity.result.ActivityResultCallback;

/**
 * Does nothing.
 *
 * The instance method {@link #onActivityResult(Object)} does nothing, ever.
 *
 * Also included static methods to reduce boilerplate code.
 */
public class NoOpActivityResultCallback<T> implements ActivityResultCallback<T> {

  /**
   * Entry point instance creator.
   *
   * @return a new {@link NoOpActivityResultCallback} instance for permission result.
   */
  public static ActivityResultCallback<Boolean> noOpPermissionResultCallback() {
    // Fixed to Boolean so it can be passed where a permission result callback of type
    // ActivityResultCallback<Boolean> is expected.
    return new NoOpActivityResultCallback<>();
  }

  @Override
  public void onActivityResult(T result) {
    // Does nothing, ever.
  }
}
