/*
 * Draws a one-pixel-high bar with a drop shadow, using line and shadow colors, offsets and a blur
 * radius read from the `Shadow` styleable.
 */
package im.doit.pro.view.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import im.doit.pro.R;

public class ViewShadow extends View {

	Paint paint = new Paint();

	public ViewShadow(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Shadow);

		// Colors fall back to the app's shadow resources; the offsets default to 1 and the radius
		// to 3 when the attributes are absent.
		int lineColor = typedArray.getColor(0, context.getResources().getColor(R.color.shadow_line));
		int shadowColor = typedArray.getColor(1, context.getResources().getColor(R.color.shadow_color));
		float shadowDx = typedArray.getFloat(3, 1);
		float shadowDy = typedArray.getFloat(4, 1);
		float radius = typedArray.getFloat(5, 3);
		typedArray.recycle();

		paint.setColor(lineColor);
		paint.setShadowLayer(radius, shadowDx, shadowDy, shadowColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Fills a rect from x 0 to 1000 and y 0 to 1 with the shadowed paint.
		canvas.drawRect(0, 0, 1000, 1, paint);
	}

}
