/*
 * Declares the two operations every record builder must supply: copying itself, and merging fields
 * read by a cdv with a che registry.
 */
package unnamed;

/**
 * Base of the short-named record builders that also merge other records: c() copies, b(cdv, che)
 * merges from the wire format.
 */
public abstract class cdq extends cdo implements cij {

    public abstract cdq c();

    public abstract cdq b(cdv input, che extensionRegistry);
}
