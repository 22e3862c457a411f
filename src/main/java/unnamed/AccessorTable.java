/*
 * The first bind stores the record and builder classes. A later call with the same pair returns
 * quietly, and a call with a different pair throws, so the binding is set only once. Both methods
 * lock the instance, so concurrent first binds cannot both win.
 */
package unnamed;

/**
 * Ties a record descriptor to the record class and its builder class; bind records them on first
 * use and refuses another pair afterwards.
 */
public class AccessorTable {

    public final MessageDescriptor descriptor;
    private Class<?> messageClass;
    private Class<?> builderClass;

    public AccessorTable(MessageDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public synchronized AccessorTable bind(Class<?> messageClass, Class<?> builderClass) {
        if (this.messageClass == null) {
            this.messageClass = messageClass;
            this.builderClass = builderClass;
        } else if (this.messageClass != messageClass || this.builderClass != builderClass) {
            throw new IllegalStateException(descriptor + " is already bound to " + this.messageClass.getName());
        }
        return this;
    }

    public final synchronized Class<?> getMessageClass() {
        return messageClass;
    }
}
