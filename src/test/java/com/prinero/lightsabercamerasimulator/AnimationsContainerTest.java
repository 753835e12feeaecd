/*
 * Checks one saber animation run twice on the main looper. At 20 frames a second each frame lasts
 * 1000 / 20 = 50 ms, so idling 50 ms moves exactly one frame. A stop must freeze the view and call
 * the listener once per run.
 */
package com.prinero.lightsabercamerasimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnimationsContainerTest {

	static int shown(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void stepsFramesUntilStoppedAndTellsListenerOnce() {
		AnimationsContainer container = AnimationsContainer.getInstance();
		assertSame(container, AnimationsContainer.getInstance());
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		// Position 3 has no frame table, so no animation is built.
		assertNull(container.createSplashAnim(view, 3));

		AnimationsContainer.FramesSequenceAnimation animation = container.createSplashAnim(view, 2);
		assertEquals(R.drawable.three00, shown(view));
		int[] stopped = { 0 };
		animation.setOnAnimationStoppedListener(() -> stopped[0]++);
		for (int run = 1; run <= 2; run++) {
			animation.start();
			shadowOf(Looper.getMainLooper()).idle();
			// start() resets index to 0, so the second run begins on three00 again instead of
			// where the first run stopped.
			assertEquals(R.drawable.three00, shown(view));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			assertEquals(R.drawable.three01, shown(view));
			animation.stop();
			// This second stop() finds running false and returns, so the count rises by one per
			// run.
			animation.stop();
			assertEquals(run, stopped[0]);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals(R.drawable.three01, shown(view));
		}
	}
}
