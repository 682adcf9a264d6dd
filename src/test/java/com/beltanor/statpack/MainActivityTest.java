/*
 * Checks under Robolectric that each of the main screen's five buttons starts its tool. For each
 * button it clicks, takes the intent that was recorded, compares the intent's target class with
 * the expected tool, then builds that tool from the same intent so its set-up runs too.
 */
package com.beltanor.statpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.beltanor.group.GroupActivity;
import com.beltanor.prob.ProbActivity;
import com.beltanor.rand.RandActivity;
import com.beltanor.randgen.R;
import com.beltanor.regr.RegrActivity;
import com.beltanor.tree.DTreeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void eachButtonOpensItsTool() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertNotNull(MainActivity.displayMetrics);
        // The two arrays are paired by index, so each button and its tool must sit at the same
        // position.
        int[] buttons = {R.id.btn_rand, R.id.btn_prob, R.id.btn_regr, R.id.btn_group, R.id.btn_tree};
        Class<?>[] tools = {RandActivity.class, ProbActivity.class, RegrActivity.class,
                GroupActivity.class, DTreeActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // getNextStartedActivity takes the intent off the shadow's queue, so each pass sees
            // only its own click's intent.
            Intent started = Shadows.shadowOf(main).getNextStartedActivity();
            assertEquals(tools[i].getName(), started.getComponent().getClassName());
            // the tool's screen starts from that intent
            Robolectric.buildActivity(tools[i].asSubclass(android.app.Activity.class), started).setup();
        }
    }
}
