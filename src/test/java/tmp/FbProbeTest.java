package tmp;

import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.support.v8.renderscript.*;
import com.firebase.jobdispatcher.*;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class FbProbeTest {
	static List<String> log = new ArrayList<>();

	public static class Svc extends JobService {
		@Override public boolean onStartJob(final JobParameters job) {
			log.add("start " + job.getExtras().getString("k") + " app=" + (getApplication() != null) + " main=" + (Looper.myLooper() == Looper.getMainLooper()));
			final int n = log.size();
			new Thread(() -> jobFinished(job, n < 3)).start();
			return true;
		}
		@Override public boolean onStopJob(JobParameters job) { log.add("stop"); return false; }
	}

	static class Inv extends ScriptC {
		Inv(RenderScript rs) { super(rs); }
		@Override protected int root(int in) { return (in & 0xff000000) | (~in & 0x00ffffff) & 0; }
		void run(Allocation a, Allocation b) { forEach(a, b); }
	}

	@Test
	public void probe() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Bitmap b = Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888);
		b.setPixel(4, 4, 0xFFFF0000);
		b.setPixel(0, 0, 0x80FFFFFF);
		RenderScript rs = RenderScript.create(app);
		Allocation in = Allocation.createFromBitmap(rs, b);
		Allocation out = Allocation.createTyped(rs, in.getType());
		ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
		blur.setRadius(2);
		blur.setInput(in);
		blur.forEach(out);
		Bitmap c = Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888);
		out.copyTo(c);
		System.out.println("PROBE blur 4,4=" + Integer.toHexString(c.getPixel(4, 4)) + " 5,4=" + Integer.toHexString(c.getPixel(5, 4)) + " 0,0=" + Integer.toHexString(c.getPixel(0, 0)) + " 8,8=" + Integer.toHexString(c.getPixel(8, 8)));
		Allocation rt = Allocation.createFromBitmap(rs, b);
		Bitmap d = Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888);
		rt.copyTo(d);
		System.out.println("PROBE roundtrip 0,0=" + Integer.toHexString(d.getPixel(0, 0)) + " 4,4=" + Integer.toHexString(d.getPixel(4, 4)));
		new Inv(rs).run(in, out);
		out.copyTo(c);
		System.out.println("PROBE kernel 4,4=" + Integer.toHexString(c.getPixel(4, 4)) + " 1,1=" + Integer.toHexString(c.getPixel(1, 1)));
		try { blur.setRadius(30); fail(); } catch (RSRuntimeException e) { System.out.println("PROBE radius " + e); }

		FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(app));
		Bundle extras = new Bundle();
		extras.putString("k", "v");
		dispatcher.schedule(dispatcher.newJobBuilder().setService(Svc.class).setTag("t").setExtras(extras).build());
		for (int i = 0; i < 10; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(31, TimeUnit.SECONDS);
			Thread.sleep(100);
		}
		System.out.println("PROBE jobs " + log);
	}
}
