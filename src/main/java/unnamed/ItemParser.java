/*
 * Parser whose a(...) builds an Item through its stream-parsing constructor.
 */
package unnamed;

final class ItemParser extends cdr {
	public final Object a(cdv input, che extensionRegistry) {
		return new Item(input, extensionRegistry, (byte) 0);
	}
}
