package unnamed;

/**
 * Posted when a voice recording starts or stops.
 */
public class RecordEvent {
}
