/*
 * Keeps the stored program current by polling the program API: a timer fires at once and then
 * every two minutes, each tick fetches the program, and each result is written to the program
 * repository before an ACTION_PROGRAM_UPDATED broadcast. A result flagged full, or any result when
 * nothing is stored yet, replaces the stored program; otherwise its sessions are merged into the
 * stored one by status through addShow, removeShow and fullShow. A failed fetch is logged,
 * reported to Crashlytics and broadcast with an error extra, and it then ends the poll, which
 * onStartError restarts after twenty seconds. start and stop share the one programTask
 * subscription.
 */
package com.bratero.android.core.managers.program;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bratero.android.utils.SharedHelpers;
import com.bratero.android.core.data.api.program.DaySchedule;
import com.bratero.android.core.data.api.program.Program;
import com.bratero.android.core.data.api.program.Session;
import com.bratero.android.core.data.api.program.SessionStatus;
import com.bratero.android.core.data.api.program.Show;
import com.bratero.android.core.injectors.ApiInjector;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.injectors.RxInjector;
import com.bratero.android.core.repositories.program.ProgramRepository;
import com.bratero.android.utils.broadcast.BroadcastUtils;
import com.bratero.android.utils.log.Logger;

import java.text.ParsePosition;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.time.FastDateFormat;

import rx.Completable;
import rx.Observable;
import rx.Single;
import rx.Subscription;

@SuppressWarnings({"ConstantConditions", "WeakerAccess"})
public class ProgramManager
{
    private static final String TAG = ProgramManager.class.getName();

    // Sent after each stored update and also when a fetch fails; receivers tell the two apart by
    // whether EXTRA_PROGRAM_UPDATE_ERROR is present.
    public static final String ACTION_PROGRAM_UPDATED = SharedHelpers.concat(ProgramManager.class.getName(), ".ACTION_PROGRAM_UPDATED");
    // Carries the failed fetch's exception message, which may be null.
    public static final String EXTRA_PROGRAM_UPDATE_ERROR = SharedHelpers.concat(ProgramManager.class.getName(), ".EXTRA_PROGRAM_UPDATE_ERROR");

    /* === Business === */
    private static final int INTERVAL_IN_MINUTES = 2;
    // Wait before resubscribing after an error has ended the poll; a failure at time t gives the
    // next fetch at t+20 s, because the new interval fires at once, and then one every two
    // minutes.
    private static final int RETRY_DELAY_IN_SECONDS = 20;

    /* === Dependencies === */
    private final Context context;

    // Shared store that updateProgram reads the current program from and writes every result back
    // to.
    private final ProgramRepository programRepository;

    /* === States === */
    private Subscription programTask;

    // The repository is taken from RepositoriesInjector once here, so every update goes to that
    // same instance.
    public ProgramManager(Context context)
    {
        Logger.log(Logger.Level.DEBUG, TAG, "ProgramManager");
        this.context = context;
        programRepository = RepositoriesInjector.programRepository();
    }

    // stop runs first, so calling start while a poll is running replaces it rather than adding a
    // second one. Ticks that the downstream cannot take yet are dropped rather than queued. The
    // subscriber only logs, because storing and broadcasting have already happened in
    // fetchProgram's doOnSuccess.
    public void start()
    {
        Logger.log(Logger.Level.DEBUG, TAG, "start");
        stop();
        this.programTask = Observable.interval(0, INTERVAL_IN_MINUTES, TimeUnit.MINUTES)
                .onBackpressureDrop()
                .flatMapSingle(this::fetchProgramOnTick)
                .compose(RxInjector.observableSchedulers())
                .subscribe(ProgramManager::logProgramFetchSuccess, this::onStartError);
    }

    // Has no effect before start or once the poll has already ended.
    public void stop()
    {
        Logger.log(Logger.Level.DEBUG, TAG, "stop");
        if(this.programTask != null && !this.programTask.isUnsubscribed())
        {
            this.programTask.unsubscribe();
        }
    }

    // Reached when a fetch error ends the interval stream; onFetchProgramError has already logged
    // and broadcast that error, so this only schedules the restart.
    private void onStartError(Throwable throwable)
    {
        restart();
    }

    // The tick count is ignored; each tick triggers one separate fetch.
    private Single<Program> fetchProgramOnTick(Long aLong)
    {
        return fetchProgram();
    }

