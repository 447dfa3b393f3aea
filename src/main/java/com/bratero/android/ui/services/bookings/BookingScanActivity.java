/*
 * Scans a QR code with the back camera and returns a booking number and name to the calling
 * activity. onCreate builds a QR-only camera configuration, each onResume wraps it in a fresh
 * CameraXSource bound to the preview view and starts it, and onPause and onDestroy stop it. For
 * each frame the detector reads the preview's current bitmap. The first barcode found shows a
 * progress view, stops the camera and ends the activity with a result built from the code's
 * slash-separated text.
 */
package com.bratero.android.ui.services.bookings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.camera.CameraSourceConfig;
import com.google.mlkit.vision.camera.CameraXSource;
import com.bratero.android.R;
import com.bratero.android.ui.common.navigation.SecondLevelNavigationActivity;
import com.bratero.android.utils.log.Logger;

import io.calvaza.android.utils.injectors.ApplicationInjector;

import java.util.List;

public class BookingScanActivity extends SecondLevelNavigationActivity {


  private static final String TAG = BookingScanActivity.class.getSimpleName();


  /**
   * Request code handed to the Play services error dialog.
   */
  private final static int RC_UPDATE_PLAY_SERVICES = 9001;

  private CameraSourceConfig cameraSource;

  /**
   * Replaced on every onResume and stopped on pause and destroy; null until the first resume.
   */
  private CameraXSource cameraXSource;

  private PreviewView preview;


  /**
   * Only the first detected barcode is used, and an empty list leaves the camera running for the
   * next frame. Example: x/y/demat/123/NAME splits into five parts and passes both the length
   * check and the "demat" check, giving booking number 123 and name NAME. A value with three parts
   * or fewer, or without "demat", ends with RESULT_CANCELED and no extras.
   */
  private static void onBarcodesDetected(BookingScanActivity activity, List<Barcode> barcodes) {

    if (barcodes.size() != 0) {
      Barcode sBarcode = barcodes.get(0);
      Logger.log(Logger.Level.DEBUG, TAG, "onBarcodeDetected");
      // Posted to the UI thread because it changes view visibility; the rest of this method goes
      // on without waiting for it.
      activity.runOnUiThread(() -> stopCameraWithProgress(activity));
      if (sBarcode.getDisplayValue() != null) {
        Logger.log(Logger.Level.DEBUG, TAG, "QRCODE VALUE " + sBarcode.getDisplayValue());
        String[] qrcodeStringArray = sBarcode.getDisplayValue().split("/");
        if (qrcodeStringArray.length > 3) {
          if (!sBarcode.getDisplayValue().contains("demat")) {
            activity.cameraXSource.stop();
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
          } else {
            String bookingNumber = qrcodeStringArray[qrcodeStringArray.length - 2];
            String bookingName = qrcodeStringArray[qrcodeStringArray.length - 1];
            Logger.log(Logger.Level.DEBUG, TAG, "Qr booking Number " + bookingNumber);
            Logger.log(Logger.Level.DEBUG, TAG, "Qr booking Name " + bookingName);
            Intent intent = new Intent();
            intent.putExtra("BOOKING_NUMBER", bookingNumber);
            intent.putExtra("BOOKING_NAME", bookingName);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.cameraXSource.stop();
            activity.finish();
          }
        } else {
          activity.cameraXSource.stop();
          activity.setResult(Activity.RESULT_CANCELED);
          activity.finish();
        }
      }
    }
  }

  /**
   * Takes the frame from the preview view's current bitmap, which is null until the preview has
   * rendered, and skips the frame in that case; rotation 0 is passed to the detector.
   */
  private static void processPreviewFrame(BookingScanActivity activity, BarcodeScanner detector, Task bitmap) {
    if (activity.preview.getBitmap() != null) {

      detector.process(activity.preview.getBitmap(), 0).addOnSuccessListener((List<Barcode> barcodes) -> onBarcodesDetected(activity, barcodes));
    }
  }

  /**
   * Shows the progress view and stops the camera only if a source exists, which needs at least one
   * prior resume.
   */
  private static void stopCameraWithProgress(BookingScanActivity activity) {
    activity.findViewById(R.id.booking_scan_progress).setVisibility(View.VISIBLE);
    if (activity.cameraXSource != null) {
      activity.cameraXSource.stop();
    }
  }


  /**************************************************************************************************
   *
   * Click listeners
   *
   *************************************************************************************************/

  private static void onCancelClicked(BookingScanActivity sBookingScanActivity, View sView) {
    sBookingScanActivity.finish();
  }

  /**************************************************************************************************
   *
   * Public control
   *
   *************************************************************************************************/

  public static void start(Context sContext) {
    Intent sIntent = com.bratero.android.utils.SharedHelpers.loggedIntent(Logger.Level.DEBUG, TAG, "start", sContext, BookingScanActivity.class);
    sIntent.setPackage(sContext.getPackageName());
    sContext.startActivity(sIntent);
  }


  private void createCameraSource() {
    Logger.log(Logger.Level.DEBUG, TAG, "createCameraSource");
    // Limiting the scanner to QR codes keeps other barcode formats from ever reaching
    // onBarcodesDetected.
    BarcodeScannerOptions options = new BarcodeScannerOptions.Builder().setBarcodeFormats(Barcode.FORMAT_QR_CODE).build();
    BarcodeScanner detector = BarcodeScanning.getClient(options);
    cameraSource = new CameraSourceConfig.Builder(this, detector, bitmap -> processPreviewFrame(BookingScanActivity.this, detector, bitmap))
      .setFacing(CameraSourceConfig.CAMERA_FACING_BACK).setRequestedPreviewSize(1600, 1024)
      .build();
  }


  private void startCameraSource() throws SecurityException {
    Logger.log(Logger.Level.DEBUG, TAG, "startCameraSource");
    // check that the device has play services available.
    GoogleApiAvailability sApi = GoogleApiAvailability.getInstance();
    int code = sApi.isGooglePlayServicesAvailable(ApplicationInjector.applicationContext());
    // A non-success code shows the Play services resolution dialog when one is available, but the
    // camera is started either way.
    if (code != ConnectionResult.SUCCESS && null != sApi.getErrorDialog(this, code, RC_UPDATE_PLAY_SERVICES)) {
      sApi.getErrorDialog(this, code, RC_UPDATE_PLAY_SERVICES).show();
    }
    // A new source is created on each resume because onPause stops the previous one; it needs
    // cameraSource and preview from onCreate.
    cameraXSource = new CameraXSource(cameraSource, preview);
    cameraXSource.start();
  }

  /**************************************************************************************************
   *
   * Activity lifecycle
   *
   *************************************************************************************************/

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Logger.log(Logger.Level.DEBUG, TAG, "onCreate");
    setContentView(R.layout.booking_scan);
    findViewById(R.id.booking_scan_cancel).setOnClickListener(view -> onCancelClicked(BookingScanActivity.this, view));
    // Assigned here so that startCameraSource can bind the camera to it in onResume.
    preview = findViewById(R.id.booking_scan_preview);
    createCameraSource();
  }


  @Override
  public void onDestroy() {
    super.onDestroy();
    Logger.log(Logger.Level.DEBUG, TAG, "onDestroy");
    if (cameraXSource != null) {
      cameraXSource.stop();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    Logger.log(Logger.Level.DEBUG, TAG, "onPause");
    // Stopping on pause halts capture while the screen is hidden; onResume starts a new source.
    if (cameraXSource != null) {
      cameraXSource.stop();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    Logger.log(Logger.Level.DEBUG, TAG, "onResume");
    startCameraSource();
  }
}
