/*
 * Declares a source that emits the advertisement as an RxJava Observable.
 */
package com.bratero.android.core.repositories.tourdata;

import com.bratero.android.core.data.tourdata.Advertisement;

import rx.Observable;

public interface AdvertisementRepository {

    Observable<Advertisement> getAd();
}
