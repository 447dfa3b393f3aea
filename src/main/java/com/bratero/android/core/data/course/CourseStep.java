/*
 * Holds one leg of a course, made only through the two static factories because the constructor is
 * private. The map factory reads a string-keyed dictionary and fills absent keys with defaults.
 * Those are -1 for distance and time, 0 for position, false for isCurrent and empty strings for
 * texts. It also turns the coordinates list into GeoPoints. The second factory builds a current
 * step toward one point id from GeoPoints it is given.
 */
package com.bratero.android.core.data.course;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.osmdroid.util.GeoPoint;

public class CourseStep {

    public static CourseStep courseStep(HashMap<String, Object> stepDict) {
        CourseStep step = new CourseStep();

        step.isCurrent = (stepDict.containsKey("isCurrent")) ? (boolean) stepDict.get("isCurrent") : false;
        // A cast from Object to int needs an Integer value. A Double such as 12.0 throws
        // ClassCastException, and a key present with a null value throws NullPointerException.
        step.distance = (stepDict.containsKey("distance")) ? (int) stepDict.get("distance") : -1;
        step.session = (stepDict.containsKey("session")) ? (String) stepDict.get("session") : "";
        step.originPid = (stepDict.containsKey("origin")) ? (String) stepDict.get("origin") : "";
        step.destinationPid = (stepDict.containsKey("destination")) ? (String) stepDict.get("destination") : "";
        step.position = (stepDict.containsKey("position")) ? (int) stepDict.get("position") : 0;
        step.time = (stepDict.containsKey("time")) ? (int) stepDict.get("time") : -1;
        step.title = (stepDict.containsKey("title")) ? (String) stepDict.get("title") : "";
        step.coordinates = new ArrayList<>();

        if (stepDict.containsKey("coordinates")) {
            List<HashMap> coordinates = (List<HashMap>) stepDict.get("coordinates");
            // Each missing latitude or longitude falls back to 0, so {latitude: 46.8} becomes
            // GeoPoint(46.8, 0).
            for (HashMap coordinateDict : coordinates) {
                double latitude = 0;
                if (coordinateDict.containsKey("latitude")) {
                    latitude = (double) coordinateDict.get("latitude");
                }
                double longitude = 0;
                if (coordinateDict.containsKey("longitude")) {
                    longitude = (double) coordinateDict.get("longitude");
                }

                step.coordinates.add(new GeoPoint(latitude, longitude));
            }
        }

        return step;
    }

    /**
     * Unlike the map factory, this leaves session, originPid and title null. It stores the
     * caller's coordinates list itself, so later changes to that list show in the step.
     */
    public static CourseStep courseStep(String poiId, List<GeoPoint> coordinates) {
        CourseStep step = new CourseStep();

        step.isCurrent = true;
        step.distance = -1;
        step.position = 0;
        step.time = -1;
        step.destinationPid = poiId;
        step.coordinates = coordinates;

        return step;
    }

    private CourseStep() {
    }

    public boolean isCurrent;


    public int distance;

    public String session;
    public String originPid;
    public String destinationPid;

    public int position;
    public List<GeoPoint> coordinates;
    public int time;

    public String title;
}
