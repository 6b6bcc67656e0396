/*
 * Settings screen activity. On create it caches the local language, looks up its views, and fills
 * each settings row from stored preferences and user state. It also attaches click handlers that
 * open sub-screens. Sub-screens that change a value are started with a request code, and
 * onActivityResult maps a RESULT_OK back to the matching refresh method, so only that row is
 * redrawn; unmatched codes go to the in-app billing helper. The static lang field is re-read in
 * onCreate and on every onResume, and it decides the social row and link choices.
 */
package im.doit.pro.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import im.doit.pro.R;
import im.doit.pro.asynctask.CheckVersion;
import im.doit.pro.db.Persist;
import im.doit.pro.model.AgentError;
import im.doit.pro.view.component.SettingRowItem;
import im.doit.pro.view.listener.InAppBillingClickListener;
import im.doit.pro.wallet.InAppBilling;
import im.doit.util.D;
import im.doit.util.DateUtils;
import im.doit.util.LocalSettings;
import im.doit.util.NotificationUtils;
import im.doit.util.PreferenceUtils;
import im.doit.util.RingtoneUtil;
import im.doit.util.UserUtil;
import im.doit.util.ViewUtils;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Locale;

public class Setting extends BaseActivity {

    /**
     * Request codes for startActivityForResult. Each must be distinct, and a billing request code
     * equal to one of these would be routed to that row's refresh instead of the billing branch.
     */
    private static final int REQUEST_REMINDER_SETTING = 101;
    private static final int REQUEST_SETTING_DATE_FORMAT = 102;
    private static final int REQUEST_SETTING_TIME_FORMAT = 103;
    private static final int REQUEST_SETTING_WEEK_STARTS_ON_FORMAT = 104;
    private static final int REQUEST_SETTING_ACCOUNT = 105;
    private static final int REQUEST_SETTING_NOTIFICATIONS = 106;
    private TextView topBarTitle;
    /**
     * Static, so it is shared by every instance of this screen. It holds the language from
     * LocalSettings, which initViewContent and the social link handlers read.
     */
    private static String lang;
    /**
     * Created in initSettingAccount. Its isBillingStart flag is read and reset in onResume and
     * reset in the billing branch of onActivityResult.
     */
    private InAppBillingClickListener billingClickListener;
    /**
     * Holds the version check most recently started from the update row, so onStop can close its
     * view.
     */
    private CheckVersion checkVersion;
    private View weiboWrapView;
    /**
     * Account row, found in initView; it must be set before initSettingAccount and
     * setSettingAccountContent use it.
     */
    private SettingRowItem accountWrap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Language is re-read on every resume, so the link choice in the click handlers follows a
        // language change made while this screen was hidden.
        setLang();
        // The flag is cleared before the purchase query, so later resumes do not repeat the query
        // unless the flag is set again.
        if (billingClickListener != null && billingClickListener.isBillingStart) {
            billingClickListener.isBillingStart = false;
            InAppBilling.getInstance(this).queryAndUploadPurchases();
        }
    }

    private void setLang() {
        lang = LocalSettings.getLocalLang();
    }

    /**
     * Order matters: the language must be known before initViewContent decides Weibo visibility,
     * and views must be found before content is written into them.
     */
    private void init() {
        initData();
        initView();
        initViewContent();
    }


    private void initData() {
        setLang();
    }

    private void initView() {
        topBarTitle = (TextView) findViewById(R.id.topbar_title);
        weiboWrapView = findViewById(R.id.weibo_wrap);
        accountWrap = (SettingRowItem) findViewById(R.id.account_wrap);
    }

    private void initViewContent() {
        // The Pro icon, with 20 px padding, appears only when the current box is the settings box
        // and the user is a valid Pro. Otherwise both the drawable and the padding are cleared, so
        // a reused title shows no stale badge.
        if (DoitApp.currentBox.isSetting() && UserUtil.isValidPro()) {
            topBarTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, ViewUtils.getDrawable(R.drawable.icon_settings_pro), null);
            topBarTitle.setCompoundDrawablePadding(20);
        } else {
            topBarTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            topBarTitle.setCompoundDrawablePadding(0);
        }
        // The Weibo row is visible only for the two languages LocalSettings reports through isCn
        // and isTw; it is hidden for all others.
        if (LocalSettings.isCn(lang) || LocalSettings.isTw(lang)) {
            weiboWrapView.setVisibility(View.VISIBLE);
        } else {
            weiboWrapView.setVisibility(View.GONE);
        }
        // Each init call reads its row's current value and wires its click handler.
        // initSettingAccount also creates billingClickListener, which onResume and
        // onActivityResult depend on.
        initEnableSmartaddOnBar();
        initAboutus();
        initCheckVersion();
        initSettingReminderRing();
        initSettingDateFormat();
        initSettingTimeFormat();
        initSettingWeekStartsOn();
        initSettingNotifications();
        initSettingAccount();
        initSettingWidget();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each known code refreshes only its own row and only on RESULT_OK, so a sub-screen closed
        // with back leaves the row as it was.
        switch (requestCode) {
            case REQUEST_REMINDER_SETTING:
                if (Activity.RESULT_OK == resultCode) {
                    setReminderRingtoneView();
                }
                break;
            case REQUEST_SETTING_DATE_FORMAT:
                if (Activity.RESULT_OK == resultCode) {
                    setSettingDateFormatContent();
                }
                break;
            case REQUEST_SETTING_TIME_FORMAT:
                if (Activity.RESULT_OK == resultCode) {
                    setSettingTimeFormatContent();
                }
                break;
            case REQUEST_SETTING_WEEK_STARTS_ON_FORMAT:
                if (Activity.RESULT_OK == resultCode) {
                    setSettingWeekStartsOnContent();
                }
                break;
            case REQUEST_SETTING_ACCOUNT:
                if (Activity.RESULT_OK == resultCode) {
                    setSettingAccountContent();
                }
                break;
            case REQUEST_SETTING_NOTIFICATIONS:
                if (Activity.RESULT_OK == resultCode) {
                    setSettingNotificationsContent();
                }
                break;
            default:
                // any other request code is treated as an in-app billing result
                Persist.exceptionRepository.save(AgentError.buildPurchaseError("setting onActivityResult default. requestCode : " + requestCode + " resultCode : " + resultCode));
                // Resetting the flag here keeps onResume from querying purchases again after this
                // result.
                billingClickListener.isBillingStart = false;
                // A second error-repository entry is written only when the helper's
                // handleActivityResult returns true.
                if (InAppBilling.getInstance(Setting.this).getHelper().handleActivityResult(requestCode, resultCode, data)) {
                    Persist.exceptionRepository.save(AgentError.buildPurchaseError("setting onActivityResult abount billing finish."));
                }
                break;
        }
        // The superclass is called after the switch, for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onBackClick(View v) {
        // Back does not finish this activity; it asks the home activity's shared instance to
        // scroll its view.
        HomeActivity.getInstance().scrollView();
    }

    public void onFacebookClick(View v) {
        Uri uri = Uri.parse("http://www.facebook.com/exampleapp");
        // For the Japanese language the localized page replaces the default page; every other
        // language keeps the default.
        if (LocalSettings.isJa(lang)) {
            uri = Uri.parse("http://www.facebook.com/exampleapp.jp");
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    public void onTwitterClick(View v) {
        Uri uri = Uri.parse("https://twitter.com/exampleapp");
        // Same language rule as the Facebook link: Japanese gets the localized account, every
        // other language the default.
        if (LocalSettings.isJa(lang)) {
            uri = Uri.parse("https://twitter.com/exampleapp_jp");
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    public void onWeiboClick(View v) {
        Uri uri = Uri.parse("http://e.weibo.com/exampleapp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);

    }

    public void onWriteReviewClick(View v) {
        try {
            // The market: scheme is tried first through a chooser. If starting it throws, the
            // store web page for the same package name opens instead.
            Uri marketUri = Uri.parse("market://search?q=" + getPackageName());
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            startActivity(Intent.createChooser(marketIntent, ""));
        } catch (Exception e) {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }

    }

    public void onSendLogClick(View v) {
        BufferedReader reader = null;
        try {
            // logcat -d dumps the current buffer and exits, so the read loop below ends. The
            // DOITIM:D filter spec selects that tag at debug level.
            Process mLogcatProc = Runtime.getRuntime().exec("logcat -d DOITIM:D");
            reader = new BufferedReader(new InputStreamReader(mLogcatProc.getInputStream()), 1024);
            StringBuilder log = new StringBuilder();
            log.append("**************start***********");
            String line;
            while ((line = reader.readLine()) != null) {
                log.append(line);
                // Lines are joined with a carriage return and a tab, not a newline.
                log.append("\r\t");
            }
            log.append("**************end***********");
            // The file name starts with the current time and zone, so each send writes a separate
            // file.
            String fileName = DateUtils.format(Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss Z") + "_doit_log .txt";
            FileOutputStream fos = openFileOutput(fileName, Context.MODE_WORLD_READABLE);
            fos.write(log.toString().getBytes());
            fos.close();
            String filePath = getFileStreamPath(fileName).getPath();
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{"logs@mail.example"});
            i.putExtra(Intent.EXTRA_SUBJECT, fileName);
            i.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + filePath));
            startActivity(Intent.createChooser(i, ViewUtils.getMessage(R.string.choose_email)));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The reader is closed in finally whether or not the send worked, and close errors are
            // ignored.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {

                }
            }

        }
    }

    private void initEnableSmartaddOnBar() {
        CheckBox checkbox = (CheckBox) findViewById(R.id.smartadd_notification);
        // The preference defaults to true, so the checkbox starts checked when nothing is stored
        // yet.
        boolean isChecked = DoitApp.mPref.getBoolean("pref_is_show_smartadd_on_notification", true);
        checkbox.setChecked(isChecked);
        // The checked state and hint are set before the listener is attached. Because of this, the
        // initial setChecked does not write the preference or touch the notification.
        setSmartAddHintView(isChecked);
        checkbox.setOnCheckedChangeListener(new EnableSmartaddOnBarListener());
    }

    private void setSmartAddHintView(boolean isEnable) {
        TextView smartAddHintView = (TextView) findViewById(R.id.smartadd_hint);
        smartAddHintView.setText(isEnable ? R.string.enable_smartadd_msg : R.string.disable_smartadd_msg);
    }

    /**
     * Writes the toggle with a synchronous commit, updates the hint text, then shows or cancels
     * the smart add notification to match.
     */
    private class EnableSmartaddOnBarListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // PERSIST TO SP
            SharedPreferences.Editor prefEds = DoitApp.mPref.edit();
            prefEds.putBoolean("pref_is_show_smartadd_on_notification", isChecked);
            prefEds.commit();
            setSmartAddHintView(isChecked);
            if (isChecked)
                NotificationUtils.showSmartAddOnBar();
            else
                NotificationUtils.cancelSmartAddOnBar();
        }
    }

    private void initSettingWidget() {
        findViewById(R.id.widget_set).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Setting.this, SettingWidget.class);
                startActivity(intent);
            }
        });
    }

    private void initAboutus() {
        findViewById(R.id.about_us).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Setting.this, AboutUs.class);
                startActivity(intent);
            }
        });
    }

    private void initCheckVersion() {
        SettingRowItem view = (SettingRowItem) findViewById(R.id.software_update);
        // The label is the software_update string formatted with the current app version.
        view.setLabel(ViewUtils.format(ViewUtils.getMessage(R.string.software_update), DoitApp.getCurrentVersion()));
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new CheckVersion is made on each click, and the field keeps only the latest
                // one for onStop to close.
                checkVersion = new CheckVersion(Setting.this);
                checkVersion.execute();
            }
        });
    }

    @Override
    protected void onStop() {
        // checkVersion is null until the update row has been clicked at least once.
        if (null != checkVersion) {
            checkVersion.closeView();
        }
        super.onStop();
    }

    private void initSettingReminderRing() {
        SettingRowItem wrap = (SettingRowItem) findViewById(R.id.reminder_setting_wrap);
        setReminderRingtoneView(wrap);
        wrap.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Setting.this, SettingReminder.class);
                startActivityForResult(intent, REQUEST_REMINDER_SETTING);

            }
        });
    }

    /**
     * This overload is for onActivityResult, which has no row reference; it looks the row up by
     * id.
     */
    private void setReminderRingtoneView() {
        SettingRowItem wrap = (SettingRowItem) findViewById(R.id.reminder_setting_wrap);
        setReminderRingtoneView(wrap);
    }

    private void setReminderRingtoneView(SettingRowItem settingView) {
        // Vibrate defaults to true. With vibrate on and a ringtone titled X, the text becomes the
        // vibrate string, then " + ", then X; with vibrate off it is just X.
        boolean isVibrate = DoitApp.mPref.getBoolean("reminder_vibrate", true);
        String s = isVibrate ? ViewUtils.getMessage(R.string.vibrate) + " + " : "";
        settingView.setText(s + RingtoneUtil.getSelectedRingtoneTitle(this));
    }

    private void initSettingDateFormat() {
        SettingRowItem wrap = (SettingRowItem) findViewById(R.id.date_format_setting_wrap);
        setSettingDateFormatContent();
        wrap.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Setting.this, SettingDateFormat.class);
                startActivityForResult(intent, REQUEST_SETTING_DATE_FORMAT);

            }
        });
    }

    private void setSettingDateFormatContent() {
        SettingRowItem wrap = (SettingRowItem) findViewById(R.id.date_format_setting_wrap);
        String dateFormat = UserUtil.getDateFormat();
        // The stored format is lower-cased with the default locale, the same way SettingDateFormat
        // does it when comparing against its labels.
        wrap.setText(dateFormat.toLowerCase(Locale.getDefault()));
    }

    private void initSettingTimeFormat() {
        SettingRowItem wrap = (SettingRowItem) findViewById(R.id.time_format_setting_wrap);
        setSettingTimeFormatContent();
        wrap.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Setting.this, SettingTimeFormat.class);
                startActivityForResult(intent, REQUEST_SETTING_TIME_FORMAT);

            }
        });
    }

    private void setSettingTimeFormatContent() {
        SettingRowItem wrap = (SettingRowItem) findViewById(R.id.time_format_setting_wrap);
        boolean is12Hour = UserUtil.is12Hour();
        wrap.setText(is12Hour ? ViewUtils.getMessage(R.string.hour_time_12) : ViewUtils.getMessage(R.string.hour_time_24));
    }

    private void initSettingWeekStartsOn() {
        SettingRowItem view = (SettingRowItem) findViewById(R.id.weekstart_format_setting_wrap);
        setSettingWeekStartsOnContent();
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Setting.this, SettingWeekStartsOn.class);
                startActivityForResult(intent, REQUEST_SETTING_WEEK_STARTS_ON_FORMAT);
            }
        });
    }

    private void setSettingWeekStartsOnContent() {
        SettingRowItem view = (SettingRowItem) findViewById(R.id.weekstart_format_setting_wrap);
        String weekStart = UserUtil.getWeekStart();
        // Only the exact string "Monday" shows Monday; any other value, including null, shows
        // Sunday.
        view.setText("Monday".equals(weekStart) ? ViewUtils.getMessage(R.string.monday) : ViewUtils.getMessage(R.string.sunday));
    }

    private void initSettingNotifications() {
        findViewById(R.id.notices).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Setting.this, SettingNotifications.class);
                startActivityForResult(intent, REQUEST_SETTING_NOTIFICATIONS);
            }
        });
        // The unread count is filled here at start and again by onActivityResult after the notices
        // screen returns RESULT_OK.
        setSettingNotificationsContent();
    }

    /**
     * For a valid Pro the upgrade row is hidden; otherwise it opens the web payment page. A new
     * billing listener is created on each call, replacing the previous one.
     */
    public void initSettingAccount() {
        View updateToProView = findViewById(R.id.upgrade_to_pro);
        if (UserUtil.isValidPro()) {
            updateToProView.setVisibility(View.GONE);
        } else {
            updateToProView.setVisibility(View.VISIBLE);
            updateToProView.setOnClickListener(new onUpgradeToProClickListener());
        }

        setSettingAccountContent();
        accountWrap.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Setting.this, SettingAccount.class);
                startActivityForResult(intent, REQUEST_SETTING_ACCOUNT);
            }
        });

        View inAppBillingView = findViewById(R.id.in_app_billing);
        billingClickListener = new InAppBillingClickListener(this);
        inAppBillingView.setOnClickListener(billingClickListener);
    }


    private void setSettingNotificationsContent() {
        TextView textView = (TextView) findViewById(R.id.notices_count);
        // The count is turned into a string first, because setText with a bare int would be taken
        // as a resource id.
        textView.setText(Persist.noticeRepository.countNotReadNotices() + "");
    }

    private void setSettingAccountContent() {
        // The login is the row text. The Pro or Free label comes from the same UserUtil.isValidPro
        // check used for the upgrade row.
        accountWrap.setText(PreferenceUtils.getLogin());
        if (UserUtil.isValidPro()) {
            accountWrap.setLabel(ViewUtils.getMessage(R.string.pro));
        } else {
            accountWrap.setLabel(ViewUtils.getMessage(R.string.free));
        }
    }

    private class onUpgradeToProClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The payment path is appended to the web base URL from D and opened in a browser view
            // intent.
            Uri uri = Uri.parse(D.getWebUrl() + "/payment");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }
}
