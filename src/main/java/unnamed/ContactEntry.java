/*
 * Plain holder pairing a phone number with a name; both fields stay null unless given.
 */
package unnamed;

/**
 * A phone book entry: number and name.
 */
public class ContactEntry {
    public String phone;
    public String name;

    public ContactEntry() {
    }

    public ContactEntry(String phone, String name) {
        this.phone = phone;
        this.name = name;
    }
}
