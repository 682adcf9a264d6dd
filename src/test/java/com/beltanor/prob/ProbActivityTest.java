/*
 * Drives the probability screen under Robolectric. Each test picks a distribution page, sets its
 * fields and presses the compute button. It then reads the page's output text, the latest toast,
 * or the DistInfo held by the chart, fetched by reflection. A new ProbActivity is built after the
 * shared Screens setup before every test. Results are parsed as doubles and compared within 1e-4
 * or 1e-3.
 */
package com.beltanor.prob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.beltanor.draw.DistInfo;
import com.beltanor.randgen.R;
import com.beltanor.statpack.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class ProbActivityTest {
    private ProbActivity activity;

    @Before
    public void start() {
        Screens.prepare();
        activity = Robolectric.setupActivity(ProbActivity.class);
    }

    /**
     * Resolves the fragment for a distribution index and requires its view, so a page without a
     * view fails here rather than at a later findViewById.
     */
    private View page(int dist) {
        return Screens.page(activity, dist).requireView();
    }

    /**
     * Presses through the activity, then reads the output field of the page passed in, so the
     * caller must pass the page being computed.
     */
    private String press(View page) {
        Screens.press(activity);
        return ((TextView) page.findViewById(R.id.output_field)).getText().toString();
    }

    @Test
    public void theButtonShowsTheUpperTailAndDrawsIt() {
        View normal = page(DistInfo.NORMAL);
        // With its defaults the normal page is at 1.96 and shows the upper tail, 1 − Φ(1.96) ≈
        // 0.025. The chart's first child must hold that same input and output.
        assertEquals(0.025, Double.parseDouble(press(normal)), 1e-4);
        View chart = ((LinearLayout) activity.findViewById(R.id.chart_view)).getChildAt(0);
        DistInfo drawn = ReflectionHelpers.getField(chart, "distInfo");
        assertEquals(1.96, drawn.getInput(), 0);
        assertEquals(0.025, drawn.getOut(), 1e-4);
    }

    @Test
    public void everyPageComputesWithItsDefaults() {
        // normal 1.96; t 1 df at 1.96; chi-square 1 df at 1.96; F 5 and 2 df at 1.96;
        // Poisson mean 6 above 2; binomial 10 at 0.5 above 5
        double[] expected = {0.025, 0.1502, 0.1615, 0.3714, 0.9380, 0.3770};
        for (int dist = 0; dist < DistInfo.getSize(); dist++) {
            // The index both selects the page and picks the expected value, so the array must
            // follow the DistInfo page order. For example, the Poisson figure is 1 − e^−6·(1 + 6 +
            // 18) = 0.9380 and the binomial one is 386/1024 = 0.3770.
            assertEquals("page " + dist, expected[dist], Double.parseDouble(press(page(dist))), 1e-4);
        }
    }

    @Test
    public void theInverseUsesTheMeanAndSd() {
        View normal = page(DistInfo.NORMAL);
        ((Switch) normal.findViewById(R.id.inverse_sw)).setChecked(true);
        Screens.set(normal, R.id.param1_field, "10");
        Screens.set(normal, R.id.param2_field, "2");
        Screens.set(normal, R.id.input_field, "0.025");
        // The inverse gives the upper-tail quantile scaled by the mean and sd fields: 10 + 1.96 ·
        // 2 = 13.92.
        assertEquals(13.92, Double.parseDouble(press(normal)), 1e-3);

        View f = page(DistInfo.FDIST);
        ((Switch) f.findViewById(R.id.inverse_sw)).setChecked(true);
        Screens.set(f, R.id.input_field, "0.05");
        Screens.set(f, R.id.param1_field, "4");
        Screens.set(f, R.id.param2_field, "7");
        // With 4 and 7 df at 0.05 this is 4.12, the value ProbTest also expects from invfunc.
        assertEquals(4.12, Double.parseDouble(press(f)), 1e-3);
    }

    @Test
    public void badInputsShowTheirMessageOrChangeNothing() {
        View normal = page(DistInfo.NORMAL);
        ((Switch) normal.findViewById(R.id.inverse_sw)).setChecked(true);
        // A probability of 1.5 is outside 0 to 1, so the inverse is refused. The output is blanked
        // and the ms_inv_input string is toasted.
        Screens.set(normal, R.id.input_field, "1.5");
        assertEquals("", press(normal));
        assertEquals(activity.getString(R.string.ms_inv_input), ShadowToast.getTextOfLatestToast());

        View binomial = page(DistInfo.BINOMIAL);
        Screens.set(binomial, R.id.param2_field, "1.5");
        assertEquals("", press(binomial));
        assertEquals("Invalid prob", ShadowToast.getTextOfLatestToast());

        // Clearing the toast record first lets the later assertNull prove that an empty input
        // raises no toast at all.
        ShadowToast.reset();
        View t = page(DistInfo.STUDENT);
        String before = press(t);
        // An empty input must leave the earlier result in the output field rather than blank it.
        Screens.set(t, R.id.input_field, "");
        assertEquals(before, press(t));
        assertNull(ShadowToast.getLatestToast());

        normal = page(DistInfo.NORMAL);
        ((Switch) normal.findViewById(R.id.inverse_sw)).setChecked(true);
        Screens.set(normal, R.id.input_field, "");
        View chart = ((LinearLayout) activity.findViewById(R.id.chart_view)).getChildAt(0);
        DistInfo drawn = ReflectionHelpers.getField(chart, "distInfo");
        assertEquals(((TextView) normal.findViewById(R.id.output_field)).getText().toString(), press(normal));
        // assertSame on the chart's DistInfo shows the chart was handed no new object, so an empty
        // inverse input also skips the redraw.
        assertSame(drawn, ReflectionHelpers.getField(chart, "distInfo"));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aResultForAScreenThatIsGoneIsDropped() throws Exception {
        // Passes the CalcTask name, one normal DistInfo as its argument and the activity as
        // constructor argument to the Screens helper. There is no assertion here, so the test
        // fails only if that helper fails or throws.
        Screens.runWithScreenGone(activity, "CalcTask",
                new DistInfo[]{new DistInfo(DistInfo.NORMAL, "1.96", "0", "1", false)},
                ClassParameter.from(ProbActivity.class, activity));
    }

    @Test
    public void theMenuSendsTheChartAndShowsHelp() {
        press(page(DistInfo.NORMAL));
        Screens.menu(activity, R.id.action_sendimg);
        // The started intent carries the share intent in EXTRA_INTENT, as a chooser does. That
        // inner intent must be typed PNG and carry a stream.
        Intent sent = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", sent.getType());
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));

        Screens.menu(activity, R.id.action_help);
        AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
        // The help dialog's message text must equal the helpprob string.
        assertEquals(activity.getString(R.string.helpprob),
                ((TextView) help.findViewById(android.R.id.message)).getText().toString());
    }
}
