/*
 * Wires the statistics pipeline together once at startup and keeps its parts in static fields for
 * the rest of the process. An event given to the client gets fixed app and device values added, is
 * converted to a CSV line and appended through an executor-backed file wrapper, and then a job for
 * the sender service is enqueued. The sender reads through that same wrapper, and it shares one
 * network predicate with the sleeper. initialize must run before any getter is used, since until
 * then the getters return null.
 */
package io.calvaza.android.statistics;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.calvaza.android.common.Predicate;
import io.calvaza.android.common.Provider;
import io.calvaza.android.statistics.activities.ScreenEventActivityLifecycleCallbacks;
import io.calvaza.android.statistics.clients.DecoratingEventStatisticsClient;
import io.calvaza.android.statistics.clients.DefaultStatisticsClient;
import io.calvaza.android.statistics.clients.StartingServiceStatisticsClient;
import io.calvaza.android.statistics.converters.EventToCsvLineConverter;
import io.calvaza.android.statistics.model.Event;
import io.calvaza.android.statistics.predicates.AndroidHasNetworkPredicate;
import io.calvaza.android.statistics.providers.DeviceIdRepository;
import io.calvaza.android.statistics.providers.FixedEventProvider;
import io.calvaza.android.statistics.providers.UserAgentProvider;
import io.calvaza.android.statistics.providers.android.AndroidDeviceIdRepository;
import io.calvaza.android.statistics.providers.android.AndroidTimeProvider;
import io.calvaza.android.statistics.sender.DefaultEventSender;
import io.calvaza.android.statistics.sender.EventSender;
import io.calvaza.android.statistics.sender.http.OkHttpEventClient;
import io.calvaza.android.statistics.sender.http.CalvazaX509TrustManager;
import io.calvaza.android.statistics.sender.service.EventSenderService;
import io.calvaza.android.statistics.sender.wrapper.ExecutorServiceEventWrapper;
import io.calvaza.android.statistics.sender.wrapper.FileEventWrapper;
import io.calvaza.android.statistics.sleepers.NetworkStateSleeper;
import io.calvaza.android.statistics.sleepers.Sleeper;
import io.calvaza.android.statistics.sleepers.ThreadSleeper;

import java.io.File;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import okhttp3.OkHttpClient;

public class CalvazaStatistics {

    /**
     * All four fields stay null until initialize runs, and each call to initialize replaces them.
     */
    @Nullable
    private static StatisticsClient client;
    @Nullable
    private static EventSender eventSender;
    @Nullable
    private static Sleeper sleeper;
    @Nullable
    private static DeviceIdRepository deviceIdRepository;

    public static DeviceIdRepository deviceIdRepository() {
        return deviceIdRepository;
    }

    /**
     * Builds the provider of values added to every event: a fixed format string, the package name,
     * its versionName, a user agent built from the locale provider, a time provider and the device
     * id repository.
     */
    private static Provider<Event> fixedEventProvider(Context context, Provider<String> locale) {
        PackageManager packageManager = context.getPackageManager();
        String versionName = "";
        // A missing package leaves versionName empty instead of failing initialization.
        try {
            versionName = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignore) {}

        return new FixedEventProvider("v0.2", context.getPackageName(), versionName, new UserAgentProvider(locale), new AndroidTimeProvider(), deviceIdRepository);
    }

    /**
     * Builds the client from the inside out, so a send runs the outer client first, then the
     * decorating client that adds fixed values, then the default client that converts the event to
     * CSV and appends it.
     */
    private static void initClient(ExecutorServiceEventWrapper eventWrapper, Context context, Provider<String> locale) {
        DefaultStatisticsClient defaultStatisticsClient = new DefaultStatisticsClient(eventWrapper, new EventToCsvLineConverter());
        DecoratingEventStatisticsClient decoratingStatisticsClient = new DecoratingEventStatisticsClient(defaultStatisticsClient, fixedEventProvider(context, locale));
        CalvazaStatistics.client = new StartingServiceStatisticsClient(context, decoratingStatisticsClient, new Intent(context, EventSenderService.class));
    }

    private static void initEventSender(Configuration configuration, ExecutorServiceEventWrapper eventWrapper, Predicate<Void> hasNetworkPredicate) {
        // The HTTP client gets the same network predicate as the sleeper and gets its URL through
        // the configured provider.
        eventSender = new DefaultEventSender(eventWrapper, new OkHttpEventClient(hasNetworkPredicate, okHttpClient(), configuration.collectUrlProvider()));
    }

    @NonNull
    private static ExecutorServiceEventWrapper initEventWrapper(Configuration configuration) {
        // A new single-thread executor is created on each initialize call, and the one wrapper
        // goes to both the client and the sender, so both work on the same events file.
        return new ExecutorServiceEventWrapper(Executors.newSingleThreadExecutor(), new FileEventWrapper(configuration.eventsFile()));
    }

