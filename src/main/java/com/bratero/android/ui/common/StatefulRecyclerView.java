/*
 * Keeps a list, an optional empty view and an optional loading view in step with a four-value
 * State, cross-fading between them. refreshState derives the state from the adapter and a loading
 * flag, and refreshViews fades each of the three views toward shown or hidden. setAdapter moves a
 * single observer from the old adapter to the new one, so every data change on the current adapter
 * recomputes the state. The empty and loading views must be set before setLoading or data changes
 * for them to take part.
 */
package com.bratero.android.ui.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Custom implementation of {@link RecyclerView} with State awareness
 */
public class StatefulRecyclerView extends RecyclerView {

    private static final int ANIM_DURATION_MS = 250;

    /**
     * UNCONFIGURED means no adapter is set; in that state all three views fade out.
     */
    public enum State {
        UNCONFIGURED, ITEMS, EMPTY, LOADING
    }

    private View emptyView;
    private View loadingView;
    /**
     * Set only through setLoading, and only while a loading view exists; when true it wins over
     * the item count.
     */
    private boolean loadingRequested = false;

    private State state = State.UNCONFIGURED;

    /**
     * Every notification kind, including moves and payload changes, recomputes the state, because
     * any of them may be the one that takes the count to or from zero.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override public void onChanged() {
            super.onChanged();
            refreshState();
        }
        @Override public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            refreshState();
        }
        @Override public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            refreshState();
        }
        @Override public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            refreshState();
        }
        @Override public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            refreshState();
        }
        @Override public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            super.onItemRangeChanged(positionStart, itemCount, payload);
            refreshState();
        }
    };

    public StatefulRecyclerView(Context context) {
        super(context);
    }

    public StatefulRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StatefulRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void refreshViews() {
        update(this, state == State.ITEMS);
        update(emptyView, state == State.EMPTY);
        update(loadingView, state == State.LOADING);
    }

    /**
     * A null view is skipped, which is how an unset empty or loading view stays out of the way.
     * When showing, the view becomes VISIBLE before the fade so the rising alpha is seen. When
     * hiding, it stays visible until the fade ends and only then becomes GONE, so it stops taking
     * layout space and touches.
     */
    private void update(final View view, final boolean show) {
        if (view == null) {
            return;
        }
        if (show) {
            view.setVisibility(View.VISIBLE);
        }
        // The single target value means the fade starts from the view's current alpha, so a call
        // for a view already at its target runs a fade with no visible change.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, View.ALPHA, show ? 1f : 0f);
        anim.setDuration(ANIM_DURATION_MS);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
        anim.start();
    }

    /**
     * Priority is: no adapter, then a pending load, then the item count. For example, an adapter
     * with 3 items and loading requested gives LOADING; after setLoading(false) it gives ITEMS;
     * with 0 items it gives EMPTY.
     */
    public void refreshState() {
        if (getAdapter() == null) {
            state = State.UNCONFIGURED;
        } else if (loadingRequested) {
            state = State.LOADING;
        } else if (getAdapter().getItemCount() > 0) {
            state = State.ITEMS;
        } else {
            state = State.EMPTY;
        }
        refreshViews();
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // The old adapter is detached first, so it no longer drives this view's state once
        // replaced.
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        refreshState();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    /**
     * Without a loading view the flag is left as it was, so setLoading(true) before setLoadingView
     * has no lasting effect; the state is still recomputed either way.
     */
    public void setLoading(boolean loading) {
        if (loadingView != null) {
            this.loadingRequested = loading;
        }
        refreshState();
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }
}
