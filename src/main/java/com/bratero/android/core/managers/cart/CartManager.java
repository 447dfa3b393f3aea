/*
 * Keeps the server cart, the local CartRepository and a local expiration timer in step. Each
 * mutating method calls the cnc API first, and only on success updates the repository and
 * broadcasts ACTION_CART_CHANGED. Slot changes and extensions go through rxLaunchExpirationTimer,
 * which stores an expiration date that startExpirationTimer turns into a single timer broadcasting
 * ACTION_CART_EXPIRED. refreshCart and setPoiId inspect the stored state and clear or re-arm the
 * cart when it has expired or the point of sale changed.
 */
package com.bratero.android.core.managers.cart;

import android.text.TextUtils;
import android.util.Log;

import com.bratero.android.core.data.api.cnc.CartItem;
import com.bratero.android.core.data.api.cnc.CartProduct;
import com.bratero.android.core.data.api.cnc.Slot;
import com.bratero.android.core.injectors.ApiInjector;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.injectors.RxInjector;
import com.bratero.android.core.repositories.cart.CartRepository;
import com.bratero.android.utils.broadcast.BroadcastUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Completable;
import rx.Observable;
import rx.Single;
import rx.Subscription;

public class CartManager {
    /**
     * The grace delay is subtracted from now plus the configured expiration time, so the local
     * cart expires this many seconds earlier.
     */
    public static final int EXPIRATION_GRACE_DELAY_SECONDS = 30;
    /**
     * The action names are prefixed with the fully qualified class name so they stay distinct.
     */
    public static final String ACTION_CART_CHANGED = CartManager.class.getName() + ".ACTION_CART_CHANGED";
    public static final String ACTION_CART_EXPIRED = CartManager.class.getName() + ".ACTION_CART_EXPIRED";

    private static final String TAG = CartManager.class.getName();

    /**
     * This is the single pending expiry timer. It is unsubscribed before a new one is armed but
     * never set back to null, and refreshCart arms a timer only while it is still null.
     */
    private Subscription expirationTimer;

    /**
     * Stores now plus config.expirationTimeMinutes minus the grace delay, capped at the slot
     * start, then arms the timer from it. Example: at 10:00:00 with 15 minutes the candidate is
     * 10:14:30, and a slot starting at 10:10 makes the stored date 10:10:00.
     */
    private Completable rxLaunchExpirationTimer(Slot slot) {
        // This runs when the Completable is built, not when it is subscribed, so the old timer
        // stops even if the result is never subscribed.
        cancelExpirationTimer();
        Completable timer = ApiInjector.cncApi()
                .getGlobalConfig()
                .doOnSuccess(config -> {
                    Calendar calendarExpiringAt = Calendar.getInstance(Locale.FRANCE);
                    calendarExpiringAt.add(Calendar.MINUTE, config.expirationTimeMinutes);
                    calendarExpiringAt.add(Calendar.SECOND, -EXPIRATION_GRACE_DELAY_SECONDS);
                    Date expiringAt = calendarExpiringAt.getTime();

                    Date startDate = slot.startDate();
                    RepositoriesInjector
                            .cartRepository()
                            .setExpirationDate((expiringAt.before(startDate) ? expiringAt : startDate));

                    // This must follow setExpirationDate, because startExpirationTimer reads the
                    // date back from the repository.
                    startExpirationTimer();
                })
                .toCompletable();
        return timer;
    }

    private void cancelExpirationTimer() {
        if (expirationTimer != null && !expirationTimer.isUnsubscribed()) {
            expirationTimer.unsubscribe();
        }
    }

    /**
     * The local cart is cleared whether the server delete succeeds or fails, and onErrorComplete
     * then swallows the error. The result always completes, so anything chained after it always
     * runs.
     */
    private Completable clearCartInternal() {
        cancelExpirationTimer();
        return ApiInjector.cncApi()
                .deleteCart()
                .doOnEach(x -> RepositoriesInjector.cartRepository().clear())
                .onErrorComplete();
    }

