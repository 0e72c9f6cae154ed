/*
 * Drives a lock screen drawn as a door. Four seek bars dial a code, and touching the handle
 * compares that code with the one stored in shared preferences; a match plays the door-open
 * animation and finishes the activity. Repeated misses lead to a forgot-password flow that uses a
 * security answer or an e-mail request sent from an AsyncTask. A sliding panel holds quick toggles
 * for Wi-Fi, Bluetooth, data, sound, rotation, torch and airplane mode, whose states live in
 * static flags shared across instances. Camera and calculator toggles only arm a flag, and the
 * matching app is launched once the door animation ends.
 */
package com.dorvarex.door.lock.screen.pro.activities;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.dorvarex.door.lock.screen.pro.helpers.Utils;
import com.dorvarex.door.lock.screen.pro.R;
import com.dorvarex.door.lock.screen.pro.forgotpassword.ActionView;
import com.dorvarex.door.lock.screen.pro.forgotpassword.CloseAction;
import com.dorvarex.door.lock.screen.pro.forgotpassword.MoreAction;
import com.dorvarex.door.lock.screen.pro.forgotpassword.PopListener;
import com.dorvarex.door.lock.screen.pro.helpers.CameraHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelSlideListener;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.HttpResponse;

/**
 * Lock activity built on ScreenLockLayout, which supplies overlayLayout, lockLayoutId, lockPrefs
 * and the clock, battery and call/SMS helpers used below. It is its own touch listener for the
 * door handle, change listener for the four digit seek bars, and slide listener for the
 * quick-settings panel.
 */
public class NewDoorLockMain extends ScreenLockLayout  implements OnTouchListener, OnSeekBarChangeListener, PanelSlideListener {
	
	private static final String SETTINGS_PACKAGE = "com.android.settings";
	private static  final String  SETTINGS_CLASS_DATA_USAGE_SETTINGS = "com.android.settings.Settings$DataUsageSummaryActivity";
	/**
	 * Static, so its value outlives one instance of the activity and is shared with any later one
	 * in the same process.
	 */
	private static boolean img_success=false;
	/**
	 * Holds the decoded background picture so that it stays reachable after onCreate hands it to
	 * Utils.reduceTransparency.
	 */
	public static  Bitmap myBitmap=null;
	private CameraHelper mCameraHelper;
	public static final String CALCULATOR_PACKAGE = "com.google.android.calculator";
	public static final String CALCULATOR_CLASS = "com.google.android.calculator.Calculator";
	PackageManager packageManager;
	
	/**
	 * Static and reassigned in every onCreate, so the inner classes and listeners below always
	 * read the current "lock_prefs" file.
	 */
	static SharedPreferences prefs;
	/**
	 * Copy of the "showadCount" preference, read once in onCreate and then updated in step with
	 * the preference when the door opens.
	 */
	int adCount = 0;
	
