/*
 * Item is an immutable message with an int count (field 1) and a cds name (field 2), and a bit of
 * bitField0 marks each as present. The stream constructor fills them from tags 8 and 18, passes
 * other tags to the inherited a(...) and keeps what that stores as unknown fields; ItemParser
 * wraps this constructor as PARSER. ItemBuilder fills the fields and bits directly through these
 * package-private fields. a(cdw) and b() handle only flagged fields plus the unknown ones, and b()
 * caches its total.
 */
package unnamed;

import java.io.IOException;

public final class Item extends chh implements ItemOrBuilder {

	public static cio<Item> PARSER = new ItemParser();
	private static final Item DEFAULT_INSTANCE = new Item();
	final cjj unknownFields;
	private byte memoizedIsInitialized = -1;
	private int memoizedSerializedSize = -1;
	/**
	 * Bit 1 marks count and bit 2 marks name. ItemBuilder.buildPartial2 assigns this field after
	 * construction.
	 */
	int bitField0;
	int count;
	cds name;

	Item(cdv input, che extensionRegistry, byte ignored) {
		this(input, extensionRegistry);
	}

	Item(chi<?> builder, byte ignored) {
		this(builder);
	}

	private Item(chi<?> builder) {
		super((byte) 0);
		this.unknownFields = builder.c;
	}

	private Item() {
		this.unknownFields = cjj.e();
	}

	public static Item getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public final cjj g() {
		return this.unknownFields;
	}

	private Item(cdv input, che extensionRegistry) {
		initFields();
		cjk unknownFieldsBuilder = cjj.c();

		try {
			try {
				boolean done = false;

				while (!done) {
					int tag = input.a();
					// Tag 8 is field 1 times eight plus code 0, and tag 18 is field 2 times eight
					// plus code 2; tag 0 ends the input.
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
					default:
						if (!a(input, unknownFieldsBuilder, extensionRegistry, tag)) {
							done = true;
						}
					}
				}
			} catch (cia e) {
				// Attaches the partly parsed message so that ItemBuilder.mergeFromStream can merge
				// whatever was read before the failure.
				e.a = this;
				throw e;
			} catch (IOException ioException) {
				cia wrapped = new cia(ioException.getMessage());
				wrapped.a = this;
				throw wrapped;
			} finally {
				// This is set even when parsing fails, so the attached partial message still
				// carries its unknown fields.
				this.unknownFields = unknownFieldsBuilder.b();
				x();
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}

	}

	protected final chp h() {
		return Descriptors.itemAccessorTable.a(Item.class, ItemBuilder.class);
	}

	public final cio<Item> i() {
		return PARSER;
	}

	private void initFields() {
		this.count = 0;
		this.name = cds.a;
	}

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
		this.unknownFields.a(output);
	}

	public final int b() {
		// The size is cached after the first call and never reset in this class; -1 means it has
		// not been computed yet.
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
			size += this.unknownFields.b();
			this.memoizedSerializedSize = size;
			return size;
		}
	}

	public static ItemBuilder newBuilder() {
		return new ItemBuilder();
	}

	public static ItemBuilder newBuilder(Item prototype) {
		return new ItemBuilder().mergeFrom(prototype);
	}

	private ItemBuilder newBuilderFrom() {
		return (new ItemBuilder()).mergeFrom(this);
	}

	protected final cij a(chk parent) {
		return new ItemBuilder(parent, (byte) 0);
	}

	public final cij p() {
		return this.newBuilderFrom();
	}

	public final cij q() {
		return new ItemBuilder();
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
