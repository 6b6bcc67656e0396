/*
 * Account detail screen. It shows the account and username, then either the email-to-task address
 * row for a valid Pro or an upgrade row that opens the web payment page, never both. Content is
 * filled once in onCreate, and the logout button is handed to LogoutClickListener.
 * resetDataAndRefreshView has an empty body, so calls to it leave the screen unchanged.
 */
package im.doit.pro.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import im.doit.pro.R;
import im.doit.pro.view.component.SettingMiddleRowItem;
import im.doit.pro.view.listener.LogoutClickListener;
import im.doit.pro.wallet.IabHelper;
import im.doit.util.D;
import im.doit.util.UserUtil;

public class SettingAccount extends ReceiverSyncBroadActivity {

	private View emailToTaskAddressView;
	private SettingMiddleRowItem upgradeToProView;
	IabHelper mHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_account);
		init();
	}


	private void init(){
		initViewContent();
	}

	private void initViewContent(){
		TextView accountView = (TextView) findViewById(R.id.account);
		TextView usernameView = (TextView) findViewById(R.id.username);
		upgradeToProView = (SettingMiddleRowItem) findViewById(R.id.upgrade_to_pro);
		emailToTaskAddressView = findViewById(R.id.email_to_task_address_wrap);

		accountView.setText(UserUtil.getAccount());
		usernameView.setText(UserUtil.getUsername());

		// The Pro check picks which one of the two rows is visible, and the other is set to GONE.
		if(UserUtil.isValidPro()){
			emailToTaskAddressView.setVisibility(View.VISIBLE);
			((TextView)emailToTaskAddressView.findViewById(R.id.email_to_task_address)).setText(UserUtil.getEmailToTaskAddress());
			upgradeToProView.setVisibility(View.GONE);
		}
		else{
			emailToTaskAddressView.setVisibility(View.GONE);
			upgradeToProView.setVisibility(View.VISIBLE);
			// The rounded border is applied only in the free case, when the upgrade row is the one
			// on screen.
			upgradeToProView.setBackground(R.drawable.border_corner);
			upgradeToProView.setOnClickListener(new onUpgradeToProClickListener());
		}
		registerLogout();
	
	}

	
	public void onBackClick(View v){
		finish();
	}

	public void onEmailToTaskAddressClick(View v){
		// Opens the contacts insert screen with the address prefilled as the email field, so the
		// user can save it as a contact.
		Intent intent = new Intent(Intent.ACTION_INSERT, Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));
		intent.putExtra("email", UserUtil.getEmailToTaskAddress());
	    startActivity(intent);
	}

	private void registerLogout() {
		// All logout work is delegated to LogoutClickListener, which receives this activity.
		findViewById(R.id.logout).setOnClickListener(new LogoutClickListener(this));
	}

	@Deprecated
	@Override
	public void resetDataAndRefreshView() {
		
	}

    private class onUpgradeToProClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Same payment page as on the main settings screen: the web base URL from D plus the
            // payment path.
            Uri uri = Uri.parse(D.getWebUrl() + "/payment");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }
}
