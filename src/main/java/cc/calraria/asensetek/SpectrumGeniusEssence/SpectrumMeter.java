/*
 * Drives one Bluetooth LE spectrometer over GATT: it connects, loads the meter's calibration,
 * takes spectrum and background (backlight) captures, and turns raw pixel counts into
 * colorimetric, lux, temperature/humidity and flicker results. Public requests check the link and
 * mCurrentOperation, then write the integration-time or trigger characteristic. The device answers
 * with notifications that gattCallback reassembles chunk by chunk, and each write or read
 * completion picks the next step from mCurrentOperation. GATT operations pass through three queues
 * that checkBluetoothCommand drains one item at a time, and every completion callback calls it
 * again. Calibration is cached per device name in a text file, and results reach callers through
 * CompletionHandler, mostly posted to the Handler given with the latest request.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static cc.calraria.asensetek.SpectrumGeniusEssence.SpectrumMeter.OpeartionType.*;

/**
 * Each instance is bound to one BluetoothDevice. Its state is changed both from GATT binder
 * callbacks and from the caller's Handler, and only checkBluetoothCommand is synchronized.
 */
public class SpectrumMeter
{
    /**
     * Action of the local broadcast sent when the link drops. It carries the boolean extras
     * "clientDisconnect" and "isConnecting".
     */
    public static final String NOTIF_METER_DISCONNECTED = "NOTIF_METER_DISCONNECTED";
    public static final String TAG = "SGE";

    /**
     * On hardware other than V1.09.00, an automatic measurement first takes a short check
     * exposure. If that exposure's peak raw count is above this value, the measurement ends there
     * and is reported as LightLevelOverSpec.
     */
    private static final int MAX_LIGHT_LEVEL       = 3900;

    /**
     * Upper bound for an explicit integration time accepted by takeMeasurement and
     * backlightSubtract.
     */
    public static final int MAX_INTEGRATINO_TIME = 16000;
    /**
     * Passing 0 as the integration time selects automatic exposure instead of a fixed time.
     */
    public static final int AUTO_INTEGRATION_TIME = 0;
    /**
     * Lower bound for an explicit integration time. The internal check exposure of 4 is below it
     * but bypasses validation.
     */
    public static final int MIN_INTEGRATION_TIME = 6;

    /**
     * Index of the last irradiance notification packet. Receiving it marks the calibration
     * download as complete.
     */
    private static final int MAX_IRRADIANCE_PACKET = 255;
    /**
     * Period in milliseconds of the watchdog that checks whether irradiance packets are still
     * arriving.
     */
    private static final int IRRADIANCE_RECEIVE_TIMEOUT = 2000;

    public static final int MAX_PARAMS_TO_READ = 6;
    /**
     * A measurement whose computed lux is below this gets MeasureTooLower. The data is still saved
     * and returned with that code.
     */
    private static final int MIN_LUX = 50;
    /**
     * Saturation value used when the calibration's own value lies outside 3000..4095.
     */
    private static final int MIN_SATURATION_VALUE = 3900;

    private Context mCtx;
    /**
     * Handler from the latest request. Completions are posted to it, and the connection and
     * irradiance timers run on it.
     */
    private Handler mHandler;

    // Board
    private String mDeviceName;

    // Bluetooth
    private BluetoothGatt mBluetoothGatt;
    private BluetoothDevice mBluetoothDevice = null;
    /**
     * Set when GATT reports connected, and again when the connection protocol completes. Every
     * request is refused with NotConnected while it is false.
     */
    private boolean mIsConnected = false;
    private boolean mIsInited = false;
    /**
     * True between a disconnect() call and the next disconnected callback. This lets the broadcast
     * tell a client-initiated drop from a lost link.
     */
    private boolean mClientDisconnect;
    private ConnectStatus mConnectStatus;

    // Spectrum measurement
    private short mHardwarePixelData[] = null;
    /**
     * Calibration floats from the irradiance download. Slots 0..400 feed the data correction,
     * 401..415 hold settings read by irradianceDataFormat, 1000 flags a meter without battery
     * reporting, and 1011..1014 hold fallback version strings.
     */
    private float mIrradianceData[] = null;
    private float mNlCoef[] = null;
    /**
     * Wavelength polynomial coefficients. Slots 0..5 are read from the device, and
     * setBaselineWavelength uses the first six.
     */
    private float mWlCoef[] = null;
    private float mLuxMultiplier;
    private int mPreTestMethod;
    private int mBaselineMethod;
    private float mdIrradiance;
    private int mBaselineStart;
    private int mBaselineEnd;
    private int mSaturationValue;
    private int mBatteryRangeType;
    private int mFlickerDarken;
    private float mTemperatureOffset;
    private float mHumidityOffset;
    private boolean mShowTempHumidity;
    private boolean mShowFlicker;
    private long mIrradianceReceiveLastTime = 0;
    /**
     * Reset together with mIrradianceReceiveLastTime each time the get-irradiance request is
     * written.
     */
    private long mIrradianceReceiveTimeWait = 0;
    private int mIrradianceReceiveCount = 0;
    private IrradianceReceiveStatus mIrradianceReceiveStatus;
    /**
     * Trigger byte that is re-sent after an integration-time write succeeds. For an automatic
     * background on V1.09.00 hardware, the 0x20 bit has been removed from it.
     */
    private byte mTriggerCmd;
    /**
     * Pixel index just past the extra slots of the current transfer. Temperature and humidity are
     * read at fixed offsets below it.
     */
    private int mRePixelEnd;

    /**
     * Pixel and chunk bounds of the spectrum. Each chunk carries 8 pixels, so a chunk index is the
     * pixel index / 8.
     */
    private int mShiftPixel = 0;
    private int mPixelStart = 0;
    private int mPixelEnd = 0;
    private int mChunkStart = 0;
    private int mChunkEnd = 0;

    private boolean mSpectrumSaturateStatus = false;

    // Background informaion
    private boolean mHasBackgroundSpectrum = false;
    private int mLastIntegrationTime = 0;
    /**
     * Which of the three automatic background passes (0, 1 or 2) is in progress.
     */
    private int mBacklightMeasuringPass = 0;
    /**
     * Background captures after dark subtraction: one explicit-time capture, plus three automatic
     * captures taken at mBacklightTimeA, B and C.
     */
    private short mBacklightPixelData[] = null;
    private short mBacklightPixelDataA[] = null;
    private short mBacklightPixelDataB[] = null;
    private short mBacklightPixelDataC[] = null;
    /**
     * Copy of the background chosen for the latest measurement. getBackgroundSpectrumListData
     * exposes it.
     */
    private short mBacklightData[] = null;
    private int mBacklightTimeA = 0;
    private int mBacklightTimeB = 0;
    private int mBacklightTimeC = 0;
    private int mBacklightMaxCount = 0;
    /**
     * Chunk index whose arrival ends the current spectrum transfer. It equals mChunkEnd plus any
     * extra chunks the trigger requested.
     */
    private int mReChunkEnd;

    // Flicker measurement
    private short mFlickerData[] = null;

    // Parameters
    private int mBatteryIndex = 0;
    private int mBatteryLevel = 0;
    private String mHWVersion = "";
    private String mFWVersion = "";

    // Operation
    private OpeartionType mCurrentOperation = OpeartionType.OperationTypeNone;

    /**
     * Set only by irradianceDataFormat. Every request fails with NotInited until it is true.
     */
    private boolean mAllParamsRead = false;
    /**
     * True from service discovery until the connection protocol finishes. While it is set, further
     * STATE_CONNECTED events are ignored.
     */
    private boolean mIsPerformingConnectiongProtocol = false;

    /**
     * 1000 dark counts subtracted from each raw spectrum, filled from irradiance packets 125..249.
     */
    private short mDarkPattern[] = null;

    private CompletionHandler<Measurement> mMeasurementCompletionCallback;
    private CompletionHandler<Integer> mParameterReadCompletionCallback;
    private CompletionHandler<Void> mConnectionCompletionCallback;
    private CompletionHandler<Void> mBacklightSubtractionCompletionCallback;

    /**
     * Pending GATT operations. Android allows only one outstanding GATT operation, so
     * checkBluetoothCommand starts them one at a time: descriptors first, then reads, then writes.
     */
    private BlockingQueue<BluetoothGattCharacteristic> mReadCharacteristicQueue;
    private BlockingQueue<BluetoothGattCharacteristic> mWriteCharacteristicQueue;
    private BlockingQueue<BluetoothGattDescriptor> mWriteDescriptorQueue;

    /**
     * Counts automatic reconnects after a drop during connecting. At most one is made while it is
     * below 1.
     */
    private int mConnectTimes = 0;
    // Common UUID
    public static final UUID BTLE_BATTERY_SERVICE = UUID.fromString("0000e001-0000-1000-8000-00805f9b34fb");
    public static final UUID BTLE_BATTERY_LEVEL_CHR = UUID.fromString("0000e101-0000-1000-8000-00805f9b34fb");
    public static final UUID ASENSETEK_SPECTROMETER_SERVICE = UUID.fromString("dd080b1c-a6d3-4a2c-8297-752007e4bb78");
    public static final UUID ASENSETEK_PIXEL_RANGE_CHR  = UUID.fromString("4ab3169b-2574-46a6-a421-fd544a25a8b4");
    public static final UUID ASENSETEK_TRIGGER_CHR = UUID.fromString("30695889-e774-419f-88dd-4a6580eae3cd");
    public static final UUID ASENSETEK_INTEGRATION_TIME_CHR = UUID.fromString("e4341f1d-80b3-4360-a882-da665284e9b3");
    public static final UUID ASENSETEK_OFFSET_CHR = UUID.fromString("b49c818a-bf20-4a0a-a3eb-60fb2571c54a");
    public static final UUID ASENSETEK_GAIN_CHR = UUID.fromString("d50aff01-a843-4a97-a4fc-73418dd79959");
    public static final UUID ASENSETEK_SPECTRUM_CHR = UUID.fromString("c53cc2ed-5bdb-4646-b11e-7de4e63668cc");

    public static final UUID ASENSETEK_FACTORY_PARAMETERS_SERVICE = UUID.fromString("fb0f3db3-5ec7-4bcd-9bbb-9049d38c298c");
    public static final UUID ASENSETEK_WL_RANGE_CHR = UUID.fromString("67d6caf4-6052-4d47-8ece-bf936f14c751");
    public static final UUID ASENSETEK_COEF_A_CHR = UUID.fromString("169fe3c6-d3e3-4fc8-b485-3ccac065908c");
    public static final UUID ASENSETEK_COEF_B_CHR = UUID.fromString("07f249c1-b094-4504-b372-ab541dff5f63");
    public static final UUID ASENSETEK_NL_A_CHR = UUID.fromString("3dc2f89b-4a6b-4131-93d6-5e3556e208cc");
    public static final UUID ASENSETEK_NL_B_CHR = UUID.fromString("83544f92-6a21-49cd-8254-9b4fbc59ee8e");
    public static final UUID ASENSETEK_GET_IRRADIANCE_CHR = UUID.fromString("a462ba1d-0f14-4c29-ba5b-6bef458237cf");
    public static final UUID ASENSETEK_IRRADIANCE_CHR = UUID.fromString("368a3057-3da1-4818-a20e-231b520d8b28");
    public static final UUID ASENSETEK_UPDATE_KEY_CHR = UUID.fromString("cac53a13-f6d9-45c9-8440-09ef7ac75589");

