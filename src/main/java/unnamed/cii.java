/*
 * Joins writing (cik) and the default-instance check (cin) with unknown fields and builders.
 */
package unnamed;

/**
 * A short-named record with its unknown fields g() and its builders p() and q().
 */
public interface cii extends cik, cin {

    cjj g();

    cij p();

    cij q();
}
