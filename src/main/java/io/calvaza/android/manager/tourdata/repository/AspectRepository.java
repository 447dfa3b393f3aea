/*
 * Each lookup takes the id of one aspect and yields it as an RxJava Single, which delivers exactly
 * one value or an error. This differs from DbReadableTourRepository, whose Observables can emit
 * null. Only this interface offers sound localisation.
 */
package io.calvaza.android.manager.tourdata.repository;

import io.calvaza.android.manager.tourdata.models.beans.aspects.ArtworkData;
import io.calvaza.android.manager.tourdata.models.beans.aspects.DurationData;
import io.calvaza.android.manager.tourdata.models.beans.aspects.PersonData;
import io.calvaza.android.manager.tourdata.models.beans.aspects.SoundLocalisation;
import io.calvaza.android.manager.tourdata.models.beans.aspects.TextData;

import org.jetbrains.annotations.NotNull;

import rx.Single;

/**
 * The aspects of a node (artwork, duration, person, sound localisation, text), by node id.
 */
public interface AspectRepository {

    @NotNull
    Single<ArtworkData> getAsArtwork(@NotNull String artworkId);

    @NotNull
    Single<DurationData> getAsDuration(@NotNull String durationId);

    @NotNull
    Single<PersonData> getAsPerson(@NotNull String personId);

    @NotNull
    Single<SoundLocalisation> getAsSoundLocalisation(@NotNull String soundLocalisationId);

    @NotNull
    Single<TextData> getAsTextData(@NotNull String textId);
}
