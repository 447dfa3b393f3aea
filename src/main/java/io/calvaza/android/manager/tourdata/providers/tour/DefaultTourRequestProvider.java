/*
 * Performs the network side of tour downloads through a Retrofit ApiService built once per
 * instance, which parses XML with Simple XML and returns RxJava 1 Observables. Each method passes
 * the tour id to one ApiService call and returns that Observable unchanged. No request is sent
 * until a caller subscribes.
 */
package io.calvaza.android.manager.tourdata.providers.tour;

import androidx.annotation.NonNull;

import io.calvaza.android.manager.tourdata.ApiService;
import io.calvaza.android.manager.tourdata.models.server.Tour;
import io.calvaza.android.manager.tourdata.providers.ItemRequestProvider;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

import rx.Observable;

public class DefaultTourRequestProvider implements ItemRequestProvider<Tour> {
	
	@NonNull
	private final ApiService apiService;
	
	
	/**
	 * Retrofit requires a well-formed base URL, and one that has path segments must end in "/";
	 * otherwise build fails here with an exception.
	 */
	public DefaultTourRequestProvider(String apiBaseUrl){
		this.apiService = new Retrofit.Builder()
				.baseUrl(apiBaseUrl)
				.addConverterFactory(SimpleXmlConverterFactory.create())
				.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
				.build().create(ApiService.class);
	}
	
	
	@NonNull
	@Override
	public Observable<ResponseBody> asset(String tourId){
		return apiService.asset(tourId);
	}
	
	@NonNull
	@Override
	public Observable<Response<Void>> check(String tourId){
		// A Response<Void> exposes the status code and headers without a body, which suits an
		// existence or freshness check.
		return apiService.checkTour(tourId);
	}
	
	@NonNull
	@Override
	public Observable<ResponseBody> get(String tourId){
		// Returns the raw ResponseBody rather than a parsed Tour, so the caller decides whether to
		// store or parse it.
		return apiService.tour(tourId);
	}
	
	@NonNull
	@Override
	public Observable<ResponseBody> zip(String tourId){
		return apiService.zippedTour(tourId);
	}
}
