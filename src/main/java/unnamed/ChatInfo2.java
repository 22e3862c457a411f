/*
 * Plain holder of a group id and title, with public mutable fields.
 */
package unnamed;

/**
 * The chat a notification belongs to.
 */
public class ChatInfo2 {
    public long groupId;
    public String title;
}
