/*
 * Builds ActivityMain under Robolectric against the stub server and checks each main-screen job
 * through views, adapters, preferences and started intents. The screen's pages are
 * FragmentOfMainPage instances picked by getType, 0 for the hot feed and 1 for the categories, and
 * list returns each page's ListView. setUp waits for the HTTP queue to empty because cache folders
 * outlive a test and could receive a previous test's replies. Controls that react to touch get
 * real down and up events through tap, and the drawer's animation is moved on by frames, which
 * advances the clock and draws the screen.
 */
package com.game.playbook.main_page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.china.base.Config;
import com.app.china.base.tools.FileHelper;
import com.app.china.base.tools.StringHelper;
import com.app.china.framework.api.Api;
import com.app.china.framework.api.network.http.HttpHelper;
import com.app.china.framework.api.pref.PreferanceHelper;
import com.app.china.framework.api.storage.StorageHelper;
import com.app.china.framework.data.enums.FileFolderEnums;
import com.game.playbook.AppTestSupport;
import com.game.playbook.data.model.ListItemCatagoryData;
import com.game.playbook.detail_page.ActivityDetail;
import com.game.playbook.data.model.ListItemContentData;
import com.game.playbook.data.model.ListItemData;
import com.game.playbook.data.model.ListItemGeneData;
import com.game.playbook.data.model.ListItemHeaderData;
import com.game.playbook.data.model.ListItemWaitingData;
import com.game.playbook.list_page.ActivitySubList;
import com.obrivel.myworld.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stub.api.ApiServer;

