/*
 * Runnable that passes its stored exception and the current thread to CrashHandler.handleUncaught.
 */
package unnamed;

final class ErrorReportTask implements Runnable{
  ErrorReportTask(Exception exception){
    this.exception=exception;
  }

  final Exception exception;

  public final void run(){
    CrashHandler.handleUncaught(exception, Thread.currentThread(), null);
  }
}
