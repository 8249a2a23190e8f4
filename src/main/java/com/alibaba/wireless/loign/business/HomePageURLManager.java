/*
 * Provides the home page URL, read from OrangeConfig with a built-in default, through a lazily
 * created shared instance whose creation sends a tracking event.
 */
package com.alibaba.wireless.loign.business;

import com.alibaba.wireless.lst.tracker.LstTracker;
import com.taobao.orange.OrangeConfig;

public class HomePageURLManager {
    private static final String HOMEPAGE_URL_DEFAULT = "https://app.example/render-csr/app/mmc-rax-app/mmc-leader-h5-basic/index.html?__shownav__=0#/Home";
    
    private static HomePageURLManager instance;
    
    public static HomePageURLManager getInstance(){
        if (instance == null){
            instance = new HomePageURLManager();
        }
        return instance;
    }
    /**
     * Field initializers run before the constructor body, so the event below already carries the
     * resolved URL.
     */
    private String homePageURL = OrangeConfig.getInstance().getConfig("home_config", "h5HomePageURL", HOMEPAGE_URL_DEFAULT);

    public HomePageURLManager(){
        LstTracker.newCustomEvent("Homepage")
                .arg1("open")
                .property("url",homePageURL)
                .property("type","H5")
                .send();
    }

    public String getHomePageURL() {
        return homePageURL;
    }
}
