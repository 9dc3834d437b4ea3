/*
 * A drop-down popup for picking a tag, laid out as a list of categories beside the tags of the
 * selected category. Category data comes from the copy held by DataStorage or, when none is
 * stored, from a network request. setWindowData indexes tags by category id and finds the category
 * that holds the current tag. Clicking a category swaps the tag list; clicking a tag highlights
 * it, reports it through onSelect and hides the window, and every hide reports through onHide
 * before dismissing.
 */
package com.game.playbook.list_page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.china.base.context.MApplication;
import com.app.china.base.data_structure.CollectionBuilder;
import com.app.china.base.tools.L;
import com.app.china.framework.api.Api;
import com.app.china.framework.api._base.AppCallback;
import com.app.china.framework.api.device.DisplayHelper;
import com.app.china.framework.api.network.http.GenericRequest;
import com.app.china.framework.api.network.http.HttpHelper;
import com.app.china.framework.api.network.http.NetworkCallback;
import com.app.china.framework.data.enums.HttpCachePolicy;
import com.app.china.framework.data.enums.NetResponseCode;
import com.app.china.widget.CommonListView;
import com.app.china.widget.adaptor.GenericViewAdapter;
import com.app.china.widget.adaptor.GenericViewHolder;
import com.game.playbook.DataStorage;
import com.game.playbook.TApplication;
import com.game.playbook.data.JsonCatagoryListData;
import com.game.playbook.data.JsonCategoryData;
import com.game.playbook.data.model.ListItemCatagoryData;
import com.game.playbook.data.model.ListItemTagData;
import com.obrivel.myworld.R;

import java.util.List;
import java.util.Map;

final class ChooserPopWindow extends PopupWindow {

	final View rootView;
	final LayoutInflater inflater;
	final List<ListItemCatagoryData> headerData;
	/**
	 * Maps each category id to its tags; headerData keeps the categories in response order for the
	 * main list.
	 */
	final Map<Integer, List<ListItemTagData>> contentData;
	Button btHide, btFreeArea;
	CommonListView listMain, listSub;
	ClickLs clickListener = new ClickLs();
	final AppCallback onSelect, onHide;
	int mainSelectedPos;
	/**
	 * The highlighted tag row, kept so that a new pick can restore its normal background.
	 */
	View subSelectedView;
	MainItemAdaptor mAdapter;
	/**
	 * selectedId is the tag the activity shows; selectedBelong is the id of the category whose
	 * tags the sub-list shows.
	 */
	volatile int selectedId, selectedBelong;
	volatile List<ListItemTagData> selectedData;
	volatile boolean dataInited = false;
	DisplayHelper displayHelper = (DisplayHelper) Api.display.getHandler();
	/**
	 * Given in dp and converted to pixels in showUp.
	 */
	final public static int marginTop = 12;

