/*
 * Parser whose a(...) builds a Bundle2 through its stream-parsing constructor.
 */
package unnamed;

final class Bundle2Parser extends cdr {
	public final Object a(cdv input, che extensionRegistry) {
		return new Bundle2(input, extensionRegistry, (byte) 0);
	}
}
