/*
 * Shows the account screen as two lists of account sections: a two-column grid of cards and a
 * vertical list of lines. onCreate gives each RecyclerView its own AccountItemAdapter and passes
 * showSection as the click callback, so a tap in either list ends in the switch in showSection.
 * That switch can open a web page, open another screen, show a rating dialog, show a share chooser
 * or start a feedback email built by sendEmail. start puts the caller's active app section in the
 * intent as an ordinal, and showSection passes this.activeAppSection on to the screens it opens.
 */
package com.bratero.android.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratero.android.R;
import com.bratero.android.core.data.analytics.AnalyticsClickName;
import com.bratero.android.core.data.analytics.AnalyticsScreenName;
import com.bratero.android.core.data.navigation.AccountSection;
import com.bratero.android.core.data.navigation.AppSection;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.injectors.ProviderInjector;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.ui.common.decorations.DividerItemDecoration;
import com.bratero.android.ui.common.dialogs.TextDialog;
import com.bratero.android.ui.common.navigation.BaseActivity;
import com.bratero.android.ui.common.navigation.SecondLevelNavigationAppBarActivity;
import com.bratero.android.ui.common.webview.AssetWebViewActivity;
import com.bratero.android.ui.common.webview.UrlWebViewActivity;
import com.bratero.android.ui.search.SearchActivity;
import com.bratero.android.ui.services.bookmarks.BookmarkListActivity;
import com.bratero.android.utils.DimensionUtils;
import com.bratero.android.utils.log.Logger;

import de.cketti.mailto.EmailIntentBuilder;

import dev.chrisbanes.insetter.Insetter;
import dev.chrisbanes.insetter.Side;

import io.calvaza.android.ui.CalvazaUi;
import io.calvaza.android.ui.CalvazaUiRetriever;

public class AccountActivity extends SecondLevelNavigationAppBarActivity {
	private static final String TAG = AccountActivity.class.getSimpleName();

