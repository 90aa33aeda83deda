/*
 * Builds a home screen made of a scroll view that holds a horizontal row of seven fixed service
 * entries, an auto-advancing ad banner with dot indicators, and a news list. onViewCreated binds
 * the views, fills the service row and then submits IndexRunnable to the application's thread
 * pool. The reply comes back through mHandler, which appends news and ad entries and only then
 * builds the news adapter and the banner. A Timer task moves the banner every three seconds unless
 * the user is touching it, and onPageSelected keeps currentBannerPosition and the indicators in
 * step. Tapping a service entry opens a full-screen popup whose order button leads to ordering or
 * to login.
 */
package com.file.filesmaster.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.file.filesmaster.LoginActivity;
import com.file.filesmaster.MyApplication;
import com.file.filesmaster.NewsListActivity;
import com.file.filesmaster.R;
import com.file.filesmaster.VIPOrderActivity;
import com.file.filesmaster.adapter.AdPagerAdapter;
import com.file.filesmaster.entity.Adv;
import com.file.filesmaster.entity.Index;
import com.file.filesmaster.entity.IndexList;
import com.file.filesmaster.entity.News;
import com.file.filesmaster.runnable.IndexRunnable;
import com.file.filesmaster.utils.CommonAdapter;
import com.file.filesmaster.utils.StringUtils;
import com.file.filesmaster.utils.SystemTempData;
import com.file.filesmaster.utils.ViewHolder;
import com.file.filesmaster.view.HorizontalListView;
import com.file.filesmaster.view.MyDialog;
import com.file.filesmaster.view.NoScrollListView;
import com.file.filesmaster.view.XScrollView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class IndexFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    private View rootView;
    private HorizontalListView hlv_list;
    private NoScrollListView lv_news;
    private XScrollView xsv_index;
    private ViewPager adViewPager;
    /**
     * Six dots in layout order. setIndicator and hideImagePoint index straight into this array, so
     * banner counts above six would overrun it.
     */
    private ImageView[] mIndicators;
    /**
     * Filled only by mHandler. The adapters built later wrap these same list objects, and entries
     * are appended rather than replaced.
     */
    private ArrayList<News> newsList = new ArrayList<News>();
    private ArrayList<Adv> imageUrlList = new ArrayList<Adv>();
    private AdPagerAdapter adPagerAdapter;
    /**
     * Read on the Timer thread, where true skips a tick. It is set true during touches, and also
     * when the ad list is empty, so an idle timer has nothing to advance.
     */
    private boolean mIsUserTouched;
    /**
     * Written by both the Timer task and onPageSelected. Its value cycles through 0..99.
     */
    private int currentBannerPosition = 0;
    private ArrayList<IndexList> indexList;
    private MyDialog dialog;
    private HashMap<String, String> map;
    private Index index;
    private View line;

    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept across view recreation, so the layout is inflated only once
        // per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fg_index, container, false);
        }
        // A reused rootView can still be attached to the previous container, and adding a view
        // that already has a parent throws IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        /* 组装XScrollView */
        xsv_index = (XScrollView) rootView.findViewById(R.id.xsv_index);
        // The scrollable content is inflated afresh on every call and handed to XScrollView
        // through setView.
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.indext_content, null);
        // With the footer hidden and both pull actions disabled, XScrollView acts as a plain
        // scroll container.
        xsv_index.mFooterView.setVisibility(View.GONE);
        xsv_index.setView(view);
        xsv_index.setPullLoadEnable(false);
        xsv_index.setPullRefreshEnable(false);
        // Posting defers the scroll until after layout, so it applies to the measured content.
        xsv_index.post(new Runnable() {
            @Override
            public void run() {
                xsv_index.scrollTo(0, 0);
            }
        });
        // Paired with the unregister in onDestroyView, so registration lasts for one view
        // lifetime.
        EventBus.getDefault().register(this);
        
        return rootView;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters. Views must be bound before inintData sets the row adapter, before the
        // load reply touches lv_news and adViewPager, and before addListener attaches click
        // handlers.
        inintView(view);
        inintData();
        loadSoure();
        addListener();
    }
    
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, these three calls bring the content back to the top.
        if (!hidden) {
            xsv_index.scrollTo(0, 0);
            xsv_index.smoothScrollTo(0, 0);
            xsv_index.fullScroll(View.FOCUS_UP);
        }
    }

    private void addListener() {
        lv_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent = new Intent(getActivity(),
                        NewsListActivity.class);
                // The news adapter was built over newsList itself, so the clicked position indexes
                // it directly.
                intent.putExtra("id", newsList.get(position).getNews_id());
                startActivity(intent);
            }
        });
        hlv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The same position selects the popup's image from indexList and its text in the
                // switch.
                showPopWindowType(position);

            }
        });
    }
    
    
    /**
     * Following the EventBus naming convention, this receives any String event on the main thread
     * while registered, including the one tv_vip posts. The body does nothing.
     */
    public void onEventMainThread(String event){
        
    }

    private void inintView(View view) {
        hlv_list = (HorizontalListView) view.findViewById(R.id.hlv_list);
        lv_news = (NoScrollListView) view.findViewById(R.id.lv_news);
        adViewPager = (ViewPager) view.findViewById(R.id.adv_pager);
        mIndicators = new ImageView[] {
                (ImageView) view.findViewById(R.id.indicator1),
                (ImageView) view.findViewById(R.id.indicator2),
                (ImageView) view.findViewById(R.id.indicator3),
                (ImageView) view.findViewById(R.id.indicator4),
                (ImageView) view.findViewById(R.id.indicator5),
                (ImageView) view.findViewById(R.id.indicator6), };
        line = view.findViewById(R.id.line);
    }

    private void inintData() {
        //获取手势密码
        String balanceCount = SystemTempData.getInstance(getContext())
                .getBalanceCount();
        Log.i("test", balanceCount+" 手势密码 ");
       
        // List order fixes each entry's position. Entry 0 matches case 0 in showPopWindowType,
        // entry 6 matches case 6, and each IndexList carries an icon, a label and a popup image.
        indexList = new ArrayList<IndexList>();
        IndexList dasc = new IndexList(R.drawable.dasc, "档案收取",
                R.drawable.pop_dasq);
        IndexList dysy = new IndexList(R.drawable.dysy, "调阅使用",
                R.drawable.pop_dysy);
        IndexList wkcg = new IndexList(R.drawable.wkcg, "物料采购",
                R.drawable.pop_clcg);
        IndexList szjg = new IndexList(R.drawable.szjg, "数字加工",
                R.drawable.pop_szjg);
        IndexList jmxh = new IndexList(R.drawable.jmxh, "机密销毁",
                R.drawable.pop_jmxh);
        IndexList zaxm = new IndexList(R.drawable.zaxm, "专案项目",
                R.drawable.pop_zaxm);
        IndexList jszc = new IndexList(R.drawable.jszc, "技术支持",
                R.drawable.pop_jszc);
        indexList.add(dasc);
        indexList.add(dysy);
        indexList.add(wkcg);
        indexList.add(szjg);
        indexList.add(jmxh);
        indexList.add(zaxm);
        indexList.add(jszc);

        // The selection is set before any adapter exists.
        hlv_list.setSelection(2);
        hlv_list.setAdapter(new CommonAdapter<IndexList>(getActivity(),
                R.layout.hlv_list_item, indexList) {
            @Override
            public void convert(ViewHolder holder, IndexList s) {
                holder.setImageResource(R.id.iv_commond, s.getImgId());
                holder.setText(R.id.tv_commond, s.getImgName());

            }
        });

    }

    private void inintNews() {
        // Called only after mHandler has appended the loaded news, so the list shows what the
        // reply held.
        lv_news.setAdapter(new CommonAdapter<News>(getActivity(),
                R.layout.lv_news_item, newsList) {
            @Override
            public void convert(ViewHolder holder, News s) {
                holder.setText(R.id.tv_name, s.getTitle());
                holder.setText(R.id.tv_news_time, s.getTime());
                holder.setImageUrl(R.id.iv_news_title, s.getThumb());

            }
        });
    }

    private void initAd() {
        // The adapter gets the ad list and the pager itself.
        adPagerAdapter = new AdPagerAdapter(getActivity(), imageUrlList,
                adViewPager);
        // With no ads, the touched flag stays true and the size check below keeps the timer off.
        if (imageUrlList.size() == 0)
            mIsUserTouched = true;
        adViewPager.setAdapter(adPagerAdapter);
        adViewPager.setOnPageChangeListener(this);
        // Returning false leaves the swipe to the pager. The flag is set on down and move and
        // cleared on up, which pauses auto-advance only while a finger is on the banner.
        adViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    mIsUserTouched = true;
                    break;
                case MotionEvent.ACTION_UP:
                    mIsUserTouched = false;
                    break;
                }
                return false;
            }
        });
        // A single ad gets no indicators.
        if (imageUrlList.size() == 1) {
            hideImagePoint(mIndicators, imageUrlList.size());
        }

        // The mTimerTask check stops a second call from scheduling the same task again, which
        // Timer.schedule rejects with IllegalStateException.
        if (imageUrlList.size() > 1 && mTimerTask == null) {
            startBannerTimer();
        }
    }

    Timer timer;
    private TimerTask mTimerTask;

    /**
     * Creates the Timer and task lazily, then schedules the task with a 3000 ms first delay and a
     * 3000 ms period.
     */
    private void startBannerTimer() {
        if (timer == null) {
            timer = new Timer();
        }

        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // This runs on the Timer thread, so it only reads the flag and hands page
                    // changes to the UI thread.
                    if (mIsUserTouched) {
                        return;
                    }

                    // For example, 98 becomes 99, and 99 becomes 0.
                    currentBannerPosition = (currentBannerPosition + 1)
                            % 100;

                    // After the fragment leaves its activity, the tick is dropped.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // At 99 the pager jumps without animation to DEFAULT_BANNER_SIZE -
                                // 1. When the page changes, onPageSelected resets
                                // currentBannerPosition to that page, so later ticks continue from
                                // there.
                                if (currentBannerPosition == 99) {
                                    adViewPager.setCurrentItem(
                                            StringUtils.DEFAULT_BANNER_SIZE - 1, false);
                                } else {
                                    adViewPager
                                            .setCurrentItem(currentBannerPosition);
                                }
                            }
                        });
                    }
                }
            };
        }

        if (timer != null && mTimerTask != null) {
            timer.schedule(mTimerTask, 3000L, 3000L);
        }
    }

    /**
     * Hides indicators from index MAX_BANNER_SIZE - 1 down to 0. hideSize reaches zero on the same
     * step the index reaches 0, and MAX_BANNER_SIZE must be at most six to stay inside
     * mIndicators.
     */
    private void hideImagePoint(ImageView[] mIndicators, int showSize) {
        int hideSize = StringUtils.MAX_BANNER_SIZE;
        if (hideSize > 0) {
            for (int i = StringUtils.MAX_BANNER_SIZE - 1; i >= 0; i--) {
                mIndicators[i].setVisibility(View.GONE);
                hideSize -= 1;

                if (hideSize == 0) {
                    break;
                }
            }
        }
    }

    /**
     * The dialog is created once and reused. It is shown before the request goes out and dismissed
     * in mHandler on reply 1 or 2, and the map sent with it is empty.
     */
    private void loadSoure() {
        if (dialog == null) {
            dialog = new MyDialog(getContext());
        }
        dialog.show();
        map = new HashMap<String, String>();
        MyApplication.getInstance().threadPool
                .submit(new IndexRunnable(map, mHandler));

    }

    /**
     * Created on the main thread at field initialisation, so handleMessage runs on the main
     * thread. runOnUiThread called from here therefore runs its task at once.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply that comes after the fragment has left its activity has nothing left to show.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
            case 1:
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                index = (Index) msg.obj;
                // Appended rather than replaced, so the lists keep earlier entries along with the
                // new ones.
                newsList.addAll(index.getNews_list());
                imageUrlList.addAll(index.getAdv_list());
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        inintNews();
                        // The news adapter and the banner are built only now, after the lists hold
                        // the reply.
                        initAd();
                    }
                });

                break;
            // Any other outcome only closes the loading dialog, and no lists or adapters change.
            case 2:
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                break;
            default:
                break;
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Each tap builds a new full-screen PopupWindow. Being focusable and outside-touchable with a
     * background drawable lets it close on a touch outside its content.
     */
    private void showPopWindowType(int position) {
        View popView = LayoutInflater.from(getContext()).inflate(
                R.layout.pop_index, null);
        final PopupWindow exitAppWindow = new PopupWindow(popView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        exitAppWindow.setFocusable(true);
        exitAppWindow.setOutsideTouchable(true);
        exitAppWindow.setBackgroundDrawable(new BitmapDrawable());// 点击其他地方消失
        exitAppWindow.showAtLocation(popView, Gravity.CENTER, 0, 0);
        ImageView iv_del = (ImageView) popView.findViewById(R.id.iv_del);
        Button btn_xd = (Button) popView.findViewById(R.id.btn_xd);
        ImageView iv_content = (ImageView) popView
                .findViewById(R.id.iv_content);
        // The image comes from indexList by position, and the switch below supplies the matching
        // name and description.
        iv_content.setImageResource(indexList.get(position).getPopImgId());
        TextView tv_content = (TextView) popView.findViewById(R.id.tv_content);
        TextView tv_name = (TextView) popView.findViewById(R.id.tv_name);
        TextView tv_vip = (TextView) popView.findViewById(R.id.tv_vip);
        switch (position) {
        case 0: // 档案收取
            tv_name.setText("档案收取");
            tv_content.setText("前往客户指定地点\n收取档案资料");
            break;
        case 1: // 调阅使用
            tv_name.setText("调阅使用");
            tv_content.setText("实物调阅，直接派送至客户指定地点\n"
                    + "电子调阅，将档案电子化发送个客户\n"
                    + "现场调阅，客户前往文件保管中心进\n" + "行档案查阅");
            break;
        case 2: // 物料采购
            tv_name.setText("物料采购");
            tv_content.setText("客户采购档案所需物料\n" + "配送至指定地点");
            break;
        case 3: // 数字加工
            tv_name.setText("数字加工");
            tv_content.setText("采用专业设备将纸质档案转变为\n" + "电子，影像等资料");
            break;
        case 4: // 机密销毁
            tv_name.setText("机密销毁");
            tv_content.setText("将无保存价值的档案进行\n" + "机密销毁作业");
            break;
        case 5: // 专案项目
            tv_name.setText("专案项目");
            tv_content.setText("派遣专业档案团队前往\n" + "客户端服务");
            break;
        case 6: // 技术支持
            tv_name.setText("技术支持");
            tv_content.setText("资深档案专家前往客户端进行\n" + "现场诊断，提供解决方案");
            break;

        default:
            break;
        }
        iv_del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitAppWindow.dismiss();

            }
        });

        btn_xd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitAppWindow.dismiss();
                // A logged-in user goes to VIPOrderActivity, with vip extras added only when the
                // stored ID is non-zero, passed as a string. Anyone else is sent to LoginActivity
                // with request code 4.
                if (SystemTempData.getInstance(getContext()).getLoginState()) {
                    Intent intent = new Intent(getActivity(),
                            VIPOrderActivity.class);
                    // 如果是会员
                    if (SystemTempData.getInstance(getContext()).getID() != 0) {
                        intent.putExtra("vip", "vip");
                        intent.putExtra("eid", Integer.toString(SystemTempData
                                .getInstance(getContext()).getID()));
                    }
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivityForResult(intent, 4);
                }

            }
        });
        tv_vip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                exitAppWindow.dismiss();
                // Every subscriber registered for String events receives this, including
                // onEventMainThread in this class.
                EventBus.getDefault().post("chagneVip");
            }
        });
    }

    /**
     * A cancelled Timer cannot be scheduled again, so both references are nulled and
     * startBannerTimer will build fresh ones.
     */
    private void stopBannerTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is stopped here rather than in onDestroyView, so it runs across view
        // recreation. The getActivity check in the task guards ticks after detach.
        stopBannerTimer();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the timer in step with swipes, so the next tick moves on from the page the user
        // left.
        currentBannerPosition = position;
        setIndicator(position);
    }

    private void setIndicator(int position) {
        // Page numbers run up to 99, so they are folded back onto the indicator range. For
        // example, with a banner size of 5, page 7 lights indicator 2. The banner count must
        // not exceed the six indicators in mIndicators.
        position = position % imageUrlList.size();
        for (ImageView img : mIndicators) {
            img.setImageResource(R.drawable.white_yuan);
        }
        mIndicators[position].setImageResource(R.drawable.index_yuan);
    }

}
