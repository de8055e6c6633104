/*
 * Checks the tattoo catalogue on the TattooLibraryApp that Robolectric creates. PicturesManager
 * builds ordered categories from assets and downloaded extras. The chooser adapter filters by tag,
 * keeping each match under its header. PromotionService fills the promotion category from pro
 * tattoos and unlocks them only there. TattooPropertyManager keeps a slot's state in a per-slot
 * preferences file. Helpers turn categories into id and name lists so that order compares as plain
 * lists.
 */
package com.mobile.bizo.tattoolibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.widget.ListView;

import java.io.File;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.mobile.bizo.common.AppLibraryApp;
import com.mobile.bizo.funny.facechanger.R;

import server.ContentServer;

/** The tattoo catalogue: assets, chooser, tag search, weekly promotion, extra tattoos, placed tattoo state. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

	/**
	 * The cast makes every test fail at once if the application is not a TattooLibraryApp.
	 */
	private static TattooLibraryApp app() {
		return (TattooLibraryApp) RuntimeEnvironment.getApplication();
	}

	/**
	 * Keeps list order; an element that is not a TattooInfo throws on the cast.
	 */
	private static List<String> ids(List<?> categories) {
		List<String> ids = new ArrayList<String>();
		for (Object c : categories) {
			ids.add(((TattooInfo) c).getId());
		}
		return ids;
	}

	/**
	 * indexOf gives -1 for an unknown id, so get throws rather than returning null.
	 */
	private static TattooInfo find(List<?> categories, String id) {
		return (TattooInfo) categories.get(ids(categories).indexOf(id));
	}

	@Test
	public void catalogueComesFromAssetsByPriorityWithCustomLast() {
		PicturesManager pictures = app().getFileCache();
		List<?> categories = pictures.getCategories();
		// categoryPriority: tribal 10, symbols 5; promotion and custom are appended
		assertEquals(Arrays.asList("tribal", "symbols", "promotion", "custom"), ids(categories));
		TattooInfo first = (TattooInfo) categories.get(0);
		assertEquals("Tribal", first.getName(app()));
		assertEquals("https://example.com/tattoos/tribal", first.getSubtitle());
		// Higher priority first, free (pinned) or pro alike
		assertEquals(Arrays.asList("spiral", "mask", "band"), namesOf(first));
		// Index 1 is mask, by the spiral, mask, band order checked above.
		TattooAsset mask = (TattooAsset) first.getThumbnailLoaders().get(1);
		assertFalse(mask.isPinned());
		assertTrue(mask.getTags().containsAll(Arrays.asList("heart", "wild")));
		assertEquals(Arrays.asList("star", "crown", "heart", "anchor"), namesOf((TattooInfo) categories.get(1)));
		TattooInfo custom = (TattooInfo) categories.get(categories.size() - 1);
		assertEquals("custom", custom.getId());
		assertTrue(custom.getThumbnailLoaders().get(0) instanceof TattooTextCaption);
		assertTrue(pictures.getTattooIds().containsAll(Arrays.asList("spiral", "anchor")));
		assertNotNull(pictures.getTransparentTattoo().openStream(app()));
	}

	/**
	 * Casts each loader to TattooAsset, so it cannot be used on the custom category, whose first
	 * loader is a TattooTextCaption.
	 */
	private static List<String> namesOf(TattooInfo category) {
		List<String> names = new ArrayList<String>();
		for (ThumbnailLoader t : category.getThumbnailLoaders()) {
			names.add(((TattooAsset) t).getName2());
		}
		return names;
	}

	@Test
	public void tagSearchKeepsMatchesUnderTheirHeaders() {
		// Built but not set up: the activity is only the adapter's context.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
		TattooChooserGridAdapter adapter = new TattooChooserGridAdapter(activity, app().getFileCache(), 100, 40);
		// "wild" has no tag_wild title, so it cannot be searched
		assertEquals(new HashSet<String>(Arrays.asList("star", "sun", "heart", "love", "ring")), adapter.getTagNames());

		// An upper-case query must still reach the heart tag.
		adapter.filter("HE");
		List<String> found = new ArrayList<String>();
		TattooInfo header = null;
		// visibleItems mixes headers and tattoos; header holds the last header seen, so each
		// tattoo is checked against the category it is listed under, and a tattoo before any
		// header would throw on the null.
		for (Object item : adapter.visibleItems) {
			if (item instanceof TattooInfo) {
				header = (TattooInfo) item;
			} else {
				TattooAsset tattoo = (TattooAsset) item;
				assertTrue(tattoo.getTags().contains("heart"));
				assertTrue(header.getThumbnailLoaders().contains(tattoo));
				found.add(tattoo.getName2());
			}
		}
		// mask also stands in the promotion category, listed under that header too
		assertTrue(found.containsAll(Arrays.asList("mask", "heart")));
		// -1 marks a tattoo missing from the filtered list; the empty filter shows everything
		// again.
		assertEquals(-1, adapter.positionOf("anchor"));
		adapter.filter("");
		assertTrue(adapter.positionOf("anchor") > 0);
	}

	@Test
	public void weeklyPromotionOpensAFewProTattoos() {
		TattooLibraryApp app = app();
		PicturesManager pictures = app.getFileCache();
		pictures.getCategories();
		// 8 × 86400000 ms puts the last update eight days back, past a week, so the service must
		// renew the promotion.
		UsageManager.setLastPromotionUpdateTime(app, System.currentTimeMillis() - 8 * 86400000L);
		PromotionService service = Robolectric.buildService(PromotionService.class).create().get();
		service.onHandleIntent(new Intent().putExtra("disableNotification", true));

		List<?> categories = pictures.getCategories();
		TattooInfo promotion = find(categories, "promotion");
		Set<String> chosen = UsageManager.getPromotionTattoos(app);
		// All three pro tattoos (mask, crown, anchor), as fewer than 4 exist
		assertEquals(3, promotion.getThumbnailLoaders().size());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
		for (ThumbnailLoader t : promotion.getThumbnailLoaders()) {
			TattooAsset tattoo = (TattooAsset) t;
			assertFalse(tattoo.isPinned());
			assertTrue(chosen.contains(tattoo.getName2()));
			assertTrue(activity.canAccessItem(tattoo, promotion));
		}
		TattooAsset promoted = (TattooAsset) promotion.getThumbnailLoaders().get(0);
		for (Object c : categories) {
			// The same tattoo object, listed in its own category, stays locked there.
			if (c != promotion && ((TattooInfo) c).getThumbnailLoaders().contains(promoted)) {
				assertFalse(activity.canAccessItem(promoted, (TattooInfo) c));
			}
		}
		assertFalse(UsageManager.isPromotionUpdateNeeded(app));

		// Within the week a further run renews nothing
		service.onHandleIntent(new Intent());
		assertFalse(UsageManager.isPromotionUpdateNeeded(app));
	}

	@Test
	public void clearedTattooSlotKeepsNoState() {
		// Slot 3 keeps its state in the preferences file tattoo3, which the check below reads.
		TattooPropertyManager settings = new TattooPropertyManager(app(), 3);
		settings.saveName("rose");
		settings.appendErase(1f, 2f, 3f);

		// A new manager for the same slot clears it, so the state lives in preferences, not in the
		// first object.
		new TattooPropertyManager(app(), 3).clear();
		assertFalse(app().getSharedPreferences("tattoo3", 0).contains("path0"));
		try {
			new TattooPropertyManager(app(), 3).getName();
			fail("a cleared slot has no name");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void extraTattoosFromTheContentServerJoinTheCatalogue() throws Exception {
		TattooLibraryApp app = app();
		// Serves the sample folder in place rather than a copy.
		ContentServer server = ContentServer.start(0, new File("stubs/server/content"));
		// HOMECLOUD_IP is static and outlives this test, so its value is saved and put back in
		// finally.
		String homecloudIp = AppLibraryApp.HOMECLOUD_IP;
		try {
			AppLibraryApp.HOMECLOUD_IP = server.getAddress();
			TattooLibraryApp.createContentHelper().loadContent(app, true);
			shadowOf(Looper.getMainLooper()).idle();
			// Polls up to 200 × 50 ms, about ten seconds of real time, for the download to set the
			// extra-tattoos dialog flag; on timeout the assertions below fail.
			for (int i = 0; i < 200 && !UsageManager.shouldShowExtraTattoosDialog(app); i++) {
				Thread.sleep(50);
			}
		} finally {
			AppLibraryApp.HOMECLOUD_IP = homecloudIp;
			server.stop();
		}
		assertEquals(2, UsageManager.getExtraTattoosDownloadedCount(app));
		// Notification id 1 must have been posted for the new tattoos.
		assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));

		PicturesManager pictures = app.getFileCache();
		List<?> categories = pictures.getCategories();
		// "space" (priority 5) is new and named, so it joins after tribal, keeping folder order with symbols
		assertEquals(Arrays.asList("tribal", "symbols", "space", "promotion", "custom"), ids(categories));
		TattooInfo space = find(categories, "space");
		assertEquals("Space", space.getName(app));
		assertEquals(Arrays.asList("extra_star", "extra_moon"), namesOf(space));
		FilePicture moon = (FilePicture) space.getThumbnailLoaders().get(1);
		assertFalse(moon.isPinned());
		// The downloaded picture is a FilePicture that asks to be cached and can build its own
		// thumbnail.
		assertTrue(moon.shouldCache());
		assertNotNull(moon.createThumbnail(app));
		// The download also adds tag titles: sky resolves to Sky.
		assertEquals("Sky", ((LocalizedString) pictures.getTagMap().get("sky")).resolve(app));
	}

	@Test
	public void chooserJumpsToACategoryAndHandsOnThePickedTattoo() {
		// setup() runs the lifecycle so the chooser fragment can attach and lay out its views.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.showTattooChooser(null);
		// Idling runs the fragment transaction before the chooser is looked up by its tag.
		shadowOf(Looper.getMainLooper()).idle();
		TattooChooserFragment chooser = (TattooChooserFragment) activity.getSupportFragmentManager()
				.findFragmentByTag(MainActivity.FragmentTag.TATTOO_CHOOSER.name());
		TattooChooserGridAdapter adapter = chooser.adapter;
		assertEquals("tribal", ((TattooInfo) adapter.visibleItems.get(0)).getId());

		// A drawer row scrolls its category to the top
		ListView drawerList = (ListView) chooser.getView().findViewById(R.id.tattooChooser_drawerList);
		drawerList.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		TattooInfo symbols = (TattooInfo) drawerList.getItemAtPosition(1);
		assertEquals("symbols", symbols.getId());
		GridLayoutManager layout = (GridLayoutManager) chooser.recyclerView.getLayoutManager();
		// The category's header must be the first visible grid item.
		assertEquals(adapter.indexOfItem(symbols), layout.findFirstVisibleItemPosition());

		// A tap on a cell hands the tattoo to the activity, which keeps it until an effect screen is open
		int star = adapter.positionOf("star");
		chooser.recyclerView.findViewHolderForAdapterPosition(star).itemView.performClick();
		// The static selection must be the very object shown in the grid.
		assertSame(adapter.visibleItems.get(star), MainActivity.getSelectedPicture());
	}
}
