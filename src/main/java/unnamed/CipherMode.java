/*
 * The two directions a cipher operation can take: encrypt or decrypt.
 */
package unnamed;

enum CipherMode {
    ENCRYPT, DECRYPT
}
