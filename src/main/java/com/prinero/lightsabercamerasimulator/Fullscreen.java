/*
 * Plays one saber, picked by an integer extra, over a live camera preview: touching the image
 * starts looped audio and the frame animation, and lifting the finger stops both. The extra is an
 * index into IdContainer's tables and selects both the audio resource and the animation built in
 * onCreate. The player, animation, banner and camera are fields shared by the touch handler, the
 * back button and the lifecycle methods. The camera is opened in onCreate, released in onPause and
 * reopened with a new preview in onResume.
 */
package com.prinero.lightsabercamerasimulator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.prinero.lightsabercamerasimulator.camera.CameraPreview;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Fullscreen extends Activity {
	private static final String TAG = "Fullscreen";
	private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL";
	private static final String AD_UNIT_BANNER = "ca-app-pub-XXXXXXXXXXXXXXXX/BANNER";
	private static final String ANIMATION_INTENT = "3d lightsaber camera simulator";
	/**
	 * Fallback when the extra is absent; it lies outside the 0 to 2 range the IdContainer getters
	 * accept, so getAudioPath(-200) returns -1.
	 */
	private static final int defValue = -200;
	private AdView adView = null;
	/**
	 * At most one player lives here: playMusic calls stopPlaying to release the old one before
	 * creating the next.
	 */
	MediaPlayer mp = null;
	long down = 0;
	long before = 0;
	long after = 0;
	int songPath = 0;
	Context context = null;
	private ImageView imageView = null;
	private ImageButton imageButton = null;
	AnimationsContainer anim;
	private AnimationsContainer.FramesSequenceAnimation animationSeq;
	private int DEF_DURATION = 300;
	private int intentCode;
	private Camera mCamera;
	private CameraPreview mPreview;
	private InterstitialAd interstitialAd;
	private final int TOUCH_DIFFERENCE = 250;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Key and value come from MainActivity, which stores the tapped gallery position under the
		// same string.
		intentCode = intent.getIntExtra(ANIMATION_INTENT, defValue);
		context = getApplicationContext();

		songPath = IdContainer.getAudioPath(intentCode);

		setContentView(R.layout.activity_fullscreen);
		imageButton = (ImageButton) findViewById(R.id.imgButton);

		imageView = (ImageView) findViewById(R.id.imgLogo);
		// 255 is full opacity on the 0 to 255 scale.
		imageView.setImageAlpha(255);

		anim = AnimationsContainer.getInstance();
		animationSeq = anim.createSplashAnim(imageView, intentCode);

		imageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Teardown order before leaving: release the player so audio stops at once, stop
				// the animation, destroy the banner, then try the interstitial.
				if (mp != null) {
					mp.stop();
					mp.release();
					mp = null;
				}

				if (animationSeq != null) {
					animationSeq.stop();
				}

				if (adView != null)
					adView.destroy();
				
				// Shows the interstitial only when it has finished loading; otherwise it logs, and
				// onBackPressed ends the screen with no ad.
				showInterstitial(null);
				onBackPressed();
			}
		});
		imageView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				int eventaction = event.getAction();

				// Press and release pair up: ACTION_DOWN builds a fresh looping player and starts
				// the animation, and ACTION_UP stops both; any other action, such as a move, is
				// ignored.
				if (eventaction == MotionEvent.ACTION_DOWN) {

					down = System.currentTimeMillis();
					playMusic(true, true);
					animationSeq.start();

				} else if (eventaction == MotionEvent.ACTION_UP) {
					animationSeq.stop();

					stopPlaying();
				}

				return false;
			}
		});

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(AD_UNIT_ID);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				// Show the reason why loading the interstitial ad failed.
				// Error codes are taken from the AdRequest class.
				String message = String.format("onAdFailedToLoad (%s)", getErrorReason(errorCode));
				// getErrorReason turns the code into text; an unknown code gives an empty reason,
				// so the message reads "onAdFailedToLoad ()".
				Log.d(TAG, message);
				Toast.makeText(Fullscreen.this, message, Toast.LENGTH_SHORT).show();
			}
		});
		// Loading starts now so the ad has time to be ready when the back button calls
		// showInterstitial.
		loadInterstitial(null);
		
		setAdMob();
		// This is null when the camera is in use or absent. Only a non-null camera is released, in
		// onPause, and onResume opens it again.
		mCamera = getCameraInstance();
		if (mCamera == null) {
			Log.d(TAG, "camera null");
		}
		// Create our Preview view and set it as the content of our activity.
		mPreview = new CameraPreview(this, mCamera);
		FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
		preview.addView(mPreview);
	}

	/**
	 * Camera.open() with no argument opens the first back-facing camera; the result is null when
	 * open throws, and also when the device has no back-facing camera.
	 */
	public static Camera getCameraInstance() {
		Camera c = null;
		try {
			c = Camera.open(); // attempt to get a Camera instance
		} catch (Exception e) {
			// Camera is not available (in use or does not exist)
		}
		return c; // returns null if camera is unavailable
	}

	/**
	 * The View argument is ignored; the callers here pass null.
	 */
	public void loadInterstitial(View unusedView) {
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	public void showInterstitial(View unusedView) {
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			// The ad wasn't ready yet.
			Log.d(TAG, "Interstitial ad was not ready to be shown.");
		}
	}

	/**
	 * Builds the banner in code and pins it to the bottom centre of the full_rel layout, with a
	 * further rule placing it above the imgLogo view.
	 */
	private void setAdMob() {
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(AD_UNIT_BANNER);

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.full_rel);

		RelativeLayout.LayoutParams bottomParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		bottomParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bottomParam.addRule(RelativeLayout.ABOVE, R.id.imgLogo);
		adView.setLayoutParams(bottomParam);

		layout.addView(adView);

		AdRequest adRequest = new AdRequest.Builder().build();

		// Start loading the ad in the background.
		adView.loadAd(adRequest);

	}

	/**
	 * Makes a player for the current saber's audio. The completion listener stops the animation
	 * when playback ends, which happens only for a non-looping player; playMusic here is always
	 * called with loop set to true.
	 */
	private MediaPlayer createMediaPlayer() {

		MediaPlayer med = MediaPlayer.create(this, IdContainer.getAudioPath(intentCode));
		med.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {

				if (animationSeq != null) {
					animationSeq.stop();
				}

			}
		});
		return med;
	}

	/**
	 * Releasing any previous player first means repeated presses never leave two players sounding
	 * at once.
	 */
	private void playMusic(boolean play, boolean loop) {
		stopPlaying();

		mp = createMediaPlayer();
		mp.setLooping(loop);
		if (play)
			mp.start();
	}

	private void stopPlaying() {
		if (mp != null) { // ensure a player exists
			// stop() is called only while playing; release() runs in either case so the audio
			// resources are freed, and nulling the field lets later calls skip this block.
			if (mp.isPlaying())
				mp.stop();
			mp.release(); // deallocate audio resources
			mp = null;
		}
	}

	/**
	 * The camera check matters because onPause has normally released and nulled it by the time
	 * this runs.
	 */
	@Override
	protected void onDestroy() {
		stopPlaying();
		if (animationSeq != null)
			animationSeq.stop();
		if (adView != null)
			adView.destroy();
		// release the camera
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null)
			adView.resume();
		if (mCamera == null) {
			// A fresh preview takes the camera, as the released one's preview is gone.
			mCamera = getCameraInstance();
			FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
			// The old preview is removed before the new one is added, so the frame holds one
			// preview bound to the newly opened camera.
			preview.removeView(mPreview);
			mPreview = new CameraPreview(this, mCamera);
			preview.addView(mPreview);
		}
	}

	@Override
	public void onPause() {
		// The banner is paused and the camera released before the activity pauses, so other apps
		// can open it; both come back after it resumes.
		if (adView != null)
			adView.pause();
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		super.onPause();
	}

	/**
	 * Maps the four AdRequest error codes to text; any other code falls through to the empty
	 * string.
	 */
	private String getErrorReason(int errorCode) {
		String errorReason = "";
		switch (errorCode) {
		case AdRequest.ERROR_CODE_INTERNAL_ERROR:
			errorReason = "Internal error";
			break;
		case AdRequest.ERROR_CODE_INVALID_REQUEST:
			errorReason = "Invalid request";
			break;
		case AdRequest.ERROR_CODE_NETWORK_ERROR:
			errorReason = "Network Error";
			break;
		case AdRequest.ERROR_CODE_NO_FILL:
			errorReason = "No fill";
			break;
		}
		return errorReason;
	}

}
