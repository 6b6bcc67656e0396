/*
 * Installs itself as the process-wide default uncaught exception handler and saves exceptions as
 * AgentError entries through Persist.exceptionRepository. getInstance returns one lazily created
 * instance, and init must run before any crash is captured. The public handleException overloads
 * let callers record caught exceptions, with optional extra text, and these return without ending
 * the process.
 */
package im.doit.pro.exception;

import android.content.Context;

import im.doit.pro.db.Persist;
import im.doit.pro.model.AgentError;

public class DoitCrashException implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private static DoitCrashException INSTANCE;

    private DoitCrashException() {}

    public static DoitCrashException getInstance() {
        if(INSTANCE == null) {
            INSTANCE = new DoitCrashException();
        }
        return INSTANCE;
    }

    public void init(Context context) {
        // Reads the current default before replacing it, so mDefaultHandler holds the earlier
        // handler rather than this instance.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ex.printStackTrace();
        // Once the crash has been recorded, the process is terminated
        if(!handleException(ex) && mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }

    /**
     *
     * @param data data which is added to the exception information
     * @param mContext context of the caller
     * @param ex exception to record
     * @return execute status
     */
    public boolean handleException(Context mContext, Throwable ex, String data) {
        // The context argument is not passed on; recording depends only on ex and data.
        return handleException(ex, data);
    }

    public boolean handleException(Context mContext, Throwable ex) {
        return handleException(ex);
    }

    private boolean handleException(Throwable ex, String data) {

        // A null ex saves nothing but still returns true.
        if(ex != null) {
            saveCrashInfoToDB(ex , data);
        }
        return true;
    }

    private boolean handleException(Throwable ex) {

        if(ex != null) {
            saveCrashInfoToDB(ex);
        }
        return true;
    }

    private String saveCrashInfoToDB(Throwable ex , String data) {
        final AgentError error = AgentError.buildError(ex);
        // String concatenation turns a null data into the text "null", so the notes gain "\n data
        // : null".
        error.notes += "\n data : " + data;
        Persist.exceptionRepository.save(error);
        return null;
    }

    private String saveCrashInfoToDB(Throwable ex) {
        final AgentError agentException = AgentError.buildError(ex);
        Persist.exceptionRepository.save(agentException);
        return null;
    }

}
