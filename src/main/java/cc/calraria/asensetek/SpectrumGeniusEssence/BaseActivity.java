/*
 * Base screen for the app's activities: it fills the action bar with a custom title-and-buttons
 * view, tracks whether the screen is in the foreground, and handles meter connection events.
 * Between onResume and onPause it listens for meter disconnects and shows a warning whose OK
 * button broadcasts a disconnect request. If a subclass sets mShouldPerformAutoConnect before
 * calling super.onCreate, each meter-list update either connects the remembered meter or offers a
 * picker. A successful pick stores the meter's name, so later updates connect to it directly. It
 * also provides error dialogs, dp-to-pixel conversion and view snapshots.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class BaseActivity extends Activity {
    public static final float DEFAULT_VALUE = -999;
	
	/**
	 * Lets anonymous listeners and receivers below pass the activity as a Context without writing
	 * BaseActivity.this.
	 */
	protected BaseActivity self = this;
	
	/**
	 * Holds the meter picker currently on screen, so a newer meter list can replace it instead of
	 * stacking a second dialog.
	 */
	private AlertDialog mDeviceListingDialog = null;
	/**
	 * Read only inside onCreate, so a subclass must set it before calling super.onCreate for it to
	 * have any effect.
	 */
	protected boolean mShouldPerformAutoConnect = false;
	
	/* Handler on main thread */
	protected Handler mHandler;
	/**
	 * Set to true in onResume and false in onPause; receivers that outlive the foreground check it
	 * before touching the UI.
	 */
	private boolean mIsVisible;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created during onCreate on the main thread, so it is bound to the main looper; it is the
		// handler passed to meter connect calls.
		this.mHandler = new Handler(); 
		
		// This call replaces every display option, so
		// only the custom view shows. The bar-button and title helpers below find their views
		// inside this custom view, so it must be set first.
		this.getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        this.getActionBar().setCustomView(R.layout.ab_with_title);
        
        Log.d("yc","Register Meter");
        // The auto-connect receiver is registered only here and only when the flag is already
        // true; onDestroy unregisters it in every case.
        if (this.mShouldPerformAutoConnect){
            LocalBroadcastManager.getInstance(this).registerReceiver(mMeterDiscovered, new IntentFilter("NOTIF_MANAGER_METERS_UPDATED"));

        }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMeterDiscovered);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		this.mIsVisible = true;
		
		IntentFilter iff = new IntentFilter("NOTIF_METER_DISCONNECTED");
        // Registering in onResume and unregistering in onPause means the disconnect warning
        // appears only while this screen is in front.
        LocalBroadcastManager.getInstance(self).registerReceiver(meterDisconnectedHandler, iff);


	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		this.mIsVisible = false;
		LocalBroadcastManager.getInstance(self).unregisterReceiver(meterDisconnectedHandler);

    }
    /**
     * Every menu item, whatever its id, returns to MainActivity; CLEAR_TOP removes the activities
     * above it, and the item id goes along as an extra. Returning true marks the selection as
     * handled.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent i = new Intent(BaseActivity.this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("invokeSubFunctionImmediately",id);
        startActivity(i);
        return true;
    }
	
	/**
	 * @return True if the view controller is visible 
	 */
	protected boolean getIsVisible() {
		return this.mIsVisible;
	}

    protected void goneLeftBarButton() {
        TextView tv = (TextView)this.getActionBar().getCustomView().findViewById(R.id.left_button);
        tv.setVisibility(View.GONE);
    }
    protected void visibleLeftBarButton() {
        TextView tv = (TextView)this.getActionBar().getCustomView().findViewById(R.id.left_button);
        tv.setVisibility(View.VISIBLE);
    }
	protected void setupLeftBarButton(int resId, View.OnClickListener listener) {
		TextView tv = (TextView)this.getActionBar().getCustomView().findViewById(R.id.left_button);
		tv.setVisibility(View.VISIBLE);
		tv.setBackgroundResource(resId);
		tv.setOnClickListener(listener);
	}

    protected void setupRightBarButton(String title,int width,View.OnClickListener listener){
        TextView tv = (TextView)this.getActionBar().getCustomView().findViewById(R.id.right_button);
        // The cast requires the right button's parent in the custom action bar layout to be a
        // RelativeLayout; the width is in pixels, so callers working in dp should convert with
        // pixelsFromDp.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)tv.getLayoutParams();
        param.width = width;
        tv.setLayoutParams(param);
        tv.setVisibility(View.VISIBLE);
        tv.setText(title);
        tv.setBackgroundResource(R.drawable.btn_tool);
        tv.setOnClickListener(listener);
    }

	
	protected void setupRightBarButton(int resId, View.OnClickListener listener) {
		TextView tv = (TextView)this.getActionBar().getCustomView().findViewById(R.id.right_button);
		tv.setVisibility(View.VISIBLE);
		tv.setBackgroundResource(resId);
		tv.setOnClickListener(listener);
	}
    /**
     * Changes only the background and leaves the button's visibility and click listener as they
     * were.
     */
    protected void setupRightBarButton(int resId) {
        TextView tv = (TextView)this.getActionBar().getCustomView().findViewById(R.id.right_button);
        tv.setBackgroundResource(resId);
    }
	
	protected void setupTitle(String titleString) {
		TextView tv = (TextView)this.getActionBar().getCustomView().findViewById(R.id.title_textview);
		tv.setText(titleString);
	}
	
	protected void setupBackButton() {
		this.setupLeftBarButton(R.drawable.btn_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				self.onBackPressed();
			}
		});
	}
    protected void setupHomeButton() {
        this.setupRightBarButton(R.drawable.btn_home, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(self, MainActivity.class);
                // CLEAR_TOP returns to the MainActivity already in the task and closes every
                // screen above it.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
    }
	
	/**
	 * Hook called after a meter picked from the auto-connect list connects successfully.
	 */
	protected void onConnected() {
		//derived by subclass
	}
	
	/**
	 * Extras read with getBoolean default to false when absent, so a broadcast with neither flag
	 * set shows the warning.
	 */
	BroadcastReceiver meterDisconnectedHandler = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle b = intent.getExtras();
			boolean isClientDisconnect = b.getBoolean("clientDisconnect");
			// Skips the warning when the client itself asked to disconnect, and also while a
			// connection attempt is still in progress.
			if (!isClientDisconnect) {
				boolean isConnecting = b.getBoolean("isConnecting");
				if (!isConnecting) {
					AlertDialog.Builder builder = new AlertDialog.Builder(self);
					builder.setTitle(R.string.label_warning);
					builder.setMessage(R.string.msg_bluetooth_connection_error);
					builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Its OK button asks the meter manager, through a local broadcast, to
							// drop the meter; BluetoothSettingActivity listens for this action and
							// resets its list.
							Intent intent = new Intent("NOTIF_MANAGER_METERS_DISCONNECT");
							LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
						}
					});
					builder.show();
				}
			}
		}
	};

    /**
     * Turns an error code's string form into a warning dialog. Saturated and LightLevelOverSpec
     * share one message, and any other code, including a successful one, returns without showing
     * anything.
     */
    protected void showMessage(Context context,String strErrorCode)
    {
        int resultId = 0;

        if (strErrorCode.equals(SpectrumMeter.ErrCode.MeasureTooLower.toString())) {
            resultId = R.string.error_measure_too_lower;
        } else if (strErrorCode.equals(SpectrumMeter.ErrCode.BackgroundOverMeasure.toString())) {
            resultId = R.string.error_backgroud_over_measure;
        } else if (strErrorCode.equals(SpectrumMeter.ErrCode.Saturated.toString()) ||
                   strErrorCode.equals(SpectrumMeter.ErrCode.LightLevelOverSpec.toString())) {
            resultId = R.string.error_saturation;
        } else {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.label_warning);
        builder.setMessage(resultId);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /* translate dp to pixel by device density */
    public static int pixelsFromDp(int dp) {
        // Rounds to the nearest pixel by adding 0.5 before truncating; for example, 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.0, which is 5 px.
        float density = SpectrumGeniusApplication.getAppContext().getResources().getDisplayMetrics().density;
        return (int)(dp * density + 0.5f);
    }
		
	/**
	 * Offers the discovered meters for connection while this activity is visible.
	 */
	private BroadcastReceiver mMeterDiscovered = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
            Log.d("yc", "Got message");

            SpectrumMeter preferredMeter = null;
    	    
    	    //do we have stored meter?
    	    String preferrredMeterName = S.pref.getString("PREF_PREFERRED_METER_NAME", "");
    	    // Looks for a discovered meter whose name matches the one stored after the last
    	    // successful pick; the first match wins.
    	    if (preferrredMeterName.length() != 0){
        	    //try find it by name
        	    for (int i=0;i<S.meterManager.getDiscoveredMetersCount();i++){
        	    	SpectrumMeter m = S.meterManager.getMeterAt(i);
        	    	if (m.getName().equals(preferrredMeterName)){
        	    		preferredMeter = m;
        	    		break;
        	    	}
        	    }
    	    }

			// The lookup runs first, but nothing is shown or connected unless the screen is in the
			// foreground.
			if (!BaseActivity.this.getIsVisible())
				return;

            if (preferredMeter == null) {
                final AlertDialog.Builder b = new AlertDialog.Builder(self);
                b.setTitle(R.string.lbl_choose_meter);

                ArrayList<String> choices = new ArrayList<String>();

                for (int i = 0; i < S.meterManager.getDiscoveredMetersCount(); i++) {
                    SpectrumMeter m = S.meterManager.getMeterAt(i);
                    choices.add(m.getName());
                }

                // List positions match meter-manager indices, so a tap at position n connects
                // getMeterAt(n); this holds only while the manager's order stays the same until
                // the tap.
                String[] items = choices.toArray(new String[choices.size()]);
                b.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        final SpectrumMeter pinnedMeter = S.meterManager.getMeterAt(which);
                        final String msg = getString(R.string.message_connecting);
                        final ProgressDialog hud = ProgressDialog.show(self, null, msg);
                        hud.show();

                        // Scanning stops before connecting on this path; the preferred-meter path
                        // below connects without stopping it.
                        S.meterManager.stopScanning();
                        pinnedMeter.connect(mHandler, new SpectrumMeter.CompletionHandler<Void>() {
                            @Override
                            public void onComplete(Void result, SpectrumMeter.ErrCode error) {
                                hud.hide();
                                if (error != SpectrumMeter.ErrCode.None) {
                                    String msg = self.getString(R.string.error_failed_to_connect_lp);
                                    Toast.makeText(self, msg, Toast.LENGTH_SHORT).show();
                                } else {
                                    // The chosen name is saved only after a successful connection;
                                    // commit writes it at once, so the next list update takes the
                                    // preferred-meter branch.
                                    SharedPreferences.Editor editor = S.pref.edit();
                                    editor.putString("PREF_PREFERRED_METER_NAME", pinnedMeter.getName());
                                    editor.commit();

                                    String msg = self.getString(R.string.fmt_connected_to_device, pinnedMeter.getName());
                                    Toast.makeText(self, msg, Toast.LENGTH_SHORT).show();
                                    BaseActivity.this.onConnected();
                                }
                            }

                            public void onError(final SpectrumMeter.ErrCode error) {
                            }
                        });
                    }
                });

                b.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                // Each list update closes any picker still showing, so only the latest list is on
                // screen.
                if (BaseActivity.this.mDeviceListingDialog != null && BaseActivity.this.mDeviceListingDialog.isShowing()) {
                    BaseActivity.this.mDeviceListingDialog.dismiss();
                    BaseActivity.this.mDeviceListingDialog = null;
                }
                BaseActivity.this.mDeviceListingDialog = b.show();
            } else {
                // A remembered meter connects without asking. The outcome is reported only by
                // toast, and onConnected is not called.
                final SpectrumMeter pinnedMeter = preferredMeter;
                final String msg = getString(R.string.message_connecting);
                final ProgressDialog hud = ProgressDialog.show(self, null, msg);
                hud.show();

                pinnedMeter.connect(mHandler, new SpectrumMeter.CompletionHandler<Void>() {
                    @Override
                    public void onComplete(Void result, SpectrumMeter.ErrCode error) {
                        hud.hide();
                        // The message starts as the success text and is replaced by the failure
                        // text when the error is anything other than None.
                        String msg = self.getString(R.string.fmt_connected_to_device, pinnedMeter.getName());
                        if (error != SpectrumMeter.ErrCode.None)
                            msg = self.getString(R.string.error_failed_to_connect_lp);
                        Toast.makeText(self, msg, Toast.LENGTH_SHORT).show();
                    }

                    public void onError(final SpectrumMeter.ErrCode error) {
                    }
                });
            }
		}
	};
	
	/**
	 * Makes an ARGB_8888 bitmap, four bytes per pixel; a 100 by 200 request uses 80,000 bytes.
	 * View content outside width by height is clipped.
	 */
	public Bitmap getBitmapFromView(View view, int width, int height) {
	    Bitmap returnedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(returnedBitmap);
	    Drawable bgDrawable =view.getBackground();
	    if (bgDrawable!=null) 
	        bgDrawable.draw(canvas);
	    else 
	        canvas.drawColor(Color.WHITE);
	    // The view draws over the background that was already painted, or over white when it has
	    // none, so transparent parts never stay transparent.
	    view.draw(canvas);
	    return returnedBitmap;
	}
    /**
     * Returns true when the flavor string resource is contained within the literal "google", for
     * example when it is exactly "google".
     */
    public boolean isGoogleApp(){
        if("google".contains(getString(R.string.product_flavor_google))){
            return true;
        }else{
            return false;
        }
    }
}
