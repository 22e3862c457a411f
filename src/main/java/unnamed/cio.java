/*
 * The reader contract cdr implements; cdr's byte-array method builds on its a(cdv, che).
 */
package unnamed;

/**
 * Reads a short-named record from the wire format.
 */
public interface cio<T> {

    T a(cdv input, che extensionRegistry);
}
