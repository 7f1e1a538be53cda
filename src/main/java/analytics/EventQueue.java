/*
 * Buffers analytics events and uploads them in batches from a dedicated background thread. enqueue
 * adds an event under a lock and posts message 1; the handler thread then runs trySend, which
 * snapshots and clears the pending list and passes the snapshot to sendBatch. buildPayload gives
 * each unnumbered event a sequence id following the last id persisted through AppUtils, fetching a
 * starting id from the server when none is stored. Failed batches are put back at the front of
 * pendingEvents so order is kept. init must run before enqueue, because scheduleMessage uses the
 * handler it creates.
 */
package analytics;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.payload.Payload;
import app.billing.DebugLog;
import text.StringDecoder;
import app.AppContext;
import app.billing.AppUtils;

class EventQueue {
    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    private Context mContext;
    private Handler handler;
    private HandlerThread handlerThread;
    /**
     * Shared between callers of enqueue and the handler thread, so every access is synchronized on
     * the list itself.
     */
    private final List<ReportRequest> pendingEvents = new LinkedList<>();

    public  EventQueue() {
        mContext = AppContext.getContext();
    }

    /**
     * Creates and starts the worker thread and binds a Handler to its Looper, so trySend and all
     * network calls run off the caller's thread; only message code 1 triggers a send.
     */
    public void init() {
        handlerThread = new HandlerThread(StringDecoder.decode(new byte[]{}, ""));
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    trySend();
                }
            }
        };
    }

    void close() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(handler);
        }
        if (handlerThread != null) {
            handlerThread.quit();
        }
    }

    /**
     * Adding under the lock and scheduling afterwards means the handler thread sees the new event
     * whenever the send runs.
     */
    void enqueue(String e, Payload payload) {
        synchronized (pendingEvents) {
            ReportRequest evt = new ReportRequest(e, payload);
            pendingEvents.add(evt);
        }
        DebugLog.logVerbose(TAG, StringDecoder.decode(new byte[]{}, ""));
        scheduleMessage(1);
    }


    /**
     * Removing any pending message with the same code first coalesces bursts of enqueue calls into
     * a single queued send.
     */
    void scheduleMessage(int what) {
        handler.removeMessages(what);
        handler.sendEmptyMessage(what);
    }


    private void trySend() {

        // Sends only when a network is available and the stored setting string is non-empty;
        // otherwise events stay in pendingEvents until the next scheduled send.
        if (DeviceUtils.isNetworkAvailable(mContext) && !TextUtils.isEmpty(SettingsStore.getStoredString())) {
            List<ReportRequest> currentEvents;

            synchronized (pendingEvents) {
                if (pendingEvents.size() == 0) return;
                // Copying and clearing inside the lock lets new events be enqueued while the slow
                // network send runs outside it.
                currentEvents  = new LinkedList(pendingEvents);
                pendingEvents.clear();
            }

            sendBatch(currentEvents);

        } else {
            DebugLog.logVerbose(TAG, StringDecoder.decode(new byte[]{}, ""));
        }
    }

    private void sendBatch(List<ReportRequest> events) {

        // Collected before buildPayload runs, because buildPayload assigns ids to events whose
        // value is 0; this list therefore holds exactly the events newly numbered in this batch.
        List<ReportRequest> unSendedEvents = new LinkedList<>();
        for (ReportRequest event : events) {
            if (event.getTimestamp() == 0) {
                unSendedEvents.add(event);
            }
        }

        JSONObject payload = buildPayload(events);
        if (payload == null) {
            DebugLog.logError(TAG, StringDecoder.decode(new byte[]{}, ""));
            synchronized (pendingEvents) {
                // The whole batch goes back to the front of the queue in its original order,
                // keeping any ids already assigned so a retry sends the same ids.
                pendingEvents.addAll(0, events);
            }
            return;
        }

        String payloadString = payload.toString();
        DebugLog.logVerbose(TAG, StringDecoder.decode(new byte[]{}, "") + payloadString);

        String url = makeUrl(StringDecoder.decode(new byte[]{}, ""));

        String resp = AppUtils.sendRequest(url, payloadString);
        if (resp == null) {
            DebugLog.logVerbose(TAG, StringDecoder.decode(new byte[]{}, "") + payloadString);
            synchronized (pendingEvents) {
                pendingEvents.addAll(0, events);
            }
            return;
        }


        try {
            JSONObject respObj = new JSONObject(resp);
            int responseCode =  respObj.getInt(StringDecoder.decode(new byte[]{}, ""));
            DebugLog.logVerbose(TAG, StringDecoder.decode(new byte[]{}, "") + resp);

            if (responseCode != 0) {
                Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + resp);
            }

            //服务端ID为-1出错时, 需要重置, 并回到未发送队列中
            if (responseCode == -1) {
                //重置
                saveLastId(0L);
                // When the server answers -1 the stored last id is reset to 0 and only the newly
                // numbered events are renumbered and re-queued; events that already carried ids
                // before this batch are not re-queued.
                for (ReportRequest event : unSendedEvents) {
                    event.setTimestamp(0);
                }
                synchronized (pendingEvents) {
                    pendingEvents.addAll(0, unSendedEvents);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            synchronized (pendingEvents) {
                pendingEvents.addAll(0, events);
            }
        }

    }

    private JSONObject buildPayload(List<ReportRequest> events) {

        String devKey = SettingsStore.getStoredString();
        final int reqTs = AppUtils.currentTimeSeconds();
        JSONObject payload = new JSONObject();
        JSONArray eventArray = new JSONArray();

        try {
            // A stored value of 0 means no sequence has been established yet, which is also the
            // default when nothing is stored.
            long reqId = getLastId();

            if (reqId == 0) {  // 为0时, 向服务器请求相应的请求序号id
                JSONObject reqIdReqBody = new JSONObject();
                reqIdReqBody.put(StringDecoder.decode(new byte[]{}, ""), devKey);

                DebugLog.logVerbose(TAG, StringDecoder.decode(new byte[]{}, "") );
                String url = makeUrl(StringDecoder.decode(new byte[]{}, ""));

                String resp = AppUtils.sendRequest(url, reqIdReqBody.toString());
                if (resp == null) {
                    DebugLog.logError(TAG,StringDecoder.decode(new byte[]{}, ""));
                    return null;
                }
                JSONObject reqIdJsonObj = new JSONObject(resp);
                int errCode = reqIdJsonObj.optInt(StringDecoder.decode(new byte[]{}, ""));
                if (errCode != 0) {
                    DebugLog.logError(TAG, StringDecoder.decode(new byte[]{}, "") + errCode);
                    return null;
                }

                reqId = reqIdJsonObj.optLong(StringDecoder.decode(new byte[]{}, ""));

            }


            // first sequence id of this batch
            long firstId = reqId + 1L;
            payload.put(StringDecoder.decode(new byte[]{}, ""), firstId);
            DebugLog.logVerbose(TAG, StringDecoder.decode(new byte[]{}, "") + firstId + StringDecoder.decode(new byte[]{}, "") + events.size());


            // Events that already have an id keep it and new ones get consecutive ids; e.g. with
            // last id 41 and three new events they get 42, 43 and 44, the batch's first id is 42
            // and 44 is saved before the request is sent.
            for (ReportRequest evt : events) {
                //上报序列号在此确定 & 存储
                if (evt.getTimestamp() == 0) {
                    reqId++;
                    evt.setTimestamp(reqId);
                }

                JSONObject report = new JSONObject();
                report.put(StringDecoder.decode(new byte[]{}, ""), evt.getTimestamp());
                report.put(StringDecoder.decode(new byte[]{}, ""), evt.getSeed());
                report.put(StringDecoder.decode(new byte[]{}, ""), evt.getMsgId());
                report.put(StringDecoder.decode(new byte[]{}, ""), evt.getPayload().toJson());

                eventArray.put(report);
            }

            //存储结束的请求序列号
            saveLastId(reqId);

            payload.put(StringDecoder.decode(new byte[]{}, ""), reqTs);
            payload.put(StringDecoder.decode(new byte[]{}, ""), devKey);
            payload.put(StringDecoder.decode(new byte[]{}, ""), eventArray);



        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }


        return payload;

    }

    private long getLastId() {
        return AppUtils.getLong(mContext, StringDecoder.decode(new byte[]{}, ""),  0L);
    }

    private void saveLastId(long lastId) {
        AppUtils.putLong(mContext, StringDecoder.decode(new byte[]{}, ""), lastId);
    }

    /**
     * Concatenates a stored base string with the given suffix; if nothing is stored, the suffix
     * alone is returned.
     */
    private String makeUrl(String args) {

        return AppUtils.getString(mContext, StringDecoder.decode(new byte[]{}, ""), "") + args;
    }


}
