/*
 * The minimal builder contract, returning cik records; cij adds building to cii.
 */
package unnamed;

/**
 * Builds a short-named record: j() builds it, c(cdv, che) merges from the wire format.
 */
public interface cil {

    cik j();

    cil c(cdv input, che extensionRegistry);

    boolean a();
}
