/*
 * Runnable that creates and executes a GcmNotificationTask, passing the handler's title and
 * description as the notification text.
 */
package com.torvonor.app.GCM;

class NotificationImageStarter implements Runnable {

	final GcmMessageHandler service;
	final String imageUrl;

	NotificationImageStarter(GcmMessageHandler service, String imageUrl) {
		this.service = service;
		this.imageUrl = imageUrl;
	}

	@Override
	public void run() {
		new GcmNotificationTask(service, service.getApplicationContext(),
				imageUrl, service.title, service.description).execute();

	}
}
