package im.doit.pro.view.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * Adapter of the rows that a LinearLayoutForListView shows: each map's values go into the views of
 * the row layout, key by key.
 */
public class AdapterForLinearLayout extends SimpleAdapter {

	public AdapterForLinearLayout(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
	}
}
