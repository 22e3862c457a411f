/*
 * Wraps AccessorTable so a record can bind its message and builder classes and get the table back
 * in one chained call.
 */
package unnamed;

/**
 * The accessor table of a short-named record type; a() binds it like bind().
 */
public final class chp extends AccessorTable {

    public chp(cgj descriptor) {
        super(descriptor);
    }

    public chp a(Class<?> messageClass, Class<?> builderClass) {
        bind(messageClass, builderClass);
        return this;
    }
}
