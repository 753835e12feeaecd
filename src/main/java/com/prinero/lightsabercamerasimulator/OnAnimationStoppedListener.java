package com.prinero.lightsabercamerasimulator;

/**
 * Notifies that animation is stopped.
 */
public interface OnAnimationStoppedListener {
    /**
     * Takes no arguments, so a listener shared across animations cannot tell which one stopped.
     */
    void AnimationStopped();
}
