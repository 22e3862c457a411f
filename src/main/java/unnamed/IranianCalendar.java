/*
 * Sets the inherited time once, in the constructor; it does not advance afterwards.
 */
package unnamed;

/**
 * Today's date in the Iranian calendar, taken when it is made.
 */
public class IranianCalendar extends CalendarDate {

    public IranianCalendar() {
        setTimeInMillis(System.currentTimeMillis());
    }
}
