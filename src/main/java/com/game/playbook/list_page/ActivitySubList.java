/*
 * Shows a list of content items for one tag. For type 0 the items are paged from the server; for
 * type 1 (collected) and type 2 (viewed) they are rebuilt from stored preferences. onCreate reads
 * the tag id and type from the starting intent, opens the preference stores and builds the list.
 * Every batch, remote or local, passes through setData, which marks read and saved state, caches
 * each item's JSON in content_data and appends a trailing waiting row while more pages remain. Two
 * flags gate paging: hasLoaded is true while a request is in flight, and listHasMore turns false
 * after the last page. For type 0 a ChooserPopWindow lets the user switch tags, which resets the
 * list and reloads it from offset 0.
 */
package com.game.playbook.list_page;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.app.china.base.context.AbstractActivity;
import com.app.china.base.data_structure.CollectionBuilder;
import com.app.china.base.tools.L;
import com.app.china.base.tools.StringHelper;
import com.app.china.base.tools.thread.thread_pool.CommonThreadPoolFactory;
import com.app.china.framework.api.Api;
import com.app.china.framework.api._base.AppCallback;
import com.app.china.framework.api.device.DisplayHelper;
import com.app.china.framework.api.network.http.GenericRequest;
import com.app.china.framework.api.network.http.HttpHelper;
import com.app.china.framework.api.network.http.NetworkCallback;
import com.app.china.framework.api.pref.PreferanceHelper;
import com.app.china.framework.data.enums.HttpCachePolicy;
import com.app.china.framework.data.enums.NetResponseCode;
import com.app.china.widget.CommonListView;
import com.app.china.widget.adaptor.GenericViewAdapter;
import com.app.china.widget.adaptor.GenericViewHolder;
import com.app.china.widget.adaptor.NoopViewHolder;
import com.game.playbook.common.BtListItemListener;
import com.game.playbook.common.ContentViewHolder;
import com.game.playbook.data.JsonListData;
import com.game.playbook.data.model.ListItemContentData;
import com.game.playbook.data.model.ListItemData;
import com.game.playbook.data.model.ListItemTagData;
import com.game.playbook.data.model.ListItemWaitingData;
import com.obrivel.myworld.R;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class ActivitySubList extends AbstractActivity {

	/**
	 * id is the current tag and is replaced when a tag is picked in the chooser; type 0 means
	 * server paging, 1 collected items and 2 viewed items.
	 */
	int id,belong,type;
	String title;
	CommonListView list, listMain, listSub;
	ContentAdapter adaptor;
	private final AtomicBoolean listHasMore = new AtomicBoolean(true);
	/**
	 * Starts true, so a scroll to the end before the first response sends no second request;
	 * loadContent sets it, and setData or a failed response clears it.
	 */
	private final AtomicBoolean hasLoaded = new AtomicBoolean(true);
	private volatile int curPos;
	private DisplayHelper displayHelper;
	Button btBack, btAll, btSelect;
	View header;
	private BtListItemListener itemListener;
	ChooserPopWindow window;
	SharedPreferences contentPrefs, viewedPrefs, collectedPrefs,geneViewedPrefs;
	PreferanceHelper prefHelper = (PreferanceHelper) Api.pref.getHandler();
	private AppCallback sCallback, hCallback;
	/**
	 * Tracks whether the chooser is open; it decides both the arrow icon and whether a click on
	 * select or all opens or hides the window.
	 */
	volatile boolean popWindowShow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		displayHelper = (DisplayHelper) Api.display.getHandler();
		setContentView(R.layout.activity_of_sub_list);
		Intent starter = getIntent();
		id = starter.getIntExtra("gene_id", -1);
		type = starter.getIntExtra("sub_list_type", 0);
		L.w("sub list type", type);
		// Any id that is not positive, including the -1 default for a missing extra, finishes the
		// activity before any view is built.
		if (id > 0) {
			title = starter.getStringExtra("gene_title");
			belong = starter.getIntExtra("gene_belong", -1);
			if(type == 0)recordGeneHistory(id, title);
			// These stores must be opened before initView, because loadContentLocal and setData
			// read them as soon as the list is built.
			contentPrefs = prefHelper.getPreferance("content_data");
			viewedPrefs = prefHelper.getPreferance("page_viewed");
			collectedPrefs = prefHelper.getPreferance("page_collected");
			initView(id,title,belong);
		} else {
			finish();
		}
	}
	
	/**
	 * Stores the title and the current time in milliseconds, joined by a comma, under the tag id
	 * in gene_viewed.
	 */
	private void recordGeneHistory(int id,String title){
		geneViewedPrefs = prefHelper.getPreferance("gene_viewed");
		prefHelper.putObject("gene_viewed",  String.valueOf(id), StringHelper.concat(title,",",System.currentTimeMillis()));
	}

	private void initView(long id,String title,int belong) {
		list = (CommonListView) findViewById(R.id.list_content_of_list_page);
		btBack = (Button) findViewById(R.id.bt_back);
		btAll = (Button) findViewById(R.id.nav_bt_all_src);
		btSelect = (Button) findViewById(R.id.nav_bt_select);
		// setupList must run before any load, since the load callback and setData both use
		// adaptor.
		setupList(id);
		if(type == 0)
		   loadContent(0, 30, id);
		else{
			loadContentLocal();
		}
		header = findViewById(R.id.con_header);
		btSelect.setText(title);
		btBack.setOnClickListener(this);
		btSelect.setOnClickListener(this);
		btAll.setOnClickListener(this);
		// Local lists have no tag switching, so the all button is hidden and onClick ignores the
		// select button as well.
		if(type != 0) btAll.setVisibility(View.GONE);
		curPos = 1;
		changeNavButton();
	}

	/**
	 * The collected or viewed store maps item ids to a number; each id whose value parses above
	 * zero is looked up in content_data, and ids with no stored JSON are skipped. For any other
	 * type items stays null, an empty batch is built, and setData shows the empty notice.
	 */
	private void loadContentLocal() {
		List<ListItemContentData> data = CollectionBuilder.<ListItemContentData> newArrayList();
		Map<String,?> items = null;
		if(type == 1)
			items = prefHelper.getAllValues("page_collected");
		else if(type == 2)
			items = prefHelper.getAllValues("page_viewed");
		
		if(items != null){
			Set<String> ks = items.keySet();
			for(String k:ks){
				// Values are read through toString, so numeric and string entries both parse; a
				// non-numeric one makes Long.parseLong throw NumberFormatException.
				if(Long.parseLong(items.get(k).toString()) > 0){
					String content = contentPrefs.getString(k, "");
					if(content.length() > 0){
						ListItemContentData d = StringHelper.JsonHelper.fromJson(content, ListItemContentData.class);
						data.add(d);
					}
				}
			}
			L.w("collected ", data);
		}
		JsonListData datas = new JsonListData(data,data.size(),data.size(),0,true,1);
		setData(datas);
	}

	/**
	 * Requests a page of up to size items for tag tid, starting at offset; the response arrives in
	 * the callback, which hands it to setData.
	 */
	private void loadContent(int offset, int size, long tid) {
		hasLoaded.set(true);
		HttpHelper httpHelper = (HttpHelper)Api.http.getHandler();
		httpHelper.sendJsonRequest(HttpHelper.Host_URL.tag_list_api, new NetworkCallback() {
			@Override
			public int OnNetworkReturned(int id, NetResponseCode code, Object result, GenericRequest<?> request, boolean refresh) {
				L.w("http result of sub list", code, result);
				if (code == NetResponseCode.success) {
					if (result != null && result instanceof JsonListData) {
						// On a refreshed response the adapter is emptied first, so the page
						// replaces the shown rows instead of being appended to them.
						if (refresh)
							adaptor.changeAllData(CollectionBuilder.listBuilder().getList());
						setData((JsonListData) result);
					}
				} else {
					displayHelper.showToast("网络请求失败了！");
					// The page may be asked for again at the next scroll to the end.
					hasLoaded.set(false);
				}
				return 0;
			}
		}, JsonListData.class, CollectionBuilder.mapBuilder().put("offset", offset).put("size", size).put("after", 100000).put("tid", tid).getMap(), HttpCachePolicy.cache_ok);
	}

	/**
	 * Merges one batch into the adapter and updates the paging flags; it is called for server
	 * pages and for local lists alike.
	 */
	protected void setData(final JsonListData d) {
		// Any trailing waiting row is removed first so new items land after the existing content;
		// it is added back at the end only when more items remain.
		int n = adaptor.getCount() - 1;
		if (n >= 0) {
			ListItemData it = adaptor.getItem(n);
			if (it instanceof ListItemWaitingData)
				adaptor.removeData(n);
		}
		L.w("set data of sub list",d.getList());
		if (d.getSize() > 0) {
			Set<ListItemData> ret = CollectionBuilder.<ListItemData> newSortedSet();
			final List<ListItemContentData> data = d.getList();
			for (ListItemContentData dt : data) {
				int id = dt.getId();
				// Missing entries default to -1, so an item counts as read or saved only when its
				// stored value is above zero; viewed entries are read as ints and collected ones
				// as long-parsed strings.
				int rdTime = viewedPrefs.getInt(String.valueOf(id), -1);
				dt.setRead(rdTime > 0);
				dt.setSaved(Long.parseLong(collectedPrefs.getString(String.valueOf(id), "-1")) > 0);
				ret.add(dt);
			}
			// Each item's JSON is written to content_data on a pool thread, so the collected and
			// viewed lists can rebuild it later; commit blocks only that thread.
			CommonThreadPoolFactory.getDefaultExecutor().submit(new Runnable() {

				@Override
				public void run() {
					SharedPreferences.Editor edit = contentPrefs.edit();
					for (ListItemContentData dt : data) {
						int id = dt.getId();
						edit.putString(String.valueOf(id), StringHelper.JsonHelper.toJson(dt));
					}
					edit.commit();
				}
			});
			adaptor.addData(ret);
			// A tag chosen after one without items shows its list again.
			list.setVisibility(View.VISIBLE);
			findViewById(R.id.list_empty_info_of_list_page).setVisibility(View.GONE);
		} else {
			list.setVisibility(View.GONE);
			findViewById(R.id.list_empty_info_of_list_page).setVisibility(View.VISIBLE);
		}
		// With total 45, offset 0 and size 30, 45 > 30 holds and a waiting row is added; the next
		// scroll sends offset 30, and a response of size 15 at offset 30 gives 45 > 45, which is
		// false, so listHasMore turns false.
		if (d.getTotal() > d.getSize() + d.getOffset()) {
			adaptor.addData(new ListItemWaitingData());
		} else
			listHasMore.set(false);
		// Clearing the flag here allows scroll-to-end paging again.
		hasLoaded.set(false);
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_sub_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				// This is called when the Home (Up) button is pressed
				// in the Action Bar.
				NavUtils.navigateUpFromSameTask(this);
				
				break;
			default:
				ret = super.onOptionsItemSelected(item);
			 
		}
		return ret;
	}

	/**
	 * The list starts with one waiting row, so it is not empty while the first page loads; layouts
	 * are listed in view-type order, the content row at index 0 and the waiting row at index 1.
	 */
	private void setupList(final long tid) {
		List<ListItemData> data = CollectionBuilder.<ListItemData> newArrayList();
		data.add(new ListItemWaitingData());
		adaptor = new ContentAdapter(data, new int[] { R.layout.list_item_of_main_content, R.layout.list_item_of_waiting_info });
		list.setAdapter(adaptor);
		itemListener = new BtListItemListener(adaptor);
		list.setOnScrollToEnd(new AppCallback() {

			@Override
			public int onCallBack(Object... args) {
				// A page is requested only when more remain and none is in flight; the count minus
				// one leaves out the trailing waiting row, so 30 items plus that row give offset
				// 30.
				if (listHasMore.get() && !hasLoaded.get()) {
					L.w("list count", adaptor.getCount());
					loadContent(adaptor.getCount() - 1, 30, id);// the waiting row is no guide; id follows the chooser
				}
				return 0;
			}

		});
	}
	
	/**
	 * Up arrow while the chooser is open, down arrow otherwise.
	 */
	private void changeNavButton(){
		int i = popWindowShow ? R.drawable.ic_up_arrow:R.drawable.ic_down_arrow;
		btAll.setBackgroundResource(i);
	}
	

	@Override
	public void onClick(View v) {
		if (v == btBack) {
			finish();
		} else if( v == btSelect || v == btAll){
			// Tag switching exists only for server lists.
			if(type != 0) return;
			if(popWindowShow){
				if(window != null)window.hide();
			}else{
				boolean f;
				// A new window is built on every open. It reports ready only if its categories
				// were set while it was constructed, so when it had to fetch them the click shows
				// a toast, and a later click tries again with a fresh window.
				synchronized (this) {
					f = createPopWindow();
				}
				if(f){
					window.showUp(v);
					popWindowShow = true;
					changeNavButton();
				}else{
					displayHelper.showToast("尚未准备好资源，请稍后再试");
				}
			}
			
		}
		

	}

	public boolean createPopWindow() {
		// The callbacks are created once and reused by every window built later.
		if (sCallback == null)
			sCallback = new OnSelectCallbak();
		if (hCallback == null)
			hCallback = new OnHideCallback();
		window = new ChooserPopWindow(id,sCallback, hCallback);
		return window.isDataInited();
	}


	/**
	 * Handles a tag picked in the chooser. The list is reset to a lone waiting row, paging is
	 * re-armed and page 0 of the new tag is requested. The tag then becomes the current id, so
	 * later scroll-to-end loads use it, and it is recorded in gene history.
	 */
	private final class OnSelectCallbak implements AppCallback {

		@Override
		public int onCallBack(Object... args) {
			// Calls that do not carry exactly one ListItemTagData are ignored.
			if(args != null && args.length == 1 && args[0] instanceof ListItemTagData){
				ListItemTagData dt = (ListItemTagData)args[0];
				adaptor.changeAllData(CollectionBuilder.<ListItemData>listBuilder().add(new ListItemWaitingData()).getList());
				listHasMore.set(true);
				loadContent(0, 30, dt.getId()); 
				btSelect.setText(dt.getName());
				id = dt.getId();
				recordGeneHistory(dt.getId(), dt.getName());
				popWindowShow = false;
				changeNavButton();
			}
			
			return 0;
		}

	}

	/**
	 * The window calls this on every hide, including after a selection, so the arrow icon returns
	 * to its closed state.
	 */
	private final class OnHideCallback implements AppCallback {

		@Override
		public int onCallBack(Object... args) {
			popWindowShow = false;
			changeNavButton();
			return 0;
		}

	}

	final class ContentAdapter extends GenericViewAdapter<ListItemData> {

		ContentAdapter(List<ListItemData> data, int[] viewIds) {
			super(data, viewIds);
		}

		@Override
		protected GenericViewHolder<ListItemData> buildViewHolder(int pos, View view, ListItemData d) {
			GenericViewHolder holder = null;
			// Type 0 rows get a ContentViewHolder wired to the shared item listener, type 1 (the
			// waiting row) gets a NoopViewHolder, and any other item type throws.
			int tp = getItemViewType(pos);
			if (tp == 0) {
				holder = new ContentViewHolder(view, pos, d, itemListener);
			} else if (tp == 1) {
				holder = new NoopViewHolder(view, pos, d);
			} else
				throw new IllegalArgumentException();
			return holder;
		}

		@Override
		public int getItemViewType(int position) {
			// 0: content item, 1: waiting item
			ListItemData dt = getItem(position);
			if (dt instanceof ListItemContentData)
				return 0;
			else if (dt instanceof ListItemWaitingData)
				return 1;
			else
				return -1;
		}

	}

	

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	protected void onPause() {
		// The window is dismissed and dropped, so the next open builds a new one.
		super.onPause();
		if (window != null)
			window.dismiss();
		window = null;
	}

}
