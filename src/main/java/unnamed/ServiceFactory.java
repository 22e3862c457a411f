/*
 * Instantiates a class by name through its no-argument constructor and casts it to the requested
 * type.
 */
package unnamed;

/**
 * Makes a registered service implementation from its class name.
 */
public class ServiceFactory {

    public ServiceFactory() {
    }

    public <T> T create(Class<T> type, String className) throws ReflectiveOperationException {
        // A class of the wrong type throws ClassCastException from cast, not a
        // ReflectiveOperationException.
        return type.cast(Class.forName(className).getDeclaredConstructor().newInstance());
    }
}
