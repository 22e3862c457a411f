/*
 * Bundle2 is an immutable message holding an int count and six cds fields, with one bit of
 * bitField0 marking each field as present. The stream constructor reads tagged values until tag 0
 * or an unhandled tag, sets the matching bits and keeps anything it does not recognise as unknown
 * fields; Bundle2Parser exposes this constructor as PARSER. Writing and sizing use only fields
 * whose bit is set, in field-number order 1, 2, 3, 4, 5, 7, 8, and then append the unknown fields.
 * b() caches the size, and a(cdw) computes it first. Builders are ConfigBuilder instances seeded
 * from a message by mergeConfig.
 */
package unnamed;

import java.io.IOException;

public final class Bundle2 extends chh implements ConfigOrBuilder {

	public static cio<Bundle2> PARSER = new Bundle2Parser();
	private static final Bundle2 DEFAULT_INSTANCE = new Bundle2();
	final cjj unknownFields;
	private byte memoizedIsInitialized = -1;
	private int memoizedSerializedSize = -1;
	/**
	 * Presence bits are 1 count, 2 name, 4 key, 8 value, 16 extra, 32 tag and 64 note. A field
	 * whose bit is clear is neither written nor counted in the size.
	 */
	int bitField0;
	int count;
	cds name;
	cds key;
	cds value;
	cds extra;
	cds tag;
	cds note;

	Bundle2(cdv input, che extensionRegistry, byte ignored) {
		this(input, extensionRegistry);
	}

	Bundle2(chi<?> builder, byte ignored) {
		this(builder);
	}

	private Bundle2(chi<?> builder) {
		super((byte) 0);
		this.unknownFields = builder.c;
	}

	private Bundle2() {
		this.unknownFields = cjj.e();
	}

	public static Bundle2 getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public final cjj g() {
		return this.unknownFields;
	}

	private Bundle2(cdv input, che extensionRegistry) {
		initFields();
		cjk unknownFieldsBuilder = cjj.c();

		try {
			try {
				boolean done = false;

				while (!done) {
					int tag = input.a();
					// Each case is the field number times eight plus a wire-type code, so 8 is
					// field 1 with code 0 and 58 is field 7 with code 2, matching the numbers
					// a(cdw) writes. There is no case for field 6.
					switch (tag) {
						case 0:
							done = true;
							break;
						case 8:
							this.bitField0 |= 1;
							this.count = input.k();
							break;
						case 18:
							this.bitField0 |= 2;
							this.name = input.f();
							break;
						case 26:
							this.bitField0 |= 4;
							this.key = input.f();
							break;
						case 34:
							this.bitField0 |= 8;
							this.value = input.f();
							break;
						case 42:
							this.bitField0 |= 16;
							this.extra = input.f();
							break;
						case 58:
							this.bitField0 |= 32;
							this.tag = input.f();
							break;
						case 66:
							this.bitField0 |= 64;
							this.note = input.f();
							break;
						default:
							// Tags without a case go to the inherited a(...), which receives the
							// unknown-field builder. A false result ends the loop the same way tag
							// 0 does.
							if (!a(input, unknownFieldsBuilder, extensionRegistry, tag)) {
								done = true;
							}
							break;
					}
				}
			} catch (cia e) {
				e.a = this;
				throw e;
			} catch (IOException ioException) {
				cia wrapped = new cia(ioException.getMessage());
				wrapped.a = this;
				throw wrapped;
			} finally {
				// This also runs on failure, so the message carried in e.a already has its unknown
				// fields set.
				this.unknownFields = unknownFieldsBuilder.b();
				x();
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}

	}

	protected final chp h() {
		return Descriptors.bundleAccessorTable.a(Bundle2.class, ConfigBuilder.class);
	}

	public final cio<Bundle2> i() {
		return PARSER;
	}

	/**
	 * Sets every field to its default before parsing. bitField0 stays zero, so untouched defaults
	 * are not written.
	 */
	private void initFields() {
		this.count = 0;
		this.name = cds.a;
		this.key = cds.a;
		this.value = cds.a;
		this.extra = cds.a;
		this.tag = cds.a;
		this.note = cds.a;
	}

	/**
	 * Always reports true, because no field is checked and the only value ever cached is 1.
	 */
	public final boolean a() {
		byte isInitialized = this.memoizedIsInitialized;
		if (isInitialized != -1) {
			return isInitialized == 1;
		} else {
			this.memoizedIsInitialized = 1;
			return true;
		}
	}

	public final void a(cdw output) throws IOException {
		b();
		if ((this.bitField0 & 1) == 1) {
			output.b(1, this.count);
		}

		if ((this.bitField0 & 2) == 2) {
			output.a(2, this.name);
		}

		if ((this.bitField0 & 4) == 4) {
			output.a(3, this.key);
		}

		if ((this.bitField0 & 8) == 8) {
			output.a(4, this.value);
		}

		if ((this.bitField0 & 16) == 16) {
			output.a(5, this.extra);
		}

		if ((this.bitField0 & 32) == 32) {
			output.a(7, this.tag);
		}

		if ((this.bitField0 & 64) == 64) {
			output.a(8, this.note);
		}

		this.unknownFields.a(output);
	}

	public final int b() {
		int size = this.memoizedSerializedSize;
		if (size != -1) {
			return size;
		} else {
			size = 0;
			if ((this.bitField0 & 1) == 1) {
				size += cdw.e(1, this.count);
			}

			if ((this.bitField0 & 2) == 2) {
				size += cdw.c(2, this.name);
			}

			if ((this.bitField0 & 4) == 4) {
				size += cdw.c(3, this.key);
			}

			if ((this.bitField0 & 8) == 8) {
				size += cdw.c(4, this.value);
			}

			if ((this.bitField0 & 16) == 16) {
				size += cdw.c(5, this.extra);
			}

			if ((this.bitField0 & 32) == 32) {
				size += cdw.c(7, this.tag);
			}

			if ((this.bitField0 & 64) == 64) {
				size += cdw.c(8, this.note);
			}

			size += this.unknownFields.b();
			this.memoizedSerializedSize = size;
			return size;
		}
	}

	public static ConfigBuilder newBuilder(Bundle2 prototype) {
		return new ConfigBuilder().mergeConfig(prototype);
	}

	private ConfigBuilder newBuilderFrom() {
		return (new ConfigBuilder()).mergeConfig(this);
	}

	protected final cij a(chk parent) {
		return new ConfigBuilder(parent, (byte) 0);
	}

	public final cij p() {
		return this.newBuilderFrom();
	}

	public final cij q() {
		return new ConfigBuilder();
	}

	public final cil r() {
		return this.newBuilderFrom();
	}

	public final cii s() {
		return DEFAULT_INSTANCE;
	}

	// Rethrows checked parse exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	static {
		DEFAULT_INSTANCE.initFields();
	}
}
