/*
 * Shows the live contexts in a list, loading them off the main thread with LoadContexts and
 * switching between the list and an empty-state message depending on whether any were found. A
 * long press opens an edit/delete menu. Editing opens ContextEdit. Deleting either removes the
 * context at once or, when it still has tasks that are not dead, asks before clearing their
 * context id in the background. While resumed, the activity keeps itself in a static field that
 * getInstance returns.
 */
package im.doit.pro.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import im.doit.pro.R;
import im.doit.pro.asynctask.ClearTasksContextId;
import im.doit.pro.asynctask.DoitAsyncTask;
import im.doit.pro.callback.DoitCompleteListener;
import im.doit.pro.db.Persist;
import im.doit.pro.model.TaskContext;
import im.doit.pro.persist.Query;
import im.doit.pro.view.adapter.ContextListAdapter;
import im.doit.pro.view.component.CustomDialogView;
import im.doit.pro.view.component.TransparentProgressDialog;
import im.doit.util.CollectionUtils;
import im.doit.util.CustomDialogUtil;
import im.doit.util.ViewUtils;

import java.util.ArrayList;

public class ContextList extends ReceiverSyncBroadActivity {

	/**
	 * Request codes for the editor; the list picks up changes through the reload in onResume when
	 * the editor closes.
	 */
	private static final int REQUEST_ADD = 301;

	private static final int REQUEST_EDIT = 302;

	/**
	 * Set in onResume and cleared in onPause, so getInstance returns null whenever this activity
	 * is not in the foreground.
	 */
	private static ContextList singletonInstance;

	/**
	 * False until the first onResume, so the load started in onCreate is not repeated; every later
	 * resume reloads.
	 */
	private boolean isRefreshView = false;

	private LinearLayout emptyWrap;

	private ListView contextListView;

	private ArrayList<TaskContext> contexts;

	private ContextListAdapter contextListAdapter;

	private TextView emptyTitleView;

	private String emptyTitleMsg;

	private TaskContext currenTaskContext;

	private AlertDialog menuDialog;

