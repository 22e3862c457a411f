/*
 * Pairs an int step with a float factor; the constructor takes the step first.
 */
package unnamed;

public final class Scale {
    public float factor;
    public int step;

    public Scale(int step, float factor) {
        this.step = step;
        this.factor = factor;
    }
}
