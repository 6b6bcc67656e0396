/*
 * Variant of the custom dialog body that inflates custom_dialog_with_listview and places a
 * caller-supplied view into the extra_view container. Construction inflates the layout, looks up
 * the children, then fills in the title, the message and the extra view, in that order. The
 * setButton methods then show and wire any of the three buttons, and each returns this for
 * chaining.
 */
package im.doit.pro.view.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.doit.pro.R;
import im.doit.util.StringUtil;

public class CustomListViewDialogView extends LinearLayout {

    protected String mTitle;
    protected String mContent;
    protected Context mContext;
    protected TextView titleView;
    protected TextView contentView;
    protected Button btn1;
    protected Button btn2;
    protected Button btn3;
    /**
     * The caller's view to embed; null leaves the container as inflated.
     */
    protected View mExtraView;
    protected LinearLayout extraViewWrap;

    public CustomListViewDialogView(Context context, String title, String contentMsg, View view) {
        super(context);
        mContext = context;
        mTitle = title;
        mContent = contentMsg;
        mExtraView = view;
        init();
    }

    /**
     * Without a title, mTitle stays null and the title view is hidden.
     */
    public CustomListViewDialogView(Context context, String contentMsg, View view) {
        super(context);
        mContext = context;
        mContent = contentMsg;
        mExtraView = view;
        init();
    }

    /**
     * Makes button one visible, sets its text resource and forwards clicks to l.excute(); buttons
     * two and three work the same way.
     */
    public CustomListViewDialogView setButton1(int text, final CustomListViewDialogView.OnClickListener l) {
        btn1.setVisibility(View.VISIBLE);
        btn1.setText(text);
        btn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                l.excute();
            }
        });
        return this;
    }

    public CustomListViewDialogView setButton2(int text, final CustomListViewDialogView.OnClickListener l) {
        btn2.setVisibility(View.VISIBLE);
        btn2.setText(text);
        btn2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                l.excute();
            }
        });
        return this;
    }

    public CustomListViewDialogView setButton3(int text, final CustomListViewDialogView.OnClickListener l) {
        btn3.setVisibility(View.VISIBLE);
        btn3.setText(text);
        btn3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                l.excute();
            }
        });
        return this;
    }

    /**
     * The extra view can only be placed after initView has found its container, so inflation,
     * lookup and filling must run in this order.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.custom_dialog_with_listview, this);
        initView();
        setViewContent();
    }

    private void initView() {
        titleView = (TextView) findViewById(R.id.dialog_title);
        contentView = (TextView) findViewById(R.id.dialog_content);
        btn1 = (Button) findViewById(R.id.dialg_btn_1);
        btn2 = (Button) findViewById(R.id.dialog_btn_2);
        btn3 = (Button) findViewById(R.id.dialog_btn_3);
        // Container that receives mExtraView.
        extraViewWrap = (LinearLayout) findViewById(R.id.extra_view);
    }

    private void setViewContent() {
        if(StringUtil.isNotEmpty(mTitle)) {
            titleView.setText(mTitle);
        } else {
            titleView.setVisibility(View.GONE);
        }
        contentView.setText(mContent);
        // The container is emptied first, so only the supplied view remains. The view must not
        // already have a parent, because ViewGroup.addView throws IllegalStateException in that
        // case.
        if (mExtraView != null) {
            extraViewWrap.removeAllViews();
            extraViewWrap.addView(mExtraView);
        }
    }

    /**
     * Its own callback type, distinct from CustomDialogView.OnClickListener, so a listener written
     * for one class cannot be passed to the other.
     */
    public interface OnClickListener {
        public abstract void excute();
    }
}
