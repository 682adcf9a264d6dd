package com.beltanor.statpack;

import android.app.Activity;
import android.os.AsyncTask;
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
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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

    /** Keeps the screens' tasks from running until the caller runs what it returns. */
    public static List<Runnable> holdTasks() {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    /**
     * Runs a screen's task (its nested class named task, made with args) as it runs when the screen
     * has been collected meanwhile: its weak reference to the screen is cleared before it starts.
     */
    @SuppressWarnings("unchecked")
    public static void runWithScreenGone(Activity activity, String task, Object[] params, ClassParameter<?>... args)
            throws Exception {
        AsyncTask<Object, ?, ?> t = ReflectionHelpers.callConstructor(
                (Class<AsyncTask<Object, ?, ?>>) Class.forName(activity.getClass().getName() + "$" + task), args);
        for (Field f : t.getClass().getDeclaredFields()) {
            if (f.getType() == WeakReference.class) ReflectionHelpers.<WeakReference<?>>getField(t, f.getName()).clear();
        }
        t.execute(params);
        ShadowLooper.idleMainLooper();
    }

    /** Chooses a menu item as the toolbar does. */
    public static void menu(AppCompatActivity activity, int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        ShadowLooper.idleMainLooper();
    }
}
