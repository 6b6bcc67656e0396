/*
 * Asks the server for the newest app version and tells the user whether an update exists. A
 * progress dialog covers the request; onPostExecute dismisses it, compares the returned version
 * with DoitApp.getCurrentVersion through needUpdate, and shows either the update dialog or a
 * latest-version dialog. A failed response first goes to the common error dialog handler and falls
 * back to the latest-version dialog when that handler shows nothing.
 */
package im.doit.pro.asynctask;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

import im.doit.api.Response;
import im.doit.pro.R;
import im.doit.pro.ui.DoitApp;
import im.doit.pro.view.component.CustomDialogView;
import im.doit.util.CustomDialogUtil;
import im.doit.util.ResponseUtils;
import im.doit.util.StringUtil;
import im.doit.util.ViewUtils;

@SuppressWarnings("rawtypes")
public class CheckVersion extends DoitAsyncTask<Void, Void, Response> {
    private ProgressDialog progressDialog;
    private Activity mActivity;
    /**
     * When false, a newer version is found silently and no update dialog appears; only the
     * two-argument constructor can change it.
     */
    private boolean isShowNotNewestMessage = true;

    public CheckVersion(Activity context) {
        this.mActivity = context;
    }

    public CheckVersion(Activity context, boolean isShowNotNewestMessage) {
        this.mActivity = context;
        this.isShowNotNewestMessage = isShowNotNewestMessage;
    }

    @Override
    protected Response doInBackground(Void... params) {
        return DoitApp.locate(mActivity).api.getNewestVersion(mActivity);
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(mActivity, "", ViewUtils.getMessage(R.string.check_for_update), true, false);
    }

    @Override
    protected void onPostExecute(Response response) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // A null response shows nothing beyond dismissing the progress dialog.
        if (response != null) {
            if (response.isSucces()) {
                String version = ResponseUtils.getNewestVersion(response);
                // An empty version string, or one that is not newer, counts as up to date and
                // shows the latest-version dialog whatever isShowNotNewestMessage holds.
                if (StringUtil.isNotEmpty(version) && needUpdate(version)) {
                    if (isShowNotNewestMessage) {
                        CustomDialogUtil.showNewestVersionDialog(mActivity, DoitApp.getCurrentVersion(), version);
                    }
                } else {
                    showCurrentVersionIsNewestDialog();
                }
            } else {
                boolean isAlert = ResponseUtils.alertCommonErrorDialog(response, mActivity);
                if (!isAlert) {
                    showCurrentVersionIsNewestDialog();
                }
            }
        }
    }

    /**
     * Compares dotted versions numerically part by part: major, then minor, then an optional third
     * part that defaults to 0. For example current "2.3" against "2.3.1" compares 0 with 1 and
     * returns true, while "2.10" against "2.9" returns false since 10 > 9, where a plain string
     * compare would disagree. Both strings need at least two numeric parts, or the indexing or
     * Integer.parseInt throws; parts past the third are ignored.
     */
    public static boolean needUpdate(String version) {
        boolean flag = false;
        if (!StringUtil.isEmpty(version)) {
            String[] c = DoitApp.getCurrentVersion().split("\\.");
            String[] f = version.split("\\.");
            int vc1 = Integer.parseInt(c[0]), vc2 = Integer.parseInt(c[1]), vc3 = 0;
            if (c.length > 2) {
                vc3 = Integer.parseInt(c[2]);
            }
            int vf1 = Integer.parseInt(f[0]), vf2 = Integer.parseInt(f[1]), vf3 = 0;
            if (f.length > 2) {
                vf3 = Integer.parseInt(f[2]);
            }
            if (vc1 < vf1 || vc1 == vf1 && (vc2 < vf2 || vc2 == vf2 && vc3 < vf3)) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Lets the owner dismiss the progress dialog early; nulling the field makes the later check in
     * onPostExecute skip the dismiss.
     */
    public void closeView() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Shows a message dialog whose only button, confirm, just dismisses it.
     */
    private void showCurrentVersionIsNewestDialog() {
        final AlertDialog dialog = CustomDialogUtil.createDialog(mActivity);
        dialog.show();
        final CustomDialogView dialogView = new CustomDialogView(mActivity, ViewUtils.getMessage(R.string.latest_version_msg));
        dialogView.setButton1(R.string.confirm, new CustomDialogView.OnClickListener() {

            @Override
            public void excute() {
                dialog.dismiss();
            }
        });

        dialog.setContentView(dialogView);
    }
}
