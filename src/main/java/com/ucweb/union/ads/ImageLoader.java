/*
 * Downloads images one at a time from a queue and delivers each result to its ImageCallback. load
 * adds a request to the instance returned by ServiceLocator; an idle loader registers on its
 * private event bus and posts state 1. onEventMainThread then runs a state machine: 1 takes the
 * next request, 2 starts the download, 3 delivers the result and 4 unregisters once the queue is
 * empty. drawable and currentRequest are shared between this machine and ImageLoadCallback, which
 * resumes it by posting state 3.
 */
package com.ucweb.union.ads;

import android.graphics.drawable.Drawable;
import android.util.Pair;

import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.event.EventBusBuilder;
import com.ucweb.union.base.event.message.StateEvent;
import com.ucweb.union.base.service.ServiceLocator;
import com.ucweb.union.base.util.StringUtils;
import com.ucweb.union.net.HttpCallback;
import com.ucweb.union.net.HttpClient;
import com.ucweb.union.net.HttpRequest;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ImageLoader {
    static final String TAG = ImageLoader.class.getSimpleName();
    final EventBus eventBus;
    /**
     * Requests wait here in arrival order until state 1 polls them.
     */
    private final Queue<Pair<AdUnitId, ImageCallback>> pendingRequests;
    /**
     * One callback object serves every download, since only one request is in flight at a time.
     */
    private final HttpCallback downloadListener = new ImageLoadCallback(this);
    private final HttpClient downloader = new HttpClient();
    Drawable drawable;
    private Pair<AdUnitId, ImageCallback> currentRequest;
    private int state;

    private ImageLoader() {
        EventBusBuilder builder = EventBus.builder();
        builder.verbose = false;
        eventBus = builder.build();
        pendingRequests = new ConcurrentLinkedQueue<>();
    }

    public static void load(AdUnitId unitId, ImageCallback callback) {
        ServiceLocator.get(ImageLoader.class).enqueueRequest(unitId, callback);
    }

    private void enqueueRequest(AdUnitId unitId, ImageCallback callback) {
        pendingRequests.add(Pair.create(unitId, callback));

        // Registration doubles as the running flag: a registered loader picks up the new entry
        // itself when it reaches state 3, so only an idle one is started with state 1.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
            eventBus.post(new StateEvent(this, 1, 0));
        }
    }

    /**
     * The loop runs states back to back until a step sets result 1, meaning a download is in
     * flight, or leaves state 0.
     */
    public void onEventMainThread(StateEvent event) {
        if (event.isTarget(this)) {
            // transfer event to state.
            state = event.state;
            int result = event.result;

            // running state machine.
            do {
                int currentState = state;
                // Reset so that a case that sets no next state, such as 4, ends the loop.
                state = 0;
                switch (currentState) {
                    case 1:
                        state = pendingRequests.isEmpty() ? 4 : 2;
                        if (state == 2) {
                            currentRequest = pendingRequests.poll();
                        }

                        // Result 0 keeps the loop running into state 2, or into 4 for an empty
                        // queue.
                        result = 0;
                        break;
                    case 2:
                        String url = currentRequest.first.getId();
                        // An empty id skips the network and goes straight to state 3 with result
                        // -1, so the callback still gets onFailure.
                        if (StringUtils.isEmpty(url)) {
                            state = 3;
                            result = -1;
                        } else {
                            HttpRequest r = HttpRequest.newBuilder()
                                    .url(url)
                                    .build();
                            AdUtils.log("ImageDownloader", "Image Request[%s]", r.url.toString());
                            downloader.newCall(r).enqueue(downloadListener);

                            // Result 1 exits the loop; ImageLoadCallback later posts state 3 with
                            // 0 or -1.
                            result = 1;
                        }

                        break;
                    case 3:
                        ImageCallback callback = currentRequest.second;
                        currentRequest = null;
                        // Example: a download whose body fails to decode arrives with -1, so
                        // onFailure runs and the stored drawable is ignored.
                        switch (result) {
                            case 0:
                                callback.onSuccess(drawable);
                                break;
                            default:
                                callback.onFailure();
                                break;
                        }
                        // Cleared so the next request cannot receive this image.
                        drawable = null;

                        // With two loads queued, the loop goes back to state 1 for the second
                        // without waiting for a new event.
                        state = pendingRequests.isEmpty() ? 4 : 1;

                        result = 0;
                        break;
                    case 4:
                        // The next load finds the loader unregistered and restarts it from state
                        // 1.
                        eventBus.unregister(this);
                        break;
                }
            } while (result != 1 && state != 0);
        }
    }
}
