/*
 * Lists stored trials of one type as checkable cells above a footer row that shows the record
 * count, and lets the user pick exactly two for comparison. onCreate loads the trials once into
 * mTrials and builds mIsItemSelected, a flag array indexed in step with it. The click listener
 * flips those flags, and DataSource reads both to build each cell. nextStep checks that exactly
 * two flags are set and passes the first measurement and image path of each chosen trial to
 * ComparisonResultActivity. A cell's accessory icon opens that trial alone in
 * SingleResultActivity.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ComparisonChooseRecordActivity extends BaseActivity {

    private TableViewAdapter mAdapter;
    private ListView mListView;
    /**
     * One flag per entry of mTrials at the same index; both are sized once in onCreate.
     */
    private boolean[] mIsItemSelected;
    private List<Trial> mTrials;
    /**
     * nextStep needs exactly this many selections, not merely at most.
     */
    private final static int  MAX_CHOOSE_SIZE = 2;
    /**
     * Used as the trial Type filter in the query; it stays 0 in this class.
     */
    private int mMode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comparison_choose_record);

        setupBackButton();
        setupTitle(getString(R.string.title_activity_comparison_choose_record));
        setupHomeButton();

        mListView = (ListView) findViewById(R.id.listview);

        TrialDao dao = S.daoSession.getTrialDao();
        // Runs once on creation, so trials saved later do not appear until the activity is created
        // again.
        mTrials = dao.queryBuilder()
                .where(TrialDao.Properties.Type.eq(mMode))
                .list();

        // Init array
        mIsItemSelected = new boolean[mTrials.size()];
        for (int i = 0; i < mIsItemSelected.length; i++) {
            mIsItemSelected[i] = false;
        }

        // Created after mTrials and mIsItemSelected exist, because DataSource reads both when
        // cells are built.
        DataSource source = new DataSource();
        mAdapter = new TableViewAdapter(this, source);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(listViewItemClickListener);
    }

    // When user click on the list item, select or un-select the item
    private AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long row) {
            // Flips the flag and mirrors it on the checkbox, so the visible state matches the
            // array that viewForCellAt reads when it rebuilds cells. The footer row selects nothing.
            if (mAdapter.getCellPositionForPosition(position).section != 0) return;
            mIsItemSelected[(int)row] = !mIsItemSelected[(int)row];

            ToggleButton checkBtn = (ToggleButton)view.findViewById(R.id.cell_checkbox);
            checkBtn.setChecked(mIsItemSelected[(int)row]);

        }
    };

    public void nextStep(View view){

        int selectedCount = 0;
        for(int i=0; i< mIsItemSelected.length; i++ ){
            if(mIsItemSelected[i]){
                selectedCount++;
            }
        }

        // if choose two Trail , continue
        if(selectedCount == MAX_CHOOSE_SIZE) {
            ArrayList<Trial> trailsList = new ArrayList<>();
            Measurement[] measuresList = new Measurement[MAX_CHOOSE_SIZE];
            int i= 0,j = 0;
            // Takes the selected trials in list order, so the lower index comes first: with flags
            // set at 1 and 4, trial 1 fills measuresList[0] and firstTrialImagePath, and trial 4
            // fills the second slots.
            for (i = 0 ; i < mIsItemSelected.length && j < MAX_CHOOSE_SIZE; i++){
                if(mIsItemSelected[i]){
                    // Each chosen trial needs at least one measurement; only the first one is
                    // compared.
                    measuresList[j] = mTrials.get(i).getMeasurementList().get(0);
                    trailsList.add(mTrials.get(i));
                    j++;
                }
            }
            Intent intent = new Intent(ComparisonChooseRecordActivity.this, ComparisonResultActivity.class);
            intent.putExtra("measurements",measuresList);
            intent.putExtra("firstTrialImagePath", trailsList.get(0).getImagePath());
            intent.putExtra("secondTrialImagePath", trailsList.get(1).getImagePath());
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_from_left, R.anim.stationary);
        }
        else
        {
            // Any other count, including zero, one or three, shows this message and stays on the
            // screen.
            Toast.makeText(this, getResources().getString(R.string.error_failed_to_comparison), Toast.LENGTH_LONG).show();
        }
    }


    // Slide back to previous screen when back button hit.
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.stationary, R.anim.slide_out_to_right);
    }

    /**
     * Reached from a cell's accessory icon; passes the trial's first measurement, and
     * populateExtrasWithTrial sets hideSaveButton to true.
     */
    public void showSingleTrialResult(Trial trial) {
        Intent intent = new Intent(self, SingleResultActivity.class);
        intent.putExtra("measurement", trial.getMeasurementList().get(0));

        populateExtrasWithTrial(intent, trial);

        startActivity(intent);

        overridePendingTransition(R.anim.slide_in_from_left,R.anim.stationary);
    }

    private void populateExtrasWithTrial(Intent intent, Trial trial)
    {
        ArrayList<String> list;
        list = trial.getSelectedParamsAsArrayList();
        intent.putExtra("selectedParameters", list);
        intent.putExtra("hideSaveButton", true);

        String notes = trial.getNotes();
        // A missing note is sent as an empty string instead of null.
        notes = notes == null ? "" : notes;
        intent.putExtra("notes", notes);

        String user = getString(R.string.not_applicable);
        // The catch covers a null agent, and a null name is checked after it; either way the extra
        // falls back to the not-applicable label.
        try {
            user = trial.getAgent().getName();
            user = user == null ? getString(R.string.not_applicable) : user;
        } catch (Exception ignored) {}
        intent.putExtra("user", user);

        String product = getString(R.string.not_applicable);
        try {
            product = trial.getProduct().getName();
            product = product == null ? getString(R.string.not_applicable) : product;
        } catch (Exception ignored) {}
        intent.putExtra("product", product);

        String manufacturer = getString(R.string.not_applicable);
        try {
            // A null product or manufacturer anywhere in this chain throws, which leaves the
            // not-applicable label in place.
            manufacturer = trial.getProduct().getManufacturer().getName();
            manufacturer = manufacturer == null ? getString(R.string.not_applicable) : manufacturer;
        } catch (Exception ignored) {}
        intent.putExtra("manufacturer", manufacturer);

    }
    private class DataSource extends BaseTableViewDataSource {
        @Override
        public int numberOfSections(TableViewAdapter adapter) {
            return 2;
        }

        @Override
        public int numberOfRowsInSection(TableViewAdapter adapter, int section) {
            // The footer row is counted even when there are no trials, so the list always shows
            // it.
            return  section == 0 ? mTrials.size() :  1;
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        public View viewForCellAt(TableViewAdapter adapter, TableViewCellPosition pos, boolean isFirstRowInSec, boolean isLastRowInSec) {
            View vi;

            // The footer is inflated anew on every call and shows either the no-records label or
            // the trial count.
            if (pos.section == 1) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi = inflater.inflate(R.layout.record_footer_layout, null);
                TextView tv = (TextView)((ViewGroup) vi).findViewById(R.id.footer_textview);
                int sz = mTrials.size();
                if (sz == 0) { tv.setText(getString(R.string.label_no_records)); }
                else {
                    tv.setText(getString(R.string.fmt_number_of_records, mTrials.size()));
                }
            }
            else {
                // pos.row indexes both mTrials and mIsItemSelected.
                Trial trial = mTrials.get(pos.row);
                vi = adapter.standardCellViewForPosition(pos);
                TextView titleTextView = (TextView) vi.findViewById(R.id.cell_title_textview);
                SimpleDateFormat sdf = new SimpleDateFormat("y/M/d HH:mm:ss");

                String name = trial.getProduct() == null ? null : trial.getProduct().getName();
                // The title falls back to the trial timestamp when there is no product, no name,
                // or a name equal to the not-applicable label.
                if (name == null  ||
                        name.equals(getString(R.string.not_applicable))) {
                    name = sdf.format(trial.getTimestamp());
                }

                titleTextView.setText(name);
                ToggleButton checkBtn = (ToggleButton) vi.findViewById(R.id.cell_checkbox);
                checkBtn.setVisibility(View.VISIBLE);
                // The checkbox is set from the flag array on every build, so rebuilt cells keep
                // the user's choices.
                if(mIsItemSelected[pos.row])
                {
                    checkBtn.setChecked(true);
                }
                else
                {
                    checkBtn.setChecked(false);
                }
                String imagePath = trial.getImagePath();

                // A thumbnail scaled to 300 by 300 is loaded only when an image path is set.
                if (imagePath != null && imagePath.length() > 0)
                {
                    Bitmap bm = UtilImageProcess.getBitmapAspectFill(self, imagePath, 300, 300);
                    ImageView iv = (ImageView) vi.findViewById(R.id.cell_imageview);
                    iv.setVisibility(View.VISIBLE);
                    iv.setImageBitmap(bm);
                    iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                ImageView acc = (ImageView) vi.findViewById(R.id.cell_accessory_image_view);
                acc.setVisibility(View.VISIBLE);
                // The listener looks the trial up again by pos.row at click time and opens its
                // single result.
                acc.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        Trial trial = mTrials.get(pos.row);
                        showSingleTrialResult(trial);
                    }
                });
            }
            return vi;
        }
    }
}
