package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.util.List;

/**
 * Singleton that runs one PC transfer at a time through mClientStream: connect, queue trial files,
 * send, receive, then disconnect.
 */
public class NetManager {
	
	private static NetManager mNetManager = null;
	private ClientNetStream mClientStream;
	
	private final int TIMEOUT = 5000;
	
	private NetManager() {
	}
	
	/**
	 * Created lazily on the first call; every later call returns the same instance.
	 */
	public static NetManager getNetManager() {
		if (mNetManager == null) {
			mNetManager = new NetManager();
		}
		return mNetManager;
	}
	
	/**
	 * Polls every 500 ms and gives up after 5000 ms (10 polls). TIMEOUT must stay a multiple of
	 * 500, because both checks compare with ==.
	 */
	private boolean connectServer() {
		boolean connected = false;
		String ipAddress = S.pref.getString("PREF_PC_ADDRESS", "");
		int port = S.pref.getInt("PREF_PC_PORT", 0);
		int waitTime = 0;
		// Each call builds a new stream from the saved address and port, replacing any previous
		// one.
		mClientStream = new ClientNetStream(ipAddress, port);
		mClientStream.connectServer();
		while (!mClientStream.getIsConnected()) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			waitTime += 500;
			if (waitTime == TIMEOUT) {
				break;
			}
		}
		if (waitTime == TIMEOUT) {
			connected = false;
		} else {
			connected = true;
		}
		
		return connected;
	}
	
	private void disconnectServer() {
		mClientStream.disconnectServer();
	}
	
	private void setTrialsCount(int total) {
		mClientStream.setTrialsCount(total);
	}
	
	/**
	 * Attach the trial's raw file and product image png file.
	 * If the product image png file does not exist, try to construct it from the image original path.
	 * @param ctx activity context to generate the product image
	 * @param trial trial object to find the files
	 * @return A flag indicates the result.
	 */
	private boolean setTrialFiles(Context ctx, Trial trial) {
		// Always returns true. A missing product image only drops it from the upload.
		File rawfile = trial.getRawDataFile();
		File imgfile = trial.getProductImageFile();
		//Try to generate the product image file from the original image if necessary.
		if ((imgfile.exists() == false) && 
			trial.getImagePath() != null && 
			trial.getImagePath().length() != 0) {
			// Scales the original image into 300x300 with aspect fill and saves it as product.png
			// in the trial's meta folder.
			Bitmap bmp = UtilImageProcess.getBitmapAspectFill(ctx, trial.getImagePath(), 300, 300);
			imgfile = UtilImageProcess.getAttachFile(trial.getStorageMetaPath()+"/product.png", bmp);
		}
		if (imgfile.exists()) {
			mClientStream.setFiles(new File[]{rawfile, imgfile});	
		} else {
			//Transfer data without the product image file.
			mClientStream.setFiles(new File[]{rawfile});
		}
		return true;
	}
	
	private boolean sendToPC() {
		return mClientStream.sendToPC();
	}
	
	private boolean receiveFromPC() {
		return mClientStream.receiveFromPC();
	}

	/**
	 * 
	 * @param context activity context
	 * @param trials the list of trials to send.
	 */
	public void sendFile(final Context context, final List<Trial> trials) {
		
		// An empty list shows a toast and never opens the dialog or the connection.
		if (trials.size() == 0) {
			Toast.makeText(context, R.string.error_no_data_selected, Toast.LENGTH_LONG).show();
			return;
		}
		
		final ProgressDialog hud = ProgressDialog.show(context, null, context.getString(R.string.message_file_transfer));
		
		new AsyncTask<Void, Void, Void>() {

			private boolean bConnected = false;
			private boolean bSuccess = false;
			
			@Override
			protected Void doInBackground(Void... params) {
				// Runs off the UI thread because connecting can block for up to 5 seconds.
				bConnected = connectServer();
				if (bConnected) {
					setTrialsCount(trials.size());
					for (Trial trial : trials) {
						setTrialFiles(context, trial);
					}
					bSuccess = sendToPC();
					// &= still calls receiveFromPC when the send failed. Success needs both calls
					// to return true.
					bSuccess &= receiveFromPC();
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				hud.dismiss();
				// Disconnect only when the connection was made. A failed connect has nothing to
				// close.
				if (bConnected) {
					disconnectServer();
					if (bSuccess) {
						Toast.makeText(context, R.string.message_file_transfer_success, Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(context, R.string.error_failed_to_transfer, Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(context, R.string.error_failed_to_connect_pc, Toast.LENGTH_LONG).show();
				}
			}
			
		}.execute();
	}
	
}
