/*
 * Client for the click-and-collect service. Each call reads the point of interest, cart and slot
 * from CartRepository and the language from LocaleRepository when it is made, fills a CartPayload
 * or query, and unwraps the reply with BaseApi.sanitize(); writes whose data is unused become
 * Completables. Cart edits dereference getCart().id, so the repository must already hold a cart.
 * Timetable and slot queries fetch the whole timetable list and filter it by poiId, and slot
 * checks compare start times with device time shifted by that timetable's offsetTimeMinutes.
 */
package com.bratero.android.core.api;

import android.text.TextUtils;
import android.util.Pair;

import com.bratero.android.core.data.api.ApiResponse;
import com.bratero.android.core.data.api.cnc.Cart;
import com.bratero.android.core.data.api.cnc.CartItem;
import com.bratero.android.core.data.api.cnc.CartMenuItem;
import com.bratero.android.core.data.api.cnc.CartOrder;
import com.bratero.android.core.data.api.cnc.CartOrderStatus;
import com.bratero.android.core.data.api.cnc.CartPayload;
import com.bratero.android.core.data.api.cnc.CartProduct;
import com.bratero.android.core.data.api.cnc.CartProductCategory;
import com.bratero.android.core.data.api.cnc.CnCConfig;
import com.bratero.android.core.data.api.cnc.ContactPayload;
import com.bratero.android.core.data.api.cnc.ProductStock;
import com.bratero.android.core.data.api.cnc.RestaurantConfig;
import com.bratero.android.core.data.api.cnc.RestaurantTimetable;
import com.bratero.android.core.data.api.cnc.Slot;
import com.bratero.android.core.repositories.cart.CartRepository;
import com.bratero.android.core.repositories.locale.LocaleRepository;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.time.FastDateFormat;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

import rx.Completable;
import rx.Observable;
import rx.Single;

public class CnCApi {
    private static final String TAG = CnCApi.class.getSimpleName();
    // Follows the API's root, read like BaseApi's when the API is built: the system property
    // "api.urlbase" can point it at another server.
    private final String CNC_ROOT_URL = System.getProperty("api.urlbase", "https://api.mobile.themepark.example/") + "clickncollect/";

    private final BaseApi<CnCRestApi> api;
    private final LocaleRepository localeRepository;
    private final CartRepository cartRepository;

    public CnCApi(final LocaleRepository localeRepository, final CartRepository cartRepository) {
        this.api = new BaseApi<>(CnCRestApi.class);
        this.localeRepository = localeRepository;
        this.cartRepository = cartRepository;
    }

    /**
     * Sends product and quantity to add. For a menu, composition maps each step id to the first
     * product of that step, so that product must be the chosen one; a step id seen twice keeps the
     * last. A null composition or an empty products list throws when this method is called, not on
     * subscription.
     */
    public Completable addCartItem(final CartItem item) {
        final CartPayload payload = new CartPayload();
        payload.poiId = cartRepository.getPoiId();
        payload.cartId = cartRepository.getCart().id;
        payload.lang = localeRepository.getLang();
        payload.product = item.product.id;
        payload.qty = item.quantity;

        if (item.product.isMenu) {
            payload.composition = new HashMap<>();
            for (CartMenuItem menuItem : item.product.composition) {
                payload.composition.put(
                        menuItem.id,
                        menuItem.products.get(0).id);
            }
        }

        // The String data is dropped; the Completable still fails when the status is not OK.
        return api.get()
                .addToCart(payload)
                .compose(BaseApi.sanitize())
                .<String>toCompletable();
    }

    /**
     * Opens a cart for the chosen slot; no cart id is sent, and the reply's data is the new Cart.
     */
    public Single<Cart> createCart(final Slot slot) {
        final CartPayload payload = new CartPayload();
        payload.poiId = cartRepository.getPoiId();
        payload.slot = slot.id;
        payload.lang = localeRepository.getLang();

        return api.get()
                .createCart(payload)
                .compose(BaseApi.sanitize());
    }

    public Completable deleteCart() {
        final CartPayload payload = new CartPayload();
        payload.poiId = cartRepository.getPoiId();
        payload.cartId = cartRepository.getCart().id;
        payload.lang = localeRepository.getLang();

        return api.get()
                .clearCart(payload)
                .compose(BaseApi.sanitize())
                .<String>toCompletable();
    }

