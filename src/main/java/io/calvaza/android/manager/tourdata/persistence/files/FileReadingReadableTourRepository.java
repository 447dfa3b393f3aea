/*
 * Converts parsed tour set and tour documents from a TourmlsProvider into the app's bean models:
 * points of interest, assets, tour summaries and ordered relation lists, each filtered by a
 * language pattern. Each public read method takes a TourSet or Tour Observable from the provider
 * and maps it through an anonymous Func1. Shared private helpers turn a "%" language code into a
 * regex, pull property values by name and language, and build Asset and Poi beans. Property sets
 * named "metadata", "richtext", "geoloc" and "relations" are read, and richtext values are passed
 * ahead of metadata ones. Methods the class does not support return an Observable that emits an
 * UnsupportedOperationException.
 */
package io.calvaza.android.manager.tourdata.persistence.files;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.calvaza.android.common.Predicate;
import io.calvaza.android.common.utils.ObjectUtils;
import io.calvaza.android.common.utils.StringUtils;
import io.calvaza.android.manager.tourdata.models.beans.GeoArea;
import io.calvaza.android.manager.tourdata.models.beans.Geolocation;
import io.calvaza.android.manager.tourdata.models.beans.GeolocationType;
import io.calvaza.android.manager.tourdata.models.beans.Poi;
import io.calvaza.android.manager.tourdata.models.beans.Relation;
import io.calvaza.android.manager.tourdata.models.beans.SimplePoi;
import io.calvaza.android.manager.tourdata.models.beans.TourSimpleData;
import io.calvaza.android.manager.tourdata.models.beans.aspects.ArtworkData;
import io.calvaza.android.manager.tourdata.models.beans.aspects.DurationData;
import io.calvaza.android.manager.tourdata.models.beans.aspects.PersonData;
import io.calvaza.android.manager.tourdata.models.beans.aspects.TextData;
import io.calvaza.android.manager.tourdata.models.beans.assets.Asset;
import io.calvaza.android.manager.tourdata.models.beans.assets.AssetFile;
import io.calvaza.android.manager.tourdata.models.server.AppResource;
import io.calvaza.android.manager.tourdata.models.server.AssetRef;
import io.calvaza.android.manager.tourdata.models.server.LocalizedText;
import io.calvaza.android.manager.tourdata.models.server.Property;
import io.calvaza.android.manager.tourdata.models.server.PropertySet;
import io.calvaza.android.manager.tourdata.models.server.Stop;
import io.calvaza.android.manager.tourdata.models.server.StopRef;
import io.calvaza.android.manager.tourdata.models.server.Tour;
import io.calvaza.android.manager.tourdata.models.server.TourMLRef;
import io.calvaza.android.manager.tourdata.models.server.TourSet;
import io.calvaza.android.manager.tourdata.persistence.ReadableTourRepository;
import io.calvaza.android.manager.tourdata.providers.TourmlsProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

/**
 * Keeps no state besides the provider, so every call re-reads the provider's Observable and
 * rebuilds beans from scratch; nothing is cached here.
 */
@Deprecated
public class FileReadingReadableTourRepository implements ReadableTourRepository {

    /**
     * Source of both the tour set (tourset()) and single tour documents (tourml(id)); the class
     * holds no other state.
     */
    @NonNull private final TourmlsProvider tourmlsProvider;

    public FileReadingReadableTourRepository(@NonNull TourmlsProvider tourmlsProvider){
        this.tourmlsProvider = tourmlsProvider;
    }

