/*
 * Shows one scanned image for editing in two steps. In the crop step the user rotates the image
 * and sets the crop frame; in the quality step two seek bars set contrast and brightness, and Next
 * then saves the result and opens UIImageSaveFile. onCreate binds the buttons and starts the
 * broadcast receiver, and the first onWindowFocusChanged builds the BodyImageView and quality
 * panel inside LLBodyList and loads the bitmap, because that needs the measured size. Button work
 * runs in Handler callbacks delayed 200 ms, and the shared flag isImageloadingComplete blocks
 * onClick until setup and each delayed step end. mDispMode holds the current step and drives both
 * the layout and the body view.
 */
package kr.co.cyvotec.naongwscanner.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;

import kr.co.cyvotec.broadcast.BroadcastMessage;
import kr.co.cyvotec.broadcast.BroadcastMessageListener;
import kr.co.cyvotec.broadcast.BroadcastMessageReceiver;
import kr.co.cyvotec.naongwscanner.R;
import kr.co.cyvotec.naongwscanner.common.BroadcastMessageManager;
import kr.co.cyvotec.naongwscanner.common.ImageUtil;
import kr.co.cyvotec.naongwscanner.database.ScanImageListItem;
import kr.co.cyvotec.naongwscanner.database.ScanImageManager;
import kr.co.cyvotec.naongwscanner.datastore.ConstStore;
import kr.co.cyvotec.naongwscanner.datastore.DataStore;
import kr.co.cyvotec.naongwscanner.views.BodyImageView;
import kr.co.cyvotec.naongwscanner.views.LayoutImageQualityControll;

/**
 * The activity is the click listener for all eight buttons, and onClick dispatches by view id.
 */
public class UIScanImageCreator extends BaseActivity implements View.OnClickListener {
	
	private static final String Tag = "UIScanImageCreator";
	
	public static final int DISP_IMAGE_CROP_MODE = 1;
	public static final int DISP_IMAGE_CONTROLL_MODE = 2;
	/**
	 * Starts at the crop step, is switched to the control step by Next and back by Prev or Reset.
	 * setDispModeLayout and BodyImageView.setDispMode both take its value, so it is set before
	 * being passed on.
	 */
	int mDispMode = DISP_IMAGE_CROP_MODE;
	
	ImageView mImageView;
	
	private TextView mTxtTopTitle;
	private Button mBtnTopPrev;
	private Button mBtnTopNext;
	
	private Button mBtnBottomReset;
	private Button mBtnBottomLeftRotate;
	private Button mBtnBottomRightRotate;
	private Button mBtnBottomCrop;
	private Button mBtnBottomImageControll;
	private Button mBtnBottomFullSelect;
	
	LinearLayout mImageControllModalView;
	
	/** 이미지 표시 최상 루트 뷰 */
	RelativeLayout mLLBodyView;
	
	/** 이미지 표시 본체 */
	BodyImageView mBodyImageView;
	LayoutImageQualityControll mLayoutImageQualityControll;
	
	/**
	 * Fitted copy of the loaded image shown in the body view; it is set by setDefaultImageLoad and
	 * recycled by bitmapRecycle.
	 */
	Bitmap mOrgBitmap;
	
	private Context mContext;
	
	/**
	 * Both values are passed together to setColorFilter because each seek bar changes only one of
	 * them. The starting values of 1 and 0 are what the bars produce at progress 50.
	 */
	float mContrastValue = 1;
	float mBrightnessValue = 0;
	
	/**
	 * Measured size of LLBodyList; setDefaultImageLoad fits each image to it less a 40 px margin.
	 */
	public int BODY_WIDTH;
	public int BODY_HEIGHT;
	
	public static final int TAKE_IMAGE = 1000;
	public static final int TAKE_CAMERA = 1001;
	
	/**
	 * Delivers the broadcasts below between the startReceive in onCreate and the stopReceive in
	 * onDestroy.
	 */
	private BroadcastMessageReceiver mMessageReceiver = new BroadcastMessageReceiver(this);
	
	/**
	 * Logout, application exit and edit-complete broadcasts each close this screen.
	 */
	private BroadcastMessageListener mLogoutReceiver = new BroadcastMessageListener(ConstStore.BroadcastMessage.Logout, BroadcastMessageManager.getInstance().getGeneralBroadcastCreator()) {
		@Override
		public void onReceive(BroadcastMessage message) {
			finish();
		}
	};
	
