/*
 * Drives the photo editor end to end under Robolectric. Each test launches MainActivity through
 * AppHost with the tutorial preference off, hands it a 300x200 solid blue PNG as a picked photo,
 * and then works on the EffectFragment that the activity adds under the EFFECT tag. The helpers
 * share the host, activity and effect fields that openPhoto sets. click and chooseOption end with
 * settle, so drawer slides have finished before the next assertion reads drawer state. Tattoos are
 * added from bundled assets through startEffectForPicture, and undo is reached either through the
 * effect_undo button or the undo bar's button found in the window.
 */
package com.mobile.bizo.tattoolibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mobile.bizo.common.LinearProgressFloatConverter;
import com.mobile.bizo.funny.facechanger.R;
import com.mobile.bizo.tattoolibrary.OptionElement.OptionType;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * The editor as the app runs it: a photo picked in the gallery opens the effect screen, and its
 * buttons, options drawer and side drawer (layers, filters, slider) act on the photo and tattoos.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectScreenTest {
	/**
	 * JUnit makes a fresh folder for each test and deletes it afterwards; it holds AppHost's data
	 * folder and every generated photo.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private AppHost host;
	private MainActivity activity;
	private EffectFragment effect;

	/**
	 * Runs before every test, so each test starts in the editor with the blue photo as its only
	 * layer.
	 */
	@Before
	public void openPhoto() throws Exception {
		host = new AppHost(folder.newFolder("data"));
		Application app = RuntimeEnvironment.getApplication();
		// commit rather than apply writes the value synchronously, so it is stored before launch
		// starts the activity.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean(app.getString(R.string.settings_tutorial_key), false).commit();
		activity = (MainActivity) host.launch();
		host.run(6000);
		loadPhoto();
	}

	/**
	 * Also called a second time by the pro reminder test to open a new editing session, and it
	 * reassigns effect each time.
	 */
	private void loadPhoto() throws Exception {
		File photo = File.createTempFile("photo", ".png", folder.getRoot());
		Bitmap blue = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		blue.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(photo);
		blue.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The result is fed in as request code 100 with RESULT_OK and a file Uri. The load itself
		// begins with the explicit startPhotoLoading call that follows.
		activity.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		activity.startPhotoLoading();
		host.run(3000);
		// If loading has not finished within the run above, this is null, and every later use of
		// effect fails.
		effect = (EffectFragment) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.FragmentTag.EFFECT.name());
	}

	@After
	public void stop() {
		host.stop();
	}

	/**
	 * Items come back in adapter order, so an index in this list is the row position that
	 * chooseOption clicks.
	 */
	private List<OptionType> shownOptions() {
		ListView list = effect.getOptionsDrawer().getOptionsList();
		List<OptionType> types = new ArrayList<OptionType>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			types.add(((OptionElement) list.getAdapter().getItem(i)).optionType);
		}
		return types;
	}

	/**
	 * The option must be in the list: for a missing type indexOf gives -1, and the click goes to
	 * position -1.
	 */
	private void chooseOption(OptionType type) throws Exception {
		ListView list = effect.getOptionsDrawer().getOptionsList();
		list.performItemClick(null, shownOptions().indexOf(type), 0);
		settle();
	}

	/**
	 * The id must belong to the fragment's own layout, otherwise findViewById returns null and
	 * performClick throws.
	 */
	private void click(int id) throws Exception {
		effect.getView().findViewById(id).performClick();
		settle();
	}

	/** Runs the looper and draws the window a few times, so drawer slides (driven from drawing) end. */
	private void settle() throws Exception {
		// The canvas takes the decor view's size, so the window must already be laid out; a zero
		// width or height makes createBitmap throw.
		View root = activity.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 10; i++) {
			host.run(100);
			root.draw(canvas);
		}
	}

	/**
	 * Once this returns, the tests expect two tattoos counted and two layers in the side panel,
	 * with the ring as the current tattoo.
	 */
	private void addTattoo() throws Exception {
		activity.startEffectForPicture(new AssetTattoo(activity.getAssets(), "tattoos/01_tribal/free/5_band_mono_ring.png",
				"ring", false, 0, false, false));
		host.run(3000);
	}

	/**
	 * Depth-first search of the view tree for a Button whose text equals the undo label. It
	 * returns the first match in child order, or null, and callers click the result directly, so
	 * the undo bar must be showing.
	 */
	private Button undoBarButton(View view) {
		if (view instanceof Button && ((Button) view).getText().toString().equals(activity.getString(R.string.undobar_undo))) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = undoBarButton(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void photoLayerOpensWithItsOptionsAndTakesAFilter() throws Exception {
		// The base bitmap keeps the picked photo's 300 px width, so the photo was not scaled on
		// load.
		assertEquals(300, effect.effectView.getBaseBitmap().getWidth());
		assertTrue(effect.isPhotoMode());
		assertTrue(shownOptions().contains(OptionType.ROTATE_CW));
		assertFalse(shownOptions().contains(OptionType.OPACITY));

		// The options button opens the left drawer. Picking FILTERS closes it and opens the right
		// one, which holds the filter list.
		click(R.id.effect_options);
		DrawerLayout drawers = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		assertTrue(drawers.isDrawerOpen(activity.findViewById(R.id.left_drawer)));

		chooseOption(OptionType.FILTERS);
		assertFalse(drawers.isDrawerOpen(activity.findViewById(R.id.left_drawer)));
		assertTrue(drawers.isDrawerOpen(activity.findViewById(R.id.right_drawer)));
		ListView filters = effect.getSidePanel().getFiltersList();
		// Filter rows are expected in EffectFilter's declaration order, so ordinal() is the row
		// position.
		filters.performItemClick(null, EffectFilter.GRAYSCALE.ordinal(), 0);
		assertEquals(EffectFilter.GRAYSCALE, effect.getSavedFilter());

		// mapRadius(1) reads the matrix's scale. Starting from scale s, the zoom-in button gives
		// 1.5s and zoomAtCenter(2) doubles that to 3s, checked within 1% of s.
		float scale = effect.effectView.getBaseCurrentMatrix().mapRadius(1);
		click(R.id.effect_zoom_in);
		assertEquals(1.5f * scale, effect.effectView.getBaseCurrentMatrix().mapRadius(1), 0.01f * scale);
		effect.effectView.zoomAtCenter(2f);
		assertEquals(3f * scale, effect.effectView.getBaseCurrentMatrix().mapRadius(1), 0.01f * scale);

		activity.onBackPressed();
		settle();
		assertTrue(activity.getCurrentFragment() instanceof MenuFragment);
	}

	@Test
	public void tattooLayerIsAddedEditedUndoneAndDeleted() throws Exception {
		addTattoo();
		// Two tattoos are counted after one ring is added, matching the two side panel layers of
		// photo and ring.
		assertEquals(2, effect.effectView.getTattoosCount());
		assertTrue(effect.isTattooMode());
		assertEquals(2, effect.getSidePanel().getLayers().size());
		assertTrue(shownOptions().contains(OptionType.OPACITY));
		assertFalse(shownOptions().contains(OptionType.ROTATE_CW));
		TattooEffect tattoo = effect.effectView.getCurrentTattoo();
		// A newly placed tattoo starts at transparency 0.8.
		assertEquals(0.8f, tattoo.getTransparency(), 0);

		chooseOption(OptionType.OPACITY);
		// The opacity slider maps progress 40 to transparency 0.4. Reset returns it to 0.8, and
		// undo reverts the reset, giving 0.4 and not the starting 0.8.
		effect.getSidePanel().getSeekBar().setProgress(40);
		assertEquals(0.4f, tattoo.getTransparency(), 0.001f);
		effect.getSidePanel().getResetButton().performClick();
		assertEquals(0.8f, tattoo.getTransparency(), 0.001f);
		click(R.id.effect_undo);
		assertEquals(0.4f, tattoo.getTransparency(), 0.001f);

		ListView layers = effect.getSidePanel().getLayersList();
		// In the layers list, row 0 is the photo and row 1 the tattoo, and picking a row switches
		// the editor's mode.
		layers.performItemClick(null, 0, 0);
		assertTrue(effect.isPhotoMode());
		assertFalse(shownOptions().contains(OptionType.ROTATE_CCW));
		layers.performItemClick(null, 1, 0);
		assertTrue(effect.isTattooMode());

		// Delete removes the tattoo. The undo bar puts the same TattooEffect object back as the
		// current one.
		click(R.id.effect_delete);
		assertEquals(1, effect.effectView.getTattoosCount());
		undoBarButton(activity.getWindow().getDecorView()).performClick();
		host.run(500);
		assertEquals(2, effect.effectView.getTattoosCount());
		assertEquals(tattoo, effect.effectView.getCurrentTattoo());

		// RESET replaces the current tattoo with a fresh one at the default 0.8; the undo bar then
		// restores the earlier object with its 0.4.
		chooseOption(OptionType.RESET);
		TattooEffect fresh = effect.effectView.getCurrentTattoo();
		assertEquals(0.8f, fresh.getTransparency(), 0.001f);
		undoBarButton(activity.getWindow().getDecorView()).performClick();
		host.run(500);
		assertEquals(tattoo, effect.effectView.getCurrentTattoo());

		// After edit, the next picked picture replaces the current tattoo instead of adding one:
		// the count stays 2, the key becomes the new one, and transparency 0.4 carries over.
		click(R.id.effect_edit);
		activity.startEffectForPicture(new AssetTattoo(activity.getAssets(), "tattoos/01_tribal/free/10_spiral_mono_new_sun.png",
				"sun", false, 0, false, false));
		host.run(3000);
		assertEquals(2, effect.effectView.getTattoosCount());
		assertEquals("sun", effect.effectView.getCurrentTattoo().getKey());
		assertEquals(0.4f, effect.effectView.getCurrentTattoo().getTransparency(), 0.001f);

		// Copied out of the subList view, so the panel gets a list that is not backed by the list
		// it already holds.
		List<ImageData> photoOnly = new ArrayList<ImageData>(effect.getSidePanel().getLayers().subList(0, 1));
		effect.getSidePanel().setLayers(photoOnly);
		assertEquals(1, effect.getSidePanel().getLayersList().getAdapter().getCount());
	}

	/** Opens a slider option on the current tattoo: it shows the tattoo's value, and reset then undo bring it back. */
	private void checkSlider(OptionType type, int title, LinearProgressFloatConverter converter, float value,
			Supplier<Float> current) throws Exception {
		chooseOption(type);
		assertEquals(activity.getString(title), ((TextView) activity.findViewById(R.id.right_drawer_title)).getText().toString());
		SeekBar bar = effect.getSidePanel().getSeekBar();
		// The bar must show the tattoo's value, e.g. 2f for height becomes
		// converter.valueToProgress(2f, max). Reset sets the property to 1, and undo brings back
		// the value passed in.
		assertEquals(converter.valueToProgress(value, bar.getMax()), bar.getProgress());
		effect.getSidePanel().getResetButton().performClick();
		assertEquals(1f, current.get(), 0.001f);
		click(R.id.effect_undo);
		assertEquals(value, current.get(), 0.001f);
	}

	@Test
	public void heightWidthAndContrastSlidersEachShowAndUndoTheirOwnValue() throws Exception {
		activity.startEffectForPicture(new AssetTattoo(activity.getAssets(), "tattoos/02_symbols/free/10_star_color_star.png",
				"star", false, 0, true, false));
		host.run(3000);
		TattooEffect tattoo = effect.effectView.getCurrentTattoo();
		// Height, width and contrast get three different values, so a slider that read another
		// property's value would fail its check.
		effect.effectView.setTattooHeight(2f);
		effect.effectView.setTattooWidth(0.25f);
		effect.effectView.setTattooContrast(3f);
		// The checks run in turn on one tattoo; each ends with undo, so it leaves its property
		// back at the set value.
		checkSlider(OptionType.HEIGHT, R.string.option_height, effect.scaleConverter, 2f, tattoo::getHeight);
		checkSlider(OptionType.WIDTH, R.string.option_width, effect.scaleConverter, 0.25f, tattoo::getWidth);
		checkSlider(OptionType.CONTRAST, R.string.option_contrast, effect.contrastConverter, 3f, tattoo::getContrast);
	}

	/**
	 * Counts every dialog shown so far in the test whose title is the upgrade title. The cast
	 * assumes each shown dialog is an AlertDialog.
	 */
	private long proReminders() {
		String title = activity.getString(R.string.upgrade_dialog_title);
		return ShadowDialog.getShownDialogs().stream().filter(dialog -> title.equals(shadowOf((AlertDialog) dialog).getTitle())).count();
	}

	@Test
	public void leavingWithATattooPlacedRemindsOfProOncePerDay() throws Exception {
		addTattoo();
		activity.onBackPressed();
		// Leaving with a tattoo placed shows dialog id 6 rather than going straight back to the
		// menu.
		assertEquals(Integer.valueOf(6), shadowOf(activity).getLastShownDialogId());
		// Robolectric's showDialog asks onCreateDialog(int) only; the platform's does this
		AlertDialog leave = (AlertDialog) activity.onCreateDialog(6, null);
		leave.show();
		// Confirming the leave dialog returns to the menu, and exactly one upgrade dialog has
		// appeared by then.
		leave.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(activity.getCurrentFragment() instanceof MenuFragment);
		assertEquals(1, proReminders());

		// The second session adds no tattoo. Back goes straight to the menu, and the upgrade count
		// stays at 1.
		loadPhoto();
		activity.onBackPressed();
		settle();
		assertTrue(activity.getCurrentFragment() instanceof MenuFragment);
		assertEquals(1, proReminders());
	}

	@Test
	public void saveWritesTheComposedPictureAndShowsTheShareScreen() throws Exception {
		addTattoo();
		// The permission is granted before the share button, which saves the picture first.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		click(R.id.effect_share);
		host.run(3000);
		ShareDialogFragment share = (ShareDialogFragment) activity.getSupportFragmentManager()
				.findFragmentByTag(MainActivity.FragmentTag.SHARE.name());
		// The saved file keeps the photo's 300x200 size.
		Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(share.photoFile));
		assertEquals(300, saved.getWidth());
		assertEquals(200, saved.getHeight());
		int tattooPixels = 0;
		// Samples every 5th pixel in both directions, 60 by 40 samples. The photo is pure blue
		// with blue 255, so any sample with blue under 150 shows something drawn over it.
		for (int x = 0; x < 300; x += 5) {
			for (int y = 0; y < 200; y += 5) {
				int p = saved.getPixel(x, y);
				if (Color.blue(p) < 150) {
					tattooPixels++;
				}
			}
		}
		assertTrue(tattooPixels > 0);
		// The shown photo got its own pixels back after the render
		assertEquals(Color.BLUE, effect.effectView.getBaseBitmap().getPixel(150, 100));
	}
}
