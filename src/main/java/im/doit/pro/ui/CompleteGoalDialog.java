/*
 * Shows a title-less dialog for completing a goal, with a CompleteGoalDialogView placed inside the
 * layout's wrap container. The goal and a count come from the "goal" and "count" extras, with a
 * count of 0 when it is missing. The count is formatted into the message about projects or tasks
 * that are not dead, and the activity finishes once the view reports completion.
 */
package im.doit.pro.ui;

import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import im.doit.pro.R;
import im.doit.pro.callback.DoitCompleteListener;
import im.doit.pro.model.Task;
import im.doit.pro.view.component.CompleteGoalDialogView;
import im.doit.util.ViewUtils;

public class CompleteGoalDialog extends BaseActivity {
    private Task goal;

    private int count;

    private CompleteGoalDialogView customDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_wrap);

        init();
    }

    private void init() {
        // initData has to run first, because initView formats the count into the message and
        // setViewContent needs the goal.
        initData();
        initView();
        setViewContent();
    }

    private void initData() {
        goal = (Task) getIntent().getSerializableExtra("goal");
        count = getIntent().getIntExtra("count", 0);
    }

    private void initView() {
        customDialog = new CompleteGoalDialogView(
                this,
                ViewUtils
                        .format(ViewUtils
                                .getMessage(R.string.complete_goal_have_not_dead_projects_or_tasks_msg),
                                count));
    }

    private void setViewContent() {
        customDialog.setViewContent(goal, new DoitCompleteListener() {
            @Override
            public void complete() {
                finish();
            }
        });
        LinearLayout wrap = (LinearLayout) findViewById(R.id.wrap);
        wrap.addView(customDialog);
    }
}
