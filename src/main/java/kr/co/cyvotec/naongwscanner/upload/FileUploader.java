/*
 * Uploads one file as a multipart form POST to the URL given at construction, in three ways:
 * OkHttp, Apache HttpClient, and a hand-built HTTP request over a raw socket; sendFile uses the
 * OkHttp way. Each way sends the file with the mode and moduleName fields, the first two add
 * folderId, and all carry the cookie MyCookieManager holds for the URL. The OkHttp and HttpClient
 * ways report percentages to the listener set through SetOnUploadProcessListener, tagged with
 * mUploadIndex, and call it without a null check, so it must be set first. The static isCanceled
 * flag, cleared by each constructor, is read only by the HttpClient way's counting stream.
 */
package kr.co.cyvotec.naongwscanner.upload;

import android.app.Activity;
import android.net.ParseException;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.Charset;

import kr.co.cyvotec.naongwscanner.common.MyCookieManager;
import kr.co.cyvotec.naongwscanner.common.NAXmlParser;
import kr.co.cyvotec.naongwscanner.common.OnUploadProcessListener;
import kr.co.cyvotec.naongwscanner.datastore.ConstStore;
import kr.co.cyvotec.naongwscanner.http.NAHttpDefine;
import kr.co.cyvotec.naongwscanner.http.ResponseInfo;
import kr.co.cyvotec.util.Util;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class FileUploader {
    private static final String Tag = "FileUploader";

	private String mURL = "";
	/**
	 * Fixed form values sent as moduleName and folderId; the socket way sends moduleName only.
	 */
	public final static String uploadFileModuleName = "filebox";
	public final static String uploadFolderID = "1";

	/**
	 * Static, so one cancel reaches every instance; since each constructor clears it, creating a
	 * new uploader also clears a cancel meant for an earlier one.
	 */
	static public boolean isCanceled;

    Activity mAct;
	OnUploadProcessListener mOnUploadProcessLisenter;
	/**
	 * Sent back with each progress report so the listener can tell which item a percentage belongs
	 * to.
	 */
	int mUploadIndex = 0;
	// last reported progress, to avoid repeating the same value
	int progressTemp = -1;

	public FileUploader( Activity act,  String url ){
		mAct = act;
		mURL = url;
		FileUploader.isCanceled = false;
	}

	public FileUploader( Activity act,  String url, int uploadIndex ){
		mAct = act;
		mURL = url;
		mUploadIndex = uploadIndex;
		FileUploader.isCanceled = false;
	}

	public void SetOnUploadProcessListener(OnUploadProcessListener listener)
	{
		mOnUploadProcessLisenter = listener;
	}

	public String sendFile( File pFile ){
        return sendFileByOkHttp3( pFile );
	}
	
	/**
	 * Wraps the file part in CountingFileRequestBody for progress, sends the form synchronously
	 * with call.execute, and returns the response body text of any HTTP status, or null when URI
	 * encoding or the request fails with an exception it catches. Because execute blocks, the call
	 * must run off the main thread.
	 */
	public String sendFileByOkHttp3(final File pFile ) {
		String result = null;

        Uri image_uri = Uri.fromFile( pFile );		
		String imagePath = null;
		try {
			// The URI is encoded only so Util.getMimeType can derive the content type from it; the
			// encoded string itself is never sent.
			imagePath = URLEncoder.encode( image_uri.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		String content_type = Util.getMimeType(imagePath);

		Log.d(Tag, " mimeType: " + content_type);
		Log.d(Tag, " pFile.length(): " + pFile.length());

		// Reset on each call so the first report of a new upload is not suppressed by the last
		// value of the previous one.
		progressTemp = -1;
		// Image
		okhttp3.RequestBody imageBody =
				new CountingFileRequestBody(
						pFile, content_type, new CountingFileRequestBody.ProgressListener() {
					@Override
					public void transferred(long num) {
						// Percentage of the file length, e.g. 512000 of 2048000 bytes gives 25;
						// equal consecutive values are reported once through the progressTemp
						// comparison.
						int progress = (int)((float)num / (float)pFile.length() * 100);
						if( progress != progressTemp ) {
							Log.i(Tag, " <<< progress: " + progress);
							mOnUploadProcessLisenter.onUploadStatus(mUploadIndex, progress);
						}
						progressTemp = progress;
					}
		});

		String strMode = "mobileAppsUpload";
		String strModuleName = FileUploader.uploadFileModuleName;
		String strFolderID = FileUploader.uploadFolderID;

		Log.i(Tag, " <<< mode: " + strMode);
		Log.i(Tag, " <<< moduleName: " + strModuleName);
		Log.i(Tag, " <<< folderId: " + strFolderID);

		// Req
		MultipartBody.Builder builderNew = new MultipartBody.Builder().setType( MultipartBody.FORM )
				.addFormDataPart( "file", pFile.getName(), imageBody)
				.addFormDataPart( "mode", strMode)
				.addFormDataPart( "moduleName", strModuleName)
				.addFormDataPart( "folderId", strFolderID);


		// The session cookie is what ties the upload to the logged-in user on the server.
		String cookie = MyCookieManager.GetCookie(mURL);

		Request request = new Request.Builder()
				.url(mURL)
				.post( builderNew.build() )
				.header("Accept", "*/*")
				.header("Connection", "keep-alive")
				.header("Cache-Control", "no-cache")
				.header("Cookie", cookie)
				.header("User-Agent", ConstStore.UserAgent)
				.build();

		// Client
		OkHttpClient okClient = new OkHttpClient();

		// Req
		Call call = okClient.newCall(request);

		try {
			// Res
			Response response = call.execute();

			ResponseBody body = response.body();
			// Reads the whole body into one string.
			result = body.string();
			Log.i(Tag, " result: " + result);

		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}


	/**
	 * Same upload through Apache HttpClient, with a time-based boundary shared by the Content-Type
	 * header and the counting entity; progress and cancelling come from the entity's counting
	 * stream. Returns the response text, or null on a protocol, parse or I/O error.
	 */
	public String sendFileByHttpClient(final File pFile ) {
		String result = null;

		String boundary = "*****" + Long.toString(System.currentTimeMillis()) + "*****";

		String cookie = MyCookieManager.GetCookie(mURL);

		try {
			// http client
			DefaultHttpClient httpClient = new DefaultHttpClient();

			// post header
			HttpPost httpPost = new HttpPost(mURL);
			httpPost.addHeader("Accept", "*/*");
			httpPost.addHeader("Connection", "keep-alive");
			httpPost.addHeader("User-Agent", ConstStore.UserAgent);
			httpPost.addHeader("Cache-Control", "no-cache");
			String contentType = "multipart/form-data; boundary=" + boundary;
			// This boundary must equal the one given to the entity below, or the server cannot
			// split the parts.
			httpPost.addHeader("Content-Type", contentType );
			httpPost.addHeader("Cookie", cookie);

			// file
			CountingMultiPartEntity reqEntity = new CountingMultiPartEntity(httpClient,
					HttpMultipartMode.BROWSER_COMPATIBLE,
					boundary,
					Charset.forName("UTF-8"));

			reqEntity.SetOnUploadProcessListener(mOnUploadProcessLisenter);

			reqEntity.addPart("mode",
					new StringBody("mobileAppsUpload", "text/plain", Charset.forName("UTF-8")));
			reqEntity.addPart("moduleName",
					new StringBody(uploadFileModuleName, "text/plain", Charset.forName("UTF-8")));
			reqEntity.addPart("folderId",
					new StringBody(uploadFolderID, "text/plain", Charset.forName("UTF-8")));
			reqEntity.addPart("file",
					new FileBody(pFile));

			httpPost.setEntity( reqEntity );

			// post request header print (cookie value left out)
			Header[] requestHeaderList = httpPost.getAllHeaders();
			for ( int i=0; i<requestHeaderList.length; i++ ) {
				if ("Cookie".equalsIgnoreCase(requestHeaderList[i].getName())) continue;
				Log.i(Tag, ">> request Header : " + requestHeaderList[i].getName() + ", " + requestHeaderList[i].getValue());
			}

			// Execute
			HttpResponse response = httpClient.execute(httpPost);

			// response header print (cookie value left out)
			HttpEntity resEntity = response.getEntity();
			Header[] headerList = response.getAllHeaders();
			for ( int i=0; i<headerList.length; i++ ) {
				if ("Set-Cookie".equalsIgnoreCase(headerList[i].getName())) continue;
				Log.i(Tag, "<< response Header : " + headerList[i].getName() + ", " + headerList[i].getValue());
			}

			// The body is read before the connection manager shuts down, since shutting down
			// releases the connection the entity streams from.
			result = EntityUtils.toString(resEntity);
			httpClient.getConnectionManager().shutdown();

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Joins every line of the stream with the line breaks dropped, in the platform default
	 * charset, and closes the stream in every case; a read error keeps the text read so far.
	 */
	private String convertStreamToString( InputStream is )
	{
		  BufferedReader reader = new BufferedReader( new InputStreamReader( is ) );
		  StringBuilder sb = new StringBuilder();
		 
		  String line = null;
		  try {
		    while ((line = reader.readLine()) != null) {
		      sb.append(line);
		    }
		  } catch (IOException e) {
		    e.printStackTrace();
		  }
		  finally {
		    try {
		      is.close();
		    } catch (IOException e) {
		      e.printStackTrace();
		    }
		  }
		  return sb.toString();
	}

	/**
	 * Writes the upload as a raw HTTP/1.1 request to port 80 of the URL's host, reads the full
	 * reply, and parses its XML part: returns the result message when the result code equals
	 * NAHttpDefine.SUCCESS, "FAIL" otherwise, and null if an exception occurs before that point.
	 */
	public String sendFileBySocket(File pFile) {
        String result = null;
		
		try {
			// Splits the URL after "//": the first segment is the host and the others are rejoined
			// as the request path, so "h/a/b.do" after the "//" gives host "h" and path "/a/b.do".
			String host = mURL.split("[/][/]")[1].split("/")[0];
			String[] urlPahths = mURL.split("[/][/]")[1].split("/");
			String halfPath = "";
			
			for( int i=1; i<urlPahths.length; i++ ){
				halfPath += "/" + urlPahths[i];
			}
	
			String cookie = MyCookieManager.GetCookie(mURL);
            Log.d(Tag, " sendFile mURL "+ mURL);
            Log.d(Tag, " pFile.getPath : "+ pFile.getPath());
            Log.d(Tag, " pFile.getName : "+ pFile.getName());
            Log.d(Tag, " FileUploader.uploadFileModuleName : " + FileUploader.uploadFileModuleName);
            FileInputStream fis = new FileInputStream( pFile );
            
			// The file size must fit an int for the Content-length sum and the copy limit below to
			// be right.
			int nFileLen = (int)pFile.length();

            Socket socket;
            socket = new Socket(host, 80);

            OutputStream out = socket.getOutputStream();
			InputStream in = socket.getInputStream();

			StringBuilder fileHeader = new StringBuilder();
			StringBuilder fileEnd = new StringBuilder();
            StringBuilder bodyMode = new StringBuilder();
            StringBuilder bodyModule = new StringBuilder();
            
            String fileName = pFile.getName();
            String Boundary = "Lrx7a473cooDSFJl2NAN5srte-Y7wqypWSL8";
			
		    // Body order: file part header, raw file bytes, CRLF, the mode part, then the
		    // moduleName part ending with the closing boundary and its trailing "--".
		    fileHeader.append("--" + Boundary + "\r\n");
            fileHeader.append("Content-Disposition: form-data; name=\"file\";filename=\"" + fileName + "\"" + "\r\n");
            fileHeader.append("\r\n");
            
            fileEnd.append("\r\n");
            
            bodyMode.append("--" + Boundary + "\r\n");
            bodyMode.append("Content-Disposition: form-data;name=\"mode\"" + "\r\n");
            bodyMode.append("\r\n");
            bodyMode.append("mobileAppsUpload" + "\r\n");
            
            bodyModule.append("--" + Boundary + "\r\n");
            bodyModule.append("Content-Disposition: form-data;name=\"moduleName\"" + "\r\n");
            bodyModule.append("\r\n");
            bodyModule.append(FileUploader.uploadFileModuleName + "\r\n");
            bodyModule.append("--" + Boundary + "--" + "\r\n");
 
            // Content-length must equal the bytes sent after the headers, so each part is counted
            // in the bytes getBytes writes, not in characters; a Korean file name takes more.
            int nTotalLen = 0;
            
            nTotalLen += fileHeader.toString().getBytes().length;
            nTotalLen += nFileLen;
            nTotalLen += fileEnd.toString().getBytes().length;
            nTotalLen += bodyMode.toString().getBytes().length;
            nTotalLen += bodyModule.toString().getBytes().length;
            Log.d(Tag, "nContentLength : "+ nTotalLen);
            
            StringBuilder header = new StringBuilder();
            header.append("POST " + halfPath + " HTTP/1.1" + "\r\n");
            header.append("Cookie: " + cookie + "\r\n" );
            header.append("Content-length: "+ nTotalLen + "\r\n");
            
            header.append("Content-Type: multipart/form-data; boundary="+Boundary + "" + "\r\n");
            header.append("HOST: "+host+"\r\n");
            // The response is read until the server closes the connection.
            header.append("Connection: close\r\n");
            header.append("User-Agent: Apache-HttpClient/UNAVAILABLE (java 1.4)" + "\r\n");
            header.append("\r\n");
            
            String sendString = header.toString();

			// Headers go first, then the body blocks in exactly the order their byte lengths were
			// summed into Content-length.
			out.write(sendString.getBytes());
			
			out.write(fileHeader.toString().getBytes());
            
			byte[] buff = new byte[1024];

			int nUploadTotalLen = 0;
			int uploadLen = 0;
			
			// Copies in 1024-byte chunks until end of file or until nFileLen bytes are sent; a
			// chunk read after that limit is reached is not written.
			while( (uploadLen = fis.read(buff, 0, 1024)) > 0 && nUploadTotalLen < nFileLen ){
				out.write(buff, 0, uploadLen);
				nUploadTotalLen += uploadLen;
			}
            
			out.write(fileEnd.toString().getBytes());
            
            Log.d(Tag, ""+fileHeader.toString());
            Log.d(Tag, ""+fileEnd.toString());            
            out.write(bodyMode.toString().getBytes());
            Log.d(Tag, ""+bodyMode.toString());
            out.write(bodyModule.toString().getBytes());
            Log.d(Tag, ""+bodyModule.toString());
            
            out.flush();
			fis.close();

	        int fileLen;
	        // Only logged; available() gives the bytes readable without blocking at this moment,
	        // not the size of the reply.
	        fileLen = in.available();
            
            ByteArrayOutputStream responseBody = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) responseBody.write(b);
                 
            // read() returns -1 only once the server closes the connection, which the Connection:
            // close header requests.
            String strXml = responseBody.toString("UTF-8");

            Log.i("FileUpload", "fileLen: " + fileLen);
            Log.i("FileUpload", "strXml: " + strXml);
            
            in.close();
            out.close();
            socket.close();
            
            if( strXml != null ){
            	result = "FAIL";
	            // Cuts off the status line and headers before "<?xml" so the parser receives only
	            // the XML document.
	            int nPos = strXml.indexOf("<?xml");
	            
	            if( nPos != -1 ){
	            	String strData = strXml.substring( nPos );
		            
		            ResponseInfo response_info = new ResponseInfo();
		            NAXmlParser.parserMessageResult( strData, response_info );
		            if( response_info.resultCode.equals(NAHttpDefine.SUCCESS)){
		                result = response_info.resultMsg;
		            }else{
		                result = "FAIL";
		            }
		            Log.d("sendFile result ",result);
	            }else{
	            	result = "FAIL";	            	
	            }
            }else{
	            result = "FAIL";            	
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Httpclient custom multipartEntity
	 */
	public class CountingMultiPartEntity extends MultipartEntity {

		private OnUploadProcessListener listener;
		private CountingOutputStream outputStream;

		public CountingMultiPartEntity() {
			super(HttpMultipartMode.BROWSER_COMPATIBLE);
		}

		/**
		 * Used only to shut down connections when a cancel is seen during a write.
		 */
		HttpClient client;
		public CountingMultiPartEntity(final HttpClient client) {
			super(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
			this.client = client;
		}

		/**
		 * The constructor sendFileByHttpClient uses, so the entity's boundary matches its
		 * Content-Type header.
		 */
		public CountingMultiPartEntity(final HttpClient client,
										final HttpMultipartMode mode,
                                       final String boundary,
                                       final Charset charset) {

			super(mode, boundary, charset);
			this.client = client;
		}

		public CountingMultiPartEntity(final OnUploadProcessListener listener) {
			super(HttpMultipartMode.BROWSER_COMPATIBLE);
			this.listener = listener;
		}

		public void SetOnUploadProcessListener(OnUploadProcessListener listener)
		{
			this.listener = listener;
		}

		private OutputStream lastOutputStream;

		@Override
		public void writeTo(OutputStream out) throws IOException {
			// A new counting stream with its count at zero is made only when the target stream
			// changes; writing again to the same stream keeps adding to the earlier count.
			if(lastOutputStream == null || lastOutputStream != out) {
				lastOutputStream = out;
				// The ratio divides by the whole entity's content length, covering all parts, so
				// it reaches 100 only after the last part.
				outputStream = new CountingOutputStream(out, this.getContentLength());
			}

			super.writeTo(outputStream);
		}

		private class CountingOutputStream extends FilterOutputStream {

			private long transferred;
			private long length;
			private OutputStream wrapped;

			public CountingOutputStream(final OutputStream out, final long length) {
				super(out);
				transferred = 0;
				wrapped = out;
				this.length = length;
			}

			/**
			 * Only array writes are counted; single-byte writes go through write(int), which
			 * FilterOutputStream passes to the wrapped stream uncounted.
			 */
			public void write(byte[] b, int off, int len) throws IOException {
				// On cancel the connection manager is shut down and this chunk is dropped without
				// throwing, so the write returns normally.
				if( isCanceled ) {
					Log.d(Tag, "isCanceled");
					client.getConnectionManager().closeExpiredConnections();
					client.getConnectionManager().shutdown();
                    try {
                        finalize();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
					return;
				}
				
				wrapped.write(b, off, len);
				// increase the amount of bytes transferred
				transferred += len;

				// e.g. 40960 of 409600 bytes gives 10; unlike the OkHttp way, the listener is
				// called for every chunk, repeated values included.
				int ratio = (int)((double)transferred/length * 100);
				// notify the listener about the transferred chunk
				listener.onUploadStatus(mUploadIndex, ratio );
				Log.d(Tag, "transferred/len : " + transferred + " / " +  len + " / " + ratio);
			}

			@Override
			public void write(int b) throws IOException {
				super.write(b);
			}
		}
	}
}
