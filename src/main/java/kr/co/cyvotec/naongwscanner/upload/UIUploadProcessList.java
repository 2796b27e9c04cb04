package kr.co.cyvotec.naongwscanner.upload;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import kr.co.cyvotec.broadcast.BroadcastMessage;
import kr.co.cyvotec.broadcast.BroadcastMessageListener;
import kr.co.cyvotec.broadcast.BroadcastMessageReceiver;
import kr.co.cyvotec.naongwscanner.R;
import kr.co.cyvotec.naongwscanner.common.BroadcastMessageManager;
import kr.co.cyvotec.naongwscanner.common.NAXmlParser;
import kr.co.cyvotec.naongwscanner.common.OnUploadProcessListener;
import kr.co.cyvotec.naongwscanner.datastore.ConstStore;
import kr.co.cyvotec.naongwscanner.datastore.DataStore;
import kr.co.cyvotec.naongwscanner.datastore.PropertyDataStore;
import kr.co.cyvotec.naongwscanner.dialog.NewAlertDialogBuilder;
import kr.co.cyvotec.naongwscanner.http.NAHttpDefine;
import kr.co.cyvotec.naongwscanner.http.ResponseInfo;
import kr.co.cyvotec.naongwscanner.main.BaseActivity;

public class UIUploadProcessList extends BaseActivity
{
	// UIUploadProcessList 태그
	private static final String Tag =  "UIFileUploadList";

	// 인텐트 반환값
	public static final int RESULT_SUCCESS = 1;
	public static final int RESULT_FAIL = 2;
	public static final int RESULT_CANCEL = 3;
	public static final int RESULT_NOT_FOUND = 4;

	// xml 요소
	ListView mListView;
	private TextView mTitleLeftText;
	private TextView mTitleRightText;

	// main
	private Activity mContext;

	// 외부 파일
	private MyListAdapter adapter;
	private AsyncTask<String, Integer, String> uploadTask;

	public int nowNum=0;										// 현재 보내고 있는 파일 위치
	private String filename="";									// 업로드 파일 이름

	// 전송 파일 정보 리스트문자열
	StringBuilder mUploadFileInfoList = new StringBuilder();

	// 업로드 파일 정보 리스트
	ArrayList<FileUploadItem> mUploadFileList;

	// Broadcast receiver
	private BroadcastMessageReceiver mMessageReceiver = new BroadcastMessageReceiver(this);

	// Logout before start activity 대응
	private BroadcastMessageListener mLogoutReceiver = new BroadcastMessageListener(ConstStore.BroadcastMessage.Logout, BroadcastMessageManager.getInstance().getGeneralBroadcastCreator())
	{
		@Override
		public void onReceive(BroadcastMessage message)
		{
			finish();
		}
	};

	// Application Exit
	private BroadcastMessageListener mApplicationExitReceiver = new BroadcastMessageListener(ConstStore.BroadcastMessage.ApplicationExit, BroadcastMessageManager.getInstance()
			.getGeneralBroadcastCreator())
	{
		@Override
		public void onReceive(BroadcastMessage message)
		{
			finish();
		}
	};

