/*
 * Creates a new context or renames an existing one passed in the "context" extra. A TextWatcher
 * copies the trimmed title into the TaskContext on every edit. Saving checks that the name is not
 * empty and not used by another context, then persists the context and returns it with RESULT_OK.
 * Pressing back with unsaved edits asks whether to save or discard them.
 */
package im.doit.pro.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import im.doit.pro.R;
import im.doit.pro.db.Persist;
import im.doit.pro.model.TaskContext;
import im.doit.pro.persist.Query;
import im.doit.pro.view.component.CustomDialogView;
import im.doit.util.CheckValidUtil;
import im.doit.util.CustomDialogUtil;
import im.doit.util.StringUtil;
import im.doit.util.ViewUtils;

import java.util.UUID;

public class ContextEdit extends BaseActivity {

    private boolean isCreate = false;

    private EditText titleView;

    private TextView topBarTitleView;

    private TaskContext taskContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.context_edit);

        initData();
        initView();
        setViewContent();
        // Clears the change flag after the view is filled, so only edits the user makes from here
        // on count as unsaved changes for the back-key prompt.
        taskContext.setChange(false);
    }

    public void onSaveClick(View v) {
        String name = titleView.getText().toString().trim();
        if (StringUtil.isEmpty(name)) {
            CheckValidUtil.checkRequired(this, null, R.string.title_required);
        } else {
            boolean isSuccess;
            // A context without a uuid has never been stored, so it takes the create path; an
            // existing one keeps its uuid on update.
            if (StringUtil.isEmpty(taskContext.uuid)) {
                isSuccess = createContext();
            } else {
                isSuccess = updateContext();
            }
            // On a duplicate name the activity stays open with the toast shown, so the user can
            // choose another name.
            if (isSuccess) {
                Intent intent = new Intent();
                intent.putExtra("context", taskContext);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    public void onCancelClick(View v) {
        finish();
    }

    private void initData() {
        taskContext = (TaskContext) getIntent().getSerializableExtra("context");
        if (taskContext == null) {
            isCreate = true;
            taskContext = new TaskContext();
        }
    }

    private void initView() {
        titleView = (EditText) findViewById(R.id.title);
        topBarTitleView = (TextView) findViewById(R.id.topbar_title);
    }

    private void setViewContent() {
        titleView.setText(taskContext.getName());
        // The watcher is added after setText, so filling in the stored name does not pass through
        // afterTextChanged.
        listenTitleChange();
        Selection.setSelection(titleView.getText(), titleView.getText()
                .toString().length());
        topBarTitleView.setText(ViewUtils.getMessage(isCreate ? R.string.new_context : R.string.edit_context));
    }

    private void listenTitleChange() {
        titleView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                taskContext.setName(s.toString().trim());
            }
        });
    }

    /**
     * Rejects any name already in use. The name checked is the one the watcher stored, trimmed the
     * same way as the emptiness check in onSaveClick.
     */
    private boolean createContext() {
        TaskContext dbContext = Query.findContextByName(taskContext.getName());
        boolean saved;
        if (dbContext != null) {
            CheckValidUtil.showToast(this, R.string.context_exist);
            saved = false;
        } else {
            taskContext.uuid = UUID.randomUUID().toString();
            Persist.contextRepository.saveOrUpdate(taskContext);
            saved = true;
        }
        return saved;
    }

    private boolean updateContext() {
        TaskContext dbContext = Query.findContextByName(taskContext.getName());
        boolean saved;
        // The same name is only a conflict when it belongs to a different context. Saving "Home"
        // unchanged finds the context itself, whose uuid matches, so the update goes through.
        if (dbContext != null
                && !StringUtil.isEqual(dbContext.uuid,
                        taskContext.uuid)) {
            CheckValidUtil.showToast(this, R.string.context_exist);
            saved = false;
        } else {
            Persist.contextRepository.saveOrUpdate(taskContext);
            saved = true;
        }
        return saved;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the key keeps the activity open while the prompt is showing; without changes,
        // back behaves normally.
        if (keyCode == KeyEvent.KEYCODE_BACK && taskContext.isChange()) {
            showSaveAlert();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void showSaveAlert() {
        final AlertDialog dialog = CustomDialogUtil.createDialog(this);
        // setContentView is called after show, which an AlertDialog needs for a custom content
        // view to take effect.
        dialog.show();

        CustomDialogView dialogView = new CustomDialogView(this,
                ViewUtils.getMessage(R.string.save_change_msg));
        dialogView
                .setButton1(R.string.cancel, new CustomDialogView.OnClickListener() {
                    @Override
                    public void excute() {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setButton3(R.string.save, new CustomDialogView.OnClickListener() {
                    @Override
                    public void excute() {
                        dialog.dismiss();
                        // Saving passes a null view, which onSaveClick never reads. If validation
                        // fails, the activity stays open.
                        onSaveClick(null);
                    }
                });
        dialog.setContentView(dialogView);
    }
}
