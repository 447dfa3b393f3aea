/*
 * Shows the user settings screen: locale and profile choices, permission toggles, a list of extra
 * setting lines and the app version text. Permission rows report taps to onUserPermissionToggled,
 * which opens a dialog, launches a permission request or system screen through a result launcher,
 * or writes to the user repository. Each launcher callback, dialog dismissal, user-changed
 * broadcast, Bluetooth state broadcast and onResume ends in refresh(), which re-reads the stored
 * user and rebinds the permission rows so they show the current device state. Both receivers are
 * registered in onCreate and released in onDestroy.
 */
package com.bratero.android.ui.user;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratero.android.R;
import com.bratero.android.core.data.analytics.AnalyticsClickName;
import com.bratero.android.core.data.analytics.AnalyticsScreenName;
import com.bratero.android.core.data.navigation.AppSection;
import com.bratero.android.core.data.user.UserData;
import com.bratero.android.core.data.user.UserPermission;
import com.bratero.android.core.data.user.UserProfile;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.injectors.RxInjector;
import com.bratero.android.core.repositories.user.BroadcastingUserRepository;
import com.bratero.android.ui.common.LastRowFullSpanGridLayoutManager;
import com.bratero.android.ui.common.decorations.DividerItemDecoration;
import com.bratero.android.ui.common.dialogs.TextDialog;
import com.bratero.android.ui.common.navigation.BaseActivity;
import com.bratero.android.ui.common.navigation.SecondLevelNavigationAppBarActivity;
import com.bratero.android.utils.DimensionUtils;
import com.bratero.android.utils.NetworkUtils;
import com.bratero.android.utils.broadcast.BroadcastUtils;
import com.bratero.android.utils.log.Logger;

import dev.chrisbanes.insetter.Insetter;
import dev.chrisbanes.insetter.Side;

import io.calvaza.android.ui.CalvazaUi;
import io.calvaza.android.ui.CalvazaUiRetriever;

import java.util.List;
import java.util.Map;

/**
 * Serves as the listener for both the permission rows and the extra setting lines, so their
 * adapters call back into this activity.
 */
public class UserSettingsActivity extends SecondLevelNavigationAppBarActivity implements UserPermissionAdapter.OnUserPermissionListener, UserSettingLineItemAdapter.OnUserSettingLineItemClickedListener {

    private static final String TAG = UserSettingsActivity.class.getSimpleName();

