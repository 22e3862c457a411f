/*
 * Represents a binary message with two fields, a key blob and a value blob, each tracked by its
 * own bit in presenceBits. Parsing goes through PARSER into the stream constructor, which reads
 * tags until a zero tag or until parseUnknownField returns false. ContactMessageBuilder builds
 * instances by assigning fields and bits directly after the builder constructor copies the unknown
 * fields. writeTo and getSerializedSize emit only the fields whose bit is set, followed by the
 * kept unknown fields, and the size is cached after its first computation.
 */
package unnamed;

public final class ContactMessage extends ProtoMessage
    implements
        ContactMessageOrBuilder {
  ContactMessage(
      ProtoInput input,
      ExtensionLookup extensionRegistry,
      byte unused) {
    this(input, extensionRegistry);
  }

  ContactMessage(ProtoBuilder builder, byte unused) {
    this(builder);
  }

  /**
   * Copies only the unknown fields; ContactMessageBuilder assigns keyBlob, valueBlob and
   * presenceBits on the new object right after this returns.
   */
  private ContactMessage(ProtoBuilder<?> builder) {
    super((byte) 0);
    this.unknownFields = builder.unknownFields;
  }
  private ContactMessage() {
    unknownFields = UnknownFields.empty();
  }

  @Override
  public final UnknownFields
  getUnknownFields() {
    return unknownFields;
  }
  /**
   * The finally block stores the unknown fields read so far even when parsing fails, so the
   * message attached to the exception holds everything read before the error.
   */
  private ContactMessage(
      ProtoInput input,
      ExtensionLookup extensionRegistry) {
    try {
      initFields();
      UnknownFieldsBuilder unknownFields =
          UnknownFields.newBuilder();
      try {
        if (false) {
          throw (ProtoParseException) null;
        }
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          // A tag is (field << 3) | wire type: 10 is field 1 and 18 is field 2, both of type 2
          // (length-delimited), matching writeBytes(1, ...) and writeBytes(2, ...) in writeTo.
          // Whatever its position in the switch, default is taken only for other tags.
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              // Unrecognized fields go to the unknown-field set; a false return ends the loop just
              // as a zero tag does.
              if (!parseUnknownField(input, unknownFields,
                       extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            case 10: {
              presenceBits |= 0x00000001;
              keyBlob = input.readBytes();
              break;
            }
            case 18: {
              presenceBits |= 0x00000002;
              valueBlob = input.readBytes();
              break;
            }
          }
        }
      } catch (ProtoParseException e) {
        e.unfinishedMessage = this;
        throw e;
      } catch (java.io.IOException e) {
        ProtoParseException wrapped = new ProtoParseException(
            e.getMessage());
        wrapped.unfinishedMessage = this;
        throw wrapped;
      } finally {
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    } catch (Throwable e) {
      // rethrowUnchecked lets checked exceptions leave a constructor that declares none; it always
      // throws, so the outer throw is never reached.
      throw rethrowUnchecked(e);
    }
  }

  @Override
  protected final AccessorTable
  internalGetFieldAccessorTable() {
    return ProtoSchema.contactMessageAccessors
        .bind(ContactMessage.class, ContactMessageBuilder.class);
  }

  public static MessageParser<ContactMessage> PARSER =
      new ContactMessageParser();

  @Override
  public final MessageParser<ContactMessage> getParserForType() {
    return PARSER;
  }

  /**
   * Bit 0x1 marks keyBlob as present and bit 0x2 marks valueBlob; a field whose bit is clear is
   * left out of writeTo even if it holds data.
   */
  int presenceBits;
  public ByteBlob keyBlob;

  public ByteBlob valueBlob;

  private void initFields() {
    keyBlob = ByteBlob.EMPTY;
    valueBlob = ByteBlob.EMPTY;
  }
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    // No field is required, so the cached byte always ends up as 1; -1 means not yet computed.
    if (isInitialized != -1) return isInitialized == 1;

    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public final void writeTo(ProtoOutput output)
                      throws java.io.IOException {
    getSerializedSize();
    if (((presenceBits & 0x00000001) == 0x00000001)) {
      output.writeBytes(1, keyBlob);
    }
    if (((presenceBits & 0x00000002) == 0x00000002)) {
      output.writeBytes(2, valueBlob);
    }
    unknownFields.writeTo(output);
  }

  private int memoizedSize = -1;
  @Override
  public final int getSerializedSize() {
    int size = memoizedSize;
    // -1 means not yet computed, and the cache is never reset afterwards. Example: with
    // presenceBits 0x2, only valueBlob and the unknown fields are counted.
    if (size != -1) return size;

    size = 0;
    if (((presenceBits & 0x00000001) == 0x00000001)) {
      size += ProtoOutput
        .bytesSize(1, keyBlob);
    }
    if (((presenceBits & 0x00000002) == 0x00000002)) {
      size += ProtoOutput
        .bytesSize(2, valueBlob);
    }
    size += unknownFields.getSerializedSize();
    memoizedSize = size;
    return size;
  }

  public static ContactMessage parseFrom(
      byte[] data) {
    return PARSER.parseFrom(data);
  }

  public static ContactMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public final MessageValue getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

  private static final ContactMessage DEFAULT_INSTANCE = new ContactMessage();

  static {
    // This runs after DEFAULT_INSTANCE exists, so its blobs become EMPTY instead of null;
    // presenceBits stays 0, so the default instance writes no fields.
    DEFAULT_INSTANCE.initFields();
  }

  @Override
  public final MessageValueBuilder toMessageBuilder() { return toBuilderImpl(); }

  @Override
  public final MessageValueBuilder newBuilderForType() {
    return new ContactMessageBuilder();
  }

  @Override
  public final LiteValueBuilder toBuilder() { return toBuilderImpl(); }
  private ContactMessageBuilder toBuilderImpl() {
    return new ContactMessageBuilder().mergeFrom(this);
  }

  @Override
  protected final MessageValueBuilder
  newBuilderWithParent(BuilderOwner parent) {
    return new ContactMessageBuilder(parent, (byte) 0);
  }

  final UnknownFields
  unknownFields;

  /**
   * Casts to the inferred type parameter so any Throwable is thrown without being declared; the
   * call always throws.
   */
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
