/*
 * Supplies images to a banner carousel from the youth banner library. onCreateHolder makes a
 * full-size ImageView for each page, and onBindView loads that page's DataBean imageUrl into it
 * with Glide. The context passed in is cast to Activity, so it has to be an Activity, and binding
 * is skipped while that activity is finishing or destroyed.
 */
package com.dortatix.ipeiyou.module_main.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dortatix.ipeiyou.libcomm.utils.CommonUserUtil;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.bean.DataBean;
import com.dortatix.ipeiyou.module_main.widget.ImageHolder;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class ImageNetAdapter extends BannerAdapter<DataBean, ImageHolder> {

    private Context context ;

    public ImageNetAdapter(List<DataBean> mDatas, Context context) {
        //设置数据，也可以调用banner提供的方法,或者自己在adapter中实现
        super(mDatas);
        this.context = context;
    }

    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        //注意，必须设置为match_parent，这个是viewpager2强制要求的
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // FIT_XY stretches the image to fill the page without keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindView(ImageHolder holder, DataBean data, int position, int size) {
        //图片加载自己实现
        if( holder == null )
            return ;
        if( holder.imageView == null )
            return ;
        if( holder.imageView.getContext() == null )
            return;
        // Returns before any Glide request when the activity is finishing, so no load starts for a
        // screen that is closing.
        if( ((Activity)context).isFinishing() ){
            return;
        }

        // Shows a gray shape until the image arrives, and rounds the loaded image's corners with a
        // radius of 30 pixels.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.shape_solid_border_gray
        );
        RequestOptions.circleCropTransform();
        // 加载圆角图片
        options.transforms(new RoundedCorners(30));

        if (!CommonUserUtil.isDestroy((Activity)context)){
            Glide.with(context).load(data.imageUrl).apply(options).into(holder.imageView);
        }

    }
}
