/*
 * Sets up the Didomi consent SDK and turns consent changes into analytics switches. The
 * constructor initializes the SDK and registers one consent listener. On each consent change, the
 * listener pauses or resumes Clarity and enables or disables Firebase collection through
 * AnalyticsManager.optOut. reset and show act on the Didomi instance held in the field.
 */
package com.bratero.android.core.managers.analytics;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.microsoft.clarity.Clarity;
import com.bratero.android.utils.BuildUtils;
import com.bratero.android.utils.log.Logger;

import io.didomi.sdk.Didomi;
import io.didomi.sdk.DidomiInitializeParameters;
import io.didomi.sdk.events.ConsentChangedEvent;
import io.didomi.sdk.events.EventListener;
import io.didomi.sdk.exceptions.DidomiNotReadyException;

public class DidomiManager {
    private static final String TAG = DidomiManager.class.getSimpleName();
    /**
     * This is used only from the consent listener, so it must be non-null by the time consent can
     * change.
     */
    private final AnalyticsManager analyticsmanager;

    @NonNull
    private final Didomi didomi;
    public DidomiManager(@NonNull Application application, AnalyticsManager analyticsmanager) {
        Logger.log(Logger.Level.DEBUG, TAG, "AnalyticsManager");
        didomi = Didomi.getInstance();
        this.analyticsmanager = analyticsmanager;

        // Any failure during initialization or listener registration is logged, not thrown, so
        // construction itself does not fail.
        try {
            Didomi didomi = Didomi.getInstance();
            DidomiInitializeParameters parameters = new DidomiInitializeParameters("YOUR_DIDOMI_API_KEY");
            didomi.initialize(application, parameters);
            Didomi.getInstance().onReady(() -> Logger.log(Logger.Level.DEBUG, "Didomi","didomi started"));
            // The listener is registered right after initialize, without waiting for onReady.
            registerDidomi();
        }catch (Exception exception) {
            Logger.logError("Didomi", "Error while initializing the Didomi SDK", exception);
        }
    }

    public void reset(){
        didomi.reset();
    }
    public void show(FragmentActivity activity){
        didomi.setupUI(activity);
    }

    private void registerDidomi(){

        try {
            Didomi.getInstance().addEventListener(new EventListener() {
                @Override
                public void consentChanged(@NonNull ConsentChangedEvent consentChangedEvent) {
                    Logger.log(Logger.Level.DEBUG, "Didomi","Change in consent"+ consentChangedEvent);
                    try {
                        // In the isEspana build, Clarity is left as it is; other builds follow the
                        // microsoft-analytics vendor consent.
                        if(!BuildUtils.isEspana()){
                            if(Didomi.getInstance().getUserStatus().getVendors().getGlobalConsent().getEnabled().contains("microsoft-analytics")){
                                Clarity.resume();
                            }else{
                                Clarity.pause();
                            }
                        }
                        // Consent for this vendor id passes true, which enables Firebase
                        // collection; its absence passes false and disables it.
                        analyticsmanager.optOut(Didomi.getInstance().getUserStatus().getVendors().getGlobalConsent().getEnabled().contains("c:googleana-CCF6z9NC"));
                    } catch (DidomiNotReadyException exception) {
                        Logger.logError("Didomi", "Error while initializing the Didomi SDK", exception);

                    }
                }
            });

        }catch (Exception exception){
            Logger.logError("Didomi", "Error while initializing the Didomi SDK", exception);

        }
    }
}
