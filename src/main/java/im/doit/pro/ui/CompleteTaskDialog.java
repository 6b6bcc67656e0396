/*
 * Shows a title-less dialog, built from CompleteGoalWhenAllCompletedDialogView, that offers to
 * complete the goal passed in the "goal" extra. Its message is a fixed string about the goal's
 * last project or task, so no count is read. The activity finishes when the view reports
 * completion.
 */
package im.doit.pro.ui;

import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import im.doit.pro.R;
import im.doit.pro.callback.DoitCompleteListener;
import im.doit.pro.model.Task;
import im.doit.pro.view.component.CompleteGoalWhenAllCompletedDialogView;
import im.doit.util.ViewUtils;

public class CompleteTaskDialog extends BaseActivity {
    private Task goal;

    private CompleteGoalWhenAllCompletedDialogView customDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_wrap);

        init();
    }

    private void init() {
        // The goal must be read before setViewContent hands it to the view; initView needs no
        // intent data.
        initData();
        initView();
        setViewContent();
    }

    private void initData() {
        goal = (Task) getIntent().getSerializableExtra("goal");
    }

    private void initView() {
        customDialog = new CompleteGoalWhenAllCompletedDialogView(
                this,
                ViewUtils
                        .getMessage(R.string.complete_goal_last_project_or_task_msg));
    }

    private void setViewContent() {
        customDialog.setViewContent(goal);
        customDialog.setOnCompleteListener(new DoitCompleteListener() {
            @Override
            public void complete() {
                finish();
            }
        });
        // The dialog view only appears once it is added to the wrap container of the shared
        // custom_dialog_wrap layout.
        LinearLayout wrap = (LinearLayout) findViewById(R.id.wrap);
        wrap.addView(customDialog);
    }
}
