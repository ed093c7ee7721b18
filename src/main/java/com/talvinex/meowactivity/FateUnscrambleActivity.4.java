package com.talvinex.meowactivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.talvinex.fortunecat.R;
import com.talvinex.model.FriendsInfo;
import com.talvinex.model.UserInfo;
import com.talvinex.util.DisplayUtil;
import com.talvinex.util.ZqlmageViewRoundOval;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FateUnscrambleActivity extends BaseMainActivity {
    private List<View> listViews;

    private TextView tv_title1,tv_title2,tv_title3,tv_title4;
    private ViewPager mViewPager_;
    private String fateTitleClor1 = "#000000";
    private String fateTitleClor2 = "#303030";
    private UserInfo mUserInfo_;
    private SimpleDateFormat formatter = null;
    private TextView tv_friendName, tv_name;
    private ZqlmageViewRoundOval iv_head;
    private LinearLayout ll_img;

    /**
     * Only indexes 0 to 3 restyle the four titles. The pager still moves for any other value, and
     * the titles keep their previous styles.
     */
    private void setViewPagerSelected(int currentSelection){
        try{
            // The page is switched first so the pager moves even if styling fails; the catch below
            // hides any such failure.
            mViewPager_.setCurrentItem(currentSelection,true);
            switch (currentSelection) {
                case 0:
                    tv_title1.setTextColor(Color.parseColor(fateTitleClor1));
                    tv_title2.setTextColor(Color.parseColor(fateTitleClor2));
                    tv_title3.setTextColor(Color.parseColor(fateTitleClor2));
                    tv_title4.setTextColor(Color.parseColor(fateTitleClor2));

                    tv_title1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tv_title2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tv_title3.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tv_title4.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                    break;
                case 1:
                    tv_title1.setTextColor(Color.parseColor(fateTitleClor2));
                    tv_title2.setTextColor(Color.parseColor(fateTitleClor1));
                    tv_title3.setTextColor(Color.parseColor(fateTitleClor2));
                    tv_title4.setTextColor(Color.parseColor(fateTitleClor2));

                    tv_title1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tv_title2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tv_title3.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tv_title4.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                    break;
                case 2:
                    tv_title1.setTextColor(Color.parseColor(fateTitleClor2));
                    tv_title2.setTextColor(Color.parseColor(fateTitleClor2));
                    tv_title3.setTextColor(Color.parseColor(fateTitleClor1));
                    tv_title4.setTextColor(Color.parseColor(fateTitleClor2));

                    tv_title1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tv_title2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tv_title3.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tv_title4.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                    break;
                case 3:
                    tv_title1.setTextColor(Color.parseColor(fateTitleClor2));
                    tv_title2.setTextColor(Color.parseColor(fateTitleClor2));
                    tv_title3.setTextColor(Color.parseColor(fateTitleClor2));
                    tv_title4.setTextColor(Color.parseColor(fateTitleClor1));

                    tv_title1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tv_title2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tv_title3.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tv_title4.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                    break;
            }
        }catch(Exception e){
        }
    }

    /**
     * Characters are grouped into five color families, and any character not listed, or an empty
     * title, gets the default green. The checks are independent ifs, but each character appears in
     * only one of them, so their order does not change the result.
     */
    private String getGodColor(String title){
        String color = "#58A65B";
        try {
            if (!TextUtils.isEmpty(title)) {
                if (title.equals("甲") || title.equals("乙")) {
                    color = "#58A65B";
                }
                if (title.equals("寅") || title.equals("卯")) {
                    color = "#58A65B";
                }
                if (title.equals("丙") || title.equals("丁")) {
                    color = "#D84F42";
                }
                if (title.equals("巳") || title.equals("午")) {
                    color = "#D84F42";
                }
                if (title.equals("戊") || title.equals("己")) {
                    color = "#704E26";
                }

                if (title.equals("丑") || title.equals("未") ||
                        title.equals("辰") || title.equals("戌")) {
                    color = "#704E26";
                }
                if (title.equals("庚") || title.equals("辛")) {
                    color = "#F1BD41";
                }

                if (title.equals("申") || title.equals("酉")) {
                    color = "#F1BD41";
                }
                if (title.equals("壬") || title.equals("癸")) {
                    color = "#5384ED";
                }

                if (title.equals("亥") || title.equals("子")) {
                    color = "#5384ED";
                }

            }
        }catch (Exception e){
        }
        return color;
    }
    /**
     * Maps a single-character label to a resource base name. Unknown labels fall back to "ben", as
     * does "本". A null name makes the switch throw, and the catch then returns the initial empty
     * string.
     */
    private String getIconName(String name){
        String str = "";
        try {
            switch (name) {
                case "本":
                    str = "ben";
                    break;
                case "比":
                    str = "bi";
                    break;
                case "伤":
                    str = "shang";
                    break;
                case "才":
                    str = "cai_1";
                    break;
                case "财":
                    str = "cai_2";
                    break;
                case "杀":
                    str = "sha";
                    break;
                case "官":
                    str = "guan";
                    break;

                case "枭":
                    str = "xiao";
                    break;
                case "印":
                    str = "yin";
                    break;
                case "元":
                    str = "yuan";
                    break;

                case "食":
                    str = "shi";
                    break;

                case "劫":
                    str = "jie";
                    break;

                default:
                    str = "ben";
                    break;
            }
        }catch (Exception e){
        }
        return str;
    }




    public class MFriendListRecyclerAdapter extends RecyclerView.Adapter<MFriendListRecyclerAdapter.ViewHolder> {
        //记录好友信息
        private List<FriendsInfo> listData;
        //列表点击事件
        private OnRecyclerItemClickListener onRecyclerItemClickListener;
        //填充实例
        private LayoutInflater mInflater;


        //构造方法
        public MFriendListRecyclerAdapter(Context context, List<FriendsInfo> listData, OnRecyclerItemClickListener listener) {
            mInflater = LayoutInflater.from(context);

            FriendsInfo mInfo = new FriendsInfo();
            // The list passed in is changed in place: an empty FriendsInfo is inserted at index 0
            // to stand for the current user, so friend i is at adapter position i+1 and the
            // caller's own list grows by one.
            listData.add(0, mInfo);

            this.listData = listData;
            this.onRecyclerItemClickListener = listener;
            // This assigns the activity's shared formatter, so any other use of it in the activity
            // only works after an adapter has been built.
            formatter = new SimpleDateFormat("yyyy年 MM月 dd日 HH:mm:ss");
        }

        public FriendsInfo getItem(int position) {
            return listData.get(position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.match_main_friend_list_recyclerview_item, parent, false);
            ViewHolder holder = new ViewHolder(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //回调监听事件的点击方法
                    if (onRecyclerItemClickListener != null) {
                        // The position comes from the tag set in onBindViewHolder, so a click
                        // before the first bind would fail to unbox a null tag.
                        onRecyclerItemClickListener.onItemClick(view, (int) view.getTag());
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // Any exception while binding is swallowed, so a bad record leaves a half-filled row
            // instead of crashing the list.
            try {
                // The tag is refreshed on every bind because holders are recycled; the click
                // listener reads it instead of capturing a position.
                holder.itemView.setTag(position);
                // Row 0 is always the current user from mUserInfo_, whatever the placeholder in
                // listData holds.
                if (position == 0) {// 自己

                    holder.iv_head.setType(0);
                    holder.iv_head.setVisibility(View.VISIBLE);
                    holder.ll_img.setVisibility(View.GONE);
                    // Cleared so a recycled friend row does not leave its initial letter behind
                    // the user's avatar.
                    holder.tv_friendName.setText("");

                    // The username wins; the WeChat nickname is shown only when the username is
                    // empty, and if both are empty tv_name keeps whatever a recycled holder last
                    // showed.
                    if (!TextUtils.isEmpty(mUserInfo_.getUsername())) {
                        holder.tv_name.setText(mUserInfo_.getUsername());
                    } else {
                        if (!TextUtils.isEmpty(mUserInfo_.getWechat_nickname())) {
                            holder.tv_name.setText(mUserInfo_.getWechat_nickname());
                        }
                    }

                    // getBirthday is read as seconds since the epoch and multiplied by 1000 for
                    // Date, e.g. 946684800 becomes 946684800000 ms. A non-numeric or null birthday
                    // throws here, and the catch below then leaves the rest of this row unbound.
                    long l = Long.valueOf(mUserInfo_.getBirthday()) * 1000;
                    Date date = new Date(l);
                    String dateString_ = formatter.format(date);
                    // The formatted string is split just after "日": the date part such as "2000年
                    // 01月 01日" is kept as is, and the remaining "HH:mm:ss" text, trimmed, goes to
                    // getTimeInfo. This depends on the pattern set in the constructor containing
                    // "日" exactly once.
                    holder.tv_birthday.setText(dateString_.substring(0, dateString_.indexOf("日") + 1) + "  " +
                            getTimeInfo(dateString_.substring(dateString_.indexOf("日") + 1).trim()));

                    // 头像设置

                    if (!TextUtils.isEmpty(mUserInfo_.getWechat_headimgurl())) {
                        // If the image fails to load, the default avatar is shown. The bitmap is
                        // cached in memory and on disk so recycled rows do not fetch it again.
                        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.img_avatar)
                                .bitmapConfig(Bitmap.Config.ARGB_8888).cacheInMemory(true).cacheOnDisk(true)
                                .build();
                        mImageLoader_.displayImage(mUserInfo_.getWechat_headimgurl(), holder.iv_head, options, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {
                            }
                        });
                    }

                } else {
                    // 设置这个好友的个人信息
                    holder.iv_head.setVisibility(View.GONE);
                    holder.ll_img.setVisibility(View.VISIBLE);
                    FriendsInfo mInfo = listData.get(position);
                    if (mInfo != null) {

                        // The first character of the name is shown as the avatar letter; an empty
                        // name throws here and the catch skips the rest of the row.
                        holder.tv_friendName.setText(mInfo.getName().substring(0, 1));
                        holder.tv_name.setText(mInfo.getName());

                        long l = Long.valueOf(mInfo.getBirthday()) * 1000;
                        Date date = new Date(l);
                        String dateString_ = formatter.format(date);
                        holder.tv_birthday.setText(dateString_.substring(0, dateString_.indexOf("日") + 1) + "  " +
                                getTimeInfo(dateString_.substring(dateString_.indexOf("日") + 1).trim()));

                        GradientDrawable drawable = new GradientDrawable();
                        // 设置形状
                        drawable.setShape(GradientDrawable.OVAL);
                        // The 40dp circle is converted to pixels so it keeps the same physical
                        // size on every screen density.
                        int size = DisplayUtil.dip2px(mContext, 40);
                        drawable.setSize(size, size);

                        // A sex of "0" gets the pink circle and every other value the blue one; a
                        // null sex throws and the row keeps its old background.
                        if (mInfo.getSex().equals("0")) {
                            drawable.setColor(Color.parseColor("#FBC0CC"));
                        } else {
                            drawable.setColor(Color.parseColor("#90CEF5"));
                        }

                        holder.ll_img.setBackground(drawable);

                    }
                }
            }catch (Exception e){
            }

        }

        @Override
        public int getItemCount() {
            return listData.size();
        }

        //列表项控件
        private class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tv_name, tv_birthday, tv_friendName;
            private LinearLayout ll_item,ll_img;
            private ZqlmageViewRoundOval iv_head;

            public ViewHolder(View itemView) {
                super(itemView);
                tv_friendName = itemView.findViewById(R.id.tv_friendName);
                tv_name = itemView.findViewById(R.id.tv_name);
                tv_birthday = itemView.findViewById(R.id.tv_birthday);
                ll_item = itemView.findViewById(R.id.ll_item);
                ll_img = itemView.findViewById(R.id.ll_img);

                iv_head = (ZqlmageViewRoundOval) itemView.findViewById(R.id.iv_head);
            }
        }
    }

    class MPagerAdapter extends PagerAdapter {
        private List<View> listViews;

        public MPagerAdapter(List<View> listViews) {
            this.listViews = listViews;
        }

        /**
         * notifyDataSetChanged is needed so the ViewPager asks for getCount again after the list
         * is replaced.
         */
        private void setListViews(List<View> listViews) {
            this.listViews = listViews;
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            // A null list is treated as having no pages rather than throwing.
            if (listViews != null) {
                return listViews.size();
            }
            return 0;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The same View objects are added and removed each time, never created, so each page
            // in listViews can only be attached to one container at a time.
            container.removeView(listViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(listViews.get(position));
            return listViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Pages are identified by the View itself, because instantiateItem returns the page
            // view as its key object.
            return view == o;
        }
    }

    interface OnRecyclerItemClickListener {
        void onItemClick(View view, int position);
    }
}
