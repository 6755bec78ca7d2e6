/*
 * Tests BelvirioPagingNRefreshAdapter driving a BelvirioPagingPullToRefreshListView in a
 * Robolectric activity. Each test queues pages in firstPages and morePages, and the event answers
 * refresh and feed calls by polling them, so an empty queue gives null, which means no data.
 * runTasks pumps the main looper until enough doAfterTask calls have arrived and layout is done,
 * and then the shown row texts, requested offsets or redrawn positions are checked.
 */
package com.belvirio.android;

import static org.junit.Assert.*;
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

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** refreshData gives the next of firstPages, feedData the next of morePages. */
@RunWith(RobolectricTestRunner.class)
public class BelvirioPagingListTest {
    /**
     * poll on an empty deque returns null, which the tests use as the end of the data.
     */
    private final Deque<List<String>> firstPages = new ArrayDeque<List<String>>();
    private final Deque<List<String>> morePages = new ArrayDeque<List<String>>();
    /**
     * Offsets passed to feedData, in call order.
     */
    private final List<Integer> feedOffsets = new ArrayList<Integer>();
    /**
     * Positions of rows built with no parent, in call order.
     */
    private final List<Integer> redrawn = new ArrayList<Integer>();
    private BelvirioPagingPullToRefreshListView list;
    private BelvirioPagingNRefreshAdapter<String> adapter;
    /**
     * Count of doAfterTask calls, which runTasks waits on.
     */
    private int tasks;

    @Before
    public void showList() {
        // setup drives the activity through resume, so the list can attach and lay out.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new BelvirioPagingPullToRefreshListView(activity);
        activity.setContentView(list);
        adapter = new BelvirioPagingNRefreshAdapter<String>(activity, list);
        list.setOnBelvirioPagingListViewListener(adapter);
        adapter.setEvent(new BelvirioPagingNRefreshAdapter.IBelvirioPagingNRefreshAdapterEvent<String>() {
            public View getListViewIdleRowView(LayoutInflater inflater, List<String> rows, int i, View view, ViewGroup parent) {
                // A recycled view is reused only when it is a TextView; any other view gets a
                // fresh row.
                TextView row = view instanceof TextView ? (TextView) view : new TextView(list.getContext());
                // A fixed 40-pixel height lets 30 rows run past the screen, so scrolling and
                // setSelection have room to move.
                row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
                row.setText(rows.get(i));
                // Only calls with a null parent are recorded; the last test compares them with the
                // visible positions.
                if (parent == null) {
                    redrawn.add(i);
                }
                return row;
            }

            public List<String> feedData(int offset) {
                feedOffsets.add(offset);
                return morePages.poll();
            }

            public List<String> refreshData() {
                return firstPages.poll();
            }

            public void doAfterTask() {
                tasks++;
            }
        });
    }

    /** Runs the main looper until `count` tasks have finished and the list is laid out. */
    private void runTasks(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        do {
            Thread.sleep(20);
            // idleFor also advances the clock by 50 ms, so delayed posts run as well as immediate
            // ones.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        } while ((tasks < count || list.isLayoutRequested()) && System.currentTimeMillis() < end);
    }

    private List<String> shown() {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only TextViews are counted, so the list's own header and footer views are left out.
            if (list.getChildAt(i) instanceof TextView) {
                texts.add(((TextView) list.getChildAt(i)).getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void startingShowsTheFirstPageAndARefreshOfNothingEmptiesIt() throws Exception {
        firstPages.add(Arrays.asList("a", "b"));
        adapter.onStartPagingListView();
        runTasks(1);
        assertEquals(Arrays.asList("a", "b"), shown());
        // a refresh that gives nothing (null, as feedData may) empties the list
        adapter.onRefresh();
        runTasks(2);
        assertEquals(Collections.emptyList(), shown());
    }

    @Test
    public void reachingTheEndAppendsTheNextPageThenDropsTheFooterWhenNothingComes() throws Exception {
        firstPages.add(Arrays.asList("a", "b"));
        morePages.add(Arrays.asList("c"));
        adapter.onStartPagingListView();
        runTasks(3);
        // With two rows loaded, feedData was asked for offset 3, got "c", and was then asked for
        // offset 4, which gave null; the three tasks are the first page and the two feeds.
        assertEquals(Arrays.asList(3, 4), feedOffsets);
        assertEquals(Arrays.asList("a", "b", "c"), shown());
        // After the null page the footer is removed, so the list stops asking for more.
        assertEquals(0, list.getFooterViewsCount());
    }

    @Test
    public void aPageMoreKeepsTheListWhereItWasScrolledTo() throws Exception {
        firstPages.add(rows(30));
        morePages.add(Arrays.asList("row 30"));
        adapter.onStartPagingListView();
        runTasks(1);
        // Selecting the last of the 30 rows reaches the end and triggers the single extra page.
        list.setSelection(29);
        runTasks(2);
        // Row 29 is still on screen after the append, so the list did not jump back to the top.
        assertTrue(shown().toString(), shown().contains("row 29"));
    }

    /** A slow drag (a second a step: no fling) through the given ys. */
    private void drag(float... ys) {
        for (int i = 0; i < ys.length; i++) {
            // The first point is a press, the last a release, and every point between is a move.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Steps a second apart keep the velocity low enough that the release causes no fling.
            MotionEvent event = MotionEvent.obtain(0, i * 1000L, action, 100, ys[i], 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void pullingDownAndReleasingReloadsTheFirstPage() throws Exception {
        firstPages.add(Arrays.asList("a", "b"));
        firstPages.add(Arrays.asList("new"));
        adapter.onStartPagingListView();
        runTasks(2);
        // A downward drag from y 20 to 200, released there, pulls the list past its top.
        drag(20, 60, 200, 200);
        // The task counts are cumulative, so 4 means two more tasks after the pull.
        runTasks(4);
        assertEquals(Arrays.asList("new"), shown());
    }

    @Test
    public void whenScrollingComesToRestTheVisibleRowsAreDrawnAgain() throws Exception {
        firstPages.add(rows(30));
        adapter.onStartPagingListView();
        runTasks(1);
        // Dragging upward from 400 to 150 scrolls the list down, and it then comes to rest.
        drag(400, 350, 250, 150, 150);
        int first = list.getFirstVisiblePosition();
        assertTrue(first > 0);
        List<Integer> visible = new ArrayList<Integer>();
        for (int i = 0; i < list.getChildCount(); i++) {
            visible.add(first + i);
        }
        // Exactly the visible positions, in order, must have been rebuilt, and no others.
        assertEquals(visible, redrawn);
    }

    /**
     * Builds labels "row 0" to "row count-1".
     */
    private static List<String> rows(int count) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            rows.add("row " + i);
        }
        return rows;
    }
}
