/*
 * Runs one Robolectric test, also launchable from main, that checks the paging list against a real
 * HTTP server on a free loopback port. The adapter's feedData and refreshData call fetch, which
 * posts through BelvirioRequestQueue and blocks until the JSON handler drops the page into a
 * one-slot queue; doAfterTask counts finished tasks. run drives three stages in order: the first
 * page, a scroll to the end for one more page, and a pull from the top that reloads from row 0.
 * After each stage, runTasks idles the main looper until the cumulative task count is reached, and
 * print checks the row count.
 */
package com.belvirio.android.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.belvirio.android.control.listview.BelvirioPagingPullToRefreshListView;
import com.belvirio.android.control.listview.adapter.BelvirioPagingNRefreshAdapter;
import com.belvirio.android.system.network.BelvirioHttpRequestInstance;
import com.belvirio.android.system.network.BelvirioRequestQueue;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Pages of rows from a loopback server, fetched through BelvirioRequestQueue into a
 * BelvirioPagingPullToRefreshListView: prints what the list shows after the first page,
 * a page more, and a pull-to-refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class BelvirioListExample {
    /**
     * With 40 rows and pages of 15, the server serves rows 0–14, 15–29 and a short 30–39; the test
     * only reaches the first two pages.
     */
    private static final int ROWS_ON_SERVER = 40;
    private static final int PAGE_SIZE = 15;

    /**
     * One queue shared by every fetch.
     */
    private final BelvirioRequestQueue queue = new BelvirioRequestQueue();
    private final AtomicInteger serverRequests = new AtomicInteger();
    private final List<String> rows = new ArrayList<String>();
    private String url;
    private BelvirioPagingPullToRefreshListView list;
    /**
     * Counts doAfterTask calls over the whole run, so the runTasks targets are cumulative: 1, then
     * 2, then 3.
     */
    private int finishedTasks;

    public static void main(String[] args) {
        // Runs only the run method, prints each failure trace, and exits with 0 on success or 1
        // otherwise.
        org.junit.runner.Result result = new JUnitCore().run(Request.method(BelvirioListExample.class, "run"));
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        HttpServer server = startServer();
        try {
            // A set-up Activity gives the list a window and context so it can lay out its rows.
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            list = new BelvirioPagingPullToRefreshListView(activity);
            activity.setContentView(list);
            BelvirioPagingNRefreshAdapter<String> adapter = new BelvirioPagingNRefreshAdapter<String>(activity, rows, list);
            adapter.setEvent(new BelvirioPagingNRefreshAdapter.IBelvirioPagingNRefreshAdapterEvent<String>() {
                public View getListViewIdleRowView(LayoutInflater inflater, List<String> data, int i, View view, ViewGroup parent) {
                    // Reuses the recycled view when it is a TextView; every row gets a fixed
                    // height of 40 px.
                    TextView row = view instanceof TextView ? (TextView) view : new TextView(list.getContext());
                    row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
                    row.setText(data.get(i));
                    return row;
                }

                public List<String> feedData(int offset) {
                    // Asks from the current row count, not the offset passed in, so the next page
                    // starts right after what the list holds: with 15 rows it sends from=15.
                    return fetch(rows.size());
                }

                public List<String> refreshData() {
                    // A refresh always asks for the first page again.
                    return fetch(0);
                }

                public void doAfterTask() {
                    finishedTasks++;
                }
            });
            list.setOnBelvirioPagingListViewListener(adapter);

            // Loads the first page; runTasks(1) waits for its task to finish and the list to lay
            // out.
            adapter.onStartPagingListView();
            runTasks(1);
            print("after the first page", PAGE_SIZE);

            // Scrolls to the end of the list so the paging list can load the next page;
            // runTasks(2) waits for the second finished task overall.
            list.setSelection(rows.size());
            runTasks(2);
            print("after a page more", 2 * PAGE_SIZE);

            // Back to the top, with the same target of 2, so this wait only covers layout; the
            // pull below only counts when the list is at its top.
            list.setSelection(0);
            runTasks(2);
            // The pull reloads from row 0, and print then expects 15 rows again.
            pullDown();
            runTasks(3);
            print("after a refresh", PAGE_SIZE);
        } finally {
            // Stops the server at once, with a delay of 0, even when a step throws.
            server.stop(0);
        }
    }

    /** Answers POST from=N&size=M with {"rows": ["row N", ...]}. */
    private HttpServer startServer() throws Exception {
        // Port 0 lets the system pick a free port; url is then built from the port actually bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/rows", exchange -> {
            serverRequests.incrementAndGet();
            Map<String, Integer> form = new HashMap<String, Integer>();
            // Splits the form body on & and =, decodes each part and parses each value as an
            // integer, e.g. from=15&size=15 gives {from=15, size=15}.
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
                String[] kv = pair.split("=");
                form.put(URLDecoder.decode(kv[0], "UTF-8"), Integer.valueOf(URLDecoder.decode(kv[1], "UTF-8")));
            }
            StringBuilder json = new StringBuilder("{\"rows\":[");
            // Caps the end at the 40 rows the server holds: from=30 with size=15 gives rows 30 to
            // 39, and from=45 gives an empty list.
            int end = Math.min(ROWS_ON_SERVER, form.get("from") + form.get("size"));
            for (int i = form.get("from"); i < end; i++) {
                // Adds a comma before every row except the first, which is found by checking
                // whether the builder still ends with [.
                json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append("\"row ").append(i).append('"');
            }
            byte[] answer = json.append("]}").toString().getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // The exact body length is sent as the content length.
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/rows";
        return server;
    }

    /** Asks the queue for a page and waits for its answer (the list calls this off the main thread). */
    private List<String> fetch(int from) {
        // One slot is enough, because each call waits for a single answer.
        final BlockingQueue<List<String>> answer = new ArrayBlockingQueue<List<String>>(1);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("from", String.valueOf(from));
        params.put("size", String.valueOf(PAGE_SIZE));
        queue.callRequest(new BelvirioHttpRequestInstance(url, params,
                BelvirioHttpRequestInstance.BelvirioRequestType.REQUEST_JSON,
                new BelvirioHttpRequestInstance.ResponseJsonHandler() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void getResponseData(Object result, BelvirioHttpRequestInstance instance) {
                        // The JSON answer arrives as a Map; a null result or a missing rows key
                        // gives an empty page, so the waiting caller is still released.
                        Object page = result == null ? null : ((Map<String, Object>) result).get("rows");
                        answer.add(page == null ? new ArrayList<String>() : (List<String>) page);
                    }
                }));
        try {
            // Returns null if no answer arrives within 10 s or if the wait is interrupted.
            return answer.poll(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            return null;
        }
    }

    /** Lets the list's background tasks and the main thread run until `count` tasks in all have finished and the list is laid out. */
    private void runTasks(int count) throws InterruptedException {
        // Gives up after 10 s without failing here; the row-count check in print is what fails
        // then.
        long end = System.currentTimeMillis() + 10000;
        do {
            // The sleep lets the background HTTP call and task make progress, then idleFor runs 50
            // ms of main-looper work, such as task callbacks and layout.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        } while ((finishedTasks < count || list.isLayoutRequested()) && System.currentTimeMillis() < end);
    }

    /** A finger pulls the list down from its top and lets go. */
    private void pullDown() {
        // Down at y 20, moves to 60 and 200, and lifts at 200: 180 px of travel, which is more
        // than 60 dp at any density below 3.0.
        float[] ys = {20, 60, 200, 200};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Each event is taken from the pool and recycled after dispatch; event times are 100
            // ms apart.
            MotionEvent event = MotionEvent.obtain(0, i * 100L, action, 100, ys[i], 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private void print(String when, int expectedRows) {
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Counts TextView children only, so a footer of another view type is left out of the
            // printed rows.
            if (list.getChildAt(i) instanceof TextView) {
                shown.add(((TextView) list.getChildAt(i)).getText().toString());
            }
        }
        System.out.println(when + ": " + rows.size() + " rows in the list, on screen " + shown
                + (list.getFooterViewsCount() > 0 ? " + the loading footer" : "")
                + "; the server has had " + serverRequests.get() + " requests");
        // Only the row count is checked; the printed text is there to read.
        if (rows.size() != expectedRows) {
            throw new AssertionError(when + ": expected " + expectedRows + " rows, got " + rows.size());
        }
    }
}