	public static ContextList getInstance() {
		return singletonInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.context_list);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		singletonInstance = this;
		if (isRefreshView) {
			resetListResourceAndRefreshView();
		}
		isRefreshView = true;
	}

	public void resetListResourceAndRefreshView() {
		loadData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// A new intent reloads the list. The empty-state check below runs on the current list at
		// once and is repeated when LoadContexts finishes.
		loadData();
		refreshViewContent();
	}

	@Override
	protected void onPause() {
		super.onPause();
		singletonInstance = null;
		// The long-press menu is dismissed so it does not outlive the paused activity.
		if (menuDialog != null) {
			menuDialog.dismiss();
		}
	}

	private void init() {
		// initData starts the asynchronous load before the adapter exists, so initViewContent must
		// create the adapter that onPostExecute later hands the loaded list to.
		initView();
		initData();
		initViewContent();
	}

	private void initView() {
		contextListView = (ListView) findViewById(R.id.list);

		emptyWrap = (LinearLayout) findViewById(R.id.empty_wrap);
		emptyTitleView = (TextView) emptyWrap.findViewById(R.id.empty_title);
		emptyWrap.findViewById(R.id.empty_body).setVisibility(View.GONE);
	}

	private void initData() {
		emptyTitleMsg = ViewUtils.getMessage(R.string.empty_contexts);
		loadData();
	}

	private void initViewContent() {
		contextListAdapter = new ContextListAdapter(this, contexts);
		contextListView.setAdapter(contextListAdapter);
		registerTaskContextListLongClick();
		emptyTitleView.setText(emptyTitleMsg);
	}

	private void loadData() {
		new LoadContexts().execute();
	}

	private void refreshViewContent() {
		setEmptyMsg(CollectionUtils.isEmpty(contexts));
	}

	/**
	 * 背景設定
	 * 
	 * @param isShow
	 */
	private void setEmptyMsg(boolean isShow) {
		if (!isShow) {
			emptyWrap.setVisibility(View.GONE);
			contextListView.setVisibility(View.VISIBLE);
		} else {
			emptyWrap.setVisibility(View.VISIBLE);
			contextListView.setVisibility(View.GONE);
		}
	}

	private void registerTaskContextListLongClick() {
		contextListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View v, int position, long id) {
						// Rows without a tag are ignored and the long press is not consumed.
						// Otherwise the tag holds the row position as text; for example, "2"
						// selects the third context.
						if (v.getTag() == null) {
							return false;
						}
						int selectedPosition = Integer.parseInt(v.getTag()
								.toString());
						// The position is resolved against the list the adapter is showing.
						currenTaskContext = contexts.get(selectedPosition);
						if (currenTaskContext == null) {
							return false;
						}

						final CharSequence[] itemArr = {
								ViewUtils.getMessage(R.string.edit),
								ViewUtils.getMessage(R.string.delete) };
						AlertDialog.Builder builder = new AlertDialog.Builder(
								ContextList.this);
						builder.setItems(itemArr,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										CharSequence selectedItem = itemArr[which];
										// Menu entries are told apart by comparing the chosen
										// label with the localized edit and delete strings.
										if (ViewUtils
												.getMessage(R.string.edit)
												.equals(selectedItem)) {
											Intent intent = new Intent(
													ContextList.this,
													ContextEdit.class);
											intent.putExtra("context",
													currenTaskContext);
											startActivityForResult(intent,
													REQUEST_EDIT);
										} else if (ViewUtils.getMessage(
												R.string.delete).equals(
												selectedItem)) {
											// A context with tasks that are not dead needs
											// confirmation; an empty one is deleted directly and
											// the list is reloaded.
											if (Query.countOfNotDeadTaskInContext(currenTaskContext
													.uuid) > 0) {
												showWarningDialogWhenDeleteContext();
											} else {
												Persist.contextRepository
														.delete(currenTaskContext
																.uuid);
												loadData();
											}
										}
									}
								});
						// The dialog is kept so onPause can dismiss it.
						menuDialog = CustomDialogUtil.showDialog(builder);
						return true;
					}
				});
    }

    private void showWarningDialogWhenDeleteContext() {
        // Cancel only closes the dialog. Confirm runs ClearTasksContextId for the selected
        // context, and its completion callback reloads the list.
        final AlertDialog dialog = CustomDialogUtil.createDialog(this);
        dialog.show();

        CustomDialogView dialogView = new CustomDialogView(this,
                ViewUtils.getMessage(R.string.context_tasks_exist));
        dialogView.setButton1(R.string.cancel,
                new CustomDialogView.OnClickListener() {
                    @Override
                    public void excute() {
                        dialog.dismiss();
                    }
                })
                .setButton3(R.string.confirm,
                        new CustomDialogView.OnClickListener() {
                            @Override
                            public void excute() {
                                dialog.dismiss();
                                // 將該Context關聯的task都解聯
                                new ClearTasksContextId(ContextList.this,
                                        currenTaskContext.uuid,
                                        new DoitCompleteListener() {

                                            @Override
                                            public void complete() {
                                                // 移除Context的前端資料後，刷新Context清單
                                                resetListResourceAndRefreshView();
                                            }
                                        }).execute();
                            }
                        });
        dialog.setContentView(dialogView);
    }

	public void onBackClick(View v) {
		// Back here goes through HomeActivity's scrollView rather than finishing this activity.
		HomeActivity.getInstance().scrollView();
	}

	public void onAddContextClick(View v) {
		Intent intent = new Intent(this, ContextEdit.class);
		startActivityForResult(intent, REQUEST_ADD);
	}

	/**
	 * Overrides the ReceiverSyncBroadActivity hook by reloading the contexts.
	 */
	@Override
	public void resetDataAndRefreshView() {
		resetListResourceAndRefreshView();
	}

	/**
	 * Loads all live contexts behind a transparent progress dialog. onPreExecute shows the dialog
	 * and doInBackground runs the query into loadedContexts. onPostExecute dismisses the dialog,
	 * replaces contexts, passes them to the adapter and updates the empty state.
	 */
	private class LoadContexts
			extends
				DoitAsyncTask<Void, Void, Void> {

		TransparentProgressDialog progressDialog;

		ArrayList<TaskContext> loadedContexts;

		@Override
		protected Void doInBackground(Void... params) {
			loadedContexts = Query.getAllLiveContexts();
			return null;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = TransparentProgressDialog.show(ContextList.this,
					"", ViewUtils.getMessage(R.string.loading), true, false);
		}

		@Override
		protected void onPostExecute(Void result) {
			// The dialog is dismissed only if it is still showing, so one that was already closed
			// is left alone.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			contexts = loadedContexts;
			contextListAdapter.setContexts(contexts);
			refreshViewContent();
		}
	}
}
