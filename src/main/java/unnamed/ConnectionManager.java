/*
 * Keeps one MQTT broker client for the app, building each client from the stored server address,
 * scheme and credentials and keeping it in a static map under a random handle, with the current
 * handle in clientIdentifier. Connect attempts go through scheduleReconnect on a single-thread
 * executor: connectToServer replaces the client, the task sleeps for the backoff delay, connects
 * with options from createConnectOptions and reports the outcome to gapHandler. startLock guards
 * starts, while stopLock and one worker thread guard disconnects. Every state change goes through
 * setConnectionState, which stores it per handle and broadcasts it.
 */
package unnamed;

import android.app.job.JobScheduler;
import android.content.Context;
import android.text.TextUtils;

import com.pelbenix.messenger.app.SmsApp;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ConnectionManager {
    /**
     * File-backed persistence under the app's files directory, created in getInstance and handed
     * to every new client.
     */
    public static MqttPersistence persistence;
    private static boolean initialized = false;
    public static String clientIdentifier;
    /**
     * Handle to Connection, shared by every caller; each connectToServer pass removes the entry
     * for clientIdentifier, if set, before adding the new one.
     */
    private static HashMap<String, Connection> connections = new HashMap<>();
    /**
     * One thread, so connect tasks run one at a time in submission order; after shutdown() start,
     * connect and reconnect return early.
     */
    private final ExecutorService connectExecutor = Executors.newSingleThreadExecutor();
    private final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    static GapConnectionHandler gapHandler;
    private static MqttConnectOptions connectOptions;
    static ConnectionManager instance = null;
    private static Random random;
    /**
     * nextDelay() gives the sleep before each connect; StateAdapter advances it on failure or loss
     * and resets it on success, as does setReconnecting(true).
     */
    public RetryBackoff retryBackoff = new RetryBackoff(1000, 300000);
    /**
     * Example: a last online time three hours old gives 10,800,000 ms, above 7,200,000, so
     * createConnectOptions asks for a clean session.
     */
    private static long cleanSessionTimeout = 7200000;//2H
    public int startAttempts = 0;
    private Thread workerThread;
    /**
     * Taken with tryLock in stopMqtt and disconnectInBackground, so a call made while another
     * holds it is dropped rather than queued.
     */
    private Lock stopLock = new ReentrantLock();
    /**
     * Taken with tryLock in startMqtt; a concurrent start is logged and dropped.
     */
    private Lock startLock = new ReentrantLock();
    /**
     * Set once scheduleReconnect has a fresh client, cleared by StateAdapter or by a failed task;
     * while true, forceToStart schedules nothing.
     */
    public boolean isConnectionInProgress = false;
    static String TAG = "GapConnection";
    /**
     * True only during the backoff sleep; forceToStart then cancels the future with an interrupt
     * so the sleep ends and the connect runs at once.
     */
    boolean isSleeping = false;
    /**
     * The most recently submitted connect task, cancelled by forceToStart and shutdown.
     */
    Future<?> future;
    private final static boolean secureSchemaEnabled = true;
    /**
     * The handle of the current client under the names other classes use; set together with
     * clientIdentifier when a connect attempt makes a new client.
     */
    public static String currentKey;
    public static String activeClient;
    public static String clientId;
    public static String serverAddress;
    public final StateAdapter adapter = new StateAdapter();
    public boolean connecting = false;
    /** Failed connects in a row; more than five fetch a new server address. */
    public int retryCount = 0;
    public int reconnectAttempts = 0;
    /** The topic subscribed before the app goes to the background, if any. */
    public String connectionTopic;
    public final ConnectionState NETWORK_AVAILABLE = ConnectionState.CONNECTED;
    public long requestType = 0L;
    /**
     * Looked up at construction, so SmsApp.appContext must be set before the first getInstance
     * call.
     */
    public JobScheduler scheduler = (JobScheduler) SmsApp.appContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    /** Set once the user picked the scheme by hand; SSL failures then no longer switch it. */
    private boolean manualMode = false;

    public static MqttPersistence getPersistence(){
        return persistence;
    }

    /**
     * Run after a connect whose session was not present, next to the write of the new last online
     * time.
     */
    public static void resetCleanSessionFlag(){
        SecurePreferences.getInstance().putValue("LAST_SESSION_IS_CLEAN", false);
    }

    /**
     * Seeds the SecureRandom and the persistence before the instance exists, since
     * createConnection uses both for every client.
     */
    public static ConnectionManager getInstance() {
        if (instance == null) {
            random = new SecureRandom();
            persistence = new FilePersistence(SmsApp.appContext.getFilesDir().getAbsolutePath());

            instance = new ConnectionManager();
        }
        return instance;
    }

    /**
     * A null handle and a handle missing from the map both read as DISCONNECTED.
     */
    public static ConnectionState getConnectionState(String clientId) {
        if (clientId == null)
            return ConnectionState.DISCONNECTED;
        if (connections.containsKey(clientId))
            return connections.get(clientId).state;
        else
            return ConnectionState.DISCONNECTED;
    }

    /**
     * Refreshes network state and logs before anything else; a known handle already in the
     * requested state returns without broadcasting.
     */
    public static void setConnectionState(String clientId, ConnectionState state) {
        AppUtils.refreshNetworkState();
        LogDispatcher.log(TAG, "status : " + clientId + " -> " + state);
        if(clientId != null) {
            Connection lastconnection = getConnection(clientId);
            // Example: two CONNECTING calls on the same handle broadcast once, because the second
            // one stops here.
            if(lastconnection != null && lastconnection.state == state)
                return;
            // A null or unknown handle stores nothing but still broadcasts, so listeners hear the
            // state even with no client.
            if (connections.containsKey(clientId)) {
                LogDispatcher.log(TAG, "status : " + clientId + " -> " + state +" : Done " );
                connections.get(clientId).state = state;
                AppUtils.broadcastState(state);
            }
            else {
                LogDispatcher.log(TAG, "status : " + clientId + " -> " + state +" : BroadCast 1" );
                AppUtils.broadcastState(state);
            }
        }
        else {
            LogDispatcher.log(TAG, "status : " + clientId + " -> " + state + " : BroadCast 2");
            AppUtils.broadcastState(state);
        }
    }

    /**
     * Builds fresh options on each call and also keeps them in the static connectOptions field.
     * Throws IllegalArgumentException for a negative keep-alive or a blank stored user id, and the
     * empty default counts as blank.
     */
    public static MqttConnectOptions createConnectOptions() {
        connectOptions = new MqttConnectOptions();
        int keepAliveSeconds = MqttDefaults.KEEP_ALIVE_INTERVAL;
        if (keepAliveSeconds < 0)
            throw new IllegalArgumentException();
        connectOptions.keepAliveInterval = keepAliveSeconds;
        connectOptions.connectionTimeout = 60;
        String clientId = SecurePreferences.getInstance().getString("MQTT_USERID", "");
        if (clientId != null && clientId.trim().equals(""))
            throw new IllegalArgumentException();
        connectOptions.userName = clientId;
        connectOptions.password = SecurePreferences.getInstance().getString("MQTT_PASSWORD", "").toCharArray();

        long lastOnline = AppPrefs.getInstance().getLong("LASTONLINE_TIME", 0L);
        long now = AppUtils.now();
        boolean needCleanSession = true;
        // A zero last online time means none was ever stored: it records now and always asks for a
        // clean session.
        if (lastOnline == 0) {
            AppPrefs.getInstance().put("LASTONLINE_TIME", AppUtils.now());
            needCleanSession = true;
            LogDispatcher.log(TAG, "needCleanSession Need Clean session : " + needCleanSession);
        } else {
            LogDispatcher.log(TAG, "needCleanSession lastOnline : " + String.valueOf(lastOnline));
            // Example: last online 30 minutes ago gives 1,800,000 ms, not above 7,200,000, so the
            // broker is asked to keep the old session.
            if (now - lastOnline > cleanSessionTimeout)
                needCleanSession = true;
            else
                needCleanSession = false;
            LogDispatcher.log(TAG, "needCleanSession Need Clean session : " + needCleanSession);
        }
        connectOptions.cleanSession = needCleanSession;
        // Automatic reconnect stays off, so every reconnect goes through scheduleReconnect and its
        // backoff.
        connectOptions.automaticReconnect = false;
        connectOptions.maxInflight = 1024;


        LogDispatcher.log(TAG, "user/pass : " + SecurePreferences.getInstance().getString("MQTT_USERID", "") + " / " + "****");
        return connectOptions;
    }

    private static String getServerAddress() {
        return SecurePreferences.getInstance().getString("MQTT_SERVER_ADDRESS", "");
    }

    private static String getServerSchema() {
        if(secureSchemaEnabled) {
            if(SecurePreferences.getInstance().getBoolean("MQTT_SERVER_ADDRESS_SCHEMA_IS_MAIN",true))
                return SecurePreferences.getInstance().getString("MQTT_SERVER_ADDRESS_SCHEMA_MAIN", "ssl://");
            else
                return SecurePreferences.getInstance().getString("MQTT_SERVER_ADDRESS_SCHEMA_ALERT", "wss://");
        }
        else
            return "tcp://";

    }

    private static int getPortForSchema(String schema){
        switch (schema){
            case "ssl://":
                return 8883;
            case "tcp://":
                return ApiConfig.mqttPort;
            case "wss://":
                return 443;
            default:
                return 8883;
        }
    }

    /**
     * The stored client id, or the fixed default when none is stored.
     */
    private static String getClientId() {
        LogDispatcher.log(TAG, "clientId : " + SecurePreferences.getInstance().getString("MQTT_CLIENTID", "123123123"));
        return SecurePreferences.getInstance().getString("MQTT_CLIENTID", "123123123");
    }

    private static boolean isSecureSchema(String schema){
        boolean isSecurePath = true;
        switch (schema){
            case "ssl://":
                isSecurePath = true;
                break;
            case "wss://":
                isSecurePath = false;
                break;
            default:
                isSecurePath = true;
        }
        return isSecurePath;
    }

    /**
     * Builds a new client and Connection and files it under a new handle, returning that handle
     * for the caller to keep as clientIdentifier.
     */
    private static String createConnection() throws DisconnectException {
        String serverAddress = getServerAddress();
        String schema = getServerSchema();
        int port = getPortForSchema(schema);
        String clientId = getClientId();
        String serverURI = schema + serverAddress + ":" + port;
        // nextInt(30000) returns 0..29999, so handles run from CLIENT:10 to CLIENT:30009; a
        // repeated number replaces the map entry under that handle.
        String clientHandle = "CLIENT:" + (random.nextInt(30000) + 10);

        MqttAsyncClient client = new MqttAsyncClient(serverURI, clientId, persistence);
        Connection connection = new Connection(clientHandle, clientId, serverAddress, port,
                client, isSecureSchema(schema));
        connections.put(clientHandle, connection);
        LogDispatcher.log(TAG, "createConnection -> schema : " + schema + " serveraddress : " + serverAddress + " clientId: " + clientHandle + " MapSize: " + getInstance().connections.size());

        return clientHandle;
    }

    /**
     * Same build as createConnection but under the given handle, replacing whatever entry it had
     * without closing the old client.
     */
    public static String updateConnection(String id) throws DisconnectException {
        String serverAddress = getServerAddress();
        String schema = getServerSchema();
        int port = getPortForSchema(schema);
        String clientId = getClientId();
        String serverURI = schema + serverAddress + ":" + port;
        MqttAsyncClient client = new MqttAsyncClient(serverURI, clientId, persistence);
        Connection connection = new Connection(id, clientId, serverAddress, port,
                client, isSecureSchema(schema));
        connections.put(id, connection);
        LogDispatcher.log(TAG, "updateConnection -> schema : " + schema + " serveraddress : " + serverAddress + " clientId: " + id + " MapSize: " + getInstance().connections.size());

        return id;
    }

    /**
     * Does nothing for an unknown handle.
     */
    public static void connectClient(String connectionId) throws DisconnectException {
        if (connections.containsKey(connectionId))
            connections.get(connectionId).listener.connect();
    }

    public static void disconnectClient(String connectionId) {
        if (connections.containsKey(connectionId)) {
            connections.get(connectionId).listener.disconnect();
            setConnectionState(connectionId, ConnectionState.DISCONNECTED);
        }
    }

    /**
     * Acts only when the stored state is CONNECTED or CONNECTING; in any other state, or for an
     * unknown handle, the callback is never called.
     */
    public static void disconnectConnection(final String connectionId, final ConnectionCallback disconnectCallback, final long timeout) throws DisconnectException {
        LogDispatcher.log(TAG, "disconnectConnection " );
        if (connections.containsKey(connectionId)) {
            if (connections.get(connectionId).state == ConnectionState.CONNECTED || connections.get(connectionId).state == ConnectionState.CONNECTING) {
                LogDispatcher.log(TAG, "disconnectConnection - > Start" );
                setConnectionState(connectionId, ConnectionState.DISCONNECTING);
                connections.get(connectionId).listener.disconnect(timeout);
                setConnectionState(connectionId, ConnectionState.DISCONNECTED);
                // Success or failure is judged by whether the client still reports connected after
                // the timed disconnect; failure passes a null exception.
                if (!connections.get(connectionId).listener.isConnected())
                    disconnectCallback.onSuccess();
                else
                    disconnectCallback.onFailure(null);
            }
        }
        LogDispatcher.log(TAG, "disconnectConnection - > End" );
    }

    /**
     * Close errors are only logged; the finally block always drops the listener and the entry and
     * clears clientIdentifier, even when the closed handle was not the current one.
     */
    public static void closeConnection(String connectionId) {
        if (connections.containsKey(connectionId)) {
            try {
                LogDispatcher.log(TAG, "Close " + connectionId);
                connections.get(connectionId).listener.close();
            }catch (Exception ex){
                LogDispatcher.log(TAG, "Close Error : " +  ex.toString());
            }finally {
                connections.get(connectionId).listener = null;
                connections.remove(connectionId);
                clientIdentifier = null;
            }
        }
    }

    /**
     * An unknown handle, including null, counts as not connected.
     */
    private static boolean isClientConnected(String connectionId) {
        if (connections.containsKey(connectionId))
            return connections.get(connectionId).listener.isConnected();
        else
            return false;

    }

    public static Connection getConnection(String id) {
        return connections.get(id);
    }

    /**
     * Each LabelCount gives a topic in label and a QoS in count; returns false without subscribing
     * when the handle is unknown or not connected, and true once the arrays go to the client.
     */
    public static boolean subscribeTopics(String connectionId, List<LabelCount> topics) throws DisconnectException {
        if (!connections.containsKey(connectionId))
            return false;
        if (!isClientConnected(connectionId))
            return false;

        // Both arrays are filled in list order through the shared index, so topic i keeps QoS i.
        String[] sub_topics = new String[topics.size()];
        int[] qos_levels = new int[topics.size()];
        int i = 0;
        for (LabelCount labelCount : topics) {
            sub_topics[i] = labelCount.label;
            qos_levels[i] = labelCount.count;
            i++;
        }
        connections.get(connectionId).listener.subscribe(sub_topics, qos_levels);
        return true;
    }

    public static boolean unsubscribeTopics(String connectionId, List<LabelCount> topics) throws DisconnectException {
        if (!connections.containsKey(connectionId))
            return false;
        if (!isClientConnected(connectionId))
            return false;

        int i = 0;
        String[] sub_topics = new String[topics.size()];
        for (LabelCount labelCount : topics) {
            sub_topics[i] = labelCount.label;
            i++;
        }
        connections.get(connectionId).listener.unsubscribe(sub_topics);
        return true;
    }

    /**
     * Sends one topic through subscribeSingle, with the same checks and return values as
     * subscribeTopics.
     */
    public static boolean subscribeTopic(String connectionId, LabelCount topic) throws DisconnectException {
        if (!connections.containsKey(connectionId))
            return false;
        if (!isClientConnected(connectionId))
            return false;
        connections.get(connectionId).listener.subscribeSingle(new String[]{topic.label}, new int[]{topic.count});
        return true;
    }

    public static boolean unsubscribeTopic(String connectionId, LabelCount topic) throws DisconnectException {
        if (!connections.containsKey(connectionId))
            return false;
        if (!isClientConnected(connectionId))
            return false;
        connections.get(connectionId).listener.unsubscribe(new String[]{topic.label});
        return true;
    }

    /**
     * True only when the handle has an entry whose client reports connected; a null handle, a
     * missing entry or any exception gives false.
     */
    public final boolean checkConnection(String clientId) {
        if (clientId == null) {
            LogDispatcher.log(ConnectionManager.TAG, "Client is Not Connect");
            return false;
        } else
            try {
                LogDispatcher.log(ConnectionManager.TAG, "checkConnection");
                if (getInstance().getConnection(clientId) != null) {
                    LogDispatcher.log(ConnectionManager.TAG, "isConnectionOnProgress :" + isConnectionInProgress);
                    LogDispatcher.log(TAG, "isConnected() : " + getInstance().getConnection(clientId).listener.isConnected());
                    if (getInstance().getConnection(clientId).listener.isConnected())
                        return true;
                }
            } catch (Exception e) {
                new StringBuilder("checkConnection - > An Error Occure : ").append(e.toString());
            }
        return false;
    }

    /**
     * Returns false without doing anything when the current client is already connected, so
     * scheduleReconnect stops; otherwise it replaces the client and returns true. Exceptions are
     * logged and true is still returned.
     */
    protected final synchronized boolean connectToServer() {
    	try{
            if (checkConnection(clientIdentifier))
                return false;

            // Marks the old handle CONNECTING before it is replaced; a null handle only
            // broadcasts.
            setConnectionState(clientIdentifier, ConnectionState.CONNECTING);


            // Each pass makes a new client with a new handle. When one exists, the old client is
            // closed first and its map entry removed.
            if (connections.size() == 0) {
                Context appContext = SmsApp.appContext;
                clientIdentifier = createConnection();
            } else {
                if (clientIdentifier != null) {
                    try {
                        closeConnection(clientIdentifier);
                    }catch (Exception ex){
                        ErrorLogger.log(ex);
                    }
                }
                Context appContext = SmsApp.appContext;
                clientIdentifier = createConnection();
            }
            String clientId = clientIdentifier;
            // When no existing handler is found, this fresh handler becomes the entry's socket,
            // which scheduleReconnect installs with setCallback after the sleep.
            MqttCallbackHandler socket = new MqttCallbackHandler();
            if (connections.containsKey(clientId)) {
            	MqttCallbackHandler callbackHandler = null;
                if (connections.size() > 0 && connections.containsValue(clientId)) {
                    callbackHandler = (MqttCallbackHandler) connections.get(clientId).socket;
                }
            	if(callbackHandler == null)
            		connections.get(clientId).socket = socket;
            }
        }catch (Exception ex){
            ErrorLogger.log(ex);
        }
        LogDispatcher.log(TAG, "connectToServer : clientIdentifier " + clientIdentifier);

        return true;
    }



    /**
     * Runs the disconnect on a new worker thread unless one is still alive, in which case the call
     * does nothing; the lock guards only the check and the thread start.
     */
    public final void stopMqtt() {
        LogDispatcher.log(TAG, "StopMqtt call StopMqtt");
        AppUtils.refreshNetworkState();

        if (stopLock.tryLock()) {
            if (workerThread == null || !workerThread.isAlive()) {
                try {
                    workerThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            getInstance();
                            // Marking DISCONNECTED first means the same state set inside
                            // disconnectClient returns early, so listeners get one broadcast.
                            setConnectionState(ConnectionManager.clientIdentifier, ConnectionState.DISCONNECTED);
                            try {
                                disconnectClient(clientIdentifier);
                            } catch (Exception ex) {
                                ErrorLogger.log(ex);
                            }
                        }
                    });
                    workerThread.setName("worker-stop-" + AppUtils.now());
                    workerThread.start();
                } catch (Exception ex) {
                    LogDispatcher.log(TAG, "ERROR Worker Stop 1 : " + ex.toString());
                } finally {
                    stopLock.unlock();
                }
            } else {
                stopLock.unlock();
            }
        }

    }

    /**
     * Shares the worker thread and stopLock with stopMqtt, so while either is busy the request is
     * dropped and the callback is never called.
     */
    public final void disconnectInBackground(final String connectionId, final ConnectionCallback disconnectCallback, final long timeout) {
        if (stopLock.tryLock()) {
            if (workerThread == null || !workerThread.isAlive()) {
                try {
                    workerThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                disconnectConnection(connectionId, disconnectCallback, timeout);
                            } catch (Exception ex) {
                                ErrorLogger.log(ex);
                            }
                        }
                    });
                    workerThread.setName("worker-stop-" + AppUtils.now());
                    workerThread.start();
                } catch (Exception ex) {
                    LogDispatcher.log(TAG, "ERROR Worker Stop 1 : " + ex.toString());
                } finally {
                    stopLock.unlock();
                }
            } else {
                stopLock.unlock();
            }
        }

    }

    /**
     * Only rewrites the MAIN scheme key, read on the next createConnection while IS_MAIN is true;
     * the current client is logged but left untouched.
     */
    public static void switchProtocol(boolean main){
        try {
            if(main){
                SecurePreferences.getInstance().putValue("MQTT_SERVER_ADDRESS_SCHEMA_MAIN", "ssl://");
            }
            else{
                SecurePreferences.getInstance().putValue("MQTT_SERVER_ADDRESS_SCHEMA_MAIN", "wss://");
            }

            if(getInstance().clientIdentifier != null){
                LogDispatcher.log(TAG, "switchProtocol Going to close connection");
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    public static void setSchemaIsMain(boolean isMain){
        SecurePreferences.getInstance().putValue("MQTT_SERVER_ADDRESS_SCHEMA_IS_MAIN", isMain);
    }

    /**
     * Does nothing when canStartApp is false; with no network it broadcasts NOINTERNET. Otherwise
     * it cuts a backoff sleep short, starts a new attempt when none is in progress, or logs that
     * one is running.
     */
    public final void forceToStart() {
        LogDispatcher.log(TAG, "forceToStart 1");
        if (!canStartApp())
            return;
        if (!AppUtils.isNetworkAvailable()) {
            setConnectionState(clientIdentifier, ConnectionState.NOINTERNET);
        } else {
            LogDispatcher.log(TAG, "forceToStart 2");
            if (this.isSleeping) {
                if (future != null) {
                    LogDispatcher.log(TAG, "forceToStart 3");
                    // The interrupt ends Thread.sleep in the running task, whose finally block
                    // then connects at once; no second task is queued.
                    future.cancel(true);

                }
            }
            else if (!isConnectionInProgress) {
                LogDispatcher.log(TAG, "forceToStart 4");
                // Cancels a queued or finished task before queuing a fresh one, so at most one
                // attempt stays pending.
                if (future != null) {
                    LogDispatcher.log(TAG, "forceToStart 5");
                    future.cancel(true);
                }
                this.scheduleReconnect();
            } else {
                LogDispatcher.log(TAG, "Connection is on progress");
            }
        }
    }

    /**
     * Closes the current client and queues a fresh connect when network and canStartApp allow;
     * exceptions are logged and reported, and the lock is always released.
     */
    public final void startMqtt(){
        AppUtils.refreshNetworkState();

        if(startLock.tryLock()){
            try {
                if (!AppUtils.isNetworkAvailable()) {
                    setConnectionState(clientIdentifier, ConnectionState.NOINTERNET);
                } else {
                    LogDispatcher.log(TAG, "mqttStartHandler -> Start" + Thread.currentThread().getName());
                    if(ConnectionManager.canStartApp()){
                        LogDispatcher.log(TAG, " Gooooooooooooo " + Thread.currentThread().getName());
                        ConnectionManager.getInstance().closeAndReconnect();
                    }
                }
            }catch (Exception ex){
                LogDispatcher.log(TAG, "mqttStartHandler -> Error" + ex.toString());
                AppUtils.reportError(ConnectionManager.class
                        , "mqttStart");
            }finally {
                LogDispatcher.log(TAG, "mqttStartHandler -> final");
                startLock.unlock();
            }
        }else
        {
            LogDispatcher.log(TAG, "mqttStartHandler -> locked");
        }
    }
    /**
     * True only with a session token, network, no maintenance flag, no pending download id and a
     * stored PROPERTY_TOKEN; then either rabbitService (true by default) or a foreground app is
     * needed.
     */
    public static boolean canStartApp(){
        if (SmsApp.myContact != null && !TextUtils.isEmpty(SmsApp.myContact.sessionToken) && AppUtils.isNetworkAvailable()) {
            if (!SecurePreferences.getInstance().getBoolean("IsMaintenance", false) && AppPrefs.getInstance().getLong("downloadId", 0L) == 0 &&
                    !TextUtils.isEmpty(SecurePreferences.getInstance().getString("PROPERTY_TOKEN", ""))) {
                if (SecurePreferences.getInstance().getBoolean("rabbitService", true)) {
                    LogDispatcher.log(TAG, "checkAbilityToStartApp -> Start Helper Method 1");
                    return true;
                } else {
                    LogDispatcher.log(TAG, "checkAbilityToStartApp -> Start Helper Method 2");
                    if (AppForegroundTracker.getInstance().isForeground()) {
                        LogDispatcher.log(TAG, "checkAbilityToStartApp -> isForeground");
                        return true;
                    }
                    else{
                        LogDispatcher.log(TAG, "checkAbilityToStartApp -> FALSE");
                    }
                }
            }
        }
        return false;
    }

    /**
     * Shares this object's monitor with connectToServer and scheduleReconnect. Closing first
     * clears clientIdentifier, so the task's connectToServer builds a new client.
     */
    private synchronized void closeAndReconnect() {
        if(clientIdentifier != null) {
            try {
                LogDispatcher.log(TAG, "connectToServer : Close " + Thread.currentThread().getName());
                    closeConnection(clientIdentifier);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
                LogDispatcher.log(TAG, "connectToServer ERROR : " + ex.toString());
            }
        }
        this.scheduleReconnect();
    }

    /**
     * The shutdown and terminated checks only log; submit still runs and throws
     * RejectedExecutionException once the executor is shut down.
     */
    public final synchronized void scheduleReconnect() {
        LogDispatcher.log(TAG, "reconnect");
        if(connectExecutor.isShutdown()){
            LogDispatcher.log(TAG, "connectToServer Shutdown() ");
        }
        if(connectExecutor.isTerminated()){
            LogDispatcher.log(TAG, "connectToServer Terminated()() ");
        }

        future = connectExecutor.submit(new Runnable() {
            @Override
            public void run() {
                LogDispatcher.log(TAG, "connectToServer : reconnect " + Thread.currentThread().getName());
                // Checked again when the task runs, since conditions can change while it waits in
                // the queue.
                if (!ConnectionManager.getInstance().canStartApp())
                    return;
                // Made once, with whatever handle is current at that moment, and reused by later
                // attempts.
                if (gapHandler == null)
                    gapHandler = new GapConnectionHandler(ConnectionManager.clientIdentifier);

                try {
                    try {
                        // A failed status sync is only logged and does not stop the connect.
                        MessageController.syncMessageStatuses();
                    } catch (Exception ex) {
                        LogDispatcher.log(TAG, "ERROR checkUnseendedMessege : " + ex.toString());
                    }

                    if (connectToServer()) {
                        // Copies the new handle into every alias field so other classes see the
                        // same client.
                        currentKey = activeClient = ConnectionManager.clientId = serverAddress = clientIdentifier;
                        isConnectionInProgress = true;
                        setConnectionState(clientIdentifier, ConnectionState.CONNECTING);

                        LogDispatcher.log(TAG, "StartMqtt - > " + getConnection(ConnectionManager.clientIdentifier).listener.getClientId());

                        Request2 connRequest = null;
                        isSleeping = true;
                        {
                            LogDispatcher.log(TAG, "BeforeSleep");
                            try {
                                // The delay grows through StateAdapter failures and resets on
                                // success; an interrupt from forceToStart or shutdown ends it
                                // early.
                                Thread.sleep(retryBackoff.nextDelay());
                            } catch (InterruptedException ex) {
                                ErrorLogger.log(ex);
                                LogDispatcher.log(TAG, "InterruptedException");
                            } finally {
                                LogDispatcher.log(TAG, "AfterSleep");
                                isSleeping = false;
                                LogDispatcher.log(TAG, "AfterSleep - 1");
                                // In finally, so the connect runs whether the sleep completed or
                                // was interrupted: install the socket callback, count the attempt,
                                // set a 60000 timeout, then connect with fresh options.
                                ConnectionManager.getInstance().getConnection(clientIdentifier).listener.setCallback(ConnectionManager.getInstance().getConnection(clientIdentifier).socket);
                                LogDispatcher.log(TAG, "AfterSleep - 2");
                                startAttempts++;
                                ConnectionManager.getInstance().getConnection(clientIdentifier).listener.setTimeout(60000);
                                LogDispatcher.log(TAG, "AfterSleep - 2-1");
                                connRequest = ConnectionManager.getInstance().getConnection(clientIdentifier).listener.connect(ConnectionManager.createConnectOptions());
                                LogDispatcher.log(TAG, "AfterSleep - 3");
                            }
                        }


                        if (ConnectionManager.getInstance().getConnection(ConnectionManager.clientIdentifier).listener.isConnected()) {
                            // No stored session on the broker: records now as the last online
                            // time, and if the app has not finished initializing it marks groups
                            // as not imported and restarts the app.
                            if(!connRequest.isSessionPresent()){
                                LogDispatcher.log(TAG, "Session is not Present");
                                AppPrefs.getInstance().put("LASTONLINE_TIME", AppUtils.now());
                                ConnectionManager.getInstance().resetCleanSessionFlag();

                                if(!SmsApp.isInitialized) {
                                    AppPrefs.getInstance().put("GROUP_IMPORTED", false);
                                    AppUtils.restartApp(true, 0);
                                }
                            }
                            else{
                                LogDispatcher.log(TAG, "Session is Present");
                            }

                            // gapHandler gets the outcome, with the request's exception on
                            // failure.
                            gapHandler.onSuccess();
                        } else
                            gapHandler.onFailure(connRequest.getException());
                    }
                } catch (Exception ex) {
                    // Any exception in the attempt clears the in-progress flag and goes to
                    // gapHandler as a failure.
                    LogDispatcher.log(TAG, "MQttStart ERROR 2 :" + ex.toString());
                    isConnectionInProgress = false;
                    gapHandler.onFailure(ex);
                }
            }
        });

    }

    /**
     * Keeps the manager's counters in step with the outcome of each connect attempt.
     */
    public final class StateAdapter {
        /**
         * A success clears both counters and the backoff, so the next attempt waits only the first
         * delay.
         */
        public void onConnectSuccess() {
            isConnectionInProgress = false;
            retryCount = 0;
            reconnectAttempts = 0;
            retryBackoff.resetBackoff();
        }

        /**
         * A failure raises both counters and the backoff step. Example: three failures in a row
         * leave retryCount at 3 and the backoff three steps up.
         */
        public void onConnectFailure() {
            isConnectionInProgress = false;
            retryCount++;
            reconnectAttempts++;
            retryBackoff.incrementAttempt();
        }

        /**
         * A lost connection lengthens the backoff but leaves the retry counters as they are.
         */
        public void onConnectionLost() {
            isConnectionInProgress = false;
            retryBackoff.incrementAttempt();
        }
    }

    /**
     * Null-safe lookup; a null handle gives null without touching the map.
     */
    public static Connection getClient(String handle) {
        return handle == null ? null : connections.get(handle);
    }

    /** The current connection of the given manager. */
    public static Connection getConnection(ConnectionManager manager) {
        return getClient(clientIdentifier);
    }

    /** Starts the connection as the app starts (closing any stale client first). */
    public void start() {
        if (connectExecutor.isShutdown())
            return;
        // A new start connects at once, not after the backoff an earlier session built up.
        setReconnecting(true);
        startMqtt();
    }

    /** Connects unless the current client is already connected. */
    public void connect() {
        // Goes through forceToStart, which applies canStartApp and the network and in-progress
        // checks.
        if (!isConnected() && !connectExecutor.isShutdown()) {
            forceToStart();
        }
    }

    /** Queues another connect attempt after the backoff delay. */
    public void reconnect() {
        // Unlike forceToStart, this does not check isConnectionInProgress; the single-thread
        // executor queues the new task behind any running one.
        if (!canStartApp() || connectExecutor.isShutdown()) {
            return;
        }
        scheduleReconnect();
    }

    /**
     * Runs a connect attempt after delayMs, for the given kind of request; the callback, if any,
     * hears whether the client is connected afterwards.
     */
    public void requestConnection(long type, final ConnectionCallback callback, long delayMs) {
        // After delayMs on the main handler, starts an attempt; the callback's report is queued on
        // connectExecutor so it runs after any task forceToStart just queued, then hops back to
        // the main thread.
        requestType = type;
        SmsApp.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!connectExecutor.isShutdown())
                    forceToStart();
                if (callback != null) {
                    try {
                        connectExecutor.submit(new Runnable() {
                            @Override
                            public void run() {
                                SmsApp.mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        reportConnection(callback);
                                    }
                                });
                            }
                        });
                    } catch (RejectedExecutionException ex) {
                        reportConnection(callback);
                    }
                }
            }
        }, delayMs);
    }

    /**
     * Answers with onSuccess or with onFailure(null), from the current client's state at that
     * moment.
     */
    private void reportConnection(ConnectionCallback callback) {
        if (isConnected()) {
            callback.onSuccess();
        } else {
            callback.onFailure(null);
        }
    }

    /**
     * False when clientIdentifier is null or has no entry.
     */
    public boolean isConnected() {
        return isClientConnected(clientIdentifier);
    }

    public boolean isConnected(String handle) {
        return handle != null && isClientConnected(handle);
    }

    /** True when the device is online and the broker connection is in the given state. */
    public boolean hasNetwork(Object state) {
        // Compares by identity. Example: hasNetwork(ConnectionState.CONNECTED) is true only while
        // the device is online and the current handle is stored as CONNECTED.
        return AppUtils.isNetworkAvailable() && getConnectionState(clientIdentifier) == state;
    }

    /** Disconnects the current client; the state becomes DISCONNECTED. */
    public void disconnect() {
        if (clientIdentifier != null) {
            disconnectClient(clientIdentifier);
        }
    }

    /**
     * Does nothing for a null or unknown handle; otherwise broadcasts DISCONNECTING, disconnects
     * with timeout 0, then broadcasts DISCONNECTED.
     */
    public void disconnect(String handle) throws DisconnectException {
        if (handle == null || !connections.containsKey(handle)) {
            return;
        }
        setConnectionState(handle, ConnectionState.DISCONNECTING);
        connections.get(handle).listener.disconnect(0);
        setConnectionState(handle, ConnectionState.DISCONNECTED);
    }

    /** Disconnects the client on a worker thread, giving in-flight work timeout ms to finish. */
    public void disconnectDelayed(String handle, ConnectionCallback callback, long timeout) throws DisconnectException {
        // Throws for a null or unknown handle; a known handle can still be dropped when the worker
        // thread is busy.
        if (handle == null || !connections.containsKey(handle)) {
            throw new DisconnectException("No connection " + handle);
        }
        disconnectInBackground(handle, callback, timeout);
    }

    public void close(String handle) {
        closeConnection(handle);
    }

    /**
     * After an SSL failure, switches between the main (ssl) and alternate (wss) scheme and drops
     * the client, so the next attempt builds one on the other scheme. A scheme chosen by hand is
     * kept.
     */
    public static void connectTo(String handle) {
        ConnectionManager manager = getInstance();
        if (!manager.manualMode) {
            boolean isMain = SecurePreferences.getInstance().getBoolean("MQTT_SERVER_ADDRESS_SCHEMA_IS_MAIN", true);
            setSchemaIsMain(!isMain);
        }
        if (handle != null) {
            closeConnection(handle);
        }
    }

    /** The scheme chooser: true picks the main scheme (ssl), false the alternate one (wss). */
    public void setAutoReconnect(boolean main) {
        setSchemaIsMain(main);
    }

    public void setManualMode(boolean manual) {
        manualMode = manual;
    }

    /** True starts the backoff and the retry count again from the beginning. */
    public void setReconnecting(boolean reset) {
        if (reset) {
            // reconnectAttempts is left as it is.
            retryCount = 0;
            retryBackoff.resetBackoff();
        }
    }

    /** Subscribes one topic on the current client; false when there is no connected client. */
    public boolean subscribe(Object topic) {
        if (topic == null) {
            return false;
        }
        try {
            // Topic text comes from String.valueOf and is subscribed at QoS 1; false also when the
            // handle is unknown or not connected.
            return subscribeTopic(clientIdentifier, new LabelCount(String.valueOf(topic), 1));
        } catch (DisconnectException e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    /**
     * Stops connecting for good (the app must be updated first) and drops the client; later
     * start, connect and reconnect calls do nothing.
     */
    public void shutdown() {
        // Cancels the pending or running task before dropping the client, then shutdownNow stops
        // the executor from taking new work.
        if (future != null) {
            future.cancel(true);
        }
        if (clientIdentifier != null) {
            disconnectClient(clientIdentifier);
            closeConnection(clientIdentifier);
        }
        connectExecutor.shutdownNow();
    }
}
