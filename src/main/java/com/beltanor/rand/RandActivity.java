/*
 * Builds a paged screen with one input page per distribution in Rand, and generates values from
 * the page on screen when the floating button is pressed. A click copies the active fragment's
 * text fields into static strings. GenerateTask then parses them off the main thread and fills a
 * DVector through the matching Rand method. Back on the main thread it rewrites the shared list,
 * refreshes the adapter and redraws the histogram. Page position, section number minus one and the
 * Rand constants all use the same index, which is how the pager, the fragment layout and the
 * task's switch agree.
 */
package com.beltanor.rand;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.beltanor.datahandler.DVector;
import com.beltanor.draw.Fmt;
import com.beltanor.draw.HistView;
import com.beltanor.randgen.R;
import com.beltanor.statpack.Anim_Roll;
import com.beltanor.statpack.LocaleHelper;
import com.beltanor.statpack.MainActivity;
import com.beltanor.statpack.MyAdapter;
import com.beltanor.statpack.MyUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * <p>Generators screen.</p>
 */
public class RandActivity extends AppCompatActivity {
    /**
     * List of generated random values.
     */
    private static final ArrayList<String> myDataset = new ArrayList<>();
    /**
     * Adapter for generated random values list.
     */
    private RecyclerView.Adapter mAdapter;

    /**
     * Chart view.
     */
    private HistView mChartView;

    /**
     * Automatically update the seed field after each generation.
     */
    private static boolean autoseed;

    /**
     * Preference key under which the auto-seed flag is stored in the "defaults" preferences; it is
     * read in onCreate and written when the menu item toggles the flag.
     */
    private static final String AUTOSEED = "autoSeed";

    /**
     * Handler for the FAB simulation of the die rolling.
     */
    private final Handler anim_handler = new Handler();

    // parameters and view fields
    private static String size_fld, seed_fld, param1, param2;

    // floating action button "generate"
    private FloatingActionButton fab;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context is passed through LocaleHelper.onAttach before the base class attaches it,
        // so the activity works with the returned context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rand);

