/*
 * Callback a nested record builder uses to tell its holder it changed.
 */
package unnamed;

/**
 * Holds a nested record builder and is told when that builder changes.
 */
public interface BuilderOwner {

    void markDirty();
}
