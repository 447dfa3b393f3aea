/*
 * Stand-in for Google Play services' security-provider update on this host. ProviderInstaller
 * hands the update to the Play services app, which a JVM does not have, so the call fails and
 * CrowdManager retries its connection every minute, never reaching its broker. This Robolectric
 * shadow, set by the runs that show crowd levels (@Config(shadows = ...)), answers as Play services
 * does on a device whose security provider is current: the JVM's own providers stay, and nothing
 * is installed.
 */
package stubs.playservices;

import android.content.Context;

import com.google.android.gms.security.ProviderInstaller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ProviderInstaller.class)
public class ShadowProviderInstaller {

    /**
     * The empty body never throws, unlike the real installIfNeeded, which can throw
     * GooglePlayServicesNotAvailableException or GooglePlayServicesRepairableException.
     */
    @Implementation
    protected static void installIfNeeded(Context context) {
    }
}
