package com.dortatix.ipeiyou.module_main.bean;

import com.dortatix.ipeiyou.libcomm.bean.LoginInfoBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Display item whose image comes either from a resource id or from a URL, with a view type.
 */
public class DataBean {


    public Integer imageRes;

    public String imageUrl;

    public String title;
    public int viewType;

    /**
     * imageUrl stays null here. The other constructor leaves imageRes null instead.
     */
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
        String s1 = Integer.toHexString(random.nextInt(256)).toUpperCase();
        String s2 = Integer.toHexString(random.nextInt(256)).toUpperCase();
        String s3 = Integer.toHexString(random.nextInt(256)).toUpperCase();
        // A single hex digit is padded to two, so 10 becomes "0A". For example, (10, 255, 0) gives
        // "#0AFF00".
        s1 = s1.length() == 1 ? "0" + s1 : s1;
        s2 = s2.length() == 1 ? "0" + s2 : s2;
        s3 = s3.length() == 1 ? "0" + s3 : s3;
        return "#" + s1 + s2 + s3;
    }

    /**
     * A size of 0 or less returns an empty list.
     */
    public static List<String> getColors(int size) {
        List<String> colors = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            colors.add(getRandColor());
        }
        return colors;
    }

    /**
     * A null list returns null, not an empty list. Each ad becomes a URL item with no title and
     * view type 1.
     */
    public static List<DataBean> getAds(List<LoginInfoBean.AdlistBean> adlistBeans){
        if(adlistBeans==null) return null;
        List<DataBean> result=new ArrayList<>();
        for(LoginInfoBean.AdlistBean a:adlistBeans){
            result.add(new DataBean(a.getP(),null,1));
        }
        return result;
    }
}