    /**
     * Each subscription sends a new request, then emits the list's timetables one by one.
     */
    public Observable<RestaurantTimetable> getAllRestaurantTimetables() {
        return api.get()
                .getAllRestaurantTimetable(localeRepository.getLang())
                .<List<RestaurantTimetable>>compose(BaseApi.sanitize())
                .toObservable()
                .flatMapIterable(this::allTimetablesAsIterable);
    }

    private Iterable<RestaurantTimetable> allTimetablesAsIterable(final List<RestaurantTimetable> timetables) {
        return timetables;
    }

    public Single<RestaurantTimetable> getCurrentRestaurantTimetable() {
        return getRestaurantTimetable(cartRepository.getPoiId());
    }

    public Single<CnCConfig> getGlobalConfig() {
        return api.get()
                .getGlobalConfig()
                .compose(BaseApi.sanitize());
    }

    public Single<CartOrderStatus> getOrderStatus(final CartOrder order) {
        return api.get()
                .getOrderStatus(order.orderId, localeRepository.getLang())
                .compose(BaseApi.sanitize());
    }

    /**
     * Page the payment runs in; for language fr and cart 42 it is the root followed by
     * paiement?lang=fr&cart=42. Values are appended without URL encoding.
     */
    public String getPaymentUrl() {
        return CNC_ROOT_URL + "paiement?lang=" + localeRepository.getLang() + "&cart=" + cartRepository.getCart().id;
    }

    public Single<CartProduct> getProduct(final String productId) {
        return api.get()
                .getProduct(cartRepository.getPoiId(), localeRepository.getLang(), productId)
                .compose(BaseApi.sanitize());
    }

    /**
     * Same as getProductPictureUrl except type=thumbnail; imageId goes into the product parameter
     * without encoding.
     */
    public String getProductPictureThumbnailUrl(final String imageId) {
        return CNC_ROOT_URL + "pdv/produit/image?product=" + imageId + "&lang=" + localeRepository.getLang() + "&type=thumbnail";
    }

    public String getProductPictureUrl(final String imageId) {
        return CNC_ROOT_URL + "pdv/produit/image?product=" + imageId + "&lang=" + localeRepository.getLang() + "&type=resized";
    }
    /**
     * Before a slot is chosen the slot is null, and Retrofit then leaves the hour parameter out of
     * the query.
     */
    public Single<List<CartProductCategory>> getProducts() {
        final Slot slot = cartRepository.getSlot();

        return api.get()
                .getProducts(cartRepository.getPoiId(), localeRepository.getLang(), slot == null ? null : slot.startHour)
                .compose(BaseApi.sanitize());
    }

    /**
     * TextUtils.equals treats two nulls as equal. toSingle fails with NoSuchElementException when
     * no timetable matches and with IllegalArgumentException when several do.
     */
    public Single<RestaurantTimetable> getRestaurantTimetable(final String restaurantId) {
        return getAllRestaurantTimetables()
                .filter((rt) -> TextUtils.equals(rt.poiId, restaurantId))
                .toSingle();
    }

    public Single<Map<String, List<Slot>>> getSlots() {
        return getSlots(cartRepository.getPoiId());
    }

    /**
     * Locale.FRANCE sets only calendar rules, not the zone, so the date is today's in the device's
     * default time zone, which FastDateFormat also uses. Any error, network or non-OK status
     * alike, resumes with 0, the same value as an empty stock.
     */
    public Single<Integer> getStock(final String productId) {
        final Date date = Calendar.getInstance(Locale.FRANCE).getTime();
        final String dateString = FastDateFormat.getInstance(BaseApi.DATE_PATTERN).format(date);

        return api.get()
                .getStock(cartRepository.getPoiId(), localeRepository.getLang(), productId, dateString, getSlotStartHour())
                .<ProductStock>compose(BaseApi.sanitize())
                .map(stock -> stock.quantity)
                .onErrorResumeNext(Single.just(0));
    }

    /**
     * Null when the repository holds no slot; Retrofit then omits the hour parameter.
     */
    private String getSlotStartHour() {
        final Slot slot = cartRepository.getSlot();
        return slot == null ? null : slot.startHour;
    }

    /**
     * Zips three separate requests: the timetable list, the restaurant's config and its slots. The
     * result is true only when all three succeed and hasOpenSlot agrees; any error, including a
     * restaurant missing from the timetable list, becomes false through falseOnError.
     */
    public Single<Boolean> isOpen(final String restaurantId) {
        final Single<RestaurantTimetable> timetable = getAllRestaurantTimetables()
                .filter((rt) -> TextUtils.equals(rt.poiId, restaurantId))
                .toSingle();

        final Single<RestaurantConfig> config = api.get()
                .getRestaurantConfig(restaurantId, localeRepository.getLang())
                .<RestaurantConfig>compose(BaseApi.sanitize());

        final Single<List<Slot>> slots = api.get()
                .getSlots(restaurantId, localeRepository.getLang())
                .<List<Slot>>compose(BaseApi.sanitize());

        return Single.zip(
                timetable,
                config,
                slots,
                this::hasOpenSlot)
                .onErrorReturn(this::falseOnError);
    }

