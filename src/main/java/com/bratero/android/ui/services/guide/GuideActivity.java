/*
 * Shows the guide picture while the current program reports itself open, and a closed notice
 * otherwise. onCreate reads the program once and sets the visibility of the notice, the download
 * button and the picture from that single flag. Tapping download asks for the storage permission
 * through the launcher. Its result handler starts downloadGuide, which saves the image into the
 * public Pictures folder and reports success or failure in a toast whose text comes from a UI text
 * lookup, with an English fallback.
 */
package com.bratero.android.ui.services.guide;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratero.android.R;
import com.bratero.android.core.data.analytics.AnalyticsClickName;
import com.bratero.android.core.data.analytics.AnalyticsScreenName;
import com.bratero.android.core.data.api.program.Program;
import com.bratero.android.core.data.navigation.AppSection;
import com.bratero.android.core.injectors.ApiInjector;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.injectors.PicassoInjector;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.injectors.RxInjector;
import com.bratero.android.ui.common.navigation.BaseActivity;
import com.bratero.android.ui.common.navigation.SecondLevelNavigationAppBarActivity;
import com.bratero.android.utils.FileUtils;
import com.bratero.android.utils.log.Logger;

import dev.chrisbanes.insetter.Insetter;
import dev.chrisbanes.insetter.Side;

import io.calvaza.android.ui.CalvazaUi;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Activity that displays the guide picture, or a closed notice when the park is not open.
 *
 * <p>GuideActivity is a {@link SecondLevelNavigationAppBarActivity}
 * and navigation on second level is allowed.</p>
 *
 * <p>It also allows to save the guide on the
 * local storage.</p>
 */
public class GuideActivity extends SecondLevelNavigationAppBarActivity {

  private static final String TAG = GuideActivity.class.getSimpleName();

  /**
   * Registered as a field initializer so the launcher exists before the activity is started, as
   * the Activity Result API requires; each permission answer is routed to handlePermissionResult.
   */
  private final ActivityResultLauncher<String> storagePermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
      this::handlePermissionResult);

  /**
   * Stores the section by its ordinal, and only when one is given, so the receiving side must map
   * it back with the same AppSection order; setPackage keeps the intent inside this app.
   */
  public static void start(@NonNull Context context, @Nullable AppSection section) {
    Logger.log(Logger.Level.DEBUG, TAG, "start");
    Intent intent = new Intent(context, GuideActivity.class);
    if (section != null) {
      intent.putExtra(BaseActivity.EXTRA_SECTION, section.ordinal());
    }
    intent.setPackage(context.getPackageName());
    context.startActivity(intent);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Logger.log(Logger.Level.DEBUG, TAG, "onCreate");

    setContentView(R.layout.guide);

    // 2: pad for the top system window inset
    Insetter.builder().applySystemWindowInsetsToPadding(Side.TOP).applyToView(findViewById(R.id.guide_root));

    View back = findViewById(R.id.guide_back);
    back.setOnClickListener(clicked -> {
      ManagerInjector.analyticsManager().send(AnalyticsClickName.ANALYTICS_CLICK_BACK, AnalyticsScreenName.ANALYTICS_SCREEN_GUIDE.label());
      finish();
    });

    // The guide is only offered while the park is open
    Program program = RepositoriesInjector.programRepository().getProgram();
    Date serverDate = Calendar.getInstance(Locale.FRANCE).getTime();
    // A missing program counts as closed, so with no program loaded the notice is shown and both
    // the picture and the download button are hidden.
    boolean programIsOpen = (program != null) && program.isOpenFor(serverDate);

    findViewById(R.id.guide_closed).setVisibility(programIsOpen ? View.GONE : View.VISIBLE);
    View download = findViewById(R.id.guide_download);
    download.setOnClickListener(button -> storagePermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    download.setVisibility(programIsOpen ? View.VISIBLE : View.GONE);

    // guide picture
    ImageView guide = findViewById(R.id.guide_picture);
    // The image is requested even when the park is closed; only its visibility depends on the open
    // flag.
    PicassoInjector.picassoSafeLoad(ApiInjector.programApi().getGuideUrl()).into(guide);
    guide.setVisibility(programIsOpen ? View.VISIBLE : View.GONE);
  }

  @Override
  public void onResume() {
    super.onResume();
    // track current screen
    ManagerInjector.analyticsManager().send(AnalyticsScreenName.ANALYTICS_SCREEN_GUIDE);
  }

  private void downloadGuide() {
    Logger.log(Logger.Level.DEBUG, TAG, "downloadGuide");
    String url = ApiInjector.programApi().getGuideUrl();
    String lang = RepositoriesInjector.localeRepository().getLang();
    // The file goes to the shared Pictures folder and is named by language, so a language of fr
    // gives guide-fr.jpg, and a second download in the same language targets that same file.
    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    FileUtils.downloadToFile(url, new File(dir, "guide-" + lang + ".jpg"))
        .compose(RxInjector.singleSchedulers())
        .subscribe(this::onDownloadSuccess, this::onDownloadError);
  }

  private void onDownloadSuccess(File file) {
    // Scanning the saved path lets the media store index the new picture so it shows up in gallery
    // apps; the null callback means no completion is awaited.
    MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null, null);
    String success = CalvazaUi.calvazaUiRetriever().getText("image.download.alert.success");
    Toast.makeText(this, (success != null) ? success : "success", Toast.LENGTH_LONG).show();
  }

  private void onDownloadError(Throwable e) {
    Logger.logError(TAG, "downloadGuide", e);
    String error = CalvazaUi.calvazaUiRetriever().getText("image.download.alert.error");
    Toast.makeText(this, (error != null) ? error : "Error", Toast.LENGTH_LONG).show();
  }

  private void handlePermissionResult(@NonNull Boolean isGranted) {
    // From API 33 on, the download runs whatever the answer, since the storage write permission is
    // not granted to apps there; below that, a denial only shows the explanation toast.
    if (isGranted || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      downloadGuide();
    } else {
      String permission = CalvazaUi.calvazaUiRetriever().getText("image.download.permission");
      Toast.makeText(this, (permission != null) ? permission : "This authorization is required to " +
          "add the image to your photos.", Toast.LENGTH_LONG).show();
    }
  }
}
