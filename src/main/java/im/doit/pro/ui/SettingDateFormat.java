/*
 * Date format picker. It lists the formats as radio rows and checks the one equal to the stored
 * format. A tap saves the chosen format, sets RESULT_OK and finishes, and the main settings screen
 * relies on that result to refresh its date row.
 */
package im.doit.pro.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import im.doit.pro.R;
import im.doit.util.UserUtil;

import java.util.Locale;

public class SettingDateFormat extends BaseActivity {

	/**
	 * Labels shown in the list. They are index-aligned with formatDates, so both arrays must keep
	 * the same length and order.
	 */
	String[] viewContents = new String[]{
			"mm/dd/yyyy",
			"dd/mm/yyyy",
			"yyyy-mm-dd"
	};
	
	/**
	 * Values saved on selection, taken at the same index as the tapped label.
	 */
	String[] formatDates = new String[]{
			"mm/dd/yyyy",
			"dd/mm/yyyy",
			"yyyy-mm-dd"
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_date_format);
		
		init();
	}
	
	private void init(){
		ListView listView = (ListView) findViewById(R.id.list);
		ListAdapter adapter = new ListAdapter();
		listView.setAdapter(adapter);
	}
	
	public void onBackClick(View v){
		finish();
	}
	
	private class ListAdapter extends BaseAdapter{
		
		private String selectedFormat;
		
		public ListAdapter(){
			// Lower-cased with the default locale to match the lower-case labels. If no label
			// matches, no row is checked.
			selectedFormat = UserUtil.getDateFormat().toLowerCase(Locale.getDefault());
		}
		
		@Override
		public int getCount() {
			return viewContents.length;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			RadioButton holdView;
			if(null == convertView){
				holdView = (RadioButton) getLayoutInflater().inflate(R.layout.row_radiobtn, null);
			}
			else{
				holdView = (RadioButton) convertView;
			}
			String text = viewContents[position];
			// The checked state is set on every bind, because a recycled row would otherwise keep
			// its previous state.
			holdView.setChecked(text.equals(selectedFormat));
			holdView.setText(text);
			// The position goes into the tag because the click listener reads it back from the
			// clicked view. For example, tapping the second row parses 1 and saves "dd/mm/yyyy".
			holdView.setTag(position);
			holdView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int position = Integer.parseInt(v.getTag().toString());
					UserUtil.saveDateFormat(formatDates[position]);
					setResult(RESULT_OK);
					finish();
				}
			});
			// The first row gets a top-rounded border, the last a bottom-rounded one, and the
			// middle rows side borders. With a single item only the top style would apply.
			if(position==0){
				holdView.setBackgroundResource(R.drawable.border_corner_top);
			}else if(position==(getCount()-1)){
				holdView.setBackgroundResource(R.drawable.border_corner_bottom);
			}else{
				holdView.setBackgroundResource(R.drawable.border_l_r);
			}
			return holdView;
		}
		
	}
	
}
