/*
 * Keeps one shared instance that holds the in-memory list of scanned image items, the current scan
 * mode, and working copies of the item being edited or inquired about. A captured bitmap is saved
 * as a temporary JPEG under the download root, along with a 128-pixel-wide thumbnail. Those
 * temporary files are then copied into the scan image folder under a chosen name, and the full
 * image is registered with MediaStore or the media scanner. Each database request sets shared
 * request fields and starts a background task that copies them, runs the matching
 * ImageListDatabaseHandler call, applies the rows to the list on the main thread and, unless the
 * command was unknown, broadcasts to a receiver chosen by command. setContext must be called
 * before any database request or MediaStore save, because both use mContext.
 */
package kr.co.cyvotec.naongwscanner.database;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import kr.co.cyvotec.naongwscanner.common.BroadcastMessageManager;
import kr.co.cyvotec.naongwscanner.common.CommonFun;
import kr.co.cyvotec.naongwscanner.common.NALog;
import kr.co.cyvotec.naongwscanner.datastore.ConstStore;
import kr.co.cyvotec.util.Util;

/**
 * Callers reach the shared instance through NC(). The path helpers that take no item read the temp
 * item from NC(), not from this, so they always see the shared instance's state.
 */
public class ScanImageManager {
	
	String Tag = ScanImageManager.class.getSimpleName();
	
	public static final String SCAN_MODE_CREATE_IMAGE = "SCAN_MODE_CREATE_IMAGE";
	public static final String SCAN_MODE_MODIFY_IMAGE = "SCAN_MODE_MODIFY_IMAGE";
	
	public static final String TEMP_FILE_NAME = "temp.jpg";
	public static final String TEMP_THUMNAIL_FILE_NAME = "temp_thumnail.jpg";
	
	/**
	 * The constructor sets this to create mode; only setScanMode changes it afterwards.
	 */
	private String SCAN_MODE = "";
	private String mCameraImagePath = "";
	
	Context mContext;
	Activity mAct;
	
	/**
	 * The add and remove methods change this list, and so does the database task's onPostExecute.
	 * getScanImageList hands out the list itself, so callers share it too.
	 */
	private List<ScanImageListItem> mArrScanImageList = new ArrayList<ScanImageListItem>();
	
	/**
	 * The setters below store what ObjectClone returns for the passed item, not the passed
	 * reference.
	 */
	private ScanImageListItem mScanImageListItemTemp = new ScanImageListItem();
	private ScanImageListItem mScanImageListItemTempForInquiry = new ScanImageListItem();
	
	static final ScanImageManager mScanImageManager = new ScanImageManager();
	
	public static ScanImageManager NC() {
		return mScanImageManager;
	}
	
	public ScanImageManager() {
		SCAN_MODE = SCAN_MODE_CREATE_IMAGE;
	}
	
	public void setContext(Context context) {
		mContext = context;
	}
	
	public void setScanMode(String scan_mode) {
		SCAN_MODE = scan_mode;
	}
	
	public String getScanMode() {
		return SCAN_MODE;
	}
	
	public List<ScanImageListItem> getScanImageList() {
		return mArrScanImageList;
	}
	
	public void addScanImageListItem(ScanImageListItem item) {
		if( mArrScanImageList == null )
			return;
		
		mArrScanImageList.add(item);
	}
	
	public void removeScanImageListItem(ScanImageListItem item) {
		if( mArrScanImageList == null )
			return;
		
		mArrScanImageList.remove(item);
	}
	
	public void removeAllScanImageListItem() {
		if( mArrScanImageList == null )
			return;
		
		if( mArrScanImageList.size() > 0 )
			mArrScanImageList.clear();
	}
	
	public void setScanImageListItemTemp(ScanImageListItem item) {
		mScanImageListItemTemp = ScanImageListItem.ObjectClone(item);
	}
	
	public ScanImageListItem getScanImageListItemTemp() {
		return mScanImageListItemTemp;
	}
	
	public void setScanImageListItemTempForInquriy(ScanImageListItem item) {
		mScanImageListItemTempForInquiry = ScanImageListItem.ObjectClone(item);
	}
	
	public ScanImageListItem getScanImageListItemTempForInquriy() {
		return mScanImageListItemTempForInquiry;
	}
	
	// 일치하는 파일명이 있는지 확인
	public boolean isEqualToFileName(String file) {
		
		boolean is_equal = false;
		
		if( mArrScanImageList == null )
			return is_equal;
		
		for(int i=0; i< mArrScanImageList.size(); i++) {
			ScanImageListItem item = mArrScanImageList.get(i);
			
			if( item.getTitle().equals(file) ) {
				is_equal = true;
				break;
			}
		}
		
		return is_equal;
	}
	
