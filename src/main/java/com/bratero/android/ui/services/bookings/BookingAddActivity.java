/*
 * Lets the user add a booking by typing a code and a name, by scanning, or by opening a link that
 * carries both. Every path ends in the submit button. searchBooking shows the progress view, hides
 * the keyboard and asks the bookings API for matches. On success, each returned booking is stored
 * in the repository and the screen closes; on failure, a message is shown and the progress view is
 * hidden. The scan path first asks for the camera permission, then runs BookingScanActivity, fills
 * both fields from its result and clicks submit itself.
 */
package com.bratero.android.ui.services.bookings;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;

import com.bratero.android.R;
import com.bratero.android.core.data.analytics.AnalyticsClickName;
import com.bratero.android.core.data.analytics.AnalyticsScreenName;
import com.bratero.android.core.data.api.ApiException;
import com.bratero.android.core.data.api.ResponseStatus;
import com.bratero.android.core.data.api.booking.Booking;
import com.bratero.android.core.data.navigation.AppSection;
import com.bratero.android.core.injectors.ApiInjector;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.injectors.RxInjector;
import com.bratero.android.ui.common.navigation.BaseActivity;
import com.bratero.android.ui.common.navigation.SecondLevelNavigationAppBarActivity;
import com.bratero.android.ui.splash.SplashActivity;
import com.bratero.android.utils.log.Logger;

import dev.chrisbanes.insetter.Insetter;
import dev.chrisbanes.insetter.Side;

import io.calvaza.android.ui.CalvazaUi;

/**
 * Activity to add a new booking
 */
public class BookingAddActivity extends SecondLevelNavigationAppBarActivity {


    private static final String TAG = BookingAddActivity.class.getSimpleName();

    private EditText code;
    private EditText name;

    private View submit;

    /**
     * Set in onCreate when the launching intent has a data URI; read in addBookingsAndFinish to
     * decide whether to start SplashActivity.
     */
    private boolean isFromDeeplink = false;

