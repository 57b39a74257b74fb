/*
 * Shows a floating game folder window with two pagers: installed games in grids of eight and
 * recommended games in grids of four. Both are first filled from JSON cached in shared
 * preferences, and then a server request is sent with a GameFolderHelper bound to this activity.
 * The view tree is built in every onStart and discarded in onStop. showGameDetail opens a card for
 * a recommended game, and startDownload enqueues a system download for it, records it in
 * preferences and marks its grid item, which it finds in itemViews.
 */
package com.sytarel;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.image.loader.core.DisplayOptions;
import com.image.loader.core.ImageLoader;
import com.a.a.b.view.ImageViewAware;
import com.sytarel.adapter.GridPageAdapter;
import com.sytarel.adapter.JsonGridAdapter;
import com.sytarel.adapter.PageViewPagerAdapter;
import com.sytarel.adapter.StaticPageViewAdapter;
import com.sytarel.ui.ThemeColors;
import com.sytarel.ui.GameCardView;
import com.sytarel.ui.GridItemView;
import com.sytarel.ui.GameListLayout;
import com.sytarel.ui.LayoutMetrics;
import com.sytarel.ui.PageIndicatorView;
import com.sytarel.core.ApiRequest;
import com.sytarel.core.DeviceInfo;
import com.sytarel.util.ImageCacheFactory;
import com.sytarel.core.InstalledAppsLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameFolderActivity extends Activity {

    // root view
    private RelativeLayout root = null;
    /**
     * Recreated on each onStart; the views below are fetched from it there and stay valid only
     * until the next rebuild.
     */
    private GameListLayout gameListLayout = null;

    // basic views
    private TextView titleView;
    private LinearLayout indicatorContainer;
    PageIndicatorView pageIndicator;

    // list container
    View listContainer;

    // game pager
    ViewPager gamePager;

    TextView emptyText;
    View loadingContainer;
    TextView nextBatchButton;

    // footer
    private RelativeLayout footer;

    // recommend ad
    ViewPager recommendPager;

    // saved prefs
    SharedPreferences gamesPrefs;
    SharedPreferences downloadsPrefs;

    // pages
    ArrayList installedPages;
    /**
     * Lists of GridView pages, one per pager page; they stay null until the build methods run.
     */
    ArrayList recommendedPages;

    // saved games
    JSONArray recommendedGames;
    JSONArray installedGamesJson;
    /**
     * installedPackages holds PackageInfo entries matched against savedGames, which is the parsed
     * cached list.
     */
    ArrayList installedPackages;
    ArrayList savedGames;
    /**
     * Maps a recommended item position to its GridItemView. buildRecommendPages replaces this map
     * with JsonGridAdapter's shared cache, so startDownload looks items up in that cache.
     */
    HashMap itemViews;

    // handler
    Handler handler;

    // activity state
    boolean resumed;

    // detail dialog
    Dialog detailDialog;

    // display metrics
    DisplayMetrics displayMetrics;

    // layout metrics
    LayoutMetrics layoutMetrics;

    // image loader
    ImageLoader imageLoader;

    //download state tracker
    DownloadTracker downloadTracker;

    public GameFolderActivity() {
        itemViews = new HashMap();
        installedPages = null;
        recommendedPages = null;
        resumed = false;
        detailDialog = null;
    }

    /**
     * Four columns and eight items per page give two rows, which matches the game pager height of
     * two item widths plus one margin set in onStart. The empty ColorDrawable selector hides the
     * default press highlight.
     */
    final GridView createGamePage(int pageIndex) {
        GridView gridView = new GridView(this);
        gridView.setSelector(new ColorDrawable());
        gridView.setNumColumns(4);
        gridView.setHorizontalSpacing(layoutMetrics.getPadding());
        gridView.setVerticalSpacing(layoutMetrics.getMargin());

        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        gridView.setAdapter(new GridPageAdapter(pageIndex, gridView));
        gridView.setOnItemClickListener(new AppItemClickListener(this, pageIndex));

        return gridView;
    }

    private void fetchGameFolder() {
        // The request carries every installed package, not just the saved games that the grid
        // shows, plus the device uuid and sdk_ver 4.
        ApiRequest apiRequest = new ApiRequest(getApplicationContext(), "POST", "get_game_folder");
        JSONArray installedApps = new JSONArray();
        // This local list shadows the installedPackages field, which is left untouched here.
        ArrayList installedPackages = InstalledAppsLoader.getInstance(getApplicationContext()).getInstalledPackages();

        for (int i = 0; i < installedPackages.size(); i++) {
            JSONObject app = new JSONObject();
            PackageInfo packageInfo = (PackageInfo) installedPackages.get(i);

            try {
                app.put("name", (String) packageInfo.applicationInfo.loadLabel(getPackageManager()));
                app.put("package_name", packageInfo.applicationInfo.packageName);
            } catch (JSONException e) {
                // A failed put is only printed; the possibly partial object is still appended.
                e.printStackTrace();
            }

            installedApps.put(app);
        }

        String devUUID = DeviceInfo.getUuid(getApplicationContext());
        apiRequest.addParam("uuid", devUUID);
        apiRequest.addParam("installed_apps", installedApps.toString());
        apiRequest.addParam("sdk_ver", 4);
        apiRequest.send(new GameFolderHelper(this));
    }

    // shows the detail dialog of a recommended game
    static void showGameDetail(GameFolderActivity activity, JSONObject game, int position) {
        // Each call stores a new Dialog in the field, and onPause dismisses whichever one the
        // field holds.
        activity.detailDialog = new Dialog(activity);
        activity.detailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = activity.detailDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
        // A transparent background with a half-strength dim behind it makes the card float over
        // the dimmed folder.
        WindowManager.LayoutParams attributes = activity.detailDialog.getWindow().getAttributes();
        attributes.dimAmount = 0.5F;
        window.setAttributes(attributes);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        GameCardView detailView = new GameCardView(activity, activity.displayMetrics);
        activity.detailDialog.setContentView(detailView);
        TextView nameView = detailView.getTitleView();
        TextView descView = detailView.getDescView();
        ImageView iconView = detailView.getIconView();
        Button installButton = detailView.getActionButton();
        // If name, desc, icon or id is missing, the JSONException skips the remaining steps, so
        // the dialog may never be shown. The install listener below is still attached in that
        // case.
        try {
            nameView.setText(game.getString("name"));
            descView.setText(game.getString("desc"));
            descView.setMovementMethod(ScrollingMovementMethod.getInstance());
            ImageLoader loader = activity.imageLoader;
            String iconUrl = game.getString("icon");
            DisplayOptions options = ImageCacheFactory.getDisplayOptions(activity.getApplicationContext());
            loader.displayImage(iconUrl, new ImageViewAware(iconView), options, null, null);
            installButton.setText("\u5b89\u88c5");
            activity.detailDialog.show();
            // The click is reported only after the dialog is shown.
            StatReporter.getInstance().reportEvent(activity.getApplicationContext(), "game_folder", "ad_click", game.getString("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        installButton.setOnClickListener(new InstallClickListener(activity, game, position));
    }

    // enqueues the apk download of a recommended game and marks its item as downloading
    static void startDownload(GameFolderActivity activity, JSONObject game, View view, int position) {
        // The target directory is created before the network check, so it exists even when no
        // download starts.
        String downloadDir = DownloadTracker.getSdCardPath() + "/sytarel_download/apk";
        File dir = new File(downloadDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() == null) {
            Toast.makeText(activity.getApplicationContext(), "\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528!", Toast.LENGTH_SHORT).show();
        } else {
            DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            try {
                String gameId = game.getString("id");
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(game.getString("url")));
                // Naming the file with GameFolderHelper.md5Hex of the URL gives one file name per
                // URL.
                request.setDestinationUri(Uri.fromFile(new File(dir,
                        GameFolderHelper.md5Hex(game.getString("url")) + ".apk")));
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // The returned id is the key stored in downloadsPrefs below, so a finished
                // download can be matched back to its game id.
                long downloadId = downloadManager.enqueue(request);
                request.setVisibleInDownloadsUi(true);
                view.setBackgroundColor(ThemeColors.shadowColor);
                view.setClickable(false);
                ((Button) view).setText("\u4e0b\u8f7d\u4e2d...");
                StatReporter.getInstance().reportEvent(activity.getApplicationContext(), "game_folder", "download", gameId);
                // Two entries link the download to the game: one keyed by download id, one by
                // package name prefixed with package:. Each commit writes synchronously.
                activity.downloadsPrefs.edit().putString(String.valueOf(downloadId), gameId).commit();
                String packageName = game.getString("package_name");
                activity.downloadsPrefs.edit().putString("package:" + packageName, gameId).commit();
                // The item view is found in itemViews by grid position and made unclickable. Its
                // status text is shown with padding of 20% of item height above and 70% below, and
                // the top compound drawable is dimmed to alpha 100 of 255.
                GridItemView itemView = (GridItemView) activity.itemViews.get(position);
                itemView.setClickable(false);
                TextView statusView = itemView.getStatusView();
                statusView.setPadding(0, activity.layoutMetrics.getItemHeight() * 2 / 10, 0, activity.layoutMetrics.getItemHeight() * 7 / 10);
                statusView.setVisibility(View.VISIBLE);
                itemView.getLabelView().getCompoundDrawables()[1].setAlpha(100);
            } catch (JSONException e) {
                // A JSONException after enqueue leaves the download running while the prefs and
                // item state are only partly updated.
                e.printStackTrace();
            }
        }
    }

    /**
     * Same grid setup as createGamePage, but recommend pages hold four items, so each page is one
     * row and the recommend pager is one item width tall.
     */
    final GridView createRecommendPage(int i) {
        GridView recommendGridView = new GridView(this);
        recommendGridView.setNumColumns(4);
        recommendGridView.setSelector(new ColorDrawable());

        recommendGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        recommendGridView.setHorizontalSpacing(layoutMetrics.getPadding());
        recommendGridView.setVerticalSpacing(layoutMetrics.getMargin());

        recommendGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        recommendGridView.setAdapter(new JsonGridAdapter(i, recommendGridView));
        recommendGridView.setOnItemClickListener(new RecommendItemClickListener(this, i));
        return recommendGridView;
    }

    final void buildGamePages() {
        installedPages = new ArrayList();
        // Pages are counted at eight packages each through GameFolderHelper.divideCeil.
        int numPages = GameFolderHelper.divideCeil(installedPackages.size(), 8);

        for (int pageIndex = 0; pageIndex < numPages; pageIndex++) {
            installedPages.add(createGamePage(pageIndex));
        }
    }

    final void buildRecommendPages() {
        // Clearing the shared cache drops item views left from a previous build.
        if (JsonGridAdapter.viewCache != null)
            JsonGridAdapter.viewCache.clear();

        recommendedPages = new ArrayList();
        int numPage = GameFolderHelper.divideCeil(recommendedGames.length(), 4);
        for (int page = 0; page < numPage; page++) {
            recommendedPages.add(createRecommendPage(page));
        }

        // itemViews now refers to the same map object as the cache, so entries added to the cache
        // later are visible here. If the cache is null, itemViews becomes null.
        itemViews = JsonGridAdapter.viewCache;
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        // Window features must be requested before any content is set, so this comes before
        // setContentView below. The transparent, undimmed window lets the folder appear over
        // whatever lies behind it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        super.onCreate(savedInstance);


        gamesPrefs = getApplicationContext().getSharedPreferences("sytarel_games", MODE_PRIVATE);
        downloadsPrefs = getApplicationContext().getSharedPreferences("sytarel_downloads", MODE_PRIVATE);

        displayMetrics = getResources().getDisplayMetrics();

        downloadTracker = DownloadTracker.getInstance(getApplicationContext());

        root = new RelativeLayout(this);
        layoutMetrics = LayoutMetrics.getInstance(displayMetrics);
        imageLoader = ImageCacheFactory.getImageLoader(getApplicationContext());
        // The recommend adapter gets its image loader here, before onStart builds any recommend
        // pages.
        JsonGridAdapter.setImageLoader(imageLoader);

        // The root stays empty until onStart adds the folder layout to it.
        setContentView(root);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing here keeps the dialog from outliving the visible activity.
        if (detailDialog != null && detailDialog.isShowing())
            detailDialog.dismiss();
        resumed = false;
    }

    @Override
    protected void onResume() {
        if (handler == null)
            handler = new Handler();
        // A new AdStatusUpdater is posted on every resume; the handler is created once and reused.
        resumed = true;
        AdStatusUpdater adStatusUpdater = new AdStatusUpdater(this);
        handler.post(adStatusUpdater);
        super.onResume();
    }


    @Override
    protected void onStart() {
        // Reported on every start, because the whole layout is rebuilt each time the activity
        // starts.
        StatReporter.getInstance().reportEvent(getApplicationContext(), "game_folder", "folder_show", null);

        RelativeLayout.LayoutParams layoutParams;
        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        gameListLayout = new GameListLayout(this, displayMetrics);
        pageIndicator = gameListLayout.getIndicator();
        loadingContainer = gameListLayout.getLoadingContainer();
        listContainer = gameListLayout.getListContainer();
        gamePager = gameListLayout.getGamePager();
        emptyText = gameListLayout.getEmptyText();

        // Listeners are attached to the newly built pagers; recommendPager keeps two pages on each
        // side alive offscreen.
        gamePager.setOnPageChangeListener(new TabSelectListener(this));
        recommendPager = gameListLayout.getRecommendPager();
        recommendPager.setOffscreenPageLimit(2);
        recommendPager.setOnPageChangeListener(new AdShowPageListener(this));

        nextBatchButton = gameListLayout.getNextBatchButton();
        nextBatchButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        nextBatchButton.setOnTouchListener(new NextPageTouchListener(this));

        // onStop removes this view again, so each start adds exactly one GameListLayout.
        root.addView(gameListLayout, layoutParams);

        titleView = gameListLayout.getTitleView();
        indicatorContainer = gameListLayout.getIndicatorContainer();
        footer = gameListLayout.getFooter();

        // setting sizes and positions
        // just show loading
        loadingContainer.setVisibility(View.VISIBLE);
        // The list stays hidden until both cached lists are found below.
        listContainer.setVisibility(View.GONE);

        // calculate metrics
        int padding = layoutMetrics.getItemHeight();
        // Item height is the unit for all spacing: the layout padding is a third of it, title and
        // footer two thirds, indicator margins a third and the indicator a fifteenth.
        gameListLayout.setPadding(padding / 3, padding / 3, padding / 3, padding / 3);

        ViewGroup.LayoutParams layoutParams1 = titleView.getLayoutParams();
        layoutParams1.height = padding * 2 / 3;
        titleView.setLayoutParams(layoutParams1);

        layoutParams1 = footer.getLayoutParams();
        layoutParams1.height = padding * 2 / 3;
        footer.setLayoutParams(layoutParams1);

        LinearLayout.LayoutParams indicatorParams = (LinearLayout.LayoutParams) indicatorContainer.getLayoutParams();
        indicatorParams.setMargins(0, padding / 3, 0, padding / 3);

        indicatorContainer.setLayoutParams(indicatorParams);
        layoutParams1 = pageIndicator.getLayoutParams();
        layoutParams1.height = padding / 15;
        pageIndicator.setLayoutParams(layoutParams1);

        ViewGroup.LayoutParams pagerParams = gamePager.getLayoutParams();
        // Two item widths plus one margin fit the two rows of a game page.
        pagerParams.height = layoutMetrics.getBigWidth() * 2 + layoutMetrics.getMargin();
        pagerParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        gamePager.setLayoutParams(pagerParams);
        gamePager.setPageMargin(padding / 5);

        pagerParams = recommendPager.getLayoutParams();
        pagerParams.height = layoutMetrics.getBigWidth();
        recommendPager.setLayoutParams(pagerParams);
        recommendPager.setPageMargin(padding / 5);

        // try fitting best
        layoutParams1 = root.getLayoutParams();
        // The root is 90% of screen width. Its height adds four thirds of item height to cover the
        // two layout paddings and two indicator margins. For example, with item height 90, big
        // width 150 and margin 10, the parts are recommend 150, games 310, spacing 120, indicator
        // 6, footer 60 and title 60, for a total of 706.
        layoutParams1.width = (int) (0.9 * (double) displayMetrics.widthPixels);
        int rootHeight = pagerParams.height + gamePager.getLayoutParams().height;
        rootHeight = rootHeight + padding * 4 / 3;
        rootHeight = rootHeight + pageIndicator.getLayoutParams().height;
        rootHeight = rootHeight + footer.getLayoutParams().height;
        rootHeight = rootHeight + titleView.getLayoutParams().height;
        layoutParams1.height = rootHeight;
        root.setLayoutParams(layoutParams1);

        // load menus
        savedGames = GameFolderHelper.parseGameList(gamesPrefs.getString("installed_games", null));

        // When parseGameList returns null, the game pager gets no adapter here.
        if (savedGames != null) {
            installedPackages = InstalledAppsLoader.getInstance(getApplicationContext()).getInstalledPackages(savedGames);

            // Static configuration is set on GridPageAdapter before buildGamePages creates its
            // instances.
            GridPageAdapter.setContext(this);
            GridPageAdapter.setPackages(installedPackages);
            GridPageAdapter.setSizeConfig(layoutMetrics);
            buildGamePages();
            PageViewPagerAdapter.setPageViews(installedPages);
            pageIndicator.setCount(installedPages.size());
            gamePager.setAdapter(new PageViewPagerAdapter());
            pageIndicator.setCurrentIndex(0);
        }

        String recommendedGamesJson;
        // load recommended games if any
        try {
            recommendedGamesJson = gamesPrefs.getString("recommended_games", null);
            if (recommendedGamesJson != null) {
                recommendedGames = new JSONArray(recommendedGamesJson);
            }

            // This checks the field rather than the local string, so an array parsed on an earlier
            // start is reused when the preference is now missing.
            if (recommendedGames != null) {
                JsonGridAdapter.setItems(recommendedGames);
                JsonGridAdapter.setContext(this);
                JsonGridAdapter.setSizeConfig(layoutMetrics);
                buildRecommendPages();
                StaticPageViewAdapter.setPageViews(recommendedPages);
                recommendPager.setAdapter(new StaticPageViewAdapter());
            }

            // The list replaces the loading view only when both cached lists exist.
            if (savedGames != null && recommendedGames != null) {
                loadingContainer.setVisibility(View.GONE);
                listContainer.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            // malformed cached list: keep showing the loading view
        }

        // get folder games
        fetchGameFolder();

        // The folder request above is sent on every start, even when both cached lists were
        // already shown.
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removing all views lets the next onStart add a fresh layout without duplicating it.
        root.removeAllViews();
    }
}