	// 일치하는 파일명이 있는지 확인
	public boolean isEqualToFileName(ScanImageListItem temp_item, String file) {
		
		boolean is_equal = false;
		
		if( mArrScanImageList == null )
			return is_equal;
		
		for(int i=0; i< mArrScanImageList.size(); i++) {
			ScanImageListItem item = mArrScanImageList.get(i);
			
			if( item.getTitle().equals(temp_item.getTitle()) )
				continue;
			
			if( item.getTitle().equals(file) ) {
				is_equal = true;
				break;
			}
		}
		
		return is_equal;
	}
	
	public void findScanImageListItem(ScanImageListItem item) {
	}
    
    public void saveTempImage(Bitmap bitmap) {
    	
    	saveBitmapToFileCache(bitmap, ConstStore.download_root + "/" + TEMP_FILE_NAME);
    	// The thumbnail is 128 pixels wide and keeps the aspect ratio. For 1024x768, 128/1024 =
    	// 0.125 and 0.125 * 768 = 96, so it is 128x96. The float cast keeps 128/1024 from
    	// truncating to 0.
    	Bitmap bitmap_thumnail = Bitmap.createScaledBitmap(bitmap, 128, (int) ((float)128/bitmap.getWidth() * bitmap.getHeight()), true);
    	saveBitmapToFileCache(bitmap_thumnail, ConstStore.download_root + "/" + TEMP_THUMNAIL_FILE_NAME);
    	
    	// Only the thumbnail made here is recycled; the passed bitmap stays usable by the caller.
    	bitmap_thumnail.recycle();
    }
    
	/**
	 * Writes the bitmap as JPEG at quality 100, overwriting any existing file. Exceptions are
	 * printed and not rethrown, so the caller cannot tell that a save failed.
	 */
	public void saveBitmapToFileCache(Bitmap bitmap, String strFilePath) {
	    File fileCacheItem = new File(strFilePath);
	    OutputStream out = null;
	    
	    try
	    {
	        fileCacheItem.createNewFile();
	        out = new FileOutputStream(fileCacheItem);
	        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
	    }catch (Exception e)
	    {
	        e.printStackTrace();
	    }
	    finally 
	    {
	        try 
	        {
	            // out stays null when the file or stream could not be created, so it is closed
	            // only if it was opened.
	            if( out != null )
	                out.close();
	        }
	        catch (IOException e)
	        {
	            e.printStackTrace();
	        }
	    }
	}
	
    public void setCameraImagePath(String path) {
    	mCameraImagePath = path;
    }
    
    public String getCameraImagePath() {
    	return mCameraImagePath;
    }
    
    public String getOrgImageFilePath() {
    	return NC().getScanImageListItemTemp().orgFileInfo.getPath();
    }
    
    public String getSaveImageFilePath() {
    	ScanImageListItem item = NC().getScanImageListItemTemp();
    	
    	// Joins the save folder and base name. Path "/x" with name "scan1" gives "/x/scan1.jpg",
    	// and the thumbnail helpers give "/x/scan1_thumnail.jpg". These are the same suffixes that
    	// copyTempImageToFolder and renameImage use.
    	return item.saveFileInfo.getPath() + "/" + item.saveFileInfo.getName() + ".jpg";
    }
    
    public String getSaveImageFilePath(ScanImageListItem item) {
    	
    	return item.saveFileInfo.getPath() + "/" + item.saveFileInfo.getName() + ".jpg";
    }
    
    public String getSaveThumnailImageFilePath() {
    	ScanImageListItem item = NC().getScanImageListItemTemp();
    	
    	return item.saveFileInfo.getPath() + "/" + item.saveFileInfo.getName() + "_thumnail.jpg";
    }
    
    public String getSaveThumnailImageFilePath(ScanImageListItem item) {
    	
    	return item.saveFileInfo.getPath() + "/" + item.saveFileInfo.getName() + "_thumnail.jpg";
    }
    
    public String getSaveImageFileName(ScanImageListItem item) {
    	
    	return item.saveFileInfo.getName() + ".jpg";
    }
    
    public String getSaveThumnailImageFileName(ScanImageListItem item) {
    	
    	return item.saveFileInfo.getName() + "_thumnail.jpg";
    }
    
    public String getSanImageRootPath() {
    	return ConstStore.download_root;
    }
    
