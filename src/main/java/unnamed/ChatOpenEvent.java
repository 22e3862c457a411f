/*
 * Mutable event carrying the number to open, the user's own number, a user id and a video flag.
 */
package unnamed;

/**
 * Asks the main screen to open a chat or start a call with a number.
 */
public class ChatOpenEvent {
    public String number;
    public String myNumber;
    public int userId;
    public boolean video;

    public ChatOpenEvent(String number, String myNumber, int userId, boolean video) {
        this.number = number;
        this.myNumber = myNumber;
        this.userId = userId;
        this.video = video;
    }
}
