/*
 * Shows a dialog for filtering tasks by tag. The list holds an "all" row and an "untagged" row as
 * radio buttons, followed by one checkbox for each live tag used by at least one of the tasks
 * passed to show. Selection is kept in isAllSelected, isNoneSelected and selectedTags. These
 * fields are shared by the row listeners, the TagVo constructors and the Save and Cancel handlers,
 * and they persist across showings. Picking "all" or "untagged" reports through the callback and
 * closes the dialog at once. Checkbox changes are reported only by Save, and Cancel restores the
 * state captured when the dialog was opened.
 */
package im.doit.pro.view.component;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import im.doit.pro.R;
import im.doit.pro.callback.TagFilterDialogCallBack;
import im.doit.pro.db.Persist;
import im.doit.pro.model.Tag;
import im.doit.pro.model.Task;
import im.doit.util.CollectionUtils;
import im.doit.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class TagFilterDialog extends AlertDialog {
	private Context mContext;
	private TagFilterDialogCallBack mCallBack;
	/**
	 * A null or empty list means no individual tag is chosen; the list is kept between showings so
	 * the dialog reopens with the previous choice.
	 */
	private ArrayList<String> selectedTags;
	private List<TagVo> tags=new ArrayList<TagVo>();
	private List<Task> mTasks;
	private ListAdapter adapter;
	
	private LinearLayout dialogView;
	private ListView listView;
	private Button saveBtn;
	private Button cancelBtn;
	
	/**
	 * Defaults to the "all" filter, so the first showing checks the "all" row.
	 */
	private boolean isAllSelected=true;
	private boolean isNoneSelected=false;
	
	/**
	 * Snapshot of the selection taken in show, used by Cancel to undo changes made while the
	 * dialog was open.
	 */
	private ArrayList<String> shownSelectedTags;
	private boolean shownAllSelected;
	private boolean shownNoneSelected;
	
	public TagFilterDialog(Context context, TagFilterDialogCallBack callBack) {
		super(context);
		mContext = context;
		mCallBack = callBack;
		init();
	}
	
	public void show(List<Task> tasks) {
		mTasks = tasks;
		// A copy is taken so that checkbox clicks, which change selectedTags in place, cannot
		// alter the snapshot.
		shownSelectedTags = selectedTags==null?null:new ArrayList<String>(selectedTags);
		shownAllSelected = isAllSelected;
		shownNoneSelected = isNoneSelected;
		initViewContent();
		setCanceledOnTouchOutside(true);
		super.show();
	}
	
	public boolean isAll(){return this.isAllSelected;}
	public boolean isNone(){return this.isNoneSelected;}
	public List<String> getSelectedTags(){return this.selectedTags;}

	private void init() {
		setTitle(ViewUtils.getMessage(R.string.tag_filter));
		
		LayoutInflater inflater=LayoutInflater.from(mContext);
		this.dialogView=(LinearLayout) inflater.inflate(R.layout.tag_filter_dialog, null);
		this.listView=(ListView) dialogView.findViewById(R.id.tags);
		
		this.saveBtn=(Button) dialogView.findViewById(R.id.save_btn);
		this.saveBtn.setOnClickListener(new SaveClickListener());
		
		this.cancelBtn=(Button) dialogView.findViewById(R.id.cancel_btn);
		this.cancelBtn.setOnClickListener(new CancelClickListener());
		this.adapter=new ListAdapter();
		this.listView.setAdapter(adapter);
		this.setView(dialogView);
	}
	
	private void initViewContent(){
		initTagList();
		this.adapter.notifyDataSetChanged();
	}
	
	/**
	 * The list is rebuilt on every showing. Positions 0 and 1 are always the "all" and "untagged"
	 * rows, which TagClickListener indexes directly. Tag rows follow the order of findLiveList,
	 * and tagNames keeps each tag to one row. For example, live tags a, b, c with tasks tagged {b}
	 * and {a, b} give the rows all, untagged, a, b.
	 */
	private void initTagList(){
		List<Tag> allTags=Persist.tagRepository.findLiveList();
		this.tags.clear();
		tags.add(new TagVo(TagVo.ALL));
		tags.add(new TagVo(TagVo.NONE));
		ArrayList<String> tagNames= new ArrayList<String>();
		for(Tag tag:allTags){
			for(Task task:mTasks){
				if(!CollectionUtils.isEmpty(task.getTags()) && !tagNames.contains(tag.name)&&task.getTags().contains(tag.name)){
					tagNames.add(tag.name);
					tags.add(new TagVo(tag));
				}
			}
		}
	}
	
	private class ListAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return CollectionUtils.isEmpty(tags)?0:tags.size();
		}

		@Override
		public Object getItem(int position) { return null;}

		@Override
		public long getItemId(int position) { return 0;}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CompoundButton view=null;
			TagVo tagVo=tags.get(position);
			// These literals match TagVo.ALL and TagVo.NONE; these two row types become radio
			// buttons and every other type becomes a checkbox.
			if("all".equals(tagVo.type)||"none".equals(tagVo.type)){
				RadioButton radioBtn;
				// Radio and checkbox rows share one list, so a recycled view is reused only if it
				// is of the needed class.
				if(convertView!=null&&(convertView instanceof RadioButton)){
					radioBtn=(RadioButton) convertView;
				}else{
					radioBtn=(RadioButton) getLayoutInflater().inflate(R.layout.row_radiobtn, null);
				}
				view=radioBtn;
				radioBtn.setTag(tagVo);
				radioBtn.setChecked(tagVo.isSelected);
				radioBtn.setText(tagVo.tag.name);
				// The position and count are passed so the first and last rows can get the
				// rounded-corner background.
				ViewUtils.setListViewBorderCornerBackground(radioBtn, position, this.getCount());
				if("all".equals(tagVo.type)){
					radioBtn.setOnClickListener(new AllTagClickListener());
				}else{
					radioBtn.setOnClickListener(new NoneTagClickListener());
				}
			}else{
				CheckBox checkBox;
				if(convertView!=null&&(convertView instanceof CheckBox)){
					checkBox=(CheckBox) convertView;
				}else{
					checkBox=(CheckBox) getLayoutInflater().inflate(R.layout.row_checkbox, null);
				}
				view=checkBox;
				checkBox.setChecked(tagVo.isSelected);
				checkBox.setTag(tagVo);
				checkBox.setText(tagVo.tag.name);
				ViewUtils.setListViewBorderCornerBackground(checkBox, position, this.getCount());
				checkBox.setOnClickListener(new TagClickListener());
			}
			return view;
		}
		
		private class TagClickListener implements View.OnClickListener{

			@Override
			public void onClick(View view) {
				CheckBox checkBox=(CheckBox) view;
				TagVo tagVo=(TagVo) checkBox.getTag();
				// The checkbox has already toggled itself when onClick runs, so isChecked gives
				// the new value.
				tagVo.isSelected=checkBox.isChecked();
				if(selectedTags==null){selectedTags=new ArrayList<String>();}
				if(tagVo.isSelected){
					selectedTags.add(tagVo.tag.name);
				}else{
					selectedTags.remove(tagVo.tag.name);
				}
				// An empty tag set falls back to "all". The first chosen tag clears both radio
				// rows. Larger counts leave the radios unchanged, because they were cleared when
				// the count passed through one.
				if(CollectionUtils.isEmpty(selectedTags)){//没有任何标签
					isAllSelected=true;
					isNoneSelected=false;
					tags.get(0).isSelected=true;
					tags.get(1).isSelected=false;
					notifyDataSetChanged();
				}else if(selectedTags.size()==1){
					isAllSelected=false;
					isNoneSelected=false;
					tags.get(0).isSelected=false;
					tags.get(1).isSelected=false;
					notifyDataSetChanged();
				}
			}
		}
		
		private class AllTagClickListener implements View.OnClickListener{

			@Override
			public void onClick(View v) {
				// This applies immediately without Save and discards selectedTags; the show
				// snapshot is left untouched.
				isAllSelected=true;
				isNoneSelected=false;
				selectedTags=null;
				mCallBack.onAllSelected();
				dismiss();
				
			}
		}
		private class NoneTagClickListener implements View.OnClickListener{

			@Override
			public void onClick(View v) {
				isAllSelected=false;
				isNoneSelected=true;
				selectedTags=null;
				mCallBack.onNoneSelected();
				dismiss();
			}
		}
	}
	
	/**
	 * An inner class, so its constructors read the dialog's current selection fields to decide
	 * whether each row starts out checked.
	 */
	private class TagVo{
		public static final String TAG="tag";
		public static final String ALL="all";
		public static final String NONE="none";
		public String type;
		public Tag tag;
		public boolean isSelected=false;
		
		public TagVo(String type){
			this.type=type;
			// The "all" and "untagged" rows get a placeholder Tag only so the adapter can read a
			// label from tag.name.
			this.tag=new Tag();
			if(TagVo.ALL.equals(type)){
				tag.name=ViewUtils.getMessage(R.string.all);
				if(isAllSelected){isSelected=true;}
			}
			if(TagVo.NONE.equals(type)){
				tag.name=ViewUtils.getMessage(R.string.untagged);
				if(isNoneSelected){isSelected=true;}
			}
		}
		
		public TagVo(Tag tag){
			this.type=TagVo.TAG;
			this.tag=tag;
			if(CollectionUtils.isNotEmpty(selectedTags)&&selectedTags.contains(tag.name)){
				this.isSelected=true;
			}
		}
	}
	
	private class CancelClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Cancel copies the snapshot back into the existing list instance, so anyone holding
			// the list from getSelectedTags sees it restored.
			if(shownSelectedTags==null){
				selectedTags=null;
			}else{
				if(selectedTags==null){selectedTags=new ArrayList<String>();}
				selectedTags.clear();
				selectedTags.addAll(shownSelectedTags);
			}
			isAllSelected=shownAllSelected;
			isNoneSelected=shownNoneSelected;
			dismiss();
			
		}
	}
	private class SaveClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Save with no tags keeps the "untagged" filter if it was active and otherwise resets
			// to "all"; a non-empty set clears both flags and passes the live list, not a copy, to
			// onTagsSelected.
			if(CollectionUtils.isEmpty(selectedTags)){
				selectedTags=null;
				if(isNoneSelected){
					mCallBack.onNoneSelected();
				}else{
					isAllSelected=true;
					isNoneSelected=false;
					mCallBack.onAllSelected();
				}
				dismiss();
			}else{
				isAllSelected=false;
				isNoneSelected=false;
				mCallBack.onTagsSelected(selectedTags);
				dismiss();
			}
		}
	}
}
