/*
 * Loops without end on its thread; whenever activity.running is set it sends currentPage to
 * bannerHandler, then calls advanceBanner.
 */
package com.raldelio.activity;

class PollingRunnable implements Runnable {
	final MainViewActivity activity;
	
	PollingRunnable(MainViewActivity activity){
		this.activity=activity;
	}
	@Override
	public void run() {
		while (true) {
			if (this.activity.running) {
				this.activity.bannerHandler.sendEmptyMessage(this.activity.currentPage.get());
				this.activity.advanceBanner();
			}
		}
	}
}
