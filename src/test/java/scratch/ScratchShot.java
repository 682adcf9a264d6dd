package scratch;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.MenuItem;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.beltanor.randgen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchShot {
    static void shot(Activity a, String name) throws Exception {
        ShadowLooper.idleMainLooper();
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
    static void run(Class<? extends Activity> c, int page, boolean sample, String name) throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity a = Robolectric.setupActivity(c);
        ViewPager p = a.findViewById(R.id.container);
        if (p != null) p.setCurrentItem(page, false);
        ShadowLooper.idleMainLooper();
        if (sample) ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_sample, 0);
        ShadowLooper.idleMainLooper();
        String x = System.getProperty("xcols");
        if (x != null) { android.widget.EditText e = null;
            if (p != null) e = a.findViewById(R.id.container).findViewWithTag(null); }
        a.findViewById(R.id.fab).performClick();
        ShadowLooper.idleMainLooper();
        shot(a, name);
    }
    @Test public void shots() throws Exception {
        run(com.beltanor.rand.RandActivity.class, 3, false, "rand_n");
        run(com.beltanor.prob.ProbActivity.class, 0, false, "prob_n");
        run(com.beltanor.prob.ProbActivity.class, 3, false, "prob_f");
        run(com.beltanor.regr.RegrActivity.class, 0, true, "regr_lin");
        run(com.beltanor.regr.RegrActivity.class, 2, true, "regr_cox");
        run(com.beltanor.group.GroupActivity.class, 0, true, "group_sc");
        run(com.beltanor.group.GroupActivity.class, 2, true, "group_md");
        run(com.beltanor.group.GroupActivity.class, 3, true, "group_sv");
        run(com.beltanor.tree.DTreeActivity.class, 0, true, "tree");
    }
}
