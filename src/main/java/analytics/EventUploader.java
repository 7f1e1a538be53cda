/*
 * Collects analytics events in an in-memory queue and uploads them in batches from a dedicated
 * background thread. Callers add events through send. A batch upload is requested after every
 * tenth event, on demand, on pause, or by a task that reposts itself every minute; each request
 * becomes a coalesced message whose handler drains the whole queue. Before the first upload, the
 * uploader must fetch a starting acknowledged id from the server. Each event is then stamped with
 * a number above that id, and the server's reply raises the id and can mark single events for one
 * resend. Failed batches go back to the front of the queue.
 */
package analytics;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import app.payload.Payload;

import app.billing.DebugLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import network.CipherHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import text.StringDecoder;
import app.AppContext;
import app.billing.AppUtils;

/**
 * 事件上传
 */
public class EventUploader implements TrackingSink {
    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * Guarded by its own monitor. send appends to the tail, and failed or resent events are pushed
     * back at the head, so earlier events stay first.
     */
    private final List<ReportRequest> pendingEvents = new LinkedList<ReportRequest>();//待上传的队列
    private boolean uploadEnabled = true;
    private final Map<String, List<ReportRequest>> eventsByKey = new HashMap<String, List<ReportRequest>>();
    private int eventCount = 0;
    /**
     * Held for the whole of uploadPending, so only one batch is built and sent at a time.
     */
    private final Object queueLock = new Object();
    /**
     * Set only by a successful fetchConfig; until then uploadPending fetches configuration instead
     * of sending.
     */
    private boolean configured = false;
    /**
     * Reposts itself after each run, so an upload is requested about once a minute while the task
     * is scheduled.
     */
    private final Runnable flushTask = new Runnable() {

        @Override
        public void run() {
            requestUpload();
            scheduleFlush();
        }
    };
    private boolean debugMode = false;
    long lastRunTime = 0;
    int failureCount = 0;
    /**
     * Per-batch id sent with every upload; it starts at construction time and only grows, as
     * traced in uploadBatch.
     */
    private long id = System.currentTimeMillis();
    /**
     * Highest event timestamp known to be taken; new events are numbered above it, and
     * updateAckedId never lowers it.
     */
    private long ackedId = 0;
    private final Context mContext;

    EventUploader() {
        mContext = AppContext.getContext();
        debugMode = AppInfo.isDebug(mContext);
        // The handler thread must exist before anything calls requestUpload, because postMessage
        // uses its handler.
        startHandlerThread();
        scheduleFlush();
        long uid = SettingsStore.getStoredUid();
        String mm2Key = SettingsStore.getStoredDeviceKey();
        // Configuration is fetched here only when a stored uid and device key already exist;
        // otherwise uploadPending fetches it later.
        if (uid >= 0 && !TextUtils.isEmpty(mm2Key)) {
            fetchConfig();
        }
    }

    @Override
    public void send(String key, Payload payload, boolean immediately) {
        // Counts events since the last triggered upload: the tenth call after a reset posts an
        // upload and sets the count back to zero, while immediately posts one at once.
        eventCount++;
        synchronized (pendingEvents) {
            pendingEvents.add(new ReportRequest(key, payload));
        }
        DebugLog.logVerbose(TAG, StringDecoder.decode(new byte[]{}, "") + key);
        if (eventCount >= 10 || immediately) {
            eventCount = 0;
            requestUpload();
        }
    }

    public void postMessage(int action) {
        // Removing any queued message with the same code first coalesces repeated requests into
        // one pending message.
        handler.removeMessages(action);
        handler.sendEmptyMessage(action);
    }


    public void requestUpload() {
        postMessage(1);
    }

    /**
     * Removing before posting restarts the one-minute delay instead of stacking copies of the
     * task; exceptions from either call are ignored.
     */
    private void scheduleFlush() {
        try {
            AppContext.getHandler().removeCallbacks(flushTask);
        } catch (Exception e) {
        }
        try {
            AppContext.getHandler().postDelayed(flushTask, DateUtils.MINUTE_IN_MILLIS);
        } catch (Exception e) {
        }
    }

