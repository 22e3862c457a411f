/*
 * Represents a binary message with three fields: an int version and two blobs, label and payload,
 * each tracked by its own bit in presenceBits. Parsing goes through PARSER into the stream
 * constructor, which reads tags until a zero tag or until parseUnknownField returns false.
 * ProfileMessageBuilder builds instances by assigning fields and bits directly after the builder
 * constructor copies the unknown fields. writeTo and getSerializedSize emit only the fields whose
 * bit is set, followed by the kept unknown fields, and the size is cached once computed.
 */
package unnamed;

public final class ProfileMessage extends ProtoMessage
    implements
        ProfileMessageOrBuilder {
  ProfileMessage(
      ProtoInput input,
      ExtensionLookup extensionRegistry,
      byte unused) {
    this(input, extensionRegistry);
  }

  ProfileMessage(ProtoBuilder builder, byte unused) {
    this(builder);
  }

  /**
   * Copies only the unknown fields; ProfileMessageBuilder assigns version, label, payload and
   * presenceBits right after this returns.
   */
  private ProfileMessage(ProtoBuilder<?> builder) {
    super((byte) 0);
    this.unknownFields = builder.unknownFields;
  }
  private ProfileMessage() {
    unknownFields = UnknownFields.empty();
  }

  @Override
  public final UnknownFields
  getUnknownFields() {
    return unknownFields;
  }
  /**
   * The finally block keeps the unknown fields read so far even on failure, so the message
   * attached to the exception holds everything parsed before the error.
   */
  private ProfileMessage(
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
          // A tag is (field << 3) | wire type: 8 is field 1 as a varint (type 0), while 18 and 26
          // are fields 2 and 3, length-delimited (type 2). These match writeInt(1, ...) and
          // writeBytes(2 and 3, ...) in writeTo.
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              // Unrecognized fields go to the unknown-field set; a false return ends the loop like
              // a zero tag does.
              if (!parseUnknownField(input, unknownFields,
                       extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            case 8: {
              // A repeated tag sets the bit again, and the last value read wins.
              presenceBits |= 0x00000001;
              version = input.readInt();
              break;
            }
            case 18: {
              presenceBits |= 0x00000002;
              label = input.readBytes();
              break;
            }
            case 26: {
              presenceBits |= 0x00000004;
              payload = input.readBytes();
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
      // rethrowUnchecked lets checked exceptions escape a constructor that declares none; it
      // always throws.
      throw rethrowUnchecked(e);
    }
  }

  @Override
  protected final AccessorTable
  internalGetFieldAccessorTable() {
    return ProtoSchema.profileMessageAccessors
        .bind(ProfileMessage.class, ProfileMessageBuilder.class);
  }

  public static MessageParser<ProfileMessage> PARSER =
      new ProfileMessageParser();

  @Override
  public final MessageParser<ProfileMessage> getParserForType() {
    return PARSER;
  }

  /**
   * Bits 0x1, 0x2 and 0x4 mark version, label and payload as present; a version of 0 or an empty
   * blob is still written if its bit is set, and a value is skipped if its bit is clear.
   */
  int presenceBits;
  public int version;

  ByteBlob label;

  ByteBlob payload;

  private void initFields() {
    version = 0;
    label = ByteBlob.EMPTY;
    payload = ByteBlob.EMPTY;
  }
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    // No field is required, so the cached byte always becomes 1; -1 means not yet computed.
    if (isInitialized != -1) return isInitialized == 1;

    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public final void writeTo(ProtoOutput output)
                      throws java.io.IOException {
    getSerializedSize();
    if (((presenceBits & 0x00000001) == 0x00000001)) {
      output.writeInt(1, version);
    }
    if (((presenceBits & 0x00000002) == 0x00000002)) {
      output.writeBytes(2, label);
    }
    if (((presenceBits & 0x00000004) == 0x00000004)) {
      output.writeBytes(3, payload);
    }
    unknownFields.writeTo(output);
  }

  private int memoizedSize = -1;
  @Override
  public final int getSerializedSize() {
    int size = memoizedSize;
    // The cache is never reset once filled. Example: presenceBits 0x5 counts version and payload
    // but not label.
    if (size != -1) return size;

    size = 0;
    if (((presenceBits & 0x00000001) == 0x00000001)) {
      size += ProtoOutput
        .intSize(1, version);
    }
    if (((presenceBits & 0x00000002) == 0x00000002)) {
      size += ProtoOutput
        .bytesSize(2, label);
    }
    if (((presenceBits & 0x00000004) == 0x00000004)) {
      size += ProtoOutput
        .bytesSize(3, payload);
    }
    size += unknownFields.getSerializedSize();
    memoizedSize = size;
    return size;
  }

  public static ProfileMessage parseFrom(
      byte[] data) {
    return PARSER.parseFrom(data);
  }

  public static ProfileMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public final MessageValue getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

  private static final ProfileMessage DEFAULT_INSTANCE = new ProfileMessage();

  static {
    // This runs after DEFAULT_INSTANCE exists, so version becomes 0 and both blobs become EMPTY
    // instead of null; presenceBits stays 0.
    DEFAULT_INSTANCE.initFields();
  }

  @Override
  public final MessageValueBuilder toMessageBuilder() { return toBuilderImpl(); }

  @Override
  public final MessageValueBuilder newBuilderForType() {
    return new ProfileMessageBuilder();
  }

  @Override
  public final LiteValueBuilder toBuilder() { return toBuilderImpl(); }
  private ProfileMessageBuilder toBuilderImpl() {
    return new ProfileMessageBuilder().mergeFrom(this);
  }

  @Override
  protected final MessageValueBuilder
  newBuilderWithParent(BuilderOwner parent) {
    return new ProfileMessageBuilder(parent, (byte) 0);
  }

  final UnknownFields
  unknownFields;

  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
