/*
 * Screen that loads a delimited text table, lists its columns, and builds and shows a decision
 * tree from column numbers typed by the user. Data arrives from text shared to the activity, a
 * document picked through the FILE_SELECT request, or the bundled sample, and each source stores
 * it in inarr and refreshes the numbered column list. Pressing the floating button parses the
 * response, predictor and weight fields into ycol, xcols and wcol, then starts CalcTask, which
 * builds a C45 on a background thread and puts the printed tree in the text view or an error in a
 * toast. The share menu item sends that text out as plain text.
 */
package com.beltanor.tree;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.beltanor.datahandler.DArray;
import com.beltanor.datahandler.LoadArray;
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

public class DTreeActivity extends AppCompatActivity {

    private static final String TAG = DTreeActivity.class.getName();

    /**
     * Request code that onActivityResult matches to recognise the picker's reply.
     */
    private static final int FILE_SELECT = 9087;

    private DArray inarr;
    private int ycol;
    private int[] xcols;
    private int wcol;

    private TextView mTextView;
    private RecyclerView.Adapter mAdapter;
    private FloatingActionButton fab;
    /**
     * Passed to Anim_Roll to animate the floating button when a calculation starts.
     */
    private final Handler anim_handler = new Handler();

    /**
     * Static, so the column list is shared by every instance of this screen and outlives its
     * recreation; updateArr rebuilds it only when a table is present.
     */
    private static final ArrayList<String> myDataset = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dtree);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(getString(R.string.title_activity_Dtree));
        }

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // Handle intents with text content
        if (Intent.ACTION_SEND.equals(action) && type != null && "text/plain".equals(type)) {
            String txt = intent.getStringExtra(Intent.EXTRA_TEXT);
            if (txt != null) {
                // Shared text is parsed as a whole table; if parsing yields null, inarr stays
                // null.
                InputStream fio = new ByteArrayInputStream(txt.getBytes());
                DArray array = LoadArray.TxtFileParser(fio, "yyyyMMdd");
                if (array != null) {
                    inarr = array;
                }
            }
        }

        RecyclerView mRecyclerView = findViewById(R.id.data_list);
        mRecyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager mLayoutManager=new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new MyAdapter(myDataset);
        mRecyclerView.setAdapter(mAdapter);
        // Does nothing while inarr is null, leaving the list as it was.
        updateArr(inarr);

        mTextView = findViewById(R.id.text_view);

        Button loadFile = findViewById(R.id.load_file);
        loadFile.setOnClickListener(v -> MyUtil.LoadFile(DTreeActivity.this, FILE_SELECT));

        fab = findViewById(R.id.fab);
        fab.setOnClickListener(v -> {
            if (inarr != null) {
                // CalcTask reads these fields later on a background thread, so they must be set
                // before the task starts.
                ycol = gety();
                xcols = getxcol();
                wcol = getw();
                // wcol is not checked here; C45 replaces an out-of-range weight column with unit
                // weights.
                if (ycol == -1 || xcols == null) {
                    Toast.makeText(DTreeActivity.this, R.string.ms_no_param, Toast.LENGTH_SHORT).show();
                } else {
                    // Hides the soft keyboard that may still be open on one of the input fields.
                    View thisView = getCurrentFocus();
                    if (thisView != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(thisView.getWindowToken(),0);
                        }
                    }
                    // The task keeps only a weak reference, so the activity can be finished while
                    // the tree is built.
                    new CalcTask(DTreeActivity.this).execute();
                    new Anim_Roll(fab, anim_handler).roll_calc.run();
                    MainActivity.ShowAds(DTreeActivity.this);
                }
            } else {
                Toast.makeText(DTreeActivity.this, R.string.ms_load_file, Toast.LENGTH_SHORT).show();
            }
        });

        MainActivity.ShowAds(this);
    }

    /**
     * Returns -1 for an empty or non-numeric field, or a column that is not loaded, which the
     * caller treats as no response column.
     */
    private int gety(){
        int temp = -1;
        TextView text = findViewById(R.id.y_field);
        String val = text.getText().toString();
        try {
            temp = Integer.parseInt(val);
            // Only called after the button handler has seen a non-null inarr, so the column count
            // is available.
            if (temp < 1 || temp > inarr.getNCols()) temp = -1;
        } catch (NumberFormatException ignored) {
        }
        return temp;
    }

    /**
     * Returns -1 for an empty or unparsable field; no range check is done here, since C45 falls
     * back to a weight of 1 for every row in that case.
     */
    private int getw(){
        int temp = -1;
        TextView text = findViewById(R.id.w_field);
        String val = text.getText().toString();

        try {
            if (val.length() > 0){
                temp = Integer.parseInt(val);
            }
        } catch (NumberFormatException ignored) {
        }
        return temp;
    }

    /**
     * Parses a comma list of 1-based columns and ranges, e.g. "2-5,7" gives 2, 3, 4, 5, 7. ASCII
     * and full-width hyphens both work, and duplicates are kept. Any unparsable piece, a column
     * that is not loaded, an empty field, or no columns at all returns null.
     */
    private int[] getxcol(){
        ArrayList<Integer> list = new ArrayList<>();
        String checkStr;
        TextView text = findViewById(R.id.x_field);
        String val = text.getText().toString();
        String[] parser = val.split(",");
        for (String s : parser) {
            // The ASCII hyphen wins if a piece has both kinds. Pieces are not trimmed, so a space
            // as in "2, 3" makes parsing fail and the whole result null.
            if (s.contains("-") || s.contains("－")) {
                String[] parser2;
                if (s.contains("-")) {
                    parser2 = s.split("-");
                } else {
                    parser2 = s.split("－");
                }
                try {
                    checkStr = parser2[0];
                    int iFirst = Integer.parseInt(checkStr);
                    // An open end uses the last column, e.g. "3-" with six columns loaded gives 3,
                    // 4, 5, 6; a missing start as in "-4" fails to parse and returns null.
                    checkStr = (parser2.length > 1 && parser2[1].length() > 0) ?
                            parser2[1] : (inarr != null) ? Integer.toString(inarr.getNCols()) :
                            checkStr;
                    int iSecond = Integer.parseInt(checkStr);

                    // A reversed range such as "5-2" adds nothing, and if nothing else is listed
                    // the method returns null.
                    for (int i = iFirst; i <= iSecond; ++i) {
                        list.add(i);
                    }
                } catch (NumberFormatException e) {
                    return null;
                }
            } else {
                try {
                    list.add(Integer.parseInt(s));
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        }
        if (list.size()>0) {
            int[] ret = new int[list.size()];
            for (int i = 0; i < list.size(); ++i) {
                ret[i] = list.get(i);
                // Any listed column outside 1 to the column count rejects the whole list.
                if (ret[i] < 1 || ret[i] > inarr.getNCols()) return null;
            }
            return ret;
        } else {
            return null;
        }
    }

    /**
     * Rows read "n=name" with 1-based numbers matching what the fields expect; unnamed columns are
     * left out but still use up their number.
     */
    private void updateArr(DArray arr) {
        if (arr != null) {
            myDataset.clear();
            for (int i = 0; i < arr.getNCols(); ++i) {
                if (arr.getColumn(i).getName() != null) {
                    myDataset.add((i + 1) + "=" + arr.getColumn(i).getName());
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads the bundled sample table and fills in predictors 2 to 5 and response 6, so the button
     * works right away.
     */
    private void LoadSample() {
        inarr = MyUtil.LoadSample(this, "golf.csv");
        if (inarr != null) {
            updateArr(inarr);
            TextView txt = findViewById(R.id.x_field);
            txt.setText("2-5");
            txt = findViewById(R.id.y_field);
            txt.setText("6");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        if (requestCode == FILE_SELECT && resultCode == RESULT_OK) {
            // The document selected by the user won't be returned in the intent.
            // Instead, a URI to that document will be contained in the return intent
            // provided to this method as a parameter.
            // Pull that URI using resultData.getData().
            if (resultData != null) {
                Uri uri = resultData.getData();
                ParcelFileDescriptor pfd;
                if (uri != null) {
                    try {
                        pfd = getContentResolver().openFileDescriptor(uri, "r");
                        if (pfd != null) {
                            FileDescriptor fd;
                            try {
                                fd = pfd.getFileDescriptor();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                                Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
                                return;
                            }
                            InputStream in = new FileInputStream(fd);
                            // A parse failure stores null here, after which the button asks for a
                            // file again.
                            inarr = LoadArray.TxtFileParser(in, "yyyyMMdd");
                            in.close();
                            pfd.close();
                            updateArr(inarr);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }

        }
        // Reached for every request code, including ones this screen did not start.
        super.onActivityResult(requestCode, resultCode, resultData);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_group, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up returns by finishing this screen.
                finish();
                return true;
            case R.id.action_help:
                MyUtil.loadhelp(DTreeActivity.this, getString(R.string.helptree));
                return true;
            case R.id.action_sample:
                LoadSample();
                return true;

            case R.id.action_sendimg:
                // Shares whatever the result view holds; if the view is null the item falls
                // through to the default handling.
                if (mTextView != null) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.title_activity_Dtree));
                    sendIntent.putExtra(Intent.EXTRA_TEXT, mTextView.getText());
                    sendIntent.setType("text/plain");
                    try {
                        startActivity(Intent.createChooser(sendIntent, getString(R.string.send_to)));
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                    return true;
                }
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the tree off the main thread and reports the outcome; the weak reference lets a
     * closed activity be collected, in which case doInBackground returns null and onPostExecute
     * shows nothing.
     */
    private static class CalcTask extends AsyncTask<Integer,Void,String> {
        private final WeakReference<DTreeActivity> mContext;
        private int err;


        CalcTask(DTreeActivity context) {
            this.mContext = new WeakReference<>(context);
        }

        @Override
        protected void onPostExecute(String result) {
            DTreeActivity act = mContext.get();
            if (act != null)
            {
                    // A C45 error such as a non-binary response takes priority; a null result
                    // without an error means no tree was grown, e.g. for a table of only two rows.
                    if (err != 0) {
                        Toast.makeText(act, act.getString(err), Toast.LENGTH_LONG).show();
                    } else if (result == null) {
                        Toast.makeText(act, act.getString(R.string.ms_treefail), Toast.LENGTH_LONG).show();
                    } else {
                        act.mTextView.setText(result);
                        act.mTextView.invalidate();
                    }
            }
        }

        @Override
        protected String doInBackground(Integer... arg0) {
            DTreeActivity act = mContext.get();
            if (act == null) return null;

            // Reads the column choices the button handler stored before starting the task.
            C45 c45 = new C45(act.inarr, act.xcols, act.ycol, act.wcol);

            err = c45.errmsg;
            return c45.getTree();
        }
    }
}
