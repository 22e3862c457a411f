/*
 * Three ordered levels; declaration order gives LOW the smallest ordinal and HIGH the largest.
 */
package unnamed;

/**
 * Priority of an image request; high ones are decoded before the others.
 */
public enum LoadPriority {
    LOW,
    MEDIUM,
    HIGH
}
