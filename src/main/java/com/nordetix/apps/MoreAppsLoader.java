/*
 * Loads the promoted app list and the HTML page info through a one-shot AsyncTask held as a
 * replaceable singleton. Callers get the instance from getInstance, register with addListener,
 * then call refreshIfStale. refreshIfStale runs the task when a day has passed since the last
 * successful request, and otherwise answers at once from AppCache. In the background fetchList
 * sends two protocol buffer requests, caches the apps and their max id, and stores the HTML info
 * through MoreAppsPrefs. onPostExecute then reports success or failure to every listener on the UI
 * thread.
 */
package com.nordetix.apps;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.nordetix.apps.cache.AppCache;
import com.nordetix.apps.html.MoreAppHtmlDownloader;
import com.nordetix.apps.model.AppInfo;
import com.nordetix.apps.model.HtmlInfo;
import com.nordetix.moreapp.protocol.message.AppItem;
import com.nordetix.moreapp.protocol.message.AppListRequest;
import com.nordetix.moreapp.protocol.message.AppListResponse;
import com.nordetix.moreapp.protocol.message.HtmlUrlRequest;
import com.nordetix.moreapp.protocol.message.HtmlUrlResponse;
import com.nordetix.moreapp.util.RCAppUtils;
import com.nordetix.moreapp.util.SendProtocolBuffer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MoreAppsLoader extends AsyncTask {
    /**
     * An AsyncTask can execute only once, so a finished instance is replaced instead of reused.
     */
    private static MoreAppsLoader instance;
    /**
     * Set only by fetchList when the HTML request returns code 10000. If it stays null,
     * notifyListeners reports failure even when the apps loaded.
     */
    private HtmlInfo htmlInfo;
    private List listeners;
    private int rcAdId;
    private Context context;
    private String packageName;

    private MoreAppsLoader(Context context) {
        this.listeners = new ArrayList();
        // Keeps the application context so the long-lived singleton does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
        this.packageName = context.getPackageName();
        // If the ad id lookup throws, rcAdId stays 0 and the requests are still sent with 0.
        try {
            this.rcAdId = RCAppUtils.getRCAdId(context);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the largest id, or 0 for an empty list; for example, ids 3, 9 and 5 give 9. The
     * result is stored as local_max_id, which hasNewApps compares with showed_max_id.
     */
    private static int getMaxId(List list) {
        int max = 0;
        for (Object next : list) {
            int id = ((AppInfo) next).getId();
            if (id > max) {
                max = id;
            }
        }
        return max;
    }

    public static final synchronized MoreAppsLoader getInstance(Context context) {
        MoreAppsLoader moreAppsLoader;
        synchronized (MoreAppsLoader.class) {
            // A pending or running instance is returned as is, so callers share one request. A
            // finished instance loses its listeners and is replaced, so listeners must register
            // again on the new one.
            if (instance == null || instance.getStatus() == Status.FINISHED) {
                if (instance != null) {
                    instance.clearListeners();
                }
                instance = new MoreAppsLoader(context);
            }
            moreAppsLoader = instance;
        }
        return moreAppsLoader;
    }

    private List fetchList() {
        String language = RCAppUtils.getLanguage();
        // Asks for the first 50 apps starting at index 0, and no later page is ever requested.
        AppListRequest moreAppRequest = AppListRequest.newBuilder().setPackageName(this.packageName).setLanguage(language).setPageSize(50).setRcAdId(this.rcAdId).setStartIndex(0).build();
        try {
            AppListResponse response = AppListResponse.parseFrom(SendProtocolBuffer.httpSend("https://moreapp.vendor.example/pbweb/app/getList.do", moreAppRequest.toByteArray()));
            List apps = new ArrayList();
            Iterator it = response.getAppList().iterator();
            while (it.hasNext()) {
                AppItem item = (AppItem) it.next();
                apps.add(new AppInfo(item.getAppId(), item.getAppName(), item.getAppUrl(), item.getIconUrl()));
            }
            // An empty response leaves the cached apps and local_max_id untouched, but the empty
            // list is still returned to the listeners.
            if (apps.size() > 0) {
                AppCache.getInstance(this.context).saveApps(apps);
                this.context.getSharedPreferences("more_apps", 0).edit().putInt("local_max_id", getMaxId(apps)).commit();
            }
            HtmlUrlResponse htmlResponse = HtmlUrlResponse.parseFrom(SendProtocolBuffer.httpSend("https://moreapp.vendor.example/pbweb/moreapps/url.do", HtmlUrlRequest.newBuilder().setRcAdId(this.rcAdId).setLanguage(language).setCount(10).setVersionCode(RCAppUtils.getApplicationVersionCode(this.context)).setPlatform(1).build().toByteArray()));
            // Only code 10000 counts as success; any other code leaves htmlInfo null.
            if (htmlResponse.getCode() == 10000) {
                this.htmlInfo = new HtmlInfo(htmlResponse.getHtml(), Long.parseLong(htmlResponse.getFileLength()));
                MoreAppsPrefs.saveHtml(this.context, this.htmlInfo);
            }
            return apps;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private synchronized void notifyListeners(List list) {
        super.onPostExecute(list);
        // last_request_time is stamped only when both the list and the HTML info arrived. After a
        // failed load, shouldRefresh stays true and the next refreshIfStale tries again.
        if (!(list == null || this.htmlInfo == null)) {
            this.context.getSharedPreferences("more_apps", 0).edit().putLong("last_request_time", System.currentTimeMillis()).commit();
        }
        if (this.listeners.size() > 0) {
            Iterator it;
            if (list == null || this.htmlInfo == null) {
                it = this.listeners.iterator();
                while (it.hasNext()) {
                    ((MoreAppsListener) it.next()).onLoadFailed();
                }
            } else {
                it = this.listeners.iterator();
                while (it.hasNext()) {
                    MoreAppsListener listener = (MoreAppsListener) it.next();
                    // This call sits inside the loop, so it runs once per listener, each time with
                    // the same htmlInfo.
                    MoreAppHtmlDownloader.getInstance().startDownload(this.htmlInfo, null);
                    listener.onLoaded(list, MoreAppsPrefs.hasNewApps(this.context));
                }
            }
        }
    }

    private synchronized void clearListeners() {
        this.listeners.clear();
    }

    public final void refreshIfStale() {
        // Only a PENDING task is executed. When a refresh is due but the task is already running
        // or finished, nothing happens here. When no refresh is due, every listener gets the
        // cached apps synchronously on the caller's thread.
        if (MoreAppsPrefs.shouldRefresh(this.context) && instance.getStatus() == Status.PENDING) {
            instance.execute(new Void[0]);
        } else if (!MoreAppsPrefs.shouldRefresh(this.context)) {
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                ((MoreAppsListener) it.next()).onLoaded(AppCache.getInstance(this.context).getApps(), MoreAppsPrefs.hasNewApps(this.context));
            }
        }
    }

    public final synchronized void addListener(MoreAppsListener moreAppsListener) {
        this.listeners.add(moreAppsListener);
    }

    public final synchronized void removeListener(MoreAppsListener moreAppsListener) {
        this.listeners.remove(moreAppsListener);
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        return fetchList();
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        notifyListeners((List) obj);
    }
}
