/*
 * A process-wide singleton that initialises the map SDK, the image loader and a three-thread pool
 * on startup, and exposes them to activities through getInstance. It keeps two activity
 * registries: destoryMap, keyed by name, for finishing one specific screen, and activityList,
 * which exitApp finishes all at once. Static lists and flags hold state shared across screens.
 */
package com.file.filesmaster;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.file.filesmaster.entity.NewsFile;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyApplication extends Application {
    /**
     * Assigned in onCreate, so getInstance returns null until the application object has been
     * created.
     */
    private static MyApplication instance;
    private Map<String, Activity> destoryMap = new HashMap<String, Activity>();
    private Resources resources;
    /**
     * The pool has three worker threads; network runnables submitted beyond that wait in its
     * queue.
     */
    public ExecutorService threadPool;
    public static boolean isBox = false;
    public static boolean isDanAn = false;
    public static boolean isExit = false;
    public List<Activity> activityList = new ArrayList<Activity>();

    public static String fileSatus;

    public static ArrayList<Integer> listPosition = new ArrayList<Integer>();

    public static ArrayList<NewsFile> huolist = new ArrayList<>();
    public static ArrayList<NewsFile> boxlist = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SDKInitializer.initialize(this);
        initData();
        inintImageLoder();
    }

    public static MyApplication getInstance() {
        return instance;
    }

    private void inintImageLoder() {
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration
                .createDefault(this);
        ImageLoader.getInstance().init(configuration);
    }

    private void initData() {
        resources = getResources();
        threadPool = Executors.newFixedThreadPool(3);// 创建一个线程池
    }

    /**
     * Registering a second activity under the same name replaces the first, so only the latest
     * instance can be finished by name.
     */
    public void addDestoryActivity(Activity activity, String activityName) {
        Log.e("addDestoryActivity", activityName);
        destoryMap.put(activityName, activity);
    }

    /**
     * 将Activity添加到ActivityList.
     *
     * @param activity
     */
    public void addActivityList(Activity activity) {
        activityList.add(activity);
    }

    /**
     * 判断集合中是否存在某个对象
     *
     * @param activityName
     * @return
     */
    public boolean isContainerActivity(String activityName) {
        return destoryMap.containsKey(activityName);
    }

    /**
     * finish某个对象
     */
    public void destoryActivity(String activityName) {
        // Check isContainerActivity first, because an unknown name makes get return null and the
        // finish call then throws NullPointerException.
        destoryMap.get(activityName).finish();
    }


    public void exitApp() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
    }
}
