/*
 * Drives one tab of the main page as a list that is either a paged content feed (type 0) or a
 * category listing (type 1), both fed from JSON requests through HttpHelper. A list starts as a
 * header row plus a trailing waiting row. A successful response removes that waiting row and
 * appends parsed rows, and the feed adds a new waiting row while the server reports more items.
 * The hasLoaded flag is true while a request is in flight and gates both scroll paging and the
 * empty-state refresh button. ContentAdapter maps each row's data class to one of six view types.
 */
package com.game.playbook.main_page;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.china.base.Config;
import com.app.china.base.context.AbstractFragment;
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
import com.app.china.framework.api.packs.PacksHelper;
import com.app.china.framework.api.pref.PreferanceHelper;
import com.app.china.framework.data.enums.HttpCachePolicy;
import com.app.china.framework.data.enums.NetResponseCode;
import com.app.china.widget.CommonListView;
import com.app.china.widget.adaptor.GenericViewAdapter;
import com.app.china.widget.adaptor.GenericViewHolder;
import com.app.china.widget.adaptor.NoopViewHolder;
import com.game.playbook.DataStorage;
import com.game.playbook.TApplication;
import com.game.playbook.common.BtListItemListener;
import com.game.playbook.common.ContentViewHolder;
import com.game.playbook.common.GeneItemListener;
import com.game.playbook.common.GeneViewHolder;
import com.game.playbook.data.JsonAppData;
import com.game.playbook.data.JsonCatagoryListData;
import com.game.playbook.data.JsonCategoryData;
import com.game.playbook.data.JsonListData;
import com.game.playbook.data.model.ListItemActivityData;
import com.game.playbook.data.model.ListItemCatagoryData;
import com.game.playbook.data.model.ListItemContentData;
import com.game.playbook.data.model.ListItemData;
import com.game.playbook.data.model.ListItemGeneData;
import com.game.playbook.data.model.ListItemHeaderData;
import com.game.playbook.data.model.ListItemTagData;
import com.game.playbook.data.model.ListItemWaitingData;
import com.obrivel.myworld.R;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

public class FragmentOfMainPage extends AbstractFragment {

	private int type = 0;// 0 content 1 category

	private CommonListView list;
	private Button btEmptyRefresh;
	private volatile long openedDialog = 0;

	private ListItemHeaderData headerData;
	/**
	 * Created lazily in setData before the first content row is added, so each ContentViewHolder
	 * receives a non-null listener.
	 */
	private BtListItemListener itLs;

	private BtStartGameListener bsLs = new BtStartGameListener();
	private GeneItemListener geLs = new GeneItemListener();

	private GenericViewAdapter<ListItemData> adaptor;

	public static FragmentOfMainPage newInstance(int type) {
		FragmentOfMainPage ret = new FragmentOfMainPage();
		Bundle args = new Bundle();
		args.putInt("type", type);
		ret.setArguments(args);
		return ret;
	}

