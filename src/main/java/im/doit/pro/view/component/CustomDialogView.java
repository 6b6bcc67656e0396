/*
 * Base dialog body inflated from custom_dialog: a title, a message and up to three buttons.
 * Construction inflates the layout, looks up the child views and fills in the text. Callers or
 * subclasses then set up buttons through the chainable setButton methods, which the completion
 * dialogs in this package use for their actions.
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

public class CustomDialogView extends LinearLayout {

    /**
     * Null when the two-argument constructor is used, which hides the title view.
     */
    protected String mTitle;
    protected String mContent;
    /**
     * Kept for subclasses, which start their async tasks with it.
     */
    protected Context mContext;
    protected TextView titleView;
    protected TextView contentView;
    protected Button btn1;
    protected Button btn2;
    protected Button btn3;

    public CustomDialogView(Context context, String title, String contentMsg) {
        super(context);
        mContext = context;
        mTitle = title;
        mContent = contentMsg;
        init();
    }

    public CustomDialogView(Context context, String contentMsg) {
        super(context);
        mContext = context;
        mContent = contentMsg;
        init();
    }

    /**
     * Shows the first button, sets its text from a string resource and routes its clicks to
     * l.excute(). It returns this so button calls can be chained; the other two setters work the
     * same way.
     */
    public CustomDialogView setButton1(int text, final OnClickListener l) {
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

    public CustomDialogView setButton2(int text, final OnClickListener l) {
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

    public CustomDialogView setButton3(int text, final OnClickListener l) {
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
     * Order matters: views can only be found after inflation, and must be found before their text
     * is set.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.custom_dialog, this);
        initView();
        setViewContent();
    }

    private void initView() {
        titleView = (TextView) findViewById(R.id.dialog_title);
        contentView = (TextView) findViewById(R.id.dialog_content);
        btn1 = (Button) findViewById(R.id.dialg_btn_1);
        btn2 = (Button) findViewById(R.id.dialog_btn_2);
        btn3 = (Button) findViewById(R.id.dialog_btn_3);
    }

    private void setViewContent() {
        // An empty or null title removes the title view from layout with GONE rather than leaving
        // a blank line.
        if(StringUtil.isNotEmpty(mTitle)) {
            titleView.setText(mTitle);
        } else {
            titleView.setVisibility(View.GONE);
        }
        contentView.setText(mContent);
    }

    /**
     * Click callback for the dialog buttons, separate from View.OnClickListener; subclasses
     * implement excute().
     */
    public interface OnClickListener {
        public abstract void excute();
    }
}
