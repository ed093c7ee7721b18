package com.talvinex.meowactivity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.flyco.tablayout.CommonTabLayout;
import com.talvinex.fortunecat.R;
import com.talvinex.model.UserLifeStarInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FateUnscrambleActivity extends BaseMainActivity {

    private CommonTabLayout mCommonTabLayout_;
    private int colSelection = 1;
    private Map<Integer, Integer> startTimeMap;
    private List<List<TextView>> fleetingLists;
    private List<List<TextView>> fleetingColLists;
    private List<List<TextView>> luckLists;
    private List<TextView> tdTVLists;
    private List<LinearLayout> tdLLList;
    private List<View> listViews;// Tab页面列表

    private TextView tv_row1_col1_1, tv_row1_col1_2, tv_row1_col2_1, tv_row1_col2_2, tv_row2_col1_1,
            tv_row2_col1_2, tv_row2_col2_1, tv_row2_col2_2;

    private String[] tian_gan = { "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸" };
    private String[] dizhi = { "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥" };
    private SimpleDateFormat formatter = null;

    private int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listViews = new ArrayList<>();
        startTimeMap = new HashMap<Integer, Integer>();
        fleetingLists = new ArrayList<List<TextView>>();
        fleetingColLists = new ArrayList<List<TextView>>();
        luckLists = new ArrayList<List<TextView>>();
        tdTVLists = new ArrayList<TextView>();
        tdLLList = new ArrayList<LinearLayout>();
        formatter = new SimpleDateFormat("yyyy年MM月dd");

        // Page setup is left to mHandler, with message 0 requesting the first page once the
        // collections above exist.
        Message msg = new Message();
        msg.what = 0;
        mHandler.sendMessage(msg);
    }

    /**
     * 设置宫位颜色属性
     */
    private void setTextGodColor(String str, TextView tv) {
        try {
            if (!TextUtils.isEmpty(str)) {
                // Each stem or branch maps to one of five colours; unmatched or empty text keeps
                // the view's current colour.
                if (str.equals("甲") || str.equals("乙") || str.equals("寅") || str.equals("卯")) {
                    // 木属性
                    tv.setTextColor(Color.parseColor("#58A65B"));
                } else if (str.equals("丙") || str.equals("丁") || str.equals("巳") || str.equals("午")) {
                    // 火属性
                    tv.setTextColor(Color.parseColor("#D84F42"));
                } else if (str.equals("戊") || str.equals("己") || str.equals("丑") || str.equals("未")
                        || str.equals("辰") || str.equals("戌")) {
                    // 土属性
                    tv.setTextColor(Color.parseColor("#704E26"));
                } else if (str.equals("庚") || str.equals("辛") || str.equals("申") || str.equals("酉")) {
                    // 金属性
                    tv.setTextColor(Color.parseColor("#F1BD41"));
                } else if (str.equals("壬") || str.equals("癸") || str.equals("亥") || str.equals("子")) {
                    // 水属性
                    tv.setTextColor(Color.parseColor("#5384ED"));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 设置流年
     */
    private void setFleetingList(UserLifeStarInfo userLifeStarInfo, String currentTimeYear, int currentTab,
            boolean pageInit) {
        try {
            UserLifeStarInfo.LifeStarInfo data = userLifeStarInfo.getData();
            int currentYear = Integer.valueOf(currentTimeYear).intValue();
            for (int i = 0; i < fleetingColLists.size(); i++) {
                List<TextView> colList = fleetingColLists.get(i);
                for (int j = 0; j < colList.size(); j++) {
                    TextView tv = colList.get(j);
                    // colSelection is 1-based while fleetingColLists is 0-based, so column N is
                    // highlighted at index N-1; every other column is greyed.
                    if ((currentTab - 1) == i) {// 下标偏移
                        tv.setTextColor(Color.parseColor("#D9BB5B"));
                    } else {
                        tv.setTextColor(Color.parseColor("#A4A4A4"));
                    }
                }
            }
            // If no row of years_info matches the year, initPos stays 0 and the first row is
            // shown.
            int initPos = 0;
            for (int i = 0; i < data.getYears_info().size(); i++) {
                if (data.getYears_info().get(i).get(0).equals(String.valueOf(currentYear))) {
                    initPos = i;
                    break;
                }
            }
            try {
                // Column 2 holds a two-character pair: the first character goes to the upper cell,
                // the rest to the lower cell. A shorter value throws and the remaining cells keep
                // their old text.
                tv_row1_col1_1.setText(data.getYears_info().get(initPos).get(2).toString().substring(0, 1));// 天干
                tv_row2_col1_1.setText(data.getYears_info().get(initPos).get(2).toString().substring(1));// 地支
                tv_row1_col1_2.setText(data.getYears_info().get(initPos).get(3).toString());// 天干星
                // Commas are stripped so a comma-separated list shows as one run of characters.
                tv_row2_col1_2.setText(data.getYears_info().get(initPos).get(4).toString().replaceAll(",", ""));// 地支星
            } catch (Exception e) {
            }
            // Backgrounds are derived from the text already in tdTVLists, so this must run after
            // the cells above have been filled.
            setWXbg(currentTab, pageInit);
        } catch (Exception e) {
        }
    }

    /**
     * 设置五行属性
     */
    private void setWXbg(int currentTab, boolean pageInit) {
        try {
            // tdLLList and tdTVLists are paired by index; the text at position i picks the
            // background of the layout at position i, and text outside the ten stems and twelve
            // branches leaves the background unchanged.
            for (int i = 0; i < tdLLList.size(); i++) {
                LinearLayout ll = tdLLList.get(i);
                String wxStr = tdTVLists.get(i).getText().toString();
                if (!TextUtils.isEmpty(wxStr)) {
                    if (wxStr.equals("甲") || wxStr.equals("乙") || wxStr.equals("寅") || wxStr.equals("卯")) {
                        // 木属性
                        ll.setBackgroundResource(R.drawable.wx_mu_bg_shape);
                    } else if (wxStr.equals("丙") || wxStr.equals("丁") || wxStr.equals("巳") || wxStr.equals("午")) {
                        // 火属性
                        ll.setBackgroundResource(R.drawable.wx_huo_bg_shape);
                    } else if (wxStr.equals("戊") || wxStr.equals("己") || wxStr.equals("丑") || wxStr.equals("未")
                            || wxStr.equals("辰") || wxStr.equals("戌")) {
                        // 土属性
                        ll.setBackgroundResource(R.drawable.wx_tu_bg_shape);
                    } else if (wxStr.equals("庚") || wxStr.equals("辛") || wxStr.equals("申") || wxStr.equals("酉")) {
                        // 金属性
                        ll.setBackgroundResource(R.drawable.wx_jin_bg_shape);
                    } else if (wxStr.equals("壬") || wxStr.equals("癸") || wxStr.equals("亥") || wxStr.equals("子")) {
                        // 水属性
                        ll.setBackgroundResource(R.drawable.wx_shui_bg_shape);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 设置生命星宿页面
     */
    private void setYearsInfo(UserLifeStarInfo userLifeStarInfo, int currentTimeYear, int currentTab) {
        try {
            UserLifeStarInfo.LifeStarInfo data = userLifeStarInfo.getData();
            for (int i = 0; i < luckLists.size(); i++) {
                List<TextView> textList = luckLists.get(i);
                for (int j = 0; j < 2; j++) {
                    TextView tv = textList.get(j);
                    // Unlike the fleeting columns, luckLists is compared with currentTab directly,
                    // without the minus-one offset; only the first two views in each row are
                    // recoloured.
                    if (currentTab == i) {
                        tv.setTextColor(Color.parseColor("#D9BB5B"));
                    } else {
                        tv.setTextColor(Color.parseColor("#A4A4A4"));
                    }
                }
            }
            // The tab layout is zero-based while currentTab counts from 1, so tab N selects index
            // N-1; the guard skips a redundant setCurrentTab when the tab already matches.
            if (mCommonTabLayout_.getCurrentTab() != (currentTab - 1)) {// 当前选中下标偏移
                mCommonTabLayout_.setCurrentTab(currentTab - 1);
            }
            int initPos = 0;
            for (int i = 0; i < data.getYears_info().size(); i++) {
                if (data.getYears_info().get(i).get(0).equals(String.valueOf(currentTimeYear))) {
                    initPos = i;
                    break;
                }
            }
            try {
                tv_row1_col1_1.setText(data.getYears_info().get(initPos).get(2).toString().substring(0, 1));// 天干
                tv_row2_col1_1.setText(data.getYears_info().get(initPos).get(2).toString().substring(1));// 地支
                tv_row1_col1_2.setText(data.getYears_info().get(initPos).get(3).toString());// 天干星
                tv_row2_col1_2.setText(data.getYears_info().get(initPos).get(4).toString().replaceAll(",", ""));// 地支星

                // Big_tg and Big_dz hold indexes into tian_gan (0..9) and dizhi (0..11); an index
                // outside those ranges throws and the surrounding catch leaves the remaining cells
                // unchanged.
                tv_row1_col2_1.setText(tian_gan[data.getBig_tg().get(currentTab - 1)]);// 当前大运宫位天干
                tv_row1_col2_2.setText((CharSequence) data.getBig_god().get(currentTab - 1));// 当前大运宫位天干星
                tv_row2_col2_1.setText(dizhi[data.getBig_dz().get(currentTab - 1)]);// 当前大运宫位地支
                tv_row2_col2_2.setText((CharSequence) data.getBig_cg_god().get(currentTab - 1));// 当前大运宫位藏干星
            } catch (Exception e) {
            }
            // Starting age defaults to 6 when start_desc gives none; otherwise it is that value
            // plus one, e.g. "3" gives 4.
            int start_time = 6;
            if (!TextUtils.isEmpty(data.getStart_desc().get(0))) {
                start_time = Integer.valueOf(data.getStart_desc().get(0)).intValue() + 1;
            }
            // Ages step by ten per tab: with start_time 4 and currentTab 2 the first column reads
            // 14岁, the next 15岁, and so on.
            for (int i = 0; i < fleetingLists.get(0).size(); i++) {// 列
                fleetingLists.get(0).get(i).setText((currentTab - 1) * 10 + start_time + i + "岁");
            }

            for (int i = 0; i < fleetingLists.get(1).size(); i++) {// 列
                fleetingLists.get(1).get(i).setText((currentTimeYear + i) + "");
            }

            // Consecutive years_info rows fill the columns from initPos; once the last row is
            // reached the index stops advancing, so the remaining columns repeat that row instead
            // of overrunning the list.
            for (int i = 0; i < fleetingLists.get(2).size(); i++) {// 列
                fleetingLists.get(2).get(i).setText(data.getYears_info().get(initPos).get(2) + "");
                if (initPos < data.getYears_info().size() - 1) {
                    initPos++;
                }
            }
            // Each new tab resets the highlighted fleeting-year column to the first one before
            // redrawing.
            colSelection = 1;
            setFleetingList(userLifeStarInfo, currentTimeYear + "", colSelection, false);// 设置流年位置
            setWXbg(currentTab, true);
        } catch (Exception e) {
        }
    }

    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    };

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Returning to page 1 posts message 3 so that page's content is requested again.
            if (currentPage == 1) {
                Message msg = new Message();
                msg.what = 3;
                mHandler.sendMessage(msg);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back steps one page down through the handler, with arg2 set to 1 on that message; only on
     * page 0 does it close the activity. Every key is reported as consumed, so no key reaches the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            try {
                if (currentPage > 0) {
                    Message msg = new Message();
                    msg.what = currentPage - 1;
                    msg.arg2 = 1;
                    mHandler.sendMessage(msg);
                } else {
                    finish();
                }
            } catch (Exception e) {
            }
            break;
        }
        return true;
    }

}