	private BroadcastMessageListener mApplicationExitReceiver = new BroadcastMessageListener(ConstStore.BroadcastMessage.ApplicationExit, BroadcastMessageManager.getInstance().getGeneralBroadcastCreator()) {
		@Override
		public void onReceive(BroadcastMessage message) {
			finish();
		}
	};
	
	private BroadcastMessageListener mEditModeCompleteReceiver = new BroadcastMessageListener(ConstStore.BroadcastMessage.EditModeCompleteReceiver, BroadcastMessageManager.getInstance().getGeneralBroadcastCreator()) {
		@Override
		public void onReceive(BroadcastMessage message) {
			finish();
		}
	};
	
	private boolean mIsEditable = false;
	/**
	 * Set once UIImageSaveFile has been started, so a second Next in the quality step does not
	 * save and launch again. onStart and onResume clear it, and onPause sets it.
	 */
	private boolean isStartedUIImageSaveFile = false;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		DataStore.getLangaugeList().setLocale(getBaseContext(), 0);
		
		setContentView(R.layout.ui_scan_image_creator);
		
		mMessageReceiver.addListener(mLogoutReceiver);
		mMessageReceiver.addListener(mApplicationExitReceiver);
		mMessageReceiver.addListener(mEditModeCompleteReceiver);
		mMessageReceiver.startReceive();
		
		// The layout's imageView1 is only hidden once the body view takes its place; onDestroy
		// recycles any bitmap it holds.
		mImageView = (ImageView)findViewById(R.id.imageView1);
		
		
			//레이아웃 설정 (탑)
			mTxtTopTitle = (TextView)findViewById(R.id.txt_top_title);
			mBtnTopPrev = (Button)findViewById(R.id.btn_prev);
			mBtnTopNext = (Button)findViewById(R.id.btn_next);
			
			//레이아웃 설정 (바닥)
			mBtnBottomReset = (Button)findViewById(R.id.btn_reset);
			mBtnBottomCrop = (Button)findViewById(R.id.btn_crop);
			mBtnBottomImageControll = (Button)findViewById(R.id.btn_image_quality_controll);
			mBtnBottomFullSelect = (Button)findViewById(R.id.btn_fullselect);
			
			mBtnBottomLeftRotate = (Button)findViewById(R.id.btn_bottom_left_rotate);
			mBtnBottomRightRotate = (Button)findViewById(R.id.btn_bottom_right_rotate);
			
			//이벤트 처리
			mBtnTopPrev.setOnClickListener(this);
			mBtnTopNext.setOnClickListener(this);
			
			mBtnBottomReset.setOnClickListener(this);
			mBtnBottomCrop.setOnClickListener(this);
			mBtnBottomImageControll.setOnClickListener(this);
			mBtnBottomFullSelect.setOnClickListener(this);
			
			mBtnBottomLeftRotate.setOnClickListener(this);
			mBtnBottomRightRotate.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Every button waits until the image view and the quality layout are set up, and while a
		// delayed step of Reset, Prev or Next is pending.
		if(!isImageloadingComplete) return;
		
