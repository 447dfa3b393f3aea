/*
 * Pair of callbacks for hiding and showing controls, with NO_OP as a shared instance that ignores
 * both, for callers that need no reaction.
 */
package io.calvaza.android.map;

/**
 * Told when the controls of a {@link MapWrapperView} are hidden or shown again.
 */
public interface MapWrapperControlsListener {

    MapWrapperControlsListener NO_OP = new MapWrapperControlsListener() {
        @Override
        public void onControlsHidden() {
        }

        @Override
        public void onControlsDisplayed() {
        }
    };

    void onControlsHidden();

    void onControlsDisplayed();
}