	/**
	 * Any broadcast with the action "com.lock.call" closes the lock screen. It is registered in
	 * onCreate and unregistered in onDestroy.
	 */
	private final BroadcastReceiver callReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			finish();

		}

	};
	
	/**
	 * The toggle flags are static, so a new instance starts from the previous instance's values
	 * until the status readers in onCreate overwrite them. Torch, camera and calculator have no
	 * reader, so they keep their last value for as long as the process lives.
	 */
	static boolean mobileDataOn = false; 
	static boolean wifiOn= false;
	static boolean bluetoothOn = false;
	static boolean rotateOn = false;
	static boolean soundOn = false;
	static boolean torchOn = false;
	static boolean airplaneModeOn = false;
	static boolean cameraOn = false;
	static boolean calculatorOn = false;
	
	WifiManager wifiManager;   
	Vibrator vibrator;
	BluetoothAdapter bluetoothAdapter;
	AudioManager audioManager;
	
	/**
	 * Slot i holds the progress of the i-th digit seek bar. passwordCode is loaded from
	 * preferences, and enteredCode starts at zeros and changes only through onProgressChanged.
	 */
	Integer[] passwordCode,enteredCode;
	
	/**
	 * Each player is released and recreated before every playback, so these fields always point to
	 * the most recently created instance.
	 */
	MediaPlayer clickSound, doorLockSound,creakingDoorSound, doorbellSound;
	static Animation bounceAnimation;
	private EditText answerEditText;

	List<PackageInfo> installedPackages;
	ArrayList<HashMap<String,Object>> appInfoList;
	
	public static Activity act;
	RelativeLayout dateLayout;
	RelativeLayout contentLayout;
	ImageView openScreenLockView;
	private RelativeLayout lockLayout,rlMainLayout,rlForgotPasswordLayout,rlDoorLockMain;
	ImageView doorViewBackground,topImageView;
	int screenHeight, brightness;
	SeekBar firstDigitSeekBar, secondDigitSeekBar, thirdDigitSeekBar,fourthDigitSeekBar, brightnessSeekBar;
	RelativeLayout sliderLayout1, sliderLayout2, sliderLayout3, sliderLayout4;
	SlidingUpPanelLayout slidingPanel;
	private LinearLayout llSecurityQuestion,llSecurityEmail,llEmailSend,llJustContact;
	private ImageView wifi_btn,data_connection_btn,blutooth_btn,rotate_btn,tourch_btn,
					  airplan_btn,sound_btn,calc_btn,camera_btn;
	ImageView blurImage, bellView;
	int screenWidth;
	private TextView tv_question,justContactUsBtn,contactUsBtn;
	private TextView etEmail;
	private Button sendEmailBtn;
	private LinearLayout toastLayout;
	private TextView toastText;
	private ImageView toastImage;
	private ActionView actionView;
	private View popView;
	private ScaleAnimation pop_in, pop_out;
	/**
	 * Set once the bell or top image expands the panel, which stops further expand requests. It is
	 * cleared when the panel starts dragging down from COLLAPSED.
	 */
	private boolean mSliderOpened = false;
	private RelativeLayout tv_check;
	/**
	 * One hour in milliseconds: 1000 * 60 * 60 = 3,600,000. It is the delay before the
	 * "emailCheck" preference is cleared after a successful send.
	 */
	private final int interval = 1000 * 60 * 60; 
	private AnimationDrawable frameAnim;
	private boolean showAd = false;
	
	/**
	 * Copy of the "showLockCount" preference, reloaded on every failed attempt so the count
	 * carries across instances.
	 */
	int lockFailCount = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout has to be inflated into overlayLayout before any of the findViewById calls
		// below, because all of them look inside overlayLayout.
		lockLayoutId = R.layout.new_door_lock_main;
		View.inflate(this, lockLayoutId, overlayLayout);
		
		// Screen size is measured first, because getSize, used by AppLayoutParamTop further down,
		// scales every value against screenWidth and screenHeight.
		getScreenSize();		
		act = this;
		prefs = getSharedPreferences("lock_prefs", Context.MODE_PRIVATE);

		registerReceiver(callReceiver, new IntentFilter("com.lock.call"));
	    vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		mCameraHelper = new CameraHelper(act);
		clickSound = MediaPlayer.create(this, R.raw.click);
		doorLockSound = MediaPlayer.create(this, R.raw.doorlock);
		creakingDoorSound = MediaPlayer.create(this, R.raw.creakingdoor);
		doorbellSound = MediaPlayer.create(this, R.raw.doorbell);

		
		try {
			// If the stored value is missing, 0 is used, which sends the next successful unlock
			// into the branch that sets showAd.
			adCount = prefs.getInt("showadCount", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		rlDoorLockMain = (RelativeLayout) overlayLayout.findViewById(R.id.rlDoorLockMain);
		rlForgotPasswordLayout = (RelativeLayout) overlayLayout.findViewById(R.id.rlForgotPassword);
		rlMainLayout= (RelativeLayout) overlayLayout.findViewById(R.id.rlMainLayout);
		
		tv_question = (TextView) overlayLayout.findViewById(R.id.tv_question);
		answerEditText = (EditText) overlayLayout.findViewById(R.id.secretanswer);
		
		toastLayout = (LinearLayout) overlayLayout.findViewById(R.id.toast_layout_root);
		toastImage = (ImageView) overlayLayout.findViewById(R.id.image);
		toastText = (TextView) overlayLayout.findViewById(R.id.text);
		
		
		bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bouncey);
				
		// On first run this stores a deadline one day ahead. Later runs only act once that
		// deadline has passed: they clear "ServiceCheck" and push the deadline another day
		// forward. Example: with a stored deadline of T and now at T+5 minutes, the new deadline
		// becomes T+5 minutes plus 86,400,000 ms.
		if(prefs.getLong("serviceCallTime", 0) ==0)
		{
			Utils.expectedTime = System.currentTimeMillis() +
					AlarmManager.INTERVAL_DAY;
			prefs.edit().putLong("serviceCallTime", Utils.expectedTime)
			.commit();
		}
		else
		{
			if(System.currentTimeMillis() >= prefs.getLong("serviceCallTime", 0))
			{
				prefs.edit().putBoolean("ServiceCheck", false).commit();
				Utils.expectedTime=System.currentTimeMillis() +
						AlarmManager.INTERVAL_DAY;
				prefs.edit().putLong("serviceCallTime", Utils.expectedTime)
				.commit();
			}
		}
		
		// Snapshot of installed apps as label and package pairs. openCalculatorApp searches it
		// later, so apps installed after onCreate are not seen.
		appInfoList = new ArrayList<HashMap<String, Object>>();
		packageManager = this.getPackageManager();
		installedPackages = packageManager.getInstalledPackages(0);
		for (PackageInfo packageInfo  : installedPackages) {
			HashMap<String, Object> tempHash = new HashMap<String, Object>();
			tempHash.put("appName", packageInfo.applicationInfo.loadLabel(packageManager));
			tempHash.put("packageName", packageInfo.packageName);
			appInfoList.add(tempHash);
		}
		
		llSecurityQuestion = (LinearLayout) overlayLayout.findViewById(R.id.llSecurityQuestion);
		llJustContact = (LinearLayout) overlayLayout.findViewById(R.id.llJustContact);
		llSecurityEmail = (LinearLayout) overlayLayout.findViewById(R.id.llSecurityEmail);
		llEmailSend = (LinearLayout) overlayLayout.findViewById(R.id.llEmailSend);
		justContactUsBtn = (TextView) overlayLayout.findViewById(R.id.justContactBtn);
		contactUsBtn = (TextView) overlayLayout.findViewById(R.id.contactUsBtn);
		tv_check = (RelativeLayout)overlayLayout.findViewById(R.id.btn_check);
		etEmail = (TextView) overlayLayout.findViewById(R.id.etEmail);
		sendEmailBtn = (Button) overlayLayout.findViewById(R.id.sendEmailBtn);
		popView = overlayLayout.findViewById(R.id.layout_pop);
		actionView = (ActionView)overlayLayout.findViewById(R.id.btn_forgot_password);
		
		// Every theme table has ten entries, and the "theme_bg" preference indexes into them, so
		// it must stay within 0 to 9.
		int[] sidebarId = {R.drawable.slider_bg1,R.drawable.slider_bg2,R.drawable.slider_bg3,R.drawable.slider_bg4,R.drawable.slider_bg5,
				R.drawable.slider_bg5,R.drawable.slider_bg7,R.drawable.slider_bg8,R.drawable.slider_bg3,
				R.drawable.slider_bg3};
		int[] doorViewId = {R.drawable.bg1,R.drawable.bg2,R.drawable.bg3,R.drawable.bg4,R.drawable.bg5,
				R.drawable.bg6,R.drawable.bg7,R.drawable.bg8,R.drawable.bg9,R.drawable.bg10};		
		
		int[] stopperId = {R.drawable.stoper1,R.drawable.stoper2,R.drawable.stoper3,R.drawable.stoper3,R.drawable.stoper2,
				R.drawable.stoper3,R.drawable.stoper1,R.drawable.stoper1,R.drawable.stoper1,R.drawable.stoper1};

		
		int theme = prefs.getInt("theme_bg", 0);

		Typeface tf = Typeface.createFromAsset(getAssets(),
				"Montserrat-Regular.otf");
		
		// This has to run after popView is looked up, because the PopListener instances it creates
		// capture popView at construction.
		initAnim();
		setClockViews((TextView) overlayLayout.findViewById(R.id.tvTime), (TextView) overlayLayout.findViewById(R.id.tvDate), tf);
		setSecondClockViews((TextView) overlayLayout.findViewById(R.id.tvTime2), (TextView) overlayLayout.findViewById(R.id.tvDate2), tf);
		
		setButtonState(overlayLayout.findViewById(R.id.ivPhone), overlayLayout.findViewById(R.id.ivMesg), Color.parseColor("#b79671"), 1, true);
		TextView tvCallState, tvSMSState;
		tvCallState = (TextView) overlayLayout.findViewById(R.id.tvCallStatus);
		tvSMSState = (TextView) overlayLayout.findViewById(R.id.tvSMSStatus);
		
		setCallSmsViews(overlayLayout.findViewById(R.id.rlCall), 	overlayLayout.findViewById(R.id.rlSMS), tvCallState, tvSMSState);
		
		setupBatteryWidget((LinearLayout) overlayLayout.findViewById(R.id.batteryLayout), R.xml.charge_level_icons, R.drawable.powerrr, 4, R.dimen._10sdp, -1);

		
	    // Slider
	    slidingPanel=(SlidingUpPanelLayout)overlayLayout.findViewById(R.id.sliding_layout);
	    slidingPanel.addPanelSlideListener(this);
	    // Touch dragging is off at first, so the panel opens only through the bell or top image
	    // touch handlers. onPanelStateChanged turns touch back on once the panel is expanded.
	    slidingPanel.setTouchEnabled(false);
	    

	    bellView= (ImageView)overlayLayout.findViewById(R.id.bell);
	    topImageView=(ImageView)overlayLayout.findViewById(R.id.topImage);
	    bellView.setBackgroundResource(R.drawable.bell_anim);
	    frameAnim=(AnimationDrawable) bellView.getBackground();
	
	    // The doorbell sound plays on every event delivered to this listener, not only on the
	    // first touch. Returning false leaves the event unconsumed.
	    bellView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				

				if (prefs.getBoolean("isSound", true)) {
					try {
						if (doorbellSound != null) {
							stopPlaying(doorbellSound);
						}
						doorbellSound = MediaPlayer.create(NewDoorLockMain.this,
								R.raw.doorbell);
						doorbellSound.seekTo(0);
						doorbellSound.start();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
					
				// Both a hover move and a finger down open the panel. The mSliderOpened check
				// keeps repeated events from re-issuing EXPANDED.
				if(event.getAction()==MotionEvent.ACTION_HOVER_MOVE){				
					if(mSliderOpened==false){				
							slidingPanel.setPanelState(PanelState.EXPANDED);
							mSliderOpened=true;
					}
				}
				else if (event.getAction()==MotionEvent.ACTION_DOWN)
				{
					if(mSliderOpened==false){				
						slidingPanel.setPanelState(PanelState.EXPANDED);
						mSliderOpened=true;
				}
				}
				return false;
			}
		});
	    
	    // Same expand logic as the bell, but without the sound.
	    topImageView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
					
				if(event.getAction()==MotionEvent.ACTION_HOVER_MOVE){				
					if(mSliderOpened==false){				
							slidingPanel.setPanelState(PanelState.EXPANDED);
							mSliderOpened=true;
					}
				}
				else if (event.getAction()==MotionEvent.ACTION_DOWN)
				{
					if(mSliderOpened==false){				
						slidingPanel.setPanelState(PanelState.EXPANDED);
						mSliderOpened=true;
				}
				}
				return false;
			}
		});
	    
	    brightnessSeekBar= (SeekBar) overlayLayout.findViewById(R.id.sbBrightness);	    	    	    
	    sliderLayout1= (RelativeLayout)overlayLayout.findViewById(R.id.llsb1);
	    sliderLayout2= (RelativeLayout)overlayLayout.findViewById(R.id.llsb2);
	    sliderLayout3= (RelativeLayout)overlayLayout.findViewById(R.id.llsb3);
	    sliderLayout4= (RelativeLayout)overlayLayout.findViewById(R.id.llsb4);
	    
	    
	    data_connection_btn=(ImageView)overlayLayout.findViewById(R.id.data_connection_btn);
	    wifi_btn=(ImageView)overlayLayout.findViewById(R.id.wifi_btn);
	    blutooth_btn=(ImageView)overlayLayout.findViewById(R.id.blutooth_btn);
	    airplan_btn=(ImageView)overlayLayout.findViewById(R.id.planemode_btn);
	    rotate_btn=(ImageView)overlayLayout.findViewById(R.id.rotate_btn);
	    tourch_btn=(ImageView)overlayLayout.findViewById(R.id.tourch_btn);
	    sound_btn=(ImageView)overlayLayout.findViewById(R.id.sound_btn);
	    calc_btn=(ImageView)overlayLayout.findViewById(R.id.calc_btn);
	    camera_btn=(ImageView)overlayLayout.findViewById(R.id.camera_btn);
	    
	    // All four digit strips share the same themed background. Their thumbs get the themed
	    // stopper drawable just below.
	    sliderLayout1.setBackgroundResource(sidebarId[theme]);
	    sliderLayout2.setBackgroundResource(sidebarId[theme]);
	    sliderLayout3.setBackgroundResource(sidebarId[theme]);
	    sliderLayout4.setBackgroundResource(sidebarId[theme]);
	    
	    contentLayout = (RelativeLayout) overlayLayout.findViewById(R.id.relativeLayout1);
		dateLayout = (RelativeLayout) overlayLayout.findViewById(R.id.dateLayout);
		firstDigitSeekBar = (SeekBar) overlayLayout.findViewById(R.id.firstSeekBar);
		secondDigitSeekBar = (SeekBar) overlayLayout.findViewById(R.id.secondSeekBar);
		thirdDigitSeekBar = (SeekBar) overlayLayout.findViewById(R.id.thirldSeekBar);
		fourthDigitSeekBar = (SeekBar) overlayLayout.findViewById(R.id.fourSeekBar);
	    
		firstDigitSeekBar.setThumb(getResources().getDrawable(stopperId[theme]));
		secondDigitSeekBar.setThumb(getResources().getDrawable(stopperId[theme]));
		thirdDigitSeekBar.setThumb(getResources().getDrawable(stopperId[theme]));
		fourthDigitSeekBar.setThumb(getResources().getDrawable(stopperId[theme]));
		
		
	    audioManager =(AudioManager)  getSystemService(AUDIO_SERVICE);
		
		
		// Height is 16% of the screen height, width 44% of the screen width, and the top margin is
		// a per-theme share of the screen height. Example: on a 1080x1920 screen with theme 0,
		// width is 475 px, height 307 px and the top margin 652 px (34% of 1920 is 652.8,
		// truncated).
		dateLayout.setLayoutParams(AppLayoutParamTop(16, 44, 0,
				new float[]{34f,33f,38f,38f,38f,0f,33f,37f,44f,39f}[theme], 0, 0, null));
		int[] timesId = {R.drawable.time_bg1,R.drawable.time_bg2,R.drawable.time_bg3,R.drawable.time_bg4,R.drawable.time_bg5,
				R.drawable.time_bg6,R.drawable.time_bg7,R.drawable.time_bg8,R.drawable.time_bg7,R.drawable.time_bg7};
		dateLayout.setBackgroundResource(timesId[theme]);

		// Both codes start as four zeros. passwordCode is then overwritten from preferences
		// further down, once the seek bars exist.
		enteredCode = new Integer[] { 0, 0, 0, 0 };
		passwordCode = new Integer[] { 0, 0, 0, 0 };
		
		doorViewBackground = (ImageView) overlayLayout.findViewById(R.id.doorView);
		blurImage = (ImageView) overlayLayout.findViewById(R.id.myBlurImage);
		// A stored path that no longer exists leaves blurImage's visibility as the layout set it.
		// An empty path hides it, and any decoding failure also hides it.
		try {
			String filePath = prefs.getString("picturePath", "");
			if (!filePath.isEmpty()) {
				File file2 = new File(filePath);
				if (file2.exists()) {
					blurImage.setVisibility(View.VISIBLE);
					myBitmap = Utils.decodeFile(file2.getAbsolutePath());
					Utils.reduceTransparency(myBitmap, blurImage);
					// Invalidates only the leaf views under the root so they redraw over the new
					// blurred picture.
					invalidateRecursive(rlDoorLockMain);
				}
			} else {
				blurImage.setVisibility(View.GONE);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			blurImage.setVisibility(View.GONE);
		}
		doorViewBackground.setBackgroundResource(doorViewId[theme]);

		openScreenLockView = (ImageView) overlayLayout.findViewById(R.id.openscreenLock);
		lockLayout = (RelativeLayout) overlayLayout.findViewById(R.id.mylock);
		openScreenLockView.setOnTouchListener(this);

		firstDigitSeekBar = (SeekBar) overlayLayout.findViewById(R.id.firstSeekBar);
		secondDigitSeekBar = (SeekBar) overlayLayout.findViewById(R.id.secondSeekBar);
		thirdDigitSeekBar = (SeekBar) overlayLayout.findViewById(R.id.thirldSeekBar);
		fourthDigitSeekBar = (SeekBar) overlayLayout.findViewById(R.id.fourSeekBar);

		firstDigitSeekBar.setOnSeekBarChangeListener(this);
		secondDigitSeekBar.setOnSeekBarChangeListener(this);
		thirdDigitSeekBar.setOnSeekBarChangeListener(this);
		fourthDigitSeekBar.setOnSeekBarChangeListener(this);
		
		// The preference keys match the seek bar ids' names. A missing key keeps that digit at 0.
		passwordCode[0] = prefs.getInt("firstSeekBar", passwordCode[0]);
		passwordCode[1] = prefs.getInt("secondSeekBar", passwordCode[1]);
		passwordCode[2] = prefs.getInt("thirldSeekBar", passwordCode[2]);
		passwordCode[3] = prefs.getInt("fourSeekBar", passwordCode[3]);
		
		
		   // The slider starts at the current system brightness, read with a default of 0. Every
		   // drag start and every progress change forces manual brightness mode before writing the
		   // value, so automatic brightness doesn't override it. Write failures are dropped
		   // without logging.
		   try {
			   Drawable brightnessIcon=getResources().getDrawable(R.drawable.star);
			   brightnessSeekBar.setThumb(brightnessIcon);	
			   brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);   
			   brightnessSeekBar.setProgress(brightness);  
			   brightnessSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						
					}
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						try {
							Settings.System.putInt(getContentResolver(),
			                         Settings.System.SCREEN_BRIGHTNESS_MODE,
			                         Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);	
						} catch (Exception e) {
						}
					}
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						try {
							Settings.System.putInt(getContentResolver(),
			                         Settings.System.SCREEN_BRIGHTNESS_MODE,
			                         Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);	
						} catch (Exception e) {
						}
						try {
							Settings.System.putInt(getContentResolver(),
			                         Settings.System.SCREEN_BRIGHTNESS,
			                         progress);
						} catch (Exception e) {
						}
					}
				});
			 } catch (Exception e) {
				 e.printStackTrace();
			}
		
		// Starts the bell frame animation that was taken from the bell's background above.
		animateDoorbell();		
		
		// wifi on of check
		WifiStatus();
		
		// blutooth on of check
		BlueToothStatus();
		
		// sound profile status
		getSoundAudioProfile();
		
		// auto rotate status
		getAutoRotateStatus();
		
		// data connection status
		MobileDataStatus();
		
		// Plane Mode Status
		getAirplaneModeStatus();
	
		
	}
	/**
	 * Sets bluetoothAdapter, which bluetoothClick needs later. If no adapter can be read, the
	 * exception is only logged, and the flag and icon keep their previous values.
	 */
	private void BlueToothStatus() {
		  try{
		  bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (bluetoothAdapter.isEnabled()) {
				bluetoothOn = true;
				blutooth_btn.setImageResource(R.drawable.bluetooth_active);
			} else {
				bluetoothOn = false;
				blutooth_btn.setImageResource(R.drawable.bluetooth_inactive);
			}
		  }
		  catch(Exception e)
		  {
			  e.printStackTrace();
		  }
		
	}
	/**
	 * The flag is only refreshed when the SIM is ready. Otherwise the static value left over from
	 * earlier is what the icon shows. The setting is read with a default of 1, so a missing key
	 * counts as on.
	 */
	private void MobileDataStatus() {
		  TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		  if(telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
		        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
		            mobileDataOn = Settings.Global.getInt(act.getContentResolver(), "mobile_data",1) == 1;
		        }else {
		            mobileDataOn = Settings.Secure.getInt(act.getContentResolver(),"mobile_data",1) == 1;
		        }
		  }
		    if(mobileDataOn)
		    	data_connection_btn.setImageResource(R.drawable.data_active);
		    else
		    	data_connection_btn.setImageResource(R.drawable.data_inactive);
		}
	/**
	 * Also stores wifiManager, which wifiClick uses to apply changes.
	 */
	private void WifiStatus() {
		this.wifiManager=(WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);	
		if(wifiManager.isWifiEnabled()){
			wifi_btn.setImageResource(R.drawable.wifi_active);
			wifiOn=true;
		}
		else {
			wifi_btn.setImageResource(R.drawable.wifi_inactive);
			wifiOn= false;
		}
	}
		
	private void animateDoorbell() {
		frameAnim.start();		
	}
	
	/**
	 * Toggles the pop-up according to its current visibility: a visible pop-up gets the "more"
	 * icon and the shrink animation, and a hidden one gets the "close" icon and the grow
	 * animation. clearAnimation stops any run still in progress before the new one starts.
	 */
	private void btnForgotPassword(){
		if(popView.getVisibility()==View.VISIBLE){
			actionView.setAction(new MoreAction(), 1);
			popView.clearAnimation();
			popView.startAnimation(pop_out);
		}else {
			actionView.setAction(new CloseAction(), 1);
			popView.clearAnimation();
			popView.startAnimation(pop_in);
		}	
		
	}
	
	/**
	 * Both animations scale about the view's top-right corner (pivot x at 100% of its width, y at
	 * 0), growing from or shrinking to that corner over 160 ms with acceleration.
	 */
	private void initAnim() {
		AccelerateInterpolator li = new AccelerateInterpolator();
		pop_in = new ScaleAnimation(0f, 1f, 0f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 1f, ScaleAnimation.RELATIVE_TO_SELF,0f);
		pop_out = new ScaleAnimation(1f, 0f, 1f, 0f, ScaleAnimation.RELATIVE_TO_SELF, 1f, ScaleAnimation.RELATIVE_TO_SELF,0f);
		pop_in.setDuration(160);
		pop_in.setInterpolator(li);		
		pop_in.setAnimationListener(new PopListener(popView,0));
		pop_out.setDuration(160);
		pop_out.setInterpolator(li);		
		pop_out.setAnimationListener(new PopListener(popView,1));		
	}
	
	/**
	 * Returns 1 when the typed answer equals the stored "AnswerKey" ignoring case, and 0
	 * otherwise. In the 0 case it only sets the toast text, and the caller decides when to show
	 * the toast. An empty answer is reported separately from a wrong one.
	 */
	private int checkSecret(){		
				
		int matches=0;
		
		String ansKey = "";
		String secretAnswer = "";
		
		try {
			secretAnswer = answerEditText.getText().toString();
		} catch (Exception e) {

		}
		
		if (TextUtils.isEmpty(secretAnswer)) {
			toastText.setText(R.string.password_answer_null_toast);
		} else {

			ansKey =  prefs.getString("AnswerKey", "");
			if (secretAnswer.equalsIgnoreCase(ansKey))
			{
				matches=1;
			}
			else
			{
				toastText.setText(R.string.lock_check_toast_error);		
			}
		}
		
		return matches;
	
	}
	
	
	/**
	 * Arrays of different length are unequal. Otherwise the elements are compared pairwise with !=
	 * and the loop stops at the first mismatch.
	 */
	private boolean compareArray(Object[] a, Object[] b) {
		boolean isEqual = false;

		if (a.length == b.length) {
			isEqual = true;

			for (int i = 0; i < a.length; i++) {
				if (a[i] != b[i]) {
					isEqual = false;
					break;
				}
			}
		}

		return isEqual;
	}

	private void getAirplaneModeStatus() {
		// Assignment inside the condition: the static flag is updated and tested in one step.
		if(airplaneModeOn = isAirplaneModeOn(this)){
			airplan_btn.setImageResource(R.drawable.planmode_active);			
		}
		else {
			airplan_btn.setImageResource(R.drawable.planmode_inactive);			
		}		
	}
	
	/**
	 * On API 17 and later the setting is read from Settings.Global, and from Settings.System
	 * before that. A missing value counts as off.
	 */
	private static boolean isAirplaneModeOn(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
		} else {
			return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
		}
	}
	
	/**
	 * A null or non-matching input gives false. Any exception thrown by the matcher is logged and
	 * also gives false.
	 */
	public static final boolean isValidEmail(CharSequence target) {
		try {
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	private void getAutoRotateStatus() {
		try {	
			// Updates rotateOn and picks the icon in one step. A read failure leaves both
			// unchanged.
			if (rotateOn = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION,0)== 1) {
				rotate_btn.setImageResource(R.drawable.rotate_active);
			} else {
				rotate_btn.setImageResource(R.drawable.rotate_inactive);
			}
		} catch (Exception e) {
			// Settings not found or error
		}		
	}

	private void getSoundAudioProfile() {
		try {
			// soundOn means the ringer is in silent mode. Vibrate and normal both count as not
			// silent and show the active icon.
			if (soundOn = audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
				sound_btn.setImageResource(R.drawable.sound_inactive);
			}else{
				sound_btn.setImageResource(R.drawable.sound_active);
			}		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
				
		
	}
	
	
	@Override
	protected void onDestroy() {
		// After unregistering the receiver, drawable callbacks are detached and the view tree is
		// emptied, so the views and bitmaps no longer hold references back to this activity.
		super.onDestroy();
		try {
			if (callReceiver != null)
				unregisterReceiver(callReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			getWindow().closeAllPanels();
			unbindDrawables(rlDoorLockMain);
			System.gc();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			// Every player is stopped and released here. Later playback creates new players
			// instead of reusing these, and calling stopPlaying on an already released one only
			// logs the exception.
			mCameraHelper.releaseCamera();
			
			if(clickSound != null) {
				stopPlaying(clickSound);
			}
			if(doorLockSound != null) {
				stopPlaying(doorLockSound);
			}
			if (creakingDoorSound != null) {
				stopPlaying(creakingDoorSound);
			}
			if (doorbellSound != null) {
				stopPlaying(doorbellSound);
			}
			
			
		}catch(Exception e) {
			e.printStackTrace();
		}
		
	}


    /**
     * Works depth first: it clears each view's background callback and recurses into the children
     * before removing them from their parent.
     */
    private void unbindDrawables(View view) {
        try {
            if(view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }
            if(view instanceof ViewGroup) {
                for(int i=0; i<((ViewGroup)view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup)view).getChildAt(i));
                }
                ((ViewGroup)view).removeAllViews();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
	
	private void stopPlaying(MediaPlayer player){
		if (player != null) {
	        try { 
	    		player.stop();
	    	    player.release();
	         } catch (Exception e) {
	    	    	e.printStackTrace();
	         }
		}
    }
	
	/**
	 * Only leaf views are invalidated. Groups are walked but not invalidated themselves.
	 */
	public void invalidateRecursive(ViewGroup layout) {
		try {
			int count = layout.getChildCount();
			for (int i = 0; i < count; i++) {
				View child = layout.getChildAt(i);
				if (child instanceof ViewGroup) {
					invalidateRecursive((ViewGroup) child);
				} else {
					child.invalidate();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Width is fw percent of the screen width and height is fh percent of the screen height. All
	 * four margins are scaled by screen height, left and right included. The view is aligned to
	 * the parent's bottom and centred horizontally.
	 */
	public RelativeLayout.LayoutParams AppLayoutParamBottom(float fh, float fw,
			float fmleft, float fmtop, float fmright, float fmbottom,
			View view) {

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				getSize("w", fw), getSize("h", fh));

		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);		

		params.setMargins(getSize("h", fmleft), getSize("h", fmtop),
				getSize("h", fmright), getSize("h", fmbottom));

		return params;
	}

	
	/**
	 * Same as AppLayoutParamBottom, but aligned to the parent's top.
	 */
	public RelativeLayout.LayoutParams AppLayoutParamTop(float fh, float fw,
			float fmleft, float fmtop, float fmright, float fmbottom,
			View view) {
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				getSize("w", fw), getSize("h", fh));

		params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		

		params.setMargins(getSize("h", fmleft), getSize("h", fmtop),
				getSize("h", fmright), getSize("h", fmbottom));

		return params;
	}

	public void getScreenSize() {

		final DisplayMetrics displayMetrics = new DisplayMetrics();

		this.getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);

		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
	}

	/**
	 * Any key other than "w" scales by height. The product is truncated toward zero, so 16% of
	 * 1920 gives 307.
	 */
	public int getSize(String wh, float f) {

		return (int) (wh.equals("w") ? (f / 100) * screenWidth
				: (f / 100) * screenHeight);
	}
	
	/**
	 * The flag and icon flip before the write. On success the setting is 1 for on and 0 for off.
	 */
	public void rotateClick(View view) {
		int state =0;
		if (rotateOn == false) {
			rotateOn = true;
			rotate_btn.setImageResource(R.drawable.rotate_active);
		} else {
			rotateOn = false;
			rotate_btn.setImageResource(R.drawable.rotate_inactive);
		}
	
		 state = rotateOn == true ? 1 : 0;
		try {
			Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION,
					state);
		} catch (Exception e) {
			e.printStackTrace();
			// refused without the write-settings grant: the flag and icon follow the device again
			getAutoRotateStatus();
		}
	}
	
	/**
	 * The flag and icon change right away, without waiting for the adapter to finish switching
	 * state.
	 */
	public void bluetoothClick(View view) {
		if (bluetoothOn == false) {
			bluetoothAdapter.enable();
			bluetoothOn = true;
			blutooth_btn.setImageResource(R.drawable.bluetooth_active);
			

		} else {
			bluetoothOn = false;
			blutooth_btn.setImageResource(R.drawable.bluetooth_inactive);
			bluetoothAdapter.disable();
		}
	}
	
	/**
	 * The new flag value is what gets passed to setWifiEnabled, so the icon and the request always
	 * agree.
	 */
	public void wifiClick(View view) {
		if (wifiOn == false) {
			wifi_btn.setImageResource(R.drawable.wifi_active);
			wifiOn = true;
		}
		else
	    {
			wifi_btn.setImageResource(R.drawable.wifi_inactive);
			wifiOn =false;
	    }
		
		 wifiManager.setWifiEnabled(wifiOn);
	}
	
	/**
	 * The flipped flag is passed on, and setSoundStatus re-reads the real ringer mode afterwards,
	 * so the icon ends up matching the device even if the change was refused.
	 */
	public void soundClick(View view) {
		if (soundOn == false) {
			soundOn = true;
		} else {
			soundOn = false;
		}
		setSoundStatus(soundOn);
	}
	
	/**
	 * true selects silent mode and false selects normal mode.
	 */
	private void setSoundStatus(boolean state)     
    {
		try
		{
        if (!state)
        {
        	audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);                  
        }
        else
        {
        	audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        }
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		getSoundAudioProfile();
		
    }

	public void tourchClick(View view) {
		if (torchOn == false) {
			torchOn = true;
			tourch_btn.setImageResource(R.drawable.tourch_active);
		} else {
			torchOn = false;
			tourch_btn.setImageResource(R.drawable.tourch_inactive);
		}
		tourchEnaDis(torchOn);

	}
	
	/**
	 * Camera parameters are initialised again before every switch, and errors are only logged.
	 */
	public void turnOffFlashLight() {
		try {
			mCameraHelper.initCameraParameters();
			mCameraHelper.turnOffFlashLight();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public void turnOnFlashLight() {
		try {
			mCameraHelper.initCameraParameters();
			mCameraHelper.turnOnFlashLight();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Both turn methods already catch their own exceptions, so these extra try blocks only ever
	 * see errors thrown outside them.
	 */
	private void tourchEnaDis(boolean setValue) {
		if (setValue) {
			try {
				turnOnFlashLight();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			try {
				 turnOffFlashLight();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Only the flag and icon change here. No device setting is written.
	 */
	public void planmodeClick(View view) {
		if (airplaneModeOn == false) {
			airplaneModeOn = true;
			airplan_btn.setImageResource(R.drawable.planmode_active);
		} else {
			airplaneModeOn = false;
			airplan_btn.setImageResource(R.drawable.planmode_inactive);
		}
		
	}
	
	/**
	 * The flag is flipped before the call. If the method cannot be found, the data usage settings
	 * screen opens instead. If the system rejects the call, the flag and icon are reverted.
	 */
	public void dataConnectionClick(View view) {
		if (mobileDataOn == false) {
			mobileDataOn = true;
			data_connection_btn.setImageResource(R.drawable.data_active);
		} else {
			mobileDataOn = false;
			data_connection_btn.setImageResource(R.drawable.data_inactive);
		}
		
		try {
			setMobileDataEnabled(NewDoorLockMain.this, mobileDataOn);
		} catch (ClassNotFoundException | IllegalAccessException| NoSuchFieldException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) { 
			e.printStackTrace();
			openSetting();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			// the system refused: nothing changed, so the flag and icon go back
			mobileDataOn = !mobileDataOn;
			data_connection_btn.setImageResource(mobileDataOn ? R.drawable.data_active : R.drawable.data_inactive);
		}
		
	}
	
	/**
	 * Reads the ConnectivityManager's private "mService" field through reflection and calls
	 * setMobileDataEnabled(boolean) on that object. Every reflection failure is thrown to the
	 * caller, which decides how to react.
	 */
	private void setMobileDataEnabled(Context context, boolean enabled)
	        throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException,
	        NoSuchMethodException, InvocationTargetException {

	    final ConnectivityManager connectivityManager = (ConnectivityManager)
	            context.getSystemService(Context.CONNECTIVITY_SERVICE);

	    final Class connectivityManagerClass = Class.forName(connectivityManager.getClass().getName());
	    final Field iConnectivityManagerField = connectivityManagerClass.getDeclaredField("mService");
	    iConnectivityManagerField.setAccessible(true);

	    final Object iConnectivityManager = iConnectivityManagerField.get(connectivityManager);
	    final Class iConnectivityManagerClass = Class.forName(iConnectivityManager.getClass().getName());

	    final Method setMobileDataEnabledMethod = iConnectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
	    setMobileDataEnabledMethod.setAccessible(true);

	    setMobileDataEnabledMethod.invoke(iConnectivityManager, enabled);

	}
	
	/**
	 * Opens the data usage activity of the Settings app by its explicit component name. If it
	 * cannot be started, the error is only logged.
	 */
	public void openSetting() {
		try {
	        Intent intent = new Intent(Intent.ACTION_MAIN, null);
	        intent.setComponent(new ComponentName(SETTINGS_PACKAGE,
	        		SETTINGS_CLASS_DATA_USAGE_SETTINGS));
	        startActivity(intent);      
	    } 
	    catch (Exception e) {
	    	e.printStackTrace();
	    }
		
	}
	
	/**
	 * Arming collapses the panel. The app is only launched after a successful unlock, in
	 * onAnimationEnd, and openCalculatorApp then clears the flag.
	 */
	public void calculatorClick(View view) {
		if (calculatorOn == false) {
			calculatorOn = true;
			calc_btn.setImageResource(R.drawable.calc_active);
			slidingPanel.setPanelState(PanelState.COLLAPSED);
		} else {
			calculatorOn = false;
			calc_btn.setImageResource(R.drawable.calc_inactive);
		}
	}
	
	/**
	 * Works like calculatorClick: the camera opens only after the door animation ends. If both are
	 * armed, the camera takes priority.
	 */
	public void cameraClick(View view) {
		
		if (cameraOn == false) {
			cameraOn = true;
			camera_btn.setImageResource(R.drawable.camera_active);
			slidingPanel.setPanelState(PanelState.COLLAPSED);
		}else{
			cameraOn = false;
			camera_btn.setImageResource(R.drawable.camera_inactive);
		}
		
	}
	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	    // The immersive flags are set again each time focus returns, because the system can clear
	    // them while the activity is in the background. This needs API 19 or later.
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
	        getWindow().getDecorView().setSystemUiVisibility(
	            View.SYSTEM_UI_FLAG_LAYOUT_STABLE|
	            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|
	            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|
	            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|
	            View.SYSTEM_UI_FLAG_FULLSCREEN|
	            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	    }
		
	}
	
	@Override
	public void onPanelSlide(View panel, float slideOffset) {
														
	}

	/**
	 * Touch dragging is turned on only while the panel is open or being dragged from open, and off
	 * again once it is collapsed. A stop at ANCHORED is resolved right away: reaching it from a
	 * drag collapses the panel, and dragging away from it expands the panel.
	 */
	@Override
	public void onPanelStateChanged(View panel,PanelState previousState, PanelState newState) {
		if(previousState.equals(PanelState.COLLAPSED)&& newState.equals(PanelState.DRAGGING)){
			mSliderOpened=false;
			slidingPanel.setTouchEnabled(false);
			
		}
		else if(newState.equals(PanelState.EXPANDED)
				&& previousState.equals(PanelState.DRAGGING)){
			slidingPanel.setTouchEnabled(true);
			
		}
		
		if(previousState.equals(PanelState.EXPANDED)&& newState.equals(PanelState.DRAGGING)){
			slidingPanel.setTouchEnabled(true);
			
		}
		else if(newState.equals(PanelState.COLLAPSED)
				&& previousState.equals(PanelState.DRAGGING)){
			slidingPanel.setTouchEnabled(false);			
		}
		
		if(previousState.equals(PanelState.DRAGGING)&& newState.equals(PanelState.ANCHORED)){
			slidingPanel.setTouchEnabled(false);
			slidingPanel.setPanelState(PanelState.COLLAPSED);				
		}
		
		if(previousState.equals(PanelState.ANCHORED)&& newState.equals(PanelState.DRAGGING)){
			slidingPanel.setTouchEnabled(true);
			slidingPanel.setPanelState(PanelState.EXPANDED);
		}
		
	}
	
	
	/**
	 * Dispatches the action bar clicks: the forgot-password button toggles the pop-up, and the
	 * menu button returns from the forgot-password screen to the main lock screen.
	 */
	public void onActionBarClick(View view){
		switch (view.getId()) {
		case R.id.btn_forgot_password:
			btnForgotPassword();			
			break;
			
		case R.id.btn_menu:
			rlForgotPasswordLayout.setVisibility(View.GONE);
			rlMainLayout.setVisibility(View.VISIBLE);			
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * The code sent out adds 1 to each stored seek bar value. Example: stored values 2, 0, 5, 8
	 * give "3169".
	 */
	public void myEmailsendClick(View view) {
		String email = etEmail.getText().toString();
		String lockCode = "" + (prefs.getInt("firstSeekBar", 0) + 1) + (prefs.getInt("secondSeekBar", 0) + 1)
				+ (prefs.getInt("thirldSeekBar", 0) + 1) + (prefs.getInt("fourSeekBar", 0) + 1);
		
		// Checks run in order: network first, then an empty field, then the e-mail format. Only a
		// valid address starts the task and disables the button. Every path shows the toast for 4
		// seconds.
		if (Utils.isNetworkAvailable(this)) {
			if (email.isEmpty()) {
				toastText.setText(getApplicationContext().getResources().getString(R.string.enterEmailError));
			} else if (isValidEmail(email)) {
				// Task parameters are, in order: the user's e-mail, the lock code, and the support
				// address.
				new sendEmailFunction().execute(email, lockCode,
						getApplicationContext().getResources().getString(R.string.supportEmail));
				sendEmailBtn.setEnabled(false);
			} else {
				toastText.setText(getApplicationContext().getResources().getString(R.string.emailValidationError));
			}
		} else {
			toastText.setText(getApplicationContext().getResources().getString(R.string.internetError));
		}
		
		toastLayout.setVisibility(View.VISIBLE);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (toastLayout != null) {
					toastLayout.setVisibility(View.GONE);
				}
			}
		}, 4000);
	}
	
	/**
	 * With no stored "QuestionKey" only the contact option is offered. Otherwise the question, the
	 * check button and a contact link are shown. In both paths "emailCheck" decides whether the
	 * e-mail form or the already-sent panel appears.
	 */
	public void onForgotBtnClick(View v){
		
		rlForgotPasswordLayout.setVisibility(View.VISIBLE);
		rlMainLayout.setVisibility(View.GONE);
		
		try {
			String val = "";
			if (TextUtils.isEmpty(prefs.getString("QuestionKey", ""))) {
				llSecurityQuestion.setVisibility(View.GONE);
				llSecurityEmail.setVisibility(View.GONE);
				llEmailSend.setVisibility(View.GONE);
				llJustContact.setVisibility(View.VISIBLE);
				tv_check.setVisibility(View.GONE);
				justContactUsBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (prefs.getBoolean("emailCheck", false)) {
							llSecurityEmail.setVisibility(View.GONE);
							llEmailSend.setVisibility(View.VISIBLE);
						} else {
							llEmailSend.setVisibility(View.GONE);	
							llSecurityEmail.setVisibility(View.VISIBLE);
						}
						
						llJustContact.setVisibility(View.GONE);
						tv_check.setVisibility(View.GONE);
						sendEmailBtn.setEnabled(true);
						
						Pattern emailPattern = Patterns.EMAIL_ADDRESS;
						String emailAddress = null;
						try {
							// If several account names look like e-mail addresses, the last one
							// wins. If none does, the field is set to null.
							Account[] accounts = AccountManager.get(NewDoorLockMain.this).getAccounts();
							for (Account account : accounts) {
								if (emailPattern.matcher(account.name).matches()) {
									emailAddress = account.name;
								}
							}
							
							etEmail.setText(emailAddress);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});			
				
			}else {
				llSecurityQuestion.setVisibility(View.VISIBLE);
				llSecurityEmail.setVisibility(View.GONE);
				llJustContact.setVisibility(View.GONE);
				llEmailSend.setVisibility(View.GONE);
				tv_check.setVisibility(View.VISIBLE);
				
				tv_check.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A correct answer sets "openResetPassword", opens NewDoorSettings and
						// finishes. The error icon and toast are then shown for 5 seconds.
						int checkMatch=checkSecret();
						
						if (checkMatch==1) {
							// forgot password
							prefs.edit().putBoolean("openResetPassword", true)
									.commit();
							startActivity(new Intent(NewDoorLockMain.this, NewDoorSettings.class));
							overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
							finish();
						} 
							toastImage.setImageResource(android.R.drawable.stat_notify_error);
							toastLayout.setVisibility(View.VISIBLE);
							new Handler().postDelayed(new Runnable() {									
								@Override
								public void run() {
									if (toastLayout != null) {
										toastLayout.setVisibility(View.GONE);
									}
								}
							}, 5000);
							
						
					}
				});
				contactUsBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						if (prefs.getBoolean("emailCheck", false)) {
							llSecurityEmail.setVisibility(View.GONE);
							llEmailSend.setVisibility(View.VISIBLE);
						} else {
							llEmailSend.setVisibility(View.GONE);	
							llSecurityEmail.setVisibility(View.VISIBLE);
						}
						
						llJustContact.setVisibility(View.GONE);
						llSecurityQuestion.setVisibility(View.GONE);
						tv_check.setVisibility(View.GONE);
						
						Pattern emailPattern = Patterns.EMAIL_ADDRESS;
						String emailAddress = null;
						try {
							Account[] accounts = AccountManager.get(NewDoorLockMain.this).getAccounts();
							for (Account account : accounts) {
								if (emailPattern.matcher(account.name).matches()) {
									emailAddress = account.name;
								}
							}
							
							etEmail.setText(emailAddress);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						sendEmailBtn.setEnabled(true);
					}
				});

				
				// The stored value is a view id written as a decimal string and is mapped to its
				// question text. A value that isn't a number ends up in the outer catch. An
				// unknown id leaves the question text unchanged.
				val = prefs.getString("QuestionKey", "");
				if (!val.isEmpty()) {

					switch (Integer.parseInt(val)) {
					case R.id.tv1:
						tv_question
								.setText(getResources()
										.getString(
												R.string.password_question_01));
						break;
					case R.id.tv2:
						tv_question
								.setText(getResources()
										.getString(
												R.string.password_question_02));
						break;
					case R.id.tv3:
						tv_question
								.setText(getResources()
										.getString(
												R.string.password_question_03));
						break;
					case R.id.tv4:
						tv_question
								.setText(getResources()
										.getString(
												R.string.password_question_04));
						break;
					case R.id.tv5:
						tv_question
								.setText(getResources()
										.getString(
												R.string.password_question_05));
						break;
					case R.id.tv6:
						tv_question
								.setText(getResources()
										.getString(
												R.string.password_question_06));
						break;
					case R.id.tv7:
						tv_question
								.setText(getResources()
										.getString(
												R.string.password_question_07));
						break;
					case R.id.tv8:
						tv_question
								.setText(getResources()
										.getString(
												R.string.password_question_08));
						break;
					case R.id.tv9:
						tv_question
								.setText(getResources()
										.getString(
												R.string.password_question_09));
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The body does not check the event action, so it runs for every event delivered to the
	 * handle, and returning false leaves the event unconsumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		try {
			if (prefs.getBoolean("isSound", true)){
				try {
					if(doorLockSound != null) {
						stopPlaying(doorLockSound);
					}
					doorLockSound = MediaPlayer.create(NewDoorLockMain.this, R.raw.doorlock);

					doorLockSound.seekTo(0);
					doorLockSound.start();
				}catch(Exception ex) {
					ex.printStackTrace();
				}
			}
			// Turns the handle from 0 to 30 degrees around a point at x = 0 and 70% of its own
			// height, and holds the final angle through fill-after.
			RotateAnimation anim = new RotateAnimation(0, 30,
					Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF,
					0.7f);
			anim.setInterpolator(new LinearInterpolator());
			anim.setDuration(500);
			anim.setFillEnabled(true);
			anim.setFillAfter(true);
			openScreenLockView.startAnimation(anim);					
			
			if (compareArray(passwordCode, enteredCode)) {
				// Clearing this background lets whatever lies behind the lock layout show through
				// while the door animates open.
				rlDoorLockMain.setBackgroundResource(android.R.color.transparent);
				
				Animation doorOpenAnimation = AnimationUtils.loadAnimation(this, R.anim.animation);
				doorOpenAnimation.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						if (prefs.getBoolean("isSound", true)){
							try {
								if (creakingDoorSound != null) {
									stopPlaying(creakingDoorSound);
								}
								creakingDoorSound = MediaPlayer.create(NewDoorLockMain.this, R.raw.creakingdoor);
								creakingDoorSound.seekTo(0);
								creakingDoorSound.start();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						
						// Alternates across unlocks: a stored 0 sets showAd and stores 1, and the
						// next unlock, which reads 1, stores 0 again.
						if (adCount == 1) {
							prefs.edit().putInt("showadCount", 0).commit();
						} else {
						
							NewDoorLockMain.this.showAd = true;

							++adCount;
							prefs.edit().putInt("showadCount", adCount).commit();
						}
						
						// The armed app is launched before finish, so it opens on top as the lock
						// screen closes.
						if (cameraOn) {
							openCamera();
						}else if (calculatorOn) {
							openCalculatorApp();
						}
						finish();
					}
				});
				lockLayout.startAnimation(doorOpenAnimation);
				// The layout is hidden straight after the animation starts. The animation still
				// reaches onAnimationEnd, which finishes the activity.
				lockLayout.setVisibility(View.GONE);

			} else {
				if (lockPrefs.getBoolean("isVibration", false))
					vibrator.vibrate(300);
				// The third miss in a row shows the forgot-password button and toggles its pop-up,
				// then resets the count. Example: stored counts 0 and 1 become 1 and 2 with the
				// button hidden, and a stored 2 triggers the reveal and stores 0.
				lockFailCount = prefs.getInt("showLockCount", 0);
				if (lockFailCount == 2) {
					prefs.edit().putInt("showLockCount", 0).commit();
					actionView.setVisibility(View.VISIBLE);
					btnForgotPassword();					
				}else {
					prefs.edit().putInt("showLockCount", (++lockFailCount)).commit();
					actionView.setVisibility(View.INVISIBLE);
					popView.setVisibility(View.INVISIBLE);					
				}
								
				// Turns the handle back from 30 to 0 degrees around the same pivot after a failed
				// attempt.
				RotateAnimation anim2 = new RotateAnimation(30, 0,
						Animation.ABSOLUTE, 0,
						Animation.RELATIVE_TO_SELF, 0.7f);
				anim2.setInterpolator(new LinearInterpolator());
				anim2.setDuration(500);
				anim2.setFillEnabled(true);
				anim2.setFillAfter(true);
				
				openScreenLockView.startAnimation(anim2);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Runs the send request off the main thread. onPreExecute shows a "sending" toast for 2
	 * seconds, and onPostExecute passes the outcome to handleSendResult on the main thread.
	 */
	private class sendEmailFunction extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return postEmailRequest(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleSendResult(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			toastText.setText(getApplicationContext().getResources().getString(R.string.emailSending));
			toastLayout.setVisibility(View.VISIBLE);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (toastLayout != null) {
						toastLayout.setVisibility(View.GONE);
					}
				}
			}, 2000);
		}

		/**
		 * Builds a GET query from the support address, the user address and the code, each
		 * URI-encoded, plus the package name. The result is "false" only when creating or
		 * executing the request throws, and "true" otherwise.
		 */
		private String postEmailRequest(String... params) {

			String successString = "true";
			HttpResponse response = null;
			String appName = getApplication().getPackageName();
			String url = "http://mail-service.example/adservices/service.php?operation=SendEmail&accountemail="+Uri.encode(params[2])+"&useremail="+Uri.encode(params[0])+"&pass="+ Uri.encode(params[1])+"&type=doorlock"+"&appname="+appName;

			try {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);

				response = client.execute(get);
				response.getEntity();

			} catch (Exception e) {
				e.printStackTrace();
				successString = "false";

			}
			return successString;
		}

		/**
		 * On failure the send button is re-enabled and an error toast shows for 3 seconds. On
		 * success, after 4 seconds the main lock screen returns and "emailCheck" is set, and one
		 * hour after the result it is cleared again. Both handlers run on the main thread's queue.
		 */
		protected void handleSendResult(String result) {
			super.onPostExecute(result);
			try {
				if (result.equals("false")) {
					toastText.setText(getApplicationContext().getResources().getString(R.string.emailNotSend));
					toastLayout.setVisibility(View.VISIBLE);
					sendEmailBtn.setEnabled(true);
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							if (toastLayout != null) {
								toastLayout.setVisibility(View.GONE);
							}
						}
					}, 3000);
				} else {

					toastText.setText(getApplicationContext().getResources().getString(R.string.emailSendSuccess));
					toastLayout.setVisibility(View.VISIBLE);
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							if (toastLayout != null) {
								rlMainLayout.setVisibility(View.VISIBLE);
								toastLayout.setVisibility(View.GONE);
								rlForgotPasswordLayout.setVisibility(View.GONE);
								prefs.edit().putBoolean("emailCheck", true).commit();
							}
						}
					}, 4000);

					Handler handler = new Handler();
					Runnable runnable = new Runnable() {
						@Override
						public void run() {
							prefs.edit().putBoolean("emailCheck", false).commit();
						}
					};

					handler.postDelayed(runnable, interval);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
	
	/**
	 * The flag is cleared first, so the camera is attempted at most once per arming. Without the
	 * CAMERA permission, only the permission request is made and no capture screen opens.
	 */
	private void openCamera() {
		cameraOn = false;
		try {
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

				// We don't have permission so prompt the user
				ActivityCompat.requestPermissions(this,
						new String[] { Manifest.permission.CAMERA }, 0);

			} else {
				Intent intent = new Intent();
				intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getPath());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Looks for the first installed app whose label is exactly "Calculator" in the snapshot taken
	 * in onCreate, and launches it if it has a launch intent. If nothing matches, it returns
	 * without any message.
	 */
	public void openCalculatorApp(){
		calculatorOn = false;
		if(appInfoList.size() >= 1) {
			int index = -1;
			for(int i = 0; i < appInfoList.size(); i++) {
				HashMap<String, Object> mapObj = appInfoList.get(i);
				String appName = (String) mapObj.get("appName");
				if(appName.matches("Calculator")) {
					index = i;
					break;
				}
			}
			if (index < 0)
				return;
			
			HashMap<String, Object> mapObj = appInfoList.get(index);
			String packageName = (String) mapObj.get("packageName");
			Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
			if (launchIntent != null) {
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(launchIntent);
			}
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		try {
			// A new click player is created on every progress step, and the previous one is
			// stopped and released first.
			if (prefs.getBoolean("isSound", true)){
				stopPlaying(clickSound);
				clickSound = MediaPlayer.create(this, R.raw.click);
				clickSound.seekTo(0);
				clickSound.start();
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		if (lockPrefs.getBoolean("isVibration", false)) {
			vibrator.vibrate(30);
		}

		// Records the new progress in the digit slot that belongs to the moving seek bar. Other
		// seek bars sharing this listener fall through without any effect.
		switch (seekBar.getId()) {
		case R.id.firstSeekBar:
			enteredCode[0] = progress;
			break;
		case R.id.secondSeekBar:
			enteredCode[1] = progress;
			break;
		case R.id.thirldSeekBar:
			enteredCode[2] = progress;
			break;
		case R.id.fourSeekBar:
			enteredCode[3] = progress;
			break;
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

}
