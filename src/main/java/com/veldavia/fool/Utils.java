/*
 * Runs a listener's onAction on the main thread about one second later. A Timer fires on its own
 * background thread, then posts the call to a Handler on the context's main looper, so the
 * callback can safely touch UI.
 */
package com.veldavia.fool;

import android.content.Context;
import android.os.Handler;

import cards.OnActionListener;

import java.util.Timer;
import java.util.TimerTask;

public class Utils {

    /**
     * Delay in milliseconds.
     */
    private static final int DELAY = 1000;

    public static void delay(final Context context, final OnActionListener onActionListener) {

        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A null listener is allowed: the timer still fires but does nothing.
                if (onActionListener != null) {
                    new Handler(context.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            onActionListener.onAction();
                        }
                    });
                }
            }
        }, DELAY);

    }
}
