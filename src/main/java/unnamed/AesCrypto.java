/*
 * Holds a 32-byte key buffer, a 16-byte IV buffer and an AES/CBC/PKCS5Padding cipher, all created
 * in the constructor.
 */
package unnamed;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

public final class AesCrypto {

    byte[] key;
    byte[] iv;
    Cipher cipher;

    public AesCrypto() throws NoSuchAlgorithmException, NoSuchPaddingException {
        this.key = new byte[32];
        this.iv = new byte[16];
        this.cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    }

}