	//-----------------------------------------------------------------------------------
	// 시스템 설정 변경시 알려주는 이벤트
	//-----------------------------------------------------------------------------------
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		// The broadcast context is reset to this activity before the screen-change message is
		// sent.
		BroadcastMessageManager.getInstance().setBroadcastContext(this);
		BroadcastMessageManager.GeneralBroadcastCreator brCreator = BroadcastMessageManager.getInstance().getGeneralBroadcastCreator();
		brCreator.getMessageSender().sendMessage(brCreator.new GeneralBroadcastMessage(ConstStore.BroadcastMessage.ScreenChangedReceiver));
	}
	//-----------------------------------------------------------------------------------

	//-----------------------------------------------------------------------------------
	// 화면이 다시 보이는 경우 이벤트(화면 잠금해제, 동시에 1개 이상 Activity가 시스템에 존재하는 경우 다른 Activity가 종료되는 경우)
	//-----------------------------------------------------------------------------------
	@Override
	public void onResume()
	{
		super.onResume();
	}
	//-----------------------------------------------------------------------------------

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 타이틀 모양 없애기
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Activity 컨텍스트
		mContext = this;

		// Broadcast Receiver 기능을 추가
		mMessageReceiver.addListener(mLogoutReceiver);
		mMessageReceiver.addListener(mApplicationExitReceiver);
		mMessageReceiver.startReceive();

		// 언어 선택에 따라서 Locale을 변환
		DataStore.getLangaugeList().setLocale(getBaseContext(), 0);

		// 화면 방향을 이전 Activity와 같게 처리
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);

		// xml 에 올라와있는 리소스 각각 객체 맵핑하는 곳
		setContentView(R.layout.ui_upload_process_list);

		Log.e(Tag, "==============================================");
		Log.e(Tag, "============ FIle Upload  ====================");
		Log.e(Tag, "==============================================");

		// 항목요소 객체 맵핑
		mTitleLeftText = (TextView)findViewById(R.id.title_left_text);
		mTitleRightText = (TextView)findViewById(R.id.title_right_text);
		ArrayList<String> filenames = new ArrayList<String>();
		mUploadFileList = new ArrayList<FileUploadItem>();

		// 	다수 파일 업로드 or 하나의 파일 업로드 결정
		try
		{
			// 인텐트에 filename 번들이 있는지 우선 확인
			filename = getIntent().getStringExtra("filename");

			// filename 번들이 없으면 다수 파일 업로드
			if(filename == null)
			{
				//  다수의 파일을 업로드 받습니다(리스트에 담음)
				filenames = getIntent().getStringArrayListExtra("filenames");

				for(int i=0; i< filenames.size(); i++)
				{

				}
			}
			// filename 번들이 있으면 하나의 파일  업로드
			else
			{
				filenames.add(filename);
			}

			// 업로드 항목 리스트를 만드는 곳
			for(int i=0; i< filenames.size(); i++)
			{
				// 전송파일 하나하나, 상태, 파일 사이즈를 객체화하여 리스트에 추가
				File sendingfile = new File(filenames.get(i));
				// File.length() is 0 for a path that does not exist, so such an item shows "0
				// bytes" until the upload reports otherwise.
				mUploadFileList.add(new FileUploadItem(filenames.get(i), getResources().getString(R.string.Upload_Waiting), sendingfile.length()));

				Log.e(Tag, "Add List : " + filenames.get(i) + ":대기중:" + sendingfile.length());
			}

			// 업로드 타이틀  수 set
			mTitleRightText.setText(getResources().getString(R.string.Upload_FileQty) + filenames.size());
		}
		catch(Exception e)
		{
			Log.e(Tag, "" + e);
		}

		// 리스트뷰 객체 맵핑
		mListView = (ListView)findViewById(R.id.list);

		// 화면에 보여지는 어댑터 객체생성 후 set
		adapter = new MyListAdapter(UIUploadProcessList.this, R.layout.file_down_custom, mUploadFileList);

		// 업로드 파일 리스트를 화면에 보여줌
		mListView.setAdapter(adapter);
		mListView.setDividerHeight(1);
		mListView.setItemsCanFocus(false);

		// 첫번째 업로드 파일 경로
		String filePath = mUploadFileList.get(0).PATH;

		Log.e(Tag, "==============================================");
		Log.e(Tag, "============ check URL + " + filePath + " ");
		Log.e(Tag, "==============================================");

		// 업로드 쓰레드 실행 하는 부분( 여기서 nowNum 값은 0 으로 대입 (nowNum 은 현재 진행중인 파일을 나타냄))
		uploadTask = new FileUploadThread();
		uploadTask.execute(filePath);
		nowNum = 0;
	}

	@Override
	protected void onDestroy()
	{
		// This stops the receiving that was started in onCreate, so the listeners no longer fire
		// once the activity is gone.
		mMessageReceiver.stopReceive();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		try {
			// Confirm 처리
			NewAlertDialogBuilder ab = new NewAlertDialogBuilder(this);
			ab.setIcon(R.drawable.pop_confirm);
			ab.setTitle(getResources().getString(R.string.Information));
			ab.setMessage(getResources().getString(R.string.Upload_StopUploadConfirm));
			ab.setPositiveButton(getResources().getString(R.string.Yes),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dia,
								int whichButton) {
							try {
								if (uploadTask != null) {
									// cancel(true) leads to onCancelled, which also calls finish.
									uploadTask.cancel(true);
								}

								dia.dismiss();
								try {
									Intent intent = getIntent();
									// This returns the launching intent unchanged. It carries no
									// "upload_result" unless the caller put one there.
									setResult(RESULT_OK, intent);
									finish();

								} catch (Exception e) {
									Log.e(Tag, e.getLocalizedMessage());
								}
							} catch (Exception e) {
								Log.e(Tag, e.getLocalizedMessage());
							}
						}
					});

			ab.setNegativeButton(getResources().getString(R.string.No),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dia,
								int whichButton) {
							dia.dismiss();
						}
					});

			ab.create().show();
		} catch (Exception e) {
		}
	}

	/**
	 * 파일 크기를 bytes / KB / MB 문자열로 변환
	 */
	public static String printSize(int size) {
		try {
			if (size >= 1048576) {

				// 1048576 bytes prints "1.0 MB" and 1572864 prints "1.5 MB". String.format uses the
				// default locale, so the decimal separator can be a comma.
				return String.format("%.1f %s", size / 1048576.0,
						"MB");
			}

			if (size >= 1024) {
				// 1536 bytes prints "1.5 KB". Anything under 1024 falls through to the plain
				// "%d bytes" form.
				return String.format("%.1f %s", size / 1024.0,
						"KB");
			}
		} catch (Exception e) {
			Log.e(Tag, e.getLocalizedMessage());
		}
		return String.format("%d bytes", size);
	}

	/**
	 * 파일 크기를 bytes / KB / MB 문자열로 변환
	 */
	public static String printSize(long size) {
		try {
			// This is the same scale as the int overload, for sizes past the int range.
			if (size >= 1048576) {

				return String.format("%.1f %s", size / 1048576.0,
						"MB");
			}

			if (size >= 1024) {
				return String.format("%.1f %s", size / 1024.0,
						"KB");
			}
		} catch (Exception e) {
			Log.e(Tag, e.getLocalizedMessage());
		}
		return String.format("%d bytes", size);
	}

	// 아답터클래스  항목의 객체화 입니다.
	class MyListAdapter extends ArrayAdapter<FileUploadItem>
	{
		public MyListAdapter(Context context, int textViewResourceId,
							 ArrayList<FileUploadItem> items) {


			super(context, textViewResourceId, items);


		}

		Activity context;
		Bitmap bm;
		Drawable d;


		LayoutInflater mInflater;


		// 아답터 뷰 정보를 재설정하여 다시 검색하여 표시하게함님
		@Override
		public View getView(int position, View convertView,
							ViewGroup parent)
		{
			try
			{
				ViewHolderS holder = null;


				// Recycled rows reuse the holder stored in the tag. Every field is rewritten below
				// so stale data from another position never shows.
				if (convertView == null) {
					// 파일경로, 날짜, 사이즈, 상태를 객체로 만듭님
					holder = new ViewHolderS();

					// 리스트 뷰에 있는 레이아웃을 가져와서구성함
					mInflater = (LayoutInflater) UIUploadProcessList.this
							.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
					convertView = mInflater.inflate(
							R.layout.file_down_custom, null);

					holder.relative = (RelativeLayout) convertView
							.findViewById(R.id.relative);

					holder.img = (ImageView) convertView
							.findViewById(R.id.image);

					holder.pathT = (TextView) convertView
							.findViewById(R.id.path);
					holder.date = (TextView) convertView.findViewById(R.id.date);
					holder.size = (TextView) convertView.findViewById(R.id.size);
					holder.state = (TextView) convertView
							.findViewById(R.id.state);

					convertView.setTag(holder);


				} else {
					holder = (ViewHolderS) convertView.getTag();

				}



				// 리스트뷰에 경로, 날자, 사이즈, 상태를 set 하는곳
				holder.pathT
						.setText(mUploadFileList
								.get(position).PATH);
				// The date is cleared on every bind because recycled rows may still hold old text.
				holder.date.setText("");
				holder.size
						.setText(""
								+ printSize(mUploadFileList
								.get(position).SIZE)
								+ " ("
								+ mUploadFileList
								.get(position).PER_DOWNLOAD
								+ "%)");
				holder.state
						.setText(mUploadFileList
								.get(position).STATE);


				holder.relative
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}

						});


				/***** 리스트 롱 클릭 이벤트 *****/
				holder.relative
						.setOnLongClickListener(new View.OnLongClickListener() {
							@Override
							public boolean onLongClick(View view) {
								return false;
							}
						});
			} catch (Exception e) {
			}
			return convertView;
		}



	}

	public static class ViewHolderS {

		public RelativeLayout relative;
		public ImageView img;
		public TextView pathT;
		public TextView date;
		public TextView size;
		public TextView state;
	}

	//******************************** 파일 업로더 쓰레드 ************************************//
	private class FileUploadThread extends AsyncTask<String, Integer, String>
	{
		@Override
		protected String doInBackground(String... filePaths)
		{
			String sURL = null;
			// 경로를 이미 넘겨 받아서 여기를타고 실행이됨님...

			// 여기서 UpLoad 하러 넘어감님.
			File sendingfile = new File(filePaths[0]);
			Log.d(Tag, "MyAppInfo.NC().uploadFileModuleName " + FileUploader.uploadFileModuleName);

			// Gateway version 7.0 or later uses the moblAppsUpload endpoint, and older versions
			// use nfuUpload. Both are built from the same scheme, domain and port.
			if (PropertyDataStore.NC().GwVer >= 7.0) {
				sURL = String.format("%s%s%s/ekp/service/file/moblAppsUpload",
						DataStore.URL.HTTP_TYPE, DataStore.MobileDomain,
						DataStore.URL.Port);
			} else {
				sURL = String.format("%s%s%s/ekp/nfuUpload",
						DataStore.URL.HTTP_TYPE, DataStore.MobileDomain,
						DataStore.URL.Port);
			}

			Log.d(Tag, "FileUploadThread  :: sURL " + sURL);

			FileUploader uploader = new FileUploader(UIUploadProcessList.this, sURL,
					nowNum);
			uploader.SetOnUploadProcessListener(new OnUploadProcessListener() {

				@Override
				public void onUploadStatus(final int uploadIndex, final int per) {
					// The list and ListView are touched only on the UI thread, so the progress
					// update is posted there. uploadIndex comes from the nowNum handed to the
					// uploader.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
                            mUploadFileList.get(uploadIndex).PER_DOWNLOAD = per;
                            mListView.invalidateViews();
						}
					});
				}
			});
			String result = uploader.sendFile(sendingfile);
			return result;
		}

		@Override
		protected void onPreExecute()
		{
			// 현재 파일을 전송 중 상태로 표시
            mUploadFileList.get(nowNum).STATE = getString(R.string.Upload_Sending);
			SetDataHandler.sendEmptyMessage(0);
		}

		@Override
		protected void onPostExecute(String result)
		{
			if (result == null)
			{
				Toast.makeText(UIUploadProcessList.this, "result is null", Toast.LENGTH_LONG).show();

				// 업로드 실패 결과 반환
				Intent intent = new Intent();
				intent.putExtra("upload_result", "FAIL");
				// Failure still returns RESULT_OK. The caller has to tell success from failure by
				// the "upload_result" extra, which is "FAIL" here and the bracketed list on
				// success.
				setResult(Activity.RESULT_OK, intent);
				finish();
				return;
			}

			// 업로드 결과 파싱
			ResponseInfo resInfo = new ResponseInfo();
			NAXmlParser.parserFileUploadResult(result, resInfo);

			// 종료 및 "00" 이 성공함님. 업로드 성공
			if (NAHttpDefine.SUCCESS.equals(resInfo.resultCode)) {
				// 업로드 성공된 부분..
				mUploadFileList.get(nowNum).STATE = getString(R.string.Upload_SendComplete);
				Message msg = SetDataHandler.obtainMessage(DataStore.MSG.UPLOAD_COMPLETE);
				SetDataHandler.sendMessage(msg);

				// 업로드 파일 리스트 업로드 파일 성공 결과를 출력함님(서버에서 데이터내린 자료 출력- 파일이름 경로)
				if (nowNum == 0) {
					// Each successful result is appended raw, giving "[r0" then ",r1" and so on.
					// The closing "]" is added only after the last file, so two files yield
					// "[r0,r1]".
					mUploadFileInfoList.append("[" + result);
				} else {
					mUploadFileInfoList.append("," + result);
				}

				// The index advances only on success, so it always points at the file being sent.
				// The next task reads PATH at the new index.
				nowNum = nowNum + 1;
				// 모든 파일 업로드가 끝나면 결과를 반환하고 종료
				if (nowNum == mUploadFileList.size()) {
					Log.e(Tag, "==============================================");
					Log.e(Tag, "============ UpLoad Complete   ===============");
					Log.e(Tag, "==============================================");
					mUploadFileInfoList.append("]");
					Log.d(Tag, "handleMessage Const.MSG.nowNum==arItem.size() " + mUploadFileInfoList.toString());

					Toast.makeText(UIUploadProcessList.this, getString(R.string.scanimglist_gw_upload_success), Toast.LENGTH_LONG).show();

					// 업로드 성공 결과 반환
					Intent intent = new Intent();
					intent.putExtra("upload_result", mUploadFileInfoList.toString());
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
				else
				{
					// Uploads run one at a time. Each task starts the next from onPostExecute, on
					// the UI thread, so nowNum never changes while a task is running.
					String filePath = mUploadFileList.get(nowNum).PATH;
					// Kept in the field, so Back's stop cancels the upload that is running now.
					uploadTask = new FileUploadThread();
					uploadTask.execute(filePath);
				}
			}
			else
			{
				mUploadFileList.get(nowNum).STATE = resInfo.resultMsg;
				Toast.makeText(UIUploadProcessList.this, resInfo.resultMsg,
						Toast.LENGTH_LONG).show();

				// 업로드 실패 결과 반환
				Intent intent = new Intent();
				intent.putExtra("upload_result", "FAIL");
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}

		@Override
		protected void onCancelled()
		{
			Log.d(Tag, "onCancelled");

			try
			{
				finish();
			}
			catch (Exception e)
			{
				Log.e(Tag, e.getLocalizedMessage());
			}
			super.onCancelled();
		}
	}

    //------------------------------------------------------------------------------------------------------------------
    // 업로드 이벤트 발생시 처리하는 부분
    //------------------------------------------------------------------------------------------------------------------
    @SuppressLint("HandlerLeak")
    private final Handler SetDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 업로드 완료
                case DataStore.MSG.UPLOAD_COMPLETE:
                    Log.d(Tag, "handleMessage Const.MSG.UPLOAD_COMPLETE :: ");
                    break;
            }
            // 아답터를 재설정하라고 한다. 다시 검색하라고
            adapter.notifyDataSetChanged();
        }
    };

}
