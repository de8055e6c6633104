/*
 * Application subclass that holds the app-wide services and the product settings other code reads.
 * The ad manager, analytics tracker, file cache, content managers and user-content database are
 * each created on first request inside a synchronized getter and reused afterwards. Many ids,
 * addresses and settings throw NotImplementedException here, so a subclass must override each one
 * it relies on. isAnalyticsEnabled uses that exception to tell whether a tracking id exists.
 * getLogger and getFontManager return null until onCreate has built the logger and the font
 * manager.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v8.renderscript.RenderScript;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.mobile.bizo.adbutton.AppAdButtonData;
import com.mobile.bizo.ads.AdManager;
import com.mobile.bizo.common.AppLibraryApp;
import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.common.Log;
import com.mobile.bizo.common.LoggerSP;
import com.mobile.bizo.content.ContentHelper;
import com.mobile.bizo.funny.facechanger.R;
import com.mobile.bizo.moreapps.MoreAppsActivity;
import com.mobile.bizo.tattoolibrary.social.PhotosDatabase;

import org.acra.config.ConfigurationBuilder;

import java.util.List;
import java.util.Map;
import java.util.Random;

public class TattooLibraryApp extends AppLibraryApp {
    private LoggerSP logger;
    private Tracker analyticsTracker;
    protected PicturesManager fileCache;
    private TattooConfigDataManager contentManager;
    private LocaleTypefaceApplier fontManager;
    private AdManager adManager;
    /**
     * Null until the first RenderScript probe, then caches that probe's outcome.
     */
    private Boolean renderScriptSupported;
    private PhotosDatabase usersContentDb;
    private ConfigDataManager configDataManager;

    public static String getProVersionProductId() {
        return "pro_version";
    }

    public static String getFullVersionProductId() {
        return "FULLVERSION";
    }

    public static String getAlternativeProductId() {
        // Both alternative-product getters return null here, so there is no alternative product
        // unless a subclass supplies one.
        return null;
    }

    public static String getAlternativeProductName() {
        return null;
    }

    public static ContentHelper createContentHelper() {
        return new ExtraTattoosContentHelper();
    }

    public RenderScriptEffect createThresholdEffect(Context context, Bitmap sourceBitmap, Bitmap maskBitmap) {
        // Returns null here, so callers get no threshold effect unless a subclass builds one.
        return null;
    }

    public static int getDefaultCount() {
        return 3;
    }

    public static boolean isExtraContentEnabled() {
        return true;
    }

    public static boolean isBetaFeatureEnabled() {
        return false;
    }

    // One day, six days and three weeks in milliseconds
    public static long[] getTimeIntervals() {
        return new long[]{86400000L, 518400000L, 1814400000L};
    }

    public void onCreate() {
        super.onCreate();
        // This preference file name is the one configureACRA attaches to crash reports, so the log
        // is sent with them.
        this.logger =new LoggerSP(this.getApplicationContext(), "loggerPreferences", 200);
        this.logger.log("TattooApp onCreate");
        this.fontManager = this.createFontManager();
    }

    public String getUsersContentUrl() {
        return null;
    }

    public boolean isProVersion() {
        // Both version flags are false here; only a subclass can turn them on.
        return false;
    }

    public boolean isFullVersion() {
        return false;
    }

    public String getAppId() {
        // Throws until a subclass overrides it, as does every other getter here that throws
        // NotImplementedException.
        throw new NotImplementedException();
    }

    public String getAppKey() {
        throw new NotImplementedException();
    }

    public String getStoreId() {
        throw new NotImplementedException();
    }

    public String getAppName() {
        // The name is read through the label's resource id, so the application label must be given
        // as a string resource.
        return this.getString(this.getApplicationInfo().labelRes);
    }

    protected boolean isAppAdButtonEnabled() {
        return true;
    }

    /**
     * The app the menu's ad button promotes: one of the downloaded more-apps list's at random; this
     * app's own store page when promotion is off or the list holds no other app.
     */
    public AppAdButtonData getRandomAppAdButtonData() {
        // Each entry of the downloaded list supplies its name, icon file path and link to the
        // button data.
        List<Map<String, String>> apps = MoreAppsActivity.getApps(this);
        if (isAppAdButtonEnabled() && !apps.isEmpty()) {
            Map<String, String> app = apps.get(new Random().nextInt(apps.size()));
            return new AppAdButtonData(app.get("name"), app.get("icon_filepath"), MoreAppsActivity.getLink(app));
        }
        return new AppAdButtonData(R.string.menu_like, R.drawable.icon, AppUtils.getPlayStoreUrl(this));
    }

    /**
     * What unlocks single tattoos besides buying the full version, told in the upgrade dialog.
     */
    public CharSequence getUnlockInfo() {
        return getText(R.string.upgrade_dialog_unlock_info);
    }

    // Billing keys of the app's stores; null leaves that store's billing off
    public String getBillingEncodedPublicKey() {
        return null;
    }

    public String[] getAmazonSkus() {
        return null;
    }

    /**
     * Counts the user's main actions (a new photo, a finished tutorial part).
     */
    public void registerUserAction() {
        SharedPreferences preferences = getSharedPreferences("userActions", MODE_PRIVATE);
        // Reads the count from the userActions preferences, adds one and writes it back with
        // apply; the first call stores 1.
        preferences.edit().putInt("count", preferences.getInt("count", 0) + 1).apply();
    }

    public final synchronized AdManager getAdManager() {
        if(this.adManager == null) {
            // getAdsId throws unless overridden; in that case the field stays null and each later
            // call tries again.
            this.adManager = new TattooLibraryAdManager(this, this.getApplicationContext(), this.getAdsId());
        }

        return this.adManager;
    }

    protected String getAdsId() {
        throw new NotImplementedException();
    }

    public String getPublisherId() {
        throw new NotImplementedException();
    }

    public String getBannerId() {
        throw new NotImplementedException();
    }

    public String getInterstitialId() {
        throw new NotImplementedException();
    }

    public String getNativeId() {
        throw new NotImplementedException();
    }

    public String getRewardedId() {
        throw new NotImplementedException();
    }

    public String getExitId() {
        throw new NotImplementedException();
    }

    public String getStartId() {
        throw new NotImplementedException();
    }

    public String getMoreAppsId() {
        throw new NotImplementedException();
    }

    public String getVideoId() {
        throw new NotImplementedException();
    }

    // Placements of the three interstitial managers MainActivity keeps
    public String getPrimaryAdConfig() {
        throw new NotImplementedException();
    }

    public String getSecondaryAdConfig() {
        throw new NotImplementedException();
    }

    public String getTertiaryAdConfig() {
        throw new NotImplementedException();
    }

    // Addresses of the remote block/ad config that BlockManager downloads
    public String[] getBlockConfigId() {
        throw new NotImplementedException();
    }

    public boolean isBlockCheckDisabled() {
        return false;
    }

    public boolean isTattooChooserEnabled() {
        return true;
    }

    public final synchronized Tracker getTracker() {
        if(this.analyticsTracker == null) {
            // The tracking id comes from getAnalyticsTrackingId, which throws unless overridden,
            // so isAnalyticsEnabled should be checked before this is called.
            this.analyticsTracker = GoogleAnalytics.getInstance(this).newTracker(this.getAnalyticsTrackingId());
        }

        return this.analyticsTracker;
    }

    protected String getAnalyticsTrackingId() {
        throw new NotImplementedException();
    }

    // Analytics is available only when a tracking id is supplied
    public final boolean isAnalyticsEnabled() {
        try {
            // The returned id is discarded; only whether the call throws matters.
            this.getAnalyticsTrackingId();
            return true;
        } catch (NotImplementedException e) {
            return false;
        }
    }

    public final LoggerSP getLogger() {
        return this.logger;
    }

    public String[] getTestDevices() {
        throw new NotImplementedException();
    }

    public boolean isTestBuild() {
        throw new NotImplementedException();
    }

    protected final boolean isRenderScriptSupported() {
        // Support is probed once by creating a RenderScript context and destroying it in finally;
        // later calls return the cached answer. Any Throwable during creation counts as
        // unsupported.
        if(this.renderScriptSupported == null) {
            RenderScript rs = null;

            try {
                rs = RenderScript.create(this);
                this.renderScriptSupported = Boolean.valueOf(true);
            } catch (Throwable e) {
                Log.e("TattooLibraryApp", "Renderscript not supported!", e);
                this.renderScriptSupported = Boolean.valueOf(false);
            } finally {
                if(rs != null) {
                    try {
                        rs.destroy();
                    } catch (Throwable ignore) {
                    }
                }

            }
        }

        return this.renderScriptSupported.booleanValue();
    }

    public synchronized PicturesManager getFileCache() {
        if(this.fileCache == null) {
            this.fileCache = new PicturesManager(this.getApplicationContext());
        }

        return this.fileCache;
    }

    public final boolean hasUsersContent() {
        // True only when a subclass overrides getUsersContentUrl with a non-null address.
        return this.getUsersContentUrl() != null;
    }

    public final synchronized PhotosDatabase getUsersContentDb() {
        // The database is recreated whenever it is missing or no longer open, and a stale instance
        // is closed first.
        if(this.usersContentDb == null || !this.usersContentDb.isDatabaseOpen()) {
            if(this.usersContentDb != null) {
                this.usersContentDb.close();
            }

            this.usersContentDb = new PhotosDatabase(this.getApplicationContext());

            try {
                this.usersContentDb.openOrMigrate();
            } catch (Throwable e) {
                Log.e("TattooMainActivity", "Opening usersContentDBManager has failed", e);
                // On failure callers receive null and must handle it; the instance that failed to
                // open stays in the field.
                return null;
            }
        }

        return this.usersContentDb;
    }

    public final synchronized TattooConfigDataManager getContentManager() {
        if(this.contentManager == null) {
            // Both address lists come from getters that throw here, so the first call fails until
            // a subclass supplies them.
            ConfigDataManager.ConfigListsAddresses addresses = new ConfigDataManager.ConfigListsAddresses(this.getExtraTattoosConfigAddresses(), this.getExtraTattoosListsAddresses());
            this.contentManager = new TattooConfigDataManager(this.getApplicationContext(), addresses, "extraTattoos");
            // Registers one extra download configuration, keyed gfx, that targets the extra
            // tattoos directory.
            this.contentManager.getAdditionalDownloadConfigurations().add(new ConfigDownloadConfiguration(this, "gfx", AppUtils.getExtraTattoosDir(this.getApplicationContext()), true));
        }

        return this.contentManager;
    }

    public final synchronized ConfigDataManager getConfigDataManager() {
        if(this.configDataManager == null) {
            // Built with an empty address array, so this manager gets no addresses of its own.
            this.configDataManager = new ConfigDataManager(this.getApplicationContext(), new String[0], "usersContent");
        }
        return this.configDataManager;
    }

    protected String[] getExtraTattoosConfigAddresses() {
        throw new NotImplementedException();
    }

    protected String[] getExtraTattoosListsAddresses() {
        throw new NotImplementedException();
    }

    public final LocaleTypefaceApplier getFontManager() {
        return this.fontManager;
    }

    protected ConfigurationBuilder configureACRA() {
        // Adds the loggerPreferences file, which the LoggerSP from onCreate writes, to the data
        // that ACRA crash reports carry.
        return (ConfigurationBuilder)this.configureACRAFormUri().setAdditionalSharedPreferences(new String[]{"loggerPreferences"});
    }

    protected LocaleTypefaceApplier createFontManager() {
        String[] localesWithPolishCharset = new String[]{"af", "sq", "eu", "be", "bs", "br", "ca", "ch", "ny", "hr", "cs", "da", "nl", "en", "eo", "et", "fo", "fi", "fr", "fy", "gl", "de", "hu", "is", "it", "lv", "mg", "mt", "nn", "nb", "pl", "pt", "ro", "sr", "sk", "es", "sv", "tr", "cy"};

        try {
            return new LocaleTypefaceApplier(this, "new_rocker.ttf", localesWithPolishCharset);
        } catch (RuntimeException e) {
            // Fall back to the system font if the custom one cannot be loaded
            return new LocaleTypefaceApplier(Typeface.DEFAULT, localesWithPolishCharset);
        }
    }

    public Intent getMainActivityIntent() {
        return new Intent(this.getApplicationContext(), MainActivity.class);
    }

    public void onBeforeAds() {
    }

    @Override
    public String getPrivacyPolicyUrl() {
        return "http://www.appmaker.example/privacy-policy.html";
    }
}
