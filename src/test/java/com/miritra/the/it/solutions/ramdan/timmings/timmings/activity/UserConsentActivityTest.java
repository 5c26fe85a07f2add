/*
 * Launches the app's launcher entry under Robolectric and checks the consent screen. Its privacy
 * text loads off the main thread, and the start button stays blocked until the checkbox is ticked.
 * Scrolling the text to its end ticks the box, and accepting stores a flag so that later launches
 * forward straight to Splash. launch() resolves the MAIN/LAUNCHER intent through the package
 * manager before building the activity. privacyText() pumps the main looper until the background
 * result has been delivered.
 */
package com.miritra.the.it.solutions.ramdan.timmings.timmings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import com.muslimramadantech.ramadancalendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Job 1: the launcher's consent screen. */
@RunWith(RobolectricTestRunner.class)
public class UserConsentActivityTest {

    /**
     * The Robolectric application; its package manager resolves the launcher, and its
     * SharedPreferences hold the consent flag read back after acceptance.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Launches the manifest's launcher activity with its MAIN intent. */
    private ActivityController<UserConsentActivity> launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Resolving through the package manager proves the manifest routes the launcher intent
        // here; if no activity matched, info would be null and the next line would throw.
        ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        assertEquals(UserConsentActivity.class.getName(), info.activityInfo.name);
        // setup() takes the activity through create, start and resume and makes it visible, so
        // views, click handlers and the background load all exist before the test reads them.
        return Robolectric.buildActivity(UserConsentActivity.class,
                main.setClassName(app, info.activityInfo.name)).setup();
    }

    /** Idles the main looper until the privacy text read on the background thread is shown. */
    private static TextView privacyText(UserConsentActivity activity) throws InterruptedException {
        TextView info = activity.findViewById(R.id.tv_info);
        // At most 500 rounds of 10 ms, about five seconds, and it stops as soon as any text
        // appears; if the text never arrives, the still-empty view is returned and the caller's
        // assertions fail.
        for (int i = 0; i < 500 && info.getText().length() == 0; i++) {
            Thread.sleep(10);
            // Idling runs the tasks posted to the main looper, which is where the text read on the
            // other thread is handed to the view.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return info;
    }

    @Test
    public void consentGatesGetStartedAndIsRemembered() throws Exception {
        UserConsentActivity activity = launch().get();

        // The check works on the rendered string, so it looks for the heading and a sentence
        // rather than for raw markup.
        String shown = privacyText(activity).getText().toString();
        assertTrue(shown, shown.startsWith("Privacy Policy"));
        assertTrue(shown.contains("With your permission the app reads the location of your device."));
        assertFalse("HTML is rendered, not shown as tags", shown.contains("<p>"));

        TextView start = activity.findViewById(R.id.btn_start);
        // Tapping with the box unchecked must only show a toast: nothing is started, and the
        // screen stays open.
        start.performClick();
        assertEquals("Please accept the terms and conditions.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        CheckBox box = activity.findViewById(R.id.checkbox);
        // Two clicks tick and then untick the box, so the following tap shows that withdrawing
        // consent blocks the button again.
        box.performClick();
        box.performClick();
        start.performClick();
        assertNull("unchecking withdraws the consent", shadowOf(activity).getNextStartedActivity());

        // A third click leaves the box ticked, and only now does the tap reach Splash.
        box.performClick();
        start.performClick();
        assertEquals(Splash.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The default of true means a missing key reads as a first visit; acceptance must have
        // written false under firstTimeInside.
        assertFalse(app.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE)
                .getBoolean("firstTimeInside", true));

        // The next launch goes straight to Splash without showing the screen.
        UserConsentActivity again = launch().get();
        // On the second launch the stored flag alone makes the activity start Splash and finish,
        // with no tap needed.
        assertEquals(Splash.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
        // A null tv_info shows the consent layout was never set on this launch.
        assertNull(again.findViewById(R.id.tv_info));
    }

    @Test
    public void scrollingToTheEndAcceptsTheTerms() throws Exception {
        UserConsentActivity activity = launch().get();
        privacyText(activity);
        // A further idle runs any main-looper work queued after the text appeared, before the
        // scroll sizes are read.
        shadowOf(Looper.getMainLooper()).idle();
        ScrollView scroll = activity.findViewById(R.id.scrollEnd);
        CheckBox box = activity.findViewById(R.id.checkbox);
        // end is the largest scroll offset, the content's bottom less the viewport height. For
        // example, 3000 and 800 give an end of 2200 and a half-way point of 1100.
        int end = scroll.getChildAt(0).getBottom() - scroll.getHeight();
        assertTrue("the text is longer than the view", end > 0);

        // The framework tells scroll listeners at the next draw, which the host does not do.
        scroll.scrollTo(0, end / 2);
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
        // Half way down must leave the box unticked, so only the very end counts as accepting.
        assertFalse(box.isChecked());

        scroll.scrollTo(0, end);
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
        assertTrue(box.isChecked());

        ((TextView) activity.findViewById(R.id.btn_start)).performClick();
        assertEquals(Splash.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
