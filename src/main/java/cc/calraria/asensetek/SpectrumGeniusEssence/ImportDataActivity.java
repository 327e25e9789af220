/*
 * Imports a measurement archive passed in the launching Intent as a file or content Uri, then
 * returns to MainActivity. onCreate first decides whether an import is allowed. If it is, an
 * AsyncTask runs importData off the main thread under a progress dialog, and onPostExecute turns
 * the resulting ErrorCode into a message. importData copies content Uris into the public Downloads
 * folder, unzips the archive into external storage, checks its header code, sorts the unpacked
 * files by extension and hands them to ImportTrial. Both the result dialog and the refusal notice
 * return to MainActivity on OK.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

@SuppressLint("InflateParams")
public class ImportDataActivity extends BaseActivity {
    private enum ErrorCode {
        ImportFail,
        DataExist,
        ImportSGMFile,
        ImportSGEFile,
        ImportSGTFile,
        ImportSGALFile,
        None
    }

    /**
     * Recognised non-zero header codes, each with its own ErrorCode; only a header of 0 is
     * imported, and any other value stays ImportFail.
     */
    static final private short SGM_APP_CODE = 11;
    static final private short SGE_APP_CODE = 12;
    static final private short SGT_APP_CODE = 13;
    static final private short SGAL_APP_CODE = 14;

    private ASTFileManager mAstManager;
    private ImportTrial mImportTrial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        mAstManager = new ASTFileManager();
        mImportTrial = new ImportTrial();

        // Number of this attempt. The stored count is written only after a success, so failed
        // imports do not use up attempts.
        final int importTimes = S.pref.getInt("PREF_IMPORT_TIMES", 0) + 1;
        boolean isEnableAST = S.getIsEnableAST();

        Log.i("importData", "isEnableAST="+isEnableAST+" importTimes="+importTimes);

        // Example with the AST flag off and isGoogleApp() true: a stored count of 4 gives attempt
        // 5, which imports; after that success the count is 5, so the next attempt is 6 and gets
        // the notice instead.
        if ( isEnableAST || importTimes <= 5 || !isGoogleApp()) {

            final ProgressDialog hud = ProgressDialog.show(this, null, getString(R.string.message_import));

            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                // Written by doInBackground on the worker thread and read by onPostExecute on the
                // main thread.
                private ErrorCode mErrorCode = ErrorCode.None;

                @Override
                protected Void doInBackground(Void... params) {

                    Uri data = getIntent().getData();
                    mErrorCode = importData(data);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    hud.dismiss();
                    int messageId;

                    if (mErrorCode.equals(ErrorCode.ImportFail))
                        messageId = R.string.error_failed_to_import;
                    else if (mErrorCode.equals(ErrorCode.DataExist))
                        messageId = R.string.error_data_exists;
                    else if (mErrorCode.equals(ErrorCode.ImportSGMFile))
                        messageId = R.string.message_Fail_to_import_SGM_file;
                    else if (mErrorCode.equals(ErrorCode.ImportSGEFile))
                        messageId = R.string.message_Fail_to_import_SGE_file;
                    else if (mErrorCode.equals(ErrorCode.ImportSGTFile))
                        messageId = R.string.message_Fail_to_import_SGT_file;
                    else if (mErrorCode.equals(ErrorCode.ImportSGALFile))
                        messageId = R.string.message_Fail_to_import_SGAL_file;
                    else {
                        messageId = R.string.message_import_success;
                        // The count is saved only on success and only when isGoogleApp() is true.
                        if (isGoogleApp()) {
                            SharedPreferences.Editor editor = S.pref.edit();
                            editor.putInt("PREF_IMPORT_TIMES", importTimes);
                            editor.commit();
                        }
                    }

                    AlertDialog.Builder builder1 = new AlertDialog.Builder(ImportDataActivity.this);
                    builder1.setTitle("");
                    builder1.setMessage(messageId);
                    builder1.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // CLEAR_TOP returns to an existing MainActivity, removing activities
                            // above it; finish() also closes this one.
                            Intent it = new Intent(ImportDataActivity.this, MainActivity.class);
                            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(it);

                            finish();
                        }
                    });
                    builder1.show();
                }
            };
            task.execute();
        }
        else {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
            builder1.setTitle(R.string.label_attention);
            builder1.setMessage(R.string.message_buy_ast);
            builder1.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent it = new Intent(ImportDataActivity.this, MainActivity.class);
                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(it);
                    finish();
                }
            });
            builder1.show();
        }
    }

    /**
     * Starts from ImportFail and changes it only after the header is read: to None once
     * ImportTrialByFile returns, or to the code matching a known non-zero header. Exceptions from
     * unzipping, listing or copying are logged and leave ImportFail.
     */
    private ErrorCode importData(Uri data) {
        short headerCode;
        ErrorCode errorCode = ErrorCode.ImportFail;

        if(data != null) {
            String fileName = null;

            String scheme = data.getScheme();

            // The first column of the first row is taken as the file name; a null cursor, no rows
            // or a null name ends with ImportFail.
            if ("content".equals(scheme)) {
                Cursor c = getContentResolver().query(data, null, null, null, null);
                if(c != null) {
                    if (c != null && c.moveToFirst()) {
                        fileName = c.getString(0);
                    }
                    c.close();
                }

                if(fileName == null)
                    return errorCode;

                String tempFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
                String tempAstPath = tempFolder + "/" + fileName;
                // Example: a name "../x.zip" resolves to the parent of Downloads, fails
                // isInsideFolder and ends the import.
                if (!isInsideFolder(new File(tempFolder), new File(tempAstPath)))
                    return errorCode;
                Uri tempUri = mAstManager.downloadAST(this, data, tempAstPath);
                if (tempUri != null)
                    data = tempUri;
                else
                    return errorCode;
            }

            // Because scheme was read before data was replaced, content Uris also reach this
            // branch with their local copy; any scheme other than file or content skips it and
            // returns ImportFail.
            if ("file".equals(scheme) || "content".equals(scheme)) {
                try {
                    String pathToExternalStorage = Environment.getExternalStorageDirectory().toString();
                    String pathToData = pathToExternalStorage + "/SpectrumGeniusEssence/metadata/";

                    Log.i("outputPath: ", pathToData);

                    // listFiles is null when the unzip result is not a readable directory, which
                    // counts as a failed import.
                    File unzipFolder = mAstManager.unzipAST(data, pathToData);
                    File[] metaFile = unzipFolder.listFiles();

                    if(metaFile != null && metaFile.length > 0) {
                        // 0 continues the import; the four known codes select their own messages.
                        headerCode = mAstManager.parseASTHeader(unzipFolder, "SGE");
                        if(headerCode == 0) {
                            // Only the first entry of the unzip folder is read, and it must be a
                            // directory; otherwise listFiles returns null, the loop throws and
                            // ImportFail remains.
                            File[] uncompressedFiles = metaFile[0].listFiles();
                            File iniFile = null, txtFile= null, imageFile = null;

                            for(File f : uncompressedFiles) {
                                // "data.txt" gives ".txt"; a name without a dot makes
                                // substring(-1) throw, ending the import. Of two files with one
                                // extension, the later in listing order wins.
                                int pos = f.getName().lastIndexOf(".");
                                String extname = f.getName().substring(pos);
                                if(extname.contains(".txt")) txtFile = f;
                                else if(extname.contains(".png")) imageFile = f;
                                else if(extname.contains(".ini")) iniFile = f;
                            }

                            // The trial stores the path of this copy, not of the unpacked file; a
                            // failed copy throws and leaves ImportFail.
                            if( imageFile!=null ) {
                                File fDestinationImage = UtilImageProcess.createImageFile(this);
                                copyfile(imageFile, fDestinationImage);
                                imageFile = fDestinationImage;
                            }

                            // Any of the three may be null when the archive held no file of that
                            // kind.
                            mImportTrial.ImportTrialByFile( iniFile, txtFile, imageFile );
                            errorCode = ErrorCode.None;
                        }
                        else {
                            if(headerCode == SGM_APP_CODE) errorCode = ErrorCode.ImportSGMFile;
                            else if(headerCode == SGE_APP_CODE) errorCode = ErrorCode.ImportSGEFile;
                            else if(headerCode == SGT_APP_CODE) errorCode = ErrorCode.ImportSGTFile;
                            else if(headerCode == SGAL_APP_CODE) errorCode = ErrorCode.ImportSGALFile;
                        }
                    }
                } catch (Exception e) {
                    Log.i("importData", "exception="+e.getMessage());
                }
            }
        }
        return errorCode;
    }

    /**
     * Canonical paths resolve ".." and symbolic links. The appended separator keeps prefix
     * siblings out: with base "/d/Download", "/d/Download2/x" fails while "/d/Download/x" passes.
     * An IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies in 1024-byte chunks. An IOException is printed and passed on, so the import fails
     * instead of recording a missing or partial copy.
     */
    private static void copyfile(File srFile, File dtFile) throws IOException {
        try{
            FileInputStream in = new FileInputStream(srFile);
            OutputStream out = new FileOutputStream(dtFile);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of file; only the len bytes actually read are written.
            while ((len = in.read(buf)) > 0){
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
            System.out.println("File copied.");
        }
        catch(IOException e){
            System.out.println(e.getMessage());
            throw e;
        }
    }
}
