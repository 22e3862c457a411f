/*
 * Completion source for a z task: the three a methods cancel it, set a result, or set an error
 * through z. Each throws IllegalStateException when z returns false, with a message saying the
 * task was already completed. Each ab owns its own z, created with the instance.
 */
package unnamed;

public final class ab<TResult> {
    final z<TResult> a = new z<>();

    public final void a() {
        if (!this.a.f()) {
            throw new IllegalStateException("Cannot cancel a completed task.");
        }
    }

    public final void a(TResult result) {
        if (!this.a.b(result)) {
            throw new IllegalStateException("Cannot set the result of a completed task.");
        }
    }

    public final void a(Exception error) {
        if (!this.a.b(error)) {
            throw new IllegalStateException("Cannot set the error on a completed task.");
        }
    }
}
