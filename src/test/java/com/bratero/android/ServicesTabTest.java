package com.bratero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bratero.android.core.data.navigation.AppSection;
import com.bratero.android.core.data.navigation.ServiceSection;
import com.bratero.android.ui.root.RootActivity;
import com.bratero.android.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The services tab's jobs, each opened from the app's start as a user would: splash, first-run
 * setup, the root screen's fifth tab, then the card and the screens it leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTabTest {

    private RootActivity root;

    /** Starts the app and opens the services tab; answers the screen the card of this section starts. */
    private Intent openCard(AppRun run, ServiceSection section) throws Exception {
        ActivityController<SplashActivity> splash = run.splash(60_000);
        run.answerSetup(splash, 60_000);
        root = AppRun.root(shadowOf(splash.get()).getNextStartedActivity()).get();
        root.findViewById(R.id.bottom_app_bar_fifth_container).performClick();
        AppRun.runUntil(() -> root.getSupportFragmentManager().findFragmentByTag(AppSection.SERVICES.name()) != null, 5_000);
        RecyclerView cards = root.getSupportFragmentManager().findFragmentByTag(AppSection.SERVICES.name())
                .requireView().findViewById(R.id.services_cards);
        layout(cards);
        int position = ServiceSection.serviceSections().indexOf(section);
        cards.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(root).getNextStartedActivity();
    }

    /** Waits for the app to start this screen (skipping others it started), and opens it as the system would. */
    private static <T extends Activity> T next(Class<T> screen) throws Exception {
        Intent[] found = new Intent[1];
        AppRun.runUntil(() -> {
            Intent started;
            while (found[0] == null && (started = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (started.getComponent() != null && started.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = started;
                } else {
                    System.out.println("SKIPPED " + started);
                }
            }
            return found[0] != null;
        }, 10_000);
        assertNotNull(screen.getSimpleName() + " not started", found[0]);
        return open(found[0]);
    }

    /** Opens the screen that an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        layout(activity.getWindow().getDecorView());
        return activity;
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /** Runs until the list shows rows, then lays it out. */
    private static RecyclerView rows(Activity activity, int id) throws InterruptedException {
        RecyclerView list = activity.findViewById(id);
        AppRun.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 10_000);
        layout(activity.getWindow().getDecorView());
        return list;
    }

    private static void settle(long millis) throws InterruptedException {
        AppRun.runUntil(() -> false, millis);
    }

    static String dump(View v) {
        StringBuilder b = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof android.widget.TextView) b.append("[").append(v.getId() == View.NO_ID || (v.getId() >>> 24) != 0x7f ? "" : v.getResources().getResourceEntryName(v.getId())).append("=").append(((android.widget.TextView) v).getText()).append(v.isEnabled() ? "" : "(disabled)").append("] ");
        if (v instanceof RecyclerView) b.append("{list ").append(v.getResources().getResourceEntryName(v.getId())).append(" n=").append(((RecyclerView) v).getAdapter() == null ? -1 : ((RecyclerView) v).getAdapter().getItemCount()).append("} ");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(dump(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    private static void show(String step, Activity a) {
        layout(a.getWindow().getDecorView());
        System.out.println("STEP " + step + ": " + dump(a.getWindow().getDecorView()) + " | msg=" + AppRun.splashMessage());
    }

    private static final class Answer {
        String body;
        String location;
    }

    /** Fetches a page as the payment web view does, with the headers it was given, following no redirect. */
    private static Answer fetch(java.net.URL url, java.util.Map<String, String> headers) throws java.io.IOException {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) url.openConnection();
        connection.setInstanceFollowRedirects(false);
        headers.forEach(connection::setRequestProperty);
        Answer answer = new Answer();
        answer.location = connection.getHeaderField("Location");
        try (java.io.InputStream in = connection.getInputStream()) {
            answer.body = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
        return answer;
    }

    /**
     * Installs the manifest's content providers (WorkManager's initializer among them), as the
     * system does when the app's process starts; Robolectric leaves them out.
     */
    @SuppressWarnings("unchecked")
    private static void installProviders() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        for (android.content.pm.ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PROVIDERS | android.content.pm.PackageManager.GET_META_DATA).providers) {
            Robolectric.buildContentProvider((Class<android.content.ContentProvider>) Class.forName(info.name)).create(info);
        }
    }

    @Test
    public void clickAndCollect() throws Exception {
        installProviders();
        try (AppRun run = new AppRun(true)) {
            Activity restaurants = open(openCard(run, ServiceSection.CNC));
            RecyclerView list = rows(restaurants, R.id.cnc_salepoint_recycler);
            settle(1000);
            show("restaurants", restaurants);
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cnc_restaurant_item_action).performClick();
            Activity catalogue = next(com.bratero.android.ui.services.cnc.CnCProductListActivity.class);
            RecyclerView products = rows(catalogue, R.id.cnc_products);
            settle(1000);
            show("catalogue", catalogue);
            products.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cnc_product_item_cart).performClick();
            Activity menu = next(com.bratero.android.ui.services.cnc.CnCMenuActivity.class);
            RecyclerView choices = rows(menu, R.id.cnc_menu_products);
            settle(1000);
            show("menu", menu);
            java.util.Set<String> chosen = new java.util.HashSet<>();
            com.bratero.android.ui.services.cnc.CncProductAdapter menuAdapter = (com.bratero.android.ui.services.cnc.CncProductAdapter) choices.getAdapter();
            for (int i = 0; i < menuAdapter.getItemCount(); i++) {
                View cell = choices.findViewHolderForAdapterPosition(i).itemView;
                if (cell.findViewById(R.id.cnc_menu_item_add) != null && chosen.add(menuAdapter.getItemCategory(i))) {
                    cell.performClick();
                }
            }
            show("menu chosen", menu);
            menu.findViewById(R.id.cnc_menu_submit).performClick();
            Activity recap = next(com.bratero.android.ui.services.cnc.CnCMenuRecapActivity.class);
            settle(1000);
            show("recap", recap);
            recap.findViewById(R.id.cnc_menu_recap_submit).performClick();
            org.robolectric.shadows.ShadowActivity.IntentForResult forSlot = shadowOf(recap).getNextStartedActivityForResult();
            Activity slots = next(com.bratero.android.ui.services.cnc.CnCSlotActivity.class);
            RecyclerView slotRows = rows(slots, R.id.cnc_slot_container);
            settle(1000);
            show("slots", slots);
            ViewGroup lastHour = slotRows.findViewHolderForAdapterPosition(slotRows.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.cnc_slot_grid);
            View lastSlot = lastHour;
            while (lastSlot instanceof ViewGroup) lastSlot = ((ViewGroup) lastSlot).getChildAt(((ViewGroup) lastSlot).getChildCount() - 1);
            lastSlot.performClick();
            show("slot chosen", slots);
            slots.findViewById(R.id.cnc_slot_submit).performClick();
            AppRun.runUntil(slots::isFinishing, 10_000);
            System.out.println("SLOT result " + shadowOf(slots).getResultCode() + " toast=" + ShadowToast.getTextOfLatestToast());
            shadowOf(recap).receiveResult(forSlot.intent, shadowOf(slots).getResultCode(), shadowOf(slots).getResultIntent());
            AppRun.runUntil(recap::isFinishing, 10_000);
            System.out.println("RECAP finished=" + recap.isFinishing() + " toast=" + ShadowToast.getTextOfLatestToast() + " msg=" + AppRun.splashMessage());
            settle(1000);
            show("catalogue again", catalogue);
            catalogue.findViewById(R.id.cnc_header_cart_button).performClick();
            Activity cart = next(com.bratero.android.ui.services.cnc.CnCCartActivity.class);
            rows(cart, R.id.cnc_cart_products);
            settle(1000);
            show("cart", cart);
            cart.findViewById(R.id.cnc_cart_submit).performClick();
            Activity contact = next(com.bratero.android.ui.services.cnc.CnCContactActivity.class);
            show("contact", contact);
            ((android.widget.EditText) contact.findViewById(R.id.cnc_contact_name)).setText("Martin");
            ((android.widget.EditText) contact.findViewById(R.id.cnc_contact_firstname)).setText("Jeanne");
            ((android.widget.EditText) contact.findViewById(R.id.cnc_contact_email)).setText("jeanne.martin@example.org");
            contact.findViewById(R.id.cnc_contact_civility_female).performClick();
            ((android.widget.CheckBox) contact.findViewById(R.id.cnc_contact_gcu)).setChecked(true);
            contact.findViewById(R.id.cnc_contact_submit).performClick();
            Activity payment = next(com.bratero.android.ui.services.cnc.CnCPaymentActivity.class);
            android.webkit.WebView web = payment.findViewById(R.id.cnc_payment_webview);
            String page = shadowOf(web).getLastLoadedUrl();
            java.util.Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
            System.out.println("PAYMENT " + page + " " + headers);
            java.net.URL url = new java.net.URL(page);
            String html = fetch(url, headers).body;
            System.out.println("HTML " + html);
            java.util.regex.Matcher pay = java.util.regex.Pattern.compile("id=\"pay\" href=\"([^\"]+)\"").matcher(html);
            assertTrue(pay.find());
            java.net.URL payUrl = new java.net.URL(url, pay.group(1));
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, payUrl.toString());
            java.net.URL success = new java.net.URL(payUrl, fetch(payUrl, headers).location);
            System.out.println("SUCCESS " + success);
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, success.toString());
            Activity orderRecap = next(com.bratero.android.ui.services.cnc.CnCOrderRecapActivity.class);
            show("order recap", orderRecap);
            System.out.println("WORK " + androidx.work.WorkManager.getInstance(orderRecap).getWorkInfos(androidx.work.WorkQuery.fromStates(androidx.work.WorkInfo.State.ENQUEUED)).get());
            orderRecap.findViewById(R.id.cnc_order_recap_exit).performClick();
            settle(500);
            Activity orders = next(com.bratero.android.ui.services.cnc.CnCOrdersActivity.class);
            rows(orders, R.id.cnc_orders_list);
            settle(1000);
            show("orders", orders);
        }
    }
}
