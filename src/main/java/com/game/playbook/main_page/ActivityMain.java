/*
 * Runs the app's main screen: a startup picture shown over the layout fades out on a timer, then a
 * two-page ViewPager, its two nav buttons and a left drawer menu are usable. After the views are
 * built, app data is fetched as JSON, and the icon and banner images it names are downloaded or
 * reused from disk. Their file paths are stored in the shared appData and pushed to every page
 * header on the main thread. The current page index is kept in curPos, which the nav buttons, the
 * pager listener and changeNavButton all read or write.
 */
package com.game.playbook.main_page;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;

import com.app.china.base.Config;
import com.app.china.base.context.AbstractActivity;
import com.app.china.base.context.constant.AppConstant;
import com.app.china.base.tools.FileHelper;
import com.app.china.base.tools.L;
import com.app.china.base.tools.StringHelper;
import com.app.china.base.tools.thread.thread_pool.CommonThreadPoolFactory;
import com.app.china.framework.api.Api;
import com.app.china.framework.api._base.AppCallback;
import com.app.china.framework.api.device.DisplayHelper;
import com.app.china.framework.api.network.http.GenericRequest;
import com.app.china.framework.api.network.http.HttpHelper;
import com.app.china.framework.api.network.http.NetworkCallback;
import com.app.china.framework.api.network.http.RawRequest;
import com.app.china.framework.api.network.http.Response;
import com.app.china.framework.api.pref.PreferanceHelper;
import com.app.china.framework.api.storage.StorageHelper;
import com.app.china.framework.data.enums.FileFolderEnums;
import com.app.china.framework.data.enums.HttpCachePolicy;
import com.app.china.framework.data.enums.HttpMethodEnum;
import com.app.china.framework.data.enums.NetResponseCode;
import com.app.china.framework.util.http.base.Request;
import com.game.playbook.data.JsonAppData;
import com.game.playbook.list_page.ActivitySubList;
import com.obrivel.myworld.R;

import java.io.File;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressLint("NewApi")
public class ActivityMain extends AbstractActivity{

	FragmentAdapter pagerAdapter;
	Button navHotPage;
	Button navGenePage;
	
	//menu item
	Button btCollect;
	Button btClear;
	Button btFeedBack;
	Button btSlide;
	Button btHistory;
	
	/**
	 * Page index, 0 or 1, matching the adapter's pages array; changeNavButton only reacts to these
	 * two values.
	 */
	int curPos;
	View imgContent;
	ViewPager viewPager;
	
	//contents
	LinearLayout contentFrame;
	LinearLayout drawerContainer;
	private DrawerLayout mDrawerLayout;
	Handler handler;
	
	//data

	volatile JsonAppData appData;
	
	//others
	
	HttpHelper httpHelper;
	
	
	//cache
	StorageHelper storageHelper = (StorageHelper) Api.storage.getHandler();
	/**
	 * Cache of HTTP requests; only this folder is sized and cleared by the drawer, while
	 * downloaded images go to a separate download cache.
	 */
	File cacheFolder = storageHelper.getFileFold(FileFolderEnums.request_cache);
	//pref
		
	PreferanceHelper prefHelper = (PreferanceHelper) Api.pref.getHandler();
	
	//display
	DisplayHelper displayHelper;
	
	//pic 
	
	View picPageView;
	
	//timer
	
	Future<?> future;
	
	/**
	 * Initial delay in milliseconds before the first fade tick of the startup picture.
	 */
	public static final int startPageDelay = 1200;
	public static final int animateSpan = 1000;

	//flags
	
	final AtomicBoolean fragmentInited = new AtomicBoolean(false);
	
