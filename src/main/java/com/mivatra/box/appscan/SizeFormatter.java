/*
 * Turns a byte count given as text into KB, or into MB rounded half up to two places once it
 * reaches 1000 KB. For example, "1572864" gives "1.5MB" and zero gives "0.00B".
 */
package com.mivatra.box.appscan;

import java.math.BigDecimal;

public final class SizeFormatter {
  public static String formatSize(final String size) {
    double convSize = (Long.valueOf(size) / 1024.0);
    String appSize = "";
    if (convSize == 0) {
      return "0.00B";
    }
    if (convSize >= 1000) {
      double convertSize = convSize / 1024;
      BigDecimal bg = new BigDecimal(String.valueOf(convertSize)).setScale(2, BigDecimal.ROUND_HALF_UP);
      double r = bg.doubleValue();
      appSize = String.valueOf(r) + "MB";
    } else {
      appSize = String.valueOf(convSize) + "KB";
    }
    return appSize;
  }
}
