/*
 * Robolectric tests that start the app at the splash, follow the activity start it queues into
 * MainActivity, and drive the four tab fragments. Each test clicks a tab or control, runs the main
 * looper, and then checks the list rows, the visible texts, or the intent the tap started. The
 * application's queue of started activities is shared state: nextStarted removes one entry per
 * call, so the tests read starts in the order the taps produced them. The content, masters and
 * shop tabs are reached through openTab, which blocks until the tab's list has loaded. The home
 * tab is read straight from its fragment.
 */
package com.talvinex.meowactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.qiyukf.unicorn.api.Unicorn;
import com.talvinex.AppTestBase;
import com.talvinex.fortunecat.R;
import com.talvinex.x5.BrowserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The main screen's four tabs, reached from the splash the way the app goes there. */
public class MainActivityTest extends AppTestBase {

    /**
     * The content tab's first type holds two articles, and the update counter shows 1. Switching
     * type or typing a search refilters the list, and the type of the tapped item decides which
     * intent is started.
     */
    @Test
    public void contentTabListsMediaByTypeSearchesAndOpensItems() {
        MainActivity main = openMain();
        View tab = openTab(main, R.id.tv_tab_two, "main_two");
        ListView list = tab.findViewById(R.id.mListView);
        assertEquals(Arrays.asList("春季养生小贴士", "新年愿望清单怎么写"), rows(list, "title"));
        assertEquals("1 篇", ((TextView) tab.findViewById(R.id.tv_UpdateNum)).getText().toString());

        // tv_title2 selects the second content type. idle runs the reload that the click posts, so
        // the list is read only after it has been replaced.
        tab.findViewById(R.id.tv_title2).performClick();
        idle();
        assertEquals(Arrays.asList("三分钟了解二十四节气"), rows(list, "title"));
        // Fires the list's item-click listener for adapter position 0 directly, so no row view has
        // to be laid out.
        list.performItemClick(null, 0, 0);
        Intent video = nextStarted();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("video/mp4", video.getType());
        assertEquals(backend.base() + "page/media2.mp4", video.getDataString());

        // The search runs within the selected type. Its one hit is the second row of the first
        // type's two-row list.
        tab.findViewById(R.id.tv_title1).performClick();
        ((EditText) tab.findViewById(R.id.et_search)).setText("愿望");
        idle();
        assertEquals(Arrays.asList("新年愿望清单怎么写"), rows(list, "title"));
        list.performItemClick(null, 0, 0);
        Intent page = nextStarted();
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        // An HTML item opens the in-app BrowserActivity, and the page address and title go as
        // extras rather than as the intent data.
        assertEquals(backend.base() + "page/media4.html", page.getStringExtra("linkurl"));
        assertEquals("新年愿望清单怎么写", page.getStringExtra("title"));
    }

