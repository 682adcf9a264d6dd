/*
 * Drives GroupActivity under Robolectric across its four pages. Data comes in through parsed
 * strings or ACTION_SEND text. The tests press through the Screens helpers and read private fields
 * such as xvecs and yvec, checking covariance, correlation, eigen decomposition, distance scaling,
 * survival steps, column-list parsing and the messages shown. The Screens helpers also choose
 * pages, fill fields, open menus and hold background tasks so a test can replay them in its own
 * order.
 */
package com.beltanor.group;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.beltanor.datahandler.DArray;
import com.beltanor.datahandler.LoadArray;
import com.beltanor.draw.ScatterView;
import com.beltanor.draw.SurvivalView;
import com.beltanor.randgen.R;
import com.beltanor.statpack.Screens;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayInputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GroupTest {
    private GroupActivity activity;

    @Before
    public void start() {
        Screens.prepare();
        // inarr is static and would otherwise carry data from one test into the next.
        ReflectionHelpers.setStaticField(GroupActivity.class, "inarr", null);
        activity = Robolectric.setupActivity(GroupActivity.class);
    }

    private static DArray parse(String text) {
        // getBytes uses the platform charset; every text here is ASCII, so the charset makes no
        // difference.
        return LoadArray.TxtFileParser(new ByteArrayInputStream(text.getBytes()), "yyyyMMdd");
    }

    private void share(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        // Rebuilds the activity around the shared text and replaces the field, so later page and
        // press calls act on the new activity.
        activity = Robolectric.buildActivity(GroupActivity.class, intent).setup().get();
    }

    private View page(int position) {
        return Screens.page(activity, position).requireView();
    }

    private void press() {
        Screens.press(activity);
    }

    private double[][] xvecs() {
        return ReflectionHelpers.getField(activity, "xvecs");
    }

    @Test
    public void eachPageDrawsItsSample() {
        // points drawn: 150 flowers, the four chosen columns, six places, the distinct times
        int[] points = {150, 4, 6, 24};
        for (int p = 0; p < 4; p++) {
            View v = page(p);
            Screens.menu(activity, R.id.action_sample);
            // Page 1 needs its column list filled in; 1-4 picks the four columns the point count
            // expects.
            if (p == 1) Screens.set(v, R.id.x_field, "1-4");
            press();
            View chart = ((LinearLayout) activity.findViewById(R.id.chart_view)).getChildAt(0);
            // Only page 3 is expected to draw a SurvivalView; the other pages draw a ScatterView.
            assertEquals(p == 3 ? SurvivalView.class : ScatterView.class, chart.getClass());
            assertEquals(points[p], xvecs()[0].length);
        }
        Screens.menu(activity, R.id.action_sendimg);
        // The activity started for sharing carries the image send intent inside EXTRA_INTENT.
        Intent sent = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", sent.getType());
    }

    @Test
    public void covarianceAndCorrelation() {
        DArray a = parse("1,2\n2,4\n3,5\n4,9\n");
        DArray cov = a.varco(null, false);
        // With x = 1,2,3,4 (mean 2.5) and y = 2,4,5,9 (mean 5), the squared deviations of x sum to
        // 5 and their cross products with y sum to 11. Dividing by n minus 1 = 3 gives 5/3 and
        // 11/3.
        assertArrayEquals(new double[]{5.0 / 3, 11.0 / 3}, cov.getDVec(0), 1e-9);
        assertArrayEquals(new double[]{11.0 / 3, 26.0 / 3}, cov.getDVec(1), 1e-9);
        // The order {1,0} puts y first. The correlation is 11 / sqrt(5 × 26) = 11 / sqrt(130) ≈
        // 0.96476382.
        DArray cor = a.varco(new int[]{1, 0}, true);
        assertEquals(1.0, cor.getDVec(0)[0], 1e-12);
        assertEquals(0.96476382, cor.getDVec(0)[1], 1e-8);
        // A single row leaves n minus 1 = 0, and the variance is expected to be null.
        assertNull(parse("1,2\n").varco(null, false).getColumn(0).getDouble(0));
        // a constant column correlates with nothing, itself included
        assertArrayEquals(new double[]{0, 0}, parse("1,2\n1,4\n1,5\n").varco(null, true).getDVec(0), 0);
    }

    @Test
    public void eigenValuesAndVectors() {
        DArray m = parse("2,1,0\n1,2,1\n0,1,2\n");
        double r = Math.sqrt(0.5);
        Eigen two = new Eigen();
        // The matrix is tridiagonal, with 2 on the diagonal and 1 beside it, so its eigenvalues
        // are 2 + √2, 2 and 2 − √2. Asking for 2 returns only the two largest.
        two.init(m, 2, false);
        two.run();
        assertArrayEquals(new double[]{2 + Math.sqrt(2), 2}, two.eigvals, 1e-9);
        assertArrayEquals(new double[]{0.5, r, 0.5}, two.eigvecs[0], 1e-9);
        // An eigenvector's sign can come out either way, so only the absolute value of the first
        // entry is compared.
        assertEquals(0, Math.abs(two.eigvecs[1][0]) - r, 1e-9);
        assertEquals(0, two.eigvecs[1][1], 1e-9);

        Eigen all = new Eigen();
        all.init(m, 3, true);
        all.run();
        assertArrayEquals(new double[]{2 + Math.sqrt(2), 2, 2 - Math.sqrt(2)}, all.eigvals, 1e-9);
        // standardised: each vector divided by the root of its value
        assertEquals(0.5 / Math.sqrt(2 + Math.sqrt(2)), all.eigvecs[0][0], 1e-9);
    }

    @Test
    public void scalingRecoversTheDistances() {
        // the corners of a 3 by 4 rectangle
        share("\"a\",\"b\",\"c\",\"d\"\n0,3,4,5\n3,0,5,4\n4,5,0,3\n5,4,3,0\n");
        page(2);
        press();
        double[] x = xvecs()[0];
        double[] y = ReflectionHelpers.getField(activity, "yvec");
        double[][] d = {{0, 3, 4, 5}, {3, 0, 5, 4}, {4, 5, 0, 3}, {5, 4, 3, 0}};
        // Each pairwise distance between the scaled points must match the input matrix within
        // 1e-6.
        for (int i = 0; i < 4; i++)
            for (int j = 0; j < 4; j++)
                assertEquals(d[i][j], Math.hypot(x[i] - x[j], y[i] - y[j]), 1e-6);
    }

    @Test
    public void kaplanMeierStepsWithTiesAndCensoring() {
        share("\"time\",\"event\"\n1,1\n2,1\n2,0\n3,1\n3,1\n4,0\n5,1\n");
        page(3);
        press();
        assertArrayEquals(new double[]{1, 2, 3, 4, 5}, xvecs()[0], 0);
        // Seven subjects are at risk at first. Time 1 has one event, giving 6/7. At time 2, six
        // are at risk with one event, giving 5/7; the censored row then leaves. At time 3, four
        // are at risk with two events, giving 5/14. Time 4 is censored only, so the value stays.
        // At time 5 the one remaining subject has its event, giving 0.
        assertArrayEquals(new double[]{6 / 7.0, 5 / 7.0, 5 / 14.0, 5 / 14.0, 0}, xvecs()[1], 1e-12);
    }

    @Test
    public void thePrincipalPageRunsOnAllColumnsAsItOpens() {
        share("1,2,3\n2,4,1\n3,5,2\n4,9,8\n");
        page(1);
        press();
        // No column list was typed, and all three columns are used.
        assertEquals(3, xvecs()[0].length);
        share("1,2,3\n1,4,1\n1,5,2\n");
        page(1);
        press();
        // A constant first column stops the run; the message ends with that column's number, 1.
        assertEquals(activity.getString(R.string.null_var) + 1, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRunOverTakenByAnotherOnAnotherPageIsDropped() {
        share("\"time\",\"event\"\n1,1\n2,1\n2,0\n3,1\n");
        // The held tasks are kept rather than run, so the run on page 3 and the run on page 0 both
        // start before either finishes.
        List<Runnable> held = Screens.holdTasks();
        page(3);
        press();
        page(0);
        press();
        held.forEach(Runnable::run);
        ShadowLooper.idleMainLooper();
        View chart = ((LinearLayout) activity.findViewById(R.id.chart_view)).getChildAt(0);
        // Four matches the four rows of the later run on page 0. The data hold only three distinct
        // times, so the shown chart does not come from the overtaken page 3 run.
        assertEquals(4, ((double[]) ReflectionHelpers.getField(chart, "yvec")).length);
    }

    @Test
    public void aResultForAScreenThatIsGoneIsDropped() throws Exception {
        share("1,2\n2,4\n3,7\n");
        page(0);
        press();
        // CalcTask is run with argument 0 after the screen is gone; the test passes as long as
        // nothing throws.
        Screens.runWithScreenGone(activity, "CalcTask", new Integer[]{0},
                ClassParameter.from(GroupActivity.class, activity));
    }

    @Test
    public void columnLists() {
        share("1,2,3,4,5,6\n2,3,4,5,6,8\n");
        GroupActivity.PlaceholderFragment f = (GroupActivity.PlaceholderFragment) Screens.page(activity, 0);
        View v = f.requireView();
        Screens.set(v, R.id.x_field, "1,3-5");
        // Column numbers count from one: 1,3-5 becomes indices 0, 2, 3 and 4.
        assertArrayEquals(new int[]{0, 2, 3, 4}, f.getxcol(6));
        Screens.set(v, R.id.x_field, "5-");
        // An open range runs to the last of the six columns.
        assertArrayEquals(new int[]{4, 5}, f.getxcol(6));
        Screens.set(v, R.id.x_field, "0,2,9");
        // The numbers 0 and 9 are outside 1 to 6 and are dropped, leaving index 1.
        assertArrayEquals(new int[]{1}, f.getxcol(6));
        Screens.set(v, R.id.x_field, "2,x");
        // One entry that is not a number makes the whole list null, as does an empty field.
        assertNull(f.getxcol(6));
        Screens.set(v, R.id.x_field, "");
        assertNull(f.getxcol(6));
        Screens.set(v, R.id.y_field, "7");
        // Column 7 is beyond six columns and gives -1; column 6 gives index 5.
        assertEquals(-1, f.gety(6));
        Screens.set(v, R.id.y_field, "6");
        assertEquals(5, f.gety(6));
    }

    @Test
    public void missingColumnsAndDataShowMessages() {
        press();
        // Pressing before any data is loaded shows the load-file message.
        assertEquals(activity.getString(R.string.ms_load_file), ShadowToast.getTextOfLatestToast());
        share("\"a\",\"b\"\n1,2\n2,4\n3,7\n");
        // The header line is not counted, so three data rows show as Rows: 3.
        assertEquals("Rows: 3", ((TextView) page(0).findViewById(R.id.row_label)).getText().toString());
        Screens.set(page(0), R.id.y_field, "");
        press();
        // An empty y field shows the missing-parameter message.
        assertEquals(activity.getString(R.string.ms_no_param), ShadowToast.getTextOfLatestToast());
    }
}
