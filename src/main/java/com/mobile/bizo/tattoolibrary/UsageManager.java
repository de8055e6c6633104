package com.mobile.bizo.tattoolibrary;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.format.Time;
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

/**
 * Forwards AppLovin display events to the AdCallback, reporting adTarget as the source rather than
 * the AppLovin ad. Also holds static helpers for save locations, tutorial overlays and usage flags
 * kept in the "UsagePreferences" store.
 */
public class UsageManager implements AppLovinAdDisplayListener
{
  /**
   * Cache of unlocked tattoo names. It stays null until first read, is loaded lazily from
   * preferences, and is reloaded after every unlock so it matches the stored string. Only the
   * synchronized methods touch it.
   */
  private static Set<String> unlockedTattoos;
  private AdCallback callback;
  private AppLovinInterstitialAdManager adTarget;

  UsageManager(AppLovinInterstitialAdManager adManager, AdCallback adCallback)
  {
    adTarget = adManager;
    callback = adCallback;
  }

    @Override
    public final void adHidden(AppLovinAd ad)
    {
        // Without a callback, ad events are dropped.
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
   * Returns null when external storage isn't mounted or the app folder can't be created. The name
   * is "photo" plus a timestamp plus the given suffix.
   */
  public static File getExternalFile(Context paramContext, String paramString)
  {
    File localFile = getExternalDir(paramContext);

    if(localFile == null)
    {
      return null;
    }

    return new File(localFile, newFileName(paramContext, false, paramString));
  }

  /**
   * Names here get the folder name plus "_" as prefix. The Pictures directory is shared, and
   * listSavedFiles relies on this prefix to find this app's files.
   */
  public static File getPicturesFile(Context paramContext, String paramString)
  {
    File localFile = getPicturesDir();

    if(localFile == null)
    {
      return null;
    }

    return new File(localFile, newFileName(paramContext, true, paramString));
  }

  /**
   * Never returns null. The directory is created on demand inside the app's files directory.
   */
  public static File getInternalFile(Context paramContext, String paramString)
  {
    File localFile = getInternalDir(paramContext);

    return new File(localFile, newFileName(paramContext, false, paramString));
  }

  /**
   * Returns the directory entries whose names start with the prefix; a null prefix accepts all. A
   * null directory or a failed listing (listFiles returns null) gives an empty list, never null.
   */
  private static final List<File> filterFiles(File paramFile, String paramString)
  {
    LinkedList localLinkedList = new LinkedList();

    if(paramFile == null)
    {
      return localLinkedList;
    }

    File[] arrayOfFile = paramFile.listFiles();

    if(arrayOfFile == null)
    {
      return localLinkedList;
    }

    for(File localFile : arrayOfFile)
    {
      if((paramString == null) || (localFile.getName().startsWith(paramString)))
      {
        localLinkedList.add(localFile);
      }

    }

    return localLinkedList;
  }

  /**
   * The external app folder belongs to this app, so it is taken unfiltered. Pictures is shared and
   * is filtered by prefix; internal storage is filtered by "photo". These prefixes must stay in
   * step with newFileName, or saved files drop out of the list.
   */
  public static List<File> listSavedFiles(Context paramContext)
  {
    LinkedList localLinkedList = new LinkedList();
    localLinkedList.addAll(filterFiles(getExternalDir(paramContext), null));
    localLinkedList.addAll(filterFiles(getPicturesDir(), getFilePrefix(paramContext)));
    localLinkedList.addAll(filterFiles(getInternalDir(paramContext), "photo"));
    Collections.sort(localLinkedList, new FileModifiedComparator());

    return localLinkedList;
  }

  private static final File getExternalDir(Context paramContext)
  {
    // Any state other than mounted, including read-only, means no external folder.
    if(!Environment.getExternalStorageState().equals("mounted"))
    {
      return null;
    }

    File localFile = new File(Environment.getExternalStorageDirectory(), getFolderName(paramContext));

    // The mkdirs result is ignored because it is false when the folder already exists; exists() is
    // what decides.
    localFile.mkdirs();

    if(!localFile.exists())
    {
      return null;
    }

    return localFile;
  }

  private static final File getPicturesDir()
  {
    if(!Environment.getExternalStorageState().equals("mounted"))
    {
      return null;
    }

    File localFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

    localFile.mkdirs();

    if(!localFile.exists())
    {
      return null;
    }

    return localFile;
  }

  private static final File getInternalDir(Context paramContext)
  {
    File localFile = new File(paramContext.getFilesDir(), getFolderName(paramContext));

    localFile.setReadable(true, false);
    localFile.setWritable(true);
    localFile.setExecutable(true, false);

    localFile.mkdirs();

    return localFile;
  }

  /**
   * Builds prefix + local time in RFC 2445 form (yyyyMMdd'T'HHmmss) + suffix, e.g. "photo" +
   * "YYYYMMDDTHHMMSS" + ".jpg". Two names made in the same second with the same suffix are equal.
   */
  private static final String newFileName(Context paramContext, boolean paramBoolean, String paramString)
  {
    Time localTime = new Time(Time.getCurrentTimezone());
    localTime.setToNow();

    String str2 = "photo";

    if(paramBoolean)
    {
      str2 = getFilePrefix(paramContext);
    }

    return str2 + localTime.format2445() + paramString;
  }

  /**
   * Assumes the application context is a TattooLibraryApp; any other type throws
   * ClassCastException.
   */
  private static final String getFolderName(Context paramContext)
  {
    return ((TattooLibraryApp)paramContext.getApplicationContext()).getAppName();
  }

  private static final String getFilePrefix(Context paramContext)
  {
    return getFolderName(paramContext) + "_";
  }

  /**
   * Shows the tutorial in a fullscreen translucent dialog. A tap anywhere on it dismisses, the
   * animation starts when the dialog is shown, and the caller's dismiss listener is wrapped rather
   * than replaced.
   */
  public static Dialog createTutorialDialog(Context paramContext, AnimatedImageHolder paramAnimatedImageHolder, DialogInterface.OnDismissListener paramOnDismissListener)
  {
    Dialog localDialog = new Dialog(paramContext, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

    localDialog.setContentView(paramAnimatedImageHolder.container);
    paramAnimatedImageHolder.container.setOnClickListener(new DialogDismissClickListener(localDialog));
    localDialog.setOnShowListener(new AnimationStartListener(paramAnimatedImageHolder));
    localDialog.setOnDismissListener(new TutorialDismissListener(paramAnimatedImageHolder, paramOnDismissListener));

    return localDialog;
  }

  /**
   * In each tutorial, the window's top-left corner is a fraction of the screen. The image, text0
   * and text1 rects are fractions of the window.
   */
  public static AnimatedImageHolder createRotateTutorial(Context paramContext)
  {
    AnimationDrawable localAnimationDrawable = loadTutorialAnimation(paramContext, Integer.valueOf(R.drawable.tutorial_rotate_image0), Integer.valueOf(R.drawable.tutorial_rotate_image1));
    AnimatedImageHolder localAnimatedImageHolder = createTutorialWindow(paramContext, TutorialWindowImageView.Style.SMALL_WINDOW, localAnimationDrawable, R.string.tutorial_rotate, R.string.tutorial_menu);
    layoutTutorial(localAnimatedImageHolder, computeWindowRect(paramContext, new PointF(0.125F, 0.15F), localAnimatedImageHolder.window.getStyle()), new RectF(0.055F, 0.4F, 0.885F, 0.92F), new RectF(0.15F, 0.1F, 0.85F, 0.42F), new RectF(0.16F, 0.72F, 0.44F, 0.88F));
    // -16777216 is 0xFF000000, opaque black.
    localAnimatedImageHolder.text1.setTextColor(-16777216);

    return localAnimatedImageHolder;
  }

  public static AnimatedImageHolder createResizeTutorial(Context paramContext)
  {
    AnimationDrawable localAnimationDrawable = loadTutorialAnimation(paramContext, Integer.valueOf(R.drawable.tutorial_resize_image0), Integer.valueOf(R.drawable.tutorial_resize_image1));
    // Text id 0 leaves text1 unset, and its zero rect below lays it out at zero size.
    AnimatedImageHolder localAnimatedImageHolder = createTutorialWindow(paramContext, TutorialWindowImageView.Style.WINDOW, localAnimationDrawable, R.string.tutorial_resize, 0);
    layoutTutorial(localAnimatedImageHolder, computeWindowRect(paramContext, new PointF(0.125F, 0.35F), localAnimatedImageHolder.window.getStyle()), new RectF(0.65F, 0.25F, 0.84F, 0.75F), new RectF(0.04F, 0.2F, 0.48F, 0.8F), new RectF(0.0F, 0.0F, 0.0F, 0.0F));

    return localAnimatedImageHolder;
  }

  public static AnimatedImageHolder createAddTutorial(Context paramContext)
  {
    AnimationDrawable localAnimationDrawable = loadTutorialAnimation(paramContext, Integer.valueOf(R.drawable.tutorial_add_image0), Integer.valueOf(R.drawable.tutorial_add_image1));
    AnimatedImageHolder localAnimatedImageHolder = createTutorialWindow(paramContext, TutorialWindowImageView.Style.WINDOW, localAnimationDrawable, R.string.tutorial_add, 0);
    layoutTutorial(localAnimatedImageHolder, computeWindowRect(paramContext, new PointF(0.15F, 0.62F), localAnimatedImageHolder.window.getStyle()), new RectF(0.61F, 0.23F, 0.88F, 0.77F), new RectF(0.04F, 0.2F, 0.48F, 0.8F), new RectF(0.0F, 0.0F, 0.0F, 0.0F));

    return localAnimatedImageHolder;
  }

  public static AnimatedImageHolder createEffectsTutorial(Context paramContext)
  {
    AnimationDrawable localAnimationDrawable = loadTutorialAnimation(paramContext, Integer.valueOf(R.drawable.tutorial_effects_image0), Integer.valueOf(R.drawable.tutorial_effects_image1));
    AnimatedImageHolder localAnimatedImageHolder = createTutorialWindow(paramContext, TutorialWindowImageView.Style.SMALL_WINDOW, localAnimationDrawable, R.string.tutorial_effects, R.string.tutorial_menu);
    layoutTutorial(localAnimatedImageHolder, computeWindowRect(paramContext, new PointF(0.125F, 0.15F), localAnimatedImageHolder.window.getStyle()), new RectF(0.055F, 0.4F, 0.885F, 0.92F), new RectF(0.15F, 0.1F, 0.85F, 0.42F), new RectF(0.12F, 0.7F, 0.34F, 0.86F));
    localAnimatedImageHolder.text1.setTextColor(-16777216);

    return localAnimatedImageHolder;
  }

  public static AnimatedImageHolder createResizeTattooTutorial(Context paramContext)
  {
    AnimationDrawable localAnimationDrawable = loadTutorialAnimation(paramContext, Integer.valueOf(R.drawable.tutorial_resizetattoo_image0), Integer.valueOf(R.drawable.tutorial_resizetattoo_image1));
    AnimatedImageHolder localAnimatedImageHolder = createTutorialWindow(paramContext, TutorialWindowImageView.Style.WINDOW, localAnimationDrawable, R.string.tutorial_resize_tattoo, 0);
    layoutTutorial(localAnimatedImageHolder, computeWindowRect(paramContext, new PointF(0.125F, 0.35F), localAnimatedImageHolder.window.getStyle()), new RectF(0.55F, 0.05F, 0.98F, 0.95F), new RectF(0.08F, 0.15F, 0.46F, 0.85F), new RectF(0.0F, 0.0F, 0.0F, 0.0F));
    // 19 is Gravity.LEFT | Gravity.CENTER_VERTICAL (3 | 16).
    localAnimatedImageHolder.text0.setGravity(19);

    return localAnimatedImageHolder;
  }

  public static AnimatedImageHolder createLayersTutorial(Context paramContext)
  {
    AnimationDrawable localAnimationDrawable = loadTutorialAnimation(paramContext, Integer.valueOf(R.drawable.tutorial_layers_image0), Integer.valueOf(R.drawable.tutorial_layers_image1));
    AnimatedImageHolder localAnimatedImageHolder = createTutorialWindow(paramContext, TutorialWindowImageView.Style.WINDOW, localAnimationDrawable, R.string.tutorial_morelayers, R.string.tutorial_layers);
    layoutTutorial(localAnimatedImageHolder, computeWindowRect(paramContext, new PointF(0.2F, 0.6F), localAnimatedImageHolder.window.getStyle()), new RectF(0.56F, 0.08F, 0.96F, 0.9F), new RectF(0.08F, 0.15F, 0.46F, 0.85F), new RectF(0.73F, 0.13F, 0.89F, 0.225F));
    localAnimatedImageHolder.text0.setGravity(19);

    return localAnimatedImageHolder;
  }

  public static AnimatedImageHolder createLayer0Tutorial(Context paramContext)
  {
    AnimationDrawable localAnimationDrawable = loadTutorialAnimation(paramContext, Integer.valueOf(R.drawable.tutorial_layer0_image0), Integer.valueOf(R.drawable.tutorial_layer0_image1));
    AnimatedImageHolder localAnimatedImageHolder = createTutorialWindow(paramContext, TutorialWindowImageView.Style.LAYER_WINDOW, localAnimationDrawable, R.string.tutorial_layer0, 0);
    layoutTutorial(localAnimatedImageHolder, computeWindowRect(paramContext, new PointF(0.02F, 0.33F), localAnimatedImageHolder.window.getStyle()), new RectF(0.565F, 0.04F, 0.985F, 0.96F), new RectF(0.07F, 0.2F, 0.5F, 0.8F), new RectF(0.0F, 0.0F, 0.0F, 0.0F));
    localAnimatedImageHolder.text0.setGravity(19);

    return localAnimatedImageHolder;
  }

  public static AnimatedImageHolder createLayer1Tutorial(Context paramContext)
  {
    AnimationDrawable localAnimationDrawable = loadTutorialAnimation(paramContext, Integer.valueOf(R.drawable.tutorial_layer1_image0), Integer.valueOf(R.drawable.tutorial_layer1_image1));
    AnimatedImageHolder localAnimatedImageHolder = createTutorialWindow(paramContext, TutorialWindowImageView.Style.LAYER_WINDOW, localAnimationDrawable, R.string.tutorial_layer1, 0);
    layoutTutorial(localAnimatedImageHolder, computeWindowRect(paramContext, new PointF(0.02F, 0.13F), localAnimatedImageHolder.window.getStyle()), new RectF(0.565F, 0.04F, 0.985F, 0.96F), new RectF(0.07F, 0.2F, 0.5F, 0.8F), new RectF(0.0F, 0.0F, 0.0F, 0.0F));
    localAnimatedImageHolder.text0.setGravity(19);

    return localAnimatedImageHolder;
  }

  private static AnimationDrawable loadTutorialAnimation(Context paramContext, Integer paramInteger1, Integer paramInteger2)
  {
    // Each frame lasts 500 ms and the animation loops, so one cycle of two frames takes 1 s.
    return buildTutorialAnimation(500, paramContext, paramInteger1, paramInteger2);
  }

  /**
   * Frames are decoded into the two shared bitmaps from MainActivity when they exist, to reuse
   * memory. If a shared bitmap is missing or loading into it fails, a fresh bitmap is decoded. The
   * loop follows the bitmap array, so both arrays must have the same length.
   */
  private static AnimationDrawable buildTutorialAnimation(int paramInt, Context paramContext, Integer paramInteger1, Integer paramInteger2)
  {
    AnimationDrawable localAnimationDrawable = new AnimationDrawable();
    Integer[] arrayOfInteger1 = { paramInteger1, paramInteger2 };
    Bitmap[] arrayOfBitmap = { MainActivity.getBlankBitmap(), MainActivity.getSecondBlankBitmap() };

    for(int j = 0; j < arrayOfBitmap.length; j++)
    {
      Bitmap reusableBitmap = arrayOfBitmap[j];
      Integer localInteger = arrayOfInteger1[j];
      Bitmap frameBitmap = reusableBitmap;

      // Load the frame into the shared bitmap if there is one, otherwise decode a new bitmap
      if(frameBitmap != null)
      {
        try
        {
          BitmapHelper.loadBitmap(new RawResourceStreamObtainer(paramContext, localInteger), reusableBitmap);
        }
        catch(Exception exception)
        {
          Log.e("test", "tutorial animation loading failed", exception);

          // Falls back to a fresh decode so a failed load never leaves a half-filled frame.
          frameBitmap = null;
        }
      }

      if(frameBitmap == null)
      {
        frameBitmap = BitmapFactory.decodeResource(paramContext.getResources(), localInteger.intValue());
      }

      localAnimationDrawable.addFrame(new BitmapDrawable(paramContext.getResources(), frameBitmap), 500);
    }

    localAnimationDrawable.setOneShot(false);

    return localAnimationDrawable;
  }

  /**
   * Example: a 1080x1920 screen with origin (0.125, 0.15) gives left 135 and top 288. The size
   * comes from the style for that width.
   */
  private static Rect computeWindowRect(Context paramContext, PointF paramPointF, TutorialWindowImageView.Style paramStyle)
  {
    int i = paramContext.getResources().getDisplayMetrics().widthPixels;
    int j = paramContext.getResources().getDisplayMetrics().heightPixels;

    Point localPoint1 = new Point((int)(paramPointF.x * i), (int)(paramPointF.y * j));
    Point localPoint2 = paramStyle.getSizeFor(i);

    return new Rect(localPoint1.x, localPoint1.y, localPoint1.x + localPoint2.x, localPoint1.y + localPoint2.y);
  }

  /**
   * A text id of 0 leaves that text view as the layout defines it.
   */
  private static AnimatedImageHolder createTutorialWindow(Context paramContext, TutorialWindowImageView.Style paramStyle, Drawable paramDrawable, int paramInt1, int paramInt2)
  {
    RelativeLayout localRelativeLayout = (RelativeLayout)LayoutInflater.from(paramContext).inflate(R.layout.tutorial_generic, null);
    AnimatedImageHolder localAnimatedImageHolder = new AnimatedImageHolder(localRelativeLayout, (TutorialWindowImageView)localRelativeLayout.findViewById(R.id.tutorial_window), (ImageView)localRelativeLayout.findViewById(R.id.tutorial_image0), (TextFitTextView)localRelativeLayout.findViewById(R.id.tutorial_text0), (TextFitTextView)localRelativeLayout.findViewById(R.id.tutorial_text1));

    localAnimatedImageHolder.window.setStyle(paramStyle);
    localAnimatedImageHolder.image.setImageDrawable(paramDrawable);

    if(paramInt1 != 0)
    {
      localAnimatedImageHolder.text0.setText(paramInt1);
    }

    if(paramInt2 != 0)
    {
      localAnimatedImageHolder.text1.setText(paramInt2);
    }

    ((TattooLibraryApp)paramContext.getApplicationContext()).getLogger().log("tutorialCreated, text=" + localAnimatedImageHolder.text0.getText());

    return localAnimatedImageHolder;
  }

  /**
   * The window and its child views are all positioned by margins in the same RelativeLayout. That
   * is why layoutView adds the window offset to each child.
   */
  private static void layoutTutorial(AnimatedImageHolder paramAnimatedImageHolder, Rect paramRect, RectF paramRectF1, RectF paramRectF2, RectF paramRectF3)
  {
    RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams)paramAnimatedImageHolder.window.getLayoutParams();

    localLayoutParams.topMargin = paramRect.top;
    localLayoutParams.leftMargin = paramRect.left;
    localLayoutParams.width = paramRect.width();
    localLayoutParams.height = paramRect.height();

    paramAnimatedImageHolder.window.setLayoutParams(localLayoutParams);

    layoutView(paramAnimatedImageHolder.image, paramRectF1, paramRect);
    layoutView(paramAnimatedImageHolder.text0, paramRectF2, paramRect);
    layoutView(paramAnimatedImageHolder.text1, paramRectF3, paramRect);
  }

  // Places the view inside the window rect, using fractions of the window size
  private static void layoutView(View paramView, RectF paramRectF, Rect paramRect)
  {
    RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams)paramView.getLayoutParams();

    // Example: a window at top 288 with height 600 and a fraction top of 0.4 gives topMargin 288 +
    // 240 = 528.
    localLayoutParams.topMargin = (paramRect.top + (int)(paramRectF.top * paramRect.height()));
    localLayoutParams.leftMargin = (paramRect.left + (int)(paramRectF.left * paramRect.width()));
    localLayoutParams.width = ((int)(paramRectF.width() * paramRect.width()));
    localLayoutParams.height = ((int)(paramRectF.height() * paramRect.height()));

    paramView.setLayoutParams(localLayoutParams);
  }

