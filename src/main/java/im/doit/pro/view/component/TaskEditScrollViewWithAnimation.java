/*
 * Base ScrollView that starts EditScaler animations on a wrapper view with 300 or 50 as an
 * argument, and registers itself as their listener. The listener methods are empty here, so
 * subclasses can override them to react.
 */
package im.doit.pro.view.component;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ScrollView;

/**
 * 带缩放动画的 Task Edit ScrollView
 */
public class TaskEditScrollViewWithAnimation extends ScrollView implements Animation.AnimationListener {

    /**
     * The ScrollView is built on the activity itself.
     */
    protected TaskEditScrollViewWithAnimation(Activity acti) {
        super(acti);
    }

    protected void startShowAllWrapsAnimation(View wrap, View layout) {
        Animation scaler = new EditScaler(0.0F, 0.0F, 1.0F, 0.0F, 300, layout, true);
        // Because this view is the listener, a subclass's onAnimationEnd sees both show
        // animations.
        scaler.setAnimationListener(this);
        wrap.startAnimation(scaler);
    }

    protected void startShowSelectedLayoutAnimaciton(View wrap, View layout) {
        Animation scaler = new EditScaler(1.0F, 1.0F, 0.0F, 1.0F, 50, layout, false);
        scaler.setAnimationListener(this);

        wrap.startAnimation(scaler);
    }

    /**
     * Left empty; overriding subclasses supply the behaviour.
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
