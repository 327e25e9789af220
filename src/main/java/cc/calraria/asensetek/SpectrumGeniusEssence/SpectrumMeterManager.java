/*
 * Discovers and tracks spectrum meters over Bluetooth Low Energy. The constructor picks a
 * ManagerState from BLE support and adapter status, and startScanning and stopScanning act only
 * when that state is PoweredOn. The scan callback adds each newly seen meter whose device name has
 * a known prefix to the static mMeters list and broadcasts NOTIF_MANAGER_METERS_UPDATED
 * in-process. The accessor methods index into that same list, which every instance shares. A
 * delayed check every 15 seconds stops scanning once the list holds at least one meter.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

public class SpectrumMeterManager {

	public enum ManagerState {
		Unknown,
		NotSupported,
		NotAuthorized,
		PoweredOff,
		PoweredOn
		}

	public static final String NOTIF_MANAGER_STATE_UPDATED = "NOTIF_MANAGER_STATE_UPDATED";
	public static final String NOTIF_MANAGER_METERS_UPDATED= "NOTIF_MANAGER_METERS_UPDATED";
	public static final String NOTIF_MANAGER_METERS_DISCONNECT = "NOTIF_MANAGER_METERS_DISCONNECT";

	private Context mCtx;
	private ManagerState mManagerState = ManagerState.Unknown;
	private BluetoothAdapter mBluetoothAdapter;

	private Handler mHandler, btHandler;
	private boolean mIsScanning = false;
	public boolean mIsSetting = false;
	private boolean mIsResult = false;
	private boolean mIsAuto = false;

	/**
	 * Static, so every manager instance and any class reading it directly see the same list;
	 * resetMeters swaps in a new list object rather than editing this one.
	 */
	public static ArrayList<SpectrumMeter> mMeters = new ArrayList<SpectrumMeter>();

	public SpectrumMeterManager(Context context) {
		mCtx = context;

		mHandler = new Handler();
		btHandler = new Handler();

		//check BLE support
		if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            mManagerState = ManagerState.NotSupported;
			Log.d("yc", "No BTLE Support");
        } else {
        	Log.d("yc", "Has BTLE Support");
        	// checkBluetooth is reached only when the device reports the BLE feature; otherwise
        	// the state stays NotSupported and scanning requests are ignored.
        	checkBluetooth();
        }
	}

	private void postLocalNotification(String notif) {
		// The intent carries only the action string and no extras, so receivers must ask the
		// manager for the details.
		Intent intent = new Intent(notif);
		LocalBroadcastManager.getInstance(mCtx).sendBroadcast(intent);
	}

	/**
	 * Disconnects and closes every meter, then empties the list, so indexes obtained before this
	 * call no longer match getMeterAt.
	 */
	public void closeMeters() {
		for (SpectrumMeter m : mMeters) {
			m.disconnect();
			m.close();
		}

		mMeters.removeAll(mMeters);
	}

	public boolean checkMeters(String meterName){
		for(int i=0; i<mMeters.size();i++){
			SpectrumMeter m = mMeters.get(i);
			if (m.isConnected()) {
				// Returns at the first connected meter: true only if that one has the given name,
				// and later connected meters are not checked. With no connected meter the result
				// is false.
				return m.getName().equals(meterName);
			}
		}
		return false;
	}
	public void resetMeters(){
		ArrayList<SpectrumMeter> tmp = new ArrayList<SpectrumMeter>();
		for(int i=0; i<mMeters.size();i++){
			SpectrumMeter m = mMeters.get(i);
			if (m.isConnected()) {
				tmp.add(m);
			}
		}
		// Unconnected meters are dropped by replacing the list; for example [A connected, B not]
		// becomes [A].
		mMeters = tmp;
	}

	public SpectrumMeter currentMeter() {
		for(SpectrumMeter m : mMeters) {
			if (m.isConnected()) {
				return m;
			}
		}
		return null;
	}

	public void setBluetoothSetting(boolean isSetting) {
		mIsSetting = isSetting;
	}

	public int getDiscoveredMetersCount() {
		return mMeters.size();
	}

	public SpectrumMeter getMeterAt(int index) {
		return mMeters.get(index);
	}

	public void removeMeterAt(int index){
		mMeters.remove(index);

	}

	public ManagerState getState() {
		return mManagerState;
	}

	public void checkBluetooth(){
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// A missing adapter (no Bluetooth hardware) and a disabled one both map to NotAuthorized.
		if(mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
			mManagerState = ManagerState.PoweredOn;
		} else {
			mManagerState = ManagerState.NotAuthorized;
		}
	}

	public void startScanning() {
		if(mManagerState == ManagerState.PoweredOn) {
			if(!mIsScanning) {
				Log.d("yc", "Start Scanning");
				// From API 20 upward the scan is filtered by the spectrometer service UUID; on
				// older versions all LE devices are reported, and only the name check in the
				// callback filters them.
				if(Build.VERSION.SDK_INT > 19) {
					UUID[] services = {SpectrumMeter.ASENSETEK_SPECTROMETER_SERVICE};
					// Set before the scan starts, so stopScanning and repeated startScanning calls
					// both see the scan as running.
					mIsScanning = true;
					mBluetoothAdapter.startLeScan(services, LeScanCallback);
				} else {
					mIsScanning = true;
					mBluetoothAdapter.startLeScan(LeScanCallback);
				}

				// Check after the scan period whether scanning can stop.
				mHandler.postDelayed(checkStopScan, 15000);
			}
		}
	}



	public void stopScanning() {
		if(mManagerState == ManagerState.PoweredOn) {
			if(mIsScanning) {
				Log.d("yc", "Stop Scanning");
				mIsScanning = false;
				mBluetoothAdapter.stopLeScan(LeScanCallback);
			}
		}
	}

	private Runnable checkStopScan = new Runnable() {
		@Override
		public void run() {
			// While no meter has been found, the check re-posts itself every 15 seconds, so
			// scanning goes on indefinitely; if meters were already in the list before scanning,
			// it stops after the first 15 seconds.
			if (mMeters.size()==0) {
				mHandler.postDelayed(checkStopScan, 15000);
			}
			else {
				S.meterManager.stopScanning();

			}
		}
	};
	//Scan device

	private BluetoothAdapter.LeScanCallback LeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
			String name = device.getName();
			// Devices with a null name are logged as unknown and skipped.
			if (name != null && (name.startsWith("LPE") || name.startsWith("PPE") || name.startsWith("ALN"))) {
				// A new SpectrumMeter is built on every callback, so the contains check finds
				// duplicates only through SpectrumMeter's equals.
				SpectrumMeter meter = new SpectrumMeter(mCtx, device);
				if (!mMeters.contains(meter)) {
					Log.d("yc", "Add new device " + name + " Post notification");
					mMeters.add(meter);
					// Broadcast only when the list grew, not for repeated advertisements from a
					// meter already listed.
					postLocalNotification(NOTIF_MANAGER_METERS_UPDATED);

				}

				mIsResult = true;
			} else {
				Log.d("yc", "Scanned Unknown Device " + name);
			}
		}

	};


}