        SharedPreferences sharedPref = getSharedPreferences("defaults", MODE_PRIVATE);
        // Defaults to true, so on first launch each page's seed field is filled from Rand.getSeed,
        // which starts at 238863451 in Rand.
        autoseed = sharedPref.getBoolean(AUTOSEED, true);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can return null, so the up button and title are set only when a bar
        // exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.title_activity_rand));
        }

        // section pager with fragments
        final SectionsPagerAdapter mSectionsPagerAdapter =
                new SectionsPagerAdapter(getSupportFragmentManager());
        final ViewPager mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        RecyclerView listView = findViewById(R.id.data_list);
        // set a fixed size of the generated RecyclerView
        listView.setHasFixedSize(true);
        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(mLayoutManager);

        // attach adapter
        myDataset.clear();
        // myDataset is static, so it is cleared here and given a header row each time the activity
        // is created; without the clear, values from an earlier instance would remain. A
        // successful generation later replaces the whole list, header included.
        myDataset.add(getString(R.string.hd_number));
        mAdapter = new MyAdapter(myDataset);
        listView.setAdapter(mAdapter);

        // add chart view

        LinearLayout chartLayout = findViewById(R.id.chart_view);
        // A new activity instance starts with a null field, so one chart is created and added to
        // the layout per instance.
        if (mChartView == null) {
            mChartView = new HistView(this);
            chartLayout.addView(mChartView);
        }

        fab = findViewById(R.id.fab);
        // The text is read from the page on screen at click time rather than relying on the focus
        // listeners, so an edit still in a focused field is included. The current page index
        // serves both as the label index and as the distribution number passed to the task.
        fab.setOnClickListener(v -> {
            // set parameters
            PlaceholderFragment fragment = (PlaceholderFragment)
                    mSectionsPagerAdapter.getActiveFragment(mViewPager,
                            mViewPager.getCurrentItem());
            param1 = fragment.getParam1();
            param2 = fragment.getParam2();
            seed_fld = fragment.getSeed();
            size_fld = fragment.getSize();

            String label = getString(Rand.getDistRid(mViewPager.getCurrentItem()));
            new GenerateTask(RandActivity.this, label).execute(mViewPager.getCurrentItem());

            // The task reads seed_fld, which was copied above before this refill, so the new seed
            // shown in the field is only used by the next click. Rand.getSeed returns whatever
            // setSeed or the last drawn value stored.
            if (autoseed) {
                fragment.updateSeed();
                if (fragment.getView() != null) fragment.getView().invalidate();
            }
            // simulate roll of dice
            new Anim_Roll(fab, anim_handler).roll_dice.run();

            MainActivity.ShowAds(this);
        });

        MainActivity.ShowAds(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_rand, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_auto);
        // Each time the menu is shown, the check mark, title and icon are brought in line with the
        // flag loaded in onCreate.
        item.setChecked(autoseed);
        item.setTitle(autoseed ? R.string.auto_on : R.string.auto_off);
        item.setIcon(autoseed ? R.drawable.repeat : R.drawable.repeat_off);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            case R.id.action_help:
                MyUtil.loadhelp(this, getString(R.string.helprand));
                return true;

            case R.id.action_send:
                // onCreate puts a header row in the list, so this check passes even before any
                // generation. The text sent is the list's bracketed, comma-separated form.
                if (myDataset.size() > 0) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, myDataset.toString());
                    shareIntent.setType("text/plain");
                    startActivity(Intent.createChooser(shareIntent,
                            getString(R.string.send_to)));
                }
                return true;

            case R.id.action_auto:
                // The flag is toggled, the item is updated at once and the value is stored with
                // apply, so the next onCreate reads the new value.
                autoseed = !autoseed;
                item.setTitle(autoseed ? R.string.auto_on : R.string.auto_off);
                item.setIcon(autoseed ? R.drawable.repeat : R.drawable.repeat_off);
                SharedPreferences sharedPref = getSharedPreferences("defaults", MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPref.edit();
                edit.putBoolean(AUTOSEED, autoseed);
                edit.apply();
                return true;

            case R.id.action_sendimg:
                // With no chart, the break falls through to the superclass handler instead of
                // returning true.
                if (mChartView == null) break;

                Intent shareImage = new Intent();
                shareImage.setAction(Intent.ACTION_SEND);
                Uri uri = MyUtil.getImageUri(RandActivity.this,
                        MyUtil.getBitmapFromView(mChartView,
                                MainActivity.displayMetrics));
                if (uri != null) {
                    shareImage.putExtra(Intent.EXTRA_STREAM, uri);
                    shareImage.setType("image/png");
                    // If no activity can handle the chooser, startActivity throws
                    // ActivityNotFoundException; it is caught and printed so the menu action does
                    // not end the screen.
                    try {
                        startActivity(Intent.createChooser(shareImage,
                                getString(R.string.send_to)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * <p>A {@link FragmentPagerAdapter} that returns a fragment
     * corresponding to one of the sections/tabs/pages.</p>
     */
    private class SectionsPagerAdapter extends FragmentPagerAdapter {
        private final FragmentManager mFragmentManager;

        SectionsPagerAdapter(FragmentManager fm) {
            // With this behavior, only the visible page's fragment reaches the resumed state, and
            // any other pages the pager keeps stay at STARTED.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            mFragmentManager = fm;
        }

        @Override
        public Fragment getItem(int position) {
            // Section numbers are one-based: position 2 gives section 3, and onCreateView
            // subtracts one to get 2, which is Rand.POISSON.
            return PlaceholderFragment.newInstance(position + 1);
        }

        Fragment getActiveFragment(ViewPager container, int position) {
            // Rebuilds the tag FragmentPagerAdapter gives each fragment it adds, from the pager id
            // and the item id. The item id is the position, since getItemId is not overridden.
            // findFragmentByTag returns null when no fragment with that tag was added.
            String name = makeFragmentName(container.getId(), position);
            return mFragmentManager.findFragmentByTag(name);
        }

        private String makeFragmentName(int viewId, int index) {
            return "android:switcher:" + viewId + ":" + index;
        }

        @Override
        public int getCount() {
            // The page count is the length of Rand's name list, so every index from 0 to getSize()
            // - 1 has a page, a title and a case in the task's switch.
            return Rand.getSize();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions outside that range get no title.
            if ((position >= 0) && (position < Rand.getSize())) return
                    getString(Rand.getDistRid(position));
            else return null;
        }
    }

    /**
     * <p>A placeholder fragment containing a simple view.</p>
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * Argument key for the section number.
         */
        final static String ARG_SECTION_NUMBER = "section_number";

        /**
         * Size of generated array.
         */
        private EditText sizeField;

        /**
         * First parameter of the distribution.
         */
        private EditText param1Field;

        /**
         * Second parameter of the distribution.
         */
        private EditText param2Field;

        /**
         * Seed for random generator.
         */
        private EditText seedField;

        /**
         * Returns a new instance of this fragment for the given
         * section number.
         */
        static PlaceholderFragment newInstance(int sectionNumber) {
            // Because the section number is stored as an argument, it is kept when the system
            // recreates the fragment from saved state.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        // Returns current value of the seed field
        String getSeed() {
            return seedField.getText().toString();
        }

        // Returns current value of the array size field
        String getSize() {
            return sizeField.getText().toString();
        }

        // Returns current value of the parameter #1 field
        String getParam1() {
            return param1Field.getText().toString();
        }

        // Returns current value of the parameter #2 field
        String getParam2() {
            return param2Field.getText().toString();
        }

        // Update value of the seed field
        void updateSeed() {
            // Called from the click handler after a generation request, only when auto-seed is on.
            seedField.setText(Long.toString(Rand.getSeed()));
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_rand,
                    container, false);

            sizeField = rootView.findViewById(R.id.size_field); // array size
            // Each field copies its text into a shared static when it loses focus, and its initial
            // text is copied once right after. The statics are shared by all pages, so the last
            // page to create its view or lose focus sets them; the click handler overwrites them
            // from the current page anyway.
            sizeField.setOnFocusChangeListener((v, hasFocus) -> {
                if (!hasFocus) size_fld = sizeField.getText().toString();
            });
            size_fld = sizeField.getText().toString();
            seedField = rootView.findViewById(R.id.seed_field); // seed for generator
            // With auto-seed on, a new page shows the generator's current seed instead of the
            // layout's text.
            if (autoseed) seedField.setText(Long.toString(Rand.getSeed()));
            seedField.setOnFocusChangeListener((v, hasFocus) -> {
                if (!hasFocus) seed_fld = seedField.getText().toString();
            });
            seed_fld = seedField.getText().toString();
            /* Parameters number 1 and 2 */
            TextView paramLabel1 = rootView.findViewById(R.id.param1_label);
            param1Field = rootView.findViewById(R.id.param1_field);
            param1Field.setOnFocusChangeListener((v, hasFocus) -> {
                if (!hasFocus) param1 = param1Field.getText().toString();
            });
            TextView paramLabel2 = rootView.findViewById(R.id.param2_label);
            // Both second-parameter views are made visible first, because only the Poisson and
            // exponential cases below hide them again.
            paramLabel2.setVisibility(View.VISIBLE);
            param2Field = rootView.findViewById(R.id.param2_field);
            param2Field.setVisibility(View.VISIBLE);
            param2Field.setOnFocusChangeListener((v, hasFocus) -> {
                if (!hasFocus) param2 = param2Field.getText().toString();
            });

            // Without arguments no distribution is known, so the layout keeps its default labels
            // and texts.
            if (getArguments() == null) return rootView;
            int i = getArguments().getInt(ARG_SECTION_NUMBER) - 1; // distribution #

            switch (i) {
                case Rand.UNIFORM:
                    paramLabel1.setText(R.string.pm_minimum);
                    paramLabel2.setText(R.string.pm_maxi);
                    // The defaults 1 and 6 act as a die. uran computes (long)(u * (6 - 1 + 1) +
                    // 1), so u = 0.5 gives 4, and u from 0 up to just below 1 gives 1 to 6.
                    param1Field.setText("1");
                    param2Field.setText("6");
                    break;

                case Rand.BINOMIAL:
                    paramLabel1.setText("N");
                    paramLabel2.setText("P");
                    paramLabel2.setHint(R.string.hint_bino);
                    // The defaults are 20 trials with probability 0.5; bran reads N as a double
                    // and stops counting once m reaches it.
                    param1Field.setText("20");
                    param2Field.setText("0.5");
                    break;

                case Rand.POISSON:
                    paramLabel1.setText(R.string.pm_mean);
                    // A mean of 3 is at most 50, so pran uses its inversion loop rather than the
                    // rounded normal approximation.
                    param1Field.setText("3");
                    paramLabel2.setVisibility(View.GONE);
                    param2Field.setVisibility(View.GONE);
                    break;

                case Rand.NORMAL:
                    paramLabel1.setText(R.string.pm_mean);
                    paramLabel2.setText(R.string.pm_stddev);
                    param1Field.setText("0");
                    param2Field.setText("1");
                    break;

                case Rand.EXPONENTIAL:
                    paramLabel1.setText(R.string.lambda);
                    // expran rejects lambda 0 with a message, which onPostExecute shows as a
                    // toast.
                    param1Field.setText("1");
                    param1Field.setHint(R.string.hint_expon);
                    paramLabel2.setVisibility(View.GONE);
                    param2Field.setVisibility(View.GONE);
                    break;

                case Rand.LOGISTIC:
                    paramLabel1.setText(R.string.pm_mean);
                    paramLabel2.setText(R.string.pm_scale);
                    param1Field.setText("0");
                    param2Field.setText("1");
                    param2Field.setHint(R.string.hint_logi);
                    break;

                case Rand.LAPLACIAN:
                    paramLabel1.setText(R.string.pm_mean);
                    paramLabel2.setText(R.string.pm_scale);
                    param1Field.setText("0");
                    param2Field.setText("1");
                    param2Field.setHint(R.string.hint_lapl);
                    break;

                case Rand.CAUCHY:
                    paramLabel1.setText(R.string.pm_start);
                    paramLabel2.setText(R.string.pm_scale);
                    param1Field.setText("0");
                    param2Field.setText("1");
                    break;

            }

            return rootView;
        }
    }

    /**
     * Generate an array of random values independently of the main thread.
     */
    private static class GenerateTask extends AsyncTask<Integer, Void, String> {
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on
         * the main thread; it stays null when parsing fails.
         */
        private DVector dVector;
        /**
         * Set only when parsing fails, and shown after the result handling in onPostExecute.
         */
        private String errmsg;
        /**
         * A weak reference lets a finished or recreated activity be collected while the task runs;
         * onPostExecute then gets null and does nothing.
         */
        private final WeakReference<RandActivity> mContext;
        private final String label;

        /**
         * Class constructor
         *
         * @param context the screen that shows the values
         * @param label   Label name for the dataset
         */
        GenerateTask(RandActivity context, String label) {
            mContext = new WeakReference<>(context);
            this.label = label;
        }

        @Override
        protected void onPostExecute(String err) {
            RandActivity context = mContext.get();
            if (context == null) return;
            // A message returned by a Rand method is shown and the list is left as it was. When
            // parsing failed, err is null but dVector was never created, so nothing is updated and
            // errmsg is shown below instead.
            if (err != null) {
                Toast.makeText(context, err, Toast.LENGTH_LONG).show();
            } else {
                // update array list and chart
                if (dVector != null) {
                    myDataset.clear();
                    // The whole list, including the header row from onCreate, is replaced by one
                    // formatted entry per generated value, so row i of the list shows element i of
                    // the vector.
                    for (int i = 0; i < dVector.getNRows(); i++) {
                        myDataset.add(Fmt.D2S(dVector.getDouble(i)));
                    }
                    context.mAdapter.notifyDataSetChanged();
                    // The chart is given the new vector, then invalidated so it redraws with it.
                    context.mChartView.setup(dVector, false);
                    context.mChartView.invalidate();
                }
            }

            if (errmsg != null) Toast.makeText(context, errmsg,
                    Toast.LENGTH_LONG).show();
        }

        @Override
        protected String doInBackground(Integer... params) {
            // params[0] is the pager position passed to execute, which matches one of the Rand
            // constants.
            int i = params[0]; // distribution number
            long seed;
            int n; // number of elements in generated array
            double a, b; // distribution parameters

            // read parameters when the "generate it!" button is pressed
            String err = null;
            try {
                // All four strings are parsed for every distribution, including the second
                // parameter that Poisson and exponential ignore. Any failure, such as an empty
                // field raising NumberFormatException, stores the message and returns null.
                seed = Long.parseLong(seed_fld);
                n = Integer.parseInt(size_fld);
                a = Double.parseDouble(param1);
                b = Double.parseDouble(param2);
            } catch (NumberFormatException e) {
                errmsg = e.toString();
                return null;
            }

            // The vector is sized from the parsed count n. Each Rand method reseeds from seed
            // before filling rows 0 to n - 1, so the same seed and parameters repeat the same
            // values.
            dVector = new DVector(label, DVector.TYPE_NUMBER, n, null);
            // Poisson and exponential receive only a; the other distributions take a and b in the
            // order the page labels them.
            switch (i) {
                case Rand.UNIFORM:
                    err = Rand.uran(dVector, seed, a, b);
                    break;

                case Rand.BINOMIAL:
                    err = Rand.bran(dVector, seed, a, b);
                    break;

                case Rand.POISSON:
                    err = Rand.pran(dVector, seed, a);
                    break;

                case Rand.NORMAL:
                    err = Rand.nran(dVector, seed, a, b);
                    break;

                case Rand.EXPONENTIAL:
                    err = Rand.expran(dVector, seed, a);
                    break;

                case Rand.LAPLACIAN:
                    err = Rand.lapran(dVector, seed, a, b);
                    break;

                case Rand.LOGISTIC:
                    err = Rand.logitran(dVector, seed, a, b);
                    break;

                case Rand.CAUCHY:
                    err = Rand.cauran(dVector, seed, a, b);
                    break;

            }
            // null means success; otherwise the Rand message is passed on to onPostExecute.
            return err;
        }
    }

}
