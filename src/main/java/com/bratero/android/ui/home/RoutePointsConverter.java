/*
 * Converter that casts its argument to RoutePoints and returns whatever
 * ViewHolder.convertRoutePoints makes of it.
 */
package com.bratero.android.ui.home;

import com.bratero.android.core.data.api.route.RoutePoints;

import io.calvaza.android.common.Converter;

public final class RoutePointsConverter implements Converter {
    @Override
    public final Object convert(Object routePoints) {
        return HomeNextShowAdapter.ViewHolder.convertRoutePoints((RoutePoints) routePoints);
    }
}
