/*
 * Carries a record type's full name with its field numbers and names, passed unchanged to
 * MessageDescriptor.
 */
package unnamed;

/**
 * The descriptor of a short-named record type.
 */
public final class cgj extends MessageDescriptor {

    public cgj(String fullName, int[] fieldNumbers, String[] fieldNames) {
        super(fullName, fieldNumbers, fieldNames);
    }
}
