/*
 * Base for section fragments hosted by RootActivity. It keeps a reference to the host that is set
 * from attach until detach, and a subscription group that subclasses fill and that is emptied when
 * the view is destroyed.
 */
package com.bratero.android.ui.root;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bratero.android.utils.log.Logger;

import rx.subscriptions.CompositeSubscription;

public class RootFragment extends Fragment {
    private static final String TAG = RootFragment.class.getSimpleName();

    protected final CompositeSubscription subscriptions = new CompositeSubscription();

    protected RootActivity parent;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Logger.log(Logger.Level.DEBUG, TAG, "onAttach");

        // The cast requires the host to be a RootActivity. Any other host throws a
        // ClassCastException here.
        parent = (RootActivity) getActivity();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.log(Logger.Level.DEBUG, TAG, "onDestroyView");

        // clear unsubscribes everything but leaves the group usable, so subscriptions can be added
        // again when the view is recreated.
        subscriptions.clear();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.log(Logger.Level.DEBUG, TAG, "onDetach");

        // parent is null from detach until the next attach, so code that runs after detach must
        // not use it.
        parent = null;
    }
}
