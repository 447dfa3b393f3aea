/*
 * Part of the REST API stand-in (see ApiServer): the services tab's endpoints. Booking files (dossier/search,
 * dossier/scan), the day's stock (stock) and click and collect (clickncollect/...: sale points, slots,
 * products, carts, contact, orders, and the payment and product picture pages). Its data comes from the files
 * of services/ in the data folder (bookings.json, stock.json, cnc.json, product.png, guide-<lang>.jpg: the day's
 * guide picture, at france/<lang>/program-day/download-today/img?date=); each server keeps its
 * carts and orders in memory for as long as it runs.
 */
package stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ServicesApi implements ApiArea {

    static final int ERROR = 0, UNKNOWN_BOOKING = -2, UNSUPPORTED_BOOKING = -3;
    private static final DateTimeFormatter HOUR = DateTimeFormatter.ofPattern("HH:mm");

    /** A call that the API refuses (ApiServer.Failure without the checked exception). */
    static class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** What one handler needs: the call's query and body, and the services files. */
    private interface Call {
        JsonElement answer(Map<String, String> query, JsonObject body);
    }

    @Override
    public void register(ApiServer server) {
        final State state = new State(server.data().resolve("services"));
        on(server, state, "GET", "dossier/search", (q, b) -> state.searchBookings(q.get("code_dossier"), q.get("nom_famille")));
        on(server, state, "GET", "dossier/scan", (q, b) -> state.scanBooking(q.get("code_barre")));
        on(server, state, "GET", "stock", (q, b) -> state.stockOf(q.get("date")));
        on(server, state, "GET", "clickncollect/pdv", (q, b) -> state.salePoints());
        on(server, state, "GET", "clickncollect/config", (q, b) -> state.cnc.get("config"));
        on(server, state, "GET", "clickncollect/pdv/config", (q, b) -> state.salePointConfig(state.salePoint(q.get("id"))));
        on(server, state, "GET", "clickncollect/pdv/creneaux", (q, b) -> state.slots(state.salePoint(q.get("id"))));
        on(server, state, "GET", "clickncollect/pdv/produits", (q, b) -> state.products(state.salePoint(q.get("id")), q.get("hour")));
        on(server, state, "GET", "clickncollect/pdv/produit", (q, b) -> state.product(state.salePoint(q.get("id")), q.get("product"), null));
        on(server, state, "GET", "clickncollect/pdv/produit/stock", (q, b) -> state.productStock(state.salePoint(q.get("id")), q.get("product"), q.get("hour")));
        on(server, state, "POST", "clickncollect/pdv/panier", (q, b) -> state.createCart(b));
        on(server, state, "PUT", "clickncollect/pdv/panier", (q, b) -> state.updateSlot(b));
        on(server, state, "DELETE", "clickncollect/pdv/panier", (q, b) -> state.deleteCart(b));
        on(server, state, "POST", "clickncollect/pdv/produit/panier", (q, b) -> state.setItem(b, true));
        on(server, state, "PUT", "clickncollect/pdv/produit/panier", (q, b) -> state.setItem(b, false));
        on(server, state, "DELETE", "clickncollect/pdv/produit/panier", (q, b) -> state.removeItem(b));
        on(server, state, "POST", "clickncollect/contact", (q, b) -> state.saveContact(b));
        on(server, state, "GET", "clickncollect/commande", (q, b) -> state.orderStatus(q.get("orderId")));
        for (String path : new String[]{"clickncollect/paiement", "clickncollect/paiement/valider", "clickncollect/paiement/success",
                "clickncollect/paiement/fail", "clickncollect/pdv/produit/image"}) {
            server.page("GET", path, request -> state.page(path, params(request)));
        }
        // The day's guide picture of each language that has a guide-<lang>.jpg (the app's guide.urlbase
        // points here too).
        final File[] guides = server.data().resolve("services").toFile().listFiles((dir, name) -> name.matches("guide-[a-z]+\\.jpg"));
        for (File guide : guides == null ? new File[0] : guides) {
            final String lang = guide.getName().substring(6, guide.getName().length() - 4);
            server.page("GET", "france/" + lang + "/program-day/download-today/img", request -> {
                try {
                    LocalDate.parse(String.valueOf(request.param("date")));
                } catch (DateTimeParseException e) {
                    return null;
                }
                return new ApiServer.Page("image/jpeg", Files.readAllBytes(guide.toPath()), null);
            });
        }
    }

    private static Map<String, String> params(ApiServer.Request request) {
        final Map<String, String> query = new LinkedHashMap<>();
        for (String name : request.query.keySet()) query.put(name, request.param(name));
        return query;
    }

    private static void on(ApiServer server, State state, String method, String path, Call call) {
        server.on(method, path, request -> {
            final JsonObject body = request.body == null || request.body.isBlank() ? new JsonObject() : JsonParser.parseString(request.body).getAsJsonObject();
            try {
                synchronized (state) {
                    return call.answer(params(request), body);
                }
            } catch (ApiError e) {
                throw new ApiServer.Failure(e.status, e.getMessage());
            }
        });
    }

    private static class State {
        private final Path dataDir;
        private final JsonArray bookings;
        private final JsonArray stock;
        private final JsonObject cnc;
        private final Map<String, JsonObject> carts = new LinkedHashMap<>();
        private final Map<String, JsonObject> orders = new LinkedHashMap<>();
        private final AtomicInteger ids = new AtomicInteger(1000);

        State(Path dataDir) {
            this.dataDir = dataDir;
            bookings = read("bookings.json").getAsJsonArray();
            stock = read("stock.json").getAsJsonArray();
            cnc = read("cnc.json").getAsJsonObject();
        }

        private JsonElement read(String name) {
            try {
                return JsonParser.parseString(new String(Files.readAllBytes(dataDir.resolve(name)), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException("services data: " + name, e);
            }
        }

        // ----- bookings

        private JsonArray searchBookings(String code, String familyName) {
            if (isBlank(code) || isBlank(familyName)) throw new ApiError(ERROR, "code_dossier and nom_famille are required");
            final JsonArray found = new JsonArray();
            for (JsonElement e : bookings) {
                final JsonObject file = e.getAsJsonObject();
                if (file.get("code_dossier").getAsString().equalsIgnoreCase(code.trim())
                        && file.get("nom_famille").getAsString().equalsIgnoreCase(familyName.trim())) found.add(answerFor(file));
            }
            if (found.size() == 0) throw new ApiError(UNKNOWN_BOOKING, "Unknown booking " + code);
            return found;
        }

        private JsonArray scanBooking(String barcode) {
            if (isBlank(barcode)) throw new ApiError(ERROR, "code_barre is required");
            final JsonArray found = new JsonArray();
            for (JsonElement e : bookings) {
                final JsonObject file = e.getAsJsonObject();
                if (file.has("code_barre") && file.get("code_barre").getAsString().equals(barcode.trim())) found.add(answerFor(file));
            }
            if (found.size() == 0) throw new ApiError(UNKNOWN_BOOKING, "Unknown barcode " + barcode);
            return found;
        }

        /** A file that the app can't show (no reservation it knows) is refused as unsupported. */
        private JsonObject answerFor(JsonObject file) {
            final JsonElement reservations = file.get("reservations");
            if (!reservations.isJsonObject() || reservations.getAsJsonObject().size() == 0)
                throw new ApiError(UNSUPPORTED_BOOKING, "Booking " + file.get("code_dossier").getAsString() + " is not managed by the app");
            final JsonObject answer = new JsonObject();
            for (String key : new String[]{"code_dossier", "date_dossier", "reservations", "contact"}) answer.add(key, file.get(key));
            return answer;
        }

        private JsonArray stockOf(String date) {
            try {
                LocalDate.parse(date);
            } catch (DateTimeParseException | NullPointerException e) {
                throw new ApiError(ERROR, "date must be yyyy-MM-dd");
            }
            return stock;
        }

        // ----- click and collect: sale points, slots, products

        private JsonArray salePoints() {
            final JsonArray answer = new JsonArray();
            for (JsonElement e : cnc.getAsJsonArray("salepoints")) {
                final JsonObject sp = e.getAsJsonObject();
                final JsonObject timetable = new JsonObject();
                for (String key : new String[]{"id", "hours", "offset_time_slot_selection", "minimum"}) timetable.add(key, sp.get(key));
                answer.add(timetable);
            }
            return answer;
        }

        private JsonObject salePoint(String id) {
            for (JsonElement e : cnc.getAsJsonArray("salepoints")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
            }
            throw new ApiError(ERROR, "Unknown sale point " + id);
        }

        private JsonObject salePointConfig(JsonObject sp) {
            final JsonObject config = new JsonObject();
            config.addProperty("open", sp.get("open").getAsInt());
            return config;
        }

        /** Slots every "every" minutes from "from" to "to"; each holds "capacity" orders, less those already paid for it. */
        private JsonArray slots(JsonObject sp) {
            final JsonObject rule = sp.getAsJsonObject("slots");
            final LocalTime to = LocalTime.parse(rule.get("to").getAsString(), HOUR);
            final int every = rule.get("every").getAsInt();
            final JsonArray answer = new JsonArray();
            for (LocalTime t = LocalTime.parse(rule.get("from").getAsString(), HOUR); !t.isAfter(to); t = t.plusMinutes(every)) {
                final String hour = t.format(HOUR);
                final JsonObject slot = new JsonObject();
                slot.addProperty("id", sp.get("id").getAsString() + "-" + hour.replace(":", ""));
                slot.addProperty("hour", hour);
                slot.addProperty("end", t.plusMinutes(every).format(HOUR));
                slot.addProperty("qty", rule.get("capacity").getAsInt() - ordersFor(sp, hour));
                answer.add(slot);
                if (t.plusMinutes(every).isBefore(t)) break; // past midnight
            }
            return answer;
        }

        private int ordersFor(JsonObject sp, String hour) {
            int count = 0;
            for (JsonObject order : orders.values()) {
                if (order.get("poi").getAsString().equals(sp.get("id").getAsString()) && order.get("hour").getAsString().equals(hour)) count++;
            }
            return count;
        }

        private JsonObject slotById(JsonObject sp, String slotId) {
            for (JsonElement e : slots(sp)) {
                if (e.getAsJsonObject().get("id").getAsString().equals(slotId)) return e.getAsJsonObject();
            }
            throw new ApiError(ERROR, "Unknown slot " + slotId);
        }

        private JsonArray products(JsonObject sp, String hour) {
            final JsonArray answer = new JsonArray();
            for (JsonElement e : sp.getAsJsonArray("categories")) {
                final JsonObject category = new JsonObject();
                category.add("name", e.getAsJsonObject().get("name"));
                final JsonArray list = new JsonArray();
                for (JsonElement id : e.getAsJsonObject().getAsJsonArray("products")) list.add(product(sp, id.getAsString(), hour));
                category.add("products", list);
                answer.add(category);
            }
            return answer;
        }

        /** A product of the sale point as the files describe it, with the quantity left: its daily stock less what was ordered. */
        private JsonObject product(JsonObject sp, String productId, String hour) {
            if (!contains(sp, productId)) throw new ApiError(ERROR, "Unknown product " + productId);
            final JsonObject source = cnc.getAsJsonObject("products").getAsJsonObject(productId);
            final JsonObject product = source.deepCopy();
            product.addProperty("id", productId);
            product.remove("stock");
            product.addProperty("qty", available(sp, productId));
            if (product.has("composition")) {
                // In a menu, the first step's choices carry the menu's price and the others only
                // their supplement, so that the chosen products add up to the menu.
                double menuPrice = product.get("price").getAsDouble();
                for (JsonElement step : product.getAsJsonArray("composition")) {
                    final JsonArray choices = new JsonArray();
                    for (JsonElement id : step.getAsJsonObject().getAsJsonArray("products")) {
                        final JsonObject choice = product(sp, id.getAsString(), hour);
                        choice.addProperty("price", menuPrice);
                        choices.add(choice);
                    }
                    step.getAsJsonObject().add("products", choices);
                    menuPrice = 0;
                }
            }
            return product;
        }

        private boolean contains(JsonObject sp, String productId) {
            if (productId == null || !cnc.getAsJsonObject("products").has(productId)) return false;
            for (JsonElement e : sp.getAsJsonArray("categories")) {
                for (JsonElement id : e.getAsJsonObject().getAsJsonArray("products")) {
                    if (id.getAsString().equals(productId)) return true;
                    final JsonObject p = cnc.getAsJsonObject("products").getAsJsonObject(id.getAsString());
                    if (p.has("composition")) for (JsonElement step : p.getAsJsonArray("composition"))
                        for (JsonElement c : step.getAsJsonObject().getAsJsonArray("products")) if (c.getAsString().equals(productId)) return true;
                }
            }
            return false;
        }

        private int available(JsonObject sp, String productId) {
            int left = cnc.getAsJsonObject("products").getAsJsonObject(productId).get("stock").getAsInt();
            for (JsonObject order : orders.values()) {
                if (!order.get("poi").getAsString().equals(sp.get("id").getAsString())) continue;
                for (JsonElement item : order.getAsJsonArray("items")) left -= usedBy(item.getAsJsonObject(), productId);
            }
            return Math.max(left, 0);
        }

        /** How many of a product an item takes: its quantity for the product itself or for a menu that holds it. */
        private static int usedBy(JsonObject item, String productId) {
            int used = item.get("product").getAsString().equals(productId) ? 1 : 0;
            for (Map.Entry<String, JsonElement> e : item.getAsJsonObject("composition").entrySet())
                if (e.getValue().getAsString().equals(productId)) used++;
            return used * item.get("qty").getAsInt();
        }

        private JsonObject productStock(JsonObject sp, String productId, String hour) {
            if (!contains(sp, productId)) throw new ApiError(ERROR, "Unknown product " + productId);
            final JsonObject answer = new JsonObject();
            answer.addProperty("qty", available(sp, productId));
            return answer;
        }

        // ----- carts

        private JsonObject createCart(JsonObject body) {
            final JsonObject sp = salePoint(string(body, "id"));
            final JsonObject slot = slotById(sp, string(body, "slot"));
            if (slot.get("qty").getAsInt() <= 0) throw new ApiError(ERROR, "409 slot " + slot.get("hour").getAsString() + " is full");
            final JsonObject cart = new JsonObject();
            cart.addProperty("id", "C" + ids.incrementAndGet());
            cart.addProperty("poi", sp.get("id").getAsString());
            cart.addProperty("hour", slot.get("hour").getAsString());
            cart.add("items", new JsonArray());
            carts.put(cart.get("id").getAsString(), cart);
            final JsonObject answer = new JsonObject();
            answer.add("id", cart.get("id"));
            answer.add("items", new JsonArray());
            return answer;
        }

        private JsonObject cart(JsonObject body) {
            final JsonObject cart = carts.get(string(body, "cart"));
            if (cart == null) throw new ApiError(ERROR, "Unknown cart " + string(body, "cart"));
            if (!cart.get("poi").getAsString().equals(string(body, "id"))) throw new ApiError(ERROR, "The cart belongs to another sale point");
            return cart;
        }

        private JsonPrimitive updateSlot(JsonObject body) {
            final JsonObject cart = cart(body);
            final JsonObject slot = slotById(salePoint(string(body, "id")), string(body, "slot"));
            if (slot.get("qty").getAsInt() <= 0) throw new ApiError(ERROR, "409 slot " + slot.get("hour").getAsString() + " is full");
            cart.addProperty("hour", slot.get("hour").getAsString());
            return new JsonPrimitive("OK");
        }

        private JsonPrimitive deleteCart(JsonObject body) {
            cart(body);
            carts.remove(string(body, "cart"));
            return new JsonPrimitive("OK");
        }

        private static JsonObject composition(JsonObject body) {
            return body.has("composition") && body.get("composition").isJsonObject() ? body.getAsJsonObject("composition") : new JsonObject();
        }

        private static JsonObject findItem(JsonObject cart, String productId, JsonObject composition) {
            for (JsonElement e : cart.getAsJsonArray("items")) {
                final JsonObject item = e.getAsJsonObject();
                if (item.get("product").getAsString().equals(productId) && item.get("composition").equals(composition)) return item;
            }
            return null;
        }

        /**
         * Adds (POST) or sets (PUT) an item's quantity; a product that the whole cart would then take more of than
         * is left (alone or in menus, over all its lines) is refused with a 409 message.
         */
        private JsonPrimitive setItem(JsonObject body, boolean add) {
            final JsonObject cart = cart(body);
            final JsonObject sp = salePoint(string(body, "id"));
            final String productId = string(body, "product");
            final JsonObject composition = composition(body);
            final int qty = body.has("qty") ? body.get("qty").getAsInt() : 0;
            if (qty <= 0) throw new ApiError(ERROR, "qty must be positive");
            final JsonObject product = product(sp, productId, null);
            if (product.has("menu") && product.get("menu").getAsBoolean()) {
                for (JsonElement step : product.getAsJsonArray("composition")) {
                    final String stepId = step.getAsJsonObject().get("id").getAsString();
                    if (!composition.has(stepId) || !contains(sp, composition.get(stepId).getAsString()))
                        throw new ApiError(ERROR, "The menu needs a choice for " + step.getAsJsonObject().get("name").getAsString());
                }
            }
            JsonObject item = findItem(cart, productId, composition);
            final int wanted = add && item != null ? item.get("qty").getAsInt() + qty : qty;
            final JsonObject probe = new JsonObject();
            probe.addProperty("product", productId);
            probe.add("composition", composition);
            probe.addProperty("qty", 1);
            final StringBuilder ids = new StringBuilder(productId);
            for (Map.Entry<String, JsonElement> e : composition.entrySet()) ids.append(',').append(e.getValue().getAsString());
            for (String id : ids.toString().split(",")) {
                int inCart = usedBy(probe, id) * wanted;
                for (JsonElement other : cart.getAsJsonArray("items")) if (other != item) inCart += usedBy(other.getAsJsonObject(), id);
                if (inCart > available(sp, id)) throw new ApiError(ERROR, "409 not enough " + id + " left");
            }
            if (item == null) {
                if (!add) throw new ApiError(ERROR, "The product is not in the cart");
                item = probe;
                cart.getAsJsonArray("items").add(item);
            }
            item.addProperty("qty", wanted);
            return new JsonPrimitive("OK");
        }

        private JsonPrimitive removeItem(JsonObject body) {
            final JsonObject cart = cart(body);
            final JsonObject item = findItem(cart, string(body, "product"), composition(body));
            if (item == null) throw new ApiError(ERROR, "The product is not in the cart");
            cart.getAsJsonArray("items").remove(item);
            return new JsonPrimitive("OK");
        }

        private JsonPrimitive saveContact(JsonObject body) {
            final JsonObject cart = carts.get(string(body, "cart"));
            if (cart == null) throw new ApiError(ERROR, "Unknown cart " + string(body, "cart"));
            for (String key : new String[]{"lastname", "firstname", "email", "civility"}) {
                if (isBlank(string(body, key))) throw new ApiError(ERROR, key + " is required");
            }
            if (!string(body, "email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError(ERROR, "Invalid e-mail");
            if (!body.has("cgu") || body.get("cgu").getAsInt() != 1) throw new ApiError(ERROR, "The terms of sale must be accepted");
            cart.add("contact", body.deepCopy());
            return new JsonPrimitive("OK");
        }

        // ----- payment and orders

        /** The payment pages: the form of a cart, its validation (which makes the order) and the two outcomes. */
        synchronized ApiServer.Page page(String path, Map<String, String> query) {
            switch (path) {
                case "clickncollect/paiement": {
                    final JsonObject cart = carts.get(query.get("cart"));
                    if (cart == null) return html("Paiement", "<p id=\"error\">Panier inconnu</p><a id=\"cancel\" href=\"/clickncollect/paiement/fail\">Retour</a>");
                    return html("Paiement", "<p>Commande de " + cart.getAsJsonArray("items").size() + " article(s), retrait à " + cart.get("hour").getAsString() + "</p>"
                            + "<a id=\"pay\" href=\"/clickncollect/paiement/valider?cart=" + cart.get("id").getAsString() + "\">Payer</a> "
                            + "<a id=\"cancel\" href=\"/clickncollect/paiement/fail\">Annuler</a>");
                }
                case "clickncollect/paiement/valider": {
                    final JsonObject cart = carts.get(query.get("cart"));
                    if (cart == null || !cart.has("contact") || cart.getAsJsonArray("items").size() == 0)
                        return new ApiServer.Page("text/html", new byte[0], "/clickncollect/paiement/fail");
                    final String orderId = "O" + ids.incrementAndGet();
                    final JsonObject order = cart.deepCopy();
                    order.addProperty("orderId", orderId);
                    order.addProperty("code", String.format("%04d", Math.abs(orderId.hashCode()) % 10000));
                    orders.put(orderId, order);
                    carts.remove(cart.get("id").getAsString());
                    return new ApiServer.Page("text/html", new byte[0], "/clickncollect/paiement/success?orderId=" + orderId + "&code=" + order.get("code").getAsString());
                }
                case "clickncollect/paiement/success": return html("Paiement accepté", "<p>Commande " + query.get("orderId") + " payée</p>");
                case "clickncollect/paiement/fail": return html("Paiement refusé", "<p>Le paiement n'a pas abouti</p>");
                case "clickncollect/pdv/produit/image": {
                    if (!cnc.getAsJsonObject("products").has(String.valueOf(query.get("product")))) return null;
                    try {
                        return new ApiServer.Page("image/png", Files.readAllBytes(dataDir.resolve("product.png")), null);
                    } catch (IOException e) {
                        return null;
                    }
                }
                default: return null;
            }
        }

        private static ApiServer.Page html(String title, String body) {
            final String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
            return new ApiServer.Page("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8), null);
        }

        /** Waiting until 20 minutes before the pickup time, in preparation until it, then ready. */
        private JsonObject orderStatus(String orderId) {
            final JsonObject order = orders.get(orderId);
            if (order == null) throw new ApiError(ERROR, "Unknown order " + orderId);
            final LocalTime pickup = LocalTime.parse(order.get("hour").getAsString(), HOUR);
            final LocalTime now = LocalTime.now();
            final JsonObject status = new JsonObject();
            status.addProperty("orderNumber", orderId);
            status.add("code", order.get("code"));
            final int state = now.isBefore(pickup.minusMinutes(20)) ? 0 : now.isBefore(pickup) ? 1 : 2;
            status.addProperty("status", state);
            status.addProperty("color", new String[]{"#1565C0", "#EF6C00", "#2E7D32"}[state]);
            status.addProperty("message", new String[]{"Commande reçue", "En préparation", "Prête"}[state]);
            return status;
        }

        private static String string(JsonObject body, String key) {
            return body != null && body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : null;
        }

        private static boolean isBlank(String s) {
            return s == null || s.trim().isEmpty();
        }
    }
}
