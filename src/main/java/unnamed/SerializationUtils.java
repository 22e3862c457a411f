/*
 * Turns an object into a string with Java serialization, writing each byte as two letters from 'a'
 * to 'p', and reverses the process. Failures are absorbed: serialize returns an empty string and
 * deserialize returns null.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class SerializationUtils<T> {

    public static String serialize(Object obj) {
        String result = "";
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(obj);
            String thirdMethodTimeCost = String.valueOf(byteArrayOutputStream.toByteArray().length);
            objectOutputStream.close();
            result = bytesToHex(byteArrayOutputStream.toByteArray());
        } catch (Exception e) {
            AppUtils.logError();
        }
        return result;
    }

    public static Object deserialize(String hexString) {
        // Null or empty input returns null before any stream is opened.
        if (hexString == null || hexString.length() == 0) return null;
        Object result = null;
        try {
            ByteArrayInputStream bin = new ByteArrayInputStream(hexToBytes(hexString));
            ObjectInputStream ois = new ObjectInputStream(bin);
            result = ois.readObject();
        } catch (Exception e) {
        }
        return result;
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte aByte : bytes) {
            // The high nibble comes first and each nibble is added to 97 ('a'). Byte 0x3C becomes
            // "dm"; -1 is masked to 15 and 15, giving "pp".
            sb.append((char) (((aByte >> 4) & 0xF) + 97));
            sb.append((char) ((aByte & 0xF) + 97));
        }
        return sb.toString();
    }

    private static byte[] hexToBytes(String str) {
        byte[] bytes = new byte[str.length() / 2];
        for (int i = 0; i < str.length(); i = i + 2) {
            char c = str.charAt(i);
            // Byte arithmetic wraps: "pp" gives (byte)240 = -16, and adding 15 yields -1, the
            // original byte. An odd-length string throws at charAt(i + 1), which deserialize
            // catches.
            bytes[i / 2] = (byte) ((c - 'a') << 4);
            c = str.charAt(i + 1);
            bytes[i / 2] += (c - 'a');
        }
        return bytes;
    }
}
