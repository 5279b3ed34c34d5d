/*
 * Picks a language on LanguageActivity and checks that the menu opened next shows its text. The
 * chosen index and the language code are process-wide statics. The @After method therefore
 * restores index 0 and zh, so later tests do not inherit the choice.
 */
package com.example.mouseracer;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.example.mouseracer.activity.Constants;
import com.example.mouseracer.activity.LanguageActivity;
import com.example.mouseracer.activity.MainActivity;
import com.example.mouseracer.util.ResUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    @After
    public void backToTheFirstLanguage() {
        ResUtil.setLanIndex(0);
        Constants.language = "zh";
    }

    private MainActivity choose(int position) {
        LanguageActivity languages = Phone.open(LanguageActivity.class);
        RecyclerView list = languages.findViewById(R.id.rc_language_chose);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent next = Phone.assertOpened(languages, MainActivity.class);
        // The menu is built from the intent LanguageActivity started, so it is created after the
        // choice has taken effect.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    @Test
    public void theThirdLanguageIsUsedOnTheNextScreen() {
        MainActivity menu = choose(2);
        assertEquals(2, ResUtil.getLanIndex());
        // Position 2 is ja in Constants.RES_LANGUAGE_VALUEs, and the setup button's label is
        // expected in that language.
        assertEquals("設定", ((TextView) menu.findViewById(R.id.btn_main_setup)).getText().toString());
    }
}
