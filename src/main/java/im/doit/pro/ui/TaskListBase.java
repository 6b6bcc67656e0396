/*
 * Base activity for the task list screens. On first resume it decides whether to start a sync,
 * then serves the shared buttons: add, search, tag filter and group by. A long press opens a
 * context menu whose actions work on currentTask. Data flows from the adapter's source tasks
 * (getTasksResource), through a tag filter into its view data (getListViewDatas), then through
 * listDataGrouper into groupByTitles and childTaskList. Subclasses supply the group-by choices,
 * create the grouper and redraw the list, and they must set listAdapter and listView before any
 * handler here runs.
 */
package im.doit.pro.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import im.doit.pro.R;
import im.doit.pro.asynctask.DoitAsyncTask;
import im.doit.pro.asynctask.ListFilterByTags;
import im.doit.pro.asynctask.TrashGoal;
import im.doit.pro.asynctask.TrashProject;
import im.doit.pro.callback.FilterTasksByTagsCallBack;
import im.doit.pro.callback.GroupbySelectCallback;
import im.doit.pro.callback.TagFilterDialogCallBack;
import im.doit.pro.controller.ProjectController;
import im.doit.pro.controller.TaskController;
import im.doit.pro.db.Persist;
import im.doit.pro.model.Box;
import im.doit.pro.model.Task;
import im.doit.pro.model.TaskContext;
import im.doit.pro.model.enums.GroupByType;
import im.doit.pro.persist.Query;
import im.doit.pro.service.DoitService;
import im.doit.pro.view.adapter.GroupbyAdapter;
import im.doit.pro.view.adapter.TaskListBaseAdapter;
import im.doit.pro.view.component.CustomDialogView;
import im.doit.pro.view.component.DragListView;
import im.doit.pro.view.component.TagFilterDialog;
import im.doit.pro.view.component.TransparentProgressDialog;
import im.doit.pro.view.listener.SyncClickListener;
import im.doit.util.CheckValidUtil;
import im.doit.util.CollectionUtils;
import im.doit.util.CustomDialogUtil;
import im.doit.util.ListDataGrouper;
import im.doit.util.PreferenceUtils;
import im.doit.util.StringUtil;
import im.doit.util.TaskUtils;
import im.doit.util.UserUtil;
import im.doit.util.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Subclasses implement afterSelectGroupBy, getGroupBys, getSelectedGroupBy,
 * refreshListViewContent, regroup and createGroupTasks. They also call initListEmptyView,
 * registerTaskListLongClick and registerSyncListener once their layout is set, because those
 * methods look up views by id.
 */
public abstract class TaskListBase extends ReceiverSyncBroadActivity {
    /**
     * Request codes for the screens started with startActivityForResult. onActivityResult here
     * passes every code to the superclass, so a subclass that needs the result must handle these
     * codes itself.
     */
    protected static final int REQUEST_ADD = 1;
    protected static final int REQUEST_EDIT = 2;
    protected static final int REQUEST_SEARCH = 3;
    protected static final int REQUEST_MOVE_TO = 4;

    /**
     * EDIT through CONVERT_TO_PROJECT count up from 1 (1, 2, 3, 4), while the activate and
     * deactivate ids are set directly to 7 and 8. The long-press menu in this class matches
     * entries by their label text, not by these ids.
     */
    public static final int CONTENT_MENU_EDIT = 1;
    public static final int CONTENT_MENU_DELETE = CONTENT_MENU_EDIT + 1;
    public static final int CONTENT_MENU_MOVE_TO = CONTENT_MENU_DELETE + 1;
    public static final int CONTENT_MENU_CONVERT_TO_PROJECT = CONTENT_MENU_MOVE_TO + 1;
    public static final int CONTENT_MENU_ACTIVE_PROJECT = 7;
    public static final int CONTENT_MENU_INACTIVE_PROJECT = 8;

    public static final String ACTION_RESPONSE = "im.doit.pro.response";
    public static final String PULL_GCAL_RESULT = "GCAL_RESULT";

