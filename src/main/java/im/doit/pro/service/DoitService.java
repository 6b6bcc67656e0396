/*
 * Keeps data in sync and keeps the app's alarms armed. On creation, if the API has credentials, it
 * sets a daily midnight sync (or a widget refresh for standard accounts), a 30-minute background
 * sync and a daily repeat-compute alarm, and asks ReminderComputeReceiver to schedule the next
 * reminder; otherwise it stops itself. Each start command runs either a pullGcal request or an
 * upload-then-download sync on a DoitAsyncTask, with the static syncing flag guarding syncs.
 * Results go out as broadcasts on "im.doit.pro.SYNC" and "im.doit.pro.response", and each
 * sendComplete also reschedules reminders with a cleared queue.
 */
package im.doit.pro.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import im.doit.api.Response;
import im.doit.pro.R;
import im.doit.pro.asynctask.DoitAsyncTask;
import im.doit.pro.receiver.ReminderComputeReceiver;
import im.doit.pro.receiver.RepeatComputeReceiver;
import im.doit.pro.receiver.ServiceSyncReceiver;
import im.doit.pro.receiver.WidgetRefreshReceiver;
import im.doit.pro.ui.DoitApp;
import im.doit.pro.ui.LoginAgain;
import im.doit.util.DateUtils;
import im.doit.util.Logger;
import im.doit.util.PreferenceUtils;
import im.doit.util.ResponseUtils;
import im.doit.util.UserUtil;

public class DoitService extends BaseService {

    public static final String ACTION_SYNC = "im.doit.sync";

    /**
     * These are SYNCING extra values; ServiceSyncReceiver adds the ROTATE broadcast and the
     * standard-account check only for these two.
     */
    public static final String BG_SYNC = "BG_SYNC";
    public static final String MIDNIGHT_SYNC = "MIDNIGHT_SYNC";
    /**
     * This is a boolean extra key: when set to true, onStartCommand neither syncs nor pulls, so
     * the start does nothing beyond creating the service if it is new.
     */
    public static final String NOT_SYNC = "NOT_SYNC";
    public static final String PULL_GCAL = "pull_gcal";

    /**
     * The flag is static so it outlives a single instance. onStartCommand sets it before starting
     * SyncDataTask, and the task clears it in doInBackground, so a second start during a sync does
     * not launch another one. PullGcal never reads or sets it.
     */
    public static boolean syncing = false;

    private final IBinder mBinder = new LocalBinder();

    /**
     * Each request code keeps its alarm's PendingIntent distinct, and clearAlarms must use the
     * same code and intent to find it. The widget refresh code, 234, equals
     * ReminderComputeReceiver's code, but the two intents have different actions, so they do not
     * collide.
     */
    private static final int HOME_BG_SYNC_REQUEST_CODE=232;
    private static final int MIDNIGHT_SYNC_REQUEST_CODE=233;
    private static final int MIDNIGHT_WIDGET_REFRESH_REQUEST_CODE=234;
    private static final int MIDNIGHT_COMPUTE_SUB_REPEAT_REQUEST_CODE=456;
    /**
     * 1000 * 60 * 30 = 1,800,000 ms, used both as the first delay and as the repeat interval.
     */
    private static final long HOME_BG_SYNC_30_MIN = 1000 * 60 * 30;

    @Override
    public void onCreate() {
        super.onCreate();
        // Below API 18, a bare Notification with id 1111 is passed to startForegroundCompat; on
        // API 18 and later this step is skipped.
        if (Build.VERSION.SDK_INT < 18) {
            Notification notification = new Notification();
            startForegroundCompat(1111, notification);
        }
        DoitApp app = (DoitApp) getApplication();
        // Without credentials, none of the alarms are set and no reminder is scheduled.
        if (!app.api.hasCredentials()) {
            stopSelf();
        }  else {
            createMidnightSync();
            createBgSync();
            DoitService.sendReminder(getApplicationContext());
            createRepeatMidnightCompute();
        }
    }

    /**
     * Schedules the next reminder without clearing DoitApp's reminder queue.
     */
    public static void sendReminder(Context context) {
        context.sendBroadcast(new Intent(ReminderComputeReceiver.ACTION)
                .putExtra(ReminderComputeReceiver.COMPUTE,
                        ReminderComputeReceiver.SEND));
    }

