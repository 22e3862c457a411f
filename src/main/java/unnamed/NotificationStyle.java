/*
 * Style choices that NotificationSender copies into the params; with INBOX the shown text is built
 * from the lines.
 */
package unnamed;

/**
 * How a notification lays out its text.
 */
public enum NotificationStyle {
    TEXT,
    BIGTEXT,
    MEDIA,
    INBOX,
    CUSTOMTEXT,
    CUSTOMBIGTEXT,
    IMAGE
}
