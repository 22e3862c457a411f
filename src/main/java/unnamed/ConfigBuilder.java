/*
 * A mutable builder for Bundle2 messages: each of the seven fields has a presence bit, and every
 * merge path ends in mergeConfig. A generic message goes in through mergeFromMessage and a stream
 * through mergeFromStream, and both end in mergeConfig. buildPartialConfig copies the values and
 * bits unchecked. buildConfig does the same and then rejects a result whose a() is false. The
 * short-named overrides only route to copyBuilder, buildConfig, buildPartialConfig,
 * mergeFromStream or mergeFromMessage.
 */
package unnamed;

/**
 * Mutable counterpart of Bundle2; merging sets the same presence bits that Bundle2 keeps in
 * bitField0.
 */
public final class ConfigBuilder extends chi implements ConfigOrBuilder {

    /**
     * Presence bits, one per field: 1 count, 2 name, 4 key, 8 value, 16 extra, 32 tag, 64 note.
     */
    private int bitField0;
    private int count;
    private cds name = cds.a;
    private cds key = cds.a;
    private cds value = cds.a;
    private cds extra = cds.a;
    private cds tag = cds.a;
    private cds note = cds.a;

    ConfigBuilder() {
    }

    /**
     * The byte argument is never read.
     */
    ConfigBuilder(chk parent, byte ignored) {
        super(parent);
    }

    /**
     * Copies by building a partial message and merging it into a fresh builder, so only fields
     * whose bits are set carry over.
     */
    private ConfigBuilder copyBuilder() {
        return new ConfigBuilder().mergeConfig(buildPartialConfig());
    }

    /**
     * When result.a() is false, the exception that b makes from the result is thrown instead of
     * returning it.
     */
    private Bundle2 buildConfig() {
        Bundle2 result = buildPartialConfig();
        if (!result.a()) {
            throw b(result);
        }
        return result;
    }

    /**
     * Copies the values and the bit field as they stand, without checking them; n() runs only
     * after every field is copied.
     */
    private Bundle2 buildPartialConfig() {
        Bundle2 result = new Bundle2(this, (byte) 0);
        result.count = count;
        result.name = name;
        result.key = key;
        result.value = value;
        result.extra = extra;
        result.tag = tag;
        result.note = note;
        result.bitField0 = bitField0;
        n();
        return result;
    }

    /**
     * Bundle2 instances take the field-by-field path; any other message goes to super.a.
     */
    private ConfigBuilder mergeFromMessage(cii other) {
        if (other instanceof Bundle2) {
            return mergeConfig((Bundle2) other);
        }
        super.a(other);
        return this;
    }

    /**
     * Only fields present in other overwrite this builder; its unknown fields are added.
     */
    public ConfigBuilder mergeConfig(Bundle2 other) {
        // The default instance is skipped by identity, so its unknown fields are not merged
        // either.
        if (other == Bundle2.getDefaultInstance()) {
            return this;
        }
        // Example: other.bitField0 = 5 (bits 1 and 4) copies only count and key; name keeps its
        // current value.
        if ((other.bitField0 & 1) == 1) {
            count = other.count;
        }
        if ((other.bitField0 & 2) == 2) {
            name = other.name;
        }
        if ((other.bitField0 & 4) == 4) {
            key = other.key;
        }
        if ((other.bitField0 & 8) == 8) {
            value = other.value;
        }
        if ((other.bitField0 & 16) == 16) {
            extra = other.extra;
        }
        if ((other.bitField0 & 32) == 32) {
            tag = other.tag;
        }
        if ((other.bitField0 & 64) == 64) {
            note = other.note;
        }
        // OR keeps bits already set here, so a field stays present even if other lacks it.
        bitField0 |= other.bitField0;
        q();
        c(other.unknownFields);
        return this;
    }

    /**
     * The finally block merges whatever was parsed before the exception leaves, so a clean parse
     * is merged exactly once.
     */
    private ConfigBuilder mergeFromStream(cdv input, che extensionRegistry) {
        Bundle2 parsed = null;
        try {
            parsed = Bundle2.PARSER.a(input, extensionRegistry);
        } catch (cia e) {
            // The part read before the fault is still merged before the error goes on.
            parsed = (Bundle2) e.a;
            throw e;
        } finally {
            if (parsed != null) {
                mergeConfig(parsed);
            }
        }
        return this;
    }

    /**
     * Always true for the builder; buildConfig checks the built message's own a().
     */
    public boolean a() {
        return true;
    }

    public cii s() {
        return Bundle2.getDefaultInstance();
    }

    public cgj e() {
        return Descriptors.bundleDescriptor;
    }

    protected chp d() {
        return Descriptors.bundleAccessorTable.a(Bundle2.class, ConfigBuilder.class);
    }

    public cik j() {
        return buildConfig();
    }

    public cii i() {
        return buildConfig();
    }

    public cii h() {
        return buildPartialConfig();
    }

    public chi f() {
        return copyBuilder();
    }

    public cdq c() {
        return copyBuilder();
    }

    public cdo b() {
        return copyBuilder();
    }

    public Object clone() {
        return copyBuilder();
    }

    public cil c(cdv input, che extensionRegistry) {
        return mergeFromStream(input, extensionRegistry);
    }

    public cdo a(cdv input, che extensionRegistry) {
        return mergeFromStream(input, extensionRegistry);
    }

    public cdq b(cdv input, che extensionRegistry) {
        return mergeFromStream(input, extensionRegistry);
    }

    public cij c(cii other) {
        return mergeFromMessage(other);
    }

    public cdo a(cii other) {
        return mergeFromMessage(other);
    }
}
