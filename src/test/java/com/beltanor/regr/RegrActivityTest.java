/*
 * Drives the regression screen, where pages 0, 1 and 2 fit linear, logistic and Cox models. Tests
 * load data from the sample menu item, a picked CSV file or shared text, then press the button.
 * They read the static myDataset list, the chart, the row label and toasts. Because inarr and
 * myDataset are static fields of RegrActivity, they outlive each activity, so tests reach them by
 * reflection.
 */
package com.beltanor.regr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltanor.draw.ResidView;
import com.beltanor.draw.SurvivalView;
import com.beltanor.randgen.R;
import com.beltanor.statpack.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RegrActivityTest {
    private RegrActivity activity;

    @Before
    public void start() {
        Screens.prepare();
        // Without clearing the static data, a sample loaded by an earlier test would still be
        // present, and the first press in missingFieldsDataAndModelErrorsShowMessages would not
        // ask for a file.
        ReflectionHelpers.setStaticField(RegrActivity.class, "inarr", null);
        activity = Robolectric.setupActivity(RegrActivity.class);
    }

    private View page(int position) {
        return Screens.page(activity, position).requireView();
    }

    private void menu(int id) {
        Screens.menu(activity, id);
    }

    /**
     * Presses and returns the static result list. Its first entry is the header and each further
     * entry is one coefficient.
     */
    private ArrayList<String> press() {
        Screens.press(activity);
        return ReflectionHelpers.getStaticField(RegrActivity.class, "myDataset");
    }

    private View chart() {
        return ((LinearLayout) activity.findViewById(R.id.chart_view)).getChildAt(0);
    }

    @Test
    public void theLinearPageFitsTheSample() {
        View linear = page(0);
        menu(R.id.action_sample);
        // The sample has 150 rows, and its six columns are listed.
        assertEquals("Rows: 150", ((TextView) linear.findViewById(R.id.row_label)).getText().toString());
        assertEquals(6, ((RecyclerView) activity.findViewById(R.id.data_list)).getAdapter().getItemCount());
        ArrayList<String> list = press();
        // header, constant and one slope
        assertEquals(3, list.size());
        assertEquals(activity.getString(R.string.hd_coef), list.get(0));
        // The residual chart holds one observed value per row.
        double[] observed = ReflectionHelpers.getField((ResidView) chart(), "yvec");
        assertEquals(150, observed.length);
    }

    @Test
    public void theLogisticAndCoxPagesFitTheirSamples() {
        View logistic = page(1);
        menu(R.id.action_sample);
        Screens.set(logistic, R.id.y_field, "6");
        // Fits the sample's column 6 on columns 3 to 4, so header, constant and two slopes make
        // four entries.
        Screens.set(logistic, R.id.x_field, "3-4");
        assertEquals(4, press().size());

        page(2);
        menu(R.id.action_sample);
        ArrayList<String> cox = press();
        assertEquals(2, cox.size());
        // Cox has no constant, so one coefficient follows the header. 1.509 matches the
        // remission-data fit in RegrTest.
        assertEquals(1.509, Double.parseDouble(cox.get(1)), 1e-3);
        assertTrue(chart() instanceof SurvivalView);
    }

    @Test
    public void aChosenFileAndSharedTextFillTheColumnList() throws Exception {
        File csv = File.createTempFile("data", ".csv");
        // Quoted header names, followed by four data rows.
        Files.write(csv.toPath(), "\"t\",\"s\",\"g\"\n1,1,0\n2,0,1\n3,1,1\n4,1,0\n".getBytes());
        page(0).findViewById(R.id.load_file).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // Returning the file's Uri as the picker result loads the file, and its columns are listed
        // as number=name.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(csv)));
        ArrayList<String> list = ReflectionHelpers.getStaticField(RegrActivity.class, "myDataset");
        assertEquals("[1=t, 2=s, 3=g]", list.toString());

        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "\"a\",\"b\"\n1,2\n2,3\n3,5\n");
        activity = Robolectric.buildActivity(RegrActivity.class, share).setup().get();
        // list was taken before the share, so this passes only if the new activity refills that
        // same static list in place.
        assertEquals("[1=a, 2=b]", list.toString());
        assertEquals("Rows: 3", ((TextView) page(0).findViewById(R.id.row_label)).getText().toString());
        // Three data rows; with the linear defaults the result is header, constant and one slope.
        assertEquals(3, press().size());
    }

    @Test
    public void missingFieldsDataAndModelErrorsShowMessages() {
        // Pressing before any data is loaded asks for a file.
        press();
        assertEquals(activity.getString(R.string.ms_load_file), ShadowToast.getTextOfLatestToast());

        View linear = page(0);
        menu(R.id.action_sample);
        Screens.set(linear, R.id.x_field, "");
        press();
        assertEquals(activity.getString(R.string.ms_no_param), ShadowToast.getTextOfLatestToast());

        // Every row has 0 in the second column, and the Cox page then reports no failure case.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "\"t\",\"s\",\"g\"\n1,0,0\n2,0,1\n3,0,1\n");
        activity = Robolectric.buildActivity(RegrActivity.class, share).setup().get();
        page(2);
        press();
        assertEquals("No failure case", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMenuSendsResultsAndChart() {
        page(0);
        menu(R.id.action_sample);
        press();
        menu(R.id.action_send);
        Intent text = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The text is the result list's string form, opening with the coefficient header.
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).startsWith("[" + activity.getString(R.string.hd_coef)));
        menu(R.id.action_sendimg);
        Intent image = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(image.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aRunOverTakenByAnotherOnAnotherPageIsDropped() {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "\"t\",\"s\",\"g\"\n1,1,0\n2,0,1\n3,1,1\n4,1,0\n");
        activity = Robolectric.buildActivity(RegrActivity.class, share).setup().get();
        // Tasks are held instead of run, so both presses are queued before either fit executes.
        List<Runnable> held = Screens.holdTasks();
        page(0);
        press();
        page(2);
        press();
        // Running the held tasks in order and then idling the main looper delivers what they
        // posted. The Cox page's chart and its two-entry result must be what remains.
        held.forEach(Runnable::run);
        ShadowLooper.idleMainLooper();
        assertTrue(chart() instanceof SurvivalView);
        // header and the one Cox coefficient
        assertEquals(2, ReflectionHelpers.<List<String>>getStaticField(RegrActivity.class, "myDataset").size());
    }

    @Test
    public void aResultForAScreenThatIsGoneIsDropped() throws Exception {
        page(0);
        menu(R.id.action_sample);
        press();
        // Passes CalcTask with page index 0 and the activity to the helper. There is no assertion
        // here, so the test fails only if that helper fails or throws.
        Screens.runWithScreenGone(activity, "CalcTask", new Integer[]{0},
                ClassParameter.from(RegrActivity.class, activity));
    }
}
