/*
 * RecordBuilder collects count, name, key and value for a Record2, and bitField0 records which
 * were set. buildPartial2 copies all four values into a new Record2 but carries over only the set
 * bits, and build2 adds the a() check. mergeFrom copies the fields flagged in another Record2.
 * mergeFromStream parses with Record2.PARSER and merges the result, whether complete or partial.
 * The class declares no setters, so its fields change only through mergeFrom. The inherited
 * single-letter methods forward to these private helpers.
 */
package unnamed;

public final class RecordBuilder extends chi implements RecordOrBuilder {

	private int bitField0;
	private int count;
	private cds name = cds.a;
	private cds key = cds.a;
	private cds value = cds.a;

	private RecordBuilder(chk parent) {
		super(parent);
		// reads the base class flag; the value is unused
		boolean ignored = Record2.j;
	}

	/**
	 * Copies through a partial build and mergeFrom, so only set fields and unknown fields reach
	 * the new builder.
	 */
	private RecordBuilder copyBuilder() {
		RecordBuilder copiedBuilder = new RecordBuilder();
		return copiedBuilder.mergeFrom(this.buildPartial2());
	}

	public final cgj e() {
		return Descriptors.recordDescriptor;
	}

	private Record2 build2() {
		Record2 result = this.buildPartial2();
		if (result.a()) {
			return result;
		} else {
			throw b(result);
		}
	}

	/**
	 * Values are copied unconditionally, but bits carry over only when set. With bitField0 equal
	 * to 5, the Record2 gets bits 1 and 4, so name and value are copied but neither written nor
	 * sized.
	 */
	private Record2 buildPartial2() {
		Record2 result = new Record2(this, (byte) 0);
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
		if ((fromBitField & 4) == 4) {
			toBitField |= 4;
		}

		result.key = this.key;
		if ((fromBitField & 8) == 8) {
			toBitField |= 8;
		}
		result.value = this.value;
		result.bitField0 = toBitField;
		n();
		return result;
	}

	private RecordBuilder mergeFromMessage(cii other) {
		if (other instanceof Record2) {
			return this.mergeFrom((Record2) other);
		} else {
			super.a(other);
			return this;
		}
	}

	/**
	 * The identity check skips the default instance, which has no bits set and so would copy
	 * nothing.
	 */
	public final RecordBuilder mergeFrom(Record2 other) {
		if (other == Record2.getDefaultInstance()) {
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

			// The flag is reused for each later field. A field whose bit is clear in other keeps
			// this builder's current value.
			thisPresent = (other.bitField0 & 4) == 4;

			if (thisPresent) {
				otherVal1 = other.key;
				if (otherVal1 == null) {
					throw new NullPointerException();
				}

				this.bitField0 |= 4;
				this.key = otherVal1;
				this.q();
			}

			thisPresent = (other.bitField0 & 8) == 8;

			if (thisPresent) {
				otherVal1 = other.value;
				if (otherVal1 == null) {
					throw new NullPointerException();
				}

				this.bitField0 |= 8;
				this.value = otherVal1;
				this.q();
			}

			// Unknown fields from other are merged last, through the inherited c(...).
			this.c(other.unknownFields);
			return this;
		}
	}

	/**
	 * On cia, the partly read Record2 from e.a is merged in the finally block before the rethrow,
	 * so fields read before the failure stay in this builder.
	 */
	private RecordBuilder mergeFromStream(cdv input, che extensionRegistry) {
		try {
			Record2 parsedMessage = null;

			try {
				Record2 parsed = Record2.PARSER.a(input, extensionRegistry);
				parsedMessage = parsed;
			} catch (cia e) {
				parsedMessage = (Record2) e.a;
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

	/**
	 * Always true, matching Record2.a(), so build2 cannot throw.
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
		return Record2.getDefaultInstance();
	}

	RecordBuilder(chk parent, byte ignored) {
		this(parent);
	}

	/**
	 * j() and i() both check through build2, while h() returns the unchecked buildPartial2 result.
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
		return Descriptors.recordAccessorTable.a(Record2.class, RecordBuilder.class);
	}

	public final cdq c() {
		return this.copyBuilder();
	}

	public final cdo b() {
		return this.copyBuilder();
	}

	RecordBuilder() {
		// reads the base class flag; the value is unused
		boolean ignored = Record2.j;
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