    // Others
    public static final UUID CHARACTERISTIC_UPDATE_NOTIFICATION_DESCRIPTOR_UUID = UUID
            .fromString("00002902-0000-1000-8000-00805f9b34fb");


    /**
     * Progress of the calibration download. Complete stops the watchdog from failing the
     * connection.
     */
    public enum IrradianceReceiveStatus
    {
        None,
        Start,
        Fail,
        Half,
        Complete,
    }


    /**
     * The device name is captured here. equals and the profile file name both rely on it.
     */
    public SpectrumMeter(Context ctx, BluetoothDevice bluetoothDevice) {
        mBluetoothDevice = bluetoothDevice;
        mCtx = ctx;
        mConnectStatus = ConnectStatus.Ready;
            mDeviceName = bluetoothDevice.getName();
    }

    /**
     * Closes the SpectrumMeter, also disconnects it. However, in most cases, the library handles closing a device. Only call this if you are sure what you do.
     */
    public void close() {
        // Releases the GATT client and drops the callback object. Unlike disconnect(), it leaves
        // the connection flags untouched.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
            gattCallback = null;
        }
    }

    /**
     * Checks if two SpectrumMeter objects are equal, i.e. has the same device name.
     * @param obj
     * @return {@code true} if SpectrumMeter has same device name.
     */
    @Override
    public boolean equals (Object obj) {
        // Two meters are equal when their device names match. Any other object falls back to
        // Object.equals.
        if (obj instanceof SpectrumMeter) {
            SpectrumMeter other = (SpectrumMeter) obj;
            return other.getName().equals(getName());
        }

        return super.equals(obj);
    }

    /**
     * The multi-step exchange currently running. The GATT callbacks use it to choose the next
     * write, read or result handling.
     */
    public enum OpeartionType
    {
        OperationTypeNone,
        OperationTypeReadBatteryLevel,
        OperationTypeReadIntegrationTime,
        OperationTypeBackLightSubtractionWithExplicitIntegrationTime,
        OperationTypeBackLightSubtractionWithAutoIntegrationTime,
        OperationTypeMeasurementWithExplicitIntegrationTime,
        OperationTypeMeasurementWithAutoIntegrationTime,
        OperationTypeReadParam,
        OperationTypeCheckLightLevel,
    }

    public enum ConnectStatus {
        Ready,
        Connecting,
        Connected
    }

    /**
     * Error codes delivered through CompletionHandler. Some of them, such as MeasureTooLower,
     * accompany a valid Measurement.
     */
    public enum ErrCode {
        None,
        Unknown,
        HardwareFailure,
        BatteryLevelNotAvaliable,
        AnotherOperationInProgress,
        InvalidIntegrationTime,
        NotConnected,
        NotInited,
        Disconnected,
        BackgroundOverMeasure,
        MeasureTooLower,
        Saturated,
        LightLevelOverSpec,
        TimedOut,
    }

    /**
     * Connect to the SpectrumMeter.
     * @param handler A {@link Handler} which will be used to handle the following {@link CompletionHandler}.
     * @param completionCallback A {@link CompletionHandler} which will be used when the connection is established and all parameters that needs reading is complete.
     */
    public void connect(Handler handler, final CompletionHandler<Void> completionCallback) {

        // Each connect replaces the Handler, buffers, queues and download counters, so nothing
        // from an earlier session is carried over.
        mHandler = handler;
        mConnectStatus = ConnectStatus.Connecting;

        // Initialzie arrays.
        mHardwarePixelData = new short[1024];
        mIrradianceData = new float[1024];
        mNlCoef = new float[8];
        mWlCoef = new float[8];
        mDarkPattern = new short[1000];

        for (int i = 0; i < 1000; i++)
            mDarkPattern[i] = 0;

        // New queues drop any commands still pending from an earlier connection.
        mReadCharacteristicQueue = new LinkedBlockingQueue<BluetoothGattCharacteristic>();
        mWriteCharacteristicQueue = new LinkedBlockingQueue<BluetoothGattCharacteristic>();
        mWriteDescriptorQueue = new LinkedBlockingQueue<BluetoothGattDescriptor>();
        mIrradianceReceiveCount = 0;
        mIrradianceReceiveStatus = IrradianceReceiveStatus.None;
        mIsPerformingConnectiongProtocol = false;

        mConnectionCompletionCallback = completionCallback;

        Log.d(TAG, "Connecting to " + getName());

        // The operation starts as ReadParam, so the first spectrum transfer at the end of the
        // connection protocol completes the connection through ConnectSuccessAction.
        mCurrentOperation = OperationTypeReadParam;

        // The timeout is armed before connecting. ConnectSuccessAction cancels it; otherwise,
        // after 30 s, the pending connect callback receives NotInited.
        mHandler.postDelayed(connectionTimeoutRunnable, 30 * 1000);
        // autoConnect false requests a direct connection. Progress continues in
        // gattCallback.onConnectionStateChange.
        mBluetoothGatt = mBluetoothDevice.connectGatt(mCtx, false, gattCallback);
    }

    /**
     * Disconnect from the SpectrumMeter.
     */
    public void disconnect() {

        if (mBluetoothGatt != null) {
            // Marks the drop as client-initiated. The disconnected callback reports this flag in
            // the broadcast and then clears it.
            mClientDisconnect = true;
            mBluetoothGatt.disconnect();
            // The field is cleared at once. The GATT object itself is closed later, by
            // gatt.close() in the disconnected callback.
            mBluetoothGatt = null;
        }
        mConnectStatus = ConnectStatus.Ready;

        mIsConnected = false;
        mIsInited = false;
    }

    /**
     * Gets the connection state. Note that returning {@code true} does not imply that parameters has been all correctly read.
     * @return {@code true} if the SpectrumMeter is connected.
     */
    public boolean isConnected() {
        return mIsConnected;
    }

    /**
     * Gets the initialzie state. It also tells whether all parameters has been correctly read.
     * @return {@code true} if the SpectrumMeter is connected and all parameters are correctly loaded.
     */
    public boolean isInited() {
        return mIsInited;
    }

    /**
     * Gets the battery level.
     * @return An int which contains battery level.
     */
    public int getBatteryLevel() {
        return mBatteryLevel;
    }

    /**
     * Gets the hardware version of the SpectrumMeter.
     * @return A string which contains the hardware version.
     */
    public String getHWVersion() {
        return mHWVersion;
    }

    /**
     * Gets the firmaware version of the SpectrumMeter.
     * @return A string which contains the firmware version.
     */
    public String getFWVersion() {
        return mFWVersion;
    }

    /**
     * Gets the name of the SpectrumMeter.
     * @return A string which contains the name of the SpectrumMeter.
     */
    public String getName() {
        return mDeviceName;
    }

    /**
     * Check if there is a background recorded.
     * @return @{code true} if there is a background recorded.
     */
    public boolean getHasBackgroundSpectrum() {
        return mHasBackgroundSpectrum;
    }

    public void setHasBackgroundSpectrum(boolean status) {
        mHasBackgroundSpectrum = status;
    }

    /**
     * Temperature/humidity and flicker are computed only for meters whose name starts with "PPE".
     */
    public boolean isSensorBoard() {
        return mDeviceName.startsWith("PPE");
    }

    /**
     * Maps a raw battery reading to 0, 25, 50, 75 or 100 using four thresholds that depend on the
     * range type. With type 14, 1900 is at least 1850 but below 2000 and gives 50, while 2200
     * gives 100. With any other type, 1790 gives 25 and anything below 1780 gives 0.
     */
    public int getBatterySuffix(String hwVersion, int batteryRangeType, int batteryLevel) {
        int[] scale;
        if (batteryRangeType == 14) {
            scale = new int[]{0, 1850, 2000, 2150};
        } else if (batteryRangeType == 20) {
            scale = new int[]{0, 1850, 2000, 2150};
        } else {
            scale = new int[]{1780, 1800, 1850, 1900};
        }

        if (batteryLevel >= scale[0]){
            if (batteryLevel < scale[1])
                return 25;
            else if (batteryLevel < scale[2])
                return 50;
            else if (batteryLevel < scale[3])
                return 75;
            else
                return 100;
        }
        return 0;
    }

    /**
     * Finds baseline pixel bounds from the wavelength polynomial c0 + c1·x + … + c5·x^5, evaluated
     * at each pixel index x. The defaults 20 and 30 remain when no pixel qualifies.
     */
    public void setBaselineWavelength()
    {
        mBaselineStart = 20;
        mBaselineEnd = 30;
        double dNowY = 0;
        double dOldY = mWlCoef[0];

        // Scans up from pixel 0. The first pixel whose kept value exceeds 250 becomes
        // mBaselineStart.
        for (int i = 0; i < mPixelEnd; i++)
        {
            double x = i;
            dNowY = mWlCoef[0] + mWlCoef[1] * x + mWlCoef[2] * x * x + mWlCoef[3] * x * x * x + mWlCoef[4] * x * x * x * x + mWlCoef[5] * x * x * x * x * x;
            if (i > 0)
            {
                // If the value falls below the previous kept value, it becomes 0, and that 0 is
                // the reference for the next pixel. A falling stretch therefore cannot pass the
                // 250 test.
                dNowY = dNowY - dOldY < 0.0 ? 0.0 : dNowY;
                dOldY = dNowY;
            }

            if (dNowY > 250)
            {
                mBaselineStart = i;
                break;
            }
        }

        // Scans down from mPixelEnd to 1. The first pixel whose raw polynomial value is below 300
        // becomes mBaselineEnd.
        for (int i = mPixelEnd; i > 0; i--)
        {
            double x = i;
            if (mWlCoef[0] + mWlCoef[1] * x + mWlCoef[2] * x * x + mWlCoef[3] * x * x * x + mWlCoef[4] * x * x * x * x + mWlCoef[5] * x * x * x * x * x  < 300)
            {
                mBaselineEnd = i;
                break;
            }
        }

    }

    /**
     * Returns null until a measurement has chosen a background. Otherwise it returns 401
     * single-key objects mapping "380".."780" to the first 401 background counts.
     */
    public JSONArray getBackgroundSpectrumListData() throws JSONException {

        if (mBacklightData == null)
            return null;

        JSONArray seriesPoints = new JSONArray();
        double bgSpectrumPoints[] = new double[401];
        for (int i = 0; i < 401; i++) {
            JSONObject tmp = new JSONObject();
            bgSpectrumPoints[i] = mBacklightData[i];
            tmp.put(String.valueOf(380 + i), bgSpectrumPoints[i]);
            seriesPoints.put(tmp);

        }
        return seriesPoints;
    }

    /**
     * Starts at most one GATT operation per call, choosing in priority order: a descriptor write,
     * then a characteristic read, then a characteristic write. Each completion callback calls it
     * again, so the queues drain in that order. With all queues empty it does nothing. take()
     * cannot block here, because only this synchronized method removes items and the size was just
     * checked.
     */
    private synchronized void checkBluetoothCommand() {
        if (mWriteDescriptorQueue.size() > 0) {

            try {
                mBluetoothGatt.writeDescriptor(mWriteDescriptorQueue.take());
            } catch (InterruptedException e) {
                Log.d(TAG, "InterruptedException mWriteDescriptorQueue " + e.getMessage());
            }
        } else if (mReadCharacteristicQueue.size() > 0) {

            try {
                mBluetoothGatt.readCharacteristic(mReadCharacteristicQueue.take());
            } catch (InterruptedException e) {
                Log.d(TAG, "InterruptedException mReadCharacteristicQueue " + e.getMessage());
            }
        } else if (mWriteCharacteristicQueue.size() > 0) {

            try {

                BluetoothGattCharacteristic ch = mWriteCharacteristicQueue.take();
                // Writing the get-irradiance request starts the download, so the watchdog is armed
                // and the timing fields are reset first. The write callback for this request does
                // not resume the queue; the queue waits for the last packet.
                if (ch.getUuid().equals(ASENSETEK_GET_IRRADIANCE_CHR)) {
                    mHandler.postDelayed(irradianceReceiveCheckRunnable, IRRADIANCE_RECEIVE_TIMEOUT);

                    mIrradianceReceiveTimeWait = 0;
                    mIrradianceReceiveLastTime = System.currentTimeMillis();
                    mBluetoothGatt.writeCharacteristic(ch);
                } else {
                    mBluetoothGatt.writeCharacteristic(ch);
                }
            } catch (InterruptedException e) {
                Log.d(TAG, "InterruptedException mWriteCharacteristicQueue " + e.getMessage());
            }
        }
    }

    /**
     * Finishes a connection by cancelling the timeout. If a connect callback is still pending, it
     * also marks the meter inited and idle, then, on the Handler, reports success and sets
     * mIsConnected. With no pending callback it only cancels the timer.
     */
    private void ConnectSuccessAction() {
        mHandler.removeCallbacks(connectionTimeoutRunnable);
        if (mConnectionCompletionCallback != null)
        {
            mCurrentOperation = OpeartionType.OperationTypeNone;

            mIsInited = true;
            mIsPerformingConnectiongProtocol = false;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mConnectionCompletionCallback.onComplete(null, ErrCode.None);
                    mConnectionCompletionCallback = null;
                    mIsConnected = true;
                }
            });
        }
    }

    /**
     * Loads the calibration cached by saveMeterProfile from <device name>.dat. The line order must
     * match exactly: pixel start, pixel end, chunk start, chunk end, 8 wavelength coefficients, 8
     * nonlinearity coefficients, 1024 irradiance values and 1000 dark counts. On success it
     * applies the calibration, completes the connection at once and returns true.
     */
    private boolean IsIrradianceFileExist()
    {
        boolean isExist = false;
        String name = String.format("%s.dat", mBluetoothDevice.getName());
        String pathToExternalStorage = Environment.getExternalStorageDirectory().toString();

        File paramsDirectory = new File(pathToExternalStorage + "/SpectrumGeniusEssence/params/");
        File file = getProfileFile(paramsDirectory, name);
        if (file == null)
            return false;
        // A directory with the profile's name is removed so that the file can be written there
        // later.
        if (file.exists() && file.isDirectory())
            file.delete();

        if (file.exists() && file.isFile())
        {
            Log.d("yc", "Param file exists, skip protocol");
            BufferedReader in = null;
            try {
                in = new BufferedReader(new FileReader(file));

                mPixelStart = Short.parseShort(in.readLine());
                mPixelEnd = Short.parseShort(in.readLine());
                mChunkStart = Short.parseShort(in.readLine());
                mChunkEnd = Short.parseShort(in.readLine());

                for (int i = 0; i < mWlCoef.length; i++)
                    mWlCoef[i] = Float.parseFloat(in.readLine());
                for (int i = 0; i < mNlCoef.length; i++)
                    mNlCoef[i] = Float.parseFloat(in.readLine());
                for (int i = 0; i < mIrradianceData.length; i++)
                    mIrradianceData[i] = Float.parseFloat(in.readLine());
                for (int i = 0; i < 1000; i++)
                    mDarkPattern[i] = Short.parseShort(in.readLine());

                in.close();

                // The wavelength table for mPixelEnd + 1 pixels is set before the baseline bounds
                // and settings are derived.
                SpectrumDataProcessor.SetWavelength(mWlCoef, mPixelEnd + 1);
                setBaselineWavelength();
                irradianceDataFormat();
                ConnectSuccessAction();
                isExist = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (NumberFormatException | NullPointerException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isExist;
    }

    /**
     * Request read battery level
     * @param handler A {@link Handler} which will be used to handle the following {@link CompletionHandler}.
     * @param completionCallback A {@link CompletionHandler} which will be used when read battery level is complete.
     * @see Handler#Handler(Looper)
     */
    public void readBatteryLevel(Handler handler, CompletionHandler<Integer> completionCallback) {

        // Unlike the other requests, this neither checks nor sets mCurrentOperation, and it reads
        // directly instead of through the queue. The reply handler in onCharacteristicRead
        // converts the reading with getBatterySuffix and posts it.
        mHandler = handler;

        // Without a callback nothing is requested at all.
        if (completionCallback == null)
            return;

        if (!mIsConnected) {
            completionCallback.onComplete(0, ErrCode.NotConnected);
        } else if (!mAllParamsRead) {
            completionCallback.onComplete(0, ErrCode.NotInited);
        } else if (mIrradianceData[1000] == 1) {
            completionCallback.onComplete(0, ErrCode.BatteryLevelNotAvaliable);
        } else {
            mParameterReadCompletionCallback = completionCallback;

            mBatteryIndex = 0;

            BluetoothGattCharacteristic ch = getCharacteristic(BTLE_BATTERY_SERVICE, BTLE_BATTERY_LEVEL_CHR);
            mBluetoothGatt.readCharacteristic(ch);
        }
    }

    /**
     * Request read integration time.
     * @param handler A {@link Handler} which will be used to handle the following {@link CompletionHandler}.
     * @param completionCallback A {@link CompletionHandler} which will be used when read integration time is complete.
     * @see Handler#Handler(Looper)
     */
    public void readIntegrationTime(Handler handler, CompletionHandler<Integer> completionCallback) {

        mHandler = handler;

        if (completionCallback == null)
            return;

        if (!mIsConnected) {
            completionCallback.onComplete(0, ErrCode.NotConnected);
        } else if (!mAllParamsRead) {
            completionCallback.onComplete(0, ErrCode.NotInited);
        } else {
            BluetoothGattCharacteristic ch = getCharacteristic(ASENSETEK_SPECTROMETER_SERVICE, ASENSETEK_INTEGRATION_TIME_CHR);
            if (ch == null) {
                completionCallback.onComplete(0, ErrCode.HardwareFailure);
            } else if (mCurrentOperation != OperationTypeNone) {
                completionCallback.onComplete(0, ErrCode.AnotherOperationInProgress);
            } else {
                mParameterReadCompletionCallback = completionCallback;
                // The reply arrives in onCharacteristicRead, which posts the value and sets the
                // operation back to None.
                mCurrentOperation = OperationTypeReadIntegrationTime;
                mBluetoothGatt.readCharacteristic(ch);
            }
        }
    }

    /**
     * Request background spectrum measurement.
     * @param handler A {@link Handler} which will be used to handle the following {@link CompletionHandler}.
     * @param integrationTime Either {@code SpectrumMeter.AUTO_INTEGRATION_TIME} or an int between ({@code SpectrumMeter.MIN_INTEGRATION_TIME} and {@code SpectrumMeter.MAX_INTEGRATINO_TIME}).
     * @param completionCallback A {@link CompletionHandler} which will be used when background measurement is complete.
     * @see SpectrumMeter#MIN_INTEGRATION_TIME
     * @see Handler#Handler(Looper)
     */
    public void backlightSubtract(Handler handler, int integrationTime, boolean slowMode, CompletionHandler<Void> completionCallback) {

        // Validation order: time range, connection, calibration, busy, then missing
        // characteristic. Each failure is reported synchronously on the calling thread.
        mHandler = handler;

        if (integrationTime != AUTO_INTEGRATION_TIME && (integrationTime < MIN_INTEGRATION_TIME || integrationTime > MAX_INTEGRATINO_TIME)) {
            if (completionCallback != null)
                completionCallback.onComplete(null, ErrCode.InvalidIntegrationTime);
        } else if (!mIsConnected) {
            if (completionCallback != null)
                completionCallback.onComplete(null, ErrCode.NotConnected);
        } else if (!mAllParamsRead) {
            if (completionCallback != null)
                completionCallback.onComplete(null, ErrCode.NotInited);
        } else if (mCurrentOperation != OperationTypeNone) {

            if (completionCallback != null)
                completionCallback.onComplete(null, ErrCode.AnotherOperationInProgress);
        } else {
            BluetoothGattCharacteristic ch = getCharacteristic(ASENSETEK_SPECTROMETER_SERVICE, ASENSETEK_INTEGRATION_TIME_CHR);
            if (ch == null) {
                if (completionCallback != null)
                    completionCallback.onComplete(null, ErrCode.HardwareFailure);
            } else {

                mReChunkEnd = mChunkEnd;
                mBacklightSubtractionCompletionCallback = completionCallback;
                mBacklightMeasuringPass = 0;

                // On V1.09.00 hardware the trigger byte carries flags: 0x01 as the base, 0x20 for
                // automatic exposure and 0x04 for slow mode, so automatic plus slow gives 0x25.
                // Each transfer then ends one chunk later than mChunkEnd.
                if(mHWVersion.contentEquals("V1.09.00")) {
                    if (integrationTime == AUTO_INTEGRATION_TIME) {
                        mCurrentOperation = OperationTypeBackLightSubtractionWithAutoIntegrationTime;
                    } else {
                        mCurrentOperation = OperationTypeBackLightSubtractionWithExplicitIntegrationTime;
                    }

                    byte trigger = (byte) 0x01;
                    if(integrationTime == AUTO_INTEGRATION_TIME) {
                        trigger = (byte) 0x21;
                    }

                    if(slowMode) {
                        trigger = (byte) (trigger + (byte) 0x04);
                    }

                    mReChunkEnd++;
                    mRePixelEnd = mRePixelEnd + 8;

                    if (mCurrentOperation == OperationTypeBackLightSubtractionWithAutoIntegrationTime) {
                        // The automatic trigger is written now, with 0x20 set. Passes 2 and 3
                        // re-send mTriggerCmd without that bit, so 0x25 becomes 0x05 and those
                        // passes use the fixed times B and C.
                        mTriggerCmd = (byte) (trigger & ~0x20);
                        ch = getCharacteristic(ASENSETEK_SPECTROMETER_SERVICE, ASENSETEK_TRIGGER_CHR);
                        byte[] val = {trigger};
                        ch.setValue(val);
                        mBluetoothGatt.writeCharacteristic(ch);
                    } else if (mCurrentOperation == OperationTypeBackLightSubtractionWithExplicitIntegrationTime) {
                        // The explicit time goes out first as two little-endian bytes, so 300
                        // becomes {0x2C, 0x01}. Its write callback then sends mTriggerCmd.
                        mLastIntegrationTime = integrationTime;
                        mTriggerCmd = trigger;
                        ch = getCharacteristic(ASENSETEK_SPECTROMETER_SERVICE, ASENSETEK_INTEGRATION_TIME_CHR);
                        byte[] val = {(byte) (integrationTime), (byte) (integrationTime >> 8)};
                        ch.setValue(val);
                        mBluetoothGatt.writeCharacteristic(ch);
                    }
                }
                else{
                    if(integrationTime == AUTO_INTEGRATION_TIME)
                    {
                        mCurrentOperation = OperationTypeBackLightSubtractionWithAutoIntegrationTime;
                        mTriggerCmd = 1;
                        ch = getCharacteristic(ASENSETEK_SPECTROMETER_SERVICE, ASENSETEK_TRIGGER_CHR);
                        // Other hardware starts an automatic background with trigger value 99 and
                        // uses 1 for the later fixed-time passes.
                        byte[] val = {99};
                        ch.setValue(val);
                        mBluetoothGatt.writeCharacteristic(ch);
                    }
                    else
                    {
                        mCurrentOperation = OperationTypeBackLightSubtractionWithExplicitIntegrationTime;
                        mTriggerCmd = 1;
                        ch = getCharacteristic(ASENSETEK_SPECTROMETER_SERVICE, ASENSETEK_INTEGRATION_TIME_CHR);
                        byte[] val = {(byte) (integrationTime), (byte) (integrationTime >> 8)};
                        ch.setValue(val);
                        mBluetoothGatt.writeCharacteristic(ch);
                    }
                }
                // The flag is set as soon as the request goes out, before any background data has
                // arrived.
                mHasBackgroundSpectrum = true;
            }
        }
    }

    /**
     * Resets background data.
     */
    public void resetBacklightSubtractionData() {

        mBacklightPixelData = null;
        mBacklightPixelDataA = null;
        mBacklightPixelDataB = null;
        mBacklightPixelDataC = null;
        mBacklightData = null;
        // The times reset to 1 rather than 0, so the ratio integrationTime / time in
        // onMeasuringDoneWithIntegrationTime stays finite.
        mBacklightTimeA = 1;
        mBacklightTimeB = 1;
        mBacklightTimeC = 1;
        mHasBackgroundSpectrum = false;
        mFlickerData = null;
    }

    /**
     * Reads device settings from fixed slots of mIrradianceData and sets mAllParamsRead, which
     * unlocks every request. It runs after a full download, after a cached load, or after the
     * watchdog detects a stalled download.
     */
    public void irradianceDataFormat() {
        mLuxMultiplier = mIrradianceData[401];
        mPreTestMethod = (int) mIrradianceData[402];

        // Check what method is available in the returned configuration. If invalid, just use method 1.
        if (mPreTestMethod == 1 || mPreTestMethod == 2 || mPreTestMethod == 4) {
            mBaselineMethod = (int) mIrradianceData[403];
            mdIrradiance = mIrradianceData[404];
        } else {
            mBaselineMethod = 1;
            mdIrradiance = 0;
        }

        mSaturationValue = (int) mIrradianceData[405];
        // A value such as 4095 is kept, while 2500 or 5000 is replaced by 3900.
        if(mSaturationValue < 3000 || mSaturationValue > 4095)
            mSaturationValue = MIN_SATURATION_VALUE;

        mBatteryRangeType = (int) mIrradianceData[410];
        mFlickerDarken = (int) mIrradianceData[411];

        mTemperatureOffset =  mIrradianceData[414];
        mHumidityOffset =  mIrradianceData[415];

        // Offsets beyond ±10 for temperature or ±20 for humidity are treated as unset and become
        // 0.
        if(mTemperatureOffset > 10 || mTemperatureOffset < -10)
            mTemperatureOffset = 0;
        if(mHumidityOffset > 20 || mHumidityOffset < -20)
            mHumidityOffset = 0;

        // Each version string is packed as raw bytes inside two floats. If either float is exactly
        // 0, the previous string is kept.
        if(mIrradianceData[406] != 0 && mIrradianceData[407] != 0)
            mHWVersion = (new String(Converter.floatToByteArray(mIrradianceData[406]))) + (new String(Converter.floatToByteArray(mIrradianceData[407])));
        if(mIrradianceData[408] != 0 && mIrradianceData[409] != 0)
            mFWVersion = (new String(Converter.floatToByteArray(mIrradianceData[408]))) + (new String(Converter.floatToByteArray(mIrradianceData[409])));

        // If either string lacks "V", slots 1011..1014, which packets 252 and 253 fill, are tried
        // instead.
        if(mHWVersion.contains("V") == false || mFWVersion.contains("V") == false)
        {
            if(mIrradianceData[1011] != 0 && mIrradianceData[1012] != 0)
                mHWVersion = (new String(Converter.floatToByteArray(mIrradianceData[1011]))) + (new String(Converter.floatToByteArray(mIrradianceData[1012])));
            if(mIrradianceData[1013] != 0 && mIrradianceData[1014] != 0)
                mFWVersion = (new String(Converter.floatToByteArray(mIrradianceData[1013]))) + (new String(Converter.floatToByteArray(mIrradianceData[1014])));
            mIrradianceReceiveStatus = IrradianceReceiveStatus.Complete;
        }

        // Firmware V1.09.00 sends one extra chunk per transfer, so the expected end chunk moves up
        // by one.
        if(mFWVersion.contentEquals("V1.09.00"))
            mReChunkEnd = mChunkEnd + 1;
        else
            mReChunkEnd = mChunkEnd;

        mAllParamsRead = true;
    }

    /**
     * Take a spectrum measurement.
     * @param handler A {@link Handler} which will be used to handle the following {@link CompletionHandler}.
     * @param integrationTime Either {@code SpectrumMeter.AUTO_INTEGRATION_TIME} or an int between {@code SpectrumMeter.MIN_INTEGRATION_TIME} and {@code SpectrumMeter.MAX_INTEGRATINO_TIME}. Specifies the integration time of the measurement.
     * @param slowMode If {@code true}, the slow mode flag is added to the trigger command.
     * @param isTempHum If {@code true}, device will return temperature and humidity information.
     * @param isFlicker If {@code true}, device will perform a flicker check when measuring.
     * @param completionCallback A {@link CompletionHandler} which will be used when the measurement is complete.
     * @see SpectrumMeter#MIN_INTEGRATION_TIME
     * @see SpectrumMeter#MAX_INTEGRATINO_TIME
     */
    public void takeMeasurement(Handler handler, int integrationTime, boolean slowMode, boolean isTempHum, boolean isFlicker, CompletionHandler<Measurement> completionCallback) {

        mHandler = handler;

        if (integrationTime != AUTO_INTEGRATION_TIME && (integrationTime < MIN_INTEGRATION_TIME || integrationTime > MAX_INTEGRATINO_TIME))
        {
            if (completionCallback != null)
                completionCallback.onComplete(null, ErrCode.InvalidIntegrationTime);
        }
        else if (!mIsConnected)
        {
            if (completionCallback != null)
                completionCallback.onComplete(null, ErrCode.NotConnected);
        }
        else if (!mAllParamsRead)
        {
            if (completionCallback != null)
                completionCallback.onComplete(null, ErrCode.NotInited);
        }
        else if (mCurrentOperation != OperationTypeNone)
        {
            Log.d(TAG, "Still doing " + mCurrentOperation);
            if (completionCallback != null)
                completionCallback.onComplete(null, ErrCode.AnotherOperationInProgress);
        }
        else
        {
            BluetoothGattCharacteristic ch = getCharacteristic(ASENSETEK_SPECTROMETER_SERVICE, ASENSETEK_INTEGRATION_TIME_CHR);
            if (ch == null)
            {
                if (completionCallback != null)
                    completionCallback.onComplete(null, ErrCode.HardwareFailure);
            }
            else
            {
                mMeasurementCompletionCallback = completionCallback;
                mReChunkEnd = mChunkEnd;
                mRePixelEnd = mPixelEnd;
                // Temperature/humidity and flicker are decoded only for sensor boards. The trigger
                // flags below, however, follow the raw arguments.
                mShowTempHumidity = isTempHum && isSensorBoard();
                mShowFlicker = isFlicker && isSensorBoard();

                // On V1.09.00 hardware the trigger starts at 0x01, adds 0x20 for automatic, 0x04
                // for slow, 0x40 for temperature/humidity (one more chunk) and 0x18 for flicker
                // (65 more chunks), and always ends with one more chunk. For example, automatic
                // with temperature/humidity and flicker, not slow, gives 0x79, a last chunk of
                // mChunkEnd + 67, and mRePixelEnd = mPixelEnd + 536.
                if(mHWVersion.equals("V1.09.00"))
                {
                    if (integrationTime == AUTO_INTEGRATION_TIME)
                        mCurrentOperation = OperationTypeMeasurementWithAutoIntegrationTime;
                    else
                        mCurrentOperation = OperationTypeMeasurementWithExplicitIntegrationTime;

                    byte trigger = (byte) 0x01;
                    if(integrationTime == AUTO_INTEGRATION_TIME) {
                        trigger = (byte) (trigger + (byte) 0x20);
                    }

                    if(slowMode) {
                        trigger = (byte) (trigger + (byte) 0x04);
                    }

                    if(isTempHum) {
                        trigger = (byte) (trigger + (byte) 0x40);
                        mReChunkEnd++;
                        mRePixelEnd = mRePixelEnd + 8;
                    }

                    if(isFlicker) {
                        trigger = (byte) (trigger + (byte) 0x18);
                        mReChunkEnd = mReChunkEnd + 65;
                        mRePixelEnd = mRePixelEnd + 520;
                    }

                    mReChunkEnd++;
                    mRePixelEnd = mRePixelEnd + 8;

                    // In automatic mode the trigger is written directly. On firmware V1.09.00 the
                    // chosen exposure comes back in pixel slot mPixelEnd + 1.
                    if (mCurrentOperation == OperationTypeMeasurementWithAutoIntegrationTime) {
                        ch = getCharacteristic(ASENSETEK_SPECTROMETER_SERVICE, ASENSETEK_TRIGGER_CHR);
                        byte[] val = {trigger};
                        ch.setValue(val);
                        mBluetoothGatt.writeCharacteristic(ch);
                    } else if (mCurrentOperation == OperationTypeMeasurementWithExplicitIntegrationTime) {
                        // In explicit mode the time is written first, and onCharacteristicWrite
                        // then sends mTriggerCmd.
                        mLastIntegrationTime = integrationTime;
                        mTriggerCmd = trigger;
                        ch = getCharacteristic(ASENSETEK_SPECTROMETER_SERVICE, ASENSETEK_INTEGRATION_TIME_CHR);
                        byte[] val = {(byte) (mLastIntegrationTime), (byte) (mLastIntegrationTime >> 8)};
                        ch.setValue(val);
                        mBluetoothGatt.writeCharacteristic(ch);
                    }
                }
                else
                {
                    // On other hardware, automatic mode starts with a check exposure of 4. The
                    // spectrum handler then either reports LightLevelOverSpec or sends trigger 99
                    // for the real automatic exposure.
                    if (integrationTime == AUTO_INTEGRATION_TIME)
                    {
                        mCurrentOperation = OperationTypeCheckLightLevel;
                        mLastIntegrationTime = 4;
                    }
                    else
                    {
                        mCurrentOperation = OperationTypeMeasurementWithExplicitIntegrationTime;
                        mLastIntegrationTime = integrationTime;
                    }

                    ch = getCharacteristic(ASENSETEK_SPECTROMETER_SERVICE, ASENSETEK_INTEGRATION_TIME_CHR);
                    byte[] val = {(byte) (mLastIntegrationTime), (byte) (mLastIntegrationTime >> 8)};
                    ch.setValue(val);
                    mBluetoothGatt.writeCharacteristic(ch);
                }

                Log.w(TAG, "takeMeasurement Operation type is now " + mCurrentOperation);
            }
        }
    }

    /**
     * Combines two bytes big-endian into a value in 0..65535, so {0x01, 0x2C} gives 300. The first
     * shift of 0 has no effect.
     */
    private static final int unsignedShortToInt(byte[] b)
    {
        int i = 0;
        i <<= 8;
        i |= b[0] & 0xFF;
        i <<= 8;
        i |= b[1] & 0xFF;
        return i;
    }

    /**
     * Turns the raw transfer in mHardwarePixelData into a Measurement on the Handler, saves it in
     * the background and then completes the caller. With no pending callback it returns at once
     * and leaves mCurrentOperation unchanged.
     */
    private void onMeasuringDoneWithIntegrationTime(final int integrationTime)
    {
        Log.d(TAG, "Processing measurement data");

        if(mMeasurementCompletionCallback == null)
            return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {

                int pixelRange = mPixelEnd + 1;
                short temp[] = null;

                float scale = 1;
                if(mHasBackgroundSpectrum)
                {
                    // Picks the shortest automatic background whose exposure exceeds the
                    // measurement's, falling back to A, and scales by the exposure ratio. With
                    // A=500, B=50, C=20: time 10 uses C at 0.5, time 30 uses B at 0.6, and time
                    // 100 uses A at 0.2.
                    if(mCurrentOperation == OperationTypeMeasurementWithAutoIntegrationTime)
                    {
                        if(integrationTime < mBacklightTimeC)
                        {
                            temp = mBacklightPixelDataC;
                            scale = (float)integrationTime / (float)mBacklightTimeC;
                        }
                        else if(integrationTime < mBacklightTimeB)
                        {
                            temp = mBacklightPixelDataB;
                            scale = (float)integrationTime / (float)mBacklightTimeB;
                        }
                        else
                        {
                            temp = mBacklightPixelDataA;
                            scale = (float)integrationTime / (float)mBacklightTimeA;
                        }
                    }
                    else if(mCurrentOperation == OperationTypeMeasurementWithExplicitIntegrationTime)
                    {
                        // The explicit background is subtracted with scale 1, whatever its
                        // exposure.
                        temp = mBacklightPixelData;
                    }

                    if(temp != null)
                        mBacklightData = temp.clone();
                }

                // The dark pattern and baseline level are removed before correction, over
                // pixelRange pixels.
                mHardwarePixelData = SpectrumDataProcessor.SubDarkPatternAndLevel(mHardwarePixelData, pixelRange, mBaselineMethod, mBaselineStart, mBaselineEnd, mDarkPattern, integrationTime, mPreTestMethod);

                // 401 output points, where index i stands for 380 + i.
                final double dSpectrumData[] = new double[401];
                for(int i = 0 ; i < 401; i++)
                    dSpectrumData[i] = 0;

                Log.d(TAG, "Data Correct");
                if(temp != null)
                    SpectrumDataProcessor.DoDataCorrectUsebacklight(mHardwarePixelData, temp, dSpectrumData, pixelRange, scale, mNlCoef, mIrradianceData);
                else
                    SpectrumDataProcessor.DoDataCorrect(mHardwarePixelData, dSpectrumData, pixelRange, mNlCoef, mIrradianceData);
                Log.d(TAG, "Done Data Correct");

                double dX[] = new double[401];
                double dY[] = new double[401];
                final Measurement measurment = new Measurement((Long) null);
                float max = 0;
                // The raw peak is taken after dark subtraction.
                for (int i = 0; i < pixelRange; i++)
                    max = Math.max(mHardwarePixelData[i], max);
                measurment.setRawPeak((int)max);

                float specMax = 0;
                for(int i = 0 ; i < 401; i++)
                {
                    specMax = Math.max((float) dSpectrumData[i], specMax);
                }
                final float finalMax = specMax;
                measurment.setSpectrumPeak(specMax);
                // The scale is truncated to int, so any fraction below 1 is stored as 0.
                measurment.setSubBackground((int)scale);

                for (int i = 0; i < 401; i++) {
                    float y = (float) dSpectrumData[i];
                        dX[i] = 380+i;
                        dY[i] = y;
                }

                Log.d(TAG, "Do Colormeteric");
                // Indexes of the returned array used below: 0/1 x,y; 2 colour temperature; 3 CRI;
                // 4 basis for lux; 5/6 u,v; 7 peak wavelength; 9..23 R1..R15; 39 CQS; 40 dominant
                // wavelength; 41 purity; 43 Duv; 44 S/P ratio; 45 basis for PPFD; 47 TLCI; 48 GAI.
                final double[] pdColorCaculate = SpectrumDataProcessor.GetColormetricParam(dX, dY, 401, 0);
                Log.d(TAG, "Done Colormeteric");

                // Re is the mean of R1..R15. If all fifteen are 90, the sum is 15 × 0.9 = 13.5,
                // and 13.5 / 15 × 100 = 90.
                float dRe = 0;
                for (int j = 0; j < 15; j++) {

                    float re1 = (float)pdColorCaculate[9 + j]/100;
                    dRe += re1;
                }

                measurment.setRe(dRe / 15 * 100);
                measurment.setCri((float)pdColorCaculate[3]);
                measurment.setX((float) pdColorCaculate[0]);
                measurment.setY((float) pdColorCaculate[1]);
                measurment.setU((float) pdColorCaculate[5]);
                measurment.setV((float) pdColorCaculate[6]);
                measurment.setTemperature((float)pdColorCaculate[2]);
                measurment.setDominantWavelength((float)pdColorCaculate[40]);
                measurment.setPeakWavelength((float)pdColorCaculate[7]);

                // Lux is index 4 times the calibration multiplier, divided by the exposure, so
                // doubling the exposure on the same light gives the same lux.
                final float lux = (float)(pdColorCaculate[4] * mLuxMultiplier / integrationTime);
                measurment.setLux(lux);

                // One foot-candle equals 10.76391 lux.
                float foot = (float)(pdColorCaculate[4] * mLuxMultiplier / integrationTime / 10.76391);
                measurment.setFootCandle(foot);

                measurment.setPurity((float) pdColorCaculate[41]);
                measurment.setCqs((float) pdColorCaculate[39]);

                measurment.setIntegrationTime(integrationTime);
                measurment.setDuv((float) pdColorCaculate[43]);

                measurment.setSPratio((float) pdColorCaculate[44]);
                // k is the lux-per-unit factor that also scales PPFD. It falls back to 1 when lux
                // is 0 and to lux itself when index 4 is 0, which avoids dividing by zero.
                double k = 0;
                if(lux == 0)
                    k = 1;
                else if(pdColorCaculate[4] == 0)
                    k = lux;
                else
                    k = lux / pdColorCaculate[4];

                float ppfd = (float) (pdColorCaculate[45] * k);
                measurment.setPPFD(ppfd);
                float tlciqa = (float) pdColorCaculate[47];
                measurment.setTLCIQa(tlciqa);
                float gai = (float) pdColorCaculate[48];
                measurment.setGAI(gai);

                measurment.setTimestamp(new Date());

                // -999 marks values that were not measured.
                if (!mShowTempHumidity) {
                    measurment.setEnviorTemperature(-999f);
                    measurment.setEnviorHumidity(-999f);
                } else {
                    // Temperature is value / 1000 from slot mRePixelEnd - 5. Humidity is a 32-bit
                    // value / 1000: the high word is at -6 and the low word at -7, made unsigned.
                    // A high word of 0 and a low word of -15536 (0xC350) give 50000, i.e. 50.0
                    // before the offset, and results above 100 are capped.
                    int iTemperature = mHardwarePixelData[mRePixelEnd - 5];
                    int iHumidy = mHardwarePixelData[mRePixelEnd - 6] << 16;
                    iHumidy += mHardwarePixelData[mRePixelEnd - 7] >= 0 ? mHardwarePixelData[mRePixelEnd - 7] : 65536 + mHardwarePixelData[mRePixelEnd - 7];
                    float temperature = (((float)(iTemperature)/1000) + mTemperatureOffset);
                    float humidy = (((float)(iHumidy)/1000) + mHumidityOffset);
                    if(humidy > 100)
                        humidy = 100;

                    measurment.setEnviorTemperature(temperature);
                    measurment.setEnviorHumidity(humidy);
                }

                // The 512 flicker samples start after the spectrum and its 8-slot block, at
                // mPixelEnd + 9. The slot right after them holds a code for the sample period.
                if (mShowFlicker) {
                    float minFlicker = 99999;
                    float areaB = 0;
                    float areaA = 0;
                    float maxValues = 0;
                    float minValues = 0;
                    int countMax = 0;
                    int countMin = 0;
                    float outputBuffer[] = new float[512];

                    int times = mHardwarePixelData[mPixelEnd + 8 + 1 + 512];

                    for (int i = 0; i < 512; i++)
                    {
                        // The calibration's dark level is removed from each sample, and negative
                        // results are clamped to 0.
                        outputBuffer[i] = mHardwarePixelData[mPixelEnd + 8 + 1 + i] - mFlickerDarken;
                        if(outputBuffer[i] < 0)
                            outputBuffer[i] = 0;
                    }

                    float maxFlicker = 0;

                    for (int i = 0; i < 512; i++){
                        maxFlicker = Math.max(outputBuffer[i], maxFlicker);
                        minFlicker = Math.min(outputBuffer[i], minFlicker);
                        areaB += outputBuffer[i];
                    }

                    // The mean sample, used to measure the area above average.
                    float avageFlicker = areaB / 512;

                    for (int i = 0; i < 512; i++)
                        if (outputBuffer[i] > avageFlicker)
                            areaA += outputBuffer[i] - avageFlicker;

                    // When the minimum is not 0, max and min are replaced by the average of the
                    // samples within 20 counts of each, which damps single-sample spikes.
                    if(minFlicker != 0)
                    {
                        for (int i = 0; i < 512; i++) {
                            if(outputBuffer[i] > maxFlicker - 20)
                            {
                                maxValues += outputBuffer[i];
                                countMax++;
                            }

                            if(outputBuffer[i] < minFlicker + 20)
                            {
                                minValues += outputBuffer[i];
                                countMin++;
                            }
                        }

                        maxFlicker = maxValues / countMax;
                        minFlicker = minValues / countMin;
                    }

                    int fftMax = SpectrumDataProcessor.ComplexFFT(outputBuffer, 512, 512, 1);

                    // Codes 1, 2 and 3 map to 0.8, 1.0 and 1.5 ms; any other code maps to 2.3 ms.
                    float sampleTime = 0;
                    if(times == 1)
                        sampleTime = 0.0008f;
                    else if(times == 2)
                        sampleTime = 0.001f;
                    else if(times == 3)
                        sampleTime = 0.0015f;
                    else
                        sampleTime = 0.0023f;

                    // fftMax / 2 is integer division. With fftMax 240 and code 2: 120 / 0.001 /
                    // 512 ≈ 234.4.
                    float flickerFrequency = fftMax / 2 / sampleTime / 512;
                    measurment.setFlickerFrequency(flickerFrequency);
                    // Flicker index is the area above the mean divided by the total area. Percent
                    // is (max - min) / (max + min) × 100, so 1000 and 600 give 25.
                    measurment.setFlickerIndex(areaA / areaB);
                    measurment.setFlickerPerecnt((maxFlicker - minFlicker) / (maxFlicker + minFlicker) * 100);
                } else {
                    measurment.setFlickerFrequency(0f);
                    measurment.setFlickerIndex(0f);
                    measurment.setFlickerPerecnt(0f);
                }

                Log.d("yc", "Start saving");
                // Database writes run off the Handler thread. The completion and the reset of
                // mCurrentOperation happen in onPostExecute, so new requests are refused until
                // saving finishes.
                new AsyncTask<Void, Void, Void>() {

                    private ErrCode errorCode = ErrCode.None;

                    @Override
                    protected Void doInBackground(Void... params) {
                        S.daoSession.getMeasurementDao().insert(measurment);

                        for (int j = 0; j < 15; j++) {
                            float r = (float)(pdColorCaculate[9 + j] /100);
                            // The 15 R values are stored as radar points linked by
                            // measurment.getId(), which is read after the insert above.
                            RadarPoint point = new RadarPoint(null, j, "R" + (j + 1), r, measurment.getId());
                            S.daoSession.getRadarPointDao().insert(point);
                        }

                        for (int i = 0; i < 401; i++) {
                            float pointData = (float) dSpectrumData[i];
                            // Spectrum points are stored normalized to the peak, so the highest
                            // point is 1.0.
                            SpectrumPoint po = new SpectrumPoint(null, pointData/finalMax, (float) i + 380, measurment.getId());
                            S.daoSession.getSpectrumPointDao().insert(po);
                        }

                        // The error is chosen in this order. Lux below MIN_LUX comes first. Next,
                        // BackgroundOverMeasure is set for an automatic measurement exposed longer
                        // than background A, or an explicit one whose peak is below
                        // mBacklightMaxCount. A check-light-level result always gets
                        // LightLevelOverSpec. The Measurement is returned with any of these codes.
                        if(lux < MIN_LUX)
                            errorCode = ErrCode.MeasureTooLower;
                        else if (mCurrentOperation == OperationTypeMeasurementWithAutoIntegrationTime)
                        {
                            if(mBacklightTimeA < integrationTime && mHasBackgroundSpectrum)
                                errorCode = ErrCode.BackgroundOverMeasure;
                        }
                        else if(mCurrentOperation == OperationTypeMeasurementWithExplicitIntegrationTime)
                        {
                            if(mBacklightMaxCount > finalMax)
                                errorCode = ErrCode.BackgroundOverMeasure;
                        }
                        else if(mCurrentOperation == OperationTypeCheckLightLevel)
                        {
                            errorCode = ErrCode.LightLevelOverSpec;
                        }

                        return null;

                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        Log.d("yc", "Done saving");
                        if (mMeasurementCompletionCallback != null)
                            mMeasurementCompletionCallback.onComplete(measurment, errorCode);
                        mMeasurementCompletionCallback = null;
                        mCurrentOperation = OperationTypeNone;
                    }
                }.execute();
            }
        });
    }

    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {

            if (mBluetoothDevice != null)
            {
                if (newState == BluetoothProfile.STATE_CONNECTED)
                {
                    // Only the first connected event of a connect attempt starts service
                    // discovery. Repeats during the protocol are ignored.
                    if(mConnectStatus == ConnectStatus.Connecting && !mIsConnected && !mIsPerformingConnectiongProtocol) {
                        {
                            mConnectStatus = ConnectStatus.Connected;
                            mIsConnected = true;
                            mIsInited = false;
                            Log.d(TAG, "Is connected to " + getName() + " Now poll for services");

                            // These sleeps block the GATT callback thread around the discovery
                            // request.
                            try {
                                Thread.sleep(400);
                                mBluetoothGatt.discoverServices();
                                Thread.sleep(600);
                            } catch (Exception e) {
                                Log.d("pc", "sleep error");
                            }
                        }
                    }
                }
                else if (newState == BluetoothProfile.STATE_DISCONNECTED)
                {
                        // One automatic reconnect is made if the link drops while still
                        // connecting. Any later drop is reported.
                        if (mConnectStatus == ConnectStatus.Connecting && mConnectTimes < 1) {
                            Log.d("ASLib/SGE", "second connect");
                            disconnect();
                            mBluetoothGatt = mBluetoothDevice.connectGatt(mCtx, false, gattCallback);
                            mConnectTimes ++;
                        } else {
                            Intent intent = new Intent(NOTIF_METER_DISCONNECTED);
                            intent.putExtra("clientDisconnect", mClientDisconnect);
                            intent.putExtra("isConnecting", mIsPerformingConnectiongProtocol);
                            LocalBroadcastManager.getInstance(mCtx).sendBroadcast(intent);
                            mClientDisconnect = false;

                            // The pending connect, measurement and background callbacks each get
                            // Disconnected on the Handler. The parameter-read callback is not
                            // included.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mConnectionCompletionCallback != null) {
                                        mConnectionCompletionCallback.onComplete(null, ErrCode.Disconnected);
                                        mConnectionCompletionCallback = null;
                                    }
                                    if (mMeasurementCompletionCallback != null) {
                                        mMeasurementCompletionCallback.onComplete(null, ErrCode.Disconnected);
                                        mMeasurementCompletionCallback = null;
                                    }
                                    if (mBacklightSubtractionCompletionCallback != null) {
                                        mBacklightSubtractionCompletionCallback.onComplete(null, ErrCode.Disconnected);
                                        mBacklightSubtractionCompletionCallback = null;
                                    }
                                }
                            });

                            Log.d(TAG, "Is disconnected");
                            mIsConnected = false;
                            mConnectStatus = ConnectStatus.Ready;

                            // The GATT client is closed here, including after a client-initiated
                            // disconnect().
                            gatt.close();
                        }
                }
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
        {
            // Each finished descriptor write starts the next queued operation.
            checkBluetoothCommand();
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
            // Builds the whole connection protocol as queued commands and then starts it.
            // Descriptor writes run first, then reads, then writes in insertion order.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mAllParamsRead = false;
                mIsPerformingConnectiongProtocol = true;

                try {
                    Thread.sleep(1200);
                } catch (Exception e) {
                }

                // Spectrum notifications are needed on both paths, so this descriptor is queued
                // first.
                BluetoothGattCharacteristic ch = getCharacteristic(ASENSETEK_SPECTROMETER_SERVICE, ASENSETEK_SPECTRUM_CHR);
                mBluetoothGatt.setCharacteristicNotification(ch, true);
                BluetoothGattDescriptor descriptor = ch.getDescriptor(CHARACTERISTIC_UPDATE_NOTIFICATION_DESCRIPTOR_UUID);
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                mWriteDescriptorQueue.add(descriptor);

                // On the cached path, IsIrradianceFileExist has already completed the connection
                // and set the operation to None. When the integration-time write below finishes,
                // no trigger follows.
                if(IsIrradianceFileExist())
                {
                    ch = getCharacteristic(ASENSETEK_FACTORY_PARAMETERS_SERVICE, ASENSETEK_UPDATE_KEY_CHR);
                    // putInt runs before order(), so the four bytes are written in big-endian
                    // order. order() only affects later operations on the buffer.
                    int userKey = 0x03FE0100;

                    // Byte array of the integer, using ByteBuffer.
                    byte userKeyByte[] = ByteBuffer.allocate(4)
                            .putInt(userKey)
                            .order(ByteOrder.LITTLE_ENDIAN)
                            .array();
                    ch.setValue(userKeyByte);
                    mWriteCharacteristicQueue.add(ch);
                }
                else
                {
                    Log.d("yc", "input get irradiance ");
                    // The pixel range must arrive before coefficient B, whose handler uses
                    // mPixelEnd. The queue's FIFO order guarantees this.
                    mReadCharacteristicQueue.add(getCharacteristic(ASENSETEK_SPECTROMETER_SERVICE, ASENSETEK_PIXEL_RANGE_CHR));

                    mReadCharacteristicQueue.add(getCharacteristic(ASENSETEK_FACTORY_PARAMETERS_SERVICE, ASENSETEK_COEF_A_CHR));
                    mReadCharacteristicQueue.add(getCharacteristic(ASENSETEK_FACTORY_PARAMETERS_SERVICE, ASENSETEK_COEF_B_CHR));
                    mReadCharacteristicQueue.add(getCharacteristic(ASENSETEK_FACTORY_PARAMETERS_SERVICE, ASENSETEK_NL_A_CHR));
                    mReadCharacteristicQueue.add(getCharacteristic(ASENSETEK_FACTORY_PARAMETERS_SERVICE, ASENSETEK_NL_B_CHR));

                    ch = getCharacteristic(ASENSETEK_FACTORY_PARAMETERS_SERVICE, ASENSETEK_UPDATE_KEY_CHR);
                    int userKey = 0x03FE0100;

                    // Byte array of the integer, using ByteBuffer.
                    byte userKeyByte[] = ByteBuffer.allocate(4)
                            .putInt(userKey)
                            .order(ByteOrder.LITTLE_ENDIAN)
                            .array();
                    ch.setValue(userKeyByte);
                    mWriteCharacteristicQueue.add(ch);

                    ch = getCharacteristic(ASENSETEK_FACTORY_PARAMETERS_SERVICE, ASENSETEK_IRRADIANCE_CHR);
                    mBluetoothGatt.setCharacteristicNotification(ch, true);
                    descriptor = ch.getDescriptor(CHARACTERISTIC_UPDATE_NOTIFICATION_DESCRIPTOR_UUID);
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    mWriteDescriptorQueue.add(descriptor);

                    // The 'e' write starts the irradiance download. Its write callback does not
                    // resume the queue, so every command queued after it waits for packet 255.
                    ch = getCharacteristic(ASENSETEK_FACTORY_PARAMETERS_SERVICE, ASENSETEK_GET_IRRADIANCE_CHR);
                    ch.setValue(new byte[] { 'e' });

                    mWriteCharacteristicQueue.add(ch);
                }


                // Integration time 10 as little-endian bytes {0x0A, 0x00}. When this write
                // finishes with the operation still ReadParam, trigger 1 is sent, and that
                // spectrum transfer completes the connection. The second order() call changes
                // nothing already written.
                ByteBuffer bb = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short)10);
                bb.order(ByteOrder.LITTLE_ENDIAN);

                ch = getCharacteristic(ASENSETEK_SPECTROMETER_SERVICE, ASENSETEK_INTEGRATION_TIME_CHR);
                ch.setValue(bb.array());
                mWriteCharacteristicQueue.add(ch);

                // Starts the first queued command; the GATT callbacks continue the chain.
                checkBluetoothCommand();

            } else {
                Log.d(TAG, "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {

            UUID chUUID = characteristic.getUuid();

            // An irradiance packet has 16 payload bytes followed by the packet index in byte 16.
            // Packets 125..249 carry 8 dark-pattern shorts at (index - 125) × 8, covering 0..999.
            // Every other packet carries 4 floats at index × 4, so packet 250 fills 1000..1003 and
            // packet 255 fills 1020..1023.
            if (chUUID.equals(ASENSETEK_IRRADIANCE_CHR))
            {
                mIrradianceReceiveLastTime = System.currentTimeMillis();

                byte[] temp = characteristic.getValue();
                ByteBuffer bb = ByteBuffer.wrap(temp);
                bb.order(ByteOrder.LITTLE_ENDIAN);

                int index =  temp[16] & 0xFF;
                Log.d(TAG, "Raw irradiance " + index);
                mIrradianceReceiveCount = index;

                if (index >= 125  && index < 250) {
                    for (int i = 0; i < 8; i++) {
                        short a = bb.getShort();
                        mDarkPattern[(index - 125) * 8 + i] = a;
                    }
                }
                else
                {
                    for (int i = 0; i < 4; i++) {
                        float a = bb.getFloat();
                        mIrradianceData[index * 4 + i] = a;
                    }
                }

                // Packet 255 completes the download. The calibration is parsed and cached, and the
                // queue resumes with the integration-time write that was waiting.
                if(mIrradianceReceiveCount == MAX_IRRADIANCE_PACKET)
                {
                    mIrradianceReceiveStatus = IrradianceReceiveStatus.Complete;
                    irradianceDataFormat();
                    saveMeterProfile();
                    checkBluetoothCommand();
                }
            }
            else if (chUUID.equals(ASENSETEK_SPECTRUM_CHR))
            {
                // A spectrum chunk carries 8 shorts at index × 8, so chunk 10 fills pixels 80..87.
                // The first chunk starts a fresh buffer, so a previous transfer cannot leak into
                // this one.
                byte[] temp = characteristic.getValue();
                ByteBuffer bb = ByteBuffer.wrap(temp);
                bb.order(ByteOrder.LITTLE_ENDIAN);
                int index = temp[16] & 0xFF;

                if(index == mChunkStart)
                {
                    mHardwarePixelData = new short[1024];
                    Log.d(TAG, "Start Reading Measurment");
                    mSpectrumSaturateStatus = false;
                }

                Log.d(TAG, "Read spectrum chunk " + index + " " + mChunkEnd);

                for (int i = 0; i < 8; i++) {
                    short a = bb.getShort();
                    mHardwarePixelData[index * 8 + i] = a;

                }

                // When the expected last chunk arrives, the transfer is handled according to
                // mCurrentOperation.
                if(index == mReChunkEnd)
                {
                    int max =0;
                    for (int i = 0; i < mPixelEnd; i++)
                        max = Math.max(mHardwarePixelData[i], max);

                    // Saturation is reported through onError at once, on the GATT thread.
                    // Processing then continues, so onComplete also follows.
                    if(max > 4000)
                    {
                        if (mCurrentOperation == OperationTypeMeasurementWithAutoIntegrationTime || mCurrentOperation == OperationTypeMeasurementWithExplicitIntegrationTime)
                        {
                            mMeasurementCompletionCallback.onError(ErrCode.Saturated);
                        }
                        else if(mCurrentOperation == OperationTypeBackLightSubtractionWithExplicitIntegrationTime)
                        {
                            mBacklightSubtractionCompletionCallback.onError(ErrCode.Saturated);
                        }
                    }

                    // An explicit-time background is finished after one transfer: it is
                    // dark-subtracted, stored and reported.
                    if (mCurrentOperation == OperationTypeBackLightSubtractionWithExplicitIntegrationTime)
                    {
                        mBacklightPixelData = SpectrumDataProcessor.SubDarkPatternAndLevel(mHardwarePixelData, mPixelEnd + 1, mBaselineMethod, mBaselineStart, mBaselineEnd, mDarkPattern, mLastIntegrationTime, mPreTestMethod);

                        if (mBacklightSubtractionCompletionCallback != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mBacklightSubtractionCompletionCallback.onComplete(null, ErrCode.None);
                                    mBacklightSubtractionCompletionCallback = null;
                                }
                            });
                        }
                        mCurrentOperation = OperationTypeNone;
                        return;
                    }
                    else if (mCurrentOperation == OperationTypeBackLightSubtractionWithAutoIntegrationTime)
                    {
                        // Automatic background chain. After pass 0 the exposure is read, and the
                        // read handler stores A, computes B and C and writes B, which triggers
                        // pass 1. Pass 1 stores B and writes C, which triggers pass 2. Pass 2
                        // stores C and finishes.
                        BluetoothGattCharacteristic ch = getCharacteristic(ASENSETEK_SPECTROMETER_SERVICE, ASENSETEK_INTEGRATION_TIME_CHR);
                        if (mBacklightMeasuringPass == 0)
                        {
                            Log.d(TAG, "Pass 1 complete");
                            mBacklightMeasuringPass = 1;
                            mReadCharacteristicQueue.add(ch);
                        }
                        else if (mBacklightMeasuringPass == 1)
                        {
                            Log.d(TAG, "Pass 2 complete");
                            mHardwarePixelData = SpectrumDataProcessor.SubDarkPatternAndLevel(mHardwarePixelData, mPixelEnd + 1, mBaselineMethod, mBaselineStart, mBaselineEnd, mDarkPattern, mBacklightTimeB, mPreTestMethod);
                            mBacklightPixelDataB = mHardwarePixelData.clone();
                            mBacklightMeasuringPass = 2;

                            int tmp = mBacklightTimeC;
                            byte[] val = {(byte) (tmp), (byte) (tmp >> 8)};
                            ch.setValue(val);
                            mWriteCharacteristicQueue.add(ch);
                        }
                        else if (mBacklightMeasuringPass == 2)
                        {
                            Log.d(TAG, "Pass 3 complete");
                            mHardwarePixelData = SpectrumDataProcessor.SubDarkPatternAndLevel(mHardwarePixelData, mPixelEnd + 1, mBaselineMethod, mBaselineStart, mBaselineEnd, mDarkPattern, mBacklightTimeC, mPreTestMethod);
                            mBacklightPixelDataC = mHardwarePixelData.clone();

                            mBacklightMeasuringPass = 0;

                            if (mBacklightSubtractionCompletionCallback != null) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mBacklightSubtractionCompletionCallback.onComplete(null, ErrCode.None);
                                        mBacklightSubtractionCompletionCallback = null;
                                    }
                                });
                            }

                            mCurrentOperation = OperationTypeNone;
                            Log.d(TAG, "Current operation is None");
                            return;
                        }
                    }
                    else if(mCurrentOperation == OperationTypeMeasurementWithAutoIntegrationTime)
                    {
                        // Firmware V1.09.00 reports the chosen exposure in the first extra slot,
                        // so no read is needed.
                        if(mFWVersion.contentEquals("V1.09.00")) {
                            mLastIntegrationTime = mHardwarePixelData[mPixelEnd + 1];
                            onMeasuringDoneWithIntegrationTime(mLastIntegrationTime);
                        } else {

                            // Other firmware reads the exposure. The read handler then writes 10
                            // back, and that write's completion processes the measurement.
                            Log.d(TAG, "Prepare to read integration time");
                            BluetoothGattCharacteristic ch = getCharacteristic(ASENSETEK_SPECTROMETER_SERVICE, ASENSETEK_INTEGRATION_TIME_CHR);
                            mReadCharacteristicQueue.add(ch);
                        }
                    }
                    else if(mCurrentOperation == OperationTypeMeasurementWithExplicitIntegrationTime)
                    {
                        onMeasuringDoneWithIntegrationTime(mLastIntegrationTime);
                    }
                    else if(mCurrentOperation == OperationTypeReadParam)
                    {
                        // The first spectrum after the connection protocol only completes the
                        // connection; its data is not processed.
                        ConnectSuccessAction();
                    }
                    else if(mCurrentOperation == OperationTypeCheckLightLevel)
                    {
                        // After the check exposure of 4, a bright result is processed at once and
                        // later reported as LightLevelOverSpec. Otherwise the real automatic
                        // exposure is triggered.
                        if(max > MAX_LIGHT_LEVEL)
                        {
                            onMeasuringDoneWithIntegrationTime(mLastIntegrationTime);
                        }
                        else
                        {
                            mCurrentOperation = OperationTypeMeasurementWithAutoIntegrationTime;
                            BluetoothGattCharacteristic ch = getCharacteristic(ASENSETEK_SPECTROMETER_SERVICE, ASENSETEK_TRIGGER_CHR);
                            byte[] val = {99};
                            ch.setValue(val);
                            mWriteCharacteristicQueue.add(ch);
                        }
                    }

                    // Resumes the queue with any command the branches above added.
                    checkBluetoothCommand();
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

            UUID chUUID = characteristic.getUuid();
            Log.d(TAG, "onCharacteristicRead " + chUUID);

            // The range arrives as two little-endian shorts, and chunk bounds are pixel / 8, so an
            // end pixel of 799 gives end chunk 99.
            if (chUUID.equals(ASENSETEK_PIXEL_RANGE_CHR)) {

                byte[] temp = characteristic.getValue();

                ByteBuffer bb = ByteBuffer.wrap(temp);
                bb.order(ByteOrder.LITTLE_ENDIAN);

                mPixelStart = bb.getShort();
                mPixelEnd = bb.getShort();

                mChunkStart = mPixelStart / 8;
                mChunkEnd = mPixelEnd / 8;
            }

            else if (chUUID.equals(ASENSETEK_COEF_A_CHR)) {
                byte[] temp = characteristic.getValue();
                ByteBuffer bb = ByteBuffer.wrap(temp);
                bb.order(ByteOrder.LITTLE_ENDIAN);

                for (int j = 0; j < 4; j++) {
                    mWlCoef[j] = bb.getFloat();
                }
            }

            else if (chUUID.equals(ASENSETEK_COEF_B_CHR)) {
                byte[] temp = characteristic.getValue();
                ByteBuffer bb = ByteBuffer.wrap(temp);
                bb.order(ByteOrder.LITTLE_ENDIAN);

                for (int j = 0; j < 2; j++) {
                    mWlCoef[j + 4] = bb.getFloat();
                }

                // Coefficient B completes the wavelength polynomial, so the baseline bounds and
                // wavelength table can only be derived now.
                setBaselineWavelength();
                SpectrumDataProcessor.SetWavelength(mWlCoef, mPixelEnd + 1);
            }
            else if (chUUID.equals(ASENSETEK_NL_A_CHR)) {
                byte[] temp = characteristic.getValue();
                ByteBuffer bb = ByteBuffer.wrap(temp);
                bb.order(ByteOrder.LITTLE_ENDIAN);

                for (int j = 0; j < 4; j++) {
                    mNlCoef[j] = bb.getFloat();
                }
            }

            else if (chUUID.equals(ASENSETEK_NL_B_CHR)) {
                byte[] temp = characteristic.getValue();
                ByteBuffer bb = ByteBuffer.wrap(temp);
                bb.order(ByteOrder.LITTLE_ENDIAN);

                Log.d(TAG, "Value is " + bb);

                for (int j = 0; j < 4; j++) {
                    mNlCoef[j + 4] = bb.getFloat();
                }
            }

            else if (chUUID.equals(BTLE_BATTERY_LEVEL_CHR)) {
                byte[] temp = characteristic.getValue();
                ByteBuffer bb = ByteBuffer.wrap(temp);
                bb.order(ByteOrder.LITTLE_ENDIAN);

                // The battery reading is a signed little-endian short. It is converted to a level
                // only when the callback runs.
                mBatteryLevel = bb.getShort();

                if (mParameterReadCompletionCallback != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            int battery = getBatterySuffix(mHWVersion, mBatteryRangeType, mBatteryLevel);
                            mParameterReadCompletionCallback.onComplete(battery, ErrCode.None);
                            mParameterReadCompletionCallback = null;
                        }
                    });
                }

                mCurrentOperation = OperationTypeNone;

                Log.d(TAG, "Battery level " + mBatteryLevel);
            }
            else if (chUUID.equals(ASENSETEK_INTEGRATION_TIME_CHR))
            {
                byte[] val = characteristic.getValue();
                ByteBuffer bb = ByteBuffer.wrap(val);
                bb.order(ByteOrder.LITTLE_ENDIAN);
                // A signed short holds up to 32767, which covers the maximum allowed time of
                // 16000.
                final int integrationTime = bb.getShort();

                Log.d(TAG, "Integration time is " + integrationTime);
                if (mCurrentOperation == OperationTypeReadIntegrationTime)
                {
                    if (mParameterReadCompletionCallback != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mParameterReadCompletionCallback.onComplete(integrationTime, ErrCode.None);
                                mParameterReadCompletionCallback = null;
                            }
                        });
                    }

                    mCurrentOperation = OperationTypeNone;
                }
                else if (mCurrentOperation == OperationTypeMeasurementWithAutoIntegrationTime)
                {
                    // In an automatic measurement on other firmware, the exposure just read is
                    // kept and the time is set back to 10. That write's completion then processes
                    // the measurement.
                    mLastIntegrationTime = integrationTime;
                    bb = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 10);
                    BluetoothGattCharacteristic ch = getCharacteristic(ASENSETEK_SPECTROMETER_SERVICE, ASENSETEK_INTEGRATION_TIME_CHR);
                    ch.setValue(bb.array());
                    mWriteCharacteristicQueue.add(ch);
                }
                else if (mCurrentOperation == OperationTypeBackLightSubtractionWithAutoIntegrationTime)
                {
                    // Background pass 0 stores exposure A and derives C and B. A=500 gives C=20
                    // and B=50 (A/10). A=150 gives B=(150+20)/2=85. A=10 gives C=6 and B=8. A=2000
                    // gives B=200.
                    mBacklightTimeA = integrationTime;
                    mHardwarePixelData = SpectrumDataProcessor.SubDarkPatternAndLevel(mHardwarePixelData, mPixelEnd + 1, mBaselineMethod, mBaselineStart, mBaselineEnd, mDarkPattern, mBacklightTimeA, mPreTestMethod);
                    mBacklightPixelDataA = mHardwarePixelData.clone();

                    if (mBacklightTimeA < 20)
                        mBacklightTimeC = 6;
                    else
                        mBacklightTimeC = 20;

                    if(mBacklightTimeA < 20)
                    {
                        mBacklightTimeB = (mBacklightTimeA + mBacklightTimeC) / 2;
                    }
                    else
                    {
                        mBacklightTimeC = 20;

                        if(mBacklightTimeA > 1000)
                            mBacklightTimeB = 200;
                        else if(mBacklightTimeA < 200)
                            mBacklightTimeB = (mBacklightTimeA + mBacklightTimeC) / 2;

                        else
                            mBacklightTimeB = mBacklightTimeA / 10;
                    }

                    bb = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short)mBacklightTimeB);
                    bb.order(ByteOrder.LITTLE_ENDIAN);
                    BluetoothGattCharacteristic ch = getCharacteristic(ASENSETEK_SPECTROMETER_SERVICE, ASENSETEK_INTEGRATION_TIME_CHR);
                    ch.setValue(bb.array());
                    mWriteCharacteristicQueue.add(ch);
                }
            }

            // Every read completion resumes the queue.
            checkBluetoothCommand();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

            UUID chUUID = characteristic.getUuid();
            Log.d(TAG, "onCharacteristicWrite " + chUUID + " status="+ status);

            if(chUUID.equals(ASENSETEK_GET_IRRADIANCE_CHR))
            {
                // The next command is sent once the irradiance data has been received.
                return;
            }
            else if(chUUID.equals(ASENSETEK_TRIGGER_CHR))
            {
                // The next command is sent once the spectrum data has been received.
                return;
            }
            else if (chUUID.equals(ASENSETEK_INTEGRATION_TIME_CHR))
            {
                // A nonzero status is a GATT failure, since GATT_SUCCESS is 0. The pending
                // callback gets Unknown directly on the GATT thread, and the operation resets.
                if(status > 0)
                {
                    if (mCurrentOperation == OperationTypeBackLightSubtractionWithAutoIntegrationTime || mCurrentOperation == OperationTypeBackLightSubtractionWithExplicitIntegrationTime)
                    {
                        if (mBacklightSubtractionCompletionCallback != null) {
                            mBacklightSubtractionCompletionCallback.onComplete(null, ErrCode.Unknown);
                            mBacklightSubtractionCompletionCallback = null;
                        }
                    }
                    else {
                        if (mMeasurementCompletionCallback != null) {
                            mMeasurementCompletionCallback.onComplete(null, ErrCode.Unknown);
                            mMeasurementCompletionCallback = null;
                        }
                    }

                    mCurrentOperation = OperationTypeNone;
                }
                else
                {
                    Log.d(TAG, "mCurrentOperation=" + mCurrentOperation);
                    BluetoothGattCharacteristic ch = null;
                    // After a successful integration-time write, this decides whether a trigger
                    // follows and with which byte.
                    boolean doTrigger = false;
                    byte val = 0;
                    if (mCurrentOperation == OperationTypeMeasurementWithExplicitIntegrationTime) {
                        doTrigger = true;
                        val = mTriggerCmd;
                    } else if (mCurrentOperation == OperationTypeReadParam) {
                        doTrigger = true;
                        val = 1;
                    } else if (mCurrentOperation == OperationTypeMeasurementWithAutoIntegrationTime) {
                        // This write was the reset to 10 after reading the exposure, so the
                        // measurement is now processed using the exposure read earlier.
                        onMeasuringDoneWithIntegrationTime(mLastIntegrationTime);
                    } else if (mCurrentOperation == OperationTypeBackLightSubtractionWithExplicitIntegrationTime) {
                        doTrigger = true;
                        val = mTriggerCmd;
                    } else if (mCurrentOperation == OperationTypeBackLightSubtractionWithAutoIntegrationTime) {
                        doTrigger = true;
                        val = mTriggerCmd;
                    }
                    else if (mCurrentOperation == OperationTypeCheckLightLevel) {
                        doTrigger = true;
                        val = 1;
                    }

                    if (doTrigger) {
                        ch = getCharacteristic(ASENSETEK_SPECTROMETER_SERVICE, ASENSETEK_TRIGGER_CHR);
                        byte[] tmp = new byte[] {val};
                        ch.setValue(tmp);
                        mWriteCharacteristicQueue.add(ch);
                    }
                }
            }

            // Every write completion except the two early returns above resumes the queue.
            checkBluetoothCommand();
        }
    };

    /*
    ** Below are other supplement for private function
    */

    private BluetoothGattCharacteristic getCharacteristic(UUID sv, UUID ch) {
        // Returns null when the service is missing. Callers that check for null report
        // HardwareFailure.
        BluetoothGattService s = mBluetoothGatt.getService(sv);
        return s == null ? null : s.getCharacteristic(ch);
    }

    /**
     * If the connect callback is still pending 30 s after connect, this reports NotInited and
     * calls disconnect() on the current activity's UI thread. Otherwise it only logs.
     */
    private Runnable connectionTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "Connection timeout fired");
            if (mConnectionCompletionCallback != null) {
                Log.e(TAG, "Connection failed, report timeout");
                mConnectionCompletionCallback.onComplete(null, ErrCode.NotInited);
                mConnectionCompletionCallback = null;
                SpectrumGeniusApplication.getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        disconnect();
                    }
                });
            }
            else {
                Log.d(TAG, "Connection succeeded");
            }
        }
    };

    /**
     * Packet index seen at the previous watchdog tick.
     */
    private int mLastIrradianceReceiveCount = 0;
    private Runnable irradianceReceiveCheckRunnable = new Runnable() {
        @Override
        public void run() {

            // The download counts as stalled only when the index has not changed for a full period
            // and is past 128. Earlier stalls, including no packets at all, just re-arm the check.
            // A stall before completion formats whatever arrived and fails the connection with
            // NotInited. Once packet 255 arrives and the index stops changing, the check stops
            // re-arming.
            if(mLastIrradianceReceiveCount == mIrradianceReceiveCount && mLastIrradianceReceiveCount != 0 && mLastIrradianceReceiveCount > 128) {

                if (mIrradianceReceiveStatus != IrradianceReceiveStatus.Complete) {
                    mIrradianceReceiveCount = 0;
                    mIrradianceReceiveStatus = IrradianceReceiveStatus.None;

                    irradianceDataFormat();
                    mConnectionCompletionCallback.onComplete(null, ErrCode.NotInited);
                    mConnectionCompletionCallback = null;
                    mIsConnected = false;
                }
            } else {
                mLastIrradianceReceiveCount = mIrradianceReceiveCount;
                mHandler.postDelayed(this, IRRADIANCE_RECEIVE_TIMEOUT);
            }
        }
    };

    /**
     * Writes one value per line, in exactly the order IsIrradianceFileExist reads them back. It is
     * called after packet 255 of a download.
     */
    private void saveMeterProfile()
    {
        String name = String.format("%s.dat", mBluetoothDevice.getName());
        String pathToExternalStorage = Environment.getExternalStorageDirectory().toString();

        File paramsDirectory = new File(pathToExternalStorage + "/SpectrumGeniusEssence/params/");
        paramsDirectory.mkdirs();
        File file = getProfileFile(paramsDirectory, name);
        if (file == null)
            return;
        try {
            PrintWriter pw = new PrintWriter(file);
            pw.println(mPixelStart);
            pw.println(mPixelEnd);
            pw.println(mChunkStart);
            pw.println(mChunkEnd);

            for (float coef : mWlCoef) {
                pw.println(coef);
            }

            for (float coef : mNlCoef) {
                pw.println(coef);
            }

            for (float value : mIrradianceData) {
                pw.println(value);
            }

            for (short value : mDarkPattern) {
                pw.println(value);
            }

            pw.flush();
            pw.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the canonical path of the file leaves the params directory, for example a
     * device name starting with "../". It also returns null on an IOException. Callers then skip
     * the cache.
     */
    private File getProfileFile(File paramsDirectory, String name)
    {
        File file = new File(paramsDirectory, name);
        try {
            String base = paramsDirectory.getCanonicalPath() + File.separator;
            if (!file.getCanonicalPath().startsWith(base))
                return null;
        } catch (IOException e) {
            return null;
        }
        return file;
    }

    // Completion Handler
    public interface CompletionHandler<T> {
        /**
         * Used only for saturation. It is called on the GATT thread, and processing continues, so
         * onComplete follows for the same request.
         */
        void onError(ErrCode errCode);
        /**
         * result is null on failure. errCode None means success, but a Measurement can also arrive
         * with a non-None code.
         */
        void onComplete(T result, ErrCode errCode);
    }

}
