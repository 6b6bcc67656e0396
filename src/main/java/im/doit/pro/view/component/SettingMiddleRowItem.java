/*
 * A settings row that holds a single value text and is configured from XML. The constructor reads
 * text, background and arrow flag from the doit styleable and inflates the row layout into this
 * view. It then applies the background and arrow and copies the text into the value view. setText
 * and setBackground store a new value and re-apply it to the inflated views the same way.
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

public class SettingMiddleRowItem extends RelativeLayout {
		private Context mContext;
		private String mText;
		private Drawable mBackground;
		private boolean enableArrow = true;
		
		private TextView textView;
		
		public SettingMiddleRowItem(Context context, AttributeSet attrs) {
			super(context, attrs);
			mContext = context;
			
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.doit);
			  
			mText = a.getString(R.styleable.doit_text);
			mBackground = a.getDrawable(R.styleable.doit_background);
			// If the attribute is absent, the arrow is shown.
			enableArrow = a.getBoolean(R.styleable.doit_enableArrow, true);
			a.recycle();
			
			// init has to come after the attribute reads, because initView uses mBackground and
			// enableArrow.
			init();
		}
		
		public void setText(String text){
			mText = text;
			setTextViewContent();
		}
		
		public void setBackground(int id){
			// The resource id is resolved at call time and applied at once, so this works any time
			// after construction.
			mBackground = mContext.getResources().getDrawable(id);
			setBackgroundDrawable();
		}
		private void init() {
			initView();
			// Runs after initView, because textView is only found once the layout has been
			// inflated.
			setTextViewContent();
		}
		
		private void initView() {
			LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layoutInflater.inflate(R.layout.setting_middle_row_item, this);
			
			setBackgroundDrawable();
			
			textView = (TextView) findViewById(R.id.value);
			
			// The arrow is drawn as the right compound drawable of the value text; when disabled,
			// all four compound drawables are cleared.
			if(enableArrow)
			{
				textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ViewUtils.getDrawable(R.drawable.arrow), null);
			}else{
				textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
		}
		
		private void setBackgroundDrawable(){
			// With no custom background, the layout's own background and margins stay. A custom
			// background also sets the wrap view's left and right margins to zero.
			if(mBackground != null){
				RelativeLayout rl = (RelativeLayout) findViewById(R.id.wrap);
				rl.setBackgroundDrawable(mBackground);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)rl.getLayoutParams();
				lp.leftMargin = 0;
				lp.rightMargin = 0;
				rl.setLayoutParams(lp);
				
			}
		}
		
		private void setTextViewContent() {
			textView.setText(mText);
		}

		public static interface onClickListener{
			public void click(View v);
		}
	}
