/*
 * Adds building to a cii, checked or unchecked, and merging a cii to cil.
 */
package unnamed;

/**
 * Builds a short-named record: i() builds, h() builds without the required-field check, c(cii)
 * merges another record.
 */
public interface cij extends cil, cin {

    cii i();

    cii h();

    cij c(cii other);
}
