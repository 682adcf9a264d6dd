/*
 * Exercises the random-number screen under Robolectric. Each test selects a distribution page and
 * presses generate. It then checks the data list adapter, the histogram's DVector read by
 * reflection, the seed field, the saved preferences or the latest toast. A new RandActivity is
 * built after the Screens setup before each test, and with default fields every page yields 100
 * values.
 */
package com.beltanor.rand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.beltanor.datahandler.DVector;
import com.beltanor.draw.HistView;
import com.beltanor.randgen.R;
import com.beltanor.statpack.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class RandActivityTest {
    private RandActivity activity;

    @Before
    public void start() {
        Screens.prepare();
        activity = Robolectric.setupActivity(RandActivity.class);
    }

    /**
     * Selects the page before pressing, so the press acts on the page just chosen.
     */
    private void generate(int page) {
        Screens.page(activity, page);
        Screens.press(activity);
    }

    /**
     * Looks up a field on whichever page the ViewPager shows now, so it must follow a generate
     * call that chose the page.
     */
    private EditText field(int id) {
        ViewPager pager = activity.findViewById(R.id.container);
        return Screens.page(activity, pager.getCurrentItem()).requireView().findViewById(id);
    }

    /**
     * The adapter's item count is the number of values now listed.
     */
    private RecyclerView.Adapter<?> list() {
        return ((RecyclerView) activity.findViewById(R.id.data_list)).getAdapter();
    }

    @Test
    public void theButtonListsTheValuesAndDrawsTheirHistogram() {
        generate(Rand.NORMAL);
        assertEquals(100, list().getItemCount());
        HistView chart = (HistView) ((LinearLayout) activity.findViewById(R.id.chart_view)).getChildAt(0);
        // The histogram must be drawn from a vector named after the distribution and holding all
        // 100 values.
        DVector shown = ReflectionHelpers.getField(chart, "dVector");
        assertEquals(activity.getString(R.string.normal), shown.getName());
        assertEquals(100, shown.getNRows());
    }

    @Test
    public void everyPageGeneratesWithItsDefaults() {
        // Rand.getSize bounds the loop, and getDistRid names the failing page in the assertion
        // message.
        for (int page = 0; page < Rand.getSize(); page++) {
            generate(page);
            assertEquals(activity.getString(Rand.getDistRid(page)), 100, list().getItemCount());
        }
    }

    @Test
    public void autoSeedMovesTheSeedAndIsKept() {
        generate(Rand.UNIFORM);
        // With automatic seeding on, a run writes the seed it used into the seed field.
        assertEquals(Long.toString(Rand.getSeed()), field(R.id.seed_field).getText().toString());

        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // action_auto switches automatic seeding off: the title becomes auto_off and "autoSeed" is
        // stored as false. The key is read with a default of true, so an unwritten key would fail
        // the check.
        menu.performIdentifierAction(R.id.action_auto, 0);
        MenuItem item = menu.findItem(R.id.action_auto);
        assertEquals(activity.getString(R.string.auto_off), item.getTitle().toString());
        assertFalse(activity.getSharedPreferences("defaults", Context.MODE_PRIVATE).getBoolean("autoSeed", true));
        // Once automatic seeding is off, a typed seed must survive the next run unchanged.
        field(R.id.seed_field).setText("99");
        generate(Rand.UNIFORM);
        assertEquals("99", field(R.id.seed_field).getText().toString());
    }

    @Test
    public void theValuesAndTheChartCanBeSent() throws Exception {
        generate(Rand.UNIFORM);
        shadowOf(activity).clickMenuItem(R.id.action_send);
        Intent text = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the value list in its bracketed string form.
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).startsWith("["));

        shadowOf(activity).clickMenuItem(R.id.action_sendimg);
        Intent image = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", image.getType());
        Uri uri = image.getParcelableExtra(Intent.EXTRA_STREAM);
        // Opening the EXTRA_STREAM Uri through the content resolver and decoding a bitmap from it
        // proves the PNG was actually written.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertNotNull(BitmapFactory.decodeStream(in));
        }
    }

    @Test
    public void badInputShowsAMessageAndKeepsTheList() {
        generate(Rand.UNIFORM);
        field(R.id.size_field).setText("many");
        generate(Rand.UNIFORM);
        // A size that does not parse is named in the toast, and the previous 100 values stay
        // listed.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("many"));
        assertEquals(100, list().getItemCount());

        generate(Rand.EXPONENTIAL);
        // The first generate call switches to the exponential page so that field() finds that
        // page's param1 field.
        field(R.id.param1_field).setText("0");
        generate(Rand.EXPONENTIAL);
        assertEquals("Lambda can not be zero", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void valuesForAScreenThatIsGoneAreDropped() throws Exception {
        generate(Rand.NORMAL);
        // Builds GenerateTask from the activity and a string and runs it with the normal page
        // index. Without an assertion here, the test fails only if the Screens helper fails or
        // throws.
        Screens.runWithScreenGone(activity, "GenerateTask", new Integer[]{Rand.NORMAL},
                ClassParameter.from(RandActivity.class, activity), ClassParameter.from(String.class, "x"));
    }
}
