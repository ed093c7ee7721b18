/*
 * Home screen that swaps four bottom-tab fragments inside one container, creating each one only
 * when its tab is first selected and afterwards hiding and showing them. onCreate sets the status
 * bar, picks a local user if none is selected, reclaims fragments the FragmentManager restored
 * after recreation, wires the tabs and two login-gated links, and opens tab 0.
 */
package com.talvinex.meowactivity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talvinex.fortunecat.R;
import com.talvinex.fragment.FragmentMainFour;
import com.talvinex.fragment.FragmentMainOne;
import com.talvinex.fragment.FragmentMainThree;
import com.talvinex.fragment.FragmentMainTwo;
import com.talvinex.model.UserInfo;

import org.litepal.LitePal;

import java.util.List;

/**
 * 主页面：底部四个标签（运势 / 内容 / 大师 / 祈福）切换四个 Fragment。
 */
public class MainActivity extends BaseMainActivity {

    private static final String[] TAGS = {"main_one", "main_two", "main_three", "main_four"};
    private static final int COLOR_SELECTED = Color.parseColor("#E0A93A");
    private static final int COLOR_NORMAL = Color.parseColor("#8C8C8C");

    private final Fragment[] fragments = new Fragment[4];
    private final TextView[] tabs = new TextView[4];
    /**
     * -1 means no tab yet, so the first switchTab(0) is not skipped.
     */
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ll_statusBar = findViewById(R.id.ll_statusBar);
        topStatusBarColor = "#FFFFFF";
        fullScreenByBangs(topStatusBarColor);

        // 启动时取本地已保存的用户（各标签页和其它页面都按 getLocalUserId 读取）
        try {
            // The first stored user becomes current only while the id is still 0, leaving any
            // selection already made unchanged.
            List<UserInfo> users = LitePal.findAll(UserInfo.class);
            if (users != null && !users.isEmpty() && mMeowApplication.getLocalUserId() == 0) {
                mMeowApplication.setLocalUserId(users.get(0).getId());
            }
        } catch (Exception e) {
        }

        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < 4; i++) {
            // After recreation the manager may already hold fragments under these tags; reusing
            // them avoids adding duplicates.
            fragments[i] = fm.findFragmentByTag(TAGS[i]);
        }
        int[] tabIds = {R.id.tv_tab_one, R.id.tv_tab_two, R.id.tv_tab_three, R.id.tv_tab_four};
        for (int i = 0; i < 4; i++) {
            final int index = i;
            tabs[i] = findViewById(tabIds[i]);
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchTab(index);
                }
            });
        }
        findViewById(R.id.tv_orders).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user is looked up at click time, so a login made after this page opened is
                // picked up.
                toLoginPage(LitePal.find(UserInfo.class, mMeowApplication.getLocalUserId()), OrderManagementActivity.class);
            }
        });
        findViewById(R.id.tv_vip_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toLoginPage(LitePal.find(UserInfo.class, mMeowApplication.getLocalUserId()), VipInfoActivity.class);
            }
        });
        switchTab(0);
    }

    private Fragment newFragment(int index) {
        switch (index) {
            case 1:
                return new FragmentMainTwo();
            case 2:
                return new FragmentMainThree();
            case 3:
                return new FragmentMainFour();
            // Index 0 and any unexpected index both produce the first page.
            default:
                return new FragmentMainOne();
        }
    }

    /** 显示第 index 个标签页，第一次选中时才创建；回到首页时刷新用户信息 */
    private void switchTab(int index) {
        if (index == currentTab) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (fragments[index] == null) {
            fragments[index] = newFragment(index);
            // Added with its tag so the lookup in onCreate can find it again.
            ft.add(R.id.fl_main_content, fragments[index], TAGS[index]);
        }
        for (int i = 0; i < 4; i++) {
            if (fragments[i] == null) {
                continue;
            }
            if (i == index) {
                ft.show(fragments[i]);
            } else {
                ft.hide(fragments[i]);
            }
            tabs[i].setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
        }
        tabs[index].setTextColor(COLOR_SELECTED);
        // commitAllowingStateLoss lets the switch go through after state was saved instead of
        // throwing.
        ft.commitAllowingStateLoss();
        // updateName runs only when returning to tab 0 from another tab, not on the first open,
        // since currentTab is still -1 then.
        if (index == 0 && currentTab > 0 && fragments[0] instanceof FragmentMainOne) {
            ((FragmentMainOne) fragments[0]).updateName();
        }
        currentTab = index;
    }
}