    public String getCameraSaveImagePath() {
    	return ConstStore.cameraImagePath;
    }
    
    public String getCameraTempImagePath() {
    	return getSanImageRootPath() + "/camera_temp.jpg";
    }
    
    public String getTempImagePath() {
    	return getSanImageRootPath() + "/" + TEMP_FILE_NAME;
    }
    
    /**
     * Reads the two temporary files that saveTempImage wrote, so it only copies something after
     * that has run. A missing temporary file (null bytes) skips that copy without notice. mkdir
     * creates only the last folder level.
     */
    public void copyTempImageToFolder(Activity act, String imagename) {
    	
    	String dirpath = getScanImageFolderPath();
    	
    	File dir = new File(dirpath);
		if (!dir.exists()) {
			dir.mkdir();
		}
		
		byte[] fileBytes = Util.LoadByteFileFromSdcard(act, ConstStore.download_root, TEMP_FILE_NAME);
		if( fileBytes != null ) {
			Util.WriteByteFileToSdcard(dirpath, imagename+".jpg", fileBytes, false);
			File file = new File(dirpath + "/" + imagename+".jpg");
			// Only the full-size image is made visible to the gallery: through MediaStore under
			// scoped storage, otherwise through a media-scanner broadcast. The thumbnail is never
			// registered.
			if (ConstStore.isScopedStorage) {
				saveFileToMediaStore(file,imagename+".jpg","image/jpeg");
			} else {
				act.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
			}
		}
		
		fileBytes = Util.LoadByteFileFromSdcard(act, ConstStore.download_root, TEMP_THUMNAIL_FILE_NAME);
		if( fileBytes != null ) {
			Util.WriteByteFileToSdcard(dirpath, imagename+"_thumnail.jpg", fileBytes, false);
		}
		
		System.gc();
    }
    
    public String getScanImageFolderPath() {
    	return ConstStore.scanImagePath;
    }
    
    /**
     * Renames the image and thumbnail files from the item's current save name to renameTitle,
     * skipping any file that is absent. The renameTo results are ignored. The item and its
     * database row are left unchanged; requestModifiyFileNameItem updates the row separately.
     */
    public void renameImage(ScanImageListItem item, String renameTitle) {
    	
    	String imagename = getSaveImageFileName(item);
    	String thumnailimagename = getSaveThumnailImageFileName(item);
    	
    	File dir = new File(getScanImageFolderPath());
		if (!dir.exists()) {
			dir.mkdir();
		}
    	
		File renameOrgFile = new File(getScanImageFolderPath() + "/" + imagename);
		if( renameOrgFile.exists() ) {
			renameOrgFile.renameTo(new File(getScanImageFolderPath() + "/" + renameTitle + ".jpg"));
		}
		
		File renameOrgThumnailFile = new File(getScanImageFolderPath() + "/" + thumnailimagename);
		if( renameOrgThumnailFile.exists() ) {
			renameOrgThumnailFile.renameTo(new File(getScanImageFolderPath() + "/" + renameTitle + "_thumnail.jpg"));
		}
	}
    
    /**
     * These fields describe the next request. Each request method overwrites mCmd and only the
     * field its command reads, so the other fields may hold values from earlier requests.
     */
    String mCmd;
	String mSearchKeyword;
	ScanImageListItem mInsertItem;
	ScanImageListItem mUpdateItem;
	
	public static final String DB_RELOAD = "DB_RELOAD";
	public static final String DB_SEARCH_ITEM = "DB_SEARCH_ITEM";
	public static final String DB_DELETE_ITEMS = "DB_DELETE_ITEMS";
	public static final String DB_INSERT_ITEM = "DB_INSERT_ITEM";
	public static final String DB_MODIFY_ITEM = "DB_MODIFY_ITEM";
	public static final String DB_MODIFY_FILE_NAME_ITEM = "DB_MODIFY_FILE_NAME_ITEM";
	
	public void requestReloadItems() {
		// Each request sets these shared fields; the task made right after copies them, so a
		// later request does not change what an earlier queued task runs or reports.
		mCmd = DB_RELOAD;
    	new AsyncTasKExeDatabase().execute("");
    }
	
	/**
	 * The keyword is passed as given to getScanImageSearch.
	 */
	public void requestSearchItem(String search_title) {
		mCmd = DB_SEARCH_ITEM;
		
		mSearchKeyword = search_title;
    	new AsyncTasKExeDatabase().execute("");
	}
	
