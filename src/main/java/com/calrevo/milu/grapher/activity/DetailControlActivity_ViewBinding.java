/*
 * Connects DetailControlActivity's view fields to the views found by id under a source view, and
 * clears them again on unbind. The one-argument constructor searches the activity window's decor
 * view, so it must run after the content view is set, or the required lookups fail. unbind may run
 * once per binding.
 */
package com.calrevo.milu.grapher.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrevo.milu.grapher.R;

public class DetailControlActivity_ViewBinding implements Unbinder {
    private DetailControlActivity target;

    @UiThread
    public DetailControlActivity_ViewBinding(DetailControlActivity target) {
        // The decor view is the window's root, so every id in the activity's layout is reachable
        // from it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DetailControlActivity_ViewBinding(DetailControlActivity target,
            View source) {
        this.target = target;

        target.detailPlayer = Utils.findRequiredViewAsType(source,
                R.id.detail_player, "field 'detailPlayer'",
                SampleControlVideo.class);
        target.activityDetailPlayer = Utils.findRequiredViewAsType(source,
                R.id.activity_detail_player, "field 'activityDetailPlayer'",
                RelativeLayout.class);
        target.changeSpeed = Utils.findRequiredViewAsType(source,
                R.id.change_speed, "field 'changeSpeed'", TextView.class);
        target.shot = Utils.findRequiredViewAsType(source, R.id.shot, "field 'shot'",
                TextView.class);
        target.startGif = Utils.findRequiredViewAsType(source, R.id.start_gif,
                "field 'startGif'", TextView.class);
        target.stopGif = Utils.findRequiredViewAsType(source, R.id.stop_gif,
                "field 'stopGif'", TextView.class);
        // Looked up without a type, so loadingView stays a plain View.
        target.loadingView = Utils.findRequiredView(source, R.id.loadingView,
                "field 'loadingView'");
    }

    @CallSuper
    @Override
    public void unbind() {
        // The target is read and cleared first, so a second unbind finds null and throws instead
        // of silently nulling fields again.
        DetailControlActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.detailPlayer = null;
        target.activityDetailPlayer = null;
        target.changeSpeed = null;
        target.shot = null;
        target.startGif = null;
        target.stopGif = null;
        target.loadingView = null;
    }
}
