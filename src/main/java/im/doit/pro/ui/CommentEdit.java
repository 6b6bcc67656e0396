/*
 * Collects a comment for a task and, if it is not empty, stores it as a new TaskComment and
 * returns it to the caller under the "comment" extra with RESULT_OK.
 */
package im.doit.pro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import im.doit.pro.R;
import im.doit.pro.db.Persist;
import im.doit.pro.model.TaskComment;
import im.doit.util.StringUtil;
import im.doit.util.ViewUtils;

import java.util.UUID;

public class CommentEdit extends BaseActivity {

    private String taskUUID;

    private String repeatNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Once the layout is set, its save button is relabelled with the post string.
        setContentView(R.layout.comment_edit);
        ((Button) findViewById(R.id.save_btn)).setText(ViewUtils
                .getMessage(R.string.post));
        initData();
    }

    public void onCancelClick(View v) {
        finish();
    }

    /**
     * Empty text closes without saving or setting a result. Otherwise the comment gets a fresh
     * random UUID, the task id and repeat number read from the launching intent in initData, and
     * the user id from preferences, which is null when none is stored.
     */
    public void onSaveClick(View v) {
        EditText commentView = (EditText) findViewById(R.id.comment);
        String content = commentView.getText().toString();
        if (StringUtil.isEmpty(content)) {
            finish();
        } else {
            TaskComment comment = new TaskComment();
            comment.uuid = UUID.randomUUID().toString();
            comment.taskUuid = taskUUID;
            comment.repeatNo = repeatNo;
            comment.content = content;
            comment.userId = DoitApp.mPref.getString("pref_user_id", null);
            Persist.commentRepository.saveOrUpdate(comment);
            Intent intent = new Intent();
            intent.putExtra("comment", comment);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void initData() {
        taskUUID = getIntent().getStringExtra("id");
        repeatNo = getIntent().getStringExtra("repeat_no");
    }
}
