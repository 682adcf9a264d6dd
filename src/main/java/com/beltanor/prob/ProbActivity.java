/*
 * Runs an Android screen that computes probabilities for several distributions, one distribution
 * per page of a ViewPager. A tap on the floating button reads the current page's input, parameters
 * and inverse switch into a DistInfo. It checks inverse inputs, then passes the DistInfo to
 * CalcTask. CalcTask works off the main thread, calling the matching Prob routine, and stores the
 * result back into the same DistInfo. Back on the main thread, the result is written to the output
 * field of the page that was active at the tap, and the chart is redrawn. The click handler sets
 * output_TV and distInfo before the task starts, and the task reads output_TV when it finishes.
 */
package com.beltanor.prob;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.beltanor.draw.DistInfo;
import com.beltanor.draw.DistView;
import com.beltanor.draw.Fmt;
import com.beltanor.randgen.R;
import com.beltanor.statpack.Anim_Roll;
import com.beltanor.statpack.LocaleHelper;
import com.beltanor.statpack.MainActivity;
import com.beltanor.statpack.MyUtil;

import java.lang.ref.WeakReference;

public class ProbActivity extends AppCompatActivity {
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private TextView output_TV;
    private DistView mChartView;
    private DistInfo distInfo;
    private FloatingActionButton fab;
    private final Handler anim_handler = new Handler();

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context is passed through LocaleHelper before the base is attached, so the strings
        // this activity loads come from the context it returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prob);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(getString(R.string.title_activity_prob));
        }
        // Create the adapter that will return a fragment for each distribution.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        LinearLayout chart_view_layout = findViewById(R.id.chart_view);
        // The chart is built in code and appended to the chart_view layout, not inflated; one
        // DistView serves every page.
        if(mChartView == null) {
            mChartView = new DistView(this);
            chart_view_layout.addView(mChartView);
        }
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(view -> {
            // The page fragment is looked up by the tag FragmentPagerAdapter gives the pages it
            // adds, so the fields read are the live views of the visible page.
            PlaceholderFragment current_fragment = (PlaceholderFragment) mSectionsPagerAdapter.getActiveFragment(mViewPager, mViewPager.getCurrentItem());
            // The page index doubles as the distribution id, which matches because each page's
            // fragment takes its id from its position.
            distInfo = new DistInfo(mViewPager.getCurrentItem(), current_fragment.getInput(), current_fragment.getParam1(), current_fragment.getParam2(), current_fragment.getSwitch());
            // Inverse input must lie strictly inside (0, 1); 0 and 1 themselves are refused with a
            // toast and nothing is computed. A blank input goes on, and the task changes nothing.
            if(distInfo.isInversion() && distInfo.getInput() != null && ((distInfo.getInput() <= 0d) || (distInfo.getInput() >= 1d))) {
                // 逆関数は 0-1 の範囲
                Toast.makeText(this, R.string.ms_inv_input, Toast.LENGTH_LONG).show();
            }
            else {
                // The output view is captured now, so a result that arrives after the user swipes
                // still lands on the page where the button was pressed.
                output_TV = current_fragment.getOutput();
                View view2 = getCurrentFocus();
                if (view2 != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(view2.getWindowToken(), 0);
                    }
                }
                // The calculation and the button's roll animation start together; the task reports
                // back only through its weak reference.
                new CalcTask(this).execute(distInfo);
                new Anim_Roll(fab, anim_handler).roll_calc.run();
                MainActivity.ShowAds(this);
            }
        });
        // ShowAds is called once on creation and again after each accepted calculation.
        MainActivity.ShowAds(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_prob, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow simply closes this activity.
                finish();
                return true;
            case R.id.action_help:
                MyUtil.loadhelp(this, getString(R.string.helpprob));
                return true;
            case R.id.action_sendimg:
                if(mChartView != null){
                    Intent it = new Intent();
                    it.setAction(Intent.ACTION_SEND);
                    // The chart is rendered to a bitmap and turned into a content Uri for the
                    // share chooser; if no Uri comes back, nothing is sent, but the item still
                    // counts as handled.
                    Bitmap b = MyUtil.getBitmapFromView(mChartView, MainActivity.displayMetrics);
                    Uri uri = MyUtil.getImageUri(this, b);
                    if(uri != null) {
                        it.putExtra(Intent.EXTRA_STREAM, uri);
                        it.setType("image/png");
                        try {
                            startActivity(Intent.createChooser(it, getString(R.string.send_to)));
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                }
                // With no chart view, the item falls through to the superclass handling.
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static with a weak reference, so a pending calculation does not hold the activity; if the
     * activity is gone when the work ends, the result is dropped.
     */
    private static class CalcTask extends AsyncTask<DistInfo, Void, DistInfo>{
        /**
         * Written by doInBackground and read by onPostExecute; it is shown even when no result
         * came back.
         */
        private String errmsg;
        private final WeakReference<ProbActivity> mActivity;

        CalcTask(ProbActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        protected void onPostExecute(DistInfo di) {
            ProbActivity pa = mActivity.get();
            if(pa == null) return;
            // A null task result or a null output leaves the previous number and chart untouched.
            if((di != null) && (di.getOut() != null)){
                pa.output_TV.setText(Fmt.D2S(di.getOut()));
                pa.mChartView.setup(di, false);
                pa.mChartView.invalidate();
            }
            if(errmsg != null) Toast.makeText(pa, errmsg, Toast.LENGTH_LONG).show();
        }
        @Override
        protected DistInfo doInBackground(DistInfo... distInfos) {
            Double pval;
            DistInfo di = distInfos[0];
            Double i_val = di.getInput();
            // A blank input gives no result and no message.
            if(i_val == null) return null;
            double inp = i_val;
            switch(di.getDist()) {
                case DistInfo.NORMAL:
                    Double mean = di.getParam1();
                    Double std = di.getParam2();
                    if(di.isInversion()) {
                        // gauinv gives the standard z below which the input lies, so the x with
                        // this upper tail is mean - sd * z.
                        pval = Prob.gauinv(inp);
                        // The standard value is mapped back to the caller's scale; if gauinv
                        // yields 1.5 with mean 10 and sd 2, the result is 10 - 2 * 1.5 = 7. A null
                        // mean, sd or gauinv result gives null.
                        pval = (pval != null && mean != null && std != null)? mean - std * pval: null;
                    } else {
                        // The input is standardized first; x = 12 with mean 10 and sd 2 gives
                        // ndtr(1.0).
                        pval = (mean != null && std != null)? Prob.ndtr((inp - mean) / std): null;
                    }
                    break;
                case DistInfo.STUDENT:
                    Double dfr = di.getParam1();
                    if(dfr != null) {
                        // Degrees of freedom are truncated toward zero, so 2.9 becomes 2.
                        int int_df = (int) dfr.doubleValue();
                        if(di.isInversion()) {
                            pval = Prob.invt(inp, int_df);
                        } else {
                            // Uses the F value for 1 and df degrees of freedom at t squared,
                            // halved. A negative t takes the complement, so t = 2 and t = -2 give
                            // results that sum to 1.
                            pval = Prob.pf(1, int_df, (inp * inp));
                            if(pval != null) {
                                pval = pval / 2.0d;
                                if(inp < 0d) pval = 1d - pval;
                            }
                        }
                    } else {
                        pval = null;
                    }
                    break;
                case DistInfo.CHISQUARED:
                    Double df = di.getParam1();
                    if(df != null) {
                        // Degrees of freedom are truncated by intValue; the inverse passes 0 for
                        // the second degrees of freedom, which this distribution does not use.
                        pval = di.isInversion() ? Prob.invfunc(inp, df.intValue(), 0, DistInfo.CHISQUARED) : Prob.chisqp(inp, df.intValue());
                    } else {
                        pval = null;
                    }
                    break;
                case DistInfo.FDIST:
                    Double df1 = di.getParam1();
                    if(df1 != null) {
                        Double df2 = di.getParam2();
                        if(df2 != null) {
                            // Both degrees of freedom must be present. A missing one gives null
                            // without a message.
                            pval = di.isInversion() ? Prob.invfunc(inp, df1.intValue(), df2.intValue(), DistInfo.FDIST) : Prob.pf(df1.intValue(), df2.intValue(), inp);
                        } else {
                            pval = null;
                        }
                    } else {
                        pval = null;
                    }
                    break;
                case DistInfo.POISSON:
                    // An input of zero or less stops here with errmsg set, in both normal and
                    // inverse mode.
                    if(inp > 0.0d) {
                        Double lambda = di.getParam1();
                        if (lambda != null) {
                            if (di.isInversion()) {
                                // The inverse works on the complement of the input and on twice
                                // the mean, then halves and shifts by one; input 0.3 with mean 6
                                // becomes invpois(0.7, 12) / 2 - 1.
                                pval = Prob.invpois(1.d - inp, lambda * 2.0d) / 2.0d - 1.0d;
                            } else {
                                // The count is truncated and raised by one to set the chi-squared
                                // degrees of freedom; count 2 with mean 6 gives 1 - chisqp(12, 6).
                                int i_kai = (int) (inp + 1.0d);
                                pval = (i_kai > 0) ? 1.0d - Prob.chisqp(lambda * 2.0d, (i_kai * 2)) : 1.0d;
                            }
                        } else {
                            pval = null;
                        }
                    } else {
                        errmsg = "Invalid mean, need non negative";
                        return null;
                    }
                    break;
                case DistInfo.BINOMIAL:
                    Double dsize = di.getParam1();
                    if(dsize != null) {
                        int int_size = (int) dsize.doubleValue();
                        dfr = di.getParam2();
                        // The success probability must lie in [0, 1]; 0.5 passes, while 1.2 or
                        // -0.1 stops with errmsg set.
                        if((dfr != null) && !(dfr > 1d || dfr < 0d)) {
                            // The count and N are truncated to int, and the returned binomial
                            // value is replaced by its complement.
                            pval = Prob.binomial((int) inp, int_size, dfr);
                            pval = (pval != null)? (1.0d - pval): pval;
                        } else {
                            errmsg = "Invalid prob";
                            return null;
                        }
                    } else {
                        pval = null;
                    }
                    break;
                default:
                    // An unknown distribution id yields no result.
                    return null;
            }
            // The output is stored on the same DistInfo that came in, so the chart receives the
            // input, parameters and output together.
            di.setOut(pval);
            return di;
        }
    }

    private class SectionsPagerAdapter extends FragmentPagerAdapter {
        private final FragmentManager mFragmentManager;

        SectionsPagerAdapter(FragmentManager fm) {
            // Only the visible page's fragment is resumed; the others stay created but not
            // resumed.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            mFragmentManager = fm;
        }
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            return PlaceholderFragment.newInstance(position + 1);
        }

        Fragment getActiveFragment(ViewPager container, int position) {
            String name = makeFragmentName(container.getId(), position);
            return mFragmentManager.findFragmentByTag(name);
        }
        private String makeFragmentName(int viewId, int index) {
            // Mirrors the tag format FragmentPagerAdapter gives its pages, built from the pager's
            // view id and the page index.
            return "android:switcher:" + viewId + ":" + index;
        }

        @Override
        public int getCount() {
            // One page per distribution known to DistInfo.
            return DistInfo.getSize();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            // Positions outside the distribution range get no title.
            if((position >= 0) && (position < DistInfo.getSize())) {
                return ProbActivity.this.getString(DistInfo.getDistRid(position));
            }
            return null;
        }
    }

    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";
        private EditText param1_et;
        private EditText param2_et;
        private EditText input_et;
        private TextView out_label;
        private TextView output_tv;
        private Switch sw_onoff;

        /**
         * These getters read the views bound in onCreateView, so they are only usable once the
         * view exists.
         */
        String getInput() {
            return input_et.getText().toString();}
        String getParam1() {
                return param1_et.getText().toString();
        }

        String getParam2() {
                return param2_et.getText().toString();
        }

        TextView getOutput(){return output_tv;}
        boolean getSwitch(){return sw_onoff.isChecked();}

        static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rv = inflater.inflate(R.layout.fragment_prob, container, false);
            int distid = 0;
            if(getArguments() != null) {
                // Without arguments the id stays 0; otherwise the 1-based section number is
                // shifted back to the distribution id.
                distid = getArguments().getInt(ARG_SECTION_NUMBER) - 1;
            }
            input_et = rv.findViewById(R.id.input_field);
            out_label = rv.findViewById(R.id.output_label);
            output_tv = rv.findViewById(R.id.output_field);
            TextView param1_label= rv.findViewById(R.id.param1_label);
            param1_et = rv.findViewById(R.id.param1_field);
            TextView param2_label= rv.findViewById(R.id.param2_label);
            param2_et = rv.findViewById(R.id.param2_field);
            sw_onoff = rv.findViewById(R.id.inverse_sw);
            final int final_id = distid;
            // Turning inverse on replaces any unparseable input, or input outside (0, 1), with 0.5
            // and allows decimals; for example, a Poisson count of 2 becomes 0.5.
            sw_onoff.setOnCheckedChangeListener((compoundButton, b) -> {
                if(b){
                    Double inp_value = null;
                    try {
                        inp_value = Double.parseDouble(input_et.getText().toString());
                    } catch (NumberFormatException ignored) {
                    }
                    if((inp_value == null) || (inp_value <= 0d) || (inp_value >= 1d)) input_et.setText("0.5");
                    input_et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    out_label.setText(getString(R.string.lab_inverse));
                } else {
                    // Turning inverse off restores integer-only entry for Poisson alone; other
                    // distributions keep the decimal input type and the current text.
                    if(final_id == DistInfo.POISSON) input_et.setInputType(InputType.TYPE_CLASS_NUMBER); // ポアソンは負の率はなし
                    out_label.setText(getString(R.string.label_output));
                }
            });

            // Sets labels, default values and input types per distribution. Pages with one
            // parameter hide the second field.
            switch(distid){
                case DistInfo.STUDENT:
                    param1_label.setText(R.string.df);
                    param1_et.setText("1");
                    // 自由度に負の値はない
                    param1_et.setInputType(InputType.TYPE_CLASS_NUMBER);
                    param2_label.setVisibility(View.GONE);
                    param2_et.setVisibility(View.GONE);
                    break;
                case DistInfo.CHISQUARED:
                    param1_label.setText(R.string.df);
                    param1_et.setText("1");
                    // 自由度に負の値はない
                    param1_et.setInputType(InputType.TYPE_CLASS_NUMBER);
                    param2_label.setVisibility(View.GONE);
                    param2_et.setVisibility(View.GONE);
                    break;
                case DistInfo.FDIST:
                    param1_label.setText(R.string.df);
                    param2_label.setText(R.string.df2);
                    param1_et.setText("5");
                    // 自由度に負の値はない
                    param1_et.setInputType(InputType.TYPE_CLASS_NUMBER);
                    param2_et.setText("2");
                    // 自由度２に負の値はない
                    param2_et.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
                case DistInfo.POISSON:
                    param1_label.setText(R.string.pm_mean);
                    param1_et.setText("6");
                    input_et.setText("2");
                    // Poisson counts are entered as whole numbers unless inverse mode is on.
                    input_et.setInputType(InputType.TYPE_CLASS_NUMBER); // ポアソンは負の発生数はなし
                    param2_label.setVisibility(View.GONE);
                    param2_et.setVisibility(View.GONE);
                    break;
                case DistInfo.BINOMIAL:
                    param1_label.setText("N");
                    param2_label.setText("P");
                    param1_et.setText("10");
                    param2_et.setText("0.5");
                    input_et.setText("5");
                    // The switch is hidden, so the binomial page cannot be put into inverse mode.
                    sw_onoff.setVisibility(View.GONE);
                    break;
                case DistInfo.NORMAL:
                    param1_label.setText(R.string.pm_mean);
                    param2_label.setText(R.string.pm_stddev);
                    param1_et.setText("0");
                    // The normal page defaults to the standard normal, with mean 0 and sd 1.
                    param2_et.setText("1");
                    break;
            }
            return rv;
        }
    }
}
