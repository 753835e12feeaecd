/*
 * Drives the saber screen through Robolectric. Each test builds Fullscreen with a saber position
 * in its intent, then fires surface and touch events by hand. It checks the camera, sound, frame
 * and ad effects. Posted frames and ad results run only when a test idles the main looper, and
 * idle(FRAME_MILLIS) moves one frame. The static interstitial fill flag is put back to false after
 * each test.
 */
package com.prinero.lightsabercamerasimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.prinero.lightsabercamerasimulator.camera.CameraPreview;

@RunWith(RobolectricTestRunner.class)
public class FullscreenTest {
	/**
	 * Matches AnimationsContainer's 1000 / 20 = 50 ms per frame.
	 */
	private static final long FRAME_MILLIS = 50;

	/** A phone whose camera is in use: Camera.open() fails. */
	@Implements(Camera.class)
	public static class CameraInUse {
		@Implementation
		protected static Camera open() {
			// The activity must still open with no camera, as opensWithoutCamera checks.
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Before
	public void addSounds() {
		// Each sound resource's android.resource URI is registered as a 500 ms clip with no
		// preparation delay, so the activity's MediaPlayer can prepare and start it.
		for (int id : IdContainer.audioPaths) {
			Uri uri = Uri.parse("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + id);
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri),
					new ShadowMediaPlayer.MediaInfo(500, 0));
		}
	}

	@After
	public void noFill() {
		// serverFills is static, so a test that set it to true would otherwise make later tests'
		// loads fill.
		InterstitialAd.setServerFills(false);
	}

