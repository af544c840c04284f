/*
 * Banner ad list; AdSelector.select returns the first item whose startTime to endTime window holds
 * the server time.
 */
package com.obdeno.jibu.bean;

import java.util.ArrayList;

public class AdInfoRet {
    /**
     * May be null, in which case select returns null.
     */
    public ArrayList<BannerAdItem> list;

    public static class BannerAdItem {
        public String imgUrl;
        public String jumpUrl;
        /** chuanshanjia or tenxun for a third-party ad, with that platform's slot id */
        public String apiPlatform;
        public String apiPlatformId;
        /** express, banner or default */
        public String showType;
        /** The showing window, in server seconds */
        public long startTime;
        public long endTime;
    }
}
