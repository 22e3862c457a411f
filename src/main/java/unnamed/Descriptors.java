/*
 * Holds the descriptors for records Item, Record2 and Bundle2, plus one accessor table built from
 * each. In each descriptor the field numbers and field names are paired by position.
 */
package unnamed;

/**
 * Descriptors and accessor tables of the short-named records Item, Record2 and Bundle2.
 */
public final class Descriptors {

    public static final cgj itemDescriptor = new cgj("Item",
            new int[] {1, 2}, new String[] {"count", "name"});
    public static final cgj recordDescriptor = new cgj("Record2",
            new int[] {1, 2, 3, 4}, new String[] {"count", "name", "key", "value"});
    /**
     * Field number 6 is left out; 7 and 8 pair with tag and note.
     */
    static final cgj bundleDescriptor = new cgj("Bundle2",
            new int[] {1, 2, 3, 4, 5, 7, 8}, new String[] {"count", "name", "key", "value", "extra", "tag", "note"});

    /**
     * Static fields start up in the order they are declared, so the descriptors must stay above
     * these tables or the tables would receive null.
     */
    public static final chp itemAccessorTable = new chp(itemDescriptor);
    public static final chp recordAccessorTable = new chp(recordDescriptor);
    public static final chp bundleAccessorTable = new chp(bundleDescriptor);

    private Descriptors() {
    }
}
