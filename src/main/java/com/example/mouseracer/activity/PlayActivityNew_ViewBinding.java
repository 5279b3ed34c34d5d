/*
 * ButterKnife binding for PlayActivityNew: it finds the required speed-slider image by id and
 * assigns it to the activity's field. unbind clears that field and throws if the bindings were
 * already cleared.
 */
package com.example.mouseracer.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.mouseracer.R;

public class PlayActivityNew_ViewBinding implements Unbinder {
    private PlayActivityNew target;

    @UiThread
    public PlayActivityNew_ViewBinding(PlayActivityNew target) {
        // Uses the activity window's decor view as the root for the lookup.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PlayActivityNew_ViewBinding(PlayActivityNew target, View source) {
        this.target = target;

        target.ivPlaySpeedSeekbar = Utils.findRequiredViewAsType(source, R.id.iv_play_speed_seekbar, "field 'ivPlaySpeedSeekbar'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PlayActivityNew target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first makes a second unbind call throw.
        this.target = null;

        target.ivPlaySpeedSeekbar = null;
    }
}
