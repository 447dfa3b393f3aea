/*
 * Runs the click-and-collect payment in a WebView and turns the success redirect into a stored
 * order. start serializes the contact to JSON into the intent; onCreate parses it back, sets up
 * the header and WebView, and loads the payment URL with the API request headers. Each navigation
 * the page starts goes through shouldOverrideUrlLoading, which loads the URL itself and then
 * passes it to process. A success URL becomes an order built from its query and the cart; the
 * order is stored, reported and notified, the cart is emptied and the recap opens. A failure URL
 * closes the screen after three seconds. A cart change, refresh or near-expiry also closes it.
 */
package com.bratero.android.ui.services.cnc;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratero.android.R;
import com.bratero.android.core.api.BaseApi;
import com.bratero.android.core.data.analytics.AnalyticsClickName;
import com.bratero.android.core.data.analytics.AnalyticsCnCScreenName;
import com.bratero.android.core.data.api.cnc.CartOrder;
import com.bratero.android.core.data.api.cnc.ContactPayload;
import com.bratero.android.core.injectors.ApiInjector;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.repositories.cart.CartRepository;
import com.bratero.android.utils.log.Logger;

import io.calvaza.android.ui.CalvazaUi;

public class CnCPaymentActivity
    extends CnCBaseActivity
{
    private static final String TAG = CnCPaymentActivity.class.getSimpleName();

    private static final String EXTRA_CONTACT = TAG + ".EXTRA_CONTACT";

    /**
     * Decoded from the intent in onCreate and used only when process builds the order.
     */
    private ContactPayload contact;

    private void onBackClick(View v)
    {
        ManagerInjector
                .analyticsManager()
                .send(AnalyticsClickName.ANALYTICS_CLICK_BACK,
                      AnalyticsCnCScreenName.ANALYTICS_CNC_PAYMENT.label());
        finish();
    }

    private void process(WebView webview, String url)
    {
        Logger.log(Logger.Level.DEBUG, TAG, "process");

        if (ApiInjector.cncApi().isPaymentSuccessUrl(url))
        {
            // Keeps everything after the first "?". With no "?", indexOf gives -1 and substring(0)
            // keeps the whole URL. For example, "…/ok?orderId=42&code=AB" yields orderId "42" and
            // code "AB". Values are not URL-decoded. A missing parameter stays an empty string,
            // and a repeated one keeps its last value.
            String string = url.substring(url.indexOf("?") + 1);
            String orderId = "";
            String code = "";

            for (String s : string.split("&"))
            {
                if (s.startsWith("orderId="))
                {
                    // 8 and 5 are the lengths of "orderId=" and "code=". Because of startsWith,
                    // indexOf is always 0 here.
                    orderId = s.substring(s.indexOf("orderId=") + 8);
                }
                else if (s.startsWith("code="))
                {
                    code = s.substring(s.indexOf("code=") + 5);
                }
            }

            CartRepository cartRepository = RepositoriesInjector.cartRepository();

            // Slot and poi id are read from the cart repository before the cart is emptied below,
            // so this order of steps matters.
            CartOrder cartOrder =
                    CartOrder.cartOrder(orderId, code, cartRepository.getSlot(),
                                        cartRepository.getPoiId(), contact);

            RepositoriesInjector.cartOrderRepository().addOrder(cartOrder);

            ManagerInjector
                    .analyticsManager()
                    .send(cartOrder, cartRepository.getCart());

            cartOrder.requestNotification(this);

            // Emptied only after the order is built and the analytics call has read getCart, since
            // both depend on the cart's contents.
            ManagerInjector.cartManager().emptyPaidCart();

            // Opens the recap with the new order's id, and finish removes the payment screen from
            // the back stack.
            CnCOrderRecapActivity.start(this, cartOrder.orderId);

            finish();
        }
        else if (ApiInjector.cncApi().isPaymentFailureUrl(url))
        {
            // Finishes 3000 ms later, so the failure page stays visible for a moment before the
            // screen closes.
            webview.postDelayed(this::finish, 3000);
        }
    }

    private static boolean isPaymentHost(String url)
    {
        Uri target = Uri.parse(url);
        Uri payment = Uri.parse(ApiInjector.cncApi().getPaymentUrl());

        return target.getHost() != null
               && target.getHost().equalsIgnoreCase(payment.getHost())
               && target.getScheme() != null
               && target.getScheme().equalsIgnoreCase(payment.getScheme());
    }

    public static void start(@NonNull Context context, @NonNull ContactPayload contact)
    {
        Logger.log(Logger.Level.DEBUG, TAG, "start");

        Intent intent = new Intent(context, CnCPaymentActivity.class);

        intent.putExtra(EXTRA_CONTACT, BaseApi.apiGsonConfig().toJson(contact));

        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }

    /**
     * This and the next two cart callbacks each end the payment screen by finishing it.
     */
    @Override
    public void onCartOrderChanged()
    {
        Logger.log(Logger.Level.DEBUG, TAG, "onCartOrderChanged");

        finish();
    }

    @Override
    public void onCartRefreshed()
    {
        Logger.log(Logger.Level.DEBUG, TAG, "onCartRefreshed");

        finish();
    }

    @Override
    public void onCartSoonExpired()
    {
        Logger.log(Logger.Level.DEBUG, TAG, "onCartSoonExpired");

        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Logger.log(Logger.Level.DEBUG, TAG, "onCreate");

        setContentView(R.layout.cnc_payment);

        ManagerInjector
                .analyticsManager()
                .send(AnalyticsCnCScreenName.ANALYTICS_CNC_PAYMENT);

        contact = BaseApi.apiGsonConfig().fromJson(getIntent().getStringExtra(EXTRA_CONTACT),
                                                   ContactPayload.class);

        CncHeaderView headerView = findViewById(R.id.cnc_payment_header);

        headerView.setTopTitle(CalvazaUi.calvazaUiRetriever().getText("clickandcollect.payment.title"));
        headerView.setPoiPicture(RepositoriesInjector.cartRepository().getPoiId());

        headerView.setBackButton(R.drawable.ic_back, (v) ->
        {
            onBackClick(v);
        });

        WebView webview = findViewById(R.id.cnc_payment_webview);

        webview.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // The API request headers are sent only to the payment host. Other hosts get a
                // plain load.
                if (isPaymentHost(url))
                {
                    webview.loadUrl(url, BaseApi.requestHeaders());
                }
                else
                {
                    webview.loadUrl(url);
                }

                // process runs for every URL, whatever its host. Returning true tells the WebView
                // that the load was already handled here.
                process(webview, url);

                return (true);
            }
        });

        webview.setWebChromeClient(new WebChromeClient());

        WebSettings webSettings = webview.getSettings();

        // Blocks content and file access from the page, while JavaScript stays enabled for the
        // payment page.
        webSettings.setAllowContentAccess(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        webSettings.setJavaScriptEnabled(true);

        webview.loadUrl(ApiInjector.cncApi().getPaymentUrl(), BaseApi.requestHeaders());
    }

}
