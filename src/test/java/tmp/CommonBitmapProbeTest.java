package tmp;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcel;

import com.mobile.bizo.common.BitmapHelper;
import com.mobile.bizo.common.NotAvailableException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonBitmapProbeTest {
	@Test
	public void probe() throws Exception {
		Bitmap src = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		src.eraseColor(Color.RED);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		src.compress(Bitmap.CompressFormat.PNG, 100, out);
		final byte[] png = out.toByteArray();
		BitmapHelper.BitmapStreamObtainer o = new BitmapHelper.BitmapStreamObtainer() {
			public InputStream openBitmapInputStream() { return new ByteArrayInputStream(png); }
		};
		Bitmap dst = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
		try {
			BitmapHelper.loadBitmap(o, dst);
			System.out.println("PROBE 2arg ok " + dst.getWidth() + "x" + dst.getHeight() + " px=" + Integer.toHexString(dst.getPixel(10, 10)));
		} catch (NotAvailableException e) {
			System.out.println("PROBE 2arg NA " + e + " cause " + e.getCause());
		}
		Bitmap d2 = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		Bitmap scratch = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
		BitmapHelper.loadBitmap(o, d2, scratch);
		System.out.println("PROBE 3arg " + d2.getWidth() + "x" + d2.getHeight() + " px=" + Integer.toHexString(d2.getPixel(5, 5)) + " scratch " + scratch.getWidth() + "x" + scratch.getHeight());
		Bitmap tiny = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		try { BitmapHelper.loadBitmap(o, tiny); System.out.println("PROBE tiny " + tiny.getWidth() + "x" + tiny.getHeight()); } catch (Exception e) { System.out.println("PROBE tiny " + e); }
	}
}
