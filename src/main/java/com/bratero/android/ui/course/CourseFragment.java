/*
 * Hosts a Flutter screen for planning a visit and acts as its native backend over a single method
 * channel. onViewCreated creates a dedicated engine, runs the default Dart entrypoint, installs
 * processMethod as the channel handler and attaches the view; onDestroyView undoes all of this,
 * and the lifecycle callbacks pass inactive, resumed and paused states to the engine.
 * processMethod maps each method name to an Observable<String> built from the repositories
 * (program schedule, POI data, visited ids, course context), most of them JSON serialized to a
 * string, and replies once with success or error. Two broadcast receivers push schedule and
 * language changes to Dart without a request. A QR scan takes two steps, a camera permission
 * request and then a scanner activity, and both feed scanResult, whose next value answers the
 * pending scanQRCode call.
 */
package com.bratero.android.ui.course;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.bratero.android.R;
import com.bratero.android.core.data.analytics.AnalyticsClickName;
import com.bratero.android.core.data.analytics.AnalyticsCourseClickEvent;
import com.bratero.android.core.data.analytics.AnalyticsCourseEvent;
import com.bratero.android.core.data.analytics.AnalyticsCourseScreenEvent;
import com.bratero.android.core.data.analytics.AnalyticsScreenName;
import com.bratero.android.core.data.api.program.DaySchedule;
import com.bratero.android.core.data.api.program.Program;
import com.bratero.android.core.data.api.program.Session;
import com.bratero.android.core.data.api.program.Show;
import com.bratero.android.core.data.course.CourseStep;
import com.bratero.android.core.data.course.CourseThematic;
import com.bratero.android.core.data.filters.SubFilter;
import com.bratero.android.core.data.navigation.AppSection;
import com.bratero.android.core.data.tourdata.PoiData;
import com.bratero.android.core.data.tourdata.TourType;
import com.bratero.android.core.injectors.ComparatorInjector;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.injectors.RxInjector;
import com.bratero.android.core.managers.program.ProgramManager;
import com.bratero.android.core.repositories.locale.BroadcastingLocaleRepository;
import com.bratero.android.ui.common.navigation.BaseActivity;
import com.bratero.android.ui.poi.PoiDetailActivity;
import com.bratero.android.ui.services.CourseScanActivity;
import com.bratero.android.ui.services.guide.GuideActivity;
import com.bratero.android.utils.FileUtils;
import com.bratero.android.utils.broadcast.BroadcastUtils;
import com.bratero.android.utils.log.Logger;
import com.bratero.android.utils.map.MapUtils;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.calvaza.android.ui.CalvazaUi;

import java.io.File;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.lang3.time.FastDateFormat;

import rx.Observable;
import rx.Single;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

/**
 * The fragment owns its FlutterEngine, MethodChannel and FlutterView, which live from
 * onViewCreated to onDestroyView. Every handler that touches channel or flutterEngine therefore
 * assumes that the view currently exists.
 */
public class CourseFragment extends Fragment {

    public static final String TAG = CourseFragment.class.getSimpleName();

    /**
     * The Dart side must open a MethodChannel with exactly this name, or none of the calls below
     * reach processMethod.
     */
    private static final String FLUTTER_METHOD_CHANNEL = "com.bratero/visit";

    private FlutterEngine flutterEngine;
    private MethodChannel channel;
    private FlutterView flutterView;
    /**
     * Shared between the two activity-result callbacks, which emit into it, and scanQrCode, which
     * subscribes to it. A PublishSubject keeps no past values, so a result emitted while no scan
     * call is waiting is lost.
     */
    private PublishSubject<String> scanResult = PublishSubject.create();

