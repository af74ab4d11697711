/*
 * Starts SplashActivity, waits past its delay, follows the intent it started into
 * CustomerMainActivity, waits for four categories with a loaded first image and saves a
 * screenshot.
 */
package com.ixtavan.gallery.bazarapp;

import android.content.Intent;
import android.widget.GridView;

import com.ixtavan.gallery.bazarapp.activity.CustomerMainActivity;
import com.ixtavan.gallery.bazarapp.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The start: a first run goes from the splash to the customer home with the server's categories. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends JobTest {

    @Test
    public void firstStartShowsCustomerHomeWithCategories() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 2.5 seconds of idle time cover the splash delay before it starts the next screen.
        idleFor(2500);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(CustomerMainActivity.class.getName(), next.getComponent().getClassName());

        // Built from the splash's own intent, so any extras it set reach the home screen.
        CustomerMainActivity home = Robolectric.buildActivity(CustomerMainActivity.class, next).setup().visible().get();
        GridView categories = home.findViewById(R.id.categoryRV);
        waitUntil(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 4);
        // Images load apart from the adapter, so the first drawable is awaited on its own.
        waitUntil(() -> ((android.widget.ImageView) categories.getChildAt(0).findViewById(R.id.categoryIV)).getDrawable() != null);
        // Prints where the screenshot was written, for inspection after the run.
        System.out.println("screen: " + screenshot(home, "start.png").getAbsolutePath());
    }
}
