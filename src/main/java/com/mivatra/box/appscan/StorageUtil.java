/*
 * Reports whether external storage is mounted and returns its directory only then, or null when it
 * is not.
 */
package com.mivatra.box.appscan;

import android.os.Environment;

import java.io.File;

public final class StorageUtil {
  
  public static boolean isExternalStorageMounted() {
    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
  }

  public static File getExternalStorageDir() {
    return isExternalStorageMounted() ? Environment.getExternalStorageDirectory() : null;
  }
}
