package kr.co.cyvotec.naongwscanner.filedownload;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import kr.co.cyvotec.network.filedownload.FileDownloadItem;
import kr.co.cyvotec.network.filedownload.OnFileDownloadListener;
import kr.co.cyvotec.util.ThreadedAsyncTask;

/**
 * Downloads one FileDownloadItem on a background task and reports START, DOWNLOADING with a
 * percent, then END and COMPLETE through the listener.
 */
public class NewFileDownloadManager {
	static final String Tag = "NewFileDownloadManager";
	
	public static final int DOWNLOADING = 0;
	public static final int START = 1;
	public static final int END = 2;
	public static final int COMPLETE = 3;
	public static final int FAILED = 4;
	
	/**
	 * Static, so one flag is shared by every instance; the copy loop reads it after each chunk.
	 */
	public static boolean isCanceled = false;
	
	
	Context mContext;
	
	private int downloadIndex = 0;
	
	private OnFileDownloadListener mOnFileDownloadListener;
	private FileDownloadItem item;
	
	public NewFileDownloadManager(Context context) {
		mContext = context;
	}

	public void setOnFileDownloadListener(OnFileDownloadListener listener) {
		mOnFileDownloadListener = listener;
	}
	
	public void startFileDownload(FileDownloadItem item) {
		if (item == null)
			return;
		
		this.item = item;
		downloadIndex = 0;
		// Cleared before the task starts, so it never sees an earlier cancel and a cancel made
		// after the start is kept.
		isCanceled = false;
		DownLoadTask downloadTask = new DownLoadTask();
		downloadTask.executeStart("","","");
	}
	
	
	
	class DownLoadTask extends ThreadedAsyncTask<String, String, String> {

    	
		@Override
		protected String doInBackground(String... params) {
			if(item == null) return null;
			
			Log.d(Tag, "----------------------------------------------------------");
			String fileUrl = item.fileUrl;
			// Joins the folder and the file name with "/", e.g. "/sdcard/dl" and "a.pdf" give
			// "/sdcard/dl/a.pdf".
			String saveFilePath = item.fileDownloadPath + "/" + item.fileName;
			String extention = item.extention;
			Log.d(Tag, "<< NewFileDownloadManager fileUrl : " + fileUrl);
			Log.d(Tag, "<< NewFileDownloadManager saveFilePath : " + saveFilePath);
			Log.d(Tag, "<< NewFileDownloadManager extention : " + extention);
			
			File desti = new File(item.fileDownloadPath);	//경로생성
			if (!desti.exists()) {
				desti.mkdirs();
			}

			URLConnection conn = null;
			int lenghtOfFile = 0;
			String result = null; // result is null is error 

			//파일을 다운로드 받을 스트림을 초기화해줍니다.
			FileOutputStream output = null;
			InputStream input = null;
			try {
				
				//접속을 설정해줍니다.
				conn = new URL( fileUrl ).openConnection();
				// This timeout covers connecting only, in milliseconds.
				conn.setConnectTimeout( 5000 );		    
				conn.connect();
				
				//파일의 전체 길이를 받아옵니다. 
				lenghtOfFile = conn.getContentLength();
				
				//서버로부터 파일을 읽기 위한 스트림입니다. 
				input = conn.getInputStream();
				
				// Opened only once the server answers, so a failed connection leaves an existing
				// file as it was.
				output = new FileOutputStream( saveFilePath );
				
				//파일을 읽고 저장하기 위한 버퍼입니다. 
				byte[] buffer = new byte[ 4096 ];
				long total = 0;
				int count = 0;
				
				while( ( count = input.read( buffer ) ) != -1 ) {
					total += count;
					
					//사용자가 취소를 누른 경우 취소합니다. 
					if( isCanceled ) {
						// Runs on the background thread, not the UI thread.
						mOnFileDownloadListener.onDownloadCanceled(downloadIndex);
						// A cancelled task gets onCancelled, not onPostExecute, so END and
						// COMPLETE are not reported for the partial file.
						cancel(false);
						break; 
					}
					
					// Example: 2048 of 8192 bytes gives 25. An unknown length (-1, or 0) gives 0.
					int percent = lenghtOfFile > 0 ? (int)( ( total * 100 ) / lenghtOfFile ) : 0;
					Log.d(Tag, "<< total/count/lenghtOfFile/percent : " + total + "/" + count + "/" + lenghtOfFile + "/" + percent);
					publishProgress("" + percent );				
					output.write( buffer, 0, count );
				}
				System.gc();
				// A non-null result is what onPostExecute treats as success.
				result = "SUCCESS";
				
			} catch( Exception e ) {	//네트워크 예외 및 각종 파일 입출력 예외가 발생했을 때, 수많은 예외처리를 돕기위해 Exception으로 뭉뚱그리겠습니다. 
				e.printStackTrace();
	        } finally {

	        	try {
	        		//사용한 각종 스트림을 닫아줍니다. 
	        		if( output != null ) { output.close(); }
					if( input != null ) { input.close(); }
					
	        	} catch( IOException e ) {
	        		e.printStackTrace();
	        	}
	        }
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A failed download is reported through onDownloadCanceled as well.
			if(result == null) { //네트워크 문제 따위로 다운로드받지 못했을 경우 
				mOnFileDownloadListener.onDownloadCanceled(downloadIndex);
			} else {
				mOnFileDownloadListener.onDownloadStatus(END, downloadIndex, 0);
				mOnFileDownloadListener.onDownloadStatus(COMPLETE, downloadIndex, 100);
			}
		}
		
		@Override
		protected void onProgressUpdate(String... progress) {
			super.onProgressUpdate(progress);
			// Progress travels as a string and is parsed back to an int here.
			int progInt = Integer.parseInt(progress[0]);
			mOnFileDownloadListener.onDownloadStatus(DOWNLOADING, downloadIndex, progInt);
		}
		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 프로그레스 바 초기
			mOnFileDownloadListener.onDownloadStatus(START, downloadIndex, 0);
		}
    }
}
