/*
 * Builds the account screen with the shipped content in place and taps every entry of its two
 * lists, cards first and then lines. After each tap it records what was started, reduced by
 * opened() to a class name or an action and scheme, and compares the whole sequence with the
 * expected one. The intent that started the settings screen is kept and used to start that screen,
 * whose version line is then checked against the package's version.
 */
package com.bratero.android.ui.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratero.android.R;
import com.bratero.android.ui.common.dialogs.TextDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.bratero.android.ShippedContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Each entry of the account screen (its cards, then its lines) opens its screen or action; the settings
 * screen shows the app's version.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    /** The started screen's class, or the action and the scheme of what it opens. */
    private static String opened(Intent intent) {
        // A tap that started nothing gives null here; the list then holds null at that position
        // and the comparison fails there.
        if (intent == null) {
            return null;
        }
        if (intent.getComponent() != null) {
            // Explicit intents keep only the bare class name: the greedy pattern drops everything
            // up to the last dot, so "com.bratero.android.ui.user.UserSettingsActivity" becomes
            // "UserSettingsActivity".
            return intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
        }
        // Implicit intents give the action plus the data's scheme; a VIEW on a "market:" address
        // reads "android.intent.action.VIEW market", and the chooser has no data, so it reads as
        // its action alone.
        return intent.getAction() + (intent.getData() != null ? " " + intent.getData().getScheme() : "");
    }

    @Test
    public void eachEntryOpensItsScreenOrAction() throws Exception {
        ShippedContent.install();

        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // Runs the work posted to the main looper during setup, so the lists have their items
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> opened = new ArrayList<>();
        Intent settings = null;
        for (int list : new int[] {R.id.account_cards, R.id.account_lines}) {
            RecyclerView entries = activity.findViewById(list);
            // Views are not laid out here on their own; measuring and laying out in a tall box
            // binds a view holder for every position, which findViewHolderForAdapterPosition needs
            // in order not to return null.
            entries.measure(0, 0);
            entries.layout(0, 0, 1000, 5000);
            for (int position = 0; position < entries.getAdapter().getItemCount(); position++) {
                entries.findViewHolderForAdapterPosition(position).itemView.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                // getLatestDialog returns the last dialog shown at any point, so the isShowing
                // check keeps an earlier entry's dialog from being clicked again.
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog instanceof TextDialog && dialog.isShowing()) {
                    // Rating asks first; its action leaves for the store.
                    dialog.findViewById(R.id.text_dialog_action).performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                }
                // getNextStartedActivity takes the intent off the queue, so each entry reads only
                // what its own tap started.
                Intent next = shadowOf(activity).getNextStartedActivity();
                opened.add(opened(next));
                // The kept intent is passed to the settings screen below, so that screen starts
                // exactly as the entry started it.
                settings = "UserSettingsActivity".equals(opened(next)) ? next : settings;
            }
        }

        assertEquals(Arrays.asList("UrlWebViewActivity", "BookmarkListActivity", "UserSettingsActivity", "SearchActivity",
                "android.intent.action.VIEW market", "android.intent.action.SENDTO mailto", "android.intent.action.CHOOSER",
                "AssetWebViewActivity", "AssetWebViewActivity"), opened);
        RecyclerView lines = activity.findViewById(R.id.account_lines);
        // The view holders bound by the layout above are still there, so position 5 can be read
        // without laying out again.
        assertEquals("Crédits", ((TextView) lines.findViewHolderForAdapterPosition(5).itemView
                .findViewById(R.id.account_item_title)).getText().toString());

        // The settings screen's version line shows the package's version.
        UserSettingsActivity screen = Robolectric.buildActivity(UserSettingsActivity.class, settings).setup().get();
        // The expected version is read from the package manager, so the assertion holds whatever
        // version is built.
        String version = screen.getPackageManager().getPackageInfo(screen.getPackageName(), 0).versionName;
        assertEquals("Version " + version, ((TextView) screen.findViewById(R.id.user_settings_version)).getText().toString());
    }
}
