/*
 * Holds one drawer row: its label text and the drawable resource id of its icon, both fixed at
 * construction.
 */
package com.renveza.gaanbox;

public class NotificationAdapter {
	String notificationItem;
	int image;

	public NotificationAdapter(String item, int img) {
		this.notificationItem = item;
		this.image = img;
	}
	
	public String getNotificationItem() {
		return notificationItem;
	}

	public int getImage() {
		return image;
	}
}
