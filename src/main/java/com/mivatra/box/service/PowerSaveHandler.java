/*
 * Applies the brightness that PowerSaveThread works out: message 0 passes the thread's context and
 * its brightness fraction to SettingSaveOperate.setBrightness. The handler is created in the
 * thread's constructor, so it runs on the looper of the constructing thread.
 */
package com.mivatra.box.service;

import android.os.Handler;
import android.os.Message;

import com.mivatra.box.managebattery.SettingSaveOperate;

final class PowerSaveHandler extends Handler {

    final PowerSaveThread owner;

    PowerSaveHandler(PowerSaveThread powerSaveThread) {
        super();
        owner = powerSaveThread;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 0:
                SettingSaveOperate.setBrightness(owner.context, owner.brightness);
                break;
            default:
                break;
        }
    }
}