    // The returned Single does nothing until it is subscribed, and then it has the same
    // store-and-broadcast effects as a polling tick. An error is reported before it reaches the
    // subscriber.
    public Single<Program> fetchProgram()
    {
        return ApiInjector.programApi().getProgram()
                .doOnSuccess(this::onProgramFetched)
                .doOnError(this::onFetchProgramError);
    }

    private void onProgramFetched(Program program)
    {
        Logger.log(Logger.Level.DEBUG, TAG, "fetchProgram SUCCESS");
        updateProgram(program);
    }

    private void onFetchProgramError(Throwable throwable)
    {
        Logger.logError(TAG, "fetchProgram", throwable);
        FirebaseCrashlytics.getInstance().recordException(throwable);
        broadcastProgramUpdateError(throwable.getMessage());
    }

    private static void logProgramFetchSuccess(Program program)
    {
        Logger.log(Logger.Level.DEBUG, TAG, "fetchProgram SUCCESS");
    }

    // After twenty seconds the timer calls start, which opens a fresh interval whose first fetch
    // runs immediately.
    private void restart()
    {
        Logger.log(Logger.Level.DEBUG, TAG, "restart");
        Completable.timer(RETRY_DELAY_IN_SECONDS, TimeUnit.SECONDS).subscribe(this::start);
    }

    // Merges one ADDED session into the stored day whose key parses to showDate. It is appended to
    // each show with the same calvazaId, or the whole show is added to that day when none has
    // matched.
    private void addShow(Program currentProgram, Date showDate, Show show, Session session)
    {
        Logger.log(Logger.Level.DEBUG, TAG, "addShow");

        // Program day loop
        DaySchedule daySchedule;
        Date date;
        // Becomes true once any stored show on a matching day has the calvazaId, and is not reset
        // between days.
        boolean addedOnLastDay = false;
        for(Map.Entry<String, DaySchedule> scheduleDayEntry : currentProgram.schedule.daysSchedules.entrySet())
        {
            try
            {
                // Parsing with a ParsePosition returns null rather than throwing when a key is not
                // yyyy-MM-dd, and a null date never equals showDate, so such a day is skipped.
                date = FastDateFormat.getInstance("yyyy-MM-dd").parse(scheduleDayEntry.getKey(), new ParsePosition(0));
                daySchedule = scheduleDayEntry.getValue();

                if (!showDate.equals(date))
                    continue;

                // Day shows loop
                for(Show dayShow : daySchedule.shows)
                {
                    // Each stored show with this calvazaId on the day receives the session.
                    // Example: show X arrives with ADDED sessions A and B, and the day lacks X.
                    // The call for A adds X whole, already holding A and B. The call for B finds X
                    // itself and adds nothing, which also leaves untouched the list that
                    // updateProgram is iterating.
                    if (dayShow.calvazaId.equals(show.calvazaId))
                    {
                        // A show added whole on an earlier pass already holds this session
                        if (dayShow != show)
                            dayShow.sessions.add(session);

                        // Add the show only once
                        addedOnLastDay = true;
                    }
                }
                // Appends the incoming Show object itself, so it is shared with the stored program
                // together with every session it carries.
                if (!addedOnLastDay)
                {
                    daySchedule.shows.add(show);
                }
            }
            catch (Exception ignored)
            { }
        }
    }

    // Looks for sessions in the matching day and show that have the same start as the given
    // session, and removes those sessions from that show's list.
    private void removeShow(Program currentProgram, Date showDate, Show show, Session session)
    {
        Logger.log(Logger.Level.DEBUG, TAG, "removeShow");

        // Program day loop
        for(Map.Entry<String, DaySchedule> scheduleDayEntry : currentProgram.schedule.daysSchedules.entrySet())
        {
            try
            {
                Date date = FastDateFormat.getInstance("yyyy-MM-dd").parse(scheduleDayEntry.getKey(), new ParsePosition(0));
                DaySchedule daySchedule = scheduleDayEntry.getValue();

                if (!showDate.equals(date))
                    continue;

                // Day shows loop
                for(Show dayShow : daySchedule.shows)
                {
                    // Shows with other calvazaIds are untouched, and a matched show stays in the
                    // day even if this empties its session list.
                    if (!dayShow.calvazaId.equals(show.calvazaId))
                    {
                        continue;
                    }
                    // The stored sessions are removed, not the given one, whose status differs
                    dayShow.sessions.removeIf(sessionInDaySchedule -> sessionInDaySchedule.start.equals(session.start));
                }
            }
            catch (Exception ignored)
            { }
        }
    }

