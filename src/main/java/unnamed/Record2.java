/*
 * Record2 is an immutable message with an int count (field 1) and cds name, key and value (fields
 * 2 to 4), and a bit of bitField0 marks each as present. The stream constructor reads tags until
 * tag 0 or a rejected unknown tag, sets the matching bits and saves the unknown fields;
 * Record2Parser exposes it as PARSER. RecordBuilder fills the fields and bits directly. a(cdw) and
 * b() process only flagged fields, in field order, and then the unknown fields, with b() caching
 * its total.
 */
package unnamed;

import java.io.IOException;

public final class Record2 extends chh implements RecordOrBuilder {

	public static cio<Record2> PARSER = new Record2Parser();
	private static final Record2 DEFAULT_INSTANCE = new Record2();
	final cjj unknownFields;
	private byte memoizedIsInitialized = -1;
	private int memoizedSerializedSize = -1;
	/**
	 * Bits 1, 2, 4 and 8 mark count, name, key and value.
	 */
	int bitField0;
	int count;
	cds name;
	cds key;
	cds value;

	Record2(cdv input, che extensionRegistry, byte ignored) {
		this(input, extensionRegistry);
	}

	Record2(chi<?> builder, byte ignored) {
		this(builder);
	}

	private Record2(chi<?> builder) {
		super((byte) 0);
		this.unknownFields = builder.c;
	}

	private Record2() {
		this.unknownFields = cjj.e();
	}

	public static Record2 getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public final cjj g() {
		return this.unknownFields;
	}

	private Record2(cdv input, che extensionRegistry) {
		initFields();
		cjk unknownFieldsBuilder = cjj.c();

		try {
			try {
				boolean done = false;

				while (!done) {
					int tag = input.a();
					// Each case is the field number times eight plus a wire-type code: 8 is field
					// 1 with code 0, and 34 is field 4 with code 2.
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
						default:
							// Other tags go to the inherited a(...), and a false result stops
							// reading.
							if (!a(input, unknownFieldsBuilder, extensionRegistry, tag)) {
								done = true;
							}
							break;
					}
				}
			} catch (cia e) {
				// Attaches the partial message for RecordBuilder.mergeFromStream; the finally
				// block below still records its unknown fields.
				e.a = this;
				throw e;
			} catch (IOException ioException) {
				cia wrapped = new cia(ioException.getMessage());
				wrapped.a = this;
				throw wrapped;
			} finally {
				this.unknownFields = unknownFieldsBuilder.b();
				x();
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}

	}

	protected final chp h() {
		return Descriptors.recordAccessorTable.a(Record2.class, RecordBuilder.class);
	}

	public final cio<Record2> i() {
		return PARSER;
	}

	/**
	 * Sets defaults before parsing. bitField0 stays zero, so untouched defaults are not written.
	 */
	private void initFields() {
		this.count = 0;
		this.name = cds.a;
		this.key = cds.a;
		this.value = cds.a;
	}

	/**
	 * Always true, because no field is required.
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

			size += this.unknownFields.b();
			this.memoizedSerializedSize = size;
			return size;
		}
	}

	/**
	 * Returns a builder seeded from this message. p() and r() return this builder, while q()
	 * returns an empty one.
	 */
	private RecordBuilder newBuilderInternal() {
		return (new RecordBuilder()).mergeFrom(this);
	}

	protected final cij a(chk parent) {
		return new RecordBuilder(parent, (byte) 0);
	}

	public final cij p() {
		return this.newBuilderInternal();
	}

	public final cij q() {
		return new RecordBuilder();
	}

	public final cil r() {
		return this.newBuilderInternal();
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
