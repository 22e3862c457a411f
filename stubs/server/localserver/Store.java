/* Local stand-in for the app's server (stubs/server, used by tests and the start command only). */
package localserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Local stand-in for the app's server: all of its state, in memory. Every read and change holds
 * the Store's monitor.
 */
final class Store {
    static final SecureRandom RANDOM = new SecureRandom();
    private static final String ALPHANUM = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /** A registered user and everything kept per user. */
    static final class User {
        int id;
        String mobile;
        String nickname;
        String username;
        String description;
        String avatar512;
        String avatar128;
        long lastActivity;
        long created;
        /** Phone book entries this user synced: number to name. */
        final Map<String, String> phoneBook = new LinkedHashMap<>();
        final Set<Integer> removedContacts = new HashSet<>();
        /** Installed sticker packs, in the user's order. */
        final List<String> stickers = new ArrayList<>();
        final Map<String, Long> wallet = new LinkedHashMap<>();
        final List<Map<String, Object>> walletActivity = new ArrayList<>();
        final Set<Integer> services = new LinkedHashSet<>();
        /** The prekey bundle /device/getPreKey serves (identity key, prekeys), or null. */
        Map<String, Object> preKeys;
    }

    /** One signed-in device: its session token and MQTT login. */
    static final class Device {
        String id;
        int userId;
        String token;
        String clientId;
        String mqttPassword;
        String sipPassword;
        String webToken;
        String appVersion = "";
        String sdk = "";
        String company = "";
        String model = "";
        String os = "android";
        String osVersion = "";
        String lastIp = "127.0.0.1";
        long lastAccess;
        final Map<String, String> notifications = new LinkedHashMap<>();
        /** Live MQTT state, kept by the broker. */
        boolean connected;
        boolean cleanSession;
        boolean inbox;
        boolean inboxBefore;
        boolean present;
    }

    /** A verification code sent (to the log) for a number. */
    static final class PendingCode {
        String mobile;
        String code;
        String type;
        long sent;
        int attempts;
    }

    /** A conversation: one-to-one (private), group or channel. Message ids are 1..n. */
    static final class Chat {
        long id;
        String type;
        final LinkedHashSet<Integer> members = new LinkedHashSet<>();
        final Set<Integer> admins = new LinkedHashSet<>();
        int owner;
        String name;
        String description;
        String avatar512;
        String avatar128;
        String access = "private";
        String identifier;
        String hash;
        boolean ads;
        boolean official;
        int serviceId;
        final List<Map<String, Object>> messages = new ArrayList<>();
        final Map<Integer, Long> delivered = new HashMap<>();
        final Map<Integer, Long> seen = new HashMap<>();
        final Map<Integer, Long> clearedTo = new HashMap<>();
        final Set<Integer> muted = new HashSet<>();
        final Set<Integer> hidden = new HashSet<>();
        final Map<Long, Set<Integer>> likes = new HashMap<>();
        final Map<Long, Set<Integer>> views = new HashMap<>();

        boolean isPrivate() {
            return "private".equals(type);
        }

        boolean isChannel() {
            return "channel".equals(type);
        }

        long lastId() {
            return messages.size();
        }

        Map<String, Object> message(long id) {
            return id >= 1 && id <= messages.size() ? messages.get((int) (id - 1)) : null;
        }

        long lastTime() {
            return messages.isEmpty() ? 0 : Json.toLong(messages.get(messages.size() - 1).get("time"), 0);
        }

        /** The other member of a one-to-one chat (the viewer himself for the saved-messages chat). */
        int opposite(int viewer) {
            for (int member : members) {
                if (member != viewer) {
                    return member;
                }
            }
            return viewer;
        }
    }

    /** A file stored by an upload. */
    static final class StoredFile {
        String id;
        String name;
        String contentType;
        String hash;
        String kind;
        int owner;
        byte[] bytes;
    }

    /** A signed upload slot handed out by a sign call. */
    static final class UploadSlot {
        String key;
        int userId;
        String purpose;
        String type;
        String hash;
        long created;
    }

