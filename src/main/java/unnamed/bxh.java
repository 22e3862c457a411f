package unnamed;

/**
 * The tracks a player plays out of a {@link bue}, by index.
 */
public class bxh {
    final int[] selectedIndexes;

    public bxh(int[] selectedIndexes) {
        this.selectedIndexes = selectedIndexes;
    }
}
