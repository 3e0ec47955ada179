package com.telvetia.mt;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telvetia.mt.config.ServerConfig;
import com.telvetia.mt.database.LetterDatabase;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.preferences.AppSetup;
import com.telvetia.mt.preferences.LoginPrefs;
import com.telvetia.mt.service.ChatBackgroundPrefs;
import com.telvetia.mt.service.TalkEventService;
import com.telvetia.mt.ui.component.contact.EmoticonManager;
import com.telvetia.mt.util.ForegroundTracker;
import com.telvetia.mt.receiver.ActivityLifecycleObserver;

/**
 * 앱 Application. 설정 저장소와 서버 접속 정보를 준비한다.
 */
public class TMTApplication extends Application {

    public static Context appContext;
    public static AppPreferences prefs;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        ForegroundTracker.init(this);
        ActivityLifecycleObserver lifecycleObserver = new ActivityLifecycleObserver(this);
        ForegroundTracker.getInstance().addListener(lifecycleObserver);
        ForegroundTracker.getInstance().setPauseListener(lifecycleObserver);
        LoginPrefs.init(this);
        ServerConfig.initSettings(this);
        prefs = AppPreferences.getInstance(this);
        AppSetup.initialize(this);
        ChatBackgroundPrefs.init(this);
        LetterDatabase.getInstance().open(this);
        EmoticonManager.getInstance().init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        TalkEventService.getInstance().init(this);
        ServerConfig.start();
    }
}
