/*
 * Drives the splash screen from a worker thread: it sends message 2 to the activity's handler
 * about every millisecond until the progress bar reaches 1000, then sends message 1 once; the loop
 * ends only if handling message 2 advances the bar.
 */
package ru.selvivio.sial_catalog;

import java.util.concurrent.TimeUnit;

class SplashProgressRunnable implements Runnable {
		final Sial activity;
        SplashProgressRunnable(Sial main){
        	this.activity=main;        	        	
        }
        public void run() {
            while (activity.progressBar.getProgress() < 1000) {
                try {
                     TimeUnit.MILLISECONDS.sleep(1);
                } catch (InterruptedException e) {
                }
                activity.mHandler.sendEmptyMessage(2);
            }
            activity.mHandler.sendEmptyMessage(1);
        }
    }
