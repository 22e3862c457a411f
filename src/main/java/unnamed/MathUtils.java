/*
 * Example: mod(-1, 7) = -1 - 7 * floor(-1/7) = -1 + 7 = 6, which is then cast to long.
 */
package unnamed;

/**
 * Floor modulo for the calendar arithmetic: the result has the sign of the divisor.
 */
public final class MathUtils {

    private MathUtils() {
    }

    public static long mod(double a, double b) {
        return (long) (a - b * Math.floor(a / b));
    }
}