		switch (v.getId())
		{
		case R.id.btn_bottom_left_rotate:{
		      // setEditLineSelect is applied again after each rotation, as after every frame
		      // change, before the redraw.
		      mBodyImageView.setRotate(-90);
		      mBodyImageView.setEditLineSelect();     
		      mBodyImageView.invalidate();
		}
			break;
		case R.id.btn_bottom_right_rotate:{
			mBodyImageView.setRotate(90);
			mBodyImageView.setEditLineSelect();			
    		mBodyImageView.invalidate();
		}
			break;
		case R.id.btn_reset:{
			
			// Ignores Reset until the first load has run and while another delayed step is
			// running. The gate closes at the tap, so a second tap before the step runs is ignored.
			if(!isImageloadingComplete) return;
			isImageloadingComplete = false;
			
			Handler handler = new Handler();
	        handler.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	            	isImageloadingComplete = false;
	            	
	            	// Takes the path from the temp item and fits the original file again, so the
	            	// bitmap shown is replaced by a fresh load of that file.
	            	ScanImageListItem item = ScanImageManager.NC().getScanImageListItemTemp();
          			setDefaultImageLoad(item.orgFileInfo.path);
            		
          			mLayoutImageQualityControll.create();
            		mDispMode = DISP_IMAGE_CROP_MODE;
            		setDispModeLayout(mDispMode);
            		
          			mBodyImageView.setDispMode(mDispMode);
          			mBodyImageView.setIsEditLineSelect(false);
           		 	mBodyImageView.setEditLineSelect();        
            		mBodyImageView.invalidate();
          		
          			
          			isImageloadingComplete = true;
	            }
	        }, 200);
	        
		}
			break;
		case R.id.btn_crop:{
    		// Crop clears the full-select flag and Full select sets it; both apply the frame again
    		// and redraw.
    		mBodyImageView.setIsEditLineSelect(false);
    		mBodyImageView.setEditLineSelect();     
    		mBodyImageView.invalidate();
		}
			break;
		case R.id.btn_image_quality_controll:{			
			// Only toggles the panel's visibility; its sliders keep their listeners either way.
			if(mLayoutImageQualityControll.getVisibility() == View.GONE){
				mLayoutImageQualityControll.setVisibility(View.VISIBLE);
			}else{
				mLayoutImageQualityControll.setVisibility(View.GONE);
			}
		}
			break;	
		case R.id.btn_fullselect:{
    		mBodyImageView.setIsEditLineSelect(true);    		
    		mBodyImageView.setEditLineSelect();     
    		mBodyImageView.invalidate();
		}
			break;
		case R.id.btn_prev:{
			
			if(!isImageloadingComplete) return;
			isImageloadingComplete = false;
			
			Handler handler = new Handler();
	        handler.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	            	isImageloadingComplete = false;
	            	// In the quality step Prev returns to the crop step by reloading the original
	            	// file. In the crop step it frees the bitmaps and closes the screen.
	            	if(mDispMode == DISP_IMAGE_CONTROLL_MODE)
	            	{
	            		// Runs while the mode is still the control step, so the panel is rebuilt
	            		// and its listeners are set again before the later call switches the
	            		// layout to the crop step.
	            		setDispModeLayout(mDispMode);
	            		mDispMode = DISP_IMAGE_CROP_MODE;

	            		ScanImageListItem item = ScanImageManager.NC().getScanImageListItemTemp();
	            		setDefaultImageLoad(item.orgFileInfo.path);
	            		
	            		
	            		mLayoutImageQualityControll.create();
	            		mBodyImageView.setDispMode(mDispMode);
	            		mBodyImageView.setIsEditLineSelect(false);
	            		mBodyImageView.setEditLineSelect();
	            		mBodyImageView.invalidate();
	            		
						ImageUtil.debugMemInfoPrint();
						 
            			mDispMode = DISP_IMAGE_CROP_MODE;
						setDispModeLayout(mDispMode);
						
	            		
	            	}
	            	else{
	            		ImageUtil.debugMemInfoPrint();
	            		bitmapRecycle();
	            		ImageUtil.debugMemInfoPrint();
	            		finish();
	            	}
		            
	          		// These lines run on both branches, including after finish(), and then the
	          		// gate reopens.
	          		mBodyImageView.setDispMode(mDispMode);
	          		mBodyImageView.invalidate();
	          		
	          		isImageloadingComplete = true;
	            }
	        }, 200);
		}
			break;
		case R.id.btn_next:{
			
			if(!isImageloadingComplete) return;
			isImageloadingComplete = false;
			
			Handler handler = new Handler();
	        handler.postDelayed(new Runnable() {
	            @Override
	            public void run() {
					// In the crop step Next replaces the shown image with the crop and moves to
					// the quality step. In the quality step it saves the image and opens the save
					// screen.
					if(mDispMode == DISP_IMAGE_CROP_MODE)
					{
						// The gate, closed at the tap, stays closed while the crop result
						// replaces the shown bitmap, so a second tap cannot crop again.
						isImageloadingComplete = false;
						mDispMode = DISP_IMAGE_CONTROLL_MODE;
						setDispModeLayout(mDispMode);
						
						// The bitmap from getCropBitmap becomes the shown image, and it is this
						// image that the quality step filters.
						Bitmap bitmap = mBodyImageView.getCropBitmap();
						
						mBodyImageView.setImageBitmap(bitmap);
						mBodyImageView.invalidate();
						
						ImageUtil.debugMemInfoPrint();
						
						isImageloadingComplete = true;
					}
					else {
						// The gate reopens before the launch check, so taps are handled again
						// while the save screen is already starting.
						isImageloadingComplete = true;
						
						if(isStartedUIImageSaveFile){
							return;
						}
						   
						// The bitmap from getImageBitmapEx is written by saveTempImage, and the
						// length of that file sets the size extra.
						Bitmap bitmap = mBodyImageView.getImageBitmapEx();
						
						ScanImageManager.NC().saveTempImage(bitmap); 							
						String filePath = ScanImageManager.NC().getTempImagePath();
																		
						File file = new File(filePath);
						// Size in units of 1000 bytes: a 250000-byte file gives 250.0.
						float fileSize = file.length() / (float)1000;
							
						Intent i = new Intent(mActivity, UIImageSaveFile.class);
					    i.putExtra("fileSize", fileSize);
					    i.putExtra("bitmapW", bitmap.getWidth());
					    i.putExtra("bitmapH", bitmap.getHeight());
					    
						 // The size extras are already in the intent when the bitmap is recycled.
						 bitmap.recycle();
		            	 System.gc();
						
					    startActivity(i); 
	
						ImageUtil.debugMemInfoPrint();	
						
						isStartedUIImageSaveFile = true;
					}
					
	          		mBodyImageView.setDispMode(mDispMode);
	          		mBodyImageView.invalidate();
	            }
	        }, 200);
		}
			break;
		}
	}
	

	/**
	 * Frees the shown bitmap and the body view's bitmap, and only when a bitmap has been loaded.
	 * The field keeps its reference after the recycle.
	 */
	public void bitmapRecycle()
	{
		if(mOrgBitmap != null)
		{
			mOrgBitmap.recycle();
			mBodyImageView.bitmapRecycle();
			System.gc();
		}
	}
	
	/**
	 * Frees the current bitmap at once, then decodes and fits filePath 200 ms later on the body
	 * view's queue, so the new image appears after the caller's own steps have run.
	 */
	public void setDefaultImageLoad(final String filePath)
	{
        ImageUtil.debugMemInfoPrint();
        
        bitmapRecycle();
        
        ImageUtil.debugMemInfoPrint();
            
        mBodyImageView.postDelayed(new Runnable() {
            @Override
            public void run() {
            	
            	// A null result leaves the view unchanged, and none of the fitting below runs.
            	mOrgBitmap = ImageUtil.loadBitmap(filePath, mBodyImageView);
        		
        		if (mOrgBitmap != null)
        		{   
        			int nScaleH = mOrgBitmap.getHeight();
        			int nScaleW = mOrgBitmap.getWidth();
        			int nBodyListW = BODY_WIDTH;
        			int nBodyListH = BODY_HEIGHT;
        			int nBodyListMargin = 40;
        			Log.d(Tag, "nBodyListW : " + nBodyListW);
        			Log.d(Tag, "nBodyListH : " + nBodyListH);
        			// Example with a body of 1080 by 1500: the fit area becomes 1040 by 1460.
        			nBodyListW -= nBodyListMargin;
        			nBodyListH -= nBodyListMargin;
        				
        			Bitmap scaled = null;
        			Bitmap fitted = null;
        			
        			// 긴 쪽을 본문 영역에 맞춰 축소하고, 넘치는 부분은 가운데 기준으로 잘라냄
        			if (nScaleW > nScaleH)
        			{
        				// A 4000 by 3000 image gets height 1040 / 4000 * 3000 = 780 at width 1040.
        				// Since 780 fits in 1460, nothing is cut.
        				nScaleH = (int) ((float) nBodyListW / nScaleW * nScaleH);
        				nScaleW = nBodyListW;
        				
        				scaled = Bitmap.createScaledBitmap(mOrgBitmap, nScaleW, nScaleH, true);

        				if(nScaleH > nBodyListH)
        				{
        					int offH =(nScaleH - nBodyListH) / 2;
        					fitted = Bitmap.createBitmap(scaled, 0, offH, nScaleW, nBodyListH);
        					scaled.recycle();
        				}
        				else{
        					// fitted aliases scaled here, so scaled is not recycled. It is freed through
        					// fitted after the copy.
        					fitted = scaled;
        				}        				
        			}
        			else{
        				// Portrait and square images fit the height. A 3000 by 4000 image gets
        				// width 1460 / 4000 * 3000 = 1095, which is over 1040, so (1095 - 1040) /
        				// 2 = 27 px are cut from the left and 28 px from the right.
        				nScaleW = (int)((float)nBodyListH / nScaleH * nScaleW);
        				nScaleH = nBodyListH;
        				
        				scaled = Bitmap.createScaledBitmap(mOrgBitmap, nScaleW, nScaleH, true);
        				
        				if(nScaleW > nBodyListW)
        				{
        					int offW =(nScaleW - nBodyListW) / 2;
        					fitted = Bitmap.createBitmap(scaled, offW, 0, nBodyListW, nScaleH);
        					scaled.recycle();
        				}
        				else{
        					fitted = scaled;
        				}        				
        			}
        			
        			Bitmap.Config config = Bitmap.Config.ARGB_8888;
        			
        			// The copy is a new mutable ARGB_8888 bitmap, so fitted can be recycled after it
        			// is shown.
        			mOrgBitmap = fitted.copy(config, true);
        			
        			mBodyImageView.setImageBitmap(mOrgBitmap);
        			mBodyImageView.invalidate();      			
        			
        			fitted.recycle();
        			
        			System.gc();
        		}
	        }
        }, 200);
	}
	
	/**
	 * Shows either the crop step's two button rows or the quality step's row and modal panel, and
	 * sets the title to match. The control case also rebuilds the panel and sets both seek bar
	 * listeners each time it runs.
	 */
	public void setDispModeLayout(int mode)
	{
		switch(mode)
		{
		case DISP_IMAGE_CROP_MODE:
			findViewById(R.id.LLBottomButton2).setVisibility(View.VISIBLE);
			findViewById(R.id.LLBottomButton3).setVisibility(View.VISIBLE);
			findViewById(R.id.LLBottomButton4).setVisibility(View.GONE);
			
			mImageControllModalView.setVisibility(View.GONE);
			mTxtTopTitle.setText(getString(R.string.scanimgcre_image_controll));
			
			break;
		case DISP_IMAGE_CONTROLL_MODE:
			mLayoutImageQualityControll.create();
			
			mLayoutImageQualityControll.setOnSeekBar1ChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {

					mLayoutImageQualityControll.setTextProgress1(""+progress);
		            // Zero is raised to 1 so contrast never becomes 0, but the label set above
		            // still shows 0. Progress 0 and 1 both give 0.02, 25 gives 0.5 and 50 gives
		            // 1.0.
		            if(progress == 0) progress = 1;
					mContrastValue = progress / 50f;	
					mBodyImageView.setColorFilter(mContrastValue, mBrightnessValue);
					mBodyImageView.invalidate();
					Log.d("", "progress 1 : " + progress+", "+mContrastValue);
				}
			});
			
			mLayoutImageQualityControll.setOnSeekBar2ChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					mLayoutImageQualityControll.setTextProgress2(""+progress);					
					// Centred on 50 and doubled: 50 gives 0, 0 gives -100 and 75 gives 50.
					mBrightnessValue = progress - 50;					
					mBrightnessValue *= 2;
					mBodyImageView.setColorFilter(mContrastValue, mBrightnessValue);
					mBodyImageView.invalidate();
					Log.d("", "progress 2 : " + progress+", "+mBrightnessValue);
				}
			});
			
			findViewById(R.id.LLBottomButton2).setVisibility(View.GONE);
			findViewById(R.id.LLBottomButton3).setVisibility(View.GONE);
			findViewById(R.id.LLBottomButton4).setVisibility(View.VISIBLE);
			
			mImageControllModalView.setVisibility(View.VISIBLE);
			mTxtTopTitle.setText(getString(R.string.scanimgcre_image_quality_controll));
			break;
		}
	}
	
	/**
	 * isWindowInit makes the setup in onWindowFocusChanged run only once. isImageloadingComplete
	 * is the gate shared by onClick and its delayed steps.
	 */
	boolean isWindowInit = false;
	boolean isImageloadingComplete = false;
	
	Handler mImageLoadHandler = new Handler();
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		ImageUtil.debugMemInfoPrint();
		
		// Focus changes after the first one, such as on returning from the save screen, do
		// nothing.
		if(isWindowInit) return;
		isWindowInit = true;
		isImageloadingComplete= false;
		
		mBodyImageView = new BodyImageView(mActivity);
		Handler handler = new Handler();
        // Runs 500 ms later. The size read here must be the laid-out size: a width or height of 0
        // would give setDefaultImageLoad a fit area of -40.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	
            	Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            	int nWidth = display.getWidth();
            	int nHeight = display.getHeight();
            
        		Log.d(Tag, "display : " + nWidth + ", " + nHeight);
        	
        		BODY_WIDTH = findViewById(R.id.LLBodyList).getWidth();
        		BODY_HEIGHT = findViewById(R.id.LLBodyList).getHeight();

        		mImageView.setVisibility(View.GONE);
        		int matchParent = ViewGroup.LayoutParams.MATCH_PARENT;
        		int srcW = BODY_WIDTH;
        		int srcH = BODY_HEIGHT;
        		
        		// The body view gets exactly the measured size. The modal panel fills the same
        		// container and starts hidden.
        		ViewGroup.LayoutParams bodyParams = new ViewGroup.LayoutParams(srcW, srcH);
					
        		LayoutInflater inflater = LayoutInflater.from(mActivity);

        		mLLBodyView = (RelativeLayout)findViewById(R.id.LLBodyList);
        		mLLBodyView.addView(mBodyImageView, bodyParams);        	
        		
        		mImageControllModalView = (LinearLayout)inflater.inflate(R.layout.image_controll_modal_view, null);        		
        		ViewGroup.LayoutParams modalParams = new ViewGroup.LayoutParams(matchParent,matchParent);        		
        		mLLBodyView.addView(mImageControllModalView, modalParams);      		
        		mLLBodyView.setGravity(Gravity.BOTTOM);
        		mImageControllModalView.setVisibility(View.GONE);
        		
        		mLayoutImageQualityControll = new LayoutImageQualityControll(mActivity, mImageControllModalView);
        		mLayoutImageQualityControll.create();
        		
        		
        		// With a filePath extra, the path is stored as a new temp item so Reset and Prev
        		// reload this file. Without the extra, the manager's original image path is used
        		// and the temp item stays as it is.
        		String filePath = getIntent().getStringExtra("filePath");
        		if(filePath == null)
        			filePath = ScanImageManager.NC().getOrgImageFilePath();
        		else{
        			ScanImageListItem item = new ScanImageListItem();
        			item.orgFileInfo.setPath(filePath);
        			ScanImageManager.NC().setScanImageListItemTemp(item);
        		}
        		setDefaultImageLoad(filePath);        	

        		mDispMode = DISP_IMAGE_CROP_MODE;
        		setDispModeLayout(mDispMode);
        		
        		mBodyImageView.setDispMode(mDispMode);
        		mBodyImageView.setIsEditLineSelect(false);
   		 		mBodyImageView.setEditLineSelect();        
        		mBodyImageView.invalidate();
        		
        		
        		ImageUtil.debugMemInfoPrint();
        		// The gate opens here, before the load posted by setDefaultImageLoad has run.
        		isImageloadingComplete = true;
            }
        }, 500);

	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();		
	}

	@Override
	protected void onStart() {
		super.onStart();
		isStartedUIImageSaveFile = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen, including when the save screen starts, blocks another launch until
		// onStart or onResume clears the flag.
		isStartedUIImageSaveFile = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isStartedUIImageSaveFile = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(mMessageReceiver != null)
		{
			mMessageReceiver.stopReceive();
		}
		
		if(mImageView != null){
			// The cast expects a BitmapDrawable or null. Its bitmap is recycled along with the
			// body view's bitmap.
			BitmapDrawable bd = (BitmapDrawable)mImageView.getDrawable();
			if(bd != null)
			{
				bd.getBitmap().recycle();
			}
		}
		
		bitmapRecycle();
		
		System.gc();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		
		Log.d(Tag, "resultCode : " + resultCode);
	}
	
	

}
