/*
 * Base class that the crash reporter asks whether a report should be written and what extra lines
 * it should end with.
 */
package unnamed;

/**
 * Decides whether a crash report is sent and supplies the app's own lines for it.
 */
public abstract class CrashReportHandler {

    public CrashReportHandler() {
    }

    public abstract boolean shouldSend();

    public abstract String buildReport();
}
