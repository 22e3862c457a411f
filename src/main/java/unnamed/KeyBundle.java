/*
 * A plain container of mutable public key fields with no behavior of its own.
 */
package unnamed;

public final class KeyBundle {

  public IdentityKeys identity;

  public CurvePublicKey ephemeralKey;

  public IdentityPublicKey oneTimePreKey;

  public CurveKeyPair signedPreKey;

  public CurvePublicKey remoteKey;

  public OptionalValue<CurvePublicKey> skippedKeys;
}
