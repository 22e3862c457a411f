package unnamed;

/**
 * The owner of a nested short-named record builder.
 */
public interface chk extends BuilderOwner {
}