    static final class StickerPack {
        long id;
        String name;
        String title;
        String description;
        String coverFileId;
        long lastUpdate;
        final List<String> itemFileIds = new ArrayList<>();
        final List<String> emojis = new ArrayList<>();
    }

    static final class GalleryItem {
        long id;
        int userId;
        Object file;
        String caption;
        boolean avatar;
        long time;
        final Set<Integer> likes = new HashSet<>();
    }

    static final class Invoice {
        String id;
        String sign;
        String refCode;
        int userId;
        long amount;
        String currency;
        String description;
        String iban;
        String type;
        String status = "unpaid";
        long created;
    }

    static final class Payment {
        String id;
        int userId;
        String productSku;
        String section;
        String status = "unpaid";
        long created;
    }

    /** A market service: its chat (a channel its subscribers join), its catalogue section and its paid plans. */
    static final class Service {
        int id;
        String title;
        String description;
        String identifier;
        String section;
        String avatarFileId;
        final List<Map<String, Object>> plans = new ArrayList<>();
        /** A bot's account (0: none): each subscriber gets a private channel with it, which answers its buttons and forms. */
        int owner;
    }

    /** A call the server set up between two users: its chat and call message, and whether the callee's phone has rung. */
    static final class CallSession {
        int caller;
        int callee;
        long chatId;
        long messageId;
        boolean video;
        boolean presented;
    }

