package unnamed;

/**
 * Handler for errors of tasks that nobody read before the task was collected.
 */
public interface UnobservedExceptionHandler {
}
