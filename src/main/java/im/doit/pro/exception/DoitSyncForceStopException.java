/*
 * Unchecked exception that wraps the message text; for example, "x" becomes "error message : x.".
 */
package im.doit.pro.exception;

public class DoitSyncForceStopException extends RuntimeException {

    private static final long serialVersionUID = 5197922881028511532L;

    public DoitSyncForceStopException(String message) {
        super("error message : " + message + ".");
    }
}