	/**
	 * Builds a feedback email from the UI text retriever: the addressee, subject and body text
	 * come from there, and a block of app and device details is put ahead of the body. Nothing is
	 * started or shown when the addressee or the subject is empty, but an empty body is still sent
	 * with the header.
	 */
	private void sendEmail() {
		Logger.log(Logger.Level.DEBUG, TAG, "sendEmail");
		CalvazaUiRetriever retriever = CalvazaUi.calvazaUiRetriever();
		String to = retriever.getText("app.mail.to");
		String subject = retriever.getText("app.mail.subject");
		// The header lists app name, short version, locale, Android release with API level, and
		// device maker and model; its labels are fixed text and are not looked up through the
		// retriever.
		String header = " ========================== \n"
				+ " Application : " + getString(R.string.app_name) + "\n"
				+ " Version : " + ProviderInjector.appShortVersionNameProvider().get() + "\n"
				+ " Langue : " + RepositoriesInjector.localeRepository().getSafeLocale() + "\n"
				+ " OS : Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")" + "\n"
				+ " Modèle : " + Build.MANUFACTURER + " " + Build.MODEL + "\n"
				+ " ========================== \n"
				+ "\n";
		String text = header + retriever.getText("app.mail.body");
		if (!TextUtils.isEmpty(to) && !TextUtils.isEmpty(subject)) {
			// start() reports whether an activity was launched for the email, and the error text
			// is used only when it returns false.
			boolean success = EmailIntentBuilder.from(this)
					.to(to)
					.subject(subject)
					.body(text)
					.start();
			if (!success) {
				String error = retriever.getText("app.mail.error");
				if (!TextUtils.isEmpty(error)) {
					// Each "%@" in the error text is replaced with the addressee, so "Write to %@"
					// becomes "Write to " followed by the to value; an empty error text shows no
					// toast at all.
					error = error.replace("%@", to);
					Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Runs the action for one tapped section, whichever list it came from; a section without a
	 * case reaches default and does nothing.
	 */
	private void showSection(AccountSection section) {
		Logger.log(Logger.Level.DEBUG, TAG, "showSection " + section.name());
		String locale = RepositoriesInjector.localeRepository().getSafeLocale();
		locale.equals("fr_FR");
		locale.equals("es");
		switch (section) {
			case BOOKINGS:
				String url = "https://account.example/?utm_source=app&utm_medium=referral&utm_campaign=compte_client_app&utm_content=compte_client_app_mon_compte";
				// Bookings open a fixed web address in the in-app web view, titled with the
				// section title.
				UrlWebViewActivity.start(this, url, section.title(), this.activeAppSection);
				break;
			case BOOKMARKS:
				BookmarkListActivity.start(this, this.activeAppSection);
				break;
			case SETTINGS:
				UserSettingsActivity.start(this, this.activeAppSection);
				break;
			case HELP:
				SearchActivity.start(this, this.activeAppSection);
				break;
			case RATE:
				// Rating goes through a dialog first; the store manager is opened only from the
				// dialog action's callback, not directly by the tap.
				TextDialog.Builder.textDialog(this)
						.withMessage(CalvazaUi.calvazaUiRetriever().getText("alert.url.message"))
						.withAction(CalvazaUi.calvazaUiRetriever().getText("alert.url.action.ok"), () -> {
							ManagerInjector.storeManager(this).openFrom(this);
						})
						.create()
						.show();

				break;
			case COMMENT:
				sendEmail();
				break;
			case SHARE:
				// Shares the "app.share.url" text as plain text; createChooser makes the system
				// show the app picker every time instead of using a remembered default.
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				share.putExtra(Intent.EXTRA_TEXT, CalvazaUi.calvazaUiRetriever().getText("app.share.url"));
				startActivity(Intent.createChooser(share, null));
				break;
			case RULES:
				// Rules and credits each open bundled content in the asset web view, each with its
				// own fixed asset reference and the section title.
				AssetWebViewActivity.start(this, "wzobj:zip_nqE1WB0B0", section.title(), this.activeAppSection);
				break;
			case CREDITS:
				AssetWebViewActivity.start(this, "wzobj:zip_zMeVMZGqw", section.title(), this.activeAppSection);
				break;
			default:
				break;
		}
	}

	/**
	 * Entry point from any context; the active section travels as its enum ordinal and is left out
	 * when null, and setPackage keeps the intent inside this app's own package.
	 */
	public static void start(Context context, AppSection activeSection) {
		Logger.log(Logger.Level.DEBUG, TAG, "start");
		Intent intent = new Intent(context, AccountActivity.class);
		if (activeSection != null) {
			intent.putExtra(BaseActivity.EXTRA_SECTION, activeSection.ordinal());
		}
		intent.setPackage(context.getPackageName());
		context.startActivity(intent);
	}

	@Override
	public void onCreate(@Nullable Bundle instance) {
		super.onCreate(instance);
		Logger.log(Logger.Level.DEBUG, TAG, "onCreate");
		setContentView(R.layout.account);
		// Pads the root by the top system-window inset so the content starts below the status bar.
		Insetter.builder()
				.applySystemWindowInsetsToPadding(Side.TOP)
				.applyToView(findViewById(R.id.account_root));
		// The back click is reported with this screen's name before finish() closes the activity.
		findViewById(R.id.account_back).setOnClickListener(view -> {
			ManagerInjector.analyticsManager().send(AnalyticsClickName.ANALYTICS_CLICK_BACK, AnalyticsScreenName.ANALYTICS_SCREEN_ACCOUNT.label());
			finish();
		});
		RecyclerView cards = findViewById(R.id.account_cards);
		// GridLayoutManager extends LinearLayoutManager, so it fits this variable; a span count of
		// 2 puts two cards on each row.
		LinearLayoutManager cardsLayoutManager = new GridLayoutManager(this, 2);
		cards.setLayoutManager(cardsLayoutManager);
		cards.setHasFixedSize(true);
		// Both adapters share the same callback; only the type differs, and it decides through
		// AccountSection.accountSections which sections each list holds.
		AccountItemAdapter cardsAdapter = new AccountItemAdapter(AccountItemAdapter.TYPE_CARD, this::showSection);
		cards.setAdapter(cardsAdapter);
		RecyclerView lines = findViewById(R.id.account_lines);
		LinearLayoutManager linesLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		lines.setLayoutManager(linesLayoutManager);
		lines.setHasFixedSize(true);
		AccountItemAdapter linesAdapter = new AccountItemAdapter(AccountItemAdapter.TYPE_LINE, this::showSection);
		lines.setAdapter(linesAdapter);
		// Only the line list gets dividers: 2dp thick, in the brand secondary colour, with
		// placement TOP_AND_BOTTOM.
		DividerItemDecoration decoration = DividerItemDecoration.Builder.dividerItemDecoration(DividerItemDecoration.Placement.TOP_AND_BOTTOM)
				.thickness(DimensionUtils.dpToPx(2.0F))
				.color(getResources().getColor(R.color.brandSecondary))
				.create();
		lines.addItemDecoration(decoration);
	}

	/**
	 * Reports the screen view on every resume, so coming back from a screen opened here counts
	 * again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		ManagerInjector.analyticsManager().send(AnalyticsScreenName.ANALYTICS_SCREEN_ACCOUNT);
	}
}
