/*
 * Holds a notice's code, title, body and sticky flag.
 */
package unnamed;

public final class Notice {
    public int code;
    public boolean sticky;
    public String title;
    public String body;

    public Notice(int code, boolean sticky, String title) {
        this.code = code;
        this.sticky = sticky;
        this.title = title;
    }

    /**
     * The form with a body always makes the notice sticky. The other form takes sticky from its
     * caller and leaves body null.
     */
    public Notice(int code, String title, String body) {
        this.code = code;
        this.sticky = true;
        this.title = title;
        this.body = body;
    }
}
