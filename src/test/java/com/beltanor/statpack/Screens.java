package com.beltanor.statpack;

import androidx.core.content.FileProvider;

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
}
