/*
 * Maps a clicked photo slot view to a slot number from 1 to 6 and asks the activity to take a
 * photo for that slot.
 */
package com.raldelio.activity;

import android.view.View;

class ImageSlotClickListener implements View.OnClickListener {

	final MainSelectBaojiaActivity activity;
	
	ImageSlotClickListener(MainSelectBaojiaActivity mainSelectBaojiaActivity) {
		this.activity = mainSelectBaojiaActivity;
	}

	public void onClick(View v) {
		// Any view id not listed below keeps the default of 1.
		int slotIndex = 1;

		switch(v.getId()) {
			case R.id.id_zhaopian_img_02:
				slotIndex = 2;
				break;
			case R.id.id_zhaopian_img_03:
				slotIndex = 3;
				break;
			case R.id.id_zhaopian_img_04:
				slotIndex = 4;
				break;
			case R.id.id_zhaopian_img_05:
				slotIndex = 5;
				break;
			case R.id.id_zhaopian_img_06:
				slotIndex = 6;
				break;
		}

		this.activity.takePhoto(slotIndex);
	}
}
