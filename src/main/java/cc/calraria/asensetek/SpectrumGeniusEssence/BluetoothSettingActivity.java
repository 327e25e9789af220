/*
 * Lists nearby meters and lets the user connect or disconnect them by tapping a row. Auto-connect
 * is switched off before super.onCreate runs, so connections are made only from this list. Each
 * time the screen resumes with Bluetooth on, and each time the system reports Bluetooth turning
 * on, the manager's meter list is cleared and a new scan starts. When Bluetooth is off, the user
 * is asked to enable it. Local broadcasts from the meter manager refresh the list or restart
 * scanning, but only while the screen is visible. All receivers registered in onCreate are
 * unregistered in onDestroy, and scanning stops in onPause and onDestroy.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

public class BluetoothSettingActivity extends BaseActivity {
    private static final String TAG = "BluetoothSettingActivity";
    /**
     * A separate handler from the inherited one, created in onCreate; this is the one passed to
     * meter connect calls on this screen.
     */
    private Handler mHandler;
	private ListView mListView;
    private SpectrumMeterManager mMeterManager;
    private TextView txtMeterState;

    private final int REQUEST_ENABLE_BT = 1;
    private TableViewAdapter mAdapter;
    /**
     * Makes onResume prompt for Bluetooth only once per activity instance, so coming back from a
     * declined prompt does not open it again; rescan still prompts every time.
     */
    private Boolean mBtEnableDlgShown = false;
    private BroadcastReceiver receiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be set before super.onCreate, because the base class reads it there to decide
        // whether to register the auto-connect receiver.
        this.mShouldPerformAutoConnect = false;
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_bluetooth_setting);

        this.setupBackButton();
        this.setupTitle(getString(R.string.title_activity_bluetooth_setting));
        this.setupHomeButton();

        this.mHandler = new Handler();

        // Disconnect requests from the base class warning dialog arrive on the second of these
        // actions.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.meterUpdatedHandler, new IntentFilter("NOTIF_MANAGER_METERS_UPDATED"));
        LocalBroadcastManager.getInstance(this).registerReceiver(this.meterDisconnectHandler, new IntentFilter("NOTIF_MANAGER_METERS_DISCONNECT"));
        LocalBroadcastManager.getInstance(this).registerReceiver(this.managerStateUpdatedHandler, new IntentFilter("NOTIF_MANAGER_STATE_UPDATED"));

        this.mMeterManager = S.meterManager;

        this.mListView = (ListView) this.findViewById(R.id.listview);
        this.txtMeterState = (TextView) this.findViewById(R.id.txt_meter_state);
        this.txtMeterState.setText(R.string.search_meter);

        this.mAdapter = new TableViewAdapter(this, new DataSource());
        this.mListView.setAdapter(this.mAdapter);

        this.mListView.setOnItemClickListener(this.listViewItemClickListener);


        IntentFilter filter = new IntentFilter();
        filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");

        this.receiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                // When the adapter reports STATE_ON, the list is cleared and shown empty, then any
                // running scan is stopped before a new one starts.
                if (state == android.bluetooth.BluetoothAdapter.STATE_ON) {
                    BluetoothSettingActivity.this.mMeterManager.resetMeters();
                    BluetoothSettingActivity.this.mAdapter.reloadData();

                    BluetoothSettingActivity.this.mMeterManager.stopScanning();
                    BluetoothSettingActivity.this.mMeterManager.startScanning();
                }
            }
        };
        this.registerReceiver(this.receiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Unregistering the system Bluetooth receiver and the local receivers here pairs with
        // their registration in onCreate.
        unregisterReceiver(this.receiver);
        mMeterManager.stopScanning();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.managerStateUpdatedHandler);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.meterDisconnectHandler);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.meterUpdatedHandler);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        SpectrumGeniusApplication.setCurrentActivity(this);

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // super.onResume has already marked the screen visible, so broadcasts received during the
        // new scan refresh the list.
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            this.mMeterManager.checkBluetooth();
            this.mMeterManager.resetMeters();
            this.mAdapter.reloadData();

            this.mMeterManager.stopScanning();
            this.mMeterManager.startScanning();
        } else if (!this.mBtEnableDlgShown) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, this.REQUEST_ENABLE_BT);
            this.mBtEnableDlgShown = true;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Scanning stays off while the screen is in the background and restarts in onResume.
        this.mMeterManager.stopScanning();
    }


    /**
     * Same steps as onResume when Bluetooth is on, but when it is off it asks to enable Bluetooth
     * every time, without the once-only flag.
     */
    public void rescan(View v){
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            this.mMeterManager.resetMeters();
            this.mAdapter.reloadData();

            this.mMeterManager.stopScanning();
            this.mMeterManager.startScanning();
        } else {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, this.REQUEST_ENABLE_BT);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(R.anim.stationary, R.anim.slide_out_to_right); //侧滑效果
    }


    /* BroadcastHandler for meterDisconnectHandler */
    private BroadcastReceiver meterDisconnectHandler = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Clears the manager's meter list and shows the empty list; while the screen is hidden
            // the broadcast is ignored.
            if (BluetoothSettingActivity.this.getIsVisible()) {
                BluetoothSettingActivity.this.mMeterManager.resetMeters();
                BluetoothSettingActivity.this.mAdapter.reloadData();
            }
        }
    };

    /* BroadcastHandler for meterUpdatedHandler */
    private BroadcastReceiver meterUpdatedHandler = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothSettingActivity.this.getIsVisible()) {
                BluetoothSettingActivity.this.mAdapter.reloadData();
            }
        }
    };

    /* BroadcastHandler for managerStateUpdatedHandler */
    private BroadcastReceiver managerStateUpdatedHandler = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothSettingActivity.this.getIsVisible()) {
                // Restarts scanning on a manager state change, but only while the screen is
                // visible.
                BluetoothSettingActivity.this.mMeterManager.startScanning();
            }
        }
    };

    /* OnItemClickListener on tableview cell */
    private AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long row) {
            // The row position is used directly as a manager index, the same index DataSource uses
            // to draw that row.
            SpectrumMeter meter = BluetoothSettingActivity.this.mMeterManager.getMeterAt(position);

            if (meter.isConnected()) {
                if (!meter.isInited()) {
                    Toast.makeText(BluetoothSettingActivity.this.self, "Meter was not fully inited, disconnecting", Toast.LENGTH_SHORT).show();
                }
                BluetoothSettingActivity.this.mMeterManager.stopScanning();
                // The meter is removed from the manager by index before it is disconnected, so the
                // reloaded list no longer shows it.
                BluetoothSettingActivity.this.mMeterManager.removeMeterAt(position);
                meter.disconnect();
                BluetoothSettingActivity.this.mAdapter.reloadData();
                Toast.makeText(BluetoothSettingActivity.this.self, view.getResources().getString(R.string.message_restart_lighting_passport), Toast.LENGTH_SHORT).show();

            } else {
                final String msg = getResources().getString(R.string.message_connecting);
                final ProgressDialog hud = ProgressDialog.show(BluetoothSettingActivity.this.self, null, msg);
                hud.show();

                // Disconnects whichever meter is current before connecting the tapped one, so at
                // most one meter is connected from this screen.
                SpectrumMeter currentMeter = BluetoothSettingActivity.this.mMeterManager.currentMeter();
                if (currentMeter != null){
                    currentMeter.disconnect();
                    BluetoothSettingActivity.this.mAdapter.reloadData();
                }
                BluetoothSettingActivity.this.mMeterManager.stopScanning();

                meter.connect(BluetoothSettingActivity.this.mHandler, new SpectrumMeter.CompletionHandler<Void>() {
                    @Override
                    public void onComplete(final Void result, final SpectrumMeter.ErrCode error) {
                        hud.dismiss();
                        Log.d(TAG, "Connection completed " + error);
                        if (error == SpectrumMeter.ErrCode.None) {
                            BluetoothSettingActivity.this.mAdapter.reloadData();
                        } else if (error == SpectrumMeter.ErrCode.NotInited) {
                            BluetoothSettingActivity.this.txtMeterState.setText(R.string.message_restart_lighting_passport);
                            Toast.makeText(BluetoothSettingActivity.this.self, getResources().getString(R.string.message_restart_lighting_passport), Toast.LENGTH_SHORT).show();
                        } else {
                            // Any other error is shown as the string form of the enum value.
                            Toast.makeText(BluetoothSettingActivity.this.self, "" + error, Toast.LENGTH_SHORT).show();
                        }
                    }

                    public void onError(final SpectrumMeter.ErrCode error) {
                    }
                });
            }
        }
    };

    /**
     * Supplies one row per discovered meter; the section argument is ignored, so the list is one
     * flat section.
     */
    private class DataSource extends BaseTableViewDataSource {
        @Override
        public int numberOfRowsInSection(TableViewAdapter adapter, int section) {
            return BluetoothSettingActivity.this.mMeterManager.getDiscoveredMetersCount();
        }

        @Override
        public View viewForCellAt(TableViewAdapter adapter, TableViewCellPosition pos, boolean isFirstRowInSection, boolean isLastRowInSection) {
            View vi = adapter.standardCellViewForPosition(pos);

            TextView titleTextView = (TextView) vi.findViewById(R.id.cell_title_textview);
            SpectrumMeter meter = BluetoothSettingActivity.this.mMeterManager.getMeterAt(pos.row);
            ToggleButton tb = (ToggleButton) vi.findViewById(R.id.cell_checkbox);

            tb.setVisibility(View.VISIBLE);
            Log.d(TAG, "Meter is connected " + meter.isConnected());
            Log.d(TAG, "Meter is inited " + meter.isInited());
            // The toggle shows as on only when the meter is both connected and initialised, so a
            // connected meter that is not initialised shows as off.
            tb.setChecked(meter.isConnected() && meter.isInited());

            titleTextView.setText(meter.getName());
            
            return vi;
        }
    }
}
