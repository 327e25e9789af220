/*
 * Shows one spectrometer measurement as a row of swipeable pages, and lets the user save, retake,
 * email or share it. onCreate reads the measurement and the selected parameter keys from the
 * intent. AddFragment turns those keys into an ordered list of page fragment classes, and
 * showFragmentAtIndex swaps the visible page and updates one dot per page. The TM-30 bitmaps are
 * drawn once at start-up. Email and share run AsyncTasks that write PNG, AST and raw-data files
 * under the trial's storage path and collect content URIs. Share has a required order: share2
 * clears the shared URI list and builds the table snapshot before ShareAsyncTask fills the list.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cc.calraria.asensetek.SpectrumGeniusEssence.charts.BaseChartDataSource;
import cc.calraria.asensetek.SpectrumGeniusEssence.charts.C78377Chart;
import cc.calraria.asensetek.SpectrumGeniusEssence.charts.CIE1931Chart;
import cc.calraria.asensetek.SpectrumGeniusEssence.charts.CIE1976Chart;
import cc.calraria.asensetek.SpectrumGeniusEssence.charts.Chart;
import cc.calraria.asensetek.SpectrumGeniusEssence.charts.HistogramChart;
import cc.calraria.asensetek.SpectrumGeniusEssence.charts.PointF;
import cc.calraria.asensetek.SpectrumGeniusEssence.charts.RadarChart;
import cc.calraria.asensetek.SpectrumGeniusEssence.charts.SDCMChart;
import cc.calraria.asensetek.SpectrumGeniusEssence.charts.SpectrumChart;
import cc.calraria.asensetek.SpectrumGeniusEssence.charts.TM30ColorChart;
import cc.calraria.asensetek.SpectrumGeniusEssence.charts.TM30Data;
import cc.calraria.asensetek.SpectrumGeniusEssence.charts.TM30RFRGPlotChart;
import cc.calraria.asensetek.SpectrumGeniusEssence.charts.TwoDimentionalChartDataSource;

import com.kbeanie.imagechooser.api.ChosenFile;
import com.kbeanie.imagechooser.api.FileChooserListener;
import com.kbeanie.imagechooser.api.FileChooserManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements FileChooserListener so that the FileChooserManager created in onActivityResult can
 * report a chosen file or an error back to this activity.
 */
public class SingleResultActivity extends BaseActivity implements FileChooserListener {

    static final String TAG = "SingleResultActivity";

    /**
     * Lists the share targets shown in the share dialog; the dialog's item-click handler reads the
     * clicked target from it by position.
     */
    AppAdapter adapter = null;

    /**
     * The measurement every page, chart data source and attachment reads. retakeMeasurement
     * replaces it, and the data sources read this field at draw time, so they always draw the
     * current value.
     */
    private Measurement mMeasurement;
    /**
     * The parameter keys the user selected. They decide which pages exist, whether the flicker
     * check runs, which values go into shared mail text and which charts share attaches. The last
     * key also decides whether a retake measures flicker.
     */
    private ArrayList<String> mParameterKeys;
    private FrameLayout mFrameLayout;
    private LinearLayout mDotsLayout;
    /**
     * Index into mFragmentClasses of the visible page. Only showFragmentAtIndex changes it, and
     * only after its bounds check passes.
     */
    private int mSelectedFrame = 0;
    private OnSwipeTouchListener mOnSwipeTouchListener;
    /**
     * After onCreate this holds the notes from the intent combined with the environment values,
     * and that combined text is what email and share send.
     */
    private String mNotes = "";
    private String mUser = "";
    private String mManufacturer = "";
    private String mProduct = "";
    private String mDeviceName = "";
    /**
     * Read from the "saveImages" extra, default true.
     */
    private boolean mHasSavedImages = true;
    /**
     * Read from the PREF_SHOULD_SAVE_IMAGES preference, default true. In email and share it
     * decides whether chart images are attached; the product image, AST file and raw data do not
     * depend on it.
     */
    private boolean mShouldSaveImages = true;
    /**
     * Ordered page classes, built once by AddFragment. Its size sets the number of dots and the
     * valid page index range.
     */
    private ArrayList<Class> mFragmentClasses = new ArrayList<Class>();
    /**
     * The fragment currently in the frame layout. Each page change removes it in the same
     * transaction that adds its replacement.
     */
    private Fragment mActiveFragment;
    /**
     * Static, and set to the base context in onCreate. The TM-30 chart views and the URI building
     * in the background tasks use it.
     */
    private static Context mContext;
    /**
     * An invisible web view that holds the HTML result table built by share2. Its rendered content
     * is captured as an image when a share target is clicked.
     */
    private ATWebView webView = null;
    /**
     * Drawn once by TM30Image in onCreate and reused for every share and email, so they do not
     * follow later retakes.
     */
    private Bitmap TM30Plot, TM30ColorDistribution, TM30ColorVector;
    /**
     * Snapshot of the web view table, taken on a share target click and written as the table
     * attachment for targets that are not mail apps.
     */
    private Bitmap picToSave = null;
    /**
     * Error codes from the meter. onResume and the retake completion both show every entry that is
     * not ErrCode.None.
     */
    private ArrayList<String> mErrorList;

    /**
     * Environment readings from the intent. They are only used to build the combined notes text.
     */
    private float mTemperature;
    private float mHumidity;
    private float mDistance;
    private float mLampWarmingTime;
    private boolean mWithBackgroundLight;

    private GridView gridView;
    private ImageGridViewAdapter gridAdapter;
    /**
     * Attachment URIs shared between share2 and ShareAsyncTask. share2 clears the list before each
     * share and ShareAsyncTask appends to it in the background.
     */
    ArrayList<Uri> uris = new ArrayList<Uri>();

