// Stands in for android.support.v8.renderscript.Allocation (RenderScript support library): holds a bitmap's pixels
// as U8_4 elements, premultiplied as the bitmap stores them, packed 0xAARRGGBB, one int per element.
package android.support.v8.renderscript;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class Allocation {
	public static final int USAGE_SCRIPT = 1;

	public enum MipmapControl {
		MIPMAP_NONE
	}

	private final Type type;
	final int[] data;

	private Allocation(Type type) {
		this.type = type;
		this.data = new int[type.getX() * type.getY()];
	}

	public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap) {
		return createFromBitmap(rs, bitmap, MipmapControl.MIPMAP_NONE, USAGE_SCRIPT);
	}

	/**
	 * Bitmaps in configs other than ARGB_8888 throw here, unlike RenderScript, which also takes
	 * ALPHA_8, RGB_565 and ARGB_4444; mips and usage are ignored.
	 */
	public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap, MipmapControl mips, int usage) {
		checkConfig(bitmap);
		Allocation allocation = new Allocation(new Type(bitmap.getWidth(), bitmap.getHeight()));
		ByteBuffer buffer = ByteBuffer.allocate(bitmap.getRowBytes() * bitmap.getHeight());
		bitmap.copyPixelsToBuffer(buffer);
		byte[] bytes = buffer.array();
		int w = bitmap.getWidth();
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0, i = y * bitmap.getRowBytes(); x < w; x++, i += 4) {
				// Memory order of ARGB_8888 is R, G, B, A.
				allocation.data[y * w + x] = (bytes[i + 3] & 0xff) << 24 | (bytes[i] & 0xff) << 16
						| (bytes[i + 1] & 0xff) << 8 | (bytes[i + 2] & 0xff);
			}
		}
		return allocation;
	}

	public static Allocation createTyped(RenderScript rs, Type type) {
		return new Allocation(type);
	}

	public Type getType() {
		return type;
	}

	public void copyTo(Bitmap bitmap) {
		checkConfig(bitmap);
		if (bitmap.getWidth() != type.getX() || bitmap.getHeight() != type.getY()) {
			throw new RSIllegalArgumentException("Cannot update allocation from bitmap, sizes mismatch");
		}
		int w = type.getX();
		byte[] bytes = new byte[bitmap.getRowBytes() * bitmap.getHeight()];
		for (int y = 0; y < type.getY(); y++) {
			for (int x = 0, i = y * bitmap.getRowBytes(); x < w; x++, i += 4) {
				int p = data[y * w + x];
				bytes[i] = (byte) (p >> 16);
				bytes[i + 1] = (byte) (p >> 8);
				bytes[i + 2] = (byte) p;
				bytes[i + 3] = (byte) (p >>> 24);
			}
		}
		bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(bytes));
	}

	/**
	 * Does nothing, so the allocation stays usable; RenderScript frees it and throws on later use.
	 */
	public void destroy() {
	}

	private static void checkConfig(Bitmap bitmap) {
		if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
			throw new RSIllegalArgumentException("Unsupported bitmap config: " + bitmap.getConfig());
		}
	}
}
