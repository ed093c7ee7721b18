/*
 * Tests the help-choose screen opened from home tile 4. Each test opens the first topic's
 * candidate grid, changes which candidates are selected and long-presses the pick area, advancing
 * the clock in steps because the grid fill and the press outcome both run on delayed messages. The
 * tests cover a pick among the selected candidates followed by sharing and rating, presses that
 * must send nothing (a short hold, or fewer than two selected), and a recycled cell that must show
 * its own item's selection.
 */
package com.talvinex.meowactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvinex.fortunecat.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class HelpChooseActivityTest extends LoggedInHome {

    private static RecyclerView grid(Activity a, int atLeast) {
        // Each poll advances the clock by 50 ms so that delayed fills and layouts run before the
        // children are counted.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            RecyclerView r = a.findViewById(R.id.mRecyclerView);
            return r != null && r.getChildCount() >= atLeast;
        });
        // Looks the view up again rather than keeping the one seen inside the poll.
        return a.findViewById(R.id.mRecyclerView);
    }

    /** From the home tile 喵喵帮选, topic 0 (一会吃什么): the candidates' grid. */
    private Activity openCandidates() throws Exception {
        // Home tile 4 is the help-choose entry; the helper returns the intent that the tap
        // started.
        Intent intent = ChooseDayActivityTest.tapHomeTile(home("13800000002"), 4);
        assertEquals(HelpChooseActivity.class.getName(), intent.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(HelpChooseActivity.class, intent).setup().get();
        RecyclerView topics = grid(a, 1);
        assertEquals("一会吃什么", ((TextView) topics.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        topics.getChildAt(0).performClick();
        // The candidate page is ready once the long-press view exists and at least six candidates
        // are laid out.
        waitUntil(() -> a.findViewById(R.id.long_click_view) != null);
        grid(a, 6);
        return a;
    }

    private static void press(Activity a, long millis) {
        View v = a.findViewById(R.id.long_click_view);
        long t = SystemClock.uptimeMillis();
        // The touch lands at (10, 10) inside the view; the clock then runs for millis with the
        // finger still down.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // The UP event reuses the DOWN time as its down time, so both belong to one gesture.
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String name(RecyclerView grid, int i) {
        return ((TextView) grid.getChildAt(i).findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void longPressPicksAmongTheChosenThenShareAndRate() throws Exception {
        Activity a = openCandidates();
        RecyclerView grid = a.findViewById(R.id.mRecyclerView);
        String dropped = name(grid, 0);
        // Clicking candidate 0 must switch its background to the unselected drawable; the rest
        // stay selected.
        grid.getChildAt(0).performClick();
        assertEquals(R.drawable.help_choose_item_un_selected,
                shadowOf(grid.getChildAt(0).findViewById(R.id.ll_item).getBackground()).getCreatedFromResId());
        List<String> chosen = new ArrayList<>();
        for (int i = 1; i < grid.getChildCount(); i++) {
            chosen.add(name(grid, i));
        }

        // A 1600 ms hold is long enough for a result; the 800 ms hold in the next test is not.
        press(a, 1600);
        TextView result = a.findViewById(R.id.tv_result);
        waitUntil(() -> result.getText().length() > 0);
        String pick = result.getText().toString();
        // The pick must be one of the still-selected candidates and never the dropped one.
        assertTrue(pick + " in " + chosen, chosen.contains(pick) && !pick.equals(dropped));
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_result_page).getVisibility());

        ChooseDayActivityTest.shareToWeChat(a.findViewById(R.id.ll_share));
        assertEquals(View.VISIBLE, ChooseDayActivityTest.lastShareDialogPreview().getVisibility());

        a.findViewById(R.id.btn_good).performClick();
        // Rating returns to the topic list, so the long-press view disappears.
        waitUntil(() -> a.findViewById(R.id.long_click_view) == null);
        // The backend must have recorded exactly one like for these arguments.
        assertEquals(1, backend.miaoXuanLikes("0", "1"));
        assertEquals("一会吃什么", ((TextView) grid(a, 1).getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void fewerThanTwoChosenOrAnUnfinishedPressSendsNothing() throws Exception {
        Activity a = openCandidates();
        RecyclerView grid = a.findViewById(R.id.mRecyclerView);
        // An 800 ms hold ends early: no alert appears.
        press(a, 800);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Deselecting all candidates from index 1 onward leaves only candidate 0 selected.
        for (int i = 1; i < grid.getChildCount(); i++) {
            grid.getChildAt(i).performClick();
        }
        press(a, 1600);
        assertEquals("至少选择两个项目哦", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.VISIBLE, grid.getVisibility());
        // The grid stays visible and no result is written.
        assertEquals("", ((TextView) a.findViewById(R.id.tv_result)).getText().toString());
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void aReusedCellShowsTheSelectionOfItsChoice() throws Exception {
        Activity a = openCandidates();
        RecyclerView grid = a.findViewById(R.id.mRecyclerView);
        grid.getChildAt(0).performClick();
        RecyclerView.Adapter adapter = grid.getAdapter();
        // A new holder outside the grid, bound first to the deselected item 0 and then to the
        // selected item 1, shows that the background follows the bound item and not the holder's
        // earlier state.
        RecyclerView.ViewHolder cell = adapter.createViewHolder(grid, 0);
        adapter.bindViewHolder(cell, 0);
        assertEquals(R.drawable.help_choose_item_un_selected,
                shadowOf(cell.itemView.findViewById(R.id.ll_item).getBackground()).getCreatedFromResId());
        adapter.bindViewHolder(cell, 1);
        assertEquals(R.drawable.help_choose_item_selected,
                shadowOf(cell.itemView.findViewById(R.id.ll_item).getBackground()).getCreatedFromResId());
    }
}
