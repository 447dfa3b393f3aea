/*
 * Shows whether an app update is available and lets the user download and install it. On
 * construction it inflates its layout and subscribes to the available-update stream, hiding the
 * progress indicator once a result or error arrives. When an update exists, the button shows its
 * version, and its package URL is stored. Clicking then downloads that package and passes the file
 * to an installer through an ACTION_VIEW intent. The stored URL is the only state shared between
 * the subscription callback and the click handler.
 */
package io.calvaza.android.kiosk.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import io.calvaza.android.kiosk.R;
import io.calvaza.android.kiosk.CalvazaKiosk;
import io.calvaza.android.kiosk.beans.AvailableUpdate;

import java.io.File;

import rx.functions.Action1;

public class UpdateAvailabilityView extends FrameLayout implements View.OnClickListener{

    private final View progressBar;
    private final Button button;
    /**
     * Set only by the update callback. It stays null until an update arrives, or when none is
     * available, and in that case onClick does nothing.
     */
    @Nullable
    private String packageUrl;

    public UpdateAvailabilityView(@NonNull Context context) {
        this(context,null);
    }

    public UpdateAvailabilityView(@NonNull final Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpdateAvailabilityView(@NonNull final Context context, @Nullable AttributeSet attrs,
                                  @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating into this view makes the layout's children its descendants, so the
        // findViewById calls below can find the progress indicator and button by their platform
        // ids.
        LayoutInflater.from(context).inflate(R.layout.view_update_availability, this);
        progressBar = findViewById(android.R.id.progress);
        button      = findViewById(android.R.id.button1);

        button.setOnClickListener(this);

        // A new subscription is made every time a view is constructed, and nothing here
        // unsubscribes.
        CalvazaKiosk.availableUpdateRetriever()
                .subscribe(
                        new Action1<AvailableUpdate>() {
                            @Override
                            public void call(@Nullable AvailableUpdate availableUpdate) {
                                progressBar.setVisibility(GONE);
                                // For example, version name "1.4" with code 14 gives "1.4 (14)".
                                // With no update, null is passed to the format string, but the
                                // button is hidden just after.
                                String versionText = availableUpdate == null ? null : availableUpdate.getVersionName() + " ("+availableUpdate.getVersionCode()+")";
                                button.setText(context.getString(R.string.download_update, versionText));
                                packageUrl = availableUpdate != null ? availableUpdate.getPackageUrl() : null;
                                button.setVisibility(availableUpdate == null ? GONE : VISIBLE);
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // On failure both the progress indicator and the button are
                                // hidden, leaving only the toast, so this view offers no retry.
                                progressBar.setVisibility(GONE);
                                button.setVisibility(GONE);
                                Toast.makeText(getContext(), "Unable to retrieve available update...", Toast.LENGTH_SHORT).show();
                            }
                        }
                );

    }

    @Override
    public void onClick(View v) {
        if (packageUrl != null) { // download and install apk
            // The button is swapped for the progress indicator while downloading. Both download
            // callbacks restore the button, so the user can retry after a failure or start the
            // install again.
            progressBar.setVisibility(VISIBLE);
            button.setVisibility(GONE);
            CalvazaKiosk.getApkFileDownloader()
                    .download(packageUrl)
                    .subscribe(
                            new Action1<File>() {
                                @Override
                                public void call(File file) {
                                    progressBar.setVisibility(GONE);
                                    button.setVisibility(VISIBLE);
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    // Other apps get the file through the app's FileProvider
                                    // (packageName + ".provider"), which must share its folder.
                                    intent.setDataAndType(FileProvider.getUriForFile(getContext(),
                                            getContext().getPackageName() + ".provider", file),
                                            "application/vnd.android.package-archive");
                                    // Without this read grant, the receiving installer could not
                                    // open the content URI served by this app's provider.
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    getContext().startActivity(intent);
                                }
                            },
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // A failed download restores the button with the same stored
                                    // URL, so another click repeats the download.
                                    progressBar.setVisibility(GONE);
                                    button.setVisibility(VISIBLE);
                                    Toast.makeText(getContext(), "Unable to download apk...", Toast.LENGTH_SHORT).show();
                                }
                            }
                    );
        }
    }
}
