/*
 * Builds a SendLogRequest and posts it to the sendLog endpoint. The request carries the activity's
 * rcAdId and package name, the locale country and language, the device model and brand, and the
 * given log type and detail. It does blocking network I/O, so it has to run off the UI thread, and
 * failures are printed and dropped.
 */
package com.nordetix.apps;

import android.os.Build;

import com.nordetix.moreapp.protocol.message.LogResponse;
import com.nordetix.moreapp.protocol.message.SendLogRequest;
import com.nordetix.moreapp.util.SendProtocolBuffer;

import java.util.Locale;

final class SendLogRunnable implements Runnable {
    final MoreApplicationsActivity activity;
    private final int logType;
    private final String detail;

    SendLogRunnable(MoreApplicationsActivity activity, int logType, String detail) {
        this.activity = activity;
        this.logType = logType;
        this.detail = detail;
    }

    @Override
    public final void run() {
        // The request is built before the try, so an exception while reading activity state here
        // is not caught by the handler below.
        SendLogRequest sendLog = SendLogRequest.newBuilder().setRcAdId(this.activity.rcAdId).setPackageName(this.activity.getPackageName()).setCountry(Locale.getDefault().getCountry()).setLanguage(this.activity.getResources().getConfiguration().locale.getLanguage()).setLogType(this.logType).setDetail(this.detail).setModel(Build.MODEL).setBrand(Build.BRAND).build();
        try {
            byte[] bytes = SendProtocolBuffer.httpSend("https://moreapp.vendor.example/pbweb/app/sendLog.do", sendLog.toByteArray());
            LogResponse logResp = LogResponse.parseFrom(bytes);
            // The response is only printed to standard output and is not otherwise used.
            System.out.println(logResp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