	public int getType() {
		return type;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to the content feed when no arguments are set.
		type = getArguments() != null ? getArguments().getInt("type") : 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		L.w("fragment","oncreate view called ",type);
		View rootView = inflater.inflate(R.layout.fragment_list_of_main_page, container, false);
		list = (CommonListView) rootView.findViewById(R.id.list_content_of_main_page);
		btEmptyRefresh = (Button) rootView.findViewById(R.id.bt_list_no_content_sign);
		List<ListItemData> data = initData();
		setupList(list, data);

		// The first page is 30 items from offset 0.
		if (type == 0) {
			loadContent(0, 30);
		} else if (type == 1) {
			loadCategory();
		}

		btEmptyRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only when no request is in flight and the button is actually showing, so
				// taps during a reload start nothing.
				if (!hasLoaded.get() && v.getVisibility() == View.VISIBLE) {
					refreshAllData();
				}
			}
		});

		openedDialog = 0;
		return rootView;
	}

	private void loadCategory() {
		// Set before sending so scroll paging and the refresh button stay inert until a completion
		// path clears it.
		hasLoaded.set(true);
		HttpHelper hh = (HttpHelper) Api.http.getHandler();
		hh.sendJsonRequest(HttpHelper.Host_URL.catagory_list, new NetworkCallback() {
			@Override
			public int OnNetworkReturned(int id, NetResponseCode code, Object result, GenericRequest<?> request, boolean refresh) {
				L.w("http result", code, result);
				if (code == NetResponseCode.success) {
					// On a refresh delivery the rows reset to header plus waiting row first, so
					// the categories replace what is shown instead of following it.
					if (refresh) {
						adaptor.changeAllData(initData());
					}
					if (result != null && result instanceof JsonCatagoryListData) {
						JsonCatagoryListData dt = (JsonCatagoryListData) result;
						setCategory(dt);// 放到list里
						DataStorage.setCategories(dt);
					}
					// Once any response has succeeded, later network errors keep the list visible
					// (see displayNetworkErr).
					dataLoaded = true;
				} else {
					displayNetworkErr();
					// A category failure shows the refresh button even when data was loaded
					// before.
					btEmptyRefresh.setVisibility(View.VISIBLE);
				}
				return 0;
			}
		}, JsonCatagoryListData.class, null, HttpCachePolicy.cache_ok);
	}

	private void loadContent(int offset, int size) {
		hasLoaded.set(true);
		HttpHelper hh = (HttpHelper) Api.http.getHandler();
		// The offset and size parameters select the page; from scroll paging, header + 30 items +
		// waiting row = 32 rows gives offset 30.
		hh.sendJsonRequest(HttpHelper.Host_URL.list_api, new NetworkCallback() {
			@Override
			public int OnNetworkReturned(int id, NetResponseCode code, Object result, GenericRequest<?> request, boolean refresh) {
				L.w("http result", code, result);
				if (code == NetResponseCode.success) {
					if (result != null && result instanceof JsonListData) {
						setData((JsonListData) result);
					}
					dataLoaded = true;
				} else {
					displayNetworkErr();
				}
				return 0;
			}
		}, JsonListData.class, CollectionBuilder.mapBuilder().put("offset", offset).put("size", size).put("after", 100000).getMap(), HttpCachePolicy.cache_ok);
	}

	protected void setCategory(JsonCatagoryListData result) {// 数据到齐后一次显示
		// The last row is the waiting placeholder from initData when present, and it is dropped
		// before categories are appended.
		int nk = adaptor.getCount() - 1;
		ListItemData it = adaptor.getItem(nk);
		if (it instanceof ListItemWaitingData) {
			adaptor.removeData(nk);
		}
		List<ListItemData> ret = CollectionBuilder.newArrayList();
		List<JsonCategoryData> con = result.getCategories();
		if (con.size() > 0) {
			// Values not matching recentViewedPattern are skipped; keys must parse as integers.
			Map<String, ?> recentViewed = prefHelper.getAllValues("gene_viewed");
			L.w("recent viewed",recentViewed);
			JsonCategoryData recentCategory = null;
			// Recently viewed genes become a synthetic category with id 0, placed ahead of the
			// server categories.
			if (recentViewed.size() > 0) {
				recentCategory = new JsonCategoryData(0, "最近查看");
				Set<String> ks = recentViewed.keySet();
				// sorted by age, most recent first
				Map<Long, ListItemTagData> sortMap = new TreeMap<>();
				for (String k : ks) {
					String v = recentViewed.get(k).toString();
					if (recentViewedPattern.matcher(v).matches()) {
						String[] ss = v.split(",");
						// The key is the age in milliseconds at loop time, so entries with equal
						// age share one key and the later one replaces the earlier; ss[0] becomes
						// the tag name and ss[1] the stored time.
						sortMap.put(System.currentTimeMillis() - Long.parseLong(ss[1]), new ListItemTagData(Integer.valueOf(k), ss[0], 0));
					}
				}
				int i = 0;
				Set<Long> ks2 = sortMap.keySet();
				for (long kk : ks2) {
					// Caps the recent category at 6 entries: with 9 valid entries only the 6
					// youngest are added.
					if (i >= 6) {
						break;
					}
					recentCategory.add(sortMap.get(kk));
					i++;
				}
				L.w("recent view", recentCategory.toString());
			}
			if (recentCategory != null) {
				setCategoryData(ret, recentCategory);
			}
			for (JsonCategoryData c : con) {
				setCategoryData(ret, c);
			}
			// All categories are appended in one call, so the list shows them together.
			adaptor.addData(ret);
			btEmptyRefresh.setVisibility(View.GONE);
		} else {
			btEmptyRefresh.setVisibility(View.VISIBLE);
			// Nothing is in flight any more, so the refresh button acts.
			hasLoaded.set(false);
		}
	}

	private void setCategoryData(List<ListItemData> ret, JsonCategoryData c) {
		ListItemCatagoryData cd = c.getCategory();
		ret.add(cd);
		List<ListItemTagData> dd = c.getTags();
		// Collections.reverse modifies the list getTags returned, and the gene rows then consume a
		// separate copy, tmp.
		Collections.reverse(dd);
		int n = dd.size();
		List<ListItemTagData> tmp = CollectionBuilder.newArrayList();
		tmp.addAll(dd);
		ListItemGeneData d;
		// 设置gene
		while (n > 0) {
			d = new ListItemGeneData(cd.getId());
			n = d.setGene(tmp);
			ret.add(d);
		}
		// Runs once per category, so the flag is already clear after the first category group is
		// built.
		hasLoaded.set(false);
	}

	/**
	 * Turns false once a page reaches the reported total; only refreshAllData sets it back.
	 */
	private final AtomicBoolean listHasMore = new AtomicBoolean(true);
	/**
	 * Starts true so nothing counts as idle before the first request; loadContent and loadCategory
	 * set it and the completion paths clear it.
	 */
	private final AtomicBoolean hasLoaded = new AtomicBoolean(true);

	protected void setData(JsonListData d) {// 数据到齐后一次显示
		int n = adaptor.getCount() - 1;
		L.w("list","count",n);
		// Guarded because an adapter with no rows gives n = -1.
		if (n >= 0) {
			ListItemData it = adaptor.getItem(n);
			if (it instanceof ListItemWaitingData) {
				adaptor.removeData(n);
			}
		}
		if (itLs == null) {
			itLs = new BtListItemListener(adaptor);
		}
		if (d.getSize() > 0) {
			Set<ListItemData> ret = CollectionBuilder.newSortedSet();
			final List<ListItemContentData> data = d.getList();
			// 和已经查询阅读的合并
			for (ListItemContentData dt : data) {
				int id = dt.getId();
				// An item counts as read when the viewed store holds a positive int for its id; a
				// missing id gives -1.
				int rdTime = viewedPrefs.getInt(String.valueOf(id), -1);
				dt.setRead(rdTime > 0);
				// Collected entries are strings, and a missing id defaults to "-1", which parses
				// to not saved.
				dt.setSaved(Long.parseLong(collectedPrefs.getString(String.valueOf(id), "-1")) > 0);
				ret.add(dt);
			}
			// Caches each item as JSON in contentPrefs keyed by id on a pool thread; commit runs
			// synchronously there, off the UI thread.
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
			btEmptyRefresh.setVisibility(View.GONE);
		} else {
			// An empty page shows the refresh button while rows already listed stay.
			btEmptyRefresh.setVisibility(View.VISIBLE);
		}
		// Total 100, offset 30, size 30 gives 100 > 60, so a waiting row is added; offset 90, size
		// 10 gives 100 > 100 false, which ends paging.
		if (d.getTotal() > d.getSize() + d.getOffset()) {
			adaptor.addData(new ListItemWaitingData());
		} else {
			listHasMore.set(false);
		}
		// Clearing it last lets the next scroll-to-end request the following page.
		hasLoaded.set(false);
	}

	protected List<ListItemData> initData() {
		List<ListItemData> data = CollectionBuilder.newArrayList();
		// Row 0 is always the header, which changeHeaderView replaces in place.
		data.add(headerData == null ? defaultHeaderData : headerData);
		data.add(new ListItemWaitingData());
		return data;
	}

	private ListItemHeaderData defaultHeaderData = new ListItemHeaderData(null, null, null);

	private void setupList(CommonListView list, List<ListItemData> data) {
		// Layouts follow the view type order 0 to 5 from getItemViewType: content, header,
		// activity, gene, section title, waiting.
		adaptor = new ContentAdapter(data, new int[] { R.layout.list_item_of_main_content, R.layout.list_item_of_header_content, R.layout.list_item_of_activity_content, R.layout.list_item_of_gene_item, R.layout.list_item_of_section_title, R.layout.list_item_of_waiting_info });
		setListProp(list);
		list.setVisibility(View.VISIBLE);
		btEmptyRefresh.setVisibility(View.GONE);

		list.setAdapter(adaptor);
		list.setOverScrollRes(R.drawable.ic_back_hl);

		// Only the content feed pages; the category list arrives in one request.
		if (type == 0) {
			list.setOnScrollToEnd(new AppCallback() {
				@Override
				public int onCallBack(Object... args) {
					if (listHasMore.get() && !hasLoaded.get()) {
						L.w("list count",adaptor.getCount());
						loadContent(adaptor.getCount() - 2, 30);// the header and the waiting row are no guides
					}
					return 0;
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void refresh() {
		if (adaptor != null) {
			// Redraws the existing rows without reloading.
			adaptor.notifyDataSetChanged();
		}
		L.w("fragment","on resume",type);
	}


	private void setListProp(CommonListView list) {
		list.setDividerHeight(0);
	}

	final class ContentAdapter extends GenericViewAdapter<ListItemData> {

		ContentAdapter(List<ListItemData> data, int[] viewIds) {
			super(data, viewIds);
		}

		@Override
		protected GenericViewHolder<ListItemData> buildViewHolder(int pos, View view, ListItemData d) {
			// The type comes from the row's data class; any other class gives -1 and the method
			// throws.
			int tp = getItemViewType(pos);
			GenericViewHolder<ListItemData> holder = null;
			if (tp == 0) {
				holder = new ContentViewHolder(view, pos, d, itLs);
			} else if (tp == 1) {
				holder = new HeaderViewHolder(view, pos, d);
			} else if (tp == 2) {
				holder = new ActivityViewHolder(view, pos, d);
			} else if (tp == 4) {
				holder = new SectionHeaderViewHolder(view, pos, d);
			} else if (tp == 3) {
				holder = new GeneViewHolder(view, pos, d, geLs);
			} else if (tp == 5) {
				holder = new NoopViewHolder<>(view, pos, d);
			} else {
				throw new IllegalArgumentException();
			}
			return holder;
		}

		@Override
		public int getItemViewType(int position) {
			ListItemData dt = getItem(position);
			return dt instanceof ListItemContentData ? 0 : dt instanceof ListItemHeaderData ? 1 : dt instanceof ListItemActivityData ? 2 : dt instanceof ListItemGeneData ? 3 : dt instanceof ListItemCatagoryData ? 4 : dt instanceof ListItemWaitingData ? 5 : -1;
		}
	}

	final class HeaderViewHolder extends GenericViewHolder<ListItemData> {
		final ImageView banner, icon;
		final Button bt;

		/**
		 * Decoded bitmaps stay on the holder so binds without an update reuse them instead of
		 * decoding the files again.
		 */
		Bitmap bm, icbm;

		public HeaderViewHolder(View view, int pos, ListItemData d) {
			super(pos);
			banner = (ImageView) view.findViewById(R.id.img_banner_of_header);
			icon = (ImageView) view.findViewById(R.id.img_startup_icon_of_header);
			bt = (Button) view.findViewById(R.id.bt_start_up);
			bt.setOnClickListener(bsLs);
		}

		@Override
		public void setData(int pos, ListItemData data) {
			ListItemHeaderData d = (ListItemHeaderData) data;
			String url = d.getUrl();
			String iconUrl = d.getIconUrl();
			L.w("img", "set default image", url, iconUrl, "type", type);
			// The URLs are file paths decoded with BitmapFactory; needUpdate is cleared only in
			// the icon branch, so a header with a banner but no icon path decodes on every bind.
			if (d.isNeedUpdate()) {
				if (url != null) {
					bm = BitmapFactory.decodeFile(url);
					banner.setImageBitmap(bm);
					banner.invalidate();
				}
				if (iconUrl != null) {
					icbm = BitmapFactory.decodeFile(iconUrl);
					icon.setImageBitmap(icbm);
					d.setNeedUpdate(false);
					icon.invalidate();
				}
				L.w("img updated",url,iconUrl);
			} else {
				if (bm != null) {
					banner.setImageBitmap(bm);
				}
				if (icbm != null) {
					icon.setImageBitmap(icbm);
				}
			}
			// The tag carries the header data that BtStartGameListener reads.
			bt.setTag(data);
		}

	}

	final class ActivityViewHolder extends GenericViewHolder<ListItemData> {

		final TextView tx1, tx2;

		public ActivityViewHolder(View view, int pos, ListItemData d) {
			super(pos);
			tx1 = (TextView) view.findViewById(R.id.tx_title_of_main_list_item);
			tx2 = (TextView) view.findViewById(R.id.tx_description_of_main_list_item);
		}

		@Override
		public void setData(int pos, ListItemData data) {
		}
	}

	final class SectionHeaderViewHolder extends GenericViewHolder<ListItemData> {
		final TextView tx;

		public SectionHeaderViewHolder(View view, int pos, ListItemData d) {
			super(pos);
			tx = (TextView) view.findViewById(R.id.tx_section_title_of_main_list);
		}

		@Override
		public void setData(int pos, ListItemData data) {
			ListItemCatagoryData d = (ListItemCatagoryData) data;
			tx.setText(d.getName());
		}
	}

	final class BtActivityListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

		}
	}

	final class BtStartGameListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Object obj = v.getTag();
			if (obj != null && obj instanceof ListItemHeaderData) {
				ListItemHeaderData d = (ListItemHeaderData) obj;
				PacksHelper ph = (PacksHelper) Api.pack.getHandler();
				String packName = d.getPackName();
				// A non-null app info means the package is installed; NEW_TASK is needed because
				// the launch goes through the application context.
				if (ph.checkAppInfo(packName) != null) {
					try {
						Intent i = ph.getLaunchIntent(packName);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						TApplication.getInstance().startActivity(i);
					} catch (PackageManager.NameNotFoundException e) {
						L.e(e);
					} catch (IllegalAccessException e) {
						L.e(e);
					}
				} else {
					// Otherwise a dialog offers the page configured as download.url, opened
					// through a chooser.
					displayHelper.showDialog(R.string.txt_download_game_message_of_main_page, new AppCallback() {
						@Override
						public int onCallBack(Object... args) {
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setData(Uri.parse(Config.getInstance().get("download.url").toString()));
							startActivity(Intent.createChooser(i, "打开"));
							return 0;
						}
					});

				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		L.w("fragment","config changed");
	}

	void changeHeaderView(JsonAppData data) {
		// Kept so later initData calls rebuild the list with this header.
		headerData = new ListItemHeaderData(data.getStartupFile(), data.getIconFile(), data.getPackName());
		Bundle args = getArguments();
		args.putStringArray("header", new String[] { data.getStartupFile(), data.getIconFile(), data.getPackName() });
		if (adaptor != null) {
			// Row 0 is the header placed by initData.
			adaptor.changeData(0, headerData);

		}
		L.w("img", "set res",type);
	}

	PreferanceHelper prefHelper = (PreferanceHelper) Api.pref.getHandler();
	DisplayHelper displayHelper = (DisplayHelper) Api.display.getHandler();
	// recent-viewed entries are stored as "name,timestamp"
	Pattern recentViewedPattern = Pattern.compile(".*,\\d+");

	void refreshAllData() {
		// Resets paging, rebuilds the adapter with a fresh header and waiting row, reloads the
		// tab's data, then asks the current ActivityMain to reload its image resources.
		openedDialog = 0;
		listHasMore.set(true);
		List<ListItemData> data = initData();
		setupList(list, data);
		if (type == 0) {
			loadContent(0, 30);
		} else if (type == 1) {
			loadCategory();
		}
		ActivityMain ac = (ActivityMain) TApplication.getCurrentActivity();
		ac.loadImageRes();
	}

	/**
	 * Three stores keyed by item id: cached item JSON, viewed marks and collected marks, the last
	 * two read in setData.
	 */
	SharedPreferences contentPrefs = prefHelper.getPreferance("content_data"), viewedPrefs = prefHelper.getPreferance("page_viewed"), collectedPrefs = prefHelper.getPreferance("page_collected");
	private volatile boolean dataLoaded = false;

	private void displayNetworkErr() {
		// With nothing loaded yet, the list gives way to the refresh button; otherwise loaded rows
		// stay visible.
		if(!dataLoaded){
			list.setVisibility(View.GONE);
			btEmptyRefresh.setVisibility(View.VISIBLE);
		}
		// Clears the in-flight flag so a retry by button or scrolling can start.
		hasLoaded.set(false);
	}
}
