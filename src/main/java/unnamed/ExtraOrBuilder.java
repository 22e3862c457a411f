/*
 * Marker interface extending cin; it declares no members of its own.
 */
package unnamed;

public interface ExtraOrBuilder extends cin {
}
