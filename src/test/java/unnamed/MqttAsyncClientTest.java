/*
 * Checks that the client's connect call ends with a DisconnectException within 15 seconds in two
 * cases. In the first, a loopback socket accepts the TCP connection but never replies, and a
 * daemon timer closes the client half a second in. In the second, the port was bound and then
 * released, so the connection is refused. Each test times the blocking connect call against the
 * same bound.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;

/** The app's broker client, on a broker that takes the connection and never answers it. */
public class MqttAsyncClientTest {

    @Test
    public void closingAClientWhileItConnectsEndsTheConnectAtOnce() throws Exception {
        // Port 0 lets the system pick a free port, and the backlog of 1 lets the handshake
        // complete without any accept call, so the client stays waiting for a reply that never
        // comes.
        try (ServerSocket silentBroker = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            MqttAsyncClient client = new MqttAsyncClient("tcp://127.0.0.1:" + silentBroker.getLocalPort(), "silent",
                    new FilePersistence(Files.createTempDirectory("mqtt").toString()));
            // The daemon timer cannot keep the JVM alive if the test fails. The 500 ms delay means
            // connect is already blocking when close runs.
            new Timer(true).schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        client.close();
                    } catch (DisconnectException refusedWhileConnecting) {
                    }
                }
            }, 500);
            long start = System.currentTimeMillis();
            // Without the close the connect waits for the broker's answer until its timeout (30 s and 5 s more).
            assertTrue(client.connect(new MqttConnectOptions()).getException() instanceof DisconnectException);
            assertTrue(System.currentTimeMillis() - start < 15000);
        }
    }

    @Test
    public void aConnectThatTheAddressRefusesFailsAtOnce() throws Exception {
        int closedPort;
        // Binding and then closing frees the port, so nothing listens there when the client
        // connects.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        MqttAsyncClient client = new MqttAsyncClient("tcp://127.0.0.1:" + closedPort, "refused",
                new FilePersistence(Files.createTempDirectory("mqtt").toString()));
        long start = System.currentTimeMillis();
        assertTrue(client.connect(new MqttConnectOptions()).getException() instanceof DisconnectException);
        assertTrue(System.currentTimeMillis() - start < 15000);
    }
}
