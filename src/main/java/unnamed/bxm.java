package unnamed;

/**
 * Told when the player controls are shown or hidden.
 */
public interface bxm {

    void a();
}
