/*
 * Supplies the reading hooks the records share: each unknown tag goes to a cjk collector, and the
 * subclass provides its accessor table through h() and a builder tied to a parent chk through
 * a(chk).
 */
package unnamed;

import java.io.IOException;

/**
 * Base of the short-named records Item, Record2 and Bundle2: keeps unknown fields while reading
 * (a(cdv, cjk, che, int)) and answers their builders.
 */
public abstract class chh implements cii {

    /**
     * Nested field builders are made only when asked for; the records have no nested fields.
     */
    public static boolean j = false;

    protected chh() {
    }

    protected chh(byte unused) {
    }

    protected abstract chp h();

    protected abstract cij a(chk parent);

    /**
     * Keeps a field the record does not know; false when the tag ends a group.
     */
    protected boolean a(cdv input, cjk unknownFields, che extensionRegistry, int tag) throws IOException {
        // Every tag that reaches here is handed to the collector, and the collector's boolean goes
        // straight back to the caller's read loop.
        return unknownFields.mergeFieldFrom(tag, input);
    }

    /**
     * The records declare no extensions, so there is nothing to freeze after reading.
     */
    protected void x() {
    }
}