    // Start a timer that fires when the cart expires
    private void startExpirationTimer() {
        Date expiringAtDate = RepositoriesInjector.cartRepository().getExpirationDate();
        // Without a stored date, no timer is armed and the cart never expires locally.
        if (expiringAtDate == null) {
            Log.e(TAG, "Error: Null expiration date");
            return;
        }
        // Example: a cart expiring at 10:14:30 with the time now at 10:14:00 gives 30000 ms. A
        // date already past gives a negative value, and the expired broadcast goes out at once.
        long msRemaining =
                expiringAtDate.getTime() - Calendar.getInstance(Locale.FRANCE).getTimeInMillis();
        if (msRemaining < 0) {
            // We're already expired
            notifyCartExpired();
        } else {
            // A timer error is treated as expiry too, so the broadcast is sent either way.
            expirationTimer =
                    Observable.timer(msRemaining, TimeUnit.MILLISECONDS)
                            .compose(RxInjector.observableSchedulers())
                            .subscribe(
                                    tick ->
                                            notifyCartExpired(),
                                    error -> notifyCartExpired());
        }
    }

    // Add one item to the cart.
    public Completable addCartItem(CartItem cartItem) {
        // The repository and the broadcast change only after the server call completes, so a
        // failed call leaves local state untouched.
        return ApiInjector.cncApi()
                .addCartItem(cartItem)
                .doOnCompleted(() -> {
                    RepositoriesInjector.cartRepository().addCartItem(cartItem);
                    notifyCartChanged();
                });
    }

    // Clear the cart.
    public Completable clearCart() {
        // Because clearCartInternal never errors, the change broadcast always follows.
        return clearCartInternal().doOnCompleted(this::notifyCartChanged);
    }

    // Only to be used when payment is successful.
    // Clears the local cart without calling the server.
    public void emptyPaidCart() {
        RepositoriesInjector.cartRepository().clear();
        notifyCartChanged();
    }

    /**
     * The timer is re-armed from now using the stored slot, so a slot must already be selected.
     */
    public Completable extendExpirationTimer() {
        CartRepository repository = RepositoriesInjector.cartRepository();
        Slot slot = repository.getSlot();
        return rxLaunchExpirationTimer(slot).doOnCompleted(this::notifyCartChanged);
    }

    public Single<Integer> getAvailableStock(CartItem cartItem) {
        CartProduct cartProduct = cartItem.product;
        // For a menu, the stock is the minimum over the first product of each composition entry,
        // and each failed fetch counts as 0. For example, stocks of 5, 2 and 8 give 2. An empty
        // composition leaves first() with nothing to emit, and the Single errors.
        if(cartProduct.isMenu){
            return Observable.from(cartProduct.composition)
                .map(cartMenuItem -> cartMenuItem.products.get(0))
                .flatMapSingle(product -> ApiInjector.cncApi().getStock(product.id)
                        .onErrorReturn(throwable -> 0))
                .sorted()
                    .first()
                    .toSingle();

        }else{
            return ApiInjector.cncApi()
                    .getStock(cartItem.product.id)
                    .onErrorReturn(throwable -> 0);
        }
    }

    public void notifyCartChanged() {
        BroadcastUtils.broadcast(ACTION_CART_CHANGED);
    }

    public void notifyCartExpired() {
        BroadcastUtils.broadcast(ACTION_CART_EXPIRED);
    }

    // Check whether cart is empty and/or expired, update local repository
    public Single<Boolean> refreshCart() {
        // Returns true only when a non-empty cart has passed its expiration date, after clearing
        // it. For example, items in the cart and a date one minute ago clear the cart and emit
        // true.
        CartRepository repository = RepositoriesInjector.cartRepository();
        boolean isEmpty = repository.getCart().isEmpty();
        Date expiringAt = repository.getExpirationDate();
        boolean isExpired;
        if (expiringAt == null) {
            isExpired = false;
        } else {
            isExpired =
                    expiringAt.before(Calendar.getInstance(Locale.FRANCE).getTime());
        }
        // A missing slot counts as not started.
        boolean isSlotUsed =
                repository.getSlot() != null ? repository.getSlot().hasStarted() : false;
        if (!isEmpty && isExpired) {
            return clearCartInternal()
                    .doOnCompleted(this::notifyCartChanged)
                    .andThen(Single.just(true));
        } else {
            // A started slot broadcasts expiry even for an empty cart. Otherwise, a non-empty cart
            // with a stored date gets a timer only if none was ever created.
            if (isSlotUsed) {
                notifyCartExpired();
            } else if (!isEmpty && expiringAt != null && expirationTimer == null) {
                startExpirationTimer();
            }
            return Single.just(false);
        }
    }

