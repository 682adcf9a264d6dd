/*
 * Draws chart views offscreen at 600 by 400 and reads each one's private deviceMap to check that
 * mapped points land inside the drawing. It also checks that an F distribution chart with a zero
 * tail finishes drawing, and how Fmt.D2S formats numbers. Robolectric supplies the Android classes
 * and the application context.
 */
package com.beltanor.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ChartsTest {
    private static final int WIDTH = 600, HEIGHT = 400;

    /** Draws the chart at a fixed size and returns the map it drew with. */
    private static DeviceMap draw(View chart) {
        // Layout comes before draw, so the view has its 600 by 400 size; otherwise its width and
        // height would be zero.
        chart.layout(0, 0, WIDTH, HEIGHT);
        chart.draw(new Canvas(Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888)));
        // The field is read by name through reflection, so renaming deviceMap breaks this helper.
        return ReflectionHelpers.getField(chart, "deviceMap");
    }

    private static void assertInside(Coord p) {
        // Both edges count as inside.
        assertTrue("x " + p.getX(), p.getX() >= 0 && p.getX() <= WIDTH);
        assertTrue("y " + p.getY(), p.getY() >= 0 && p.getY() <= HEIGHT);
    }

    @Test
    public void theRangesTakeInTheFirstValueOfEverySeries() {
        // the largest observed value and the widest x of the second series stand first
        ResidView resid = new ResidView(RuntimeEnvironment.getApplication());
        resid.setup(new double[][]{{9, 1, 2}, {5, 0.5, 3}}, false, "r");
        assertInside(draw(resid).MapPt(1, 9));

        ScatterView scatter = new ScatterView(RuntimeEnvironment.getApplication());
        scatter.setup(new double[]{1, 2, 3}, new double[][]{{0, 1, 2}, {5, 1, 2}}, null, false, "s", 0);
        assertInside(draw(scatter).MapPt(5, 1));
    }

    @Test
    public void anFChartWithAZeroTailDraws() throws Exception {
        DistInfo f = new DistInfo(DistInfo.FDIST, "13", "20", "20", false);
        f.setOut(0.0);
        DistView chart = new DistView(RuntimeEnvironment.getApplication());
        chart.setup(f, false);
        // drawn aside, so that a drawing that never ends fails the test instead of stopping it
        FutureTask<DeviceMap> drawing = new FutureTask<>(() -> draw(chart));
        Thread aside = new Thread(drawing);
        // A daemon thread does not keep the test JVM alive if the drawing never returns.
        aside.setDaemon(true);
        aside.start();
        // get throws TimeoutException after 20 seconds, which fails the test; it also rethrows any
        // exception the drawing raised.
        drawing.get(20, TimeUnit.SECONDS);
    }

    @Test
    public void numbersKeepTheirWholeDigitsAndExponents() {
        assertEquals("2.5", Fmt.D2S(2.5));
        assertEquals("120000", Fmt.D2S(120000.0));
        // Large values are expected in five-decimal exponent form, while 120000 keeps its whole
        // digits with no decimal point.
        assertEquals("1.00000e+10", Fmt.D2S(1e10));
    }
}
