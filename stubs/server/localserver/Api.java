/* Local stand-in for the app's server (stubs/server, used by tests and the start command only). */
package localserver;

import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.ID3v2TagFactory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Local stand-in for the app's server: the JSON HTTP API under /v1 (and /v2 for the sticker list),
 * the signed upload target /upload/raw/&lt;slot&gt; and the file server /files/&lt;id&gt;. Replies
 * are {"code": status, "message": text, "data": …}; the session token comes in X-Token.
 */
final class Api implements HttpHandler {
    private static final int PAGE_SIZE = 20;
    private static final Pattern NUMBER = Pattern.compile("\\d{1,18}");

    private final Store store;
    private final Broker broker;
    private final LocalServer server;

    Api(Store store, Broker broker, LocalServer server) {
        this.store = store;
        this.broker = broker;
        this.server = server;
    }

    /** One HTTP call: verb, path below the version root, query and form fields, the caller. */
    static final class Call {
        String method;
        String path;
        final Map<String, String> params = new LinkedHashMap<>();
        byte[] body;
        String contentType;
        Store.Device device;
        Store.User user;

        String param(String name) {
            return params.get(name);
        }

        /** Indexed fields name[0], name[1], … (or a single name), in index order. */
        List<String> list(String name) {
            TreeMap<Integer, String> indexed = new TreeMap<>();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                if (key.startsWith(name + "[") && key.endsWith("]")) {
                    try {
                        indexed.put(Integer.parseInt(key.substring(name.length() + 1, key.length() - 1)), entry.getValue());
                    } catch (NumberFormatException ignored) {
                        indexed.put(indexed.size() + 100000, entry.getValue());
                    }
                }
            }
            List<String> values = new ArrayList<>(indexed.values());
            if (values.isEmpty() && params.get(name) != null) {
                values.add(params.get(name));
            }
            return values;
        }
    }

    /** A reply: HTTP status (repeated as "code"), message and data. */
    static final class Reply {
        final int status;
        final String message;
        final Object data;

        Reply(int status, String message, Object data) {
            this.status = status;
            this.message = message;
            this.data = data;
        }
    }

    static Reply ok(Object data) {
        return new Reply(200, "", data);
    }

    static Reply fail(int status, String message) {
        return new Reply(status, message, null);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String rawPath = uri.getRawPath();
            String path = URLDecoder.decode(rawPath, "UTF-8");
            if (path.startsWith("/files/")) {
                serveFile(exchange, path.substring("/files/".length()));
                return;
            }
            Call call = new Call();
            call.method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
            call.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            call.body = readAll(exchange.getRequestBody());
            parseForm(call.params, uri.getRawQuery());
            if (call.contentType != null && call.contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(call.params, new String(call.body, StandardCharsets.UTF_8));
            }
            Reply reply;
            synchronized (store) {
                String token = exchange.getRequestHeaders().getFirst("X-Token");
                call.device = token == null ? null : store.devicesByToken.get(token);
                if (call.device != null) {
                    call.user = store.user(call.device.userId);
                    call.device.lastAccess = Store.now();
                    call.device.lastIp = exchange.getRemoteAddress().getAddress().getHostAddress();
                }
                if (path.startsWith("/upload/raw/")) {
                    call.path = path;
                    reply = rawUpload(call, path.substring("/upload/raw/".length()));
                } else if (store.maintenance) {
                    reply = fail(503, "The service is under maintenance");
                } else if (path.equals("/sip/register")) {
                    call.path = path;
                    reply = sipRegister(call);
                } else if (path.startsWith("/v1/") || path.startsWith("/v2/")) {
                    call.path = path.substring(3);
                    reply = route(call);
                } else {
                    reply = fail(404, "Not found");
                }
            }
            LocalServer.log(call.method + " " + path + " -> " + reply.status);
            Map<String, Object> body = Json.obj("code", reply.status, "message", reply.message, "data", reply.data);
            if (reply.data instanceof Map && ((Map<?, ?>) reply.data).containsKey("status")) {
                body.put("status", ((Map<?, ?>) reply.data).get("status"));
            }
            send(exchange, reply.status, "application/json; charset=utf-8", Json.write(body).getBytes(StandardCharsets.UTF_8), null);
        } catch (RuntimeException e) {
            LocalServer.log("HTTP failure: " + e);
            e.printStackTrace();
            send(exchange, 500, "application/json; charset=utf-8",
                    Json.write(Json.obj("code", 500, "message", "Server error", "data", null)).getBytes(StandardCharsets.UTF_8), null);
        } finally {
            exchange.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(Map<String, String> into, String form) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8").trim();
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(key, value);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body, Map<String, String> headers)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // The server closes a connection the client asked to close; saying so keeps the client from reusing it.
        if ("close".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Connection"))) {
            exchange.getResponseHeaders().set("Connection", "close");
        }
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                exchange.getResponseHeaders().set(header.getKey(), header.getValue());
            }
        }
        boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
        if (head) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        }
        exchange.sendResponseHeaders(status, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    // ---- routing ----

    private Reply route(Call c) {
        String p = c.path;
        String m = c.method;
        Matcher x;
        // Sign-in and the reads the app makes before it has a session.
        switch (p) {
            case "/user/add.json":
                return addUser(c);
            case "/user/resendCode.json":
                return resendCode(c);
            case "/user/verify.json":
                return verify(c);
            case "/user.json":
                if ("DELETE".equals(m) && c.user != null) {
                    return deactivate(c);
                }
                return fail(403, "Firebase phone sign-in is not available on this server; use the SMS code");
            case "/app_versions.json":
                return appVersion();
            case "/Settings/getSectionActivity.json":
                return ok(Json.obj("section", c.param("section"), "os", c.param("os"), "version", c.param("version"),
                        "active", store.sections.getOrDefault(String.valueOf(c.param("section")), false), "switches", store.switches));
            case "/category.json": {
                List<Object> list = new ArrayList<>();
                store.categories.forEach((id, title) -> list.add(Json.obj("id", id, "title", title)));
                return ok(list);
            }
            case "/cafebazaar/products.json": {
                List<Object> list = new ArrayList<>();
                store.products.forEach((sku, product) -> {
                    Map<String, Object> item = new LinkedHashMap<>(product);
                    item.put("sku", sku);
                    list.add(item);
                });
                return ok(list);
            }
            case "/abuse_sections.json": {
                List<Object> list = new ArrayList<>();
                store.abuseSections.forEach((id, name) -> list.add(Json.obj("_id", id, "name", name)));
                return ok(Json.obj("sections", list));
            }
            default:
                break;
        }
        if (c.user == null) {
            return fail(401, "Sign in first");
        }
        switch (p) {
            case "/device/serverAddress.json":
                return ok(server.mqttSettings(c.device));
            case "/device/1.json":
                return ok(Json.obj("id", c.device.id, "sip_password", c.device.sipPassword));
            case "/device/updateGapInfo.json":
                if (c.param("app_version") != null) {
                    c.device.appVersion = c.param("app_version");
                }
                if (c.param("sdk") != null) {
                    c.device.sdk = c.param("sdk");
                }
                return ok(Json.obj("app_version", c.device.appVersion, "sdk", c.device.sdk));
            case "/user/sessions.json":
                return sessions(c);
            case "/user/getWebToken.json":
                c.device.webToken = Store.randomToken(32);
                return ok(Json.obj("token", c.device.webToken));
            case "/user/update.json":
                return updateUser(c);
            case "/sign/user/avatar.json":
                return ok(Json.obj("avatar", slot(c, "user_avatar", "image", null)));
            case "/sign/group/avatar.json":
                return ok(Json.obj("avatar", slot(c, "group_avatar", "image", null)));
            case "/gallery/sign.json":
                return ok(Json.obj("file", slot(c, "gallery", kind(c.param("type")), null), "timestamp", Store.now()));
            case "/upload/sign.json":
                return signUpload(c);
            case "/upload/upload.json":
                return confirmUpload(c);
            case "/contact/sync.json":
                return syncContacts(c);
            case "/detect_identifier.json":
                return detectIdentifier(c);
            case "/group/import.json":
                return importGroups(c);
            case "/open_graph/get.json":
                return openGraph(c);
            case "/abuseReports.json":
                return abuseReport(c);
            case "/user/myStickers.json":
                return myStickers(c);
            case "/user/stickerInfo.json":
                return stickerInfo(c);
            case "/user/orderStickers.json":
                return orderStickers(c);
            case "/gallery.json":
                return "POST".equals(m) ? addGalleryItem(c) : galleryPage(c);
            case "/gallery/like.json":
            case "/gallery/unlike.json":
                return likeGalleryItem(c, p.contains("unlike"));
            case "/gallery/update.json":
                return updateGalleryItem(c);
            case "/gallery/delete.json":
                return deleteGalleryItem(c);
            case "/user/wallet.json":
                return wallet(c.user);
            case "/cafebazaar/create.json":
                return createPayment(c);
            case "/cafebazaar/verify.json":
                return verifyPayment(c);
            case "/payment/checkInvoice.json":
                return checkInvoice(c);
            case "/payment/pay.json":
                return pay(c);
            case "/payment/payInvoice.json":
                return payInvoice(c);
            case "/ebanking/createInvoice.json":
                return createInvoice(c);
            case "/services/checkSettelement.json":
            case "/stickers/checkSettelement.json":
                return settlement(c);
            case "/subscribes.json":
                return "POST".equals(m) ? subscribe(c, Json.toLong(c.param("service_id"), 0)) : subscriptions(c);
            default:
                break;
        }
        if ((x = match("/contact/(\\d+)\\.json", p)) != null) {
            return "DELETE".equals(m) ? deleteContact(c, Integer.parseInt(x.group(1))) : contact(c, Integer.parseInt(x.group(1)));
        }
        if ((x = match("/group/getAdmins/(\\d+)\\.json", p)) != null) {
            return admins(c, Long.parseLong(x.group(1)));
        }
        if ((x = match("/group/getPublicInfo/(\\d+)\\.json", p)) != null) {
            Store.Chat chat = store.chats.get(Long.parseLong(x.group(1)));
            return chat == null || chat.isPrivate() || !readable(chat, c.user.id) ? fail(404, "Group not found")
                    : ok(Json.obj("type", chat.type, "data", publicInfo(chat)));
        }
        if ((x = match("/group/(\\d+)\\.json", p)) != null) {
            return "PUT".equals(m) ? updateGroup(c, Long.parseLong(x.group(1))) : group(c, Long.parseLong(x.group(1)));
        }
        if ((x = match("/message/(\\d+)\\.json", p)) != null) {
            return history(c, Long.parseLong(x.group(1)));
        }
        if ((x = match("/user/addSticker/(.+)\\.json", p)) != null) {
            return installSticker(c, x.group(1), true);
        }
        if ((x = match("/user/removeSticker/(.+)\\.json", p)) != null) {
            return installSticker(c, x.group(1), false);
        }
        if ((x = match("/device/getPreKey/(\\d+)\\.json", p)) != null) {
            Store.User owner = store.user(Integer.parseInt(x.group(1)));
            return owner != null && owner.preKeys != null ? ok(owner.preKeys) : fail(404, "Devices not found");
        }
        if ((x = match("/services/(\\d+)\\.json", p)) != null) {
            Store.Service service = store.services.get((int) Json.toLong(x.group(1), 0));
            return service == null ? fail(404, "No such service") : ok(serviceInfo(service, c.user));
        }
        if ((x = match("/subscribes/(\\d+)\\.json", p)) != null) {
            return unsubscribe(c, Json.toLong(x.group(1), 0));
        }
        if ((x = match("/modules/(.+)\\.jsonp", p)) != null) {
            return modules(c, x.group(1));
        }
        return fail(404, "Not found");
    }

    private static Matcher match(String regex, String path) {
        Matcher matcher = Pattern.compile(regex).matcher(path);
        return matcher.matches() ? matcher : null;
    }

    // ---- registration and account ----

    private Reply addUser(Call c) {
        String mobile = Store.normalizeMobile(c.param("mobile"));
        if (mobile == null) {
            return new Reply(400, "Invalid mobile number", Json.obj("mobile", "The mobile number is not valid"));
        }
        return sendCode(mobile, "sms");
    }

    private Reply resendCode(Call c) {
        String mobile = Store.normalizeMobile(c.param("mobile"));
        if (mobile == null || !store.pendingCodes.containsKey(mobile)) {
            return fail(301, "Start the sign-in again");
        }
        return sendCode(mobile, "IVR".equalsIgnoreCase(c.param("type")) ? "ivr" : "sms");
    }

    private Reply sendCode(String mobile, String type) {
        Store.PendingCode pending = new Store.PendingCode();
        pending.mobile = mobile;
        pending.code = Store.randomCode();
        pending.type = type;
        pending.sent = Store.now();
        store.pendingCodes.put(mobile, pending);
        LocalServer.log("verification code for " + mobile + ": " + pending.code + " (" + type + ")");
        return ok(Json.obj("type", type, "message", "{:site_title} code: {:code}", "whitelistSmsNumber", Collections.emptyList()));
    }

    private Reply verify(Call c) {
        String mobile = Store.normalizeMobile(c.param("mobile"));
        Store.PendingCode pending = mobile == null ? null : store.pendingCodes.get(mobile);
        if (pending == null) {
            return fail(301, "No code was sent to this number; start the sign-in again");
        }
        String code = c.param("code") != null ? c.param("code") : c.param("pin");
        if (code == null || !pending.code.equals(code.trim())) {
            if (++pending.attempts >= 5) {
                store.pendingCodes.remove(mobile);
                return fail(301, "Too many wrong codes; start the sign-in again");
            }
            return fail(400, "The code is not correct");
        }
        store.pendingCodes.remove(mobile);
        boolean existed = store.userByMobile.containsKey(mobile);
        Store.User user = store.userForMobile(mobile);
        Store.Device device = store.newDevice(user);
        deviceInfo(device, c.params);
        LocalServer.log("user " + user.id + " (" + mobile + ") signed in, client " + device.clientId);
        return ok(server.session(user, device, existed));
    }

    static void deviceInfo(Store.Device device, Map<String, String> params) {
        device.appVersion = params.getOrDefault("app_version", device.appVersion);
        device.sdk = params.getOrDefault("sdk", device.sdk);
        device.company = params.getOrDefault("company", device.company);
        device.model = params.getOrDefault("model", device.model);
        device.os = params.getOrDefault("operating_system", device.os);
        device.osVersion = params.getOrDefault("version", device.osVersion);
    }

    /** Deactivates the caller's account: its number is freed, every session ends and contacts see it deleted. */
    private Reply deactivate(Call c) {
        store.userByMobile.remove(c.user.mobile);
        for (Store.Device device : store.devices(c.user.id)) {
            store.removeDevice(device);
            broker.disconnect(device.clientId);
        }
        broker.publish("p/" + c.user.id + "/c", "deleted", 1, true);
        broker.publish("p/" + c.user.id + "/o", "deleted", 1, true);
        LocalServer.log("user " + c.user.id + " deactivated");
        return ok(Json.obj("id", c.user.id));
    }

    private Reply sessions(Call c) {
        List<Object> list = new ArrayList<>();
        for (Store.Device device : store.devices(c.user.id)) {
            list.add(Json.obj("_id", device.id, "current", device == c.device, "app_version", device.appVersion,
                    "device_agent", Json.obj("company", device.company, "model", device.model,
                            "operating_system", device.os, "version", device.osVersion),
                    "last_ip", device.lastIp, "last_access", device.lastAccess));
        }
        return ok(list);
    }

    private Reply updateUser(Call c) {
        Store.User user = c.user;
        String username = c.param("username");
        if (username != null && !username.isEmpty() && !username.equalsIgnoreCase(user.username)) {
            if (!Broker.IDENTIFIER.matcher(username).matches()) {
                return new Reply(400, "The username is not valid", Json.obj("username", Collections.singletonList("The username is not valid")));
            }
            if (store.userByName(username) != null || store.chatByIdentifier(username) != null) {
                return new Reply(400, "The username is taken", Json.obj("username", Collections.singletonList("The username is taken")));
            }
        }
        if (c.param("nickname") != null) {
            user.nickname = c.param("nickname").trim();
        }
        if (username != null) {
            user.username = username.isEmpty() ? null : username;
        }
        if (c.param("description") != null) {
            user.description = c.param("description");
        }
        if (c.param("avatar") != null) {
            String url = uploadedPath(c.param("avatar"));
            user.avatar512 = url;
            user.avatar128 = url;
        }
        broker.publishProfile(user);
        return ok(server.profile(user, true));
    }

    // ---- contacts ----

    private Reply syncContacts(Call c) {
        List<String> mobiles = c.list("mobile");
        List<String> names = c.list("name");
        Map<String, Object> contacts = new LinkedHashMap<>();
        for (int i = 0; i < mobiles.size(); i++) {
            String mobile = Store.normalizeMobile(mobiles.get(i));
            if (mobile == null) {
                continue;
            }
            c.user.phoneBook.put(mobile, i < names.size() ? names.get(i) : "");
            Integer id = store.userByMobile.get(mobile);
            if (id != null) {
                c.user.removedContacts.remove(id);
                Store.User other = store.user(id);
                contacts.put(String.valueOf(id), Json.obj("mobile", other.mobile, "nickname", other.nickname,
                        "username", other.username, "description", other.description, "avatars", avatars(other.avatar512, other.avatar128),
                        "expire", null));
            }
        }
        return ok(Json.obj("contacts", contacts));
    }

    private Reply contact(Call c, int id) {
        Store.User other = store.user(id);
        if (other == null) {
            return fail(404, "User not found");
        }
        Map<String, Object> data = server.profile(other, id == c.user.id || c.user.phoneBook.containsKey(other.mobile));
        data.put("last_activity", store.online(id) ? Store.now() : other.lastActivity);
        return ok(data);
    }

    private Reply deleteContact(Call c, int id) {
        Store.User other = store.user(id);
        if (other == null) {
            return fail(404, "User not found");
        }
        c.user.removedContacts.add(id);
        c.user.phoneBook.remove(other.mobile);
        return ok(Json.obj("id", id));
    }

    private Reply detectIdentifier(Call c) {
        String identifier = c.param("identifier");
        if (identifier == null) {
            return fail(404, "Not found");
        }
        identifier = identifier.replaceFirst("^@", "");
        // A link names its chat or user by its last part (…/join/<hash>, …/charge/<service>).
        identifier = identifier.substring(identifier.lastIndexOf('/') + 1);
        Store.User user = store.userByName(identifier);
        if (user != null) {
            return ok(Json.obj("type", "user", "data", server.profile(user, false)));
        }
        Store.Chat chat = store.chatByIdentifier(identifier);
        if (chat == null) {
            chat = store.chatByHash(identifier);
        } else if (!"public".equals(chat.access)) {
            chat = null;
        }
        if (chat == null || chat.isPrivate()) {
            return fail(404, "Not found");
        }
        return ok(Json.obj("type", chat.type, "data", publicInfo(chat)));
    }

    // ---- chats ----

    private boolean readable(Store.Chat chat, int userId) {
        return chat.members.contains(userId) || !chat.isPrivate() && "public".equals(chat.access);
    }

    static Map<String, Object> avatars(String large, String small) {
        return Json.obj("512", large, "128", small);
    }

    private Map<String, Object> publicInfo(Store.Chat chat) {
        Map<String, Object> data = Json.obj("groupId", chat.id, "service_id", null, "access", chat.access);
        if (chat.identifier != null) {
            data.put("identifier", chat.identifier);
        }
        data.put("member_count", chat.members.size());
        data.put("background", null);
        data.put("description", chat.description);
        data.put("name", chat.name);
        data.put("avatars", avatars(chat.avatar512, chat.avatar128));
        Map<String, Object> last = lastVisible(chat, 0);
        data.put("lastMessage", last == null ? null : Json.obj("id", last.get("id")));
        return data;
    }

    private Map<String, Object> lastVisible(Store.Chat chat, int viewer) {
        long cleared = chat.clearedTo.getOrDefault(viewer, 0L);
        return chat.lastId() > cleared ? render(chat, chat.message(chat.lastId()), viewer) : null;
    }

    /** A stored message as a viewer reads it over HTTP: the chat topic, likes and views added. */
    private Map<String, Object> render(Store.Chat chat, Map<String, Object> msg, int viewer) {
        Map<String, Object> copy = new LinkedHashMap<>(msg);
        long id = Json.toLong(msg.get("id"), 0);
        copy.put("topic", Broker.chatTopic(chat, viewer));
        copy.put("like", chat.likes.getOrDefault(id, Collections.emptySet()).size());
        copy.put("liked", chat.likes.getOrDefault(id, Collections.emptySet()).contains(viewer));
        copy.put("view", chat.views.getOrDefault(id, Collections.emptySet()).size());
        return copy;
    }

    /** The chat as one viewer sees it (the shape of the group info and import replies). */
    private Map<String, Object> groupInfo(Store.Chat chat, int viewer, boolean withUsers) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("groupId", chat.id);
        data.put("type", chat.type);
        boolean admin = chat.owner == viewer || chat.admins.contains(viewer);
        if (chat.isPrivate()) {
            Store.User other = store.user(chat.opposite(viewer));
            data.put("opposite_id", other.id);
            data.put("name", other.nickname != null ? other.nickname : other.mobile);
            data.put("avatars", avatars(other.avatar512, other.avatar128));
        } else {
            data.put("name", chat.name);
            data.put("avatars", avatars(chat.avatar512, chat.avatar128));
            data.put("owner", chat.owner);
            if (chat.identifier != null) {
                data.put("identifier", chat.identifier);
            }
            if (admin || !chat.isChannel()) {
                data.put("hash", chat.hash);
                data.put("join_link", server.linkBase() + (chat.identifier != null ? chat.identifier : "join/" + chat.hash));
            }
        }
        data.put("member_count", chat.members.size());
        data.put("service_id", chat.serviceId > 0 ? chat.serviceId : null);
        if (chat.serviceId > 0) {
            data.put("service_info", serviceInfo(store.services.get(chat.serviceId), store.user(viewer)));
        }
        long seen = chat.seen.getOrDefault(viewer, 0L);
        long cleared = chat.clearedTo.getOrDefault(viewer, 0L);
        data.put("read", seen);
        data.put("deletedTo", cleared);
        int badge = 0;
        for (long id = Math.max(seen, cleared) + 1; id <= chat.lastId(); id++) {
            if (Json.toLong(Json.asObject(chat.message(id).get("from")).get("id"), 0) != viewer) {
                badge++;
            }
        }
        data.put("badge", badge);
        data.put("background", null);
        data.put("mute", chat.muted.contains(viewer));
        data.put("official", chat.official);
        data.put("ads", chat.ads);
        data.put("description", chat.description);
        data.put("access", chat.access);
        if (withUsers) {
            List<Object> users = new ArrayList<>();
            for (int member : chat.members) {
                Store.User user = store.user(member);
                Map<String, Object> entry = server.profile(user, false);
                entry.put("last_activity", store.online(member) ? Store.now() : user.lastActivity);
                entry.put("admin", !chat.isPrivate() && (chat.owner == member || chat.admins.contains(member)));
                users.add(entry);
            }
            data.put("users", users);
        }
        data.put("lastMessage", lastVisible(chat, viewer));
        return data;
    }

    private Reply group(Call c, long id) {
        Store.Chat chat = store.chats.get(id);
        if (chat == null || !readable(chat, c.user.id)) {
            return fail(404, "Group not found");
        }
        boolean users = !"0".equals(c.param("get_users"));
        return ok(groupInfo(chat, c.user.id, users));
    }

    private Reply importGroups(Call c) {
        int page = (int) Math.max(1, Json.toLong(c.param("page"), 1));
        List<Store.Chat> mine = new ArrayList<>();
        for (Store.Chat chat : store.chats.values()) {
            if (chat.members.contains(c.user.id) && !chat.hidden.contains(c.user.id)) {
                mine.add(chat);
            }
        }
        mine.sort(Comparator.comparingLong(Store.Chat::lastTime).thenComparingLong(chat -> chat.id).reversed());
        List<Object> groups = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(mine.size(), page * PAGE_SIZE); i++) {
            groups.add(groupInfo(mine.get(i), c.user.id, !mine.get(i).isChannel()));
        }
        return ok(Json.obj("groups", groups));
    }

    private Reply admins(Call c, long id) {
        Store.Chat chat = store.chats.get(id);
        if (chat == null || chat.isPrivate() || !readable(chat, c.user.id)) {
            return fail(404, "Group not found");
        }
        List<Object> list = new ArrayList<>();
        list.add(Json.obj("id", chat.owner, "owner", true));
        for (int admin : chat.admins) {
            if (admin != chat.owner) {
                list.add(Json.obj("id", admin, "owner", false));
            }
        }
        return ok(list);
    }

    private Reply updateGroup(Call c, long id) {
        Store.Chat chat = store.chats.get(id);
        if (chat == null || chat.isPrivate() || !chat.members.contains(c.user.id)) {
            return fail(404, "Group not found");
        }
        if (chat.owner != c.user.id && !chat.admins.contains(c.user.id)) {
            return fail(403, "Only admins can change the group");
        }
        if (c.param("description") != null) {
            chat.description = c.param("description");
        }
        if (c.param("name") != null && !c.param("name").trim().isEmpty() && !c.param("name").trim().equals(chat.name)) {
            chat.name = c.param("name").trim();
            broker.groupChanged(chat, c.user.id, "groupName");
        }
        if (c.param("avatar") != null) {
            String url = c.param("avatar").isEmpty() ? null : uploadedPath(c.param("avatar"));
            chat.avatar512 = url;
            chat.avatar128 = url;
            broker.groupChanged(chat, c.user.id, "groupAvatar");
        }
        return ok(groupInfo(chat, c.user.id, false));
    }

    private Reply history(Call c, long id) {
        Store.Chat chat = store.chats.get(id);
        if (chat == null || !readable(chat, c.user.id)) {
            return fail(404, "Chat not found");
        }
        long messageId = Json.toLong(c.param("message_id"), chat.lastId() + 1);
        long count = Json.toLong(c.param("count"), -50);
        count = Math.max(-100, Math.min(100, count));
        long from = count <= 0 ? messageId + count : messageId;
        long to = count <= 0 ? messageId - 1 : messageId + count - 1;
        from = Math.max(from, chat.clearedTo.getOrDefault(c.user.id, 0L) + 1);
        List<Object> messages = new ArrayList<>();
        for (long i = Math.max(1, from); i <= Math.min(to, chat.lastId()); i++) {
            messages.add(render(chat, chat.message(i), c.user.id));
        }
        long seen = 0;
        long delivery = 0;
        for (int member : chat.members) {
            if (member != c.user.id) {
                seen = Math.max(seen, chat.seen.getOrDefault(member, 0L));
                delivery = Math.max(delivery, chat.delivered.getOrDefault(member, 0L));
            }
        }
        return ok(Json.obj("messages", messages, "seen", seen, "delivery", delivery));
    }

    // ---- uploads and files ----

    static String kind(String type) {
        if (type == null || type.isEmpty() || "detect".equals(type)) {
            return null;
        }
        String kind = type.startsWith("msg") ? type.substring(3) : type;
        return kind.toLowerCase(Locale.ROOT);
    }

    private Map<String, Object> slot(Call c, String purpose, String type, String hash) {
        Store.UploadSlot slot = new Store.UploadSlot();
        slot.key = Store.randomToken(24);
        slot.userId = c.user.id;
        slot.purpose = purpose;
        slot.type = type;
        slot.hash = hash;
        slot.created = Store.now();
        store.uploadSlots.put(slot.key, slot);
        return Json.obj("url", server.baseUrl() + "/upload/raw/" + slot.key, "key", "file");
    }

    private Reply signUpload(Call c) {
        String hash = c.param("hash");
        String fileId = hash == null || hash.isEmpty() ? null : store.fileByHash.get(hash);
        if (fileId != null) {
            return ok(Json.obj("found", fileData(store.files.get(fileId), kind(c.param("type")))));
        }
        return ok(Json.obj("file", slot(c, "message", kind(c.param("type")), hash)));
    }

    private Map<String, Object> fileData(Store.StoredFile file, String type) {
        String kind = type != null ? type : file.kind;
        Map<String, Object> data = Json.obj("result", 1, "type", kind, "path", fileUrl(file), "filesize", file.bytes.length,
                "name", file.name, "filename", file.name, "mime", file.contentType, "hash", file.hash);
        if ("audio".equals(kind)) {
            data.put("tags", tags(file));
        }
        return data;
    }

    /** A song's tags as the app reads them (MessageDatabase.getMusicInfo): its ID3v2 title and artist, and its file name. */
    private static Map<String, Object> tags(Store.StoredFile file) {
        Map<String, Object> tags = Json.obj("title", "", "artist", "", "filename", file.name);
        try {
            ID3v2 id3 = ID3v2TagFactory.createTag(file.bytes);
            tags.put("title", id3.getTitle() != null ? id3.getTitle() : "");
            tags.put("artist", id3.getArtist() != null ? id3.getArtist() : "");
        } catch (Exception e) {
            // no ID3v2 tag: the file name stands for the title
        }
        return tags;
    }

    private String fileUrl(Store.StoredFile file) {
        try {
            return server.baseUrl() + "/files/" + file.id + "/" + URLEncoder.encode(file.name, "UTF-8").replace("+", "%20");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The file id in one of this server's file URLs, or null. */
    private String fileIdOf(String url) {
        String prefix = server.baseUrl() + "/files/";
        if (url == null || !url.startsWith(prefix)) {
            return null;
        }
        String rest = url.substring(prefix.length());
        int slash = rest.indexOf('/');
        String id = slash < 0 ? rest : rest.substring(0, slash);
        return store.files.containsKey(id) ? id : null;
    }

    /** The path of an upload reply the app passes back as JSON text (or a bare URL); null if it is not ours. */
    private String uploadedPath(String value) {
        Map<String, Object> json = Json.parseObject(value);
        String url = json != null ? Json.text(json.get("path")) : value;
        return fileIdOf(url) != null ? url : null;
    }

    private Reply rawUpload(Call c, String key) {
        Store.UploadSlot slot = store.uploadSlots.remove(key);
        if (slot == null || !"POST".equals(c.method)) {
            return fail(404, "Unknown upload");
        }
        Multipart.Part part = Multipart.find(c.contentType, c.body, "file");
        if (part == null || part.data.length == 0) {
            return fail(400, "No file in field \"file\"");
        }
        Store.StoredFile file = new Store.StoredFile();
        file.id = store.newFileId();
        file.name = part.filename != null && !part.filename.isEmpty() ? part.filename : "file";
        file.contentType = part.contentType != null ? part.contentType : "application/octet-stream";
        file.bytes = part.data;
        file.owner = slot.userId;
        file.hash = slot.hash != null && !slot.hash.isEmpty() ? slot.hash : sha1(part.data);
        file.kind = slot.type != null ? slot.type : file.contentType.split("/")[0].replace("application", "file");
        store.files.put(file.id, file);
        store.fileByHash.putIfAbsent(file.hash, file.id);
        LocalServer.log("stored file " + file.id + " " + file.name + " (" + file.bytes.length + " bytes) for " + slot.purpose);
        return ok(fileData(file, null));
    }

    private Reply confirmUpload(Call c) {
        Map<String, Object> file = Json.parseObject(c.param("file"));
        if (file == null || fileIdOf(Json.text(file.get("path"))) == null) {
            return fail(400, "Unknown file");
        }
        if (c.param("type") != null) {
            file.put("type", c.param("type"));
        }
        return ok(file);
    }

    private static String sha1(byte[] data) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
                out.append(String.format("%02x", b));
            }
            return out.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void serveFile(HttpExchange exchange, String rest) throws IOException {
        int slash = rest.indexOf('/');
        Store.StoredFile file;
        synchronized (store) {
            file = store.files.get(slash < 0 ? rest : rest.substring(0, slash));
        }
        if (file == null) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8), null);
            return;
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Disposition", "attachment; filename=\"" + file.name.replace("\"", "") + "\"");
        send(exchange, 200, file.contentType, file.bytes, headers);
    }

    private Reply openGraph(Call c) {
        String id = fileIdOf(c.param("url"));
        if (id == null) {
            return fail(404, "No preview: this server does not fetch other sites");
        }
        Store.StoredFile file = store.files.get(id);
        return ok(Json.obj("site", Json.obj("favicon", null, "title", file.name, "description", file.contentType)));
    }

    private Reply abuseReport(Call c) {
        if (!store.abuseSections.containsKey(String.valueOf(c.param("abuse_section_id")))) {
            return fail(400, "Unknown section");
        }
        store.abuseReports.add(Json.obj("id", store.abuseReports.size() + 1, "user", c.user.id,
                "section", c.param("abuse_section_id"), "entity_type", c.param("entity_type"),
                "entity_data", c.param("entity_data"), "group_id", c.param("group_id"), "time", Store.now()));
        LocalServer.log("abuse report " + store.abuseReports.size() + " from " + c.user.id);
        return ok(Json.obj("id", store.abuseReports.size()));
    }

    private Reply appVersion() {
        Store.StoredFile apk = store.appFileId == null ? null : store.files.get(store.appFileId);
        return ok(Json.obj("version", String.valueOf(store.appVersionCode),
                "version_name", store.appVersionName.isEmpty() ? "0.0" : store.appVersionName,
                "url", apk == null ? null : fileUrl(apk), "force", store.forceUpdate));
    }

    // ---- stickers ----

    private Reply myStickers(Call c) {
        List<Object> list = new ArrayList<>();
        for (String name : c.user.stickers) {
            Store.StickerPack pack = store.stickerPacks.get(name);
            if (pack != null) {
                list.add(Json.obj("name", name, "last_update", pack.lastUpdate));
            }
        }
        return ok(list);
    }

    private Map<String, Object> stickerPack(Store.StickerPack pack, Store.User user) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < pack.itemFileIds.size(); i++) {
            Store.StoredFile file = store.files.get(pack.itemFileIds.get(i));
            String url = file == null ? null : fileUrl(file);
            Map<String, Object> sizes = Json.obj("128", Json.obj("png", url), "256", Json.obj("png", url), "512", Json.obj("png", url));
            items.add(Json.obj("id", pack.name + "_" + (i + 1), "seq", String.valueOf(i + 1), "emoji", pack.emojis.get(i),
                    "time", String.valueOf(pack.lastUpdate), "sticker_name", pack.name,
                    "file", Json.obj("static", sizes, "animate", null), "config", null));
        }
        Store.StoredFile cover = pack.coverFileId == null ? null : store.files.get(pack.coverFileId);
        return Json.obj("_id", pack.id, "name", pack.name, "title", pack.title, "description", pack.description,
                "cover", cover == null ? null : fileUrl(cover), "installed", user.stickers.contains(pack.name) ? "1" : "0",
                "embed", "yes", "last_update", pack.lastUpdate, "sticker_items", items);
    }

    private Reply stickerInfo(Call c) {
        List<Object> list = new ArrayList<>();
        for (String name : c.list("names")) {
            Store.StickerPack pack = store.stickerPacks.get(name);
            if (pack != null) {
                list.add(stickerPack(pack, c.user));
            }
        }
        return ok(Json.obj("stickers", list));
    }

    private Reply installSticker(Call c, String name, boolean install) {
        if (!store.stickerPacks.containsKey(name)) {
            return fail(404, "No such sticker pack");
        }
        c.user.stickers.remove(name);
        if (install) {
            c.user.stickers.add(0, name);
        }
        return ok(Json.obj("status", "success", "name", name));
    }

    private Reply orderStickers(Call c) {
        List<String> order = new ArrayList<>();
        for (String name : c.list("names")) {
            if (c.user.stickers.contains(name) && !order.contains(name)) {
                order.add(name);
            }
        }
        for (String name : c.user.stickers) {
            if (!order.contains(name)) {
                order.add(name);
            }
        }
        c.user.stickers.clear();
        c.user.stickers.addAll(order);
        return ok(new ArrayList<Object>(order));
    }

    // ---- gallery ----

    private Map<String, Object> galleryRow(Store.GalleryItem item, int viewer) {
        // The app reads a gallery row flat: _id, path, type, thumbnail, date, likes, liked as 1 or 0, is_avatar as yes or no.
        Map<String, Object> file = Json.asObject(item.file);
        return Json.obj("_id", String.valueOf(item.id), "id", item.id, "user_id", item.userId, "file", item.file,
                "path", file == null ? null : file.get("path"), "type", file == null ? null : file.get("type"),
                "thumbnail", Json.obj("small", file == null ? null : file.get("path"), "large", file == null ? null : file.get("path")),
                "caption", item.caption, "is_avatar", item.avatar ? "yes" : "no", "date", item.time, "time", item.time,
                "likes", item.likes.size(), "like_count", item.likes.size(), "liked", item.likes.contains(viewer) ? 1 : 0);
    }

    private void setAvatarFrom(Store.User user, Store.GalleryItem item) {
        Map<String, Object> file = Json.asObject(item.file);
        String url = file == null ? null : Json.text(file.get("path"));
        user.avatar512 = url;
        user.avatar128 = url;
        // The user's former avatar stays in the gallery, no longer flagged as the avatar.
        for (Store.GalleryItem other : store.gallery.values()) {
            if (other.userId == user.id) {
                other.avatar = other == item;
            }
        }
        broker.publishProfile(user);
    }

    private Reply addGalleryItem(Call c) {
        Map<String, Object> file = Json.parseObject(c.param("file"));
        if (file == null || fileIdOf(Json.text(file.get("path"))) == null) {
            return fail(400, "Unknown file");
        }
        Store.GalleryItem item = new Store.GalleryItem();
        item.id = store.nextGalleryId++;
        item.userId = c.user.id;
        item.file = file;
        item.caption = c.param("caption");
        item.avatar = "yes".equals(c.param("is_avatar"));
        item.time = Store.now();
        store.gallery.put(item.id, item);
        if (item.avatar) {
            setAvatarFrom(c.user, item);
        }
        return ok(galleryRow(item, c.user.id));
    }

    private Reply galleryPage(Call c) {
        int userId = (int) Json.toLong(c.param("user_id"), c.user.id);
        int page = (int) Math.max(1, Json.toLong(c.param("page"), 1));
        List<Store.GalleryItem> items = new ArrayList<>();
        for (Store.GalleryItem item : store.gallery.values()) {
            if (item.userId == userId) {
                items.add(0, item);
            }
        }
        List<Object> rows = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(items.size(), page * PAGE_SIZE); i++) {
            rows.add(galleryRow(items.get(i), c.user.id));
        }
        return ok(Json.obj("rows", rows, "count", items.size()));
    }

    private Reply likeGalleryItem(Call c, boolean unlike) {
        Store.GalleryItem item = store.gallery.get(Json.toLong(c.param("id"), 0));
        if (item == null) {
            return fail(404, "Not found");
        }
        if (unlike) {
            item.likes.remove(c.user.id);
        } else {
            item.likes.add(c.user.id);
        }
        return ok(galleryRow(item, c.user.id));
    }

    private Reply updateGalleryItem(Call c) {
        Store.GalleryItem item = store.gallery.get(Json.toLong(c.param("id"), 0));
        if (item == null || item.userId != c.user.id) {
            return fail(404, "Not found");
        }
        if (c.param("caption") != null) {
            item.caption = c.param("caption");
        }
        if (c.param("is_avatar") != null) {
            boolean wasAvatar = item.avatar;
            item.avatar = "yes".equals(c.param("is_avatar"));
            if (item.avatar) {
                setAvatarFrom(c.user, item);
            } else if (wasAvatar) {
                // The profile photo taken off leaves the profile without one.
                c.user.avatar512 = null;
                c.user.avatar128 = null;
                broker.publishProfile(c.user);
            }
        }
        return ok(galleryRow(item, c.user.id));
    }

    private Reply deleteGalleryItem(Call c) {
        Store.GalleryItem item = store.gallery.get(Json.toLong(c.param("id"), 0));
        if (item == null || item.userId != c.user.id) {
            return fail(404, "Not found");
        }
        store.gallery.remove(item.id);
        return ok(Json.obj("id", item.id));
    }

    // ---- wallet, store and payments (nothing is ever paid) ----

    private Reply wallet(Store.User user) {
        List<Object> wallets = new ArrayList<>();
        user.wallet.forEach((currency, balance) -> wallets.add(Json.obj("currency", currency, "balance", String.valueOf(balance))));
        return ok(Json.obj("wallets", wallets, "payment_method", "wallet", "activity", store.walletActive,
                "activities", user.walletActivity));
    }

    private Reply createPayment(Call c) {
        String sku = c.param("product_id");
        if (sku == null || !store.products.containsKey(sku)) {
            return fail(404, "No such product");
        }
        Store.Payment payment = new Store.Payment();
        payment.id = String.valueOf(store.nextPaymentId++);
        payment.userId = c.user.id;
        payment.productSku = sku;
        payment.section = c.param("section");
        payment.created = Store.now();
        store.payments.put(payment.id, payment);
        return ok(Json.obj("payment_id", payment.id, "status", payment.status));
    }

    private Reply verifyPayment(Call c) {
        Store.Payment payment = store.payments.get(String.valueOf(c.param("payment_id")));
        if (payment == null || payment.userId != c.user.id) {
            return fail(404, "No such payment");
        }
        return new Reply(402, "The store purchase could not be verified; nothing was charged",
                Json.obj("payment_id", payment.id, "status", payment.status));
    }

    private Map<String, Object> invoiceData(Store.Invoice invoice) {
        return Json.obj("invoice_id", invoice.id, "invoiceId", invoice.id, "sign", invoice.sign, "ref_code", invoice.refCode, "amount", invoice.amount,
                "currency", invoice.currency, "description", invoice.description, "iban", invoice.iban,
                "type", invoice.type, "state", invoice.status);
    }

    private Reply createInvoice(Call c) {
        long amount = Json.toLong(c.param("amount"), 0);
        String currency = c.param("currency");
        if (amount <= 0 || currency == null || !c.user.wallet.containsKey(currency)) {
            return fail(400, "Amount and currency are required");
        }
        Store.Invoice invoice = new Store.Invoice();
        invoice.id = String.valueOf(store.nextInvoiceId++);
        invoice.sign = Store.randomToken(16);
        invoice.refCode = Store.randomToken(10);
        invoice.userId = c.user.id;
        invoice.amount = amount;
        invoice.currency = currency;
        invoice.description = c.param("description");
        invoice.iban = c.param("iban");
        invoice.type = c.param("type");
        invoice.created = Store.now();
        store.invoices.put(invoice.id, invoice);
        return ok(invoiceData(invoice));
    }

    private Reply checkInvoice(Call c) {
        Store.Invoice invoice = store.invoices.get(String.valueOf(c.param("invoice_id")));
        if (invoice == null || !invoice.sign.equals(c.param("sign"))) {
            return fail(404, "No such invoice");
        }
        return ok(invoiceData(invoice));
    }

    private Reply payInvoice(Call c) {
        Store.Invoice invoice = null;
        for (Store.Invoice candidate : store.invoices.values()) {
            if (candidate.refCode.equals(c.param("ref_code"))) {
                invoice = candidate;
            }
        }
        if (invoice == null) {
            return fail(404, "No such invoice");
        }
        if (!"unpaid".equals(invoice.status)) {
            return fail(400, "The invoice is already paid");
        }
        long balance = c.user.wallet.getOrDefault(invoice.currency, 0L);
        if (balance < invoice.amount) {
            return new Reply(402, "Insufficient balance", invoiceData(invoice));
        }
        c.user.wallet.put(invoice.currency, balance - invoice.amount);
        Store.User payee = store.user(invoice.userId);
        payee.wallet.merge(invoice.currency, invoice.amount, Long::sum);
        invoice.status = "paid";
        c.user.walletActivity.add(Json.obj("type", "invoice", "invoice_id", invoice.id, "amount", -invoice.amount,
                "currency", invoice.currency, "time", Store.now()));
        payee.walletActivity.add(Json.obj("type", "invoice", "invoice_id", invoice.id, "amount", invoice.amount,
                "currency", invoice.currency, "time", Store.now()));
        return ok(invoiceData(invoice));
    }

    /** A purchase names a service plan or a sticker pack; it is recorded and never paid. */
    private Reply pay(Call c) {
        String ed = String.valueOf(c.param("ed"));
        boolean known = store.stickerPacks.containsKey(ed);
        for (Store.Service service : store.services.values()) {
            for (Map<String, Object> plan : service.plans) {
                known |= ed.equals(plan.get("pay"));
            }
        }
        if (!known) {
            return fail(404, "No such product");
        }
        Store.Payment payment = new Store.Payment();
        payment.id = String.valueOf(store.nextPaymentId++);
        payment.userId = c.user.id;
        payment.productSku = ed;
        payment.created = Store.now();
        store.payments.put(payment.id, payment);
        return new Reply(402, "Online payment is not available on this server; nothing was charged",
                Json.obj("section_id", payment.id, "status", payment.status));
    }

    private Reply settlement(Call c) {
        Store.Payment payment = store.payments.get(String.valueOf(c.param("order_id")));
        if (payment == null || payment.userId != c.user.id) {
            return fail(404, "No such order");
        }
        return ok(Json.obj("order_id", payment.id, "status", payment.status, "paid", false));
    }

    // ---- market modules ----

    private Reply modules(Call c, String name) {
        List<Object> sections = new ArrayList<>();
        Matcher detail = Pattern.compile("(\\w+)_detail/(.+)").matcher(name);
        if (detail.matches()) {
            String kind = detail.group(1);
            String id = detail.group(2);
            Store.StickerPack pack = store.stickerPacks.get(id);
            for (Store.StickerPack candidate : store.stickerPacks.values()) {
                pack = id.equals(String.valueOf(candidate.id)) ? candidate : pack;
            }
            Store.Service service = NUMBER.matcher(id).matches() ? store.services.get((int) Json.toLong(id, 0)) : null;
            if ("sticker".equals(kind) && pack != null) {
                sections.add(section("StickerDetails", "detail", Collections.singletonList(stickerModule(pack, c.user))));
            } else if ("service".equals(kind) && service != null) {
                sections.add(section("ServiceDetails", "detail", Collections.singletonList(serviceModule(service, c.user))));
            } else if ("group".equals(kind) && NUMBER.matcher(id).matches()) {
                Store.Chat chat = store.chats.get(Long.parseLong(id));
                if (chat != null && !chat.isPrivate() && readable(chat, c.user.id)) {
                    sections.add(section("GroupDetails", "detail", Collections.singletonList(groupModule(chat, c.user.id))));
                }
            }
            return sections.isEmpty() ? fail(404, "Not found") : ok(sections);
        }
        if (name.equals("stickers") && !store.stickerPacks.isEmpty()) {
            List<Object> packs = new ArrayList<>();
            for (Store.StickerPack pack : store.stickerPacks.values()) {
                packs.add(stickerModule(pack, c.user));
            }
            sections.add(section("Stickers", "vertical_list", packs));
        } else if (name.startsWith("groups/")) {
            boolean officials = name.contains("officials");
            List<Store.Chat> channels = new ArrayList<>();
            for (Store.Chat chat : store.chats.values()) {
                if (chat.isChannel() && "public".equals(chat.access) && !chat.members.isEmpty() && (!officials || chat.official)) {
                    channels.add(chat);
                }
            }
            channels.sort(Comparator.comparingInt((Store.Chat chat) -> chat.members.size()).reversed());
            List<Object> items = new ArrayList<>();
            for (Store.Chat chat : channels) {
                items.add(groupModule(chat, c.user.id));
            }
            if (!items.isEmpty()) {
                sections.add(section("Groups", "list", items));
            }
        } else if (name.equals("services")) {
            for (String[] part : new String[][]{{"featured", "horizontal_big_list"}, {null, "list"}}) {
                List<Object> items = new ArrayList<>();
                for (Store.Service service : store.services.values()) {
                    if (part[0] == null || part[0].equals(service.section)) {
                        items.add(serviceModule(service, c.user));
                    }
                }
                sections.add(section("Services", part[1], items));
            }
        } else if (name.startsWith("search_service")) {
            String q = String.valueOf(c.param("q")).toLowerCase(Locale.ROOT);
            List<Object> found = new ArrayList<>();
            for (Store.Service service : store.services.values()) {
                if ((service.title + " " + service.identifier + " " + service.description).toLowerCase(Locale.ROOT).contains(q)) {
                    found.add(serviceModule(service, c.user));
                }
            }
            sections.add(section("SearchService", "search", found.isEmpty() ? Collections.singletonList(Json.obj("not_found", true)) : found));
        }
        return ok(sections);
    }

    private static Map<String, Object> section(String model, String layout, List<Object> items) {
        return Json.obj("module", Json.obj("id", model.toLowerCase(Locale.ROOT), "title", model, "model", model, "layout", layout),
                "module_data", items);
    }

    private static Map<String, Object> nonNullAvatars(String large, String small) {
        Map<String, Object> map = new LinkedHashMap<>();
        if (large != null) {
            map.put("512", large);
        }
        if (small != null) {
            map.put("128", small);
        }
        return map;
    }

    private Map<String, Object> groupModule(Store.Chat chat, int viewer) {
        return Json.obj("_id", String.valueOf(chat.id), "name", chat.name, "title", chat.name, "description", chat.description,
                "identifier", chat.identifier, "member_count", String.valueOf(chat.members.size()),
                "avatars", nonNullAvatars(chat.avatar512, chat.avatar128), "isJoined", chat.members.contains(viewer) ? 1 : 0);
    }

    private Map<String, Object> stickerModule(Store.StickerPack pack, Store.User user) {
        Map<String, Object> item = stickerPack(pack, user);
        item.put("has_installed", user.stickers.contains(pack.name) ? "yes" : "no");
        item.put("price", "0");
        item.put("purchase", "1");
        Object cover = item.remove("cover");
        item.put("avatar", Json.obj("128", cover, "512", cover));
        return item;
    }

    // ---- calls ----

    /** The SIP registrar: a device registering a SIP name is told of the calls to it that have not rung yet. */
    private Reply sipRegister(Call c) {
        List<Object> calls = new ArrayList<>();
        for (Store.CallSession call : store.calls) {
            if (!call.presented && broker.sipAccount(call.callee).equals(c.param("user"))) {
                call.presented = true;
                calls.add(Json.obj("from", broker.sipAccount(call.caller), "uid", call.caller, "video", call.video));
            }
        }
        return ok(Json.obj("calls", calls));
    }

    // ---- services ----

    /** A user's chat with a service: the catalogue service's channel, or the private channel a bot's subscription made. */
    private Store.Chat serviceChat(Store.Service service, int userId) {
        if (service.owner == 0) {
            return store.chats.get((long) service.id);
        }
        for (Store.Chat each : store.chats.values()) {
            if (each.serviceId == service.id && each.members.contains(userId)) {
                return each;
            }
        }
        return null;
    }

    private String serviceAvatar(Store.Service service) {
        return service.avatarFileId == null ? null : fileUrl(store.files.get(service.avatarFileId));
    }

    private Map<String, Object> serviceModule(Store.Service service, Store.User user) {
        Store.Chat chat = serviceChat(service, user.id);
        String avatar = serviceAvatar(service);
        int subscribed = user.services.contains(service.id) ? 1 : 0;
        return Json.obj("_id", String.valueOf(service.id), "name", service.title, "title", service.title,
                "description", service.description, "identifier", service.identifier,
                "member_count", String.valueOf(chat == null ? 1 : chat.members.size()), "avatar", Json.obj("128", avatar, "512", avatar),
                "avatars", Json.obj("128", avatar, "512", avatar), "category_name", service.section,
                "isSubscribed", subscribed, "isJoined", subscribed, "subscriptions", new ArrayList<Object>(service.plans));
    }

    /** A service as its chat's info and /services/&lt;id&gt; describe it (a bot's chat is one to one). */
    private Map<String, Object> serviceInfo(Store.Service service, Store.User user) {
        Store.Chat chat = serviceChat(service, user == null ? 0 : user.id);
        String avatar = serviceAvatar(service);
        boolean bot = service.owner > 0;
        return Json.obj("_id", service.id, "title", service.title, "description", service.description, "category_id", 0,
                "price", service.plans.isEmpty() ? 0 : 1, "content_provider", null, "avatar", Json.obj("128", avatar, "512", avatar),
                "background", null, "type", bot ? "bot" : "service", "suspend", 0, "send_type", bot ? "1to1" : "channel",
                "member_count", chat == null ? 1 : chat.members.size(),
                "isSubscribed", user != null && user.services.contains(service.id) ? 1 : 0, "subscribeDate", 0,
                "group_id", chat == null ? null : chat.id);
    }

    private Reply subscriptions(Call c) {
        List<Object> list = new ArrayList<>();
        for (int id : c.user.services) {
            list.add(serviceInfo(store.services.get(id), c.user));
        }
        return ok(list);
    }

    /** A free service (or one with a free plan) is subscribed at once; a paid one needs a purchase first. */
    private Reply subscribe(Call c, long id) {
        Store.Service service = store.services.get((int) id);
        if (service == null) {
            return fail(404, "No such service");
        }
        boolean free = service.plans.isEmpty();
        for (Map<String, Object> plan : service.plans) {
            free |= "0".equals(plan.get("price"));
        }
        if (!free) {
            return fail(402, "This service needs a paid plan; nothing was charged");
        }
        c.user.services.add(service.id);
        Store.Chat chat = serviceChat(service, c.user.id);
        if (service.owner == 0) {
            broker.serviceMember(chat, c.user.id, true);
        } else if (chat == null) {
            chat = store.newChat("channel", service.owner);
            chat.name = service.title;
            chat.serviceId = service.id;
            chat.members.add(service.owner);
            chat.admins.add(service.owner);
            chat.members.add(c.user.id);
            broker.joined(chat, c.user.id);
        }
        return ok(Json.obj("service_id", service.id, "group_id", chat.id));
    }

    private Reply unsubscribe(Call c, long id) {
        Store.Service service = store.services.get((int) id);
        Store.Chat chat = service == null ? null : serviceChat(service, c.user.id);
        if (service == null || !c.user.services.remove(service.id)) {
            return fail(404, "You are not subscribed to this service");
        }
        if (chat != null) {
            broker.serviceMember(chat, c.user.id, false);
        }
        return ok(Json.obj("service_id", service.id));
    }
}
