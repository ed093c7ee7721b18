package com.talvinex.meowactivity;

import static com.talvinex.meowactivity.BlessingPurchaseActivityTest.click;
import static com.talvinex.meowactivity.BlessingPurchaseActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qiyukf.unicorn.api.Unicorn;
import com.talvinex.AppTestBase;
import com.talvinex.chart.DiscChart;
import com.talvinex.chart.FiveElementsProgressChart;
import com.talvinex.fortunecat.R;
import com.talvinex.http.MeowHttp;
import com.talvinex.model.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

public class VipInfoActivityTest extends AppTestBase {

    @Test
    public void vipInfoShowsGrowthLevelsAndHelp() throws Exception {
        UserInfo user = logIn("13800000051", "张三", "1", "1990-05-06 10:00:00");
        call(new MeowHttp().getDailysignInterfaceName(), "uid=" + user.getUid());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting until the application reports level "10" means the main activity has read the
        // signed-in growth before the VIP screen is opened.
        waitUntil(() -> "10".equals(((MeowApplication) main.getApplication()).getVipLevel()));
        main.findViewById(R.id.tv_vip_info).performClick();
        // The intent started by the click is replayed into a new VipInfoActivity, so the activity
        // gets the same extras the app would pass.
        VipInfoActivity a = Robolectric.buildActivity(VipInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView levels = (RecyclerView) a.findViewById(R.id.mRecyclerView);
        // Waits for the adapter so that the level data and the header texts are filled in before
        // they are read.
        waitUntil(() -> levels.getAdapter() != null);
        assertEquals("张三", text(a, R.id.tv_userName));
        assertEquals("", text(a, R.id.tv_vip_expire_time));
        assertEquals("VIP 1", text(a, R.id.tv_level));
        assertEquals("成长值 10", text(a, R.id.tv_growth_value));
        assertEquals("0 100", text(a, R.id.tv_vip_progress_start) + " " + text(a, R.id.tv_vip_progress_end));
        assertEquals(4, levels.getAdapter().getItemCount());
        // Holders are created and bound directly at positions 0 and 1 instead of laying out the
        // RecyclerView, so the check does not depend on the list's size on screen.
        RecyclerView.ViewHolder first = levels.getAdapter().createViewHolder(levels, 0);
        levels.getAdapter().bindViewHolder(first, 0);
        assertEquals("初识喵友 已获得", ((TextView) first.itemView.findViewById(R.id.tv_title)).getText() + " "
                + ((TextView) first.itemView.findViewById(R.id.tv_status)).getText());
        RecyclerView.ViewHolder second = levels.getAdapter().createViewHolder(levels, 0);
        levels.getAdapter().bindViewHolder(second, 1);
        assertEquals("未获得", ((TextView) second.itemView.findViewById(R.id.tv_status)).getText().toString());

        // The help row opens customer service; the title and the source title (user name followed
        // by uid) are the values it handed to Unicorn.
        click(a, R.id.ll_help);
        assertEquals("我的客服", Unicorn.lastTitle);
        assertEquals("张三" + user.getUid(), Unicorn.lastSource.title);
    }

    /** A progress bar built in code is visible; a disc's width attribute is scaled from dp once. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void progressChartsDrawVisiblyAtTheirSize() {
        Context context = RuntimeEnvironment.getApplication();
        FiveElementsProgressChart bar = new FiveElementsProgressChart(context);
        // A chart made in code has no layout to size it, so its width is set by hand before
        // drawing.
        bar.setWidth(300);
        bar.setCurrentProgress(25);
        List<Integer> colours = new ArrayList<>();
        List<Float> radii = new ArrayList<>();
        // A Canvas that records instead of drawing: it keeps the paint colour of each rounded rect
        // and the radius of each circle.
        Canvas canvas = new Canvas() {
            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                colours.add(paint.getColor());
            }

            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                radii.add(radius);
            }
        };
        bar.draw(canvas);
        assertEquals(2, colours.size());
        // Alpha 255 on both paints means the bar is drawn fully opaque rather than invisible.
        assertEquals(255, Color.alpha(colours.get(0)));
        assertEquals(255, Color.alpha(colours.get(1)));

        // At xhdpi the density is 2, so the 20dp circularWidth attribute becomes 40 px; scaling it
        // a second time would give 80.
        new DiscChart(context, Robolectric.buildAttributeSet().addAttribute(R.attr.circularWidth, "20dp").build()).draw(canvas);
        assertEquals(List.of(40f), radii);
    }

    @Test
    public void volumeKeysGoToTheSystemAndBackStillCloses() throws Exception {
        logIn("13800000052", "张三", "1", "1990-05-06 10:00:00");
        VipInfoActivity a = Robolectric.buildActivity(VipInfoActivity.class).setup().get();
        // false leaves the volume key to the system's default handling instead of consuming it.
        assertFalse(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(a.isFinishing());
    }
}
