/*
 * Lookup tables that turn a saber index into its preview drawable, frame list, animation resource
 * and audio resource. Every getter bounds-checks the index and returns a sentinel rather than
 * throwing: null from getAnimArr, ERROR_CODE from getAnimation, and -1 from getPrevDrawable and
 * getAudioPath.
 */
package com.prinero.lightsabercamerasimulator;

/**
 * Index-matched resource tables: position i in previewArr, animArr, animIds and audioPaths all
 * refer to the same saber, at positions 0 to 2.
 */
public class IdContainer {
	public final static int ERROR_CODE = -999;
	public final static int[] previewArr = { R.drawable.previewone, R.drawable.previewtwo, R.drawable.previewthree };
	/**
	 * Each row has 12 entries: a first frame, the middle frame repeated ten times, and a last
	 * frame, so the middle image stays up for ten frame slots.
	 */
	public final static int[][] animArr = { {R.drawable.one00, R.drawable.one01, R.drawable.one01, R.drawable.one01,
			R.drawable.one01, R.drawable.one01, R.drawable.one01, R.drawable.one01, R.drawable.one01, R.drawable.one01, 
			R.drawable.one01, R.drawable.one02 }, {R.drawable.two00, R.drawable.two01, R.drawable.two01, R.drawable.two01, R.drawable.two01, R.drawable.two01, R.drawable.two01,
			R.drawable.two01, R.drawable.two01, R.drawable.two01, R.drawable.two01, R.drawable.two02 }, {R.drawable.three00, R.drawable.three01, R.drawable.three01, R.drawable.three01, R.drawable.three01, R.drawable.three01, R.drawable.three01,
				R.drawable.three01, R.drawable.three01, R.drawable.three01, R.drawable.three01, R.drawable.three02  } };
	
	public final static int[] animIds = { R.anim.one, R.anim.two, R.anim.three };
	public final static int[] audioPaths = {R.raw.one, R.raw.two, R.raw.three };
	
	/**
	 * The gallery takes its item count from here, so adding a saber means extending every table at
	 * the same index.
	 */
	public final static int getPrevSize() {
		return previewArr.length;
	}
	public static int[] getAnimArr(int pos){
		if (pos >= 0 && pos < animArr.length) {
			return animArr[pos];
		} else {
			return null;
		}
	}

	public final static int getAnimation(int pos) {
		if (pos >= 0 && pos < animIds.length) {
			return animIds[pos];
		} else {
			return ERROR_CODE;
		}
	}

	public final static int getPrevDrawable(int pos) {
		if (pos >= 0 && pos < previewArr.length) {
			return previewArr[pos];
		} else {
			return -1;
		}
	}
	
	public final static int getAudioPath(int pos) {
		if (pos >= 0 && pos < audioPaths.length) {
			return audioPaths[pos];
		} else {
			return -1;
		}
	}
}
