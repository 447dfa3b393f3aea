/*
 * Looks up the platform's status_bar_height dimension and returns it in pixels, or 0 when no such
 * resource id is found.
 */
package io.calvaza.android.onboarding.utils;

import io.calvaza.android.utils.injectors.ApplicationInjector;

public class StatusBarUtils
{
	public static int statusBarHeight()
	{
		int statusBarHeightId = ApplicationInjector.resources()
				.getIdentifier("status_bar_height", "dimen", "android");

		return statusBarHeightId > 0 ?
				ApplicationInjector.resources().getDimensionPixelSize(statusBarHeightId) : 0;
	}
}
