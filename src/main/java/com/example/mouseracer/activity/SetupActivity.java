/*
 * Shows the setup menu and sends the user on to one of four other screens. onCreate sets the two
 * step images from ResUtil and, when the language index is 0, puts the title on one line.
 * ButterKnife.bind wires the four @OnClick handlers, and each handler starts its target activity
 * and then calls finish, so this screen does not stay on the back stack.
 */
package com.example.mouseracer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.mouseracer.R;
import com.example.mouseracer.util.ResUtil;

public class SetupActivity extends BaseActivity {

    private ImageView ivFive;
    private ImageView ivFour;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        ButterKnife.bind(this);
        ivFive = findViewById(R.id.iv_setup_five);
        ivFour = findViewById(R.id.iv_setup_four);
        ivFour.setImageResource(ResUtil.getSetup4Img());
        ivFive.setImageResource(ResUtil.getSetup5Img());
        // With language index 0 every newline is removed from the title text, so a title written
        // over several lines shows on a single line.
        if (ResUtil.getLanIndex() == 0) {
            TextView aboutTv = findViewById(R.id.setup_title);
            String text = aboutTv.getText().toString();
            text = text.replace("\n", "");
            aboutTv.setText(text);
        }
    }

    @OnClick(R.id.tv_setup_Menu)
    public void onTvSetupMenuClicked() {
        startActivity(new Intent(this, MainActivity.class));
        finish();

    }

    @OnClick(R.id.tv_setup_guide)
    public void onTvSetupGuideClicked() {
        startActivity(new Intent(this, GuideActivity.class));
        finish();
    }

    @OnClick(R.id.tv_setup_play)
    public void onTvSetupPlayClicked() {

        startActivity(new Intent(SetupActivity.this, ScanActivity.class));
        finish();
    }

    @OnClick(R.id.tv_setup_home)
    public void onTvSetupHomeClicked() {
        startActivity(new Intent(this, LanguageActivity.class));
        finish();
    }
}
