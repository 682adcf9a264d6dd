package com.beltanor.statpack;

/*
 * The main screen: one button for each tool. ShowAds below is a stand-in for an ad service, which
 * is an outside service not rebuilt here: it shows nothing.
 */

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.beltanor.group.GroupActivity;
import com.beltanor.prob.ProbActivity;
import com.beltanor.rand.RandActivity;
import com.beltanor.randgen.R;
import com.beltanor.regr.RegrActivity;
import com.beltanor.tree.DTreeActivity;

public class MainActivity extends AppCompatActivity {
    /**
     * The screen's metrics, read by the tools when they turn a chart into an image.
     */
    public static DisplayMetrics displayMetrics;

    private static final int[] BUTTONS = {R.id.btn_rand, R.id.btn_prob, R.id.btn_regr,
            R.id.btn_group, R.id.btn_tree};
    private static final Class<?>[] TOOLS = {RandActivity.class, ProbActivity.class,
            RegrActivity.class, GroupActivity.class, DTreeActivity.class};

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        displayMetrics = getResources().getDisplayMetrics();
        for (int i = 0; i < BUTTONS.length; i++) {
            Class<?> tool = TOOLS[i];
            findViewById(BUTTONS[i]).setOnClickListener(v -> startActivity(new Intent(this, tool)));
        }
    }

    /**
     * Stand-in for the ad service: shows nothing.
     */
    public static void ShowAds(Activity activity) {
    }
}
