/*
 * Builds a modal alert dialog from an Intent's extras: "type" names a NotificationType, "wzid"
 * identifies a POI, and "added", "removed" and "full" are strings parsed into lists of show infos.
 * The title, message and confirm texts come from CalvazaUi text keys supplied by the type. When
 * wzid is non-blank, the POI is loaded asynchronously and its title replaces the first "%@" in the
 * message. Each non-empty list reveals its own section and appends one formatted text per show
 * once that show's POI is resolved. The confirm button acts according to the type and then
 * dismisses.
 */
package com.bratero.android.ui.common.dialogs;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.bratero.android.R;
import com.bratero.android.core.converters.CalvazaIdObjectToPoiDataConverter;
import com.bratero.android.core.data.navigation.AppSection;
import com.bratero.android.core.data.tourdata.PoiData;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.injectors.RxInjector;
import com.bratero.android.core.notifications.NotificationShowInfo;
import com.bratero.android.core.notifications.NotificationType;
import com.bratero.android.ui.poi.PoiDetailActivity;

import io.calvaza.android.ui.CalvazaUi;
import io.calvaza.android.utils.HtmlUtils;

import java.util.List;
import java.util.regex.Matcher;

import org.apache.commons.lang3.StringUtils;

import rx.Observable;

public class NotificationDialog extends AlertDialog {

    public static NotificationDialog notificationDialog(@NonNull final Context context, @NonNull final Intent intent) {
        return new NotificationDialog(context, intent);
    }

    public NotificationDialog(@NonNull final Context context, @NonNull final Intent intent) {
        super(context);
        // valueOf throws if the "type" extra is missing or names no NotificationType constant, so
        // the intent must carry a valid name.
        final NotificationType type = NotificationType.valueOf(intent.getStringExtra("type"));
        final String wzid = intent.getStringExtra("wzid");
        final List<NotificationShowInfo> added = NotificationShowInfo.listFromString(intent.getStringExtra("added"));
        final List<NotificationShowInfo> removed = NotificationShowInfo.listFromString(intent.getStringExtra("removed"));
        final List<NotificationShowInfo> full = NotificationShowInfo.listFromString(intent.getStringExtra("full"));

        final View view = LayoutInflater.from(context).inflate(R.layout.notification_dialog, null);
        setView(view);
        // A transparent window background lets only the inflated layout's own drawing show.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Tapping outside does not close the dialog; the close and confirm buttons dismiss it.
        setCanceledOnTouchOutside(false);

        final TextView title = view.findViewById(R.id.notification_dialog_title);
        title.setText((CalvazaUi.calvazaUiRetriever().getText(type.getTitleKey())));

        final TextView message = view.findViewById(R.id.notification_dialog_message);
        message.setText(CalvazaUi.calvazaUiRetriever().getText(type.getMessageKey()));

        // With a blank wzid no lookup runs, so the message keeps any "%@" placeholder as it is.
        if (StringUtils.isNotBlank(wzid)) {
            RepositoriesInjector.poiDataRepository()
                    .getLightPoi(wzid)
                    .compose(RxInjector.observableSchedulers())
                    .subscribe(data -> NotificationDialog.fillTitle(message, data));
        }

        loadInfo(view.findViewById(R.id.notification_dialog_added), added, "notification.schedule.update.add");
        loadInfo(view.findViewById(R.id.notification_dialog_removed), removed, "notification.schedule.update.remove");
        loadInfo(view.findViewById(R.id.notification_dialog_full), full, "notification.schedule.update.full");

        final TextView confirm = view.findViewById(R.id.notification_dialog_confirm);
        confirm.setText(CalvazaUi.calvazaUiRetriever().getText(type.getSubmitKey()));
        confirm.setOnClickListener(v -> {
            // OPENING stores wzid as the selected POI, and OPENING_LT opens that POI's detail
            // screen in the HOME section; any other type only dismisses.
            switch (type) {
                case OPENING:
                    RepositoriesInjector.filterRepository().setSelectedPoiId(wzid);
                    break;
                case OPENING_LT:
                    PoiDetailActivity.start(context, wzid, AppSection.HOME);
                    break;
            }
            dismiss();
        });

        view.findViewById(R.id.notification_dialog_close).setOnClickListener(v -> dismiss());
    }

    // Replaces the first "%@" placeholder of the message with the POI title
    private static void fillTitle(final TextView textView, final PoiData data) {
        final String titleString = textView.getText().toString();
        final String name = HtmlUtils.htmlToString(data.getTitle());
        final String newTitle;
        // If either the message or the POI name is empty, the message is kept unchanged. Either
        // way the result is rendered as HTML. The name is quoted, so "$" or "\" in it is kept
        // literally.
        if (TextUtils.isEmpty(titleString) || TextUtils.isEmpty(name)) {
            newTitle = titleString;
        } else {
            newTitle = titleString.replaceFirst("%@", Matcher.quoteReplacement(name));
        }
        textView.setText(HtmlUtils.htmlToSpanned(newTitle));
    }

    /**
     * Fills the first three "%@" of the key's text in turn with the POI title, the show date and
     * its start hour, then appends the result to whatever the view already holds. A section
     * therefore accumulates one piece per show, and no separator is added here.
     */
    private static void appendInfoText(final String key, final TextView textView, final Pair<NotificationShowInfo, PoiData> pair) {
        final String add = CalvazaUi.calvazaUiRetriever().getText(key);
        final String text;
        if (!TextUtils.isEmpty(add)) {
            text = add.replaceFirst("%@", Matcher.quoteReplacement(HtmlUtils.htmlToString(pair.second.getTitle())))
                    .replaceFirst("%@", pair.first.date)
                    .replaceFirst("%@", pair.first.sessionStartHour);
        } else {
            text = add;
        }
        textView.append(text);
    }

    /**
     * Shows the section only when info is non-empty, then resolves each show info into a pair with
     * its PoiData through the converter and appends one text per pair as results arrive.
     */
    private void loadInfo(final TextView textView, final List<NotificationShowInfo> info, final String key) {
        if (info.isEmpty()) {
            return;
        }
        textView.setVisibility(View.VISIBLE);
        Observable.from(info)
                .flatMap(new CalvazaIdObjectToPoiDataConverter<NotificationShowInfo>())
                .compose(RxInjector.observableSchedulers())
                .subscribe(pair -> appendInfoText(key, textView, pair));
    }
}