    /**
     * Registered in a field initializer, which means it is registered before the fragment is
     * created, as AndroidX requires. The activity result is delivered to onScanResult.
     */
    private final ActivityResultLauncher<Intent> startScan =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    this::onScanResult
            );

    /**
     * The boolean grant result goes to onCameraPermissionResult, which either starts the scanner
     * or answers the scan call with "false".
     */
    private final ActivityResultLauncher<String> cameraPermissionRequest =
            registerForActivityResult(
                    new ActivityResultContracts.RequestPermission(),
                    this::onCameraPermissionResult
            );

    /**
     * Registered for ProgramManager.ACTION_PROGRAM_UPDATED, so each program refresh recomputes the
     * schedule and pushes it to Dart unasked.
     */
    private final BroadcastReceiver programReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateSchedule();
        }
    };

    /**
     * Registered for locale updates; the only effect is to tell Dart to change language, with no
     * payload.
     */
    private final BroadcastReceiver languageChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateLanguage();
        }
    };

    /**
     * Takes no arguments and puts nothing in a bundle, so all state comes from the repositories
     * when Dart asks for it.
     */
    public static Fragment courseFragment() {
        Logger.log(Logger.Level.DEBUG, TAG, "courseFragment");
        return new CourseFragment();
    }



    /**
     * Inflates only the layout; R.layout.course must contain a FlutterView with id
     * course_flutter_view, because onViewCreated looks it up and attaches it.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log(Logger.Level.DEBUG, TAG, "onCreateView");
        return inflater.inflate(R.layout.course, container, false);
    }

    /**
     * The receivers are unregistered before the engine goes away, so a late broadcast cannot call
     * invokeMethod on a destroyed engine.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.log(Logger.Level.DEBUG, TAG, "onDestroyView");
        BroadcastUtils.unregister(programReceiver);
        BroadcastUtils.unregister(languageChangeReceiver);
        // Undoes the attach done in onViewCreated and releases the engine created with the view.
        flutterView.detachFromFlutterEngine();
        flutterEngine.destroy();
    }


    /**
     * Maps the fragment's pause to Flutter's "inactive" state. onStop maps to "paused" and
     * onResume to "resumed", mirroring what a Flutter activity reports.
     */
    @Override
    public void onPause() {
        super.onPause();
        Logger.log(Logger.Level.DEBUG, TAG, "onPause");
        flutterEngine.getLifecycleChannel().appIsInactive();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log(Logger.Level.DEBUG, TAG, "onResume");
        // The course screen view is logged on every resume, not once per creation, so returning to
        // the tab counts again.
        ManagerInjector.analyticsManager().send(AnalyticsScreenName.ANALYTICS_SCREEN_COURSE);
        flutterEngine.getLifecycleChannel().appIsResumed();
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.log(Logger.Level.DEBUG, TAG, "onStop");
        flutterEngine.getLifecycleChannel().appIsPaused();
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.log(Logger.Level.DEBUG, TAG, "onViewCreated");
        // A new engine is built for each view creation and destroyed in onDestroyView, so Dart
        // state does not survive a view recreation.
        flutterEngine = new FlutterEngine(requireContext());
        // The default entrypoint runs the Dart main function of the bundled app.
        flutterEngine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
        channel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), FLUTTER_METHOD_CHANNEL);
        // The handler must be in place before Dart's first call. Dart code starts running from
        // executeDartEntrypoint, but messages are handled on the platform thread, which is busy
        // here until this method returns.
        channel.setMethodCallHandler((call, result) -> processMethod(call, result));
        // The receivers are registered only after the channel exists, because both of them call
        // channel.invokeMethod.
        BroadcastUtils.register(ProgramManager.ACTION_PROGRAM_UPDATED, programReceiver);
        BroadcastUtils.register(BroadcastingLocaleRepository.ACTION_LOCALE_UPDATED, languageChangeReceiver);
        flutterView = view.findViewById(R.id.course_flutter_view);
        // Attaching makes the engine render into this view; it is detached again first thing in
        // onDestroyView, before the engine is destroyed.
        flutterView.attachToFlutterEngine(flutterEngine);
    }

    /**
     * A refused or cancelled scan answers "error", like a result without data.
     */
    private void onScanResult(ActivityResult result) {
        Intent data = result.getData();
        boolean scanned = result.getResultCode() == Activity.RESULT_OK && data != null;
        // The code is read from the "QRCODE_VALUE" extra. If the scanner returns OK without that
        // extra, getStringExtra gives null, and null is what Dart receives.
        this.scanResult.onNext(scanned ? data.getStringExtra("QRCODE_VALUE") : "error");
    }

    /**
     * A grant starts CourseScanActivity, and its answer arrives later in onScanResult. A refusal
     * shows a toast and answers "false", which Dart can tell apart from the scanner's "error".
     */
    private void onCameraPermissionResult(Boolean granted) {
        // The Boolean is unboxed here; the permission contract passes a non-null value.
        if (granted) {
            Intent openQRScan = new Intent(getContext(), CourseScanActivity.class);
            startScan.launch(openQRScan);
        } else {
            Toast.makeText(getContext(), "Permission camera n\u00e9cessaire", Toast.LENGTH_LONG).show();
            scanResult.onNext("false");
        }
    }

    private void updateLanguage() {
        channel.invokeMethod("changeLanguage", null);
    }

    /**
     * This builds the same JSON as the retrieveSchedule method call, but sends it through
     * invokeMethod instead of a reply. Failures are only logged and Dart is not told.
     */
    private void updateSchedule() {
        retrieveSchedule()
                .compose(RxInjector.observableSchedulers())
                .subscribe(this::onScheduleUpdated, CourseFragment::logUpdateScheduleError);
    }

    /**
     * The reply from Dart is only logged; nothing is retried or changed on error or
     * notImplemented.
     */
    private void onScheduleUpdated(String schedule) {
        Logger.log(Logger.Level.VERBOSE, TAG, "return updateSchedule" + schedule);
        channel.invokeMethod("updateSchedule", schedule, new MethodChannel.Result() {
            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                Logger.log(Logger.Level.ERROR, TAG, "ERROR");
            }

            @Override
            public void notImplemented() {
                Logger.log(Logger.Level.ERROR, TAG, "Not Implemented");
            }

            @Override
            public void success(Object result) {
                Logger.log(Logger.Level.DEBUG, TAG, "SUCCESS");
            }
        });
    }

    private static void logUpdateScheduleError(Throwable e) {
        Logger.logError(TAG, "UpdateSchedule Error", e);
    }

    /**
     * Each case only builds an Observable, and nothing runs until the subscribe at the end. The
     * reply is sent exactly once, through onProcessSuccess or onProcessError. Arguments are read
     * from Dart's map by key and cast without checks, so the Dart side must send the shapes named
     * here: Strings, a list of date strings, or a list of maps.
     */
    private void processMethod(MethodCall call, MethodChannel.Result result) {
        Logger.log(Logger.Level.DEBUG, TAG, "processMethod " + call.method);
        // Logs the full argument map, which can include step lists, at VERBOSE level.
        Logger.log(Logger.Level.VERBOSE, TAG, "Test : " + call.arguments());
        Observable<String> process;
        switch (call.method) {
            case "retrieveInitData":
                process = retrieveInitData();
                break;
            case "retrieveTourList":
                process = retrieveTourList();
                break;
            case "retrieveThematicList":
                process = retrieveThematicList();
                break;
            case "retrieveCheckList":
                process = retrieveCheckList();
                break;
            case "saveCheck":
                process = saveCheck((String) call.argument("pid"));
                break;
            case "retrieveRuleList":
                process = retrieveRuleList();
                break;
            case "retrieveStartLocationList":
                process = retrieveStartLocationList();
                break;
            case "retrieveContext":
                process = retrieveContext();
                break;
            case "saveContext":
                process = saveContext((String) call.argument("context"));
                break;
            case "retrieveOpenDate":
                process = retrieveOpenDate();
                break;
            case "retrieveShowList":
                // Dart sends the days as "yyyy-MM-dd" strings. They are parsed inside the filter
                // in retrieveShowList, once for each show that is checked.
                process = retrieveShowList((ArrayList<String>) call.argument("dates"));
                break;
            case "retrieveSchedule":
                process = retrieveSchedule();
                break;
            case "retrieveRestaurantList":
                process = retrieveRestaurantList((String) call.argument("day"));
                break;
            case "retrieveImagePath":
                process = retrieveImagePath((String) call.argument("pid"));
                break;
            case "notifyProgress":
                // notifyProgress and showMap receive the same "steps" list shape; they differ in
                // which repository slot they fill and in whether navigation changes.
                process = notifyProgress((List<HashMap<String, Object>>) call.argument("steps"));
                break;
            case "showMap":
                process = showMap((List<HashMap<String, Object>>) call.argument("steps"));
                break;
            case "showDetail":
                process = showDetail((String) call.argument("pid"));
                break;
            case "showVisitorGuide":
                process = showVisitorGuide();
                break;
            case "logAnalyticsScreenView":
                process = logAnalyticsScreenViewEvent((String) call.argument("name"), (String) call.argument("rating_action"), (String) call.argument("poi_type"), (String) call.argument("current_poi"));
                break;
            case "logAnalyticsClickEvent":
                process = logAnalyticsClickEvent((String) call.argument("name"), (String) call.argument("rating_action"), (String) call.argument("poi_type"), (String) call.argument("current_poi"), (String) call.argument("rating_score"));
                break;
            case "logAnalyticsEvent":
                process = logAnalyticsEvent((String) call.argument("name"),(String) call.argument("value"));
                break;
            case "scanQRCode":
                process = scanQrCode();
                break;
            // An unknown name becomes an error Observable, so Dart gets an error reply with the
            // method name as code and "Unknown method name" as message, not notImplemented.
            default:
                process = Observable.error(new IllegalArgumentException("Unknown method name"));
        }
        // doOnError logs every failure once as "subpoi", whatever the method. The error then
        // continues to onProcessError, which logs it again and replies.
        process
                .compose(RxInjector.observableSchedulers())
                .doOnError(CourseFragment::logSubPoiError)
                .subscribe(
                        r -> onProcessSuccess(call, result, r),
                        e -> onProcessError(call, result, e)
                );
    }

    private Observable<String> retrieveInitData() {
        Logger.log(Logger.Level.DEBUG, TAG, "retrieveInitData");
        // The same API server as Retrofit's BaseApi, and the same setting to point it elsewhere.
        String apiHost = System.getProperty("api.urlbase", "https://api.mobile.themepark.example/").replace("http://", "").replace("https://", "");
        if (apiHost.endsWith("/")) {
            apiHost = apiHost.substring(0, apiHost.length() - 1);
        }
        JsonObject init = new JsonObject();

        JsonObject config = new JsonObject();
        JsonObject api = new JsonObject();
        api.add("host", new JsonPrimitive(apiHost));
        api.add("username", new JsonPrimitive("android"));
        api.add("password", new JsonPrimitive("YOUR_API_PASSWORD"));
        config.add("api", api);
        init.add("config", config);

        init.add("lang", new JsonPrimitive(RepositoriesInjector.localeRepository().getLang()));
        // Reads the current user's profile through a chain of getters, so a missing user or
        // profile fails here, while the Observable is being built. At that point no reply callback
        // exists yet.
        init.add("profile", new JsonPrimitive(RepositoriesInjector.userRepository().getUser().getProfile().apiParam()));

        // "visit.a.b" texts go into the "a" object under "b", "visit.c" texts stay at the top level
        for (Entry<String, JsonElement> entry : CalvazaUi.jsonMetadata().getRoot().get(RepositoriesInjector.localeRepository().getSafeLocale()).getAsJsonObject().entrySet()) {
            String key = entry.getKey();
            if (key.startsWith("visit.")) {
                String subKey = key.substring("visit.".length());
                JsonObject container = init;
                if (subKey.contains(".")) {
                    int idx = subKey.indexOf(".");
                    String prefix = subKey.substring(0, idx);
                    subKey = subKey.substring(idx + 1);
                    // The group object is created the first time its prefix appears, and later
                    // keys with the same prefix are added to it.
                    if (!init.has(prefix)) {
                        init.add(prefix, new JsonObject());
                    }
                    container = init.get(prefix).getAsJsonObject();
                }
                container.add(subKey, entry.getValue());
            }
        }

        return Observable.just(init.toString());
    }

    /**
     * Always exactly three tours with ids 1 to 3. Their texts come from keys such as
     * "visit.tour.tour_2_title" and "visit.tour.tour_2_desc" for id 2.
     */
    private Observable<String> retrieveTourList() {
        Logger.log(Logger.Level.DEBUG, TAG, "retrieveTourList");
        return Observable.range(1, 3)
                .map(CourseFragment::tourToJson)
                .toList()
                .map(this::jsonObjectListToJsonArray)
                .map(JsonArray::toString);
    }

    /**
     * One object per CourseThematic constant, in declaration order, each with its tag and title.
     */
    private Observable<String> retrieveThematicList() {
        Logger.log(Logger.Level.DEBUG, TAG, "retrieveThematicList");
        return Observable.from(CourseThematic.values())
                .map(CourseFragment::thematicToJson)
                .toList()
                .map(this::jsonObjectListToJsonArray)
                .map(JsonArray::toString);
    }

    /**
     * The visited POI ids are serialized by Gson as a JSON array of their values.
     */
    private Observable<String> retrieveCheckList() {
        Logger.log(Logger.Level.DEBUG, TAG, "retrieveCheckList");
        return Observable.just(RepositoriesInjector.visitedRepository().getVisitedPoiIds())
                .map(CourseFragment::listToJsonString);
    }

    /**
     * This only records the pid as visited. Dart gets "Success", and showToJson reports the POI as
     * checked from then on.
     */
    private Observable<String> saveCheck(String pid) {
        Logger.log(Logger.Level.DEBUG, TAG, "saveCheck " + pid);
        RepositoriesInjector.visitedRepository().addVisited(pid);
        return Observable.just("Success");
    }

    /**
     * Exactly three rules with ids 1 to 3. Each has two text parts, from keys such as
     * "visit.rules.text_1_part_1" and "visit.rules.text_1_part_2".
     */
    private Observable<String> retrieveRuleList() {
        Logger.log(Logger.Level.DEBUG, TAG, "retrieveRuleList");
        return Observable.range(1, 3)
                .map(CourseFragment::ruleToJson)
                .toList()
                .map(this::jsonObjectListToJsonArray)
                .map(JsonArray::toString);
    }

    /**
     * The entrance POIs come first and the user's current location is appended last. If getting
     * the location fails, the error is logged and replaced by an empty stream, so the list is
     * still answered, just without that entry. concat subscribes to the location stream only after
     * the entrance list completes.
     */
    private Observable<String> retrieveStartLocationList() {
        Logger.log(Logger.Level.DEBUG, TAG, "retrieveStartLocationList");
        // This text is used as the name of the current-location entry; an empty text gives an
        // empty name.
        String currentSnippet = CalvazaUi.calvazaUiRetriever().getText("visit.resume.start.current.location");
        Observable<JsonObject> jsonObservable = MapUtils.userLocation()
                .map(location -> locationToJsonArray(currentSnippet, location))
                .toObservable()
                .doOnError(CourseFragment::logStartLocationError)
                .onErrorResumeNext(Observable.empty());
        return Observable.concat(
                RepositoriesInjector.poiDataRepository().getPoiListWithTags(Collections.singletonList("entrance"))
                        .flatMapIterable(CourseFragment::startLocationListAsIterable)
                        .map(CourseFragment::startLocationToJson),
                jsonObservable
        )
                .toList()
                .map(this::jsonObjectListToJsonArray)
                .map(JsonArray::toString);
    }

    /**
     * An empty or missing stored context is answered as null, so Dart receives null and never an
     * empty string.
     */
    private Observable<String> retrieveContext() {
        Logger.log(Logger.Level.DEBUG, TAG, "retrieveContext");
        String context = RepositoriesInjector.courseRepository().getCourseContext();
        return Observable.just(TextUtils.isEmpty(context) ? null : context);
    }

    /**
     * The stored course steps are cleared before the new context is saved, so steps from an
     * earlier course do not stay next to a new context.
     */
    private Observable<String> saveContext(String context) {
        Logger.log(Logger.Level.DEBUG, TAG, "saveContext");
        RepositoriesInjector.courseRepository().setCourseSteps(null);
        RepositoriesInjector.courseRepository().setCourseContext(context);
        return Observable.just("Success");
    }

    /**
     * Sends two analytics events, then asks for the camera permission; the camera grant decides
     * whether the scanner opens.
     */
    private Observable<String> scanQrCode() {
        Logger.log(Logger.Level.DEBUG, TAG, "retrieveImagePath ");
        ManagerInjector.analyticsManager().send(AnalyticsClickName.ANALYTICS_CLICK_SCAN_QRCODE, AnalyticsScreenName.ANALYTICS_SCREEN_COURSE_CREATION.label());
        ManagerInjector.analyticsManager().send(AnalyticsScreenName.ANALYTICS_SCREEN_COURSE_CREATION_QRCODE);
        cameraPermissionRequest.launch(Manifest.permission.CAMERA);
        // The Dart reply arrives later, when the scan or the permission callback emits; only the
        // next value answers this call.
        return scanResult.take(1);
    }

    /**
     * Answers with one object per scheduled day. Days are sorted by their string keys, and
     * zero-padded year-month-day strings sort in calendar order.
     */
    private Observable<String> retrieveOpenDate() {
        Logger.log(Logger.Level.DEBUG, TAG, "retrieveOpenDate");
        Program program = RepositoriesInjector.programRepository().getProgram();
        // A missing program or schedule reaches Dart as an error whose message is "Program is
        // null"; retrieveRestaurantList, retrieveShowList and retrieveSchedule do the same.
        if (program == null || program.schedule == null) {
            return Observable.error(new IllegalStateException("Program is null"));
        } else {
            return Observable.just(program.schedule.daysSchedules.entrySet())
                    .flatMapIterable(CourseFragment::dayEntrySetAsIterable)
                    .sorted(CourseFragment::compareDateKeysAscending)
                    .map(CourseFragment::dayScheduleToJson)
                    .toList()
                    .map(this::jsonObjectListToJsonArray)
                    .map(JsonArray::toString);
        }
    }

    /**
     * Lists the buffet and table-service POIs, each with its sessions for the one given day. A day
     * with no schedule gives the error "No schedule for the day".
     */
    private Observable<String> retrieveRestaurantList(String dayParam) {
        Logger.log(Logger.Level.DEBUG, TAG, "retrieveRestaurantList " + dayParam);
        Program program = RepositoriesInjector.programRepository().getProgram();
        if (program == null || program.schedule == null) {
            return Observable.error(new IllegalStateException("Program is null"));
        } else {
            try {
                // Parses with a ParsePosition, which returns null instead of throwing when the
                // text is not "yyyy-MM-dd".
                Date day = FastDateFormat.getInstance("yyyy-MM-dd").parse(dayParam, new ParsePosition(0));
                DaySchedule daySchedule = program.schedule.getScheduleFor(day);
                if (daySchedule == null) {
                    return Observable.error(new IllegalStateException("No schedule for the day"));
                } else {
                    return RepositoriesInjector.poiDataRepository().getPoiListWithTags(Arrays.asList(SubFilter.BUFFET.tag(), SubFilter.TABLE_SERVICE.tag()))
                            .flatMapIterable(CourseFragment::restaurantListAsIterable)
                            .map(poi -> restaurantToJson(daySchedule, poi))
                            .toList()
                            .map(this::jsonObjectListToJsonArray)
                            .map(JsonArray::toString);
                }
            } catch (Exception e) {
                return Observable.error(new IllegalStateException("Error"));
            }
        }
    }

    /**
     * Nature and village POIs are always kept. Shows are kept only if at least one of the
     * requested days has a session for them, so an empty days list leaves only nature and
     * villages. POIs tagged Cinéscénie or hidden from the visit generator are removed first.
     */
    private Observable<String> retrieveShowList(ArrayList<String> days) {
        Logger.log(Logger.Level.DEBUG, TAG, "retrieveShowList");
        Program program = RepositoriesInjector.programRepository().getProgram();
        if (program == null || program.schedule == null) {
            return Observable.error(new IllegalStateException("Program is null"));
        } else {
            return RepositoriesInjector.poiDataRepository().getPoiListWithTags(Arrays.asList(SubFilter.SHOWS.tag(), SubFilter.NATURE.tag(), SubFilter.VILLAGES.tag()))
                    .flatMapIterable(CourseFragment::showListAsIterable)
                    .filter(CourseFragment::isNotCinescenie)
                    .filter(CourseFragment::isVisibleInVisitGenerator)
                    .filter(poi -> {
                        if (poi.getTags().contains(SubFilter.NATURE.tag()) || poi.getTags().contains(SubFilter.VILLAGES.tag())) {
                            return true;
                        } else {
                            for (String dayParam : days) {
                                Date day = FastDateFormat.getInstance("yyyy-MM-dd").parse(dayParam, new ParsePosition(0));
                                // This checks each day in turn and stops at the first day that has
                                // a session for the POI's id.
                                if (program.schedule.getScheduleFor(day).hasSessionsFor(poi.getCalvazaId())) {
                                    return true;
                                }
                            }
                            return false;
                        }
                    })
                    .map(CourseFragment::showToJson)
                    .toList()
                    .map(this::jsonObjectListToJsonArray)
                    .map(JsonArray::toString);
        }
    }

    /**
     * Days are sorted by key, and each day is turned into one JSON array per show.
     * jsonArrayListToJsonArray then flattens all of them into a single array of sessions. If an
     * error occurs, onErrorReturn logs it, adds one empty array and completes, so Dart gets the
     * sessions that were already emitted instead of an error.
     */
    private Observable<String> retrieveSchedule() {
        Logger.log(Logger.Level.DEBUG, TAG, "retrieveSchedule");
        Program program = RepositoriesInjector.programRepository().getProgram();
        if (program == null || program.schedule == null) {
            return Observable.error(new IllegalStateException("Program is null"));
        } else {
            return Observable.just(program.schedule.daysSchedules.entrySet())
                    .flatMapIterable(CourseFragment::scheduleEntrySetAsIterable)
                    .sorted(CourseFragment::compareDateKeys)
                    .flatMap(e -> scheduleSessionsForDay(program, e))
                    .onErrorReturn(CourseFragment::emptyScheduleOnError)
                    .toList()
                    .map(this::jsonArrayListToJsonArray)
                    .map(JsonArray::toString);
        }
    }

    /**
     * Loads the full POI, takes its picture URL, and answers with the absolute path of a local
     * copy of that image.
     */
    private Observable<String> retrieveImagePath(String pid) {
        Logger.log(Logger.Level.DEBUG, TAG, "retrieveImagePath " + pid);
        return RepositoriesInjector.poiDataRepository().getFullPoi(pid)
                .map(PoiData::getPicture)
                .flatMap(url -> fetchImagePath(pid, url));
    }

    // Reuses the cached image file when present, downloads it otherwise
    private Observable<String> fetchImagePath(String pid, String url) {
        // The file name depends only on the pid, with colons turned into dashes. For example "a:b"
        // gives "visit-a-b". Once the file exists it is reused even if the POI's picture URL
        // changes.
        String fileName = "visit-" + pid.replaceAll(":", "-");
        File file = new File(requireContext().getFilesDir(), fileName);
        // The download is done only when no file exists yet; both branches end as a single path
        // string.
        return (file.exists() ? Single.just(file) : FileUtils.downloadToFile(url, file))
                .toObservable()
                .map(File::getAbsolutePath);
    }

    /**
     * Each map from Dart is turned into a CourseStep, and the list is stored as the course filter
     * steps. Navigation is not touched, unlike in showMap.
     */
    private Observable<String> notifyProgress(List<HashMap<String, Object>> steps) {
        Logger.log(Logger.Level.DEBUG, TAG, "notifyProgress " + steps);
        ArrayList<CourseStep> courseSteps = new ArrayList<>();
        for (HashMap<String, Object> step : steps) {
            courseSteps.add(CourseStep.courseStep(step));
        }
        RepositoriesInjector.courseRepository().setCourseFilterSteps(courseSteps);
        return Observable.just("Success");
    }

    private Observable<String> showMap(List<HashMap<String, Object>> steps) {
        Logger.log(Logger.Level.DEBUG, TAG, "showMap " + steps);
        ArrayList<CourseStep> courseSteps = new ArrayList<>();
        for (HashMap<String, Object> step : steps) {
            courseSteps.add(CourseStep.courseStep(step));
        }
        // These steps replace whatever saveContext or an earlier showMap stored.
        RepositoriesInjector.courseRepository().setCourseSteps(courseSteps);
        // The section is sent as an enum ordinal, so the receiver must map it back through the
        // same AppSection order.
        BroadcastUtils.broadcast(new Intent(BaseActivity.ACTION_RESET_NAVIGATION).putExtra(BaseActivity.EXTRA_SECTION, AppSection.MAP.ordinal()));
        return Observable.just("Success");
    }

    private Observable<String> showDetail(String pid) {
        Logger.log(Logger.Level.DEBUG, TAG, "showDetail " + pid);
        // The detail screen is opened with AppSection.COURSE as its origin. The reply is "Success"
        // as soon as the activity is started, not when the screen closes.
        PoiDetailActivity.start(requireContext(), pid, AppSection.COURSE, false);
        return Observable.just("Success");
    }

    private Observable<String> showVisitorGuide() {
        Logger.log(Logger.Level.DEBUG, TAG, "showVisitorGuide");
        // Opens the guide under the SERVICES section and replies "Success" right away.
        GuideActivity.start(requireContext(), AppSection.SERVICES);
        return Observable.just("Success");
    }

    private static void onProcessSuccess(MethodCall call, MethodChannel.Result result, String r) {
        Logger.log(Logger.Level.VERBOSE, TAG, call.method + " => " + r);
        // The string is passed as it is, so a null produced by retrieveContext or the scan reaches
        // Dart as null.
        result.success(r);
    }

    /**
     * The method name becomes the error code and the exception message the error message. A
     * failure of the reply itself is caught and logged, so it does not reach the Rx error path.
     */
    private static void onProcessError(MethodCall call, MethodChannel.Result result, Throwable e) {
        Logger.logError(TAG, call.method, e);
        try {
            result.error(call.method, e.getMessage(), null);
        } catch (Exception replyError) {
            Logger.logError(TAG, call.method, replyError);
        }
    }

    /**
     * This is the doOnError hook for every dispatched method, not only for POI calls.
     */
    private static void logSubPoiError(Throwable e) {
        Logger.log(Logger.Level.ERROR, TAG, "subpoi", e);
    }

    private static void logStartLocationError(Throwable e) {
        Logger.logError(TAG, "userLocation", e);
    }

    /**
     * Takes a raw List, so Gson serializes whatever element type the repository returned.
     */
    private static String listToJsonString(List list) {
        return new Gson().toJson(list);
    }

    private JsonArray jsonObjectListToJsonArray(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject object : list) {
            array.add(object);
        }
        return array;
    }

    /**
     * Joins the per-show arrays in order. For example [[a,b],[],[c]] becomes [a,b,c], so empty
     * arrays from shows without sessions leave no trace.
     */
    private JsonArray jsonArrayListToJsonArray(List<JsonArray> list) {
        JsonArray array = new JsonArray();
        for (JsonArray dayArray : list) {
            for (JsonElement element : dayArray.getAsJsonArray()) {
                array.add(element);
            }
        }
        return array;
    }


    /**
     * This identity helper only gives flatMapIterable the Iterable type it needs to emit the
     * entries one by one.
     */
    private static Iterable<Entry<String, DaySchedule>> dayEntrySetAsIterable(Set<Entry<String, DaySchedule>> dayEntrySet) {
        return dayEntrySet;
    }

    /**
     * Compares the "yyyy-MM-dd" keys as strings, which matches date order because they are
     * zero-padded.
     */
    private static Integer compareDateKeysAscending(Entry<String, DaySchedule> a, Entry<String, DaySchedule> b) {
        return a.getKey().compareTo(b.getKey());
    }

    /**
     * Copies the open flag and the opening and closing hours as they are; the date is the map key,
     * not a formatted value.
     */
    private static JsonObject dayScheduleToJson(Entry<String, DaySchedule> e) {
        DaySchedule sc = e.getValue();
        JsonObject jsonObject = new JsonObject();
        jsonObject.add("date", new JsonPrimitive(e.getKey()));
        jsonObject.add("open", new JsonPrimitive(sc.isOpen));
        jsonObject.add("opening_hour", new JsonPrimitive(sc.startHour));
        jsonObject.add("closed_hour", new JsonPrimitive(sc.endHour));
        return jsonObject;
    }

    private static Iterable<PoiData> restaurantListAsIterable(List<PoiData> list) {
        return list;
    }

    /**
     * Builds one object with the POI's sessions for the given day. A session without an end
     * repeats its start, so a session starting at 12:00 with no end gives start_hour and end_hour
     * both 12:00.
     */
    private static JsonObject restaurantToJson(DaySchedule sc, PoiData poi) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.add("pid", new JsonPrimitive(poi.getPoiId()));
        jsonObject.add("name", new JsonPrimitive(poi.getTitle()));
        JsonArray ja = new JsonArray();
        List<Session> sessions = sc.getSessionsFor(poi.getCalvazaId());
        for (Session session : sessions) {
            JsonObject jo = new JsonObject();
            jo.add("start_hour", new JsonPrimitive(session.start));
            if (session.hasEnd()) {
                jo.add("end_hour", new JsonPrimitive(session.end));
            } else {
                jo.add("end_hour", new JsonPrimitive(session.start));
            }
            ja.add(jo);
        }
        jsonObject.add("hours", (JsonElement) ja);
        return jsonObject;
    }

    private static Iterable<PoiData> showListAsIterable(List<PoiData> list) {
        return list;
    }

    /**
     * Drops POIs tagged Cinéscénie from the show list before the schedule check.
     */
    private static Boolean isNotCinescenie(PoiData p) {
        return !p.getTags().contains(SubFilter.CINESCENIE.tag());
    }

    /**
     * Drops POIs carrying the tag that hides them from the visit generator.
     */
    private static Boolean isVisibleInVisitGenerator(PoiData p) {
        return !p.getTags().contains(SubFilter.HIDE_IN_VISIT_GENERATOR.tag());
    }

    /**
     * An empty or null duration is sent as "". The "check" flag is read from the visited
     * repository each time this runs, so it reflects the latest saveCheck.
     */
    private static JsonObject showToJson(PoiData poiData) {
        JsonObject jo = new JsonObject();
        jo.add("pid", new JsonPrimitive(poiData.getPoiId()));
        jo.add("type", new JsonPrimitive(poiData.getTourType().tag()));
        jo.add("title", new JsonPrimitive(poiData.getTitle()));
        String duration = poiData.getDurationString();
        jo.add("duration", new JsonPrimitive(TextUtils.isEmpty(duration) ? "" : duration));
        jo.add("description", new JsonPrimitive(poiData.getSubtitle()));
        jo.add("check", new JsonPrimitive(RepositoriesInjector.visitedRepository().isVisited(poiData.getPoiId())));
        return jo;
    }

    /**
     * The empty pid is what sets the current-location entry apart from entrances. Coordinates are
     * sent as strings made by Double.toString, and isNightCity is always false for this entry.
     */
    private static JsonObject locationToJsonArray(String snippet, Location startLocation) {
        JsonObject startLocationParam = new JsonObject();
        startLocationParam.add("pid", new JsonPrimitive(""));
        startLocationParam.add("name", new JsonPrimitive(TextUtils.isEmpty(snippet) ? "" : snippet));
        startLocationParam.add("lat", new JsonPrimitive(Double.toString(startLocation.getLatitude())));
        startLocationParam.add("lng", new JsonPrimitive(Double.toString(startLocation.getLongitude())));
        startLocationParam.add("isNightCity", new JsonPrimitive(false));
        return startLocationParam;
    }

    private static Iterable<PoiData> startLocationListAsIterable(List<PoiData> list) {
        return list;
    }

    /**
     * isNightCity is true only when the POI carries the "nightcity" tag. Coordinates are strings,
     * as in the current-location entry.
     */
    private static JsonObject startLocationToJson(PoiData poi) {
        JsonObject js = new JsonObject();
        js.add("pid", new JsonPrimitive(poi.getPoiId()));
        js.add("name", new JsonPrimitive(poi.getTitle()));
        js.add("lat", new JsonPrimitive(Double.toString(poi.getLatitude())));
        js.add("lng", new JsonPrimitive(Double.toString(poi.getLongitude())));
        js.add("isNightCity", new JsonPrimitive(poi.getTags().contains("nightcity")));
        return js;
    }

    private static JsonObject thematicToJson(CourseThematic t) {
        JsonObject js = new JsonObject();
        js.add("tag", new JsonPrimitive(t.tag()));
        js.add("name", new JsonPrimitive(t.title()));
        return js;
    }

    /**
     * The tour number is both the id and part of the text keys. Tour 3, for example, reads
     * "visit.tour.tour_3_title" and "visit.tour.tour_3_desc".
     */
    private static JsonObject tourToJson(int tour) {
        JsonObject js = new JsonObject();
        js.add("id", new JsonPrimitive(tour));
        js.add("name", new JsonPrimitive(CalvazaUi.calvazaUiRetriever().getText("visit.tour.tour_" + tour + "_title")));
        js.add("description", new JsonPrimitive(CalvazaUi.calvazaUiRetriever().getText("visit.tour.tour_" + tour + "_desc")));
        return js;
    }

    private static JsonObject ruleToJson(int rule) {
        JsonObject js = new JsonObject();
        js.add("id", new JsonPrimitive(rule));
        js.add("text_1", new JsonPrimitive(CalvazaUi.calvazaUiRetriever().getText("visit.rules.text_" + rule + "_part_1")));
        js.add("text_2", new JsonPrimitive(CalvazaUi.calvazaUiRetriever().getText("visit.rules.text_" + rule + "_part_2")));
        return js;
    }

    /**
     * Same identity role as dayEntrySetAsIterable, used by retrieveSchedule.
     */
    private static Iterable<Entry<String, DaySchedule>> scheduleEntrySetAsIterable(Set<Entry<String, DaySchedule>> dayEntrySet) {
        return dayEntrySet;
    }

    /**
     * Same ascending string order as compareDateKeysAscending.
     */
    private static Integer compareDateKeys(Entry<String, DaySchedule> a, Entry<String, DaySchedule> b) {
        return a.getKey().compareTo(b.getKey());
    }

    /**
     * Gets the shows for the parsed day, pairs each one with its POI, keeps only pairs whose POI
     * is a SHOWS tour, and orders them with the program item comparator for that date. Each show
     * then becomes an array with one object per session. Start and end are "yyyy-MM-dd HH:mm"
     * strings made from the day key.
     */
    private Observable<JsonArray> scheduleSessionsForDay(Program program, Entry<String, DaySchedule> dayParam) {
        String day = dayParam.getKey();
        Date date = FastDateFormat.getInstance("yyyy-MM-dd").parse(dayParam.getKey(), new ParsePosition(0));
        return program.getShowsFor(date)
                .flatMap(CourseFragment::observeShowPoi)
                .sorted(ComparatorInjector.programItemComparator(date))
                .map(new Func1<Pair<Show, PoiData>, JsonArray>() {
                    @Override
                    public JsonArray call(Pair<Show, PoiData> showPoiDataPair) {
                        JsonArray ja = new JsonArray();
                        // Sessions are emitted per show. A show with no sessions maps to an
                        // empty array.
                        if (showPoiDataPair.first.sessions.size() > 0) {
                            try {
                                for (Session session : showPoiDataPair.first.sessions) {
                                    JsonObject jsonObject = new JsonObject();
                                    jsonObject.add("pid", new JsonPrimitive(showPoiDataPair.first.calvazaId));
                                    jsonObject.add("title", new JsonPrimitive(showPoiDataPair.second.getTitle()));
                                    String durationString = showPoiDataPair.first.durationInMinutes;
                                    // A session with a blank end gets its end computed from the
                                    // start plus the parsed duration; otherwise its own readable
                                    // end is used.
                                    boolean hasNoEnd = TextUtils.isEmpty(session.end.trim());

                                    jsonObject.add("main_show", new JsonPrimitive(showPoiDataPair.second.isMainShow()));
                                    jsonObject.add("opening_time", new JsonPrimitive(showPoiDataPair.second.getOpeningTime()));
                                    // An empty duration is sent as 0. The computed end still
                                    // parses the same empty string, which fails.
                                    jsonObject.add("duration", new JsonPrimitive(TextUtils.isEmpty(durationString) ? 0 : Integer.parseInt(durationString)));
                                    jsonObject.add("number", new JsonPrimitive(showPoiDataPair.second.getIconText()));
                                    jsonObject.add("immersive", new JsonPrimitive(showPoiDataPair.second.getTags().contains("immersiveshows")));
                                    // If formatting start or end fails, the error is logged and
                                    // the object is kept without those fields. For example, an
                                    // empty duration together with a blank end gives an object
                                    // with "start" but no "end".
                                    try {
                                        jsonObject.add("start", new JsonPrimitive(day + " " + FastDateFormat.getInstance("HH':'mm").format(session.startDate())));
                                        jsonObject.add("end", !hasNoEnd ? new JsonPrimitive(day + " " + session.readableEnd()) : new JsonPrimitive(day + " " + FastDateFormat.getInstance("HH':'mm").format(session.endDate(Integer.parseInt(durationString)))));
                                    } catch (Exception error) {
                                        Logger.logError(TAG, "Date errpr : " + showPoiDataPair.second.getTitle(), error);
                                    }

                                    ja.add(jsonObject);
                                }
                            } catch (Exception e) {
                                Logger.logError(TAG, "UpdateSchedule Error on : " + showPoiDataPair.second.getTitle(), e);
                            }
                        }
                        return ja;
                    }
                });
    }

    /**
     * A missing POI, or one that is not a SHOWS tour, is filtered out, so that show adds nothing
     * to the schedule.
     */
    private static Observable<Pair<Show, PoiData>> observeShowPoi(Show show) {
        return RepositoriesInjector.poiDataRepository().getCoursePoi(show.calvazaId)
                .map(poi -> pairShowWithPoi(show, poi))
                .filter(CourseFragment::hasShowPoi);
    }

    private static Pair<Show, PoiData> pairShowWithPoi(Show show, PoiData poi) {
        return Pair.create(show, poi);
    }

    private static Boolean hasShowPoi(Pair<Show, PoiData> pair) {
        return pair.second != null && pair.second.getTourType() == TourType.SHOWS;
    }

    /**
     * Turns an error into a single empty array, which flattens to nothing, so the Observable
     * completes normally.
     */
    private static JsonArray emptyScheduleOnError(Throwable e) {
        Logger.logError(TAG, "UpdateSchedule : ", e);
        return new JsonArray();
    }

    /**
     * Sends the Dart "name" and "value" as the slug and id of a course analytics event.
     */
    private Observable<String> logAnalyticsEvent(String eventSlug, String eventId) {
        Logger.log(Logger.Level.DEBUG, TAG, "logAnalyticsEvent " + eventSlug + " " + eventId);
        ManagerInjector.analyticsManager().sendEvent(AnalyticsCourseEvent.analyticsCourseEvent(eventSlug, eventId));
        return Observable.just("Success");
    }

    private Observable<String> logAnalyticsClickEvent(String name, String rating_action, String poi_type, String current_poi, String rating_score ) {
        Logger.log(Logger.Level.DEBUG, TAG, "logAnalyticsClickEvent " + name + " " + current_poi + " " + poi_type + " " + rating_action + " " + rating_score);
        // The factory takes current_poi before poi_type, which is the reverse of the order of this
        // method's parameters.
        ManagerInjector.analyticsManager().sendEvent(AnalyticsCourseClickEvent.analyticsCourseClickEvent(name, current_poi, poi_type, rating_action, rating_score));
        return Observable.just("Success");
    }

    private Observable<String> logAnalyticsScreenViewEvent(String name, String rating_action, String poi_type, String current_poi) {
        Logger.log(Logger.Level.DEBUG, TAG, "logAnalyticsClickEvent " + name + " " + current_poi + " " + poi_type + " " + rating_action);
        // Built like the click event but without a rating score, with the same reordering of
        // current_poi and poi_type.
        ManagerInjector.analyticsManager().sendEvent(AnalyticsCourseScreenEvent.analyticsCourseScreenEvent(name, current_poi, poi_type, rating_action));
        return Observable.just("Success");
    }

}
