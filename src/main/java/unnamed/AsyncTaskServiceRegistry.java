/*
 * Registry of AsyncTaskRunner implementations built through ServiceFactory, with TaskExecutor
 * registered by class name under the value 11.
 */
package unnamed;

public final class AsyncTaskServiceRegistry extends ServiceRegistryBase<AsyncTaskRunner> {

    public AsyncTaskServiceRegistry() {
        super(AsyncTaskRunner.class, new ServiceFactory());
        register(11, TaskExecutor.class.getName());
    }
}
