/*
 * Builds the list of AppInfo items shown for running processes. RunningProcessScanner supplies
 * FileRecord entries, KillChecker and the saved choice mode decide which start selected, and the
 * protect table in the database overrides selection and flags entries. Paths of selected entries
 * are collected in protectedPackages, and entries found in the protect table are taken back out.
 * The results list and protectedPackages are created once per instance and keep growing across
 * calls to getProcessItems.
 */
package com.mivatra.box.managesystem.cleaner;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivatra.box.db.DatabaseHelper;
import com.mivatra.box.managesystem.model.AppInfo;
import com.mivatra.box.managesystem.model.FileRecord;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ProcessListManager {
	/**
	 * Holds the last list returned by the scanner and is replaced on each getProcessItems call.
	 */
	public List processes;
	public List results;
	private SQLiteDatabase db;
	private DatabaseHelper dbHelper;
	Context context;
	public Set protectedPackages;
	RunningProcessScanner scanner;
	private SettingsStore settings;

	

	public ProcessListManager(Context context) {
		results = new ArrayList();
		protectedPackages = new HashSet();
		this.context = context;
		scanner = new RunningProcessScanner(context);
		settings = new SettingsStore(context);
	}
	
	/**
	 * Maps each FileRecord to one AppInfo: path is the package name, rank is the pid, count is the
	 * importance and title is the app label. Rank drives both the size and the usage text, so a
	 * usage rate of 1234 from ProcessStats becomes "12.34%".
	 */
	public final List getProcessItems() {
		AppInfo itemobj;
		processes = new ArrayList();
		processes = scanner.getProcesses();// list of FileRecord
		ProcessStats localProcessStats = new ProcessStats();
		for (int i = 0; i < processes.size(); i++){
			itemobj = new AppInfo();
			if(KillChecker.isKillable(((FileRecord) processes.get(i)).getPath(), context)){
				// Here count holds the process importance. In "normal" mode, killable background
				// and empty processes start selected. "happy" also selects services. Any other mode
				// leaves selection unset.
				if(settings.getChoiceModel().equals("normal")){
					if(((FileRecord) processes.get(i)).getCount() == RunningAppProcessInfo.IMPORTANCE_BACKGROUND || ((FileRecord) processes.get(i)).getCount() == RunningAppProcessInfo.IMPORTANCE_EMPTY){
						itemobj.setSelected(true);
						if(!this.protectedPackages.contains(((FileRecord) processes.get(i)).getPath()))
							this.protectedPackages.add(((FileRecord) processes.get(i)).getPath());
					}
					else{
						itemobj.setSelected(false);
					}
				}
				else if(settings.getChoiceModel().equals("happy")){
					if(((FileRecord) processes.get(i)).getCount() == RunningAppProcessInfo.IMPORTANCE_SERVICE || ((FileRecord) processes.get(i)).getCount() == RunningAppProcessInfo.IMPORTANCE_BACKGROUND || ((FileRecord) processes.get(i)).getCount() == RunningAppProcessInfo.IMPORTANCE_EMPTY){
						itemobj.setSelected(true);
						if(!this.protectedPackages.contains(((FileRecord) processes.get(i)).getPath()))
							this.protectedPackages.add(((FileRecord) processes.get(i)).getPath());
					}
					else{
						itemobj.setSelected(false);
					}
				}
			}
			else{
				itemobj.setSelected(false);
			}
			itemobj.setSize(ProcessStats.getProcessSize(((FileRecord) processes.get(i)).getRank()));
			itemobj.setPath(((FileRecord) processes.get(i)).getPath());
			// Packages listed in the protect table are flagged, unticked and removed from
			// protectedPackages, whatever the selection above did.
			if(isProtected(((FileRecord) processes.get(i)).getPath())){
				this.protectedPackages.remove(((FileRecord) processes.get(i)).getPath());
				itemobj.setSelected(false);
				itemobj.setFlagged(true);
			}
			else{
				itemobj.setFlagged(false);
			}
			itemobj.setRank(((FileRecord) processes.get(i)).getRank());
			itemobj.setName(((FileRecord) processes.get(i)).getTitle());
			itemobj.setVersion(localProcessStats.getUsageRate(((FileRecord) processes.get(i)).getRank()) / 100.0 + "%");
			results.add(itemobj);
		}
		// The same results list is returned each time, so a second call returns the items from
		// both calls.
		return this.results;
	}
	
	
	/**
	 * Looks the name up in the protect column of table_pretect in spOptimizationBoxManager.db, and
	 * any matching row means protected. A null name returns false without opening the database.
	 */
	public final boolean isProtected(String packageName) {
        boolean flag = false;
        if(packageName == null){
            flag = false;
            }
        else{
            // A helper and a database are opened and closed on every call, so getProcessItems
            // opens the database once for each process it lists.
            dbHelper = new DatabaseHelper(this.context, "spOptimizationBoxManager.db");
            if(dbHelper == null)
                flag = false;
            else{
                db = dbHelper.getWritableDatabase();
                if(db == null){
                    flag = false;
                    }
                else{
                    Cursor cursor = db.rawQuery("select * from table_pretect where protect=?", new String[] {
                    packageName
                });
                    
                    if(cursor == null)
                		flag = false;
                    else{
                		if(cursor.getCount() > 0)
                		    flag = true;
                		cursor.close();
                    }
                }
                // db and dbHelper are fields, but both are closed here and reopened on the next
                // call, so no handle stays open after the method returns.
                if(db != null)
                    db.close();
                dbHelper.close();
            }
        }
        return flag;
    }

}
