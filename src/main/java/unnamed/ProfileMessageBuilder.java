/*
 * Accumulates a version, a label blob and a payload blob with their presence bits, then turns them
 * into ProfileMessage objects. Every public merge, copy and build override funnels into a few
 * private helpers: mergeFromInput parses and then merges, mergeFromAny dispatches on the
 * argument's type, copyInternal rebuilds through a partial message, and buildPartialInternal
 * copies the builder's state into a new message.
 */
package unnamed;

public final class ProfileMessageBuilder extends ProtoBuilder
    implements
        ProfileMessageOrBuilder {
  ProfileMessageBuilder(BuilderOwner parent, byte unused) {
    this(parent);
  }

  @Override
  public final BaseMessageBuilder mergeFrom(
      ProtoInput input,
      ExtensionLookup extensionRegistry) {
    return mergeFromInput(input, extensionRegistry);
  }

  @Override
  public final BaseMessageBuilder mergeFrom(MessageValue other) {
    return mergeFromAny(other);
  }

  @Override
  public final BaseMessageBuilder copy() {
    return copyInternal();
  }

  @Override
  public final BaseLiteBuilder mergeFromCoded(
      ProtoInput input,
      ExtensionLookup extensionRegistry) {
    return mergeFromInput(input, extensionRegistry);
  }

  @Override
  public final BaseLiteBuilder duplicate() {
    return copyInternal();
  }

  @Override
  public final MessageValueBuilder mergeMessage(MessageValue other) {
    return mergeFromAny(other);
  }

  @Override
  public final LiteValueBuilder mergeFromStream(
      ProtoInput input,
      ExtensionLookup extensionRegistry) {
    return mergeFromInput(input, extensionRegistry);
  }

  @Override
  public final ProtoBuilder cloneBuilder() {
    return copyInternal();
  }

  @Override
  public final MessageValue buildPartial() {
    return buildPartialInternal();
  }

  @Override
  public final MessageValue build() {
    return buildInternal();
  }

  @Override
  public final LiteValue buildLite() {
    return buildInternal();
  }

  @Override
  protected final AccessorTable
  internalGetFieldAccessorTable() {
    return ProtoSchema.profileMessageAccessors
        .bind(ProfileMessage.class, ProfileMessageBuilder.class);
  }

  ProfileMessageBuilder() {
    boolean alwaysUseFieldBuilders = ProfileMessage.alwaysUseFieldBuilders;
  }

  private ProfileMessageBuilder(
      BuilderOwner parent) {
    super(parent);
    boolean alwaysUseFieldBuilders = ProfileMessage.alwaysUseFieldBuilders;
  }

  @Override
  public final Object clone() {
    return copyInternal();
  }

  private ProfileMessageBuilder copyInternal() {
    // The copy receives only the fields whose bits are set; unset fields stay at 0 or EMPTY.
    return new ProfileMessageBuilder().mergeFrom(buildPartialInternal());
  }

  @Override
  public final MessageDescriptor
  getDescriptorForType() {
    return ProtoSchema.profileMessageDescriptor;
  }

  @Override
  public final MessageValue getDefaultInstanceForType() {
    return ProfileMessage.getDefaultInstance();
  }

  private ProfileMessage buildInternal() {
    ProfileMessage result = buildPartialInternal();
    // ProfileMessage.isInitialized always returns true, so build gives the same result as
    // buildPartial.
    if (!result.isInitialized()) {
      throw newUninitializedException(result);
    }
    return result;
  }

  private ProfileMessage buildPartialInternal() {
    // All three values are copied whether or not their bit is set, but only bits 0x1, 0x2 and 0x4
    // carry over. Example: presenceBits 0x4 with version 7 gives a message holding 7 but writing
    // only payload.
    ProfileMessage result = new ProfileMessage(this, (byte) 0);
    int from_bitField0_ = presenceBits;
    int to_bitField0_ = 0;
    if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
      to_bitField0_ |= 0x00000001;
    }
    result.version = version;
    if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
      to_bitField0_ |= 0x00000002;
    }
    result.label = label;
    if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
      to_bitField0_ |= 0x00000004;
    }
    result.payload = payload;
    result.presenceBits = to_bitField0_;
    onBuilt();
    return result;
  }

  private ProfileMessageBuilder mergeFromAny(MessageValue other) {
    if (other instanceof ProfileMessage) {
      return mergeFrom((ProfileMessage)other);
    } else {
      super.mergeFrom(other);
      return this;
    }
  }

  public final ProfileMessageBuilder
  mergeFrom(ProfileMessage other) {
    // This is an identity check: merging the default instance would change nothing, because its
    // presenceBits are 0.
    if (other == ProfileMessage.getDefaultInstance()) return this;
    // Only fields set in other overwrite this builder; the int version needs no null check.
    // Example: version 2 set here, merged with a message that sets only payload P, ends with
    // version 2, payload P and presenceBits 0x5.
    if (((other.presenceBits & 0x00000001) == 0x00000001)) {
      int value = other.version;
      presenceBits |= 0x00000001;
      version = value;
      onChanged();
    }
    if (((other.presenceBits & 0x00000002) == 0x00000002)) {
      ByteBlob value = other.label;
      // A set blob that holds null stops the merge with an exception; fields merged before it stay
      // changed.
      if (value == null) {
        throw new NullPointerException();
      }
      presenceBits |= 0x00000002;
      label = value;
      onChanged();
    }
    if (((other.presenceBits & 0x00000004) == 0x00000004)) {
      ByteBlob value = other.payload;
      if (value == null) {
        throw new NullPointerException();
      }
      presenceBits |= 0x00000004;
      payload = value;
      onChanged();
    }
    mergeUnknownFields(other.unknownFields);
    return this;
  }

  @Override
  public final boolean isInitialized() {
    return true;
  }

  private ProfileMessageBuilder mergeFromInput(
      ProtoInput input,
      ExtensionLookup extensionRegistry) {
    try {
      ProfileMessage parsedMessage = null;
      try {
        if (false) {
          throw (ProtoParseException) null;
        }
        parsedMessage = ProfileMessage.PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (ProtoParseException e) {
        // The partially read message is kept so the finally block merges it before the exception
        // propagates; data read before the failure lands in this builder.
        parsedMessage = (ProfileMessage) e.unfinishedMessage;
        throw e;
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    } catch (Throwable e) {
      // Rethrows unchecked, the same way ProfileMessage does.
      throw rethrowUnchecked(e);
    }
  }

  /**
   * Uses the same bit layout as ProfileMessage: 0x1 for version, 0x2 for label, 0x4 for payload;
   * the blobs start as EMPTY.
   */
  private int presenceBits;
  private int version;

  private ByteBlob label = ByteBlob.EMPTY;

  private ByteBlob payload = ByteBlob.EMPTY;

  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
