/*
 * Gathers static helpers for the app's storage and usage state, and also serves as an AppLovin
 * display listener. Saved images get timestamped names in one of three folders: an app folder on
 * external storage, the shared Pictures folder, or an app folder in internal storage.
 * listSavedFiles gathers them back using a prefix for each folder. Tutorial overlays are inflated
 * from one layout, given a looping two-frame animation, and placed by screen and window fractions.
 * Flags, counters, dates and ';'-joined name lists live in the private "UsagePreferences" file,
 * and unlocked tattoo names are also cached in a static set.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.format.Time;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.mobile.bizo.ads.AdCallback;
import com.mobile.bizo.common.BitmapHelper;
import com.mobile.bizo.common.Log;
import com.mobile.bizo.funny.facechanger.R;
import com.mobile.bizo.widget.TextFitTextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class UsageManager implements AppLovinAdDisplayListener
{
  /**
   * Cache of the unlockedTattoos preference. It is null until first needed, and it is built and
   * rebuilt only inside the synchronized static methods, including after every unlock.
   */
  private static Set<String> unlockedTattoos;
  private AdCallback callback;
  private AppLovinInterstitialAdManager adTarget;

  /**
   * Holds the ad manager that is reported as the source of display events, and the callback to
   * notify. A null callback makes both display events no-ops.
   */
  UsageManager(AppLovinInterstitialAdManager adManager, AdCallback adCallback)
  {
    adTarget = adManager;
    callback = adCallback;
  }

    /**
     * Hiding the ad is reported as closed and displaying it as opened, each time with adTarget
     * rather than the AppLovin ad object.
     */
    @Override
    public final void adHidden(AppLovinAd ad)
    {
        if (callback != null)
        {
            callback.onAdClosed(adTarget);
            return;
        }
    }

    @Override
    public final void adDisplayed(AppLovinAd ad)
    {
        if (callback != null)
        {
            callback.onAdOpened(adTarget);
            return;
        }
    }

  /**
   * Builds a fresh name in the external app folder with the plain "photo" prefix, without creating
   * the file. It returns null when external storage is not mounted or the folder can't be created.
   */
  public static File getExternalFile(Context context, String suffix)
  {
    File dir = getExternalDir(context);

    if(dir == null)
    {
      return null;
    }

    return new File(dir, newFileName(context, false, suffix));
  }

  /**
   * Works like getExternalFile, but uses the shared Pictures folder and the app-name prefix, which
   * is how listSavedFiles later tells this app's pictures apart from others there.
   */
  public static File getPicturesFile(Context context, String suffix)
  {
    File dir = getPicturesDir();

    if(dir == null)
    {
      return null;
    }

    return new File(dir, newFileName(context, true, suffix));
  }

  /**
   * Never returns null, because the internal folder is used even if its creation failed.
   */
  public static File getInternalFile(Context context, String suffix)
  {
    File dir = getInternalDir(context);

    return new File(dir, newFileName(context, false, suffix));
  }

  /**
   * Returns the entries of dir whose names start with prefix, or all entries when prefix is null.
   * A null dir or a null listing (missing folder, not a directory, or I/O error) gives an empty
   * list instead of failing.
   */
  private static final List<File> filterFiles(File dir, String prefix)
  {
    LinkedList<File> files = new LinkedList<File>();

    if(dir == null)
    {
      return files;
    }

    File[] entries = dir.listFiles();

    if(entries == null)
    {
      return files;
    }

    for(File file : entries)
    {
      if((prefix == null) || (file.getName().startsWith(prefix)))
      {
        files.add(file);
      }

    }

    return files;
  }

  /**
   * Merges the three save locations: every entry of the external app folder, only app-prefixed
   * entries of Pictures, and only "photo"-prefixed entries of the internal folder. It then sorts
   * them with FileModifiedComparator. Unavailable folders add nothing, so the list may be empty
   * but is never null.
   */
  public static List<File> listSavedFiles(Context context)
  {
    LinkedList<File> files = new LinkedList<File>();
    files.addAll(filterFiles(getExternalDir(context), null));
    files.addAll(filterFiles(getPicturesDir(), getFilePrefix(context)));
    files.addAll(filterFiles(getInternalDir(context), "photo"));
    Collections.sort(files, new FileModifiedComparator());

    return files;
  }

  /**
   * "mounted" is the value of Environment.MEDIA_MOUNTED. Any other storage state returns null.
   */
  private static final File getExternalDir(Context context)
  {
    if(!Environment.getExternalStorageState().equals("mounted"))
    {
      return null;
    }

    File dir = new File(Environment.getExternalStorageDirectory(), getFolderName(context));

    // The mkdirs result is ignored. The exists check below covers both a folder that was already
    // present and a creation that failed.
    dir.mkdirs();

    if(!dir.exists())
    {
      return null;
    }

    return dir;
  }

  /**
   * Unlike getExternalDir, this uses the shared public Pictures folder rather than a folder named
   * after the app.
   */
  private static final File getPicturesDir()
  {
    if(!Environment.getExternalStorageState().equals("mounted"))
    {
      return null;
    }

    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

    dir.mkdirs();

    if(!dir.exists())
    {
      return null;
    }

    return dir;
  }

  /**
   * Uses a folder named after the app inside getFilesDir, and returns it whether or not mkdirs
   * succeeded.
   */
  private static final File getInternalDir(Context context)
  {
    File dir = new File(context.getFilesDir(), getFolderName(context));

    dir.setReadable(true, false);
    dir.setWritable(true);
    dir.setExecutable(true, false);

    dir.mkdirs();

    return dir;
  }

  /**
   * Builds the name as prefix, then the local time in RFC 2445 form (date, 'T', time to the
   * second), then suffix. Two names made in the same second with the same prefix and suffix
   * therefore coincide. suffix is appended directly, so any extension must include its dot.
   */
  private static final String newFileName(Context context, boolean withAppPrefix, String suffix)
  {
    Time now = new Time(Time.getCurrentTimezone());
    now.setToNow();

    String prefix = "photo";

    if(withAppPrefix)
    {
      prefix = getFilePrefix(context);
    }

    return prefix + now.format2445() + suffix;
  }

  /**
   * Casts the application context to TattooLibraryApp, so this throws ClassCastException under any
   * other application class. The app name is also used as the folder name.
   */
  private static final String getFolderName(Context context)
  {
    return ((TattooLibraryApp)context.getApplicationContext()).getAppName();
  }

  /**
   * The app name plus an underscore. This is the same string listSavedFiles uses to filter the
   * Pictures folder.
   */
  private static final String getFilePrefix(Context context)
  {
    return getFolderName(context) + "_";
  }

  /**
   * Shows the holder's container in a full-screen translucent dialog, where a tap anywhere on the
   * container dismisses it. Show and dismiss events go to listeners built around the holder, and
   * the caller's onDismissListener is passed on to the dismiss listener.
   */
  public static Dialog createTutorialDialog(Context context, AnimatedImageHolder holder, DialogInterface.OnDismissListener onDismissListener)
  {
    Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

    dialog.setContentView(holder.container);
    holder.container.setOnClickListener(new DialogDismissClickListener(dialog));
    dialog.setOnShowListener(new AnimationStartListener(holder));
    dialog.setOnDismissListener(new TutorialDismissListener(holder, onDismissListener));

    return dialog;
  }

  /**
   * Each create*Tutorial method follows the same steps: load two frames, inflate the window with
   * its style and texts, then place the window at a screen-fraction origin and the image and texts
   * at window-fraction rects. Here the window starts 12.5% across and 15% down, and the second
   * text shows the menu hint in black.
   */
  public static AnimatedImageHolder createRotateTutorial(Context context)
  {
    AnimationDrawable animation = loadTutorialAnimation(context, Integer.valueOf(R.drawable.tutorial_rotate_image0), Integer.valueOf(R.drawable.tutorial_rotate_image1));
    AnimatedImageHolder holder = createTutorialWindow(context, TutorialWindowImageView.Style.SMALL_WINDOW, animation, R.string.tutorial_rotate, R.string.tutorial_menu);
    layoutTutorial(holder, computeWindowRect(context, new PointF(0.125F, 0.15F), holder.window.getStyle()), new RectF(0.055F, 0.4F, 0.885F, 0.92F), new RectF(0.15F, 0.1F, 0.85F, 0.42F), new RectF(0.16F, 0.72F, 0.44F, 0.88F));
    holder.text1.setTextColor(Color.BLACK);

    return holder;
  }

  /**
   * A text1 id of 0 leaves the second text as inflated, and its all-zero rect gives that view zero
   * width and height.
   */
  public static AnimatedImageHolder createResizeTutorial(Context context)
  {
    AnimationDrawable animation = loadTutorialAnimation(context, Integer.valueOf(R.drawable.tutorial_resize_image0), Integer.valueOf(R.drawable.tutorial_resize_image1));
    AnimatedImageHolder holder = createTutorialWindow(context, TutorialWindowImageView.Style.WINDOW, animation, R.string.tutorial_resize, 0);
    layoutTutorial(holder, computeWindowRect(context, new PointF(0.125F, 0.35F), holder.window.getStyle()), new RectF(0.65F, 0.25F, 0.84F, 0.75F), new RectF(0.04F, 0.2F, 0.48F, 0.8F), new RectF(0.0F, 0.0F, 0.0F, 0.0F));

    return holder;
  }

  public static AnimatedImageHolder createAddTutorial(Context context)
  {
    AnimationDrawable animation = loadTutorialAnimation(context, Integer.valueOf(R.drawable.tutorial_add_image0), Integer.valueOf(R.drawable.tutorial_add_image1));
    AnimatedImageHolder holder = createTutorialWindow(context, TutorialWindowImageView.Style.WINDOW, animation, R.string.tutorial_add, 0);
    layoutTutorial(holder, computeWindowRect(context, new PointF(0.15F, 0.62F), holder.window.getStyle()), new RectF(0.61F, 0.23F, 0.88F, 0.77F), new RectF(0.04F, 0.2F, 0.48F, 0.8F), new RectF(0.0F, 0.0F, 0.0F, 0.0F));

    return holder;
  }

  public static AnimatedImageHolder createEffectsTutorial(Context context)
  {
    AnimationDrawable animation = loadTutorialAnimation(context, Integer.valueOf(R.drawable.tutorial_effects_image0), Integer.valueOf(R.drawable.tutorial_effects_image1));
    AnimatedImageHolder holder = createTutorialWindow(context, TutorialWindowImageView.Style.SMALL_WINDOW, animation, R.string.tutorial_effects, R.string.tutorial_menu);
    layoutTutorial(holder, computeWindowRect(context, new PointF(0.125F, 0.15F), holder.window.getStyle()), new RectF(0.055F, 0.4F, 0.885F, 0.92F), new RectF(0.15F, 0.1F, 0.85F, 0.42F), new RectF(0.12F, 0.7F, 0.34F, 0.86F));
    holder.text1.setTextColor(Color.BLACK);

    return holder;
  }

  /**
   * The image takes the right part of the window (55%–98% across) and the left-aligned first text
   * takes the left part (8%–46%).
   */
  public static AnimatedImageHolder createResizeTattooTutorial(Context context)
  {
    AnimationDrawable animation = loadTutorialAnimation(context, Integer.valueOf(R.drawable.tutorial_resizetattoo_image0), Integer.valueOf(R.drawable.tutorial_resizetattoo_image1));
    AnimatedImageHolder holder = createTutorialWindow(context, TutorialWindowImageView.Style.WINDOW, animation, R.string.tutorial_resize_tattoo, 0);
    layoutTutorial(holder, computeWindowRect(context, new PointF(0.125F, 0.35F), holder.window.getStyle()), new RectF(0.55F, 0.05F, 0.98F, 0.95F), new RectF(0.08F, 0.15F, 0.46F, 0.85F), new RectF(0.0F, 0.0F, 0.0F, 0.0F));
    holder.text0.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

    return holder;
  }

  /**
   * The only WINDOW-style tutorial with a second text, which sits in a small band near the top
   * right (73%–89% across, 13%–22.5% down).
   */
  public static AnimatedImageHolder createLayersTutorial(Context context)
  {
    AnimationDrawable animation = loadTutorialAnimation(context, Integer.valueOf(R.drawable.tutorial_layers_image0), Integer.valueOf(R.drawable.tutorial_layers_image1));
    AnimatedImageHolder holder = createTutorialWindow(context, TutorialWindowImageView.Style.WINDOW, animation, R.string.tutorial_morelayers, R.string.tutorial_layers);
    layoutTutorial(holder, computeWindowRect(context, new PointF(0.2F, 0.6F), holder.window.getStyle()), new RectF(0.56F, 0.08F, 0.96F, 0.9F), new RectF(0.08F, 0.15F, 0.46F, 0.85F), new RectF(0.73F, 0.13F, 0.89F, 0.225F));
    holder.text0.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

    return holder;
  }

  /**
   * The two layer tutorials share a style and rects. They differ only in frames, text and vertical
   * origin (33% down here, 13% for layer 1), and both start 2% from the left edge.
   */
  public static AnimatedImageHolder createLayer0Tutorial(Context context)
  {
    AnimationDrawable animation = loadTutorialAnimation(context, Integer.valueOf(R.drawable.tutorial_layer0_image0), Integer.valueOf(R.drawable.tutorial_layer0_image1));
    AnimatedImageHolder holder = createTutorialWindow(context, TutorialWindowImageView.Style.LAYER_WINDOW, animation, R.string.tutorial_layer0, 0);
    layoutTutorial(holder, computeWindowRect(context, new PointF(0.02F, 0.33F), holder.window.getStyle()), new RectF(0.565F, 0.04F, 0.985F, 0.96F), new RectF(0.07F, 0.2F, 0.5F, 0.8F), new RectF(0.0F, 0.0F, 0.0F, 0.0F));
    holder.text0.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

    return holder;
  }

  public static AnimatedImageHolder createLayer1Tutorial(Context context)
  {
    AnimationDrawable animation = loadTutorialAnimation(context, Integer.valueOf(R.drawable.tutorial_layer1_image0), Integer.valueOf(R.drawable.tutorial_layer1_image1));
    AnimatedImageHolder holder = createTutorialWindow(context, TutorialWindowImageView.Style.LAYER_WINDOW, animation, R.string.tutorial_layer1, 0);
    layoutTutorial(holder, computeWindowRect(context, new PointF(0.02F, 0.13F), holder.window.getStyle()), new RectF(0.565F, 0.04F, 0.985F, 0.96F), new RectF(0.07F, 0.2F, 0.5F, 0.8F), new RectF(0.0F, 0.0F, 0.0F, 0.0F));
    holder.text0.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

    return holder;
  }

  /**
   * Each frame of every tutorial animation is shown for 500 ms.
   */
  private static AnimationDrawable loadTutorialAnimation(Context context, Integer frame0Id, Integer frame1Id)
  {
    return buildTutorialAnimation(500, context, frame0Id, frame1Id);
  }

  /**
   * Builds a looping two-frame animation. Each frame is loaded into one of MainActivity's two
   * shared blank bitmaps when that bitmap exists, which reuses its memory. If the shared bitmap is
   * null, or loading into it throws, the frame is decoded into a new bitmap instead.
   */
  private static AnimationDrawable buildTutorialAnimation(int frameDuration, Context context, Integer frame0Id, Integer frame1Id)
  {
    AnimationDrawable animation = new AnimationDrawable();
    Integer[] frameIds = { frame0Id, frame1Id };
    // The two arrays are paired by index: frame0 goes into the first blank bitmap and frame1 into
    // the second.
    Bitmap[] reusableBitmaps = { MainActivity.getBlankBitmap(), MainActivity.getSecondBlankBitmap() };

    for(int i = 0; i < reusableBitmaps.length; i++)
    {
      Bitmap reusableBitmap = reusableBitmaps[i];
      Integer frameId = frameIds[i];
      Bitmap frameBitmap = reusableBitmap;

      // Load the frame into the shared bitmap if there is one, otherwise decode a new bitmap
      if(frameBitmap != null)
      {
        try
        {
          BitmapHelper.loadBitmap(new RawResourceStreamObtainer(context, frameId), reusableBitmap);
        }
        catch(Exception exception)
        {
          Log.e("test", "tutorial animation loading failed", exception);

          // Clearing frameBitmap makes the fallback decode below run for this frame.
          frameBitmap = null;
        }
      }

      if(frameBitmap == null)
      {
        frameBitmap = BitmapFactory.decodeResource(context.getResources(), frameId.intValue());
      }

      animation.addFrame(new BitmapDrawable(context.getResources(), frameBitmap), 500);
    }

    // Not one-shot, so the two frames keep alternating until the animation is stopped.
    animation.setOneShot(false);

    return animation;
  }

  /**
   * The origin is a fraction of the screen, and the size comes from the style for the screen
   * width. For example, on a 1080x1920 screen an origin of (0.125, 0.15) puts the top-left corner
   * at (135, 288), and the rect extends by the style's size from there. Fractions are truncated to
   * whole pixels.
   */
  private static Rect computeWindowRect(Context context, PointF origin, TutorialWindowImageView.Style style)
  {
    int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    int screenHeight = context.getResources().getDisplayMetrics().heightPixels;

    Point position = new Point((int)(origin.x * screenWidth), (int)(origin.y * screenHeight));
    Point size = style.getSizeFor(screenWidth);

    return new Rect(position.x, position.y, position.x + size.x, position.y + size.y);
  }

  /**
   * Inflates tutorial_generic without a parent and collects its window, image and two text views
   * into a holder. A text id of 0 means no text is set on that view. Each creation is logged with
   * the first text, and the cast to TattooLibraryApp has the same requirement as in getFolderName.
   */
  private static AnimatedImageHolder createTutorialWindow(Context context, TutorialWindowImageView.Style style, Drawable drawable, int text0Id, int text1Id)
  {
    RelativeLayout layout = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.tutorial_generic, null);
    AnimatedImageHolder holder = new AnimatedImageHolder(layout, (TutorialWindowImageView)layout.findViewById(R.id.tutorial_window), (ImageView)layout.findViewById(R.id.tutorial_image0), (TextFitTextView)layout.findViewById(R.id.tutorial_text0), (TextFitTextView)layout.findViewById(R.id.tutorial_text1));

    holder.window.setStyle(style);
    holder.image.setImageDrawable(drawable);

    if(text0Id != 0)
    {
      holder.text0.setText(text0Id);
    }

    if(text1Id != 0)
    {
      holder.text1.setText(text1Id);
    }

    ((TattooLibraryApp)context.getApplicationContext()).getLogger().log("tutorialCreated, text=" + holder.text0.getText());

    return holder;
  }

  /**
   * The window gets absolute margins and size from windowRect, and the other three views are
   * placed relative to it. All four must have RelativeLayout.LayoutParams, because the params are
   * cast to that type.
   */
  private static void layoutTutorial(AnimatedImageHolder holder, Rect windowRect, RectF imageRect, RectF text0Rect, RectF text1Rect)
  {
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.window.getLayoutParams();

    params.topMargin = windowRect.top;
    params.leftMargin = windowRect.left;
    params.width = windowRect.width();
    params.height = windowRect.height();

    holder.window.setLayoutParams(params);

    layoutView(holder.image, imageRect, windowRect);
    layoutView(holder.text0, text0Rect, windowRect);
    layoutView(holder.text1, text1Rect, windowRect);
  }

  // Places the view inside the window rect, using fractions of the window size
  private static void layoutView(View view, RectF relativeRect, Rect windowRect)
  {
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)view.getLayoutParams();

    // Margins are in the parent's coordinates, so the window's offset is added. For example, a
    // window at (135, 288) sized 800x400 with the rect (0.25, 0.5, 0.75, 1.0) gives top 488, left
    // 335, width 400 and height 200. The (int) casts truncate, so float error can cost a pixel.
    params.topMargin = (windowRect.top + (int)(relativeRect.top * windowRect.height()));
    params.leftMargin = (windowRect.left + (int)(relativeRect.left * windowRect.width()));
    params.width = ((int)(relativeRect.width() * windowRect.width()));
    params.height = ((int)(relativeRect.height() * windowRect.height()));

    view.setLayoutParams(params);
  }

  /**
   * Every preference below lives in this one private file. Setters that call commit write
   * synchronously, while markNewTattooInstallDates uses apply.
   */
  private static SharedPreferences getPreferences(Context context)
  {
    return context.getSharedPreferences("UsagePreferences", Context.MODE_PRIVATE);
  }

  /**
   * Returns null when the key is absent or empty, and also when the stored text does not parse as
   * yyyy-MM-dd.
   */
  private static Calendar getStoredDate(Context context, String key)
  {
    String value = getPreferences(context).getString(key, "");

    if(value.length() > 0)
    {
      return parseDate(value);
    }

    return null;
  }

  /**
   * Stores only the day, so later comparisons with this date work at day granularity.
   */
  public static void saveProReminderDate(Context paramContext)
  {
    getPreferences(paramContext).edit().putString("lastProVersionReminderDate", formatDate(Calendar.getInstance())).commit();
  }

  /**
   * Returns false until saveProReminderDate has run once. After that, it returns true when
   * CalendarDateComparator.compareDates on the stored date and now gives 0 or more.
   */
  public static boolean shouldShowProReminder(Context paramContext)
  {
    Calendar localCalendar1 = getStoredDate(paramContext, "lastProVersionReminderDate");

    if(localCalendar1 == null)
    {
      return false;
    }

    Calendar localCalendar2 = Calendar.getInstance();

    return CalendarDateComparator.compareDates(localCalendar1, localCalendar2) >= 0;
  }

  /**
   * Stores the change from the previous count alongside the new count, which is why the old count
   * must be read before it is overwritten. For example, a previous count of 10 and a count of 14
   * store diff 4 and count 14, and calling again with 14 stores diff 0.
   */
  public static void setExtraTattoosDownloaded(Context context, int count)
  {
    int diff = count - getExtraTattoosDownloadedCount(context);

    getPreferences(context).edit().putInt("extraTattoosDownloadedDiff", diff).commit();
    getPreferences(context).edit().putInt("extraTattoosDownloadedCount", count).commit();
  }

  public static int getExtraTattoosDownloadedCount(Context context)
  {
    return getPreferences(context).getInt("extraTattoosDownloadedCount", 0);
  }

  public static int getExtraTattoosDownloadedDiff(Context context)
  {
    return getPreferences(context).getInt("extraTattoosDownloadedDiff", 0);
  }

  public static void setShowExtraTattoosDialog(Context context, boolean show)
  {
    getPreferences(context).edit().putBoolean("showExtraTattoosDownloadedDialog", show).commit();
  }

  /**
   * Returns false until setShowExtraTattoosDialog stores a value.
   */
  public static boolean shouldShowExtraTattoosDialog(Context context)
  {
    return getPreferences(context).getBoolean("showExtraTattoosDownloadedDialog", false);
  }

  /**
   * Records the first-seen date only for new tattoos. Existing keys are kept, so repeated calls
   * don't reset the date. All puts go out in one apply.
   */
  public static void markNewTattooInstallDates(Context context, List<TattooAsset> assets)
  {
    SharedPreferences preferences = getPreferences(context);
    SharedPreferences.Editor editor = preferences.edit();

    // One date is used for the whole batch, so all tattoos marked in the same call share it.
    String today = formatDate(Calendar.getInstance());

    for(TattooAsset asset : assets)
    {
      if(!asset.isNew())
      {
        continue;
      }

      String key = "newTattooInstallDate_" + asset.getName2();

      // contains checks the stored file, not this editor's pending puts, so a name listed twice is
      // put twice with the same date.
      if(!preferences.contains(key))
      {
        editor.putString(key, today);
      }

    }

    editor.apply();
  }

  /**
   * Returns fractional days since the stored date, which parses to midnight local time on that
   * day; 8.64E7 is the number of milliseconds in a day. For example, a date stored yesterday and
   * read at 06:00 today gives 1.25. A missing or unparseable date gives 0.
   */
  public static float getDaysSinceInstall(Context context, String tattooName)
  {
    Calendar installDate = getStoredDate(context, "newTattooInstallDate_" + tattooName);

    if(installDate == null)
    {
      return 0.0F;
    }

    long now = Calendar.getInstance().getTimeInMillis();
    long installTime = installDate.getTimeInMillis();

    return (float)(now - installTime) / 8.64E7F;
  }

  /**
   * Parses with a fixed US locale so the result does not depend on the device locale. Failures are
   * logged and return null rather than throwing.
   */
  private static Calendar parseDate(String text)
  {
    Calendar calendar = Calendar.getInstance();

    try
    {
      calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(text));

      return calendar;
    }
    catch(Exception exception)
    {
      android.util.Log.i("UsageManager", "dateFromString exception: " + exception.getMessage());
    }

    return null;
  }

  /**
   * Uses the same pattern and locale as parseDate, so every stored date parses back.
   */
  private static String formatDate(Calendar calendar)
  {
    return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
  }

  /**
   * Replaces the static cache with a fresh set. It is only called from the synchronized methods,
   * so rebuilding does not interleave with readers.
   */
  private static void loadUnlockedTattoos(Context paramContext)
  {
    String str = getPreferences(paramContext).getString("unlockedTattoos", "");

    unlockedTattoos = splitToSet(str);
  }

  /**
   * Splits a ';'-joined string into an insertion-ordered set. An empty string gives an empty set
   * rather than a set holding "", repeated names collapse into one, and a name that itself
   * contains ';' comes back as separate entries.
   */
  private static Set<String> splitToSet(String paramString)
  {
    Set localSet = new LinkedHashSet();

    if(paramString.length() > 0)
    {
      String[] arr = paramString.split(";");

      for(String str : arr)
      {
        localSet.add(str);
      }
    }

    return localSet;
  }

  /**
   * Appends the name to the stored ';'-joined list, then reloads the cache so isTattooUnlocked
   * sees it immediately. For example, a stored "a" plus "b" becomes "a;b", and an empty store
   * becomes just "b". A repeated name is stored twice but counted once in the set.
   */
  public static synchronized void unlockTattoo(Context paramContext, String paramString)
  {
    String str = getPreferences(paramContext).getString("unlockedTattoos", "");

    if(str.length() > 0)
    {
      str = str + ";";
    }

    str = str + paramString;

    getPreferences(paramContext).edit().putString("unlockedTattoos", str).commit();

    loadUnlockedTattoos(paramContext);
  }

  /**
   * Loads the cache lazily on first use, and after that reads only the in-memory set.
   */
  public static synchronized boolean isTattooUnlocked(Context paramContext, String paramString)
  {
    if(unlockedTattoos == null)
    {
      loadUnlockedTattoos(paramContext);
    }

    return unlockedTattoos.contains(paramString);
  }

  /**
   * Counts distinct names, since duplicates in the stored string collapse in the set.
   */
  public static synchronized int getUnlockedTattooCount(Context paramContext)
  {
    if(unlockedTattoos == null)
    {
      loadUnlockedTattoos(paramContext);
    }

    return unlockedTattoos.size();
  }

  /**
   * Defaults to true, so a fresh install reports that an update is needed until
   * setPromotionUpdateNeeded(false) is called.
   */
  public static boolean isPromotionUpdateNeeded(Context context)
  {
    return getPreferences(context).getBoolean("promotionTattoosUpdateNeeded", true);
  }

  public static void setPromotionUpdateNeeded(Context context, boolean needed)
  {
    getPreferences(context).edit().putBoolean("promotionTattoosUpdateNeeded", needed).commit();
  }

  public static Set<String> getPromotionTattoos(Context context)
  {
    String names = getPreferences(context).getString("promotionTattoos", "");

    return splitToSet(names);
  }

  /**
   * Joins the names with ';' and drops the trailing separator. For example, ("a", "b") stores
   * "a;b", while no names store "", which getPromotionTattoos reads back as an empty set.
   */
  public static void setPromotionTattoos(Context context, String... tattooNames)
  {
    StringBuilder builder = new StringBuilder();

    for(String name : tattooNames)
    {
      builder.append(name).append(";");
    }

    if(builder.length() > 0)
    {
      builder.deleteCharAt(builder.length() - 1);
    }

    getPreferences(context).edit().putString("promotionTattoos", builder.toString()).commit();
  }

  /**
   * Returns 0 when no update time has been stored.
   */
  public static long getLastPromotionUpdateTime(Context context)
  {
    return getPreferences(context).getLong("lastPromotionUpdateTime", 0L);
  }

  public static void setLastPromotionUpdateTime(Context context, long time)
  {
    getPreferences(context).edit().putLong("lastPromotionUpdateTime", time).commit();
  }

  public static void setGallerySystemDialogShown(Context context, boolean shown)
  {
    getPreferences(context).edit().putBoolean("usersContentSystemGalleryDialogShowed", true).commit();
  }

  public static boolean isGallerySystemDialogShown(Context context)
  {
    return getPreferences(context).getBoolean("usersContentSystemGalleryDialogShowed", false);
  }

  public static void setContentTermsDialogShown(Context context, boolean shown)
  {
    getPreferences(context).edit().putBoolean("usersContentTermsDialogShowed", true).commit();
  }

  public static boolean isContentTermsDialogShown(Context context)
  {
    return getPreferences(context).getBoolean("usersContentTermsDialogShowed", false);
  }

  /**
   * The key uses the enum ordinal, so reordering or inserting OptionType constants would point
   * stored counts at different options. Each call reads the count and writes it back one higher.
   */
  public static void incrementOptionUsageCount(Context context, OptionElement.OptionType optionType)
  {
    int count = getOptionUsageCount(context, optionType) + 1;

    getPreferences(context).edit().putInt("leftDrawerOptionUsageCount_" + optionType.ordinal(), count).commit();
  }

  public static int getOptionUsageCount(Context context, OptionElement.OptionType optionType)
  {
    return getPreferences(context).getInt("leftDrawerOptionUsageCount_" + optionType.ordinal(), 0);
  }

  public static boolean isDeleteUniqueSent(Context context)
  {
    return getPreferences(context).getBoolean("usageDeleteUniqueSent", false);
  }

  public static void setDeleteUniqueSent(Context context, boolean sent)
  {
    getPreferences(context).edit().putBoolean("usageDeleteUniqueSent", true).commit();
  }

  public static boolean isUndoAddUniqueSent(Context context)
  {
    return getPreferences(context).getBoolean("usageUndoAddUniqueSent", false);
  }

  public static void setUndoAddUniqueSent(Context context, boolean sent)
  {
    getPreferences(context).edit().putBoolean("usageUndoAddUniqueSent", true).commit();
  }

  public static boolean isSwitchLayerUniqueSent(Context context)
  {
    return getPreferences(context).getBoolean("usageSwitchLayerUniqueSent", false);
  }

  public static void setSwitchLayerUniqueSent(Context context, boolean sent)
  {
    getPreferences(context).edit().putBoolean("usageSwitchLayerUniqueSent", true).commit();
  }

  /**
   * Keys are built from the tattoo name, so each name is tracked separately.
   */
  public static boolean isTattooReported(Context context, String tattooName)
  {
    return getPreferences(context).getBoolean("tattooReported_" + tattooName, false);
  }

  public static void setTattooReported(Context context, String tattooName, boolean reported)
  {
    getPreferences(context).edit().putBoolean("tattooReported_" + tattooName, true).commit();
  }

  public static long getGalleryInterstitialCounter(Context context)
  {
    return getPreferences(context).getLong("galleryInterstitialCounter", 0L);
  }

  /**
   * Reads the counter, adds one and commits. A missing value counts from 0, so the first call
   * stores 1.
   */
  public static void incrementGalleryInterstitialCounter(Context context)
  {
    long counter = 1L + getGalleryInterstitialCounter(context);

    getPreferences(context).edit().putLong("galleryInterstitialCounter", counter).commit();
  }
}