    /**
     * Returns a Builder rather than a built Asset so callers can add a usage before building it.
     * Properties named "title", "subject" and "desc" are read from the "metadata" and "richtext"
     * sets, and a later matching property overwrites an earlier one. For example, metadata title
     * "A" with richtext title "B" gives rtTitle "B" and title "A". The original file is described
     * from the source's md5, format, size and uri, with transformation "original".
     */
    private Asset.Builder assetFrom(io.calvaza.android.manager.tourdata.models.server.Asset asset,
            String langPattern) {
        String title = null;
        String description = null;
        String subject = null;
        String rtTitle = null;
        String rtDescription = null;
        String rtSubject = null;

        // Property sets with any other name are ignored.
        for (PropertySet propertySet : asset.getSource().getPropertySetList()) {
            if (propertySet.getName().equals("metadata")) {
                for (Property property : propertySet.getProperties()) {
                    title = stringFromProperty(property, langPattern, title, "title");
                    subject = stringFromProperty(property, langPattern, subject, "subject");
                    description = stringFromProperty(property, langPattern, description, "desc");
                }
            } else if (propertySet.getName().equals("richtext")) {
                for (Property property : propertySet.getProperties()) {
                    rtTitle = stringFromProperty(property, langPattern, rtTitle, "title");
                    rtSubject = stringFromProperty(property, langPattern, rtSubject, "subject");
                    rtDescription = stringFromProperty(property, langPattern, rtDescription, "desc");
                }
            }
        }
        // Richtext values are passed to firstNonNull ahead of the metadata ones.
        return Asset.Builder.asset().withId(asset.getId())
                .withTitle(StringUtils.firstNonNull(rtTitle, title))
                .withSubject(StringUtils.firstNonNull(rtSubject, subject))
                .withDescription(StringUtils.firstNonNull(rtDescription, description))
                .withOriginalFile(
                        AssetFile.Builder.assetFile().withMd5(asset.getSource().getMd5())
                                .withFormat(asset.getSource().getFormat())
                                .withSize(asset.getSource().getSize())
                                .withPath(asset.getSource().getUri())
                                .withTransformation("original")
                                .build());
    }

    /**
     * Numeric twin of stringFromProperty: returns current unless the property matches both the
     * language pattern and the name, in which case its trimmed text is parsed. A non-numeric text
     * throws NumberFormatException, which, inside an RxJava map, reaches subscribers as onError.
     */
    @Nullable
    private Double doubleFromProperty(@NonNull Property property, @NonNull String langPattern,
            @Nullable Double current, @NonNull String name) {
        if (property.getLang().matches(langPattern) && name.equals(property.getName())) {
            return Double.parseDouble(property.getText().trim());
        }
        return current;
    }

    /** Turns the "%" wildcard into the regex ".*". */
    @NonNull
    private String langPatternFrom(@NonNull String androidPattern) {
        // Example: "en%" becomes "en.*", which matches "en" and "en-GB". Any other character in
        // the argument keeps its regex meaning in the later matches() calls.
        return androidPattern.replace("%", ".*");
    }

