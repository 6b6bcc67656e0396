/*
 * Search screen with a text field and a list of past terms kept in the app-wide
 * DoitApp.searchHistories list. Submitting records a new non-empty term, opens TaskList with the
 * term, and closes this screen. Tapping a history row copies that term into the field.
 */
package im.doit.pro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import im.doit.pro.R;
import im.doit.util.StringUtil;

import java.util.ArrayList;

public class Search extends BaseActivity {
  LinearLayout bodyWrap;
  ListView searchHistoryList;
  EditText searchOptionView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.search);
    
    initData();
    initView();
    setViewContent();
  }

  public void onSearchClick(View v) {
    String searchOption = searchOptionView.getText().toString().trim();
    // Empty terms and duplicates are not recorded, though the search still runs with them.
    if (StringUtil.isNotEmpty(searchOption) && !DoitApp.searchHistories.contains(searchOption)) {
      DoitApp.searchHistories.add(searchOption);
    }

    Intent intent = new Intent(this, TaskList.class);
    intent.putExtra("search_option", searchOption);
    startActivity(intent);

    // Finishing removes the search screen, so Back from TaskList skips it.
    finish();
  }

  private void initData() {
    // Creates the shared list on first use, before setViewContent hands it to the adapter.
    if (DoitApp.searchHistories == null) DoitApp.searchHistories = new ArrayList<String>();
  }

  private void initView() {
    bodyWrap = (LinearLayout)this.findViewById(R.id.body_wrap);
    // A tap on the surrounding body area closes the screen without searching.
    bodyWrap.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        finish();
      }
    });

    searchHistoryList = (ListView)this.findViewById(R.id.search_history);
    searchOptionView = (EditText)this.findViewById(R.id.search_option);
  }

  private void setViewContent() {
    // The adapter shows the shared history list itself, in insertion order.
    searchHistoryList.setAdapter(new ArrayAdapter<String>(this, R.layout.textview_row, DoitApp.searchHistories));
    searchHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String data = DoitApp.searchHistories.get(position);
        searchOptionView.setText(data);
        // Puts the caret at the end of the copied term, so "milk" places it at index 4.
        Selection.setSelection(searchOptionView.getText(), StringUtil.isEmpty(data) ? 0 : data.length());
      }
    });
  }
}
