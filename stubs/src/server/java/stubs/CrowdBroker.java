/*
 * Stand-in for the crowd-data MQTT broker that CrowdManager subscribes to: Moquette (an MQTT broker
 * from Maven Central) on the loopback address, over WebSocket as the app's broker address is, with
 * no persistence, no telemetry and any client accepted. A run gives it the crowd data to send (the
 * JSON that CrowdData reads, one record per show, date and start); each is published on its show's
 * topic "fr/visitor/grandstand/affluence_real_time/<show>", and the records of a show are sent again
 * to each client that subscribes to its topic later, as a live feed's next round would.
 *
 *   java ... stubs.CrowdBroker <port> [file]   (publishes each line of the file, then serves until stopped)
 *
 * The system property mqtt.broker = url() points the app at it.
 */
package stubs;

import com.google.gson.JsonParser;

import com.google.gson.JsonObject;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class CrowdBroker implements AutoCloseable {

    public static final String TOPIC = "fr/visitor/grandstand/affluence_real_time/";

    private final Server server = new Server();
    private final int port;
    /** The records given, by show, date and start, each the latest given for its slot. */
    private final Map<String, String> records = Collections.synchronizedMap(new LinkedHashMap<>());

    public CrowdBroker(int port) throws IOException {
        this.port = port;
        Properties properties = new Properties();
        properties.setProperty("host", "127.0.0.1");
        properties.setProperty("port", "disabled");
        properties.setProperty("websocket_port", String.valueOf(port));
        properties.setProperty("persistence_enabled", "false");
        properties.setProperty("telemetry_enabled", "false");
        properties.setProperty("allow_anonymous", "true");
        server.startServer(new MemoryConfig(properties), Collections.singletonList(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "crowd-publisher";
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage message) {
                List<String> sent;
                synchronized (records) {
                    sent = new ArrayList<>(records.values());
                }
                for (String record : sent) {
                    if (message.getTopicFilter().equals(TOPIC + show(record))) {
                        send(record);
                    }
                }
            }

            @Override
            public void onSessionLoopError(Throwable error) {
            }
        }));
    }

    /** The broker's address, in the form the app's MQTT client takes. */
    public String url() {
        return "ws://127.0.0.1:" + port + "/mqtt";
    }

    /** Publishes one crowd record (a JSON object with its "show") on that show's topic. */
    public void publish(String crowdData) {
        JsonObject record = JsonParser.parseString(crowdData).getAsJsonObject();
        records.put(show(crowdData) + "|" + record.get("date") + "|" + record.get("start"), crowdData);
        send(crowdData);
    }

    private static String show(String crowdData) {
        return JsonParser.parseString(crowdData).getAsJsonObject().get("show").getAsString();
    }

    private void send(String crowdData) {
        server.internalPublish(MqttMessageBuilders.publish()
                .topicName(TOPIC + show(crowdData))
                .qos(MqttQoS.AT_MOST_ONCE)
                .retained(false)
                .payload(Unpooled.copiedBuffer(crowdData, StandardCharsets.UTF_8))
                .build(), "crowd-publisher");
    }

    @Override
    public void close() {
        server.stopServer();
    }

    public static void main(String[] args) throws IOException {
        CrowdBroker broker = new CrowdBroker(args.length > 0 ? Integer.parseInt(args[0]) : 8883);
        if (args.length > 1) {
            for (String line : Files.readAllLines(Paths.get(args[1]), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty()) {
                    broker.publish(line);
                }
            }
        }
        System.out.println("Crowd broker at " + broker.url());
    }
}
