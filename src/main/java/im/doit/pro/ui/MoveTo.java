/*
 * Screen for changing one item's start time, goal, project or context, one option per page in a
 * ViewFlipper, switched with a row of icons or a horizontal fling. The item arrives as the
 * serializable "task" extra; each page's listener edits mTask in memory and raises a change flag.
 * onSaveClick persists only the flagged sections and may stop to show a dialog. Once the dialogs
 * are done, the edited item goes back to the caller with RESULT_OK. Which pages exist depends on
 * the item's state, and moving to the goal page goes through a pro-only check.
 */
package im.doit.pro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import im.doit.pro.R;
import im.doit.pro.callback.DoitCancelListener;
import im.doit.pro.callback.DoitCompleteListener;
import im.doit.pro.db.Persist;
import im.doit.pro.model.Task;
import im.doit.pro.model.enums.AttributeType;
import im.doit.pro.persist.Query;
import im.doit.pro.view.component.ChooseGoalView;
import im.doit.pro.view.component.TaskEditContexts;
import im.doit.pro.view.component.TaskEditProject;
import im.doit.pro.view.component.TaskEditStartAt;
import im.doit.util.CheckValidUtil;
import im.doit.util.CollectionUtils;
import im.doit.util.Constants;
import im.doit.util.CustomDialogUtil;
import im.doit.util.DateUtils;
import im.doit.util.StringUtil;
import im.doit.util.TaskUtils;
import im.doit.util.UserUtil;
import im.doit.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class MoveTo extends BaseActivity implements GestureDetector.OnGestureListener
{
    private LinearLayout iconsWrap;
    private ViewFlipper mViewFlipper;

    private Task mTask;

    /**
     * Position of the displayed page, which is also the tag of its icon.
     */
    private int mIndex = 0;
    /**
     * Highest page index, not the page count: with only the time and context pages it is 1, and -1
     * means no page was built.
     */
    private int mTotalCount = 0;
    private GestureDetector mGestureDetector;
    /**
     * Page index of the goal page, or -1 when that page is not built; slideView and
     * initDefautSelected use it for the pro-only check.
     */
    private int goalIndex = -1;
    private List<ImageView> icons = new ArrayList<ImageView>();
    /**
     * Start time and goal id captured before any edit: the start time goes to
     * updateDataWhenStartAtChange, and the goal id decides whether to offer completing the old
     * goal.
     */
    private long mOriStartAt;
    private String oriGoalId;

    /**
     * Set by the page listeners and read by onSaveClick, which saves only the sections whose flag
     * is true; nothing resets them.
     */
    private boolean timeChange = false;
    private boolean goalChange = false;
    private boolean projectChange = false;
    private boolean contextChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.move_to);
        init();
    }

    private void init()
    {
        // The activity is both context and listener; touches reach the detector through
        // dispatchTouchEvent.
        mGestureDetector = new GestureDetector(this);

        // initData must come first because page building reads mTask, and initView must run before
        // initViewContent fills the views it finds.
        initData();
        initView();
        initViewContent();
    }

    private void initView()
    {
        iconsWrap = (LinearLayout) findViewById(R.id.move_to_icon_wrap);
        mViewFlipper = (ViewFlipper) findViewById(R.id.move_to_flipper);
    }

    private void initViewContent()
    {
        addChildView();
        initDefautSelected();
    }
    
    /**
     * Rebuilds every page and icon from scratch, so each call shows the current state of mTask;
     * slideView calls it on every move.
     */
    private void addChildView() {
        mViewFlipper.removeAllViews();

        icons.clear();
        iconsWrap.removeAllViews();

        // Starts at -1 so that after adding n pages it equals n - 1, the last valid index.
        int count = -1;
        goalIndex = -1;

        // Repeating and assignment items get no time page.
        if (!mTask.isRepeat() && !mTask.isAssignment())
        {
            count++;
            mViewFlipper.addView(getTimeView());
            icons.add(getIcon(R.drawable.icon_movetobtm_time));
        }

        // The goal page is offered only for items outside the trash with no project set.
        if (!mTask.isTrash() && StringUtil.isEmpty(mTask.getProjectId()))
        {
            count++;
            goalIndex = count;
            mViewFlipper.addView(getGoalView());
            icons.add(getIcon(R.drawable.icon_movetobtm_goal));
        }

        // Only items for which isTask() holds can be moved to a project.
        if (!mTask.isTrash() && mTask.isTask())
        {
            count++;
            mViewFlipper.addView(getProjectView());
            icons.add(getIcon(R.drawable.icon_movetobtm_project));
        }

        if (!mTask.isTrash() && !mTask.isAssignment())
        {
            count++;
            mViewFlipper.addView(getContextListView());
            icons.add(getIcon(R.drawable.icon_movetobtm_context));
        }

        mTotalCount = count;

        // For example, a repeating item in the trash gets no page at all, so count stays -1 and
        // the screen closes without setting a result.
        if (mTotalCount < 0)
        {
            finish();
        } else
        {
            int i = 0;
            for (ImageView btn : icons)
            {
                // The tag holds the page index, which the click handler parses back to jump to
                // that page.
                btn.setTag(i);
                iconsWrap.addView(btn);
                btn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        slideView(mIndex, Integer.parseInt(v.getTag().toString()));
                    }
                });

                i++;
            }
        }
    }

    private void initDefautSelected()
    {
        /**
         * Select the first option by default; users without a valid pro account start on the
         * next option when the goal option comes first.
         */
        mIndex = 0;

        // If goal is page 0 and there is a page 1, start there; if goal is the only page, mIndex
        // becomes -1 and the range check below skips selection.
        if (!UserUtil.isValidPro() && goalIndex == 0)
        {
            if (mTotalCount > 0)
            {
                mIndex = 1;
            } else
            {
                mIndex = -1;
            }
        }

        if(mIndex>-1 && mIndex<=mTotalCount)
        {
            icons.get(mIndex).setSelected(true);
            // For mIndex 0 slideView returns at once because from equals to, so only the icon
            // selected above marks the page; for mIndex 1 it rebuilds the pages and animates
            // forward from page 0.
            slideView(0, mIndex);
        }
    }

    private ImageView getIcon(int resid)
    {
        ImageView btn = new ImageView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1.0f;
        btn.setLayoutParams(layoutParams);
        btn.setImageResource(resid);
        return btn;
    }

    private void initData()
    {
        // The extra is assumed present; only items for which isTask() holds call findExtraInfo,
        // and this happens before the original values are captured.
        mTask = (Task) getIntent().getSerializableExtra("task");
        if (mTask.isTask())
        {
            mTask.findExtraInfo();
        }

        mOriStartAt = mTask.getStartAt();
        oriGoalId = mTask.getGoalId();
    }

    private View getTimeView()
    {

        TaskEditStartAt boxLayout = new TaskEditStartAt(this, mTask, false, ViewGroup.LayoutParams.WRAP_CONTENT);
        boxLayout.setStartAtClickListener(new TaskEditStartAt.StartAtClickListener()
        {
            @Override
            public void click(Task item, boolean isSpecialSetWeekTitie)
            {
                // The listener hands back an item that replaces mTask, so later edits and saves
                // act on that object.
                mTask = item;
                timeChange = true;
            }
        });

        return boxLayout;
    }

    private View getGoalView()
    {
        ChooseGoalView goalView = new ChooseGoalView(this, mTask.getGoalId(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        goalView.setOnSetClickListener(new ChooseGoalView.SetClickListener()
        {
            @Override
            public void click(String item)
            {
                mTask.setGoalId(item);
                goalChange = true;
                // Choosing a goal for an inbox task switches its attribute to next; onSaveClick
                // repeats the same check before saving.
                if (mTask.isTask() && mTask.isInbox() && StringUtil.isNotEmpty(item))
                {
                    mTask.setAttribute(AttributeType.next);
                }

            }
        });
        return goalView;
    }
    
    /**
     * Acts only when the goal was cleared and there was one before. It looks up the old goal and
     * counts its items with getNotDeadCountByGoal; if CustomDialogUtil decides the dialog is due,
     * it shows it and returns true so onSaveClick stops. Confirm and cancel both resume with
     * afterSave.
     */
    private boolean isShowCompleteGoalDialog(String goalId,String oriGoalId)
    {
        if (StringUtil.isEmpty(goalId) && StringUtil.isNotEmpty(oriGoalId))
        {
            Task newTask = Persist.taskRepository.findGoal(oriGoalId);
            int count = CustomDialogUtil.getNotDeadCountByGoal(newTask);
            if (CustomDialogUtil.isShowCompleteGoalDialogWhenAllCompleted(count))
            {
                CustomDialogUtil.showCompleteGoalDialogWhenAllCompleted(this, newTask, new DoitCompleteListener()
                {
                    @Override
                    public void complete()
                    {
                        afterSave();
                    }

                }, new DoitCancelListener()
                {
                    @Override
                    public void complete()
                    {
                        afterSave();
                    }
                });
                return true;
            }
        }
        
        return false;
    }

    private View getProjectView()
    {
        TaskEditProject projectView = new TaskEditProject(this, mTask.getProjectId(), LinearLayout.LayoutParams.WRAP_CONTENT, true);
        projectView.setOnSetClickListener(new TaskEditProject.SetClickListener()
        {
            @Override
            public void click(String item)
            {
                mTask.setProjectId(item);
                // A project assigned to an inbox item moves it to next.
                if (StringUtil.isNotEmpty(item) && mTask.isInbox())
                {
                    mTask.setAttribute(AttributeType.next);
                }
                projectChange = true;
            }
        });

        return projectView;
    }

    private View getContextListView()
    {

        TaskEditContexts contextsView = new TaskEditContexts(this, mTask.getContextId(),
                                                             ViewGroup.LayoutParams.WRAP_CONTENT, true);
        contextsView.setOnSetClickListener(new TaskEditContexts.SetClickListener()
        {
            @Override
            public void click(String item)
            {
                mTask.setContextId(item);
                contextChange = true;
            }
        });
        return contextsView;
    }
    
    /**
     * If the active-project dialog is shown, its callbacks finish the screen later; otherwise the
     * screen closes now.
     */
    private void afterSave()
    {
        boolean isShow = showActiveProjectAfterSave();
        if (!isShow)
        {
            finishView();
        }
    }
    
    private void finishView()
    {
        Intent i = new Intent();
        // The edited item goes back under the same "task" key it arrived with.
        i.putExtra("task", mTask);
        this.setResult(RESULT_OK, i);
        finish();
    }

    private boolean showActiveProjectAfterSave()
    {
        // Only items for which isTask() holds get the active-project prompt.
        if (!mTask.isTask())
        {
            return false;
        } else
        {
            return CustomDialogUtil.showActiveProjectAfterTaskSave(this, mTask, new DoitCompleteListener()
            {
                @Override
                public void complete()
                {
                    finishView();
                }

            }, new DoitCancelListener()
            {
                @Override
                public void complete()
                {
                    finishView();
                }
            });
        }
    }

    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Every touch reaches the detector before normal dispatch, so flings over child views
        // still change pages; the detector's result is ignored and dispatch proceeds as usual.
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        // The finger moving left by more than GESTURE_MIN_DISTANCE goes to the next page;
        // slideView wraps indexes past either end.
        if (e1.getX() - e2.getX() > Constants.GESTURE_MIN_DISTANCE)
        {
            // switch to the next view
            slideView(mIndex, mIndex + 1);
            return true;
        } else if (e2.getX() - e1.getX() > Constants.GESTURE_MIN_DISTANCE)
        {
            // switch to the previous view
            slideView(mIndex, mIndex - 1);
            return true;

        }
        return false;
    }

    /**
     * Wraps the target: with three pages (mTotalCount 2), a backward fling from page 0 gives -1,
     * which becomes 2, and going forward from page 2 gives 3, which becomes 0.
     */
    private void slideView(final int from, final int to)
    {
        int tempTo = to;

        if (to > mTotalCount)
        {
            tempTo = 0;
        }

        if (tempTo < 0)
        {
            tempTo = mTotalCount;
        }

        // Staying on the same page does nothing, so no rebuild or animation happens.
        if (from == tempTo)
        {
            return;
        }
        // 商业版本判断
        if (tempTo == goalIndex && CustomDialogUtil.showJustForProDialog(this))
        {
            return;
        }
        icons.get(from).setSelected(false);
        // The animation direction compares indexes after wrapping, so going from the last page to
        // page 0 animates as a backward move.
        if (from < tempTo)
        {
            mViewFlipper.setInAnimation(getApplicationContext(), R.anim.push_right_in);
            mViewFlipper.setOutAnimation(getApplicationContext(), R.anim.push_left_out);
        } else
        {
            mViewFlipper.setInAnimation(getApplicationContext(), R.anim.push_left_in);
            mViewFlipper.setOutAnimation(getApplicationContext(), R.anim.push_right_out);
        }

        // The rebuild recreates the pages from mTask and replaces every icon, so afterwards only
        // the icon at mIndex is selected.
        addChildView();
        mViewFlipper.setDisplayedChild(tempTo);
        mIndex = tempTo;
        if (mIndex > mTotalCount)
        {
            mIndex = 0;
        } else if (mIndex < 0)
        {
            mIndex = mTotalCount;
        }
        icons.get(mIndex).setSelected(true);

    }

    @Override
    public boolean onDown(MotionEvent e)
    {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e)
    {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e)
    {

    }

    /**
     * Sections run in a fixed order: time, goal, project, context, each saving on its own. A
     * failed time check returns before anything from this click is saved and leaves the screen
     * open.
     */
    public void onSaveClick(View v)
    {
        if (timeChange)
        {
            // 判断子任务的开始时间，截止时间是否在项目中
            if (mTask.isTask() && StringUtil.isNotEmpty(mTask.getProjectId()))
            {
                Task project = Persist.taskRepository.findProject(mTask.getProjectId());
                if (!TaskUtils.checkTaskInProject(mTask, project))
                {
                    // The toast shows the project's formatted start and end, using empty text when
                    // a date is empty.
                    String startDate = DateUtils.formatDate(project.getStartAtTime());
                    if (StringUtil.isEmpty(startDate))
                    {
                        startDate = "";
                    }
                    String endDate = DateUtils.formatDate(project.getEndAtTime());
                    if (StringUtil.isEmpty(endDate))
                    {
                        endDate = "";
                    }
                    CheckValidUtil.showToast(this,
                                             ViewUtils.format(ViewUtils.getMessage(R.string.task_time_beyond_project_msg),
                                                              startDate,
                                                              endDate));
                    return;
                }
            }
            if (mTask.isProject())
            {
                // 判断项目的开始时间结束时间是否超出原有任务的范围
                ArrayList<Task> list = TaskUtils.checkProjectTime(mTask);
                if (CollectionUtils.isNotEmpty(list))
                {
                    CustomDialogUtil.showTasksNotInProjectAlert(this, list);
                    return;
                }
            }

            // Changing the time of a trashed or completed item also restores it.
            if (mTask.isTrash())
                Persist.taskRepository.untrash(mTask);
            if (mTask.isComplete())
                Persist.taskRepository.uncomplete(mTask);

            if (mTask.isTask())
            {
                // Tasks get their derived data adjusted against the original start time before
                // saving; other kinds are saved without the inactive-projects query.
                mTask.updateDataWhenStartAtChange(mOriStartAt);
                Persist.taskRepository.saveOrUpdate(mTask, Query.getInactiveProjects());
            } else
            {
                Persist.taskRepository.saveOrUpdate(mTask, null);
            }

        }

        if (goalChange)
        {
            // 关联goal之后，inbox设置成next
            if (mTask.isTask())
            {
                if (mTask.isInbox() && StringUtil.isNotEmpty(mTask.getGoalId()))
                {
                    mTask.setAttribute(AttributeType.next);
                }
                Persist.taskRepository.saveOrUpdate(mTask, Query.getInactiveProjects());
            } else if (mTask.isProject())
            {
                Persist.taskRepository.saveOrUpdate(mTask, null);
                // A project that gets a goal has the goal id cleared on each not-dead item under
                // it, so its items take the goal through the project.
                if (StringUtil.isNotEmpty(mTask.getGoalId()))
                {
                    List<Task> tasks = Persist.taskRepository.findAllNotDeadByProject(mTask.uuid);
                    // 更新对应项目下的任务
                    for (Task task : tasks)
                    {
                        Persist.taskRepository.clearGoalId(task);
                    }
                }
            }
            // When the complete-goal dialog is shown, the method ends here and the dialog's
            // callbacks go straight to afterSave.
            if(isShowCompleteGoalDialog(mTask.getGoalId(), oriGoalId))
            {
                return;
            }
        }
        if (projectChange)
        {
            // If the chosen project has its own goal, the item's goal is cleared so the goal comes
            // only through the project.
            if (StringUtil.isNotEmpty(mTask.getProjectId()))
            {
                Task project = Persist.taskRepository.findProject(mTask.getProjectId());
                if (StringUtil.isNotEmpty(project.getGoalId()))
                    mTask.setGoalId(null);
            }
            Persist.taskRepository.saveOrUpdate(mTask, Query.getInactiveProjects());
        }
        if (contextChange)
        {
            Persist.taskRepository.saveOrUpdate(mTask, Query.getInactiveProjects());
        }
        
        afterSave();
    }

    /**
     * Closes without setting a result, so the caller gets no updated item.
     */
    public void onCancelClick(View v)
    {
        this.finish();
    }
}