	public ChooserPopWindow(int id, AppCallback onSelect, AppCallback onHide) {
		super(TApplication.getAppContext());
		this.onSelect = onSelect;
		this.onHide = onHide;
		selectedId = id;
		L.w("popup", "id:", id);
		headerData = CollectionBuilder.<ListItemCatagoryData> newArrayList();
		contentData = CollectionBuilder.<Integer, List<ListItemTagData>> newHashMap();
		inflater = (LayoutInflater) MApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.pw_selector_of_sublist_page, null, false);
		setContentView(rootView);
		// The toast's window animation style fades the window in and out.
		setAnimationStyle(android.R.style.Animation_Toast);
		// Full width, with height fitting the content.
		setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		btHide = (Button) rootView.findViewById(R.id.bt_hide_popup);
		// Outside touches are not taken, so a button over the free area is what closes the window
		// there.
		btFreeArea = (Button) rootView.findViewById(R.id.tx_window_free_area);
		btHide.setOnClickListener(clickListener);
		btFreeArea.setOnClickListener(clickListener);
		listMain = (CommonListView) rootView.findViewById(R.id.list_main_category_of_sublist);
		listSub = (CommonListView) rootView.findViewById(R.id.list_sub_category_of_sublist);
		JsonCatagoryListData stored = DataStorage.getCategories();
		// The window works on a copy of the stored categories; with none stored, the lists stay
		// empty and dataInited stays false until loadCategory's response arrives.
		JsonCatagoryListData data = stored != null ? stored.copy() : null;
		setOutsideTouchable(false);
		dataInited = false;
		if (data != null)
			setWindowData(data);
		else{
			loadCategory();
		}
	}

	/**
	 * Each category goes into headerData and its tags are stored under its id. The category
	 * holding selectedId becomes selectedBelong, and if several hold it, the last one wins. If
	 * none does, selectedBelong keeps its earlier value, 0 on a new window. dataInited is set only
	 * after both adapters are in place.
	 */
	private void setWindowData(JsonCatagoryListData data) {
		List<JsonCategoryData> cons = data.getCategories();
		L.w("popup", "data", data.toString());
		for (JsonCategoryData con : cons) {
			ListItemCatagoryData header = con.getCategory();
			headerData.add(header);
			int key = header.getId();
			List<ListItemTagData> contents = con.getTags();
			for (ListItemTagData dt : contents) {
				L.w("popup", "tag data", dt.getName(), dt.getId());
				if (dt.getId() == selectedId) {
					selectedBelong = key;
				}
			}
			contentData.put(key, contents);
		}
		mAdapter = new MainItemAdaptor(headerData, new int[] { R.layout.list_item_of_single_text_view });
		listMain.setAdapter(mAdapter);
		setSubList();
		listMain.setDividerHeight(0);
		listSub.setDividerHeight(0);
		dataInited = true;
	}

	private void setSubList() {
		L.w("popup", "category", selectedBelong, contentData);
		// A category id with no entry gives null data here.
		selectedData = contentData.get(selectedBelong);
		L.w("popup", "sub list data:", selectedData);

		// The first call installs an adapter; later calls replace its data with the chosen
		// category's tags.
		SubItemAdaptor ad = (SubItemAdaptor) listSub.getAdapter();
		if (ad == null)
			listSub.setAdapter(new SubItemAdaptor(selectedData, new int[] { R.layout.list_item_of_single_text_view }));
		else
			ad.changeAllData(selectedData);
	}

	/**
	 * Fetches the categories when DataStorage had none; the response fills the window through
	 * setWindowData.
	 */
	private void loadCategory() {
		HttpHelper hh = (HttpHelper) Api.http.getHandler();
		hh.sendJsonRequest(HttpHelper.Host_URL.catagory_list, new NetworkCallback() {
			@Override
			public int OnNetworkReturned(int id, NetResponseCode code, Object result, GenericRequest<?> request, boolean refresh) {
				L.w("http result", code, result);
				if (code == NetResponseCode.success) {
					if (result != null && result instanceof JsonCatagoryListData) {
						// A refreshed response clears headerData first so categories are not
						// listed twice; contentData entries are overwritten by id.
						if (refresh)
							headerData.clear();
						JsonCatagoryListData dt = (JsonCatagoryListData) result;
						setWindowData(dt);
						// Only the first fetched result is cached, so later windows build their
						// lists right away from DataStorage.
						if (DataStorage.getCategories() == null) {
							DataStorage.setCategories(dt);
						}
					}
				} else {
					displayHelper.showToast("网络请求失败了！");
				}
				return 0;
			}
		}, JsonCatagoryListData.class, null, HttpCachePolicy.cache_ok);
	}

	final class ClickLs implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == btHide || v == btFreeArea) {
				hide();
			} else {
				Object obj = v.getTag();
				if (obj != null) {
					if (obj instanceof ListItemCatagoryData) {
						ListItemCatagoryData dt = (ListItemCatagoryData) obj;
						// The main list is redrawn to move the highlight, but only a positive
						// category id switches the sub-list.
						selectedBelong = dt.getId();
						mAdapter.notifyDataSetChanged();
						if (selectedBelong > 0)
							setSubList();
					} else if (obj instanceof ListItemTagData) {
						ListItemTagData dt = (ListItemTagData) obj;
						// The previously highlighted tag row gets its normal background back.
						if (subSelectedView != null) {
							subSelectedView.setBackgroundResource(R.drawable.bk_popup_sub_list);
						}
						subSelectedView = v;
						v.setBackgroundResource(R.drawable.bk_popup_selected);
						// onSelect runs before hide, so the activity starts reloading for the new
						// tag and then onHide resets its arrow.
						onSelect.onCallBack(dt);
						hide();
					}
				}
			}
		}
	}

	public boolean isDataInited() {
		return dataInited;
	}

	/**
	 * Only changes the visibility of the content views; attaching the window happens in showUp.
	 */
	public void show() {
		btHide.setVisibility(View.VISIBLE);
		getContentView().setVisibility(View.VISIBLE);
	}

	public void hide() {
		// onHide gets 0 as its only argument and runs before dismiss.
		onHide.onCallBack(0);
		dismiss();
	}

	public void showUp(View anchor) {
		// marginTop is converted from dp to pixels and used as the vertical offset below the
		// anchor.
		int marginTopPx = displayHelper.getPixFromDp(marginTop);
		this.showAsDropDown(anchor, 0, marginTopPx);
	}

	private final class MainListHolder extends GenericViewHolder<ListItemCatagoryData> {
		TextView v;
		private final View view;

		/**
		 * Each holder registers the window's shared click listener on its text view; the tag set
		 * in setData tells ClickLs what was clicked.
		 */
		private MainListHolder(long id, View view) {
			super(id);
			this.view = view;
			v = (TextView) view.findViewById(R.id.tx_info);
			v.setOnClickListener(clickListener);
		}

		@Override
		public void setData(int pos, ListItemCatagoryData data) {
			v.setText(data.getName());
			v.setTag(data);
			if (data.getId() == selectedBelong) {
				// The selected category uses the sub-list background. mainSelectedPos keeps its
				// position.
				view.setBackgroundResource(R.drawable.bk_popup_sub_list);
				mainSelectedPos = pos;
			} else {
				view.setBackgroundResource(R.drawable.bk_popup_main_list);
			}
		}

	}

	private final class SubListViewHolder extends GenericViewHolder<ListItemTagData> {
		TextView v;
		private final View view;

		private SubListViewHolder(long id, View view) {
			super(id);
			this.view = view;
			v = (TextView) view.findViewById(R.id.tx_info);
			v.setOnClickListener(clickListener);
		}

		@Override
		public void setData(int pos, ListItemTagData data) {
			v.setText(data.getName());
			v.setTag(data);
			// The row of the tag the activity currently shows is highlighted and remembered as
			// subSelectedView.
			if (data.getId() == selectedId) {
				v.setBackgroundResource(R.drawable.bk_popup_selected);
				subSelectedView = v;
			} else {
				v.setBackgroundResource(R.drawable.bk_popup_sub_list);
			}
		}

	}

	/**
	 * Both adapters use the single-text-view row layout and one holder type.
	 */
	private final class MainItemAdaptor extends GenericViewAdapter<ListItemCatagoryData> {
		private MainItemAdaptor(List<ListItemCatagoryData> data, int[] viewIds) {
			super(data, viewIds);
		}

		@Override
		protected GenericViewHolder<ListItemCatagoryData> buildViewHolder(int pos, View view, ListItemCatagoryData data) {
			return new MainListHolder(pos, view);
		}

	}

	private final class SubItemAdaptor extends GenericViewAdapter<ListItemTagData> {
		private SubItemAdaptor(List<ListItemTagData> data, int[] viewIds) {
			super(data, viewIds);
		}

		@Override
		protected GenericViewHolder<ListItemTagData> buildViewHolder(int pos, View view, ListItemTagData data) {
			return new SubListViewHolder(pos, view);
		}

	}

}