    /**
     * A configured predicate wins; with none, the default checks the connectivity service of the
     * application context.
     */
    private static Predicate<Void> initHasNetworkPredicate(Configuration configuration, Context applicationContext) {
        if (configuration.hasNetworkPredicate == null) {
            return new AndroidHasNetworkPredicate(applicationContext);
        } else {
            return configuration.hasNetworkPredicate;
        }
    }

    private static void initSleeper(Configuration configuration, Predicate<Void> hasNetworkPredicate) {
        // One ThreadSleeper is built per interval, 5000 and 30000 by default, and both are handed
        // over together with the network predicate.
        sleeper = new NetworkStateSleeper(hasNetworkPredicate, new ThreadSleeper(configuration.timeBetweenCollect()), new ThreadSleeper(configuration.timeBetweenCollectWhenOffline()));
    }

    public synchronized static void initialize(Application application) {
        // Only this overload sets an events file, placing it in the app's private files directory,
        // while every other Configuration value keeps its default.
        File eventsFile = new File(application.getFilesDir(), "wz.analytics");
        initialize(application, new Configuration().withEventFile(eventsFile));
    }

    private static OkHttpClient okHttpClient() {
        try {
            CalvazaX509TrustManager trustManager = new CalvazaX509TrustManager();
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            return new OkHttpClient.Builder().sslSocketFactory(sslContext.getSocketFactory(), trustManager).build();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static StatisticsClient statisticsClient() {
        return client;
    }

    public static EventSender statisticsEventSender() {
        return eventSender;
    }

    public static Sleeper statisticsSleeper() {
        return sleeper;
    }

    /**
     * Each call registers another lifecycle callbacks object and rebuilds every part, and
     * synchronized keeps two calls from interleaving their assignments.
     */
    public synchronized static void initialize(Application application, Configuration configuration) {
        application.registerActivityLifecycleCallbacks(new ScreenEventActivityLifecycleCallbacks());
        ExecutorServiceEventWrapper eventWrapper = initEventWrapper(configuration);
        Predicate<Void> hasNetworkPredicate = initHasNetworkPredicate(configuration, application.getApplicationContext());

        // The repository must be assigned before initClient, because fixedEventProvider reads this
        // static field when the client is built.
        SharedPreferences sharedPreferences = application.getSharedPreferences("io.calvaza.android.statistics.DEVICE_ID", Context.MODE_PRIVATE);
        CalvazaStatistics.deviceIdRepository = new AndroidDeviceIdRepository(sharedPreferences, sharedPreferences.edit());

        initSleeper(configuration, hasNetworkPredicate);
        initEventSender(configuration, eventWrapper, hasNetworkPredicate);
        // The application context, not the Application itself, is kept by the client and later
        // used to enqueue work.
        initClient(eventWrapper, application.getApplicationContext(), configuration.localeProvider);
    }


    /**
     * Fluent settings for initialize: each with method changes this instance and returns it, so
     * calls can be chained and the result passed in.
     */
    public static class Configuration {
        private long timeBetweenCollect = 5000;
        private long timeBetweenCollectWhenOffline = 30000;
        private Provider<String> collectUrlProvider = new Provider<String>() {

            @Override
            public String get() {
                return "https://analytics.example/rest/collect";
            }
        };

        /**
         * Reads the default locale on every get, so a locale change after initialize shows up in
         * later calls.
         */
        private Provider<String> localeProvider = new Provider<String>() {
            @Override
            public String get() {
                return Locale.getDefault().toString();
            }
        };

        /**
         * Null means the Android connectivity check is used.
         */
        private @Nullable Predicate<Void> hasNetworkPredicate = null;
        /**
         * Has no default, so a Configuration passed straight to initialize needs withEventFile or
         * FileEventWrapper receives null.
         */
        private File eventsFile;

        private Provider<String> collectUrlProvider() {
            return collectUrlProvider;
        }

        private File eventsFile() {
            return eventsFile;
        }

        private long timeBetweenCollect() {
            return timeBetweenCollect;
        }

        private long timeBetweenCollectWhenOffline() {
            return timeBetweenCollectWhenOffline;
        }

        public Configuration withCollectUrlProvider(Provider<String> collectUrlProvider) {
            this.collectUrlProvider = collectUrlProvider;
            return this;
        }

        public Configuration withEventFile(File eventsFile) {
            this.eventsFile = eventsFile;
            return this;
        }

        public Configuration withHasNetworkPredicate(@Nullable Predicate<Void> hasNetworkPredicate) {
            this.hasNetworkPredicate = hasNetworkPredicate;
            return this;
        }

        public Configuration withLocaleProvider(Provider<String> localeProvider) {
            this.localeProvider = localeProvider;
            return this;
        }

        public Configuration withTimeBetweenCollect(long timeBetweenCollect) {
            this.timeBetweenCollect = timeBetweenCollect;
            return this;
        }

        public Configuration withTimeBetweenCollectWhenOffline(long timeBetweenCollectWhenOffline) {
            this.timeBetweenCollectWhenOffline = timeBetweenCollectWhenOffline;
            return this;
        }
    }
}
