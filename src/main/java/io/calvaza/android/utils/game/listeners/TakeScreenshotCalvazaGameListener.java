/*
 * Handles screenshot requests from the game. On EVENT_REQUEST_SCREENSHOT it converts the data
 * string to a RectF region, renders that region to a Bitmap, starts saving it through the
 * persister, recycles the bitmap, then sends EVENT_SCREENSHOT_TAKEN over the bridge.
 * onBridgeAttached must be called for that reply to reach the page; until then the NO_OP bridge
 * drops it. All other events are ignored.
 */
package io.calvaza.android.utils.game.listeners;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Log;

import io.calvaza.android.common.Converter;
import io.calvaza.android.utils.game.GameEvent;
import io.calvaza.android.utils.game.CalvazaGameBridge;
import io.calvaza.android.utils.game.CalvazaGameListener;
import io.calvaza.android.utils.persisters.Persister;
import com.bratero.android.utils.async.NoOpSubscription;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import rx.Subscription;

public class TakeScreenshotCalvazaGameListener implements CalvazaGameListener {

    @NotNull private final Converter<String, RectF> rawPositionToPositionConverter;
    @NotNull private final Converter<RectF, Bitmap> positionToBitmapConverter;
    @NotNull private final Persister<Bitmap> bitmapPersister;
    /**
     * Starts as NO_OP so sendEvent never runs on null before a bridge is attached.
     */
    @NotNull private CalvazaGameBridge bridge = CalvazaGameBridge.NO_OP;
    /**
     * Holds the latest save. The initial no-op subscription lets the first unsubscribe call work
     * without a null check.
     */
    @NotNull private Subscription subscription = new NoOpSubscription();

    public TakeScreenshotCalvazaGameListener(
        @NotNull Converter<String, RectF> rawPositionToPositionConverter,
        @NotNull Converter<RectF, Bitmap> positionToBitmapConverter,
        @NotNull Persister<Bitmap> bitmapPersister) {
        this.rawPositionToPositionConverter = rawPositionToPositionConverter;
        this.positionToBitmapConverter = positionToBitmapConverter;
        this.bitmapPersister = bitmapPersister;
    }

    @Override public void onBridgeAttached(@NotNull CalvazaGameBridge bridge) {
        this.bridge = bridge;
    }

    @Override public void onEventReceived(@NotNull GameEvent event, @Nullable String data) {
        switch (event) {
            case EVENT_REQUEST_SCREENSHOT:
                RectF position = rawPositionToPositionConverter.convert(data);
                Bitmap screenshot = positionToBitmapConverter.convert(position);
                persists(screenshot);
                // Recycling frees the pixels at once, so the persister must already have read the
                // bitmap when persists returns. With BitmapPersister's deferred Single and no
                // scheduler, compression runs inside subscribe, before this line.
                screenshot.recycle();

                // The reply carries no data, so the page receives only the event name. It is sent
                // regardless of the save's outcome, which is only logged.
                bridge.sendEvent(GameEvent.EVENT_SCREENSHOT_TAKEN, null);
                break;
        }

        // Do nothing for other kind of events
    }

    private void persists(Bitmap screenshot) {
        // Only the most recent save stays subscribed. A new request unsubscribes the previous one
        // before starting its own. A failed save is logged.
        subscription.unsubscribe();
        // The saved file is ignored on success, so its path is never reported back to the game.
        subscription = bitmapPersister.persists(screenshot).subscribe(
                file -> {},
                throwable -> Log.e("CalvazaGame", "cannot persist screenshot.", throwable));
    }
}
