/*
 * Tests one int value and answers true or false.
 */
package unnamed;

public interface IntPredicate {
    boolean test(int value);
}
