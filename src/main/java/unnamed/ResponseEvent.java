/*
 * Plain event holding the path and title of a server answer.
 */
package unnamed;

/**
 * A server answer carrying a path and a title.
 */
public class ResponseEvent {
    public String path;
    public String title;
}