	private static ActivityController<Fullscreen> open(Integer position) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Fullscreen.class);
		if (position != null)
			intent.putExtra(MainActivity.ANIMATION_INTENT, position);
		// setup() runs create, start and resume and makes the window visible; a null position
		// sends no extra at all.
		return Robolectric.buildActivity(Fullscreen.class, intent).setup();
	}

	/** The host creates the preview's surface, as a phone does once the view is shown. */
	private static SurfaceHolder createSurface(Fullscreen activity) {
		FrameLayout frame = activity.findViewById(R.id.camera_preview);
		CameraPreview preview = (CameraPreview) frame.getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		// The surface is not created by the test host itself, so each registered callback,
		// CameraPreview among them, gets surfaceCreated with the same holder. CameraPreview then
		// sets the preview display and starts the preview.
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);
		return holder;
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static int shownFrame(Fullscreen activity) {
		return AnimationsContainerTest.shown(activity.findViewById(R.id.imgLogo));
	}

	/** A finger on the saber's centre, through the window. */
	private static void touch(Fullscreen activity, int action) {
		ImageView logo = activity.findViewById(R.id.imgLogo);
		int[] at = new int[2];
		logo.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		// The point is the logo's centre in window coordinates, so the activity's window routes
		// the event to whichever view lies there.
		MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + logo.getWidth() / 2f,
				at[1] + logo.getHeight() / 2f, 0);
		activity.dispatchTouchEvent(event);
		// Runs the tasks the touch posted without moving the clock.
		idle(0);
	}

	@Test
	public void showsSaberOverCameraPreview() {
		Fullscreen activity = open(2).get();
		assertEquals(IdContainer.animArr[2][0], shownFrame(activity));
		SurfaceHolder holder = createSurface(activity);
		Camera camera = ReflectionHelpers.getField(activity, "mCamera");
		// Previewing on this holder shows the callback reached the camera the activity opened.
		assertTrue(shadowOf(camera).isPreviewing());
		assertSame(holder, shadowOf(camera).getPreviewDisplay());
		ViewGroup fullRel = activity.findViewById(R.id.full_rel);
		// The banner is the last child, so it sits above the layout's own views.
		assertTrue(fullRel.getChildAt(fullRel.getChildCount() - 1) instanceof AdView);
	}

	@Test
	@Config(shadows = CameraInUse.class)
	public void opensWithoutCamera() {
		Fullscreen activity = open(0).get();
		createSurface(activity);
		// With open() throwing, the activity keeps no camera yet still shows the saber's first
		// frame.
		assertNull(ReflectionHelpers.getField(activity, "mCamera"));
		assertEquals(IdContainer.animArr[0][0], shownFrame(activity));
	}

	@Test
	public void pauseReleasesCameraAndResumeOpensItAgain() {
		ActivityController<Fullscreen> controller = open(1);
		createSurface(controller.get());
		Camera first = ReflectionHelpers.getField(controller.get(), "mCamera");
		controller.pause();
		// After resume a new camera is read from the field, and the new preview needs
		// createSurface again to start it.
		assertTrue(shadowOf(first).isReleased());
		controller.resume();
		createSurface(controller.get());
		Camera camera = ReflectionHelpers.getField(controller.get(), "mCamera");
		assertTrue(shadowOf(camera).isPreviewing());
		controller.pause().stop().destroy();
		// Finishing the lifecycle stops the preview, releases the camera and clears the field.
		assertFalse(shadowOf(camera).isPreviewing());
		assertTrue(shadowOf(camera).isReleased());
		assertNull(ReflectionHelpers.getField(controller.get(), "mCamera"));
	}

	@Test
	public void holdingSaberPlaysSoundAndFrames() {
		Fullscreen activity = open(1).get();
		// Two presses check that each down starts a fresh looping player at position 0. Each up
		// releases it (state END) and freezes the frame.
		for (int press = 0; press < 2; press++) {
			touch(activity, MotionEvent.ACTION_DOWN);
			MediaPlayer player = activity.mp;
			assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
			assertEquals(0, player.getCurrentPosition());
			assertTrue(player.isLooping());
			// The 12 frames in order, then the first again.
			for (int step = 0; step <= 12; step++) {
				// step % 12 wraps, so step 12 expects frame 0 again.
				assertEquals(IdContainer.animArr[1][step % 12], shownFrame(activity));
				idle(FRAME_MILLIS);
			}
			int frame = shownFrame(activity);
			touch(activity, MotionEvent.ACTION_UP);
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
			idle(5 * FRAME_MILLIS);
			// Five frame periods with no change show that the frame task was removed.
			assertEquals(frame, shownFrame(activity));
		}
	}

	@Test
	public void buttonStopsSaberAndLeaves() {
		Fullscreen activity = open(0).get();
		touch(activity, MotionEvent.ACTION_DOWN);
		MediaPlayer player = activity.mp;
		// The click alone, with the finger still down, must end the sound and the frames. With no
		// ad loaded, the activity logs that and finishes.
		activity.findViewById(R.id.imgButton).performClick();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		int frame = shownFrame(activity);
		idle(5 * FRAME_MILLIS);
		assertEquals(frame, shownFrame(activity));
		assertTrue(MainActivityTest.logged("Fullscreen", "Interstitial ad was not ready to be shown."));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void buttonShowsLoadedInterstitial() {
		// Set before open, so the load started during setup fills.
		InterstitialAd.setServerFills(true);
		Fullscreen activity = open(0).get();
		activity.findViewById(R.id.imgButton).performClick();
		assertTrue(MainActivityTest.logged("InterstitialAd", "Interstitial shown: ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void failedInterstitialShowsReason() {
		open(0);
		// The load started during setup fails with code 2, and the toast names that code's reason.
		assertEquals("onAdFailedToLoad (Network Error)", ShadowToast.getTextOfLatestToast());
		String[] labels = { "Internal error", "Invalid request", "Network Error", "No fill", "" };
		// Called by reflection on an instance that never went through its lifecycle. Codes 0 to 3
		// give the four labels and code 4 gives an empty string.
		for (int code = 0; code < labels.length; code++)
			assertEquals(labels[code], ReflectionHelpers.callInstanceMethod(new Fullscreen(), "getErrorReason",
					ReflectionHelpers.ClassParameter.from(int.class, code)));
	}

	@Test
	public void withoutExtraOpensWithNoSaberAndLeads() {
		// -200 and -1 lie below the tables and 3 lies past their end. For each of these positions
		// every getter gives its marker: null, ERROR_CODE or -1.
		for (int pos : new int[] { -200, -1, 3 }) {
			assertNull(IdContainer.getAnimArr(pos));
			assertEquals(IdContainer.ERROR_CODE, IdContainer.getAnimation(pos));
			assertEquals(-1, IdContainer.getPrevDrawable(pos));
			assertEquals(-1, IdContainer.getAudioPath(pos));
		}
		Fullscreen activity = open(null).get();
		assertNull(((ImageView) activity.findViewById(R.id.imgLogo)).getDrawable());
		activity.findViewById(R.id.imgButton).performClick();
		assertTrue(activity.isFinishing());
	}
}
