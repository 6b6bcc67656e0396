/*
 * Base adapter for task lists grouped under header rows. setData takes header tasks and child
 * lists that pair up by index, refreshData flattens them into tasks, and getCount, getItem and
 * getView read that flat list. Clicking a header flips its fold state, stored in PreferenceUtils
 * by groupByTitleKey, and refreshes, so folded groups show only their header. Subclasses supply
 * refreshDataAfterRowItemOperate, which CompleteClickListener calls after a task is completed or
 * uncompleted. Two more lists, sorted source tasks and filtered display tasks, are held alongside
 * and pruned by removeItem.
 */
package im.doit.pro.view.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import im.doit.pro.callback.DoitCompleteListener;
import im.doit.pro.db.Persist;
import im.doit.pro.model.Task;
import im.doit.pro.ui.TaskListBase;
import im.doit.util.CollectionUtils;
import im.doit.util.CustomDialogUtil;
import im.doit.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class TaskListBaseAdapter extends BaseAdapter{
    
    protected Activity mActivity;
    
    /**
     * When false, isCompleteBtnClickable reports false, so every complete button is disabled on
     * the next bind.
     */
    protected boolean mClickable = true;
    
    /**
     * Header tasks; the header at index i owns the child list childTasks.get(i).
     */
    protected CopyOnWriteArrayList<Task> groups;
    
    private CopyOnWriteArrayList<Task> datasAfterSort;
    
    private CopyOnWriteArrayList<Task> datasAfterFilter;
    
    protected CopyOnWriteArrayList<CopyOnWriteArrayList<Task>> childTasks;
    
    /**
     * The flat rows the list shows, rebuilt from groups and childTasks by refreshData.
     */
    protected List<Task> tasks = new ArrayList<Task>();
    
    public TaskListBaseAdapter(Activity activity){
        mActivity = activity;
    }
    
    /**
     * Both lists are stored by reference, so later changes to them show up on the next refresh.
     */
    public void setData(CopyOnWriteArrayList<Task> groups, CopyOnWriteArrayList<CopyOnWriteArrayList<Task>> childTasks){
        this.groups = groups;
        this.childTasks = childTasks;
        refreshDataAndView();
    }
    
    public void refreshDataAndView(){
        refreshData();
        notifyDataSetChanged();
    }
    
    /**
     * Example: groups [A, B, C], children [[a1], [], [c1, c2]], A unfolded and C folded gives [A,
     * a1, C]; B is dropped because its list is empty. With no groups, all child lists are joined
     * in order with no headers.
     */
    protected void refreshData() {
        tasks.clear();
        if(CollectionUtils.isNotEmpty(groups)){
            int i = 0;
            for(Task group : groups){
                // Stops the whole flattening, not just this group, so headers past the end of
                // childTasks are never shown.
                if(childTasks == null || i >= childTasks.size())
                    return;
                CopyOnWriteArrayList<Task> childList = childTasks.get(i);
                if(CollectionUtils.isEmpty(childList)){
                    i++;
                    continue;
                }
                tasks.add(group);
                // Children are only shown when their group is unfolded
                if(PreferenceUtils.isUnfold(group.groupByTitleKey)){
                    tasks.addAll(childList);
                }
                i++;
            }
        }else{
            if(CollectionUtils.isNotEmpty(childTasks)){
                for(List<Task> childList : childTasks){
                    tasks.addAll(childList);
                }
            }
        }
        
    }
    public void setClickable(boolean clickable) {
        this.mClickable = clickable;
        
        notifyDataSetChanged();
    }
    
    public boolean isClickable() {
        return mClickable;
    }
    
    /**
     * Archived tasks cannot be completed from the list, even when the list is clickable.
     */
    public boolean isCompleteBtnClickable(Task task){
        return isClickable()&&!task.isArchive();
    }
    
    protected abstract void refreshDataAfterRowItemOperate(Task task);
    
    public class CompleteClickListener implements View.OnClickListener {
        
        private Activity mActivity;
        
        private Task task;
        
        public CompleteClickListener(Activity context) {
            this.mActivity = context;
        }
        
        @Override
        public void onClick(View v) {
            // The selected state is flipped first, and its new value decides whether this click
            // completes or uncompletes the task.
            v.setSelected(!v.isSelected());
            boolean isChecked=v.isSelected();
            task = (Task) v.getTag();

            // When a project or goal dialog is shown, the selection is reverted and the refresh
            // waits for the dialog's complete callback; for a plain task the selection is left as
            // flipped.
            if (isChecked) {
                if (task.isProject()) {
                    boolean isShow = CustomDialogUtil.showCompleteProjectAialog(mActivity, task,new DoitCompleteListener() {
                        
                        @Override
                        public void complete() {
                            refreshDataAfterRowItemOperate(task);
                        }
                    },null);
                    if(isShow){
                        v.setSelected(!isChecked);
                        return;
                    }
                } else if (task.isGoal()) {
                    boolean isShow = CustomDialogUtil.showCompleteGoalAialog(mActivity, task,new DoitCompleteListener() {
                        
                        @Override
                        public void complete() {
                            refreshDataAfterRowItemOperate(task);
                        }
                    });
                    if(isShow){
                        v.setSelected(!isChecked);
                        return;
                    }
                } else {
                    boolean isShow = CustomDialogUtil.showCompleteTaskDialog(mActivity, task,new DoitCompleteListener() {
                        
                        @Override
                        public void complete() {
                            refreshDataAfterRowItemOperate(task);
                        }
                    },null);
                    if(isShow){
                        return;
                    }
                }
            } else {
                // Unchecking needs no confirmation: the task is uncompleted directly and refreshed
                // below.
                Persist.taskRepository.uncomplete(task);
            }
            // Reached after an uncomplete, or after a complete for which no dialog was shown.
            refreshDataAfterRowItemOperate(task);
        }
    }
    
    /**
     * Locates the task by nuuid in the child lists, removes it and rebuilds the rows, then removes
     * it from the sorted and filtered lists as well. When the sorted list ends up empty, the
     * screen shows its empty state.
     */
    protected void removeItem(Task todeleteTask){

        int j = 0;
        int k = 0;
        int m = -1;
        String nUUID = todeleteTask.getNuuid();
        // k counts the child lists before the one holding the match, and j is the match's index in
        // that list; m stays -1 if no list holds it.
        for(List<Task> tmpList : childTasks){
            j = 0;
            for(Task tmpTask : tmpList){
                if(tmpTask.getNuuid().equals(nUUID )){
                    m = j;
                    break;
                }
                j++;
            }
            if(m>-1){
                break;
            }
            k++;
        }
        if(m>-1){
            childTasks.get(k).remove(j);
            // This rebuild happens before the sorted and filtered lists are pruned below.
            refreshDataAndView();
        }
    
        m = 0;
        int n = -1;
        for(Task tmpTask : getTasksResource()){
            if(tmpTask.getNuuid().equals(nUUID)){
                n = m;
                break;
            }
            m++;
        }
        if(n>-1){
            getTasksResource().remove(m);
        }
        
        m = 0;
        n = -1;
        for(Task tmpTask : getListViewDatas()){
            if(tmpTask.getNuuid().equals(nUUID)){
                n = m;
                break;
            }
            m++;
        }
        if(n>-1){
            getListViewDatas().remove(m);
        }
        
        if (CollectionUtils.isEmpty(getTasksResource())) {
            TaskListBase.getInstance().showEmptyContent();
        }
    }
    
    protected void regroupTasks(){
        TaskListBase.getInstance().regroup();
    }

    @Override
    public int getCount() {
        return CollectionUtils.isEmpty(tasks) ? 0
                : tasks.size();
    }

    @Override
    public Task getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each position is drawn as a group header row built by ListGroupByRow.
        ListGroupByRow.ViewHolder viewHolder = getGroupView(position, convertView, parent);
        viewHolder.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The row position is parsed from the clicked view's tag; a position outside the
                // current rows just triggers a rebuild.
                int pos = Integer.parseInt(v.getTag().toString());
                
                if(CollectionUtils.isEmpty(tasks) || pos >= getCount() || pos < 0){
                    refreshDataAndView();
                    return;
                }
                
                // Toggle the fold state of the clicked group
                Task groupbyTask = getItem(pos);
                // The new state is the opposite of the stored one: unfolded becomes folded and the
                // other way round.
                boolean status = PreferenceUtils.isUnfold(groupbyTask.groupByTitleKey) ? false : true;
                ListGroupByRow.ViewHolder viewHolder = (ListGroupByRow.ViewHolder) v;
                viewHolder.changeIconStatus(status);
                PreferenceUtils.saveGroupByStatus(groupbyTask.groupByTitleKey, status);
                refreshDataAndView();
            }
        });
        return viewHolder;
    }
    private ListGroupByRow.ViewHolder getGroupView(int position, View convertView, ViewGroup parent){
        final Task task = getItem(position);
        ListGroupByRow.ViewHolder viewHolder = ListGroupByRow.getInstance().buildView(mActivity, convertView, position, task);
        return viewHolder;
    }
    /**
     * Enabled buttons carry the Task as their tag, which CompleteClickListener reads on click;
     * disabled buttons lose their listener. The project and goal overloads below do the same for
     * their row holders.
     */
    protected void setCompleteBtnListener(ListTaskRow.ViewHolder viewHolder,Task task){
        if(isCompleteBtnClickable(task)){
            viewHolder.completeBtn.setTag(task);
            viewHolder.completeBtn.setEnabled(true);
            viewHolder.completeBtn.setOnClickListener(new CompleteClickListener(mActivity));
        }else{
            viewHolder.completeBtn.setEnabled(false);
            viewHolder.completeBtn.setOnClickListener(null);
        }
    }
    protected void setCompleteBtnListener(ListProjectRow.ViewHolder viewHolder,Task task){
        if(isCompleteBtnClickable(task)){
            viewHolder.completeBtn.setTag(task);
            viewHolder.completeBtn.setEnabled(true);
            viewHolder.completeBtn.setOnClickListener(new CompleteClickListener(mActivity));
        }else{
            viewHolder.completeBtn.setEnabled(false);
            viewHolder.completeBtn.setOnClickListener(null);
        }
    }
    protected void setCompleteBtnListener(ListGoalRow.ViewHolder viewHolder,Task task){
        if(isCompleteBtnClickable(task)){
            viewHolder.completeBtn.setTag(task);
            viewHolder.completeBtn.setEnabled(true);
            viewHolder.completeBtn.setOnClickListener(new CompleteClickListener(mActivity));
        }else{
            viewHolder.completeBtn.setEnabled(false);
            viewHolder.completeBtn.setOnClickListener(null);
        }
    }
    
    /**
     * Never returns null: a missing list is replaced by a new empty one that is kept.
     */
    public CopyOnWriteArrayList<Task> getTasksResource(){
        if(datasAfterSort==null){
            datasAfterSort=new CopyOnWriteArrayList<Task>();
        }
        return datasAfterSort;
    }
    /**
     * A non-empty input is copied into a new list; null or empty stores null, so the next
     * getTasksResource returns a fresh empty list.
     */
    public void setTasksResource(List<Task> tasks){
        if(CollectionUtils.isEmpty(tasks)){
            this.datasAfterSort=null;
        }else{
            this.datasAfterSort=new CopyOnWriteArrayList<Task>(tasks);
        }
    }
    /**
     * Same lazy creation as getTasksResource, for the filtered list shown in the view.
     */
    public CopyOnWriteArrayList<Task> getListViewDatas(){
        if(datasAfterFilter==null){
            datasAfterFilter=new CopyOnWriteArrayList<Task>();
        }
        return datasAfterFilter;
    }
    public void setListViewDatas(List<Task> tasks){
        if(CollectionUtils.isEmpty(tasks)){
            this.datasAfterFilter=null;
        }else{
            this.datasAfterFilter=new CopyOnWriteArrayList<Task>(tasks);
        }
    }

}
