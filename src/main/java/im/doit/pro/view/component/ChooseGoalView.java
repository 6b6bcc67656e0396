/*
 * Lets the user pick one live goal from a list of radio buttons, or type a title to create a new
 * goal, and reports the chosen goal id through SetClickListener. Construction loads the goals,
 * inflates the layout and wires the editor and list listeners in that order. The shared state is
 * mGoalId: the constructor seeds it, and item clicks and saves replace it. The adapter checks the
 * row whose uuid matches it, and every selection path ends in callback(). In move mode an extra
 * unset entry heads the list, and new goals are inserted just below it.
 */
package im.doit.pro.view.component;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import im.doit.pro.R;
import im.doit.pro.callback.CheckNameExistCallBack;
import im.doit.pro.db.Persist;
import im.doit.pro.model.Task;
import im.doit.pro.model.enums.GroupByType;
import im.doit.util.CollectionUtils;
import im.doit.util.CustomDialogUtil;
import im.doit.util.StringUtil;
import im.doit.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ChooseGoalView extends LinearLayout {

    /**
     * Id of the currently selected goal; null means nothing is chosen. The adapter compares each
     * row's uuid against it to decide which button is checked.
     */
    private String mGoalId;
    private Activity mActivity;
    /**
     * Goal being created from typed text, or the stored goal handed back by the name-exists
     * dialog; saveAndFinish persists whichever it holds.
     */
    private Task goal;
    private ArrayList<Task> goals;
    private DoitEditText inputText;
    private EditPageItemListView listView;
    private ViewAdapter adapter;
    /**
     * Every RadioButton bound by getView, kept so an item click can find and clear the one
     * currently checked.
     */
    private List<RadioButton> contentWraps = new ArrayList<RadioButton>();
    /**
     * Height passed to the layout params in initView; the width always fills the parent.
     */
    private int mLayoutHeight;
    /**
     * When true, an unset entry is prepended to the goal list.
     */
    private boolean mIsMove;

    public ChooseGoalView(Activity activity, String goalId, int layoutHeight, boolean isMove) {
        // The view is built on the activity's base context, while inflation and system services go
        // through mActivity.
        super(activity.getBaseContext());
        mActivity = activity;
        mGoalId = goalId;
        mLayoutHeight = layoutHeight;
        mIsMove = isMove;
        init();
    }

    public ChooseGoalView(Activity activity, String goalId, int layoutHeight) {
        this(activity, goalId, layoutHeight, false);
    }

    private void init() {
        // Goals must be loaded before initView, because the adapter it installs reads the goals
        // list.
        initData();
        initView();
    }

    private void initData() {
        goals = Persist.taskRepository.findAllLiveGoals();
        if (mIsMove) {
            // Placeholder row; saveAndFinish recognizes it as a first entry with an empty uuid.
            Task unset = Task.buildGoal();
            unset.setTitle(ViewUtils.getMessage(R.string.unset));
            goals.add(0, unset);
        }
    }

    private void initView() {
        mActivity.getLayoutInflater().inflate(R.layout.choose_goal_view, this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mLayoutHeight);
        this.setLayoutParams(params);
        inputText = (DoitEditText) findViewById(R.id.input_text);
        listView = (EditPageItemListView)findViewById(R.id.list);
        setViewContent();
    }

    private void setViewContent() {
        inputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Blank input is swallowed by returning true. Otherwise a goal with a random uuid
                // is built. If the name-exists dialog appears, true is returned and the text is
                // kept. If not, the field is cleared, the goal is saved and selected, and false is
                // returned so the editor's default handling still runs.
                String title = inputText.getText().toString().trim();
                if (!StringUtil.isEmpty(title)) {
                    goal = Task.buildGoal();
                    goal.uuid = UUID.randomUUID().toString();
                    goal.setTitle(title);

                    boolean isExist = showExsitGoalDialog();
                    if (!isExist) {
                        inputText.setText(null);
                        saveAndFinish();
                    }

                    return isExist;
                }
                return true;
            }
        });

        adapter = new ViewAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears the first checked button found among bound rows before checking the
                // clicked one, so only one stays checked on screen.
                RadioButton radioBtn = (RadioButton)view;
                for (RadioButton item : contentWraps) {
                    if (item.isChecked()) {
                        item.setChecked(false);
                        break;
                    }
                }
                radioBtn.setChecked(true);
                // The tag holds the row goal's uuid, which getView sets.
                Object tag = radioBtn.getTag();
                if (tag == null) {
                    mGoalId = null;
                } else {
                    mGoalId = radioBtn.getTag().toString();
                }
                callback();
            }
        });
    }

    /**
     * Stores the goal grouped by box, selects it and inserts it at the top, just below the unset
     * entry when that entry comes first. Example: in move mode [unset, A, B] becomes [unset, new,
     * A, B]; otherwise [A, B] becomes [new, A, B].
     */
    private void saveAndFinish() {
        goal.setGroupBy(GroupByType.box);
        Persist.taskRepository.saveOrUpdate(goal, null);
        mGoalId = goal.uuid;
        if (goals.size() > 0 && StringUtil.isEmpty(goals.get(0).uuid)) {
            goals.add(1, goal);
        } else {
            goals.add(0, goal);
        }
        adapter.notifyDataSetChanged();

        callback();
    }

    /**
     * Returns what CustomDialogUtil.showGoalNameExitsAlert reports. When that is true, saving is
     * deferred to the callback, which swaps goal for the Task it receives and then runs
     * saveAndFinish.
     */
    private boolean showExsitGoalDialog() {
        boolean nameExit = CustomDialogUtil.showGoalNameExitsAlert(mActivity, goal, new CheckNameExistCallBack(){
            @Override
            public void excute(Task dbGoal) {
                goal = dbGoal;
                saveAndFinish();
            }
        });
        return nameExit;
    }

    /**
     * Does nothing without a listener. Otherwise it hides the soft keyboard tied to the input
     * field, then hands over mGoalId, which may be null.
     */
    private void callback() {
        if (mSetClickListener != null) {
            //hide keyboard
            InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
            mSetClickListener.click(mGoalId);
        }
    }

    public void setOnSetClickListener(SetClickListener l) {
        mSetClickListener = l;
    }

    private SetClickListener mSetClickListener;

    public static interface SetClickListener {
        public void click(String goalId);
    }

    private class ViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return CollectionUtils.isEmpty(goals) ? 0 : goals.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {

            RadioButton viewHolder;

            // Freshly inflated rows are made non-clickable and non-focusable, so touches reach the
            // ListView and fire its item click listener instead of toggling the button directly.
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                viewHolder = (RadioButton)layoutInflater.inflate(R.layout.radio_btn, null);
                viewHolder.setClickable(false);
                viewHolder.setFocusable(false);
            } else {
                viewHolder = (RadioButton)convertView;
            }

            Task item = goals.get(position);
            // This uuid tag is what the item click listener turns into mGoalId.
            viewHolder.setTag(item.uuid);
            viewHolder.setText(item.getTitle());
            if (StringUtil.isEqual(mGoalId, item.uuid)) {
                viewHolder.setChecked(true);
            } else {
                viewHolder.setChecked(false);
            }

            // Recorded on every bind, reused views included, so the click handler can reach all
            // on-screen buttons.
            contentWraps.add(viewHolder);

            return viewHolder;
        }

    }

    public ListView getListView() {
        return listView;
    }
}
