/*
 * Shows a title-less dialog for completing a project. The project and a count are read from the
 * "project" and "count" extras, with a count of 0 when it is missing. The count is formatted into
 * the message about live tasks, and a CompleteProjectDialogView placed in the wrap container
 * closes the activity through its completion listener.
 */
package im.doit.pro.ui;

import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import im.doit.pro.R;
import im.doit.pro.callback.DoitCompleteListener;
import im.doit.pro.model.Task;
import im.doit.pro.view.component.CompleteProjectDialogView;
import im.doit.util.ViewUtils;

public class CompleteProjectDialog extends BaseActivity {
    private Task project;

    private int count;

    private CompleteProjectDialogView customDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_wrap);

        init();
    }

    private void init() {
        // Order matters: the data must be loaded before the view is built with the formatted count
        // and then filled with the project.
        initData();
        initView();
        setViewContent();
    }

    private void initData() {
        project = (Task) getIntent().getSerializableExtra("project");
        count = getIntent().getIntExtra("count", 0);
    }

    private void initView() {
        customDialog = new CompleteProjectDialogView(
                this,
                ViewUtils
                        .format(ViewUtils
                                .getMessage(R.string.complete_project_live_task_exist_msg),
                                count));
    }

    private void setViewContent() {
        customDialog.setViewContent(project);
        // Unlike the goal dialog, the listener is attached through a separate setter rather than
        // passed along with the content.
        customDialog.setOnCompleteListener(new DoitCompleteListener() {
            @Override
            public void complete() {
                finish();
            }
        });
        LinearLayout wrap = (LinearLayout) findViewById(R.id.wrap);
        wrap.addView(customDialog);
    }
}