    /**
     * Both launchers are registered as field initializers because the Activity Result API requires
     * registration before the activity reaches the started state.
     */
    private final ActivityResultLauncher<Intent> startScan = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Cancelled or failed scans leave the fields untouched. On success, a missing
                    // result intent fills both fields with "error", and the search still runs with
                    // those values.
                    if (result.getResultCode() == RESULT_OK) {
                        Intent data = result.getData();
                        String code = "error";
                        String name = "error";
                        if (data != null) {
                            code = data.getStringExtra("BOOKING_NUMBER");
                            name = data.getStringExtra("BOOKING_NAME");

                        }
                        BookingAddActivity.this.name.setText(name);
                        BookingAddActivity.this.code.setText(code);
                        // Starts the search at once, through the same click handler as a manual
                        // submit.
                        submit.performClick();
                    }
                }
            });

    private final ActivityResultLauncher<String> cameraPermissionRequest =
            registerForActivityResult(
                    new ActivityResultContracts.RequestPermission(),
                    isGranted -> {
                        onCameraPermissionResult(isGranted);
                    }
            );

    private String errorMessageFor(final Throwable throwable) {
        // Any throwable that is not an ApiException is treated as a plain ERROR status, which maps
        // to the unknown-error text.
        ResponseStatus status = throwable instanceof ApiException
                ? ((ApiException) throwable).status
                : ResponseStatus.ERROR;
        // For example, an ApiException with status CONNEXION_ERROR picks
        // "booking.error.connection"; any status other than the three listed falls through to
        // "booking.error.unknown".
        String key = status == ResponseStatus.UNKNOWN_BOOKING
                ? "booking.error.notfound"
                : status == ResponseStatus.UNSUPPORTED_BOOKING
                ? "booking.error.unmanaged"
                : status == ResponseStatus.CONNEXION_ERROR
                ? "booking.error.connection"
                : "booking.error.unknown";
        return CalvazaUi.calvazaUiRetriever().getText(key);
    }

    private void onCameraPermissionResult(boolean granted) {
        if (granted) {
            // The scan result comes back through startScan's callback.
            startScan.launch(new Intent(this, BookingScanActivity.class));
        } else {
            // This message is fixed text, not looked up through CalvazaUi like the other messages.
            Toast.makeText(this, "Permission camera nécessaire", Toast.LENGTH_LONG).show();
        }
    }

    private void onBackClicked(final View view) {
        ManagerInjector.analyticsManager().send(AnalyticsClickName.ANALYTICS_CLICK_BACK, AnalyticsScreenName.ANALYTICS_SCREEN_BOOKING_ADD.label());
        finish();
    }

    private void onScanClicked(final View view) {
        ManagerInjector.analyticsManager().send(AnalyticsClickName.ANALYTICS_CLICK_SCAN_QRCODE, AnalyticsScreenName.ANALYTICS_SCREEN_BOOKING_ADD.label());
        // The first event records the scan click; the second records the scan screen as shown.
        ManagerInjector.analyticsManager().send(AnalyticsScreenName.ANALYTICS_SCREEN_BOOKING_ADD_QRCODE);

        // If the permission is already granted, the system returns true without prompting, so the
        // scanner opens straight away.
        cameraPermissionRequest.launch(Manifest.permission.CAMERA);
    }

    private void addBookingsAndFinish(final Booking[] bookings) {
        // Each returned booking is stored; an empty array stores nothing, and the screen still
        // closes.
        for (final Booking book : bookings) {
            RepositoriesInjector.bookingsRepository().addBooking(book);
        }
        // For a link launch, success also starts SplashActivity with the DEEPLINK flag before this
        // screen finishes.
        if (isFromDeeplink) {
            Intent startSplashIntent = new Intent(this, SplashActivity.class);
            startSplashIntent.putExtra("DEEPLINK", true);
            // setPackage keeps the intent inside this app.
            startSplashIntent.setPackage(this.getPackageName());
            this.startActivity(startSplashIntent);
        }

        this.finish();

    }

    private static void hideView(final View view) {
        // INVISIBLE keeps the progress view's space in the layout, so the form does not shift.
        view.setVisibility(View.INVISIBLE);
    }

    private void onSearchError(final View view, final Throwable throwable) {
        Toast.makeText(BookingAddActivity.this, errorMessageFor(throwable), Toast.LENGTH_LONG).show();
        // Hiding is posted to the view's message queue, so it runs on the UI thread.
        view.post(() -> hideView(view));
    }

    private void searchBooking(final View view, final InputMethodManager inputMethodManager, final View anchor) {
        view.setVisibility(View.VISIBLE);
        // Uses the window token of the clicked view to close the keyboard before the request.
        inputMethodManager.hideSoftInputFromWindow(anchor.getWindowToken(), 0);
        ApiInjector.bookingsApi()
                .getBooking(code.getText().toString(), name.getText().toString())
                .compose(RxInjector.singleSchedulers())
                .subscribe(books -> addBookingsAndFinish(books),
                        throwable -> onSearchError(view, throwable));
    }

    /**
     * Starts the BookingAddActivity
     *
     * @param context : The context
     * @param section : The section from which it is called
     */
    public static void start(final Context context, final AppSection section) {
        Logger.log(Logger.Level.DEBUG, TAG, "start");
        final Intent intent = new Intent(context, BookingAddActivity.class);

        // The section is sent as its ordinal, so the receiver must map it back using the same enum
        // order; a null section adds no extra.
        if (section != null)
            intent.putExtra(BaseActivity.EXTRA_SECTION, section.ordinal());

        // Restricts the explicit intent to this app's package.
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }


    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(Logger.Level.DEBUG, TAG, "onCreate");
        setContentView(R.layout.booking_add);

        // Root
        Insetter.builder().applySystemWindowInsetsToPadding(Side.TOP).applyToView(findViewById(R.id.booking_add_root));

        // Header
        findViewById(R.id.booking_add_back).setOnClickListener(v -> onBackClicked(v));

        // Scan button
        findViewById(R.id.booking_add_scan).setOnClickListener(v -> onScanClicked(v));

        // Code edittext
        code = findViewById(R.id.booking_add_code);
        code.setHint(CalvazaUi.calvazaUiRetriever().getText("booking.search.code.placeholder"));

        // Name edittext
        name = findViewById(R.id.booking_add_name);
        name.setHint(CalvazaUi.calvazaUiRetriever().getText("booking.search.name.placeholder"));
        name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the name field acts like tapping submit. Returning true consumes the
                // action; any other action is left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    findViewById(R.id.booking_add_submit).performClick();
                    return true;
                }
                return false;
            }
        });

        // Progress layout
        final View progress = findViewById(R.id.booking_add_progress);
        final InputMethodManager inputMethodManager
                = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Submit button
        submit = findViewById(R.id.booking_add_submit);
        // The listener is set before the link handling below, because that code calls performClick
        // and needs the handler in place.
        submit.setOnClickListener(v -> searchBooking(progress, inputMethodManager, v));
        Intent i = getIntent();
        String action = i.getAction();
        Uri data = i.getData();
        if (data != null) {
            isFromDeeplink = true;
            String uri = data.toString();
            // The last two path segments of the link are read as name and code; for example,
            // ".../CODE/NAME" gives code CODE and name NAME. The search then starts without any
            // user input.
            String[] params = uri.split("/");
            Logger.log(Logger.Level.DEBUG, TAG, "data : " + data);
            Logger.log(Logger.Level.DEBUG, TAG, "action : " + action);
            Logger.log(Logger.Level.DEBUG, TAG, "uri : " + params.length);
            name.setText(params[params.length - 1]);
            code.setText(params[params.length - 2]);
            submit.performClick();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, so returning to this screen counts as another view.
        ManagerInjector.analyticsManager().send(AnalyticsScreenName.ANALYTICS_SCREEN_BOOKING_ADD);
    }
}