    private Boolean falseOnError(final Throwable throwable) {
        return false;
    }

    /**
     * The cutoff is device time plus offsetTimeMinutes. With an offset of 30 at 12:00, a slot
     * starting at 12:31 counts, while one at 12:30 does not, since after() is strict. An empty
     * list gives false, and even with a future slot the timetable must report isOpenNow() and the
     * config open().
     */
    private Boolean hasOpenSlot(final RestaurantTimetable restaurantTimetable, final RestaurantConfig restaurantConfig, final List<Slot> slots) {
        Calendar calendar = Calendar.getInstance(Locale.FRANCE);
        calendar.add(Calendar.MINUTE, restaurantTimetable.offsetTimeMinutes);
        final Date now = calendar.getTime();

        boolean hasOpenSlot = false;
        for (Slot slot : slots) {
            if (slot.startDate().after(now)) {
                hasOpenSlot = true;
                break;
            }
        }

        hasOpenSlot = hasOpenSlot && restaurantTimetable.isOpenNow() && restaurantConfig.open();

        return hasOpenSlot;
    }

    /**
     * Matches anywhere in the URL, so a query string after the path still matches; null gives
     * false. The success check below uses the same rule.
     */
    public boolean isPaymentFailureUrl(final String url) {
        return url != null && url.contains(CNC_ROOT_URL + "paiement/fail");
    }

    public boolean isPaymentSuccessUrl(final String url) {
        return url != null && url.contains(CNC_ROOT_URL + "paiement/success");
    }

    /**
     * Same payload and composition rule as addCartItem, but without a quantity.
     */
    public Completable removeCartItem(final CartItem item) {
        final CartPayload payload = new CartPayload();
        payload.poiId = cartRepository.getPoiId();
        payload.cartId = cartRepository.getCart().id;
        payload.lang = localeRepository.getLang();
        payload.product = item.product.id;

        if (item.product.isMenu) {
            payload.composition = new HashMap<>();
            for (CartMenuItem menuItem : item.product.composition) {
                payload.composition.put(
                        menuItem.id,
                        menuItem.products.get(0).id);
            }
        }

        return api.get()
                .removeFromCart(payload)
                .compose(BaseApi.sanitize())
                .<String>toCompletable();
    }

    /**
     * Writes cart id and language into the caller's own payload object, overwriting any values it
     * held.
     */
    public Completable saveContact(final ContactPayload payload) {
        payload.cartId = cartRepository.getCart().id;
        payload.lang = localeRepository.getLang();

        return api.get()
                .saveContact(payload)
                .compose(BaseApi.sanitize())
                .<String>toCompletable();
    }

    /**
     * Sends the item's quantity by PUT; payload and composition are built as in addCartItem.
     */
    public Completable updateCartItem(final CartItem item) {
        final CartPayload payload = new CartPayload();
        payload.poiId = cartRepository.getPoiId();
        payload.cartId = cartRepository.getCart().id;
        payload.lang = localeRepository.getLang();
        payload.product = item.product.id;
        payload.qty = item.quantity;

        if (item.product.isMenu) {
            payload.composition = new HashMap<>();
            for (CartMenuItem menuItem : item.product.composition) {
                payload.composition.put(
                        menuItem.id,
                        menuItem.products.get(0).id);
            }
        }

        return api.get()
                .updateCartItem(payload)
                .compose(BaseApi.sanitize())
                .<String>toCompletable();
    }

    /**
     * Sends the current cart's id with the new slot id by PUT.
     */
    public Completable updateSlot(final Slot slot) {
        final CartPayload payload = new CartPayload();
        payload.poiId = cartRepository.getPoiId();
        payload.cartId = cartRepository.getCart().id;
        payload.slot = slot.id;
        payload.lang = localeRepository.getLang();

        return api.get()
                .updateSlot(payload)
                .compose(BaseApi.sanitize())
                .<String>toCompletable();
    }

