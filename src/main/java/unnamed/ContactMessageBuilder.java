/*
 * Accumulates a key blob and a value blob with their presence bits, then turns them into
 * ContactMessage objects. Every public merge, copy and build override funnels into a few private
 * helpers: mergeFromInput parses and then merges, mergeFromAny dispatches on the argument's type,
 * copyInternal rebuilds through a partial message, and buildPartialInternal copies the builder's
 * state into a new message.
 */
package unnamed;

public final class ContactMessageBuilder extends ProtoBuilder
    implements
        ContactMessageOrBuilder {
  ContactMessageBuilder(BuilderOwner parent, byte unused) {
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
    return ProtoSchema.contactMessageAccessors
        .bind(ContactMessage.class, ContactMessageBuilder.class);
  }

  ContactMessageBuilder() {
    boolean alwaysUseFieldBuilders = ContactMessage.alwaysUseFieldBuilders;
  }

  private ContactMessageBuilder(
      BuilderOwner parent) {
    super(parent);
    boolean alwaysUseFieldBuilders = ContactMessage.alwaysUseFieldBuilders;
  }

  @Override
  public final Object clone() {
    return copyInternal();
  }

  private ContactMessageBuilder copyInternal() {
    // The copy receives only the fields whose bits are set; unset fields stay at EMPTY in the new
    // builder.
    return new ContactMessageBuilder().mergeFrom(buildPartialInternal());
  }

  @Override
  public final MessageDescriptor
  getDescriptorForType() {
    return ProtoSchema.contactMessageDescriptor;
  }

  @Override
  public final MessageValue getDefaultInstanceForType() {
    return ContactMessage.getDefaultInstance();
  }

  private ContactMessage buildInternal() {
    ContactMessage result = buildPartialInternal();
    // ContactMessage.isInitialized always returns true, so build gives the same result as
    // buildPartial.
    if (!result.isInitialized()) {
      throw newUninitializedException(result);
    }
    return result;
  }

  private ContactMessage buildPartialInternal() {
    // Values are copied whether or not their bit is set, but only bits 0x1 and 0x2 carry over.
    // Example: presenceBits 0x2 with keyBlob X gives a message that holds X but writes only
    // valueBlob.
    ContactMessage result = new ContactMessage(this, (byte) 0);
    int from_bitField0_ = presenceBits;
    int to_bitField0_ = 0;
    if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
      to_bitField0_ |= 0x00000001;
    }
    result.keyBlob = keyBlob;
    if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
      to_bitField0_ |= 0x00000002;
    }
    result.valueBlob = valueBlob;
    result.presenceBits = to_bitField0_;
    onBuilt();
    return result;
  }

  private ContactMessageBuilder mergeFromAny(MessageValue other) {
    if (other instanceof ContactMessage) {
      return mergeFrom((ContactMessage)other);
    } else {
      super.mergeFrom(other);
      return this;
    }
  }

  public final ContactMessageBuilder
  mergeFrom(ContactMessage other) {
    // This is an identity check: merging the default instance would change nothing, because its
    // presenceBits are 0.
    if (other == ContactMessage.getDefaultInstance()) return this;
    // Only fields set in other overwrite this builder. Example: a builder with key K set, merged
    // with a message that sets only value V, ends with key K, value V and presenceBits 0x3.
    if (((other.presenceBits & 0x00000001) == 0x00000001)) {
      ByteBlob value = other.keyBlob;
      // A set field that holds null stops the merge with an exception; fields merged before it
      // stay changed.
      if (value == null) {
        throw new NullPointerException();
      }
      presenceBits |= 0x00000001;
      keyBlob = value;
      onChanged();
    }
    if (((other.presenceBits & 0x00000002) == 0x00000002)) {
      ByteBlob value = other.valueBlob;
      if (value == null) {
        throw new NullPointerException();
      }
      presenceBits |= 0x00000002;
      valueBlob = value;
      onChanged();
    }
    mergeUnknownFields(other.unknownFields);
    return this;
  }

  @Override
  public final boolean isInitialized() {
    return true;
  }

  private ContactMessageBuilder mergeFromInput(
      ProtoInput input,
      ExtensionLookup extensionRegistry) {
    try {
      ContactMessage parsedMessage = null;
      try {
        if (false) {
          throw (ProtoParseException) null;
        }
        parsedMessage = ContactMessage.PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (ProtoParseException e) {
        // The partially read message is kept, so the finally block merges it before the exception
        // propagates; whatever was read before the failure lands in this builder.
        parsedMessage = (ContactMessage) e.unfinishedMessage;
        throw e;
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    } catch (Throwable e) {
      // Rethrows unchecked, the same way ContactMessage does.
      throw rethrowUnchecked(e);
    }
  }

  /**
   * Uses the same bit layout as ContactMessage: 0x1 for key, 0x2 for value; both blobs start as
   * EMPTY.
   */
  private int presenceBits;
  private ByteBlob keyBlob = ByteBlob.EMPTY;

  private ByteBlob valueBlob = ByteBlob.EMPTY;

  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
