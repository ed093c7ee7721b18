/*
 * Tests of the daily almanac page opened from the home tab's date area: its date fields, the
 * server's words for the user, sharing, and which keys it consumes.
 */
package com.talvinex.meowactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.talvinex.fortunecat.R;
import com.talvinex.http.MeowHttp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DailyInfoActivityTest extends LoggedInHome {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void almanacFromTheHomeDateThenShare() throws Exception {
        MainActivity main = home("13800000003");
        main.findViewById(R.id.ll_date).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DailyInfoActivity.class.getName(), intent.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(DailyInfoActivity.class, intent).setup().get();
        View page = a.findViewById(R.id.ll_page);
        // The checks wait until the page background is a BitmapDrawable, whose width is read at
        // the end.
        waitUntil(() -> page.getBackground() instanceof BitmapDrawable);

        // Pattern yyyy-M-dd keeps the day two digits but drops the month's leading zero; month 3
        // indexes entry 2, the third name, to which 月 is appended.
        String[] today = new SimpleDateFormat("yyyy-M-dd").format(new Date()).split("-");
        assertEquals(today[2], text(a, R.id.tv_day));
        assertEquals(new String[]{"一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二"}[Integer.parseInt(today[1]) - 1] + "月",
                text(a, R.id.tv_month));
        assertEquals(today[0], text(a, R.id.tv_year));
        // The same interface is called directly for the logged-in user, and its data.words must
        // match the page text.
        String words = call(new MeowHttp().getGetDailyInfoInterfaceName(), "uid=" + user.getUid()).getJSONObject("data").getString("words");
        assertEquals(words, text(a, R.id.tv_desc));

        ChooseDayActivityTest.shareToWeChat(a.findViewById(R.id.ll_share));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_back).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_share).getVisibility());
        assertTrue(((BitmapDrawable) page.getBackground()).getBitmap().getWidth() > 0);
    }

    @Test
    public void volumeKeyGoesToTheSystemAndBackFinishes() {
        // Built without an intent; a volume key is not consumed (false), while back is consumed
        // and finishes the page.
        Activity a = Robolectric.buildActivity(DailyInfoActivity.class).setup().get();
        assertFalse(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(a.isFinishing());
    }
}
