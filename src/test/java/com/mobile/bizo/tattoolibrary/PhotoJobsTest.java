/*
 * Tests loading a photo into the editor, rotating it, and turning a drawing into a custom tattoo,
 * each through a running MainActivity that AppHost launches with storage read and write
 * permissions granted. The work runs off the main thread, so waitFor alternates virtual looper
 * time with short real sleeps until a condition holds. Test images have a different colour in each
 * half, so pixel checks at fixed points show whether, and which way, a picture was turned. The
 * loaded photo is read through MainActivity's static baseBitmapInfo and photoCache, which the
 * tests compare by identity to find which buffer holds it.
 */
package com.mobile.bizo.tattoolibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.widget.SeekBar;

import com.mobile.bizo.funny.facechanger.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The photo jobs of the running app: a photo loaded into the editor, rotated, and a photo turned into
 * a custom tattoo.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoJobsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private AppHost host;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		host = new AppHost(folder.newFolder());
		activity = (MainActivity) host.launch();
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		host.run(3000);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * Up to 400 rounds, each idling the main looper by 100 ms and sleeping 20 ms of real time so
	 * background threads can progress, about 8 s at worst. The final call fails the test if the
	 * condition never held.
	 */
	private void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 400 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertTrue(done.call());
	}

	/** An image whose left half is one colour and right half another, saved as JPEG or PNG. */
	private File image(String name, int w, int h, int left, int right) throws Exception {
		// The whole bitmap is filled with the right colour, then the left half is painted over
		// from x 0 to w / 2, e.g. 0 to 40 for w = 80.
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(right);
		Paint p = new Paint();
		p.setColor(left);
		new Canvas(b).drawRect(0, 0, w / 2, h, p);
		File f = new File(folder.getRoot(), name);
		FileOutputStream out = new FileOutputStream(f);
		// A name ending in .png gives a PNG file; any other name gives a JPEG at quality 100.
		b.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		return f;
	}

	/**
	 * The stream is closed even when decoding throws.
	 */
	private static Bitmap decode(File file) throws Exception {
		FileInputStream in = new FileInputStream(file);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Each of red, green and blue may differ by up to 12, since JPEG compression shifts colours a
	 * little; alpha is not compared.
	 */
	private static void assertColor(int expected, int actual) {
		String msg = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
		assertEquals(msg, Color.red(expected), Color.red(actual), 12);
		assertEquals(msg, Color.green(expected), Color.green(actual), 12);
		assertEquals(msg, Color.blue(expected), Color.blue(actual), 12);
	}

	/** An 80x40 red|blue JPEG marked "rotate 90" in EXIF, loaded as from the gallery. */
	private EffectFragment loadPhoto() throws Exception {
		File photo = image("photo.jpg", 80, 40, Color.RED, Color.BLUE);
		ExifInterface exif = new ExifInterface(photo.getPath());
		// saveAttributes rewrites the file in place, so the orientation tag is in the file before
		// it is loaded.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		activity.photoUri = Uri.fromFile(photo);
		activity.startPhotoLoading();
		// Waits both for the editor fragment and for the decoded bitmap, since the fragment can
		// appear before the load ends.
		waitFor(() -> activity.getCurrentFragment() instanceof EffectFragment && MainActivity.baseBitmapInfo.getBitmap() != null);
		// The app's copy must match the picked file byte for byte, EXIF tag included.
		assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(AppUtils.getPhotoCopyFile(activity).toPath()));
		return (EffectFragment) activity.getCurrentFragment();
	}

	@Test
	public void photoIsLoadedUprightIntoTheEditorFromItsCopy() throws Exception {
		EffectFragment effect = loadPhoto();
		Bitmap shown = MainActivity.baseBitmapInfo.getBitmap();
		// EXIF turned it: the left (red) half is now on top, decoded into the reusable buffer.
		assertEquals(40, shown.getWidth());
		assertEquals(80, shown.getHeight());
		assertColor(Color.RED, shown.getPixel(20, 15));
		assertColor(Color.BLUE, shown.getPixel(20, 65));
		// The shown bitmap is the cache's original buffer and the editor's base bitmap, one object
		// in each place.
		assertSame(MainActivity.photoCache.getOriginal(), shown);
		assertSame(shown, effect.effectView.getBaseBitmap());
		assertEquals(Uri.fromFile(AppUtils.getPhotoCopyFile(activity)), MainActivity.baseBitmapInfo.getUri());
	}

	@Test
	public void unreadablePhotoReportsLoadingError() throws Exception {
		activity.photoUri = Uri.fromFile(new File(folder.getRoot(), "missing.jpg"));
		activity.startPhotoLoading();
		// A missing file ends in the loading error toast, and the menu stays in front.
		waitFor(() -> activity.getString(R.string.loading_error).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(activity.getCurrentFragment() instanceof MenuFragment);
	}

	@Test
	public void rotatingTurnsThePhotoIntoTheSpareBufferBitmap() throws Exception {
		EffectFragment effect = loadPhoto();
		Bitmap before = MainActivity.baseBitmapInfo.getBitmap();
		effect.rotatePhoto(RotateBitmapTask.RotationAngle.ANGLE_90);
		// Waits for a change of object, not of pixels, since the rotated photo goes into a
		// different bitmap.
		waitFor(() -> MainActivity.baseBitmapInfo.getBitmap() != before);
		Bitmap rotated = MainActivity.baseBitmapInfo.getBitmap();
		// Turning the upright 40x80 photo by 90 degrees more gives 80x40. The red top ends up on
		// the right: (15, 20) is blue and (65, 20) is red.
		assertEquals(80, rotated.getWidth());
		assertEquals(40, rotated.getHeight());
		assertColor(Color.BLUE, rotated.getPixel(15, 20));
		assertColor(Color.RED, rotated.getPixel(65, 20));
		assertSame(MainActivity.photoCache.getSpare(), rotated);
		assertEquals(90, MainActivity.baseBitmapInfo.getRotation());
	}

	@Test
	public void thresholdMaskTurnsADrawingIntoACustomTattoo() throws Exception {
		// 1600x900 with black on the left and white on the right, handed to the app as a shared
		// image.
		File drawing = image("drawing.png", 1600, 900, Color.BLACK, Color.WHITE);
		activity.onShared(Uri.fromFile(drawing));
		waitFor(() -> activity.getCurrentFragment() instanceof CreateTattooFragment);
		host.run(500);
		CreateTattooFragment create = (CreateTattooFragment) activity.getCurrentFragment();
		Bitmap source = create.sourceBitmap;
		Bitmap mask = create.maskBitmap;
		// The source may be resized on load, so positions are taken from its real size instead of
		// 1600x900.
		int w = source.getWidth();
		int h = source.getHeight();
		assertEquals(w, mask.getWidth());
		assertEquals(h, mask.getHeight());
		// Slider at 0: the whole photo belongs to the tattoo.
		assertEquals(255, Color.alpha(mask.getPixel(w / 4, h / 2)));
		assertEquals(255, Color.alpha(mask.getPixel(3 * w / 4, h / 2)));
		// Half way: the white background drops out, the black drawing stays; the edge is feathered.
		((SeekBar) create.getView().findViewById(R.id.createTattoo_threshold)).setProgress(128);
		assertEquals(255, Color.alpha(mask.getPixel(w / 4, h / 2)));
		assertEquals(0, Color.alpha(mask.getPixel(3 * w / 4, h / 2)));
		// w / 2 lies on the black and white boundary, where the mask must be partly transparent.
		int edge = Color.alpha(mask.getPixel(w / 2, h / 2));
		assertTrue(String.valueOf(edge), edge > 0 && edge < 255);

		File dir = new File(activity.getFilesDir(), "customTattoos");
		create.getView().findViewById(R.id.createTattoo_confirm).performClick();
		// Waits for a single file in customTattoos and for the create screen to be gone, so the
		// file is fully written before it is decoded.
		waitFor(() -> dir.listFiles() != null && dir.listFiles().length == 1 && !(activity.getCurrentFragment() instanceof CreateTattooFragment));
		Bitmap tattoo = decode(dir.listFiles()[0]);
		int y = tattoo.getHeight() / 2;
		// Pixels at x 2 and at width minus 3 sample the black and the dropped white halves near
		// each edge.
		assertEquals(255, Color.alpha(tattoo.getPixel(2, y)));
		assertColor(Color.BLACK, tattoo.getPixel(2, y));
		assertEquals(0, Color.alpha(tattoo.getPixel(tattoo.getWidth() - 3, y)));
	}
}
