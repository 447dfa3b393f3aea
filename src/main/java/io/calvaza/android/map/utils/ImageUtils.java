/*
 * Helpers for marker images. One builds a state-dependent drawable from two bitmaps, and two wrap
 * Picasso loads in RxJava observables. Each load method builds a Picasso Target bridged to the
 * subscriber by subscriberTarget, registers a subscription whose unsubscribe cancels that target's
 * request, and only then starts the load. Every subscription starts its own request. The
 * observable either emits one bitmap and completes, or reports the load failure through onError.
 */
package io.calvaza.android.map.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

import androidx.annotation.NonNull;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import io.calvaza.android.map.models.MarkerIcon;
import io.calvaza.android.map.picasso.ScaleTransformation;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class ImageUtils {

    public static Drawable focusableDrawableWith(
            Resources resources,
            Bitmap defaultMarker, Bitmap focusedBitmap) {

        // StateListDrawable uses the first state set that matches, so the pressed, selected and
        // focused entries are added before the wildcard default.
        StateListDrawable bmp = new StateListDrawable();
        Drawable defaultDrawable = new BitmapDrawable(resources, defaultMarker);
        Drawable focusedDrawable = new BitmapDrawable(resources, focusedBitmap);

        bmp.addState(new int[]{android.R.attr.state_pressed}, focusedDrawable);
        bmp.addState(new int[]{android.R.attr.state_selected}, focusedDrawable);
        bmp.addState(new int[]{android.R.attr.state_focused}, focusedDrawable);

        // The wildcard matches any state, so the default bitmap shows whenever none of the three
        // states above applies.
        bmp.addState(StateSet.WILD_CARD, defaultDrawable);
        return bmp;
    }

    @NonNull
    public static Observable<Bitmap> loadBitmap(@NonNull final Picasso picasso, @NonNull final String uri) {
        return Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                // The target is created first so that the cancel below and the load both refer to
                // the same object.
                final Target target = subscriberTarget(subscriber);
                // Adding this to the subscriber means that unsubscribing downstream cancels the
                // pending Picasso request for this target and marks the subscription as done.
                subscriber.add(new Subscription() {
                    private boolean unSubscribed;

                    @Override
                    public boolean isUnsubscribed() {
                        return unSubscribed;
                    }

                    @Override
                    public void unsubscribe() {
                        picasso.cancelRequest(target);
                        unSubscribed = true;
                    }
                });
                // The load starts only after cancellation is wired, so an unsubscribe during the
                // load still reaches this target.
                picasso.load(uri).into(target);
            }
        });
    }

    @NonNull
    public static Observable<Bitmap> loadMarkerIcon(
            @NonNull final Resources resources,
            @NonNull final Picasso picasso,
            @NonNull final MarkerIcon markerIcon) {

        return Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                final Target target = subscriberTarget(subscriber);
                subscriber.add(new Subscription() {
                    private boolean unSubscribed;

                    @Override
                    public boolean isUnsubscribed() {
                        return unSubscribed;
                    }

                    @Override
                    public void unsubscribe() {
                        picasso.cancelRequest(target);
                        unSubscribed = true;
                    }
                });
                // URI and scale are read on every subscription, so each subscriber uses the icon's
                // values at that moment.
                String uri = markerIcon.getUri();
                float scale = markerIcon.getScale();

                // URIs starting with android.resource are scaled by the icon scale alone. Other
                // URIs are also multiplied by display density: scale 0.5 at density 3 gives 1.5
                // times the source size.
                picasso.load(uri)
                        .transform(uri.startsWith("android.resource") ?
                            ScaleTransformation.scaleTransformation(scale) :
                            ScaleTransformation.densityScaleTransformation(scale, resources))
                        .into(target);
            }
        });
    }

    @NonNull
    private static Target subscriberTarget(final Subscriber<? super Bitmap> subscriber) {
        return new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // Emits the single bitmap and then completes, so subscribers get exactly
                        // one value on success.
                        subscriber.onNext(bitmap);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        // A failed load ends the stream with the Picasso exception and emits no
                        // bitmap.
                        subscriber.onError(e);
                    }

                    // Placeholders are ignored, so nothing is emitted before the bitmap arrives.
                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                };
    }
}
