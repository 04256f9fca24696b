/*
 * Checks where a launch leads. With no account prepared, the launcher reaches the guide, whose
 * last page opens the main screen and finishes the guide. After Accounts.returning() the main
 * screen opens directly, starts on the home fragment and switches to the category fragment from
 * its tab.
 */
package com.valsazo.qibangyilian.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioButton;

import androidx.viewpager.widget.ViewPager;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.fragment.FeiLeiFragment;
import com.valsazo.qibangyilian.fragment.HomeNewFragment;
import com.valsazo.qibangyilian.testing.AppLauncher;
import com.valsazo.qibangyilian.testing.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the launcher shows the guide on first use and leads on to the main screen from
 * its last page; later starts go straight to the main screen, whose tabs switch its pages.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Rule
    public StandInRule server = new StandInRule();

    @Test
    public void firstUseShowsTheGuideWhoseLastPageLeadsToTheMainScreen() {
        // Follows the launcher on to the first screen it starts.
        Activity guide = AppLauncher.follow(AppLauncher.launch(), 1000);
        assertEquals(WelcomeActivity.class, guide.getClass());

        ViewPager pager = (ViewPager) guide.findViewById(R.id.contentPager);
        // Jumps to the last page, index count minus one, without smooth scrolling, so that page is
        // current before the pager's last child is clicked.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        pager.getChildAt(pager.getChildCount() - 1).performClick();

        Activity main = AppLauncher.next(guide, 100);
        assertEquals(MainActivity.class, main.getClass());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void laterStartsGoStraightToTheMainScreenAndItsTabsSwitchPages() {
        Accounts.returning();

        Activity main = JobScreens.mainScreen();
        assertEquals(MainActivity.class, main.getClass());
        assertTrue(JobScreens.visiblePage(main) instanceof HomeNewFragment);

        ((RadioButton) main.findViewById(R.id.rb_fenlei)).performClick();
        assertTrue(JobScreens.visiblePage(main) instanceof FeiLeiFragment);
    }}
