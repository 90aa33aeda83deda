/*
 * Drives the member home screen. It inflates a cached layout, wires the header tiles and a
 * four-cell grid to other screens, and switches between a logged-in layout and a paged intro for
 * logged-out users. Data comes from loadSoure, which submits a VIPRunnable to the app thread pool
 * with mHandler. A message with what 1 delivers a VIPYeWu whose fields fill the header and whose
 * ad list feeds the banner pager. The banner auto-advances on a Timer that pauses while the pager
 * is touched and is cancelled in onDestroy. Reloads happen when the view is created or shown
 * again, on EventBus string events, and when the login screen returns result 20.
 */
package com.file.filesmaster.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.file.filesmaster.AllDangAnActivity;
import com.file.filesmaster.HistoryOrderActivity;
import com.file.filesmaster.KuCunActivity;
import com.file.filesmaster.LoginActivity;
import com.file.filesmaster.MyApplication;
import com.file.filesmaster.OnLineActivity;
import com.file.filesmaster.R;
import com.file.filesmaster.SeacherVipActivity;
import com.file.filesmaster.VIPOrderActivity;
import com.file.filesmaster.adapter.MyAdapter;
import com.file.filesmaster.adapter.VIPAdPagerAdapter;
import com.file.filesmaster.entity.VIPADV;
import com.file.filesmaster.entity.VIPYeWu;
import com.file.filesmaster.runnable.VIPRunnable;
import com.file.filesmaster.utils.EventUtils;
import com.file.filesmaster.utils.StringUtils;
import com.file.filesmaster.utils.SystemTempData;
import com.file.filesmaster.view.CircleImageView;
import com.file.filesmaster.view.CircleTextView;
import com.file.filesmaster.view.XScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles clicks on its own header tiles and ad-pager page changes; the page callbacks are empty,
 * so paging comes only from the banner timer and from swipes.
 */
