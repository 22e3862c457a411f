package unnamed;

/**
 * Shared type for Bundle2 and ConfigBuilder; it declares no members of its own.
 */
public interface ConfigOrBuilder extends cin {
}
