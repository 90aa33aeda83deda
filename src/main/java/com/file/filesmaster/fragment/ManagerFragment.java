/*
 * Runs the manager home screen. A scroll container holds three count labels and a total, an
 * auto-scrolling advert banner, and shortcut tiles that open other activities; when no one is
 * logged in, it also shows a pager of four animated GIF pages. Data arrives asynchronously:
 * loadSoure submits a JSON request to the application thread pool, and the runnable replies
 * through mHandler, whose what 1 message fills the labels and rebuilds the banner via inintData
 * and initAd. Reloads happen when the fragment is shown while logged in and when EventBus string
 * events arrive, so the registration made in onCreateView is undone in onDestroyView. The banner
 * Timer shares state between its own thread and the UI thread, and it is torn down with the view.
 */
package com.file.filesmaster.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.file.filesmaster.AddFileActivity;
import com.file.filesmaster.FilesManagerActivity;
import com.file.filesmaster.LoginActivity;
import com.file.filesmaster.MyApplication;
import com.file.filesmaster.OnLineActivity;
import com.file.filesmaster.R;
import com.file.filesmaster.SeacherActivity;
import com.file.filesmaster.XiaoHuiListActivity;
import com.file.filesmaster.adapter.AdPagerAdapter;
import com.file.filesmaster.adapter.MannagerGifAdapter;
import com.file.filesmaster.entity.Adv;
import com.file.filesmaster.entity.Mananger;
import com.file.filesmaster.runnable.MannagerRunnable;
import com.file.filesmaster.runnable.SendEmailRunnable;
import com.file.filesmaster.utils.EventUtils;
import com.file.filesmaster.utils.StringUtils;
import com.file.filesmaster.utils.SystemTempData;
import com.file.filesmaster.view.CircleTextManagerView;
import com.file.filesmaster.view.GifView;
import com.file.filesmaster.view.MyDialog;
import com.file.filesmaster.view.XScrollView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Listens to the advert pager itself through the empty callbacks at the end, while the logged-out
 * GIF pager gets its own anonymous listener. One onClick routes the tile taps by view id.
 */
public class ManagerFragment extends BaseFragment implements OnClickListener, ViewPager.OnPageChangeListener {
    private RelativeLayout re_cyc;
    private RelativeLayout re_lk;
    private RelativeLayout re_zk;
    private RelativeLayout rl_add;
    private RelativeLayout rl_gd;
    private RelativeLayout rl_gl;
    private RelativeLayout rl_jy;
    private RelativeLayout rl_bg;
    private RelativeLayout rl_btm;
    private RelativeLayout re_xh;
    private TextView tv_zk_number;
    private TextView tv_lk_number;
    private TextView tv_xh_number;

    private View rootView;
    private CircleTextManagerView civ_user;
    private GifView gifv_test;
    private ViewPager gif_no_login;
    /**
     * The four GIF pages of the logged-out pager, in page order; the page listener indexes into
     * this list by position, so its order must match the adapter's pages.
     */
    private ArrayList<GifView> list;
    private MannagerGifAdapter myAdapter;

    /**
     * Last successful reply from the summary request; null until the first what 1 message arrives,
     * and inintData must not run before that.
     */
    private Mananger manager;
    /**
     * Banner items; the handler clears and refills this same list on every reply, and each new
     * AdPagerAdapter is built over it.
     */
    private ArrayList<Adv> imageUrlList = new ArrayList<>();
    private AdPagerAdapter adPagerAdapter;
    private ViewPager adViewPager;
    /**
     * Six fixed dot views; hideImagePoint indexes them from StringUtils.MAX_BANNER_SIZE - 1
     * downward, so that constant must not exceed six.
     */
    private ImageView[] mIndicators;
    /**
     * Banner step counter, advanced on the timer thread and kept in 0..99 by the modulo in
     * startBannerTimer, then read back on the UI thread.
     */
    private int currentBannerPosition = 0;

