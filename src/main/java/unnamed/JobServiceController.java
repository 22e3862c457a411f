package unnamed;

/**
 * The job queues under the name the message store uses; everything is JobManagerFactory's.
 */
public class JobServiceController extends JobManagerFactory {
}
