/*
 * Initializes the Clarity SDK with a fixed configuration and pauses it at once. Nothing is
 * captured until the consent listener in DidomiManager calls Clarity.resume.
 */
package com.bratero.android.core.managers.analytics;

import android.content.Context;

import androidx.annotation.NonNull;

import com.microsoft.clarity.Clarity;
import com.microsoft.clarity.ClarityConfig;
import com.microsoft.clarity.models.ApplicationFramework;
import com.microsoft.clarity.models.LogLevel;
import com.bratero.android.utils.log.Logger;

import java.util.Collections;

public class ClarityManager {
    private static final String TAG = ClarityManager.class.getSimpleName();

    public ClarityManager(@NonNull Context context) {
        Logger.log(Logger.Level.DEBUG, TAG, "AnalyticsManager");

        String projectId = "YOUR_CLARITY_PROJECT_ID";
        ClarityConfig config = new ClarityConfig(
                projectId,
                null,
                LogLevel.None,
                true,
                true,
                Collections.singletonList("*"),
                ApplicationFramework.Native,
                Collections.emptyList(),
                Collections.emptyList(),
                false,
                null
        );
        Clarity.initialize(context, config);
        // Pausing right after initialize keeps Clarity off by default. Outside the isEspana build,
        // it resumes only when the enabled vendor list contains microsoft-analytics.
        Clarity.pause();
    }
}
