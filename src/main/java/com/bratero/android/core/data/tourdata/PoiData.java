/*
 * Describes one point of interest from tour data (texts, pictures, links, tags, coordinates and
 * timing), built through the nested Builder, whose defaults of empty strings and lists, zero
 * numbers and index -1 apply to anything not set. Its most involved part, getStatus through
 * getNextShowString, combines the program repository's schedule for today, each session's timing
 * and the crowd manager's data into a status text and an optional Float ratio. Tags drive several
 * derived answers (the period label and the cinescenie and animation checks), while the tour type
 * comes from tourTag. Identity rests on poiId alone, and two reserved ids mark placeholder header
 * rows for FAQ and news results.
 */
package com.bratero.android.core.data.tourdata;

import android.location.Location;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratero.android.core.data.api.program.DaySchedule;
import com.bratero.android.core.data.api.program.Program;
import com.bratero.android.core.data.api.program.Session;
import com.bratero.android.core.data.crowd.CrowdData;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.utils.DateUtils;

import io.calvaza.android.ui.CalvazaUi;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class PoiData implements CalvazaIdObject {

    /**
     * Reserved ids for the placeholder rows made by Builder.faqResultHeader and
     * Builder.newsResultHeader; isFaqHeader and isNewsHeader test for them.
     */
    private final static String FAQ_HEADER_ID = "faq-id";
    private final static String NEWS_HEADER_ID = "news-id";

    /**
     * A POI whose tags contain this value makes isCinescenie return true.
     */
    private final static String TAG_CINESCENIE = "cinescenie";
    private final static String TAG_CLICK_AND_COLLECT = "clickandcollect";
    private final static String TAG_RESTAURANT = "restaurants";

    @NonNull
    private final String poiId;
    @NonNull
    private final String tourTag;
    @NonNull
    private final List<String> tags;
    @NonNull
    private final String title;
    @NonNull
    private final String subtitle;
    @NonNull
    private final String description;
    private final boolean hasParent;
    @NonNull
    private final List<String> pictures;
    @NonNull
    private final String refPicture;
    @NonNull
    private final List<CalvazaLink> links;
    @NonNull
    private final String iconText;
    private final double latitude;
    private final double longitude;
    private final int durationMinutes;
    /**
     * Holds -1 when the builder never received withInitialIndex.
     */
    private final int initialIndex;
    private final String spatial;
    /**
     * Set from the builder's main show indicator, and true only when that indicator was exactly
     * "mainshow".
     */
    private boolean mainShow;

    private int openTime;

    /**
     * Strings and lists are stored as the builder holds them, with no copy made, so a list handed
     * to withTags, withPictures or withLinks is the same instance the getters later return.
     */
    public PoiData(Builder builder) {
        poiId = builder.poiId;
        tourTag = builder.tourTag;
        tags = builder.tags;
        title = builder.title;
        subtitle = builder.subtitle;
        description = builder.description;
        hasParent = builder.hasParent;
        pictures = builder.pictures;
        refPicture = builder.refPicture;
        links = builder.links;
        iconText = builder.iconText;
        latitude = builder.latitude;
        longitude = builder.longitude;
        durationMinutes = builder.durationMinutes;
        initialIndex = builder.initialIndex;
        mainShow = builder.mainShow;
        openTime = builder.openTime;
        this.spatial = builder.spatial;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj)
            return true;

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        final PoiData other = (PoiData) obj;
        // Two POIs are equal when their ids match, whatever their other fields hold; hashCode
        // hashes the same id, so the two stay consistent.
        return TextUtils.equals(this.poiId, other.poiId);
    }

    /**
     * @return a {@link String} indicating the status of the POI :
     * can be the number of people in line, or the time before or after opening/closing, or the fact that the poi is closed etc...
     */
    private Pair<String, Float> getNextShowString() {
        // Walks today's sessions for this POI in list order and returns on the first enabled one
        // that matches a branch below. Sessions matching no branch are passed over, and if none
        // matches the result is a pair of nulls. The Float half is only filled in the crowd
        // branches, from the crowd ratio.
        final TourType tourType = this.getTourType();

         /* If we don't have now session, return a basic string */
        final Program program = RepositoriesInjector.programRepository().getProgram();
        // A tour type that cannot show sessions, or a missing program or schedule, gives no status
        // at all.
        if (!tourType.canShowSessions() || program == null || program.schedule == null) {
            return Pair.create(null, null);
        }

        // The French locale only affects calendar fields; getTime returns the current instant
        // either way.
        final Date now = Calendar.getInstance(Locale.FRANCE).getTime();

        /* If we have a session for the current day, we get the next session. If not, return basic string */
        final DaySchedule todaySchedule = program.schedule.getScheduleFor(now);
        if (todaySchedule == null) {
            return Pair.create(null, null);
        }

        final List<Session> sessions = todaySchedule.getSessionsFor(this.poiId);

        for (final Session session : sessions) {
            // A session for which isEnabled reports false against today's midnight is skipped
            // before any flag is computed.
            final boolean isOpen = session.isEnabled(DateUtils.todayMidnight(), true);

            if (!isOpen)
                continue;

            final int ifLiveCounter = session.minutesBeforeStart();

            final int ifLiveCounterToEnd = session.minutesUntilEnd();

            // Live means the session has an end that is still ahead; hasStartAfter means its start
            // is still ahead.
            final boolean isLiveAndNotAboutToStart = session.hasEnd() && ifLiveCounterToEnd > 0;   // live, but not yet at next show
            final boolean hasStartAfter = ifLiveCounter > 0; // attendance

            // The three flags are exclusive in order: isCrowdOpened can only be true while the
            // start date has not passed, and isCrowdOpeningReached only while isCrowdOpened is
            // false.
            final boolean isOpened = session.startDate().before(now); // waiting line gauge non displayed
            final boolean isCrowdOpened = !isOpened && session.openingDate().before(now); // waiting line gauge displayed
            // crowd opening reached, while the regular opening is not
            final boolean isCrowdOpeningReached = !isCrowdOpened && session.crowdOpeningDate().before(now);

            // get the remaining time String
            final int remainingTimeForString = session.hasEnd() ? ifLiveCounterToEnd : ifLiveCounter;
            final String remainingTimeStartString = DateUtils.remainingTimeString(ifLiveCounter);
            final String remainingTimeEndString = DateUtils.remainingTimeString(remainingTimeForString);

            //get crowd data
            final CrowdData crowdData = ManagerInjector.crowdManager().getFor(this.poiId, session);
            // A null result means no crowd data, and every use of crowdData below checks
            // hasCrowdData first.
            final boolean hasCrowdData = crowdData != null;


            // it's live
            if (tourType == TourType.RESTAURANTS && isLiveAndNotAboutToStart && isOpened) {
                return Pair.create(CalvazaUi.calvazaUiRetriever().getText("detail.schedule.restaurant.next.session.open"), null);
            }
            // attendance
            else if (tourType == TourType.RESTAURANTS && hasStartAfter) {
                return Pair.create(CalvazaUi.calvazaUiRetriever().getText("detail.schedule.restaurant.next.session.start") + " " + remainingTimeStartString, null);
            }
            // live + waiting line
            else if (tourType == TourType.SHOWS && isLiveAndNotAboutToStart && isOpened) {
                String liveString = CalvazaUi.calvazaUiRetriever().getText("detail.schedule.show.next.session.open");
                // The waiting time is added only for immersive crowd data; every "%@" in the
                // template becomes the waiting time, or "0" when that is empty.
                if (hasCrowdData && crowdData.isImmersive()) {
                    liveString += " - " + CalvazaUi.calvazaUiRetriever().getText("detail.schedule.next.session.waiting.time");
                    liveString = liveString.replace("%@", !TextUtils.isEmpty(crowdData.waitingTime) ? crowdData.waitingTime : "0");
                }
                return Pair.create(liveString, null);
            }
            // live + waiting line
            else if (tourType == TourType.SHOWS && hasStartAfter && isCrowdOpened && !isLiveAndNotAboutToStart) {
                // A crowd value below 100 shows the affluence text with "%@%" replaced by the raw
                // crowd string, and returns the ratio for the gauge.
                if (hasCrowdData && crowdData.getCrowd() < 100 && !TextUtils.isEmpty(crowdData.crowd) && !crowdData.crowd.equals("0")) {
                    String attendanceWaitingString = CalvazaUi.calvazaUiRetriever().getText("detail.schedule.show.next.session.open");
                    attendanceWaitingString += " - " + CalvazaUi.calvazaUiRetriever().getText("detail.schedule.next.session.affluence");
                    attendanceWaitingString = attendanceWaitingString.replace("%@%", crowdData.crowd);
                    return Pair.create(attendanceWaitingString, crowdData.getRatio());
                } // attendance && waiting line
                else if (hasCrowdData && !TextUtils.isEmpty(crowdData.crowd) && !crowdData.crowd.equals("0")) {
                    // check if we have a next session on that day, in order to display it
                    Session nextSession = null;
                    // Keeps the earliest session that starts after the current one. Example: the
                    // current session is at 10:00 and the others are listed as 14:00 then 12:00,
                    // so 14:00 is taken first and 12:00 replaces it because 14:00 starts after it.
                    for (final Session daySession : sessions) {
                        final boolean hasStartDateAfter = daySession.startDate().after(session.startDate())
                                && (nextSession == null || nextSession.startDate().after(daySession.startDate()));

                        if (hasStartDateAfter) {
                            nextSession = daySession;
                        }
                    }
                    if (nextSession != null) {
                        final int nextSessionCounter = nextSession.minutesBeforeStart();
                        final int nextSessionCounterToEnd = nextSession.minutesUntilEnd();
                        // The countdown uses the minutes until end when that next session has an
                        // end, and otherwise the minutes before its start.
                        final String nextSessionRemainingTimeStartString = DateUtils.remainingTimeString(nextSession.hasEnd() ? nextSessionCounterToEnd : nextSessionCounter);
                        return Pair.create(CalvazaUi.calvazaUiRetriever().getText("detail.schedule.show.next.session.start") + " " + nextSessionRemainingTimeStartString, null);
                    } else {
                        // With no later session today the method returns no status at once,
                        // without looking at the remaining sessions in the list.
                        return Pair.create(null, null);
                    }
                } // live show
                else {
                    // Without usable crowd data the session is simply shown as open.
                    return Pair.create(CalvazaUi.calvazaUiRetriever().getText("detail.schedule.show.next.session.open"), null);
                }
            }
            // attendance + waiting line
            else if (tourType == TourType.SHOWS && hasStartAfter && isCrowdOpeningReached && !isLiveAndNotAboutToStart) {
                if (hasCrowdData && crowdData.getCrowd() < 100 && !TextUtils.isEmpty(crowdData.crowd) && !crowdData.crowd.equals("0")) {
                    final String attendanceWaitingString = CalvazaUi.calvazaUiRetriever().getText("detail.schedule.next.session.affluence").replace("%@%", crowdData.crowd);
                    return Pair.create(attendanceWaitingString, crowdData.getRatio());
                } // attendance && waiting line
                else if (hasCrowdData && !TextUtils.isEmpty(crowdData.crowd) && !crowdData.crowd.equals("0")) {
                    // check if we have a next session on that day, in order to display it
                    Session nextSession = null;
                    for (final Session daySession : sessions) {
                        final boolean hasStartDateAfter = daySession.startDate().after(session.startDate())
                                && (nextSession == null || nextSession.startDate().after(daySession.startDate()));

                        if (hasStartDateAfter) {
                            nextSession = daySession;
                        }
                    }
                    if (nextSession != null) {
                        final int nextSessionCounter = nextSession.minutesBeforeStart();
                        final int nextSessionCounterToEnd = nextSession.minutesUntilEnd();
                        final String nextSessionRemainingTimeStartString = DateUtils.remainingTimeString(nextSession.hasEnd() ? nextSessionCounterToEnd : nextSessionCounter);
                        return Pair.create(CalvazaUi.calvazaUiRetriever().getText("detail.schedule.show.next.session.start") + " " + nextSessionRemainingTimeStartString, null);
                    } else {
                        return Pair.create(null, null);
                    }
                } // attendance
                else {
                    final String attendanceString = CalvazaUi.calvazaUiRetriever().getText("detail.schedule.show.next.session.start") + " " + remainingTimeEndString;
                    return Pair.create(attendanceString, null);
                }
            }
            // attendance + live
            else if (tourType == TourType.SHOWS && hasStartAfter && isLiveAndNotAboutToStart) {
                final String liveWithAttendanceString = CalvazaUi.calvazaUiRetriever().getText("detail.schedule.show.next.session.start") + " " + remainingTimeStartString;
                return Pair.create(liveWithAttendanceString, null);
            } // attendance
            else if (tourType == TourType.SHOWS && hasStartAfter) {
                final String attendanceString = CalvazaUi.calvazaUiRetriever().getText("detail.schedule.show.next.session.start") + " " + remainingTimeEndString;
                return Pair.create(attendanceString, null);
            }
        }

        // by default display nothing
        return Pair.create(null, null);
    }

    @NonNull
    public String getDescription() {
        return description;
    }

    /**
     * Only show POIs with a positive duration and a non-empty template get a text, where the first
     * "%@" becomes the minutes, so 45 puts "45" in its place. Every other case returns null.
     */
    public String getDurationString() {
        final String durationString = CalvazaUi.calvazaUiRetriever().getText("detail.schedule.next.session.duration");
        if (durationMinutes > 0 && !TextUtils.isEmpty(durationString) && TourType.tourTypeFor(tourTag) == TourType.SHOWS) {
            return durationString.replaceFirst("%@", "" + durationMinutes);
        }
        return null;
    }

    @NonNull
    public String getIconText() {
        return iconText;
    }

    public int getInitialIndex() {
        return initialIndex;
    }

    public double getLatitude() {
        return latitude;
    }

    @NonNull
    public List<CalvazaLink> getLinks() {
        return links;
    }

    /**
     * Builds a fresh Location with an empty provider name on each call; only latitude and
     * longitude are set.
     */
    public Location getLocation() {
        final Location location = new Location("");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getOpeningTime() {
        return openTime;
    }

    public String getPeriodLabel() {
        // Periods are checked in declaration order, so a POI tagged with both "renaissance" and
        // "antiquity" gets the antiquity label; no matching tag gives an empty string.
        for (final Period period : Period.values()){
            if(tags.contains(period.tag())){
                return period.label();
            }
        }
        return "";
    }

    @NonNull
    public String getPicture() {
        // Gives the first picture, or an empty string when the list is empty.
        return pictures.isEmpty() ? "" : pictures.get(0);
    }

    @NonNull
    public List<String> getPictures() {
        return pictures;
    }

    @NonNull
    public String getPoiId() {
        return poiId;
    }

    @NonNull
    public String getRefPicture() {
        return refPicture;
    }

    /**
     * @return a {@link String} indicating the status of the POI :
     * can be the number of people in line, or the time before or after opening/closing, or the fact that the poi is closed etc...
     */
    public Pair<String, Float> getStatus() {
        // Recomputed on every call from the current time, program and crowd data; nothing is
        // cached.
        return getNextShowString();
    }

    @NonNull
    public String getSubtitle() {
        return subtitle;
    }

    @NonNull
    public List<String> getTags() {
        return tags;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    @NonNull
    public TourType getTourType() {
        // Derived from tourTag on each call rather than stored.
        return TourType.tourTypeFor(tourTag);
    }

    @Override
    public String getCalvazaId() {
        return poiId;
    }

    public boolean hasParent() {
        return hasParent;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.poiId);
    }

    public Boolean isAnimation() {
        // Returns a boxed Boolean that is never null, since contains always yields a value.
        return getTags().contains("animation");
    }

    public boolean isCinescenie() {
        return this.tags.contains(TAG_CINESCENIE);
    }

    public boolean isFaqHeader() {
        return TextUtils.equals(this.poiId, FAQ_HEADER_ID);
    }

    public boolean isMainShow() {
        return this.mainShow;
    }

    public boolean isNewsHeader() {
        return TextUtils.equals(this.poiId, NEWS_HEADER_ID);
    }

    @NonNull
    public List<CalvazaLink> getLinks(CalvazaLink.Type linkType){
        // Returns a new list holding, in their original order, only the links of the given type,
        // or an empty list when none match.
        final ArrayList<CalvazaLink> result = new ArrayList<>();
        for(CalvazaLink link : links){
            if(link.getType() == linkType){
                result.add(link);
            }
        }
        return result;
    }

    // Builder

    public static class Builder {

        /**
         * The defaults below apply to every value left unset; the FAQ and news headers rely on
         * them, setting only the id.
         */
        @NonNull
        private String poiId = "";
        @NonNull
        private String tourTag = "";
        @NonNull
        private List<String> tags = Collections.emptyList();
        @NonNull
        private String title = "";
        @NonNull
        private String spatial = "";
        @NonNull
        private String subtitle = "";
        @NonNull
        private String description = "";
        private boolean hasParent = false;
        @NonNull
        private List<String> pictures = new ArrayList<>();
        @NonNull
        private List<CalvazaLink> links = new ArrayList<>();
        @NonNull
        private String refPicture = "";
        @NonNull
        private String iconText = "";
        private double latitude = 0d;
        private double longitude = 0d;

        private boolean mainShow = false;
        private int openTime = 0;

        private int durationMinutes = 0;
        /**
         * -1 is the index a POI gets when its builder never called withInitialIndex.
         */
        private int initialIndex = -1;

        /**
         * Both header factories produce a POI with a reserved id and every other field at its
         * default.
         */
        public static PoiData faqResultHeader() {
            return poiData().withPoiId(FAQ_HEADER_ID).build();
        }

        public static PoiData newsResultHeader() {
            return poiData().withPoiId(NEWS_HEADER_ID).build();
        }

        public static Builder poiData() {
            return new Builder();
        }

        public PoiData build() {
            return new PoiData(this);
        }

        public Builder withDescription(
                @NonNull String description) {
            this.description = description;
            return this;
        }

        public Builder withDuration(final int durationMinutes) {
            this.durationMinutes = durationMinutes;
            return this;
        }

        public Builder withHasParent(final boolean hasParent) {
            this.hasParent = hasParent;
            return this;
        }

        public Builder withIconText(
                @NonNull String iconText) {
            this.iconText = iconText;
            return this;
        }

        public Builder withInitialIndex(int initialIndex) {
            this.initialIndex = initialIndex;
            return this;
        }

        public Builder withLatitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder withLinks(
                @NonNull List<CalvazaLink> links) {
            this.links = links;
            return this;
        }


        public Builder withLongitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder withMainShowIndicator(String mainShowIndicator) {
            // Only the exact, case-sensitive value "mainshow" sets the flag; any other string
            // clears it, and a null argument throws NullPointerException.
            this.mainShow = mainShowIndicator.equals("mainshow");
            return this;
        }

        public Builder withOpeningTime(int openingTime) {
            this.openTime = openingTime;
            return this;
        }

        public Builder withPictures(
                @NonNull List<String> pictures) {
            this.pictures = pictures;
            return this;
        }

        public Builder withPoiId(
                @NonNull String poiId) {
            this.poiId = poiId;
            return this;
        }

        public Builder withRefPicture(
                @NonNull String refPicture) {
            this.refPicture = refPicture;
            return this;
        }

        public Builder withSpatial(
                @NonNull String spatial) {
            this.spatial = spatial;
            return this;
        }

        public Builder withSubtitle(
                @NonNull String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public Builder withTags(
                @NonNull List<String> tags) {
            this.tags = tags;
            return this;
        }

        public Builder withTitle(
                @NonNull String title) {
            this.title = title;
            return this;
        }

        public Builder withTourTag(
                @NonNull String tourTag) {
            this.tourTag = tourTag;
            return this;
        }
    }

    @NonNull
    public String getSpatial() {
        // An empty string when the builder never called withSpatial.
        return this.spatial;
    }
}
