/*
 * Uploads local image files as one multipart form and reports the outcome through EventBus instead
 * of returning it. getUrl and getRequestBody supply the request, and onReqSuccess or onReqFailure
 * turn the response into a BaseEvent. A zero result posts the server's urls array as a list with
 * UPLOAD_PIC_SUCCESS, and any other outcome posts UPLOAD_PIC_FAIL.
 */
package com.dortatix.ipeiyou.libcomm.http;

import com.dortatix.ipeiyou.libcomm.base.BaseEvent;
import com.dortatix.ipeiyou.libcomm.base.BaseProtocol;
import com.dortatix.ipeiyou.libcomm.utils.MD5Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description : 上传图片
 */

// 上传图片
public class UpLoadPicNet extends BaseProtocol {

    private String TAG = UpLoadPicNet.class.getSimpleName();
    public static final int UPLOAD_PIC_FAIL = 42014;
    public static final int UPLOAD_PIC_SUCCESS = 42015;
    private String timestamp;
    private String thuflag;
    private List<String> fileList;
    private String url;
    private int type;

    /**
     * 上传图片，请求地址后附加 type 参数
     */
    public UpLoadPicNet(String timestamp, String thuflag, List<String> fileList, String url, int type) {
        this.timestamp = timestamp;
        this.thuflag = thuflag;
        this.fileList = fileList;
        this.url = url + "?type=" + type;
        this.type = type;
    }

    @Override
    protected RequestBody getRequestBody() {

        // A fixed boundary string separates the parts, and FORM makes the body
        // multipart/form-data.
        MultipartBody.Builder mbody = new MultipartBody.Builder("xx---------------------xx")
                .setType(MultipartBody.FORM);
        // Parts are numbered from 1, so two files yield file1, file1.md5, file2 and file2.md5.
        for (int i = 0; i < fileList.size(); i++) {
            File file = new File(fileList.get(i));
            // Every file is sent as octet-stream, and OkHttp reads its contents when the body is
            // written, not here.
            RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            // 文件名中的 jpeg 统一替换为 jpg
            mbody.addFormDataPart("file" + (i + 1), file.getName().replace("jpeg", "jpg"), body);
            // Each file's MD5 goes in a companion text field, paired with its file part by name.
            mbody.addFormDataPart("file" + (i + 1) + ".md5", MD5Util.getFileMD5String(file));
        }

        return mbody.build();
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void onReqFailure(Response response, Exception e) {

        // A network failure, an unreadable answer and a nonzero result all post UPLOAD_PIC_FAIL;
        // only the message tells them apart.
        BaseEvent event = new BaseEvent();
        event.setEventId(UPLOAD_PIC_FAIL);
        event.setMsg("上传文件失败" + e.toString());
        EventBus.getDefault().post(event);
    }

    @Override
    public void onReqSuccess(Response response) {
        try {
            // string() reads the whole body in one go and consumes it, so it can be read only
            // once.
            String result = response.body().string();
            JSONObject jo = new JSONObject(result);
            // 返回码  0--上传成功, 其他--上传失败
            int res = jo.optInt("result");

            BaseEvent event = new BaseEvent();

            // optInt yields 0 when "result" is absent or not numeric, so such a reply also counts
            // as success.
            if (res == 0) {
                //上传多张图片的服务
                JSONArray urls = jo.optJSONArray("urls");
                List<String> list = new ArrayList<>();
                // Entries are copied in the order the server lists them.
                for (int i = 0; i < urls.length(); i++) {
                    list.add(urls.optString(i));
                }
                event.setObject(list);
                event.setEventId(UPLOAD_PIC_SUCCESS);
                event.setMsg("上传文件成功");
            } else {
                event.setEventId(UPLOAD_PIC_FAIL);
                event.setMsg("上传文件失败，请重新上传");
            }
            EventBus.getDefault().post(event);
        } catch (IOException e) {
            e.printStackTrace();
            // Read and parse errors reuse onReqFailure, so subscribers get UPLOAD_PIC_FAIL with
            // the exception text.
            onReqFailure(response, e);
        } catch (JSONException e) {
            e.printStackTrace();
            onReqFailure(response, e);
        }
    }
}
