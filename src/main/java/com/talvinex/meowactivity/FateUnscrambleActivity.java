package com.talvinex.meowactivity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.talvinex.model.UserInfo;
import com.talvinex.model.UserLifeStarInfo;
import com.talvinex.util.ZqlmageViewRoundOval;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

public class FateUnscrambleActivity  extends BaseMainActivity {
    private List<View> listViews; // Tab页面列表
    private MPagerAdapter mMPagerAdapter_;
    private Map<Integer,Integer> startTimeMap;


    private CommonTabLayout mCommonTabLayout_;

    private String fateTitleClor1 ="#000000";
    private String fateTitleClor2 ="#303030";
    private int viewPageSelected = 0;
    private TextView tv_title1,tv_title2,tv_title3,tv_title4;
    private LinearLayout ll_top_back;
    private UserInfo mUserInfo_;
    private ZqlmageViewRoundOval iv_head;

    private TextView tv_name,tv_friendName,tv_sagittarius,tv_constellation;
    private ViewPager mViewPager_;

    private float xDistance, yDistance, xLast, yLast;

    /**
     * Row and column selections start at 1, while the page and tab indexes start at 0.
     */
    private int currentSelection =1;
    private int colSelection =1;
    private LinearLayout ll_img,ll_top_page,ll_top_page_img;

    private String[] fateTitles = { "基本", "命盘", "细盘", "解读" };
    private String[] tian_gan = { "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸" };
    private String[] dizhi ={ "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥" };
    private UserLifeStarInfo mUserLifeStarInfo_= null;
    private LinearLayout ll_switch;

    private TextView tv_row1_col1_1,tv_row1_col1_2;
    private TextView tv_row1_col2_1,tv_row1_col2_2;
    private TextView tv_row2_col1_1,tv_row2_col1_2;
    private TextView tv_row2_col2_1,tv_row2_col2_2;

    private List<List<TextView>> luckLists;
    private List<List<TextView>> fleetingLists;
    private List<List<TextView>> fleetingColLists;


    private SimpleDateFormat formatter=null;

    private List<TextView> tdTVLists;

    private List<LinearLayout> tdLLList;

    private int currentPage =0;

    private MFriendListRecyclerAdapter mFriendAdapter = null;
    private RecyclerView mListRecyclerView = null;
    private LinearLayoutManager mListLinearLayoutManager = null;



    /**
     * Pager adapter whose page views are built once and kept in a list; each page object is the
     * View itself, so isViewFromObject compares by identity.
     */
    class MPagerAdapter extends PagerAdapter{
        private List<View> listViews=null;

        public MPagerAdapter(List<View> views) {
            super();
            this.listViews = views;
        }

        /**
         * 方法功能：设置页面列表
         */
        private void setListViews(List<View> pageListViews) {
            listViews = pageListViews;
            // Tells the ViewPager the page count may have changed; without it the pager keeps
            // using the old count and positions.
            notifyDataSetChanged();
        }

        /**
         * 方法功能：获得页面个数
         */
        @Override
        public int getCount() {
            // A null list means zero pages, so the pager shows nothing instead of throwing.
            if (listViews != null) {
                return listViews.size(); // 返回页面数量
            } else {
                return 0;
            }
        }

        /**
         * 方法功能：销毁position位置的页面
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view from the list at position, which must still hold the same View that
            // instantiateItem added; swapping the list without notifying can remove the wrong
            // view.
            container.removeView(listViews.get(position));
        }


        /**
         * 方法功能：初始化position位置的界面
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same View instance is both added to the container and returned as the key; a
            // View can have only one parent, so a page must be removed by destroyItem before it is
            // instantiated again.
            container.addView(listViews.get(position));
            return listViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
    }
}
