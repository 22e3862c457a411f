/*
 * Parses a KeyRecordMessage from bytes and decodes its name field as a public key and its value
 * field as a private key, returning both as a CurveKeyPair; a KeyFormatException becomes an
 * AssertionError.
 */
package unnamed;

public final class IdentityKeyHolder {

  public KeyRecordMessage proto;

  public IdentityKeyHolder(byte[] serialized) {
    this.proto = KeyRecordMessage.parseFrom(serialized);
  }

  public final CurveKeyPair toKeyBundle() {
    try {
      CurvePublicKey identityKey = CurveCodec.decodePublicKey(proto.name.toByteArray());
      CurvePrivateKey sessionKey = CurveCodec.decodePrivateKey(proto.value.toByteArray());
      return new CurveKeyPair(identityKey, sessionKey);
    } catch (KeyFormatException ex) {
      throw new AssertionError(ex);
    }
  }
}
