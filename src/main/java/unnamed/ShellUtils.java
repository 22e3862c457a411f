/*
 * Runs a command with Runtime.exec, returning true once the process starts; it doesn't wait for
 * the exit.
 */
package unnamed;

public final class ShellUtils {
    static boolean execute(String command) {

        boolean retval = false;

        try {
            Runtime.getRuntime().exec(command);
            retval = true;
        } catch (Exception ex) {
        }

        return retval;
    }
}
