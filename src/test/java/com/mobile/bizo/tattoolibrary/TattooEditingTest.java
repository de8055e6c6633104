/*
 * Tests tattoo editing by driving EffectView through touch events, slider setters and undo
 * entries, then checking the picture that renderToBitmap draws. Each test then checks either pixel
 * colours in that picture or the tattoo's matrix. setUp runs before every test and rebuilds the
 * shared fixture of view, photo and current tattoo, so one test's edits never leak into the next.
 * Touch input goes straight to onTouchEvent, so no gesture detector or looper has to run. The last
 * test checks ColorProgressConverter alone, without the view.
 */
package com.mobile.bizo.tattoolibrary;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.mobile.bizo.funny.facechanger.R;
import com.mobile.bizo.tattoolibrary.EffectFragment.Mode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Editing a tattoo on the photo (EffectView with its TattooEffect), checked on the saved picture
 * that renderToBitmap draws. A 200x200 blue photo fills a 400x400 view (photo scale 2); the grey
 * 100x100 tattoo is fitted to the view and shrunk to 85%, so it covers the photo's middle
 * (photo pixels 15..185).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TattooEditingTest {
	/**
	 * Colour of the setUp tattoo; at full opacity a tattoo pixel must come back as this value,
	 * within assertColor's tolerance of 3 per channel.
	 */
	private static final int GREY = Color.rgb(160, 160, 160);
	private Application context;
	private EffectView view;
	private Bitmap photo;
	private TattooEffect tattoo;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		view = new EffectView(context);
		// Measured and laid out before setBitmap, so the view already has its 400x400 size when
		// the photo and tattoo are fitted to it.
		view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 400, 400);
		photo = solid(200, 200, Color.BLUE);
		view.setBitmap(photo, false, false);
		// Id 1 and key "tattoo"; the settings string points at no file, and only the rebuild test
		// replaces it with a real path.
		tattoo = new TattooEffect(context, 1, "tattoo", solid(100, 100, GREY), "file=/none", true, true);
		view.addTattoo(tattoo, true);
	}

	private static Bitmap solid(int w, int h, int color) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	private Bitmap render(EffectFilter filter) {
		// The output is the photo's own 200x200 size, so output pixels are photo pixels; with the
		// photo scale of 2, view point (200,200) lands on pixel (100,100).
		Bitmap out = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		EffectView.renderToBitmap(photo, out, view.getBaseMatrix(), view.getTattoos(), filter, null);
		return out;
	}

	/**
	 * Compares only red, green and blue, each within 3, so blending and filter rounding don't fail
	 * a test; alpha is ignored, and the message shows both colours in hex.
	 */
	private static void assertColor(int expected, int actual) {
		String msg = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
		assertEquals(msg, Color.red(expected), Color.red(actual), 3);
		assertEquals(msg, Color.green(expected), Color.green(actual), 3);
		assertEquals(msg, Color.blue(expected), Color.blue(actual), 3);
	}

	/** Centre of the tattoo bitmap in view coordinates. */
	private float[] tattooCentre() {
		// (50,50) is the middle of the 100x100 tattoo bitmap; after setUp it maps to the view
		// centre (200,200), as the drag test's undo check expects.
		float[] p = { 50, 50 };
		tattoo.getMatrix().mapPoints(p);
		return p;
	}

	/**
	 * Takes x,y pairs, one finger per pair with ids 0..n-1; the action is passed unchanged, so a
	 * pointer-down must already carry its pointer index in the shifted bits.
	 */
	private void touch(int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, and each event is fed to onTouchEvent directly.
		view.onTouchEvent(MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void placedTattooIsFittedToThePhotoAt80PercentOpacity() {
		Bitmap out = render(EffectFilter.NONE);
		// 0.8 grey over 0.2 blue.
		assertColor(Color.rgb(128, 128, 128 + 51), out.getPixel(100, 100));
		// Photo pixel (20,20) lies inside the tattoo's span of 15..185, so it gets the same blend:
		// 0.8 × 160 = 128 on each channel, plus 0.2 × 255 = 51 on blue.
		assertColor(Color.rgb(128, 128, 179), out.getPixel(20, 20));
		// Pixel (10,10) lies outside that span, so it stays pure photo blue.
		assertColor(Color.BLUE, out.getPixel(10, 10));
	}

	@Test
	public void dragMovesAndPinchScalesAndTurnsTheTattooAndUndoPutsItBack() {
		// Records the matrix before any gesture, so the single pop at the end undoes both the drag
		// and the pinch together.
		tattoo.pushMatrixAction();
		// A one-finger drag of (+40,+10) from the view centre must carry the tattoo centre from
		// (200,200) to (240,210).
		touch(MotionEvent.ACTION_DOWN, 200, 200);
		touch(MotionEvent.ACTION_MOVE, 240, 210);
		touch(MotionEvent.ACTION_UP, 240, 210);
		assertEquals(240, tattooCentre()[0], 0.5f);
		assertEquals(210, tattooCentre()[1], 0.5f);

		// mapRadius(1) gives the matrix's overall scale, kept here to compare against after the
		// pinch and after the undo.
		float scale = tattoo.getMatrix().mapRadius(1);
		touch(MotionEvent.ACTION_DOWN, 190, 210);
		// Pointer index 1 is shifted into the action bits; the two fingers start 100 apart on a
		// horizontal line.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 190, 210, 290, 210);
		// Fingers twice as far apart and turned by 30 degrees: scale x2, tattoo turned by 45.
		double a = Math.toRadians(30);
		// Finger 0 stays put and finger 1 moves to 200 away, so the spread goes from 100 to 200.
		touch(MotionEvent.ACTION_MOVE, 190, 210, (float) (190 + 200 * Math.cos(a)), (float) (210 + 200 * Math.sin(a)));
		float[] v = new float[9];
		tattoo.getMatrix().getValues(v);
		assertEquals(2 * scale, tattoo.getMatrix().mapRadius(1), 0.01f * scale);
		// For a matrix made of rotation and even scale only, atan2(skew Y, scale X) is the
		// rotation angle in degrees.
		assertEquals(45, Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X])), 0.5);

		tattoo.popUndoAction().apply(view);
		assertEquals(200, tattooCentre()[0], 0.5f);
		assertEquals(200, tattooCentre()[1], 0.5f);
		assertEquals(scale, tattoo.getMatrix().mapRadius(1), 0.001f);
	}

	@Test
	public void photoIsPannedInPhotoModeAndUndoMovesItBack() {
		// Turning tattoo touch off and base touch on makes the same drag pan the photo instead of
		// moving the tattoo.
		view.setTouchEnabled(false);
		view.setBaseTouchEnabled(true);
		touch(MotionEvent.ACTION_DOWN, 200, 200);
		touch(MotionEvent.ACTION_MOVE, 230, 190);
		touch(MotionEvent.ACTION_UP, 230, 190);
		float[] corner = { 0, 0 };
		// The photo's corner (0,0) starts at view (0,0), so after a (+30,−10) drag it must sit at
		// (30,−10); the tattoo's own matrix keeps its centre at 200.
		view.getBaseCurrentMatrix().mapPoints(corner);
		assertEquals(30, corner[0], 0.5f);
		assertEquals(-10, corner[1], 0.5f);
		assertEquals(200, tattooCentre()[0], 0.5f);

		// view.undo reverts the pan even though no action was pushed beforehand, unlike the tattoo
		// tests, which push before editing.
		view.undo();
		corner = new float[] { 0, 0 };
		view.getBaseCurrentMatrix().mapPoints(corner);
		assertEquals(0, corner[0], 0.5f);
	}

	@Test
	public void eachSliderChangesItsOwnValueOnly() {
		// Full opacity lets the later checks read the tattoo colour alone, with no blue mixed in.
		view.setTattooTransparency(1f);
		assertColor(GREY, render(EffectFilter.NONE).getPixel(100, 100));

		float width = tattoo.getMatrix().mapRadius(1);
		tattoo.pushBrightnessAction();
		view.setTattooBrightness(50);
		// Brightness 50 moves grey 160 to 210, and the width check after it shows the setter
		// leaves the matrix alone.
		assertColor(Color.rgb(210, 210, 210), render(EffectFilter.NONE).getPixel(100, 100));
		assertEquals(width, tattoo.getMatrix().mapRadius(1), 0.001f);
		// Blurring an even colour leaves the centre pixel where it was, so the colour check after
		// it still reads 210.
		view.setTattooBlur(5);
		assertColor(Color.rgb(210, 210, 210), render(EffectFilter.NONE).getPixel(100, 100));
		// Pops the brightness entry pushed above, taking the colour back to plain grey.
		tattoo.popUndoAction().apply(view);
		assertColor(GREY, render(EffectFilter.NONE).getPixel(100, 100));

		view.setTattooContrast(2);
		// 192 fits a stretch around the midpoint: (160 − 128) × 2 + 128.
		assertColor(Color.rgb(192, 192, 192), render(EffectFilter.NONE).getPixel(100, 100));
		// Set back to 1 so the height and colour checks below see plain grey again.
		view.setTattooContrast(1);

		view.setTattooHeight(2);
		float[] v = new float[9];
		tattoo.getMatrix().getValues(v);
		// Height 2 doubles the Y scale against X while the colour stays the same.
		assertEquals(2 * v[Matrix.MSCALE_X], v[Matrix.MSCALE_Y], 0.001f);
		assertColor(GREY, render(EffectFilter.NONE).getPixel(100, 100));

		view.setTattooColors(Color.RED, Color.BLACK);
		// Tinting red over black maps grey 160 to (160,0,0), so the tint keeps the grey level in
		// the red channel.
		assertColor(Color.rgb(160, 0, 0), render(EffectFilter.NONE).getPixel(100, 100));
	}

	@Test
	public void removingTheOnlyTattooLeavesNoneActive() {
		// removeTattoo returns the tattoo it took out.
		assertEquals(tattoo, view.removeTattoo(0));
		assertEquals(0, view.getTattoosCount());
		assertEquals(null, view.getCurrentTattoo());
	}

	@Test
	public void eraserClearsTheTattooUnderTheStrokeAndUndoBringsItBack() {
		view.setTattooTransparency(1f);
		view.setEraseRadius(20);
		view.setMode(Mode.ERASE);
		// The stroke runs from view (200,200) to (220,200), which is photo (100,100) to (110,100);
		// photo pixel 140 is view 280, well past the 20 radius, so it stays grey.
		touch(MotionEvent.ACTION_DOWN, 200, 200);
		touch(MotionEvent.ACTION_MOVE, 220, 200);
		touch(MotionEvent.ACTION_UP, 220, 200);
		Bitmap out = render(EffectFilter.NONE);
		assertColor(Color.BLUE, out.getPixel(100, 100));
		assertColor(Color.BLUE, out.getPixel(110, 100));
		assertColor(GREY, out.getPixel(140, 100));

		// No push precedes this pop, so the stroke recorded its own undo entry.
		tattoo.popUndoAction().apply(view);
		assertColor(GREY, render(EffectFilter.NONE).getPixel(100, 100));
	}

	@Test
	public void flipMirrorsTheTattooAndUndoFlipsItBack() {
		// Left half red and right half green, so a horizontal mirror swaps the colours on each
		// side.
		Bitmap halves = solid(100, 100, Color.RED);
		for (int x = 50; x < 100; x++) {
			for (int y = 0; y < 100; y++) {
				halves.setPixel(x, y, Color.GREEN);
			}
		}
		// Replaces the field; the new tattoo is added after the first, and the checks below read
		// the colour this one draws.
		tattoo = new TattooEffect(context, 2, "halves", halves, "file=/none", true, true);
		view.addTattoo(tattoo, true);
		view.setTattooTransparency(1f);
		// Photo x 60 is left of the tattoo's middle (100), so it shows the left half, which is
		// red.
		assertColor(Color.RED, render(EffectFilter.NONE).getPixel(60, 100));

		// The undo entry is pushed only when flipHorizontal reports a flip, so the pop below has
		// something to undo.
		if (view.flipHorizontal()) {
			tattoo.pushFlipHorizontalAction();
		}
		assertColor(Color.GREEN, render(EffectFilter.NONE).getPixel(60, 100));
		tattoo.popUndoAction().apply(view);
		assertColor(Color.RED, render(EffectFilter.NONE).getPixel(60, 100));
	}

	@Test
	public void photoFilterRecoloursPhotoAndTattoo() {
		view.setTattooColors(Color.RED, Color.BLACK);
		Bitmap out = render(EffectFilter.GRAYSCALE);
		// Both a pure-photo pixel and a tattooed pixel must have equal channels under the
		// grayscale filter.
		for (int pixel : new int[] { out.getPixel(10, 10), out.getPixel(100, 100) }) {
			assertEquals(Color.red(pixel), Color.green(pixel), 2);
			assertEquals(Color.green(pixel), Color.blue(pixel), 2);
		}
		// Rendering again without a filter still gives blue, so the filter changes only the output
		// bitmap, not the photo.
		assertColor(Color.BLUE, render(EffectFilter.NONE).getPixel(10, 10));
	}

	@Test
	public void editedTattooIsRebuiltFromItsSettings() throws Exception {
		File file = new File(context.getFilesDir(), "tattoo.png");
		FileOutputStream out = new FileOutputStream(file);
		// A real PNG on disk, named in the settings string, so the rebuilt tattoo can load its
		// image again.
		solid(100, 100, GREY).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		tattoo = new TattooEffect(context, 3, "saved", solid(100, 100, GREY), "file=" + file.getAbsolutePath(), true, true);
		view.addTattoo(tattoo, true);
		view.setTattooTransparency(0.6f);
		tattoo.pushBrightnessAction();
		view.setTattooBrightness(40);
		view.setTattooWidth(1.5f);
		view.setTattooColors(Color.RED, Color.BLACK);
		view.setMode(Mode.ERASE);
		touch(MotionEvent.ACTION_DOWN, 200, 200);
		touch(MotionEvent.ACTION_UP, 200, 200);
		// prepareForSave stores the state under id 3; the one-argument constructor below rebuilds
		// the tattoo from that id alone.
		tattoo.prepareForSave();

		TattooEffect restored = new TattooEffect(context, 3);
		assertEquals("saved", restored.getKey());
		assertEquals(0.6f, restored.getTransparency(), 0);
		assertEquals(40f, restored.getBrightness(), 0);
		assertEquals(1.5f, restored.getWidth(), 0);
		// Only width was set, so height must still be 1.
		assertEquals(1f, restored.getHeight(), 0);
		assertEquals(Color.RED, restored.getTintColor());
		assertEquals(tattoo.getMatrix(), restored.getMatrix());
		RectF erased = new RectF();
		RectF restoredErased = new RectF();
		tattoo.getErasePath().computeBounds(erased, true);
		restored.getErasePath().computeBounds(restoredErased, true);
		assertEquals(erased, restoredErased);
		assertEquals(tattoo.getUndoLabel(context), restored.getUndoLabel(context));
		// The undo history comes back too: once the top entry (from the erase stroke) is popped,
		// the brightness entry pushed earlier is next.
		restored.popUndoAction();
		assertEquals(context.getString(R.string.effect_undo_brightness), restored.getUndoLabel(context));
	}

	@Test
	public void colourSliderRunsThroughSevenColourRampsWithoutSpilling() {
		ColorProgressConverter converter = new ColorProgressConverter(null);
		// Max 1791 gives 1792 positions, which is 7 ramps of 256; 255 ends one ramp and 256 starts
		// the next, both blue, so nothing spills across the edge.
		assertEquals(Color.BLUE, converter.progressToValue(255, 1791));
		assertEquals(Color.BLUE, converter.progressToValue(256, 1791));
		assertEquals(Color.CYAN, converter.progressToValue(767, 1791));
		assertEquals(Color.WHITE, converter.progressToValue(1791, 1791));
		// Stepping by 7 samples every ramp; each colour must map back to its position within 1.
		for (int p = 0; p < 1792; p += 7) {
			int color = (Integer) converter.progressToValue(p, 1791);
			assertEquals(p, converter.valueToProgress(color, 1791), 1);
		}
	}
}
