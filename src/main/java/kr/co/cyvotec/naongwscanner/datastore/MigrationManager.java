/*
 * Moves the scanner's saved data from the old "AJScanner" folder on external storage into a
 * caller-given folder, on a background task. migrate_20210924 starts MigrationTask. Its
 * doInBackground copies the folder, rewrites the file paths stored in the image list database,
 * then removes the old database files. onPostExecute or onCancelled reports the outcome through
 * MigrationResult. The static copy method does the recursive file copy and tells the task whether
 * every file made it.
 */
package kr.co.cyvotec.naongwscanner.datastore;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.cyvotec.naongwscanner.common.NALog;
import kr.co.cyvotec.naongwscanner.database.ImageListDatabaseHandler;
import kr.co.cyvotec.naongwscanner.database.ScanImageListItem;
import kr.co.cyvotec.util.ThreadedAsyncTask;

public class MigrationManager {
  /**
   * error() follows an exception during migration; success() follows normal completion, including
   * the case where nothing needed migrating.
   */
  public interface MigrationResult {
    void success();
    void error();
  }
  
  private static class MigrationTask extends ThreadedAsyncTask<String, Integer, Boolean> {
    private MigrationResult listener;
    private Context context;
    
    public MigrationTask(Context _context, MigrationResult _listener) {
      context = _context;
      listener = _listener;
    }
    
    @Override
    protected Boolean doInBackground(String... params) {
      // destFile is the target folder path and must be the first argument passed to execute.
      String destFile = params[0];
      
      try {
        String fileName = "scanImageLists";
        String path = Environment.getExternalStorageDirectory().getAbsoluteFile().toString() + "/AJScanner";
        NALog.log("oldPath : " + path);
        NALog.log("destFile : " + destFile);

        File src = new File(path);
        File dest = new File(destFile);

        // mkdir creates only the last path level, so the parent of destFile must already exist.
        if(!dest.exists())
          dest.mkdir();

        boolean needMigration = false;
        File[] listFiles = src.listFiles();
        // listFiles() gives null when the old folder does not exist, as on a fresh install.
        if (listFiles == null)
          listFiles = new File[0];
        // Migration is needed only when the old folder holds a file whose name starts with
        // "scanImageLists"; e.g. "scanImageLists-journal" also matches.
        search_database_file:
        for (File file : listFiles) {
          String filename = file.getName();
          if (filename.startsWith(fileName)) {
            needMigration = true;
            break search_database_file;
          }
        }

        boolean hasSrcFolder = src.exists();
        if (hasSrcFolder && needMigration) {
          // The folder is copied before anything is deleted, and the source database files are
          // deleted only when every file was copied, so a failed copy never loses the source data.
          boolean copied = copy(new File(path), dest);

          // Stored paths are rewritten by replacing the external storage root with the app's files
          // directory, e.g. "<external>/AJScanner/a.jpg" becomes "<filesDir>/AJScanner/a.jpg".
          // copy() puts the folder's contents directly in dest, so these paths match the copies
          // when destFile is "<filesDir>/AJScanner". Paths are rewritten whatever copy returned.
          String destAbsPath = context.getFilesDir().toString();
          String srcAbsPath = Environment.getExternalStorageDirectory().getAbsoluteFile().toString();
          ImageListDatabaseHandler imageListDbHandler = new ImageListDatabaseHandler(context);
          imageListDbHandler.openDB();

          List<ScanImageListItem> list = imageListDbHandler.getAllScanImages();
          NALog.log("저장 목록 : " + "\n" + list.toString());

          List<ScanImageListItem> updatedItemList = new ArrayList<ScanImageListItem>();

          for (int i = 0; i < list.size(); i++) {
            ScanImageListItem scanImageInfoItem = list.get(i);

            String prevPath = scanImageInfoItem.getSaveFileInfo().getPath();
            // Only entries under the external storage root change; other paths stay as stored.
            boolean needUpdate = prevPath.startsWith(srcAbsPath);

            if (needUpdate) {
              String replacedPath = prevPath.replace(srcAbsPath, destAbsPath);
              scanImageInfoItem.getSaveFileInfo().setPath(replacedPath);

              updatedItemList.add(scanImageInfoItem);

              imageListDbHandler.updateScanImage(scanImageInfoItem);
            }
          }

          // Only database files are deleted; copied images and other files remain in the old
          // folder.
          for (File file: listFiles) {
            String filename = file.getName();
            if (copied && filename.startsWith(fileName)) {
              file.delete();
              NALog.log("scanImageLists DB 파일 삭제");
            }
          }

          NALog.log("업데이트 아이템 : " + updatedItemList.toString());
        } else {
          NALog.log("Migration 필요 없음....");
        }
      } catch(Exception e) {
        e.printStackTrace();
        NALog.log(e.toString());
        return false;
      }

      return true;
    }
    
    @Override
    protected void onPostExecute(Boolean result) {
      // The context reference is dropped before the callback so the finished task no longer holds
      // it.
      context = null;
      if (listener != null) {
        if (result)
          listener.success();
        else
          listener.error();
      }
    }
    
    @Override
    protected void onCancelled() {
      context = null;
      // Cancellation also reports success(). error() is called only after an exception.
      if (listener != null) {
        listener.success();
      }
    }
  }
  
  public static void migrate_20210924(Context context, String destFile, MigrationResult listener) {
    NALog.log("migrate_20210924()");
  
    MigrationTask migrationTask = new MigrationTask(context, listener);
    migrationTask.execute(destFile);
  }

  /**
   * Copies recursively and overwrites existing files in dest. A failing file is logged and
   * skipped, and the copy continues with the rest; the result is false if any file failed.
   */
  public static boolean copy(File src, File dest) {
      boolean copied = true;
      NALog.log("copy() " + src +" --> "+ dest);
        // src must be a listable directory: otherwise listFiles() returns null and the loop
        // throws, which inside the migration task becomes error().
        File[] ff = src.listFiles();
        NALog.log("listFiles : " + Arrays.toString(ff));
        for (File file : ff) {
          File temp = new File(dest.getAbsolutePath() + File.separator + file.getName());
        NALog.log("temp : " + temp);
          if(file.isDirectory()){
              temp.mkdir();
              // The &= keeps a failure from any nested folder in the overall result.
              copied &= copy(file, temp);
          } else {
              FileInputStream fis = null;
              FileOutputStream fos = null;
              try {
                  fis = new FileInputStream(file);
                  // FileOutputStream truncates an existing file at temp, so a rerun replaces
                  // earlier copies.
                  fos = new FileOutputStream(temp) ;
                  byte[] b = new byte[4096];
                  int cnt = 0;
                  // Only cnt bytes are written because the last read fills just part of the
                  // buffer, e.g. a 10000-byte file is written as 4096, 4096 and 1808 bytes.
                  while((cnt=fis.read(b)) != -1){
                      fos.write(b, 0, cnt);
                  }
              } catch (Exception e) {
                NALog.log(e.toString());
                copied = false;
              } finally{
                // A failed close also counts as a failed copy; if fis.close() throws, fos.close()
                // is not reached.
                try {
                    if (fis != null)
                        fis.close();
                    if (fos != null)
                        fos.close();
                } catch (IOException e) {
                  NALog.log(e.toString());
                  copied = false;
                }
              }
          }
        }
        return copied;
  }
}
