/*
 * Bundles several RxJava Action0 callbacks into one, so a single hook runs them all in array
 * order.
 */
package io.calvaza.android.manifest.rx;

import rx.functions.Action0;

/**
 * Runs each action in the given order.
 */
public class CompositeAction implements Action0 {

    private final Action0[] actions;

    private CompositeAction(Action0... actions) {
        this.actions = actions;
    }

    public static Action0 compositeAction(Action0... actions) {
        return new CompositeAction(actions);
    }

    @Override
    public void call() {
        // An exception from one action stops the loop, so the actions after it don't run.
        for (Action0 action : actions) {
            action.call();
        }
    }
}