  private static SharedPreferences getPreferences(Context paramContext)
  {
    // Mode 0 is MODE_PRIVATE.
    return paramContext.getSharedPreferences("UsagePreferences", 0);
  }

  /**
   * Returns null when the key is absent, empty or unparseable.
   */
  private static Calendar getStoredDate(Context paramContext, String paramString)
  {
    String str = getPreferences(paramContext).getString(paramString, "");

    if(str.length() > 0)
    {
      return parseDate(str);
    }

    return null;
  }

  public static void saveProReminderDate(Context paramContext)
  {
    getPreferences(paramContext).edit().putString("lastProVersionReminderDate", formatDate(Calendar.getInstance())).commit();
  }

  public static boolean shouldShowProReminder(Context paramContext)
  {
    // With no stored date the reminder never shows, so saveProReminderDate must have run at least
    // once.
    Calendar localCalendar1 = getStoredDate(paramContext, "lastProVersionReminderDate");

    if(localCalendar1 == null)
    {
      return false;
    }

    Calendar localCalendar2 = Calendar.getInstance();

    return CalendarDateComparator.compareDates(localCalendar1, localCalendar2) >= 0;
  }

  public static void setExtraTattoosDownloaded(Context paramContext, int paramInt)
  {
    // The diff must be computed before the count is overwritten. Example: stored 10, new 14, diff
    // 4.
    int i = paramInt - getExtraTattoosDownloadedCount(paramContext);

    getPreferences(paramContext).edit().putInt("extraTattoosDownloadedDiff", i).commit();
    getPreferences(paramContext).edit().putInt("extraTattoosDownloadedCount", paramInt).commit();
  }