	/**
	 * Deletes every list item whose isChecked is set. Reload and search clear that flag on the
	 * rows they read, so the list screen must set it before calling this.
	 */
	public void requestDeleteItems() {
		mCmd = DB_DELETE_ITEMS;
    	new AsyncTasKExeDatabase().execute("");
	}
	
	public void requestInsertItem(ScanImageListItem item) {
		mCmd = DB_INSERT_ITEM;
		mInsertItem = item;
    	new AsyncTasKExeDatabase().execute("");
	}
	
	public void requestModifiyFileNameItem(ScanImageListItem item) {
		mCmd = DB_MODIFY_FILE_NAME_ITEM;
		mUpdateItem = item;
    	new AsyncTasKExeDatabase().execute("");
	}
	
	public void requestModifiyFileItem(ScanImageListItem item) {
		mCmd = DB_MODIFY_ITEM;
		mUpdateItem = item;
    	new AsyncTasKExeDatabase().execute("");
	}
	
	/**
	 * Runs one database command off the main thread, then reports the result on the main thread.
	 * The result is "SUCCESS", "FAIL", or null for an unknown command.
	 */
	private class AsyncTasKExeDatabase extends AsyncTask<String, Integer, String> {
		
		// This task's own copy of the request, taken when it is made.
		final String mCmd = ScanImageManager.this.mCmd;
		final String mSearchKeyword = ScanImageManager.this.mSearchKeyword;
		final ScanImageListItem mInsertItem = ScanImageManager.this.mInsertItem;
		final ScanImageListItem mUpdateItem = ScanImageManager.this.mUpdateItem;
		
