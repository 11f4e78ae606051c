/*
 * Shares images and web pages to WeChat through its OpenSDK, using one process-wide instance whose
 * API object is created and registered with the app id once. Both share methods build a
 * WXMediaMessage, attach a scaled JPEG thumbnail and hand it to send. send picks the scene and
 * returns whatever sendReq reports.
 */
package com.dortatix.ipeiyou.module_main.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 描述：微信分享（图片、网页），scene 0 发给好友（会话），1 发到朋友圈
 */
public class WechatShareManager {

    /** 微信要求缩略图不超过 32K */
    private static final int THUMB_SIZE = 120;

    private static WechatShareManager instance;
    private final IWXAPI wxApi;

    private WechatShareManager(Context context) {
        wxApi = WXAPIFactory.createWXAPI(context, CommonUtil.getAppId(), false);
        wxApi.registerApp(CommonUtil.getAppId());
    }

    public static synchronized WechatShareManager getInstance(Context context) {
        if (instance == null) {
            // Uses the application context so the singleton does not keep a caller's activity
            // alive; once the instance exists, later calls ignore their context argument.
            instance = new WechatShareManager(context.getApplicationContext());
        }
        return instance;
    }

    /** 分享一张图片，交给微信成功时返回 true */
    public boolean sharePicture(Bitmap bitmap, int scene) {
        if (bitmap == null) {
            return false;
        }
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        msg.thumbData = thumbData(bitmap);
        return send("img", msg, scene);
    }

    /** 分享一个网页链接，交给微信成功时返回 true */
    public boolean shareWebPage(String url, String title, String description, Bitmap thumb, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        if (thumb != null) {
            msg.thumbData = thumbData(thumb);
        }
        return send("webpage", msg, scene);
    }

    private boolean send(String type, WXMediaMessage msg, int scene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The type prefix plus the current milliseconds makes each request's transaction string
        // distinct.
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        // Scene 1 goes to Timeline; every other value, not only 0, goes to a chat session.
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return wxApi.sendReq(req);
    }

    private static byte[] thumbData(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Scales the longest side to THUMB_SIZE: a 1000x500 bitmap gives scale 0.12 and a 120x60
        // thumbnail. The Math.max(1, ...) guards keep a zero size from dividing by zero or
        // producing a 0-pixel side.
        float scale = (float) THUMB_SIZE / Math.max(1, Math.max(w, h));
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (w * scale)), Math.max(1, (int) (h * scale)), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }
}
