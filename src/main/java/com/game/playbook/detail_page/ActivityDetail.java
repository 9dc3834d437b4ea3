/*
 * Shows one guide page, picked by the long extra "src_id", and lets the user like, dislike,
 * collect and share it. onCreate reads the saved like, dislike and collect flags from preferences
 * into a UserRecorderData, then initView wires the views and fires four requests: page content,
 * related reading, user counts, and later user actions. When the content request succeeds,
 * setContent loads the HTML into the WebView; the page-finished callback then calls setSubContent,
 * which draws the related list and tag row from whatever data has arrived. Clicks change the
 * shared UserRecorderData, send the change to the server and redraw the three button icons.
 */
package com.game.playbook.detail_page;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.china.base.context.AbstractActivity;
import com.app.china.base.data_structure.CollectionBuilder;
import com.app.china.base.tools.L;
import com.app.china.framework.api.Api;
import com.app.china.framework.api.device.DeviceHelper;
import com.app.china.framework.api.device.DisplayHelper;
import com.app.china.framework.api.network.http.GenericRequest;
import com.app.china.framework.api.network.http.HttpHelper;
import com.app.china.framework.api.network.http.NetworkCallback;
import com.app.china.framework.api.pref.PreferanceHelper;
import com.app.china.framework.data.enums.HttpCachePolicy;
import com.app.china.framework.data.enums.HttpMethodEnum;
import com.app.china.framework.data.enums.NetResponseCode;
import com.app.china.widget.adaptor.GenericViewAdapter;
import com.game.playbook.TApplication;
import com.game.playbook.common.GeneItemListener;
import com.game.playbook.data.JsonContentData;
import com.game.playbook.data.JsonListData;
import com.game.playbook.data.model.ItemUserActionData;
import com.game.playbook.data.model.ListItemContentData;
import com.game.playbook.data.model.ListItemTagData;
import com.game.playbook.data.model.UserRecorderData;
import com.obrivel.myworld.R;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ActivityDetail extends AbstractActivity {
    /**
     * Drawing the related list and tags from onPageFinished places them only after the guide HTML
     * has rendered, below the content.
     */
    private final class CommonClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            setSubContent();
        }
    }

    TextView txTitle;
    WebView content;

    /*
     * view addtional content hot words
     */
    LinearLayout hotWords,
    /*
     * list of related reading
     */
    list;

    Button btBack;

    ImageButton btCollect, btShare, btLike, btDislike;

    /**
     * Set by the content request callback; setContent and setSubContent read it, and setContent
     * expects it to be non-null.
     */
    JsonContentData contentData;
    /**
     * Set by the related-reading request callback and read in setSubContent. Only data already
     * present when the page finishes loading is drawn.
     */
    JsonListData relatedData;

    GenericViewAdapter<ListItemContentData> adaptor;

    BtListItemListener relatedItemListener = new BtListItemListener();

    GeneItemListener tagListener = new GeneItemListener();

    DisplayHelper displayHelper = (DisplayHelper) Api.display.getHandler();

    // 用户操作数据
    UserRecorderData data;

    TextView txLike, txDislike;

    /**
     * Like and dislike start with this listener, which only shows a hint. They are switched to
     * this activity's onClick once the user-counts request succeeds.
     */
    OnClickListener notAvailableListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            String msg = getResources().getString(R.string.hint_not_availabe);
            displayHelper.showToast(msg);
        }
    };

    SharedPreferences viewedPref, actionPref;
    PreferanceHelper prefHelper = (PreferanceHelper) Api.pref.getHandler();
    OnClickListener userActionListener;
    /**
     * Computed once from the device helper and reused as the "user" parameter of the user-counts
     * and user-action requests.
     */
    volatile String userMac;
    private long id;

    final Object lock = new Object();
    /**
     * setContent sets contentLoaded before notifyAll on lock, so any thread that waits on lock and
     * checks the flag sees true after waking.
     */
    final AtomicBoolean contentLoaded = new AtomicBoolean(false);

    /**
     * Static, so it holds no reference to a particular page. It opens a new detail page for the
     * clicked related item, through TApplication's current activity.
     */
    public static final class BtListItemListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            Object obj = v.getTag();
            // Clicks on views whose tag is null or not a ListItemContentData are ignored.
            if (!(obj == null || !(obj instanceof ListItemContentData))) {
                ListItemContentData item = (ListItemContentData) obj;
                Activity activity = TApplication.getCurrentActivity();
                Intent intent = new Intent(activity, ActivityDetail.class);
                // The cast keeps the extra a long, since getLongExtra in onCreate returns its
                // default of -1 for an int extra and the new page would finish at once.
                intent.putExtra("src_id", (long) item.getId());
                intent.putExtra("src_title", item.getTitle());
                activity.startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_of_detail_page);
        Intent starter = this.getIntent();
        // A missing extra gives -1, so any id that is zero or below closes the page without
        // building views.
        long id = starter.getLongExtra("src_id", -1L);

        if (id > 0) {
            this.id = id;
            String title = starter.getStringExtra("src_title");
            viewedPref = prefHelper.getPreferance("page_viewed");
            actionPref = prefHelper.getPreferance("user_action");
            // 判断是否已经收藏
            data = new UserRecorderData(id,
                    actionPref.getBoolean(id + "like", false),
                    actionPref.getBoolean(id + "dislike", false),
                    actionPref.getBoolean(id + "collect", false));

            initView(id, title);
            // Raises the view count for this id in the "page_viewed" preference each time a page
            // is created.
            prefHelper.putIntIncreasing("page_viewed", String.valueOf(id));
        } else {
            finish();
        }
    }

    private void initView(long id, String title) {


        this.txTitle = (TextView) findViewById(R.id.txt_title_of_app_detail);
        txTitle.setText(title);
        content = (WebView) findViewById(R.id.webview_content_of_detail_page);
        hotWords = (LinearLayout) this.findViewById(R.id.hot_word_grid_of_detail_page);
        list = (LinearLayout) this.findViewById(R.id.list_related_reading_of_detail_page);

        txLike = (TextView) findViewById(R.id.tx_useful_count_of_detail_page);
        txDislike = (TextView) findViewById(R.id.tx_useless_count_of_detail_page);

        btCollect = (ImageButton) this.findViewById(R.id.bt_collect_of_detail_page);
        btShare = (ImageButton) this.findViewById(R.id.bt_feedback_of_detail_page);
        btLike = (ImageButton) this.findViewById(R.id.bt_useful_of_detail_page);
        btDislike = (ImageButton) this.findViewById(R.id.bt_useless_of_detail_page);
        btBack = (Button) findViewById(R.id.bt_back);

        // JavaScript is turned on for the guide HTML that setContent loads.
        content.getSettings().setJavaScriptEnabled(true);
        content.setWebViewClient(new CommonClient());

        HttpHelper httpHelper = (HttpHelper) Api.http.getHandler();
        // The content request may be answered from cache. On success with a JsonContentData result
        // it stores the data and renders it; any other code shows a failure toast.
        httpHelper.sendJsonRequest(HttpHelper.Host_URL.content_api, new NetworkCallback() {
                               @Override
                               public int OnNetworkReturned(int id, NetResponseCode code,
                                                            Object result, GenericRequest<?> request, boolean refresh) {
                                   if (code == NetResponseCode.success) {
                                       if (result == null
                                               || !(result instanceof JsonContentData)) return 0;
                                       ActivityDetail.this.contentData = (JsonContentData) result;
                                       setContent();
                                   } else {
                                       ActivityDetail.this.displayHelper
                                               .showToast("网络请求失败了！");
                                   }
                                   return 0;
                               }
                           }, JsonContentData.class,
                CollectionBuilder.mapBuilder().put("id", id).getMap(),
                HttpCachePolicy.cache_ok
        );

        // Related reading always goes to the network. On failure it stays silent and relatedData
        // keeps its old value.
        httpHelper.sendJsonRequest(HttpHelper.Host_URL.recomand_api, new NetworkCallback() {
            @Override
            public int OnNetworkReturned(int id, NetResponseCode code, Object result,
                                         GenericRequest<?> request, boolean refresh) {
                if (code == NetResponseCode.success && result != null && result instanceof JsonListData) {
                    ActivityDetail.this.relatedData = (JsonListData) result;
                }
                return 0;
            }
        }, JsonListData.class, CollectionBuilder.mapBuilder()
                .put("id", id).getMap(), HttpCachePolicy.network_only);


        btBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Collect uses this activity's onClick right away; like and dislike wait for the
        // user-counts response.
        btCollect.setOnClickListener(this);
        btLike.setOnClickListener(notAvailableListener);
        btDislike.setOnClickListener(notAvailableListener);

        btShare.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                intent.putExtra(Intent.EXTRA_SUBJECT, "攻略分享");
                // The shared text holds a link built by share_api from the host and this page's
                // id.
                String url = HttpHelper.Host_URL.share_api.getUrl(HttpHelper.HOST,
                        CollectionBuilder.mapBuilder().put("id", id).getMap());
                intent.putExtra(Intent.EXTRA_TEXT, "分享一个很好的攻略，" + url);
                startActivity(Intent.createChooser(intent, "分享"));
            }
        });

        // Non-hex runs become underscores, for example "aa:bb:cc" becomes "aa_bb_cc", so the value
        // can go in a request parameter.
        if (userMac == null) {
            DeviceHelper deviceHelper = (DeviceHelper) Api.device
                    .getHandler();
            userMac = deviceHelper.getMacAddress()
                    .replaceAll("[^A-F0-9a-f]+", "_");
        }

        // On success this enables the real like and dislike handlers, shows the server counts and
        // stores them on data.
        httpHelper.sendJsonRequest(HttpHelper.Host_URL.user_api, new NetworkCallback() {
            @Override
            public int OnNetworkReturned(int id, NetResponseCode code,
                                         Object result, GenericRequest<?> request,
                                         boolean refresh) {
                if (code == NetResponseCode.success) {
                    if (result != null && result instanceof UserRecorderData) {
                        UserRecorderData recorder = (UserRecorderData) result;
                        btDislike
                                .setOnClickListener(ActivityDetail.this);
                        btLike.setOnClickListener(ActivityDetail.this);
                        int like = recorder.getLike();
                        int dislike = recorder.getDislike();
                        txLike.setText(String.valueOf(recorder
                                .getLike()));
                        txDislike.setText(String.valueOf(recorder
                                .getDislike()));
                        data.setLike(like);
                        data.setDislike(dislike);
                    }
                }
                return 0;
            }
        }, UserRecorderData.class, CollectionBuilder.mapBuilder()
                .put("id", id).put("user", userMac).getMap(),
                HttpCachePolicy.network_only);

        // Draws the icons from the saved preference flags before any server reply arrives.
        setLikeDislikeFavorite(data.getUserBehavior());
    }

    protected void setSubContent() {
        list.setVisibility(View.VISIBLE);
        // The related list and the tag row are emptied before they are refilled, so calling this
        // again does not stack duplicate rows.
        list.removeAllViews();
        hotWords.removeAllViews();
        // Related rows use 5 dp horizontal and 7 dp vertical padding; tag chips swap these to 7 dp
        // horizontal and 5 dp vertical.
        int wPad = displayHelper.getPixFromDp(5), hPad = displayHelper
                .getPixFromDp(7);
        // The related header becomes visible only when related data exists, even if its list is
        // empty.
        if (relatedData != null) {
            List<ListItemContentData> data = relatedData.getList();
            findViewById(R.id.list_related_header_of_detail_page).setVisibility(
                    View.VISIBLE);

            for (ListItemContentData item : data) {
                TextView tv = new TextView(this);
                tv.setText(item.getTitle());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                tv.setPadding(wPad, hPad, wPad, hPad);
                list.addView(tv, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                // The tag carries the item, and BtListItemListener reads it back to open that
                // item's page.
                tv.setOnClickListener(relatedItemListener);
                tv.setTag(item);
            }
            L.w("recommand list", data.size());
        }
        // The tag wrapper is shown only when content data exists. Each tag chip carries its
        // ListItemTagData for tagListener.
        if (contentData != null) {
            List<ListItemTagData> tags = contentData.getTags();
            for (ListItemTagData tag : tags) {
                TextView tv = new TextView(this);
                tv.setText(tag.getName());
                tv.setPadding(hPad, wPad, hPad, wPad);
                tv.setBackgroundResource(R.drawable.bk_hot_words);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                hotWords.setGravity(Gravity.CENTER_VERTICAL);
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(TApplication.getColorRes(R.color.foreground_white));
                hotWords.addView(tv, params);

                tv.setOnClickListener(tagListener);
                tv.setTag(tag);
            }
            findViewById(R.id.hot_word_wrapper_detail_page).setVisibility(
                    View.VISIBLE);
        }
    }

    /**
     * Runs from the content callback. It hides the wait sign, loads the HTML with no base URL, and
     * shows the WebView; the finished load then starts setSubContent through CommonClient.
     */
    protected void setContent() {

        findViewById(R.id.wait_sign).setVisibility(View.GONE);
        String htmlString = contentData.getGuideHtml();
        content.loadDataWithBaseURL(null, htmlString, "text/html", "utf-8", null);
        content.setVisibility(View.VISIBLE);
        contentLoaded.set(true);
        synchronized (lock) {
            try {
                lock.notifyAll();
            } catch (Exception ex) {
                L.e(ex);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed with no action; other items go to the parent.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves every touch for the views to handle.
        return false;
    }

    /**
     * Toggles like, dislike or collect by the clicked button. Each case picks POST to add the
     * action when the flag is off, or DELETE to remove it when on, updates data, and sends the
     * change. Type codes are 0 like, 1 dislike, 2 collect.
     */
    @Override
    public void onClick(View v) {

        // behavior is read once, before the flag changes, and is then passed to the icon refresh
        // at the end.
        ItemUserActionData behavior = data.getUserBehavior();
        String action;
        HttpMethodEnum method;
        if (v == btLike) {
            int type = 0;
            action = "like";
            if (!behavior.isLike()) {
                method = HttpMethodEnum.POST;
                data.setLike(true);
            } else {
                method = HttpMethodEnum.DELETE;
                data.setLike(false);
            }

            sendUserAction(type, action, method);
        } else if (v == btDislike) {
            int type = 1;
            action = "dislike";
            if (!behavior.isDislike()) {
                method = HttpMethodEnum.POST;
                data.setDislike(true);
            } else {
                method = HttpMethodEnum.DELETE;
                data.setDislike(false);
            }
            sendUserAction(type, action, method);
        } else if (v == btCollect) {
            int type = 2;
            L.w("collect", "clicked ", id);
            action = "favorite";
            if (!behavior.isFavorite()) {
                method = HttpMethodEnum.POST;
                data.setFavorite(true);
                // The "page_collected" preference keeps the collect time in milliseconds for this
                // id, and "-1" once it is uncollected.
                prefHelper.putObject("page_collected",
                        String.valueOf(id),
                        String.valueOf(System.currentTimeMillis()));
            } else {
                method = HttpMethodEnum.DELETE;
                data.setFavorite(false);
                prefHelper.putObject("page_collected",
                        String.valueOf(id), "-1");
            }
            sendUserAction(type, action, method);
        }

        setLikeDislikeFavorite(behavior);
    }

    /**
     * Each icon shows the set drawable when its flag is true and the plain one when it is false.
     */
    private void setLikeDislikeFavorite(ItemUserActionData behavior) {
        int resId;
        if (behavior.isLike())
            resId = R.drawable.ic_useful_setted;
        else
            resId = R.drawable.ic_useful;
        L.w("resId", resId, R.drawable.ic_useful_setted);
        btLike.setImageResource(resId);

        if (behavior.isDislike())
            resId = R.drawable.ic_useless_setted;
        else
            resId = R.drawable.ic_useless;
        L.w("resId", resId, R.drawable.ic_useless_setted);
        btDislike.setImageResource(resId);
        if (behavior.isFavorite())
            resId = R.drawable.ic_collected;
        else
            resId = R.drawable.ic_collect;
        btCollect.setImageResource(resId);
    }

    /**
     * Sends one user action with the given HTTP method; POST is logged as "add" and DELETE as
     * "minus". type is final so the callback can read it. A successful UserRecorderData reply
     * refreshes both counts on screen and on data, then shows a success toast.
     */
    private void sendUserAction(final int type, String action, HttpMethodEnum method) {
        L.cL("operation", action, method == HttpMethodEnum.POST ? "add"
                : "minus");
        HttpHelper httpHelper = (HttpHelper) Api.http.getHandler();
        httpHelper.sendJsonRequest(HttpHelper.Host_URL.user_act_api,
                new NetworkCallback() {

                    @Override
                    public int OnNetworkReturned(int id, NetResponseCode code,
                                                 Object result, GenericRequest<?> request,
                                                 boolean refresh) {
                        if (code == NetResponseCode.success) {
                            if (result != null
                                    && result instanceof UserRecorderData) {
                                UserRecorderData recorder = (UserRecorderData) result;

                                L.w("user_action", recorder, "type",
                                        type);
                                if (type == 0) {

                                } else if (type == 1) {

                                } else if (type == 2) {

                                }
                                int like = recorder.getLike();
                                int dislike = recorder.getDislike();
                                txLike.setText(String.valueOf(like));
                                txDislike.setText(String.valueOf(dislike));
                                data.setLike(like);
                                data.setDislike(dislike);
                                displayHelper.showToast("操作成功");
                            }
                        }
                        return 0;
                    }
                }, UserRecorderData.class,
                CollectionBuilder.mapBuilder().put("id", id)
                        .put("user", userMac).put("action", action).getMap(),
                method, HttpCachePolicy.network_only);

    }

}