  public static int getExtraTattoosDownloadedCount(Context paramContext)
  {
    return getPreferences(paramContext).getInt("extraTattoosDownloadedCount", 0);
  }

  public static int getExtraTattoosDownloadedDiff(Context paramContext)
  {
    return getPreferences(paramContext).getInt("extraTattoosDownloadedDiff", 0);
  }

  public static void setShowExtraTattoosDialog(Context paramContext, boolean paramBoolean)
  {
    getPreferences(paramContext).edit().putBoolean("showExtraTattoosDownloadedDialog", paramBoolean).commit();
  }

  public static boolean shouldShowExtraTattoosDialog(Context paramContext)
  {
    return getPreferences(paramContext).getBoolean("showExtraTattoosDownloadedDialog", false);
  }

  /**
   * Records the first-seen date only for locked tattoos. Existing keys are kept, so repeated calls
   * don't reset the date. All puts go out in one apply.
   */
  public static void markNewTattooInstallDates(Context paramContext, List<TattooAsset> paramList)
  {
    SharedPreferences preferences = getPreferences(paramContext);
    SharedPreferences.Editor localEditor = preferences.edit();

    String str = formatDate(Calendar.getInstance());

    for(TattooAsset localTattooAsset2 : paramList)
    {
      if(!localTattooAsset2.isLocked())
      {
        continue;
      }

      String str2 = "newTattooInstallDate_" + localTattooAsset2.getName2();

      if(!preferences.contains(str2))
      {
        localEditor.putString(str2, str);
      }

    }

    localEditor.apply();
  }

