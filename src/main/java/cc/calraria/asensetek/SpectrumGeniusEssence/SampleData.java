/*
 * Creates three demonstration records in the database on a background AsyncTask: a Planckian
 * spectrum at 2856 K and two LED spectra read from asset files. For each, the spectral power
 * distribution over 380 to 780 nm goes through SpectrumDataProcessor.GetColormetricParam, and the
 * returned array fills a Measurement along with fixed lux, integration time and flicker values. A
 * Product, a Trial and the Measurement are inserted through S.daoSession in that order, then
 * fifteen radar points and 401 normalised spectrum points that carry the measurement id.
 * isSampleData recognises these records by their product names.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import cc.calraria.asensetek.SpectrumGeniusEssence.charts.C78377Chart;
import cc.calraria.asensetek.SpectrumGeniusEssence.charts.PointF;
import cc.calraria.asensetek.SpectrumGeniusEssence.charts.SDCMChart;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class SampleData {
	/**
	 * Parameter keys that are joined with colons and stored as each sample trial's selected
	 * parameters.
	 */
	private static final String[] mParameterKeys = S.getChooseParameters("single", false);
	/**
	 * Written to the trial's temperature, humidity, distance and lamp warming time.
	 */
	private static final float DEFAULT_VALUE = -999;
	private static final String STR_WARM_WHITE_LED = "Warm White LED";
	private static final String STR_WARM_WHITE_LED_FILE = "4_isd.txt";
	private static final String STR_COOL_WHITE_LED = "Cool White LED";
	private static final String STR_COOL_WHITE_LED_FILE = "7_isd.txt";
	/**
	 * In an asset file, only the lines after a line equal to this are read as spectrum rows.
	 */
	private static final String STR_DATA_START_LINE = "Data";
	private static final String STR_STANDARD_A = "Standard A";
	
	/**
	 * True only for an exact, case-sensitive match with one of the three sample product names;
	 * null gives false.
	 */
	public static boolean isSampleData(String name){
		boolean result = false;
		if(name == null){
			return result;
		}
		result |= name.equals(STR_STANDARD_A);
		result |= name.equals(STR_WARM_WHITE_LED);
		result |= name.equals(STR_COOL_WHITE_LED);
		
		return result;
	}
	
	public static void insertSampleData(final Context context){
		new AsyncTask<Void, Void, Void>(){
			@Override
			protected Void doInBackground(Void... params) {
				// Fixed illuminance; 1000 / 10.76391 gives about 92.9 foot-candles.
				final float Lux = 1000;
				final float FC = (float) (Lux / 10.76391);
				final int SubBkg = 0;
				final int SampleNum = 1;
				// 401 wavelengths at 1 nm steps, from 380 to 780 nm.
				final int dim = 401;
				final int Start = 380;
				double[] Wavelength = new double[dim];
				// Shared by all three iterations; each one writes into it starting at index 0.
				double[] SPD = new double[dim];
				String targetFileName = "";
				for (int i = 0; i < dim; i++) {
					Wavelength[i] = i + Start;
				}
				for(int n=0; n<3; n++){
					double CCTEst = 0;
					double Max = 0.0f;
					boolean isDataStartLine = false;
					int readSPDIndex = 0;
					
					if(n == 0){ // sample data is standard A
						CCTEst = 2856.0f;
						// Standard A is computed as a blackbody spectrum at 2856 K instead of
						// being read from a file.
						SpectrumDataProcessor.CalculatePlankLocus(Wavelength, SPD, dim, CCTEst);
					} 
					else { 
						try {
							if(n == 1){ // sample data is warm white led
								targetFileName = STR_WARM_WHITE_LED_FILE;
							} else if(n == 2){ // sample data is cool white led
								targetFileName = STR_COOL_WHITE_LED_FILE;
							}
							
							InputStream is = context.getAssets().open(targetFileName);
							InputStreamReader isr = new InputStreamReader(is);

							BufferedReader input = new BufferedReader(isr);
							String strline;
							
							while ((strline = input.readLine()) != null) {
								if(strline.equals(STR_DATA_START_LINE)){
									isDataStartLine = true;
								} else if(isDataStartLine){
									// Rows are tab-separated, and the second column is stored in
									// file order, so a file may hold at most 401 rows after the
									// marker.
									String[] rawDatum = strline.split("\t");
									SPD[readSPDIndex] = Double.parseDouble(rawDatum[1]);
									readSPDIndex++;
								}
							}
							input.close();
						} catch (Exception e) {
							Log.i("my", "insertSampleData Exception msg=" + e.getMessage());
						}
					}

					// Colorimetry
					final int LimitedCCTFlag = 0;
					final double[] Colormetry = SpectrumDataProcessor.GetColormetricParam(Wavelength, SPD, dim, LimitedCCTFlag);
					
					// Save as a measurement
					Measurement m = new Measurement((Long) null);
					final int rawPeak = 3500;
					m.setRawPeak(rawPeak);
					for (int i = 0; i < dim; i++) {
						Max = Math.max(SPD[i], Max);
					}

					// File-based spectra have their stored peak scaled by 1000; the Planckian peak
					// is stored as computed.
					if (n == 0) {
						m.setSpectrumPeak((float) Max);
					} else {
						m.setSpectrumPeak((float) Max * 1000);
					}

					m.setSubBackground(SubBkg);
					// The indexes follow the processor's output layout: 0 and 1 are chromaticity x
					// and y, 2 is CCT, 3 is CRI, 5 and 6 are u and v, and 7 is the peak
					// wavelength.
					m.setCri((float) Colormetry[3]);
					m.setX((float) Colormetry[0]);
					m.setY((float) Colormetry[1]);
					m.setU((float) Colormetry[5]);
					m.setV((float) Colormetry[6]);
					m.setTemperature((float) Colormetry[2]);
					m.setDominantWavelength((float) Colormetry[40]);
					m.setPeakWavelength((float) Colormetry[7]);
					m.setLux(Lux);
					m.setFootCandle(FC);
					m.setPurity((float) Colormetry[41]);
					m.setCqs((float) Colormetry[39]);

					final int IntegrationTime = 10;
					m.setIntegrationTime(IntegrationTime);
					final double Duv = Colormetry[43];
					m.setDuv((float) Duv);
					final double SPratio = Colormetry[44];
					m.setSPratio((float) SPratio);
					// Index 45 is scaled by lux divided by index 4, e.g. a value of 500 at index 4
					// gives a factor of 2; the array entry is overwritten in place.
					float PPDFFactor = (float) (Lux / Colormetry[4]);
					Colormetry[45] = Colormetry[45] * PPDFFactor;
					final double PPFD = Colormetry[45];
					m.setPPFD((float) PPFD);
					final double TLCIQa = Colormetry[47];
					m.setTLCIQa((float) TLCIQa);
					final double GAI = Colormetry[48];
					m.setGAI((float) GAI);
					
					float sum = 0;
					for (int l = 0; l < 15; l++) {
						// Colormetry[l + 9]: R1-R15. Ex/ Re is 99.2874;
						// Database type: float. So divide 100 to get Re 0.992874
						float value = (float) Colormetry[l + 9] / 100;
						sum += value;
					}
					// Re value 0.992874 -> 99.2874 (%)
					float Re = (sum / 15) * 100;
					m.setRe(Re);
					Date now = new Date();

					m.setTimestamp(now);
					final float FlickerFrequency = 120.0f;
					m.setFlickerFrequency(FlickerFrequency);
					final float FlickerPerecnt = 50.0f;
					m.setFlickerPerecnt(FlickerPerecnt);
					final float FlickerIndex = 0.5f;
					m.setFlickerIndex(FlickerIndex);

					// This chromaticity point picks the closest SDCM ellipse and C78.377 quadrant
					// recorded on the trial.
					PointF pt = new PointF(m.getValueForKey("CIE1931x"), m.getValueForKey("CIE1931y"));
					Trial trial = new Trial(null);

					Product product = new Product();
					if (n == 0)
						product.setName(STR_STANDARD_A);
					else if (n == 1)
						product.setName(STR_WARM_WHITE_LED);
					else if (n == 2)
						product.setName(STR_COOL_WHITE_LED);

					// Inserted first; the trial below is then linked to this product.
					S.daoSession.getProductDao().insert(product);
					trial.setProduct(product);

					trial.setType(0);
					trial.setNotes("");
					
					String parameterKeysString = StringUtils.join(mParameterKeys, ":");
					trial.setSelectedParams(parameterKeysString);
					int activeEllipse = SDCMChart.closestEllipseForPoint(pt).getValue();
					trial.setActiveEllipse(activeEllipse);
					
					int closestQuad = C78377Chart.closestQuadForPoint(pt).getValue();
					trial.setActiveQuad(closestQuad);
					
					boolean hasSavedImages = S.pref.getBoolean("PREF_SHOULD_SAVE_IMAGES", false);
					trial.setHasSavedImages(hasSavedImages);
					trial.setImagePath("");
					trial.setTimestamp(now);
					trial.setFilename(product.getName());
					trial.setTemperature(DEFAULT_VALUE);
					trial.setHumidity(DEFAULT_VALUE);
					trial.setDistance(DEFAULT_VALUE);
					trial.setLampWarmingTime(DEFAULT_VALUE);
					trial.setWithBackgroundLight(false);
					trial.setLatitude("23.5000000");
					trial.setLongitude("120.5000000");

					// Committed on every iteration, marking first install as done and setting the
					// last viewed time to now.
					SharedPreferences.Editor e = S.pref.edit();
					e.putLong("PREF_RECORDS_LAST_VIEWED_TIME", System.currentTimeMillis());
					e.putBoolean("PREF_FIRST_TIME_INSTALL", false);
					e.commit();
					
					S.daoSession.getTrialDao().insert(trial);
					m.setTrial(trial);
					// Inserted after the trial; the radar and spectrum points below take their id
					// from m.getId().
					S.daoSession.getMeasurementDao().insert(m);
					
					// Save radar data
					for (int i = 0; i < 15; i++) {
						// Stored as fractions, e.g. an R value of 99.2874 becomes 0.992874.
						float value = (float) (Colormetry[i + 9] / 100);
						RadarPoint rp = new RadarPoint(null, i, "R" + (i + 1), value, m.getId());
						S.daoSession.getRadarPointDao().insert(rp);
					}

					for (int i = 0; i < SampleNum * dim; i++) {
						float x = (float) (i + Start);
						float y = (float) SPD[i];
						// Each value is divided by the maximum, so the peak is stored as 1.0; for
						// file spectra Max is the unscaled maximum, not the stored spectrum peak.
						SpectrumPoint sp = new SpectrumPoint(null, (float) (y / Max), x, m.getId());
						S.daoSession.getSpectrumPointDao().insert(sp);
					}
					
					// Writes the trial to a file with empty agent and manufacturer names; any
					// exception is logged and the loop moves on to the next sample.
					try {
						String agentName = "";
						String manufacturerName = "";
						
						PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
						String appVersion = pinfo.versionName;
						String osVersion = Build.VERSION.RELEASE;
						boolean isAutoIntegrationTime = S.pref.getBoolean("PREF_SHOULD_USE_AUTO_INTEGRATION_TIME", true);
						// Case save result and write to file.
						trial.writeToFile(context, S.meterManager.currentMeter(), agentName, manufacturerName, appVersion, osVersion, isAutoIntegrationTime);
					} catch (Exception e2) {
						Log.i("saveResults", "insertSampleData save exception=" + e2.getMessage());
						e2.printStackTrace();
					}
				}
				return null;
			}
			
		}.execute();
	}
}
