/*
 * Parser whose a(...) builds a Record2 through its stream-parsing constructor.
 */
package unnamed;

final class Record2Parser extends cdr {
	public final Object a(cdv input, che extensionRegistry) {
		return new Record2(input, extensionRegistry, (byte) 0);
	}
}
