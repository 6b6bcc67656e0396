/*
 * Dashboard row that inflates dashboard_row into itself and exposes its icon, name and
 * selected-value views as public fields for callers to fill.
 */
package im.doit.pro.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.doit.pro.R;

public class DashBoardRow extends RelativeLayout {

    public ImageView iconView;
    public TextView nameView;
    public TextView selectedView;

    private Context mContext;

    public DashBoardRow(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * Constructor used for inflation from XML; both constructors run the same init.
     */
    public DashBoardRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        View.inflate(mContext, R.layout.dashboard_row, this);
        // Full width, with the height wrapped to the content.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(params);
        initView();
    }

    private void initView() {
        nameView = (TextView)findViewById(R.id.name);
        iconView = (ImageView)findViewById(R.id.icon);
        selectedView = (TextView)findViewById(R.id.selected_value);
    }
}
