/*
 * Scans QR codes with the back camera through ML Kit and returns an accepted value to the caller
 * as an activity result. onCreate builds a camera configuration whose frame callback runs the
 * barcode scanner on the preview's current bitmap. onResume wraps that configuration in a new
 * CameraXSource and starts it, while onPause, onDestroy and the cancel button stop it. The first
 * barcode found ends the screen: its display value goes back under the QRCODE_VALUE extra with
 * RESULT_OK when it passes the link check, and otherwise the screen finishes with RESULT_CANCELED.
 */
package com.bratero.android.ui.services;

import android.app.Dialog;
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

/**
 * This activity scans a QR code and returns its value as result.
 */
public class CourseScanActivity extends SecondLevelNavigationActivity {

  private static final String TAG = CourseScanActivity.class.getSimpleName();
  /**
   * Request code passed to the Play Services error dialog shown in startCameraSource.
   */
  private static final int RC_UPDATE_PLAY_SERVICES = 9001;

  /**
   * Built once in onCreate and reused by every CameraXSource made in startCameraSource; stays null
   * if building it threw.
   */
  private CameraSourceConfig cameraSource;
  /**
   * Replaced on each onResume and null until the first resume, which is why the stop paths check
   * it before use.
   */
  private CameraXSource cameraXSource;
  private PreviewView preview;

  public static void start(Context context) {
    Logger.log(Logger.Level.DEBUG, TAG, "start");
    Intent intent = new Intent(context, CourseScanActivity.class);
    // Limits the intent to this app's own package.
    intent.setPackage(context.getPackageName());
    context.startActivity(intent);
  }

  private void createCameraSource() {
    try {
      Logger.log(Logger.Level.DEBUG, TAG, "createCameraSource");
      // Restricting the scanner to the QR_CODE format keeps other barcode types out of the
      // results.
      BarcodeScannerOptions options =
          new BarcodeScannerOptions.Builder()
              .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
              .build();
      BarcodeScanner barcodeScanner = BarcodeScanning.getClient(options);
      // The frame callback ignores the task it is given and scans the preview bitmap instead;
      // 1600x1024 is only a requested preview size.
      cameraSource =
          new CameraSourceConfig.Builder(this, barcodeScanner, task -> processPreviewFrame(barcodeScanner, task))
              .setFacing(CameraSourceConfig.CAMERA_FACING_BACK)
              .setRequestedPreviewSize(1600, 1024)
              .build();

    } catch (Exception e) {
      // Any failure is only logged, so the activity stays open with cameraSource left null.
      Logger.log(Logger.Level.ERROR, TAG, "An error occured on qrcode reader", e);
    }
  }

  /** Starts the camera source. */
  private void startCameraSource() throws SecurityException {
    Logger.log(Logger.Level.DEBUG, TAG, "startCameraSource");
    // check that the device has play services available.
    int code =
        GoogleApiAvailability.getInstance()
            .isGooglePlayServicesAvailable(ApplicationInjector.applicationContext());
    // When Play Services is missing or outdated, the resolution dialog is shown if one exists, and
    // the camera is still started below.
    if (code != ConnectionResult.SUCCESS) {
      Dialog dlg =
          GoogleApiAvailability.getInstance().getErrorDialog(this, code, RC_UPDATE_PLAY_SERVICES);
      if (dlg != null) {
        dlg.show();
      }
    }

    // Each resume pairs the saved configuration with the preview view in a fresh source, so
    // createCameraSource must have run first, which onCreate ensures before onResume.
    cameraXSource = new CameraXSource(cameraSource, preview);
    cameraXSource.start();
  }

  private void processPreviewFrame(BarcodeScanner scanner, Task task) {
    // If preview is ready
    if (preview != null && preview.getBitmap() != null) {
      scanner.process(preview.getBitmap(), 0)
          .addOnSuccessListener(this::onBarcodesDetected);
    }
  }

  /** Stops the camera source preview. */
  private void stopCameraSource() throws SecurityException {
    if (cameraXSource != null) {
      cameraXSource.stop();
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Logger.log(Logger.Level.DEBUG, TAG, "onCreate");
    setContentView(R.layout.course_scan);

    findViewById(R.id.course_scan_cancel).setOnClickListener(this::onCancelClicked);
    preview = findViewById(R.id.course_scan_preview);

    // Only builds the configuration; the camera itself starts in onResume.
    createCameraSource();
  }

  private void onCancelClicked(View v) {
    stopCameraSource();
    finish();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Logger.log(Logger.Level.DEBUG, TAG, "onDestroy");

    if (cameraXSource != null) {
      cameraXSource.stop();
    }

  }

  /**
   * Restarts the camera.
   */
  @Override
  public void onResume() {
    super.onResume();
    Logger.log(Logger.Level.DEBUG, TAG, "onResume");
    startCameraSource();
  }

  /**
   * Stops the camera.
   */
  @Override
  public void onPause() {
    super.onPause();
    Logger.log(Logger.Level.DEBUG, TAG, "onPause");

    if (cameraXSource != null) {
      cameraXSource.stop();
    }

  }

  private void onBarcodesDetected(List<Barcode> barcodes) {
    // Only the first barcode of a non-empty result is used; an empty list leaves scanning running.
    if (barcodes.size() != 0) {
      final Barcode barcode = barcodes.get(0);

      Logger.log(Logger.Level.DEBUG, TAG, "onBarcodeDetected");

      // Show the progress and stop the camera
      runOnUiThread(this::hideProgressAndStop);

      // Only a non-null display value leads to a result and finish.
      if (barcode.getDisplayValue() != null) {
        Logger.log(Logger.Level.DEBUG, TAG, "QRCODE VALUE " + barcode.getDisplayValue());

        if (barcode.getDisplayValue().split("/").length > 3 && barcode.getDisplayValue().contains("www.park.example")) {
          Logger.log(Logger.Level.DEBUG, TAG, "Qr Code value " + barcode.getDisplayValue());
          Intent intent = new Intent();
          intent.putExtra("QRCODE_VALUE", barcode.getDisplayValue());
          setResult(RESULT_OK, intent);
          cameraXSource.stop();
          finish();
        } else {
          // Any other QR content closes the screen with RESULT_CANCELED and no data.
          cameraXSource.stop();
          setResult(RESULT_CANCELED, null);
          finish();
        }
      }
    }
  }

  /**
   * Makes the progress view visible and stops the camera so no more frames are scanned while the
   * result is handled; posted to the UI thread from onBarcodesDetected.
   */
  private void hideProgressAndStop() {
    View progress = findViewById(R.id.course_scan_progress);
    if (progress != null){
      progress.setVisibility(View.VISIBLE);
    }
    if (cameraXSource != null) {
      cameraXSource.stop();
    }
  }
}