    public static final String EXPIRED_ACCOUNT = "EXPIRED_ACCOUNT";
    public static final String ORDINARY_ACCOUNT = "ORDINARY_ACCOUNT";
    public static final String VERSION_TOO_OLD = "VERSION_TOO_OLD";

    protected TaskListBaseAdapter listAdapter;
    protected ListDataGrouper listDataGrouper;
    /**
     * Set once the sync button listener is attached, so repeated calls to registerSyncListener do
     * not add it again.
     */
    private boolean isRegisterSyncButton;
    protected TextView topBarTitleView;
    protected LinearLayout emptyMsgWrap;
    protected String emptyTitleMsg, emptyBodyMsg;
    protected TextView emptyTitleView;
    protected TextView emptyBodyView;
    protected DragListView listView;
    /**
     * One inner list per group, copied in the order given to afterGroupTasks. Copy-on-write lists
     * let the list be read while a background grouping pass replaces its contents, without
     * throwing ConcurrentModificationException.
     */
    protected CopyOnWriteArrayList<CopyOnWriteArrayList<Task>> childTaskList;
    protected CopyOnWriteArrayList<Task> groupByTitles;
    private FilterTasksByTagsCallBack filterTasksByTagsCallBack;
    private TagFilterDialog tagFilterDialog;
    private TagFilterDialogCallBack tagFilterDialogCallBack;
    protected AlertDialog menuDialog;
    protected TransparentProgressDialog loadingProgressDialog;
    /**
     * The row chosen by the last long press; every context-menu action and its confirm dialogs
     * read this field.
     */
    protected Task currentTask;
    protected TaskContext taskContext;
    protected Task project;
    protected Task goal;
    protected Box defaultBox;
    /**
     * Sent to the task editor only together with defaultBox; when defaultBox is null this value is
     * ignored.
     */
    protected long defaultStartAt;
    private AlertDialog groupbyDialog;
    /**
     * True until the first onResume has made its sync decision; later resumes skip that block.
     */
    private boolean isInit = true;
    /**
     * Static reference to the task list screen that resumed most recently. It is set in onResume
     * and never cleared in this class.
     */
    private static TaskListBase singletonInstance = null;

