/*
 * Clock abstraction; SystemTimeSource implements it with the system clock.
 */
package unnamed;

/**
 * A clock giving the current time in milliseconds.
 */
public interface TimeSource {

    long now();
}
