/*
 * Sets up the generic ContentHelper for extra tattoos: a manager factory, a data listener, the
 * downloading service, and a download check that also needs the user's download setting. The three
 * readers each reload the stored rows from ConfigDataManager.fromSharedPreferences, where each row
 * is a map of string keys. Each picks out its rows by key: tattoos by name, category and
 * gfx_filepath; categories by categorykey; tags by tagkey. Tattoos are grouped into FilePicture
 * lists per category, and only the newest batch is marked new. It also posts the new-tattoos
 * notification.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;

import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.content.ContentHelper;
import com.mobile.bizo.funny.facechanger.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ExtraTattoosContentHelper extends ContentHelper implements Parcelable {
    public ExtraTattoosContentHelper() {
        super(0, new ExtraTattoosManagerFactory());

        // Only this constructor sets the listener; the Parcel constructor leaves that to the
        // superclass.
        setListener(new ExtraTattoosContentDataListener());
    }

    public ExtraTattoosContentHelper(Parcel in) {
        super(in);
    }

    @Override
    protected final String getHelperClassName() {
        return "ExtraTattoosContentHelper";
    }

    @Override
    protected final Class getServiceClass() {
        return ExtraTattoosDownloadingService.class;
    }

    @Override
    public final boolean isDownloadDue(Context context) {
        // Both the superclass schedule and the user's download setting must allow it.
        return super.isDownloadDue(context) && SettingsFragment.isDownloadEnabled(context);
    }

    public static void notifyNewTattoos(Context context) {
        Intent startIntent = ((TattooLibraryApp)context.getApplicationContext()).getMainActivityIntent();
        startIntent.setAction(Intent.ACTION_MAIN);
        startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // With FLAG_UPDATE_CURRENT and request code 0, an existing pending intent from an earlier
        // notification is updated in place rather than duplicated.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, startIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Below Lollipop, the full app icon is the small icon. On Lollipop and later, a silhouette
        // is the small icon and the app icon becomes the large icon.
        boolean showIcon = android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(showIcon ? R.drawable.icon
                : R.drawable.notification_silhouette_icon).setContentTitle(context.getString(R.string.app_name)).setContentText(context
                .getString(R.string.notification_text)).setContentIntent(contentIntent).setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND);

        if (!showIcon) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Android 8 and later drop notifications without a channel; the promotion one uses the same.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists keeps the existing channel, so calling
            // this on every notification does not add channels.
            NotificationChannel channel = new NotificationChannel("Tattoos", "Tattoos", NotificationManager.IMPORTANCE_DEFAULT);
            builder.setChannelId(channel.getId());
            notificationManager.createNotificationChannel(channel);
        }
        // A fixed id of 1 makes a new notification replace one still on screen.
        notificationManager.notify(1, builder.build());
    }

    public final Map getTattoosByCategory(Application application) {
        // A fresh manager is created on each call, and the rows are re-read from shared
        // preferences.
        ConfigDataManager configManager = createDataManager(application);
        return buildTattooMap(configManager);
    }

    protected final List getCategoryItems(Application application) {
        ConfigDataManager configManager = createDataManager(application);

        List data = configManager.fromSharedPreferences();
        List categories = new ArrayList();

        for (Iterator it = data.iterator(); it.hasNext();) {
            Map tattooData = (Map) it.next();

            String categoryKey = (String) tattooData.get("categorykey");
            String imagePath = (String) tattooData.get("gfx_filepath");
            // A missing or non-numeric priority becomes 0.
            int order = parseIntOrDefault(tattooData, "priority", 0);
            String link = (String) tattooData.get("link");
            // Keys such as "label1" and "label2" become "1" and "2" in the titles map.
            Map titles = subMapWithPrefix("label", tattooData);
            // Rows without a categorykey are tattoo or tag rows, so they are skipped here.
            if (categoryKey != null) {
                TattooInfo category = new TattooInfo(categoryKey, imagePath, titles);
                category.setOrder(order);
                category.setSubtitle(link);
                categories.add(category);
            }
        }

        return categories;
    }

    protected final List getTagItems(Application application) {
        ConfigDataManager configManager = createDataManager(application);

        List data = configManager.fromSharedPreferences();
        List result = new ArrayList();
        for (Iterator it = data.iterator(); it.hasNext();) {
            Map tagData = (Map) it.next();

            String name = (String) tagData.get("tagkey");

            Map titles = subMapWithPrefix("text", tagData);
            // A tag needs a name and at least one key starting with "text"; otherwise it is
            // dropped.
            if (name != null && !titles.isEmpty()) {
                result.add(new LocalizedString(name, titles));
            }
        }

        return result;
    }

    /**
     * Keys must be Strings, or the cast throws. A key equal to the prefix maps to the empty
     * string, and values are stored as the same objects.
     */
    private static Map subMapWithPrefix(String prefix, Map map) {
        Map subMap = new HashMap();

        for (Iterator<Map.Entry> it = map.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = it.next();
            if (((String)entry.getKey()).startsWith(prefix)) {
                subMap.put(((String)entry.getKey()).substring(prefix.length()), entry.getValue());
            }
        }

        return subMap;
    }

    protected static Map<String,List<FilePicture>> buildTattooMap(ConfigDataManager manager) {
        List data = manager.fromSharedPreferences();
        // maxBatch is the highest parseable batchid, floored at 0. A row that fails to parse
        // passes the current maximum as its default, so it changes nothing. For example, "3", "x"
        // and "5" give 5.
        int maxBatch = 0;
        for (Iterator it = data.iterator(); it.hasNext();) {
            Map tattooData = (Map) it.next();
            maxBatch = Math.max(maxBatch, parseIntOrDefault(tattooData, "batchid", maxBatch));
        }

        List<String> tagKeys = new ArrayList<String>();
        Map<String, List<FilePicture>> result = new HashMap<String, List<FilePicture>>();
        for (Iterator it = data.iterator(); it.hasNext();) {
            Map tattooData = (Map) it.next();
            // The list is reused across rows; addAll below copies its contents, so clearing it
            // does not touch earlier pictures.
            tagKeys.clear();

            String tattooName = (String) tattooData.get("name");
            String categoryKey = (String) tattooData.get("category");
            // A missing access value counts as free; only "pro", ignoring case, is paid. Colors
            // need an explicit "true", while new is true unless the value is "false".
            boolean isFree = !"pro".equalsIgnoreCase((String) tattooData.get("access"));
            boolean hasColors = "true".equalsIgnoreCase((String) tattooData.get("color"));
            boolean isNew = !"false".equalsIgnoreCase((String)tattooData.get("new"));
            int weight = parseIntOrDefault(tattooData, "weight", 0);
            int batchId = parseIntOrDefault(tattooData, "batchid", 0);
            String keysString = (String) tattooData.get("tags");
            if (keysString != null) {
                // For example, "a, b" gives "a" and "b". "a,,b" keeps an empty tag, but a trailing
                // comma adds nothing because split drops trailing empty strings.
                String[] keys = keysString.split(",");
                for (int k = 0; k < keys.length; ++k) {
                    tagKeys.add(keys[k].trim());
                }
            }
            String imageFilepath = (String) tattooData.get("gfx_filepath");
            // Rows missing a name, category or file path are skipped.
            if (tattooName != null && categoryKey != null && imageFilepath != null) {
                // A tattoo is new only in the newest batch. With maxBatch 5, a row with batch 5
                // and no "new" key is new, while a batch 4 row is not.
                FilePicture filePicture = new FilePicture(new File(imageFilepath), tattooName, isFree, weight, hasColors, isNew && batchId == maxBatch);
                filePicture.getTags().addAll(tagKeys);

                // Each category's list is created on first use and keeps the rows' order.
                if (!result.containsKey(categoryKey)) {
                    result.put(categoryKey, new ArrayList<FilePicture>());
                }

                result.get(categoryKey).add(filePicture);
            }
        }

        return result;
    }

    /**
     * Catching Throwable returns the default for a missing key (parseInt(null) throws), a
     * non-String value and non-numeric text alike.
     */
    private static int parseIntOrDefault(Map tattooData, String name, int defaultValue) {
        try {
            return Integer.parseInt((String)tattooData.get(name));
        } catch (Throwable t) {
            return defaultValue;
        }
    }

    public static final Parcelable.Creator CREATOR = new ExtraTattoosContentHelperCreator();

}