    // Marks as FULL each stored session on the matching day and show whose start equals the given
    // session's. When no stored session has that start, nothing is added, so a FULL entry for an
    // unknown session has no effect.
    private void fullShow(Program currentProgram, Date showDate, Show show, Session session)
    {
        Logger.log(Logger.Level.DEBUG, TAG, "fullShow");

        // Program day loop
        for(Map.Entry<String, DaySchedule> scheduleDayEntry : currentProgram.schedule.daysSchedules.entrySet())
        {
            try
            {
                Date date = FastDateFormat.getInstance("yyyy-MM-dd").parse(scheduleDayEntry.getKey(), new ParsePosition(0));
                DaySchedule daySchedule = scheduleDayEntry.getValue();

                if (!showDate.equals(date))
                    continue;

                // Day shows loop
                for(Show dayShow : daySchedule.shows)
                {
                    if (!dayShow.calvazaId.equals(show.calvazaId))
                    {
                        continue;
                    }
                    // Day sessions loop
                    for(Session sessionInDaySchedule : dayShow.sessions)
                    {
                        // Matching is by start alone, so two stored sessions of one show with the
                        // same start are both marked.
                        if (sessionInDaySchedule.start.equals(session.start))
                        {
                            sessionInDaySchedule.status = SessionStatus.FULL;
                        }
                    }
                }
            }
            catch (Exception ignored)
            { }
        }
    }

    private void updateProgram(Program newProgram)
    {
        Logger.log(Logger.Level.DEBUG, TAG, "updateProgram");

        // Check if the program needs to be updated
        Program currentProgram = programRepository.getProgram();
        // A full program is stored as it is, and so is any program when nothing is stored yet,
        // since there is nothing to merge it into.
        if (newProgram.isFull
                || currentProgram == null
        )
        {
            programRepository.setProgram(newProgram);
            broadcastProgramUpdate();
            return;
        }

        // A partial program without days schedules is ignored
        if (newProgram.schedule == null
                || newProgram.schedule.daysSchedules == null
        )
        {
            // Returns without saving or broadcasting, so the metadata below is not copied either.
            return;
        }

        // New program should be partial at this point
        currentProgram.lastUpdate = newProgram.lastUpdate;
        currentProgram.nextOpening = newProgram.nextOpening;
        currentProgram.seasonInfo = newProgram.seasonInfo;

        // Check if any shows has changed
        Map<String, DaySchedule> newDaysSchedules = newProgram.schedule.daysSchedules;

        // Program day loop
        DaySchedule daySchedule;
        Date date;
        // Sessions are applied in map and list order with one helper call each, so a show with
        // three sessions causes three passes over the stored days.
        for(Map.Entry<String, DaySchedule> scheduleDayEntry : newDaysSchedules.entrySet())
        {
            // An exception anywhere in one day, such as a null shows list, abandons that day's
            // remaining sessions but not the later days.
            try
            {
                // A key that does not parse gives a null date, and the helpers then match no
                // stored day for it.
                date = FastDateFormat.getInstance("yyyy-MM-dd").parse(scheduleDayEntry.getKey(), new ParsePosition(0));
                daySchedule = scheduleDayEntry.getValue();

                // Day shows loop
                for(Show show : daySchedule.shows)
                {
                    // Day sessions loop
                    for(Session session : show.sessions)
                    {
                        // ADDED
                        // REMOVED
                        // FULL
                        switch (session.status)
                        {
                            // Any other status leaves the stored program unchanged for that
                            // session.
                            case ADDED:
                                addShow(currentProgram, date, show, session);
                                break;
                            case REMOVED:
                                removeShow(currentProgram, date, show, session);
                                break;
                            case FULL:
                                fullShow(currentProgram, date, show, session);
                                break;
                        }
                    }
                }
            }
            catch (Exception ignored)
            { }
        }

        // The merged program is saved and broadcast even when no session changed anything.
        programRepository.setProgram(currentProgram);
        broadcastProgramUpdate();
    }

    private void broadcastProgramUpdate()
    {
        // A broadcast without extras signals success.
        BroadcastUtils.broadcast(ACTION_PROGRAM_UPDATED);
    }

    private void broadcastProgramUpdateError(@Nullable String error)
    {
        BroadcastUtils.broadcast(new Intent(ACTION_PROGRAM_UPDATED)
                .putExtra(EXTRA_PROGRAM_UPDATE_ERROR, error));
    }
}
