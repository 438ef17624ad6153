package com.aldarel.bmguardr;

import android.app.Application;

import com.aldarel.bmguardr.invoke.InvokePackage;
import com.alibaba.rnsdk.push.PushPackage;
import com.dramero.scalable.ScalableTimebarPackage;
import com.facebook.react.ReactPackage;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's React host: the one Application instance and every ReactPackage the app registers.
 */
public class MainApplication extends Application {

    private static MainApplication instance;

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public List<ReactPackage> getPackages() {
        List<ReactPackage> packages = new ArrayList<>();
        packages.add(new AppPackage());
        packages.add(new InvokePackage());
        packages.add(new ScalableTimebarPackage());
        packages.add(new PushPackage());
        return packages;
    }
}