	public static final float fadeStep = 0.1f;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The startup picture is inflated and added as a mask before setContentView, and the timer
		// at the end of this method removes it again.
		picPageView = getLayoutInflater().inflate(R.layout.view_of_one_pic_page, null, false);
		imgContent = picPageView.findViewById(R.id.img_content);
		displayHelper = (DisplayHelper) Api.display.getHandler();
		displayHelper.addMaskView(picPageView);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_of_main);
		

		// The last saved image URLs, which may be null, seed appData so loadImgSrc can tell
		// whether the server's URLs changed.
		String banner_url = (String) prefHelper.getObject("sys_variable", "banner_url", null, String.class);
		String icon_url = (String) prefHelper.getObject("sys_variable", "icon_url", null, String.class);
		appData = new JsonAppData(banner_url, icon_url,
		Config.getInstance().get("target.package.name").toString());
		
		httpHelper = (HttpHelper) Api.http.getHandler();
		
		
		// Bound to the main looper so work posted from the timer and the network callbacks touches
		// views on the UI thread.
		handler = new Handler(Looper.getMainLooper());
		mDrawerLayout = (DrawerLayout) findViewById(R.id.layout_drawer);
		// The drawer stays locked shut while the startup picture is visible; the first fade tick
		// unlocks it.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		contentFrame = (LinearLayout) findViewById(R.id.content_frame);

		initContent();
		// fade out the start picture, then unlock the drawer and remove the mask
		future  = CommonThreadPoolFactory.getDefaultExecutor().scheduleAtFixedRate(new Runnable() {
			// These fields are only changed inside runnables posted to the main handler, so each
			// tick sees the previous tick's values.
			boolean first  = true;
			float alpha = 1f;
			@Override
			public void run() {
				handler.post(new Runnable() {

					@Override
					public void run() {
						if(first){
							mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
							first = false;
						}
						// Each 100 ms tick lowers alpha by 0.1. After 9 ticks it is about 0.1,
						// which is still visible, and it drops below 0.09 on about the tenth tick,
						// roughly 2.1 s after onCreate.
						alpha  -= 0.1;
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
							imgContent.setAlpha(alpha);
						}
						
						// On the last tick the picture is hidden, the mask is removed and the
						// timer is cancelled, so no later ticks run.
						if(alpha < 0.09){
							L.w("anim","called");
							imgContent.setVisibility(View.GONE);
							displayHelper.removeMaskView(picPageView);
							future.cancel(true);
						}
						
					}
				});
				
			}
			
		}, startPageDelay, 100, TimeUnit.MILLISECONDS);
		
		L.w("activities",AppConstant.ACTIVITIES.toString());
		
	}
	
	/**
	 * Loads one image: i == 0 selects the icon (icon.jpg, pref key icon_url), and any other value
	 * selects the startup banner (banner.jpg, key banner_url). Either the file already on disk is
	 * reused, or the URL is downloaded, saved and recorded.
	 */
	protected void loadImgSrc(final JsonAppData tmpdat,final int i) {
		
		// The image counts as unchanged when the server URL equals the one in appData. For the
		// banner a null server URL also counts, so an absent banner keeps the old file. Example:
		// saved icon_url "A", server "A", and icon.jpg exists, so nothing is downloaded.
		boolean flag = i == 0 ? tmpdat.getIconUrl().equals(appData.getIconUrl())
		 :(tmpdat.getStartupUrl() == null || tmpdat.getStartupUrl().equals(appData.getStartupUrl()));
		 
		final String url = i == 0 ? tmpdat.getIconUrl() :tmpdat.getStartupUrl() ;
		String nm = i == 0 ? "icon.jpg" : "banner.jpg";
		String key = i == 0 ? "icon_url" : "banner_url";
		StorageHelper storageHelper = (StorageHelper) Api.storage.getHandler();
		final File base = storageHelper.getFileFold(FileFolderEnums.download_cache);
		final File img = new File(base,nm);
		// Both conditions are needed: an unchanged URL whose file was deleted still falls through
		// to a fresh download.
		if(flag && img.exists()){
			if(i == 0){
				appData.setIconFile(img.getAbsolutePath());		
			}else{
				appData.setStartupFile(img.getAbsolutePath());					
			}
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					setFrameImg();
				}
			});
			
		}else if(url != null){
			// appData takes the new URL before the download starts. The pref value only changes
			// once the bytes are written.
			if(i == 0){
				appData.setIconUrl(tmpdat.getIconUrl());
			}else{
				appData.setStartupUrl(tmpdat.getStartupUrl());
			}
			httpHelper.sendRawRequest(new RawRequest(HttpMethodEnum.GET.getKey(), url, new Response.Listener<byte[]>() {

				@Override
				public void onResponse(byte[] response, Request<?> request) {
					// The file path is set only after the bytes are written, then the headers are
					// refreshed on the main thread. The URL is saved only then, so the next launch
					// compares against a file that is on disk.
					FileHelper.writeResToFile(response, img);
					prefHelper.putObject("sys_variable", key, url);
					if(i == 0){
						appData.setIconFile(img.getAbsolutePath());		
					}else{
						appData.setStartupFile(img.getAbsolutePath());					
					}
					
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							setFrameImg();
						}
					});
					
				}
			}, null));
		}
	}
	
	void animateChange(float start,float end){
		
	}
	
	
	@SuppressWarnings("deprecation")
	private void initContent() {


		// Wires the drawer, pager and buttons to this activity's listeners, selects page 0, then
		// starts the image data request.
		drawerContainer = (LinearLayout) findViewById(R.id.left_drawer);
		drawerContainer.setOnTouchListener(this);
		
		mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
			
			@Override
			public void onDrawerStateChanged(int newState) {
				
			}

			@Override
			public void onDrawerSlide(View arg0, float arg1) {
				
			}
			
			// Refreshes the cache size on the clear button each time the drawer opens, so the
			// label is current.
			@Override
			public void onDrawerOpened(View v) {
				
				setClearText();
			}

			@Override
			public void onDrawerClosed(View arg0) {
				
			}
		});
		
		
		viewPager = (ViewPager) findViewById(R.id.pager_of_main);
		
		pagerAdapter = new FragmentAdapter();
		
		viewPager.setAdapter(pagerAdapter);
		// The adapter is also the page listener, so swiping keeps curPos and the nav buttons in
		// step.
		viewPager.setOnPageChangeListener(pagerAdapter);
		
		
		navGenePage = (Button) findViewById(R.id.nav_bt_gene_page);
		navHotPage = (Button) findViewById(R.id.nav_bt_hot_page);
		btCollect  = (Button) findViewById(R.id.bt_collect_of_drawer);
		btClear = (Button) findViewById(R.id.bt_clear_of_drawer);
		btFeedBack = (Button) findViewById(R.id.bt_feedback_of_drawer);
		btSlide = (Button) findViewById(R.id.bt_slide);
		btHistory = (Button) findViewById(R.id.bt_history_item_of_drawer);
		
		navGenePage.setOnTouchListener(this);
		navHotPage.setOnTouchListener(this);
		btSlide.setOnTouchListener(this);
		btCollect.setOnTouchListener(this);
		btClear.setOnTouchListener(this);
		btFeedBack.setOnTouchListener(this);
		btHistory.setOnTouchListener(this);
		
		// Starts on page 0, so the hot-page button is highlighted before any swipe.
		curPos = 0;
		changeNavButton();
		
		fragmentInited.set(true);
		
		loadImageRes();
	}

	/**
	 * A failed request only shows a toast. On success with a JsonAppData, the icon and then the
	 * banner are loaded through loadImgSrc.
	 */
	void loadImageRes() {

		httpHelper.sendJsonRequest(HttpHelper.Host_URL.app_api, new NetworkCallback(
				false) {

			@Override
			public int OnNetworkReturned(int id, NetResponseCode code,
					Object dt, GenericRequest<?> request, boolean refresh) {
				
				
				if (code == NetResponseCode.success) {
					if (dt != null) {
						if (dt instanceof JsonAppData) {
							

							
							JsonAppData tmpdat = (JsonAppData) dt;

							loadImgSrc(tmpdat, 0);
							

							//change the banner picture of every page
							loadImgSrc(tmpdat, 1);
						
						}
					}
				}else{
					displayHelper.showToast("网络请求失败了！");					
				}
				return 0;
			}

		}, JsonAppData.class, null, HttpCachePolicy.cache_ok);
	}

	/**
	 * Creates every page fragment up front and keeps them in pages, so setFrameImg and
	 * onPageSelected reach the same instances the pager shows.
	 */
	private class FragmentAdapter extends FragmentStatePagerAdapter implements
			ViewPager.OnPageChangeListener {

		FragmentOfMainPage[] pages= new FragmentOfMainPage[2];
		
		private FragmentManager fm;
		public FragmentAdapter() {
			super(getSupportFragmentManager());
			int n = getCount();
			// Replaces the two-slot array from the field initializer with one sized by getCount,
			// filled with one fragment per index.
			pages = new FragmentOfMainPage[n];
			for(int i = 0;i < n;i++){
				pages[i] = FragmentOfMainPage.newInstance(i);
			}
			fm = getSupportFragmentManager();
		}

		@Override
		public Fragment getItem(int pos) {

			L.w("fragment", "pos",pos);
			// Returns the prebuilt fragment rather than a new one, so header updates sent through
			// pages reach the shown page.
			FragmentOfMainPage f = pages[pos];
			return f;
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int pos) {
			// Records the page, restyles the nav buttons and asks the newly shown fragment to
			// refresh.
			curPos = pos;
			changeNavButton();
			FragmentOfMainPage f = pages[pos];
			f.refresh();
		}

	}

	
	/**
	 * Sends the current appData, with whichever image files are set so far, to every page's
	 * header. The icon and the banner each call this once they are ready.
	 */
	private void setFrameImg() {
		
		
		for(FragmentOfMainPage p: pagerAdapter.pages){
			p.changeHeaderView(appData);
		}		
	}

	/**
	 * Animation listener that, when its animation ends, hides the startup picture and removes the
	 * mask, the same end steps as the fade timer.
	 */
	private  final class AnimateLs implements Animation.AnimationListener{
		
		AlphaAnimation alphaFirst ;
		AlphaAnimation alphaSecond ;
		
		public AnimateLs(AlphaAnimation first, AlphaAnimation second) {
			alphaFirst = first;
			alphaSecond = second;
		}
		
		@Override
		public void onAnimationStart(Animation arg0) {
		}
		
		@Override
		public void onAnimationRepeat(Animation arg0) {
			
		}
		
		@Override
		public void onAnimationEnd(Animation arg0) {
			L.w("anim","called");
			imgContent.setVisibility(View.GONE);
			displayHelper.removeMaskView(picPageView);
			
		}
	}
	
	/**
	 * Highlights the button for curPos with the red text and highlight background, and gives the
	 * other button white text and a transparent background. Example: curPos 1 highlights
	 * navGenePage.
	 */
	private void changeNavButton() {
		
		int bg = getResources().getColor(R.color.background_red);
		int fg = getResources().getColor(R.color.foreground_white);
		int trans = getResources().getColor(R.color.transparent);
		
		if(curPos== 0){
			navHotPage.setTextColor(bg);
			navHotPage.setBackgroundResource(R.drawable.bk_nav_bt_hl);
			navGenePage.setTextColor(fg);
			navGenePage.setBackgroundColor(trans);
		}else 	if(curPos== 1){
			navGenePage.setTextColor(bg);
			navGenePage.setBackgroundResource(R.drawable.bk_nav_bt_hl);
			navHotPage.setTextColor(fg);
			navHotPage.setBackgroundColor(trans);
		}
		
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The menu key toggles the left drawer and returns false without calling super; other keys
		// go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if(mDrawerLayout.isDrawerVisible(Gravity.LEFT)){
				closeDrawer();
			}else{
				showDrawer();
			}
			return false;
		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onClick(View v) {

		
	}

	private void showDrawer(){
		
		L.w("called", "button clicked");		
		mDrawerLayout.openDrawer(Gravity.LEFT);
		
	}
	
	private void closeDrawer(){
		mDrawerLayout.closeDrawers();
	}

	/**
	 * Handles the nav, menu and drawer buttons. Actions fire only on ACTION_UP, yet every event on
	 * these views returns true and is consumed; touches on other views return false.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final DisplayHelper displayHelper = (DisplayHelper) Api.display.getHandler();
		if (v == navGenePage) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				curPos = 1;  
				viewPager.setCurrentItem(curPos, true);
			}
		} else if (v == navHotPage) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				curPos =0;  
				viewPager.setCurrentItem(curPos, true);
			}
		} 
		
		else if (v == btSlide) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				showDrawer();
			}
		} 
		else if (v == btCollect) {
			L.w("called","collect");
			if (event.getAction() == MotionEvent.ACTION_UP) {
				
				 
				// Favourites and history open the same sub-list screen with the same gene extras.
				// Only sub_list_type differs: 1 here, 2 for history.
				Intent i = new Intent(this, ActivitySubList.class);
				i.putExtra("gene_id", 1);
				i.putExtra("gene_title", "我的收藏");
				i.putExtra("gene_belong", 1);
				i.putExtra("sub_list_type", 1);
				startActivity(i);
			}
		}
		else if (v == btFeedBack) {
			L.w("called","feedback");
			if (event.getAction() == MotionEvent.ACTION_UP) {
				
			}
		}
		else if (v == btClear) {
			L.w("called","clear");
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// Only after the dialog's callback runs is the request cache cleared, a toast
				// shown and the button label recomputed to show the new size.
				displayHelper.showDialog(R.string.txt_clear_cache_warning_message_of_main_page, new AppCallback() {
					
					@Override
					public int onCallBack(Object... args) {
						FileHelper.clearFolder(cacheFolder);
						displayHelper.showToast("缓存已经清除");
						setClearText();
						return 0;
					}
				});
				
			}
		}
		
		else if (v == drawerContainer) {
			L.w("called","drawer container");
			
		}
		else if (v == btHistory) {
			L.w("called","history");
			if (event.getAction() == MotionEvent.ACTION_UP) {
				
				 
				// Same screen as favourites, but sub_list_type 2 selects the history list.
				Intent i = new Intent(this, ActivitySubList.class);
				i.putExtra("gene_id", 1);
				i.putExtra("gene_title", "浏览历史");
				i.putExtra("gene_belong", 1);
				i.putExtra("sub_list_type", 2);
				startActivity(i);
			}
		}
		else
			return false;
		// Reached by every view listed above, including the drawer container, which has no action.
		return true;
	}

	/**
	 * Measures the request cache folder, turns the byte count into a size string and fills it into
	 * the clear button's format string.
	 */
	private void setClearText() {
		long size = FileHelper.getFolderSize(cacheFolder);
		String strSize = StringHelper.SizeHandler.getSizeStr(size);
		String btClearTxt = String.format(getResources().getString(R.string.txt_clear_of_drawer),strSize);
		btClear.setText(btClearTxt);
	}
	
}
