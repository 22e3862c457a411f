/*
 * Thrown by cdr.a(byte[]) when a record lacks required fields; that record goes into a.
 */
package unnamed;

/**
 * A short-named record could not be read; a holds the message read up to the fault.
 */
public class cia extends ProtoParseException {

    public cii a;

    public cia(String message) {
        super(message);
    }
}