    /**
     * UPDATE_AND_SEND makes ReminderComputeReceiver clear DoitApp's reminder queue before it picks
     * the next reminder, so data changed by a sync is seen.
     */
    public static void updateAndSendReminder(Context context) {
        context.sendBroadcast(new Intent(ReminderComputeReceiver.ACTION)
                .putExtra(ReminderComputeReceiver.COMPUTE,
                        ReminderComputeReceiver.UPDATE_AND_SEND));
    }

    private void createMidnightSync(){
        // Standard accounts get no midnight sync, only a midnight widget refresh alarm.
        if(UserUtil.isStandardAccount()) {
            createMidnightWidgetRefresh();
        } else {
            AlarmManager alarmManager=(AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // This intent sets both a component and an action, and clearAlarms rebuilds it the
            // same way; extras play no part in PendingIntent matching.
            Intent intent=new Intent(getApplicationContext(),ServiceSyncReceiver.class);
            intent.setAction(ServiceSyncReceiver.ACTION);
            intent.putExtra("SYNCING", DoitService.MIDNIGHT_SYNC);
            PendingIntent pendingIntent=PendingIntent.getBroadcast(getApplicationContext(), MIDNIGHT_SYNC_REQUEST_CODE, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            // The alarm first fires 10 s after DateUtils.startOfTomorrowMills and then every
            // INTERVAL_DAY; if tomorrow starts at T ms, the first trigger is T + 10,000.
            long triggerAtTime = DateUtils.startOfTomorrowMills()+10*1000;
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtTime,AlarmManager.INTERVAL_DAY,
                    pendingIntent);
        }
    }

    private void createMidnightWidgetRefresh(){
        AlarmManager alarmManager=(AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent=new Intent(getApplicationContext(),WidgetRefreshReceiver.class);
        intent.setAction(WidgetRefreshReceiver.ACTION);
        // WidgetRefreshReceiver checks only that REFRESH is present; the "MIDNIGHT_REFRESH" value
        // is not read.
        intent.putExtra(WidgetRefreshReceiver.REFRESH, "MIDNIGHT_REFRESH");
        PendingIntent pendingIntent=PendingIntent.getBroadcast(getApplicationContext(), MIDNIGHT_WIDGET_REFRESH_REQUEST_CODE, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        long triggerAtTime = DateUtils.startOfTomorrowMills()+10*1000;
        Logger.d("next midnight refresh time : " + triggerAtTime);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtTime,AlarmManager.INTERVAL_DAY,
                pendingIntent);
    }

    private void createRepeatMidnightCompute(){
        AlarmManager alarmManager=(AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent=new Intent(getApplicationContext(),RepeatComputeReceiver.class);
        intent.setAction(RepeatComputeReceiver.ACTION);
        intent.putExtra(RepeatComputeReceiver.TYPE, RepeatComputeReceiver.MIDNIGHT_COMPUTE);
        PendingIntent pendingIntent=PendingIntent.getBroadcast(getApplicationContext(), MIDNIGHT_COMPUTE_SUB_REPEAT_REQUEST_CODE, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // This uses the same 10 s past midnight, daily repeat schedule as the midnight sync.
        long triggerAtTime = DateUtils.startOfTomorrowMills()+10*1000;
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtTime,AlarmManager.INTERVAL_DAY,
                pendingIntent);
    }

    private void createBgSync(){
        if(!UserUtil.isStandardAccount()) {
            AlarmManager alarmManager=(AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // This intent carries only the action, unlike the midnight sync intent, and
            // clearAlarms builds its lookup the same way.
            Intent intent=new Intent(ServiceSyncReceiver.ACTION);
            intent.putExtra("SYNCING", DoitService.BG_SYNC);
            PendingIntent pendingIntent=PendingIntent.getBroadcast(getApplicationContext(), HOME_BG_SYNC_REQUEST_CODE, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            // Each onCreate restarts the 30-minute cycle from the current time rather than keeping
            // an earlier schedule.
            alarmManager.cancel(pendingIntent);
            // The first run is now + 1,800,000 ms, and it repeats every 1,800,000 ms after that.
            long triggerAtTime= System.currentTimeMillis()+ HOME_BG_SYNC_30_MIN;
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtTime,
                    HOME_BG_SYNC_30_MIN,pendingIntent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // In-process callers get this instance through LocalBinder.getService.
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d("****************onStartCommand****************");
        super.onStartCommand(intent, flags, startId);
        // PULL_GCAL takes priority over a sync and ignores the syncing flag, so a pull can run
        // alongside a sync.
        if (null != intent && intent.hasExtra(PULL_GCAL)) {
            Logger.d("pull gcal");
            new PullGcal().execute();
        } else if (!(null != intent && intent.hasExtra(NOT_SYNC) && intent
                .getBooleanExtra(NOT_SYNC, false))) {
            // A start that arrives during a running sync is dropped, not queued.
            if (!syncing) {
                syncing = true;
                new SyncDataTask().execute();
            }
        }

        // START_REDELIVER_INTENT has the system restart the service with its last intent if it is
        // killed, so that pull or sync request runs again.
        return START_REDELIVER_INTENT;
    }

    /**
     * Reports a failure as a string resource id under "sync_result".
     */
    private void sendComplete(int resultMsg) {
        Intent intent = new Intent("im.doit.pro.SYNC").putExtra("COMPLETE", "COMPLETE");
        intent.putExtra("sync_result", resultMsg);
        sendBroadcast(intent);
        DoitService.updateAndSendReminder(this.getApplicationContext());
    }

    /**
     * Adds at most one status extra, checked in this order: version too old, ordinary account,
     * expired account, server migration (which changes the stored server instead of adding an
     * extra), and finally an error message for an unsuccessful response. A null response gets the
     * error message for null. It then reschedules reminders and refreshes the widget.
     */
    private void sendComplete(Response response) {
        Intent intent = new Intent("im.doit.pro.SYNC").putExtra("COMPLETE", "COMPLETE");
        if (response != null) {
            if (response.isVersionTooOld()) {
                intent.putExtra("VERSION_TOO_OLD", "VERSION_TOO_OLD");
            } else if(response.isOrdinaryAccount()) {
                intent.putExtra("ORDINARY_ACCOUNT", "ORDINARY_ACCOUNT");
            } else if(response.isExpiredAccount()) {
                intent.putExtra("EXPIRED_ACCOUNT", "EXPIRED_ACCOUNT");
            } else if (response.isServerMigrate()) {
                PreferenceUtils.changeServer(this);
            } else if (!response.isSucces()) {
                intent.putExtra("sync_result", ResponseUtils.getErrorMessage(response));
            }
        } else {
            intent.putExtra("sync_result",
                    ResponseUtils.getErrorMessage(response));
        }
        sendBroadcast(intent);
        DoitService.updateAndSendReminder(this.getApplicationContext());
        DoitApp.refreshWidget();
    }

    /**
     * This is true only when there is a ConnectivityManager and an active network that reports
     * itself available.
     */
    private boolean isValidNetWork(ConnectivityManager connectivityManager) {
        return connectivityManager != null
                && connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable();
    }

    // Returns true when the response was handled here or is missing.
    private boolean commonResponseResult(Response response) {
        // A null response counts as handled, so callers skip their own result checks.
        if(null != response) {
            if(response.isVersionTooOld()) {
                Intent versionTooOldIntent = new Intent("im.doit.pro.response");
                versionTooOldIntent.putExtra("VERSION_TOO_OLD", "VERSION_TOO_OLD");
                versionTooOldIntent.putExtra("version",
                        ResponseUtils.getNewestVersion(response));
                sendBroadcast(versionTooOldIntent);
                return true;
            } else if(response.isOrdinaryAccount()) {
                sendBroadcast(new Intent("im.doit.pro.response")
                        .putExtra("ORDINARY_ACCOUNT", "ORDINARY_ACCOUNT"));
                return true;
            }else if(response.isExpiredAccount()) {
                sendBroadcast(new Intent("im.doit.pro.response")
                        .putExtra("EXPIRED_ACCOUNT", "EXPIRED_ACCOUNT"));
                return true;
            } else if(response.isUnauthorized()) {
                DoitApp app = (DoitApp) getApplication();
                if (app.api.hasCredentials()) {
                    // commit writes the flag synchronously, so it is stored before LoginAgain
                    // starts.
                    SharedPreferences.Editor editor = DoitApp.mPref.edit();
                    editor.putBoolean("pref_login_again", true);
                    editor.commit();
                    Intent intent = new Intent(this, LoginAgain.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * When a network is available, this uploads first and then downloads on the background thread,
     * and sendComplete runs there as well. syncing is cleared on both paths before the result
     * reaches onPostExecute. Without a network it reports R.string.sync_failed and returns null.
     */
    public class SyncDataTask extends DoitAsyncTask<Void, Void, Response> {
        /**
         * This is initialized when the task is constructed on the calling thread, using the
         * enclosing service.
         */
        private final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        @Override
        protected Response doInBackground(Void... params) {
            Response responseReturn = null;
            if(isValidNetWork(connectivityManager)) {
                DoitApp app = (DoitApp) getApplication();
                app.api.uploadAll();
                Response response = app.api.downloadAll(false);
                sendComplete(response);
                syncing = false;
                responseReturn = response;
            } else {
                sendComplete(R.string.sync_failed);
                syncing = false;
            }
            return responseReturn;
        }

        @Override
        protected void onPostExecute(Response result) {
            // Runs on the main thread; the null result from the no-network path counts as handled,
            // so nothing further happens.
            commonResponseResult(result);
        }
    }

    /**
     * With a network available, calls app.api.pullGcal and reports through sendComplete; without
     * one it returns null and broadcasts nothing on "im.doit.pro.SYNC".
     */
    public class PullGcal extends DoitAsyncTask<Void, Void, Response> {
        private final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        @Override
        protected Response doInBackground(Void... params) {
            Response responseReturn = null;
            if(isValidNetWork(connectivityManager)) {
                DoitApp app = (DoitApp) getApplication();
                Response response = app.api.pullGcal();
                sendComplete(response);
                responseReturn = response;
            }
            return responseReturn;
        }

        @Override
        protected void onPostExecute(Response result) {
            // A null result returns true from commonResponseResult, so result is non-null below.
            // An unsuccessful pull that was not handled there broadcasts its body as GCAL_RESULT.
            if(!commonResponseResult(result)) {
                if(!result.isSucces()) {
                    Logger.d(result.code + " pull gcal result : " + result.body);
                    Intent pullGcal = new Intent("im.doit.pro.response");
                    pullGcal.putExtra("GCAL_RESULT", result.body);
                    sendBroadcast(pullGcal);
                }
            }
        }
    }

    /**
     * Looks up the pending broadcasts of the sync, widget refresh and repeat alarms, each with the
     * intent and request code that set it, and cancels only those that exist.
     */
    public static void clearAlarms(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Matching ignores extras, so the SYNCING value need not be set to find the background
        // sync alarm; the reminder alarm is handled separately by
        // ReminderComputeReceiver.cancelAlarm.
        Intent intent = new Intent(ServiceSyncReceiver.ACTION);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                HOME_BG_SYNC_REQUEST_CODE,
                intent , PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            am.cancel(pendingIntent);
        }
        // The component must be set here too, because the midnight sync intent had one and
        // matching compares it.
        intent = new Intent(context, ServiceSyncReceiver.class).setAction(ServiceSyncReceiver.ACTION);
        pendingIntent = PendingIntent.getBroadcast(context,
                MIDNIGHT_SYNC_REQUEST_CODE,
                intent , PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            am.cancel(pendingIntent);
        }

        intent = new Intent(context, WidgetRefreshReceiver.class).setAction(WidgetRefreshReceiver.ACTION);
        pendingIntent = PendingIntent.getBroadcast(context,
                MIDNIGHT_WIDGET_REFRESH_REQUEST_CODE,
                intent , PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            am.cancel(pendingIntent);
        }

        intent = new Intent(context, RepeatComputeReceiver.class).setAction(RepeatComputeReceiver.ACTION);
        pendingIntent = PendingIntent.getBroadcast(context,
                MIDNIGHT_COMPUTE_SUB_REPEAT_REQUEST_CODE,
                intent , PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            am.cancel(pendingIntent);
        }
    }

    @Override
    public void onDestroy() {
        // The alarms set in onCreate stay armed after the service is destroyed; only clearAlarms
        // removes them.
        super.onDestroy();

    }

    public class LocalBinder extends Binder {
        /**
         * This method is package-private, so only code in this package can get the service from
         * the binder.
         */
        DoitService getService() {
            return DoitService.this;
        }
    }

}