    private TM30Data tm30Data;
    private FileChooserManager fileChooserManager;
    /**
     * The share target dialog; the item-click handler dismisses it after starting the share task.
     */
    Dialog dialog = null;
    /**
     * Progress dialog shown when a share target is clicked and dismissed by
     * ShareAsyncTask.onPostExecute. Email and retake use their own local dialogs instead.
     */
    ProgressDialog hud = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_result);

        setupBackButton();
        setupTitle(getString(R.string.title_activity_single_result));
        setupHomeButton();
        // Stored statically so that code without an activity reference, such as the chart views
        // built in TM30Image and the URI helpers in the tasks, can use a context.
        mContext = getBaseContext();
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras with "selectedParameters" and "measurement",
        // because both are used below without a null check.
        mParameterKeys = extras.getStringArrayList("selectedParameters");
        mMeasurement = extras.getParcelable("measurement");

        mNotes = extras.getString("notes", "");
        mUser = extras.getString("user", "");
        mProduct = extras.getString("product", "");
        mManufacturer = extras.getString("manufacturer", "");
        mHasSavedImages = extras.getBoolean("saveImages", true);
        mDeviceName = extras.getString("device_name", "");
        mErrorList = extras.getStringArrayList("errorCode");

        // The preference is read once here, so changing it while this screen is open has no effect
        // until the activity is created again.
        mShouldSaveImages = S.pref.
                getBoolean("PREF_SHOULD_SAVE_IMAGES", true);

        // Bundle.getFloat returns 0 when a key is missing, so absent readings reach combineNotes
        // as zero.
        mTemperature = extras.getFloat("temperature");
        mHumidity = extras.getFloat("humidity");
        mDistance = extras.getFloat("distance");
        mLampWarmingTime = extras.getFloat("lamp_warming_time");
        mWithBackgroundLight = extras.getBoolean("with_background_light", false);

        // The combined notes replace the raw notes, so everything later, including email and share
        // bodies, uses the merged text.
        mNotes = Util.combineNotes(this, mNotes, mTemperature, mHumidity, 
                                   mDistance, mLampWarmingTime, mWithBackgroundLight);

        Log.i(TAG, "mNotes: " + mNotes);

        // This must run before the dot loop and the first showFragmentAtIndex call, because both
        // read mFragmentClasses.
        AddFragment();

        // The low-frequency warning appears only when flicker frequency is among the selected
        // parameters.
        if (mParameterKeys.contains("flickerFrequency")) {
            CheckFlickerFrequencyValue();
        }

        mFrameLayout = (FrameLayout) findViewById(R.id.frame_layout);
        mDotsLayout = (LinearLayout) findViewById(R.id.page_dots_layout);

        // A right swipe moves to the previous page and a left swipe to the next. At either end
        // showFragmentAtIndex ignores the out-of-range index.
        mOnSwipeTouchListener = new OnSwipeTouchListener(this) {
            @Override
            public void onSwipeRight() {
                showFragmentAtIndex(mSelectedFrame - 1);
            }

            @Override
            public void onSwipeLeft() {
                showFragmentAtIndex(mSelectedFrame + 1);
            }
        };

        // Swipes are caught on the frame layout. Pages can reach the same listener through
        // getOnSwipeTouchListener.
        mFrameLayout.setOnTouchListener(mOnSwipeTouchListener);

        // Each page dot is a 10 by 10 pixel view with a 5 pixel margin on every side.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(10, 10);
        param.setMargins(5, 5, 5, 5);

        // One gray dot is added per page class. showFragmentAtIndex then dims every dot except the
        // selected one.
        for (int dotIndex = 0; dotIndex < mFragmentClasses.size(); dotIndex++) {
            ImageView iv = new ImageView(this);
            iv.setImageResource(R.drawable.gray_dot);
            mDotsLayout.addView(iv, param);
        }

        // A page the fragment manager restored after the screen turned is replaced, not overlaid.
        mActiveFragment = getFragmentManager().findFragmentById(R.id.frame_layout);
        // mSelectedFrame is 0 here, so the first page is shown. If no page class was added, the
        // bounds check returns at once and the frame stays empty.
        showFragmentAtIndex(mSelectedFrame);

        boolean saveButtonHide = extras.getBoolean("hideSaveButton", false);
        boolean emailButtonHide = extras.getBoolean("hideEmailButton", false);

        // Hiding the save button also hides retake.
        if (saveButtonHide){
            findViewById(R.id.btn_save).setVisibility(View.GONE);
            findViewById(R.id.btn_retake).setVisibility(View.GONE);
        }

        // Hiding email also hides share. Otherwise only email is forced visible, and share keeps
        // its layout default.
        if (emailButtonHide){
            findViewById(R.id.btn_email).setVisibility(View.GONE);
            findViewById(R.id.btn_share).setVisibility(View.GONE);
        }
        else{
            findViewById(R.id.btn_email).setVisibility(View.VISIBLE);
        }
        // The web view stays invisible but still loads and renders the share table, which is what
        // share2 captures.
        webView= (ATWebView) findViewById(R.id.table_web_view);
        webView.setVisibility(View.INVISIBLE);
        // tm30Data must be set before TM30Image, which reads it, and getTM30Data needs
        // mMeasurement, which was read above.
        tm30Data = getTM30Data();

        TM30Image();
    }

    /**
     * Shows a warning dialog when the measured flicker frequency is below 5.0. For example 3.2
     * triggers it, while 5.0 does not; the OK button only closes the dialog.
     */
    private void CheckFlickerFrequencyValue() {
        float value = mMeasurement.getValueForKey("flickerFrequency");
        if (value < 5.0f) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.label_warning);
            builder.setMessage(R.string.message_flicker_less_5hz);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            builder.show();
        }
    }

    /**
     * Draws the three TM-30 images off-screen once. The size preference is stored as a percentage,
     * so a stored 50 gives a factor of 0.5 and 1024 times 0.5 gives 512 by 512 pixel bitmaps.
     */
    private void TM30Image() {
        float imgSizeFactor = S.pref.
                getInt("PREF_SAVE_IMAGE_SIZE",
                       SaveImageSettingActivity.SaveImageSize.Small.getValue()) / 100.f;
        int size = (int) (1024.0f * imgSizeFactor);
        // Both colour charts get the Rfgs point with its coordinates truncated to int, so for
        // example 87.9 becomes 87. The last-but-one argument selects the chart mode: this one uses
        // 1 and gets a black background.
        TM30ColorChart distributionChart = new TM30ColorChart(mContext,
                tm30Data.getReferencePoint(), tm30Data.getSourcePoint(),
                (int) tm30Data.getRfgs().getPointX(),
                (int) tm30Data.getRfgs().getPointY(),
                1, imgSizeFactor);
        distributionChart.setBackgroundColor(Color.BLACK);
        TM30ColorDistribution = getBitmapFromView(distributionChart, size, size);
        // Mode 0 draws the vector form. No background colour is set here, unlike the distribution
        // chart.
        TM30ColorChart vectorChart = new TM30ColorChart(mContext,
                tm30Data.getReferencePoint(), tm30Data.getSourcePoint(),
                (int) tm30Data.getRfgs().getPointX(),
                (int) tm30Data.getRfgs().getPointY(),
                0, imgSizeFactor);
        TM30ColorVector = getBitmapFromView(vectorChart, size, size);

        // The Rf/Rg plot takes a list of points; a single measurement yields a one-element list.
        ArrayList<PointF> rfg = new ArrayList<PointF>();
        rfg.add(tm30Data.getRfgs());
        TM30RFRGPlotChart plotChart = new TM30RFRGPlotChart(mContext, rfg, imgSizeFactor);
        TM30Plot = getBitmapFromView(plotChart, size, size);
    }

    /**
     * Builds the ordered page list. The summary page comes first if any summary parameter is
     * selected, and the graph pages follow in the fixed order of configs, not in selection order.
     * For example, selecting "CIE1976" and then "Spectrum" still gives Spectrum before CIE1976.
     */
    private void AddFragment() {
        String[] targets = S.getSummaryParameters();
        boolean shouldShowTableSummary = false;
        // One matching summary key is enough, so the loop stops at the first hit.
        for (String t : targets) {
            if (mParameterKeys.contains(t)) {
                shouldShowTableSummary = true;
                break;
            }
        }
        if (shouldShowTableSummary) {
            mFragmentClasses.add(SingleResultSummaryFragment.class);
        }

        // Pairs of a selected-parameter key and a page class. A key must equal a selected key
        // exactly for its page to appear.
        Object[][] configs = {
                {"Spectrum", SpectrumGraphFragment.class},
                {"R1~R15", RadarChartFragment.class},   
                {"TM-30-15 Graphics", TM30ColorGraphicFragment.class},
                {"TM-30-15 Rf/Rg", TM30RFRGPlotFragment.class},
                {"CIE1931", CIE1931GraphFragment.class},
                {"CIE1976", CIE1976GraphFragment.class},
                {"IEC-SDCM", SDCMGraphFragment.class},
                {"C78.377-2008", C78377GraphFragment.class},
        };

        for (int i = 0; i < configs.length; i++) {
            String key = (String) configs[i][0];
            if (mParameterKeys.contains(key)) {
                Class cls = (Class) configs[i][1];
                mFragmentClasses.add(cls);
            }
        }
    }

    /**
     * Shows each pending meter error once and then empties the list, so returning to this screen
     * does not show the same messages again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mErrorList != null) {
                    for (String strErrorCode: mErrorList) {
                        if (!strErrorCode.equals(SpectrumMeter.ErrCode.None.toString())) {
                            showMessage(self, strErrorCode);
                        }
                    }
                    mErrorList.clear();
        }
    }

    /**
     * Button handler; moving before the first page is ignored by showFragmentAtIndex.
     */
    public void showPreviousPage(View v) {
        showFragmentAtIndex(mSelectedFrame - 1);
    }

    /**
     * Button handler; moving past the last page is ignored by showFragmentAtIndex.
     */
    public void showNextPage(View v) {
        showFragmentAtIndex(mSelectedFrame + 1);
    }

    /**
     * Opens the save screen in "single" mode, with the current measurement wrapped in a
     * one-element array, the selected keys and the device name.
     */
    public void saveResult(View v) {
        Measurement[] measurements = {mMeasurement};
        Intent i = new Intent(this, SaveResultActivity.class);
        i.putExtra("measurementMode", "single");
        i.putExtra("measurements", measurements);
        i.putExtra("selectedParameters", mParameterKeys);
        i.putExtra("device_name", mDeviceName);
        startActivity(i);
    }

    /**
     * Takes a new measurement with the connected meter and replaces the shown one. The error list
     * is emptied first so that only errors from this retake are reported.
     */
    public void retakeMeasurement(View v) {
        mErrorList.clear();
        // Without a connected meter, only a toast is shown and no measurement starts.
        SpectrumMeter meter = S.meterManager.currentMeter();
        if (meter == null) {
            Toast.makeText(this, getResources().getString(R.string.error_dongle_not_connected), Toast.LENGTH_LONG).show();
        } else {
            int integrationTime = S.pref.
                    getInt("PREF_INTEGRATION_TIME", 0);
            boolean shouldUseAutoIntTime = S.pref.
                    getBoolean("PREF_SHOULD_USE_AUTO_INTEGRATION_TIME", true);
            // An integration time of 0 is passed when automatic integration time is enabled, so
            // the stored manual value is used only when auto is off.
            integrationTime = shouldUseAutoIntTime ? 0 : integrationTime;
            // A local progress dialog that the completion callback dismisses; it is not the field
            // of the same name.
            final ProgressDialog hud = ProgressDialog.show(this, null, getString(R.string.message_measuring));
            Log.d("measure_debug", "Measuring");
            // Whether flicker is measured depends only on whether the last selected key contains
            // "flicker".
            meter.takeMeasurement(mHandler, integrationTime,
                    S.pref.getBoolean("PREF_SLOW_MODE", false),
                    S.pref.getBoolean("PREF_HAS_TEMP_HUM", false),
                    mParameterKeys.get(mParameterKeys.size() - 1).contains("flicker"),
                    new SpectrumMeter.CompletionHandler<Measurement>() {
                        @Override
                        public void onComplete(Measurement measurement, SpectrumMeter.ErrCode error) {
                            mErrorList.add(error.toString());
                            hud.dismiss();
                            for (String strErrorCode : mErrorList) {
                                if (!strErrorCode.equals(SpectrumMeter.ErrCode.None.toString())) {
                                    showMessage(self, strErrorCode);
                                }
                            }
                            mMeasurement = measurement;
                            if (mParameterKeys.contains("flickerFrequency")) {
                                CheckFlickerFrequencyValue();
                            }
                            showFragmentAtIndex(mSelectedFrame);
                        }

                        @Override
                        public void onError(SpectrumMeter.ErrCode error) {
                            mErrorList.add(error.toString());
                        }
                    });
        }
    }

    /**
     * Plays a slide-out-to-right animation after the normal back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.stationary, R.anim.slide_out_to_right);
    }

    /**
     * Builds the share table in the hidden web view, then opens a dialog that lists the installed
     * apps that can receive images. A click on an app starts ShareAsyncTask for it.
     */
    public void share2(View v) throws IOException {

        // The drawing cache is enabled before the page loads so that the later content capture has
        // something to read.
        webView.setDrawingCacheEnabled(true);
        // A white-on-black HTML page, so the captured table matches the app's dark charts.
        String msg = "<html><head><style type=\"text/css\">\np {color: white; border-color: #ff0000 #0000ff;}\nbody {background-color: black; }table {color: white;}</style></head><body><p>" +
                "<br/><br/>";
        msg += String.format(getString(R.string.fmt_email_result_at_time),1,
                mMeasurement.getTimestamp()) + "<br/>";
        msg += getString(R.string.label_product_name) + ": " + mProduct + "<br/>";
        msg += getString(R.string.label_manufacturer) + ": " + mManufacturer + "<br/>";
        msg += getString(R.string.label_agent) + ": " + mUser + "<br/>";
        msg += getString(R.string.label_note) +": <br/>";
        msg += mNotes;
        msg += "<br/><br/>";
        msg += "<table border='1'>";
        String[] keys = S.getEmailParameters();
        ArrayList<String> mailParameterKeys = new ArrayList<String>();
        // Composite keys are split into the single values the email parameter list uses. For
        // example, a selection of "CIE1931" and "Spectrum" becomes "CIE1931x", "CIE1931y" and
        // "Spectrum".
        for(String key: mParameterKeys){
            if(key.equals("TM-30-15 Rf/Rg"))
            {
                mailParameterKeys.add("TM-30-15 Rf");
                mailParameterKeys.add("TM-30-15 Rg");}
            else if(key.equals("CIE1931"))
            {mailParameterKeys.add("CIE1931x");
                mailParameterKeys.add("CIE1931y");}
            else if(key.equals("CIE1976"))
            {mailParameterKeys.add("CIE1976u");
                mailParameterKeys.add("CIE1976v");}
            else
                mailParameterKeys.add(key);
        }

        // The outer loop follows the selection order, and a row is added only when a key also
        // appears exactly in the email parameters. Keys with no matching email parameter, such as
        // plain graph names, add no row.
        for(String key: mailParameterKeys) {
            for (String t : keys) {
                if (t.equals(key)) {
                    String val = S.formattedValueForKey(self, t,
                            mMeasurement.getValueForKey(t));
                    msg += String.format("<tr><td><b>%s</b></td><td>%s</td></tr>",
                            S.localizedNameForParam(self, t), val);
                }
            }
        }
        msg += "</table></p></body></html>";
        // The HTML loads asynchronously into the invisible view; the snapshot is taken later, on a
        // target click.
        webView.loadDataWithBaseURL(null, msg, "text/html", "utf-8", null);
        final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        // A borderless, centred dialog with a transparent background, closed by tapping outside.
        // It reuses the about_dialog layout, whose listView1 holds the target list.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams WMLP = dialog.getWindow().getAttributes();
        WMLP.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(WMLP);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.about_dialog);

        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(shareIntent, 0);
        List<ResolveInfo> targetedList = new ArrayList<>();

        // Keeps only activities whose class name contains one of the fixed substrings; every other
        // app that accepts images is left out of the list.
        for (ResolveInfo info : resInfo) {
            ActivityInfo activityInfo = info.activityInfo;
            if (activityInfo.name.contains("com.facebook") ||
                    activityInfo.name.contains("jp.naver.line") ||
                    activityInfo.name.contains("com.twitter") ||
                    activityInfo.name.contains("com.whatsapp") ||
                    activityInfo.name.contains("com.tencent") ||
                    activityInfo.name.contains("email") ||
                    activityInfo.name.contains("message") ||
                    activityInfo.name.contains("Message") ||
                    activityInfo.name.contains("email") ||
                    activityInfo.name.contains("ComposeActivityGmail") ||
                    activityInfo.name.contains("com.sonyericsson.conversations.ui.ShareMediaActivity")) {
                targetedList.add(info);
            }
        }
        // Emptied here so that files from an earlier share are not attached again.
        uris.clear();
        final ListView lv = (ListView) dialog.findViewById(R.id.listView1);
        adapter = new AppAdapter(this, getPackageManager(),targetedList);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // Captures the table as it is rendered at click time.
                picToSave = webView.getContentImage();

                Intent intent = null;
                ResolveInfo launchable = adapter.getItem(position);
                ActivityInfo activity = launchable.activityInfo;
                ComponentName name = new ComponentName(
                        activity.applicationInfo.packageName, activity.name);
                // Targets whose package contains this one substring get a single ACTION_SEND. All
                // others get ACTION_SEND_MULTIPLE carrying the shared uris list that
                // ShareAsyncTask fills.
                if (activity.packageName.contains("com.twitter")) {
                    intent = new Intent(Intent.ACTION_SEND);
                }
                else{
                    intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                }
                intent.setType("image/*");
                intent.setComponent(name);
                // Stored in the field so ShareAsyncTask.onPostExecute can dismiss it.
                hud = ProgressDialog.show(SingleResultActivity.this, null, getString(R.string.message_preparing_images));
                new ShareAsyncTask(intent).execute();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void GetUri(Bitmap bitmap){
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 500 && resultCode == RESULT_OK) {
            // Initiate the filechoosermanager
            if (fileChooserManager == null) {
                fileChooserManager = new FileChooserManager(this);
                fileChooserManager.setFileChooserListener(this);
            }

            Log.i(TAG, "Probable file size: " + fileChooserManager.queryProbableFileSize(intent.getData(), this));

            // Hands the result to the manager, which reports back through onFileChosen or onError.
            fileChooserManager.submit(requestCode, intent);
        }
    }

    @Override
    public void onError(final String reason) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SingleResultActivity.this, reason, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onFileChosen(final ChosenFile file) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Builds a mail intent in the background with a text body, the product image, an AST file,
     * optional chart images and the raw data file. It then opens the system chooser. Unlike share,
     * the body lists every email parameter and the chart choice ignores the selection.
     */
    public void email(View v) throws IOException {
        final ProgressDialog hud = ProgressDialog.show(this, null, getString(R.string.message_preparing_images));

        new AsyncTask<Void, Void, Void>() {
            private Intent mEmailIntent;

            @Override
            protected Void doInBackground(Void... params) {
                // The generic octet-stream type lets the chooser offer apps for mixed attachments.
                mEmailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                mEmailIntent.setType("application/octet-stream");
                String msg = getString(R.string.message_install_sgm) + "<br/><br/>";
                msg += String.format(getString(R.string.fmt_email_result_at_time),1,
                        mMeasurement.getTimestamp()) + "<br/>";
                msg += getString(R.string.label_product_name) + ": " + mProduct + "<br/>";
                msg += getString(R.string.label_manufacturer) + ": " + mManufacturer + "<br/>";
                msg += getString(R.string.label_agent) + ": " + mUser + "<br/>";
                msg += getString(R.string.label_note) +": <br/>";
                msg += mNotes;
                msg += "<br/><br/>";
                String[] keys = S.getEmailParameters();

                // Every email parameter is written, whether or not it was selected.
                for (int i = 0; i < keys.length; i++) {
                    String val = S.formattedValueForKey(self, keys[i],
                            mMeasurement.getValueForKey(keys[i]));
                    msg += String.format("<b>%s</b> :      %s<br/>",
                            S.localizedNameForParam(self, keys[i]), val);
                }

                // The HTML body is turned into styled text before it is attached.
                mEmailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(msg));

                ArrayList<Uri> uris = new ArrayList<Uri>();
                // With a stored size of 50 the factor is 0.5, so the square charts are 600 pixels
                // and the spectrum chart is 600 by 400.
                float imgSizeFactor = S.pref.
                        getInt("PREF_SAVE_IMAGE_SIZE",
                               SaveImageSettingActivity.SaveImageSize.Small.getValue()) / 100.f;
                int sz = (int)(1200.f * imgSizeFactor);
                // Numbers the chart files. It is incremented after every chart block, even a
                // skipped one, so each chart keeps a fixed file name: image-1 Rf/Rg plot, 2
                // CIE1931, 3 CIE1976, 4 spectrum, 5 radar, 6 histogram, 7 C78.377, 8 SDCM.
                int index = 1;
                Trial trial = mMeasurement.getTrial();
                // The subject line is the trial's unique file name.
                mEmailIntent.putExtra(Intent.EXTRA_SUBJECT, trial.getUniqueFileName());

                {//product
                    // Writes product.png with 100 as the scale argument and attaches nothing. The
                    // product block below writes to the same path again.
                    File storagePath = new File(trial.getStorageMetaPath());
                    String imagePath = trial == null ? null : trial.getImagePath();
                    if (imagePath != null && imagePath.length() > 0) {
                        Bitmap bmp = UtilImageProcess.getBitmapAspectFill(self, imagePath, 100.f);
                        UtilImageProcess.getAttachFile(storagePath + "/" + "product" + ".png", bmp);
                    }
                }

                {//AST File
                    // Refreshes the trial file with the app version, the OS release and a
                    // not-applicable label, clears temporary images and cached files, then builds
                    // the AST header and file. If any step throws, no AST attachment is added and
                    // the remaining attachments are still collected.
                    try {
                        PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        trial.upgradeOldFile(pinfo.versionName, Build.VERSION.RELEASE, getString(R.string.not_applicable));
                        List<Trial> tiralList = new ArrayList<>();
                        tiralList.add(trial);
                        UtilImageProcess.cleanTempImage(tiralList);
                        ASTFileManager astManager = new ASTFileManager();
                        astManager.cleanCacheFile(trial.getStorageMetaPath());
                        astManager.buildASTHeader("single", "SGE", pinfo.versionName, trial.getStorageMetaPath());
                        File astFile = astManager.buildAST(trial.getStorageMetaPath());
                        Uri uri = Util.UriFromFile(mContext, astFile);
                        uris.add(uri);
                    } catch (Exception e) {
                    }
                }

                {//Product File
                    // Attaches the product photo, scaled by the size factor. When the trial has no
                    // image path, this attachment is left out.
                    File storagePath = new File(trial.getStorageMetaPath());
                    String imagePath = trial == null ? null : trial.getImagePath();
                    if (imagePath != null && imagePath.length() > 0) {
                        Bitmap bmp = UtilImageProcess.getBitmapAspectFill(self, imagePath, imgSizeFactor);
                        File imagefile = UtilImageProcess.getAttachFile(storagePath + "/" + "product" + ".png", bmp);
                        Uri uri = Util.UriFromFile(mContext, imagefile);
                        uris.add(uri);
                    }

                }

                // Attaches the TM-30 Rf/Rg bitmap drawn at start-up, without checking whether that
                // parameter was selected.
                if (mShouldSaveImages) {//TM30-15 Rf/Rg
                    File storagePath = new File(trial.getStorageMetaPath());
                    Bitmap bmp = TM30Plot;
                    File imagefile = UtilImageProcess.getAttachFile(storagePath + "/" + "image-" + index + ".png", bmp);
                    Uri uri = Util.UriFromFile(mContext, imagefile);
                    uris.add(uri);
                }
                index++;

                {//CIE1931
                    if (mShouldSaveImages) {
                        try {
                            // Each chart draws over a background image from the app assets. If the
                            // asset cannot be opened, that chart is left out and the rest
                            // continue.
                            InputStream is = getAssets().open("bkg_cie1931.png");
                            CIE1931Chart chart = new CIE1931Chart(sz, sz,
                                    new DataSource1931(), BitmapFactory.decodeStream(is));
                            // The chart also receives the correlated colour temperature for
                            // drawing.
                            chart.dataCCT = mMeasurement.getTemperature();
                            Bitmap bmp = chart.draw();
                            File storagePath = new File(trial.getStorageMetaPath());
                            File imagefile = UtilImageProcess.getAttachFile(storagePath + "/" + "image-" + index + ".png", bmp);
                            Uri uri = Util.UriFromFile(mContext, imagefile);
                           uris.add(uri);
                        } catch (IOException e) {
                        }
                    }
                }
                index++;

                {//CIE1976
                    if (mShouldSaveImages) {
                        try {
                            InputStream is = getAssets().open("bkg_cie1976.png");
                            CIE1976Chart chart = new CIE1976Chart(sz, sz,
                                    new DataSource1976(), BitmapFactory.decodeStream(is));
                            chart.dataCCT = mMeasurement.getTemperature();
                            Bitmap bmp = chart.draw();
                            File storagePath = new File(trial.getStorageMetaPath());
                            File imagefile = UtilImageProcess.getAttachFile(storagePath + "/" + "image-" + index + ".png", bmp);
                            Uri uri = Util.UriFromFile(mContext, imagefile);
                          uris.add(uri);
                        } catch (IOException e) {
                        }
                    }
                }
                index++;

                {//Spectrum
                    if (mShouldSaveImages) {
                        try {
                            InputStream is = getAssets().open("bkg_spectrum.jpg");
                            // The spectrum chart uses a 3 to 2 canvas, 1200 by 800 scaled by the
                            // size factor.
                            SpectrumChart chart = new SpectrumChart((int) (1200.f * imgSizeFactor),
                                    (int) (800.f * imgSizeFactor),
                                    new DataSourceSpectrum(), BitmapFactory.decodeStream(is));
                            Bitmap bmp = chart.draw();
                            File storagePath = new File(trial.getStorageMetaPath());
                            File imagefile = UtilImageProcess.getAttachFile(storagePath + "/" + "image-" + index + ".png", bmp);
                            Uri uri = Util.UriFromFile(mContext, imagefile);
                           uris.add(uri);
                        } catch (IOException e) {
                        }
                    }
                }
                index++;

                {
                    if (mShouldSaveImages) {
                        // With white rings, spokes and text and a partly transparent fill, the
                        // chart reads on a dark background.
                        RadarChart chart = new RadarChart(sz, sz, new DataSourceRadar());
                        chart.dataRingFillColor = Color.argb(51, 255, 255, 0);
                        chart.ringColor = Color.WHITE;
                        chart.spokeColor = Color.WHITE;
                        chart.dataRingStrokeColor = Color.WHITE;
                        chart.textColor = Color.WHITE;
                        chart.dataRingWidth = 2.0f;
                        // The ring radius is 70 percent of the shorter side, halved. With a 600
                        // pixel chart this is 600 times 0.7 divided by 2, which is 210.
                        chart.radius = (int) (Math.min(chart.width, chart.height) * 0.7) / 2;
                        chart.labelRingPosition = 1.15f;
                        Bitmap bmp = chart.draw();
                        File storagePath = new File(trial.getStorageMetaPath());
                        File imagefile = UtilImageProcess.getAttachFile(storagePath + "/" + "image-" + index + ".png", bmp);
                        Uri uri = Util.UriFromFile(mContext, imagefile);
                       uris.add(uri);
                    }
                }
                index++;

                {//Histogram
                    if (mShouldSaveImages) {
                        // Draws the same 15 values as the radar chart, as bars.
                        HistogramChart chart = new HistogramChart(sz, sz, new DataSourceHistogram());
                        Bitmap bmp = chart.draw();
                        File storagePath = new File(trial.getStorageMetaPath());
                        File imagefile = UtilImageProcess.getAttachFile(storagePath + "/" + "image-" + index + ".png", bmp);
                        Uri uri = Util.UriFromFile(mContext, imagefile);
                      uris.add(uri);
                    }
                }
                index++;

                {//C78.377
                    if (mShouldSaveImages) {
                        C78377Chart chart = new C78377Chart(sz, sz, new DataSource1931());
                        // Highlights the quadrangle closest to the measured x, y point.
                        chart.activeQuadType = C78377Chart.closestQuadForPoint(new PointF(mMeasurement.getX().floatValue(), mMeasurement.getY().floatValue()));
                        chart.dataCCT = mMeasurement.getTemperature();
                        Bitmap bmp = chart.draw();
                        File storagePath = new File(trial.getStorageMetaPath());
                        File imagefile = UtilImageProcess.getAttachFile(storagePath + "/" + "image-" + index + ".png", bmp);
                        Uri uri = Util.UriFromFile(mContext, imagefile);
                        uris.add(uri);
                    }
                }
                index++;

                {//IEC SDCM
                    if (mShouldSaveImages) {
                        SDCMChart chart = new SDCMChart(sz, sz, new DataSource1931());
                        // Highlights the ellipse closest to the measured x, y point.
                        chart.activeEllipseType = SDCMChart.closestEllipseForPoint(new PointF(mMeasurement.getX().floatValue(), mMeasurement.getY().floatValue()));
                        chart.dataCCT = mMeasurement.getTemperature();
                        Bitmap bmp = chart.draw();
                        File storagePath = new File(trial.getStorageMetaPath());
                        File imagefile = UtilImageProcess.getAttachFile(storagePath + "/" + "image-" + index + ".png", bmp);
                        Uri uri = Util.UriFromFile(mContext, imagefile);
                        uris.add(uri);
                    }
                }
                index++;

                {//Raw Data
                    // The raw data file is always attached last, whatever the image setting.
                    File rawfile = trial.getRawDataFile();
                    Uri uri = Util.UriFromFile(mContext, rawfile);
                    uris.add(uri);
                }
                // The whole URI list is attached at once, after all files are written.
                mEmailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Runs on the UI thread, so the progress dialog is dismissed and the chooser
                // opened only after all files exist.
                hud.dismiss();
                startActivity(Intent.createChooser(mEmailIntent, "Send:"));

                // When the email counter call returns true, an extra warning dialog is shown after
                // the chooser opens.
                if(S.increaseEmailTimes()){
                    AlertDialog.Builder builder = new AlertDialog.Builder(SingleResultActivity.this);
                    builder.setTitle(R.string.label_warning);
                    builder.setMessage(R.string.message_ast_has_opend);
                    builder.setPositiveButton(getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    builder.show();
                }
            }
        }.execute();

    }

    /**
     * Creates the page at the given index by reflection, so each page class needs a public
     * no-argument constructor. Every page receives the selected keys and a one-element measurement
     * array. If creation throws, the stack trace is printed and null is returned.
     */
    private Fragment createFragmentAtIndex(int index) {
        Fragment fragment = null;
        try {
            Bundle bundle = new Bundle();
            Measurement[] measurements = {mMeasurement};
            bundle.putStringArrayList("selectedParameters", mParameterKeys);
            bundle.putParcelableArray("measurements", measurements);

            Class c = mFragmentClasses.get(index);
            fragment = (Fragment) c.newInstance();
            fragment.setArguments(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fragment;
    }

    /**
     * Replaces the visible page with a fresh instance of the class at index and updates the dots.
     * The same index is rebuilt too, which is how a retake refreshes the current page.
     */
    private void showFragmentAtIndex(int index) {
        // Indexes outside the page list are ignored. With three pages, -1 and 3 both return
        // without any change.
        if (index < 0 || index >= mFragmentClasses.size()) {
            return;
        }

        mSelectedFrame = index;
        FragmentTransaction trans = getFragmentManager().beginTransaction();
        // Removing the old page and adding the new one happen in a single committed transaction,
        // so the two never show together.
        if (mActiveFragment != null) {
            trans.remove(mActiveFragment);
        }

        mActiveFragment = createFragmentAtIndex(index);
        trans.add(R.id.frame_layout, mActiveFragment);
        trans.commit();

        // The selected dot is drawn fully opaque and the others at half opacity.
        int count = mDotsLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = mDotsLayout.getChildAt(i);
            v.setAlpha(i == mSelectedFrame ? 1.0f : 0.5f);
        }
    }

    /**
     * Pages can attach this listener to their own views so that swipes over them still change
     * pages.
     */
    public OnSwipeTouchListener getOnSwipeTouchListener() {
        return mOnSwipeTouchListener;
    }

    /**
     * Replaces the distribution bitmap that ShareAsyncTask later attaches.
     */
    public void setTM30ColorDistribution(Bitmap TM30ColorDistribution) {
       this.TM30ColorDistribution = TM30ColorDistribution;
    }

    /**
     * Copies the first 401 spectrum values, narrowed to float, into an array and computes TM-30
     * data from them and the colour temperature. The measurement must hold at least 401 spectrum
     * points, or get throws.
     */
    public TM30Data getTM30Data() {
        double wave[] = new double[401];
        for (int j = 0; j < 401; j++)
        {
            wave[j] = mMeasurement.getSpectrumPointList().get(j).getValue().floatValue();
        }

        TM30Data tm30Data = new TM30Data(SpectrumDataProcessor.CalculateTM30(wave, 401, mMeasurement.getTemperature().floatValue()));

        return tm30Data;
    }


    @SuppressLint("DefaultLocale")
    private class DataSource1931 extends TwoDimentionalChartDataSource {
        @Override
        public int numberOfSpecialGroups(Chart chart) {
            return 2;
        }

        @Override
        public ArrayList<Integer> indexesForSpecialGroup(Chart chart, int index) {
            ArrayList<Integer> result = new ArrayList<Integer>();
            if (index == 1) {
                result.add(0);
            }
            return result;
        }

        @Override
        public int numberOfDataPoints(Chart chart) {
            return 2;
        }

        @Override
        public double valueAtIndex(Chart chart, int index) {
            Measurement m = mMeasurement;
            return (index % 2 == 0 ? m.getX() : m.getY()).floatValue();
        }
    }

    @SuppressLint("DefaultLocale")
    private class DataSource1976 extends TwoDimentionalChartDataSource {
        @Override
        public int numberOfSpecialGroups(Chart chart) {
            return 2;
        }

        @Override
        public ArrayList<Integer> indexesForSpecialGroup(Chart chart, int index) {
            ArrayList<Integer> result = new ArrayList<Integer>();
            if (index == 1) {
                result.add(0);
            }
            return result;
        }

        @Override
        public int numberOfDataPoints(Chart chart) {
            return 2;
        }

        @Override
        public double valueAtIndex(Chart chart, int index) {
            Measurement m = mMeasurement;
            // Even indexes return u and odd indexes return v.
            return (index % 2 == 0 ? m.getU() : m.getV()).floatValue();
        }
    }

    @SuppressLint("DefaultLocale")
    private class DataSourceSpectrum extends TwoDimentionalChartDataSource {
        @Override
        public int numberOfDataPoints(Chart chart) {
            return mMeasurement.getSpectrumPointList().size() * 2;
        }

        @Override
        public double valueAtIndex(Chart chart, int index) {
            // Index 5 reads point 2 and, being odd, returns its value; index 4 returns the same
            // point's wavelength.
            SpectrumPoint spt = mMeasurement.getSpectrumPointList().get(index / 2);
            return (index % 2 == 0 ? spt.getWavelength() : spt.getValue()).floatValue();
        }
    }

    @SuppressLint("DefaultLocale")
    private class DataSourceRadar extends BaseChartDataSource {
        @Override
        public int numberOfDataPoints(Chart chart) {
            return 15;
        }

        @Override
        public double valueAtIndex(Chart chart, int index) {
            RadarPoint rp = mMeasurement.getRadarPointAtIndex(index);
            return rp == null ? 0 : rp.getValue().floatValue();
        }

        @Override
        public String titleForIndex(Chart chart, int index) {
            RadarPoint rp = mMeasurement.getRadarPointAtIndex(index);
            if (rp == null) {
                return "??";
            }

            return String.format("%s\n%d",
                    rp.getTitle(), Math.round(rp.getValue().floatValue() * 100));
        }
    }

    @SuppressLint("DefaultLocale")
    private class DataSourceHistogram extends BaseChartDataSource {
        @Override
        public int numberOfDataPoints(Chart chart) {
            return 15;
        }

        @Override
        public double valueAtIndex(Chart chart, int index) {
            RadarPoint rp = mMeasurement.getRadarPointAtIndex(index);
            return rp == null ? 0 : rp.getValue().floatValue();
        }

        @Override
        public String titleForIndex(Chart chart, int index) {
            RadarPoint rp = mMeasurement.getRadarPointAtIndex(index);
            if (rp == null) {
                return "??";
            }

            return String.format("%s\n%d",
                    rp.getTitle(), Math.round(rp.getValue().floatValue() * 100));
        }
    }

    /**
     * Writes the share attachments for one chosen target in the background and then launches it.
     * Mail apps get the text body, AST and raw data, and other apps get the table snapshot; both
     * then get the chart images that apply.
     */
    class ShareAsyncTask extends AsyncTask<Void, Void, Void> {
        private Intent targetIntent = null;
        /**
         * Set by the product block at the start of doInBackground. Every file written later in the
         * task uses it, so that block must run first.
         */
        File storagePath;
        public ShareAsyncTask(Intent intent){
            targetIntent = intent;
        }

        @Override
        protected Void doInBackground(Void... params) {
            PackageInfo pinfo = null;
            try {
                pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (Exception e){
                Log.d(TAG, e.getLocalizedMessage());
            }
            float imgSizeFactor = S.pref.
                    getInt("PREF_SAVE_IMAGE_SIZE",
                            SaveImageSettingActivity.SaveImageSize.Small.getValue()) / 100.f;
            // With a stored size of 50 this is 600 pixels; the spectrum chart uses 600 by 400.
            int sz = (int)(1200.f * imgSizeFactor);
            // Chart file numbers are fixed per chart, as in email, but they are ordered
            // differently: 1 TM-30 vector, 2 colour distribution, 3 Rf/Rg, 4 CIE1931, 5 CIE1976, 6
            // spectrum, 7 radar, 8 histogram, 9 C78.377, 10 SDCM.
            int index = 1;
            Trial trial  = mMeasurement.getTrial();
            // The trial file is refreshed with the version information before any attachment is
            // written.
            trial.upgradeOldFile(pinfo.versionName, Build.VERSION.RELEASE, getString(R.string.not_applicable));

            {//product
                storagePath = new File(trial.getStorageMetaPath());
                String imagePath = trial == null ? null : trial.getImagePath();
                if (imagePath != null && imagePath.length() > 0) {
                    Bitmap bmp = UtilImageProcess.getBitmapAspectFill(self, imagePath, imgSizeFactor);
                    File imagefile = UtilImageProcess.getAttachFile(storagePath + "/" + "product" + ".png", bmp);
                    Uri uri = Util.UriFromFile(mContext, imagefile);
                    uris.add(uri);
                }
            }

            // Targets whose package matches one of the two mail package prefixes get a mail-style
            // body and data files. Every other target gets the table snapshot instead.
            if(targetIntent.getComponent().getPackageName().contains("com.google.android.gm") ||
                    targetIntent.getComponent().getPackageName().contains("com.android.email")){
                targetIntent.setType("application/octet-stream");

                String msg = getString(R.string.message_install_sgm) + "<br/><br/>";
                msg += String.format(getString(R.string.fmt_email_result_at_time), 1,
                        mMeasurement.getTimestamp()) + "<br/>";
                msg += getString(R.string.label_product_name) + ": " + mProduct + "<br/>";
                msg += getString(R.string.label_manufacturer) + ": " + mManufacturer + "<br/>";
                msg += getString(R.string.label_agent) + ": " + mUser + "<br/>";
                msg += getString(R.string.label_note) +": <br/>";
                msg += mNotes;
                msg += "<br/><br/>";
                String[] keys = S.getEmailParameters();
                ArrayList<String> mailParameterKeys = new ArrayList<String>();
                // Only Rf/Rg is split here. Other composite keys are handled by the substring test
                // below.
                for(String key: mParameterKeys){
                    if(key.equals("TM-30-15 Rf/Rg"))
                    {
                        mailParameterKeys.add("TM-30-15 Rf");
                        mailParameterKeys.add("TM-30-15 Rg");
                    }
                    else
                        mailParameterKeys.add(key);
                }
                for (int i = 0; i < keys.length; i++) {
                    for(String paraKey: mailParameterKeys) {
                        // An email parameter is included when its name contains a selected key. A
                        // selected "CIE1931" therefore adds both "CIE1931x" and "CIE1931y", and
                        // rows follow the email parameter order.
                        if (keys[i].contains(paraKey)) {
                            Log.i(TAG, "ADD: " + keys[i]);
                            String val = S.formattedValueForKey(self, keys[i],
                                    mMeasurement.getValueForKey(keys[i]));
                            msg += String.format("<b>%s</b> :      %s<br/>",
                                    S.localizedNameForParam(self, keys[i]), val);
                        }
                    }
                }
                targetIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(msg));
                targetIntent.putExtra(Intent.EXTRA_SUBJECT, trial.getUniqueFileName());
                List<Trial> tiralList = new ArrayList<>();
                tiralList.add(trial);
                // Temporary images are cleared before the AST file is built from the trial's
                // storage path.
                UtilImageProcess.cleanTempImage(tiralList);
                {//AST File
                    ASTFileManager astManager = new ASTFileManager();
                    astManager.cleanCacheFile(trial.getStorageMetaPath());
                    astManager.buildASTHeader("single", "SGE", pinfo.versionName, trial.getStorageMetaPath());
                    File astFile = astManager.buildAST(trial.getStorageMetaPath());
                    Uri uri = Util.UriFromFile(mContext, astFile);
                   uris.add(uri);
                }

                {//raw data
                    File rawfile = trial.getRawDataFile();
                    Uri uri = Util.UriFromFile(mContext, rawfile);
                    uris.add(uri);
                }
            }else{
                // Writes the web view snapshot taken on the click as image--data.png and attaches
                // it.
                File tableFile = UtilImageProcess.getAttachFile(storagePath + "/" + "image--data" + ".png", picToSave);
                Uri tableUri = Util.UriFromFile(mContext, tableFile);
                uris.add(tableUri);
            }

            // The TM-30 images are attached only when both the image setting and the matching
            // TM-30 selection are on.
            if (mShouldSaveImages) {//TM30 Graphic
                if (mParameterKeys.contains("TM-30-15 Graphics")) {
                    Bitmap bmp = TM30ColorVector;
                    File imagefile = UtilImageProcess.getAttachFile(storagePath + "/" + "image-" + index + ".png", bmp);
                    Uri uri = Util.UriFromFile(mContext, imagefile);
                    uris.add(uri);
                }
            }
            index++;

            if (mShouldSaveImages) {//TM30 color distribution
                if (mParameterKeys.contains("TM-30-15 Graphics"))
                {
                    // This is the same bitmap object as the field, so the recolouring below
                    // changes the stored distribution image itself.
                    Bitmap bmp = TM30ColorDistribution;
                    int height=bmp.getHeight();
                    int width=bmp.getWidth();
                    int [] pixels=new int[width*height];
                    bmp.getPixels(pixels, 0, width, 0, 0, width, height);
                    // transparent pixels become black
                    for(int x=0; x<width; x++)
                        for(int y=0; y<height; y++)
                        {
                            // A pixel value of 0 is fully transparent black. It is made opaque
                            // black so the attachment has no transparent areas.
                            if(bmp.getPixel(x, y)==0)
                                bmp.setPixel(x, y, Color.BLACK);
                        }
                    File imagefile = UtilImageProcess.getAttachFile(storagePath + "/" + "image-" + index + ".png", bmp);
                    Uri uri = Util.UriFromFile(mContext, imagefile);
                    uris.add(uri);
                }
            }
            index++;

            if (mShouldSaveImages) {//TM30-15 Rf Rg
                if (mParameterKeys.contains("TM-30-15 Rf/Rg"))
                {
                    Bitmap bmp = TM30Plot;
                    File imagefile = UtilImageProcess.getAttachFile(storagePath + "/" + "image-" + index + ".png", bmp);
                    Uri uri = Util.UriFromFile(mContext, imagefile);
                   uris.add(uri);
                }
            }
            index++;

            {//CIE1931
                // The CIE and spectrum charts also need their own parameter selected, unlike the
                // four charts after them.
                if (mShouldSaveImages && mParameterKeys.contains("CIE1931")) {
                    try {
                        InputStream is = getAssets().open("bkg_cie1931.png");
                        CIE1931Chart chart = new CIE1931Chart(sz, sz,
                                new DataSource1931(), BitmapFactory.decodeStream(is));
                        chart.dataCCT = mMeasurement.getTemperature();
                        Bitmap bmp = chart.draw();
                        File imagefile = UtilImageProcess.getAttachFile(storagePath + "/" + "image-" + index + ".png", bmp);
                        Uri uri = Util.UriFromFile(mContext, imagefile);
                        uris.add(uri);
                    } catch (IOException e) {
                    }
                }
            }
            index++;

            {//CIE1976
                if (mShouldSaveImages && mParameterKeys.contains("CIE1976")) {
                    try {
                        InputStream is = getAssets().open("bkg_cie1976.png");
                        CIE1976Chart chart = new CIE1976Chart(sz, sz,
                                new DataSource1976(), BitmapFactory.decodeStream(is));
                        chart.dataCCT = mMeasurement.getTemperature();
                        Bitmap bmp = chart.draw();
                        File imagefile = UtilImageProcess.getAttachFile(storagePath + "/" + "image-" + index + ".png", bmp);
                        Uri uri = Util.UriFromFile(mContext, imagefile);
                        uris.add(uri);
                    } catch (IOException e) {
                    }
                }
            }
            index++;

            {//Spectrum
                if (mShouldSaveImages && mParameterKeys.contains("Spectrum")) {
                    try {
                        InputStream is = getAssets().open("bkg_spectrum.jpg");
                        SpectrumChart chart = new SpectrumChart((int) (1200.f * imgSizeFactor),
                                (int) (800.f * imgSizeFactor),
                                new DataSourceSpectrum(), BitmapFactory.decodeStream(is));
                        Bitmap bmp = chart.draw();
                        File imagefile = UtilImageProcess.getAttachFile(storagePath + "/" + "image-" + index + ".png", bmp);
                        Uri uri = Util.UriFromFile(mContext, imagefile);
                        uris.add(uri);
                    } catch (IOException e) {
                    }
                }
            }
            index++;

            {
                // Radar, histogram, C78.377 and SDCM charts depend only on the image setting, not
                // on the selection.
                if (mShouldSaveImages) {
                    RadarChart chart = new RadarChart(sz, sz, new DataSourceRadar());
                    chart.dataRingFillColor = Color.argb(51, 255, 255, 0);
                    chart.ringColor = Color.WHITE;
                    chart.spokeColor = Color.WHITE;
                    chart.dataRingStrokeColor = Color.WHITE;
                    chart.textColor = Color.WHITE;
                    chart.dataRingWidth = 2.0f;
                    chart.radius = (int) (Math.min(chart.width, chart.height) * 0.7) / 2;
                    chart.labelRingPosition = 1.15f;
                    Bitmap bmp = chart.draw();
                    File imagefile = UtilImageProcess.getAttachFile(storagePath + "/" + "image-" + index + ".png", bmp);
                    Uri uri = Util.UriFromFile(mContext, imagefile);
                    uris.add(uri);
                }
            }
            index++;

            {//Histogram
                if (mShouldSaveImages) {
                    HistogramChart chart = new HistogramChart(sz, sz, new DataSourceHistogram());
                    Bitmap bmp = chart.draw();
                    File imagefile = UtilImageProcess.getAttachFile(storagePath + "/" + "image-" + index + ".png", bmp);
                    Uri uri = Util.UriFromFile(mContext, imagefile);
                    uris.add(uri);
                }
            }
            index++;

            {//C78.377
                if (mShouldSaveImages){
                    C78377Chart chart = new C78377Chart(sz, sz, new DataSource1931());
                    chart.activeQuadType = C78377Chart.closestQuadForPoint(new PointF(mMeasurement.getX().floatValue(), mMeasurement.getY().floatValue()));
                    chart.dataCCT = mMeasurement.getTemperature();
                    Bitmap bmp = chart.draw();
                    File imagefile = UtilImageProcess.getAttachFile(storagePath + "/" + "image-" + index + ".png", bmp);
                    Uri uri = Util.UriFromFile(mContext, imagefile);
                    uris.add(uri);
                }
            }
            index++;

            {//IEC SDCM
                if (mShouldSaveImages) {
                    SDCMChart chart = new SDCMChart(sz, sz, new DataSource1931());
                    chart.activeEllipseType = SDCMChart.closestEllipseForPoint(new PointF(mMeasurement.getX().floatValue(), mMeasurement.getY().floatValue()));
                    chart.dataCCT = mMeasurement.getTemperature();
                    Bitmap bmp = chart.draw();
                    File imagefile = UtilImageProcess.getAttachFile(storagePath + "/" + "image-" + index + ".png", bmp);
                    Uri uri = Util.UriFromFile(mContext, imagefile);
                    uris.add(uri);
                }
            }
            index++;
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after every file is written, so the click's progress dialog
            // closes only then.
            hud.dismiss();
            if(targetIntent.getComponent().getPackageName().contains("com.google.android.gm") ||
                    targetIntent.getComponent().getPackageName().contains("com.android.email")){
                // Mail targets receive the collected URIs directly and are launched at once.
                targetIntent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, uris);
                startActivity(targetIntent);
            } else {
                try {
                    // Other targets go to ImageGridActivity with the URIs and the prepared target
                    // intent under "INTENT", and launching the app is left to that screen. A
                    // failure here is only logged.
                    final Intent imageGridViewIntent = new Intent(SingleResultActivity.this, ImageGridActivity.class);
                    imageGridViewIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    imageGridViewIntent.putExtra("INTENT", targetIntent);
                    startActivity(imageGridViewIntent);
                }catch(Exception e){
                    Log.d("share_debug", "Exception: " + e.getMessage());
                }
            }

            // The same email counter warning as in email is shown after every share, whichever
            // target was chosen.
            if(S.increaseEmailTimes()){
                AlertDialog.Builder builder = new AlertDialog.Builder(SingleResultActivity.this);
                builder.setTitle(R.string.label_warning);
                builder.setMessage(R.string.message_ast_has_opend);
                builder.setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                builder.show();
            }
        }
    }
}
