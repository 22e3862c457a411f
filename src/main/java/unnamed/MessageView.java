/*
 * Methods that records and their builders both answer.
 */
package unnamed;

/**
 * What a stored record and its builder both answer.
 */
public interface MessageView {

    MessageValue getDefaultInstanceForType();

    boolean isInitialized();
}
