/*
 * Parses a ProfileMessage by handing the input to the message's stream-reading constructor.
 */
package unnamed;

final class ProfileMessageParser extends BaseParser {
  @Override
  public final Object parsePartialFrom(
        ProtoInput input,
        ExtensionLookup extensionRegistry) {
      return new ProfileMessage(input, extensionRegistry, (byte) 0);
    }
  }
