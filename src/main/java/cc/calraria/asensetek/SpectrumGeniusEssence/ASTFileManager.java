package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import org.json.JSONObject;

/**
 *
 * ASTFileManager class used to AST file management.
 *
 * Function list
 *      - create AST files from selected metadata folder
 *      - parse AST files to check whether AST file can be imported or not
 *      - receive AST file from other app and save to local path
 *      - unzip AST file and make sure if the AST can output or not
 *      - clean cache files in local path
 *
 */
public class ASTFileManager {

    /**
     * Written into every header. parseASTHeader accepts files whose ast_version is at most this
     * value.
     */
    private static final short AST_VERSION = 3;

    private static final String STR_AST_VERSION = "ast_version";
    private static final String STR_AST_FORMAT = "ast_format";
    private static final String STR_APP_NAME = "app_name";
    private static final String STR_APP_VERSION = "app_version";

    /**
     * Codes parseASTHeader returns for a file made by another app. 0 (importable) and 1 (error)
     * are kept apart from these.
     */
    private static final short SGM_APP_CODE = 11;
    private static final short SGE_APP_CODE = 12;
    private static final short SGT_APP_CODE = 13;
    private static final short SGAL_APP_CODE = 14;

    /**
     * build AST file header with format, app_name, version
     * @param metaDataPath - local meta data path
     */
    public void buildASTHeader(String format, String app_name, String version, String metaDataPath){

        // metaDataPath needs at least two "/" separators. With none, substring throws outside the
        // try. Example: "/x/Run1/data" gives the folder path "/x/Run1" and the name "Run1".
        String metadataFolderPath = metaDataPath.substring(0,metaDataPath.lastIndexOf("/"));
        String metadataFolderName = metadataFolderPath.substring(metadataFolderPath.lastIndexOf("/") + 1);
        try {
            JSONObject root  = new JSONObject();
            root.put(STR_AST_VERSION, AST_VERSION);
            root.put(STR_AST_FORMAT, format);
            root.put(STR_APP_NAME, app_name);
            root.put(STR_APP_VERSION, version);

            // The header lands inside metaDataPath and is named after the parent folder, e.g.
            // "/x/Run1/data/Run1.ini".
            File iniFile = new File(metaDataPath + "/" + metadataFolderName + ".ini");
            OutputStream os = new BufferedOutputStream(new FileOutputStream(iniFile));
            OutputStreamWriter osw = new OutputStreamWriter(os);
            osw.write(root.toString());
            osw.close();
        } catch (Exception e){
            // Failures are only logged, so the caller gets no signal that the header is missing.
            Log.i("ASTFileManager", "buildASTHeader exception="+e.getMessage());
        }
    }

    /**
     * build AST file from metadata folder
     * @param metaDataPath - local meta data path
     * @return - AST file from local
     */
    public File buildAST(String metaDataPath){
        String metadataFolderPath = metaDataPath.substring(0,metaDataPath.lastIndexOf("/"));
        String metadataFolderName = metadataFolderPath.substring(metadataFolderPath.lastIndexOf("/") + 1);

        // Passed to ZipManager as the folder name, e.g. "Run1/metadata".
        String folderName = metadataFolderName + "/metadata";
        File rawSdcardPath = new File(metaDataPath);
        File astFile = new File(metaDataPath + "/" + metadataFolderName + ".ast");
        try {
            ZipManager zipManager = new ZipManager();
            zipManager.zip(rawSdcardPath.listFiles(), folderName, astFile.getPath());
        } catch (Exception e){
            // A null return means the archive could not be built.
            astFile = null;
            Log.i("ASTFileManager", "buildAST exception="+e.getMessage());
        }
        return astFile;
    }

    /**
     * unzip ast file and return metadata folder
     * @param data - Uri data which received from other app
     */
    public File unzipAST(Uri data, String folderPath){
        ZipManager zipManager = new ZipManager();
        File parentFolder = zipManager.unzip(data.getPath(), folderPath);
        return parentFolder;
    }

    /**
     * check if data exist or not.
     * @param data - Uri data which received from other app
     * @return - return true. if data exist in local storage already
     */
    public boolean checkDataExist(Uri data, String folderPath){
        File dataFolder;
        // There is no separator here, so folderPath must end with "/". For example, "/files/"
        // gives "/files/temp/".
        String tempFolder = folderPath + "temp/";

        ZipManager zipManager = new ZipManager();
        File parentFolder = zipManager.unzip(data.getPath(), tempFolder);
        String folderName = parentFolder.getName();

        dataFolder = new File(folderPath, folderName);
        File tempFile = new File(tempFolder);
        // The temp copy is deleted before the check. Only the top folder name is compared, not its
        // contents.
        recursiveDelete(tempFile);

        return dataFolder.exists();
    }

