/*
 * Packs files into a zip under one folder entry and unpacks a zip into a target directory. zip
 * stores each input by its bare file name under folderName/. unzip resolves every entry through
 * entryFile, which refuses any path outside the target directory. Both copy in chunks of BUFFER
 * bytes and report failure only by logging. zip still returns a File for zipFileName, and unzip
 * returns null.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipManager {
    /**
     * Chunk size in bytes for the copy loops and for the buffered input stream.
     */
    private static final int BUFFER = 80000;

        public File zip(File[] _files, String folderName, String zipFileName) {
            int count = 0;


            try {
                FileOutputStream dest = new FileOutputStream(zipFileName);
                ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
                byte data[] = new byte[BUFFER];

                ZipEntry zipfolder = new ZipEntry(folderName + "/");
                out.putNextEntry(zipfolder);

                for (int i = 0; i < _files.length; i++) {

                    String unmodifiedFilePath = _files[i].getPath();
                    // Only the text after the last slash is kept, so /a/x.csv and /b/x.csv both
                    // become folderName/x.csv. The second putNextEntry then throws a ZipException,
                    // which is caught and logged.
                    String relativePath = unmodifiedFilePath.substring(unmodifiedFilePath.lastIndexOf("/") + 1);
                    FileInputStream fi = new FileInputStream(_files[i]);
                    BufferedInputStream origin = new BufferedInputStream(fi, BUFFER);

                    ZipEntry entry = new ZipEntry(folderName + "/" + relativePath);
                    out.putNextEntry(entry);

                    while ((count = origin.read(data, 0, BUFFER)) != -1) {
                        out.write(data, 0, count);
                    }
                    origin.close();
                }
                out.close();
            } catch (Exception e) {
                Log.i("zip", "exception: "+ e.getMessage());
            }

            return new File(zipFileName);
        }


    /**
     * Returns the folder that holds the extracted content. A directory entry, or a file whose
     * parent had to be created, sets it one level above that folder: for entries rec/ and
     * rec/a.csv under /sdcard/out/ the result is /sdcard/out. It stays null when no such entry
     * occurs and becomes null on any exception.
     */
    public File unzip(String _zipFile, String _targetLocation) {

        // Create target location
        dirChecker(_targetLocation);

        File folderPath = null;
        try {
            FileInputStream fin = new FileInputStream(_zipFile);
            ZipInputStream zin = new ZipInputStream(fin);
            ZipEntry ze = null;

            byte data[] = new byte[BUFFER];

            while ((ze = zin.getNextEntry()) != null) {

                File unzipFile = entryFile(_targetLocation, ze.getName());

                if (ze.isDirectory()) {
                    // make directory while zipped
                    dirChecker(unzipFile.getPath());

                    folderPath = unzipFile.getParentFile();
                } else {
                    File parentFolder = unzipFile.getParentFile();
                    if( parentFolder != null && !parentFolder.exists()){
                        parentFolder.mkdirs();

                        folderPath = parentFolder.getParentFile();
                    }

                    // while zipped each file
                    FileOutputStream fout = new FileOutputStream(unzipFile);
                    int count = 0;
                    while ((count = zin.read(data, 0, BUFFER)) != -1) {
                        fout.write(data, 0, count);
                    }

                    // close streams
                    zin.closeEntry();
                    fout.close();


                }

            }
            zin.close();
        } catch (Exception e) {
            Log.i("unzip", "exception: "+ e.getMessage());
            folderPath = null;
        }

        return  folderPath;

    }

    /**
     * targetLocation and entryName are joined without a separator, so the target must end with
     * one. /sdcard/out/ plus rec/a.csv gives /sdcard/out/rec/a.csv, but /sdcard/out would give
     * /sdcard/outrec/a.csv, which the canonical prefix check rejects. An entry such as ../x
     * resolves outside the base and throws IOException.
     */
    private File entryFile(String targetLocation, String entryName) throws IOException {
        String basePath = new File(targetLocation).getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        File file = new File(targetLocation + entryName);
        String path = file.getCanonicalPath();
        if (!path.equals(basePath) && !path.startsWith(prefix)) {
            throw new IOException("Entry outside target directory: " + entryName);
        }
        return file;
    }

    private void dirChecker(String dir) {
        File f = new File(dir);
        if(!f.isDirectory()) {
            f.mkdirs();
        }
    }
}