    /**
     * Null on a device without Bluetooth, which is why every use below checks it first.
     */
    private final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Launchers are created as field initializers because registerForActivityResult must run
     * before the activity reaches STARTED. This one opens the system Wi-Fi picker, and its result
     * code is ignored.
     */
    private final ActivityResultLauncher<Intent> wifiPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onWifiPickerResult);
    private final ActivityResultLauncher<String[]> bluetoothPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            this::onBluetoothPermissionsResult);
    /**
     * Used only on API 31 and later to switch Bluetooth off, since BLUETOOTH_CONNECT is a runtime
     * permission there.
     */
    private final ActivityResultLauncher<String> bluetoothConnectDisconnectPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            this::onBluetoothConnectPermissionResult);
    private final ActivityResultLauncher<String> locationPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            this::onLocationPermissionResult);
    /**
     * Registered through BroadcastUtils for BroadcastingUserRepository.ACTION_USER_CHANGED, so
     * changes to the stored user redraw the profile and permission state.
     */
    private final BroadcastReceiver userChangedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }

    };
    /**
     * Turning the adapter on or off finishes asynchronously after enable() or disable() returns,
     * so this system broadcast is what brings the toggle to its final state.
     */
    private final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            Logger.log(Logger.Level.DEBUG, TAG, "bluetoothStateReceiver");

            refresh();

        }

    };
    private UserProfileAdapter profileAdapter;
    private UserPermissionAdapter permissionAdapter;
    private UserLocaleAdapter localeAdapter;
    private RecyclerView localeRecycler;
    private RecyclerView profileRecycler;
    private RecyclerView permissionRecycler;
    private LocationManager locationManager;

    /**
     * The section is sent as its ordinal, so reordering AppSection constants changes which section
     * an intent already built refers to. A null section adds no extra.
     */
    public static void start(@NonNull Context context, AppSection section) {

        Logger.log(Logger.Level.DEBUG, TAG, "start");
        final Intent intent = new Intent(context, UserSettingsActivity.class);
        if (section != null) {
            intent.putExtra(BaseActivity.EXTRA_SECTION, section.ordinal());
        }
        // Setting the package keeps the intent limited to this app.
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);

    }

    /**
     * The picker's result data is not read; connection state is checked after the user returns.
     */
    private void onWifiPickerResult(ActivityResult result) {

        // Following the WiFi picker, check if connected to a PDF network and show error toast if not.
        if (!NetworkUtils.isConnectedToPdfWifi()) {
            Toast.makeText(this, CalvazaUi.calvazaUiRetriever().getText("wifi.status.failed"), Toast.LENGTH_LONG).show();
        }

        refresh();

    }

    /**
     * Any false entry counts as a denial. For example {BLUETOOTH=true, BLUETOOTH_CONNECT=false}
     * shows the denied toast, while an empty map leaves the flag true and goes on to enable the
     * adapter.
     */
    private void onBluetoothPermissionsResult(Map<String, Boolean> result) {

        boolean allPermissionsGranted = true;
        for (Map.Entry<String, Boolean> entry : result.entrySet()) {
            if (!entry.getValue()) allPermissionsGranted = false;
        }
        if (allPermissionsGranted && bluetoothAdapter != null) {
            bluetoothAdapter.enable();
        } else if (allPermissionsGranted) {
            Toast.makeText(this, CalvazaUi.calvazaUiRetriever().getText("bluetooth.authorization.noadapter"), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, CalvazaUi.calvazaUiRetriever().getText("bluetooth.authorization.denied"), Toast.LENGTH_LONG).show();
        }

        refresh();

    }

    /**
     * Mirror of onBluetoothPermissionsResult for switching off: granted with an adapter disables
     * it, granted without one shows the no-adapter toast, and a refusal shows the denied toast.
     */
    private void onBluetoothConnectPermissionResult(Boolean granted) {

        if (granted && bluetoothAdapter != null) {
            bluetoothAdapter.disable();
        } else if (granted) {
            Toast.makeText(this, CalvazaUi.calvazaUiRetriever().getText("bluetooth.authorization.noadapter"), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, CalvazaUi.calvazaUiRetriever().getText("bluetooth.authorization.denied"), Toast.LENGTH_LONG).show();
        }

        refresh();

    }

    /**
     * A grant alone does not turn on a location provider, and the GPS toggle also needs one
     * enabled, so a grant goes on to open location settings.
     */
    private void onLocationPermissionResult(Boolean granted) {

        if (!granted) {
            Toast.makeText(this, CalvazaUi.calvazaUiRetriever().getText("location.authorization.denied"), Toast.LENGTH_LONG).show();
        } else {
            openLocationSettings();
        }

        refresh();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Logger.log(Logger.Level.DEBUG, TAG, "onCreate");

        setContentView(R.layout.user_settings);

        // Apply insets
        Insetter
                .builder()
                .applySystemWindowInsetsToPadding(Side.TOP)
                .applyToView(findViewById(R.id.user_settings_root));

        final View back = findViewById(R.id.user_settings_back);
        back.setOnClickListener(v -> onBackClicked(v));

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        localeRecycler = findViewById(R.id.user_settings_locale);
        localeRecycler.setHasFixedSize(true);
        // Locales load asynchronously and toList waits for the full set, so localeAdapter stays
        // null until onAvailableLocalesLoaded runs. The returned subscription is not kept.
        RepositoriesInjector.localeRepository()
                .observeAvailableLocales()
                .toList()
                .compose(RxInjector.observableSchedulers())
                .subscribe(this::onAvailableLocalesLoaded);

        profileAdapter = new UserProfileAdapter(this::updateProfile);
        profileRecycler = findViewById(R.id.user_settings_profile);
        // The layout manager is given the adapter's item count when it is built, so the adapter
        // must exist first.
        profileRecycler.setLayoutManager(new LastRowFullSpanGridLayoutManager(this, profileAdapter.getItemCount()));
        profileRecycler.setHasFixedSize(true);
        profileRecycler.setAdapter(profileAdapter);

        permissionAdapter = new UserPermissionAdapter(this);
        permissionRecycler = findViewById(R.id.user_settings_permissions);
        permissionRecycler.setLayoutManager(new LastRowFullSpanGridLayoutManager(this, permissionAdapter.getItemCount()));
        permissionRecycler.setHasFixedSize(true);
        permissionRecycler.setAdapter(permissionAdapter);

        final RecyclerView userSettingsLines = findViewById(R.id.user_settings_lines);
        userSettingsLines.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        userSettingsLines.setHasFixedSize(true);
        userSettingsLines.setAdapter(new UserSettingLineItemAdapter(this));
        userSettingsLines.addItemDecoration(DividerItemDecoration.Builder
                .dividerItemDecoration(DividerItemDecoration.Placement.TOP_AND_BOTTOM)
                .thickness(DimensionUtils.dpToPx(2.0F))
                .color(getResources().getColor(R.color.brandSecondary))
                .create());

        final String messageFormat = CalvazaUi.calvazaUiRetriever().getText("settings.version");
        final String version = "8.0.8";
        // The text's "%@" placeholder is replaced by the version, so "Version %@" becomes "Version
        // 8.0.8". A null or empty text is passed through unchanged.
        final String message = !TextUtils.isEmpty(messageFormat) ? messageFormat.replace("%@", version) : messageFormat;
        final TextView userVersion = findViewById(R.id.user_settings_version);
        userVersion.setText(message);

        BroadcastUtils.register(BroadcastingUserRepository.ACTION_USER_CHANGED, userChangedReceiver);

        // From API 33 a receiver registered at runtime needs an explicit export flag, which the
        // ContextCompat call supplies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.registerReceiver(this, bluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED),ContextCompat.RECEIVER_EXPORTED);
        } else {
            registerReceiver(bluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        Logger.log(Logger.Level.DEBUG, TAG, "onDestroy");

        // Releases both receivers registered in onCreate.
        BroadcastUtils.unregister(userChangedReceiver);
        unregisterReceiver(bluetoothStateReceiver);

    }

    @Override
    public void onResume() {

        super.onResume();
        Logger.log(Logger.Level.DEBUG, TAG, "onResume");

        // Sent on every resume, including each return from a system settings screen or the Wi-Fi
        // picker.
        ManagerInjector.analyticsManager().send(AnalyticsScreenName.ANALYTICS_SCREEN_SETTINGS);

        // Also catches changes made in system screens opened without a result launcher, such as
        // location settings.
        refresh();

    }

    private void onBackClicked(View v) {
        ManagerInjector.analyticsManager().send(AnalyticsClickName.ANALYTICS_CLICK_BACK, AnalyticsScreenName.ANALYTICS_SCREEN_SETTINGS.label());
        finish();
    }

    /**
     * Replaces the locale list's layout manager and adapter with a three-column grid, then marks
     * the locale from getSafeLocale() as selected.
     */
    private void onAvailableLocalesLoaded(List<String> availableLocales) {
        localeAdapter = new UserLocaleAdapter(availableLocales, this::updateLocale);
        localeRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        localeRecycler.setAdapter(localeAdapter);
        localeRecycler.setHasFixedSize(true);
        localeAdapter.setSelectedItem(RepositoriesInjector.localeRepository().getSafeLocale());
    }

    @Override
    public boolean isUserPermissionGranted(UserPermission permission) {

        Logger.log(Logger.Level.DEBUG, TAG, "isUserPermissionGranted " + permission.name());

        switch (permission) {
            case WIFI:
                return NetworkUtils.isConnectedToPdfWifi();
            case BLUETOOTH:
                // BLUETOOTH is on only when the BLUETOOTH permission is held, an adapter exists
                // and it is enabled.
                return ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED && bluetoothAdapter != null && bluetoothAdapter.isEnabled();
            case GPS:
                // Needs fine location plus either provider. With the permission granted and only
                // network location on, this returns true.
                return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
            case NOTIFICATIONS:
                // With no stored user the default (enabled) applies.
                final UserData user = RepositoriesInjector.userRepository().getUser();
                return user == null || user.areNotificationsEnabled();
        }

        // Reached by values with no case, such as DIDOMI, which always read as off.
        return false;

    }

    @Override
    public void onUserPermissionToggled(UserPermission permission, boolean checked) {

        Logger.log(Logger.Level.DEBUG, TAG, "onUserPermissionToggled " + permission.name() + " " + checked);

        final CalvazaUiRetriever ui = CalvazaUi.calvazaUiRetriever();

        switch (permission) {
            case WIFI:
                // The message depends on the requested state, the action opens the Wi-Fi picker,
                // and dismissing refreshes so an unchanged toggle snaps back.
                TextDialog.Builder
                        .textDialog(this)
                        .withMessage(ui.getText(checked ? "livetranslate.guide.item.wifi" : "permission.generic.already.authorized"))
                        .withAction(ui.getText("permission.generic.action.settings"), () -> launchWifiPicker())
                        .withDismiss(null, this::onUserPermissionDialogDismissed)
                        .create()
                        .show();
                break;
            case BLUETOOTH:
                if (checked) {
                    // On API 31 and later BLUETOOTH_CONNECT is requested with BLUETOOTH. The
                    // adapter is enabled only in onBluetoothPermissionsResult, after every
                    // permission is granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        bluetoothPermissionLauncher.launch(new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_CONNECT});
                    } else {
                        bluetoothPermissionLauncher.launch(new String[]{Manifest.permission.BLUETOOTH});
                    }
                } else if (bluetoothAdapter != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        bluetoothConnectDisconnectPermissionLauncher.launch(Manifest.permission.BLUETOOTH_CONNECT);
                    } else {
                        bluetoothAdapter.disable();
                    }
                    // Refreshes at once. On API 31 and later the permission callback and the state
                    // broadcast refresh again once the result is known.
                    refresh();
                }
                break;
            case GPS:
                if (checked) {
                    // Asks for fine location; onLocationPermissionResult then opens location
                    // settings on a grant.
                    locationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION);
                } else {
                    // Switching location off is left to the system settings screen offered by this
                    // dialog, and cancelling refreshes the toggle.
                    TextDialog.Builder
                            .textDialog(this)
                            .withMessage(ui.getText("permission.generic.already.authorized"))
                            .withAction(ui.getText("permission.generic.action.settings"), () -> openLocationSettings())
                            .withDismiss(null, this::onUserPermissionDialogCancelled)
                            .create()
                            .show();
                }
                break;
            case NOTIFICATIONS:
                // Notifications are a stored preference rather than a system permission, so the
                // repository is written directly. The booking disclaimer flag is reset at the same
                // time.
                RepositoriesInjector.userRepository().setNotificationsEnabled(checked);
                RepositoriesInjector.userRepository().setAlreadyBookingDisclaimerShow(false);
                refresh();
                break;
        }

    }

    /**
     * Marks the locale in the list, saves it, and then calls start() on programManager.
     */
    private void updateLocale(String locale) {

        Logger.log(Logger.Level.DEBUG, TAG, "updateLocale " + locale);

        localeAdapter.setSelectedItem(locale);
        RepositoriesInjector.localeRepository().selectLocale(locale);

        ManagerInjector.programManager().start();

    }

    /**
     * Saves the profile before marking it in the list. The user-changed broadcast may also refresh
     * the screen.
     */
    private void updateProfile(UserProfile profile) {

        Logger.log(Logger.Level.DEBUG, TAG, "updateProfile " + profile.name());

        RepositoriesInjector.userRepository().setProfile(profile);
        profileAdapter.setSelectedItem(profile);

    }

    private void launchWifiPicker() {
        // The picker's return is handled by onWifiPickerResult.
        wifiPermissionLauncher.launch(new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK));
    }

    private void openLocationSettings() {
        // Started without a launcher, so no callback follows; onResume refreshes when the user
        // comes back.
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    private void onUserPermissionDialogDismissed(DialogInterface dialog) {

        refresh();

    }

    private void onUserPermissionDialogCancelled(DialogInterface dialog) {
        refresh();
    }

    /**
     * Updates the profile selection from the stored user and forces every permission row to
     * rebind. The annotation silences the lint warning about a full data-set reset.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void refresh() {

        Logger.log(Logger.Level.DEBUG, TAG, "refresh");

        // With no stored user no profile has been chosen yet.
        final UserData user = RepositoriesInjector.userRepository().getUser();
        if (user != null) {
            profileAdapter.setSelectedItem(user.getProfile());
        }
        permissionAdapter.notifyDataSetChanged();

    }

    /**
     * Only DIDOMI is handled: the manager from didomiManager() is reset and then shown over this
     * activity. Other items do nothing.
     */
    @Override
    public void onUserSettingLineItemClicked(UserPermission permission) {

        switch (permission) {
            case DIDOMI:
                ManagerInjector.didomiManager().reset();
                ManagerInjector.didomiManager().show(this);
                break;
        }
    }

}