public class VipFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Shared by the grid and tile handlers, each of which overwrites it before starting an
     * activity.
     */
    private Intent intent;
    private View rootView;
    private TextView tv_name, login_tv_name, login_tv_manager, tv_zk_number, tv_lk_number, tv__all, tv_dd, tv_message;
    private VIPAdPagerAdapter adPagerAdapter;
    private RelativeLayout re_zk, re_lk, rl_dd, rl_aa_dangan, rl_btm;
    private CircleTextView civ_user;
    private CircleImageView login_civ_user;
    private GridView gview;
    /**
     * Runs parallel to iconName: index i of both forms grid cell i, and the grid click switch
     * relies on this order (search, order, history, stock report).
     */
    private int icon[] = {R.drawable.vip_grid_sys, R.drawable.vip_gird_wyxd, R.drawable.vip_gird_lszd, R.drawable.vip_grid_kcbg};
    private String[] iconName = {"搜一搜", "我要下单", "历史账单", "库存报告"};
    private List<Map<String, Object>> data_list;
    private SimpleAdapter sim_adapter;
    private ViewPager adViewPager;
    private LinearLayout viewpager_viewGroup;
    private RelativeLayout ll_no_login;
    private LinearLayout ll_login;
    private View v_login;
    private ViewPager adv_no_login;
    private CircleTextView tv_me_order_count;
    private VIPYeWu vipYeWu;
    private HashMap<String, String> map;
    /**
     * Emptied and refilled on each load reply rather than replaced, then handed to a new
     * VIPAdPagerAdapter in initAd.
     */
    private ArrayList<VIPADV> imageUrlList = new ArrayList<>();
    /**
     * Holds six fixed dots from the layout; hideImagePoint indexes into it up to
     * StringUtils.MAX_BANNER_SIZE - 1.
     */
    private ImageView[] mIndicators;
    private Timer timer;
    /**
     * Counts timer ticks modulo 100; it is written on the Timer thread and read on the UI thread.
     */
    private int currentBannerPosition = 0;
    /**
     * True while a finger is down or moving on the banner, and forced true when the ad list is
     * empty, which stops timer ticks from moving the pager.
     */
    private boolean mIsUserTouched;
    /**
     * Kept so that startBannerTimer schedules at most one task; a TimerTask that has already been
     * scheduled cannot be scheduled again.
     */
    private TimerTask mTimerTask;
    private XScrollView xsv_index;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so later calls reuse the same widgets
        // instead of inflating them again.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fg_index, container, false);
        // A cached view may still be attached to the previous container, and adding a view that
        // already has a parent throws, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        xsv_index = (XScrollView) rootView.findViewById(R.id.xsv_index);
        // Inflated fresh on every call and set as the scroll view's content, with pull-to-refresh
        // and load-more both disabled and the footer hidden.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.vip_item, null);
        xsv_index.mFooterView.setVisibility(View.GONE);
        xsv_index.setView(contentView);
        xsv_index.setPullLoadEnable(false);
        xsv_index.setPullRefreshEnable(false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewCreated, so the bus stops delivering events once
        // this fragment's views are gone.
        EventBus.getDefault().unregister(this);
    }

    /** The enterprise id stored at login, which the enterprise screens are opened with. */
    private String enterpriseId() {
        // Converts the stored numeric ID into the string extra "eid"; an ID of 0 yields "0".
        return Integer.toString(SystemTempData.getInstance(getContext()).getID());
    }

    /**
     * Redraws the header and ads from the last loaded vipYeWu; before the first load there is
     * nothing to draw, and the load's reply draws them.
     */
    public void setEmp() {
        if (vipYeWu == null) {
            return;
        }
        initDatas();
        initAd();
    }

    /**
     * Requires a loaded vipYeWu with a non-null member and notice.
     */
    private void initDatas() {
        login_tv_name.setText(vipYeWu.getMember().getTitle());
        login_tv_manager.setText(vipYeWu.getMember().getUname());
        tv_zk_number.setText(vipYeWu.getFile_in_count());
        tv_lk_number.setText(vipYeWu.getFile_out_count());
        tv_dd.setText(vipYeWu.getOrder_count());
        tv_message.setText(vipYeWu.getNotice().getContent());
        tv_me_order_count.setText(vipYeWu.getNotice().getCount());
        // Made visible here because initNoDatas hides it with GONE.
        login_civ_user.setVisibility(View.VISIBLE);
        //设置加载图片的配置(加载图片的线程可配置多个不同任务的Options)
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(R.drawable.default_user_avatar)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
        // Universal Image Loader fetches the avatar asynchronously. resetViewBeforeLoading clears
        // the old picture first, a failed load shows the default avatar, and RGB_565 uses two
        // bytes per pixel instead of four.
        ImageLoader.getInstance().displayImage(vipYeWu.getMember().getHeadimgurl(), login_civ_user, options);
    }

    /**
     * Blanks every header text and hides both the avatar and the ad pager, the reverse of
     * initDatas followed by initAd.
     */
    private void initNoDatas() {
        login_tv_name.setText("");
        login_tv_manager.setText("");
        tv_zk_number.setText("");
        tv_lk_number.setText("");
        tv_dd.setText("");
        tv_message.setText("");
        tv_me_order_count.setText("");
        login_civ_user.setVisibility(View.GONE);
        adViewPager.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        re_zk = (RelativeLayout) rootView.findViewById(R.id.re_zk);
        re_lk = (RelativeLayout) rootView.findViewById(R.id.re_lk);
        rl_dd = (RelativeLayout) rootView.findViewById(R.id.rl_dd);
        rl_btm = (RelativeLayout) rootView.findViewById(R.id.rl_btm);
        rl_aa_dangan = (RelativeLayout) rootView.findViewById(R.id.rl_aa_dangan);
        //注册
        EventBus.getDefault().register(this);
        viewpager_viewGroup = (LinearLayout) rootView.findViewById(R.id.viewGroup);
        tv_name = (TextView) rootView.findViewById(R.id.tv_name);
        login_tv_name = (TextView) rootView.findViewById(R.id.login_tv_name);
        login_tv_manager = (TextView) rootView.findViewById(R.id.login_tv_manager);
        tv_zk_number = (TextView) rootView.findViewById(R.id.tv_zk_number);
        tv_lk_number = (TextView) rootView.findViewById(R.id.tv_lk_number);
        tv__all = (TextView) rootView.findViewById(R.id.tv__all);
        tv_dd = (TextView) rootView.findViewById(R.id.tv_dd);
        tv_message = (TextView) rootView.findViewById(R.id.tv_message);
        civ_user = (CircleTextView) rootView.findViewById(R.id.civ_user);
        login_civ_user = (CircleImageView) rootView.findViewById(R.id.login_civ_user);
        ll_login = (LinearLayout) rootView.findViewById(R.id.ll_login);
        v_login = rootView.findViewById(R.id.v_login);
        ll_no_login = (RelativeLayout) rootView.findViewById(R.id.ll_no_login);
        adViewPager = (ViewPager) view.findViewById(R.id.adv_pager);
        adv_no_login = (ViewPager) view.findViewById(R.id.adv_no_login);
        // 设置指示器
        mIndicators = new ImageView[]{(ImageView) view.findViewById(R.id.indicator1), (ImageView) view.findViewById(R.id.indicator2), (ImageView) view.findViewById(R.id.indicator3), (ImageView) view.findViewById(R.id.indicator4), (ImageView) view.findViewById(R.id.indicator5), (ImageView) view.findViewById(R.id.indicator6),};
        civ_user.setBackgroundColor(getResources().getColor(R.color.zz_yellow));
        civ_user.setOnClickListener(this);
        tv_name.setOnClickListener(this);
        re_zk.setOnClickListener(this);
        re_lk.setOnClickListener(this);
        rl_dd.setOnClickListener(this);
        rl_aa_dangan.setOnClickListener(this);
        // Recreated on each view creation before getData appends to it, so the grid gets four
        // cells instead of accumulating duplicates.
        data_list = new ArrayList<Map<String, Object>>();
        gview = (GridView) rootView.findViewById(R.id.gview);
        getData();
        String[] from = {"image", "text"};
        // Maps the "image" key to R.id.image and the "text" key to R.id.text in each R.layout.item
        // cell.
        sim_adapter = new SimpleAdapter(rootView.getContext(), data_list, R.layout.item, from, new int[]{R.id.image, R.id.text});
        gview.setAdapter(sim_adapter);
        gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Login state is read fresh on each click. An ID of 0 marks a user who is not an
                // enterprise user. The enterprise id sent below is that ID, stored at login, so a tap
                // does not wait for mHandler's load.
                boolean loginState = SystemTempData.getInstance(getActivity()).getLoginState();
                // Positions follow the icon and iconName order. Search and stock report require a
                // nonzero ID. Ordering opens for both kinds of user and adds the "vip" extra only
                // when the ID is nonzero. History needs only a login.
                switch (position) {
                    case 0:
                        if (loginState) {
                            if (SystemTempData.getInstance(getContext()).getID() == 0) {
                                Toast.makeText(getContext(), "您不是企业用户，没有权限查看...", Toast.LENGTH_SHORT).show();
                            } else {
                                intent = new Intent(getActivity(), SeacherVipActivity.class);
                                intent.putExtra("eid", enterpriseId());
                                intent.putExtra("isonline",false);
                                startActivity(intent);
                            }

                        } else {
                            Toast.makeText(getActivity(), "未登录", Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case 1:
                        if (loginState) {
                            if (SystemTempData.getInstance(getContext()).getID() == 0) {
                                intent = new Intent(getActivity(), VIPOrderActivity.class);
                                intent.putExtra("eid", enterpriseId());
                                //动态的就是vip 没有就是默认的商务
                                startActivity(intent);
                            } else {
                                intent = new Intent(getActivity(), VIPOrderActivity.class);
                                intent.putExtra("eid", enterpriseId());
                                intent.putExtra("vip", "vip");
                                //动态的就是vip 没有就是默认的商务
                                startActivity(intent);
                            }

                        } else {
                            Toast.makeText(getActivity(), "未登录", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 2:
                        if (loginState) {
                            intent = new Intent(getActivity(), HistoryOrderActivity.class);
                            intent.putExtra("isHistory", true);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getActivity(), "未登录", Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case 3:
                        if (loginState) {
                            if (SystemTempData.getInstance(getContext()).getID() == 0) {
                                Toast.makeText(getContext(), "您不是企业用户，没有权限查看...", Toast.LENGTH_SHORT).show();
                            } else {
                                intent = new Intent(getActivity(), KuCunActivity.class);
                                intent.putExtra("title", "库存报告");
                                intent.putExtra("eid", enterpriseId());
                                startActivity(intent);
                            }
                        } else {
                            Toast.makeText(getActivity(), "未登录", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        });
        tv_me_order_count = (CircleTextView) rootView.findViewById(R.id.tv_me_order_count);
        tv_me_order_count.setBackgroundColor(Color.RED);
        // Chooses the logged-in or logged-out layout once here; later changes arrive through
        // onEventMainThread and onActivityResult. The dot row is hidden only in the logged-out
        // branch, and setVisiblity does not show it again.
        if (SystemTempData.getInstance(getContext()).getLoginState()) {
            setVisiblity(true);
        } else {
            setVisiblity(false);
            viewpager_viewGroup.setVisibility(View.GONE);
        }
        // Reacts only for users with ID 0 by showing the no-permission toast; for enterprise users
        // the tap does nothing.
        ll_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemTempData.getInstance(getContext()).getID() == 0) {
                    Toast.makeText(getContext(), "您不是企业用户，没有权限查看...", Toast.LENGTH_SHORT).show();
                }
            }
        });
        adViewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemTempData.getInstance(getContext()).getID() == 0) {
                    Toast.makeText(getContext(), "您不是企业用户，没有权限查看...", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Starts the first data load on every view creation, whatever the login state.
        loadSoure();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fragments switched with show and hide do not get onResume, so becoming visible again is
        // where the data is reloaded.
        if (!hidden) {
            loadSoure();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // While logged out, the four intro pages and a new MyAdapter are rebuilt on every resume;
        // when logged in, the intro pager and bottom bar are hidden instead.
        if (!SystemTempData.getInstance(getContext()).getLoginState()) {
            ArrayList<View> list = new ArrayList<>();
            View pageOne = LayoutInflater.from(getContext()).inflate(R.layout.vip_no_login, null);
            View pageTwo = LayoutInflater.from(getContext()).inflate(R.layout.vip_no_login_two, null);
            View pageThree = LayoutInflater.from(getContext()).inflate(R.layout.vip_no_login_three, null);
            View pageFour = LayoutInflater.from(getContext()).inflate(R.layout.vip_no_long, null);
            list.add(pageOne);
            list.add(pageTwo);
            list.add(pageThree);
            list.add(pageFour);
            Button btn_sy = (Button) pageFour.findViewById(R.id.btn_sy);
            Button btn_friend = (Button) pageFour.findViewById(R.id.btn_friend);
            btn_sy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request code 2 is matched in onActivityResult, where a result code of 20
                    // triggers a reload.
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), 2);
                }
            });
            btn_friend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            adv_no_login.setVisibility(View.VISIBLE);
            rl_btm.setVisibility(View.VISIBLE);
            adv_no_login.setAdapter(new MyAdapter(list));

        } else {
            rl_btm.setVisibility(View.GONE);
            adv_no_login.setVisibility(View.GONE);
        }
    }

    /**
     * Appends one map per icon to data_list and returns it. Each call adds four more entries, so
     * it is called only once, right after data_list is recreated.
     */
    public List<Map<String, Object>> getData() {
        for (int i = 0; i < icon.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("image", icon[i]);
            map.put("text", iconName[i]);
            data_list.add(map);
        }
        return data_list;
    }

    @Override
    public void onClick(View v) {
        // Both login entries open LoginActivity with request code 2. The stock-in and stock-out
        // tiles open OnLineActivity, differ only in isonline, and do nothing when the ID is 0. The
        // archive tile shows a toast in that case instead, and the order tile checks neither login
        // nor ID.
        switch (v.getId()) {
            case R.id.tv_name:
                startActivityForResult(new Intent(getActivity(), LoginActivity.class), 2);
                break;
            case R.id.civ_user:
                startActivityForResult(new Intent(getActivity(), LoginActivity.class), 2);
                break;
            case R.id.re_zk:
                if (SystemTempData.getInstance(getContext()).getID() != 0) {
                    Intent intent = new Intent(getActivity(), OnLineActivity.class);
                    intent.putExtra("isonline", true);
                    intent.putExtra("vip", "vip");
                    intent.putExtra("eid", enterpriseId());
                    startActivity(intent);
                }

                break;
            case R.id.re_lk:
                if (SystemTempData.getInstance(getContext()).getID() != 0) {
                    Intent intent = new Intent(getActivity(), OnLineActivity.class);
                    intent.putExtra("isonline", false);
                    intent.putExtra("vip", "vip");
                    intent.putExtra("eid", enterpriseId());
                    startActivity(intent);
                }
                break;
            case R.id.rl_dd:
                intent = new Intent(getActivity(), HistoryOrderActivity.class);
                intent.putExtra("isHistory", true);
                startActivity(intent);
                break;
            case R.id.rl_aa_dangan:
                if (SystemTempData.getInstance(getContext()).getID() != 0) {
                    intent = new Intent(getActivity(), AllDangAnActivity.class);
                    intent.putExtra("eid", enterpriseId());
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "您不是企业用户，没有权限查看..", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /*
 * 初始化广告
 * */
    private void initAd() {
        // Runs on each load reply, replacing the previous adapter and touch listener with new
        // ones.
        adViewPager.setVisibility(View.VISIBLE);
        adPagerAdapter = new VIPAdPagerAdapter(getActivity(), imageUrlList, adViewPager);
        // With no ads, the touched flag is set so a running timer skips its ticks; the next
        // ACTION_UP on the pager clears it again.
        if (imageUrlList.size() == 0) {
            mIsUserTouched = true;
        }
        adViewPager.setAdapter(adPagerAdapter);
        adViewPager.setOnPageChangeListener(this);
        adViewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                final int action = event.getAction();

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        mIsUserTouched = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        mIsUserTouched = false;
                        break;
                }
                // Returning false leaves the event to the ViewPager, so swipes still work while
                // the flag records the touch.
                return false;
            }
        });

        // With exactly one ad, hideImagePoint hides the dots.
        if (imageUrlList.size() == 1) {
            hideImagePoint(mIndicators, imageUrlList.size());
        }

        // Starts the timer once a reply brings more than one ad; later reloads find mTimerTask set
        // and leave the running task alone.
        if (imageUrlList.size() > 1 && mTimerTask == null) {
            startBannerTimer();
        }
    }

    /**
     * 启动banner定时器
     */
    private void startBannerTimer() {
        // Reuses an existing Timer; stopBannerTimer nulls both fields, so a later call builds
        // fresh ones.
        if (timer == null) {
            timer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {

                public void run() {
                    // Runs on the Timer's background thread; a tick during a touch is skipped and
                    // the position does not change.
                    if (!mIsUserTouched) {
                        // Example: from 98 the next tick gives 99, and the tick after that gives
                        // (99 + 1) % 100 = 0.
                        currentBannerPosition = (currentBannerPosition + 1) % 100;
                        // A detached fragment has no activity, so the tick is dropped instead of
                        // posted.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    // At 99 the pager jumps without animation to
                                    // StringUtils.DEFAULT_BANNER_SIZE - 1; otherwise it scrolls to
                                    // the tick count used as a page index.
                                    if (currentBannerPosition == 99) {
                                        adViewPager.setCurrentItem(
                                                StringUtils.DEFAULT_BANNER_SIZE - 1, false);
                                    } else {
                                        adViewPager.setCurrentItem(currentBannerPosition);
                                    }
                                }
                            });
                        }
                    }
                }
            };
        }

        if (timer != null && mTimerTask != null) {
            // The first move comes after 3000 ms, and then one every 3000 ms.
            timer.schedule(mTimerTask, 3000, 3000);
        }
    }


    private void hideImagePoint(ImageView[] mIndicators, int showSize) {
        // Hides indicators from index MAX_BANNER_SIZE - 1 down to 0, stopping once MAX_BANNER_SIZE
        // of them are hidden, so mIndicators must hold at least that many.
        int hideSize = StringUtils.MAX_BANNER_SIZE;
        if (hideSize > 0) {
            for (int i = StringUtils.MAX_BANNER_SIZE - 1; i >= 0; i--) {
                mIndicators[i].setVisibility(View.GONE);
                --hideSize;
                if (hideSize == 0) {
                    return;
                }
            }
        }

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    /**
     * Cancels the Timer thread and the task and nulls both fields, so startBannerTimer can build
     * and schedule new ones afterwards.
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
        // Stops the background timer so it no longer posts pager moves once the fragment is
        // destroyed.
        stopBannerTimer();
    }

    private void loadSoure() {

        map = new HashMap<>();
        String id = SystemTempData.getInstance(getActivity()).getToken();
        String[] key = {"member_id"};
        String[] values = {id};
        // Builds the request body with the single key member_id, whose value is the stored token.
        String jsonString = StringUtils.getStringToJson(key, values);
        // The runnable runs off the main thread and reports back through mHandler, which treats
        // what == 1 as a reply carrying a VIPYeWu.
        MyApplication.getInstance().threadPool.submit(new VIPRunnable(jsonString, mHandler));
    }

    /**
     * Built with the no-argument constructor, so it dispatches on the looper of the thread that
     * constructs the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Stored before the activity check so that setEmp can redraw from it later,
                    // even when this reply arrives while the fragment is detached.
                    vipYeWu = (VIPYeWu) msg.obj;
                    imageUrlList.clear();
                    imageUrlList.addAll(vipYeWu.getAdv_list());
                    // the fragment may already be detached when the response arrives
                    if (getActivity() == null) {
                        break;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Both branches draw the header and then the ads.
                            if (SystemTempData.getInstance(getContext()).getID() != 0) {

                                initDatas();
                                initAd();

                            } else {
                                initDatas();
                                initAd();
                            }
                        }
                    });

                    break;

                default:
                    break;
            }

        }


    };

    //事件回调方法
    public void onEventMainThread(String event) {
        // "update" re-reads the login state. When logged in, it shows the member layout and
        // reloads; otherwise it shows the logged-out layout without reloading.
        if (event.equals("update")) {
            if (SystemTempData.getInstance(getContext()).getLoginState()) {
                setVisiblity(true);
                loadSoure();
            } else {
                setVisiblity(false);
            }
        }
        // A completed order reloads the data so the counts on the header change.
        if (event.equals(EventUtils.order_ok)) {
            loadSoure();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1003 from any request switches to the logged-in layout without
        // reloading.
        if (resultCode == 1003) {
            setVisiblity(true);
        }
        // When login returns 20, the data is reloaded and the layout is then set from the stored
        // login state.
        if (requestCode == 2 && resultCode == 20) {
            loadSoure();
            if (SystemTempData.getInstance(getContext()).getLoginState()) {
                setVisiblity(true);
            } else {
                setVisiblity(false);
            }
        }
    }

    /**
     * 设置登录与未登录下界面的显示状态
     */
    private void setVisiblity(boolean loggedIn) {
        // Toggles the three containers together, so ll_no_login and ll_login are always in
        // opposite states.
        if (loggedIn) {
            ll_no_login.setVisibility(View.GONE);
            ll_login.setVisibility(View.VISIBLE);
            v_login.setVisibility(View.VISIBLE);
        } else {
            ll_no_login.setVisibility(View.VISIBLE);
            ll_login.setVisibility(View.GONE);
            v_login.setVisibility(View.GONE);
        }
    }
}
