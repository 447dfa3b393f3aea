/*
 * Performs the network side of tour-set downloads. A Retrofit ApiService is built in the
 * constructor with Simple XML conversion and RxJava 1 adapters. Each method forwards the set id to
 * the matching set endpoint, except asset, which reuses the same ApiService.asset call as tours.
 * The calls are lazy until a caller subscribes.
 */
package io.calvaza.android.manager.tourdata.providers.tourset;

import androidx.annotation.NonNull;

import io.calvaza.android.manager.tourdata.ApiService;
import io.calvaza.android.manager.tourdata.models.server.TourSet;
import io.calvaza.android.manager.tourdata.providers.ItemRequestProvider;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

import rx.Observable;

public class DefaultTourSetRequestProvider implements ItemRequestProvider<TourSet> {
	
	@NonNull
	private final ApiService apiService;
	
	
	/**
	 * The same base-URL rules as the tour provider apply; a malformed URL fails at build time.
	 */
	public DefaultTourSetRequestProvider(String apiBaseUrl){
		this.apiService = new Retrofit.Builder()
				.baseUrl(apiBaseUrl)
				.addConverterFactory(SimpleXmlConverterFactory.create())
				.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
				.build().create(ApiService.class);
	}
	
	@NonNull
	@Override
	public Observable<ResponseBody> asset(String tourSetId){
		// Shares the asset endpoint with the tour request provider, so asset downloads do not
		// depend on whether the owner is a tour or a set.
		return apiService.asset(tourSetId);
	}
	
	@NonNull
	@Override
	public Observable<Response<Void>> check(String tourSetId){
		// Yields only status and headers; the caller reads the outcome from the Response.
		return apiService.checkTourSet(tourSetId);
	}
	
	@NonNull
	@Override
	public Observable<ResponseBody> get(String tourSetId){
		return apiService.tourSet(tourSetId);
	}
	
	@NonNull
	@Override
	public Observable<ResponseBody> zip(String tourSetId){
		return apiService.zippedTourSet(tourSetId);
	}
}
