/*
 * Builds the whole category list for a PicturesManager on its loader thread and writes the results
 * straight into the manager's fields. It parses the bundled categories and records their tattoo
 * ids, then merges in extra-content categories and tattoos, skipping ids already seen. It builds
 * the tag map and appends a promotion category when one is active and non-empty. It drops empty
 * categories, then appends the custom category with its caption at index 0 when RenderScript is
 * supported. Only after all of that does it call onLoadFinished and clear loaderThread, which
 * stops the manager's getters from joining the thread.
 */
package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.funny.facechanger.R;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class LoadPicturesTask implements Runnable {
    private PicturesManager manager;

    LoadPicturesTask(PicturesManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        // Replaces any earlier list; every later step edits this list in place.
        manager.categories = manager.loadCategories();

        // Set of tattoo ids to prevent duplicates
        Set tattooIdsSet = new HashSet();
        Iterator categoryIter = manager.categories.iterator();
        while(categoryIter.hasNext()) {
            TattooInfo cat = (TattooInfo)categoryIter.next();
            Iterator tattooIter = cat.getThumbnailLoaders().iterator();
            while(tattooIter.hasNext()) {
            	TattooAsset asset = (TattooAsset)tattooIter.next();
                tattooIdsSet.add(asset.getName2());
            }
        }

        // The copy is taken now, so tattooIds holds bundled ids only, while tattooIdsSet keeps
        // growing as extra tattoos are merged below.
        manager.tattooIds = new HashSet(tattooIdsSet);

        ExtraTattoosContentHelper extraContentHelper = new ExtraTattoosContentHelper();

        // Merge in the categories provided as extra content
        mergeCategories(manager.categories, extraContentHelper.getCategoryItems((TattooLibraryApp)manager.context.getApplicationContext()));

        // Extra tattoos are keyed by category id; a category with no entry in this map is left
        // unchanged.
        Map extraTattoosByCategory = extraContentHelper.getTattoosByCategory((TattooLibraryApp)manager.context.getApplicationContext());
        Iterator extraTattoosIter = manager.categories.iterator();

        while(extraTattoosIter.hasNext()) {
            TattooInfo category = (TattooInfo)extraTattoosIter.next();
            List<? extends TattooAsset> extraTattoos = (List)extraTattoosByCategory.get(category.getId());
            
            if(extraTattoos != null && !extraTattoos.isEmpty()) {
                Iterator<? extends TattooAsset> iter = extraTattoos.iterator();
                
                while(iter.hasNext()) {
                	TattooAsset tattooAsset = iter.next();
                    // An extra tattoo whose getName2 id is already known, whether bundled or from
                    // an earlier extra, is skipped.
                    if(!tattooIdsSet.contains(tattooAsset.getName2()))
                    {
                    	tattooIdsSet.add(tattooAsset.getName2());
                        category.addThumbnailLoaders(new ThumbnailLoader[] { tattooAsset });
                    }
                }

                // Re-sorted only when extras exist, so merged tattoos take their place by
                // pictureComparator (highest order first) instead of staying at the end.
                Collections.sort(category.getThumbnailLoaders(), manager.pictureComparator);
            }
        }

        // Runs after the extras are merged, so their tags are collected too.
        manager.tagMap = buildTagMap(manager.categories, extraContentHelper.getTagItems((TattooLibraryApp)manager.context.getApplicationContext()));

        // PROMOTIONS
        boolean showPromotions = false;
        // The promotion category is added only when it matched at least one tattoo, and
        // showPromotions records that for markLastTattoo.
        if(PromotionScheduler.isPromotionActive(manager.context))
        {
            TattooInfo promotionCategory = buildPromotionCategory(manager, manager.categories);
            if(!promotionCategory.getThumbnailLoaders().isEmpty()) {
                manager.categories.add(promotionCategory);
                showPromotions = true;
            }
        }

        // Remove empty categories
        categoryIter = manager.categories.iterator();
        while(categoryIter.hasNext()) {
            TattooInfo category = (TattooInfo)categoryIter.next();
            if(category.getThumbnailLoaders().isEmpty())
                categoryIter.remove();
        }

        // Add custom collection
        manager.customCategory = null;
        // customCategory stays null when RenderScript is unsupported, and addCustomTattoo then
        // returns false.
        if(((TattooLibraryApp)manager.context.getApplicationContext()).isRenderScriptSupported()) {
            manager.customCategory = buildCustomCategory(manager);
            manager.categories.add(manager.customCategory);
        }

        markLastTattoo(manager.categories, showPromotions);

        // Caption for custom collection - icon + name
        if(manager.customCategory != null) {
            TattooTextCaption caption = new TattooTextCaption(R.drawable.create_tattoo, "custom", manager.context.getString(R.string.create_tattoo_label));
            // The caption must sit at index 0, because addCustomTattoo inserts new files at index
            // 1 and refuses when the list is empty.
            manager.customCategory.getThumbnailLoaders().add(0, caption);
        }

        Iterator iter = manager.categories.iterator();
        while (iter.hasNext())
        {
            TattooInfo cat = (TattooInfo) iter.next();
            cat.setDefaultIconRes(R.drawable.category_fallback);
        }

        // onLoadFinished still runs on the loader thread, after every field is set and before
        // loaderThread is cleared.
        manager.onLoadFinished();
        // Once this is null, the getters stop joining and startLoading may start a new load.
        manager.loaderThread = null;
    }

    /**
     * Merges extra-content categories into targetCategories by id. For a known id, it copies the
     * source's order, subtitle, image path and localized names onto the existing object. An
     * unknown id is appended only when its name for the manager's context is non-null. The list is
     * then sorted with categoryComparator, highest order first.
     */
    private void mergeCategories(List targetCategories, List sourceCategories) {

        Map categoryMap = new HashMap();

        Iterator targetIt = targetCategories.iterator();
        while (targetIt.hasNext()) {
            TattooInfo category = (TattooInfo) targetIt.next();
            categoryMap.put(category.getId(), category);
        }

        Iterator sourceIt = sourceCategories.iterator();
        while (sourceIt.hasNext()) {
            TattooInfo sourceCategory = (TattooInfo) sourceIt.next();

            if (categoryMap.containsKey(sourceCategory.getId())) {

                // Copy extra properties
                TattooInfo category = (TattooInfo) categoryMap.get(sourceCategory.getId());
                category.setOrder(sourceCategory.getOrder());
                category.setSubtitle(sourceCategory.getSubtitle());
                category.setImagePath(sourceCategory.getImagePath());
                category.setLocalizedNames(sourceCategory.getLocalizedNames());

            } else if (sourceCategory.getName(manager.context) != null) {

                // Add new category only if it has a name
                targetCategories.add(sourceCategory);
                // Registering the new id means a later source category with the same id updates
                // this one instead of adding a second.
                categoryMap.put(sourceCategory.getId(), sourceCategory);

            }
        }

        Collections.sort(targetCategories, manager.categoryComparator);
    }

    private static void markLastTattoo(List categories, boolean promotion) {

        // Find the last tattoo, searching the categories from the end
    	TattooAsset lastTattoo = null;
        for (int i = categories.size() - (promotion ? 2 : 1); i >= 0; i--) {
            List thumbnails = ((TattooInfo) categories.get(i)).getThumbnailLoaders();
            if (!thumbnails.isEmpty()) {
                lastTattoo = (TattooAsset) thumbnails.get(thumbnails.size() - 1);
                break;
            }
        }

        if (lastTattoo == null) return;

        for (int i = 0; i < categories.size() - (promotion ? 1 : 0); i++) {
            for (Object tattooLoader : ((TattooInfo) categories.get(i)).getThumbnailLoaders()) {
            }
        }
    }

    /**
     * Maps tag text to LocalizedString. A tag used by any tattoo enters only when a string
     * resource named tag_<tag> exists; for example, tag flower needs tag_flower. An extra tag item
     * with new text is added as it is; for text already present, only its translations are copied
     * onto the existing entry.
     */
    private Map buildTagMap(List categories, List extraTagItems) {

        Map tagMap = new HashMap();

        // Add built-in tags
        for (String t : (Set<String>) collectTagNames(categories)) {
            int tagResId = manager.context.getResources().getIdentifier("tag_" + t, "string", manager.context.getPackageName());
            // getIdentifier returns 0 for a missing resource, so such tags are left out unless the
            // extra tag items supply them.
            if (tagResId != 0) {
                tagMap.put(t, new LocalizedString(t, tagResId));
            }
        }

        // Add extra tags
        Iterator it = extraTagItems.iterator();
        while (it.hasNext()) {
            LocalizedString tagItem = (LocalizedString) it.next();
            if (!tagMap.containsKey(tagItem.getText())) {
                tagMap.put(tagItem.getText(), tagItem);
            } else {
                ((LocalizedString) tagMap.get(tagItem.getText())).setTranslations(tagItem.getTranslations());
            }
        }

        return tagMap;
    }

    /**
     * Union of the tags of every tattoo in every category; the set drops duplicates.
     */
    private static Set collectTagNames(List categories) {
        Set tags = new HashSet();

        Iterator catIt = categories.iterator();
        while (catIt.hasNext()) {
            Iterator tattooIt = ((TattooInfo) catIt.next()).getThumbnailLoaders().iterator();
            while (tattooIt.hasNext()) {
                tags.addAll(((TattooAsset) tattooIt.next()).getTags());
            }
        }

        return tags;
    }

    /**
     * Builds the promotion category from a stored set of up to four tattoo ids. When UsageManager
     * asks for an update, it shuffles the getName2 ids of every non-pinned tattoo, keeps the first
     * min(4, count), stores them and clears the flag; for example, 10 candidates give 4 ids and 3
     * give 3. It then gathers the assets whose ids are in the stored set.
     */
    private static TattooInfo buildPromotionCategory(PicturesManager manager, List categories) {

        TattooInfo category = new TattooInfo("promotion", R.string.category_promotion, R.drawable.category_promotion);
        category.markReady(true);

        if (UsageManager.isPromotionUpdateNeeded(manager.context)) {

            // Generate new set of promo tattoo names
            List tattooNames = new LinkedList();
            for (Object c : categories) {
                for (Object t : ((TattooInfo) c).getThumbnailLoaders()) {
                    TattooAsset pic = (TattooAsset) t;
                    if (!pic.isPinned()) {
                        tattooNames.add(pic.getName2());
                    }
                }
            }

            // Pick a few tattoos for promotion from the list of all tattoos and store them
            Collections.shuffle(tattooNames);
            tattooNames = tattooNames.subList(0, Math.min(4, tattooNames.size()));
            UsageManager.setPromotionTattoos(manager.context, (String[]) tattooNames.toArray(new String[tattooNames.size()]));
            UsageManager.setPromotionUpdateNeeded(manager.context, false);
        }

        // Collect the tattoos chosen for promotion
        Set tattooNames = UsageManager.getPromotionTattoos(manager.context);
        // A HashSet, so the promotion order does not follow the stored order.
        Set promotionTattoos = new HashSet();

        // Stored ids with no matching tattoo are ignored; if none match, the category stays empty
        // and the caller leaves it out.
        for (Object c : categories) {
            for (Object t : ((TattooInfo) c).getThumbnailLoaders()) {
                TattooAsset pic = (TattooAsset) t;
                if (tattooNames.contains(pic.getName2())) {
                    promotionTattoos.add(pic);
                }
            }
        }

        category.addThumbnailLoaders((ThumbnailLoader[]) promotionTattoos.toArray(new ThumbnailLoader[0]));

        return category;
    }
    
    // Loads custom tattoos from disk
    private static TattooInfo buildCustomCategory(PicturesManager manager) {

        TattooInfo category = new TattooInfo("custom", R.string.category_custom, R.drawable.category_custom);
        // getCustomTattooDir creates the folder if needed; listFiles can still return null, for
        // example on an I/O error, which leaves the category empty.
        File[] customTattooFiles = PicturesManager.getCustomTattooDir(manager.context).listFiles();

        if (customTattooFiles != null) {
            // Reverse name order puts the newest timestamped files first, which matches where
            // addCustomTattoo inserts new ones.
            Arrays.sort(customTattooFiles, new FileNameComparator(manager));

            for (File customTattooFile : customTattooFiles) {
                // Only names with the custom_ prefix, as createCustomTattooFile makes them, are
                // listed; other files in the folder are ignored.
                if (customTattooFile.getName().startsWith("custom_")) {
                    category.addThumbnailLoaders(new ThumbnailLoader[]{
                            new FilePicture(customTattooFile, customTattooFile.getName(), true, 0, true, false)
                    });
                }
            }
        }

        return category;
    }
    
}
