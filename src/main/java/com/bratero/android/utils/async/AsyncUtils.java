package com.bratero.android.utils.async;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Handles main thread non-null dependent calls.
 *
 */
@SuppressWarnings("unused")
public class AsyncUtils {

    /**
     * Posts the given runnable on the fragment's view; it only runs if the fragment still has
     * an activity and a view.
     *
     * @param fragment The fragment with a view on which you want to post a runnable
     * @param runnable The runnable to execute
     */
    public static void safePost(@NonNull Fragment fragment, @NonNull Runnable runnable) {
        // A fragment that is already detached posts nothing, and the runnable is dropped silently.
        if (fragment.getActivity() != null && fragment.getView() != null) {
            fragment.getView().post(() -> {
                // Checked again at run time, because the fragment can lose its activity or view
                // between the post and the run.
                if (fragment.getActivity() != null && fragment.getView() != null)
                    runnable.run();
            });
        }
    }

    /**
     * Posts the given runnable on the fragment's view after a delay; it only runs if the fragment
     * still has an activity and a view.
     *
     * @param fragment The fragment with a view on which you want to post a runnable
     * @param runnable The runnable to execute
     * @param delay    The delay before the execution of the given runnable
     */
    public static void safePostDelayed(@NonNull Fragment fragment, @NonNull Runnable runnable, int delay) {
        // The delay is in milliseconds, as View.postDelayed takes it. The same two checks are made
        // as in safePost.
        if (fragment.getActivity() != null && fragment.getView() != null) {
            fragment.getView().postDelayed(() -> {
                if (fragment.getActivity() != null && fragment.getView() != null)
                    runnable.run();
            }, delay);
        }
    }

}
