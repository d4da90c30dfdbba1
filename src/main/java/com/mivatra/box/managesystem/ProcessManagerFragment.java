/*
 * Hosts the process list. onCreateView inflates the layout and sets up the ActivityManager and a
 * reusable MemoryInfo. Each onResume shows a loading dialog, starts ProcessLoaderTask on a new
 * thread, and wires the buttons and list to their listeners. The adapter arrives through
 * loadHandler, which attaches it and closes the dialog. Listeners in this package share state
 * through the fragment's package-private fields and the static selectedPackage, selectionChanged
 * and selectionCleared fields.
 */
package com.mivatra.box.managesystem;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivatra.box.AnalyticsFragment;
import com.mivatra.box.R;
import com.mivatra.box.db.DatabaseHelper;
import com.mivatra.box.managesystem.adapter.SelectableAppAdapter;
import com.tracking.analytics.AnalyticsAgent;

import java.lang.reflect.Method;
import java.text.DecimalFormat;

public final class ProcessManagerFragment extends AnalyticsFragment {

    /**
     * Static flags that the listeners and the load handler set before each adapter refresh; every
     * instance shares them.
     */
    public static boolean selectionChanged = false;
    public static boolean selectionCleared = false;
    ListView processList;
SelectableAppAdapter processAdapter;
    private TextView memoryText;
    private Button killAllButton;

    CheckBox selectAllBox;
    private ImageView refreshButton;
    private View rootView;
    private final String settingsPackage = "com.android.settings";
    private final String settingsActivity = "com.android.settings.InstalledAppDetails";
    private final String pkgExtraKey = "pkg";
    private final String settingsExtraKey = "com.android.settings.ApplicationPkgName";
    private final String ownPackage = "com.mivatra.box";
    ActivityManager activityManager;
    private ActivityManager.MemoryInfo memoryInfo;
    PackageManager packageManager;
    DatabaseHelper dbHelper;
    SQLiteDatabase database;
    ProgressDialog loadingDialog;
    /**
     * Package of the last tapped or long-pressed row, read by the options dialog listeners.
     */
    static String selectedPackage;
    /**
     * Two decimal places, so 20 becomes "20.00".
     */
    DecimalFormat sizeFormat = new DecimalFormat("0.00");
    private Runnable loaderTask = new ProcessLoaderTask(this);
    /**
     * The loader runs on its own thread and posts to this handler, which runs on the Looper of the
     * thread that constructed the fragment.
     */
    final Handler loadHandler = new ProcessLoadHandler(this);
    
    /**
     * Stops a package's background processes; for the app's own package it returns at once.
     */
    public static void killProcess(String packageName, ActivityManager mActivityManager) {
        final String blockedPkg = "com.mivatra.box";
        if (packageName.equals(blockedPkg)) {
            return;
        }
        // Above API 7, killBackgroundProcesses is looked up and invoked by reflection, and any
        // exception is printed and swallowed; API 7 and below fall back to restartPackage.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            try {
                Class<?>[] types = new Class[] { String.class };
                // killBackgroundProcesses is invoked through reflection
                Class<?> cls = mActivityManager.getClass();
                Method method = cls.getMethod("killBackgroundProcesses",
                        types);
                Object[] params = new Object[] { packageName };
                method.invoke(mActivityManager, params);
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("i have trouble");
            }
        } else {
            mActivityManager.restartPackage(packageName);
        }
        
        // Logged for every package that passes the own-package check, even when the call failed.
        Log.e("super optimize", "will kill process is:" + packageName);
    }

    final void refreshMemoryLabel() {
        // Fills the shared memoryInfo, so activityManager and memoryInfo from onCreateView must
        // already be set.
        activityManager.getMemoryInfo(memoryInfo);
        // Bytes to MB: 536870912 bytes shows as "512.00MB".
        final double availSize = memoryInfo.availMem / (1024.0 * 1024.0);
        memoryText.setText(sizeFormat.format(availSize) + "MB");
    }

    final long getAvailMemory() {
        activityManager.getMemoryInfo(memoryInfo);
        // Returns raw bytes, which the kill actions use for before-and-after differences.
        return memoryInfo.availMem;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        SystemManageFragment.viewCreated = true;
        // Inflated with no parent and kept in rootView, where onResume looks up the views.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.memory_clean, null,
                false);
        activityManager = (ActivityManager)getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        memoryInfo = new ActivityManager.MemoryInfo();
        rootView.findViewById(R.id.get_more);
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
    	super.onResume();
        AnalyticsAgent.onResume(this.getActivity());
        // A spinner still up from a resume whose list has not loaded yet is closed.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = new ProgressDialog(this.getActivity());
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setMessage(this.getString(R.string.loading_process));
        // Not cancelable: ProcessLoadHandler dismisses it once the adapter is set, or the next
        // resume does.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        // On the first resume processList is still null; on later resumes the old adapter is
        // detached until the new one is loaded.
        if (processList != null) {
            processList.setAdapter(null);
        }
        // The thread starts before the views below are found; when loadHandler runs on this main
        // thread, its message is handled only after onResume returns, and by then processList is
        // assigned.
        new Thread(loaderTask).start();
        packageManager = this.getActivity().getApplication().getPackageManager();
        // Views are found and listeners attached again on every resume.
        memoryText = (TextView)rootView.findViewById(R.id.memory_clean_avail_memory);
        killAllButton = (Button)rootView.findViewById(R.id.memory_clean_clean_now);
        processList = (ListView)rootView.findViewById(R.id.process_listview);
        selectAllBox = (CheckBox)rootView.findViewById(R.id.memory_clean_select_all);
        refreshButton = (ImageView)rootView.findViewById(R.id.memory_clean_refresh);
        killAllButton.setOnClickListener(new KillAllClickListener(this));
        processList.setOnItemLongClickListener(new ProcessLongClickListener(this));
        processList.setOnItemClickListener(new ProcessItemClickListener(this));
        selectAllBox.setOnCheckedChangeListener(new ProcessCheckChangeListener(this));
        refreshButton.setOnClickListener(new ProcessRefreshListener(this));
        // Needs memoryText, which is found above.
        refreshMemoryLabel();
	}
}
