/*
 * Loads a numeric table and draws one of four charts from it: a scatter plot, a
 * principal-component plot, a two-axis map from a square distance matrix, or a product-limit
 * survival curve. The table is kept in the static inarr, which is filled from shared text, a
 * picked file or a bundled sample; updateArr then lists its named columns and refreshes the size
 * labels on the visible page. Each pager page is a PlaceholderFragment whose fields hold 1-based
 * column choices, and the floating button turns them into 0-based indices, swaps in a new chart
 * view and starts a CalcTask. The task computes off the UI thread into the activity's yvec and
 * xvecs, and onPostExecute hands those to the chart view and redraws it.
 */
package com.beltanor.group;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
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
import com.beltanor.datahandler.DArray;
import com.beltanor.datahandler.LoadArray;
import com.beltanor.draw.ScatterView;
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
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class GroupActivity extends AppCompatActivity {
    private static final String TAG=GroupActivity.class.getName();
    /**
     * Page positions double as model numbers: the pager's current index is passed to CalcTask and
     * compared with these constants.
     */
    private static final int PRINCIPAL=1;
    private static final int MULTIDIM=2;
    private static final int SURVIVAL=3;
    public static final int SCATTER=0;
    public static final int ROTATE=4;
    /**
     * Static so the static PlaceholderFragment can read the row and column counts, and so the
     * table outlives a recreated activity; null until a load succeeds.
     */
    private static DArray inarr=null;
    /**
     * Request code for the file picker, matched in onActivityResult.
     */
    private static final int FILE_SELECT=9089;
    /**
     * Backs the column list adapter; being static, its entries remain across activity instances
     * until updateArr clears them for a new table.
     */
    private static final ArrayList<String> myDataset=new ArrayList<>();
    private FloatingActionButton fab;
    private View mChartView;
    private LinearLayout linearLayout;
    private RecyclerView.Adapter mAdapter;
    /**
     * 0-based column indices read from the current page; xcols is null and ycol is -1 when a field
     * is not given or not needed.
     */
    private int xcols[],ycol;
    private String[] names;
    /**
     * Written by CalcTask and read in onPostExecute: for scatter, principal and distance charts
     * yvec is the vertical series and xvecs the horizontal ones; for survival xvecs[0] holds
     * times, xvecs[1] survival values, and yvec is left as it was.
     */
    private double[][] xvecs;
    private double[] yvec;
    private final Handler anim_handler=new Handler();
    /**
     * The latest run, kept so the next tap can cancel it.
     */
    private CalcTask task;
    /**
     * Runs the chosen model in the background; the model number passed to execute is stored in
     * model so onPostExecute can pick the matching chart type.
     */
    private static class CalcTask extends AsyncTask<Integer,Void,String>
    {
        /**
         * Held weakly so a pending task does not keep a closed activity alive; both callbacks
         * return early once it is gone.
         */
        private final WeakReference<GroupActivity> mContext;
        private int model;
        // the columns of this run, which a later tap may reset before the run reads them
        private final int[] xcols;
        private final int ycol;
        CalcTask(GroupActivity activity){
            mContext=new WeakReference<>(activity);
            xcols=activity.xcols;
            ycol=activity.ycol;
        }
        @Override
        protected void onPostExecute(String r){
            GroupActivity activity=mContext.get();
            if(activity==null) return;
            // On an error message the empty chart view placed by the tap is left as it is.
            if(r!=null){
                Toast.makeText(activity,r,Toast.LENGTH_LONG).show();
            }
            else{
                if(model==SURVIVAL) {
                    // The cast matches the view type the click handler created for this page, so
                    // mChartView must be replaced before the task starts; a later tap cancels
                    // this task, so the view is still this run's.
                    SurvivalView chartview=(SurvivalView) activity.mChartView;
                    chartview.setup(activity.xvecs,false,activity.getTitle(model));
                }
                else{
                    ((ScatterView)activity.mChartView).setup(
                            activity.yvec,
                            activity.xvecs, activity.names,
                            false,activity.getTitle(model),model);
                }
                activity.mChartView.invalidate();
            }
        }
        /**
         * Turns a square distance matrix into the double-centred matrix used by classical
         * multidimensional scaling: each entry becomes (mean square of column i + mean square of
         * column j − grand mean square − squared entry)/2. nr is the column count and the inner
         * loops also index nr rows, so the input needs at least as many rows as columns. For
         * distances 0,2/2,0 the squares are 0,4/4,0, rsum is 4,4 and e2 is 8/4=2, giving
         * (4−2−0)/2=1 on the diagonal and (4−2−4)/2=−1 off it.
         */
        private DArray multiDim(DArray inarr){
            DArray outarr=inarr.copyDArray();
            int nr=outarr.getNCols();
            double[] rsum=new double[nr];
            double sum=0;
            for(int i=0;i<nr;i++){
                rsum[i]=0;
                double[] inpt=inarr.getDVec(i);
                for(int j=0;j<nr;j++){
                    double e=inpt[j]*inpt[j];
                    sum+=e;
                    rsum[i]+=e;
                    // The squared values are stored in the output first so the second pass can
                    // read each one back through o.
                    outarr.setValue(j,i,e);
                }
            }
            // Grand mean over all nr*nr squared entries.
            double e2=sum/(nr*nr);

            for(int i=0;i<nr;i++){
                double[] o=outarr.getDVec(i);
                for(int j=0;j<nr;j++){
                    outarr.setValue(j,i,((rsum[j]+rsum[i])/nr-e2-o[j])/2);
                }
            }
            return outarr;
        }
        @Override
        protected String doInBackground(Integer... md){
            GroupActivity activity=mContext.get();
            if(activity==null) return null;
            // md[0] is the pager index given to execute, equal to one of the model constants.
            model=md[0];
            switch(model){
                case PRINCIPAL:
                    Eigen e=new Eigen();
                    // A zero on iv's diagonal stops the run with an error naming the 1-based
                    // position of that column within the selection.
                    DArray iv=inarr.varco(xcols,true);
                    for(int i=0;i<iv.getNCols();i++){
                        if(iv.getDVec(i)[i]==0)
                            return activity.getString(R.string.null_var)+(i+1);
                    }
                    // Only eigvecs[0] and eigvecs[1] are used: the first becomes the horizontal
                    // series and the second the vertical one.
                    e.init(iv,2,true);
                    e.run();
                    if(e.getErr_msg()!=null)
                        return e.getErr_msg();
                    activity.yvec=e.eigvecs[1];
                    activity.xvecs=new double[1][];
                    activity.xvecs[0]=e.eigvecs[0];
                    break;
                case MULTIDIM :
                    e=new Eigen();
                    e.init(multiDim(inarr),2,false);
                    e.run();
                    if(e.getErr_msg()!=null)
                        return e.getErr_msg();
                    // Each of the two eigenvectors is scaled by the square root of its eigenvalue
                    // to give point coordinates, with the second axis negated; an eigenvalue of 4
                    // scales its vector by 2 on the first axis, or by −2 on the second.
                    for(int i=0;i<2;i++){
                        double eg=Math.sqrt(e.eigvals[i]);
                        if(i>0) eg=-eg;
                        for(int j=0;j<e.nr;j++)
                        e.eigvecs[i][j]=e.eigvecs[i][j]*eg;
                    }
                    activity.yvec=e.eigvecs[1];
                    activity.xvecs=new double[1][];
                    activity.xvecs[0]=e.eigvecs[0];
                    break;
                case SURVIVAL :
                    // ycol holds the times and the first selected x column the status; further
                    // selected columns are ignored.
                    double yv[]=inarr.getDVec(ycol);
                    double xv[]=inarr.getDVec(xcols[0]);
                    // ct stays sorted by time: a row is inserted before the first larger key,
                    // merged into an equal key (status 1.0 adds to cnt_d, any other value to
                    // cnt_c), or appended when every key is smaller. Equality is exact double
                    // comparison.
                    ArrayList<Tuple> ct=new ArrayList<>();
                    for(int i=0;i<inarr.getNRows();i++){
                        int j;
                        for(j=0;j<ct.size();j++){
                            if(ct.get(j).key>yv[i]){
                                ct.add(j,new Tuple(yv[i],xv[i]));
                                break;
                            }
                            else if(ct.get(j).key==yv[i]){
                                if(xv[i]==1.0)
                                    ct.get(j).cnt_d+=1;
                                else
                                    ct.get(j).cnt_c+=1;
                                break;
                            }
                        }
                        // Reaching the end without a break means no key was larger or equal, which
                        // includes the empty list on the first row.
                        if(j>=ct.size())
                            ct.add(new Tuple(yv[i],xv[i]));
                    }
                    // Product-limit estimate: at each distinct time surv is multiplied by 1 −
                    // events/at risk, then everyone at that time, event or censored, leaves the
                    // risk set. With 10 rows and a first time holding 2 events and 1 censored,
                    // surv becomes 1×(1−2/10)=0.8 and rm drops to 7.
                    double surv=1;
                    double rm=inarr.getNRows();
                    activity.xvecs=new double[2][];
                    activity.xvecs[0]=new double[ct.size()];
                    activity.xvecs[1]=new double[ct.size()];
                    for(int i=0;i<ct.size();i++){
                            activity.xvecs[0][i]=ct.get(i).key;
                            surv*=(1-ct.get(i).cnt_d/rm);
                            activity.xvecs[1][i]=surv;
                            rm=rm-ct.get(i).cnt_c-ct.get(i).cnt_d;
                    }
                    break;
                // Scatter page: the y column plotted against every selected x column.
                default:activity.yvec=inarr.getDVec(ycol);
                        activity.xvecs=inarr.Array2double(xcols);
            }
            return null;
        }
    }
    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with LocaleHelper.onAttach before the activity loads any
        // resources.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        Toolbar toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar bar=getSupportActionBar();
        if(bar!=null){
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setTitle(getString(R.string.title_activity_group));
        }

        DArray shared = null;
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // Text shared as text/plain is parsed as a table; when parsing gives null, any table
        // already in the static inarr is kept.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                String text = intent.getStringExtra(Intent.EXTRA_TEXT);
                if (text != null) {
                    // getBytes uses the platform default charset, which is UTF-8 on Android.
                    shared = LoadArray.TxtFileParser(new ByteArrayInputStream(text.getBytes()), "yyyyMMdd");
                    if (shared != null) inarr = shared;
                }
            }
        }

        mSectionsPagerAdapter=new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager=findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        RecyclerView mRecyclerView=findViewById(R.id.data_list);

        mRecyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new MyAdapter(myDataset);
        mRecyclerView.setAdapter(mAdapter);
        // Only a shared table refreshes the list here; otherwise the static list and table from an
        // earlier instance are shown as they were.
        updateArr(shared);

        linearLayout=findViewById(R.id.chart_view);
        fab=findViewById(R.id.fab);
        // The tap handler is where every calculation starts; with no table loaded it only asks for
        // a file.
        fab.setOnClickListener(view -> {
            if(inarr!=null) {
                final PlaceholderFragment g=(PlaceholderFragment)
                        mSectionsPagerAdapter.getActiveFragment(mViewPager,mViewPager.getCurrentItem());
                // The current item equals the model constant of the page.
                int mdl=mViewPager.getCurrentItem();
                // A run still going was started for the chart replaced here, so it is dropped.
                if(task!=null) task.cancel(false);
                // A fresh view is made on each tap, so the previous chart and its data are
                // discarded.
                if(mdl==SURVIVAL)
                mChartView=new SurvivalView(this);
                else
                mChartView=new ScatterView(this);

                if(linearLayout.getChildCount()>0)
                    linearLayout.removeAllViews();
                linearLayout.addView(mChartView);

                // Reset first so a page that reads no field, such as the distance page, leaves
                // xcols null and ycol -1.
                xcols=null;
                ycol=-1;
                switch(mdl){
                    case PRINCIPAL:
                        xcols=g.getxcol(inarr.getNCols());
                        break;
                    case SCATTER:
                        ycol=g.gety(inarr.getNCols());
                        xcols=g.getxcol(inarr.getNCols());
                        break;
                    case SURVIVAL:
                        ycol=g.gety(inarr.getNCols());
                        xcols=g.getxcol(inarr.getNCols());
                }
                // The distance page needs no fields, the principal page needs only x columns, and
                // scatter and survival need both. On the scatter page with y set to 9 but only 5
                // columns, gety gives -1 and the toast is shown.
                if(((ycol==-1 && mdl!=PRINCIPAL) || xcols==null)
                        && mdl!=MULTIDIM)
                    Toast.makeText(this,R.string.ms_no_param,Toast.LENGTH_SHORT).show();
                else {
                    // Taken while xcols holds this run's selection; a null xcols yields names for
                    // every column.
                    names=getNames();
                    // Hides the soft keyboard when a view, such as a column field, still has
                    // focus.
                    View old_focus=this.getCurrentFocus();
                    if(old_focus!=null){
                        InputMethodManager mgr=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if(mgr!=null)
                            mgr.hideSoftInputFromWindow(old_focus.getWindowToken(),0);
                    }
                    task=new CalcTask(this);
                    // The page index is the model number; xcols and ycol were already copied into
                    // the task by its constructor.
                    task.execute(mViewPager.getCurrentItem());
                    new Anim_Roll(fab,anim_handler).roll_calc.run();
                    MainActivity.ShowAds(this);
                }
            }
            else
                Toast.makeText(this,R.string.ms_load_file,Toast.LENGTH_SHORT).show();
        });
        MainActivity.ShowAds(this);
    }
    /**
     * Returns labels for the chosen columns in selection order, or for every column when xcols is
     * null. An unnamed column gets its 1-based position in that list, so xcols {4,2} with no names
     * gives "1","2".
     */
    private String[] getNames(){
        String s[];
        if(xcols!=null){
            s=new String[xcols.length];
            for(int i=0;i<xcols.length;i++){
                s[i]=inarr.getvec(xcols[i]).getName();
                if(s[i]==null)
                    s[i]=Integer.toString((i+1));
            }
        }
        else{
            s=new String[inarr.getNCols()];
            for(int i=0;i<inarr.getNCols();i++){
                s[i]=inarr.getvec(i).getName();
                if(s[i]==null){
                    s[i]=Integer.toString((i+1));
                }
            }
        }
        return s;
    }
    /**
     * Rebuilds the column list as number=name for named columns only, with 1-based numbers, so
     * column 0 named age reads 1=age; a null input changes nothing.
     */
    private void updateArr(DArray input){
        if(input!=null) {
            myDataset.clear();
            for(int i=0;i<input.getNCols();i++){
                if(input.getColumn(i).getName()!=null)
                    myDataset.add(i+1+"="+input.getColumn(i).getName());
            }
            mAdapter.notifyDataSetChanged();
            // Pages not created yet show the sizes when they are.
            final PlaceholderFragment g = (PlaceholderFragment)
                    mSectionsPagerAdapter.getActiveFragment(mViewPager, mViewPager.getCurrentItem());
            // The current page is null until the pager has created it.
            if(g!=null) g.refreshSize();
        }
    }
    /**
     * Chooses a bundled sample by page: one file for survival, one for the distance page, and
     * iris.csv for the others.
     */
    private void LoadSample(){
        int mdl=mViewPager.getCurrentItem();
        String smp;
        switch(mdl){
            case SURVIVAL:smp="anderson.csv";
                break;
            case MULTIDIM:smp="distance.csv";
                break;
            default:smp="iris.csv";
        }
        // A null result still replaces inarr, so the previous table is dropped and the list keeps
        // its old entries.
        inarr= MyUtil.LoadSample(this,smp);
        if(inarr!=null)
            updateArr(inarr);
    }
    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data)
    {
        // Handles the file picker result: the picked content is opened read-only, parsed into
        // inarr and listed.
        if (reqCode== FILE_SELECT) {
            if (resultCode== RESULT_OK) {
                if (data!=null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        ParcelFileDescriptor parcelFileDescriptor;
                        try {
                            parcelFileDescriptor=getContentResolver().openFileDescriptor(uri,"r");
                            if(parcelFileDescriptor!=null) {
                                FileDescriptor fileDescriptor;
                                try{fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                                }catch(NullPointerException e){
                                    e.printStackTrace();
                                    Toast.makeText(this,e.toString(),Toast.LENGTH_LONG).show();
                                    return;
                                }
                                InputStream ins = new FileInputStream(fileDescriptor);
                                // A parse returning null leaves inarr null, so the next tap asks
                                // for a file again.
                                inarr = LoadArray.TxtFileParser(ins, "yyyyMMdd");
                                ins.close();
                                parcelFileDescriptor.close();
                                updateArr(inarr);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(this,e.getMessage(),Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }
        // Runs for every request, so other results still reach the superclass.
        super.onActivityResult(reqCode, resultCode, data);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_group, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks an item handled; the send case falls through to the superclass only
        // when no chart exists yet.
        switch (item.getItemId()) {
            case R.id.action_sendimg:
                if (mChartView!=null) {
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    // The chart is rendered to a bitmap with the main activity's display metrics
                    // and saved to get a shareable URI; a null URI ends the action without a
                    // message.
                    Uri sendfile=MyUtil.getImageUri(this,
                            MyUtil.getBitmapFromView(mChartView,MainActivity.displayMetrics));
                    if(sendfile!=null) {
                        share.putExtra(Intent.EXTRA_STREAM, sendfile);
                        share.setType("image/png");

                        try {
                            startActivity(Intent.createChooser(share, getString(R.string.send_to)));
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                }
                break;
            case R.id.action_sample:
                LoadSample();
                return true;
            case R.id.action_help: MyUtil.loadhelp(this,getString(R.string.helpgroup));
                return true;
            case android.R.id.home:finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    private SectionsPagerAdapter mSectionsPagerAdapter;

    private ViewPager mViewPager;
    /**
     * Creates one PlaceholderFragment per page and finds the live one for the tap handler and
     * updateArr.
     */
    class SectionsPagerAdapter extends FragmentPagerAdapter{
        private final FragmentManager mFragmentManager;
        SectionsPagerAdapter(FragmentManager fm) {
            // With this behaviour only the visible page is resumed; the others stop at started.
            super(fm,FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.mFragmentManager=fm;
        }
        @Override
        public Fragment getItem(int position) {
            // Section numbers are 1-based; the fragment subtracts 1 to get back the model
            // constant.
            return PlaceholderFragment.newInstance(position+1);
        }
        // Tag under which FragmentPagerAdapter stores its fragments
        private String makeFragmentName(int vid,int pos){
            return "android:switcher:"+vid+":"+pos;
        }
        /**
         * Returns null when the page at pos has not been created yet.
         */
        Fragment getActiveFragment(ViewPager c,int pos){
            String tag=makeFragmentName(c.getId(),pos);
            return mFragmentManager.findFragmentByTag(tag);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            // Positions match the model constants, so the same titles serve both the tabs and the
            // charts.
            return GroupActivity.this.getTitle(position);
        }
        @Override
        public int getCount() {
            // Show 4 total pages.
            return 4;
        }
    }
    /**
     * Maps a model number to its title; any other number gets the unknown string.
     */
    private String getTitle(int pos){
        switch(pos){
            case SCATTER:return getString(R.string.gp_scatter);
            case PRINCIPAL:return getString(R.string.gp_principal);
            case MULTIDIM:return getString(R.string.gp_multidim);
            case SURVIVAL:return getString(R.string.gp_survival);
        }
        return getString(R.string.rg_unknown);
    }
    /**
     * One pager page: shows the table size and the column fields, and turns their text into
     * 0-based indices for the activity.
     */
    public static class PlaceholderFragment extends Fragment {
        private View rootView;
        private EditText x_field;
        private EditText y_field;
        private static final String ARG_SECTION_NUMBER = "section_number";
        static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }
        /**
         * Parses a 1-based y column and returns it 0-based, or -1 for text that is not an integer
         * or lies outside 1..max; with max 5, "3" gives 2 and "7" or " 3" gives -1.
         */
        int gety(int max){
            int y;
            try {
                y = Integer.parseInt(y_field.getText().toString());
                if(y<1 || y>max)
                    y=-1;
                else
                    y--;
            } catch (NumberFormatException e) {
                y=-1;
            }
            return y;
        }
        /**
         * Parses a comma list of 1-based columns and ranges into 0-based indices, in order and
         * with duplicates kept. Out-of-range numbers are skipped, but any part that fails to
         * parse, such as an empty field, a leading hyphen or a space, returns null. With max 5,
         * "1,3-4,9" gives {0,2,3}.
         */
        int[] getxcol(int max){
            ArrayList<Integer> x=new ArrayList<>();
            String s=x_field.getText().toString();
            String arr[]=s.split(",");
            for(String n:arr) {
                int column;
                if(n.contains("-") || n.contains("－")){
                    boolean hyphen=n.contains("-");
                    // Ranges accept an ASCII or a full-width hyphen; when both appear, the ASCII
                    // one is used to split.
                    String str[] = hyphen?n.split("-"):n.split("－");
                    try {
                        int f= Integer.parseInt(str[0]);
                        int t=f;
                        // An open end such as "2-" runs to the table's column count, or stays at
                        // the start when no table is loaded.
                        if(str.length>1 && str[1].length()>0)
                        t= Integer.parseInt(str[1]);
                        else if(inarr!=null)
                            t=inarr.getNCols();

                        // A reversed range such as "4-2" adds nothing.
                        for(int j=f;j<=t;j++){
                            if(j<1 || j>max) continue;
                            x.add(j-1);
                        }
                    }catch (NumberFormatException e) {
                        return null;
                    }
                }
                else {
                    try {
                        column = Integer.parseInt(n);
                        if(column<1 || column>max)
                            continue;
                    } catch (NumberFormatException e) {
                        return null;
                    }
                    x.add(column - 1);
                }
            }

            // An empty result is returned as null, which the tap handler treats as missing input.
            if(x.size()>0) {
                int chkdata[] = new int[x.size()];
                for (int i = 0; i < x.size(); i++)
                    chkdata[i] = x.get(i);
                return chkdata;
            }
            return null;
        }
        /**
         * Needs rootView, so it only works after onCreateView; without a table the labels keep
         * their layout text.
         */
        void refreshSize(){
            if(inarr!=null){
                TextView n_row=rootView.findViewById(R.id.row_label);
                n_row.setText(getString(R.string.nrow, inarr.getNRows()));
                TextView n_col= rootView.findViewById(R.id.column_label);
                n_col.setText(getString(R.string.ncol,inarr.getNCols()));
            }
        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_group, container, false);
            y_field=rootView.findViewById(R.id.y_field);
            x_field=rootView.findViewById(R.id.x_field);
            refreshSize();
            if(getArguments()!=null) {
                // Back to the 0-based model constant.
                int model = getArguments().getInt(ARG_SECTION_NUMBER)-1;
                switch (model){
                    case MULTIDIM:
                            // The tap handler reads no field for the distance page, so both fields
                            // and labels are hidden.
                            TextView lb=rootView.findViewById(R.id.y_label);
                            lb.setVisibility(View.INVISIBLE);
                            y_field.setVisibility(View.INVISIBLE);
                            lb=rootView.findViewById(R.id.x_label);
                            lb.setVisibility(View.INVISIBLE);
                            x_field.setVisibility(View.INVISIBLE);
                            break;
                    case PRINCIPAL:
                        lb=rootView.findViewById(R.id.y_label);
                        lb.setVisibility(View.INVISIBLE);
                        y_field.setVisibility(View.INVISIBLE);
                        // An open range selecting every column from the first.
                        x_field.setText("1-");
                        break;
                    case SURVIVAL:
                        TextView tv=rootView.findViewById(R.id.y_label);
                        tv.setText(getString(R.string.startTime));
                        tv=rootView.findViewById(R.id.x_label);
                        tv.setText(getString(R.string.endTime));
                        break;
                }
            }
            Button LoadFileButton=rootView.findViewById(R.id.load_file);
            LoadFileButton.setOnClickListener(view -> {
                if(getActivity()!=null) {
                    // The request code is the one onActivityResult checks.
                    MyUtil.LoadFile(getActivity(), FILE_SELECT);
                }
            });
            return rootView;
        }
    }
}
