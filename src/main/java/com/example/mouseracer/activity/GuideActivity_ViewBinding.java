/*
 * Connects GuideActivity's layout views to its fields and click methods, and later takes those
 * links apart. The constructor looks up four clickable views by id, stores two of them into target
 * fields, and wraps each in a DebouncingOnClickListener that forwards to the matching target
 * method. The view2131230964, view2131230833, view2131230836 and view2131230832 fields keep each
 * clickable view so that unbind can remove its listener. The indicator is only looked up and
 * stored, with no listener attached. unbind must run at most once, because a second call finds
 * target null and throws.
 */
package com.example.mouseracer.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.mouseracer.R;
import com.viewpagerindicator.CirclePageIndicator;

public class GuideActivity_ViewBinding implements Unbinder {
    private GuideActivity target;

    private View view2131230964;

    private View view2131230833;

    private View view2131230836;

    private View view2131230832;

    @UiThread
    public GuideActivity_ViewBinding(GuideActivity target) {
        // Uses the window's decor view as the root for every id lookup, so views anywhere in the
        // window can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GuideActivity_ViewBinding(final GuideActivity target, View source) {
        this.target = target;

        View view;
        // The description string names the field and method and is used in the error raised when
        // the id is absent from the layout.
        view = Utils.findRequiredView(source, R.id.tv_guide_play, "field 'tvGuidePlay' and method 'onTvGuidePlayClicked'");
        // castView checks that the found view is an ImageView before it is stored in the target's
        // field.
        target.tvGuidePlay = Utils.castView(view, R.id.tv_guide_play, "field 'tvGuidePlay'", ImageView.class);
        view2131230964 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTvGuidePlayClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_guide_next, "field 'ivGuideNext' and method 'onIvGuideNextClicked'");
        target.ivGuideNext = Utils.castView(view, R.id.iv_guide_next, "field 'ivGuideNext'", ImageView.class);
        view2131230833 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onIvGuideNextClicked();
            }
        });
        // No listener is attached here, so the view is fetched straight into its declared type and
        // no view field is kept for it.
        target.guideViewIndicator = Utils.findRequiredViewAsType(source, R.id.guide_view_indicator, "field 'guideViewIndicator'", CirclePageIndicator.class);
        // The previous and menu views only get click handlers and are not stored in any target
        // field.
        view = Utils.findRequiredView(source, R.id.iv_guide_pre, "method 'onIvGuidePreClicked'");
        view2131230836 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onIvGuidePreClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_guide_menu, "method 'onIvGuideMenuClicked'");
        view2131230832 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onIvGuideMenuClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GuideActivity target = this.target;
        // Clearing target first makes a repeated unbind fail fast instead of clearing fields
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvGuidePlay = null;
        target.ivGuideNext = null;
        target.guideViewIndicator = null;

        // Removing each listener drops the anonymous listener, which holds the activity, from the
        // view.
        view2131230964.setOnClickListener(null);
        view2131230964 = null;
        view2131230833.setOnClickListener(null);
        view2131230833 = null;
        view2131230836.setOnClickListener(null);
        view2131230836 = null;
        view2131230832.setOnClickListener(null);
        view2131230832 = null;
    }
}
