/*
 * Holds three strings named first, second and third, with no logic.
 */
package unnamed;

public final class SnapshotInfo {
    public String first, second, third;
}
