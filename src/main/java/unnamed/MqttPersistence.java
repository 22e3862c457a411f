/*
 * Forwards every Paho persistence call to a store supplied by a subclass, and turns Paho's checked
 * persistence exception into this package's unchecked one. Each call asks store() again. get()
 * wraps a found entry in Stored. Stored keeps answering Paho's part accessors from the original
 * entry, and it also presents the header and body as one payload array to readers that treat it as
 * a message.
 */
package unnamed;

import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttPersistable;

import java.util.Enumeration;

/**
 * The store where the MQTT client keeps messages in flight (QoS 1 and 2) until the broker has
 * them; read errors surface as the unchecked MqttPersistenceException.
 */
public abstract class MqttPersistence implements MqttClientPersistence {

    /**
     * Called once per operation, so open, put and get only see the same entries if it returns the
     * same store each time.
     */
    protected abstract MqttClientPersistence store();

    @Override
    public void open(String clientId, String serverURI) {
        // Every method repeats this try/catch: the checked Paho exception is rethrown as
        // MqttPersistenceException with it as the cause, so callers need no throws clause.
        try {
            store().open(clientId, serverURI);
        } catch (org.eclipse.paho.client.mqttv3.MqttPersistenceException e) {
            throw new MqttPersistenceException(e);
        }
    }

    @Override
    public void close() {
        try {
            store().close();
        } catch (org.eclipse.paho.client.mqttv3.MqttPersistenceException e) {
            throw new MqttPersistenceException(e);
        }
    }

    @Override
    public void put(String key, MqttPersistable persistable) {
        try {
            store().put(key, persistable);
        } catch (org.eclipse.paho.client.mqttv3.MqttPersistenceException e) {
            throw new MqttPersistenceException(e);
        }
    }

    /**
     * The stored entry; its payload is the packet header followed by the message body.
     */
    @Override
    public Stored get(String key) {
        try {
            MqttPersistable stored = store().get(key);
            // A missing key gives null rather than an empty Stored, and a failure while Stored
            // reads the parts is mapped too, because the constructor runs inside the try.
            return stored == null ? null : new Stored(stored);
        } catch (org.eclipse.paho.client.mqttv3.MqttPersistenceException e) {
            throw new MqttPersistenceException(e);
        }
    }

    /**
     * One stored packet: the client reads its parts, the app reads payload (header and body
     * together).
     */
    public static final class Stored extends MqttMessage implements MqttPersistable {
        private final MqttPersistable packet;

        /**
         * Example: a 2-byte header and a 5-byte body give a 7-byte payload, with the header at
         * 0..1 and the body at 2..6; only the given offset and length of each source array are
         * copied.
         */
        Stored(MqttPersistable packet) throws org.eclipse.paho.client.mqttv3.MqttPersistenceException {
            this.packet = packet;
            byte[] header = bytes(packet.getHeaderBytes(), packet.getHeaderOffset(), packet.getHeaderLength());
            byte[] body = bytes(packet.getPayloadBytes(), packet.getPayloadOffset(), packet.getPayloadLength());
            payload = new byte[header.length + body.length];
            System.arraycopy(header, 0, payload, 0, header.length);
            System.arraycopy(body, 0, payload, header.length, body.length);
        }

        /**
         * These accessors forward to the wrapped entry, so Paho reads the original arrays and
         * offsets, not the joined payload.
         */
        @Override
        public byte[] getHeaderBytes() throws org.eclipse.paho.client.mqttv3.MqttPersistenceException {
            return packet.getHeaderBytes();
        }

        @Override
        public int getHeaderLength() throws org.eclipse.paho.client.mqttv3.MqttPersistenceException {
            return packet.getHeaderLength();
        }

        @Override
        public int getHeaderOffset() throws org.eclipse.paho.client.mqttv3.MqttPersistenceException {
            return packet.getHeaderOffset();
        }

        @Override
        public byte[] getPayloadBytes() throws org.eclipse.paho.client.mqttv3.MqttPersistenceException {
            return packet.getPayloadBytes();
        }

        @Override
        public int getPayloadLength() throws org.eclipse.paho.client.mqttv3.MqttPersistenceException {
            return packet.getPayloadLength();
        }

        @Override
        public int getPayloadOffset() throws org.eclipse.paho.client.mqttv3.MqttPersistenceException {
            return packet.getPayloadOffset();
        }
    }

    /**
     * A null source gives an empty array whatever length says; otherwise exactly length bytes are
     * taken from offset, and a range past the array's end throws IndexOutOfBoundsException.
     */
    private static byte[] bytes(byte[] source, int offset, int length) {
        byte[] copy = new byte[source == null ? 0 : length];
        if (source != null) {
            System.arraycopy(source, offset, copy, 0, length);
        }
        return copy;
    }

    @Override
    public void remove(String key) {
        try {
            store().remove(key);
        } catch (org.eclipse.paho.client.mqttv3.MqttPersistenceException e) {
            throw new MqttPersistenceException(e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public Enumeration<String> keys() {
        try {
            // Paho declares a raw Enumeration; this cast assumes its keys are Strings and is not
            // checked at runtime.
            return (Enumeration<String>) store().keys();
        } catch (org.eclipse.paho.client.mqttv3.MqttPersistenceException e) {
            throw new MqttPersistenceException(e);
        }
    }

    @Override
    public void clear() {
        try {
            store().clear();
        } catch (org.eclipse.paho.client.mqttv3.MqttPersistenceException e) {
            throw new MqttPersistenceException(e);
        }
    }

    @Override
    public boolean containsKey(String key) {
        // A store failure surfaces here as MqttPersistenceException, not as false.
        try {
            return store().containsKey(key);
        } catch (org.eclipse.paho.client.mqttv3.MqttPersistenceException e) {
            throw new MqttPersistenceException(e);
        }
    }
}
