/*
 * Connects the four setup text views to SetupActivity's click handlers and removes those
 * connections again. The constructor looks up each required view under the given root and keeps it
 * in a field. It then installs a debouncing click listener that forwards to the matching handler.
 * unbind clears the target and every listener.
 */
package com.example.mouseracer.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.mouseracer.R;

public class SetupActivity_ViewBinding implements Unbinder {
    private SetupActivity target;

    /**
     * These four fields hold the clicked views only so that unbind can later remove each view's
     * listener.
     */
    private View view2131230969;

    private View view2131230970;

    private View view2131230972;

    private View view2131230971;

    /**
     * Uses the activity's window decor view as the root, so lookups cover the whole layout the
     * activity has set.
     */
    @UiThread
    public SetupActivity_ViewBinding(SetupActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SetupActivity_ViewBinding(final SetupActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing under source, and its message names the
        // quoted method. A layout that lacks any of the four views therefore fails here rather
        // than on a click.
        view = Utils.findRequiredView(source, R.id.tv_setup_Menu, "method 'onTvSetupMenuClicked'");
        view2131230969 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTvSetupMenuClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_setup_guide, "method 'onTvSetupGuideClicked'");
        view2131230970 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTvSetupGuideClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_setup_play, "method 'onTvSetupPlayClicked'");
        view2131230972 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTvSetupPlayClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_setup_home, "method 'onTvSetupHomeClicked'");
        view2131230971 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTvSetupHomeClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second call throws. Removing each listener drops the anonymous listener that holds the
        // activity, so the views no longer reach it.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        view2131230969.setOnClickListener(null);
        view2131230969 = null;
        view2131230970.setOnClickListener(null);
        view2131230970 = null;
        view2131230972.setOnClickListener(null);
        view2131230972 = null;
        view2131230971.setOnClickListener(null);
        view2131230971 = null;
    }
}
