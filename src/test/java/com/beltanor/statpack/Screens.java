package com.beltanor.statpack;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.beltanor.randgen.R;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

/**
 * Set-up for the screens' tests: the screens' AsyncTasks run at once, and FileProvider forgets the
 * cache folder of an earlier test (each test has its own; on a device it never changes).
 */
public class Screens {
    public static void prepare() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    /** Turns the screen's pager to a page and returns that page's fragment. */
    public static Fragment page(AppCompatActivity activity, int position) {
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(position, false);
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":" + position);
    }

    /** Presses the screen's round button and lets its task finish. */
    public static void press(Activity activity) {
        activity.findViewById(R.id.fab).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Types text into a field of a page. */
    public static void set(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /** Chooses a menu item as the toolbar does. */
    public static void menu(AppCompatActivity activity, int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        ShadowLooper.idleMainLooper();
    }
}
