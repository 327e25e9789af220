/*
 * Turns one exported trial, a JSON text file plus optional ini and image files, into database rows
 * through the DAOs reached from S.daoSession. Rows are written in dependency order. Manufacturer
 * and agent are looked up by name or inserted, then the product, then the trial, then for each
 * data point a measurement followed by its 15 radar points and 401 spectrum points. Some fields
 * fall back to defaults when their keys are missing, while other missing keys end the import.
 * Every exception ends in the outer catch, which logs it, so the method never throws to its caller
 * and rows inserted before a failure are left in place.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ImportTrial {
    /**
     * Does nothing when txtData is null. iniData is read only when the JSON has no usable
     * timestamp, and imageData only for its path.
     */
    public void ImportTrialByFile( File iniData, File txtData, File imageData ) {

        String timeStamp = null;
        Date nowTime = new java.util.Date();
        Trial trial = null;
        Product product = null;
        Agent agent = null;
        Manufacturer manufacturer = null;
        if ( txtData != null) {

            try {
                FileInputStream fRead = new FileInputStream(txtData);
                BufferedReader fbuffer = new BufferedReader(new InputStreamReader(fRead));
                String strLine = null;
                StringBuilder str = new StringBuilder();
                trial = new Trial(null);
                product = new Product(null);
                // Reads the whole file, rejoining lines with "\n", and parses it as a single JSON
                // object; text that is not valid JSON ends the import.
                while ((strLine = fbuffer.readLine()) != null)
                    str.append(strLine+"\n");

                JSONObject jsonTop = new JSONObject(str.toString());

                // get timestamp
                try {
                    // timestamp is in seconds and Date wants milliseconds, so 1,000 becomes
                    // 1,000,000.
                    long temp = jsonTop.getLong( "timestamp" );
                    nowTime = new Date(temp * 1000);
                } catch (Exception e) {
                    try {
                        // Fallback: takes the text between the last "<measurement_type>-" and
                        // ".ini" in the ini file name and parses it as yyyyMMdd-HHmmss. For type
                        // "single" the marker is "single-", so "lamp-single-<stamp>.ini" yields
                        // <stamp>. If the marker is absent the current time is kept; a missing
                        // type, a null iniData or an unparsable stamp throws and ends the import.
                        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd-HHmmss");
                        // get timestamp by filename
                        String measureType = jsonTop.getString("measurement_type") + "-";
                        if ( iniData.getName().lastIndexOf(measureType) >= 0 ) {
                            timeStamp = iniData.getName().substring(iniData.getName().lastIndexOf(measureType) + measureType.length(), iniData.getName().lastIndexOf(".ini"));
                            nowTime = df.parse(timeStamp);
                        }
                    } catch( Exception exception ){
                        throw exception;
                    }
                }

                try {
                    // The manufacturer and agent keys are required, and a missing key throws out
                    // of this block. An empty name leaves the link null. Otherwise a row with
                    // exactly that name is reused, or a new row is inserted, so repeated imports
                    // reuse existing names.
                    String tempManufacturerName = jsonTop.getString( "manufacturer" );
                    if(tempManufacturerName.length() > 0) {
                        List<Manufacturer> tmpList = S.daoSession.getManufacturerDao().queryBuilder().where(ManufacturerDao.Properties.Name.eq(tempManufacturerName)).list();
                        if (tmpList.size() > 0)
                            manufacturer = tmpList.get(0);
                        else {
                            manufacturer = new Manufacturer(null, tempManufacturerName);
                            S.daoSession.getManufacturerDao().insert(manufacturer);
                        }
                    }
                    // insert agent to db
                    String tempAgent = jsonTop.getString( "agent" );
                    if(tempAgent.length() > 0) {
                        List<Agent> tmpList = S.daoSession.getAgentDao().queryBuilder().where(AgentDao.Properties.Name.eq(tempAgent)).list();
                        if (tmpList.size() > 0)
                            agent = tmpList.get(0);
                        else {
                            agent = new Agent(null, tempAgent);
                            S.daoSession.getAgentDao().insert(agent);
                        }
                    }
                } catch( Exception e ){
                    throw e;
                }

                try {
                    // product name, falling back to the trial date
                    product.setName(jsonTop.getString("product_name"));
                } catch (Exception e) {
                    try {
                        Log.i("ImportTrial", "import exception="+e.getMessage());
                        // Uses nowTime, so the name reflects whichever timestamp source succeeded
                        // above.
                        SimpleDateFormat sdf = new SimpleDateFormat("y/M/d HH:mm:ss");
                        String currentDateandTime = sdf.format(nowTime);
                        product.setName(currentDateandTime);
                    } catch (Exception exception) {
                        throw exception;
                    }
                }

                try {
                    // insert product to db, link to trial
                    product.setManufacturer(manufacturer);
                    // The product is inserted before the trial links to it; manufacturer may still
                    // be null here.
                    S.daoSession.getProductDao().insert(product);

                    trial.setAgent(agent);
                    trial.setProduct(product);

                    // measurement_type maps single to 0, multiple to 1 and continuous to 2; any
                    // other value leaves the type as constructed, and a missing key throws and
                    // ends the import.
                    if (jsonTop.getString("measurement_type").equals("single"))
                        trial.setType(0);

                    if (jsonTop.getString("measurement_type").equals("multiple"))
                        trial.setType(1);

                    if (jsonTop.getString("measurement_type").equals("continuous"))
                        trial.setType(2);

                    // An empty string, not null, marks a trial without an image.
                    if ( imageData == null )
                        trial.setImagePath("");
                    else
                        trial.setImagePath(imageData.getAbsolutePath());

                    trial.setTimestamp(nowTime);
                } catch (Exception e) {
                    throw e;
                }

                try {
                    trial.setFilename(jsonTop.getString("filename"));
                } catch (Exception e) {
                    try {
                        Log.i("ImportTrial", "import exception=" + e.getMessage());
                        // Fallback filename: the txt file name up to the first
                        // "-<measurement_type>". For type "single", "lamp-single-data.txt" gives
                        // "lamp"; if the marker is missing or starts the name, the filename is
                        // empty.
                        String typeMarker = "-"+jsonTop.getString("measurement_type");
                        String filenameStr = "";
                        if(txtData.getName().indexOf(typeMarker) > 0)
                            filenameStr = txtData.getName().substring(0, txtData.getName().indexOf(typeMarker));
                        trial.setFilename(filenameStr);
                    } catch (Exception exception) {
                        throw exception;
                    }
                }
                try {
                    // These keys are read in order, and a missing or mistyped key stops at that
                    // key. Setters before it keep their values, then the fallback overwrites
                    // temperature, humidity, distance, lamp warming time, selected params and
                    // location. Example: with only "latitude" missing, withBackgroundLight keeps
                    // its imported value, temperature becomes -999, and activeEllipse, activeQuad
                    // and hasSavedImages are never set.
                    trial.setTemperature((float) jsonTop.getDouble("temperature"));
                    trial.setHumidity((float) jsonTop.getDouble("humidity"));
                    trial.setDistance((float) jsonTop.getDouble("distance"));
                    trial.setLampWarmingTime((float) jsonTop.getDouble("lampWarmingTime"));
                    trial.setWithBackgroundLight(jsonTop.getBoolean("withBackgroundLight"));
                    trial.setLatitude(jsonTop.getString("latitude"));
                    trial.setLongitude(jsonTop.getString("longitude"));
                    trial.setSelectedParams(jsonTop.getString("selectedParams"));
                    trial.setActiveEllipse(jsonTop.getInt("activeEllipse"));
                    trial.setActiveQuad(jsonTop.getInt("activeQuad"));
                    trial.setHasSavedImages(jsonTop.getBoolean("hasSavedImages"));
                } catch (Exception e) {
                    try {
                        Log.i("ImportTrial", "import exception=" + e.getMessage());
                        trial.setTemperature( -999);
                        trial.setHumidity( -999);
                        trial.setDistance( -999);
                        trial.setLampWarmingTime( -999);
                        // Selected params fall back to the array from S.getChooseParameters for
                        // this measurement type joined with ":", so {"a", "b"} becomes "a:b".
                        List<String> strList = java.util.Arrays.asList(S.getChooseParameters( jsonTop.getString("measurement_type"), false));
                        String strText = StringUtils.join(strList, ":");
                        trial.setSelectedParams(strText);
                        trial.setLatitude("");
                        trial.setLongitude("");
                    } catch (Exception exception) {
                        throw exception;
                    }
                }
                try {
                    // notes is optional; a missing key is only logged and notes stays unset.
                    trial.setNotes(jsonTop.getString("notes"));
                } catch (Exception e) {
                    try {
                        Log.i("ImportTrial", "import exception="+e.getMessage());
                    } catch (Exception exception) {
                        throw exception;
                    }
                }

                try {
                    // The trial is inserted before its measurements, which link to it through
                    // setTrial.
                    S.daoSession.getTrialDao().insert(trial);
                    // data_points and each point's nested objects are read as text and parsed
                    // again. A missing required key in any point ends the import, keeping the
                    // points already stored.
                    JSONArray dataPoints = new JSONArray( jsonTop.getString("data_points") );
                    for (int pointIndex = 0; pointIndex < dataPoints.length(); pointIndex++) {

                        JSONObject cie1931Point = new JSONObject(dataPoints.getJSONObject(pointIndex).getString("cie1931Point"));
                        JSONObject cie1976Point = new JSONObject(dataPoints.getJSONObject(pointIndex).getString("cie1976Point"));
                        JSONObject waveLengthInfo = new JSONObject(dataPoints.getJSONObject(pointIndex).getString("waveLengthInfo"));
                        JSONArray spectrumPoints = new JSONArray(dataPoints.getJSONObject(pointIndex).getString("spectrumPoints"));
                        JSONArray radarPoints = new JSONArray(dataPoints.getJSONObject(pointIndex).getString("radarPoints"));

                        // insert measurement to db
                        Measurement measurement = new Measurement((Long) null);
                        measurement.setIntegrationTime(dataPoints.getJSONObject(pointIndex).getInt("integrationTime"));
                        // Point timestamps are in seconds, scaled to milliseconds as for the
                        // trial.
                        measurement.setTimestamp(new Date(dataPoints.getJSONObject(pointIndex).getLong("timestamp")*1000));
                        measurement.setRawPeak(dataPoints.getJSONObject(pointIndex).getInt("rawPeak"));
                        measurement.setSpectrumPeak((float) dataPoints.getJSONObject(pointIndex).getDouble("spectrumPeak"));
                        measurement.setSubBackground(dataPoints.getJSONObject(pointIndex).getInt("subbackground"));
                        measurement.setTemperature((float) dataPoints.getJSONObject(pointIndex).getDouble("temperature"));
                        measurement.setCri((float) dataPoints.getJSONObject(pointIndex).getDouble("cri"));
                        measurement.setLux((float) dataPoints.getJSONObject(pointIndex).getDouble("lux"));
                        measurement.setFootCandle((float) dataPoints.getJSONObject(pointIndex).getDouble("footCandle"));
                        measurement.setCqs((float) dataPoints.getJSONObject(pointIndex).getDouble("cqs"));
                        measurement.setX((float) cie1931Point.getDouble("x"));
                        measurement.setY((float) cie1931Point.getDouble("y"));
                        measurement.setU((float) cie1976Point.getDouble("u"));
                        measurement.setV((float) cie1976Point.getDouble("v"));
                        measurement.setPeakWavelength((float) waveLengthInfo.getDouble("peak"));
                        // TLCI and GAI are optional as a pair: if either key is missing both
                        // become 0, since a missing gai also overwrites the tlciQa just read.
                        try {
                            measurement.setTLCIQa((float) dataPoints.getJSONObject(pointIndex).getDouble("tlciQa"));
                            measurement.setGAI((float) dataPoints.getJSONObject(pointIndex).getDouble("gai"));
                        } catch (Exception e) {
                            Log.i("ImportTrial", "import exception=" + e.getMessage());
                            measurement.setTLCIQa(0.0f);
                            measurement.setGAI(0.0f);
                        }
                        try {
                            // Flicker values follow the same rule: one missing key sets all three
                            // to 0.
                            measurement.setFlickerPerecnt((float) dataPoints.getJSONObject(pointIndex).getDouble("flickerPercent"));
                            measurement.setFlickerIndex((float) dataPoints.getJSONObject(pointIndex).getDouble("flickerIndex"));
                            measurement.setFlickerFrequency((float) dataPoints.getJSONObject(pointIndex).getDouble("flickerFrequency"));
                        } catch (Exception e) {
                            measurement.setFlickerPerecnt(0.0f);
                            measurement.setFlickerIndex(0.0f);
                            measurement.setFlickerFrequency(0.0f);
                        }
                        measurement.setTrial(trial);
                        // Inserted before its radar and spectrum points, which store
                        // measurement.getId() as their link.
                        S.daoSession.getMeasurementDao().insert(measurement);

                        // insert RadarPoint to db
                        for (int n = 1; n <= 15; n++) {
                            // This reads array elements 1 through 15, each keyed
                            // "R<n>", and stores them with index 0 to 14. An array with fewer than
                            // 16 entries throws and ends the import.
                            float radarValue = (float) radarPoints.getJSONObject(n).getDouble("R" + n);
                            RadarPoint radarPoint = new RadarPoint(null, n - 1, "R" + n, radarValue, measurement.getId());
                            S.daoSession.getRadarPointDao().insert(radarPoint);
                        }

                        // insert SpectrumPoint
                        for (int k = 0; k < 401; k++) {
                            // 401 samples, k from 0 to 400, cover wavelengths 380 to 780. Array
                            // element k is an object keyed by its wavelength, so k = 0 reads key
                            // "380" and is stored at 380.0. A shorter array throws and ends the
                            // import.
                            float waveLengthValue = (float) spectrumPoints.getJSONObject(k).getDouble(String.valueOf(k + 380));
                            SpectrumPoint spectrumPoint = new SpectrumPoint(null, waveLengthValue, (float) (k + 380), measurement.getId());
                            S.daoSession.getSpectrumPointDao().insert(spectrumPoint);
                        }
                    }

                    fbuffer.close();

                    return;
                } catch (Exception e) {
                    throw e;
                }
            } catch (Exception e) {
                // Single exit for all failures: the message is logged and the method returns
                // normally.
                Log.i("ImportTrial", "import exception="+e.getMessage());
            }
        }
    }
}