/**
 * The main screen's jobs, against the API stub server: the start picture and drawer, the hot feed,
 * the header, the categories page, the refresh after a failed load and the drawer's buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

	/**
	 * The application context, used to seed shared preferences and to read strings and colors.
	 */
	Context app;

	@Before
	public void setUp() {
		AppTestSupport.startServer();
		// Robolectric's application, whose preferences the activity will read.
		app = RuntimeEnvironment.getApplication();
		// requests an earlier test left in flight write into the same cache folders
		AppTestSupport.waitFor("earlier requests", () -> ((HttpHelper) Api.http.getHandler()).getStringQueue().isEmpty());
	}

	@Test
	public void startPictureFadesAndDrawerUnlocks() {
		// the fade's ticks come through the main looper, which has not run yet after create
		ActivityController<ActivityMain> c = Robolectric.buildActivity(ActivityMain.class).create();
		ActivityMain a = c.get();
		DrawerLayout drawer = a.findViewById(R.id.layout_drawer);
		assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.LEFT));
		assertEquals(1f, a.imgContent.getAlpha(), 0);
		// The rest of the lifecycle lets the looper run, and the fade's ticks can then arrive.
		c.start().postCreate(null).resume().visible();
		AppTestSupport.waitFor("the start picture to fade away", () -> !AppTestSupport.windowShows(R.id.img_content));
		assertEquals(View.GONE, a.imgContent.getVisibility());
		assertTrue(a.imgContent.getAlpha() < 0.1f);
		// Once the picture is gone, its alpha is below 0.1 and the drawer is unlocked.
		assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.LEFT));
	}

	@Test
	public void hotFeedMarksReadAndSavedAndPagesToTheEnd() {
		// guides with ids divisible by 3 were read, those divisible by 5 saved
		SharedPreferences.Editor viewed = app.getSharedPreferences("page_viewed", 0).edit();
		SharedPreferences.Editor saved = app.getSharedPreferences("page_collected", 0).edit();
		// Seeds ids 1 to 160. For example, 9 is read only, 10 is saved only, and 15 is both. The
		// viewed values 1000 + id are just non-zero counts.
		for (int id = 1; id <= 160; id++) {
			if (id % 3 == 0)
				viewed.putInt("" + id, 1000 + id);
			if (id % 5 == 0)
				saved.putString("" + id, "" + System.currentTimeMillis());
		}
		// Both editors commit before the activity is built, so the first page is marked from these
		// stores.
		viewed.commit();
		saved.commit();
		ActivityMain a = Robolectric.buildActivity(ActivityMain.class).setup().get();
		ListView feed = list(a, 0);
		AppTestSupport.waitFor("the first page", () -> !AppTestSupport.guides(feed).isEmpty());
		List<ListItemContentData> first = AppTestSupport.guides(feed);
		// The first page holds 30 guides with strictly falling update times, and each guide's read
		// and saved flags follow the seeded stores.
		assertEquals(30, first.size());
		for (int i = 0; i < first.size(); i++) {
			ListItemContentData g = first.get(i);
			if (i > 0)
				assertTrue("newest first", first.get(i - 1).getUpdatedAt() > g.getUpdatedAt());
			assertEquals(g.getId() % 3 == 0, g.isRead());
			assertEquals(g.getId() % 5 == 0, g.isSaved());
		}
		// the rows shown carry the marks
		for (int i = 0; i < feed.getChildCount(); i++) {
			View row = feed.getChildAt(i);
			if (row.findViewById(R.id.con_of_main_list_item) != null) {
				// Rows with the item container carry their guide as the container's tag.
				ListItemContentData g = (ListItemContentData) row.findViewById(R.id.con_of_main_list_item).getTag();
				assertEquals(g.isSaved(), row.findViewById(R.id.img_saved_of_main_list_item).getVisibility() == View.VISIBLE);
				// A read title is drawn grey and an unread one dark; the saved icon shows only for
				// saved guides.
				assertEquals(app.getResources().getColor(g.isRead() ? R.color.text_grey : R.color.text_dark),
						((TextView) row.findViewById(R.id.tx_title_of_main_list_item)).getCurrentTextColor());
			}
		}
		// a tap on the newest guide, unread, opens it and shows it read
		View con = feed.getChildAt(feed.getHeaderViewsCount() + 1 - feed.getFirstVisiblePosition()).findViewById(R.id.con_of_main_list_item);
		// Feed position headerCount + 1 is the first guide, one past the header row. Subtracting
		// the first visible position turns it into a child index.
		ListItemContentData g = (ListItemContentData) con.getTag();
		assertEquals(first.get(0), g);
		assertFalse(g.isRead());
		con.performClick();
		Intent opened = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityDetail.class.getName(), opened.getComponent().getClassName());
		assertEquals(g.getId(), opened.getLongExtra("src_id", -1));
		assertEquals(g.getTitle(), opened.getStringExtra("src_title"));
		// The tap marks the same guide object read as it starts ActivityDetail with the guide's id
		// and title.
		assertTrue(g.isRead());
		// the reader keeps scrolling to the end until nothing more comes
		AppTestSupport.waitFor("all pages", () -> {
			// Every poll selects the last row again, which asks for the next page; it stops when
			// the last item is no longer the waiting row.
			feed.setSelection(feed.getCount() - 1);
			return !(feed.getAdapter().getItem(feed.getCount() - 1) instanceof ListItemWaitingData);
		});
		List<ListItemContentData> all = AppTestSupport.guides(feed);
		Set<Integer> ids = new HashSet<>();
		for (int i = 0; i < all.size(); i++) {
			assertTrue("no guide repeated", ids.add(all.get(i).getId()));
			if (i > 0)
				assertTrue("newest first", all.get(i - 1).getUpdatedAt() > all.get(i).getUpdatedAt());
		}
		// All 160 guides are reached with none repeated and still newest first.
		assertEquals(160, ids.size());
	}

	@Test
	public void headerShowsDownloadedIconAndBanner() throws Exception {
		File cache = ((StorageHelper) Api.storage.getHandler()).getFileFold(FileFolderEnums.download_cache);
		File icon = new File(cache, "icon.jpg"), banner = new File(cache, "banner.jpg");
		icon.delete();
		// Any earlier icon and banner files are deleted, so the pictures shown must be downloaded
		// in this test.
		banner.delete();
		ActivityMain a = Robolectric.buildActivity(ActivityMain.class).setup().get();
		ListView feed = list(a, 0);
		AppTestSupport.waitFor("the header's pictures", () -> shows(feed, R.id.img_startup_icon_of_header, icon)
				&& shows(feed, R.id.img_banner_of_header, banner));
		PreferanceHelper pref = (PreferanceHelper) Api.pref.getHandler();
		// The picture URLs come from the "sys_variable" store, and each file must match the bytes
		// the server serves byte for byte.
		assertDownloaded(icon, (String) pref.getObject("sys_variable", "icon_url", null, String.class));
		assertDownloaded(banner, (String) pref.getObject("sys_variable", "banner_url", null, String.class));
		// the header loaded again (as the refresh button does) while its row is on screen is bound at once
		Object shown = feed.findViewById(R.id.bt_start_up).getTag();
		// The header is loaded again while its row is on screen. The new tag must be a different
		// object from before and the adapter's item 0.
		a.loadImageRes();
		AppTestSupport.waitFor("the new header in its row", () -> feed.findViewById(R.id.bt_start_up).getTag() != shown
				&& feed.findViewById(R.id.bt_start_up).getTag() == feed.getAdapter().getItem(0));
	}

	@Test
	public void startButtonOffersDownloadThenLaunchesInstalledGame() {
		ActivityMain a = Robolectric.buildActivity(ActivityMain.class).setup().get();
		ListView feed = list(a, 0);
		AppTestSupport.waitFor("the header", () -> feed.findViewById(R.id.bt_start_up) != null
				&& feed.findViewById(R.id.bt_start_up).getTag() instanceof ListItemHeaderData
				&& ((ListItemHeaderData) feed.findViewById(R.id.bt_start_up).getTag()).getPackName() != null);
		// The target package is not yet registered with the package manager, so the first tap
		// offers the download.
		String pack = Config.getInstance().get("target.package.name").toString();
		feed.findViewById(R.id.bt_start_up).performClick();
		AppTestSupport.waitFor("the download dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.txt_download_game_message_of_main_page), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The chooser is started from the application, not the activity, so it is read from the
		// application's shadow.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse(Config.getInstance().get("download.url").toString()), view.getData());

		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		ComponentName game = new ComponentName(pack, pack + ".Main");
		// The game is registered as a launcher activity, after which the same button must launch
		// it in a new task.
		pm.addActivityIfNotPresent(game);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(game, launcher);
		feed.findViewById(R.id.bt_start_up).performClick();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(game, started.getComponent());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void categoriesListRecentTagsFirstAndOpenATag() {
		// two tags viewed, the latest first; an entry without its time is no recent view
		long now = System.currentTimeMillis();
		// Tag 12 was viewed 60 s ago and tag 31 was viewed 1 s ago. Tag 22 has no time, so it is
		// no recent view and is left out.
		app.getSharedPreferences("gene_viewed", 0).edit().putString("12", "Mage," + (now - 60000))
				.putString("31", "Beginner," + (now - 1000)).putString("22", "Arena").commit();
		ActivityMain a = Robolectric.buildActivity(ActivityMain.class).setup().get();
		// A real tap switches the main screen to the categories page.
		tap(a.findViewById(R.id.nav_bt_gene_page));
		ListView cats = list(a, 1);
		AppTestSupport.waitFor("the categories", () -> cats.getCount() > 2);
		StringBuilder rows = new StringBuilder();
		int mage = -1;
		// Row 0 is skipped. Each later row is either a category name or a row of up to three tags.
		for (int i = 1; i < cats.getCount(); i++) {
			ListItemData d = (ListItemData) cats.getAdapter().getItem(i);
			if (d instanceof ListItemCatagoryData) {
				rows.append('|').append(((ListItemCatagoryData) d).getName());
			} else {
				ListItemGeneData g = (ListItemGeneData) d;
				rows.append('|');
				for (int k = 0; k < 3 && g.getGene(k) != null; k++) {
					rows.append(k > 0 ? " " : "").append(g.getGene(k).getName());
					// Tag 12 is also shown in the recent row, so only the row in category 1 is
					// kept.
					if (g.getCategoryId() == 1 && g.getGene(k).getId() == 12)
						mage = i;
				}
			}
		}
		// Recent tags come first, latest first, then each category with its tags three to a row;
		// Heroes' four tags fill two rows.
		assertEquals("|最近查看|Beginner Mage|Heroes|Warrior Mage Archer|Healer|Modes|Campaign Arena Raid|Basics|Beginner Equipment Economy", rows.toString());
		final int pos = mage;
		cats.setSelection(pos);
		AppTestSupport.waitFor("the tag row", () -> cats.getFirstVisiblePosition() <= pos && pos <= cats.getLastVisiblePosition());
		// Mage is the second tag in its row, so its view is the second tag slot.
		View tag = cats.getChildAt(pos - cats.getFirstVisiblePosition()).findViewById(R.id.tx_gene_2_of_main_list);
		assertEquals("Mage", ((TextView) tag).getText().toString());
		tag.performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivitySubList.class.getName(), i.getComponent().getClassName());
		assertEquals(12, i.getIntExtra("gene_id", -1));
		assertEquals("Mage", i.getStringExtra("gene_title"));
		assertEquals(1, i.getIntExtra("gene_belong", -1));
		// Tapping the tag opens the tag list (type 0) with its id, name and category.
		assertEquals(0, i.getIntExtra("sub_list_type", -1));
	}

	@Test
	public void refreshButtonReloadsAfterFailedLoad() {
		// an empty request cache, which would otherwise answer the first load (the folder outlives a test)
		FileHelper.clearFolder(((StorageHelper) Api.storage.getHandler()).getFileFold(FileFolderEnums.request_cache));
		ActivityMain a;
		Fragment page;
		// The server is down only while the activity is created, so the first load fails and the
		// refresh button appears; finally restarts it for what follows.
		ApiServer.stop();
		try {
			a = Robolectric.buildActivity(ActivityMain.class).setup().get();
			page = page(a, 0);
			AppTestSupport.waitFor("the refresh button", () -> page.getView().findViewById(R.id.bt_list_no_content_sign).isShown());
		} finally {
			ApiServer.start();
		}
		ListView feed = list(a, 0);
		assertEquals(View.GONE, feed.getVisibility());
		page.getView().findViewById(R.id.bt_list_no_content_sign).performClick();
		AppTestSupport.waitFor("the guides", () -> !AppTestSupport.guides(feed).isEmpty());
		// After the refresh the guides are back and the refresh button is gone.
		assertEquals(View.GONE, page.getView().findViewById(R.id.bt_list_no_content_sign).getVisibility());
	}

	@Test
	public void drawerClearsCacheAndOpensCollectionAndHistory() {
		ActivityMain a = Robolectric.buildActivity(ActivityMain.class).setup().get();
		ListView feed = list(a, 0);
		// Waits for the start picture to go, the first page to show and the queue to empty, so the
		// cache holds the replies before its size is measured.
		AppTestSupport.waitFor("the start", () -> !AppTestSupport.windowShows(R.id.img_content) && !AppTestSupport.guides(feed).isEmpty()
				&& ((HttpHelper) Api.http.getHandler()).isSEmpty());
		File cache = ((StorageHelper) Api.storage.getHandler()).getFileFold(FileFolderEnums.request_cache);
		long size = FileHelper.getFolderSize(cache);
		assertTrue(size > 0);
		DrawerLayout drawer = a.findViewById(R.id.layout_drawer);
		tap(a.findViewById(R.id.bt_slide));
		// The drawer opens through an animation, which only runs as frames are drawn.
		frames("the drawer to open", a, () -> drawer.isDrawerOpen(Gravity.LEFT));
		Button clear = a.findViewById(R.id.bt_clear_of_drawer);
		// The clear button's label shows the cache size, formatted as the app formats it.
		assertEquals(label(size), clear.getText().toString());
		tap(clear);
		AppTestSupport.waitFor("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Confirming the dialog empties the cache folder and sets the label to a size of 0.
		assertEquals(0, cache.listFiles().length);
		assertEquals(label(0), clear.getText().toString());

		tap(a.findViewById(R.id.bt_collect_of_drawer));
		// The drawer's collection and history buttons open the sub-list in types 1 and 2.
		assertSubList(shadowOf(a).getNextStartedActivity(), 1);
		tap(a.findViewById(R.id.bt_history_item_of_drawer));
		assertSubList(shadowOf(a).getNextStartedActivity(), 2);
	}

	private String label(long size) {
		// Puts the size string into the drawer's clear-button label, the same way the button's
		// text is built.
		return String.format(app.getString(R.string.txt_clear_of_drawer), StringHelper.SizeHandler.getSizeStr(size));
	}

	private static void assertSubList(Intent i, int type) {
		assertEquals(ActivitySubList.class.getName(), i.getComponent().getClassName());
		assertEquals(type, i.getIntExtra("sub_list_type", -1));
	}

	private static void assertDownloaded(File f, String url) throws Exception {
		assertNotNull(url);
		// Streams the URL from the server and compares it with the whole downloaded file.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(java.util.Arrays.equals(in.readAllBytes(), Files.readAllBytes(f.toPath())));
		}
	}

	/** Whether the list's header row shows the picture of this file, not its default. */
	private static boolean shows(ListView list, int id, File f) {
		ImageView v = list.findViewById(id);
		Bitmap expected = BitmapFactory.decodeFile(f.getPath());
		if (v == null || expected == null || !(v.getDrawable() instanceof BitmapDrawable))
			return false;
		Bitmap shown = ((BitmapDrawable) v.getDrawable()).getBitmap();
		// Only the width and height are compared, which is enough to tell the downloaded picture
		// from the default.
		return shown.getWidth() == expected.getWidth() && shown.getHeight() == expected.getHeight();
	}

	private static FragmentOfMainPage page(ActivityMain a, int type) {
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (f instanceof FragmentOfMainPage && ((FragmentOfMainPage) f).getType() == type)
				return (FragmentOfMainPage) f;
		// Fails the test if the screen has no page of this type.
		throw new AssertionError("no page of type " + type);
	}

	private static ListView list(ActivityMain a, int type) {
		return page(a, type).getView().findViewById(R.id.list_content_of_main_page);
	}

	private static void idle() {
		// Runs whatever is already due on the main looper without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the clock run and the screen draw frame after frame, so animations run. */
	private static void frames(String what, ActivityMain a, java.util.function.BooleanSupplier done) {
		View screen = a.getWindow().getDecorView();
		// One bitmap the size of the screen is reused for every frame.
		Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		AppTestSupport.waitFor(what, () -> {
			// Each poll moves the clock on 16 ms and draws the screen once, so the animation
			// advances one frame at a time until done holds.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			screen.draw(new Canvas(frame));
			return done.getAsBoolean();
		});
	}

	/** A finger put down on the view and lifted. */
	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// Down and up share one time and hit the view's centre.
			MotionEvent e = MotionEvent.obtain(t, t, action, v.getWidth() / 2f, v.getHeight() / 2f, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
		// A view handles the click from the up event through a posted action, so the looper is
		// idled to run it.
		idle();
	}
}
