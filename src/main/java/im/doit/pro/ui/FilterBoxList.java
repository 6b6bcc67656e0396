/*
 * Activity listing smart lists: on create it finds the list and empty views, then loads all filter
 * boxes in a background task that shows a progress dialog, passes the result to the adapter and
 * switches between the list and an empty message. The list is reloaded on every resume after the
 * first and on each new intent. A static reference to the activity is held only between onResume
 * and onPause, so other screens can ask it to reload.
 */
package im.doit.pro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import im.doit.pro.R;
import im.doit.pro.asynctask.DoitAsyncTask;
import im.doit.pro.model.Box;
import im.doit.pro.persist.Query;
import im.doit.pro.view.adapter.BoxListAdapter;
import im.doit.pro.view.component.TransparentProgressDialog;
import im.doit.util.CollectionUtils;
import im.doit.util.ViewUtils;

import java.util.ArrayList;

/**
 * 
 * @ClassName: FilterBoxList 
 * @Description: 智能清单列表
 * 
 */
public class FilterBoxList extends BaseActivity {
	/**
	 * False until the first onResume, which follows onCreate's own load, so that first resume does
	 * not load a second time.
	 */
	private boolean isRefreshView = false;
	private static FilterBoxList singletonInstance;
	/**
	 * Returns null while the activity is paused or not yet resumed, so callers must check for
	 * null.
	 */
	public static FilterBoxList getInstance(){
		return singletonInstance;
	}
	private String emptyTitleMsg;
	private LinearLayout emptyWrap;
	private TextView emptyTitleView;
	private ArrayList<Box> boxes;
	private ListView filterBoxListView;
	private BoxListAdapter filterBoxListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.box_list);
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		singletonInstance = this;
		if(isRefreshView){
			resetListResourceAndRefreshView();
		}
		isRefreshView = true;
	}
	
	/**
	 * 重新加载数据刷新视图
	 */
	public void resetListResourceAndRefreshView() {
		new LoadCustomBoxes().execute();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 收到新的intent时，将本Activity中的getIntent()替换成新的intent  
		setIntent(intent);
		resetListResourceAndRefreshView();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		singletonInstance = null;
	}
	
	/**
	 * initView must come before initViewContent, which uses the views; the adapter is built before
	 * the load finishes and receives the list later through setBoxes.
	 */
	private void init() {
		initView();
		initData();
		initViewContent();
	}
	
	/**
	 * @Title: initData
	 * @Description: (初始化空视图文字并加载清单数据)
	 */
	private void initData() {
		emptyTitleMsg = ViewUtils.getMessage(R.string.empty_filters);
		new LoadCustomBoxes().execute();
	}

	/**
	 * @Title: initView
	 * @Description: (初始化控件)
	 */
	private void initView() {
		filterBoxListView = (ListView) findViewById(R.id.list);
		emptyWrap = (LinearLayout) findViewById(R.id.empty_wrap);
		emptyTitleView = (TextView) emptyWrap.findViewById(R.id.empty_title);
		// The empty view shows only its title here, set from the empty_filters message.
		emptyWrap.findViewById(R.id.empty_body).setVisibility(View.GONE);
	}
	
	/**
	 * @Title: initViewContent
	 * @Description: (初始化视图)
	 */
	private void initViewContent() {
		filterBoxListAdapter = new BoxListAdapter(this, boxes);
		filterBoxListView.setAdapter(filterBoxListAdapter);
		emptyTitleView.setText(emptyTitleMsg);
	}
	
	/**
	 * 根据清单是否为空切换空视图
	 */
	private void refreshViewContent() {
		setEmptyMsg(CollectionUtils.isEmpty(this.boxes));
	}
	
	/**
     * 当清单为空时调用
     * @param isShow
     */
    private void setEmptyMsg(boolean isShow) {
    	if (isShow == false) {
			emptyWrap.setVisibility(View.GONE);
			filterBoxListView.setVisibility(View.VISIBLE);
		} else {
			emptyWrap.setVisibility(View.VISIBLE);
			filterBoxListView.setVisibility(View.GONE);
		}
    }
    
    public void onBackClick(View v) {
		HomeActivity.getInstance().scrollView();
	}
    
    /**
     * 以异步方式读取所有智能清单
     */
    private class LoadCustomBoxes extends DoitAsyncTask<Void, Void, Void> {
		
		TransparentProgressDialog progressDialog;

		@Override
		protected Void doInBackground(Void... params) {
			// Writes the activity's boxes field directly; onPostExecute reads it back after the
			// load.
			boxes = Query.getAllFilterBoxes();
			return null;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = TransparentProgressDialog.show(FilterBoxList.this, "", 
					ViewUtils.getMessage(R.string.loading), true, false);
		}

		@Override
		protected void onPostExecute(Void result) {
			// The dialog is checked before dismissing; then the new list goes to the adapter and
			// the empty message shows when there are no boxes.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			filterBoxListAdapter.setBoxes(boxes);
			refreshViewContent();
		}
    	
    }
}
