/*
 * Holds one boolean that starts false.
 */
package unnamed;

public final class Toggle {
    public boolean on = false;
}