  /**
   * Returns fractional days, 8.64E7 being the milliseconds in a day; 36 hours gives 1.5. Stored
   * dates have day precision, so the result counts from local midnight of that day. A missing date
   * gives 0.
   */
  public static float getDaysSinceInstall(Context paramContext, String paramString)
  {
    Calendar localCalendar = getStoredDate(paramContext, "newTattooInstallDate_" + paramString);

    if(localCalendar == null)
    {
      return 0.0F;
    }

    long l1 = Calendar.getInstance().getTimeInMillis();
    long l2 = localCalendar.getTimeInMillis();

    return (float)(l1 - l2) / 8.64E7F;
  }

  /**
   * Only the day is kept; the time becomes midnight in the default time zone. Returns null if
   * parsing fails.
   */
  private static Calendar parseDate(String paramString)
  {
    Calendar localCalendar = Calendar.getInstance();

    try
    {
      localCalendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(paramString));

      return localCalendar;
    }
    catch(Exception exception)
    {
      android.util.Log.i("UsageManager", "dateFromString exception: " + exception.getMessage());
    }

    return null;
  }

  private static String formatDate(Calendar paramCalendar)
  {
    // Locale.US keeps the digits ASCII whatever the device locale, so parseDate can read the value
    // back.
    return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(paramCalendar.getTime());
  }

  private static void loadUnlockedTattoos(Context paramContext)
  {
    String str = getPreferences(paramContext).getString("unlockedTattoos", "");

    unlockedTattoos = splitToSet(str);
  }

  /**
   * Splits on ';'. An empty string yields an empty set rather than a set holding "". Duplicates
   * collapse and insertion order is kept.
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
   * Appends without checking for duplicates; the stored string may repeat a name, but the set
   * collapses it. A name containing ';' would be read back as two entries. Reloading after the
   * commit keeps the cache in step.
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

  public static synchronized boolean isTattooUnlocked(Context paramContext, String paramString)
  {
    if(unlockedTattoos == null)
    {
      loadUnlockedTattoos(paramContext);
    }

    return unlockedTattoos.contains(paramString);
  }

  public static synchronized int getUnlockedTattooCount(Context paramContext)
  {
    if(unlockedTattoos == null)
    {
      loadUnlockedTattoos(paramContext);
    }

    return unlockedTattoos.size();
  }

  public static boolean isPromotionUpdateNeeded(Context paramContext)
  {
    // Defaults to true, so the first run asks for an update.
    return getPreferences(paramContext).getBoolean("promotionTattoosUpdateNeeded", true);
  }

  public static void setPromotionUpdateNeeded(Context paramContext, boolean paramBoolean)
  {
    getPreferences(paramContext).edit().putBoolean("promotionTattoosUpdateNeeded", paramBoolean).commit();
  }

  public static Set<String> getPromotionTattoos(Context paramContext)
  {
    String str = getPreferences(paramContext).getString("promotionTattoos", "");

    return splitToSet(str);
  }

  /**
   * Inverse of getPromotionTattoos: names are joined with ';' and the trailing ';' is removed. No
   * arguments store "", which reads back as an empty set.
   */
  public static void setPromotionTattoos(Context paramContext, String... paramArrayOfString)
  {
    StringBuilder localStringBuilder = new StringBuilder();

    for(String str : paramArrayOfString)
    {
      localStringBuilder.append(str).append(";");
    }

    if(localStringBuilder.length() > 0)
    {
      localStringBuilder.deleteCharAt(localStringBuilder.length() - 1);
    }

    getPreferences(paramContext).edit().putString("promotionTattoos", localStringBuilder.toString()).commit();
  }

  public static long getLastPromotionUpdateTime(Context paramContext)
  {
    return getPreferences(paramContext).getLong("lastPromotionUpdateTime", 0L);
  }

  public static void setLastPromotionUpdateTime(Context paramContext, long paramLong)
  {
    getPreferences(paramContext).edit().putLong("lastPromotionUpdateTime", paramLong).commit();
  }

  public static void setGallerySystemDialogShown(Context paramContext, boolean paramBoolean)
  {
    getPreferences(paramContext).edit().putBoolean("usersContentSystemGalleryDialogShowed", true).commit();
  }

  public static boolean isGallerySystemDialogShown(Context paramContext)
  {
    return getPreferences(paramContext).getBoolean("usersContentSystemGalleryDialogShowed", false);
  }

  public static void setContentTermsDialogShown(Context paramContext, boolean paramBoolean)
  {
    getPreferences(paramContext).edit().putBoolean("usersContentTermsDialogShowed", true).commit();
  }

  public static boolean isContentTermsDialogShown(Context paramContext)
  {
    return getPreferences(paramContext).getBoolean("usersContentTermsDialogShowed", false);
  }

  /**
   * The key uses the enum ordinal, so reordering OptionType constants moves stored counts to other
   * options. The read and the write are separate steps, not atomic.
   */
  public static void incrementOptionUsageCount(Context paramContext, OptionElement.OptionType paramOptionType)
  {
    int localInt1 = getOptionUsageCount(paramContext, paramOptionType);
    int i = localInt1 + 1;

    getPreferences(paramContext).edit().putInt("leftDrawerOptionUsageCount_" + paramOptionType.ordinal(), i).commit();
  }

  public static int getOptionUsageCount(Context paramContext, OptionElement.OptionType paramOptionType)
  {
    return getPreferences(paramContext).getInt("leftDrawerOptionUsageCount_" + paramOptionType.ordinal(), 0);
  }

  public static boolean isDeleteUniqueSent(Context paramContext)
  {
    return getPreferences(paramContext).getBoolean("usageDeleteUniqueSent", false);
  }

  public static void setDeleteUniqueSent(Context paramContext, boolean paramBoolean)
  {
    getPreferences(paramContext).edit().putBoolean("usageDeleteUniqueSent", true).commit();
  }

  public static boolean isUndoAddUniqueSent(Context paramContext)
  {
    return getPreferences(paramContext).getBoolean("usageUndoAddUniqueSent", false);
  }

  public static void setUndoAddUniqueSent(Context paramContext, boolean paramBoolean)
  {
    getPreferences(paramContext).edit().putBoolean("usageUndoAddUniqueSent", true).commit();
  }

  public static boolean isSwitchLayerUniqueSent(Context paramContext)
  {
    return getPreferences(paramContext).getBoolean("usageSwitchLayerUniqueSent", false);
  }

  public static void setSwitchLayerUniqueSent(Context paramContext, boolean paramBoolean)
  {
    getPreferences(paramContext).edit().putBoolean("usageSwitchLayerUniqueSent", true).commit();
  }

  public static boolean isTattooReported(Context paramContext, String paramString)
  {
    return getPreferences(paramContext).getBoolean("tattooReported_" + paramString, false);
  }

  public static void setTattooReported(Context paramContext, String paramString, boolean paramBoolean)
  {
    getPreferences(paramContext).edit().putBoolean("tattooReported_" + paramString, true).commit();
  }

  public static long getGalleryInterstitialCounter(Context paramContext)
  {
    return getPreferences(paramContext).getLong("galleryInterstitialCounter", 0L);
  }

  /**
   * The read and the write are separate steps, not atomic.
   */
  public static void incrementGalleryInterstitialCounter(Context paramContext)
  {
    long l = 1L + getGalleryInterstitialCounter(paramContext);

    getPreferences(paramContext).edit().putLong("galleryInterstitialCounter", l).commit();
  }
}
