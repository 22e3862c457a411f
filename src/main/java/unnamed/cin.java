/*
 * Shared by cii and cij, so records and builders answer both questions alike.
 */
package unnamed;

/**
 * What a short-named record and its builder both answer: s() the default instance, a() whether
 * every required field is set.
 */
public interface cin {

    cii s();

    boolean a();
}