    /**
     * Builds one Poi for each stop the predicate accepts, in the tour's stop order. All tour
     * assets are converted into builders once per call, keyed by id, so asset refs and MBTILES map
     * ids can be resolved against them.
     */
    private List<Poi> poiListMatching(Tour tour, String langPattern, Predicate<Stop> predicate) {
        // With duplicate asset ids, the last asset in the tour's list wins.
        Map<String, Asset.Builder> allAssets = new HashMap<>();
        for (io.calvaza.android.manager.tourdata.models.server.Asset asset : tour.getAssets()) {
            allAssets.put(asset.getId(), assetFrom(asset, langPattern));
        }
        List<Poi> result = new ArrayList<>();
        for (Stop stop : tour.getStops()) {
            if (!predicate.apply(stop)) {
                continue;
            }
            // Localized titles and descriptions only seed the values, because later "metadata"
            // properties replace them.
            String title = stringFromLocalizedTexts(stop.getTitles(), langPattern);
            String description = stringFromLocalizedTexts(stop.getDescriptions(), langPattern);
            List<GeoArea> geoAreas = null;
            String rtTitle = null;
            String rtSubject = null;
            String rtDescription = null;
            String subject = null;
            Geolocation geolocation = null;
            for (PropertySet propertySet : stop.getPropertySetList()) {
                // Here the metadata key for the description is "description", while the richtext
                // set and assetFrom use "desc".
                if ("metadata".equals(propertySet.getName())) {
                    for (Property property : propertySet.getProperties()) {
                        title = stringFromProperty(property, langPattern, title, "title");
                        subject = stringFromProperty(property, langPattern, subject, "subject");
                        description =
                                stringFromProperty(property, langPattern, description, "description");
                    }
                } else if ("richtext".equals(propertySet.getName())) {
                    for (Property property : propertySet.getProperties()) {
                        rtTitle = stringFromProperty(property, langPattern, rtTitle, "title");
                        rtSubject = stringFromProperty(property, langPattern, rtSubject, "subject");
                        rtDescription = stringFromProperty(property, langPattern, rtDescription, "desc");
                    }
                } else if ("geoloc".equals(propertySet.getName())) {
                    // Reset for each "geoloc" set, while geolocation and geoAreas carry over from
                    // earlier sets of the same stop.
                    Double latitude = null;
                    Double longitude = null;
                    Double radius = null;
                    String mapId = null;
                    for (Property property : propertySet.getProperties()) {
                        longitude = doubleFromProperty(property, langPattern, longitude, "longitude");
                        latitude = doubleFromProperty(property, langPattern, latitude, "latitude");
                        radius = doubleFromProperty(property, langPattern, radius, "radius");
                        mapId = stringFromProperty(property, langPattern, mapId, "map");
                        if (ObjectUtils.areNotNull(longitude, latitude, mapId)) {
                            // "gmap" selects an online map; a map value equal to a tour asset id
                            // selects an MBTILES map that references that asset. Any other value
                            // leaves geolocation as it was.
                            if ("gmap".equals(mapId)) {
                                geolocation = Geolocation.Builder.geolocation()
                                        .withType(GeolocationType.ONLINE)
                                        .withLatitude(latitude).withLongitude(longitude).build();
                            } else if (allAssets.containsKey(mapId)) {
                                geolocation = Geolocation.Builder.geolocation()
                                        .withType(GeolocationType.MBTILES).withLatitude(latitude)
                                        .withLongitude(longitude).withAssetId(mapId).build();
                            }
                            // A geo area needs both a resolved geolocation and a radius; it is a
                            // single circle centred on the same coordinates.
                            if (null != geolocation && null!= radius) {
                                geoAreas = Collections.singletonList(
                                            GeoArea
                                                .Builder
                                                .geoArea()
                                                .withLatitude(latitude)
                                                .withLongitude(longitude)
                                                .withRadius(radius)
                                                .build());
                            }
                        }
                    }
                }
            }
            // Only refs whose language matches are kept, in ref order. Each is resolved through
            // allAssets and given the ref's usage before being built.
            List<Asset> assets = new ArrayList<>();
            for (AssetRef assetRef : stop.getAssetRefList()) {
                if (assetRef.getLang().matches(langPattern)) {
                    assets.add(allAssets.get(assetRef.getId()).withUsage(assetRef.getUsage())
                            .build());
                }
            }
            // Geolocation and geoAreas stay null when the stop has no usable "geoloc" data.
            result.add(Poi.Builder.poi().withId(stop.getId()).withDepth(stop.getDepth())
                    .withTitle(StringUtils.firstNonNull(rtTitle, title))
                    .withSubject(StringUtils.firstNonNull(rtSubject, subject))
                    .withDescription(StringUtils.firstNonNull(rtDescription, description))
                    .withAssets(assets)
                    .withGeolocation(geolocation)
                    .withGeoAreas(geoAreas)
                    .build());
        }
        return result;
    }

    /**
     * Returns the trimmed text of the first entry that has non-null text and a matching language,
     * or null if texts is null or nothing matches. Example: [fr:"Bonjour", en:" Hello "] with
     * "en.*" gives "Hello".
     */
    @Nullable
    private String stringFromLocalizedTexts(@Nullable ArrayList<LocalizedText> texts,
            String langPattern) {
        String text0 = null;
        if (null != texts) {
            for (LocalizedText text : texts) {
                String text1 = text.getText();
                if (null != text1 && text.getLang().matches(langPattern)) {
                    text0 = text1.trim();
                    break;
                }
            }
        }
        return text0;
    }

    /**
     * Returns current unless the property matches both the language and the name and has non-null
     * text; then its trimmed text replaces current. So across a loop the last matching property
     * wins, and a null text never clears an earlier value.
     */
    @Nullable
    private String stringFromProperty(@NonNull Property property,  @NonNull String langPattern,
            @Nullable  String current, @NonNull String name) {
        String result = current;
        if (property.getLang().matches(langPattern)
                && name.equals(property.getName())) {
            if (null != property.getText()) {
                result = property.getText().trim();
            }
        }
        return result;
    }

    @NonNull
    @Override
    public Observable<List<Poi>> getAllPoi(@NonNull String tourId) {
        // Unsupported here; the language-aware overload getAllPoi(tourId, lang) does the work
        // instead.
        return Observable.error(new UnsupportedOperationException());
    }

