package com.prinero.lightsabercamerasimulator;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Builds the saber frame animations from IdContainer's frame tables.
 */
public class AnimationsContainer {
	/** Every saber steps through its frames at this rate. */
	private static final int FPS = 20;
	private static AnimationsContainer instance = null;

	public static AnimationsContainer getInstance() {
		if (instance == null)
			instance = new AnimationsContainer();
		return instance;
	}

	/**
	 * Shows the first frame of the saber at pos in imageView at once. A position with no frames
	 * gives null.
	 */
	public FramesSequenceAnimation createSplashAnim(ImageView imageView, int pos) {
		int[] frames = IdContainer.getAnimArr(pos);
		if (frames == null)
			return null;
		return new FramesSequenceAnimation(imageView, frames);
	}

	/**
	 * Shows the frames in order on the main thread, wrapping to the first after the last, from
	 * start() until stop().
	 */
	public static class FramesSequenceAnimation {
		private final Handler handler = new Handler(Looper.getMainLooper());
		private final ImageView imageView;
		private final int[] frames;
		private int index = 0;
		private boolean running = false;
		private OnAnimationStoppedListener onAnimationStoppedListener = null;

		private final Runnable nextFrame = new Runnable() {
			@Override
			public void run() {
				imageView.setImageResource(frames[index]);
				index = (index + 1) % frames.length;
				handler.postDelayed(this, 1000 / FPS);
			}
		};

		private FramesSequenceAnimation(ImageView imageView, int[] frames) {
			this.imageView = imageView;
			this.frames = frames;
			imageView.setImageResource(frames[0]);
		}

		public void setOnAnimationStoppedListener(OnAnimationStoppedListener listener) {
			onAnimationStoppedListener = listener;
		}

		public void start() {
			if (running)
				return;
			running = true;
			index = 0;
			handler.post(nextFrame);
		}

		/**
		 * Only a running animation stops, so a set listener is told once per run.
		 */
		public void stop() {
			if (!running)
				return;
			running = false;
			handler.removeCallbacks(nextFrame);
			if (onAnimationStoppedListener != null)
				onAnimationStoppedListener.AnimationStopped();
		}
	}
}
