package com.mivatra.box.managesystem.cleaner;

import android.content.pm.IPackageDataObserver;

/**
 * Callback object that freeStorageAndNotify requires. Its result is ignored.
 */
final class PackageDataObserver extends
		IPackageDataObserver.Stub {
	
	final StorageCleaner owner;
	
	@Override
	public void onRemoveCompleted(String paramString, boolean paramBoolean) {
	}

	PackageDataObserver(StorageCleaner paramCleaner) {
		owner = paramCleaner;
	}

}
