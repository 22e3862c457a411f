/*
 * Keeps the unknown fields gathered while merging, plus a clean flag that limits change notices to
 * the owning builder. After onBuilt, the first onChanged calls markDirty once, and later changes
 * stay silent until the next build. A top-level builder has no owner, so onChanged does nothing
 * for it. Subclasses supply cloning, the descriptor and the accessor table.
 */
package unnamed;

/**
 * Base of the builders of ContactMessage and ProfileMessage: keeps the unknown fields and tells
 * the owner of a nested builder when it changes.
 */
public abstract class ProtoBuilder<T> extends BaseMessageBuilder {

    UnknownFields unknownFields = UnknownFields.empty();
    private final BuilderOwner parent;
    private boolean clean;

    protected ProtoBuilder() {
        this(null);
    }

    protected ProtoBuilder(BuilderOwner parent) {
        this.parent = parent;
    }

    public abstract ProtoBuilder cloneBuilder();

    public abstract MessageDescriptor getDescriptorForType();

    protected abstract AccessorTable internalGetFieldAccessorTable();

    /**
     * Called once a record was built: the next change must tell the owner again.
     */
    protected void onBuilt() {
        clean = true;
    }

    protected final void onChanged() {
        if (clean && parent != null) {
            parent.markDirty();
            clean = false;
        }
    }

    protected final void mergeUnknownFields(UnknownFields other) {
        // Existing fields come first and the other set's are merged after them; a new set is built
        // instead of changing the old one.
        unknownFields = UnknownFields.newBuilder().mergeFrom(unknownFields).mergeFrom(other).build();
        onChanged();
    }

    protected RuntimeException newUninitializedException(MessageValue message) {
        return new IllegalStateException("Message missing required fields: "
                + getDescriptorForType().getFullName());
    }
}
