/*
 * The menu opens SetupActivity, GuideActivity or ScanActivity from its three buttons. It does not
 * finish itself, so it stays in the back stack beneath them.
 */
package com.example.mouseracer.activity;

import android.content.Intent;
import android.os.Bundle;

import com.example.mouseracer.R;

/**
 * The menu that the other screens come back to.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_main_setup).setOnClickListener(v -> startActivity(new Intent(this, SetupActivity.class)));
        findViewById(R.id.btn_main_guide).setOnClickListener(v -> startActivity(new Intent(this, GuideActivity.class)));
        findViewById(R.id.btn_main_play).setOnClickListener(v -> startActivity(new Intent(this, ScanActivity.class)));
    }
}