    int nextUserId = 1001;
    long nextChatId = 1;
    long nextFileId = 1;
    long nextGalleryId = 1;
    long nextInvoiceId = 1;
    long nextPaymentId = 1;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> userByMobile = new HashMap<>();
    final Map<String, Device> devicesByToken = new HashMap<>();
    final Map<String, Device> devicesByClientId = new HashMap<>();
    final Map<String, PendingCode> pendingCodes = new HashMap<>();
    final Map<Long, Chat> chats = new LinkedHashMap<>();
    final Map<String, Long> privateChats = new HashMap<>();
    final Map<String, StoredFile> files = new HashMap<>();
    final Map<String, String> fileByHash = new HashMap<>();
    final Map<String, UploadSlot> uploadSlots = new HashMap<>();
    final Map<String, StickerPack> stickerPacks = new LinkedHashMap<>();
    final Map<Long, GalleryItem> gallery = new LinkedHashMap<>();
    final Map<String, Invoice> invoices = new LinkedHashMap<>();
    final Map<String, Payment> payments = new LinkedHashMap<>();
    final List<Map<String, Object>> abuseReports = new ArrayList<>();
    /** Abuse report sections offered to the app: id to name. */
    final Map<String, String> abuseSections = new LinkedHashMap<>();
    /** Store products (coin packages): sku to {title, amount, currency}. */
    final Map<String, Map<String, Object>> products = new LinkedHashMap<>();
    final List<CallSession> calls = new ArrayList<>();
    /** The data messages the push service was given for each user's devices, oldest first. */
    final Map<Integer, List<Map<String, Object>>> pushes = new HashMap<>();
    /** Market services by id (a catalogue service's id is its channel's id), in catalogue order. */
    final Map<Integer, Service> services = new LinkedHashMap<>();
    /** Service categories: id to title. */
    final Map<Integer, String> categories = new LinkedHashMap<>();
    /** The newest app build the server offers: version code, name and APK file id (0: none). */
    int appVersionCode;
    String appVersionName = "";
    String appFileId;
    boolean forceUpdate;
    /** While on, every API call is answered 503 (the service is under maintenance). */
    boolean maintenance;
    /** Support-section switches the settings call reports: section to active. */
    final Map<String, Boolean> sections = new LinkedHashMap<>();
    /** Feature switches the settings call hands the app (AppConfig's config_* names). */
    final Map<String, Boolean> switches = new LinkedHashMap<>();
    /** Whether the wallet is offered to the app: the wallet reply's "activity" (the drawer's wallet rows). */
    boolean walletActive = true;

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String randomToken(int length) {
        StringBuilder out = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            out.append(ALPHANUM.charAt(RANDOM.nextInt(ALPHANUM.length())));
        }
        return out.toString();
    }

    static String randomCode() {
        return String.valueOf(10000 + RANDOM.nextInt(90000));
    }

    /** A mobile number in the app's "+digits" form, or null. */
    static String normalizeMobile(String mobile) {
        if (mobile == null) {
            return null;
        }
        StringBuilder digits = new StringBuilder();
        for (char c : mobile.toCharArray()) {
            if (Character.isDigit(c)) {
                digits.append(c);
            }
        }
        if (digits.length() < 6) {
            return null;
        }
        if (digits.charAt(0) == '0' && digits.length() > 1 && digits.charAt(1) == '0') {
            digits.delete(0, 2);
        }
        return "+" + digits;
    }

    User user(int id) {
        return users.get(id);
    }

    User userByName(String username) {
        for (User user : users.values()) {
            if (user.username != null && user.username.equalsIgnoreCase(username)) {
                return user;
            }
        }
        return null;
    }

    Chat chatByIdentifier(String identifier) {
        for (Chat chat : chats.values()) {
            if (chat.identifier != null && chat.identifier.equalsIgnoreCase(identifier)) {
                return chat;
            }
        }
        return null;
    }

    Chat chatByHash(String hash) {
        for (Chat chat : chats.values()) {
            if (hash.equals(chat.hash)) {
                return chat;
            }
        }
        return null;
    }

    /** Creates the user for a number, or returns the existing one. */
    User userForMobile(String mobile) {
        Integer id = userByMobile.get(mobile);
        if (id != null) {
            return users.get(id);
        }
        User user = new User();
        user.id = nextUserId++;
        user.mobile = mobile;
        user.created = now();
        user.lastActivity = user.created;
        user.wallet.put("coin", 0L);
        user.wallet.put("IRT", 0L);
        user.wallet.put("USD", 0L);
        users.put(user.id, user);
        userByMobile.put(mobile, user.id);
        return user;
    }

    /** A new signed-in device for a user, with its own token and MQTT login. */
    Device newDevice(User user) {
        Device device = new Device();
        device.id = randomToken(12);
        device.userId = user.id;
        device.token = randomToken(40);
        device.clientId = "d" + user.id + "_" + randomToken(10);
        device.mqttPassword = randomToken(24);
        device.sipPassword = randomToken(16);
        device.lastAccess = now();
        devicesByToken.put(device.token, device);
        devicesByClientId.put(device.clientId, device);
        return device;
    }

    List<Device> devices(int userId) {
        List<Device> list = new ArrayList<>();
        for (Device device : devicesByToken.values()) {
            if (device.userId == userId) {
                list.add(device);
            }
        }
        return list;
    }

    void removeDevice(Device device) {
        devicesByToken.remove(device.token);
        devicesByClientId.remove(device.clientId);
    }

    /** True when one of the user's devices is connected and subscribed to its inbox. */
    boolean reachable(int userId) {
        for (Device device : devicesByToken.values()) {
            if (device.userId == userId && device.connected && device.inbox) {
                return true;
            }
        }
        return false;
    }

    boolean online(int userId) {
        for (Device device : devicesByToken.values()) {
            if (device.userId == userId && device.connected && device.present) {
                return true;
            }
        }
        return false;
    }

    /** The one-to-one chat of two users (a user with himself is the saved-messages chat), made on first use. */
    Chat privateChat(int a, int b) {
        String key = Math.min(a, b) + ":" + Math.max(a, b);
        Long id = privateChats.get(key);
        if (id != null) {
            return chats.get(id);
        }
        Chat chat = newChat("private", a);
        chat.members.add(a);
        chat.members.add(b);
        privateChats.put(key, chat.id);
        return chat;
    }

    Chat newChat(String type, int owner) {
        Chat chat = new Chat();
        chat.id = nextChatId++;
        chat.type = type;
        chat.owner = owner;
        chat.hash = randomToken(22);
        chats.put(chat.id, chat);
        return chat;
    }

    String newFileId() {
        return (nextFileId++) + randomToken(8);
    }
}
