/*
 * Writes measurement trials into a migration folder under the public Documents directory and later
 * removes that folder. Each createMigrationFile call makes a subfolder named by a random UUID,
 * holding product.png and json.txt. json.txt is a copy of the trial's raw data file, which is
 * generated first if it does not exist. cleanMigrationFiles deletes the record folders and then
 * the root. Both methods reach the root through getMigrationFolder, which creates it on demand,
 * and the only shared state is the lazily made singleton.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence.migration;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import cc.calraria.asensetek.SpectrumGeniusEssence.Trial;
import cc.calraria.asensetek.SpectrumGeniusEssence.UtilImageProcess;

import java.io.File;
import java.util.UUID;

public class ASMigrationExport {
    private static final String TAG = ASMigrationExport.class.getSimpleName();
    private static ASMigrationExport instance;
    public static final String MIGRATION_SGM_FOLDER = "SGEMigration";
    public static final String STRING_SLASH = "/";
    static final String TXT_SUFFIX = ".txt";

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ASMigrationExport getInstance() {
        if (instance == null) {
            instance = new ASMigrationExport();
        }

        return instance;
    }

    private ASMigrationExport() {
    }

    public void cleanMigrationFiles() {

        File[] files = getMigrationFolder().listFiles();
        // listFiles gives null when the folder can't be listed; the method then returns without
        // deleting anything, the root included.
        if (files == null) return;

        for (File file : files) {

            // A directory must be empty before delete succeeds, so a record folder's files are
            // removed before the folder itself; only one level of nesting is walked.
            if (file.isDirectory()) {

                File[] innerFiles = file.listFiles();
                for (File innerFile : innerFiles) {
                    innerFile.delete(); // delete files
                }
            }
            file.delete(); // delete folders
        }

        getMigrationFolder().delete();

    }

    public void createMigrationFile(Context context, Trial trial) {

        // A new UUID on every call means exporting the same trial twice yields two separate
        // folders rather than overwriting one.
        String key = UUID.randomUUID().toString();
        String folderPath = getMigrationFolder().getPath() + STRING_SLASH;

        File recordFolder = new File(folderPath + key);

        boolean result = true;

        // If mkdirs fails, result is false and nothing is written, and the caller gets no sign of
        // it.
        if (!recordFolder.exists()) {
            result = recordFolder.mkdirs();
        }

        if (result) {

            UtilImageProcess.saveImageFileToRecordFolder(context, recordFolder.getPath() + STRING_SLASH + "product.png", trial.getImagePath());

            try {

                File rawDataFile = trial.getRawDataFile();
                // Write the raw data file first if it doesn't exist yet
                if (!rawDataFile.exists()) {
                    // A name that is null, or a lookup that throws, becomes an empty string so the
                    // raw file can still be written.
                    String agentName;
                    try {
                        agentName = trial.getAgent().getName();
                        if (agentName == null) {
                            agentName = "";
                        }
                    } catch (Exception e) {
                        agentName = "";
                    }

                    String manufacturerName;
                    try {
                        manufacturerName = trial.getProduct().getManufacturer().getName();
                        if (manufacturerName == null) {
                            manufacturerName = "";
                        }
                    } catch (Exception e) {
                        manufacturerName = "";
                    }

                    trial.writeToFile(context, null, agentName, manufacturerName, "", Build.VERSION.RELEASE, true);
                }

                File jsonFile = new File(recordFolder.getPath() + STRING_SLASH + "json" + TXT_SUFFIX);
                trial.copyfile(rawDataFile, jsonFile);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private File getMigrationFolder() {
        File rec = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        File migration = new File(rec, MIGRATION_SGM_FOLDER);
        if (!migration.exists()) {
            migration.mkdirs();
        }
        return migration;
    }
}
