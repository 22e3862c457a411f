/*
 * Marker interface implemented by Item and ItemBuilder; it adds nothing to cin.
 */
package unnamed;

public interface ItemOrBuilder extends cin {

}
