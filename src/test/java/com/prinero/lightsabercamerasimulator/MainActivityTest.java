/*
 * Checks the gallery screen: three saber previews with the middle one selected, and a banner last
 * in the layout. A tap starts Fullscreen for a result and loads an interstitial, which is shown on
 * return only if the load filled. Native graphics give real pixels, so the preview colours can be
 * read. waitFor and logged are also used by the other test classes.
 */
package com.prinero.lightsabercamerasimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	/** Idles the main looper until the background work of the image loader or AsyncTask is done. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 200 rounds of 25 ms, about 5 s. Each idle delivers results posted from
		// background threads, and the final assert fails the test if the condition never held.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	static boolean logged(String tag, String message) {
		// A prefix match, so a message may carry more text after the expected words.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.startsWith(message));
	}

	@After
	public void noFill() {
		InterstitialAd.setServerFills(false);
	}

	@Test
	public void opensOnMiddlePreviewWithBanner() throws InterruptedException {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		Gallery gallery = activity.findViewById(R.id.gallery);
		assertEquals(3, gallery.getCount());
		assertEquals(1, gallery.getSelectedItemPosition());
		ViewGroup relLay = activity.findViewById(R.id.rel_lay);
		assertTrue(relLay.getChildAt(relLay.getChildCount() - 1) instanceof AdView);

		// The gallery shows each preview in its saber's colour once loaded: blue, green, red.
		int[] colours = { 0x2979FF, 0x00C853, 0xD50000 };
		for (int pos = 0; pos < 3; pos++) {
			// The selected item is the view on screen; the others come from the adapter with no
			// view to reuse.
			ImageView item = (ImageView) (pos == 1 ? gallery.getSelectedView()
					: gallery.getAdapter().getView(pos, null, gallery));
			int colour = colours[pos];
			waitFor(() -> item.getDrawable() instanceof BitmapDrawable
					&& (centre(item) & 0xF8FCF8) == (colour & 0xF8FCF8));
		}
	}

	private static int centre(ImageView view) {
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	private static MainActivity tapPreview(int position) {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		Gallery gallery = activity.findViewById(R.id.gallery);
		// The position is passed as both position and id, while the view is always the selected
		// one.
		gallery.performItemClick(gallery.getSelectedView(), position, position);
		return activity;
	}

	@Test
	public void tapOpensSaberAndCachesInterstitial() throws InterruptedException {
		MainActivity activity = tapPreview(1);
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Fullscreen.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(1, started.intent.getIntExtra("3d lightsaber camera simulator", -1));
		assertEquals(1, started.requestCode);
		// No ad server here: the load fails as offline, and the listener set after loadAd hears it.
		waitFor(() -> logged("MainActivity", "onAdFailedToLoad, code = 2"));

		// A cancelled result reaches onActivityResult, where the failed load leaves no ad to show.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		assertTrue(logged("MainActivity", "not loaded yet"));
	}

	@Test
	public void comingBackShowsLoadedInterstitial() throws InterruptedException {
		InterstitialAd.setServerFills(true);
		MainActivity activity = tapPreview(2);
		waitFor(() -> logged("MainActivity", "onAdLoaded"));
		Intent started = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null);
		// show() logs the unit id it was given, so this proves the id came from
		// R.string.interstitials_id and the loaded ad was shown.
		assertTrue(logged("InterstitialAd", "Interstitial shown: " + activity.getString(R.string.interstitials_id)));
	}
}
