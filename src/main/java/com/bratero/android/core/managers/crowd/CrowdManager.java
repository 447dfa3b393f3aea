/*
 * Keeps an in-memory cache of crowd readings that arrive over MQTT, and answers lookups by show,
 * date and start time. start runs three steps in order: it loads the pivot list that maps show ids
 * to calvazaId values into idMap, connects to the broker, and subscribes to one topic per show id.
 * stop unsubscribes, disconnects and then clears the cache. Each incoming message is parsed from
 * JSON, stored under its triple key and announced with ACTION_CROWD_UPDATED. A failed start, a
 * failed restart or a lost connection calls restart, which waits 60 seconds and then rebuilds the
 * whole chain.
 */
package com.bratero.android.core.managers.crowd;

import static com.bratero.android.utils.broadcast.BroadcastUtils.broadcast;
import static com.bratero.android.utils.log.Logger.Level.DEBUG;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.android.gms.security.ProviderInstaller;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.bratero.android.core.data.api.program.Session;
import com.bratero.android.core.data.crowd.CrowdData;
import com.bratero.android.core.data.crowd.Pivot;
import com.bratero.android.core.injectors.ApiInjector;
import com.bratero.android.core.injectors.RxInjector;
import com.bratero.android.utils.log.Logger;

import io.calvaza.android.utils.injectors.ApplicationInjector;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import org.apache.commons.lang3.time.FastDateFormat;
import org.apache.commons.lang3.tuple.Triple;
import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import rx.Completable;
import rx.CompletableSubscriber;

/**
 * Class Manager for crowd data
 * Retrieve data from MQTT Broker
 */
public class CrowdManager implements MqttCallbackExtended {
    private static final String TAG = CrowdManager.class.getName();

    /**
     * Broadcast through broadcast() after every message that is parsed and stored. Only the action
     * name is passed, so listeners must read the new values through getFor.
     */
    public static final String ACTION_CROWD_UPDATED = CrowdManager.class.getName() + ".ACTION_CROWD_UPDATED";

    /**
     * Keys are (show id, date, time) triples. messageArrived builds them with CrowdData.tripleId
     * and getFor rebuilds them from a Session, so a lookup only hits when both sides use the same
     * strings. A later message with an equal key replaces the earlier one. Only onStopComplete
     * empties the map.
     */
    private final Map<Triple<String, String, String>, CrowdData> crowdDataMap = new HashMap<>();
    /**
     * Maps pdfShowId to calvazaId. Its keys are the topic suffixes that are subscribed to and
     * unsubscribed from. getReverse searches it by value.
     */
    private final Map<String, String> idMap = new ConcurrentHashMap<>();
    /**
     * Null until the first connect, and replaced on each connect. subscribeToAllAsync uses it
     * without a null check, so it relies on connectToBroker running before it in every chain.
     */
    private MqttAsyncClient client;

    public CrowdManager() {
    }

    // region p u b l i c   a p i

    public void start() {
        Logger.log(DEBUG, TAG, "start");
        // andThen subscribes each step only after the previous one completes, so subscribing never
        // starts before idMap is filled and the client is connected. An error at any step skips
        // the remaining steps and goes to onStartError.
        populateIdMap()
                .andThen(connectToBroker())
                .andThen(subscribeToAll())
                .compose(RxInjector.completableSchedulers())
                .subscribe(
                        CrowdManager::logStartComplete,
                        this::onStartError
                );
    }

    public void stop() {
        Logger.log(DEBUG, TAG, "stop");
        // The cache is cleared only if both steps succeed. On failure the error is just logged:
        // there is no restart and crowdDataMap keeps its entries.
        unsubscribeToAll()
                .andThen(disconnectFromBroker())
                .compose(RxInjector.completableSchedulers())
                .subscribe(
                        this::onStopComplete,
                        CrowdManager::logStopError
                );
    }

