/*
 * Collects the descriptive details for a finished set of measurements and saves them as one trial
 * in the local database and a text file. The measurements arrive as an intent extra, and a table
 * of three sections lets the user set a product name, file name, image, manufacturer, agent, notes
 * and GPS position. Each editor (text dialogs, picker lists, the camera or album, the note screen)
 * writes back into the activity's fields and then calls reloadData, so the table always redraws
 * from those fields. The number of rows depends on state: the image row appears only once an image
 * path is set, and the GPS row only when the GPS preference is on. Pressing the save row checks
 * the file name, then a background task inserts the product, the trial and the linked
 * measurements, writes the file and closes the screen.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.calraria.asensetek.SpectrumGeniusEssence.charts.C78377Chart;
import cc.calraria.asensetek.SpectrumGeniusEssence.charts.PointF;
import cc.calraria.asensetek.SpectrumGeniusEssence.charts.SDCMChart;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationRequest;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SaveResultActivity extends BaseActivity
	implements GooglePlayServicesClient.ConnectionCallbacks,
			   GooglePlayServicesClient.OnConnectionFailedListener {

	static final int REQ_TAKE_PICTURE = 1;
	static final int REQ_EDIT_NOTE = 2;
	static final int REQ_SELECT_PICTURE = 3;
	static final String TAG = "SaveResultActivity";
	/**
	 * Static copy of the base context, set in onCreate and later passed to Util.UriFromFile when
	 * building the camera output URI.
	 */
	private static Context mContext;

	private SaveResultActivity self;
	private ListView mListView;
	private TableViewAdapter mAdapter;
	private String mMeasurementMode;
	private String mProductName;
	private String mDeviceName;
	private Location mCurrentLocation;
	private String mNote;
	private float mTemperature;
	private float mHumidity;
	private float mDistance;
	private float mLampWarmingTime;
	private boolean mWithBackgroundLight;
	private String mImagePath;
	private String mFilename;
	private Uri mTakePictureUri;
	private Manufacturer mManufacturer;
	private Agent mAgent;
	private ArrayList<String> mParameterKeys;
	private Bitmap mProductImageBitmap;
	private Measurement[] mMeasurements;
	private LocationClient mLocationClient;
	private LocationRequest mLocationRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so that anonymous listeners can reach the activity
		// through this field.
		self = this;
		super.onCreate(savedInstanceState);

		mContext = getBaseContext();

		setContentView(R.layout.activity_save_result);

		setupBackButton();
		setupTitle(getString(R.string.title_activity_save_result));
		
		mLocationClient = null;
		mCurrentLocation = null;
		//Get location information
		boolean saveGPS = S.pref.getBoolean("PREF_SHOULD_SAVE_GPS", true);
		// With the GPS preference off, mLocationClient stays null; onStart, onStop and onConnected
		// all depend on that null to skip location work.
		if(saveGPS) {
			// Create the LocationRequest object
	        mLocationRequest = LocationRequest.create();
	        // Set the update interval to 5 seconds
	        mLocationRequest.setInterval(5 * 1000);
	        // Use high accuracy
	        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	        // Set the fastest update interval to 1 second
	        mLocationRequest.setFastestInterval(1 * 1000);
			mLocationClient = new LocationClient(this, this, this);
		}

		// Get intent extras.
		Bundle extras = getIntent().getExtras();
		Parcelable[] measurements = extras.getParcelableArray("measurements");
		mMeasurements = new Measurement[measurements.length];
		// System.arraycopy checks each element at run time, so an element that is not a
		// Measurement throws ArrayStoreException here.
		System.arraycopy( measurements, 0, mMeasurements, 0, measurements.length );
		
		mMeasurementMode = extras.getString("measurementMode");
		mParameterKeys = extras.getStringArrayList("selectedParameters");
		mDeviceName = extras.getString("device_name", "");
		
		mProductName = getString(R.string.not_applicable);
		mFilename = getString(R.string.not_applicable);
		mNote = ""; // Initial value of the note string.
		mLampWarmingTime = DEFAULT_VALUE;
		mDistance = DEFAULT_VALUE;
		mHumidity = DEFAULT_VALUE;
		mTemperature = DEFAULT_VALUE;
		// Averaging happens only when the first measurement has a nonzero temperature and humidity
		// and the temperature/humidity preference is on; otherwise both fields keep their default.
		if(mMeasurements[0].getEnviorTemperature() != 0 && mMeasurements[0].getEnviorHumidity() != 0) {
			boolean hasTempHum = S.pref.getBoolean("PREF_HAS_TEMP_HUM",false);
			if(hasTempHum) {
				mHumidity = 0;
				mTemperature = 0;
				// Sums across all measurements and divides by the count, e.g. two readings of 24
				// and 26 degrees give 25.
				for(int i = 0; i < mMeasurements.length; i++) {
					mTemperature += mMeasurements[i].getEnviorTemperature();
					mHumidity += mMeasurements[i].getEnviorHumidity();
				}
				mTemperature = mTemperature / mMeasurements.length;
				mHumidity = mHumidity / mMeasurements.length;
			}
		}
		// Any exception while asking the current meter for its background spectrum flag is treated
		// as no background light.
		try {
			mWithBackgroundLight = S.meterManager.currentMeter().getHasBackgroundSpectrum();
		} catch(Exception e) {
			mWithBackgroundLight = false;
		}
		// Setup UI.
		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new TableViewAdapter(this, new DataSource());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(listViewItemClickListener);
		
		// Default manufacturer and agent.
		List<Manufacturer> manufacturers = S.daoSession.getManufacturerDao().queryBuilder()
				.where(ManufacturerDao.Properties.Id.eq(S.pref.getLong("PREF_DEFAULT_MANUFACTURER_ID", 0L))).list();
		
		if(manufacturers.size() > 0) {
			mManufacturer = manufacturers.get(0);
		}
		
		// Same lookup as the manufacturer, using the stored default agent id.
		List<Agent> agents = S.daoSession.getAgentDao().queryBuilder()
				.where(AgentDao.Properties.Id.eq(S.pref.getLong("PREF_DEFAULT_AGENT_ID", 0L))).list();
		if(agents.size() > 0) {
			mAgent = agents.get(0);
		}
		
	}
	
	@Override
    public void onStart() {
        super.onStart();
        // Connection is asynchronous; the result comes back through onConnected or
        // onConnectionFailed.
        if (mLocationClient != null) {
        	mLocationClient.connect();
		}
    }
	
	@Override
    public void onStop() {
		// Disconnects in onStop to pair with the connect in onStart, so the client is never left
		// connected while the screen is stopped.
		if (mLocationClient != null) {
			mLocationClient.disconnect();
		}
		super.onStop();
    }
    
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// When Play services offers a resolution, it is started with request code 9000; otherwise
		// a warning dialog whose OK button only dismisses it is shown.
		if (result.hasResolution()) {
            // Start an activity that tries to resolve the error.
			try {
                result.startResolutionForResult(this, 9000);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
		} else {
			AlertDialog.Builder dlg = new AlertDialog.Builder(this);
			dlg.setTitle(R.string.label_warning);
			dlg.setMessage(R.string.error_connect_gps_service);
			dlg.setPositiveButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			dlg.show();
		}
	}

	@Override
	public void onConnected(Bundle dataBundle) {
		// Only the first fix is taken; once mCurrentLocation is set, later connections leave it
		// unchanged.
		if (mCurrentLocation == null) {
            if (servicesConnected()) {
            	mCurrentLocation = mLocationClient.getLastLocation();
            	// Redraws the table so the GPS row shows the new coordinates.
            	mAdapter.reloadData();
            }
		}
	}
	
	@Override
	public void onDisconnected() {
	}
	
	/**
	 * Returns true only when Play services reports SUCCESS; any other code shows the same warning
	 * dialog as a failed connection and returns false.
	 */
	private boolean servicesConnected() {
		// Check that Google Play services is available.
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		
		if(resultCode == ConnectionResult.SUCCESS) {
			return true;
		} else {
			AlertDialog.Builder dlg = new AlertDialog.Builder(this);
			dlg.setTitle(R.string.label_warning);
			dlg.setMessage(R.string.error_connect_gps_service);
			dlg.setPositiveButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			dlg.show();
			return false;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the slide-out animation; saveResults also leaves through this method after a save.
		overridePendingTransition(R.anim.stationary,
				R.anim.slide_out_to_right);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if(requestCode == REQ_TAKE_PICTURE) {
			// mImagePath was set in takePicture before the camera started, so it already points at
			// the file the camera wrote.
			if(resultCode == RESULT_OK) {
				// Retrieve source image path, resize it to minimize, and retrieve the minimized image path.
				UtilImageProcess.compressImage(self, mImagePath, S.pref.getInt("PREF_SAVE_IMAGE_SIZE",SaveImageSettingActivity.SaveImageSize.Small.getValue()));

				// Notify the media scanner to include this file in its directory listing.
				Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mTakePictureUri);
				sendBroadcast(mediaScanIntent);

				// Builds a 300 by 300 aspect-filled thumbnail for the image row of the table.
				mProductImageBitmap = UtilImageProcess.getBitmapAspectFill(self, mImagePath, 300, 300);
				mAdapter.reloadData();
			} else {  // Canceled
				// Clearing the path removes the image row, because numberOfRowsInSection shows it
				// only for a non-null path.
				mImagePath = null;
			}
		} else if(requestCode == REQ_SELECT_PICTURE) {
			if(resultCode == RESULT_OK) {
				Uri selectedImageUri = intent.getData();
				// If the picker is canceled, this branch is skipped and any earlier image path is
				// kept.
				mImagePath = Util.getRealPathFromURI(self, selectedImageUri);
				// If the resolved path is a web address, keep the original URI.
				if(mImagePath.contains("http://") || mImagePath.contains("https://")){
					mImagePath = selectedImageUri.toString();
				}

				mProductImageBitmap = UtilImageProcess.getBitmapAspectFill(self, mImagePath, 300, 300);
				mAdapter.reloadData();
			}
		} else if(requestCode == REQ_EDIT_NOTE) {
			// The note editor returns all six values; any missing number falls back to -999.
			if(resultCode == RESULT_OK) {
				Bundle extras = intent.getExtras();
				mNote = extras.getString("notes", "");
				mTemperature = extras.getFloat("temperature", DEFAULT_VALUE);
				mHumidity = extras.getFloat("humidity", DEFAULT_VALUE);
				mDistance = extras.getFloat("distance", DEFAULT_VALUE);
				mLampWarmingTime = extras.getFloat("lamp_warming_time", DEFAULT_VALUE);
				mWithBackgroundLight = extras.getBoolean("with_background_light", false);
				mAdapter.reloadData();
			}
		}
	}

	private AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> listView, View cell, int position, long id) {
			Context ctx = SaveResultActivity.this;
			// Maps the flat list position to a section and row so the branches below match the
			// layout built by DataSource.
			TableViewCellPosition pos = mAdapter.getCellPositionForPosition(position);

			// Section 0
			if(pos.section == 0) {
				// Product Name.
				if(pos.row == 0) {
					// The not-applicable placeholder is shown as an empty field so the user does
					// not edit the placeholder text.
					String productName = mProductName.equals(getString(R.string.not_applicable))? "" : mProductName;
					UtilDialog.showTextInputDialog(ctx, getString(R.string.label_product_name), productName, new UtilDialog.CompletionHandler() {
						public void onComplete(String text, boolean canceled) {
							if(canceled == false) {
								// A new product name also overwrites the file name; an empty entry
								// sets both back to the not-applicable text.
								mProductName = (text.length() == 0) ? getString(R.string.not_applicable) : text;
								mFilename = (text.length() == 0) ? getString(R.string.not_applicable) : text;
								mAdapter.reloadData();
							}
						}
					});
				}
				// File Name.
				else if(pos.row == 1) {
					String tempfilename = mFilename.equals(getString(R.string.not_applicable))? "" : mFilename;
					UtilDialog.showTextInputDialog(ctx, getString(R.string.label_filename), tempfilename, new UtilDialog.CompletionHandler() {
						public void onComplete(String text, boolean canceled) {
							if(canceled == false) {
								mFilename = (text.length() == 0) ? getString(R.string.not_applicable) : text;								
								mAdapter.reloadData();
							}
						}
					});
				}
				// Product Image.
				else if(pos.row == 2) {
					// This row exists only when mImagePath is non-null, so the viewer always
					// receives a path.
					Intent intent = new Intent(SaveResultActivity.this, BitmapViewerActivity.class);
					intent.putExtra("trialImagePath", mImagePath);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_from_left, R.anim.stationary);
				}
			}

			// Section 1
			else if(pos.section == 1) {
				// Manufacturer
				if(pos.row == 0) {
					final List<Manufacturer> manufacturers = S.daoSession.getManufacturerDao().queryBuilder().list();
					// One extra slot at the end holds the enter-name choice, e.g. three
					// manufacturers give four entries and index 3 opens the name dialog.
					final String names[] = new String[manufacturers.size() + 1];
					
					for(int i = 0; i < manufacturers.size(); ++i) {
						names[i] = manufacturers.get(i).getName();
					}
					names[names.length - 1] = getString(R.string.label_enter_name);
					AlertDialog.Builder builder = new AlertDialog.Builder(SaveResultActivity.this);
					builder.setTitle(getString(R.string.label_choose_a_manufacturer))
							.setItems(names, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// The last index is the enter-name entry; any other index maps
									// directly into the list queried above.
									if (which == names.length - 1) {
										showManufacturerNameDialog();
									} else {
										mManufacturer = manufacturers.get(which);
										mAdapter.reloadData();
									}
								}
					});
					AlertDialog dlg = builder.create();
					dlg.show();
				}
				// Agent
				else if(pos.row == 1) {
					final List<Agent> agents = S.daoSession.getAgentDao().queryBuilder().list();
					// Same layout as the manufacturer picker: stored agents first, then the
					// enter-name entry.
					final String names[] = new String[agents.size() + 1];

					for(int i = 0; i < agents.size(); ++i) {
						names[i] = agents.get(i).getName();
					}
					names[names.length - 1] = getString(R.string.label_enter_name);

					AlertDialog.Builder builder = new AlertDialog.Builder(SaveResultActivity.this);
					builder.setTitle(getString(R.string.label_choose_an_agent))
						.setItems(names, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if(which == names.length - 1) {
									showAgentNameDialog();
								}
								else {
									mAgent = agents.get(which);
									mAdapter.reloadData();
								}
							}
						});
					AlertDialog dlg = builder.create();
					dlg.show();
				}
				else if(pos.row == 2) {
					// Sends all current values so the note screen can edit them; the result comes
					// back under REQ_EDIT_NOTE in onActivityResult.
					Intent intent = new Intent(SaveResultActivity.this, NoteEntryActivity.class);
					intent.putExtra("notes", mNote);
					intent.putExtra("temperature", mTemperature);
					intent.putExtra("humidity", mHumidity);
					intent.putExtra("distance", mDistance);
					intent.putExtra("lamp_warming_time", mLampWarmingTime);
					intent.putExtra("with_background_light", mWithBackgroundLight);
					startActivityForResult(intent, REQ_EDIT_NOTE);
					overridePendingTransition(R.anim.slide_in_from_left, R.anim.stationary);
				}
				else if(pos.row == 3) {
					// Does nothing until a location has arrived from onConnected.
					if(mCurrentLocation != null) {
						Intent intent = new Intent(SaveResultActivity.this, MapActivity.class);
						// Coordinates are passed as strings, the same form saveResults stores in
						// the trial.
						intent.putExtra("latitude", String.valueOf(mCurrentLocation.getLatitude()));
						intent.putExtra("longitude", String.valueOf(mCurrentLocation.getLongitude()));
						intent.putExtra("url", Util.getAssetFilePathNoLocale(self, "mapGoogle"));
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_from_left, R.anim.stationary);
					}
				}
			}
		}
	};

	////////////////////////////////////////////////////////////////////
	// Implementation

	public void takePicture(View view) {
		final String[] names = new String[] {
				getString(R.string.label_camera),
				getString(R.string.label_album)};
		AlertDialog.Builder builder = new AlertDialog.Builder(self);
		builder.setTitle(R.string.label_choose_image_source)
				.setItems(names, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if(which == 0) {  // Camera
							PackageManager packageManager = self.getPackageManager();
							Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// Checks that at least one activity can handle the capture intent
							// before building the output file, and shows a toast if none exists.
							List<ResolveInfo> list = packageManager.queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
							if (list.size() != 0) {
								try {
									Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									File photoFile = null;
									photoFile = UtilImageProcess.createImageFile(SaveResultActivity.this);
									// The path is stored before the camera starts so
									// onActivityResult can find the file; on failure it is cleared
									// so no image row appears.
									mImagePath = photoFile.getAbsolutePath();
									mTakePictureUri = Util.UriFromFile(mContext, photoFile);
									takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mTakePictureUri);
									startActivityForResult(takePictureIntent, REQ_TAKE_PICTURE);
								} catch (IOException e) {
									e.printStackTrace();
									Log.d(TAG, "Failed to take picture");
									mImagePath = null;
									String err_message = getResources().getString(R.string.error_failed_to_take_picture);
									Toast.makeText(self, err_message, Toast.LENGTH_SHORT).show();
								}
							} else {
								String err_message = getString(R.string.error_no_camera_found);
								Toast.makeText(self, err_message, Toast.LENGTH_SHORT).show();
							}
						}
						else {  // Album
							// Album choice opens a picker for any image type; the result comes
							// back under REQ_SELECT_PICTURE.
							Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
							photoPickerIntent.setType("image/*");
							startActivityForResult(photoPickerIntent, REQ_SELECT_PICTURE);
						}
					}
				});
		AlertDialog dlg = builder.create();
		dlg.show();
	}

	private void showAgentNameDialog() {
		UtilDialog.showTextInputDialog(SaveResultActivity.this, getString(R.string.label_agent), "", new UtilDialog.CompletionHandler() {
			public void onComplete(String text, boolean canceled) {
				if(canceled == false) {
					// An empty name is ignored and leaves the current agent unchanged.
					if(text.length() == 0) {
						return;
					}
					AgentDao agentDao = S.daoSession.getAgentDao();
					// Reuses the first agent with exactly this name, so entering an existing name
					// does not add a duplicate row.
					List<Agent> agents = agentDao.queryBuilder().where(AgentDao.Properties.Name.eq(text)).list();
					if(agents.size() > 0) {
						mAgent = agents.get(0);
					} else {
						// A new agent is inserted with a null id, and mAgent then refers to the
						// inserted object.
						mAgent = new Agent(null, text);
						agentDao.insert(mAgent);
					}
					mAdapter.reloadData();
				}
			}
		});
	}

	private void showManufacturerNameDialog() {
		UtilDialog.showTextInputDialog(SaveResultActivity.this, getString(R.string.label_manufacturer), "", new UtilDialog.CompletionHandler() {
			// Complete callback.
			public void onComplete(String text, boolean canceled) {
				if (canceled == false) {
					// An empty name is ignored, as in the agent dialog.
					if (text.length() == 0) {
						return;
					}

					ManufacturerDao manufacturerDao = S.daoSession.getManufacturerDao();
					// Reuses the first manufacturer with exactly this name; otherwise a new row is
					// inserted with a null id.
					List<Manufacturer> manufacturers = manufacturerDao.queryBuilder().where(ManufacturerDao.Properties.Name.eq(text)).list();
					if(manufacturers.size() > 0) {
						mManufacturer = manufacturers.get(0);
					} else {
						mManufacturer = new Manufacturer(null, text);
						manufacturerDao.insert(mManufacturer);
					}
					mAdapter.reloadData();
				}
			}
		});
	}

	private void saveResults() {
		// An empty measurement array returns before the progress dialog is shown.
		if(mMeasurements.length == 0) {
			return;
		}

		// The progress dialog stays up until onPostExecute dismisses it.
		final ProgressDialog hud = ProgressDialog.show(this, null, getString(R.string.message_saving));

		new AsyncTask<Integer, Void, Boolean>() {
			// Background task.
			@Override
			@SuppressLint("SimpleDateFormat")
			protected Boolean doInBackground(Integer... params) {
				// Determine product name, generate if required.
				final SimpleDateFormat sdf = new SimpleDateFormat("y/M/d HH:mm:ss");
				// With no product name set, the current time in the format above becomes the name.
				if(mProductName.equals(getString(R.string.not_applicable))) {
					mProductName = sdf.format(new Date());
				}

				// Insert the Product into database.
				Product product = new Product(null);
				product.setName(mProductName);
				product.setManufacturer(mManufacturer);
				// The product is inserted before the trial so the trial can refer to a saved
				// product.
				S.daoSession.getProductDao().insert(product);

				// Create a Trial object and insert to database.
				Measurement measurement = mMeasurements[0];
				// Only the first measurement's CIE 1931 x and y choose the active ellipse and
				// quadrangle below.
				final PointF pt = new PointF(measurement.getValueForKey("CIE1931x"), measurement.getValueForKey("CIE1931y"));
				Log.i(TAG, "mTemperature: " + mTemperature);
				Log.i(TAG, "mHumidity: " +  mHumidity);
				Trial trial = new Trial(null);
				trial.setAgent(mAgent);
				trial.setProduct(product);
				// Maps single, multiple and continuous to types 0, 1 and 2; any other mode leaves
				// the type unset.
				if (mMeasurementMode.equals("single")) {
					trial.setType(0);
				}
				if(mMeasurementMode.equals("multiple")) {
					trial.setType(1);
				}
				if(mMeasurementMode.equals("continuous")) {
					trial.setType(2);
				}
				trial.setNotes(mNote);
				// Selected parameter keys are stored joined with colons, e.g. keys a and b become
				// "a:b".
				trial.setSelectedParams(StringUtils.join(mParameterKeys, ":"));
				trial.setActiveEllipse(SDCMChart.closestEllipseForPoint(pt).getValue());
				trial.setActiveQuad(C78377Chart.closestQuadForPoint(pt).getValue());
				boolean hasSavedImages = S.pref.getBoolean("PREF_SHOULD_SAVE_IMAGES", true);
				trial.setHasSavedImages(hasSavedImages);
				if(mImagePath != null) {
					trial.setImagePath(mImagePath);
				} else {
					trial.setImagePath("");
				}

				Date date = new Date();
				trial.setTimestamp(date);								
				// The not-applicable placeholder is stored as an empty file name.
				if(mFilename.equals(getString(R.string.not_applicable))) {
					trial.setFilename("");
				} else {
					trial.setFilename(mFilename);
				}
				
					trial.setTemperature(mTemperature);
					trial.setHumidity(mHumidity);
				trial.setDistance(mDistance);
				trial.setLampWarmingTime(mLampWarmingTime);
				trial.setWithBackgroundLight(mWithBackgroundLight);
				// Without a location, latitude and longitude are stored as empty strings.
				if (mCurrentLocation == null) {
					trial.setLatitude("");
					trial.setLongitude("");
				} else {
					trial.setLatitude(String.valueOf(mCurrentLocation.getLatitude()));
					trial.setLongitude(String.valueOf(mCurrentLocation.getLongitude()));
				}
				// The trial is inserted before the measurements are linked so it exists when they
				// refer to it.
				S.daoSession.getTrialDao().insert(trial);

				// Create Measurement objects and associate them with the Trial.
				if(measurement.getTrialId() == null) {
					// Update the existing Measurement objects from former operations.
					for(Measurement m : mMeasurements) {
						// Each measurement is linked to the new trial and updated in place,
						// keeping its existing row.
						m.setTrial(trial);
						S.daoSession.getMeasurementDao().update(m);
					}
				} else {
					// Create new Measurement objects with the data.
					for(Measurement m1 :  mMeasurements) {
						// Copies each measurement; the null id makes the insert create a new row
						// instead of reusing the source row.
						Measurement m2 = new Measurement(m1);
						m2.setId(null);
						S.daoSession.getMeasurementDao().insert(m2);
						// The point lists and the trial link are set on the copy after its insert
						// and then saved by the update.
						m2.setRadarPointList(m1.getRadarPointList());
						m2.setSpectrumPointList(m1.getSpectrumPointList());
						m2.setTrial(trial);
						S.daoSession.getMeasurementDao().update(m2);
					}
				}

				// Save Trial to txt file.
				try {
					// Agent and manufacturer names fall back to empty strings when none is
					// selected.
					Agent selectedAgent = null;
					if(mAgent != null) {
						selectedAgent = mAgent;
					}
					String agentstring = "";
					if(selectedAgent != null) {
						agentstring = selectedAgent.getName();
					}
					Manufacturer selectManufacturer = null;
					if(mManufacturer != null) {
						selectManufacturer = mManufacturer;
					}
					String manustring = "";
					if(selectManufacturer != null) {
						manustring = selectManufacturer.getName();
					}
					PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
					// Passes the current meter, the app version name, the OS release and the auto
					// integration time preference (true by default) to the file writer.
					trial.writeToFile(SaveResultActivity.this, S.meterManager.currentMeter(), agentstring, manustring,pinfo.versionName,Build.VERSION.RELEASE,S.pref.getBoolean("PREF_SHOULD_USE_AUTO_INTEGRATION_TIME", true));
				} catch (Exception e) {
					// A failure to write the file is only logged; the trial stays in the database
					// and the task still returns true.
					Log.i("saveResults","save exception="+e.getMessage());
					e.printStackTrace();
				}

				return true;
			}

			@Override
			protected void onPostExecute(Boolean success) {
				// Hide HUD.
				hud.dismiss();

				// doInBackground always returns true, so this branch always runs: a toast is shown
				// and the screen closes through onBackPressed.
				if(success) {
					String msg = getString(R.string.msg_trial_saved);
					Toast.makeText(SaveResultActivity.this, msg, Toast.LENGTH_SHORT).show();
					onBackPressed();
				}

				super.onPostExecute(success);
			}
		}.execute(0);
	}

	private class DataSource extends BaseTableViewDataSource {
		/**
		 * Three sections: product details, trial details, and a single save button row.
		 */
		public int numberOfSections(TableViewAdapter source) {
			return 3;
		}

		public int numberOfRowsInSection(TableViewAdapter source, int section) {
			int count = 0;
			
			if(section == 0) {
				// The image row appears only after an image path is set, giving two or three rows.
				if(mImagePath != null) {
					count = 3;
				} else {
					count = 2;
				}
			} else if(section == 1) {
				// The GPS row follows the same preference that decides in onCreate whether a
				// location client is created, giving three or four rows.
				boolean saveGPS = S.pref.getBoolean("PREF_SHOULD_SAVE_GPS", true);
				if(saveGPS) {
					count = 4;
				} else {
					count = 3;
				}
			} else {
				count = 1;
			}
			return count;
		}

		public View viewForCellAt(TableViewAdapter source, TableViewCellPosition pos,
				boolean isFirstRowInSection, boolean isLastRowInSection) {
			View vi = source.standardCellViewForPosition(pos);
			TextView titleTextView = (TextView) vi.findViewById(R.id.cell_title_textview);
			TextView detailTextView = (TextView) vi.findViewById(R.id.cell_detail_textview);
			
			if(pos.section == 0) {
				// Product name
				if (pos.row == 0) {
					titleTextView.setText(R.string.label_product_name);
					detailTextView.setText(mProductName);
				}
				// Filename
				else if(pos.row == 1) {
					titleTextView.setText(R.string.label_filename);
					detailTextView.setText(mFilename);
				}
				// Image
				else if(pos.row == 2) {
					// Show product image thumbnail.
					titleTextView.setText(R.string.label_product_image);
					// A new 44 by 44 dp thumbnail view is added to the cell's content layout each
					// time this cell is built.
					ImageView iv = new ImageView(SaveResultActivity.this);
					iv.setImageBitmap(mProductImageBitmap);
					iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
					LinearLayout layout = (LinearLayout) vi.findViewById(R.id.cell_content_layout);
					layout.addView(iv, new LinearLayout.LayoutParams(pixelsFromDp(44), pixelsFromDp(44)));
				}
			}

			else if(pos.section == 1) {
				if(pos.row == 0) {
					titleTextView.setText(R.string.label_manufacturer);
					detailTextView.setText((mManufacturer == null) ? getString(R.string.not_applicable) : mManufacturer.getName());
				}
				else if(pos.row == 1) {
					titleTextView.setText(R.string.label_agent);
					detailTextView.setText((mAgent == null) ? getString(R.string.not_applicable) : mAgent.getName());
				}
				else if(pos.row == 2) {
					titleTextView.setText(R.string.label_note);
					if(mNote != null) {
						String s = mNote;
						// Notes of 20 characters or more are cut to their first 20 characters plus
						// an ellipsis, e.g. a 25-character note shows 20 characters and "...".
						if(mNote.length() >= 20) {
							s = mNote.substring(0, 20) + "...";
						}
						detailTextView.setText(s);
					}
				}
				else if(pos.row == 3) {
					titleTextView.setText(R.string.label_gps);
					if(mCurrentLocation != null) {
						// The formatted coordinates are shortened with the same 20-character rule
						// as the note.
						String s =String.format(getString(R.string.fmt_latitude_longitude),
								mCurrentLocation.getLatitude(),
								mCurrentLocation.getLongitude());
						if(s.length() >= 20) {
							s = s.substring(0, 20) + "...";
						}
						detailTextView.setText(s);
					}
				}
			} else if(pos.section == 2) {
				LayoutInflater inflater = (LayoutInflater) SaveResultActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// The save section replaces the standard cell with the button layout, so clicks
				// here go to the button listener, not the list listener.
				vi = inflater.inflate(R.layout.button_row, null);
				TextView button = (TextView) vi.findViewById(R.id.cell_title_textview);
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Saving goes ahead only when the file name has none of the characters
						// rejected by checkCharacter; otherwise a toast is shown.
						if(checkCharacter(mFilename)) {
							saveResults();
						} else {
							Toast toast = Toast.makeText(SaveResultActivity.this, R.string.message_illegal_file_name, Toast.LENGTH_SHORT);
							toast.show();
						}
					}
				});
			}
			
			// Limits the detail text to half the list width so the title keeps the rest of the
			// row.
			detailTextView.setWidth(mListView.getWidth()/2);

			return vi;
		}
	}
	
	/**
	 * Converts dp to pixels with the screen density and rounds to nearest, e.g. 44 dp at density
	 * 1.5 gives 66.5, then 66.
	 */
	public static int pixelsFromDp(int dp) {
		Context context = SpectrumGeniusApplication.getAppContext();
		float scale = context.getResources().getDisplayMetrics().density;
		return (int)(dp * scale + 0.5f);
	}
	
	/**
	 * Returns false when the name contains any of the characters listed below, e.g. "a/b" fails
	 * and "ab" passes; an empty name passes.
	 */
	private boolean checkCharacter(String name){
		char[] specialCheractor = {'\\', '/', ':', '*', '?', '"', '<', '>', '|','[', ']', '{', '}'};
		boolean check = true;

		for (char strchar : name.toCharArray()) {
			for(char specoalChar : specialCheractor) {
				if(strchar == specoalChar) {
					check = false;
				}
			}
		}
		return check;
	}
}
