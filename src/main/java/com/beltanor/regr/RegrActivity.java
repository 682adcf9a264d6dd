/*
 * Lets the user load a data table, choose response, weight and predictor columns on one of three
 * pages, and fit a linear, logistic or Cox regression on a background task. Data comes from shared
 * text, the file picker result or a bundled sample. updateArr stores it in static fields that the
 * page fragments and the task read directly. The floating button reads the visible page's fields,
 * puts in a chart view that matches the page, then runs CalcTask with the page index as the model
 * code. The task's result adds formatted coefficients to the static list shown in the RecyclerView
 * and fills the chart; the send menu items share that list and chart.
 */
package com.beltanor.regr;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.beltanor.datahandler.DArray;
import com.beltanor.datahandler.LoadArray;
import com.beltanor.draw.Fmt;
import com.beltanor.draw.ResidView;
import com.beltanor.draw.SurvivalView;
import com.beltanor.randgen.R;
import com.beltanor.statpack.Anim_Roll;
import com.beltanor.statpack.LocaleHelper;
import com.beltanor.statpack.MainActivity;
import com.beltanor.statpack.MyAdapter;
import com.beltanor.statpack.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class RegrActivity extends AppCompatActivity {
    // constants
    private static final String TAG = RegrActivity.class.getName();
    /**
     * Request code handed to MyUtil.LoadFile by each page's load button; onActivityResult only
     * parses results that carry this code.
     */
    private static final int FILE_SELECT = 9088;
    /**
     * Static so CalcTask, which holds no strong activity reference, can append to it. It holds
     * either the column list ("1=name", ...) or the coefficient header followed by one formatted
     * value per coefficient, and it backs both the RecyclerView and the text sent by action_send.
     */
    private static final ArrayList<String> myDataset = new ArrayList<>();
    /**
     * Created on the main thread and given to Anim_Roll to drive the button animation.
     */
    private final Handler anim_handler = new Handler();
    private LinearLayout linearLayout;
    private FloatingActionButton fab;
    /**
     * Replaced on every run by a SurvivalView or ResidView; onPostExecute casts it according to
     * the model, and action_sendimg renders it to a bitmap.
     */
    private View mChartView;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private RecyclerView.Adapter mAdapter;
    /**
     * Last task started, kept so the next button press can cancel it.
     */
    private CalcTask task;

    /**
     * Inputs and outputs of a run, static so the static CalcTask can read them without holding the
     * activity; yvec and wvec are whole columns of inarr picked by the page fields, and wvec may
     * be null.
     */
    static private double[] yvec;
    static private double[] wvec;
    /**
     * Predictor column numbers exactly as getxcol parsed them, still 1-based.
     */
    static private int[] icol;
    /**
     * Written on the background thread by doInBackground and read on the main thread in
     * onPostExecute.
     */
    static private double[] coeff;
    static private double[][] resiCurve;
    /**
     * Row count reported by the loaded DArray, passed to every model.
     */
    static private int nr;
    /**
     * Loaded table stored column by column: inarr[c] is column c, so inarr.length is the column
     * count and inarr[0].length the row count, as refreshSize uses them.
     */
    static private double[][] inarr;
    /**
     * State of the page's constant switch, passed to the linear and logistic models only.
     */
    static private boolean nocon;

    /**
     * Model codes that are also ViewPager page positions, so the page order must stay linear,
     * logistic, Cox.
     */
    static private final int LINEAR = 0;
    static private final int LOGISTIC = 1;
    static private final int COXREG = 2;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Passes on the context returned by LocaleHelper.onAttach, so resources are looked up
        // through it from the start.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regr);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.title_activity_regr));
        }

        // Stays null unless a text/plain share carried text; updateArr ignores null.
        DArray shared = null;
        // Get the intent that started this activity
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                // Extract text
                String txt = intent.getStringExtra(Intent.EXTRA_TEXT);

                if (txt != null) {
                    ByteArrayInputStream bis = new ByteArrayInputStream(txt.getBytes());
                    // Shared text goes through the same parser and date pattern as an opened file
                    // and becomes the data set once the column list exists, below.
                    shared = LoadArray.TxtFileParser(bis, "yyyyMMdd");
                }
            }
        }

        // Create the adapter that will return a fragment for each of the three
        // primary sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        RecyclerView mRecyclerView = findViewById(R.id.data_list);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);
        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The list gets its header before the adapter is attached; updateArr then replaces it with
        // column names if shared text was parsed.
        clearCoeff();
        mAdapter = new MyAdapter(myDataset);
        mRecyclerView.setAdapter(mAdapter);
        updateArr(shared);

        linearLayout = findViewById(R.id.chart_view);

        fab = findViewById(R.id.fab);
        fab.setOnClickListener(view -> {
            // inarr is only set by updateArr, so nothing has been loaded yet.
            if(inarr == null) {
                Toast.makeText(RegrActivity.this, R.string.ms_load_file, Toast.LENGTH_SHORT).show();
                return;
            }

            // The chart type must follow the model. onPostExecute casts mChartView to SurvivalView
            // for COXREG and to ResidView otherwise, using the same page index passed to the task.
            // A run still going was started for the chart replaced here, so it is dropped.
            if (task != null) task.cancel(false);
            if (mViewPager.getCurrentItem() == COXREG) {
                mChartView = new SurvivalView(RegrActivity.this);
            } else {
                mChartView = new ResidView(RegrActivity.this);
            }

            // The chart area holds at most the one chart added here.
            if(linearLayout.getChildCount() > 0) {
                linearLayout.removeAllViews();
            }
            linearLayout.addView(mChartView);

            // Finds the fragment the pager created for the visible page by its tag.
            PlaceholderFragment f = (PlaceholderFragment)mSectionsPagerAdapter.getActiveFragment(mViewPager, mViewPager.getCurrentItem());

            // Each getter returns null for a blank, non-numeric or out-of-range field.
            yvec = f.gety();
            wvec = f.getw();
            icol = f.getxcol();
            nocon = f.getcon();

            // A missing weight column is allowed; only the response and the predictors are
            // required.
            if(yvec == null || icol == null) {
                Toast.makeText(RegrActivity.this, R.string.ms_no_param, Toast.LENGTH_SHORT).show();
                return;
            }

            // Drops previous coefficients or the column list, so onPostExecute appends to a
            // header-only list.
            clearCoeff();
            mAdapter.notifyDataSetChanged();

            // hide virtual keypad
            View currentFocus = getCurrentFocus();
            if (currentFocus != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
            }
            // The page index is the model code: 0, 1 and 2 match LINEAR, LOGISTIC and COXREG.
            task = new CalcTask(RegrActivity.this);
            task.execute(mViewPager.getCurrentItem());

            // Starts the button's roll animation through anim_handler.
            new Anim_Roll(fab, anim_handler).roll_calc.run();

            MainActivity.ShowAds(RegrActivity.this);
        });
        MainActivity.ShowAds(RegrActivity.this);
    }

    /**
     * Resets the shared list to its header row alone.
     */
    private void clearCoeff() {
        myDataset.clear();
        myDataset.add(getString(R.string.hd_coef));
    }

    /**
     * Installs a parsed table. It converts the table to the column-major double array, records the
     * row count and lists each named column as its 1-based number and name, which are the numbers
     * the user types into the fields. Unnamed columns are left out of the list but keep their
     * number. Null input changes nothing, so a failed parse keeps the previous data.
     */
    private void updateArr(DArray input) {
        if (input != null) {
            inarr = input.Array2double(null);
            nr = input.getNRows();

            myDataset.clear();
            for (int i = 0; i < input.getNCols(); i++) {
                if(input.getColumn(i).getName() != null)
                    myDataset.add((i+1) + "=" + input.getColumn(i).getName());
            }
            mAdapter.notifyDataSetChanged();

            // Update the visible page's row and column counts for the new data. Pages not created
            // yet show them when they are.
            PlaceholderFragment f = (PlaceholderFragment)mSectionsPagerAdapter.getActiveFragment(mViewPager, mViewPager.getCurrentItem());
            if(f != null) f.refreshSize();
        }
    }

    private void LoadSample() {
        // The Cox page needs its own sample (anderson.csv); the other pages share iris.csv. A null
        // result leaves the current data in place.
        DArray sample = MyUtil.LoadSample(this, (mViewPager.getCurrentItem() == COXREG)? "anderson.csv":"iris.csv");
        if (sample != null) {
            updateArr(sample);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // Only results for FILE_SELECT with RESULT_OK are read; every other result goes straight
        // to the superclass.
        if (requestCode == FILE_SELECT) {
            if (resultCode == RESULT_OK) {
                // The document selected by the user won't be returned in the intent.
                // Instead, a URI to that document will be contained in the return intent
                // provided to this method as a parameter.
                // Pull that URI using resultData.getData().
                if (resultData != null) {
                    Uri uri = resultData.getData();
                    if (uri != null) {
                        try {
                            // Opens the picked document read-only through the content resolver; an
                            // IOException here or while reading is shown as a toast and leaves the
                            // current data unchanged.
                            ParcelFileDescriptor parcelFileDescriptor =
                                    getContentResolver().openFileDescriptor(uri, "r");
                            if (parcelFileDescriptor != null) {
                                FileDescriptor fileDescriptor;
                                try {
                                    fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                    Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
                                    return;
                                }
                                FileInputStream fis =
                                        new FileInputStream(fileDescriptor);
                                // Uses the same date pattern as shared text; the descriptor is
                                // closed before the table is installed.
                                DArray input = LoadArray.TxtFileParser(fis, "yyyyMMdd");
                                parcelFileDescriptor.close();
                                updateArr(input);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, resultData);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_regr, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        switch (item.getItemId()) {
            case R.id.action_help:
                MyUtil.loadhelp(this, getString(R.string.helpregr));
                return true;
            case R.id.action_sample:
                LoadSample();
                return true;
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_send: // send results as text
                // The sent text is ArrayList.toString of the list, e.g. "[header, 1.5, -0.2]", so
                // it carries whatever the list holds: column names or coefficients.
                if (myDataset.size() > 0) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, myDataset.toString());
                    sendIntent.setType("text/plain");
                    startActivity(Intent.createChooser(sendIntent, getString(R.string.send_to)));
                }
                return true;
            case R.id.action_sendimg:   // send chart as image
                // Without a chart the item falls through to the superclass handler.
                if(mChartView != null) {
                    Bitmap bitmap = MyUtil.getBitmapFromView(mChartView, MainActivity.displayMetrics);

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    Uri uri = MyUtil.getImageUri(RegrActivity.this, bitmap);
                    if(uri != null) {
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        intent.setType("image/png");
                        try {
                            startActivity(Intent.createChooser(intent, getString(R.string.send_to)));
                        } catch (ActivityNotFoundException ex) {
                            ex.printStackTrace();
                        }
                    }
                    return true;
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps a page position to its model name; used both for the tab titles and as the chart title
     * in onPostExecute.
     */
    private String getTitle(int position) {
        switch (position ) {
            case LINEAR:
                return getString(R.string.rg_linear);
            case LOGISTIC:
                return getString(R.string.rg_logistic);
            case COXREG:
                return getString(R.string.rg_cox);
            default:
                return getString(R.string.rg_unknown);
        }
    }

    /**
     * Background task running the selected regression model
     */
    private static class CalcTask extends AsyncTask<Integer, Void, String> {
        /**
         * Page index received in doInBackground; AsyncTask makes it visible in onPostExecute,
         * which uses it to choose the chart cast.
         */
        private int model;
        /**
         * Weak, so a pending task does not keep a closed activity in memory; onPostExecute stops
         * if the activity is gone.
         */
        private final WeakReference<RegrActivity> mContext;

        CalcTask(RegrActivity context) {
            mContext = new WeakReference<>(context);
        }

        /**
         * Runs on the main thread. A non-null string is an error message from doInBackground and
         * is only toasted. Otherwise the coefficients are appended after the header left by
         * clearCoeff and the chart receives resiCurve. Under AsyncTask rules a cancelled task does
         * not reach this method.
         */
        @Override
        protected void onPostExecute(String s) {
            RegrActivity activity = mContext.get();
            if(activity == null) return;
            if(s != null) {
                Toast.makeText(activity, s, Toast.LENGTH_LONG).show();
            } else if(coeff != null) { // display result
                for (double d : coeff) {
                    myDataset.add(Fmt.D2S(d));
                }
                activity.mAdapter.notifyDataSetChanged();

                if(model == COXREG) {
                    ((SurvivalView)activity.mChartView).setup(resiCurve, false, activity.getTitle(model));
                } else {
                    ((ResidView)activity.mChartView).setup(resiCurve, false, activity.getTitle(model));
                }
                activity.mChartView.invalidate();
            }
        }

        /**
         * Each model goes through init, an error check, run, then residuals or the survival curve.
         * An error after init or a null from run ends the task with that model's error text. A
         * null return means success.
         */
        @Override
        protected String doInBackground(Integer... params) {
            model = params[0];
            switch (model) {
                case LINEAR:
                    Linear linear = new Linear();
                    linear.init(inarr, yvec, wvec, nr, icol, nocon);
                    if (linear.getError() != null)
                        return linear.getError();
                    coeff = linear.run();
                    if (coeff == null)
                        return linear.getError();
                    resiCurve = linear.residuals();
                    break;
                case LOGISTIC:
                    Logistic logistic = new Logistic();
                    logistic.init(inarr, yvec, wvec, nr, icol, nocon);
                    if (logistic.getError() != null)
                        return logistic.getError();
                    coeff = logistic.run();
                    if (coeff == null)
                        return logistic.getError();
                    resiCurve = logistic.residuals();
                    break;
                case COXREG:
                    Cox cox = new Cox();
                    cox.init(inarr, yvec, wvec, nr, icol);
                    // An invalid column or no failure at all leaves an error that run cannot fix.
                    if (cox.getError() != null)
                        return cox.getError();
                    coeff = cox.run();
                    if (coeff == null) {
                        return cox.getError();
                    }
                    resiCurve = cox.survival_curve();
                    break;
            }
            return null;
        }
    }

    /**
     * A fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * Fields for the response column, the weight column (relabelled on the Cox page) and the
         * predictor list.
         */
        private EditText y_field, w_field, x_field;
        private Switch no_con;
        /**
         * Kept so refreshSize can update the count labels after the view is built.
         */
        private View rootView;

        public PlaceholderFragment() {
        }

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            // Stores position+1, so onCreateView subtracts 1 before comparing with the model
            // codes.
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Reads a 1-based column number, so "1" returns inarr[0]. A non-number, 0, a number past
         * the last column, or no loaded data gives null, which the button treats as missing
         * parameters. The returned array is the column itself, not a copy.
         */
        double[] gety() {
            double[] y = null;
            try {
                int ycol = Integer.parseInt(y_field.getText().toString()) - 1;
                if (inarr != null && ycol >= 0 && inarr.length >= (ycol + 1))
                    y = inarr[ycol];
            } catch (NumberFormatException e) {
                // not a column number
            }

            return y;
        }

        /**
         * Same rules as gety; a null result is passed on to the model as is.
         */
        double[] getw() {
            double[] w = null;
            try {
                int wcol = Integer.parseInt(w_field.getText().toString()) - 1;
                if (inarr != null && wcol >= 0 && inarr.length >= (wcol + 1))
                    w = inarr[wcol];
            } catch (NumberFormatException e) {
                // not a column number
            }

            return w;
        }

        /**
         * Parses a comma list of column numbers and ranges, keeping order and duplicates: "2,4-6"
         * gives [2,4,5,6]. An open range "3-" runs to the last column, so with 5 columns it gives
         * [3,4,5]; "5-3" adds nothing. Pieces are not trimmed, so "2, 3" fails. Any piece that is
         * not a number, including an empty field, makes the whole result null. Numbers stay
         * 1-based and are not checked against the column count.
         */
        int[] getxcol() {
            ArrayList<Integer> ast = new ArrayList<>();
            String tmp = x_field.getText().toString();
            String[] els = tmp.split(",");
            for (String j : els) { // process selected ranges
                // Accepts either an ASCII hyphen or a full-width hyphen as the range mark.
                if (j.contains("-") || j.contains("－")) {
                    String [] sts;
                    if(j.contains("-"))
                        sts = j.split("-");
                    else
                        sts = j.split("－"); //全角
                    try {
                        int start = Integer.parseInt(sts[0]);
                        int end = start;
                        if(sts.length > 1 && sts[1].length() > 0)
                            end = Integer.parseInt(sts[1]);
                        else if (inarr != null)
                            end = inarr.length;
                        for (int m = start; m <= end; m++) {
                            ast.add(m);
                        }
                    } catch (NumberFormatException e) {
                        return null;
                    }
                } else {
                    try {
                        ast.add(Integer.parseInt(j));
                    } catch (NumberFormatException e) {
                        return null;
                    }
                }
            }

            if (ast.size() > 0) {
                int[] x = new int[ast.size()];
                for(int i=0; i<ast.size(); i++)
                    x[i] = ast.get(i);
                return x;
            } else
                return null;
        }

        boolean getcon() {
            return no_con.isChecked();
        }

        void refreshSize() {
            // Shows the row and column counts of the loaded table and does nothing before data
            // exists; rootView must already be set by onCreateView.
            if(inarr != null) {
                ((TextView) rootView.findViewById(R.id.row_label)).setText(getString(R.string.nrow, inarr[0].length));
                ((TextView) rootView.findViewById(R.id.column_label)).setText(getString(R.string.ncol, inarr.length));
            }
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_regr, container, false);
            y_field = rootView.findViewById(R.id.y_field);
            w_field = rootView.findViewById(R.id.w_field);
            x_field = rootView.findViewById(R.id.x_field);
            no_con =  rootView.findViewById(R.id.constant);
            // Covers data loaded before this page was first created.
            refreshSize();

            if(getArguments() != null) {
                // The Cox page hides the constant option, relabels the second field and starts
                // with column 2 there and predictors from column 3.
                if (getArguments().getInt(ARG_SECTION_NUMBER) - 1 == COXREG) {
                    no_con.setVisibility(View.INVISIBLE);
                    ((TextView) rootView.findViewById(R.id.w_label)).setText(R.string.label_s);
                    w_field.setText("2");
                    x_field.setText("3");
                }
            }

            Button mButton = rootView.findViewById(R.id.load_file);
            // The picker is started on the host activity, so its result arrives in
            // RegrActivity.onActivityResult under FILE_SELECT.
            mButton.setOnClickListener(view -> {
                if(getActivity() != null)
                    MyUtil.LoadFile(getActivity(), FILE_SELECT);
            });
            return rootView;
        }
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    class SectionsPagerAdapter extends FragmentPagerAdapter {
        final private FragmentManager mFragmentManager;

        SectionsPagerAdapter(FragmentManager fm) {
            // Only the visible page's fragment is resumed; the created fragments stay in the
            // manager under their tags, which getActiveFragment relies on.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            mFragmentManager = fm;
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            // Return a PlaceholderFragment.
            return PlaceholderFragment.newInstance(position+1);
        }

        /**
         * Rebuilds the tag that FragmentPagerAdapter gives the fragments it adds, so a fragment
         * can be found by page position.
         */
        private String makeFragmentName(int viewId, int index) {
            return "android:switcher:" + viewId + ":" + index;
        }

        /**
         * Returns null for a page whose fragment has not been created yet.
         */
        Fragment getActiveFragment(ViewPager container, int position) {
            String name = makeFragmentName(container.getId(), position);
            return mFragmentManager.findFragmentByTag(name);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return RegrActivity.this.getTitle(position);
        }

        @Override
        public int getCount() {
            // Show 3 total pages.
            return 3;
        }
    }
}
