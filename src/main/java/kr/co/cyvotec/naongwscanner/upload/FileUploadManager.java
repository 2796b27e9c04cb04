/*
 * Starts two ways of getting an image to scan, a gallery picker and the system camera, and handles
 * their activity results by opening the scan image creator with the chosen file path. The caller
 * pairs each start method with its process method, takePicture with processTakePicture and
 * takeCamera with processTakeCamera, passing the same request code through its own
 * onActivityResult. The two halves share state through fields: the camera target file and
 * mFilePath are set at launch and read when the result arrives, so processTakeCamera depends on
 * takeCamera having run on the same instance. Both result paths set the scan mode to image
 * creation before starting the creator.
 */
package kr.co.cyvotec.naongwscanner.upload;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.cyvotec.framework.activity.imageloader.NAGridImageLoaderActivity;

import java.io.File;
import java.util.ArrayList;

import kr.co.cyvotec.naongwscanner.R;
import kr.co.cyvotec.naongwscanner.common.PermisionsCheck;
import kr.co.cyvotec.naongwscanner.database.ScanImageManager;
import kr.co.cyvotec.naongwscanner.datastore.ConstStore;
import kr.co.cyvotec.naongwscanner.datastore.PropertyDataStore;
import kr.co.cyvotec.naongwscanner.main.UIScanImageCreator;
import kr.co.cyvotec.util.Util;

public class FileUploadManager {

    private String Tag = FileUploadManager.class.getSimpleName();
    Activity mActivity;
    ArrayList<String> mArrUploadFile = null;
    /**
     * Target file the camera writes into; set by takeCamera and read back by processTakeCamera on
     * API 24 and later.
     */
    File mCameraFileBuff = null;
    /**
     * Path handed to the creator screen; it comes from the file URI on the camera path below API
     * 24, otherwise from the picked list or from the camera file.
     */
    String mFilePath;

    Uri photoUri = null;

    public FileUploadManager(Activity act) {
        mActivity = act;
    }

    /**
     * Does nothing when the storage check fails; otherwise opens the grid picker limited to one
     * image in the login language, with its result returned under REQUEST_PICTURE as a "filenames"
     * string list.
     */
    public void takePicture(int REQUEST_PICTURE) {
        if(!PermisionsCheck.storage(mActivity)) return;
        
    	Intent i = new Intent(mActivity, NAGridImageLoaderActivity.class);
    	i.putExtra("fileMode", "image");
    	i.putExtra("maxSelectCount", 1);
    	i.putExtra("langCode", PropertyDataStore.NC().getLoginSelectLangCode());
    	mActivity.startActivityForResult(i, REQUEST_PICTURE);
    }

    /**
     * Returns without launching when the camera check fails.
     */
    public void takeCamera(int REQUEST_CAMERA) {
        if(!PermisionsCheck.camera(mActivity)) return;
        
        mArrUploadFile = new ArrayList<String>();

        // Only a path is made here; the camera app creates the file when it saves the photo.
        mCameraFileBuff = createImageFile();

        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoUri = FileProvider.getUriForFile(mActivity,
                    mActivity.getApplicationContext().getPackageName() + ".provider",
                    mCameraFileBuff);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            mActivity.startActivityForResult(intent, REQUEST_CAMERA);

        } else {
            Uri outputFileUri = Uri.fromFile( mCameraFileBuff );
            intent.putExtra(MediaStore.EXTRA_OUTPUT,  outputFileUri );
            // Only this branch stores mFilePath at launch; the API 24 branch derives it from
            // mCameraFileBuff when the result comes back.
            mFilePath = outputFileUri.getPath();
            Log.d(Tag, "mFilePath : "+ mFilePath);
            mActivity.startActivityForResult(intent, REQUEST_CAMERA);
        }
    }

    public void processTakePicture(int requestCode, int resultCode, Intent data) {
    	// A null intent means no selection came back, so nothing is shown.
    	if(data == null) return;
    	
    	try {
        	ArrayList<String> filePaths = data.getStringArrayListExtra("filenames");
    		mArrUploadFile = new ArrayList<String>();
    		// addAll throws NullPointerException when the "filenames" extra is absent; the catch
    		// below turns that into the same load-failed toast as an empty list.
    		mArrUploadFile.addAll(filePaths);
    		
    		if( mArrUploadFile.size() == 0 ) {
    			Toast.makeText(  mActivity, mActivity.getResources().getString(R.string.error_loading_image_failed), Toast.LENGTH_LONG ).show();
    			return;
    		}
    		
    		// Only the first picked path is used, matching the one-image limit set in takePicture.
    		mFilePath = mArrUploadFile.get(0);
    		
            ScanImageManager.NC().setScanMode(ScanImageManager.SCAN_MODE_CREATE_IMAGE);
            Toast.makeText(mActivity, mActivity.getString(R.string.scanimglist_image_loading_please_wait), Toast.LENGTH_LONG).show();

            ScanImageManager.NC().setScanMode(ScanImageManager.SCAN_MODE_CREATE_IMAGE);

            Intent intent = new Intent(mActivity, UIScanImageCreator.class);
            intent.putExtra("filePath", mFilePath);
            mActivity.startActivity(intent);
    		
		} catch (Exception e) {
			Toast.makeText(  mActivity, mActivity.getResources().getString(R.string.error_loading_image_failed), Toast.LENGTH_LONG ).show();
		}    	
    }    

    /**
     * resultCode is not consulted. On API 24 and later the buffer file path is used as is; below
     * that, whether the file exists decides. If takeCamera never ran on this instance,
     * mCameraFileBuff is null and the catch shows the loading-failed toast.
     */
    public void processTakeCamera(int requestCode, int resultCode, Intent data) {
        try {
            boolean isImgCreate = false;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mFilePath = mCameraFileBuff.getPath();
                isImgCreate = true;
            } else {
                if( !Util.IsFileExist( mActivity, mFilePath ) ) {
                    Toast.makeText(  mActivity, mActivity.getResources().getString(R.string.error_loading_image_failed), Toast.LENGTH_LONG ).show();
                }else{
                    isImgCreate = true;
                }
            }

            if(isImgCreate) {
                Toast.makeText(mActivity, mActivity.getString(R.string.scanimglist_image_loading_please_wait), Toast.LENGTH_LONG).show();
                ScanImageManager.NC().setScanMode(ScanImageManager.SCAN_MODE_CREATE_IMAGE);
                Intent intent = new Intent(mActivity, UIScanImageCreator.class);
                intent.putExtra("filePath", mFilePath);
                mActivity.startActivity(intent);
                System.gc();
            }
        } catch (Exception e) {
            Toast.makeText(mActivity, mActivity.getString(R.string.scanimglist_image_loading_failed), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Names the capture file after the current date-time string plus ".jpg" under
     * ConstStore.download_root and returns the File without creating it on disk.
     */
    private File createImageFile() {
        String file_root = ConstStore.download_root;
        String file_name = Util.GetStringDateTime() + ".jpg";
        File tempFile = new File(file_root, file_name);
        return tempFile;
    }

}