    @NonNull
    @Override
    public Observable<List<SimplePoi>> getAllSimplePoi(@NonNull String tourId, @NonNull String lang) {
        // Reduces each Poi from getAllPoi(tourId, lang) to id, parent flag and texts, keeping the
        // list order.
        return getAllPoi(tourId, lang).map(new Func1<List<Poi>, List<SimplePoi>>() {
            @Override
            public List<SimplePoi> call(List<Poi> allPoi) {
                List<SimplePoi> result = new ArrayList<>();
                for(Poi poi : allPoi) {
                    result.add(SimplePoi.Builder.simplePoi()
                            .withId(poi.getPoiId())
                            .withHasParent(poi.hasParent())
                            .withTitle(poi.getTitle())
                            .withSubject(poi.getSubject())
                            .withDescription(poi.getDescription())
                            .build());
                }
                return result;
            }
        });
    }

    @NonNull
    @Override
    public Observable<ArtworkData> getAsArtwork(@NonNull String tourId) {
        // Unsupported, like the other aspect getters below; subscribers receive only an
        // UnsupportedOperationException error.
        return Observable.error(new UnsupportedOperationException());
    }

    @NonNull
    @Override
    public Observable<DurationData> getAsDuration(@NonNull String tourId) {
        return Observable.error(new UnsupportedOperationException());
    }

    @NonNull
    @Override
    public Observable<PersonData> getAsPerson(@NonNull String tourId) {
        return Observable.error(new UnsupportedOperationException());
    }

    @NonNull
    @Override
    public Observable<TextData> getAsTextData(@NonNull String tourId) {
        return Observable.error(new UnsupportedOperationException());
    }

    @NonNull
    @Override
    public Observable<List<String>> getAvailableTourIds(@NonNull String tourSetId) {
        // Lists the tour reference ids in the order the tour set gives them.
        return tourmlsProvider.tourset().map(new Func1<TourSet, List<String>>() {
            @Override
            public List<String> call(TourSet tourSet) {
                List<String> result = new ArrayList<>();
                for (TourMLRef tourRef : tourSet.getTourml()) {
                    result.add(tourRef.getId());
                }
                return result;
            }
        });
    }

    @NonNull
    @Override
    public Observable<String> getNodeIdByIdentifier(@NonNull String tourId,
            @NonNull String identifier) {
        return Observable.error(new UnsupportedOperationException());
    }

    @NonNull
    @Override
    public Observable<Poi> getPoi(@NonNull final String tourId, @NonNull final String stopId,
            @NonNull final String lang) {
        // Runs the shared Poi builder with a predicate that accepts only the requested stop id. It
        // emits the first match, or null if the tour has no such stop.
        return tourmlsProvider.tourml(tourId).map(new Func1<Tour, Poi>() {
            @Override
            public Poi call(Tour tour) {
                // The pattern is derived inside the map, so it is rebuilt on each emission of the
                // tour.
                String langPattern = langPatternFrom(lang);
                List<Poi> poiList = poiListMatching(tour, langPattern, new Predicate<Stop>() {
                    @Override
                    public boolean apply(Stop stop) {
                        return stopId.equals(stop.getId());
                    }
                });
                return poiList.isEmpty() ? null : poiList.get(0);
            }
        });
    }

    @NonNull
    @Override
    public Observable<List<Relation>> getRelations(@NonNull String tourId, @NonNull String lang) {
        return Observable.error(new UnsupportedOperationException());
    }

    @NonNull
    @Override
    public Observable<TourSimpleData> getSimpleData(@NonNull final String tourId,
            @NonNull final String lang) {
        // Reads title, subject and description from the "metadata" sets of every tour reference
        // with the requested id; if several match, later values overwrite earlier ones.
        return tourmlsProvider.tourset().map(new Func1<TourSet, TourSimpleData>() {
            @Override
            public TourSimpleData call(TourSet tourSet) {
                String langPattern = langPatternFrom(lang);
                // Empty-string defaults matter: stringFromProperty only ever replaces them with
                // non-null text, so the trim() calls below cannot meet null. An unknown tourId
                // therefore yields empty strings, not an error.
                String title = "";
                String description = "";
                String subject = "";
                for (TourMLRef tourRef : tourSet.getTourml()) {
                    if (tourId.equals(tourRef.getId())) {
                        for (PropertySet propertySet : tourRef.getPropertySetList()) {
                            if (propertySet.getName().equals("metadata")) {
                                for (Property property : propertySet.getProperties()) {
                                    title = stringFromProperty(property, langPattern, title,
                                            "title");
                                    subject = stringFromProperty(property, langPattern, subject,
                                            "subject");
                                    description = stringFromProperty(property, langPattern,
                                            description, "description");
                                }
                            }
                        }
                    }
                }
                return TourSimpleData.Builder.tourSimpleData()
                        .withTourId(tourId)
                        .withTitle(title.trim())
                        .withDescription(description.trim())
                        .withSubject(subject.trim())
                        .build();
            }
        });
    }

