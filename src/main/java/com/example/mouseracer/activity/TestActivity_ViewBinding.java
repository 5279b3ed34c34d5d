/*
 * Fills TestActivity's nine view fields from the layout and clears them again. The constructor
 * looks up each id under the given root and casts the view to the field's type. unbind sets every
 * field to null, so the activity holds no views afterwards. No listeners are set here;
 * TestActivity adds its touch and check listeners itself after binding.
 */
package com.example.mouseracer.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.mouseracer.R;

public class TestActivity_ViewBinding implements Unbinder {
    private TestActivity target;

    /**
     * The root is the activity's decor view, so the search covers what setContentView installed,
     * and setContentView must therefore run before binding.
     */
    @UiThread
    public TestActivity_ViewBinding(TestActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TestActivity_ViewBinding(TestActivity target, View source) {
        this.target = target;

        // Throws when a view is missing or has another class, and the message names the field. The
        // fields are package-private so that this class can assign them.
        target.btnTestLeft = Utils.findRequiredViewAsType(source, R.id.btn_test_left, "field 'btnTestLeft'", Button.class);
        target.btnTestRight = Utils.findRequiredViewAsType(source, R.id.btn_test_right, "field 'btnTestRight'", Button.class);
        target.btnTestTop = Utils.findRequiredViewAsType(source, R.id.btn_test_top, "field 'btnTestTop'", Button.class);
        target.btnTestBottom = Utils.findRequiredViewAsType(source, R.id.btn_test_bottom, "field 'btnTestBottom'", Button.class);
        target.cbAutoRun = Utils.findRequiredViewAsType(source, R.id.cb_auto_run, "field 'cbAutoRun'", CheckBox.class);
        target.etTestSpeed = Utils.findRequiredViewAsType(source, R.id.et_test_speed, "field 'etTestSpeed'", EditText.class);
        target.etTestSpaceTime = Utils.findRequiredViewAsType(source, R.id.et_test_space_time, "field 'etTestSpaceTime'", EditText.class);
        target.etTestRuntime = Utils.findRequiredViewAsType(source, R.id.et_test_runtime, "field 'etTestRuntime'", EditText.class);
        target.etTestTurn = Utils.findRequiredViewAsType(source, R.id.et_test_turn, "field 'etTestTurn'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TestActivity target = this.target;
        // A second unbind throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnTestLeft = null;
        target.btnTestRight = null;
        target.btnTestTop = null;
        target.btnTestBottom = null;
        target.cbAutoRun = null;
        target.etTestSpeed = null;
        target.etTestSpaceTime = null;
        target.etTestRuntime = null;
        target.etTestTurn = null;
    }
}