    private void cancelFlushSchedule() {
        try {
            AppContext.getHandler().removeCallbacks(flushTask);
        } catch (Exception e) {
        }
    }

    private void startHandlerThread() {
        handlerThread = new HandlerThread(StringDecoder.decode(new byte[]{}, ""));
        handlerThread.start();
        // Messages run on the background looper, so uploads and their network calls stay off the
        // caller's thread; only code 1 is handled.
        handler = new Handler(handlerThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    uploadPending();
                }
            }
        };
    }


    private void uploadPending() {
        // Uploads need network, a stored device key and a positive uid; otherwise events stay
        // queued until the next request.
        if (!DeviceUtils.isNetworkAvailable(mContext) || TextUtils.isEmpty(SettingsStore.getStoredDeviceKey())
                || SettingsStore.getStoredUid() <= 0) {
            DebugLog.logVerbose(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        // Fetching configuration replaces this attempt, and a successful fetch posts a new upload
        // request itself.
        if (!configured) {
            fetchConfig();
            return;
        }
        synchronized (queueLock) {
            if (!uploadEnabled) {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                return;
            }
            long uploadId = id;
            String seed = "" + uploadId;
            final List<ReportRequest> eventsToUpload;
            final List<ReportRequest> recoverThese;
            // All pending events are moved to a local list under the queue lock, so send can keep
            // adding while the batch is on the network.
            synchronized (pendingEvents) {
                if (pendingEvents.size() == 0) {
                    return;
                }
                eventsToUpload = new LinkedList<ReportRequest>();
                seed = "" + id;
                Iterator<ReportRequest> iterator = pendingEvents.iterator();
                while (iterator.hasNext()) {
                    ReportRequest r = iterator.next();
                    eventsToUpload.add(r);
                    iterator.remove();
                }
            }
            if (!eventsToUpload.isEmpty()) {
                recoverThese = new LinkedList<ReportRequest>(eventsToUpload);
                // On failure, the batch's timestamps and retry counts are cleared and it is put
                // back at the head of the queue in its old order. The next attempt therefore
                // renumbers it, and it still counts as a first try.
                if (!uploadBatch(eventsToUpload)) {
                    for (ReportRequest e : recoverThese) {
                        e.setTimestamp(0);
                        e.setRetryCount(0);
                    }
                    synchronized (pendingEvents) {
                        pendingEvents.addAll(0, recoverThese);
                    }
                    eventsToUpload.clear();
                }
            }
        }
    }

    /**
     * Returns true only when the server replied, the reply parsed and its error code is 0; a null
     * reply, a nonzero code or a parse error returns false.
     */
    private boolean uploadBatch(List<ReportRequest> events) {
        long uid = SettingsStore.getStoredUid();
        String appVersion = AppInfo.getVersionName(AppContext.getContext());

        int appVersionCode = AppInfo.getVersionCode(AppContext.getContext());

        int currTimeSec = AppUtils.currentTimeSeconds();

        JSONArray eventsJson = new JSONArray();
        JSONObject uploadJson = new JSONObject();
        try {
            // Unnumbered events get consecutive numbers above the acked id, which is raised as
            // each is assigned. With ackedId 100 and three new events, they get 101, 102 and 103,
            // and the next batch starts at 104.
            long nextTimestamp = getAckedId();
            long maxTimestamp = nextTimestamp;
            Iterator<ReportRequest> iterator = events.iterator();
            while (iterator.hasNext()) {
                ReportRequest event = iterator.next();
                // The retry count is raised on every send, so a count of 1 marks the first
                // attempt, which processResponse relies on.
                event.setRetryCount(event.getRetryCount() + 1);
                if (event.getTimestamp() == 0) {
                    updateAckedId(++nextTimestamp);
                    event.setTimestamp(nextTimestamp);//每个event的timestamp都不同
                }
                // Holds the timestamp of the last event in the list, which is the largest when all
                // events were just numbered.
                maxTimestamp = event.getTimestamp();
                JSONObject eventJson = new JSONObject();
                eventJson.put(StringDecoder.decode(new byte[]{}, ""), event.getTimestamp());
                eventJson.put(StringDecoder.decode(new byte[]{}, ""), event.getSeed());
                eventJson.put(StringDecoder.decode(new byte[]{}, ""), event.getMsgId());
                eventJson.put(StringDecoder.decode(new byte[]{}, ""), event.getPayload().toJson());
                eventsJson.put(eventJson);
            }
            uploadJson.put(StringDecoder.decode(new byte[]{}, ""), uid);
            uploadJson.put(StringDecoder.decode(new byte[]{}, ""), SettingsStore.getStoredDeviceKey());
            uploadJson.put(StringDecoder.decode(new byte[]{}, ""), maxTimestamp);
            uploadJson.put(StringDecoder.decode(new byte[]{}, ""), currTimeSec);
            uploadJson.put(StringDecoder.decode(new byte[]{}, ""), appVersion);
            uploadJson.put(StringDecoder.decode(new byte[]{}, ""), appVersionCode);
            uploadJson.put(StringDecoder.decode(new byte[]{}, ""), eventsJson.toString());
            // The batch id moves one step up but never stays behind the clock: from 1000 at time
            // 5000 it becomes 5000, and from 5000 at time 4999 it becomes 5001.
            id = id + 1;
            long now = System.currentTimeMillis();
            if (id < now) {
                id = now;
            }
            uploadJson.put(StringDecoder.decode(new byte[]{}, ""), id);
            Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + maxTimestamp + StringDecoder.decode(new byte[]{}, "") + id);
            String json = uploadJson.toString();
            DebugLog.logVerbose(TAG, StringDecoder.decode(new byte[]{}, "") + json);
            String unEncryptRes = CipherHelper.send(getEncryptionKey(), json);
            DebugLog.logVerbose(TAG, StringDecoder.decode(new byte[]{}, "") + unEncryptRes);
            if (unEncryptRes != null) {
                try {
                    JSONObject unEncryptJson = new JSONObject(unEncryptRes);
                    long errorCode = unEncryptJson.getLong(StringDecoder.decode(new byte[]{}, ""));
                    if (errorCode == 0) {
                        JSONObject dataJson = unEncryptJson.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                        // Exceptions inside processResponse are caught there, so a reply with code
                        // 0 counts as success even if its data cannot be read.
                        processResponse(dataJson, events);
                    } else {
                        return false;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }


    /**
     * Each reply entry with state -1 names an event timestamp. Matching events on their first
     * attempt are cleared of their number and requeued at the head, while matches with more
     * attempts are dropped. The server's maximum is then applied to the acked id, so requeued
     * events are numbered above it.
     */
    private void processResponse(JSONObject dataJson, List<ReportRequest> events) {
        try {
            long maxTimestamp = dataJson.getLong(StringDecoder.decode(new byte[]{}, ""));
            String ackJson = dataJson.getString(StringDecoder.decode(new byte[]{}, ""));
            JSONArray eJsons = dataJson.getJSONArray(StringDecoder.decode(new byte[]{}, ""));
            List<ReportRequest> resendEvents = new LinkedList<ReportRequest>();
            // An empty reply list or an empty batch skips the resend scan but still applies the
            // server's maximum.
            if (eJsons != null && eJsons.length() > 0 && events != null && events.size() > 0) {
                for (int i = 0; i < eJsons.length(); i++) {
                    JSONObject tmpJson = eJsons.getJSONObject(i);
                    long timestamp = tmpJson.getLong(StringDecoder.decode(new byte[]{}, ""));
                    int state = tmpJson.getInt(StringDecoder.decode(new byte[]{}, ""));
                    if (state == -1) {
                        Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + timestamp);
                        Iterator<ReportRequest> iterator = events.iterator();
                        while (iterator.hasNext()) {
                            ReportRequest event = iterator.next();
                            if (event.getTimestamp() == timestamp) {
                                Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + timestamp + StringDecoder.decode(new byte[]{}, "") + event.getRetryCount());
                                if (event.getRetryCount() == 1) {
                                    event.setTimestamp(0);
                                    resendEvents.add(event);
                                }
                            }
                        }
                    }


                }
            }
            updateAckedId(maxTimestamp);
            if (!resendEvents.isEmpty()) {
                synchronized (pendingEvents) {
                    pendingEvents.addAll(0, resendEvents);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes events numbered at or below the given maximum and keeps unnumbered ones: with
     * maximum 105, events at 0, 103 and 107 leave 0 and 107.
     */
    private void removeAckedEvents(List<ReportRequest> events, int maxTimestamp) {
        Iterator<ReportRequest> eIter = events.iterator();
        while (eIter.hasNext()) {
            ReportRequest r = eIter.next();
            if (r.getTimestamp() == 0 || maxTimestamp < r.getTimestamp()) {
                continue;
            }
            Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + r.getTimestamp());
            eIter.remove();
        }
    }

    /**
     * Applies removeAckedEvents to each list and drops keys whose list becomes empty; a null map
     * is ignored.
     */
    private void removeAckedEntries(Map<Long, List<ReportRequest>> eventMap, int ack) {

        if (eventMap == null) {
            return;
        }
        Iterator<Map.Entry<Long, List<ReportRequest>>> iter = eventMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Long, List<ReportRequest>> entry = iter.next();
            List<ReportRequest> events = entry.getValue();
            removeAckedEvents(events, ack);
            if (events.isEmpty()) {
                iter.remove();
            }
        }
    }

    @Override
    public void flush() {
        // Clears the failure count before requesting an upload.
        failureCount = 0;
        requestUpload();
    }

    @Override
    public void onUserReady() {
        requestUpload();
    }

    private String getUploadUrlPrefix() {
        return AppUtils.getString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "") + StringDecoder.decode(new byte[]{}, "");
    }

    private String getEncryptionKey() {
        return AppUtils.getString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "") + StringDecoder.decode(new byte[]{}, "");
    }

    /**
     * Asks the server for a starting acked id using the stored uid and device key. On code 0 it
     * raises the acked id, marks the uploader configured and requests an upload. Any failure is
     * printed and leaves it unconfigured, so the next uploadPending tries again.
     */
    private void fetchConfig() {
        if (configured) {
            return;
        }
        try {
            String url = getUploadUrlPrefix() + StringDecoder.decode(new byte[]{}, "") + SettingsStore.getStoredUid() + StringDecoder.decode(new byte[]{}, "") + SettingsStore.getStoredDeviceKey();
            String responseStr = CipherHelper.fetch(url);
            if (responseStr != null) {
                JSONObject jasonObject = new JSONObject(responseStr);
                long code = jasonObject.getLong(StringDecoder.decode(new byte[]{}, ""));
                if (code == 0) {
                    JSONObject dataJson = jasonObject.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                    long ackId = dataJson.getLong(StringDecoder.decode(new byte[]{}, ""));
                    updateAckedId(ackId);
                    configured = true;
                    requestUpload();
                    Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + ackId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the acked id monotonic: a value not above the current one is only logged.
     */
    private void updateAckedId(long id) {
        if (this.ackedId < id) {
            this.ackedId = id;
        } else {
            Log.d(TAG, StringDecoder.decode(new byte[]{}, ""));
        }
    }

    private long getAckedId() {
        return ackedId;
    }

    @Override
    public void setCollectEnabled(boolean enabled) {
        // While disabled, uploadPending returns before taking events, so they keep accumulating in
        // the queue; enabling again triggers an upload.
        this.uploadEnabled = enabled;
        if (this.uploadEnabled) {
            requestUpload();
        }
    }

    @Override
    public void onSessionTick() {
        // Each tick restarts the one-minute delay before the next periodic upload.
        scheduleFlush();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {
        // Pausing triggers an upload of whatever is queued.
        requestUpload();
    }

}