    @Test
    public void mastersTabListsByTypeAndRowLeadsToLoginWhenLoggedOut() {
        MainActivity main = openMain();
        View tab = openTab(main, R.id.tv_tab_three, "main_three");
        ListView list = tab.findViewById(R.id.mListView);
        // The SegmentTabLayout keeps its segment views inside its first child. Collecting their
        // texts gives the labels in tab order.
        ViewGroup segments = (ViewGroup) ((ViewGroup) tab.findViewById(R.id.mSegmentTabLayout)).getChildAt(0);
        assertEquals(Arrays.asList("在线商谈", "定制服务"), texts(segments, new ArrayList<>()));
        assertEquals(Arrays.asList("玄清老师", "明月老师"), rows(list, "name"));
        segments.getChildAt(1).performClick();
        idle();
        assertEquals(Arrays.asList("家居风水定制", "宝宝起名定制"), rows(list, "name"));
        list.performItemClick(null, 1, 0); // position 0 is the header placeholder
        // With no logged-in user, tapping a master sends the user to login rather than to any
        // detail.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void shopTabListsProductsByTypeShowsHeaderImageAndOpensChat() {
        MainActivity main = openMain();
        View tab = openTab(main, R.id.tv_tab_four, "main_four");
        ListView list = tab.findViewById(R.id.mListView);
        assertEquals(Arrays.asList("招财貔貅手串", "桃花粉晶吊坠"), rows(list, "name"));
        tab.findViewById(R.id.tv_title2).performClick();
        idle();
        assertEquals(Arrays.asList("文昌塔摆件"), rows(list, "name"));
        tab.findViewById(R.id.tv_title3).performClick();
        idle();
        assertEquals(Arrays.asList("平安符"), rows(list, "name"));

        String productImg = backend.base() + "img/product_header.png";
        ImageView head = tab.findViewById(R.id.iv_head);
        // Passes only once the header shows a bitmap that is the same object Universal Image
        // Loader holds in its memory cache for the product image URI. A placeholder drawable alone
        // does not satisfy it.
        waitUntil(() -> head.getDrawable() instanceof BitmapDrawable && MemoryCacheUtils.findCachedBitmapsForImageUri(
                productImg, ImageLoader.getInstance().getMemoryCache()).contains(((BitmapDrawable) head.getDrawable()).getBitmap()));

        tab.findViewById(R.id.iv_chat).performClick();
        idle();
        // The chat opening is checked through the title and the source custom field that Unicorn
        // last recorded.
        assertEquals("我的客服", Unicorn.lastTitle);
        assertEquals("DemoShop", Unicorn.lastSource.custom);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("我的客服"));
    }

    @Test
    public void homeTabLoggedOutShowsPlaceholdersAndEveryTileAndCardLeadsToLogin() {
        MainActivity main = openMain();
        // The home fragment (tag main_one) is shown without a tab click.
        View home = main.getSupportFragmentManager().findFragmentByTag("main_one").getView();
        idle();
        List<String> shown = texts(home, new ArrayList<>());
        // Logged out, the home shows these login prompts and "?" placeholders in place of the
        // user's values.
        for (String s : new String[]{"请登录", "登录/注册", "打败全国 ? % 的小伙伴", "水晶 ?", "南方 ?", "9 ?", "去许个愿吧！"}) {
            assertTrue(s, shown.contains(s));
        }
        RecyclerView tiles = home.findViewById(R.id.mRecyclerView);
        assertEquals(6, tiles.getAdapter().getItemCount());
        List<View> targets = new ArrayList<>();
        // The six tiles already have view holders because setup laid out the RecyclerView.
        for (int i = 0; i < 6; i++) {
            targets.add(tiles.findViewHolderForAdapterPosition(i).itemView);
        }
        for (int id : new int[]{R.id.ll_item_2, R.id.btn_details, R.id.tv_username, R.id.tv_register}) {
            targets.add(home.findViewById(id));
        }
        // Each tap must queue exactly one start. nextStarted consumes it, so the next iteration
        // sees only its own start, and a tap that starts nothing fails on null.
        for (View v : targets) {
            v.performClick();
            idle();
            assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
        // The sign button first shows a dialog. Only its positive button leads to login.
        home.findViewById(R.id.ll_btn_sign).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** The splash, followed to the MainActivity it starts, built from the intent it sent. */
    private static MainActivity openMain() {
        startApp();
        // The splash delays its start. Each poll advances the main looper clock by one second, and
        // peek checks the queue without removing the start.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        // Consumes the splash's start intent, so MainActivity receives the same extras. setup runs
        // it through create, start, resume and visible.
        return Robolectric.buildActivity(MainActivity.class, nextStarted()).setup().get();
    }

    private static View openTab(MainActivity main, int tabId, String tag) {
        main.findViewById(tabId).performClick();
        idle();
        View tab = main.getSupportFragmentManager().findFragmentByTag(tag).getView();
        ListView list = tab.findViewById(R.id.mListView);
        // rows returns an entry for every Map item even if it lacks "type", so this waits until
        // the adapter holds any loaded row.
        waitUntil(() -> !rows(list, "type").isEmpty());
        return tab;
    }

    private static void idle() {
        // Runs every task due now without moving the looper clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent nextStarted() {
        // Removes and returns the oldest queued start, or null if none is queued.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** One field of each row the list's adapter holds (header placeholders left out). */
    private static List<String> rows(ListView list, String key) {
        List<String> out = new ArrayList<>();
        // A null adapter yields an empty list. Items that are not Maps, such as header
        // placeholders, are skipped.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof Map) {
                // A Map without the key adds null, and a non-String value fails the cast.
                out.add((String) ((Map<?, ?>) row).get(key));
            }
        }
        return out;
    }

    private static List<String> texts(View v, List<String> out) {
        // GONE or INVISIBLE views are skipped together with all their children. Visible non-empty
        // texts are gathered depth-first, so they come out in layout order.
        if (v.getVisibility() == View.VISIBLE) {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                out.add(((TextView) v).getText().toString());
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }
}
