/*
 * Tests the C45 decision-tree builder directly and through the DTreeActivity screen. Direct tests
 * build C45 from parsed text and check the printed tree, entropy, weights and missing values.
 * Screen tests drive the menu, the round button and share intents, then read the text view or the
 * latest toast. Screens.prepare runs tasks at once, so a press returns with its result shown.
 */
package com.beltanor.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltanor.datahandler.DArray;
import com.beltanor.datahandler.LoadArray;
import com.beltanor.randgen.R;
import com.beltanor.statpack.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class C45Test {
    /**
     * Each deeper level adds " + " before its test, and a leaf ends in "->" with the response
     * column's name and class.
     */
    private static final String GOLF_TREE = "temperature<=83.0\n"
            + " + humidity<=86.0\n"
            + " +  + temperature<=65.0\n"
            + " +  +  + outlook=overcast->play: yes\n"
            + " +  +  + outlook=rainy->play: no\n"
            + " +  + temperature>65.0->play: yes\n"
            + " + humidity>86.0\n"
            + " +  + temperature<=70.0->play: yes\n"
            + " +  + temperature>70.0\n"
            + " +  +  + outlook=overcast->play: yes\n"
            + " +  +  + outlook=rainy->play: no\n"
            + " +  +  + outlook=sunny->play: no\n"
            + "temperature>83.0->play: no\n";

    private DTreeActivity activity;

    @Before
    public void start() {
        Screens.prepare();
        activity = Robolectric.setupActivity(DTreeActivity.class);
    }

    private static DArray parse(String text) {
        // Header names are quoted; the second argument is the date pattern passed to the parser.
        return LoadArray.TxtFileParser(new ByteArrayInputStream(text.getBytes()), "yyyyMMdd");
    }

    private String press() {
        Screens.press(activity);
        return ((TextView) activity.findViewById(R.id.text_view)).getText().toString();
    }

    private void menu(int id) {
        Screens.menu(activity, id);
    }

    @Test
    public void theGolfSampleGivesATreeThatHoldsForItsRows() {
        menu(R.id.action_sample);
        assertEquals("2-5", ((TextView) activity.findViewById(R.id.x_field)).getText().toString());
        // The list holds one entry per column: the two-column share below gives two.
        assertEquals(6, ((RecyclerView) activity.findViewById(R.id.data_list)).getAdapter().getItemCount());
        assertEquals(GOLF_TREE, press());
        menu(R.id.action_sendimg);
        // The started intent wraps the share intent in EXTRA_INTENT, and that share intent carries
        // the tree as EXTRA_TEXT.
        Intent sent = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(GOLF_TREE, sent.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
    }

    @Test
    public void entropyInBits() {
        assertEquals(1.0, C45.entropy(new double[]{2, 2}), 1e-12);
        assertEquals(0.0, C45.entropy(new double[]{4, 0}), 0);
        assertEquals(0.0, C45.entropy(new double[]{0, 0}), 0);
        // -(1/4)log2(1/4) - (3/4)log2(3/4) = 0.5 + 0.311278 = 0.811278; an all-zero count gives 0,
        // not NaN.
        assertEquals(0.811278, C45.entropy(new double[]{1, 3}), 1e-6);
    }

    @Test
    public void weightsChooseTheSplit() {
        // a and b each misplace two rows; the weighted rows are those that a misplaces
        DArray data = parse("\"a\",\"b\",\"y\",\"w\"\n"
                + "s,p,yes,1\ns,p,yes,1\ns,q,yes,1\nt,q,no,1\nt,q,no,1\nt,p,no,1\ns,q,no,5\nt,p,yes,5\n");
        // Arguments are data, 1-based predictor columns, response column and weight column, -1
        // meaning unweighted.
        assertTrue(new C45(data, new int[]{1, 2}, 3, -1).getTree().startsWith("a=s\n"));
        // Weight 5 on the rows a misplaces makes b the root.
        assertTrue(new C45(data, new int[]{1, 2}, 3, 4).getTree().startsWith("b=p\n"));
    }

    @Test
    public void rowsWithAMissingValueStayOutOfThatSplit() {
        // a blank text cell and an NA number
        DArray data = parse("\"a\",\"n\",\"y\"\nr,1,yes\ns,2,yes\n,3,yes\nt,NA,no\nu,5,no\nt,6,no\n");
        // The blank-a row gets no branch in the a split, and the NA row stays out of the n split,
        // leaving the threshold at 3.0.
        assertEquals("a=r->y: yes\na=s->y: yes\na=t->y: no\na=u->y: no\n",
                new C45(data, new int[]{1}, 3, -1).getTree());
        assertEquals("n<=3.0->y: yes\nn>3.0->y: no\n", new C45(data, new int[]{2}, 3, -1).getTree());
    }

    @Test
    public void theResponseMustHaveTwoValues() {
        // Three response values set errmsg to err_nonbinary and leave no tree.
        C45 three = new C45(parse("1,a\n2,b\n3,c\n"), new int[]{1}, 2, -1);
        assertEquals(R.string.err_nonbinary, three.errmsg);
        assertNull(three.getTree());
    }

    @Test
    public void missingFieldsDataAndFailuresShowMessages() {
        press();
        assertEquals(activity.getString(R.string.ms_load_file), ShadowToast.getTextOfLatestToast());

        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "\"x\",\"y\"\n1,a\n2,b\n3,c\n");
        activity = Robolectric.buildActivity(DTreeActivity.class, share).setup().get();
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.data_list)).getAdapter().getItemCount());
        press();
        assertEquals(activity.getString(R.string.ms_no_param), ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(R.id.x_field)).setText("1");
        ((TextView) activity.findViewById(R.id.y_field)).setText("2");
        press();
        assertEquals(activity.getString(R.string.err_nonbinary), ShadowToast.getTextOfLatestToast());
        // columns that are not loaded
        ((TextView) activity.findViewById(R.id.y_field)).setText("3");
        // Column 3 is past the two loaded columns and 0-1 starts below column 1; both get
        // ms_no_param.
        press();
        assertEquals(activity.getString(R.string.ms_no_param), ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(R.id.y_field)).setText("2");
        ((TextView) activity.findViewById(R.id.x_field)).setText("0-1");
        press();
        assertEquals(activity.getString(R.string.ms_no_param), ShadowToast.getTextOfLatestToast());

        share.putExtra(Intent.EXTRA_TEXT, "\"x\",\"y\"\n1,a\n2,b\n");
        activity = Robolectric.buildActivity(DTreeActivity.class, share).setup().get();
        ((TextView) activity.findViewById(R.id.x_field)).setText("1");
        ((TextView) activity.findViewById(R.id.y_field)).setText("2");
        // Two rows with two response values pass the binary check, yet the build fails with
        // ms_treefail.
        press();
        assertEquals(activity.getString(R.string.ms_treefail), ShadowToast.getTextOfLatestToast());
    }
}
