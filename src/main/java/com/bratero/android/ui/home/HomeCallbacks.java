/*
 * A single Rx Action1 class that serves four callbacks, picked by the kind given at construction.
 * Kind 1 passes a loaded value to the ViewHolder, and the other kinds pass a Throwable to one of
 * three ViewHolder error loggers. mapList turns a List into routes through that same holder.
 */
package com.bratero.android.ui.home;

import java.util.List;

import rx.functions.Action1;

public final class HomeCallbacks implements Action1 {
    public final int kind;

    public HomeCallbacks(int kind) {
        this.kind = kind;
    }

    @Override
    public void call(Object value) {
        // Kind 3, or any other unmatched value, goes to the routes-error logger, and each error
        // branch casts the value, so a non-Throwable there throws ClassCastException.
        switch (kind) {
            case 0:
                HomeNextShowAdapter.ViewHolder.logLoadError((Throwable) value);
                break;
            case 1:
                HomeNextShowAdapter.ViewHolder.onNextShowLoaded(value);
                break;
            case 2:
                HomeNextShowAdapter.ViewHolder.logFetchError((Throwable) value);
                break;
            default:
                HomeNextShowAdapter.ViewHolder.logRoutesError((Throwable) value);
                break;
        }
    }

    // Mapping step; Action1 and Func1 both declare call(Object), so it cannot share that name here
    public Object mapList(Object list) {
        return HomeNextShowAdapter.ViewHolder.toRouteList((List) list);
    }
}
