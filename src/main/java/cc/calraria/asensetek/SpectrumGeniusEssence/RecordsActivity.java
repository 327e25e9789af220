/*
 * Lists the stored trials of one measurement type, chosen by the segment buttons (0 single, 1
 * multiple, 2 continuous), and lets the user open, delete, send or export them. The list goes
 * through a TableViewAdapter whose DataSource reads mTrials, which is re-queried on every type
 * change or delete. The two flags mIsEditing and mIsSending pick how a row tap behaves and which
 * checkbox or thumbnail each cell draws. Checked rows are kept as row indices in one HashSet per
 * type, so they only make sense against the query result they were taken from. Deletion and export
 * run in AsyncTasks behind the shared progress dialog hud.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cc.calraria.asensetek.SpectrumGeniusEssence.migration.ASMigrationExport;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class RecordsActivity extends BaseActivity {
    /**
     * Extra key on the intent that starts the migration in the other app; its value is this app's
     * package name.
     */
    private static final String EXTRA_MIGRATION_APP_SOURCE = "extra_migration_app_source";

    private TextView mSendTextView;
    private TextView mEditTextView;
    private TextView txtExportAst;

    private TextView mDeleteSelectedTextView;
    private List<Trial> mTrials;

    private ListView mListView;
    private TableViewAdapter mAdapter;

    /**
     * Trial type shown, also used as the Type column filter: 0 single, 1 multiple, 2 continuous.
     */
    private int mMode = 0;

    private ToggleButton mSingleButton;
    private ToggleButton mMultipleButton;
    private ToggleButton mContinuousButton;

    private boolean mIsEditing;
    private boolean mIsSending;

    /**
     * Checked rows per type, stored as positions in that type's query result, not as database ids.
     * They are not cleared on a segment change, so checks in one type survive while another is
     * shown.
     */
    private HashSet<Integer> mSingleSelectedRows;
    private HashSet<Integer> mMultipleSelectedRows;
    private HashSet<Integer> mContinuousSelectedRows;

    /**
     * Replaced by each showProgress call, so onDestroy and onPostExecute dismiss whichever dialog
     * was shown last.
     */
    private ProgressDialog hud;

    private AdapterView.OnItemClickListener listViewItemClickListener =  new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // The adapter's flat position is mapped back to a section and row; section 1 is the
            // single footer cell.
            TableViewCellPosition pos = mAdapter.getCellPositionForPosition(position);
            if (pos.section != 0) return;
            // In either selection mode a tap unchecks a checked row, but it adds a check only
            // while sending; while editing, rows get added by the cell's own edit button.
            if (mIsEditing || mIsSending) {
                if (getSelectedRows(mMode).contains(pos.row)) {
                    getSelectedRows(mMode).remove(pos.row);
                } else {
                    if (mIsSending) {
                        getSelectedRows(mMode).add(pos.row);
                    }
                }
                // Redraws so the checkbox icons in viewForCellAt match the changed set.
                mAdapter.reloadData();
            } else {
                // Outside selection modes the tap opens the result screen for the current type;
                // pos.row indexes mTrials directly.
                Trial trial = mTrials.get(pos.row);

                if (mMode == 0) showSingleTrialResult(trial);
                if (mMode == 1) showMultipleTrialResult(trial);
                if (mMode == 2) showContinuousTrialResult(trial);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_records);
        setupBackButton();
        setupTitle(getString(R.string.title_activity_records));
        setupHomeButton();

        mSingleButton = (ToggleButton) findViewById(R.id.left_segment);
        mMultipleButton = (ToggleButton) findViewById(R.id.center_segment);
        mContinuousButton = (ToggleButton) findViewById(R.id.right_segment);

        mEditTextView = (TextView) findViewById(R.id.edit_textview);
        mSendTextView = (TextView) findViewById(R.id.send_textview);
        txtExportAst = (TextView) findViewById(R.id.txt_export_ast);

        // Created here so onDestroy can always dismiss it, even when showProgress was never
        // called.
        hud = new ProgressDialog(this);

        // The continuous segment is hidden, so only the single and multiple types can be picked
        // from the segment bar.
        mContinuousButton.setVisibility(View.GONE);

        mDeleteSelectedTextView = (TextView) findViewById(R.id.delete_textview);

        mIsEditing = false;
        mIsSending = false;

        mSingleSelectedRows      = new HashSet<Integer>();
        mMultipleSelectedRows    = new HashSet<Integer>();
        mContinuousSelectedRows  = new HashSet<Integer>();

        mSingleButton.setChecked(true);

        TrialDao dao = S.daoSession.getTrialDao();

        // Starts on type 0 to match the single segment checked above.
        mTrials = dao.queryBuilder().where(TrialDao.Properties.Type.eq(mMode)).list();

        mListView = (ListView) findViewById(R.id.menu_listview);
        mAdapter = new TableViewAdapter(this, new DataSource());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(listViewItemClickListener);

        // Stores when the records were last viewed, as epoch milliseconds; commit writes
        // synchronously before onCreate returns.
        SharedPreferences.Editor editor = S.pref.edit();

        editor.putLong("PREF_RECORDS_LAST_VIEWED_TIME", System.currentTimeMillis());
        editor.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the progress dialog so it does not outlive the activity window.
        hud.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void toggleEditMode(View v) {
        // In send mode the edit button works as cancel: it leaves send mode, restores the
        // export label and drops the checks in every type.
        if (mIsSending) {
            mIsSending = mIsSending ? false : true;
            unselectAll();
            mEditTextView.setText(R.string.label_edit);
            mSendTextView.setVisibility(View.VISIBLE);
            txtExportAst.setVisibility(View.VISIBLE);
            txtExportAst.setTextColor(Color.WHITE);
        } else {
            TextView tv = (TextView) v;

            // Entering edit mode turns the button into Done and shows the delete action, hiding
            // both send actions; leaving reverses this.
            mIsEditing = mIsEditing ? false : true;
            tv.setText(mIsEditing ? R.string.label_done : R.string.label_edit);

            tv.setBackgroundResource(mIsEditing ? R.drawable.btn_blue : R.drawable.btn_tool);

            mDeleteSelectedTextView.setVisibility(mIsEditing ? View.VISIBLE : View.GONE);
            mSendTextView.setVisibility(mIsEditing ? View.GONE : View.VISIBLE);
            txtExportAst.setVisibility(mIsEditing ? View.GONE : View.VISIBLE);

            // Leaving edit mode drops all checks so that a later send does not start with rows
            // picked for deletion.
            if (mIsEditing == false) unselectAll();
        }

        // Both branches change what cells draw (checkbox or thumbnail), so the list is always
        // rebuilt.
        mAdapter.reloadData();
    }

    public void sendFileToPC(final View view) {
        toggleSendMode(false);
    }

    public void exportFileToSGEPlus(final View view) {
        toggleSendMode(true);
    }

    /**
     * Two-press flow. First press (mIsSending false): the edit button becomes Cancel and the flag
     * is set. Second press: with nothing checked in any type it shows a toast and returns while
     * still in send mode; otherwise it sends or exports, restores the Edit label and clears the
     * flag. The selection count covers all three sets, while sendFile only uses the current type.
     */
    public void toggleSendMode(boolean isASTExport) {
        if (mIsSending) {
            int rowCnt = mSingleSelectedRows.size() + mMultipleSelectedRows.size() + mContinuousSelectedRows.size();
            if (rowCnt == 0) {
                Toast.makeText(this, R.string.error_no_data_selected, Toast.LENGTH_LONG).show();
                return;
            }

            // Export goes through the app check and its dialogs; the plain send hands the rows
            // straight to NetManager.
            if(isASTExport){
                checkApp();
            }else{
                sendFile();
            }

            mEditTextView.setText(R.string.label_edit);

        } else {
            mEditTextView.setText(R.string.cancel);
        }

        // For export, the first press also turns the export label red and hides the plain send
        // action; the second press turns it white and shows the send action again.
        if(isASTExport){
            if(!mIsSending) {
                // preselect every record of every mode for the export
                TrialDao dao = S.daoSession.getTrialDao();
                for(int mode = 0 ;mode < 3 ;mode++){
                    getSelectedRows(mode).clear();
                    // The row count comes from the same Type query that exportASTFile repeats
                    // later, so indices 0..n-1 line up with that later list as long as the records
                    // do not change in between.
                    int nCount = dao.queryBuilder().where(TrialDao.Properties.Type.eq(mode)).list().size();
                    for(int i = 0;i < nCount;i++){
                        getSelectedRows(mode).add(i);
                    }
                }
                txtExportAst.setTextColor(Color.RED);
            }else{
                txtExportAst.setTextColor(Color.WHITE);
            }
            mSendTextView.setVisibility(mIsSending ? View.VISIBLE : View.GONE);
        }else{
            // A plain send hides the export action for the whole send session; toggleEditMode
            // shows it again when cancelling.
            txtExportAst.setVisibility(View.GONE);
        }

        // Flipped last, so every check above still sees the state from before this press.
        mIsSending = mIsSending ? false : true;

        mAdapter.reloadData();
    }

    /**
     * Picks the migration dialog when the target package is installed, otherwise the install
     * prompt.
     */
    private void checkApp(){
        if (checkPlusAPPExist()) {
            confirmMigration();
        } else {
            showInstallPlusMsg();
        }
    }

    /**
     * Three choices: update the other app, open it, or start the export. The neutral label shows
     * the total count of checked rows across all three types.
     */
    private void confirmMigration(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setTitle(R.string.migrate_confirm)
                .setMessage(R.string.app_version_confirm)
                .setPositiveButton(R.string.update_app, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        openDownloadAppPage();
                    }
                })
                .setNegativeButton(R.string.login_app, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        openPlus();
                    }
                })
                .setNeutralButton(getString(R.string.start_migration) + " (" + (mSingleSelectedRows.size() + mMultipleSelectedRows.size() + mContinuousSelectedRows.size()) + ")", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        exportASTFile();
                    }
                })
                .show();
    }

    /**
     * Implicit intent: it starts whatever activity handles this action, passing this app's package
     * name as the migration source.
     */
    private void openPlus(){
        Intent activityIntent = new Intent();
        activityIntent.putExtra(EXTRA_MIGRATION_APP_SOURCE, "cc.calraria.asensetek.SpectrumGeniusEssence");

        activityIntent.setAction("com.asensetek.android.startMigration");
        startActivity(activityIntent);
    }

    /**
     * Runs the file writing off the UI thread behind a progress dialog; onPostExecute clears all
     * checks, shows the success dialog and closes the progress dialog.
     */
    private void exportASTFile(){
        showProgress(getString(R.string.transferring),getString(R.string.do_not_close_app));
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                ASMigrationExport astManager = ASMigrationExport.getInstance();
                // Old migration files are removed first, so after the run only the trials checked
                // now are present.
                astManager.cleanMigrationFiles();
                TrialDao dao = S.daoSession.getTrialDao();
                // Only types 0 and 1 are walked; each checked index is looked up in a fresh query
                // result of that type.
                for(int mode = 0 ; mode < 2 ; mode++){
                    List<Trial> trials = dao.queryBuilder().where(TrialDao.Properties.Type.eq(mode)).list();
                    for(int row : getSelectedRows(mode)){
                        Trial trial = trials.get(row);
                        astManager.createMigrationFile(RecordsActivity.this,trial);
                    }
                }
                return null;
            }
            @Override
            protected void onPostExecute(Void result) {
                unselectAll();
                showExportDataSuccessMsg();
                hud.dismiss();
            }
        }.execute();
    }

    /**
     * ProgressDialog.show both builds and displays the dialog; the new instance replaces hud.
     */
    private void showProgress(String title,String msg){
        hud = ProgressDialog.show(this,title,msg);
    }

    /**
     * Shown when the package lookup fails; the download button leaves the dialog to close by
     * itself.
     */
    private void showInstallPlusMsg(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setTitle(R.string.have_not_installed_app)
                .setMessage(R.string.please_install_and_login)
                .setPositiveButton(R.string.download_app, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        openDownloadAppPage();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * One of two store URLs is chosen by isGoogleApp and opened with ACTION_VIEW in whichever app
     * handles it.
     */
    private void openDownloadAppPage(){
        String url = isGoogleApp() ? getString(R.string.sge_plus_google_url) :  getString(R.string.sge_plus_baidu_url) ;

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * After a successful export, OK opens the other app through openPlus.
     */
    private void showExportDataSuccessMsg(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setTitle(R.string.transfer_completed)
                .setMessage(R.string.open_confirm)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        openPlus();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * Checks only the tapped segment, reads the type number from its tag and re-queries. The tag
     * must be a numeric String, or parseInt throws.
     */
    public void segmentClicked(final View view) {
        mSingleButton.setChecked(false);
        mMultipleButton.setChecked(false);
        mContinuousButton.setChecked(false);

        ToggleButton segment = (ToggleButton) view;
        segment.setChecked(true);

        mMode = Integer.parseInt((String) segment.getTag());

        TrialDao dao = S.daoSession.getTrialDao();

        mTrials = dao.queryBuilder().where(TrialDao.Properties.Type.eq(mMode)).list();
        mAdapter.reloadData();
    }

    /**
     * Clears the sets of all three types, not just the one on screen.
     */
    private void unselectAll() {
        mSingleSelectedRows.clear();
        mMultipleSelectedRows.clear();
        mContinuousSelectedRows.clear();
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed; the catch
     * leaves packageInfo null, which gives false.
     */
    private boolean checkPlusAPPExist(){
        PackageInfo packageInfo = null;
        try{
            packageInfo = getPackageManager().getPackageInfo(getString(R.string.sge_plus_package), 0);
        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return packageInfo != null ? true : false;
    }

    /**
     * Deletes the checked rows of the current type in the background; because the selection holds
     * indices into mTrials, mTrials must not change before doInBackground reads it.
     */
    public synchronized void deleteSelectedRecords(final View view) {
        // delete records here
        showProgress(null, getString(R.string.message_deleting) );

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                for(int row : getSelectedRows(mMode))
                {
                    Trial trial = mTrials.get(row);
                    // deleteCascade removes the trial together with its dependent records.
                    trial.deleteCascade();
                }
                // Clears every type's set, since the old indices no longer match after the delete.
                unselectAll();

                return null;
            }
            @Override
            protected void onPostExecute(Void result) {
                // Re-queried on the UI thread so that the adapter's row count and the footer match
                // the remaining trials.
                mTrials = S.daoSession.getTrialDao().queryBuilder().where(TrialDao.Properties.Type.eq(mMode)).list();
                mAdapter.reloadData();
                hud.dismiss();
            }
        }.execute();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.stationary, R.anim.slide_out_to_right);
    }

    /**
     * Two sections: section 0 has one cell per trial, section 1 always holds one footer cell, so
     * an empty type still shows the "no records" footer.
     */
    private class DataSource extends BaseTableViewDataSource {
        public int numberOfSections(TableViewAdapter adapter) {
            return 2;
        }

        public int numberOfRowsInSection(TableViewAdapter adapter, int section) {
            return section == 0 ? mTrials.size() : 1;
        }

        @SuppressLint("SimpleDateFormat")
        public View viewForCellAt(TableViewAdapter adapter, final TableViewCellPosition pos, boolean isFirstRowInSec, boolean isLastRowInSec) {
            View vi;

            if (pos.section == 1) {
                // footer
                LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // A fresh footer is inflated on every call; no view is reused.
                ViewGroup group = (ViewGroup)inflater.inflate(R.layout.record_footer_layout, null);
                vi = group;

                TextView tv = (TextView) group.findViewById(R.id.footer_textview);
                int sz = mTrials.size();

                if (sz == 0) {
                    tv.setText(RecordsActivity.this.getString(R.string.label_no_records));
                } else {
                    // Otherwise fmt_number_of_records is formatted with the count, e.g. 3 trials
                    // gives that string with 3 filled in.
                    tv.setText(getString(R.string.fmt_number_of_records, mTrials.size()));
                }

            } else {
                // data cell
                final Trial trial = mTrials.get(pos.row);

                vi = adapter.standardCellViewForPosition(pos);
                TextView titleTextView = (TextView) vi.findViewById(R.id.cell_title_textview);

                // Pattern "y/M/d HH:mm:ss" does not zero-pad month and day, but always uses two
                // digits for the 24-hour time.
                SimpleDateFormat sdf = new SimpleDateFormat("y/M/d HH:mm:ss");

                String name = trial.getProduct() == null ? null : trial.getProduct().getName();

                // Trials without a product, or whose product is named with the not-applicable
                // text, are titled by their timestamp.
                if (name == null || name.equals(getString(R.string.not_applicable))) {
                    name = sdf.format(trial.getTimestamp());
                }

                titleTextView.setText(name);

                ImageView info = (ImageView) vi.findViewById(R.id.info_imageview);
                info.setVisibility(View.VISIBLE);
                info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent i = new Intent(getApplicationContext(), TrialInfoActivity.class);
                        // "trialId" carries the row position in the current list, not a database
                        // key.
                        i.putExtra("trialId", pos.row);
                        i.putExtra("trialMode", mMode);
                        populateExtrasWithTrial(i, trial);

                        startActivity(i);
                        overridePendingTransition(R.anim.slide_in_from_left, R.anim.stationary);
                    }
                });

                ImageView iv = (ImageView) vi.findViewById(R.id.cell_imageview);
                // The bitmap is reset first so a reused cell view cannot keep another trial's
                // thumbnail.
                iv.setImageBitmap(null);
                iv.setVisibility(View.VISIBLE);

                // In both selection modes the image view becomes a checkbox showing whether this
                // row is in the current type's set.
                if (mIsSending) {
                    if (getSelectedRows(mMode).contains(pos.row)) {
                        iv.setImageResource(R.drawable.ic_checkbox_checked);

                    } else {
                        iv.setImageResource(R.drawable.ic_checkbox_unchecked);
                    }
                } else if (mIsEditing) {
                    if (getSelectedRows(mMode).contains(pos.row)) {
                        iv.setImageResource(R.drawable.ic_checkbox_checked);
                    } else {
                        iv.setImageResource(R.drawable.ic_checkbox_unchecked);
                    }

                    TextView tv = (TextView) vi.findViewById(R.id.cell_edit_button);
                    tv.setVisibility(View.VISIBLE);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The cell's edit button checks its own row and then deletes the whole
                            // current selection, including rows checked earlier.
                            getSelectedRows(mMode).add(pos.row);
                            deleteSelectedRecords(v);
                        }
                    });

                } else {

                    // Outside selection modes the image view shows the trial's saved picture,
                    // scaled to 300 by 300, and opens the info screen when tapped.
                    String imagePath = trial.getImagePath();
                    if (imagePath != null && imagePath.length() > 0) {
                        Bitmap bm = UtilImageProcess.getBitmapAspectFill(RecordsActivity.this.self, imagePath, 300, 300);
                        iv.setImageBitmap(bm);
                        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }

                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Intent i = new Intent(getApplicationContext(), TrialInfoActivity.class);
                            i.putExtra("trialId", pos.row);
                            i.putExtra("trialMode", mMode);
                            populateExtrasWithTrial(i, trial);

                            startActivity(i);
                            overridePendingTransition(R.anim.slide_in_from_left, R.anim.stationary);
                        }
                    });
                }
            }

            return vi;
        }
    }

    /**
     * Copies the trial's display fields into extras for the info and result screens; the save
     * button there is always hidden.
     */
    private void populateExtrasWithTrial(Intent i, Trial trial) {
        i.putExtra("selectedParameters", trial.getSelectedParamsAsArrayList());
        i.putExtra("hideSaveButton", true);

        String notes = trial.getNotes();
        if (notes == null) notes = "";

        i.putExtra("notes", notes);

        String str;

        str = getString(R.string.not_applicable);

        // Each lookup sits in its own try, so any exception, such as a missing agent, product or
        // manufacturer, falls back to the not-applicable text for that field alone.
        try {
            str = trial.getAgent().getName();
            if (str == null) {
                str = getString(R.string.not_applicable);
            }
        } catch (Exception e) {
            str = getString(R.string.not_applicable);
        }
        i.putExtra("user", str);

        str = getString(R.string.not_applicable);
        try {
            str = trial.getProduct().getName();
            if (str == null) {
                str = getString(R.string.not_applicable);
            }
        } catch (Exception e) {
            str = getString(R.string.not_applicable);
        }
        i.putExtra("product", str);

        str = getString(R.string.not_applicable);
        try {
            str = trial.getProduct().getManufacturer().getName();
            if (str == null) {
                str = getString(R.string.not_applicable);
            }
        } catch (Exception e) {
            str = getString(R.string.not_applicable);
        }
        i.putExtra("manufacturer", str);

        i.putExtra("saveImages", trial.getHasSavedImages());
        i.putExtra("trialImagePath", trial.getImagePath());

        i.putExtra("filename", trial.getFilename());

        // Same pattern as the list title, so the time shown in the detail screen matches the list.
        SimpleDateFormat sdf = new SimpleDateFormat("y/M/d HH:mm:ss");
        i.putExtra("time", sdf.format(trial.getTimestamp()));

        i.putExtra("notes", trial.getNotes());

        i.putExtra("distance", trial.getDistance());
        i.putExtra("lamp_warming_time", trial.getLampWarmingTime() );
        i.putExtra("with_background_light", trial.getWithBackgroundLight() );

        i.putExtra("latitude", trial.getLatitude());
        i.putExtra("longitude", trial.getLongitude());
        i.putExtra("temperature", trial.getTemperature());
        i.putExtra("humidity", trial.getHumidity());
    }

    public void showSingleTrialResult(Trial trial) {
        Intent i = new Intent(this, SingleResultActivity.class);
        // A single trial's result screen receives only the first measurement, so the list must
        // hold at least one entry.
        i.putExtra("measurement", trial.getMeasurementList().get(0));
        populateExtrasWithTrial(i, trial);

        startActivity(i);
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.stationary);
    }

    public void showMultipleTrialResult(Trial trial) {
        Intent i = new Intent(this, MultipleResultsActivity.class);
        // Multiple and continuous screens receive every measurement as one parcelable array.
        i.putExtra("measurements", trial.getMeasurementsAsParcelableArray());
        populateExtrasWithTrial(i, trial);

        startActivity(i);
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.stationary);
    }

    public void showContinuousTrialResult(Trial trial) {
        Intent i = new Intent(this, ContinuousResultActivity.class);
        i.putExtra("measurements", trial.getMeasurementsAsParcelableArray());
        populateExtrasWithTrial(i, trial);

        startActivity(i);
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.stationary);
    }

    /**
     * Gathers the checked trials of the current type only, in HashSet iteration order, and hands
     * them to NetManager for transfer.
     */
    public void sendFile() {

        List<Trial> sendTrials = new ArrayList<Trial>();

        for(int row : getSelectedRows(mMode)) {
            sendTrials.add(mTrials.get(row));
        }

        NetManager.getNetManager().sendFile(this, sendTrials);
    }

    /**
     * Only redraws the list; selection state is not changed here.
     */
    public void selectXRecord(View view) {
        mAdapter.reloadData();
    }

    /**
     * Type 0 maps to the single set, 1 to the multiple set, and any other value to the continuous
     * set.
     */
    private HashSet<Integer> getSelectedRows(int mode) {

        return mode == 0 ? mSingleSelectedRows : (mode == 1 ? mMultipleSelectedRows : mContinuousSelectedRows);
    }
}
