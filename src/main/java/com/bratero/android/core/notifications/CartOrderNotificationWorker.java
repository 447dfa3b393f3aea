/*
 * Runs as a WorkManager task that turns click-and-collect order data from the work input into one
 * posted notification. It reads the order code, name, timestamp and pickup POI id, and formats the
 * timestamp's hour and date in the app locale. It then looks up the POI and blocks on that lookup,
 * so the whole flow finishes inside doWork. When the POI arrives, translated title and text
 * templates are fetched, the text's placeholders are filled, and NotificationHelper builds and
 * sends the notification.
 */
package com.bratero.android.core.notifications;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bratero.android.core.data.api.cnc.CartOrder;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.injectors.RxInjector;

import io.calvaza.android.ui.CalvazaUi;
import io.calvaza.android.ui.CalvazaUiRetriever;
import io.calvaza.android.utils.HtmlUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.LocaleUtils;
import org.apache.commons.lang3.time.FastDateFormat;

/**
 * Notification Worker for CnC Order
 * Fetches the pickup POI and sends the order notification
 */
public class CartOrderNotificationWorker extends Worker {

        private static final String TAG = CartOrderNotificationWorker.class.getSimpleName ();

        public CartOrderNotificationWorker (@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
            super (appContext, workerParams);
        }

        @NonNull
        @Override
        public Result doWork () {
                Context ctxt = getApplicationContext ();
                CalvazaUiRetriever retriever = CalvazaUi.calvazaUiRetriever ();
                // The locale repository gives a locale string that LocaleUtils turns into a
                // Locale; it only affects how the hour and date are formatted.
                Locale l = LocaleUtils.toLocale (RepositoriesInjector.localeRepository ().getSafeLocale ( ));

                Data input = getInputData ();
                String code = input.getString (CartOrder.CNC_NOTIFICATION_DATA_CODE );
                String name = input.getString (CartOrder.CNC_NOTIFICATION_DATA_NAME );
                // If the input has no timestamp, the current instant is used; the FRANCE locale
                // passed to Calendar does not change the millisecond value.
                Date timestamp = new Date (input.getLong (
                        CartOrder.CNC_NOTIFICATION_DATA_TIMESTAMP , Calendar.getInstance (Locale.FRANCE).getTimeInMillis ( ))
                );
                // Formats a 24-hour time with a literal "h" between hours and minutes, so 14:05
                // becomes "14h05"; the next line gives two-digit day and month with a four-digit
                // year.
                String hour = FastDateFormat.getInstance ("HH'h'mm", l).format (timestamp);
                String date = FastDateFormat.getInstance ("dd/MM/yyyy", l).format (timestamp);

                String id = input.getString(CartOrder.CNC_NOTIFICATION_DATA_POI_ID);

                // toBlocking holds the worker thread until the observable ends, so the
                // notification is sent before doWork returns its result.
                RepositoriesInjector.poiDataRepository ( ).getLightPoi (id)
                        .compose (RxInjector.observableSchedulers ( ))
                        .toBlocking ( )
                        .subscribe (
                                poi -> {
                                    String title = retriever.getText("clickandcollect.order.notification.title");

                                    String content = retriever.getText("clickandcollect.order.notification.text");
                                    // The five "%s" slots are filled strictly left to right with
                                    // hour, date, the POI title stripped of HTML, order code and
                                    // name, so the translated template must list them in that
                                    // order; an empty or null template is passed on unchanged.
                                    if (!TextUtils.isEmpty (content))
                                        content = content
                                                .replaceFirst("%s", hour)
                                                .replaceFirst("%s", date)
                                                .replaceFirst("%s", HtmlUtils.htmlToString(poi.getTitle()))
                                                .replaceFirst("%s", code)
                                                .replaceFirst("%s", name);
                                    // The notification() factory puts this on the PROGRAM channel
                                    // with a tap that opens RootActivity, and the CNC_ORDER type
                                    // travels in the tap intent as its name.
                                    NotificationHelper.Builder.notification (ctxt)
                                            .withTitle (title)
                                            .withMessage (content)
                                            .withType (NotificationType.CNC_ORDER)
                                    .build ().send();
                                },
                                // Errors are ignored
                                error -> { }
                        );

                // Success is returned once the POI lookup has finished, and the send's outcome
                // never affects the work result.
                return Result.success();
        }
    }
