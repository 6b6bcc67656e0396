/*
 * A settings row with a label and a value text, configured from attributes of the doit styleable.
 * The constructor reads label, text, background and arrow flag, then inflates the row layout into
 * this view and applies the background and arrow. Finally it copies the label and text into their
 * views. The public setters store a new value and push it into the matching view, so the row can
 * be updated after inflation.
 */
package im.doit.pro.view.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.doit.pro.R;
import im.doit.util.ViewUtils;

public class SettingRowItem extends RelativeLayout {
		private Context mContext;
		private String mLabel;
		private String mText;
		private Drawable mBackground;
		private boolean enableArrow = true;
		
		private TextView labelView;
		private TextView textView;
		
		public SettingRowItem(Context context, AttributeSet attrs) {
			super(context, attrs);
			mContext = context;
			
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.doit);
			
			mLabel = a.getString(R.styleable.doit_label);  
			mText = a.getString(R.styleable.doit_text);
			mBackground = a.getDrawable(R.styleable.doit_background);
			// If the attribute is absent, the arrow is shown.
			enableArrow = a.getBoolean(R.styleable.doit_enableArrow, true);
			a.recycle();
			
			// Must follow the attribute reads, because the views are filled from the fields just
			// set.
			init();
		}
		
		public void setLabel(String label){
			mLabel = label;
			setLabelViewContent();
		}
		
		public void setText(String text){
			mText = text;
			setTextViewContent();
		}
		
		/**
		 * The resource id is resolved at call time and applied at once, so this can be called any
		 * time after construction.
		 */
		public void setBackground(int id){
			mBackground = mContext.getResources().getDrawable(id);
			setBackgroundDrawable();
		}
		private void init() {
			initView();
			// The label and text setters run after initView, because labelView and textView are
			// only found once the layout has been inflated.
			setLabelViewContent();
			setTextViewContent();
		}
		
		private void initView() {
			LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layoutInflater.inflate(R.layout.setting_row_item, this);
			
			setBackgroundDrawable();
			
			labelView = (TextView) findViewById(R.id.label);
			
			textView = (TextView) findViewById(R.id.value);
			
			if(enableArrow)
			{
				// The arrow is the right compound drawable of the value text; when disabled, all
				// compound drawables are cleared.
				textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ViewUtils.getDrawable(R.drawable.arrow), null);
			}else{
				textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
		}
		
		private void setBackgroundDrawable(){
			// Only a custom background changes the wrap view, replacing its background and setting
			// its left and right margins to zero.
			if(mBackground != null){
				RelativeLayout rl = (RelativeLayout) findViewById(R.id.wrap);
				rl.setBackgroundDrawable(mBackground);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)rl.getLayoutParams();
				lp.leftMargin = 0;
				lp.rightMargin = 0;
				rl.setLayoutParams(lp);
				
			}
		}
		
		private void setLabelViewContent() {
			labelView.setText(mLabel);
		}
		
		private void setTextViewContent() {
			textView.setText(mText);
		}

		public static interface onClickListener{
			public void click(View v);
		}
	}
