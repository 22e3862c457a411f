/*
 * Field numbers and names are parallel arrays: index i pairs number i + 1 with its name. The
 * descriptors are declared before the accessor tables, so they are already set when static
 * initialisation builds the tables in textual order.
 */
package unnamed;

/**
 * Descriptors and accessor tables of ContactMessage and ProfileMessage.
 */
public final class ProtoSchema {

    public static final MessageDescriptor contactMessageDescriptor = new MessageDescriptor("ContactMessage",
            new int[] {1, 2}, new String[] {"keyBlob", "valueBlob"});
    public static final MessageDescriptor profileMessageDescriptor = new MessageDescriptor("ProfileMessage",
            new int[] {1, 2, 3}, new String[] {"version", "label", "payload"});

    public static final AccessorTable contactMessageAccessors = new AccessorTable(contactMessageDescriptor);
    public static final AccessorTable profileMessageAccessors = new AccessorTable(profileMessageDescriptor);

    private ProtoSchema() {
    }
}