    /**
     * parse AST header ini file
     * @param unzipFolder - unzipped AST folder containing the ini file
     * @param app_name - string name like SGM, SGT, SGE or SGAL
     * @return 0 if the file can be imported, otherwise the code of the app
     *         that made the file (11 SGM, 12 SGE, 13 SGT, 14 SGAL) or 1 on error
     */
    public short parseASTHeader(File unzipFolder, String app_name){
        // Stays 1 when the folder is empty or no ini file is found.
        short errorCode = 1;
        File[] parentFiles = unzipFolder.listFiles();
        if(parentFiles != null && parentFiles.length > 0) {
            // Only the first entry is inspected, and it must be a directory. The order of
            // listFiles is not defined.
            File[] files = parentFiles[0].listFiles();
            for (File file : files) {
                try {
                    int lastIndex = file.getName().lastIndexOf('.');
                    // A name without a dot makes substring(-1) throw. The catch then returns 1 and
                    // stops the loop.
                    String fileType = file.getName().substring(lastIndex);
                    // A contains match, so an extension such as ".ini2" is also read.
                    if(fileType.contains(".ini")){
                        // get ini document string
                        FileInputStream fIn = new FileInputStream(file);
                        BufferedReader myReader = new BufferedReader(new InputStreamReader(fIn));
                        String aDataRow = "";
                        StringBuilder aBuffer = new StringBuilder();
                        while ((aDataRow = myReader.readLine()) != null) {
                            aBuffer.append(aDataRow + "\n");
                        }
                        String jsonString = aBuffer.toString();

                        // parse ini document
                        JSONObject jObject  = new JSONObject(jsonString);
                        if(jObject.getString(STR_APP_NAME).equals("SGM")){
                            errorCode = SGM_APP_CODE;
                        } else if(jObject.getString(STR_APP_NAME).equals("SGE")){
                            errorCode = SGE_APP_CODE;
                        } else if(jObject.getString(STR_APP_NAME).equals("SGT")){
                            errorCode = SGT_APP_CODE;
                        } else if(jObject.getString(STR_APP_NAME).equals("SGAL")){
                            errorCode = SGAL_APP_CODE;
                        }

                        // supported ast version made by the same app
                        if(jObject.getInt(STR_AST_VERSION) <= AST_VERSION && jObject.getString(STR_APP_NAME).equals(app_name)){
                            errorCode = 0;
                        }
                        myReader.close();
                        // Only the first ini file found is read.
                        break;
                    }
                } catch (Exception e){
                    // Any failure, including a missing app_name or ast_version key, gives 1.
                    errorCode = 1;
                    Log.i("ASTFileManager", "parse exception="+e.getMessage());
                    break;
                }
            }
        }
        return errorCode;
    }

    /**
     * download AST file from content provider, and download to internal storage path
     * @param data - Uri data which received from other app
     * @return - file Uri in local path
     */
    public Uri downloadAST(Context context, Uri data, String fullPath){
        // Stays null if copying throws an IOException.
        Uri fileUri = null;

        try {
            File localFile = new File(fullPath);

            InputStream in = context.getContentResolver().openInputStream(data);
            FileOutputStream out = new FileOutputStream(fullPath);

            byte[] buf = new byte[4096];
            int len;
            // read returns -1 at end of stream. The loop also ends on a 0-byte read.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }

            out.close();
            in.close();
            // The Uri is built only after both streams are closed, so the file is complete.
            fileUri = Uri.fromFile(localFile);

            return fileUri;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileUri;
    }

    /**
     * clean all AST file in path
     * @param path - file path need to find AST files
     */
    public void cleanCacheFile(String path){
        File rootFile  = new File(path);
        FilenameFilter fileFilter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Names whose only dot is at index 0, such as ".ast", are never matched.
                if(name.lastIndexOf('.')>0) {
                    int lastIndex = name.lastIndexOf('.');
                    String fileType = name.substring(lastIndex);
                    // A contains match, so an extension such as ".astx" is deleted too.
                    if(fileType.contains(".ast")){
                        return true;
                    } else{
                        return false;
                    }
                }
                return false;
            }
        };

        File[] astFiles = rootFile.listFiles(fileFilter);
        if(astFiles != null && astFiles.length > 0){
            for(File file: astFiles){
                // Delete failures are ignored. Remaining files are left in place.
                file.delete();
            }
        }
    }

    private void recursiveDelete(File folder) {
        // listFiles is null for plain files and missing paths. A directory's children go first
        // because File.delete fails on a non-empty directory.
        if(folder.listFiles() == null){
            folder.delete();
        } else{
            for(File file: folder.listFiles()){
                recursiveDelete(file);
            }
            folder.delete();
        }
    }
}
