/*
 * Holds the tattoo catalogue: the categories, the ids of bundled tattoos, the tag map and the
 * custom category. The constructor starts a background LoadPicturesTask, which fills these fields,
 * calls loadCategories and finally clears loaderThread. The synchronized getters join that thread
 * first, so callers block until loading ends. Bundled categories come from the tattoos asset
 * folder, where folder and file names encode the category and tattoo metadata; each listing is
 * read from an index file when one is present. Custom tattoos live in a customTattoos folder under
 * the app's files directory.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("rawtypes")
public class PicturesManager {
	
	protected Context context;

	/**
	 * Ids of bundled tattoos only, set by the loader.
	 */
	protected Set tattooIds;
	protected List categories;
	/**
	 * When set, its first element is the caption; it is null when RenderScript is unsupported.
	 */
	protected TattooInfo customCategory;
	protected Map tagMap;

    /**
     * Both comparators sort by descending getOrder, with nulls last.
     */
    protected Comparator pictureComparator = new TattooPriorityComparator(this);
    protected Comparator categoryComparator = new CategoryPriorityComparator(this);
    
	/**
	 * Non-null while a load runs; LoadPicturesTask sets it back to null at its end.
	 */
	protected Thread loaderThread = null;
	
	public PicturesManager(Context context) {
		this.context = context;
		
		startLoading();
	}
	
	public final synchronized void startLoading() {
		// A call while a load is running does nothing, so at most one loader thread runs at a
		// time.
		if(loaderThread == null) {
			this.loaderThread = new Thread(new LoadPicturesTask(this));
			this.loaderThread.start();
		}
	}

    // Parses the tattoo categories bundled in the assets
    List loadCategories() {
        long parsingStart = System.nanoTime();
        List categories = new ArrayList();

        try {
            String[] categoryDirs = readIndex("tattoos");
            // Folders enter in name order here; LoadPicturesTask later re-sorts the categories by
            // priority.
            Arrays.sort(categoryDirs);

            for(String categoryDir : categoryDirs) {
            	// The transparent image sits among the category folders and is skipped here;
            	// getTransparentTattoo loads it directly.
            	if("transparent_tattoo.png".equals(categoryDir))
            		continue;
            	else
            		categories.add(buildCategory("tattoos", categoryDir));
            }

        } catch(IOException e) {
            // Any I/O failure aborts the whole parse as an unchecked exception on the loader
            // thread.
            throw new IllegalArgumentException("Error while getting pictures' paths", e);
        }

        long parsingEnd = System.nanoTime();
        Log.i("test", "parsing assets time=" + ((parsingEnd - parsingStart) / 1000000) + " ms");
        return categories;
    }
    
    /**
     * Builds one category from a folder named <prefix>_<name>; the text after the first underscore
     * is the category id. That name also keys the resources category_<name> (string and drawable),
     * categoryLink_<name> (subtitle) and categoryPriority_<name> (order, stored as a string). For
     * example, folder 03_animals gives id animals. A folder name without an underscore makes
     * parts[1] throw.
     */
    private TattooInfo buildCategory(String baseDir, String categoryName) throws IOException {
        // The limit of 2 keeps later underscores in the name, so 01_old_school gives old_school.
        String[] parts = categoryName.split("_", 2);
        String categoryDisplayName = (parts[1]);
        
        Log.i("test", "categoryName=" + (categoryDisplayName));

        int nameResId = 0;
        int iconResId = 0;
        String subtitle = null;
        Integer priority = null;

        // getIdentifier gives 0 for a missing resource, and that 0 is passed to TattooInfo as it
        // is.
        nameResId = context.getResources().getIdentifier("category_" + categoryDisplayName, "string", context.getPackageName());

        iconResId = context.getResources().getIdentifier("category_" + categoryDisplayName, "drawable", context.getPackageName());

        int subtitleIndex = context.getResources().getIdentifier("categoryLink_" + categoryDisplayName, "string", context.getPackageName());
        if(subtitleIndex != 0) {
            subtitle = context.getResources().getString(subtitleIndex);
        }

        int priorityIndex = context.getResources().getIdentifier("categoryPriority_" + categoryDisplayName, "string", context.getPackageName());
        // A missing or non-numeric priority leaves the category's default order.
        if(priorityIndex != 0) {
            try {
                priority = Integer.parseInt(context.getResources().getString(priorityIndex));
            } catch(NumberFormatException e) {
                Log.e("PicturesManager", "Failed to parse priority for category " + categoryDisplayName);
            }
        }

        TattooInfo category = new TattooInfo(categoryDisplayName, nameResId, iconResId);
        category.setSubtitle(subtitle);
        if(priority != null) {
            category.setOrder(priority);
        }

        String categoryPathFromAssets = baseDir + File.separator + categoryName;
        List pictures = loadPictures(categoryPathFromAssets + File.separator + "free", true);
        pictures.addAll(loadPictures(categoryPathFromAssets + File.separator + "pro", false));
        // Collections.sort is stable, so at equal priority the free tattoos stay ahead of the pro
        // ones.
        Collections.sort(pictures, pictureComparator);
        UsageManager.markNewTattooInstallDates(context, pictures);

        category.addThumbnailLoaders((ThumbnailLoader[]) pictures.toArray(new TattooAsset[pictures.size()]));

        return category;
    }
    
    /**
     * Parses each file name as <priority>_<name>_<color or other>[_new][_<tag>...].<ext>. For
     * example, 10_rose_color_new_flower.png gives priority 10, name rose, colour, new and tag
     * flower. 5_star_bw_moon.png gives no colour, no new flag and tag moon. A name with no dot,
     * fewer than three parts or a non-numeric priority throws.
     */
    private List loadPictures(String baseDir, boolean isFree) throws IOException {
        
    	String[] fileNames = readIndex(baseDir);
        List result = new ArrayList(fileNames.length);

        for(String fileName : fileNames) {
        	String[] parts = fileName.substring(0, fileName.lastIndexOf(".")).split("_");
            int priority = Integer.parseInt(parts[0]);
            String tattooName = parts[1];
            boolean isColor = "color".equalsIgnoreCase(parts[2]);
            boolean isNew = parts.length > 3 && "new".equalsIgnoreCase(parts[3]);

            TattooAsset tattooAsset = new AssetTattoo(
                    context.getAssets(),
                    baseDir + File.separator + fileName,
                    tattooName, isFree, priority, isColor, isNew);

            int tagOffset = isNew ? 4 : 3;
            for(int i = tagOffset; i < parts.length; i++) {
            	tattooAsset.getTags().add(parts[i]);
            }

            result.add(tattooAsset);
        }

        return result;
    }
    
    /**
     * Prefers the folder's index file, read one entry per line. If it cannot be opened or read,
     * the folder is listed instead, and lines read before the error are discarded. Returns null
     * only when that listing fails too.
     */
    private String[] readIndex(String baseDir) throws IOException {
    	
    	List fileNames = new ArrayList();
    	BufferedReader reader = null;

    	try {
    		reader = new BufferedReader(new InputStreamReader(context.getAssets().open(baseDir + File.separator + "index")));
    	} catch (IOException e) {
    		fileNames = listAssetFolder(baseDir);
    	}

    	if(reader != null) {
    		try {
    			String line = null;
    			while((line = reader.readLine()) != null)
    				fileNames.add(line);
    		} catch (IOException e) {
    			// Unreadable index, fall back to listing the folder
    			fileNames = listAssetFolder(baseDir);
    		} finally {
    			try {
    				reader.close();
    			} catch(Throwable t) {
    			}
    		}
    	}

    	return fileNames != null ? (String[]) fileNames.toArray(new String[fileNames.size()]) : null;
    }
    
    /**
     * Lists the folder's entries except the index file itself; returns an empty list when list
     * gives no names and null when list throws.
     */
    private List listAssetFolder(String path) {
        try {
            String[] filenames = context.getAssets().list(path);
            List results = new ArrayList();

            if(filenames != null && filenames.length > 0) {
                for(String filename : filenames) {
                    // Skipping the index file
                    if("index".equals(filename)) continue;

                    results.add(filename);
                }
            }

            return results;

        } catch (IOException e) {
            return null;
        }
    }

	/**
	 * Holding the lock while joining makes other synchronized calls, startLoading among them, wait
	 * as well. A failed join is only logged, and the field's current value, possibly null, is
	 * returned.
	 */
	public final synchronized List getCategories() {
		
		if(this.loaderThread != null) {
			try {
				this.loaderThread.join();
			} catch(Throwable t) {
				Log.e("PicturesManager", "Error while joining parsing thread", t);
			}
		}
		
		return this.categories;
	}

    /**
     * Waits for the loader the same way as getCategories, then returns the tag map.
     */
    public final synchronized Map getTagMap() {
        if(loaderThread != null) {
            try {
                loaderThread.join();
            } catch(Throwable t) {
                Log.e("PicturesManager", "Error while joining parsing thread", t);
            }
        }

        return tagMap;
    }

	/**
	 * Waits the same way; the set holds bundled ids only, not those of extra-content tattoos.
	 */
	public final synchronized Set getTattooIds() {
		
		if(this.loaderThread != null) {
			try {
				this.loaderThread.join();
			} catch(Throwable t) {
				Log.e("PicturesManager", "Error while joining parsing thread", t);
			}
		}
		
		return this.tattooIds;
	}
	
	/**
	 * Returns a new asset on each call for the transparent image that loadCategories skips: free,
	 * priority 0, not colour and not new.
	 */
	public final TattooAsset getTransparentTattoo() {
        return new AssetTattoo(context.getAssets(),
                "tattoos" + File.separator + "transparent_tattoo.png",
                "transparent", true, 0, false, false);
	}

    /**
     * Hook run on the loader thread after all fields are set and before loaderThread is cleared;
     * empty here.
     */
    protected void onLoadFinished() {    	
    }

    /**
     * Adds a custom tattoo image to the custom tattoos collection
     *
     * @return false if failed to add a tattoo
     */
    public final boolean addCustomTattoo(File file) {
        // Built with the same arguments buildCustomCategory uses for files on disk.
        FilePicture filePicture = new FilePicture(file, file.getName(), true, 0, true, false);
        // Returns false when there is no custom category or it lacks even the caption, for example
        // while a load is still building it; the file itself is not touched.
        if(customCategory != null && customCategory.getThumbnailLoaders().size() > 0) {
            // Add tattoo image to the custom category after first element - the caption
            customCategory.getThumbnailLoaders().add(1, filePicture);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns a new timestamp-named {@link File} in the custom tattoos directory. The file itself is not created;
     * its name keeps the newest tattoos first in the custom category
     */
    public static File createCustomTattooFile(Context context) {
        // A US-locale, second-precision timestamp keeps the digits plain, so the names sort in
        // time order; two calls within the same second produce the same name.
        String fileName = "custom_" + new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US).format(new Date()) + ".png";
        return new File(getCustomTattooDir(context), fileName);
    }

    static File getCustomTattooDir(Context context) {
        // The mkdirs result is ignored; the folder is created on first use.
        File dir = new File(context.getFilesDir(), "customTattoos");
        dir.mkdirs();
        return dir;
    }

}
