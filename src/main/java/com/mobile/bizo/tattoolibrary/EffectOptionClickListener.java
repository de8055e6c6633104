/*
 * Handles a tap on an entry of the effect options list. It records the action, closes the options
 * drawer, then runs the tapped option's action on EffectFragment. Two flags decide what follows.
 * showUndo, true for upper-row options unless the fallback branch replaces it, refreshes undo
 * state. showSidePanel opens the side panel, titled with the option's label. Most slider and panel
 * options open the side panel only when they sit in the upper row.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;
import android.widget.AdapterView;

import com.mobile.bizo.tattoolibrary.OptionElement.LayoutType;
import com.mobile.bizo.tattoolibrary.OptionElement.OptionType;
import com.mobile.bizo.tattoolibrary.RotateBitmapTask.RotationAngle;

/**
 * 
 * 
 * EffectOptionClickListener - class implementation
 * Implements OnItemClickListener interface
 * It is used in "EffectFragment" to listen to effect option clicks
 * 
 */
final class EffectOptionClickListener implements AdapterView.OnItemClickListener {

	private EffectFragment effectFragment;

	EffectOptionClickListener(EffectFragment effectFragment) {
		this.effectFragment = effectFragment;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// Ignores taps once the fragment has no activity or is being removed, since later steps
		// need the activity for the application, the usage counts and the strings.
		if (effectFragment.getActivity() == null || effectFragment.isRemoving())
			return;

		((TattooLibraryApp) effectFragment.getActivity().getApplication()).registerUserAction();

		OptionElement option = (OptionElement)parent.getItemAtPosition(position);
		// Separator rows do nothing and are neither logged nor counted.
		if (option.optionType == OptionType.SEPARATOR)
			return;

		effectFragment.logMessage("effect optionClicked=" + option.optionType.toString());
		UsageManager.incrementOptionUsageCount(effectFragment.getActivity(), option.optionType);

		effectFragment.getOptionsDrawer().closeDrawer();

		// upperRow and showUndo start equal; the final else branch is the only one that replaces
		// showUndo.
		boolean upperRow = option.layoutType == LayoutType.UPPER_ROW;
		boolean showSidePanel = false;
		boolean showUndo = option.layoutType == LayoutType.UPPER_ROW;

		if (option.optionType == OptionType.LAYERS) {
			effectFragment.getSidePanel().showLayers();
			showSidePanel = upperRow;
		} else if (option.optionType == OptionType.ADD_TATTOO) {
			effectFragment.addTattoo();
		} else if (option.optionType == OptionType.OPACITY) {
			effectFragment.showOpacitySlider();
			showSidePanel = upperRow;
		} else if (option.optionType == OptionType.HEIGHT) {
			effectFragment.showHeightSlider();
			showSidePanel = upperRow;
		} else if (option.optionType == OptionType.WIDTH) {
			effectFragment.showWidthSlider();
			showSidePanel = upperRow;
		} else if (option.optionType == OptionType.FLIP_HORIZONTAL) {
			// An undo step for the flip is pushed only when flipHorizontal reports that a flip
			// happened; the vertical flip below works the same way.
			if (effectFragment.effectView.flipHorizontal())
				effectFragment.effectView.getCurrentTattoo().pushFlipHorizontalAction();
		} else if (option.optionType == OptionType.FLIP_VERTICAL) {
			if (effectFragment.effectView.flipVertical())
				effectFragment.effectView.getCurrentTattoo().pushFlipVerticalAction();
		} else if (option.optionType == OptionType.COLOR) {
			effectFragment.showColorSlider();
			showSidePanel = upperRow;
		} else if (option.optionType == OptionType.BLUR) {
			effectFragment.showBlurSlider();
			showSidePanel = upperRow;
		} else if (option.optionType == OptionType.CONTRAST) {
			effectFragment.showContrastSlider();
			showSidePanel = upperRow;
		} else if (option.optionType == OptionType.BRIGHTNESS) {
			effectFragment.showBrightnessSlider();
			showSidePanel = upperRow;
		} else if (option.optionType == OptionType.RESET) {
			effectFragment.hideUndoBars();
			effectFragment.resetLayer();
		} else if (option.optionType == OptionType.ROTATE_CCW || option.optionType == OptionType.ROTATE_CW) {
			if (!effectFragment.busy) {
				// Counter-clockwise maps to ANGLE_270 and clockwise to ANGLE_90; taps while the
				// fragment is busy are dropped.
				RotationAngle angle = option.optionType == OptionType.ROTATE_CCW ? RotationAngle.ANGLE_270 : RotationAngle.ANGLE_90;
				effectFragment.rotatePhoto(angle);
			}
		} else if (option.optionType == OptionType.FILTERS) {
			// Filters open the side panel from either row.
			effectFragment.getSidePanel().showFilters();
			showSidePanel = true;
		} else if (option.optionType == OptionType.MENU) {
			effectFragment.onBackPressed();
			showSidePanel = upperRow;
		} else if (option.optionType == OptionType.RATE) {
			effectFragment.actionCallback.onRateClicked();
			showSidePanel = upperRow;
		} else if (option.optionType == OptionType.SHARE) {
			effectFragment.actionCallback.onShare();
		} else {
			// Any other option type takes both flags from toLayoutOptions: enabled decides the
			// side panel, and visible decides the undo refresh.
			FlagPair result = EffectFragment.toLayoutOptions(option);
			showSidePanel = result.enabled;
			showUndo = result.visible;
		}
		if (showUndo) {
			effectFragment.refreshUndoState();
		}
		if (showSidePanel) {
			// The panel is titled with the option's label before it is shown.
			effectFragment.getSidePanel().setTitle(effectFragment.getString(option.labelResId));
			effectFragment.getSidePanel().openDrawer();
		}
	}

}
