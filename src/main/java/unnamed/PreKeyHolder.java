/*
 * Parses a ProfileMessage from bytes and decodes its label as a public key and its payload as a
 * private key, returning both as a CurveKeyPair; format errors become AssertionError.
 */
package unnamed;

public final class PreKeyHolder {

  public ProfileMessage proto;

  public PreKeyHolder(byte[] serialized) {
    this.proto = ProfileMessage.parseFrom(serialized);
  }

  public final CurveKeyPair toKeyBundle() {
    try {
      CurvePublicKey preKey = CurveCodec.decodePublicKey(proto.label.toByteArray());
      CurvePrivateKey signedPreKey = CurveCodec.decodePrivateKey(proto.payload.toByteArray());
      return new CurveKeyPair(preKey, signedPreKey);
    } catch (KeyFormatException ex) {
      throw new AssertionError(ex);
    }
  }
}
