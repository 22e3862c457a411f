/*
 * Holds a record's unknown fields, writes them to a cdw and reports their size; cjk builds new
 * sets and hands back the shared EMPTY when there are no fields.
 */
package unnamed;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * The unknown fields of a short-named record: a() writes them, b() their size, c() a builder,
 * e() the empty set.
 */
public final class cjj extends UnknownFields {

    /**
     * A single empty instance, which e() and cjk.b() both return.
     */
    private static final cjj EMPTY = new cjj(Collections.<UnknownFieldsBuilder.Field>emptyList());

    cjj(List<UnknownFieldsBuilder.Field> fields) {
        super(fields);
    }

    /**
     * Each call gives a new collector, so chi.c(cjj) never merges into one that is already in use.
     */
    public static cjk c() {
        return new cjk();
    }

    public static cjj e() {
        return EMPTY;
    }

    public void a(cdw output) throws IOException {
        writeTo(output);
    }

    public int b() {
        return getSerializedSize();
    }
}
