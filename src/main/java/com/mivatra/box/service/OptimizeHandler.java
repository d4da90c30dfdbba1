/*
 * Runs a memory optimization when OptimizeTask posts message 20000 carrying an application
 * Context. It creates a MemoryOptimizer with that context, attaches an OptimizeResultListener to
 * report the outcome, and starts it. Other message codes are ignored.
 */
package com.mivatra.box.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivatra.box.tools.MemoryOptimizer;

final class OptimizeHandler extends Handler {
    OptimizeHandler() {
        super();
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 20000:
                MemoryOptimizer optimizer = new MemoryOptimizer((Context) message.obj);
                optimizer.setListener(new OptimizeResultListener(this));
                optimizer.execute(new Void[0]);
                break;
            default:
                break;
        }
    }
}
