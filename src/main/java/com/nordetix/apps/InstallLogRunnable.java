/*
 * Gathers device and app details and posts them as a protocol buffer InstallLogRequest to the
 * installLog endpoint. The details are the ad id, version code, package, OS codename and SDK
 * level, brand, model, screen size, language, country, time zone, carrier, a quick location, and
 * the MAC address passed in by UserInfoStartupTask. UserInfoStartupTask queues this on
 * RCThreadPool, so run does blocking network I/O off the UI thread. Any failure, from a package
 * lookup to a network or parse error, is caught and only printed, so the report is lost and never
 * retried.
 */
package com.nordetix.apps;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.util.Log;

import com.nordetix.moreapp.protocol.message.InstallLogRequest;
import com.nordetix.moreapp.protocol.message.LogResponse;
import com.nordetix.moreapp.util.RCAppUtils;
import com.nordetix.moreapp.util.SendProtocolBuffer;

import java.util.Locale;
import java.util.TimeZone;

final class InstallLogRunnable implements Runnable {
    final UserInfoStartupTask task;
    private final Context context;
    private final String macAddress;

    InstallLogRunnable(UserInfoStartupTask task, Context context, String macAddress) {
        this.task = task;
        this.context = context;
        this.macAddress = macAddress;
    }

    @Override
    public final void run() {
        try {
            int rcAdId = RCAppUtils.getRCAdId(context);
            String versionCode = String.valueOf(RCAppUtils.getApplicationVersionCode(context));
            String packageName = context.getPackageName();
            // Build.VERSION.CODENAME is sent as the platform type; on release builds Android
            // reports "REL" here.
            String platformType = Build.VERSION.CODENAME;
            String platformVersion = String.valueOf(Build.VERSION.SDK_INT);
            String brand = Build.BRAND;
            String model = Build.MODEL;
            String resolution = RCAppUtils.getScreenSizeStr(context);
            String language = context.getResources().getConfiguration().locale.getLanguage();
            String country = Locale.getDefault().getCountry();
            String areaId = RCAppUtils.getTimeZoneId(context);
            String operator = RCAppUtils.getSIMCarrieroperator(context);
            String areaName = TimeZone.getDefault().getDisplayName();
            Location location = RCAppUtils.getLocationQuick(context);
            // Both coordinates default to empty strings, so the request is still built when no
            // location is available.
            String longitude = "";
            String latitude = "";
            if (location != null) {
                longitude = String.valueOf(location.getLongitude());
                latitude = String.valueOf(location.getLatitude());
            }
            InstallLogRequest installLog = InstallLogRequest.newBuilder().setRcAdId(rcAdId).setVersionCode(versionCode).setPackageName(packageName).setPlatform("android").setPlatformType(platformType).setPlatformVersion(platformVersion).setBrand(brand).setModel(model).setResolution(resolution).setLanguage(language).setAreaId(areaId).setOperator(operator).setAreaName(areaName).setLongitude(longitude).setLatitude(latitude).setMacAddress(macAddress).setCountry(country).build();
            byte[] response = SendProtocolBuffer.httpSend("https://moreapp.vendor.example/pbweb/app/installLog.do", installLog.toByteArray());
            LogResponse filterResult = LogResponse.parseFrom(response);
            // The parsed response is only written to the log and affects nothing else.
            Log.e("application_install", "" + filterResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
