package unnamed;

import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence;

/**
 * Keeps the MQTT client's in-flight messages as files under the given directory. One instance is
 * shared by the clients ConnectionManager makes one after another: the store stays open while any
 * of them uses it, and a client for another server address moves it to that address's folder.
 */
public class FilePersistence extends MqttPersistence {
    private final MqttDefaultFilePersistence files;
    private String openKey;
    private int users;
    /** Closes still owed by clients of the store's previous key (one still connecting, say), which must not close the new one. */
    private int orphans;

    public FilePersistence(String directory) {
        this.files = new MqttDefaultFilePersistence(directory);
    }

    @Override
    protected MqttClientPersistence store() {
        return files;
    }

    @Override
    public synchronized void open(String clientId, String serverURI) {
        String key = clientId + "|" + serverURI;
        if (users > 0 && key.equals(openKey)) {
            users++;
            return;
        }
        // For example, A opens K1 (users 1), then B opens K2: the store closes, orphans becomes 1,
        // and it reopens for K2 with users 1. A's close then only uses up the orphan, and B's
        // close shuts the store.
        if (users > 0) {
            super.close();
            orphans += users;
        }
        super.open(clientId, serverURI);
        openKey = key;
        users = 1;
    }

    @Override
    public synchronized void close() {
        if (orphans > 0) {
            orphans--;
            return;
        }
        // Extra closes with no open user are ignored.
        if (users == 0) {
            return;
        }
        users--;
        if (users == 0) {
            openKey = null;
            super.close();
        }
    }
}
