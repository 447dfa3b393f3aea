/*
 * Loads the typed aspect records of a tour item from the tour database, one table per aspect kind,
 * each looked up by pid. Every getter wraps a call to execute in Single.defer and emits the
 * converted result. execute hands the SQL and its separate argument array to the executor from
 * dbConnectionManager along with the injected Cursor converter. The converter therefore decides
 * how rows become a bean and what an empty result yields. Because of defer, nothing touches the
 * database until subscription, and each subscription queries again.
 */
package io.calvaza.android.manager.tourdata.repository.toursql;

import android.database.Cursor;

import io.calvaza.android.common.Converter;
import io.calvaza.android.manager.tourdata.database.DbConnectionManager;
import io.calvaza.android.manager.tourdata.models.beans.aspects.ArtworkData;
import io.calvaza.android.manager.tourdata.models.beans.aspects.DurationData;
import io.calvaza.android.manager.tourdata.models.beans.aspects.PersonData;
import io.calvaza.android.manager.tourdata.models.beans.aspects.SoundLocalisation;
import io.calvaza.android.manager.tourdata.models.beans.aspects.TextData;
import io.calvaza.android.manager.tourdata.repository.AspectRepository;
import io.calvaza.android.manager.tourdata.utils.SqlUtils;

import org.jetbrains.annotations.NotNull;

import rx.Single;
import rx.functions.Func0;

public class ToursqlAspectRepository implements AspectRepository {

    /**
     * Each query has a single "?" placeholder that is filled from the args array passed beside it,
     * not joined into the SQL text.
     */
    private static final String QUERY_AS_ARTWORK = "SELECT * FROM ARTWORK WHERE pid = ?";
    private static final String QUERY_AS_DURATION = "SELECT * FROM TIME_INFORMATIONS WHERE pid = ?";
    private static final String QUERY_AS_PERSON = "SELECT * FROM PERSON WHERE pid = ?";
    private static final String QUERY_AS_SOUND_LOCALISATION = "SELECT * FROM SOUNDLOCALISATION WHERE pid = ?";
    private static final String QUERY_AS_TEXT = "SELECT * FROM TEXT WHERE pid = ?";

    @NotNull
    private final DbConnectionManager dbConnectionManager;

    @NotNull
    private final Converter<Cursor, ArtworkData> cursorToArtworkDataConverter;

    @NotNull
    private final Converter<Cursor, PersonData> cursorToPersonDataConverter;

    @NotNull
    private final Converter<Cursor, DurationData> cursorToDurationDataConverter;

    @NotNull
    private final Converter<Cursor, TextData> cursorToTextDataConverter;

    @NotNull
    private final Converter<Cursor, SoundLocalisation> cursorToSoundLocalisationConverter;

    public ToursqlAspectRepository(@NotNull DbConnectionManager dbConnectionManager,
                                   @NotNull Converter<Cursor, ArtworkData> cursorToArtworkDataConverter,
                                   @NotNull Converter<Cursor, PersonData> cursorToPersonDataConverter,
                                   @NotNull Converter<Cursor, DurationData> cursorToDurationDataConverter,
                                   @NotNull Converter<Cursor, TextData> cursorToTextDataConverter,
                                   @NotNull Converter<Cursor, SoundLocalisation> cursorToSoundLocalisationConverter) {
        this.dbConnectionManager = dbConnectionManager;
        this.cursorToArtworkDataConverter = cursorToArtworkDataConverter;
        this.cursorToPersonDataConverter = cursorToPersonDataConverter;
        this.cursorToDurationDataConverter = cursorToDurationDataConverter;
        this.cursorToTextDataConverter = cursorToTextDataConverter;
        this.cursorToSoundLocalisationConverter = cursorToSoundLocalisationConverter;
    }

    /**
     * Gets the executor from dbConnectionManager on every call and returns whatever the converter
     * builds from the cursor.
     */
    private <E> E execute(@NotNull final String query, @NotNull final String[] args, final Converter<Cursor, E> cursorConverter) {
        return dbConnectionManager.databaseExecutor().execute(SqlUtils.query(query, args), cursorConverter);
    }

    @NotNull
    @Override
    public Single<ArtworkData> getAsArtwork(@NotNull final String artworkId) {
        // Without defer the query would run at once on the caller's thread; deferred, it runs on
        // the subscribing thread, and a thrown exception reaches the subscriber as an error.
        return Single.defer(new Func0<Single<ArtworkData>>() {
            @Override
            public Single<ArtworkData> call() {
                // Reads ARTWORK by pid; the converter's result, null included, becomes the emitted
                // value.
                final ArtworkData result = execute(QUERY_AS_ARTWORK, SqlUtils.args(artworkId), cursorToArtworkDataConverter);
                return Single.just(result);
            }
        });
    }

    @NotNull
    @Override
    public Single<DurationData> getAsDuration(@NotNull final String durationId) {
        return Single.defer(new Func0<Single<DurationData>>() {
            @Override
            public Single<DurationData> call() {
                // Duration aspects come from the TIME_INFORMATIONS table.
                final DurationData result = execute(QUERY_AS_DURATION, SqlUtils.args(durationId), cursorToDurationDataConverter);
                return Single.just(result);
            }
        });
    }

    @NotNull
    @Override
    public Single<PersonData> getAsPerson(@NotNull final String personId) {
        return Single.defer(new Func0<Single<PersonData>>() {
            @Override
            public Single<PersonData> call() {
                // Reads PERSON rows by pid through the person converter.
                final PersonData result = execute(QUERY_AS_PERSON, SqlUtils.args(personId), cursorToPersonDataConverter);
                return Single.just(result);
            }
        });
    }

    @NotNull
    @Override
    public Single<SoundLocalisation> getAsSoundLocalisation(@NotNull final String soundLocalisationId) {
        return Single.defer(new Func0<Single<SoundLocalisation>>() {
            @Override
            public Single<SoundLocalisation> call() {
                // Reads SOUNDLOCALISATION rows by pid through its converter.
                final SoundLocalisation result = execute(QUERY_AS_SOUND_LOCALISATION, SqlUtils.args(soundLocalisationId), cursorToSoundLocalisationConverter);
                return Single.just(result);
            }
        });
    }

    @NotNull
    @Override
    public Single<TextData> getAsTextData(@NotNull final String textId) {
        return Single.defer(new Func0<Single<TextData>>() {
            @Override
            public Single<TextData> call() {
                // Reads the TEXT table by pid; the method name differs from the others, but the
                // pattern is identical.
                final TextData result = execute(QUERY_AS_TEXT, SqlUtils.args(textId), cursorToTextDataConverter);
                return Single.just(result);
            }
        });
    }
}
