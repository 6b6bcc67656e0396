/*
 * Listener with three outcomes: a list of selected tags, all selected, or none.
 */
package im.doit.pro.callback;

import java.util.List;

public interface TagFilterDialogCallBack {

	public void onTagsSelected(List<String> selectedTags);
	
	public void onAllSelected();
	
	public void onNoneSelected();
}
