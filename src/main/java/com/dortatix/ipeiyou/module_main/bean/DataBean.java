/*
 * Holds a banner item that has either a local image resource or an image URL, plus a title and a
 * view type. The static helpers generate random "#RRGGBB" color strings and convert ad entries
 * from login info into items.
 */
package com.dortatix.ipeiyou.module_main.bean;

import com.dortatix.ipeiyou.libcomm.bean.LoginInfoBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DataBean {


    /**
     * Each constructor sets only one of imageRes and imageUrl and leaves the other null.
     */
    public Integer imageRes;

    public String imageUrl;

    public String title;
    public int viewType;

    public DataBean(Integer imageRes, String title, int viewType) {
        this.imageRes = imageRes;
        this.title = title;
        this.viewType=viewType;
    }

    public DataBean(String imageUrl, String title, int viewType) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.viewType=viewType;
    }

    /**
     * 随机生成RGB颜色（#RRGGBB），不包括透明度
     *
     * @return 颜色字符串
     */
    public static String getRandColor() {
        Random random = new Random();
        String red = Integer.toHexString(random.nextInt(256)).toUpperCase();
        String green = Integer.toHexString(random.nextInt(256)).toUpperCase();
        String blue = Integer.toHexString(random.nextInt(256)).toUpperCase();
        // nextInt(256) yields 0 to 255, which gives one or two hex digits, so single digits are
        // left-padded to keep six characters: 10 becomes "A" and then "0A", and 255 stays "FF".
        red = red.length() == 1 ? "0" + red : red;
        green = green.length() == 1 ? "0" + green : green;
        blue = blue.length() == 1 ? "0" + blue : blue;
        return "#" + red + green + blue;
    }

    /**
     * A size of zero or less skips the loop and returns an empty list.
     */
    public static List<String> getColors(int size) {
        List<String> colors = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            colors.add(getRandColor());
        }
        return colors;
    }

    public static List<DataBean> getAds(List<LoginInfoBean.AdlistBean> adlistBeans){
        // Null input returns null rather than an empty list, and an empty input list returns an
        // empty list.
        if(adlistBeans==null) return null;
        List<DataBean> result=new ArrayList<>();
        for(LoginInfoBean.AdlistBean ad:adlistBeans){
            // Each ad becomes an item built from ad.getP() with no title and view type 1.
            result.add(new DataBean(ad.getP(),null,1));
        }
        return result;
    }
}
