/*
 * Holds a record type's full name with two parallel arrays that map field numbers to field names.
 * Field names are looked up by scanning the arrays.
 */
package unnamed;

/**
 * Describes a stored record type: its full name and the numbers and names of its fields.
 */
public class MessageDescriptor {

    private final String fullName;
    private final int[] fieldNumbers;
    private final String[] fieldNames;

    public MessageDescriptor(String fullName, int[] fieldNumbers, String[] fieldNames) {
        this.fullName = fullName;
        this.fieldNumbers = fieldNumbers;
        this.fieldNames = fieldNames;
    }

    public final String getFullName() {
        return fullName;
    }

    /**
     * The name of field number, or null when the type has no such field.
     */
    public final String getFieldName(int number) {
        // Linear scan over the parallel arrays where the first matching number wins, so with a
        // duplicate number the earlier name is returned.
        for (int i = 0; i < fieldNumbers.length; i++) {
            if (fieldNumbers[i] == number) {
                return fieldNames[i];
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return fullName;
    }
}
