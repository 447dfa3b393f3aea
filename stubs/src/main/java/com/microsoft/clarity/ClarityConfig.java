package com.microsoft.clarity;

import com.microsoft.clarity.models.ApplicationFramework;
import com.microsoft.clarity.models.LogLevel;

import java.util.List;

/**
 * Stand-in for the Microsoft Clarity SDK (not served here): the settings given to
 * {@link Clarity#initialize}. The stand-in records nothing, so it only keeps the project id.
 */
public class ClarityConfig {
    final String projectId;

    public ClarityConfig(String projectId, String userId, LogLevel logLevel, boolean allowMeteredNetwork,
                         boolean captureWebViews, List<String> webViewDomains, ApplicationFramework framework,
                         List<String> allowedScreens, List<String> disallowedScreens, boolean disableOnLowEndDevices,
                         Long maximumDailyNetworkUsageInMb) {
        this.projectId = projectId;
    }
}