    public static TaskListBase getInstance() {
        return singletonInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * When the screen was opened from login, the service is started with NOT_SYNC set. Otherwise
     * any pending post-upgrade reset is applied first, then a SYNC broadcast with SYNCING=START is
     * sent. Nothing happens when there is no intent.
     */
    private void sync() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("FROM_LOGIN")) {
                Intent syncIntent = new Intent(this, DoitService.class);
                syncIntent.putExtra("NOT_SYNC", true);
                startService(syncIntent);
            } else {
                syncDataAfterDBUpgrade();
                sendBroadcast(new Intent("im.doit.pro.SYNC").putExtra("SYNCING", "START"));
            }
        }
    }

    private void syncDataAfterDBUpgrade() {
        // Runs only while the upgrade flag is set: it zeroes the stored last-updated time and
        // clears the flag, so the reset happens once per upgrade.
        if (PreferenceUtils.isDownloadDataAfterDBUpgrade(this)) {
            PreferenceUtils.updateLastUpdatedTime(0);
            PreferenceUtils.downloadDataAfterDBUpgrade(this, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reassigned on every resume so getInstance returns the screen that is currently in front.
        singletonInstance = this;

        // If no sync is running, the sync icon is reset and its animation cleared, so a spin left
        // over from an earlier sync stops.
        if (!DoitService.syncing) {
            stopRotate();
        }

        // Valid pro users sync only from HomeTaskList; any other list screen does nothing here for
        // them. Other users always get a service start with NOT_SYNC.
        if (isInit) {
            if (UserUtil.isValidPro()) {
                if (this instanceof HomeTaskList) {
                    sync();
                }
            } else {
                Intent syncIntent = new Intent(this, DoitService.class);
                syncIntent.putExtra("NOT_SYNC", true);
                startService(syncIntent);
            }
            isInit = false;
        }
    }

    public void stopRotate() {
        // The lookup can return null on layouts without a sync button, so the null check lets
        // every subclass call this safely.
        ImageView syncBtn = (ImageView) findViewById(R.id.sync_btn);
        if (syncBtn != null) {
            syncBtn.setImageResource(R.drawable.btn_btm_sync_ori);
            syncBtn.clearAnimation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // The hardware search key opens the same screen as the search button and consumes the
        // event; every other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            onSearchClick(null);
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    public void onSearchClick(View view) {
        Intent intent = new Intent(this, Search.class);
        startActivityForResult(intent, REQUEST_SEARCH);
    }

    public void onAddTaskClick(View view) {
        // Taps are ignored while the adapter reports it is not clickable. A project or goal is
        // passed to the editor only when it is neither trashed nor complete, and box and start_at
        // are always passed as a pair.
        if (listAdapter.isClickable()) {
            Intent intent = new Intent(this, TaskEdit.class);
            if (project != null && !project.isTrash() && !project.isComplete()) {
                intent.putExtra("project", project);
            }
            if (defaultBox != null) {
                intent.putExtra("box", defaultBox);
                intent.putExtra("start_at", defaultStartAt);
            }
            if (taskContext != null) {
                intent.putExtra("context", taskContext);
            }
            if (goal != null && !goal.isTrash() && !goal.isComplete()) {
                intent.putExtra("goal", goal);
            }
            startActivityForResult(intent, REQUEST_ADD);
        }
    }

    public void onTagFilterClick(View view) {
        if (listAdapter.isClickable()) {
            // Both callbacks are built, once each, before the dialog appears, because tag
            // selections hand filterTasksByTagsCallBack to ListFilterByTags.
            buildTagFilterChangeCallBack();
            buildTagSelectedCallBack();
            showTagDialog();
        }
    }

    private void showTagDialog() {
        // The dialog is created once and reused. filterTasksAndRefreshView and filterAndGroupTasks
        // later read its isAll, isNone and selected tags to filter the same way again.
        if (tagFilterDialog == null) {
            tagFilterDialog = new TagFilterDialog(this, tagFilterDialogCallBack);
        }
        tagFilterDialog.show(listAdapter.getTasksResource());
    }

    private void refreshViewAfterTagFilter(List<Task> tasks) {
        // The filtered tasks become the adapter's view data first, because grouping reads
        // getListViewDatas.
        listAdapter.setListViewDatas(tasks);
        groupTasksAndRefreshView();
    }

    private void buildTagFilterChangeCallBack() {
        if (filterTasksByTagsCallBack == null) {
            filterTasksByTagsCallBack = new FilterTasksByTagsCallBack() {

                @Override
                public void excute(List<Task> tasks) {
                    refreshViewAfterTagFilter(tasks);
                }
            };
        }
    }

    private void buildTagSelectedCallBack() {
        if (tagFilterDialogCallBack == null) {
            tagFilterDialogCallBack = new TagFilterDialogCallBack() {

                @Override
                public void onTagsSelected(List<String> selectedTags) {
                    // With tags selected, the source tasks are filtered by those tags in the
                    // background. With none selected, the filter runs without a tag list. With all
                    // selected, the source list is shown unfiltered and regrouped at once.
                    new ListFilterByTags(TaskListBase.this, listAdapter.getTasksResource(), selectedTags,
                            filterTasksByTagsCallBack).execute();
                }

                @Override
                public void onNoneSelected() {
                    new ListFilterByTags(TaskListBase.this, listAdapter.getTasksResource(),
                            filterTasksByTagsCallBack).execute();
                }

                @Override
                public void onAllSelected() {
                    refreshViewAfterTagFilter(listAdapter.getTasksResource());
                }
            };
        }
    }

    public void onGroupByClick(View view) {
        if (listAdapter.isClickable()) {
            LayoutInflater layoutInflater = LayoutInflater.from(TaskListBase.this);
            // The group-by dialog's content is a ListView inflated from a layout; this local
            // variable hides the listView field.
            final ListView listView = (ListView) layoutInflater.inflate(R.layout.groupby_dialog, null);

            listView.setAdapter(new GroupbyAdapter(getSelectedGroupBy(), getGroupBys(), new GroupbySelectCallback() {

                @Override
                public void excute(GroupByType newGroupBy) {
                    afterSelectGroupBy(newGroupBy);
                }
            }));

            // The dialog is kept in a field so afterGroupTasks can dismiss it once the new
            // grouping has been applied.
            groupbyDialog = CustomDialogUtil.showAlertDialg(TaskListBase.this,
                    ViewUtils.getMessage(R.string.group_by), listView);
        }
    }

    protected void initTopBarView(View topBarView) {
        topBarTitleView = (TextView) topBarView.findViewById(R.id.topbar_title);
    }

    protected void initListEmptyView() {
        emptyMsgWrap = (LinearLayout) findViewById(R.id.empty_wrap);
        emptyTitleView = (TextView) findViewById(R.id.empty_title);
        emptyBodyView = (TextView) findViewById(R.id.empty_body);
    }

    public abstract void afterSelectGroupBy(GroupByType newGroupBy);

    public abstract List<GroupByType> getGroupBys();

    public abstract GroupByType getSelectedGroupBy();

    public abstract void refreshListViewContent();

    public abstract void regroup();

    protected void registerTaskListLongClick() {
        // A menu opens only for rows whose tag is a Task that is a task, project or goal. Entries
        // are added according to what that item allows, and activate takes precedence over
        // deactivate. For example, an item that can be edited and deleted shows [Edit, Delete].
        // The handler returns true only when a menu was built, so otherwise the long press is not
        // consumed.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long i) {
                boolean result = false;
                if (v.getTag() != null && listAdapter.isClickable()) {
                    if (v.getTag() instanceof Task) {
                        currentTask = (Task) v.getTag();
                        if (currentTask.isTask() || currentTask.isProject() || currentTask.isGoal()) {
                            ArrayList<Integer> resourceIds = new ArrayList<Integer>();
                            if (currentTask.isCanEdit()) {
                                resourceIds.add(R.string.edit);
                            }
                            if (currentTask.isCanMove(DoitApp.currentBox, project, taskContext)) {
                                resourceIds.add(R.string.move_to);
                            }
                            if (currentTask.isCanConvertToProject()) {
                                resourceIds.add(R.string.convert_to_project);
                            }
                            if (currentTask.isCanDelete()) {
                                resourceIds.add(R.string.delete);
                            }

                            if (currentTask.isCanActive()) {
                                resourceIds.add(R.string.activate);
                            } else if (currentTask.isCanInactive()) {
                                resourceIds.add(R.string.deactivate);
                            }

                            if (!CollectionUtils.isEmpty(resourceIds)) {
                                result = true;
                                final CharSequence[] itemArr = new CharSequence[resourceIds.size()];
                                int index = 0;
                                for (Integer resourceId : resourceIds) {
                                    itemArr[index++] = ViewUtils.getMessage(resourceId);
                                }
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(TaskListBase.this);
                                alertDialog.setItems(itemArr, new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {
                                        // Entries are matched by label text because their
                                        // positions shift with which permissions apply. In the
                                        // example above, Delete sits at index 1 instead of the
                                        // fourth place it would otherwise take.
                                        CharSequence chose = itemArr[which];
                                        if (ViewUtils.getMessage(R.string.edit).equals(chose)) {
                                            onEditClick();
                                        } else if (ViewUtils.getMessage(R.string.move_to).equals(chose)) {
                                            onMoveToClick();
                                        } else if (ViewUtils.getMessage(R.string.convert_to_project).equals(chose)) {
                                            onConvertToProjectClick();
                                        } else if (ViewUtils.getMessage(R.string.delete).equals(chose)) {
                                            onTrashClick();
                                        } else if (ViewUtils.getMessage(R.string.activate).equals(chose)) {
                                            onActiveProjectClick();
                                        } else if (ViewUtils.getMessage(R.string.deactivate).equals(chose)) {
                                            onInactiveProjectClick();
                                        }
                                    }
                                });
                                menuDialog = CustomDialogUtil.showDialog(alertDialog);
                            }
                        }
                    }
                }
                return result;
            }
        });
    }

    private void onEditClick() {
        // Each kind of item opens its own editor under REQUEST_EDIT; an item of any other kind
        // opens nothing.
        if (currentTask.isTask()) {
            Intent intent = new Intent(TaskListBase.this, TaskEdit.class);
            intent.putExtra("task", currentTask);
            startActivityForResult(intent, REQUEST_EDIT);
        } else if (currentTask.isProject()) {
            Intent intent = new Intent(TaskListBase.this, ProjectEdit.class);
            intent.putExtra("project", currentTask);
            startActivityForResult(intent, REQUEST_EDIT);
        } else if (currentTask.isGoal()) {
            Intent intent = new Intent(TaskListBase.this, GoalEdit.class);
            intent.putExtra("goal", currentTask);
            startActivityForResult(intent, REQUEST_EDIT);
        }
    }

    private void onMoveToClick() {
        Intent intent = new Intent(TaskListBase.this, MoveTo.class);
        intent.putExtra("task", currentTask);
        startActivityForResult(intent, REQUEST_MOVE_TO);
    }

    private void onConvertToProjectClick() {
        // Conversion is refused with a toast when a project with the same title already exists.
        final Task project = Query.findProjectByName(currentTask.getTitle());
        if (project != null) {
            CheckValidUtil.showToast(TaskListBase.this, R.string.project_exist);
        } else {
            final AlertDialog dialog = CustomDialogUtil.createDialog(TaskListBase.this);
            dialog.show();
            CustomDialogView view = new CustomDialogView(TaskListBase.this,
                    ViewUtils.getMessage(R.string.discard_reminders_and_tags));
            view.setButton1(R.string.cancel, new CustomDialogView.OnClickListener() {
                public void excute() {
                    dialog.dismiss();
                }
            }).setButton3(R.string.confirm, new CustomDialogView.OnClickListener() {
                public void excute() {
                    dialog.dismiss();
                    // The converted project is built first, and nothing is stored until
                    // saveConvertToProject runs. The warning dialog appears only while its
                    // preference is on and the note is longer than project_note_max_length.
                    Task project = TaskController.convertToProject(currentTask);
                    if (DoitApp.mPref.getBoolean("pref_is_show_convert_to_project_will_lost_comment", true)
                            && StringUtil.isNotEmpty(project.getNote())
                            && project.getNote().length() > ViewUtils.getInteger(R.integer.project_note_max_length)) {
                        showConvertToProjectAlertDialog(project);
                    } else {
                        saveConvertToProject(project);
                    }
                }
            });
            dialog.setContentView(view);
        }
    }

    private void onTrashClick() {
        // A project that still holds non-dead tasks, or a goal that still holds non-dead tasks or
        // projects, needs a confirmation first. Anything else is trashed at once (second argument
        // true) and the list is reset.
        if (currentTask.isProject() && Query.countOfNotDeadTaskInProject(currentTask.uuid) > 0) {
            showTrashProjectAlertDialog();
        } else if (currentTask.isGoal()
                && Query.countOfNotDeadTaskAndProjectsInGoal(currentTask.uuid) > 0) {
            showTrashGoalAlertDialog();
        } else {
            Persist.taskRepository.trash(currentTask, true);
            resetDataAndRefreshView();
        }
    }

    private void onActiveProjectClick() {
        ProjectController.activeProject(currentTask);
        // currentTask is reloaded by uuid after activation, so later menu actions see the stored
        // state.
        currentTask = Persist.taskRepository.findProject(currentTask.uuid);
        resetDataAndRefreshView();
    }

    protected void registerSyncListener() {
        // The listener is attached only once and only when the layout has sync_btn_wrap; layouts
        // without it leave the flag false.
        if (!isRegisterSyncButton && findViewById(R.id.sync_btn_wrap) != null) {
            findViewById(R.id.sync_btn_wrap).setOnClickListener(new SyncClickListener(this));
            isRegisterSyncButton = true;
        }
    }

    public void showEmptyContent() {
        showListEmptyMessage(listView, true);
    }

    /**
     * Cancel closes the dialog without saving. "No more prompt" turns the warning off for later
     * conversions and then saves. Confirm simply saves.
     */
    private void showConvertToProjectAlertDialog(final Task project) {
        final AlertDialog dialog = CustomDialogUtil.createDialog(this);
        dialog.show();
        CustomDialogView view = new CustomDialogView(this,
                ViewUtils.getMessage(R.string.convert_to_project_will_lost_comment_msg));
        view.setButton1(R.string.cancel, new CustomDialogView.OnClickListener() {
            public void excute() {
                dialog.dismiss();
            }
        }).setButton2(R.string.no_more_prompt, new CustomDialogView.OnClickListener() {
            public void excute() {
                SharedPreferences.Editor editor = DoitApp.mPref.edit();
                editor.putBoolean("pref_is_show_convert_to_project_will_lost_comment", false);
                editor.commit();

                saveConvertToProject(project);
                dialog.dismiss();
            }
        }).setButton3(R.string.confirm, new CustomDialogView.OnClickListener() {
            public void excute() {
                saveConvertToProject(project);
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
    }

    private void saveConvertToProject(Task project) {
        // The original task is hidden by stamping hiddenAt with the current time, then saved
        // together with the inactive-projects list.
        currentTask.setHiddenAt(Calendar.getInstance().getTimeInMillis());
        Persist.taskRepository.saveOrUpdate(currentTask, Query.getInactiveProjects());

        int noteMaxLength = ViewUtils.getInteger(R.integer.project_note_max_length);
        // The note is cut to the limit before saving. For example, with a limit of 100, a
        // 150-character note keeps its first 100 characters, while a note of 100 or fewer is left
        // as is.
        if (StringUtil.isNotEmpty(project.getNote()) && project.getNote().length() > noteMaxLength) {
            project.setNote(project.getNote().substring(0, noteMaxLength));
        }
        Persist.taskRepository.saveOrUpdate(project, null);
        resetDataAndRefreshView();
    }

    private void onInactiveProjectClick() {
        // Uses the same pattern as the convert warning: once "no more prompt" is chosen, later
        // deactivations skip the dialog.
        if (DoitApp.mPref.getBoolean("pref_is_show_inactive_project_msg", true)) {
            final AlertDialog dialog = CustomDialogUtil.createDialog(TaskListBase.this);
            dialog.show();
            CustomDialogView view = new CustomDialogView(TaskListBase.this,
                    ViewUtils.getMessage(R.string.inactive_project_msg));
            view.setButton1(R.string.cancel, new CustomDialogView.OnClickListener() {
                public void excute() {
                    dialog.dismiss();
                }
            }).setButton2(R.string.no_more_prompt, new CustomDialogView.OnClickListener() {
                public void excute() {
                    SharedPreferences.Editor editor = DoitApp.mPref.edit();
                    editor.putBoolean("pref_is_show_inactive_project_msg", false);
                    editor.commit();

                    inactiveProjectAndRefreshView();
                    dialog.dismiss();
                }
            }).setButton3(R.string.confirm, new CustomDialogView.OnClickListener() {
                public void excute() {
                    inactiveProjectAndRefreshView();
                    dialog.dismiss();
                }
            });
            dialog.setContentView(view);
        } else {
            inactiveProjectAndRefreshView();
        }
    }

    private void inactiveProjectAndRefreshView() {
        ProjectController.inactiveProject(currentTask);
        // currentTask is reloaded after deactivation, as is done after activation.
        currentTask = Persist.taskRepository.findProject(currentTask.uuid);
        resetDataAndRefreshView();
    }

    private void showTrashProjectAlertDialog() {
        final AlertDialog dialog = CustomDialogUtil.createDialog(TaskListBase.this);
        dialog.show();
        CustomDialogView view = new CustomDialogView(TaskListBase.this,
                ViewUtils.getMessage(R.string.trash_project_have_not_dead_tasks));
        view.setButton1(R.string.cancel, new CustomDialogView.OnClickListener() {
            public void excute() {
                dialog.dismiss();
            }
        }).setButton3(R.string.confirm, new CustomDialogView.OnClickListener() {
            public void excute() {
                // On confirm the project itself is trashed first, then TrashProject runs on it as
                // a background task.
                dialog.dismiss();
                Persist.taskRepository.trash(currentTask);
                new TrashProject(TaskListBase.this).execute(currentTask);
            }
        });
        dialog.setContentView(view);
    }

    private void showTrashGoalAlertDialog() {
        final AlertDialog dialog = CustomDialogUtil.createDialog(TaskListBase.this);
        dialog.show();
        CustomDialogView view = new CustomDialogView(TaskListBase.this,
                ViewUtils.getMessage(R.string.trash_goal_have_not_dead_projects_or_tasks_msg));
        view.setButton1(R.string.cancel, new CustomDialogView.OnClickListener() {
            public void excute() {
                dialog.dismiss();
            }
        }).setButton3(R.string.confirm, new CustomDialogView.OnClickListener() {
            public void excute() {
                // On confirm only TrashGoal runs, started with the selected goal.
                new TrashGoal(TaskListBase.this).execute(currentTask);
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every request code reaches the default branch and goes to the superclass.
        switch (requestCode) {

        default:
            super.onActivityResult(requestCode, resultCode, intent);
            break;
        }
    }

    /**
     * Lets the list's rows appear with the list_show layout animation.
     */
    protected void setListViewShowAnimation(ListView listView) {
        listView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(this, R.anim.list_show));
    }

    /**
     * 新增、修改、查詢0筆時顯示文字訊息
     */
    protected void showListEmptyMessage(ListView listView, boolean show) {
        // Does nothing until initListEmptyView has set emptyMsgWrap. When showing the message, the
        // list is hidden, and each text view is hidden when its message is empty, so a screen with
        // only a body message shows no title line.
        if (emptyMsgWrap != null) {
            if (!show) {
                listView.setVisibility(ListView.VISIBLE);
                emptyMsgWrap.setVisibility(ViewGroup.GONE);
            } else {
                listView.setVisibility(ListView.GONE);
                emptyMsgWrap.setVisibility(ViewGroup.VISIBLE);
                emptyMsgWrap.setLongClickable(true);

                if (StringUtil.isEmpty(emptyTitleMsg)) {
                    emptyTitleView.setVisibility(TextView.GONE);
                } else {
                    emptyTitleView.setVisibility(TextView.VISIBLE);
                    emptyTitleView.setText(emptyTitleMsg);
                }

                if (StringUtil.isEmpty(emptyBodyMsg)) {
                    emptyBodyView.setVisibility(TextView.GONE);
                } else {
                    emptyBodyView.setVisibility(TextView.VISIBLE);
                    emptyBodyView.setText(emptyBodyMsg);
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Open menu and loading dialogs are closed when the screen stops, so none stays attached
        // after it leaves view.
        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.cancel();
        }
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }

    protected void filterAndGroupTasksAndRefreshView() {
        // Filtering and grouping run off the UI thread behind a progress dialog.
        // refreshListViewContent then redraws on the UI thread in onPostExecute.
        new FilterAndGroupTasksAndRefreshView().execute();
    }

    private class FilterAndGroupTasksAndRefreshView extends DoitAsyncTask<Void, Void, Void> {

        private TransparentProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = TransparentProgressDialog.show(TaskListBase.this, "", ViewUtils.getMessage(R.string.loading),
                    true, false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Grouping here uses the background variant, which passes false for its third
            // argument, so the redraw is left to refreshListViewContent in onPostExecute.
            filterAndGroupTasks();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            refreshListViewContent();
        }
    }

    protected void filterTasksAndRefreshView() {
        // The all-tags case and the no-dialog case set the view data synchronously and do not
        // regroup here. The other two cases filter in the background, and their callback regroups
        // and refreshes when done.
        if (tagFilterDialog != null) {
            if (tagFilterDialog.isAll()) {
                listAdapter.setListViewDatas(listAdapter.getTasksResource());
            } else if (tagFilterDialog.isNone()) {
                new ListFilterByTags(this, listAdapter.getTasksResource(), filterTasksByTagsCallBack).execute();
            } else {
                new ListFilterByTags(this, listAdapter.getTasksResource(), tagFilterDialog.getSelectedTags(),
                        filterTasksByTagsCallBack).execute();
            }
        } else {
            listAdapter.setListViewDatas(listAdapter.getTasksResource());
        }
    }

    protected void filterAndGroupTasks() {
        if (tagFilterDialog == null) { // 第一次初始化则直接赋值
            listAdapter.setListViewDatas(listAdapter.getTasksResource());
        } else {
            // Filters synchronously through TaskUtils, because this method already runs inside a
            // background task; it reuses the dialog's last none/selected state.
            List<Task> results = TaskUtils.filterTasksByTags(listAdapter.getTasksResource(), tagFilterDialog.isNone(),
                    tagFilterDialog.getSelectedTags());
            listAdapter.setListViewDatas(results);
        }
        groupTasksOnBackground();
    }

    protected void groupTasksAndRefreshView() {
        // The grouper is created lazily by the subclass. This variant passes true and the
        // background variant passes false, so afterGroupTasks pushes data to the adapter only in
        // this case.
        if (listDataGrouper == null) {
            createGroupTasks();
        }
        listDataGrouper.group(listAdapter.getListViewDatas(), getSelectedGroupBy(), true);
    }

    protected void groupTasksOnBackground() {
        if (listDataGrouper == null) {
            createGroupTasks();
        }
        listDataGrouper.group(listAdapter.getListViewDatas(), getSelectedGroupBy(), false);
    }

    protected abstract void createGroupTasks();

    protected void afterGroupTasks(List<Task> groupByTitles, List<List<Task>> childTasks, boolean refreshView) {
        // The group-by dialog is closed here, so choosing a grouping closes it only after the new
        // groups exist.
        if (groupbyDialog != null) {
            groupbyDialog.dismiss();
        }

        // An empty or null title list is stored as null rather than as an empty list.
        if (CollectionUtils.isEmpty(groupByTitles)) {
            this.groupByTitles = null;
        } else {
            this.groupByTitles = new CopyOnWriteArrayList<Task>(groupByTitles);
        }
        // The same child list object is cleared and refilled, not replaced. For example, titles
        // [Today, Later] with children [[a, b], [c]] yield two copied inner lists. With
        // refreshView false only the fields change, and the adapter is updated later.
        if (this.childTaskList == null) {
            this.childTaskList = new CopyOnWriteArrayList<CopyOnWriteArrayList<Task>>();
        } else {
            this.childTaskList.clear();
        }

        if (CollectionUtils.isNotEmpty(childTasks)) {
            for (List<Task> child : childTasks) {
                this.childTaskList.add(new CopyOnWriteArrayList<Task>(child));
            }
        }
        if (refreshView) {
            listAdapter.setData(this.groupByTitles, this.childTaskList);
        }
    }

    /**
     * Base for subclass loaders. A single loadingProgressDialog is created on first use and shown
     * again on later runs, and onPostExecute hides it, so an override of onPostExecute should call
     * this one.
     */
    protected class BaseLoadListData extends DoitAsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPreExecute() {
            if (loadingProgressDialog == null) {
                loadingProgressDialog = TransparentProgressDialog.show(TaskListBase.this, "",
                        ViewUtils.getMessage(R.string.loading), true, false);
            } else {
                loadingProgressDialog.show();
            }
        }

        @Override
        protected void onPostExecute(Void param) {
            if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
                loadingProgressDialog.dismiss();
            }
        }
    }
}
