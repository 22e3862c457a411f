/*
 * Holds a builder's unknown fields and its optional parent; n() marks the builder as built, and
 * the first change after that, through q(), tells the parent once.
 */
package unnamed;

/**
 * Base of ItemBuilder, RecordBuilder and ConfigBuilder: keeps the unknown fields c, merges more
 * with c(cjj), and tells the owner of a nested builder when it changes (q()) after a build (n()).
 */
public abstract class chi<T> extends cdq {

    public cjj c = cjj.e();
    private final chk parent;
    private boolean clean;

    protected chi() {
        this(null);
    }

    protected chi(chk parent) {
        this.parent = parent;
    }

    public abstract chi f();

    public abstract cgj e();

    protected abstract chp d();

    protected void n() {
        clean = true;
    }

    protected final void q() {
        // clean is cleared so later changes before the next n() do not tell the parent again; with
        // no parent nothing happens.
        if (clean && parent != null) {
            parent.markDirty();
            clean = false;
        }
    }

    public final void c(cjj other) {
        // A fresh collector takes the current fields first and then other's, and c is replaced by
        // the new set.
        cjk merged = cjj.c();
        merged.mergeFrom(c);
        merged.mergeFrom(other);
        c = merged.b();
        q();
    }
}
