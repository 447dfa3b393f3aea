/*
 * Declares the read queries over stored tour nodes and returns each result as an RxJava Single, so
 * an implementation can run the lookup when a caller subscribes. Nodes are reached by node id, by
 * identifier with locale and optionally tour, or by tour. The per-node methods return beacons, geo
 * areas, location, relations, a SKU and parent membership.
 */
package io.calvaza.android.manager.tourdata.repository;

import io.calvaza.android.manager.tourdata.models.beans.Beacon;
import io.calvaza.android.manager.tourdata.models.beans.GeoArea;
import io.calvaza.android.manager.tourdata.models.beans.Geolocation;
import io.calvaza.android.manager.tourdata.models.beans.NodeData;
import io.calvaza.android.manager.tourdata.models.beans.Relation;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import rx.Single;

public interface NodeRepository {

    /**
     * Lists the locales present in stored data, for callers choosing a language before the
     * locale-taking lookups.
     */
    @NotNull
    Single<List<String>> existingLocales();

    @NotNull
    Single<String> localeForNode(@NotNull String identifierOrId);

    @NotNull
    Single<NodeData> nodeById(@NotNull String nodeId);

    /**
     * Resolves an identifier to a node id within one tour and locale.
     */
    @NotNull
    Single<String> nodeIdByIdentifierAndTourId(@NotNull String identifier, @NotNull String tourId, @NotNull String locale);

    /**
     * Deprecated; the same lookup without a tourId, unlike nodeIdByIdentifierAndTourId.
     */
    @Deprecated
    @NotNull
    Single<String> nodeIdByIdentifier(@NotNull String identifier, @NotNull String locale);

    /**
     * The reverse of the identifier lookups, going from node id back to identifier.
     */
    @NotNull
    Single<String> identifierByNodeId(@NotNull String nodeId);

    @NotNull
    Single<List<NodeData>> nodesByTour(@NotNull String tourId);

    @NotNull
    Single<List<String>> tourIdsFromDublinCore();

    @NotNull
    Single<List<String>> tourIdsByLang(@NotNull String language);

    @NotNull
    Single<List<Beacon>> beaconsById(@NotNull String nodeId);

    @NotNull
    Single<List<GeoArea>> geoAreasById(@NotNull String nodeId);

    @NotNull
    Single<Geolocation> geolocationsById(@NotNull String nodeId);

    /**
     * relName limits which relations of the node are returned.
     */
    @NotNull
    Single<List<Relation>> relationsById(@NotNull String nodeId, @NotNull String relName);

    @NotNull
    Single<String> inAppSkuById(@NotNull String nodeId);

    /**
     * Answers for one node and tour pair, emitting a Boolean rather than failing when the answer
     * is no.
     */
    @NotNull
    Single<Boolean> hasParentInTour(@NotNull String nodeId, @NotNull String tourId);
}
