/*
 * Checks the screens reachable without a racer: the menu's buttons, the setup screen's pictures
 * and buttons in two languages, and the guide's page turning. Each click is followed by a check of
 * the activity it started. The language index is global state that one test changes, so it is
 * reset after every test.
 */
package com.example.mouseracer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.mouseracer.activity.GuideActivity;
import com.example.mouseracer.activity.LanguageActivity;
import com.example.mouseracer.activity.MainActivity;
import com.example.mouseracer.activity.ScanActivity;
import com.example.mouseracer.activity.SetupActivity;
import com.example.mouseracer.util.ResUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @After
    public void backToTheFirstLanguage() {
        // Without this reset, the index 1 set by the setup test would leak into later tests, such
        // as the one expecting the first language's pictures.
        ResUtil.setLanIndex(0);
    }

    @Test
    public void theMenuOpensSetupGuideAndSearch() {
        MainActivity menu = Phone.open(MainActivity.class);
        Phone.click(menu, R.id.btn_main_setup);
        Phone.assertOpened(menu, SetupActivity.class);
        Phone.click(menu, R.id.btn_main_guide);
        Phone.assertOpened(menu, GuideActivity.class);
        Phone.click(menu, R.id.btn_main_play);
        Phone.assertOpened(menu, ScanActivity.class);
    }

    /**
     * Reads, through Robolectric's shadow, the drawable resource an ImageView was created from, so
     * pictures can be compared by resource id.
     */
    private static int imageOf(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void setupShowsTheLanguagesPicturesAndItsButtonsLeadOn() {
        // Index 1 is expected to select the _en pictures; the default index 0 gives _zh, as the
        // next test checks.
        ResUtil.setLanIndex(1);
        SetupActivity setup = Phone.open(SetupActivity.class);
        assertEquals(R.drawable.setup4_en, imageOf(setup.findViewById(R.id.iv_setup_four)));
        assertEquals(R.drawable.setup5_en, imageOf(setup.findViewById(R.id.iv_setup_five)));

        int[] buttons = {R.id.tv_setup_Menu, R.id.tv_setup_guide, R.id.tv_setup_play, R.id.tv_setup_home};
        Class<?>[] opened = {MainActivity.class, GuideActivity.class, ScanActivity.class, LanguageActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // Each click leaves setup, so the screen is opened afresh for every button; index i of
            // one array pairs with index i of the other.
            setup = Phone.open(SetupActivity.class);
            Phone.click(setup, buttons[i]);
            Phone.assertOpened(setup, opened[i]);
        }
    }

    @Test
    public void theFirstLanguageShowsTheSetupTitleOnOneLine() {
        SetupActivity setup = Phone.open(SetupActivity.class);
        assertEquals(R.drawable.setup4_zh, imageOf(setup.findViewById(R.id.iv_setup_four)));
        // indexOf returns -1 only when the title holds no line break, so the title must stay on
        // one line.
        assertEquals(-1, ((TextView) setup.findViewById(R.id.setup_title)).getText().toString().indexOf('\n'));
    }

    @Test
    public void guidePagesTurnAndPlayOpensTheSearch() {
        GuideActivity guide = Phone.open(GuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.guide_view_pager);
        View next = guide.findViewById(R.id.iv_guide_next);
        View play = guide.findViewById(R.id.tv_guide_play);

        // Pages count from 0: next goes to 1, previous back to 0, and two nexts reach the last
        // page, 2, where next is hidden and play is shown.
        Phone.click(guide, R.id.iv_guide_next);
        assertEquals(1, pager.getCurrentItem());
        Phone.click(guide, R.id.iv_guide_pre);
        assertEquals(0, pager.getCurrentItem());
        Phone.click(guide, R.id.iv_guide_next);
        Phone.click(guide, R.id.iv_guide_next);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.GONE, next.getVisibility());
        assertEquals(View.VISIBLE, play.getVisibility());

        Phone.click(guide, R.id.tv_guide_play);
        Phone.assertOpened(guide, ScanActivity.class);
    }
}
