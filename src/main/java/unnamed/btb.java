package unnamed;

/**
 * Plays several {@link btn}s one after the other.
 */
public class btb extends btn {

    public btb(btn... sources) {
        super(sources);
    }
}