    @NonNull
    @Override
    public Observable<List<Poi>> getSubPoi(@NonNull final String tourId,
            @NonNull final String stopId, @NonNull final String lang) {
        // Collects the language-matching stop-ref ids of the first stop with the given id, then
        // builds Pois for the stops with those ids. The result follows the tour's stop order, not
        // the order of the refs, and is empty if the stop is missing or has no matching refs.
        return tourmlsProvider.tourml(tourId).map(new Func1<Tour, List<Poi>>() {
            @Override
            public List<Poi> call(Tour tour) {
                String langPattern = langPatternFrom(lang);
                final List<String> subPoiIds = new ArrayList<>();
                for (Stop stop : tour.getStops()) {
                    if (stopId.equals(stop.getId())) {
                        for (StopRef stopRef : stop.getStopRefList()) {
                            if (stopRef.getLang().matches(langPattern)) {
                                subPoiIds.add(stopRef.getId());
                            }
                        }
                        // Only the first stop with this id is used for its references.
                        break;
                    }
                }
                return poiListMatching(tour, langPattern, new Predicate<Stop>() {
                    @Override
                    public boolean apply(Stop stop) {
                        return subPoiIds.contains(stop.getId());
                    }
                });
            }
        });
    }

    @NonNull
    @Override
    public Observable<Asset> getTourAsset(@NonNull final String tourId,
            @NonNull final String assetId, @NonNull final String lang) {
        // The first map picks the first tour asset with the requested id; the second converts it
        // with the requested language.
        return tourmlsProvider.tourml(tourId)
                .map(new Func1<Tour, io.calvaza.android.manager.tourdata.models.server.Asset>() {
                    @Override public io.calvaza.android.manager.tourdata.models.server.Asset call(
                            Tour tour) {
                        for (io.calvaza.android.manager.tourdata.models.server.Asset asset
                                : tour.getAssets()) {
                            if (asset.getId().equals(assetId)) {
                                return asset;
                            }
                        }
                        return null;
                    }
                })
                .map(new Func1<io.calvaza.android.manager.tourdata.models.server.Asset, Asset>() {
                    @Override public Asset call(
                            io.calvaza.android.manager.tourdata.models.server.Asset asset) {
                        String langPattern = langPatternFrom(lang);
                        return assetFrom(asset, langPattern).build();
                    }
                });
    }

    @NonNull
    @Override
    public Observable<List<Asset>> getTourAssetRelations(@NonNull final String tourId,
            @NonNull final String lang, @NonNull final String relation) {
        // Builds the tour's app resources whose language and usage both match into an ordered
        // asset list. Ids are de-duplicated keeping the first usage seen. Example: resources
        // a:"icon", b:"cover", a:"cover" with relation "%" give ids [a, b] and usages [icon,
        // cover].
        return tourmlsProvider.tourml(tourId)
                .map(new Func1<Tour, List<Asset>>() {
                    @Override public List<Asset> call(Tour tour) {
                        List<String> relationIds = new ArrayList<>();
                        List<String> relationNames = new ArrayList<>();
                        String langPattern = langPatternFrom(lang);
                        // Same "%" to ".*" conversion as langPatternFrom, applied to the usage
                        // filter.
                        String relationPattern = relation.replace("%", ".*");
                        for (AppResource appResource : tour.getMetadata().getAppResources()) {
                            final String resourceId = appResource.getId();
                            final String resourceRel = appResource.getUsage();
                            if (appResource.getLang().matches(langPattern)
                                    && resourceRel.matches(relationPattern)) {
                                if (!relationIds.contains(resourceId)) {
                                    relationIds.add(resourceId);
                                    relationNames.add(resourceRel);
                                }
                            }
                        }
                        // Fixed-size list with one null slot per id; set() is allowed while add()
                        // is not. A slot stays null when no tour asset has that id, so positions
                        // always line up with relationIds.
                        final List<Asset> result = Arrays.asList(new Asset[relationIds.size()]);
                        for (io.calvaza.android.manager.tourdata.models.server.Asset asset
                                : tour.getAssets()) {
                            // Each asset is placed at its id's position, which keeps the resource
                            // order rather than the asset order. If several assets share an id,
                            // the last one fills the slot.
                            int index = relationIds.indexOf(asset.getId());
                            if (index != -1) {
                                result.set(index,
                                        assetFrom(asset, langPattern).withUsage(
                                                relationNames.get(index)).build());
                            }
                        }
                        return result;
                    }
                });
    }

