/*
 * Application subclass that starts app-wide services in a fixed order in onCreate and keeps
 * process-wide state in static fields. onCreate initialises cloud services, analytics and common
 * HTTP headers, then BizManager, then restores the logged-in user into the headers. After that it
 * starts an asynchronous location lookup, loads the saved default config and sets up logging. The
 * getters and setters are instance methods but read and write static fields, so every caller
 * shares one value.
 */
package com.galtenia.android;

import android.location.Location;

import com.baidu.frontia.FrontiaApplication;
import com.galtenia.android.common.util.AndroidUtil;
import com.galtenia.android.common.util.LogUtil;
import com.galtenia.android.common.util.SharedPreferencesHelper;
import com.galtenia.android.common.util.StringUtil;
import com.galtenia.android.network.util.JsonMapper;
import com.galtenia.android.picture.ScrawlerApplication;
import com.galtenia.android.sdk.BizManager;
import com.galtenia.android.sdk.pojo.DefaultConfig;
import com.galtenia.android.sdk.pojo.DefaultLoop;
import com.galtenia.android.sdk.pojo.UserInfo;
import com.galtenia.android.sdk.utils.HttpHeaderParams;
import com.galtenia.android.usetrack.AnalyticsTrackerUtil;
import com.galtenia.android.utils.LBSManager;

/**
 * Application.
 */
public class ApplicationGaltenia extends ScrawlerApplication {

    /**
     * Assigned the framework-created instance in onCreate; getAppInstance hands it out to code
     * without a Context.
     */
    private static ApplicationGaltenia sSingleton;
    private static UserInfo sLoginUserInfoAll;
    private static DefaultConfig sDefaultConfig;
    private static DefaultLoop sDefaultLoop;

    /**
     * Returns the instance stored by onCreate; only if called before onCreate does it build one
     * with new, and onCreate then replaces that object with the real one.
     */
    public static ApplicationGaltenia getAppInstance() {
        if (sSingleton == null) {
            sSingleton = new ApplicationGaltenia();
        }

        return sSingleton;
    }

    /**
     * Steps run in dependency order: header parameters must exist before user, cookie and location
     * values are set on them, and BizManager must be initialised before the login account is read
     * from it.
     */
    @Override
    public void onCreate() {
        // The superclass is initialised first so its own setup is finished before any service here
        // starts.
        super.onCreate();
        // Stored before the service setup below so getAppInstance already returns this object
        // during the rest of onCreate.
        sSingleton = this;
        //百度云服务初始化
        FrontiaApplication.initFrontiaApplication(getApplicationContext());
        //统计初始化
        AnalyticsTrackerUtil.initialAnalyticsTracker(getApplicationContext(), AppConstants._IS_DEBUG, AndroidUtil.getChannel(getApplicationContext()));
        //头信息参数初始化
        HttpHeaderParams.initHeaderCommonParams(getApplicationContext(), AndroidUtil.getChannel(getApplicationContext()));
        //管理器初始化
        BizManager.getInstance().initBizManager(getApplicationContext());
        //初始化用户信息
        UserInfo account = BizManager.getInstance().getLoginAccountInfo();
        // A saved account is only restored when it has a non-empty cookie; without one,
        // sLoginUserInfoAll stays null and no user id or cookie header is set.
        if (account != null) {
            if (!StringUtil.isEmptyOrNull(account.getCookie())) {
                sLoginUserInfoAll = account;
                // The numeric id is turned into text for the header, for example 42 becomes "42".
                HttpHeaderParams.setUserInfo(String.valueOf(account.getId()));
                HttpHeaderParams.setCookie(account.getCookie());
            }
        }
        //LBS定位
        getLocation();
        //获取默认配置信息
        initConfig();
        //初始化log
        LogUtil.init(AppConstants._IS_DEBUG);

    }

    /**
     * The lookup is asynchronous: onCreate returns before a fix arrives, and the location headers
     * are set only when onLocated fires; failure and the settings callbacks do nothing, leaving
     * location headers unset.
     */
    private void getLocation() {
        LBSManager lbs = new LBSManager(getApplicationContext());
        lbs.setOnLocateListener(new LBSManager.OnLocateListener() {
            @Override
            public void onFailed() {
            }

            @Override
            public void onLocated(Location location) {
                // Latitude and longitude are joined with no separator in this debug line.
                LogUtil.d("galtenia", "location:" + String.valueOf(location.getLatitude()) + String.valueOf(location.getLongitude()));
                //更新LBS设置
                HttpHeaderParams.setLocationInfo(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
            }

            @Override
            public void onGotoSettingLocation() {
            }

            @Override
            public void onCancelSettingLocation() {
            }
        });
        // Called after the listener is set, so the first result cannot be missed.
        lbs.startLocate();
    }

    /**
     * Init config.
     */
    private void initConfig() {
        //加载配置信息
        String defaultConfig =
                SharedPreferencesHelper.getInstance(getApplicationContext())
                        .getString(AppConstants.SharedPreferenceKey._SP_DEFAULT_CONFIG_STRING);
        // If nothing is stored yet or the JSON does not parse, the exception is only printed and
        // sDefaultConfig stays null, so readers must handle a null config.
        try {
            sDefaultConfig =
                    JsonMapper.json2pojo(defaultConfig, DefaultConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public UserInfo getLoginUserInfoAll() {
        return sLoginUserInfoAll;
    }

    /**
     * Writes the static field shared by the whole process, whatever instance it is called on.
     */
    public void setLoginUserInfoAll(UserInfo loginUserInfoAll) {
        this.sLoginUserInfoAll = loginUserInfoAll;
    }

    public DefaultConfig getsDefaultConfig() {
        return sDefaultConfig;
    }

    /**
     * Like the user setter, this replaces the one process-wide config that getsDefaultConfig
     * returns.
     */
    public void setsDefaultConfig(DefaultConfig sDefaultConfig) {
        this.sDefaultConfig = sDefaultConfig;
    }

    /**
     * Nothing in onCreate sets this; it stays null until setDefaultLoop is called.
     */
    public DefaultLoop getDefaultLoop() {
        return sDefaultLoop;
    }

    public void setDefaultLoop(DefaultLoop defaultLoop) {
        this.sDefaultLoop = defaultLoop;
    }
}
