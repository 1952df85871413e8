package com.welmerix.common.view.seekbar;

/**
 * Listener with empty methods, for callers that need only some of them.
 */
public class OnSeekBarChangeAdapter implements OnSeekBarChangeListener {
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
