/*
 * Loads the user's stored notices in the background, turns each markdown body into a heading and
 * styled text, and shows them as expandable rows. LoadNotices fills a fresh list of NoticeVo
 * wrappers, skipping reminders and stopping at 50, then swaps it into the shared notices field and
 * attaches or refreshes the adapter. getView picks a row class from each NoticeVo's type string
 * and reuses a recycled row only when it is of that class; each row is a LinearLayout that is its
 * own holder. Rows and buttons store their list position in a view tag, and every click handler
 * reads the notices list by that index. Back, by button or key, reports RESULT_OK.
 */
package im.doit.pro.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.petebevin.markdown.MarkdownProcessor;

import im.doit.pro.R;
import im.doit.pro.asynctask.DoitAsyncTask;
import im.doit.pro.db.Persist;
import im.doit.pro.model.Notice;
import im.doit.pro.model.Task;
import im.doit.pro.model.enums.NoticeType;
import im.doit.pro.view.component.TransparentProgressDialog;
import im.doit.util.CollectionUtils;
import im.doit.util.CustomDialogUtil;
import im.doit.util.EscapeUnescape;
import im.doit.util.NotificationUtils;
import im.doit.util.StringUtil;
import im.doit.util.ViewUtils;

import java.util.ArrayList;

public class SettingNotifications extends BaseActivity {
	/**
	 * Shown in place of the list when a load returns no notices.
	 */
	private LinearLayout empty_wrap;
	private ListView listView;
	private ViewAdapter listAdapter;
	/**
	 * Replaced as a whole by each completed load; the adapter and every click handler index into
	 * it by the position saved in view tags.
	 */
	private ArrayList<NoticeVo> notices = new ArrayList<NoticeVo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_notifications);
		// init starts the load before the views and adapter are set up, and onPostExecute uses
		// listView and listAdapter, so the load must not finish before init returns.
		init();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Each new intent delivered to a running instance reloads the list from the repository.
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only on creation, so it repeats each time the screen comes
		// back.
		NotificationUtils.cancelNewMessage();
	}

	private void init() {
		initData();
		initView();
		initViewContent();
	}

	private void initData() {
		LoadNotices loadNotices = new LoadNotices();
		loadNotices.execute();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.list);
		empty_wrap = (LinearLayout) findViewById(R.id.empty_wrap);
	}

	private void initViewContent() {
		listAdapter = new ViewAdapter();
	}

	/**
	 * Gives the same result as the hardware back key, then closes the screen.
	 */
	public void onBackClick(final View v) {
		Intent intent = new Intent();
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Check if the key event was the Back button
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// The result is set here, but the event is still passed on, so the default back
			// handling closes the activity; the repeat-count test keeps a held key from setting it
			// again.
			Intent intent = new Intent();
			setResult(Activity.RESULT_OK, intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Deletes only what was loaded: reminders and any notices past the first 50 kept ones stay in
	 * the repository. The reload then rebuilds the list from what remains.
	 */
	public void onClearClick(final View v) {
		if (CollectionUtils.isEmpty(notices)) {
			return;
		}

		for (NoticeVo item : notices) {
			Persist.noticeRepository.delete(item.notice.uuid);
		}

		LoadNotices loadNotices = new LoadNotices();
		loadNotices.execute();
	}

	/**
	 * Rows are read straight from notices by position, so getItem and getItemId are never relied
	 * on here.
	 */
	private class ViewAdapter extends BaseAdapter {

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return CollectionUtils.isEmpty(notices) ? 0 : notices.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Every row this adapter returns is a ViewHolder, so a recycled view can be cast; each
			// builder below keeps it only if it is of the class that builder needs.
			ViewHolder holder = null;
			if (view != null) {
				holder = (ViewHolder) view;
			}
			NoticeVo noticeVo = notices.get(position);
			String strType = noticeVo.type;
			if (NoticeVo.TASK.equals(strType)) {
				holder = buildAboutTaskView(position, noticeVo, holder);
			} else if (NoticeVo.COMMENT.equals(strType)) {
				holder = buildCommentView(position, noticeVo, holder);
			} else if (NoticeVo.INVITE.equals(strType)) {
				holder = buildInviteView(position, noticeVo, holder);
			} else if (NoticeVo.NORMAL.equals(strType)) {
				holder = buildNormalViewHolder(position, noticeVo, holder);
			} else if (NoticeVo.ACTIVATE.equals(strType)) {
				holder = buildActivateByTaskView(position, noticeVo, holder);
			} else if (NoticeVo.AUTO_ACTIVATE.equals(strType)) {
				holder = buildAutoActivateProjectView(position, noticeVo, holder);
			} else {
				holder = buildNormalViewHolder(position, noticeVo, holder);
			}
			// Listeners are set again on each bind because a recycled row may have shown a
			// different notice.
			holder.titleWrapView.setOnClickListener(new ItemWrapClick());
			holder.setLongClickable(true);
			holder.titleWrapView.setOnLongClickListener(new ItemWrapLongClick());

			// holder is typed as ViewHolder, so titleView here is the row header, not the body
			// heading that NormalViewHolderWithBtn declares under the same name. Read notices get
			// the grey date colour, unread ones black.
			if (noticeVo.notice.read) {
				holder.titleView.setTextColor(ViewUtils.getColor(R.color.date_normal_text_color));
			} else {
				holder.titleView.setTextColor(Color.BLACK);
			}
			return holder;
		}

		private ViewHolder buildAboutTaskView(int position, NoticeVo noticeVo, ViewHolder holder) {
			NormalViewHolderWithBtn viewHolder;
			if (holder != null && holder instanceof TaskViewHolder) {
				viewHolder = (TaskViewHolder) holder;
			} else {
				viewHolder = new TaskViewHolder(SettingNotifications.this);
			}
			setNormalData(position, viewHolder, noticeVo);
			setBodyContentViewWithBtn(position, viewHolder, noticeVo);
			return viewHolder;
		}

		private ViewHolder buildInviteView(int position, NoticeVo noticeVo, ViewHolder holder) {
			InviteViewHolder viewHolder;

			if (holder != null && holder instanceof InviteViewHolder) {
				viewHolder = (InviteViewHolder) holder;
			} else {
				viewHolder = new InviteViewHolder(SettingNotifications.this);
			}
			setNormalData(position, viewHolder, noticeVo);

			viewHolder.bodyView.setText(noticeVo.bodyContent);

			// A null result means the invite has not been answered, so both answer buttons are
			// shown and tagged with this row's position.
			if (noticeVo.notice.result == null) {
				viewHolder.rejectBtn.setVisibility(View.VISIBLE);
				viewHolder.agreeBtn.setVisibility(View.VISIBLE);

				viewHolder.rejectBtn.setTag(position);
				viewHolder.rejectBtn.setOnClickListener(new RejectInviteClick());

				viewHolder.agreeBtn.setTag(position);
				viewHolder.agreeBtn.setOnClickListener(new AgreeInviteClick());
			} else {
				viewHolder.rejectBtn.setVisibility(View.GONE);
				viewHolder.agreeBtn.setVisibility(View.GONE);
			}

			return viewHolder;
		}

		private ViewHolder buildCommentView(int position, NoticeVo noticeVo, ViewHolder holder) {
			NormalViewHolderWithBtn viewHolder;
			// An exact class test is used, not instanceof, because the subclasses hide the icon or
			// relabel the button, and reusing one of them here would carry those changes into a
			// comment row.
			if (holder != null && holder.getClass() == NormalViewHolderWithBtn.class) {
				viewHolder = (NormalViewHolderWithBtn) holder;
			} else {
				viewHolder = new NormalViewHolderWithBtn(SettingNotifications.this);
			}
			setNormalData(position, viewHolder, noticeVo);
			setBodyContentViewWithBtn(position, viewHolder, noticeVo);
			return viewHolder;
		}

		private ViewHolder buildActivateByTaskView(int position, NoticeVo noticeVo, ViewHolder holder) {
			ActivateByTaskViewHolder viewHolder;
			if (holder != null && holder instanceof ActivateByTaskViewHolder) {
				viewHolder = (ActivateByTaskViewHolder) holder;
			} else {
				viewHolder = new ActivateByTaskViewHolder(SettingNotifications.this);
			}
			setNormalData(position, viewHolder, noticeVo);
			setBodyContentViewWithBtn(position, viewHolder, noticeVo);
			return viewHolder;
		}

		private ViewHolder buildAutoActivateProjectView(int position, NoticeVo noticeVo, ViewHolder holder) {
			AutoActivateProjectViewHolder viewHolder;
			if (holder != null && holder instanceof AutoActivateProjectViewHolder) {
				viewHolder = (AutoActivateProjectViewHolder) holder;
			} else {
				viewHolder = new AutoActivateProjectViewHolder(SettingNotifications.this);
			}
			setNormalData(position, viewHolder, noticeVo);
			setBodyContentViewWithBtn(position, viewHolder, noticeVo);
			return viewHolder;
		}

		private void setNormalData(int position, ViewHolder viewHolder, NoticeVo noticeVo) {
			// Click handlers read this tag back, through toString and parseInt, to find the
			// notice.
			viewHolder.setTag(position);
			viewHolder.timeView.setText(noticeVo.notice.formatTime());
			if (StringUtil.isEmpty(noticeVo.title)) {
				viewHolder.titleView.setVisibility(View.GONE);
			} else {
				viewHolder.titleView.setVisibility(View.VISIBLE);
				viewHolder.titleView.setText(noticeVo.title);
			}
			// isShow restores the expanded or collapsed body when a recycled row is bound to this
			// notice again.
			viewHolder.bodyWrap.setVisibility(noticeVo.isShow ? View.VISIBLE : View.GONE);
		}

		/**
		 * Here titleView is the body heading inside the body layout, not the row header set in
		 * setNormalData.
		 */
		private void setBodyContentViewWithBtn(int position, NormalViewHolderWithBtn viewHolder, NoticeVo noticeVo) {
			if (StringUtil.isEmpty(noticeVo.bodyTitle)) {
				viewHolder.titleView.setVisibility(View.GONE);
			} else {
				viewHolder.titleView.setVisibility(View.VISIBLE);
				viewHolder.titleView.setText(noticeVo.bodyTitle);
			}
			// bodyContent is only assigned when the parsed text is not empty, so null means the
			// notice had no body text.
			if (noticeVo.bodyContent == null) {
				viewHolder.bodyView.setVisibility(View.GONE);
			} else {
				viewHolder.bodyView.setVisibility(View.VISIBLE);
				viewHolder.bodyView.setText(noticeVo.bodyContent);
			}
			// Looks the task up in the repository on every bind, to decide whether the button may
			// open it.
			if (isShowViewTaskBtn(noticeVo.notice.targetId, noticeVo.notice.taskRepeatNo)) {
				viewHolder.operateBtn.setVisibility(View.VISIBLE);
				viewHolder.operateBtn.setTag(position);
				viewHolder.operateBtn.setOnClickListener(new ViewTaskClick());
			} else {
				viewHolder.operateBtn.setVisibility(View.GONE);
			}

		}

		private ViewHolder buildNormalViewHolder(int position, NoticeVo noticeVo, ViewHolder holder) {
			NormalViewHolderWithBtn viewHolder;
			// Only a NormalViewHolder is reused here, so its hidden icon and button stay hidden.
			if (holder != null && holder instanceof NormalViewHolder) {
				viewHolder = (NormalViewHolder) holder;
			} else {
				viewHolder = new NormalViewHolder(SettingNotifications.this);
			}
			setNormalData(position, viewHolder, noticeVo);
			setBodyContentViewWithBtn(position, viewHolder, noticeVo);
			// The whole row is clickable for this kind, so ItemWrapClick may receive the holder
			// itself instead of its title wrap.
			viewHolder.setOnClickListener(new ItemWrapClick());
			return viewHolder;
		}

		private class ItemWrapLongClick implements View.OnLongClickListener {

			@Override
			public boolean onLongClick(View v) {
				// v is the title wrap; two parents up is the row, which works because title_wrap
				// sits directly under the root of the inflated item layout. The position is read
				// now and used later when a dialog item is chosen.
				final ViewHolder viewHolder = (ViewHolder) v.getParent().getParent();
				final int position = Integer.parseInt(viewHolder.getTag().toString());
				final CharSequence[] itemArr = { ViewUtils.getMessage(R.string.delete) };
				AlertDialog.Builder builder = new AlertDialog.Builder(SettingNotifications.this);
				builder.setItems(itemArr, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						CharSequence item = itemArr[which];
						if (ViewUtils.getMessage(R.string.delete).equals(item)) {
							NoticeVo noticeVo = notices.get(position);
							Persist.noticeRepository.delete(noticeVo.notice.uuid);
							// The notice is removed from the shown list directly, so no reload is
							// needed; later rows get their new positions on the next bind.
							notices.remove(noticeVo);
							listAdapter.notifyDataSetChanged();
						}
					}
				});
				CustomDialogUtil.showDialog(builder);
				return true;
			}
		}

		private class ItemWrapClick implements View.OnClickListener {

			@Override
			public void onClick(View v) {
				// v is the holder itself when the whole row was clicked, or the title wrap, whose
				// grandparent is the holder.
				ViewHolder viewHolder = v instanceof ViewHolder ? (ViewHolder) v : (ViewHolder) v.getParent().getParent();
				NoticeVo noticeVo = notices.get(Integer.parseInt(viewHolder.getTag().toString()));

				// Toggle the body: show it if it is currently hidden
				boolean isShow = View.GONE == viewHolder.bodyWrap.getVisibility();
				viewHolder.bodyWrap.setVisibility(isShow ? View.VISIBLE : View.GONE);
				noticeVo.isShow = isShow;
				// The repository is written only on the first open; later toggles change only the
				// view state.
				if (!noticeVo.notice.read) {
					noticeVo.notice.read = true;
					Persist.noticeRepository.readNotice(noticeVo.notice);
				}
				// Rebinding recolours the header, since a notice that is now read turns grey.
				listAdapter.notifyDataSetChanged();
			}
		}

		/**
		 * The button shows when the task exists, is not deleted, is not hidden, and is not an
		 * archived project. An archived plain task still passes, because the first test only fails
		 * when both isProject and isArchive hold.
		 */
		private boolean isShowViewTaskBtn(String targetId, String taskRepeatNo) {
			boolean isShow = false;
			if (!StringUtil.isEmpty(targetId)) {
				Task task = Persist.taskRepository.findTask(targetId, taskRepeatNo);
				if (task != null) {
					if (!task.isProject() || !task.isArchive()) {
						if (!task.isDeleted()) {
							if (!task.isHidden()) {
								isShow = true;
							}
						}
					}
				}
			}
			return isShow;
		}

		private class AgreeInviteClick implements View.OnClickListener {

			@Override
			public void onClick(View v) {
				int position = Integer.parseInt(v.getTag().toString());
				NoticeVo noticeVo = notices.get(position);
				// Only the repository is told; the list is not reloaded here, so the buttons stay
				// until the next load.
				Persist.noticeRepository.AgreeInvite(noticeVo.notice);
			}
		}

		private class RejectInviteClick implements View.OnClickListener {

			@Override
			public void onClick(View v) {
				int position = Integer.parseInt(v.getTag().toString());
				NoticeVo noticeVo = notices.get(position);
				Persist.noticeRepository.rejectInvite(noticeVo.notice);
			}
		}

		/**
		 * Plain tasks open TaskInfo by id and repeat number; projects open ProjectInfo with the
		 * Task object passed as an extra. If the task is gone, or is neither kind, nothing opens.
		 */
		private class ViewTaskClick implements View.OnClickListener {

			@Override
			public void onClick(View v) {
				int position = Integer.parseInt(v.getTag().toString());
				NoticeVo noticeVo = notices.get(position);
				Task task = Persist.taskRepository.findTask(noticeVo.notice.targetId, noticeVo.notice.taskRepeatNo);
				if (null != task) {
					if (task.isTask()) {
						Intent intent = new Intent(SettingNotifications.this, TaskInfo.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("is_view_task", true);
						intent.putExtra("is_can_back", true);
						intent.putExtra("id", noticeVo.notice.targetId);
						intent.putExtra("repeat_no", noticeVo.notice.taskRepeatNo);
						startActivity(intent);
					} else if (task.isProject()) {
						Intent intent = new Intent(SettingNotifications.this, ProjectInfo.class);
						intent.putExtra("project", task);
						startActivity(intent);
					}
				}
			}
		}

		/**
		 * Same body layout with the icon hidden and the button relabelled;
		 * setBodyContentViewWithBtn still decides whether the button is shown.
		 */
		private class ActivateByTaskViewHolder extends NormalViewHolderWithBtn {
			public ActivateByTaskViewHolder(Context context) {
				super(context);
				bodyIconView.setVisibility(View.GONE);
				operateBtn.setText(ViewUtils.getMessage(R.string.activate));
			}
		}

		private class AutoActivateProjectViewHolder extends NormalViewHolderWithBtn {
			public AutoActivateProjectViewHolder(Context context) {
				super(context);
				bodyIconView.setVisibility(View.GONE);
				operateBtn.setText(ViewUtils.getMessage(R.string.view));
			}
		}

		/**
		 * Hides the button in the constructor, but setBodyContentViewWithBtn shows it again when
		 * the notice's target task can be opened.
		 */
		private class NormalViewHolder extends NormalViewHolderWithBtn {
			public NormalViewHolder(Context context) {
				super(context);
				bodyIconView.setVisibility(View.GONE);
				operateBtn.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Hides the body heading and icon; a non-empty bodyTitle makes setBodyContentViewWithBtn show
	 * the heading again.
	 */
	private class TaskViewHolder extends NormalViewHolderWithBtn {

		public TaskViewHolder(Context context) {
			super(context);
			titleView.setVisibility(View.GONE);
			bodyIconView.setVisibility(View.GONE);
		}
	}

	/**
	 * Body with plain text and a pair of answer buttons, used only for invite notices.
	 */
	private class InviteViewHolder extends ViewHolder {
		private LinearLayout bodyViewWrap;

		private TextView bodyView;
		private Button rejectBtn;
		private Button agreeBtn;

		public InviteViewHolder(Context context) {
			super(context);
			// Inflated with no parent, so the width and height are set by hand before the view is
			// added to bodyWrap.
			bodyViewWrap = (LinearLayout) layoutInflater.inflate(R.layout.setting_notifications_invite, null);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			bodyViewWrap.setLayoutParams(params);
			bodyView = (TextView) bodyViewWrap.findViewById(R.id.body_content);
			rejectBtn = (Button) bodyViewWrap.findViewById(R.id.reject_btn);
			agreeBtn = (Button) bodyViewWrap.findViewById(R.id.agree_btn);

			bodyWrap.addView(bodyViewWrap);
		}
	}

	private class NormalViewHolderWithBtn extends ViewHolder {
		protected LinearLayout bodyViewWrap;
		protected TextView titleView;
		protected ImageView bodyIconView;
		protected TextView bodyView;
		protected Button operateBtn;

		public NormalViewHolderWithBtn(Context context) {
			super(context);
			bodyViewWrap = (LinearLayout) layoutInflater.inflate(R.layout.setting_notifications_body_content_with_btn, null);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			bodyViewWrap.setLayoutParams(params);
			titleView = (TextView) bodyViewWrap.findViewById(R.id.body_title);
			bodyIconView = (ImageView) bodyViewWrap.findViewById(R.id.body_content_icon);
			bodyView = (TextView) bodyViewWrap.findViewById(R.id.body_content);
			operateBtn = (Button) bodyViewWrap.findViewById(R.id.view_btn);
			operateBtn.setVisibility(View.VISIBLE);
			bodyIconView.setVisibility(View.VISIBLE);
			bodyWrap.addView(bodyViewWrap);
		}
	}

	/**
	 * Row root for every kind of notice: it inflates the shared header and an empty bodyWrap into
	 * itself, and each subclass adds its own body layout to bodyWrap.
	 */
	private class ViewHolder extends LinearLayout {
		LayoutInflater layoutInflater;
		protected LinearLayout titleWrapView;
		protected TextView timeView;
		protected TextView titleView;
		protected LinearLayout bodyWrap;

		public ViewHolder(Context context) {
			super(context);
			layoutInflater = getLayoutInflater();
			layoutInflater.inflate(R.layout.setting_notifications_list_item, this);
			titleWrapView = (LinearLayout) findViewById(R.id.title_wrap);
			timeView = (TextView) findViewById(R.id.time);
			titleView = (TextView) findViewById(R.id.title);
			bodyWrap = (LinearLayout) findViewById(R.id.body_wrap);
		}
	}

	/**
	 * Fills its own loaded list and only assigns it to notices in onPostExecute, so the adapter
	 * never sees a half-built list while doInBackground runs.
	 */
	private class LoadNotices extends DoitAsyncTask<Void, Void, Void> {
		TransparentProgressDialog progressDialog;
		ArrayList<NoticeVo> loaded = new ArrayList<NoticeVo>();

		@Override
		protected Void doInBackground(Void... params) {
			ArrayList<Notice> noticeList = Persist.noticeRepository.findAllNotices();
			// Counts only the notices kept, so skipped reminders do not use up the limit of 50.
			int i = 0;
			MarkdownProcessor md = new MarkdownProcessor();
			for (Notice item : noticeList) {
				NoticeType noticeType = item.noticeType;
				if (NoticeType.REMINDER.equals(noticeType)) {
					continue;
				}
				NoticeVo noticeVo = new NoticeVo(item);

				noticeVo.title = item.title;
				// Pull the heading and the body text out of the markdown body
				String bodyTitle = null;
				// This takes the last "# " before the first newline. The +1 keeps the space: for
				// "## Hi\nx", lastIndexOf gives 1 and indexOf gives 5, so the result is " Hi".
				int firstBreak = item.body.indexOf("\n");
				// When no "# " comes before the first newline, lastIndexOf returns -1, the +1
				// makes it 0, and the whole first line is taken: for "#tag\nx" the heading is
				// "#tag".
				if (item.body.contains("#") && firstBreak >= 0) {
					bodyTitle = item.body.substring(item.body.lastIndexOf("# ", firstBreak) + 1, firstBreak);
				}
				String bodyContent = null;
				// Needs two distinct backticks: with none both indexes are -1, and with one they
				// are equal, so no text is taken. For "a `b` c" the text is "b".
				if (item.body.indexOf("`") < item.body.lastIndexOf("`")) {
					bodyContent = item.body.substring(item.body.indexOf("`") + 1, item.body.lastIndexOf("`"));
				}
				// When "*" is present, it replaces any backtick text. The asterisk is kept so that
				// markdown can format it, and the text ends at the last newline after it, or else at
				// the end.
				int star = item.body.indexOf("*");
				if (star >= 0) {
					int end = item.body.lastIndexOf("\n");
					// If the last newline falls before the asterisk, the text runs to the end of
					// the body instead.
					bodyContent = item.body.substring(star, end >= star ? end : item.body.length());
				}

				if (StringUtil.isNotEmpty(bodyTitle)) {
					noticeVo.bodyTitle = EscapeUnescape.unescape(bodyTitle);
				}
				if (StringUtil.isNotEmpty(bodyContent)) {
					String result = md.markdown(bodyContent);
					// Removes the paragraph wrapper the markdown output puts around one paragraph,
					// for example "<p>x</p>" becomes "x", so the row has no extra paragraph
					// spacing.
					if (result.startsWith("<p>")) {
						result = result.substring(result.indexOf("<p>") + 3, result.lastIndexOf("</p>"));
					}
					// Entities are unescaped first, then the HTML is turned into styled text for
					// the TextView.
					noticeVo.bodyContent = Html.fromHtml(EscapeUnescape.unescape(result));
				}

				loaded.add(noticeVo);
				i++;
				if (i == 50) {
					break;
				}
			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = TransparentProgressDialog.show(SettingNotifications.this, "", ViewUtils.getMessage(R.string.loading), true, false);
		}

		@Override
		protected void onPostExecute(Void result) {
			// The dialog is dismissed only if it was created and is still showing.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			notices = loaded;

			// The adapter is attached on the first load; later loads only tell it that the data
			// changed.
			if (listView.getAdapter() == null) {
				listView.setAdapter(listAdapter);
			} else {
				listAdapter.notifyDataSetChanged();
			}

			if (CollectionUtils.isEmpty(notices)) {
				empty_wrap.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			} else {
				empty_wrap.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Per-row view data: the parsed title, heading and body, the chosen row type, and the expanded
	 * flag. Each load creates new objects, so every row starts collapsed after a reload.
	 */
	private class NoticeVo {
		/**
		 * The type strings are only compared with each other in getView, so each value only needs
		 * to be distinct.
		 */
		public static final String NORMAL = "normal";
		public static final String ACTIVATE = "activate";
		public static final String AUTO_ACTIVATE = "auto_activate";
		public static final String COMMENT = "comment";
		public static final String INVITE = "intite";
		public static final String TASK = "task";

		public Notice notice;
		public boolean isShow = false;
		public String type;

		public String title;
		public String bodyTitle;
		public Spanned bodyContent;

		public NoticeVo(Notice notice) {
			this.notice = notice;

			NoticeType noticeType = notice.noticeType;
			// Maps notice types to row kinds; ACCEPT, REJECT and any unlisted type all become
			// NORMAL rows.
			if (NoticeType.FORWARD.equals(noticeType)
				|| NoticeType.RECEIVER_COMPLETED.equals(noticeType)
				|| NoticeType.ALL_RECEIVER_COMPLETED.equals(noticeType)
				|| NoticeType.SENDER_COMPLETED.equals(noticeType)
				|| NoticeType.SENDER_DELETED.equals(noticeType)) {
				this.type = TASK;
			} else if (NoticeType.NEW_COMMENT.equals(noticeType)) {
				this.type = COMMENT;
			}else if (NoticeType.INVITE.equals(noticeType)) {
				this.type = INVITE;
			} else if ( NoticeType.ACCEPT.equals(noticeType) || NoticeType.REJECT.equals(noticeType)) {
				this.type = NORMAL;
			} else if (NoticeType.ACTIVATE_BY_TASK.equals(noticeType)) {
				this.type = ACTIVATE;
			} else if (NoticeType.AUTO_ACTIVATE_PROJECT.equals(noticeType)) {
				this.type = AUTO_ACTIVATE;
			} else {
				this.type = NORMAL;
			}
		}
	}

}
