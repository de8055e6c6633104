package com.mobile.bizo.tattoolibrary;

import android.widget.SeekBar;

/**
 * 
 * <h3>SliderController connects a seekBar with a value of the current tattoo</h3>
 * 
 */
public interface SliderController {

	/**
	 * Function returns the progress for the current value
	 * 
	 * @param seekBar - slider
	 * @return progress - progress of the slider relative to its max
	 */
	public abstract int computeProgress(SeekBar seekBar);

	/**
	 * Function applies the value matching the given progress
	 * 
	 * @param seekBar - slider
	 * @param progress - progress of the slider relative to its max
	 */
	public abstract void applyProgress(SeekBar seekBar, int progress);

	/**
	 * Function restores the default value
	 */
	public abstract void resetValue();

	/**
	 * Function is called when the user starts touching the slider
	 */
	public abstract void beginChange();

}
