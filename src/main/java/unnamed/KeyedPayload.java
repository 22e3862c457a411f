/*
 * Pairs key material with a payload array; both references are stored exactly as passed.
 */
package unnamed;

public final class KeyedPayload {

  public final KeyMaterial key;

  public final byte[] payload;

  public KeyedPayload(KeyMaterial key, byte[] payload) {
    this.key = key;
    this.payload = payload;
  }
}