    public CrowdData getFor(String pvlInstanceIdentifier, Session session) {
        Logger.log(DEBUG, TAG, "getFor " + pvlInstanceIdentifier + " " + session.start);
        final Date date = session.startDate();
        // Null when no pivot has this calvazaId as its value, and the lookup then finds nothing
        // for a real show.
        String showId = getReverse(pvlInstanceIdentifier);
        String dateAsString = FastDateFormat.getInstance("yyyy-MM-dd").format(date);
        // FastDateFormat uses the default time zone. For a session starting at 9:05 local time
        // this gives "0905", and the date part comes out as year-month-day with zero padding.
        String hourAsString = FastDateFormat.getInstance("HHmm").format(date);
        return crowdDataMap.get(Triple.of(showId, dateAsString, hourAsString));
    }

    private Completable populateIdMap() {
        // idMap is never cleared in this class, so the pivot API is called only until the first
        // fetch that returns at least one pivot. Later restarts reuse the same mapping.
        if (!idMap.isEmpty()) {
            return Completable.complete();
        }
        // Each pivot becomes one idMap entry keyed by pdfShowId. If two pivots share a pdfShowId,
        // the later calvazaId overwrites the earlier one. An API error fails the whole chain.
        return ApiInjector.crowdApi().getPivotList()
                .toObservable()
                .flatMapIterable(CrowdManager::asIterable)
                .map(this::putPivot)
                .toCompletable();
    }

    // endregion

    // region p r i v a t e   s t e p s

    private void restart() {
        Logger.log(DEBUG, TAG, "restart");
        // The 60-second timer comes first, so every retry waits before tearing down the old client
        // and building a new one.
        Completable
                .timer(60, TimeUnit.SECONDS)
                .andThen(unsubscribeToAll())
                .andThen(disconnectFromBroker())
                .andThen(populateIdMap())
                .andThen(connectToBroker())
                .andThen(subscribeToAll())
                .compose(RxInjector.completableSchedulers())
                .subscribe(
                        CrowdManager::logRestartComplete,
                        this::onRestartError
                );
    }

    /**
     * Returns its argument unchanged, so it can sit inside map() purely for its side effect on
     * idMap.
     */
    private Pivot putPivot(Pivot pivot) {
        idMap.put(pivot.pdfShowId, pivot.calvazaId);
        return pivot;
    }

    private static void logRestartComplete() {
        Logger.log(DEBUG, TAG, "restart onComplete");
    }

    /**
     * Calls restart again, so failures retry every 60 seconds plus the step time, with no limit on
     * the number of attempts.
     */
    private void onRestartError(Throwable throwable) {
        Logger.logError(TAG, "restart onError", throwable);
        restart();
    }

    private static void logStartComplete() {
        Logger.log(DEBUG, TAG, "start onComplete");
    }

    private void onStartError(Throwable throwable) {
        Logger.logError(TAG, "start onError", throwable);
        restart();
    }

    private void onStopComplete() {
        crowdDataMap.clear();
        Logger.log(DEBUG, TAG, "stop onComplete");
    }

    private static void logStopError(Throwable throwable) {
        Logger.logError(TAG, "stop onError", throwable);
    }

    // endregion

    // region m q t t   a p i

    private Completable connectToBroker() {
        Logger.log(DEBUG, TAG, "connectToBroker");
        return Completable.create(this::connectToBrokerAsync);
    }

