/*
 * Hosts the editing screen where tattoo layers sit over a base photo, switching between the photo
 * layer and tattoo layers and between move and erase tools. onCreateView binds the EffectView,
 * lower buttons, eraser bar, side-panel lists and options drawer to listener objects that call
 * back into this fragment; initEffectView then aligns the view with MainActivity's shared base
 * bitmap and tattoo list. Tattoos arrive asynchronously through onTattooLoadStarted,
 * onTattooLoaded and onTattooLoadFailed, and the busy flag makes addTattoo, editTattoo and
 * onBackPressed do nothing meanwhile. The edit-layer index and effect filter live in the fragment
 * arguments, while saving, sharing and rotating are handed to the host activity.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.bizo.common.LinearProgressFloatConverter;
import com.mobile.bizo.funny.facechanger.R;
import com.mobile.bizo.tattoolibrary.OptionElement.OptionType;
import com.mobile.bizo.tattoolibrary.OptionElement.SupportedLayers;
import com.mobile.bizo.undobar.UndoBarController;
import com.mobile.bizo.undobar.UndoBarController.UndoBar;
import com.mobile.bizo.widget.TextFitGroup;
import com.mobile.bizo.widget.TextFitTextView;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public final class EffectFragment extends BaseEffectFragment implements OptionFilter, TattooLoadListener {
	/**
	 * Tool modes with explicit ids. setMode accepts only MOVE and ERASE; SHARE is assigned
	 * directly by shareImage while a save is running.
	 */
	protected static enum Mode {
		MOVE(0), ERASE(1), SAVE(2), SHARE(3);

		private int id;

		private Mode(final int id) {
			this.id = id;
		}

		public int getId() {
			return this.id;
		}

		/**
		 * Linear scan over the constants; an id no constant has, such as 7, returns null.
		 */
		public static Mode findById(final int id) {
			final Mode[] possibleModes = values();
			for (Mode mode : possibleModes)
				if (id == mode.id) {
					return mode;
				}
			return null;
		}
	}

	/**
	 * Selects which layer gestures and options apply to: PHOTO for the base photo, TATTOO for the
	 * active tattoo.
	 */
	static enum EffectMode {
		PHOTO, TATTOO
	}

	/**
	 * Kept so hideUndoBars can clear them; each stays null until the first delete or reset, which
	 * tryClearUndoBar tolerates.
	 */
	UndoBar deleteUndoBar;
	UndoBar resetUndoBar;
	long lastActionTime;

	private int labelColor;
	private int labelDisabledColor;

	protected EffectView effectView;
	EraseImagePreview erasePreview;

	/**
	 * Current tool; previousMode holds the tool to restore once a save succeeds.
	 */
	Mode mode = Mode.MOVE;
	private EffectMode effectMode = EffectMode.PHOTO;
	protected boolean busy;
	/**
	 * Set when initEffectView hands a waiting picture to the activity; showTutorial then skips the
	 * SECOND part.
	 */
	private boolean restoredFromPending;

	// Once-per-session analytics flags: SwitchLayer, UndoAddTattoo and DeleteTattoo events.
	boolean switchLayerSent;
	boolean undoAddSent;
	boolean deleteSent;

	private View optionsView;
	private View moveButton;
	private View eraseButton;
	private View undoButton;
	private TextFitTextView moveText;
	private TextFitTextView eraseText;
	private TextFitTextView undoText;
	private EffectRowHolder deleteOption;
	private EffectRowHolder editOption;
	LinearLayout erasePreviewContainer;

	private TextFitGroup textFitter = new TextFitGroup();

	private SeekBar eraserSizeBar;
	LinearProgressFloatConverter eraserSizeConverter;

	private ImageView zoomInButton;
	private ImageView zoomOutButton;

	/**
	 * A tattoo delivered before the activity or view existed; onCreateView passes it back to
	 * onTattooLoaded.
	 */
	private TattooAsset pendingTattoo;

	EffectEventListener actionCallback;

	Mode previousMode;

	// Seekbar converters
	LinearProgressFloatConverter scaleConverter = new LinearProgressFloatConverter(0.25f, 1, 3);
	/**
	 * Each converter takes three values in rising order, for example brightness -255, 0 and 255.
	 */
	LinearProgressFloatConverter contrastConverter = new LinearProgressFloatConverter(0f, 1, 5);
	LinearProgressFloatConverter brightnessConverter = new LinearProgressFloatConverter(-255f, 0, 255);
	LinearProgressFloatConverter blurConverter = new LinearProgressFloatConverter(0.01f, 5f, 12.5f);

	/**
	 * Id that nextFreeLayerNumber must skip; resetLayer sets it to the removed tattoo's id and
	 * nothing here sets it back, so that id stays excluded in later calls.
	 */
	int reservedTattooId = -1;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Both accessors cast the host to MainActivity, so any other host throws ClassCastException.
	 */
	final RightDrawerController getSidePanel() {
		return ((MainActivity) getActivity()).getRightDrawerController();
	}

	final OptionsDrawer getOptionsDrawer() {
		return ((MainActivity) getActivity()).getOptionsDrawer();
	}

	/**
	 * Returns null when MainActivity holds no base bitmap info.
	 */
	private Bitmap getPhotoBitmap() {
		final BitmapInfo baseBitmapInfo = MainActivity.getBaseBitmapInfo();
		if (baseBitmapInfo != null)
			return baseBitmapInfo.getBitmap();
		else
			return null;
	}

	/**
	 * Does nothing before onCreateView has bound effectView.
	 */
	@Override
	public void refresh() {
		if (effectView != null) {
			initEffectView(null);
			refreshLayerList();
		}
	}

	/**
	 * Synchronized on the fragment together with onTattooLoaded, so a tattoo arriving
	 * mid-initialisation waits. A non-null tattoo is added as a new layer; null only resyncs the
	 * view with the shared state.
	 */
	private synchronized void initEffectView(final TattooAsset tattoo) {
		logThrowable(new Throwable(this.getClass().getSimpleName() + " initEffectView"));
		boolean hasPending = tattoo != null;

		// Compared by reference; the bitmap is rebound, and the saved filter reapplied, only when
		// the shared photo has changed.
		if (effectView.getBaseBitmap() != getPhotoBitmap()) {
			logMessage("initEffectView effectView.getBaseBitmap=" + effectView.getBaseBitmap() + ", getBaseBitmap="
				+ getPhotoBitmap());
			effectView.setBitmap(getPhotoBitmap(), false, true);
			setEffectFilter(getSavedFilter());
		}

		final MainActivity mainActivity = (MainActivity) getActivity();
		LinkedList<TattooEffect> tattoos = MainActivity.getTattooList();
		effectView.setTattoos(tattoos);

		// Tattoo index 0 is a transparent placeholder with id 0 that stands for the photo layer,
		// so an empty list gets one before anything else.
		if (tattoos.isEmpty() || hasPending) {
			TattooEffect tattooEffect;
			if (hasPending) {
				tattooEffect = createTattoo(nextFreeLayerNumber(), tattoo);
				effectView.addTattoo(tattooEffect, true);
			} else {
				tattooEffect = createTattoo(0, ((MainActivity) getActivity()).getTattooSource().getTransparentTattoo());
				effectView.addTattoo(tattooEffect, true);
			}
		}

		// A newly added tattoo forces TATTOO mode so it becomes the active layer; otherwise the
		// current effect mode is kept.
		applyLayerState(!hasPending);
		restoreActiveTattooIndex();

		TattooAsset pictureAsset = MainActivity.getSelectedPicture();
		boolean photoBitmapFilled = getPhotoBitmap() != null && effectView.getBaseBitmap() == getPhotoBitmap();
		boolean tattooFilled = effectView.getTattoosCount() > 0;
		// A picture selected elsewhere is started only once both the photo and at least one tattoo
		// entry exist, and is cleared so it is not started again on the next call.
		if (pictureAsset != null && photoBitmapFilled && tattooFilled) {
			restoredFromPending = true;
			mainActivity.startEffectForPicture(pictureAsset);
			MainActivity.setSelectedPicture(null);
		}
	}

	/**
	 * -1 means nothing to restore; 0 selects the photo layer, while for example 2 makes the second
	 * tattoo active in TATTOO mode.
	 */
	private void restoreActiveTattooIndex() {
		if (effectView != null) {
			int restored = effectView.getAndClearRestoredActiveTattooIndex();
			if (restored != -1) {
				selectLayer(restored == 0, restored);
			}
		}
	}

	/**
	 * New tattoos start at transparency 0.8, the same value getDefaultTransparency returns.
	 */
	private TattooEffect createTattoo(final int id, final TattooAsset tattoo) {
		final TattooEffect tattooEffect = new TattooEffect(getActivity(), id, tattoo);
		tattooEffect.setTransparency(0.8f);
		return tattooEffect;
	}

	/**
	 * Collects the ids of all tattoos plus reservedTattooId. For example ids {0, 1, 3} with
	 * reservedTattooId 2 skip 1, 2 and 3 and return 4.
	 */
	private int nextFreeLayerNumber() {
		final List<TattooEffect> tattoos = MainActivity.getTattooList();
		Set<Integer> occupied = new HashSet<Integer>();
		for (TattooEffect tattoo : tattoos) {
			occupied.add(tattoo.getTattooId());
		}
		occupied.add(reservedTattooId);
		// Returns the lowest id from 1 to 12 not in use, or 13 when all are taken. For example,
		// ids {0, 1, 2} with reservedTattooId -1 give 3.
		for (int i = 1; i <= 12; i++) {
			if (!occupied.contains(i)) {
				return i;
			}
		}
		return 13;
	}

	/**
	 * Passing false forces TATTOO mode; the active tattoo index is then reselected and the layer
	 * list rebuilt.
	 */
	protected final void applyLayerState(final boolean keepEffectMode) {
		if (!keepEffectMode) {
			setEffectMode(EffectMode.TATTOO);
		}
		final boolean photoMode = isPhotoMode();
		selectLayer(photoMode, effectView.getActiveTattooIndex());
		refreshLayerList();
	}

	@Override
	public void onViewStateRestored(final Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		restoreActiveTattooIndex();
	}

	/**
	 * -1 marks an add and a positive index a replacement of that layer when onTattooLoaded runs.
	 * Both accessors need the fragment to have an arguments bundle.
	 */
	void setEditLayerIndex(final int index) {
		getArguments().putInt("editLayerIndex", index);
	}

	private int getEditLayerIndex() {
		return getArguments().getInt("editLayerIndex", -1);
	}

	/**
	 * Stored as a Serializable in the arguments so it outlives view recreation; it reaches the
	 * view only once one exists.
	 */
	protected final void setEffectFilter(final EffectFilter effectFilter) {
		getArguments().putSerializable("effectFilterSave", effectFilter);
		if (effectView != null) {
			effectView.setEffectFilter(effectFilter);
		}
	}

	/**
	 * Falls back to EffectFilter.NONE when nothing has been saved.
	 */
	final EffectFilter getSavedFilter() {
		final EffectFilter filter = (EffectFilter) getArguments().getSerializable("effectFilterSave");
		return filter == null ? EffectFilter.NONE : filter;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.effect_activity, container, false);

		labelColor = getResources().getColor(R.color.effect_labels_color);
		labelDisabledColor = getResources().getColor(R.color.effect_labels_disabled_color);

		effectView = (EffectView) view.findViewById(R.id.effect_image);
		erasePreview = (EraseImagePreview) view.findViewById(R.id.effect_erase_preview);
		erasePreviewContainer = (LinearLayout) view.findViewById(R.id.effect_erase_preview_container);
		// One PointF is shared by the erase preview's draw callback and the gesture callback, so
		// the preview draws at the point the gestures update.
		PointF erasePoint = new PointF();
		erasePreview.setDrawCallback(new EffectDrawCallback(this, erasePoint));

		effectView.setBaseActionListener(new RefreshUndoStateListener(this));
		effectView.setActionListener(new TattooGestureCallback(this, erasePoint));
		effectView.setMinScaleMult(0.025f);
		effectView.setEraseRadius(getEraseRadius());

		optionsView = view.findViewById(R.id.effect_options);
		moveButton = view.findViewById(R.id.effect_move);
		eraseButton = view.findViewById(R.id.effect_erase);
		undoButton = view.findViewById(R.id.effect_undo);
		zoomInButton = (ImageView) view.findViewById(R.id.effect_zoom_in);
		zoomOutButton = (ImageView) view.findViewById(R.id.effect_zoom_out);

		moveText = (TextFitTextView) view.findViewById(R.id.effect_move_text);
		eraseText = (TextFitTextView) view.findViewById(R.id.effect_erase_text);
		undoText = (TextFitTextView) view.findViewById(R.id.effect_undo_text);

		addLowerButton(view, R.id.effect_share, R.drawable.effect_share_selector, getString(R.string.menu_save) + " / "
				+ getString(R.string.menu_share), new ThrottledShareClickListener(this));

		// The delete and edit holders are kept because updateLowerButtons restyles them; they must
		// exist before initEffectView runs below.
		deleteOption = addLowerButton(view, R.id.effect_delete, R.drawable.effect_delete_tattoo_selector,
				getString(R.string.effect_tattoo_delete), new TattooDeleteClickListener(this));
		editOption = addLowerButton(view, R.id.effect_edit, R.drawable.effect_edit_selector,
				getString(R.string.effect_edit), new TattooEditClickListener(this));
		addLowerButton(view, R.id.effect_add, R.drawable.effect_add_picture_selector,
				getString(R.string.option_add_tattoo), new AddTattooClickListener(this));

		fitTexts(moveText, eraseText);
		textFitter.add(moveText, eraseText, undoText);

		eraserSizeBar = (SeekBar) view.findViewById(R.id.effect_eraser_size_bar);
		// Progress runs from 0 to 100 and starts at the view's current erase radius mapped through
		// the converter.
		eraserSizeBar.setMax(100);
		// Spans a third to two and a half times the default radius; on a 1080-pixel-wide screen
		// the three values are 30, 90 and 225.
		eraserSizeConverter = new LinearProgressFloatConverter(getEraseRadius() / 3, getEraseRadius(),
				getEraseRadius() * 2.5f);
		eraserSizeBar.setProgress(eraserSizeConverter
				.valueToProgress(effectView.getEraseRadius(), eraserSizeBar.getMax()));
		eraserSizeBar.setOnSeekBarChangeListener(new EraserRadiusSeekBarListener(this));

		optionsView.setOnClickListener(new EffectPanelClickListener(this));
		moveButton.setOnClickListener(new MoveModeClickListener(this));
		eraseButton.setOnClickListener(new EraseToggleClickListener(this));
		undoButton.setOnClickListener(new UndoClickListener(this));
		zoomInButton.setOnClickListener(new ZoomInClickListener(this));
		zoomOutButton.setOnClickListener(new ZoomOutClickListener(this));

		// Must follow the view lookups above, because initEffectView reaches selectLayer, which
		// restyles the lower buttons.
		initEffectView(null);
		setEffectMode(effectMode);
		updateModeButtons();
		updateLowerButtons(isPhotoMode());

		boolean restoringState = savedInstanceState != null;

		RightDrawerController rightPanelController = getSidePanel();

		ListView layersList = rightPanelController.getLayersList();
		layersList.setOnItemClickListener(new LayerItemClickListener(this));

		ListView filtersList = rightPanelController.getFiltersList();
		filtersList.setOnItemClickListener(new FilterItemClickListener(this));

		// The first filter is checked only on a fresh start, so a restored list keeps its own
		// checked item.
		if (!restoringState) {
			filtersList.setItemChecked(0, true);
		}

		bindTouchListener(rightPanelController.getSeekBar());

		ListView optionsList = getOptionsDrawer().getOptionsList();
		bindTouchListener(optionsList);
		optionsList.setOnItemClickListener(new EffectOptionClickListener(this));

		// Replays a tattoo that arrived before the view existed; with null it only stores null
		// again.
		onTattooLoaded(pendingTattoo);

		return view;
	}

	/**
	 * One twelfth of the screen width, e.g. 90 pixels on a 1080-pixel-wide display.
	 */
	private float getEraseRadius() {
		return getResources().getDisplayMetrics().widthPixels / 12f;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first tutorial part appears only on a fresh start, not after recreation.
		if (savedInstanceState == null) {
			showTutorial(TutorialManager.TutorialPart.FIRST);
		}
	}

	private void showTutorial(final TutorialManager.TutorialPart part) {
		// Shows nothing when tutorials are disabled in settings, and skips the SECOND part after a
		// picture was restarted from pending state.
		if (SettingsFragment.isTutorialEnabled(getActivity()) && !(restoredFromPending && part == TutorialManager.TutorialPart.SECOND)) {
			actionCallback.showTutorial(part);
		}
	}

	/**
	 * The click listener goes on the parent row so the whole button is clickable; the label joins
	 * textFitter with the other labels.
	 */
	private EffectRowHolder addLowerButton(final View view, final int id, final int icon, final String text,
		final View.OnClickListener listener) {
		ViewGroup parent = (ViewGroup) view.findViewById(id);
		View iconView = parent.findViewById(R.id.effectLowerButton_icon);
		TextFitTextView label = (TextFitTextView) parent.findViewById(R.id.effectLowerButton_label);

		EffectRowHolder holder = new EffectRowHolder(parent, iconView, label);

		iconView.setBackgroundResource(icon);
		label.setText(text);
		fitText(label);
		textFitter.add(label);

		parent.setOnClickListener(listener);

		return holder;
	}

	/**
	 * Both flags are true only for UPPER_ROW options and false for every other layout type.
	 */
	protected static FlagPair toLayoutOptions(OptionElement option) {
		return new FlagPair(option.layoutType == OptionElement.LayoutType.UPPER_ROW,
			option.layoutType == OptionElement.LayoutType.UPPER_ROW);
	}

	protected final void showOpacitySlider() {
		applySeekAction(new TransparencySliderController(this));
	}

	protected final void showHeightSlider() {
		applySeekAction(new HeightSliderController(this));
	}

	protected final void showWidthSlider() {
		applySeekAction(new WidthSliderController(this));
	}

	protected final void showColorSlider() {
		ColorSliderController controller = new ColorSliderController(this);
		// The old listener is detached before the bar is switched, so the switch cannot report to
		// the previous controller.
		getSidePanel().getSeekBar().setOnSeekBarChangeListener(null);
		getSidePanel().showColorSeekBar();
		bindSeekAction(controller);
	}

	protected final void showBlurSlider() {
		applySeekAction(new BlurSliderController(this));
	}

	protected final void showContrastSlider() {
		applySeekAction(new ContrastSliderController(this));
	}

	protected final void showBrightnessSlider() {
		applySeekAction(new BrightnessSliderController(this));
	}

	private void applySeekAction(SliderController controller) {
		// Same order as showColorSlider: detach the old listener, show the value bar, then bind
		// the new controller.
		getSidePanel().getSeekBar().setOnSeekBarChangeListener(null);
		getSidePanel().showValueSeekBar();
		bindSeekAction(controller);
	}

	private void bindSeekAction(SliderController controller) {
		SeekBar seekBar = getSidePanel().getSeekBar();
		seekBar.setOnSeekBarChangeListener(new SliderChangeListener(this, controller));
		syncSeekBar(seekBar, controller);
		// The reset button is rebound each time so it resets the property of the slider currently
		// shown.
		getSidePanel().getResetButton().setOnClickListener(new SliderResetClickListener(this, controller, seekBar));
	}

	protected final void syncSeekBar(final SeekBar seekBar, final SliderController controller) {
		// Leaves the bar untouched when there is no view or no current tattoo to read a value
		// from.
		if (seekBar != null && effectView != null && effectView.getCurrentTattoo() != null) {
			seekBar.setProgress(controller.computeProgress(seekBar));
		}
	}

	private void bindTouchListener(final View view) {
		view.setOnTouchListener(new TouchInterceptListener(this));
	}

	protected final void addTattoo() {
		if (!busy) {
			hideUndoBars();
			// -1 tells onTattooLoaded to add a new layer rather than replace one.
			setEditLayerIndex(-1);
			// The list includes the photo placeholder: with 10 entries 11 < 12 allows another
			// tattoo, with 11 entries the toast appears.
			if (MainActivity.getTattooList().size() + 1 < 12) {
				actionCallback.onChooseTattoo(this);
			} else {
				Toast.makeText(getActivity(), "You can't add more tattoos", Toast.LENGTH_SHORT).show();
			}
		}
	}

	protected final void editTattoo() {
		if (!busy) {
			hideUndoBars();
			// The active index is stored so onTattooLoaded replaces that layer with the chosen
			// tattoo.
			setEditLayerIndex(effectView.getActiveTattooIndex());
			actionCallback.onChooseTattoo(this);
		}
	}

	/**
	 * Lists the photo first, then each tattoo from index 1, skipping the placeholder; labels are
	 * numbered by list position.
	 */
	private void refreshLayerList() {
		List<ImageData> layers = getSidePanel().getLayers();
		layers.clear();
		layers.add(new ImageData(getString(R.string.layer_photo), effectView.getBaseBitmap()));
		for (int i = 1; i < effectView.getTattoosCount(); i++) {
			Bitmap bitmap = ((TattooEffect) effectView.getTattoos().get(i)).getBitmap();
			layers.add(new ImageData(getString(R.string.layer_tattoo, i), bitmap, i));
		}
		getSidePanel().setLayers(layers);
	}

	/**
	 * baseLayer true switches to PHOTO mode and leaves the active tattoo as is; otherwise it
	 * activates the tattoo at index and resets the tool to MOVE.
	 */
	protected final void selectLayer(boolean baseLayer, int index) {
		setEffectMode(baseLayer ? EffectMode.PHOTO : EffectMode.TATTOO);
		if (!baseLayer) {
			effectView.setActiveTattooIndex(index);
			setMode(Mode.MOVE);
		}

		updateLowerButtons(baseLayer);
		getOptionsDrawer().filterOptions(this);
	}

	private void updateLowerButtons(final boolean photoMode) {
		TextView[] lowerButtonLabels = new TextView[] { deleteOption.label, editOption.label, eraseText };

		// On the photo layer delete, edit and erase look disabled, but their click listeners stay
		// attached.
		if (photoMode) {
			deleteOption.view.setBackgroundResource(R.drawable.effect_delete_tattoo_disabled);
			editOption.view.setBackgroundResource(R.drawable.effect_edit_disabled);
			eraseButton.setBackgroundResource(R.drawable.effect_erase_disabled);

			for (TextView label : lowerButtonLabels) {
				label.setTextColor(labelDisabledColor);
			}
		} else {
			deleteOption.view.setBackgroundResource(R.drawable.effect_delete_tattoo_selector);
			editOption.view.setBackgroundResource(R.drawable.effect_edit_selector);
			// Restores the erase button's background, which the photo branch replaced with the
			// disabled image.
			updateModeButtons();

			for (TextView label : lowerButtonLabels) {
				label.setTextColor(labelColor);
			}
		}

		updateUndoButton(photoMode);
	}

	protected final void refreshUndoState() {
		updateUndoButton(isPhotoMode());
	}

	/**
	 * The photo layer uses the view's own undo history, a tattoo layer the current tattoo's; the
	 * label names whichever undo is available.
	 */
	private void updateUndoButton(final boolean photoMode) {
		boolean photoUndo = photoMode && effectView.canUndo();

		boolean tattooUndo = false;

		if (!photoMode) {
			TattooEffect tattooEffect = effectView.getCurrentTattoo();
			tattooUndo = tattooEffect != null ? tattooEffect.hasUndoActions() : false;
		}

		if (!photoUndo && !tattooUndo) {
			undoButton.setBackgroundResource(R.drawable.effect_undo_disabled);
			undoText.setTextColor(labelDisabledColor);
			undoText.setText(R.string.effect_undo_disabled);
		} else {
			undoButton.setBackgroundResource(R.drawable.effect_undo_selector);
			undoText.setTextColor(labelColor);
			undoText.setText(photoUndo ? getString(R.string.effect_undo_position) : effectView.getTattooUndoLabel());
		}
	}

	protected final void showPhotoActionUnavailable() {
		Toast.makeText(getActivity(), R.string.effect_photo_action_unavailable, Toast.LENGTH_SHORT).show();
	}

	private void setEffectMode(final EffectMode mode) {
		if (!isPhotoMode() && !isTattooMode()) {
			throw new IllegalArgumentException("Only EffectMode.PHOTO or EffectMode.TATTOO are supported");
		}

		logMessage("changeEffectMode, old=" + effectMode + ", new=" + mode);

		// if leaving tattoo mode, move mode always have to be restored
		if (isTattooMode() && effectMode != mode) {
			setMode(Mode.MOVE);
		}

		effectMode = mode;
		final boolean photoMode = isPhotoMode();
		// Base photo gestures are active only in PHOTO mode, tattoo gestures only in TATTOO mode.
		effectView.setBaseTouchEnabled(photoMode);
		effectView.setTouchEnabled(!photoMode);

		// Refilters the options drawer through accept, which reads the new mode.
		getOptionsDrawer().filterOptions(this);
	}

	/**
	 * Rotation is refused on the photo layer once any tattoo beyond the placeholder exists; every
	 * option not handled below falls through to OptionsDrawer.isSupported.
	 */
	@Override
	public boolean accept(final OptionElement option) {
		SupportedLayers layer = isPhotoMode() ? SupportedLayers.PHOTO : SupportedLayers.TATTOO;

		if (option.optionType == OptionType.ROTATE_CCW || option.optionType == OptionType.ROTATE_CW) {
			boolean canRotate = !(layer == SupportedLayers.PHOTO && effectView.getTattoosCount() > 1);
			if (!canRotate) {
				return false;
			}
		} else if (option.optionType == OptionType.CONTRAST || option.optionType == OptionType.BRIGHTNESS) {
			TattooEffect tattooEffect = effectView.getCurrentTattoo();
			// These options depend only on the current tattoo being colored in tattoo mode and
			// skip OptionsDrawer.isSupported.
			return layer == SupportedLayers.TATTOO && tattooEffect != null && tattooEffect.isColored();
		}

		return OptionsDrawer.isSupported(option, layer);
	}

	protected final boolean isPhotoMode() {
		return effectMode == EffectMode.PHOTO;
	}

	protected final boolean isTattooMode() {
		return effectMode == EffectMode.TATTOO;
	}

	/**
	 * Any other mode throws IllegalArgumentException.
	 */
	protected final void setMode(final Mode mode) {
		if (mode != Mode.MOVE && mode != Mode.ERASE) {
			throw new IllegalArgumentException("Only Mode.MOVE or Mode.ERASE are supported");
		}

		logMessage("changeMode, old=" + this.mode + ", new=" + mode);

		this.mode = mode;
		effectView.setMode(this.mode);
		updateModeButtons();
	}

	/**
	 * Both buttons are reset to their selectors before one is highlighted; the null checks let
	 * this run before the views are bound. The eraser bar is shown only in ERASE mode.
	 */
	private void updateModeButtons() {
		if (moveButton != null && eraseButton != null) {
			moveButton.setBackgroundResource(R.drawable.effect_move_selector);
			eraseButton.setBackgroundResource(R.drawable.effect_erase_selector);

			if (mode == Mode.MOVE) {
				moveButton.setBackgroundResource(R.drawable.effect_move_on);
			} else if (mode == Mode.ERASE) {
				eraseButton.setBackgroundResource(R.drawable.effect_erase_on);
			}
		}

		if (eraserSizeBar != null) {
			eraserSizeBar.setVisibility(mode == Mode.ERASE ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * Replaces the active tattoo with a fresh one built from the same key and bitmap, so its
	 * adjustments are dropped; the old tattoo goes to the undo bar. Reserving the old id makes the
	 * replacement take a different id.
	 */
	protected final void resetLayer() {
		int oldIndex = effectView.getActiveTattooIndex();
		TattooEffect oldTattoo = effectView.removeTattoo(oldIndex);
		if (oldTattoo != null) {
			reservedTattooId = oldTattoo.getTattooId();
			TattooEffect newTattoo =
				new TattooEffect(getActivity(), nextFreeLayerNumber(), oldTattoo.getKey(), oldTattoo.getBitmap(),
					oldTattoo.getRestoreKey(), oldTattoo.isColored(), oldTattoo.isRecycleBitmap());
			effectView.insertTattoo(newTattoo, oldIndex, false);
			applyLayerState(false);
			resetUndoBar =
				new UndoBar(getActivity()).message(R.string.effect_layer_reseted).style(UndoBarController.UNDO_STYLE)
					.listener(new UndoLayerResetAction(this, oldIndex, oldTattoo));
			resetUndoBar.show();
		}
	}

	protected final void deleteLayer(final boolean pushAddActionOnUndo) {
		final int oldIndex = effectView.getActiveTattooIndex();
		TattooEffect oldTattoo = null;
		// The placeholder at index 0 is never deleted: removal happens only when a real tattoo
		// exists.
		if (effectView.getTattoosCount() > 1 && (oldTattoo = effectView.removeActiveTattoo()) != null) {
			refreshLayerList();
			// Stays in TATTOO mode while tattoos remain, otherwise returns to the photo layer.
			selectLayer(effectView.getTattoosCount() > 1 ? false : true, effectView.getActiveTattooIndex());
		}

		if (oldTattoo != null) {
			deleteUndoBar =
				new UndoBar(getActivity()).message(R.string.effect_layer_deleted).style(UndoBarController.UNDO_STYLE)
					.listener(new UndoLayerDeleteAction(this, pushAddActionOnUndo, oldTattoo, oldIndex));
			deleteUndoBar.show();
		}
	}

	protected final void hideUndoBars() {
		tryClearUndoBar(deleteUndoBar);
		tryClearUndoBar(resetUndoBar);
	}

	/**
	 * The caught NullPointerException covers a bar that was never created; the result tells
	 * whether a bar was cleared.
	 */
	private static boolean tryClearUndoBar(final UndoBar undoBar) {
		try {
			undoBar.clear();
			return true;
		} catch (@SuppressWarnings("unused") final NullPointerException npe) {
			return false;
		}
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		try {
			// The host must implement EffectEventListener, or attaching fails with
			// ClassCastException.
			actionCallback = (EffectEventListener) activity;
		} catch (final ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnEffectActionSelectedCallback");
		}
	}

	@Override
	public void onTattooLoadStarted() {
		// Stays true until onTattooLoaded or onTattooLoadFailed clears it.
		busy = true;
	}

	@Override
	public synchronized void onTattooLoaded(final TattooAsset tattoo) {
		if (getActivity() == null || effectView == null || tattoo == null) {
			// not ready yet, keep the tattoo until the view is created
			pendingTattoo = tattoo;
		} else {
			int editLayerIndex = getEditLayerIndex();
			// A positive index replaces that layer; -1, stored for an add, goes through
			// initEffectView instead.
			if (editLayerIndex > 0) {
				final TattooEffect oldTattoo = effectView.removeTattoo(editLayerIndex);
				if (oldTattoo != null) {
					// The old tattoo is released before its settings are read below.
					oldTattoo.release();

					final TattooEffect newTattoo = new TattooEffect(getActivity(), oldTattoo.getTattooId(), tattoo);

					Integer carriedColor;
					// White (colored) and black (uncolored) are the untouched defaults and carry
					// no custom colour. Only a non-default colour is copied onto the replacement.
					if (oldTattoo.isColored() && oldTattoo.getTintColor() != Color.WHITE) {
						carriedColor = oldTattoo.getTintColor();
					} else if (!oldTattoo.isColored() && oldTattoo.getOffsetColor() != Color.BLACK) {
						carriedColor = oldTattoo.getOffsetColor();
					} else {
						carriedColor = null;
					}
					newTattoo.setContrast(oldTattoo.getContrast());
					newTattoo.setBlur(oldTattoo.getBlur());
					if (carriedColor != null) {
						// Example: a red tint on a colored old tattoo carried to an uncolored new
						// one gives tint WHITE and offset red.
						newTattoo.setColors(newTattoo.isColored() ? carriedColor : Color.WHITE, !newTattoo.isColored()
							? carriedColor : Color.BLACK);
					}
					newTattoo.setBrightness(oldTattoo.getBrightness());
					newTattoo.setHeight(oldTattoo.getHeight());
					newTattoo.setMatrix(oldTattoo.getMatrix());
					newTattoo.setTransparency(oldTattoo.getTransparency());

					newTattoo.setWidth(oldTattoo.getWidth());
					
					
					// Inserted at the old index, keeping the layer order.
					effectView.insertTattoo(newTattoo, editLayerIndex, true);
					applyLayerState(false);
				}
			} else {
				initEffectView(tattoo);
			}
			// make options panel blink
			if (optionsView != null) {
				// Fades from opaque to clear over 750 ms, then reverses once, giving a single
				// 1.5-second blink.
				final Animation animation = new AlphaAnimation(1, 0); 
				animation.setDuration(750); 
				animation.setInterpolator(new LinearInterpolator());
				animation.setRepeatCount(1);
				animation.setRepeatMode(Animation.REVERSE);
				optionsView.startAnimation(animation);
			}

			busy = false;
			// A count of 2 means the placeholder plus the first real tattoo.
			if (effectView.getTattoosCount() == 2) {
				showTutorial(TutorialManager.TutorialPart.SECOND);
			}
			// Cleared only on this path; the early branch above stores the tattoo instead.
			pendingTattoo = null;
		}
	}

	@Override
	public void onTattooLoadFailed() {
		Toast.makeText(getActivity(), "Error while loading tattoo", Toast.LENGTH_SHORT).show();
		// Clears busy so add, edit and back work again.
		busy = false;
	}

	public void onBackPressed() {
		if (!busy) {
			// With only the placeholder there is nothing to lose, so the fragment closes at once;
			// otherwise the activity decides.
			if (effectView.getTattoosCount() <= 1) {
				close();
			} else {
				actionCallback.onLeaveRequested();
			}
		}
	}

	@Override
	public void close() {
		hideUndoBars();
		logThrowable(new Throwable("cleanOnExit cleanAppData=" + true));
		// Clears both bitmaps from the view before the activity is told the effect closed.
		if (effectView != null) {
			effectView.setBitmap(null, false, false);
			effectView.setImageBitmap(null);
		}

		actionCallback.onEffectClosed();
	}

	void shareImage(final boolean share) {
		hideUndoBars();
		busy = true;
		// The current tool is remembered so onSaveFinished can restore it after a successful save.
		previousMode = mode;
		mode = Mode.SHARE;
		// Passes a null matrix when no view exists.
		Matrix baseMatrix = effectView != null ? effectView.getBaseMatrix() : null;
		actionCallback.savePhoto(share, baseMatrix, getSavedFilter(), new SaveFinishedListener(this, share));
	}

	void rotatePhoto(final RotateBitmapTask.RotationAngle angle) {
		busy = true;
		actionCallback.rotateBitmap(angle, new RotateFinishedListener(this));
	}

	void onSaveFinished(final boolean shared, final boolean success) {
		// On success the view is marked saved and the tool restored; the confirmation toast
		// appears only for a plain save, not a share.
		if (success) {
			effectView.setSaveState(true);
			mode = previousMode;
			if (!shared) {
				Toast.makeText(getActivity(), R.string.save_confirmation, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getActivity(), R.string.save_error, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same value createTattoo applies to new tattoos.
	 */
	protected static float getDefaultTransparency() {
		return 0.8f;
	}
}
