/*
 * Checks that FilePersistence, the one store the app's broker clients share, survives being opened
 * twice and then closed once. After two opens and one close it still accepts a put and finds that
 * key; the final close ends the test.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.eclipse.paho.client.mqttv3.internal.MqttPersistentData;
import org.junit.Test;

/** The one store of in-flight messages that the app's broker clients share, one client after another. */
public class FilePersistenceTest {

    @Test
    public void anEarlierClientLettingGoDoesNotCloseTheStoreUnderTheNextOne() throws Exception {
        FilePersistence store = new FilePersistence(Files.createTempDirectory("mqtt").toString());
        store.open("d1_old", "tcp://127.0.0.1:1883");
        // A new sign-in's client takes the store while the old client still connects; the old one then gives up.
        store.open("d2_new", "tcp://127.0.0.1:1883");
        store.close();
        // Key s-1 holds a one-byte header and a one-byte payload.
        store.put("s-1", new MqttPersistentData("s-1", new byte[] {0x32}, 0, 1, new byte[] {1}, 0, 1));
        assertTrue(store.containsKey("s-1"));
        store.close();
    }
}