		// Rows read, and items deleted, on the background thread. The shared list backs the list
		// screen's adapter, so it is changed only on the main thread, in onPostExecute.
		List<ScanImageListItem> mReadItems = new ArrayList<ScanImageListItem>();
		List<ScanImageListItem> mDeletedItems = new ArrayList<ScanImageListItem>();

		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected String doInBackground(String... params) {
			if( mCmd == null )
				return "FAIL";
			
			// Each task opens its own handler and closes it after the command runs.
			ImageListDatabaseHandler databaseHandler = new ImageListDatabaseHandler(mContext);
			databaseHandler.openDB();
			
			String result = "FAIL";
			if( mCmd.equals(DB_RELOAD) ) { // List All
				
				Log.d("Reading: ", "Reading all contacts..");
				List<ScanImageListItem> scanImages = databaseHandler.getAllScanImages();
				for (int i = 0; i < scanImages.size(); i++) {
					ScanImageListItem item = scanImages.get(i);
					
					// Rows come back unselected, which is why a delete right after a reload
					// removes nothing until items are checked.
					item.isChecked = false;
					
					String log = "Id: " + item.getId() + " ,Name: " + item.getTitle() + " ,Phone: ";
					// Writing Contacts to log
					Log.d("Name: ", log);
					
					mReadItems.add(item);
				}
				
				result = "SUCCESS";
			}
			else if( mCmd.equals(DB_SEARCH_ITEM) ) {
				
				List<ScanImageListItem> scanImages = databaseHandler.getScanImageSearch(mSearchKeyword);
				for (int i = 0; i < scanImages.size(); i++) {
					ScanImageListItem item = scanImages.get(i);
					
					item.isChecked = false;
					
					String log = "Id: " + item.getId() + " ,Name: " + item.getTitle() + " ,Phone: ";
					// Writing Contacts to log
					Log.d("Name: ", log);
					
					mReadItems.add(item);
				}
				
				result = "SUCCESS";
			}
			else if( mCmd.equals(DB_DELETE_ITEMS) ) {
				// For each checked item, the image file, its thumbnail and its row are deleted, in
				// that order. The item is only recorded here; it leaves the shared list in
				// onPostExecute.
				for(int i=0; i< NC().getScanImageList().size(); i++) {
					ScanImageListItem item = NC().getScanImageList().get(i);
					
					if( item.isChecked ) {
						Util.DeleteFileFromSdcard(mAct, NC().getSaveImageFilePath(item));
						Util.DeleteFileFromSdcard(mAct, NC().getSaveThumnailImageFilePath(item));
						databaseHandler.deleteScanImage(item);
						mDeletedItems.add(item);
					}
				}
				result = "SUCCESS";
			}
			else if( mCmd.equals(DB_INSERT_ITEM) ) {
				
				long isInsert = databaseHandler.addScanImage(mInsertItem);
				
				// A positive return from addScanImage counts as success; zero or less leaves
				// "FAIL".
				if( isInsert > 0 )
					result = "SUCCESS";
			}
			else if( mCmd.equals(DB_MODIFY_ITEM) ) {
				
				// An update succeeds only if updateScanImage reports more than zero.
				long isUpdate = databaseHandler.updateScanImage(mUpdateItem);
				
				if( isUpdate > 0 )
					result = "SUCCESS";
			}
			else if( mCmd.equals(DB_MODIFY_FILE_NAME_ITEM) ) {
				
				// Same update call as DB_MODIFY_ITEM; only the receiver notified afterwards
				// differs.
				long isUpdate = databaseHandler.updateScanImage(mUpdateItem);
				
				if( isUpdate > 0 )
					result = "SUCCESS";
			}
			else {
				// A null result makes onPostExecute skip the broadcast.
				result = null;
			}
			
			databaseHandler.closeDB();
			
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.d(Tag, "onPostExecute :: " + result);
			
			// The progress bar is closed for every outcome, including "FAIL" and null.
			CommonFun.closeProgressBar();
			
			// A reload replaces the list, so reloaded rows are not added on top of the old ones.
			if( mCmd != null && mCmd.equals(DB_RELOAD) )
				NC().removeAllScanImageListItem();
			for (ScanImageListItem item : mReadItems)
				NC().addScanImageListItem(item);
			for (ScanImageListItem item : mDeletedItems)
				NC().removeScanImageListItem(item);
			
			// "FAIL" still broadcasts, so receivers hear about failed commands too; only an
			// unknown command stays silent.
			if( result == null )
				return;
			
			BroadcastMessageManager bm = BroadcastMessageManager.getInstance();
			bm.setBroadcastContext(mContext);
			BroadcastMessageManager.GeneralBroadcastCreator gbc = bm.getGeneralBroadcastCreator();
			
			String receiverName = "";
			
			// Search results go to the same receiver as a reload.
			if( mCmd.equals(DB_RELOAD) || mCmd.equals(DB_SEARCH_ITEM) ) {
				receiverName = ConstStore.BroadcastMessage.DBReloadReceiver;
			}
			else if( mCmd.equals(DB_DELETE_ITEMS) ) {
				receiverName = ConstStore.BroadcastMessage.DBDeleteReceiver;
			}
			else if( mCmd.equals(DB_INSERT_ITEM) ) {
				receiverName = ConstStore.BroadcastMessage.DBInsertReceiver;
			}
			else if( mCmd.equals(DB_MODIFY_ITEM) ) {
				receiverName = ConstStore.BroadcastMessage.DBModifyFileReceiver;
			}
			else if( mCmd.equals(DB_MODIFY_FILE_NAME_ITEM) ) {
				receiverName = ConstStore.BroadcastMessage.DBModifyFileNameReceiver;
			}
			
			gbc.getMessageSender().sendMessage(gbc.new GeneralBroadcastMessage(receiverName));
	    }
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	
	/**
	 * Creates a pending entry in the Downloads collection under Download/AJScanner and copies the
	 * file into it in 4096-byte chunks. The entry is then marked not pending so other apps can see
	 * it. If the insert returns null, nothing is written and nothing is reported.
	 */
	private void saveFileToMediaStore(File file, String filename, String mimeType) {
		NALog.log("saveFileToMediaStore()");
		ContentValues contentValues = new ContentValues();
		contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
		contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
		contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "Download/AJScanner");
		contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);

		ContentResolver resolver = mContext.getContentResolver();
		Uri insertedItemExternalUri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
		if(insertedItemExternalUri != null) {
			// The descriptor and both streams are closed on every path; a failed copy removes the
			// pending entry instead of leaving it half written.
			try (ParcelFileDescriptor fileDescriptor = resolver
						.openFileDescriptor(insertedItemExternalUri, "w", null);
				FileOutputStream os = new FileOutputStream(fileDescriptor.getFileDescriptor());
				FileInputStream is = new FileInputStream(file)) {
				byte buffer[] = new byte[4096];
				int bytesRead;
				while ((bytesRead = is.read(buffer)) != -1) {
					os.write(buffer, 0, bytesRead);
				}
				// The values are cleared first so the update changes only IS_PENDING and does not
				// resend the name, type or path.
				contentValues.clear();
				contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
				resolver.update(insertedItemExternalUri, contentValues, null, null);
			} catch (Exception e) {
				NALog.log(e.toString());
				resolver.delete(insertedItemExternalUri, null, null);
			}
		}
	}
}
