/*
 * Receives the outcome of the freeStorageAndNotify call made by StorageCleaner.clearCache and does
 * nothing with it.
 */
package com.mivatra.box.managesystem.cleaner;

import android.content.pm.IPackageDataObserver;

final class PackageDataObserver extends
		IPackageDataObserver.Stub {
	
	final StorageCleaner owner;
	
	@Override
	public void onRemoveCompleted(String packageName, boolean succeeded) {
	}

	PackageDataObserver(StorageCleaner cleaner) {
		owner = cleaner;
	}

}