    // Remove one item from the cart.
    public Completable removeCartItem(CartItem cartItem) {
        return ApiInjector.cncApi()
                .removeCartItem(cartItem)
                .doOnCompleted(() -> {
                    RepositoriesInjector.cartRepository().removeCartItem(cartItem);
                    notifyCartChanged();
                });
    }

    /*
    Select the provided slot.
    If the provided slot is before the current one and the cart has items,
      the cart is emptied and a new one is created.
    If there is no current slot, create a new cart.
    */
    public Completable selectSlot(Slot newSlot) {
        // The full rebuild happens only for an earlier slot with items. A later slot, or an
        // earlier one with an empty cart, keeps the cart and only updates its slot. In every
        // branch, the repository slot is saved only after the server calls and the timer setup
        // succeed.
        CartRepository repository = RepositoriesInjector.cartRepository();
        Slot currentSlot = repository.getSlot();
        if (currentSlot != null
                && newSlot.compareTo(currentSlot) < 0
                && repository.getCart().getItemCount() > 0) {
            // The new slot is earlier than the current one.
            // We need to empty the current cart.
            return clearCartInternal()
                    .andThen(ApiInjector.cncApi().createCart(newSlot))
                    .flatMap(cart -> rxLaunchExpirationTimer(newSlot).andThen(Single.just(cart)))
                    .doOnSuccess(
                            newCart -> {
                                repository.setSlot(newSlot);
                                repository.setCart(newCart);
                                notifyCartChanged();
                            })
                    .toCompletable();
        } else if (currentSlot != null) {
            // We can simply update the existing cart's slot.
            return ApiInjector.cncApi()
                    .updateSlot(newSlot)
                    .andThen(rxLaunchExpirationTimer(newSlot))
                    .doOnCompleted(
                            () -> {
                                repository.setSlot(newSlot);
                                notifyCartChanged();
                            });
        } else {
            // There's no current slot. Create a new cart.
            return ApiInjector.cncApi()
                    .createCart(newSlot)
                    .flatMap(cart -> rxLaunchExpirationTimer(newSlot).andThen(Single.just(cart)))
                    .doOnSuccess(
                            newCart -> {
                                repository.setSlot(newSlot);
                                repository.setCart(newCart);
                                notifyCartChanged();
                            })
                    .toCompletable();
        }
    }

    /*
    Set the provided POI id as the current point of sale.
    If it is different from the current one and the cart is not empty, the cart is cleared.
    */
    public Single<Boolean> setPoiId(String poiId) {
        // TextUtils.equals treats two nulls as equal, so a null id over a null stored id counts as
        // unchanged.
        CartRepository repository = RepositoriesInjector.cartRepository();
        boolean poiHasChanged = !TextUtils.equals(poiId, repository.getPoiId());
        boolean isEmpty = repository.getCart().isEmpty();

        // fromCallable defers the write until subscription, so in the clearing branch the new id
        // is stored only after the cart is cleared; it always emits true.
        Single<Boolean> poiSetting = Single.fromCallable(() -> {
            repository.setPoiId(poiId);
            notifyCartChanged();
            return true;
        });
        // A changed id emits true. An unchanged id returns refreshCart's result, which is true
        // only when an expired cart was cleared.
        if (!isEmpty && poiHasChanged) {
            // We have the cart for another point of sales.
            // Reset it.
            return clearCartInternal().andThen(poiSetting);
        } else if (poiHasChanged) {
            return poiSetting;
        } else {
            // Ensure that the expiration date is still valid
            return refreshCart();
        }
    }

    // Update one item in the cart.
    public Completable updateCartItem(CartItem cartItem) {
        // This follows the same order as addCartItem: the server call first, then the repository
        // and the broadcast on completion.
        return ApiInjector.cncApi()
                .updateCartItem(cartItem)
                .doOnCompleted(
                        () -> {
                            RepositoriesInjector.cartRepository().updateCartItem(cartItem);
                            notifyCartChanged();
                        });
    }
}
