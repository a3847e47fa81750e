/*
 * Robolectric tests of the app's start path. With nothing stored, IntroActivity shows its first
 * page, and three taps on next start the login activity. With login fields already in preferences,
 * it starts the main screen instead. On that screen each menu item either swaps one fragment into
 * the container or starts the violation map activity.
 */
package com.norrivik.client.sociallink;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norrivik.client.sociallink.Activity.ActivityLocationViolation;
import com.norrivik.client.sociallink.Activity.ActivityLogin;
import com.norrivik.client.sociallink.AppIntro.IntroActivity;
import com.norrivik.client.sociallink.Fragment.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsIntroPagesThenLogin() {
        IntroActivity intro = Robolectric.setupActivity(IntroActivity.class);
        TextView title = intro.findViewById(R.id.intro_title);
        ImageView image = intro.findViewById(R.id.intro_img);
        assertEquals("Keep Your Distance", title.getText().toString());
        assertEquals(R.drawable.intro_1, shadowOf(image.getDrawable()).getCreatedFromResId());
        for (int i = 0; i < 3; i++) intro.findViewById(R.id.btn_next).performClick();
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void storedUserOpensMainScreenWhoseMenuReachesEveryScreen() {
        // Writes the USER fields with token tok7 before any activity exists, so IntroActivity
        // finds a logged-in user when it is set up.
        TestServer.logIn(RuntimeEnvironment.getApplication(), "tok7");
        IntroActivity intro = Robolectric.setupActivity(IntroActivity.class);
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // items and screens are parallel arrays: the item at index i must show the fragment class
        // at index i, so entries must be added or removed in pairs.
        int[] items = {R.id.menu_home, R.id.menu_precaution, R.id.menu_e_pass, R.id.menu_location_violation, R.id.menu_products,
                R.id.menu_nearby_list, R.id.menu_radar, R.id.menu_reports, R.id.menu_group_reports, R.id.menu_profile};
        Class<?>[] screens = {HomeFragment.class, PrecautionFragment.class, EPassFragment.class, LocationViolationFragment.class,
                ProductsFragment.class, NearByDeviceListFragment.class, NearByDeviceRadarFragment.class, ReportsFragment.class,
                GroupReportsFragment.class, ProfileFragment.class};
        for (int i = 0; i < items.length; i++) {
            main.onOptionsItemSelected(new RoboMenuItem(items[i]));
            // Reads whichever fragment now sits in R.id.container, which is the one the last menu
            // selection put there.
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container);
            assertEquals(screens[i], shown.getClass());
        }
        // The violation map item is kept out of the loop because it starts an activity instead of
        // swapping a fragment.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_violation_map));
        assertEquals(ActivityLocationViolation.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