    /**
     * Requests run one after another: slots first, then, only if they succeed, the whole timetable
     * list to find this poiId's offset. An error in either, including no matching timetable, fails
     * the Single.
     */
    public Single<Map<String, List<Slot>>> getSlots(final String poiId) {
        return api.get()
                .getSlots(poiId, localeRepository.getLang())
                .<List<Slot>>compose(BaseApi.sanitize())
                .flatMap((slots) -> loadSlotsForTimetable(this, poiId, slots))
                .map(CnCApi::groupSlotsByPrefix);
    }

    /**
     * Static helper taking the CnCApi explicitly; it pairs the slots already fetched with the
     * matching timetable.
     */
    private static Single<Pair<RestaurantTimetable, List<Slot>>> loadSlotsForTimetable(CnCApi api, String poiId, List<Slot> slots) {
        return api.getRestaurantTimetable(poiId)
                .map((rt) -> pairWithSlots(slots, rt));
    }

    private static Pair<RestaurantTimetable, List<Slot>> pairWithSlots(List<Slot> slots, RestaurantTimetable rt) {
        return Pair.create(rt, slots);
    }

    /**
     * Keeps slots starting strictly after device time plus the timetable's offset and groups them
     * by prefix(). With offset 15 at 10:00, slots at 10:10, 10:30 and 11:00 whose prefix is p give
     * p mapped to the 10:30 and 11:00 slots. Server order is kept within each list; the HashMap
     * has no key order, and a prefix with no future slot gets no key.
     */
    private static Map<String, List<Slot>> groupSlotsByPrefix(Pair<RestaurantTimetable, List<Slot>> pair) {
        List<Slot> slots = pair.second;

        Map<String, List<Slot>> groupedSlots = new HashMap<>();
        Calendar calendar = Calendar.getInstance(Locale.FRANCE);
        calendar.add(Calendar.MINUTE, pair.first.offsetTimeMinutes);
        final Date now = calendar.getTime();
        for (Slot slot : slots) {
            if (slot.startDate().after(now)) {
                String prefix = slot.prefix();
                if (!groupedSlots.containsKey(prefix)) {
                    groupedSlots.put(prefix, new ArrayList<>());
                }
                groupedSlots.get(prefix).add(slot);
            }
        }

        return groupedSlots;
    }

    public interface CnCRestApi {
        @POST("clickncollect/pdv/produit/panier")
        Single<ApiResponse<String>> addToCart(@Body CartPayload payload);

        @HTTP(method = "DELETE", path = "clickncollect/pdv/panier", hasBody = true)
        Single<ApiResponse<String>> clearCart(@Body CartPayload payload);

        @POST("clickncollect/pdv/panier")
        Single<ApiResponse<Cart>> createCart(@Body CartPayload payload);

        @GET("clickncollect/pdv")
        Single<ApiResponse<List<RestaurantTimetable>>> getAllRestaurantTimetable(@Query("lang") String lang);

        @GET("clickncollect/config")
        Single<ApiResponse<CnCConfig>> getGlobalConfig();

        @GET("clickncollect/commande")
        Single<ApiResponse<CartOrderStatus>> getOrderStatus(@Query("orderId") String orderId, @Query("lang") String lang);

        @GET("clickncollect/pdv/produit")
        Single<ApiResponse<CartProduct>> getProduct(@Query("id") String id, @Query("lang") String lang, @Query("product") String product);

        @GET("clickncollect/pdv/produits")
        Single<ApiResponse<List<CartProductCategory>>> getProducts(@Query("id") String id, @Query("lang") String lang, @Query("hour") String hour);

        @GET("clickncollect/pdv/config")
        Single<ApiResponse<RestaurantConfig>> getRestaurantConfig(@Query("id") String id, @Query("lang") String lang);

        @GET("clickncollect/pdv/creneaux")
        Single<ApiResponse<List<Slot>>> getSlots(@Query("id") String id, @Query("lang") String lang);

        @GET("clickncollect/pdv/produit/stock")
        Single<ApiResponse<ProductStock>> getStock(@Query("id") String id, @Query("lang") String lang, @Query("product") String product, @Query("date") String date,
                                                   @Query("hour") String hour);

        @HTTP(method = "DELETE", path = "clickncollect/pdv/produit/panier", hasBody = true)
        Single<ApiResponse<String>> removeFromCart(@Body CartPayload payload);

        @POST("clickncollect/contact")
        Single<ApiResponse<String>> saveContact(@Body ContactPayload payload);

        @PUT("clickncollect/pdv/produit/panier")
        Single<ApiResponse<String>> updateCartItem(@Body CartPayload payload);

        @PUT("clickncollect/pdv/panier")
        Single<ApiResponse<String>> updateSlot(@Body CartPayload payload);
    }
}
