/*
 * Reads a record from a byte array through the subclass's own a(cdv, che) with the empty registry
 * che.a, then rejects a result whose a() reports missing required fields.
 */
package unnamed;

/**
 * Base of the short-named record parsers; a(byte[]) reads a whole record from a byte array and
 * refuses one that lacks required fields.
 */
public abstract class cdr<T> implements cio<T> {

    protected cdr() {
    }

    public T a(byte[] data) {
        T message = a(new cdv(data), che.a);
        if (message instanceof cik && !((cik) message).a()) {
            cia e = new cia("Message missing required fields");
            // The exception can carry the record only when it is a cii; otherwise its a stays
            // null.
            e.a = message instanceof cii ? (cii) message : null;
            throw e;
        }
        return message;
    }
}
