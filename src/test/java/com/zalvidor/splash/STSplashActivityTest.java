/*
 * Robolectric tests of the launcher splash screen. Started from the package's launch intent, it
 * shows its logo and shader views, waits at least a second, then opens STMainActivity and
 * finishes. When it is not the task root, it is already finishing right after create.
 */
package com.zalvidor.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.zalvidor.Host;
import com.zalvidor.main.activity.STMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class STSplashActivityTest {
    private final Host host = new Host();

    /**
     * The package's launch intent, so the splash starts as it would from the home screen.
     */
    private Intent launcher() {
        return host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
    }

    @Test
    public void showsTheLogoThenOpensTheMainScreenAndFinishes() throws Exception {
        long start = System.currentTimeMillis();
        STSplashActivity splash = Robolectric.buildActivity(STSplashActivity.class, launcher()).setup().get();
        View logo = splash.findViewById(splash.getResources().getIdentifier("IvLogo", "id", splash.getPackageName()));
        assertNotNull(splash.findViewById(splash.getResources().getIdentifier("shader", "id", splash.getPackageName())));
        assertTrue(logo.getLayoutParams().height > logo.getLayoutParams().width);
        // Host.waitFor is handed isFinishing; the elapsed-time check then requires at least 1000
        // ms between building the splash and its finishing.
        Host.waitFor(splash::isFinishing);
        assertTrue("waits before leaving", System.currentTimeMillis() - start >= 1000);
        assertEquals(STMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSecondLauncherStartFinishesAtOnce() {
        ActivityController<STSplashActivity> second = Robolectric.buildActivity(STSplashActivity.class, launcher());
        // Not being the task root is what sets this instance apart from a first launch; create
        // alone, without setup, must already leave it finishing.
        shadowOf(second.get()).setIsTaskRoot(false);
        assertTrue(second.create().get().isFinishing());
    }
}
