/*
 * Starts the app's launcher screen under Robolectric and checks the language it shows, the round
 * trip through the language list, and the skip link to sign-in. The chosen language is stored by
 * LocaleHelper beyond a single test's application. The @After step therefore sets English again,
 * so each test starts from English whatever ran before it.
 */
package com.lantazo.ringlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lantazo.model.LanguageDTO;
import com.lantazo.util.LocaleHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The launcher's welcome screen, picking the app language, and skipping to sign-in. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeNewActivityTest {

    /**
     * Builds the welcome screen from the launcher intent, as the launcher would start it.
     */
    private static WelcomeNewActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<WelcomeNewActivity> controller =
                Robolectric.buildActivity(WelcomeNewActivity.class, launcher).setup();
        return controller.get();
    }

    private static String shownLanguage(WelcomeNewActivity activity) {
        return ((TextView) activity.findViewById(R.id.txt_view_selected_language)).getText().toString();
    }

    /** The app's preference singletons outlive one test's application: put English back. */
    @After
    public void restoreEnglish() {
        LocaleHelper.setLanguage(RuntimeEnvironment.getApplication(), new LanguageDTO("English", "en", "Hello"));
    }

    @Test
    public void launcherOpensWelcomeWithTheSavedLanguage() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher intent must point at the welcome screen, or launch would build it from a
        // foreign intent.
        assertEquals(WelcomeNewActivity.class.getName(), launcher.getComponent().getClassName());

        // The saved language is expected to be English, which restoreEnglish puts back after each
        // test.
        assertEquals("English", shownLanguage(launch()));
    }

    @Test
    public void pickingBengaliShowsItOnTheWelcomeScreenAndKeepsIt() {
        WelcomeNewActivity welcome = launch();
        welcome.findViewById(R.id.txt_view_change_language).performClick();
        // The intent is read instead of followed, so the language screen is built by hand from it
        // below.
        Intent toLanguages = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LanguageSelectionActivity.class.getName(), toLanguages.getComponent().getClassName());

        LanguageSelectionActivity languages =
                Robolectric.buildActivity(LanguageSelectionActivity.class, toLanguages).setup().get();
        RecyclerView list = languages.findViewById(R.id.recyclerView);
        // A RecyclerView creates its item views only during layout, so it is measured and laid out
        // by hand; without this, findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // The first item is expected to be Bengali, as the final assertion checks.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Runs the work the click posted to the main thread before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent back = shadowOf(languages).getNextStartedActivity();
        assertEquals(WelcomeNewActivity.class.getName(), back.getComponent().getClassName());
        // The list screen finishes itself after starting the welcome screen again.
        assertTrue(languages.isFinishing());
        // A new welcome screen, as after a restart, shows the language that was picked.
        WelcomeNewActivity again = Robolectric.buildActivity(WelcomeNewActivity.class, back).setup().get();
        assertEquals("বাংলা", shownLanguage(again));
    }

    @Test
    public void skipOpensSignIn() {
        WelcomeNewActivity welcome = launch();
        welcome.findViewById(R.id.txt_skip).performClick();

        assertEquals(SignInNewActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        // Skipping also finishes the welcome screen.
        assertTrue(welcome.isFinishing());
    }
}
