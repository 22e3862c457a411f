package unnamed;

/**
 * Its finalizer builds the error of the held task while an error handler is set.
 */
final class ReferenceReleaser {
  Task2<?> reference;
  
  public ReferenceReleaser(Task2<?> referenceFinalizer) {
    this.reference = referenceFinalizer;
  }
  
  /**
   * The parent finalize always runs, even if building the error throws.
   */
  protected final void finalize() throws Throwable {
    try {
      // Builds the error of a task that is collected while a handler is set
      if (this.reference != null && Task2.getUnobservedExceptionHandler() != null)
        new WrappedRuntimeException(this.reference.getError()); 
    } finally {
      super.finalize();
    } 
  }
}
