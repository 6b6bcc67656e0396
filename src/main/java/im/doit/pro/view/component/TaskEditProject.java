/*
 * Shows a picker for a task's project: a text field for creating a project and a list of radio
 * rows built from all live projects, with an "unset" row first when moving. A new title first goes
 * through CustomDialogUtil's name-exists alert. saveProject then stores the project, selects it
 * and inserts it below the unset row. Row taps and saves both set mProjectId, the single selected
 * id that getView compares against. callback then hides the keyboard and sends that id to the
 * SetClickListener.
 */
package im.doit.pro.view.component;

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

public class TaskEditProject extends LinearLayout {
	private Context mContext;	
	private int mLayoutHeight;
	private SetClickListener mSetClickListener;
	private boolean mIsMove = false;
	
	private LinearLayout layoutView;
	private DoitEditText inputText;
	private EditPageItemListView listView;
	
	/**
	 * Every row view returned by getView is added here, and the item click handler scans this list
	 * to uncheck the previously checked row.
	 */
	private List<RadioButton> contentWraps = new ArrayList<RadioButton>();
	private ArrayList<Task> projects;
	private String mProjectId;
	private ViewAdapter adapter;
	
	/**
	 * Project being created from the input; the name-exists callback may replace it with the task
	 * it receives before saveProject stores it.
	 */
	private Task mProject;
	
	
	public TaskEditProject(Context context, String taskProjectId, int layoutHeight, boolean isMove)  {
		super(context);
        this.mContext = context;
        this.mProjectId = taskProjectId;
    	this.mLayoutHeight = layoutHeight;    	   
    	this.mIsMove = isMove;    
        init();
	}
	
	public TaskEditProject(Context context, String taskProjectId, int layoutHeight) {
		this(context, taskProjectId, layoutHeight, false);
	}
	
	private void init() {
		initData();
		initView();
	}

	private void initData() {
		this.projects = Persist.taskRepository.findAllLiveProjects();
		if(mIsMove){
			// Its uuid is whatever buildProject leaves; saveProject treats an empty uuid at index
			// 0 as this row and inserts below it.
			Task unset = Task.buildProject();
			unset.setTitle(ViewUtils.getMessage(R.string.unset));
			projects.add(0, unset);
		}
	}
	
	private void initView() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutView = (LinearLayout) inflater.inflate(R.layout.task_edit_project, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mLayoutHeight);		
		layoutView.setLayoutParams(lp);
		addView(layoutView);
		
		inputText = (DoitEditText)layoutView.findViewById(R.id.input_text);
		listView = (EditPageItemListView) layoutView.findViewById(R.id.list);	
		
		setViewContent();
	}

	private void setViewContent() {
		inputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Empty input returns true, reporting the action as consumed; otherwise false lets
				// the default editor action run.
				boolean endFlag = false;
				String title = inputText.getText().toString().trim();
				if(StringUtil.isEmpty(title)) {
					endFlag = true;
				}
				else {
					mProject = Task.buildProject();
					mProject.uuid = UUID.randomUUID().toString();
					mProject.setTitle(title);
					// The return value tells whether the alert was shown. If so, saving waits for
					// the dialog callback, which passes the task to store. If not, the project is
					// saved right away and the field is cleared.
					boolean isShow = CustomDialogUtil.showProjectNameExitsAlert(mContext, mProject, new CheckNameExistCallBack() {

						@Override
						public void excute(Task task) {
							mProject = task;
							saveProject();
						}
					});
					if(!isShow){
						saveProject();						
						inputText.setText(null);
					}
				}
				return endFlag;
			}
		});
		
		adapter = new ViewAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RadioButton rb = (RadioButton) view;			
				
				for (RadioButton dv : contentWraps) {
					if(dv.isChecked()){
						dv.setChecked(false);
						break;
					}
				}				
				rb.setChecked(true);
				// The tag holds the row's uuid from getView, and a null tag selects a null project
				// id.
				Object obj = rb.getTag();
				if(obj == null)
					mProjectId = null;
				else
					mProjectId = rb.getTag().toString();
				callback();
			}
		});
	}
	
	private void saveProject() {
		// New projects are saved with box grouping and then become the selection.
		mProject.setGroupBy(GroupByType.box);
		Persist.taskRepository.saveOrUpdate(mProject, null);
		
		mProjectId = mProject.uuid;
		
		// An empty uuid at index 0 marks the unset row, which keeps the top place; for example,
		// with [unset, A] the new project lands at index 1, giving [unset, new, A].
		if(projects.size() > 0 && StringUtil.isEmpty(projects.get(0).uuid)) {
			projects.add(1, mProject);
		} else{
			projects.add(0, mProject);
		}		
		adapter.notifyDataSetChanged();

		callback();
	}


	private class ViewAdapter extends BaseAdapter {		
		public ViewAdapter() {
		}
		@Override
		public int getCount() {
			return CollectionUtils.isEmpty(projects) ? 0 : projects.size();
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
			if (convertView == null) {			
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				viewHolder = (RadioButton) inflater.inflate(R.layout.radio_btn, null);
				// Rows are made non-clickable and non-focusable so touches fall through to the
				// ListView's item click listener instead of being taken by the radio button.
				viewHolder.setClickable(false);
				viewHolder.setFocusable(false);	
			} else {
				viewHolder = (RadioButton) convertView;
			}
			// Recycled views get their tag, text and checked state rewritten each time, since a
			// reused row may have shown another project.
			final Task rowItem = projects.get(position);			
			viewHolder.setTag(rowItem.uuid);
			viewHolder.setText(rowItem.getTitle());
			
			if(StringUtil.isEqual(mProjectId, rowItem.uuid)){
				viewHolder.setChecked(true);
			}else{
				viewHolder.setChecked(false);
			}
			contentWraps.add(viewHolder);
			return viewHolder;
		}
	}
	
	private void callback(){			
		// Nothing happens, not even hiding the keyboard, until a listener has been registered.
		if (mSetClickListener != null) {
			InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);			
			imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0); 
			
			mSetClickListener.click(mProjectId);
		}
	}
	
	public void setOnSetClickListener(SetClickListener listener) {
		this.mSetClickListener = listener;
	}
	
	public interface SetClickListener {
		public void click(String projectId);
	}
	
	public ListView getListView(){
		return listView;
	}
	
}
