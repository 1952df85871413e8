package com.welmerix.common.view.seekbar;

/**
 * Receives the changes of a {@link SeekBar}: progress, and the start and end of a drag or tap.
 */
public interface OnSeekBarChangeListener {
    void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

    void onStartTrackingTouch(SeekBar seekBar);

    void onStopTrackingTouch(SeekBar seekBar);
}