    /**
     * Progress dialog shared by loads and email sends; the handler dismisses whichever instance
     * this field holds when a reply arrives.
     */
    private MyDialog dialog;
    private XScrollView xsv_manager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is cached in a field, so a recreated view reuses the same hierarchy
        // and widgets.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fg_manager, container, false);
        }
        // A cached view may still be attached to the previous container, and a view can have only
        // one parent, so it is detached before being returned for reattachment.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        xsv_manager = (XScrollView) rootView.findViewById(R.id.xsv_manager);

        // The scroll container shows a separately inflated content layout; the footer is hidden
        // and both pull-to-refresh and pull-to-load are turned off.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.manager_item, null);
        xsv_manager.mFooterView.setVisibility(View.GONE);
        xsv_manager.setView(contentView);
        xsv_manager.setPullLoadEnable(false);
        xsv_manager.setPullRefreshEnable(false);

        // Paired with the unregister in onDestroyView; greenrobot EventBus rejects a second
        // registration of the same subscriber, so the pair must stay balanced across view
        // recreations.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the register in onCreateView, so no event reaches the fragment while it has no
        // view.
        EventBus.getDefault().unregister(this);
        // The banner timer scrolls this view's pager; a new view's banners start a new one.
        if (timer != null) {
            timer.cancel();
            timer = null;
            mTimerTask = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds widgets and click listeners; because rootView is reused, this finds the same
        // widget instances each time and rebinds them.
        inintView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Copies the counters from manager into the labels and then rebuilds the banner; it expects
     * manager to be set, which the handler does just before posting this.
     */
    private void inintData() {
        tv_zk_number.setText(manager.getZ_count());
        tv_lk_number.setText(manager.getL_count());
        tv_xh_number.setText(manager.getX_count());
        civ_user.setText(manager.getTotal_count());
        initAd();
    }

    /**
     * Starts the summary request. It shows the progress dialog, builds a one-key JSON body with
     * the stored token under member_id, and submits a MannagerRunnable to the app thread pool with
     * mHandler for the reply. The dialog instance is reused across calls, unlike in sendEmail.
     */
    private void loadSoure() {
        if (dialog == null) {
            dialog = new MyDialog(getContext());
        }
        dialog.show();
        String[] key = {"member_id"};
        String id = SystemTempData.getInstance(getContext()).getToken();
        String[] values = {id};
        String jsonString = StringUtils.getStringToJson(key, values);
        MyApplication.getInstance().threadPool.submit(new MannagerRunnable(jsonString, mHandler));
    }

    /**
     * Looks up every tile and label in the given view and routes all ten clickable views to
     * onClick.
     */
    private void inintView(View view) {
        re_cyc = (RelativeLayout) view.findViewById(R.id.re_cyc);
        rl_btm = (RelativeLayout) view.findViewById(R.id.rl_btm);
        re_lk = (RelativeLayout) view.findViewById(R.id.re_lk);
        rl_gd = (RelativeLayout) view.findViewById(R.id.rl_gd);
        re_zk = (RelativeLayout) view.findViewById(R.id.re_zk);
        rl_gl = (RelativeLayout) view.findViewById(R.id.rl_gl);
        gif_no_login = (ViewPager) view.findViewById(R.id.gif_no_login);
        tv_zk_number = (TextView) view.findViewById(R.id.tv_zk_number);
        tv_lk_number = (TextView) view.findViewById(R.id.tv_lk_number);
        tv_xh_number = (TextView) view.findViewById(R.id.tv_xh_number);
        rl_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);
        rl_jy = (RelativeLayout) view.findViewById(R.id.rl_jy);
        re_xh = (RelativeLayout) view.findViewById(R.id.re_xh);
        rl_add = (RelativeLayout) view.findViewById(R.id.rl_add);
        civ_user = (CircleTextManagerView) view.findViewById(R.id.civ_user);
        civ_user.setBackgroundColor(getResources().getColor(R.color.zz_yellow));
        adViewPager = (ViewPager) view.findViewById(R.id.adv_pager);
        // Order matters: index i is the dot for banner slot i, and hideImagePoint relies on that.
        mIndicators = new ImageView[]{
                (ImageView) view.findViewById(R.id.indicator1),
                (ImageView) view.findViewById(R.id.indicator2),
                (ImageView) view.findViewById(R.id.indicator3),
                (ImageView) view.findViewById(R.id.indicator4),
                (ImageView) view.findViewById(R.id.indicator5),
                (ImageView) view.findViewById(R.id.indicator6)
        };
        re_cyc.setOnClickListener(this);
        re_lk.setOnClickListener(this);
        re_zk.setOnClickListener(this);
        civ_user.setOnClickListener(this);
        rl_gl.setOnClickListener(this);
        rl_bg.setOnClickListener(this);
        rl_add.setOnClickListener(this);
        rl_jy.setOnClickListener(this);
        rl_gd.setOnClickListener(this);
        re_xh.setOnClickListener(this);
    }

    /**
     * Called when a fragment transaction shows or hides this fragment, not on first creation; only
     * the show case, with hidden false, does any work.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Logged out: each time the fragment is shown, this rebuilds the four-page GIF pager
            // from scratch and makes the pager and bottom bar visible.
            if (!SystemTempData.getInstance(getContext()).getLoginState()) {
                // 没有登录。
                list = new ArrayList<GifView>();
                GifView gif_one = new GifView(getContext());
                gif_one.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                gif_one.setMovieResource(R.raw.gif_three);
                GifView gif_two = new GifView(getContext());
                gif_two.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                gif_two.setMovieResource(R.raw.gif_two);
                GifView gif_three = new GifView(getContext());
                gif_three.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                gif_three.setMovieResource(R.raw.gif_one);
                GifView gif_four = new GifView(getContext());
                gif_four.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                gif_four.setMovieResource(R.raw.gif_four);
                // Only the last page reacts to taps, opening login with request code 1.
                gif_four.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);
                    }
                });
                list.add(gif_one);
                list.add(gif_two);
                list.add(gif_three);
                list.add(gif_four);
                gif_no_login.setVisibility(View.VISIBLE);
                rl_btm.setVisibility(View.VISIBLE);
                // ViewPager raises an offscreen limit of 0 to its minimum of 1, so the pages next
                // to the current one stay built.
                gif_no_login.setOffscreenPageLimit(0);
                myAdapter = new MannagerGifAdapter(list);
                gif_no_login.setAdapter(myAdapter);
                gif_no_login.setOnPageChangeListener(new OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        Log.i("test", position + "  fgd  ");
                        if (position == 1) {
                            list.get(0).setStop(0);
                            list.get(2).setStop(0);
                            list.get(3).setStop(0);
                        } else if (position == 0) {
                            list.get(1).setStop(0);
                            list.get(2).setStop(0);
                            list.get(3).setStop(0);
                        } else if (position == 2) {
                            list.get(1).setStop(0);
                            list.get(0).setStop(0);
                            list.get(3).setStop(0);
                        } else if (position == 3) {
                            list.get(1).setStop(0);
                            list.get(2).setStop(0);
                            list.get(0).setStop(0);
                        }
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            } else {
                // 已登录
                rl_btm.setVisibility(View.GONE);
                // Logged in: both logged-out views are hidden, and fresh data is requested each
                // time the fragment is shown.
                gif_no_login.setVisibility(View.GONE);
                loadSoure();
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Only hides the logged-out views and does not reload; loading is left to onHiddenChanged
        // and onEventMainThread.
        if (SystemTempData.getInstance(getContext()).getLoginState()) {
            rl_btm.setVisibility(View.GONE);
            gif_no_login.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the banner from imageUrlList with a new adapter. With no items, the touched flag is
     * set, so a running timer task skips its ticks until the touch listener clears the flag on the
     * next finger lift.
     */
    private void initAd() {
        adPagerAdapter = new AdPagerAdapter(getActivity(), imageUrlList, adViewPager);
        if (imageUrlList.size() == 0) {
            mIsUserTouched = true;
        }
        adViewPager.setAdapter(adPagerAdapter);
        adViewPager.setOnPageChangeListener(this);
        // Pauses auto-scrolling while a finger is down or moving and resumes it on lift; returning
        // false leaves the event to the pager, so swiping still works.
        adViewPager.setOnTouchListener(new OnTouchListener() {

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
                return false;
            }
        });
        // With a single item, the indicator dots are hidden.
        if (imageUrlList.size() == 1) {
            hideImagePoint(mIndicators, imageUrlList.size());
        }
        // More than one item starts auto-scrolling, but only once: mTimerTask stays set until
        // onDestroyView clears it, so later reloads keep the running task.
        if (imageUrlList.size() > 1) {
            if (mTimerTask == null) {
                startBannerTimer();
            }
        }
    }

    /**
     * Created lazily by startBannerTimer; cancelled and cleared in onDestroyView.
     */
    Timer timer;

    private TimerTask mTimerTask;
    /**
     * Written on the UI thread by the touch listener and initAd and read on the timer thread;
     * while it is true, each tick skips advancing.
     */
    private boolean mIsUserTouched;

    /**
     * Schedules the banner task on a java.util.Timer background thread, with the first tick after
     * 3000 ms and then one every 3000 ms. Each untouched tick advances currentBannerPosition
     * modulo 100 and posts the page change to the UI thread, because the ViewPager may only be
     * changed there.
     */
    private void startBannerTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (!mIsUserTouched) {
                        // Worked example: 98 becomes 99, which jumps without animation to page
                        // StringUtils.DEFAULT_BANNER_SIZE - 1; the next tick wraps 99 to 0 and
                        // moves to page 0 with the default smooth scroll.
                        currentBannerPosition = (currentBannerPosition + 1) % 100;
                        // When the fragment is detached, nothing is posted to a missing activity,
                        // though the counter has already advanced.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (currentBannerPosition == 99) {
                                        adViewPager.setCurrentItem(StringUtils.DEFAULT_BANNER_SIZE - 1, false);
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
        // Timer.schedule throws if the same TimerTask is scheduled twice or the timer is
        // cancelled, so this must only run with a freshly created task on a live timer; initAd
        // checks mTimerTask first, and onDestroyView clears both.
        if (timer != null && mTimerTask != null) {
            timer.schedule(mTimerTask, 3000, 3000);
        }
    }

    /**
     * Hides dots counting down from index StringUtils.MAX_BANNER_SIZE - 1. hideSize starts at that
     * size and the loop returns when it reaches zero, so every dot from that index down to 0 is
     * hidden; for example, a size of 6 hides indices 5, 4, 3, 2, 1 and 0. A size of zero or less
     * hides nothing.
     */
    private void hideImagePoint(ImageView[] mIndicators, int showSize) {
        int hideSize = StringUtils.MAX_BANNER_SIZE;
        if (hideSize > 0) {
            for (int i = StringUtils.MAX_BANNER_SIZE - 1; i >= 0; i--) {
                mIndicators[i].setVisibility(View.GONE);
                if (--hideSize == 0) {
                    return;
                }
            }
        }
    }

    /**
     * Dispatches on the clicked view id; each case starts an activity with its extras, except
     * rl_bg, which opens the email popup. Ids without a case are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // rl_jy, rl_gd and re_cyc all open the same search activity with the same isFrom
            // extra.
            case R.id.rl_jy:
                Intent intent_jy = new Intent(getActivity(), SeacherActivity.class);
                intent_jy.putExtra("isFrom", "ManagerFragment");
                startActivity(intent_jy);
                break;
            case R.id.rl_gd:
                //更多
                Intent intent_gd = new Intent(getActivity(), SeacherActivity.class);
                intent_gd.putExtra("isFrom", "ManagerFragment");
                startActivity(intent_gd);
                break;
            case R.id.re_zk:
                //在库
                Intent intent_zk = new Intent(getActivity(), OnLineActivity.class);
                // Differs from the re_lk case only in the isonline extra, which is true here and
                // false there.
                intent_zk.putExtra("isonline", true);
                startActivity(intent_zk);
                break;
            case R.id.re_lk:
                //离库
                Intent intent_lk = new Intent(getActivity(), OnLineActivity.class);
                intent_lk.putExtra("isonline", false);
                startActivity(intent_lk);
                break;
            case R.id.re_xh:
                //销毁
                Intent intent_xh = new Intent(getActivity(), XiaoHuiListActivity.class);
                intent_xh.putExtra("isonline", false);
                startActivity(intent_xh);
                break;
            case R.id.re_cyc:
                Intent intent_cyc = new Intent(getActivity(), SeacherActivity.class);
                intent_cyc.putExtra("isFrom", "ManagerFragment");
                startActivity(intent_cyc);
                break;
            case R.id.rl_add:
                //添加
                Intent intent_add = new Intent(getActivity(), AddFileActivity.class);
                // Passes isfrompage here, while the confirm button in showIsContinueAddBg starts
                // the same activity with no extra.
                intent_add.putExtra("isfrompage", "ManagerFragment");
                startActivity(intent_add);
                break;
            case R.id.rl_gl:
                //文件管理
                Intent intent_gl = new Intent(getActivity(), FilesManagerActivity.class);
                startActivity(intent_gl);
                break;
            case R.id.rl_bg:
                showManagerBg();
                break;
            default:
                break;
        }
    }

    /**
     * Shows a full-screen popup whose email field is prefilled from SystemTempData, saves edits
     * back as they are typed, and sends the address on confirm.
     */
    private void showManagerBg() {
        View exitAppView = LayoutInflater.from(getActivity()).inflate(R.layout.manager_bg, null);
        final PopupWindow exitAppWindow = new PopupWindow(exitAppView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        exitAppWindow.setFocusable(true);
        exitAppWindow.setOutsideTouchable(true);
        // A non-null background, together with focusable and outside-touchable, lets back presses
        // and outside touches dismiss the popup on older Android versions; a tap on the popup's
        // own root view dismisses it too.
        exitAppWindow.setBackgroundDrawable(new BitmapDrawable());
        exitAppWindow.showAtLocation(exitAppView, Gravity.CENTER, 0, 0);
        final EditText et_content = (EditText) exitAppView.findViewById(R.id.et_content);
        // Appending an empty string makes a null stored email show as the text null instead of
        // throwing.
        et_content.setText(SystemTempData.getInstance(getContext()).getEmail() + "");
        final Button btnSure = (Button) exitAppView.findViewById(R.id.btn_sure);
        final Button btnCancel = (Button) exitAppView.findViewById(R.id.btn_cancel);


        exitAppView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                exitAppWindow.dismiss();
            }
        });

        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each non-empty edit is saved at once, so clearing the field leaves the last
                // non-empty address stored.
                String email = s.toString();
                if (!TextUtils.isEmpty(email)) {
                    SystemTempData.getInstance(getContext()).setEmail(email);
                }
            }
        });


        btnSure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup closes before validation, so an empty address only shows a short
                // toast, and the popup must be reopened to try again.
                exitAppWindow.dismiss();
                String email = et_content.getText().toString();
                if (!TextUtils.isEmpty(email)) {
                    sendEmail(email);
                } else {
                    Toast.makeText(getContext(), "邮箱不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                exitAppWindow.dismiss();
            }
        });
    }

    /**
     * Receives replies from the background runnables; the no-argument constructor binds it to the
     * looper of the thread that creates the fragment. Every handled code dismisses the progress
     * dialog if it is showing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply that comes after the fragment has left its activity has nothing left to show.
            if (getActivity() == null) {
                return;
            }
            // Codes: 1 carries a Mananger in obj and refreshes the screen, 2 only closes the
            // dialog, and 6 and 7 close it and show a sent or a failed toast.
            switch (msg.what) {
                case 1:
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    manager = (Mananger) msg.obj;
                    // Refilling the existing list, rather than replacing it, keeps every holder of
                    // the reference on the same data.
                    imageUrlList.clear();
                    imageUrlList.addAll(manager.getAdv_list());
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            inintData();
                        }
                    });
                    break;
                case 2:
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;
                case 6:
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getContext(), "发送成功", Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;
                case 7:
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getContext(), "发送失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Called by greenrobot EventBus on the main thread for each posted String. update reloads only
     * when logged in; update_addFile_managerFragment reloads and shows the continue-add popup;
     * EventUtils.updateOnline reloads. The first test is a separate if, so it is checked
     * independently of the later if/else chain.
     */
    public void onEventMainThread(String event) {
        if (event.equals("update")) {
            if (SystemTempData.getInstance(getContext()).getLoginState()) {
                loadSoure();
            }
        }
        if (event.equals("update_addFile_managerFragment")) {
            loadSoure();
            showIsContinueAddBg();
        } else if (event.equals(EventUtils.updateOnline)) {
            loadSoure();
        }
    }

    /**
     * 发送邮件
     *
     * @param email
     */
    private void sendEmail(String email) {
        // A new dialog replaces the field on every send, so the next reply the handler receives
        // dismisses this one.
        dialog = new MyDialog(getContext());
        dialog.show();
        // The JSON body carries the stored token under member_id and the typed address under
        // email.
        String[] key = {"member_id", "email"};
        String id = SystemTempData.getInstance(getContext()).getToken();
        String[] values = {id, email};
        String jsonString = StringUtils.getStringToJson(key, values);
        MyApplication.getInstance().threadPool.submit(new SendEmailRunnable(jsonString, mHandler));
    }

    /**
     * Shown from onEventMainThread for the update_addFile_managerFragment event. Confirm opens
     * AddFileActivity with no extras; cancel, or a tap on the popup's root view, just closes it.
     */
    private void showIsContinueAddBg() {
        View exitAppView = LayoutInflater.from(getActivity()).inflate(R.layout.show_is_continue_add_bg, null);
        final PopupWindow exitAppWindow = new PopupWindow(exitAppView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        exitAppWindow.setFocusable(true);
        exitAppWindow.setOutsideTouchable(true);
        exitAppWindow.setBackgroundDrawable(new BitmapDrawable());
        exitAppWindow.showAtLocation(exitAppView, Gravity.CENTER, 0, 0);
        final Button btnSure = (Button) exitAppView.findViewById(R.id.btn_sure);
        final Button btnCancel = (Button) exitAppView.findViewById(R.id.btn_cancel);


        exitAppView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                exitAppWindow.dismiss();
            }
        });
        btnSure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                exitAppWindow.dismiss();
                Intent intent = new Intent(getActivity(), AddFileActivity.class);
                startActivity(intent);
            }
        });

        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                exitAppWindow.dismiss();
            }
        });
    }

    /**
     * Advert pager callbacks registered in initAd; they do nothing, so user swipes never change
     * currentBannerPosition, and only the timer moves it.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
