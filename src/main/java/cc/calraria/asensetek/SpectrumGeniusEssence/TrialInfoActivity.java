/*
 * Shows one saved trial record and lets the user edit its product name, filename, manufacturer,
 * agent, notes with measurement conditions and photo; the time and GPS position are shown but not
 * edited. Values arrive as intent extras in onCreate and live in fields, and a two-section table
 * adapter reads those fields each time reloadData is called. The edit button turns on editing
 * mode, where row taps open input dialogs or the note screen and a photo tap offers remove, camera
 * or album, with results returning through onActivityResult. onSavePressed copies the fields into
 * the stored Trial, inserts a new Product, renames the trial's files to the new filename, rewrites
 * the trial file and leaves editing mode.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class TrialInfoActivity extends BaseActivity {
    private String TAG = "TrialInfoActivity";

    /**
     * Set to the base context in onCreate; the camera branch of takePicture passes it to
     * Util.UriFromFile.
     */
    private static Context mContext;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult;
     * REQ_READ_NOTE has no branch there, so a read-only note screen returns nothing.
     */
    static final int REQ_READ_NOTE = 1;
    static final int REQ_EDIT_NOTE = 2;
    static final int REQ_TAKE_PICTURE = 3;
    static final int REQ_SELECT_PICTURE = 4;

    private ListView mListView;

    /**
     * Agent and manufacturer entities picked or created in the dialogs; onSavePressed only uses
     * them when the matching change flag is set.
     */
    private Agent mAgent;
    private String mUser;
    private String mNote;
    private String mManufacturer;
    private Manufacturer mManufacturerM;
    /**
     * Kept as strings from the extras and passed unchanged to MapActivity; an empty or null
     * latitude hides the GPS detail and disables its row.
     */
    private String mLatitude;
    private String mLongitude;
    private String mProductName;
    private String mFilename;
    private String mTime;
    /**
     * Trial type and position used together by onSavePressed to find the stored Trial among trials
     * of that type.
     */
    private int    mMode;
    private int    mIndex;
    /**
     * Current photo path: null means no photo, a file path comes from the camera or album, and an
     * http(s) album pick is stored as the URI string.
     */
    private String mImagePath;
    /**
     * Path in effect before the camera was launched, restored when the capture is cancelled.
     */
    private String mImagePathBeforeCamera;
    /**
     * Measurement conditions edited on the note screen; values equal to DEFAULT_VALUE count as
     * unset when the note is rebuilt in onSavePressed.
     */
    private float  mTemperature;
    private float  mHumidity;
    private float  mDistance;
    private float  mLampWarmingTime;
    private boolean mWithBackgroundLight;

    /**
     * Set when the user picks a new photo, agent or manufacturer; the agent and manufacturer flags
     * decide whether onSavePressed replaces the stored ones and whether cells show the picked
     * entity.
     */
    private boolean mChangeProductPicture;
    private boolean mChangeAgent;
    private boolean mChangeManufacture;

    /**
     * True between the edit button tap and a save; controls whether rows are editable and whether
     * the photo tap edits or only views.
     */
    private boolean mIsEditing;


    private TableViewAdapter mAdapter;

    /**
     * Content URI handed to the camera as EXTRA_OUTPUT, later used for the media scan broadcast.
     */
    private Uri mTakePictureUri;
    private Bitmap mProductImageBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Editing mode starts off, so the save toolbar stays hidden until the edit button is
        // tapped.
        mContext = getBaseContext();
        setContentView(R.layout.activity_trial_info);
        setupBackButton();

        setupEditButton();
        findViewById(R.id.toolbarLayout).setVisibility(View.GONE);
        Bundle localBundle = getIntent().getExtras();
        // The not_applicable label is stored in place of a missing user or manufacturer; it is
        // turned into "" so the cells and the saved file get an empty value instead.
        mUser = localBundle.getString("user", "");
        if(mUser.equals(getString(R.string.not_applicable)))
            mUser = "";

        mManufacturer = localBundle.getString("manufacturer", "");
        if(mManufacturer.equals(getString(R.string.not_applicable)))
            mManufacturer = "";

        mProductName = localBundle.getString("product", "");

        mFilename = localBundle.getString("filename", "");
        mImagePath = localBundle.getString("trialImagePath");

        // With a photo path, the placeholder text is hidden and the image is decoded to fill a 300
        // by 300 area; without one, the layout's default placeholder stays.
        if(mImagePath != null && mImagePath.length() > 0){
            TextView textView = (TextView)findViewById(R.id.no_photo_text_view);
            textView.setVisibility(View.INVISIBLE);
            mProductImageBitmap = UtilImageProcess.getBitmapAspectFill(this, mImagePath, 300, 300);
            ImageView imageView = (ImageView) findViewById(R.id.photo_image_view);
            imageView.setImageBitmap(mProductImageBitmap);
        }

        mTime = localBundle.getString("time");

        mNote = localBundle.getString("notes");

        // A missing float extra reads as 0.0f and a missing boolean as false here, unlike the
        // DEFAULT_VALUE fallback used for results from the note screen.
        mTemperature = localBundle.getFloat("temperature");
        mHumidity  = localBundle.getFloat("humidity");
        mDistance = localBundle.getFloat("distance");
        mLampWarmingTime = localBundle.getFloat("lamp_warming_time");
        mWithBackgroundLight = localBundle.getBoolean("with_background_light", false);

        mLatitude = localBundle.getString("latitude");
        mLongitude = localBundle.getString("longitude");

        mMode = localBundle.getInt("trialMode");
        mIndex = localBundle.getInt("trialId");

        mChangeProductPicture = false;
        mChangeAgent = false;
        mChangeManufacture = false;

        mIsEditing = false;

        mListView = (ListView) findViewById(R.id.listview);
        // The adapter takes its sections, rows and cell views from the inner DataSource, which
        // reads this activity's fields.
        mAdapter = new TableViewAdapter(this, new DataSource());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(listViewItemClickListener);

        Log.i(TAG, "onCreate>>>>>> mTemperature: "+mTemperature+", mHumidity:"+mHumidity);
    }

    /**
     * Photo tap handler: outside editing mode it opens a full-screen viewer when a photo exists;
     * in editing mode it offers remove, camera or album, where dialog index 0 is remove, 1 camera
     * and 2 album.
     */
    public void takePicture(View v) {
        if (!mIsEditing){
            if(mImagePath != null && !mImagePath.isEmpty()){
                Intent intent = new Intent(this, BitmapViewerActivity.class);
                intent.putExtra("trialImagePath", mImagePath);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.stationary);
            }

        }else {
            final String[] choices = {getString(R.string.label_removePicture), getString(R.string.label_camera), getString(R.string.label_album)};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.label_choose_image_source).setItems(choices, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if(which == 1) {
                        // Find the device can use camera.
                        PackageManager pm = self.getPackageManager();
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        List<ResolveInfo> list = pm.queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
                        if (list.size() == 0) {
                            Toast.makeText(self, getString(R.string.error_no_camera_found), Toast.LENGTH_SHORT).show();
                        }
                        else{
                            try {
                                cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                File photoFile = UtilImageProcess.createImageFile(TrialInfoActivity.this);
                                // The old path is saved before mImagePath is pointed at the new
                                // empty file, so a cancelled capture can restore it in
                                // onActivityResult.
                                mImagePathBeforeCamera = mImagePath;
                                TrialInfoActivity.this.mImagePath = photoFile.getAbsolutePath();
                                mTakePictureUri = Util.UriFromFile(TrialInfoActivity.mContext, photoFile);
                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mTakePictureUri);
                                startActivityForResult(cameraIntent, REQ_TAKE_PICTURE);
                            } catch (IOException e) {
                                // When the image file cannot be created the path is cleared, so
                                // the trial is saved with no photo unless another is chosen.
                                e.printStackTrace();
                                Log.d("TrialInfo", "Failed to take picture");
                                mImagePath = null;
                                String message = getResources().getString(R.string.error_failed_to_take_picture);
                                Toast.makeText(self, message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    else if(which == 2) {
                        // Try to open a picture in the album.
                        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                        photoPickerIntent.setType("image/*");
                        startActivityForResult(photoPickerIntent, REQ_SELECT_PICTURE);
                    }
                    //Remove the picture that has been selected.
                    else{
                        // Clearing the path makes onSavePressed store an empty image path for the
                        // trial.
                        TrialInfoActivity.this.mImagePath = null;
                        ImageView imageView = (ImageView) findViewById(R.id.photo_image_view);
                        imageView.setVisibility(View.INVISIBLE);
                        TextView textView = (TextView)findViewById(R.id.no_photo_text_view);
                        textView.setVisibility(View.VISIBLE);
                    }
                }
            });
            builder.create().show();

        }
    }

    /**
     * Asks for a free-text agent name; an empty or cancelled entry changes nothing. An existing
     * agent with exactly that name is reused, otherwise a new one is inserted, so typing a known
     * name adds no duplicate.
     */
    private void showAgentNameDialog() {
        UtilDialog.showTextInputDialog(this, getString(R.string.label_agent), "", new UtilDialog.CompletionHandler() {
            @Override
            public void onComplete(String value, boolean cancelled) {
                if (!cancelled && value.length() != 0) {
                    AgentDao agentDao = S.daoSession.getAgentDao();
                    List<Agent> agents = agentDao.queryBuilder().where(AgentDao.Properties.Name.eq(value)).list();
                    if (agents.size() > 0) {
                        mAgent = agents.get(0);
                    } else {
                        // The id is left null when the new agent is built and handed to the DAO on
                        // insert.
                        mAgent = new Agent(null, value);
                        agentDao.insert(mAgent);
                    }
                    mUser = mAgent.getName();
                    mChangeAgent = true;

                    // The reload redraws the agent cell, which now shows mAgent's name because
                    // mChangeAgent is set.
                    mAdapter.reloadData();
                }
            }
        });
    }

    /**
     * Same lookup-or-insert flow as the agent dialog, applied to manufacturers by exact name.
     */
    private void showManufacturerNameDialog() {
        UtilDialog.showTextInputDialog(this, getString(R.string.label_manufacturer), "", new UtilDialog.CompletionHandler() {
            @Override
            public void onComplete(String value, boolean cancelled) {
                if (!cancelled && value.length() != 0) {
                    ManufacturerDao manufacturerDao = S.daoSession.getManufacturerDao();
                    List<Manufacturer> manufacturers = manufacturerDao.queryBuilder().where(ManufacturerDao.Properties.Name.eq(value)).list();
                    if (manufacturers.size() > 0) {
                        mManufacturerM = manufacturers.get(0);
                    } else {
                        mManufacturerM = new Manufacturer(null, value);
                        manufacturerDao.insert(mManufacturerM);
                    }
                    mManufacturer = mManufacturerM.getName();
                    mChangeManufacture = true;

                    mAdapter.reloadData();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.stationary, R.anim.slide_out_to_right);
    }

    /**
     * Maps taps to rows: section 0 holds product name, filename and time; section 1 holds
     * manufacturer, agent, note and GPS. Only the note and GPS rows respond outside editing mode,
     * and the time row never responds.
     */
    private AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Context context = TrialInfoActivity.this;
            TableViewCellPosition pos = mAdapter.getCellPositionForPosition(position);
            if (pos.section == 0) {
                if (pos.row == 0){
                    if (mIsEditing){
                        // The not_applicable label is shown as an empty field so the user does not
                        // edit the placeholder text.
                        String currentText = mProductName.equals(getString(R.string.not_applicable)) ? "" : mProductName;
                        UtilDialog.showTextInputDialog(context, getString(R.string.label_product_name), currentText, new UtilDialog.CompletionHandler() {
                            @Override
                            public void onComplete(String value, boolean cancelled) {
                                if (!cancelled) {
                                    if (value.length() == 0) {
                                        // Clearing the product name falls back to the trial's time
                                        // string, so the name cell is never left blank.
                                        mProductName = mTime; /// empty, reset to default (time)
                                    } else {
                                        mProductName = value;
                                    }

                                    mAdapter.reloadData();
                                }
                            }
                        });
                    }
                }
                else if (pos.row == 1){
                    if (mIsEditing){
                        String currentText = mFilename.equals(getString(R.string.not_applicable)) ? "" : mFilename;
                        UtilDialog.showTextInputDialog(context, getString(R.string.label_filename), currentText, new UtilDialog.CompletionHandler() {
                            @Override
                            public void onComplete(String value, boolean cancelled) {
                                // Entering the current filename again does nothing; an empty entry
                                // stores the not_applicable label as the filename.
                                if (!cancelled && !value.equals(mFilename)) {
                                    if (value.length() == 0) {
                                        mFilename = getString(R.string.not_applicable);
                                    } else {
                                        mFilename = value;
                                    }

                                    mAdapter.reloadData();
                                }
                            }
                        });
                    }
                }
            } else if (pos.section == 1) {
                if (pos.row == 0) {
                    if (mIsEditing) {
                        // The list has one extra slot for the enter name entry. With three
                        // manufacturers the array has length 4, indices 0 to 2 pick a stored
                        // manufacturer and index 3 opens the free-text dialog.
                        final List<Manufacturer> manufacturers =
                                S.daoSession.getManufacturerDao().queryBuilder().list();
                        final String[] manufacturerNames = new String[manufacturers.size() + 1];
                        for (int i = 0; i < manufacturers.size(); ++i) {
                            manufacturerNames[i] = manufacturers.get(i).getName();
                        }

                        manufacturerNames[manufacturerNames.length - 1] = getString(R.string.label_enter_name);

                        AlertDialog.Builder builder = new AlertDialog.Builder(TrialInfoActivity.this);
                        builder.setTitle(getString(R.string.label_choose_a_manufacturer)).setItems(manufacturerNames, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == manufacturerNames.length - 1) {
                                    showManufacturerNameDialog();
                                } else {
                                    mManufacturerM = manufacturers.get(which);
                                    mManufacturer = mManufacturerM.getName();
                                    mAdapter.reloadData();
                                    mChangeManufacture = true;
                                }
                            }
                        });

                        builder.create().show();
                    }

                } else if (pos.row == 1) { // name
                    if (mIsEditing) {
                        // Same layout as the manufacturer chooser: stored agent names, then enter
                        // name as the last item opening showAgentNameDialog.
                        final List<Agent> agents = S.daoSession.getAgentDao().queryBuilder().list();
                        final String[] agentNames = new String[agents.size() + 1];
                        for (int i = 0; i < agents.size(); ++i) {
                            agentNames[i] = agents.get(i).getName();
                        }

                        agentNames[agentNames.length - 1] = getString(R.string.label_enter_name);

                        AlertDialog.Builder builder = new AlertDialog.Builder(TrialInfoActivity.this);
                        builder.setTitle(getString(R.string.label_choose_an_agent)).setItems(agentNames, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == agentNames.length - 1) {
                                    showAgentNameDialog();
                                } else {
                                    mAgent = agents.get(which);
                                    mUser = mAgent.getName();
                                    mAdapter.reloadData();
                                    mChangeAgent = true;
                                }
                            }
                        });
                        builder.create().show();
                    }

                } else if (pos.row == 2) { // note
                    // The note screen gets the note and all measurement conditions; readonly is
                    // the inverse of editing mode, and only the REQ_EDIT_NOTE result is read back.
                    Intent intent = new Intent(TrialInfoActivity.this, NoteEntryActivity.class);
                    intent.putExtra("readonly", !mIsEditing);
                    intent.putExtra("notes", mNote);
                    intent.putExtra("temperature",mTemperature);
                    intent.putExtra("humidity",mHumidity);
                    intent.putExtra("distance",mDistance);
                    intent.putExtra("lamp_warming_time",mLampWarmingTime);
                    intent.putExtra("with_background_light",mWithBackgroundLight);
                    Log.i(TAG, "putExtra>>>>>> mTemperature: " + mTemperature + ", mHumidity:" + mHumidity);
                    if (mIsEditing) {
                        startActivityForResult(intent, REQ_EDIT_NOTE);
                    } else {
                        startActivityForResult(intent, REQ_READ_NOTE);
                    }

                    overridePendingTransition(R.anim.slide_in_from_left, R.anim.stationary);
                } else if (pos.row == 3) {
                    // The map opens only when a latitude was recorded; the longitude is passed as
                    // is without its own check.
                    if (mLatitude != null && mLatitude.length() > 0) {
                        Intent intent = new Intent(TrialInfoActivity.this, MapActivity.class);
                        intent.putExtra("latitude", mLatitude);
                        intent.putExtra("longitude", mLongitude);
                        intent.putExtra("url", Util.getAssetFilePathNoLocale(self, "mapGoogle"));
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_from_left, R.anim.stationary);
                    }
                }
            }
        }

    };

    /**
     * Installs the right bar button; a tap enters editing mode, shows the save toolbar and reloads
     * so editable cells get the white background. Only onSavePressed turns editing mode off again.
     */
    public void setupEditButton() {
        setupRightBarButton(R.drawable.btn_note_editor, new View.OnClickListener() {
            public void onClick(View v) {
                mIsEditing = true;
                if (mIsEditing){
                    setupRightBarButton(R.drawable.btn_note_editor);
                    findViewById(R.id.toolbarLayout).setVisibility(View.VISIBLE);
                }
                mAdapter.reloadData();
            }
        });
    }

    /**
     * Save handler. A filename containing a forbidden character stops the save with a message and
     * leaves every field and the stored trial unchanged.
     */
    public void onSavePressed(View v) {
        if (!checkCharacter(mFilename)) {
            Toast.makeText(this,R.string.message_illegal_file_name, Toast.LENGTH_SHORT).show();
            return;
        }else
            Log.i("onSavePressed",  "Save");

        TrialDao trialDao = S.daoSession.getTrialDao();
        // mIndex is a position in the list of trials of type mMode, in the order the query returns
        // them; the trial must exist at that position.
        Trial trial = trialDao.queryBuilder().where(TrialDao.Properties.Type.eq(mMode)).list().get(mIndex);
        // The old storage file and filename are read before setFilename, since the storage path
        // follows the filename; after the change it names the new file.
        File oldFile = new File (trial.getStoragePath());
        String oldFileName = trial.getFilename();
        trial.setFilename(mFilename);

        // A new Product row is inserted on every save; when the manufacturer was not changed, the
        // previous product's manufacturer is carried over, or null if there was none.
        Product product = new Product(null);
        product.setName(mProductName);
        if(mChangeManufacture){ // Set manufacturer had been changed.
            product.setManufacturer(mManufacturerM);
        }else{
            product.setManufacturer(trial.getProduct() == null ? null : trial.getProduct().getManufacturer());
        }
        if (mChangeAgent) {
            trial.setAgent(mAgent);
        }
        S.daoSession.getProductDao().insert(product);
        trial.setProduct(product);

        // Counts the comma-separated parts that come before the free-text note in a combined note:
        // 1 plus one per measurement not at DEFAULT_VALUE. With temperature and humidity set and
        // the others unset it is 3, so a note that splits into 4 parts keeps only part 3.
        int postNotePosition = 1; //Add first position of :,for split
        if(mTemperature != DEFAULT_VALUE)
            postNotePosition= postNotePosition +1;
        if(mHumidity != DEFAULT_VALUE)
            postNotePosition= postNotePosition +1;
        if(mDistance != DEFAULT_VALUE)
            postNotePosition= postNotePosition +1;
        if(mLampWarmingTime != DEFAULT_VALUE)
            postNotePosition= postNotePosition +1;


        // The free-text part is taken out only when the part count matches, so a note that is not
        // in combined form is passed on whole; combineNotes then rebuilds it from the current
        // measurements.
        if (mNote != null) {
            String[] noteArr = mNote.split(",");
            if (noteArr.length > 0 && noteArr.length == (postNotePosition + 1) )
                mNote = noteArr[postNotePosition];
        }
        mNote = Util.combineNotes(this,  mNote, mTemperature, mHumidity, mDistance, mLampWarmingTime, mWithBackgroundLight);

        trial.setNotes(mNote);

        trial.setTemperature(mTemperature);
        trial.setHumidity(mHumidity);
        trial.setDistance(mDistance);
        trial.setLampWarmingTime(mLampWarmingTime);
        trial.setWithBackgroundLight(mWithBackgroundLight);

        // An image path containing "product" is copied into a newly created image file, and
        // the trial points at the copy. Otherwise the path chosen in this screen is used, and a
        // removed picture is stored as "".
        if (mImagePath != null && mImagePath.contains("product")){
            try {
                File photoFile = UtilImageProcess.createImageFile(this);
                trial.copyfile(new File(mImagePath), photoFile);
                trial.setImagePath(photoFile.toString());
            }catch(IOException e){
                Log.e(TAG, e.getMessage());
            }
        }else if(mImagePath != null){
            trial.setImagePath(mImagePath);
        }else{
            trial.setImagePath("");
        }

        // The new storage file and the raw data file names are worked out after the filename
        // change, while the old raw data file is found from oldFileName.
        File newFile = new File (trial.getStoragePath());
        File oldRawDataFile = trial.getRenameRawDataFileForWrite(oldFileName);
        File newRawDataFile = trial.getNewRawDataFileForWrite();

        // The database row is updated before the files are renamed; the rename results are not
        // checked.
        trialDao.update(trial);

        oldFile.renameTo(newFile);
        oldRawDataFile.renameTo(newRawDataFile);

        try {
            // The trial file is rewritten with the current meter, user, manufacturer, app version,
            // OS release and the auto integration time preference (true when unset). Any exception
            // is only logged, so the database changes above stay in place.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            trial.writeToFile(this,S.meterManager.currentMeter(),mUser, mManufacturer, packageInfo.versionName,
                    android.os.Build.VERSION.RELEASE, S.pref.getBoolean("PREF_SHOULD_USE_AUTO_INTEGRATION_TIME",true));
        } catch (Exception ex) {
            Log.i("saveResults", "save exception=" + ex.getMessage());
            ex.printStackTrace();
        }
        // Leaving editing mode hides the toolbar, and the reload drops the white editing
        // background from the cells.
        findViewById(R.id.toolbarLayout).setVisibility(View.GONE);

        mIsEditing = false;
        mAdapter.reloadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // After a successful capture the new file is compressed to the saved image size preference
        // (Small when unset), announced to the media scanner and shown in the photo view.
        if (requestCode == REQ_TAKE_PICTURE) {
            if (resultCode == RESULT_OK) {
                UtilImageProcess.compressImage(self, mImagePath, S.pref.getInt(
                        "PREF_SAVE_IMAGE_SIZE", SaveImageSettingActivity.SaveImageSize.Small.getValue()));
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mTakePictureUri);
                sendBroadcast(mediaScanIntent);

                mProductImageBitmap = UtilImageProcess.getBitmapAspectFill(self, mImagePath, 300, 300);
                if(mImagePath != null && mImagePath.length() > 0){
                    TextView textView = (TextView)findViewById(R.id.no_photo_text_view);
                    textView.setVisibility(View.INVISIBLE);
                    mProductImageBitmap = UtilImageProcess.getBitmapAspectFill(this, mImagePath, 300, 300);
                    ImageView imageView = (ImageView) findViewById(R.id.photo_image_view);

                    imageView.setImageBitmap(mProductImageBitmap);

                    mChangeProductPicture = true;
                }
            }
            else {
                // A cancelled capture goes back to the picture shown before the camera was launched.
                mImagePath = mImagePathBeforeCamera;
            }
        }
        else if (requestCode == REQ_SELECT_PICTURE){
            if (resultCode == RESULT_OK) {
                // The album result is converted to a file path; a path containing an http or https
                // scheme is replaced by the URI string itself.
                Uri imageUri =  intent.getData();
                mImagePath = Util.getRealPathFromURI(self, imageUri);

                if (mImagePath.contains("http://") || mImagePath.contains("https://"))
                    mImagePath = imageUri.toString();

                if(mImagePath != null && mImagePath.length() > 0){
                    TextView textView = (TextView)findViewById(R.id.no_photo_text_view);
                    textView.setVisibility(View.INVISIBLE);
                    mProductImageBitmap = UtilImageProcess.getBitmapAspectFill(this, mImagePath, 300, 300);
                    ImageView imageView = (ImageView) findViewById(R.id.photo_image_view);

                    imageView.setImageBitmap(mProductImageBitmap);
                }
                // Set whenever the album returns a result, even if no usable path was found.
                mChangeProductPicture = true;
            }
        }
        else if (requestCode == REQ_EDIT_NOTE) {
            if (resultCode == RESULT_OK) {
                // Measurements missing from the result fall back to DEFAULT_VALUE, which marks
                // them unset for the note rebuild in onSavePressed.
                Bundle localBundle = intent.getExtras();
                mNote = localBundle.getString("notes", "");
                mTemperature = localBundle.getFloat("temperature", DEFAULT_VALUE);
                mHumidity = localBundle.getFloat("humidity", DEFAULT_VALUE);
                mDistance = localBundle.getFloat("distance", DEFAULT_VALUE);
                mLampWarmingTime = localBundle.getFloat("lamp_warming_time", DEFAULT_VALUE);
                mWithBackgroundLight = localBundle.getBoolean("with_background_light", false);
                mAdapter.reloadData();
            }
        }
    }

    /**
     * Converts density-independent pixels to pixels, rounding to the nearest whole pixel: 10 dp at
     * density 1.5 gives 15 + 0.5, truncated to 15.
     */
    public static int pixelsFromDp(int dp) {
        float scale = SpectrumGeniusApplication.getAppContext().getResources().getDisplayMetrics().density;
        return ((int) (dp * scale + 0.5f));

    }

    /**
     * Check filename's character,If file name's character is forbidden return false.
     */
    private boolean checkCharacter(String filename) {
        // Every character is checked against the full set without stopping early; an empty
        // filename passes, and a name like a:b fails.
        char[] specialChar={'\\' ,'/' ,':' ,'*' ,'?' ,'"' ,'<' ,'>' ,'|' ,'[' ,']' ,'{' ,'}'};
        boolean check=true;
        for(char x:filename.toCharArray()){
            for(char value:specialChar){
                if(x==value)
                    check=false;
            }
        }

        return check;
    }

    /**
     * Builds the table from the activity's fields: section 0 has 3 rows and section 1 has 4. Any
     * other section would get 1 row, but numberOfSections returns 2.
     */
    private class DataSource extends BaseTableViewDataSource {

        public int numberOfSections(TableViewAdapter adapter) {
            return 2;
        }

        public int numberOfRowsInSection(TableViewAdapter adapter, int section) {
            int rows = 1;

            if (section == 0) {
                rows = 3;
            } else if (section == 1) {
                rows = 4;
            }

            return rows;
        }

        public View viewForCellAt(TableViewAdapter adapter, TableViewCellPosition position, boolean sectionFirst, boolean sectionLast) {
            View view = adapter.standardCellViewForPosition(position);

            TextView titleTextView = (TextView) view.findViewById(R.id.cell_title_textview);
            TextView detailTextView = (TextView) view.findViewById(R.id.cell_detail_textview);

            // if editing, show detail text as black on white, except the time and GPS rows.
            if (mIsEditing && !(position.section == 0 && position.row == 2) && !(position.section == 1 && position.row == 3)) {
                detailTextView.setBackgroundColor(Color.WHITE);
                detailTextView.setTextColor(Color.BLACK);
            }

            if (position.section == 0) {
                if (position.row == 0) {
                    titleTextView.setText(R.string.label_product_name);
                    detailTextView.setText(mProductName);

                } else if (position.row == 1) {
                    titleTextView.setText(R.string.label_filename);
                    detailTextView.setText(mFilename);
                } else if (position.row == 2) {
                    titleTextView.setText(R.string.label_time);
                    detailTextView.setText(mTime);
                }
            } else if (position.section == 1) {
                if (position.row == 0) {
                    titleTextView.setText(R.string.label_manufacturer);
                    // Replacing the not_applicable label with "" here changes the field itself, so
                    // the saved file also gets the empty value.
                    if (mManufacturer.equals(getString(R.string.not_applicable))) mManufacturer = "";
                    // After a new pick the entity's name is shown; otherwise the name from the
                    // extras or the last dialog is shown.
                    if(mChangeManufacture && mManufacturerM != null ){
                        detailTextView.setText(mManufacturerM.getName());
                    }else{
                        detailTextView.setText(mManufacturer);
                    }

                } else if (position.row == 1) {
                    titleTextView.setText(R.string.label_agent);
                    if (mUser.equals(getString(R.string.not_applicable))) mUser = "";
                    if(mChangeAgent && mAgent != null){
                        detailTextView.setText(mAgent.getName());
                    }else{
                        detailTextView.setText(mUser);
                    }

                } else if (position.row == 2) {
                    titleTextView.setText(R.string.label_note);
                    if(mNote != null){
                        // The preview combines the note with the measurements and is cut to 20
                        // characters plus an ellipsis. A 25-character text shows its first 20
                        // characters, and a text of exactly 20 also gets the ellipsis.
                        String subMsg = Util.combineNotes(TrialInfoActivity.this,  mNote, mTemperature, mHumidity, mDistance, mLampWarmingTime, mWithBackgroundLight);
                        if(subMsg.length() >= 20){
                            subMsg = subMsg.substring(0,20)+"...";
                        }
                        detailTextView.setText(subMsg);
                    }
                } else if (position.row == 3) {
                    titleTextView.setText(R.string.label_gps);
                    if (mLatitude != null && mLatitude.length() > 0) {
                        detailTextView.setText(String.format(getString(R.string.fmt_latitude_longitude), mLatitude, mLongitude));
                    }
                }
            }

            // The detail text takes half the list width, so this depends on the list having been
            // measured already.
            detailTextView.setWidth(mListView.getWidth() / 2);
            return view;
        }
    }

}
