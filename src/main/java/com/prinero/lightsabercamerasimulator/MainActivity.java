/*
 * Shows the saber previews in a horizontal gallery and, on a tap, opens Fullscreen with the tapped
 * position as its extra. Launching also prepares an interstitial, and when Fullscreen returns with
 * the matching request code the ad is shown if it has loaded. The interstitial is built in two
 * steps: an AsyncTask builds the request, and its onPostExecute creates and loads the ad on the
 * main thread. A banner is added at the bottom of the screen and follows the activity's resume,
 * pause and destroy.
 */
package com.prinero.lightsabercamerasimulator;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MainActivity extends Activity {
	private static final String TAG = "MainActivity";
	/**
	 * Request code passed to startActivityForResult; onActivityResult shows the interstitial only
	 * for this code.
	 */
	private static final int ANIMATION_CODE = 1;
	/**
	 * Fullscreen reads the extra under an identical private string, so the two must change
	 * together.
	 */
	public static final String ANIMATION_INTENT = "3d lightsaber camera simulator";
	private static final String PUBLISHER_ID = "pub-XXXXXXXXXXXXXXXX";
	private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/BANNER";

	private Gallery gallery = null;
	private AdView adView = null;
	private InterstitialAd interstitial;

	private String appDirectory;
	/**
	 * Shared by every interstitial the task creates; it only logs.
	 */
	private AdListener mAdListener = new AdListener() {
		public void onAdFailedToLoad(int errorCode) {
			Log.d(TAG, "onAdFailedToLoad, code = " + errorCode);
		}

		public void onAdLoaded() {
			Log.d(TAG, "onAdLoaded");
		}
	};

	ImageLoader imageLoader;
	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ac_image_gallery);

		imageLoader = ImageLoader.getInstance();
		// The singleton must be initialised before the adapter's displayImage calls run.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		// Shows loading while decoding and no_image for a failed or empty source, caches in memory
		// and on disk, and RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading).showImageForEmptyUri(R.drawable.no_image)
				.showImageOnFail(R.drawable.no_image).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setAdapter(new ImageGalleryAdapter());
		gallery.setSpacing(120);
		// 3 / 2 is 1, so the middle of the three previews starts selected.
		gallery.setSelection(IdContainer.previewArr.length / 2);

		gallery.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.d(TAG, "gallery.setOnItemClickListener pos=" + position);
				startFullscreenActivity(position);
			}
		});
		setAdMob();

	}

	private void startFullscreenActivity(int position) {
		Intent intent = new Intent(this, Fullscreen.class);
		intent.putExtra(ANIMATION_INTENT, position);
		startActivityForResult(intent, ANIMATION_CODE);
		// Runs after the launch so the ad can load while Fullscreen is on screen.
		cacheInterstitials();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ANIMATION_CODE) {
			showInterstitials();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	private class AdmobInterstitialsTask extends AsyncTask<Void, Void, AdRequest> {

		@Override
		protected AdRequest doInBackground(Void... arg0) {
			Log.d(TAG, "cacheInterstitials");
			return new AdRequest.Builder().build();

		}

		@Override
		protected void onPostExecute(AdRequest result) {
			if (result != null) {
				// Begin loading your interstitial, made here so only the main thread sets the field.
				interstitial = new InterstitialAd(MainActivity.this);

				interstitial.setAdUnitId(getString(R.string.interstitials_id));
				interstitial.loadAd(result);
				interstitial.setAdListener(mAdListener);
			}

		}

	}
	/**
	 * A new task runs when no ad object exists yet or the current one has not loaded; its
	 * onPostExecute replaces the field with a fresh ad, while an ad already loaded is left for
	 * showInterstitials.
	 */
	private void cacheInterstitials() {
		if (interstitial == null) {

			new AdmobInterstitialsTask().execute();

		} else if (!interstitial.isLoaded()) {
			new AdmobInterstitialsTask().execute();
		}

	}
	private void showInterstitials() {
		Log.d(TAG, "showInterstitials");
		if (interstitial.isLoaded()) {
			interstitial.show();
		} else {

			Log.d(TAG, "not loaded yet");
		}

	}
	/**
	 * Items are the positions themselves; the images come from IdContainer through the loader.
	 */
	private class ImageGalleryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return IdContainer.getPrevSize();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is reused when the gallery offers one; otherwise the item layout is
			// inflated.
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				imageView = (ImageView) getLayoutInflater().inflate(R.layout.item_gallery_image, parent, false);
			}

			imageLoader.displayImage("drawable://" + IdContainer.getPrevDrawable(position), imageView, options);
			return imageView;
		}
	}

	/**
	 * Unlike Fullscreen's banner, this one has only the bottom and centre rules.
	 */
	private void setAdMob() {
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(AD_UNIT_ID);

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.rel_lay);

		RelativeLayout.LayoutParams bottomParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		bottomParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		adView.setLayoutParams(bottomParam);

		layout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();

		// Start loading the ad in the background.
		adView.loadAd(adRequest);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null)
			adView.resume();
	}

	/**
	 * The banner is paused before super.onPause and resumed after super.onResume, so it is
	 * inactive whenever the activity is not in the foreground.
	 */
	@Override
	public void onPause() {
		if (adView != null)
			adView.pause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (adView != null)
			adView.destroy();
		super.onDestroy();
	}
}
