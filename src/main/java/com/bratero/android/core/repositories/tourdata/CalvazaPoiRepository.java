/*
 * Declares the POI queries the app relies on: full, light and course POIs, specific content, POI
 * lists by tour tag, tag list or free text, sub-POIs, FAQ groups, live-translation data and a few
 * id and video lookups. Most return Observables; the tag search and the string lookups return
 * Single, which delivers exactly one value or an error.
 */
package com.bratero.android.core.repositories.tourdata;

import com.bratero.android.core.data.livetranslate.LiveServerInfo;
import com.bratero.android.core.data.navigation.faq.FAQGroup;
import com.bratero.android.core.data.tourdata.PoiData;
import com.bratero.android.core.data.tourdata.SpecificContent;
import com.bratero.android.core.data.tourdata.SubPoi;

import java.util.List;

import rx.Observable;
import rx.Single;

public interface CalvazaPoiRepository {

    Observable<PoiData> getFullPoi(String poiId);

    Observable<PoiData> getLightPoi(String poiId);

    Observable<PoiData> getCoursePoi(String tag);

    Observable<SpecificContent> getSpecificContent(String poiId);

    Observable<List<PoiData>> getPoiListByTourTag(String tag);

    Observable<List<PoiData>> getPoiListWithTags(List<String> tags);

    Observable<List<PoiData>> textSearch(String query);

    Single<PoiData> tagSearch(String tag);

    Observable<List<SubPoi>> getSubPoi(String poiId);

    /**
     * FAQ
     */
    Observable<List<FAQGroup>> getFaq();


    Observable<List<PoiData>> getLiveTranslatePoiList();

    Observable<LiveServerInfo> getLiveTranslateInfo(String pid);

    Single<String> getParentPoiId(String pid);

    Single<String> getLocalizedPoiId(String pid);

    Single<String> getHomeVideo();
}
