/*
 * ItemBuilder collects a count and a name for an Item, and bitField0 records which of them were
 * set. Setters and mergeFrom set a bit, store the value and call q(). buildPartial2 copies every
 * value into a new Item but carries over only the set bits, and build2 adds the a() check, which
 * Item always passes. mergeFromStream parses with Item.PARSER and merges the result, including a
 * partial message recovered from a failed parse. Many inherited single-letter methods simply
 * forward to these.
 */
package unnamed;

public final class ItemBuilder extends chi implements ItemOrBuilder {

	private int bitField0;
	private int count;
	private cds name = cds.a;

	private ItemBuilder(chk parent) {
		super(parent);
		// reads the base class flag; the value is unused
		boolean ignored = Item.j;
	}

	/**
	 * The copy goes through buildPartial2 and mergeFrom, so only fields whose bit is set reach the
	 * new builder, along with the unknown fields.
	 */
	private ItemBuilder copyBuilder() {
		ItemBuilder copiedBuilder = new ItemBuilder();
		return copiedBuilder.mergeFrom(this.buildPartial2());
	}

	public final cgj e() {
		return Descriptors.itemDescriptor;
	}

	public final Item build2() {
		Item result = this.buildPartial2();
		if (result.a()) {
			return result;
		} else {
			throw b(result);
		}
	}

	/**
	 * Values are copied whether or not they were set, but only set bits carry over. With bitField0
	 * equal to 2, the Item gets bit 2 alone, so its count is neither written nor sized.
	 */
	public final Item buildPartial2() {
		Item result = new Item(this, (byte) 0);
		int fromBitField = this.bitField0;
		int toBitField = 0;
		if ((fromBitField & 1) == 1) {
			toBitField |= 1;
		}
		result.count = this.count;
		if ((fromBitField & 2) == 2) {
			toBitField |= 2;
		}
		result.name = this.name;
		result.bitField0 = toBitField;
		n();
		return result;
	}

	private ItemBuilder mergeFromMessage(cii other) {
		if (other instanceof Item) {
			return this.mergeFrom((Item) other);
		} else {
			super.a(other);
			return this;
		}
	}

	public final ItemBuilder mergeFrom(Item other) {
		// The default instance has no bits set, so merging it would copy no field; the identity
		// check returns early instead.
		if (other == Item.getDefaultInstance()) {
			return this;
		} else {
			boolean thisPresent = false;
			boolean otherPresent;
			if ((other.bitField0 & 1) == 1) {
				otherPresent = true;
			} else {
				otherPresent = false;
			}

			int otherVal;
			if (otherPresent) {
				otherVal = other.count;
				this.bitField0 |= 1;
				this.count = otherVal;
				this.q();
			}

			if ((other.bitField0 & 2) == 2) {
				thisPresent = true;
			}

			cds otherVal1;
			if (thisPresent) {
				otherVal1 = other.name;
				if (otherVal1 == null) {
					throw new NullPointerException();
				}

				this.bitField0 |= 2;
				this.name = otherVal1;
				this.q();
			}

			// Unknown fields from the other message are merged last, through the inherited c(...).
			this.c(other.unknownFields);
			return this;
		}
	}

	/**
	 * If the parse throws cia, the partly read Item from e.a is merged in the finally block before
	 * the exception is rethrown. Any other failure leaves parsedMessage null, so nothing is
	 * merged.
	 */
	private ItemBuilder mergeFromStream(cdv input, che extensionRegistry) {
		try {
			Item parsedMessage = null;

			try {
				Item parsed = Item.PARSER.a(input, extensionRegistry);
				parsedMessage = parsed;
			} catch (cia e) {
				parsedMessage = (Item) e.a;
				throw e;
			} finally {
				if (parsedMessage != null) {
					this.mergeFrom(parsedMessage);
				}

			}

			return this;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	public final ItemBuilder setCount(int value) {
		this.bitField0 |= 1;
		this.count = value;
		this.q();
		return this;
	}

	/**
	 * A null value throws before the bit is set, which leaves the builder unchanged.
	 */
	public final ItemBuilder setName(cds value) {
		if (value == null) {
			throw new NullPointerException();
		} else {
			this.bitField0 |= 2;
			this.name = value;
			this.q();
			return this;
		}
	}

	/**
	 * Always true, matching Item.a(), so build2 never throws.
	 */
	public final boolean a() {
		return true;
	}

	public final cil c(cdv input, che extensionRegistry) {
		return this.mergeFromStream(input, extensionRegistry);
	}

	public final cij c(cii other) {
		return this.mergeFromMessage(other);
	}

	public final cii s() {
		return Item.getDefaultInstance();
	}

	ItemBuilder(chk parent, byte ignored) {
		this(parent);
	}

	/**
	 * j() and i() both build with the check, while h() returns the unchecked partial build.
	 */
	public final cik j() {
		return this.build2();
	}

	public final cii i() {
		return this.build2();
	}

	public final cii h() {
		return this.buildPartial2();
	}

	public final chi f() {
		return this.copyBuilder();
	}

	public final Object clone() {
		return this.copyBuilder();
	}

	protected final chp d() {
		return Descriptors.itemAccessorTable.a(Item.class, ItemBuilder.class);
	}

	public final cdq c() {
		return this.copyBuilder();
	}

	public final cdo b() {
		return this.copyBuilder();
	}

	ItemBuilder() {
		// reads the base class flag; the value is unused
		boolean ignored = Item.j;
	}

	public final cdo a(cii other) {
		return this.mergeFromMessage(other);
	}

	public final cdo a(cdv input, che extensionRegistry) {
		return this.mergeFromStream(input, extensionRegistry);
	}

	public final cdq b(cdv input, che extensionRegistry) {
		return this.mergeFromStream(input, extensionRegistry);
	}

	// Rethrows checked parse exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
