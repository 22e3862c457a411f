/* Local stand-in for the app's server (stubs/server, used by tests and the start command only). */
package localserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Local stand-in for the app's server, on this machine's loopback address only: the JSON HTTP API
 * (default port 8080) and the MQTT broker with the server's chat logic (default port 1883, plain
 * tcp://). Start it from a test with {@link #start()} or from the command line with {@link #main};
 * the ports come from the system properties localserver.http.port and localserver.mqtt.port (0
 * picks a free port). Verification codes are printed to the log and returned by {@link #lastCode}.
 */
public final class LocalServer {
    private final Store store = new Store();
    private final Broker broker = new Broker(store);
    private final String host = InetAddress.getLoopbackAddress().getHostAddress();
    private HttpServer http;
    /** The server started last and not stopped: a failed test's, stopped before the next test takes its ports. */
    private static LocalServer running;
    private ExecutorService httpThreads;

    /** A signed-in account: what the app stores after sign-in, for a test to act as that user. */
    public static final class Account {
        public final int userId;
        public final String mobile;
        public final String token;
        public final String mqttUserId;
        public final String mqttPassword;
        public final String clientId;
        public final String brokerUri;

        Account(int userId, String mobile, String token, String mqttUserId, String mqttPassword, String clientId, String brokerUri) {
            this.userId = userId;
            this.mobile = mobile;
            this.token = token;
            this.mqttUserId = mqttUserId;
            this.mqttPassword = mqttPassword;
            this.clientId = clientId;
            this.brokerUri = brokerUri;
        }
    }

    private LocalServer() {
        store.abuseSections.put("1", "Spam");
        store.abuseSections.put("2", "Violence");
        store.abuseSections.put("3", "Pornography");
        store.abuseSections.put("4", "Other");
        store.switches.put("config_secure_connection", true);
        store.switches.put("config_analytics", true);
        store.switches.put("config_ads", true);
        store.switches.put("config_multi_account", true);
        // The drawer's Support opens a chat with user 3, the support team's account.
        Store.User support = new Store.User();
        support.id = 3;
        support.nickname = "Support";
        support.created = support.lastActivity = Store.now();
        store.users.put(support.id, support);
        seedServices();
    }

    /** The market's catalogue (two sections of services, one with paid plans) and the phone top-up services. */
    private void seedServices() {
        addService("News Digest", "newsdigest", "Morning headlines in one message", "featured", 0xFF1E88E5);
        addService("Weather", "weatherdaily", "Today's forecast for your city", "all", 0xFF43A047);
        Store.Service lessons = addService("Language Lessons", "lessons", "A short lesson every day", "featured", 0xFFFB8C00);
        lessons.plans.add(Json.obj("title", "Monthly", "price", "50000", "base_price", "60000", "duration", "30",
                "currency", "IRT", "purchased", "no", "pay", "lessons-monthly"));
        lessons.plans.add(Json.obj("title", "Yearly", "price", "450000", "base_price", "600000", "duration", "365",
                "currency", "IRT", "purchased", "no", "pay", "lessons-yearly"));
        addService("Phone top-up", "topcharge", "Buy credit for your own phone", "charge", 0xFF8E24AA);
        addService("Top up another number", "paycharge", "Buy credit for any phone number", "charge", 0xFF00897B);
    }

    private Store.Service addService(String title, String identifier, String description, String section, int color) {
        Store.Chat chat = store.newChat("channel", 0);
        chat.name = title;
        chat.description = description;
        chat.access = "public";
        chat.identifier = identifier;
        chat.serviceId = (int) chat.id;
        Store.Service service = new Store.Service();
        service.id = chat.serviceId;
        service.title = title;
        service.description = description;
        service.identifier = identifier;
        service.section = section;
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64 * 64; i++) {
            image.setRGB(i % 64, i / 64, color);
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Store.StoredFile file = new Store.StoredFile();
        file.id = store.newFileId();
        file.name = identifier + ".png";
        file.contentType = "image/png";
        file.kind = "image";
        file.bytes = png.toByteArray();
        store.files.put(file.id, file);
        service.avatarFileId = file.id;
        store.services.put(service.id, service);
        return service;
    }

    /** Starts on the ports of the system properties (defaults 8080 and 1883). */
    public static LocalServer start() throws IOException {
        return start(Integer.getInteger("localserver.http.port", 8080), Integer.getInteger("localserver.mqtt.port", 1883));
    }

    public static LocalServer start(int httpPort, int mqttPort) throws IOException {
        if (running != null) {
            running.stop();
        }
        LocalServer server = new LocalServer();
        server.broker.start(server.host, mqttPort);
        try {
            server.http = HttpServer.create(new InetSocketAddress(server.host, httpPort), 0);
        } catch (IOException e) {
            server.broker.stop();
            throw e;
        }
        server.httpThreads = Executors.newFixedThreadPool(8);
        server.http.setExecutor(server.httpThreads);
        server.http.createContext("/", new Api(server.store, server.broker, server));
        server.broker.sipServers = Json.obj("protocol", "tcp", "address", server.host, "port", String.valueOf(server.httpPort()),
                "stun", "", "media_encryption", "none");
        server.http.start();
        log("HTTP API on " + server.apiUrl() + ", MQTT on tcp://" + server.host + ":" + server.mqttPort());
        running = server;
        return server;
    }

    public void stop() {
        running = null;
        http.stop(0);
        httpThreads.shutdownNow();
        broker.stop();
        log("stopped");
    }

    public String host() {
        return host;
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int mqttPort() {
        return broker.port();
    }

    /** http://host:port, the root of files and uploads. */
    public String baseUrl() {
        return "http://" + host + ":" + httpPort();
    }

    /** The REST root the app's ApiConfig.baseUrl must equal. */
    public String apiUrl() {
        return baseUrl() + "/v1";
    }

    String linkBase() {
        return baseUrl() + "/";
    }

    /** The code last sent to a number and not used yet, or null. */
    public String lastCode(String mobile) {
        synchronized (store) {
            Store.PendingCode pending = store.pendingCodes.get(Store.normalizeMobile(mobile));
            return pending == null ? null : pending.code;
        }
    }

    /** The user id of a registered number, or 0. */
    public int userId(String mobile) {
        synchronized (store) {
            Integer id = store.userByMobile.get(Store.normalizeMobile(mobile));
            return id == null ? 0 : id;
        }
    }

    /** Registers a number directly (no code) with a nickname, signs in one device and returns its session. */
    public Account createAccount(String mobile, String nickname) {
        synchronized (store) {
            String number = Store.normalizeMobile(mobile);
            if (number == null) {
                throw new IllegalArgumentException("bad mobile " + mobile);
            }
            Store.User user = store.userForMobile(number);
            if (nickname != null) {
                user.nickname = nickname;
            }
            Store.Device device = store.newDevice(user);
            broker.publishProfile(user);
            log("user " + user.id + " (" + number + ") created directly, client " + device.clientId);
            return account(user, device);
        }
    }

    Account account(Store.User user, Store.Device device) {
        return new Account(user.id, user.mobile, device.token, String.valueOf(user.id), device.mqttPassword, device.clientId,
                "tcp://" + host + ":" + mqttPort());
    }

    /** Makes an account a service (bot) with a title; returns the id users subscribe to. */
    public int createService(Account owner, String title) {
        synchronized (store) {
            Store.Service service = new Store.Service();
            service.id = store.services.isEmpty() ? 1 : java.util.Collections.max(store.services.keySet()) + 1;
            service.title = title;
            service.description = "";
            service.owner = owner.userId;
            store.services.put(service.id, service);
            return service.id;
        }
    }

    /** True when the device of a client id is connected and subscribed to its inbox, so messages reach it at once. */
    public boolean reachable(String clientId) {
        synchronized (store) {
            Store.Device device = store.devicesByClientId.get(clientId);
            return device != null && device.connected && device.inbox;
        }
    }

    /** The session for a token (as the HTTP sign-in made it), for a test that signed up over HTTP. */
    public Account account(String token) {
        synchronized (store) {
            Store.Device device = store.devicesByToken.get(token);
            return device == null ? null : account(store.user(device.userId), device);
        }
    }

    /** Gives a user the prekey bundle the app fetches for a secret chat (keys in the app's Base64 form). */
    public void putPreKeys(int userId, String identity, String preKey, String signedPreKey) {
        synchronized (store) {
            store.user(userId).preKeys = Json.obj("preKey", Json.obj("key", preKey, "id", 1), "signedPreKey", signedPreKey,
                    "signedPreKeyId", 1, "identity", identity, "registrationId", userId);
        }
    }

    /** The stored messages of a chat, oldest first, as JSON text. */
    public List<String> messages(long chatId) {
        synchronized (store) {
            List<String> list = new ArrayList<>();
            Store.Chat chat = store.chats.get(chatId);
            if (chat != null) {
                for (Map<String, Object> msg : chat.messages) {
                    list.add(Json.write(msg));
                }
            }
            return list;
        }
    }

    /** The id of the one-to-one chat of two users, or 0 when they never wrote. */
    public long privateChatId(int userA, int userB) {
        synchronized (store) {
            Long id = store.privateChats.get(Math.min(userA, userB) + ":" + Math.max(userA, userB));
            return id == null ? 0 : id;
        }
    }

    /** The last message id the given user has received (delivered) in a chat. */
    public long deliveredTo(long chatId, int userId) {
        synchronized (store) {
            Store.Chat chat = store.chats.get(chatId);
            return chat == null ? 0 : chat.delivered.getOrDefault(userId, 0L);
        }
    }

    /** The data of the pushes sent to a user's devices since the last call, as JSON text (the push service's deliveries). */
    public List<String> takePushes(int userId) {
        synchronized (store) {
            List<String> list = new ArrayList<>();
            List<Map<String, Object>> pushes = store.pushes.remove(userId);
            for (Map<String, Object> push : pushes == null ? new ArrayList<Map<String, Object>>() : pushes) {
                list.add(Json.write(push));
            }
            return list;
        }
    }

    /** The abuse reports received, oldest first, as JSON text. */
    public List<String> abuseReports() {
        synchronized (store) {
            List<String> list = new ArrayList<>();
            for (Map<String, Object> report : store.abuseReports) {
                list.add(Json.write(report));
            }
            return list;
        }
    }

    /** Adds a sticker pack to the catalogue: PNG images with their emoji; the first image is the cover. */
    public void addStickerPack(String name, String title, List<byte[]> pngs, List<String> emojis) {
        synchronized (store) {
            Store.StickerPack pack = new Store.StickerPack();
            Store.StickerPack old = store.stickerPacks.get(name);
            pack.id = old != null ? old.id : store.stickerPacks.size() + 1;
            pack.name = name;
            pack.title = title;
            pack.description = title;
            pack.lastUpdate = Store.now();
            for (int i = 0; i < pngs.size(); i++) {
                Store.StoredFile file = new Store.StoredFile();
                file.id = store.newFileId();
                file.name = name + "_" + (i + 1) + ".png";
                file.contentType = "image/png";
                file.kind = "sticker";
                file.bytes = pngs.get(i);
                store.files.put(file.id, file);
                pack.itemFileIds.add(file.id);
                pack.emojis.add(i < emojis.size() ? emojis.get(i) : "");
            }
            pack.coverFileId = pack.itemFileIds.isEmpty() ? null : pack.itemFileIds.get(0);
            store.stickerPacks.put(name, pack);
        }
    }

    /** Starts or ends maintenance: meanwhile the API answers 503, and each connected device is told at once. */
    public void setMaintenance(boolean on) {
        List<Store.Device> devices;
        synchronized (store) {
            store.maintenance = on;
            devices = new ArrayList<>(store.devicesByClientId.values());
        }
        for (Store.Device device : devices) {
            if (device.connected) {
                broker.push(device.clientId, "u/" + device.userId, Json.write(Json.obj("type", "maintenance", "data", on)));
            }
        }
        log("maintenance " + (on ? "on" : "off"));
    }

    /** The newest app version the version check offers; a forced one must be installed before the app goes on. */
    public void offerUpdate(int versionCode, String versionName, boolean force) {
        synchronized (store) {
            store.appVersionCode = versionCode;
            store.appVersionName = versionName;
            store.forceUpdate = force;
        }
    }

    // ---- replies shared by HTTP and MQTT ----

    Map<String, Object> mqttSettings(Store.Device device) {
        return Json.obj("address", host, "schema", "tcp://", "port", mqttPort(), "userid", String.valueOf(device.userId),
                "password", device.mqttPassword, "clientid", device.clientId);
    }

    Map<String, Object> profile(Store.User user, boolean withMobile) {
        return Json.obj("id", user.id, "mobile", withMobile ? user.mobile : null, "nickname", user.nickname,
                "username", user.username, "description", user.description,
                "avatars", Api.avatars(user.avatar512, user.avatar128));
    }

    Map<String, Object> session(Store.User user, Store.Device device, boolean existed) {
        return Json.obj("token", device.token, "user", profile(user, true), "mqtt", mqttSettings(device),
                "sip_password", device.sipPassword, "user_existed", existed);
    }

    static void log(String line) {
        System.out.println("[localserver] " + line);
    }

    /** Runs until killed: java -cp … localserver.LocalServer [httpPort [mqttPort]]. */
    public static void main(String[] args) throws IOException {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("localserver.http.port", 8080);
        int mqttPort = args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("localserver.mqtt.port", 1883);
        final LocalServer server = start(httpPort, mqttPort);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
    }
}