    @NonNull
    @Override
    public Observable<String> getTourLocale(@NonNull String tourId) {
        return Observable.error(new UnsupportedOperationException());
    }

    @NonNull
    @Override
    public Observable<Asset> getTourSetAsset(@NonNull final String assetId,
            @NonNull final String lang) {
        return tourmlsProvider.tourset()
                .map(new Func1<TourSet, io.calvaza.android.manager.tourdata.models.server.Asset>() {
                    @Override public io.calvaza.android.manager.tourdata.models.server.Asset call(
                            TourSet tourSet) {
                        for (io.calvaza.android.manager.tourdata.models.server.Asset asset
                                : tourSet.getAssets()) {
                            if (asset.getId().equals(assetId)) {
                                return asset;
                            }
                        }
                        return null;
                    }
                })
                .map(new Func1<io.calvaza.android.manager.tourdata.models.server.Asset, Asset>() {
                    @Override public Asset call(
                            io.calvaza.android.manager.tourdata.models.server.Asset asset) {
                        String langPattern = langPatternFrom(lang);
                        return assetFrom(asset, langPattern).build();
                    }
                });
    }

    @NonNull
    @Override
    public Observable<List<Asset>> getTourSetAssetRelations(final @NonNull String tourId,
            final @NonNull String lang, @NonNull final String relation) {
        // Same assembly as getTourAssetRelations, but the ids come from the "relations" property
        // sets of the tour references with this id. Each property's name is the relation and its
        // trimmed text is the asset id. The assets are then looked up in the tour set's own asset
        // list.
        return tourmlsProvider.tourset().map(new Func1<TourSet, List<Asset>>() {
            @Override
            public List<Asset> call(TourSet tourSet) {
                List<String> relationIds = new ArrayList<>();
                List<String> relationNames = new ArrayList<>();
                String langPattern = langPatternFrom(lang);
                String relationPattern = relation.replace("%", ".*");
                for (TourMLRef tourRef : tourSet.getTourml()) {
                    if (tourId.equals(tourRef.getId())) {
                        for (PropertySet propertySet : tourRef.getPropertySetList()) {
                            if ("relations".equals(propertySet.getName())) {
                                for (Property property : propertySet.getProperties()) {
                                    if (property.getLang().matches(langPattern)
                                            && property.getName().matches(relationPattern)) {
                                        // The first property that names a given asset id decides
                                        // its relation name; later duplicates are skipped.
                                        final String resourceId = property.getText().trim();
                                        final String resourceRel = property.getName();
                                        if (!relationIds.contains(resourceId)) {
                                            relationIds.add(resourceId);
                                            relationNames.add(resourceRel);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // One slot per collected id, filled by position below; ids without a matching
                // tour-set asset leave null entries.
                final List<Asset> result = Arrays.asList(new Asset[relationIds.size()]);
                for (io.calvaza.android.manager.tourdata.models.server.Asset asset
                        : tourSet.getAssets()) {
                    int index = relationIds.indexOf(asset.getId());
                    if (index != -1) {
                        result.set(index,
                                assetFrom(asset, langPattern).withUsage(relationNames.get(index))
                                        .build());
                    }
                }
                return result;
            }
        });
    }

    @NonNull
    @Override
    public Observable<String> inAppIdentifierFor(@NonNull String uid) {
        // Unsupported; the Observable only errors with UnsupportedOperationException.
        return Observable.error(new UnsupportedOperationException());
    }

    @NonNull
    @Override
    public Observable<List<Poi>> getAllPoi(@NonNull final String tourId,
            @NonNull final String lang) {
        // The language-aware form of getAllPoi: an always-true predicate makes the shared builder
        // return every stop of the tour in order.
        return tourmlsProvider.tourml(tourId).map(new Func1<Tour, List<Poi>>() {
            @Override
            public List<Poi> call(Tour tour) {
                String langPattern = langPatternFrom(lang);
                return poiListMatching(tour, langPattern, new Predicate<Stop>() {
                    @Override
                    public boolean apply(Stop stop) {
                        return true;
                    }
                });
            }
        });
    }
}