    private void connectToBrokerAsync(CompletableSubscriber subscriber) {
        try {
            // Updates the Play Services security provider. If it is unavailable it throws, the
            // catch below turns that into onError, and the caller restarts.
            ProviderInstaller.installIfNeeded(ApplicationInjector.applicationContext());
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, new SecureRandom());

            // Connection option
            MqttConnectOptions option = new MqttConnectOptions();
            // A clean session means the broker keeps no subscriptions between connections, which
            // is why subscribeToAll runs after every connect.
            option.setCleanSession(true);
            // Paho also tries to reconnect by itself. connectionLost is still called, however, and
            // it schedules a restart.
            option.setAutomaticReconnect(true);

            option.setUserName("mobile_visitor");
            option.setPassword("YOUR_MQTT_PASSWORD".toCharArray());

            // Both values are in seconds: the connect attempt fails after 60 seconds, and a ping
            // is sent when the link has been idle for 30 seconds.
            option.setConnectionTimeout(60);
            option.setKeepAliveInterval(30);

            // A new client with a random id is created on every connect and replaces the field.
            // restart disconnects the old one first. With in-memory persistence nothing survives
            // the process.
            // The setting "mqtt.broker" points the client at another broker, such as a local one.
            client = new MqttAsyncClient(System.getProperty("mqtt.broker", "wss://mqtt-broker.example:443"), MqttClient.generateClientId(), new MemoryPersistence());
            // Routes messageArrived, connectionLost, connectComplete and deliveryComplete of this
            // client to this instance.
            client.setCallback(this);

            // The Completable completes or fails only inside these callbacks, so the chain waits
            // until the broker answers or the timeout expires.
            client.connect(option, null, new IMqttActionListener() {

                @Override
                public void onSuccess(IMqttToken iMqttToken) {
                    Logger.log(DEBUG, TAG, "connect onSuccess");
                    // Holds up to 100 outgoing messages in memory while the client is offline.
                    // Because deleting the oldest messages is off, a full buffer rejects new
                    // publishes instead of dropping old ones.
                    DisconnectedBufferOptions disconnectedBufferOption = new DisconnectedBufferOptions();
                    disconnectedBufferOption.setBufferEnabled(true);
                    disconnectedBufferOption.setBufferSize(100);
                    disconnectedBufferOption.setPersistBuffer(false);
                    disconnectedBufferOption.setDeleteOldestMessages(false);

                    client.setBufferOpts(disconnectedBufferOption);
                    subscriber.onCompleted();
                }

                @Override
                public void onFailure(IMqttToken iMqttToken, Throwable e) {
                    Logger.logError(TAG, "connect onFailure", e);
                    subscriber.onError(e);
                }
            });

        } catch (Exception e) {
            Logger.logError(TAG, "connectToBroker", e);
            subscriber.onError(e);
        }
    }

    private Completable disconnectFromBroker() {
        Logger.log(DEBUG, TAG, "disconnectFromBroker");
        return Completable.create(this::disconnectFromBrokerAsync);
    }

    private void disconnectFromBrokerAsync(CompletableSubscriber subscriber) {
        try {
            // A client that exists but is not connected is left as it is, and the step still
            // completes.
            if (client != null && client.isConnected()) {
                client.disconnect();
                client.close();
            }
            subscriber.onCompleted();
        } catch (Exception e) {
            Logger.logError(TAG, "disconnectFromBroker", e);
            subscriber.onError(e);
        }
    }

    private Completable subscribeToAll() {
        Logger.log(DEBUG, TAG, "subscribeToAll");
        return Completable.create(this::subscribeToAllAsync);
    }

    private void subscribeToAllAsync(CompletableSubscriber subscriber) {
        try {
            // This is a live view of the concurrent map. Iterating it does not throw if putPivot
            // adds entries meanwhile.
            Set<String> showList = idMap.keySet();
            for (final String showId : showList) {
                Logger.log(DEBUG, TAG, "try subscribe to " + "fr/visitor/grandstand/affluence_real_time/" + showId);
                // QoS 0 gives at-most-once delivery, so the broker does not redeliver readings
                // that are lost in transit.
                client.subscribe("fr/visitor/grandstand/affluence_real_time/" + showId, 0, null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken iMqttToken) {
                        Logger.log(DEBUG, TAG, "subscribe to " + "fr/visitor/grandstand/affluence_real_time/" + showId + " SUCCESS");
                    }

                    @Override
                    public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                        Logger.logError(TAG, "subscribe to " + "fr/visitor/grandstand/affluence_real_time/" + showId + " FAILURE", throwable);
                        subscriber.onError(throwable);
                    }
                });
            }
            // Completion is signalled as soon as all subscribe requests are sent, without waiting
            // for the broker to acknowledge them.
            subscriber.onCompleted();
        } catch (MqttException e) {
            Logger.logError(TAG, "subscribeToAll", e);
            subscriber.onError(e);
        }
    }

    private Completable unsubscribeToAll() {
        Logger.log(DEBUG, TAG, "unsubscribeToAll");
        return Completable.create(new Completable.OnSubscribe() {
            @Override
            public void call(CompletableSubscriber subscriber) {
                try {
                    // With no connected client there is nothing to unsubscribe from, so the step
                    // succeeds at once and the following disconnect step runs.
                    if (client == null || !client.isConnected()) {
                        subscriber.onCompleted();
                        return;
                    }
                    List<String> idList = new ArrayList<>(idMap.keySet()); // avoid concurrent modification exception
                    for (final String showId : idList) {
                        Logger.log(DEBUG, TAG, "try to unsubscribe to " + "fr/visitor/grandstand/affluence_real_time/" + showId);
                        // unsubscribe returns a token, and the listener is attached to that token
                        // after the request has been queued.
                        client.unsubscribe("fr/visitor/grandstand/affluence_real_time/" + showId).setActionCallback(new IMqttActionListener() {

                            @Override
                            public void onSuccess(IMqttToken iMqttToken) {
                                Logger.log(DEBUG, TAG, "unsubscribe to " + "fr/visitor/grandstand/affluence_real_time/" + showId + " SUCCESS");
                            }

                            @Override
                            public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                                Logger.logError(TAG, "unsubscribe to " + "fr/visitor/grandstand/affluence_real_time/" + showId + " FAILURE", throwable);
                                subscriber.onError(throwable);
                            }

                        });
                    }
                    subscriber.onCompleted();
                } catch (Exception e) {
                    Logger.logError(TAG, "unsubscribeToAll", e);
                    subscriber.onError(e);
                }
            }
        }).doOnError(CrowdManager::logUnsubscribeError);
    }

    private static void logUnsubscribeError(Throwable throwable) {
        Logger.logError(TAG, "unsubscribeToAll doOnError", throwable);
    }

    // endregion

    // region M Q T T   C A L L B A C K  ( Extended )

    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        // reconnect is true when Paho's automatic reconnect re-established the link. Only logging
        // happens here.
        Logger.log(DEBUG, TAG, "connectComplete reconnect=" + reconnect);
    }

    @Override
    public void connectionLost(Throwable throwable) {
        Logger.logError(TAG, "connectionLost", throwable);
        // Any loss of the connection leads to a full teardown and rebuild after 60 seconds.
        restart();
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        Logger.log(DEBUG, TAG, "messageArrived in [" + topic + "] => " + message.toString());
        // The payload is decoded as UTF-8. An empty payload is skipped without storing anything or
        // broadcasting.
        String str = new String(message.getPayload(), StandardCharsets.UTF_8);
        if (!TextUtils.isEmpty(str)) {
            try {
                Gson gson = new Gson();
                // A new Gson is built for each message. Malformed JSON raises JsonParseException,
                // which is logged, and the message is then dropped.
                CrowdData crowdData = gson.fromJson(str, CrowdData.class);
                crowdDataMap.put(crowdData.tripleId(), crowdData);
                broadcast(ACTION_CROWD_UPDATED);
            } catch (JsonParseException e) {
                Logger.logError(TAG, "messageArrived", e);
            }
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {
        // Only fires for messages this client publishes, and this class publishes none.
        Logger.log(DEBUG, TAG, "deliveryComplete");
    }

    // endregion

    // region h e l p e r

    @Nullable
    private String getReverse(String pvlInstanceIdentifier) {
        // Iterates over a copy of the entries. The first match is returned, so if several show ids
        // share a calvazaId, the one picked depends on map iteration order.
        List<Map.Entry<String, String>> entries = new ArrayList<>(idMap.entrySet());
        for (Map.Entry<String, String> entry : entries) {
            if (TextUtils.equals(entry.getValue(), pvlInstanceIdentifier)) {
                return entry.getKey();
            }
        }
        return null;
    }

    // endregion

    // region M E T H O D   R E F E R E N C E S

    private static Iterable<Pivot> asIterable(List<Pivot> list) {
        // Adapts the List that getPivotList emits to the Iterable that flatMapIterable needs, so
        // each Pivot is emitted separately.
        return list;
    }

    // endregion
}
