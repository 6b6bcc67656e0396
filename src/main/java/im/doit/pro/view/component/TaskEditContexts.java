/*
 * Shows a picker for a task's context: a text field for adding a new context and a list of radio
 * rows built from the live contexts in the repository, with an optional "unset" row first when
 * moving. Selecting a row or saving a new name updates mContextId, the single selected id shared
 * by the adapter and both listeners. After that, callback hides the keyboard and passes the id to
 * the registered SetClickListener. The adapter reads contexts and mContextId on every getView, so
 * each change to either is followed by notifyDataSetChanged to redraw the checks.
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
import im.doit.pro.db.Persist;
import im.doit.pro.model.TaskContext;
import im.doit.pro.persist.Query;
import im.doit.util.CheckValidUtil;
import im.doit.util.CollectionUtils;
import im.doit.util.StringUtil;
import im.doit.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TaskEditContexts extends LinearLayout {
	private Activity mActivity;	
	private int mLayoutHeight;
	private SetClickListener mSetClickListener;
	/**
	 * When true, an extra unset row with no uuid is placed at index 0, and choosing it reports a
	 * null id.
	 */
	private boolean mIsMove = false;
	
	private LinearLayout layoutView;
	private DoitEditText inputText;
	private EditPageItemListView listView;
	
	/**
	 * Every row view returned by getView is added here, and the item click handler scans this list
	 * to uncheck the previously checked row.
	 */
	private List<RadioButton> contentWraps = new ArrayList<RadioButton>();
	private ArrayList<TaskContext> contexts;
	/**
	 * Uuid of the selected context, or null for the unset row; it is compared with each row's uuid
	 * to decide which radio is checked.
	 */
	private String mContextId;
	private ViewAdapter adapter;
	
	
	public TaskEditContexts(Activity activity, String taskContextId, int layoutHeight, boolean isMove)  {
		super(activity.getBaseContext());
        this.mActivity = activity;
        this.mContextId = taskContextId;
    	this.mLayoutHeight = layoutHeight;    	   
    	this.mIsMove = isMove;    
        init();
	}
	
	public TaskEditContexts(Activity activity, String taskContextId, int layoutHeight) {
		this(activity, taskContextId, layoutHeight, false);
	}
	
	private void init() {
		initData();
		initView();
	}

	private void initData() {
		this.contexts = Persist.contextRepository.findLiveList();
		if(mIsMove){
			// The unset entry is built without a uuid, which is how the insert logic below and the
			// null tag in the click handler recognise it.
			TaskContext unset = new TaskContext();
			unset.setName(ViewUtils.getMessage(R.string.unset));
			contexts.add(0, unset);
		}
	}
		
	private void initView() {
		layoutView = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.task_edit_context, null);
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
				// Returning true reports the editor action as consumed, so an empty entry or a
				// duplicate name leaves the field as it is; after a save the method returns false
				// and the default action goes on.
				boolean endFlag = false;
				String context = inputText.getText().toString().trim();
				if(StringUtil.isEmpty(context)) {
					endFlag = true;
				}
				else {
					TaskContext newContext = new TaskContext();
					newContext.setName(context);
					
					// A match that is marked deleted does not block the name; a new context with a
					// fresh uuid is saved instead.
					TaskContext dbContext = Query.findContextByName(newContext.getName());
					if(dbContext != null && !dbContext.isDeleted()){
						CheckValidUtil.showToast(mActivity, R.string.context_exist);
						endFlag = true;
					} else {
						newContext.uuid = UUID.randomUUID().toString();
						Persist.contextRepository.saveOrUpdate(newContext);
						
						// the "unset" entry has no uuid and stays at the top of the list
						if(contexts.size() > 0 && StringUtil.isEmpty(contexts.get(0).uuid)){
							contexts.add(1, newContext);
						}else{						
							contexts.add(0, newContext);
						}		
						// The new context becomes the selection, so the redraw checks it and the
						// listener receives its uuid.
						mContextId = newContext.uuid;
						adapter.notifyDataSetChanged();
						inputText.setText(null);
						
						callback();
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
				// The tag holds the row's uuid, set in getView; the unset row has none, so the
				// selection becomes null.
				Object obj = rb.getTag();
				if(obj == null)
					mContextId = null;
				else
					mContextId = rb.getTag().toString();
				callback();
			}
		});
	}
	
	private class ViewAdapter extends BaseAdapter {		
		public ViewAdapter() {
		}
		@Override
		public int getCount() {
			return CollectionUtils.isEmpty(contexts) ? 0 : contexts.size();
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
				LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				viewHolder = (RadioButton) inflater.inflate(R.layout.radio_btn, null);
				// Rows are made non-clickable and non-focusable so touches fall through to the
				// ListView's item click listener instead of being taken by the radio button
				// itself.
				viewHolder.setClickable(false);
				viewHolder.setFocusable(false);		
			} else {
				viewHolder = (RadioButton) convertView;
			}
			// Recycled views get their tag, text and checked state rewritten each time, since a
			// reused row may have shown another context.
			final TaskContext rowItem = contexts.get(position);			
			viewHolder.setTag(rowItem.uuid);
			viewHolder.setText(rowItem.getName());
			
			if(StringUtil.isEqual(mContextId, rowItem.uuid)){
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
			InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);			
			imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0); 
			
			mSetClickListener.click(mContextId);
		}
	}
	
	public void setOnSetClickListener(SetClickListener listener) {
		this.mSetClickListener = listener;
	}
	
	public interface SetClickListener {
		public void click(String contextId);
	}
	
	public ListView getListView(){
		return listView;
	}
	
}
