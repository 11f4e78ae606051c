/*
 * Shows one book page as an image with clickable anchors, which either play and display a word or
 * toggle numbered marks. getInstance stores the tab flag, ids and page entity in fields and in the
 * arguments Bundle, with the entity stored as Gson JSON; onCreate restores them only for an
 * instance whose entity is still unset. If the entity has no anchor list yet, onCreateView fetches
 * it through py_getclickread and stores it on the entity before setting up the view; otherwise the
 * view is set up directly. Setup waits for the first layout, downloads the page image on a worker
 * thread and hands it to the main-thread handler. The public navigation methods forward to the
 * anchor view and do nothing before it exists.
 */
package com.dortatix.ipeiyou.module_main.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.SPUtils;
import com.dortatix.ipeiyou.libcomm.http.DataType;
import com.dortatix.ipeiyou.libcomm.http.HttpClient;
import com.dortatix.ipeiyou.libcomm.http.OnResultListener;
import com.dortatix.ipeiyou.libcomm.utils.CommonUserUtil;
import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.acitivity.MainReadBookHomeActivity;
import com.dortatix.ipeiyou.module_main.entity.ClickReadApiEntity;
import com.dortatix.ipeiyou.module_main.entity.ReadBookItemEntity;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.dortatix.ipeiyou.module_main.widget.Anchor;
import com.dortatix.ipeiyou.module_main.widget.AnchorImageView;
import com.dortatix.ipeiyou.module_main.widget.AnchorIvOperationMode;
import com.dortatix.ipeiyou.module_main.widget.AnchorUtils;
import com.dortatix.ipeiyou.module_main.widget.AnimateUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.TreeMap;

/** 阅读
 */
public class ReadBookFragment extends Fragment {
    /**
     * The message type mHandler accepts; it carries a downloaded page bitmap in obj.
     */
    private static final int MSG_GET_BITMAP = 1000;
    private int tabFlag;
    private String bookid,studyid,unitid;
    private Toast toast;
    /**
     * Null here makes onCreateView show "no data". A null anchor list inside it triggers a request
     * for anchors.
     */
    private ReadBookItemEntity readBookItemEntity = null;
    /**
     * Set only in onCreateView when an entity is present, which is why every public method checks
     * it for null first.
     */
    private AnchorImageView anchorIv;

    /**
     * Values are kept in fields and in the arguments Bundle, from which an instance rebuilt
     * through the no-arg constructor reads them back in onCreate.
     */
    public static ReadBookFragment getInstance(int tabFlag, ReadBookItemEntity readBookItemEntity, String bookid, String studyid, String unitid) {
        ReadBookFragment fragment = new ReadBookFragment();
        fragment.setFlag(tabFlag, bookid, studyid, unitid);
        fragment.setData(readBookItemEntity);
        Bundle args = new Bundle();
        args.putInt("tabFlag", tabFlag);
        args.putString("bookid", bookid);
        args.putString("studyid", studyid);
        args.putString("unitid", unitid);
        // Stored as Gson JSON so that onCreate can parse it back into a ReadBookItemEntity.
        args.putString("entity", new Gson().toJson(readBookItemEntity));
        fragment.setArguments(args);
        return fragment;
    }

    public void setFlag(int tabFlag, String bookid, String studyid, String unitid) {
        this.tabFlag = tabFlag;
        this.bookid = bookid;
        this.studyid = studyid;
        this.unitid = unitid;
    }

    public void setData(ReadBookItemEntity readBookItemEntity) {
        this.readBookItemEntity = readBookItemEntity;
    }

    public void initAnchorIv() {
        if(anchorIv != null)
            anchorIv.initData();
    }

    public void setShowRect(){
        if(anchorIv == null)
            return;
        // Defaults to true when the setting has never been saved; onCreateView reads the same key.
        Boolean showrect = SPUtils.getInstance().getBoolean("readbook_set_showrect", true);
        anchorIv.setIShowClickableAnchor(showrect);
    }

    /**
     * Returns the anchor view's own answer, or false when there is no view yet.
     */
    public Boolean toNextAnchor() {
        if(anchorIv != null)
            return anchorIv.toNextAnchor();
        else
            return false;
    }

    public void toCurrentAnchor() {
        if(anchorIv != null)
            anchorIv.playCurrentAnchor();
    }

    public void restartAnchor() {
        // Restarts only when the current anchor is the last one; in every other case this does
        // nothing.
        if(anchorIv != null && anchorIv.isLastAnchor()) {
            anchorIv.restartAnchor();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An instance built by getInstance already holds its entity, so its fields are kept. An
        // instance recreated by the system has a null entity and is rebuilt from the arguments.
        if (getArguments() != null && readBookItemEntity == null) {
            setFlag(getArguments().getInt("tabFlag"), getArguments().getString("bookid"), getArguments().getString("studyid"), getArguments().getString("unitid"));
            setData(new Gson().fromJson(getArguments().getString("entity"), ReadBookItemEntity.class));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_read_book, null);
        if(readBookItemEntity == null){
            //无书籍信息
            Toast.makeText(view.getContext(), "没有数据", Toast.LENGTH_SHORT).show();
        }else{
            //热点
            anchorIv = view.findViewById(R.id.iv_content);

            // After a successful fetch, initArrayList fills this list on the same entity object,
            // so a later onCreateView for that entity takes the else branch and sends no request.
            if(readBookItemEntity!=null && readBookItemEntity.getArrayList() == null) {
                String uid = CommonUserUtil.getUid();
                String token = CommonUserUtil.getToken();

                //请求热点接口
                py_getclickread(view, getContext(), uid, token);
            } else {// 已经保存过热点了，可以直接初始化热点
                anchorIv.setAnchors(AnchorUtils.getAnchors(readBookItemEntity));

                // Waits for the first layout so that the view's width and height are real values.
                // The listener then removes itself, so the image is downloaded once per created
                // view.
                view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        anchorIv.setParentWidthHeight(view.getWidth(), view.getHeight());
                        // The listener runs on the download thread, so the bitmap travels as a
                        // message and the failure toast is posted, which moves both onto
                        // mHandler's thread.
                        returnBitMap(readBookItemEntity.getImg(), new onLoadBitmap() {
                            @Override
                            public void onReady(Bitmap bmp) {
                                Message msg = new Message();
                                msg.what = MSG_GET_BITMAP;
                                msg.obj = bmp;
                                mHandler.sendMessage(msg);
                            }

                            @Override
                            public void onFailed() {
                                mHandler.post(() -> Toast.makeText(view.getContext(), "网络错误", Toast.LENGTH_SHORT).show());
                            }
                        });
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

                //设置热点点击事件
                anchorIv.setOnAnchorClickListener(new AnchorImageView.OnAnchorClickListener() {
                    @Override
                    public void onAnchorClick(Anchor anchor, int index, float x, float y) {
                        // In CLICK mode, the anchor becomes the current one and its text is shown.
                        // Its audio plays only if the path contains ".mp3"; otherwise a toast says
                        // there is no audio.
                        if(anchorIvOM.equals(AnchorIvOperationMode.CLICK)){
                            anchorIv.setCurrentClickAnchor(anchor);
                            showToast(anchor.subtitle, anchor.chinese);
                            //音频播放
                            if(anchor.audio.indexOf(".mp3") >= 0){
                                //播放音频
                                AnimateUtil.playVoiceVolumeReadBook(getContext(), anchor.audio);
                            }else{
                                Toast.makeText(getContext(), "本词条语音没有语音", Toast.LENGTH_SHORT).show();
                            }
                        } else if(anchorIvOM.equals(AnchorIvOperationMode.MARK)){
                            // In MARK mode, each tap toggles the anchor's sequence in markAnchors.
                            // postInvalidate then redraws, so the draw listener paints the change.
                            if (markAnchors.containsKey(anchor.sequence)) {
                                markAnchors.remove(anchor.sequence);
                            } else {
                                markAnchors.put(anchor.sequence, anchor);
                            }
                            anchorIv.postInvalidate();
                        }
                    }
                });

                //读取热点是否显示边框
                Boolean showrect = SPUtils.getInstance().getBoolean("readbook_set_showrect", true);
                anchorIv.setIShowClickableAnchor(showrect);

                anchorIv.setOnDrawAnchorListener(new AnchorImageView.OnDrawAnchorListener() {
                    @Override
                    public void onDrawAnchor(Anchor anchor, RectF rectF, Canvas canvas) {
                        // Runs once for every anchor drawn, and builds the paints lazily the first
                        // time a mark exists. Any stored mark that equals this anchor gets a red
                        // outline, a filled circle resting on the anchor's top edge, and its
                        // sequence number drawn in that circle.
                        if (markAnchors != null && markAnchors.size() > 0) {
                            initDrawTagAnchor();
                            for (int key : markAnchors.keySet()) {
                                if (markAnchors.get(key).equals(anchor)) {
                                    canvas.drawRoundRect(rectF, anchorIv.drawRoundRectRadius, anchorIv.drawRoundRectRadius, paintMark);
                                    canvas.drawCircle(rectF.centerX(), (rectF.centerY() - rectF.height() / 2) - paintMarkTextBackRadius, paintMarkTextBackRadius, paintMarkTextBack);
                                    // Example: with a top edge at y=100 and a radius of 21 px, the
                                    // circle's centre is at 79. With toCenterDistance at -11, the
                                    // text baseline goes to 90, which centres the digits in the
                                    // circle.
                                    canvas.drawText(String.valueOf(anchor.sequence), rectF.centerX(), (rectF.centerY() - rectF.height() / 2) - paintMarkTextBackRadius - toCenterDistance, paintMarkText);
                                }
                            }
                        }
                    }
                });
            }
        }
        return view;
    }

    /**
     * Fill used for the circle behind each mark number.
     */
    private Paint paintMarkTextBack;//标记文字背景文字画笔
    private Paint paintMarkText;//标记文字画笔
    private Paint paintMark;//标记画笔
    /**
     * Radius of the circle in pixels, set to 7 dp on first use.
     */
    private int paintMarkTextBackRadius;//标记文字背景圆的半径
    /**
     * Half the sum of the font's top and bottom metrics, which is usually negative. Subtracting it
     * from the circle's centre gives a baseline that centres the text vertically, for example top
     * -30 and bottom 8 give -11.
     */
    private float toCenterDistance;
    /**
     * Keyed by anchor sequence, so a sequence is marked at most once and marks iterate in
     * ascending order. Drawing skips marks while this map is empty.
     */
    TreeMap<Integer, Anchor> markAnchors = new TreeMap<>();
    /**
     * Checked on every anchor tap to decide between playing the anchor and toggling its mark; it
     * starts as CLICK.
     */
    AnchorIvOperationMode anchorIvOM = AnchorIvOperationMode.CLICK;
    /**
     * Each paint is created at most once, and the radius is recomputed only while it is not
     * positive. This needs anchorIv to be set, because the sizes come from its dpToPx.
     */
    public void initDrawTagAnchor(){
        if (paintMarkTextBackRadius <= 0) {
            paintMarkTextBackRadius = anchorIv.dpToPx(7);
        }
        if (paintMarkTextBack == null) {
            paintMarkTextBack = new Paint();
            paintMarkTextBack.setColor(Color.RED);
            paintMarkTextBack.setStyle(Paint.Style.FILL);
            paintMarkTextBack.setAntiAlias(true);
        }
        if (paintMarkText == null) {
            paintMarkText = new Paint();
            paintMarkText.setColor(Color.WHITE);
            paintMarkText.setTextSize(anchorIv.dpToPx(11));
            paintMarkText.setStyle(Paint.Style.FILL);
            paintMarkText.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = paintMarkText.getFontMetrics();
            toCenterDistance = fm.top / 2 + fm.bottom / 2;
        }
        if (paintMark == null) {
            paintMark = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintMark.setStrokeWidth(3f);
            paintMark.setStyle(Paint.Style.STROKE);
            paintMark.setStrokeCap(Paint.Cap.ROUND);
            paintMark.setColor(Color.RED);
        }
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that built
     * the fragment. A null bitmap, as decodeStream returns for data it cannot decode, is ignored
     * and leaves the image unchanged.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_GET_BITMAP && msg.obj != null) {
                anchorIv.setImageBitmap((Bitmap) msg.obj);
            }
        }
    };

    /**
     * Sends the text to the activity's static showContent rather than a toast. When the
     * "readbook_set_showword" setting is false, the Chinese text is replaced by an empty string.
     */
    private void showToast(String content, String contentCN){
        Boolean isshowtoast = SPUtils.getInstance().getBoolean("readbook_set_showword", true);
        //显示文字
        if(isshowtoast) {
            MainReadBookHomeActivity.showContent(content, contentCN);
        } else {
            MainReadBookHomeActivity.showContent(content, "");
        }
    }

    /**
     * 获取热点列表
     */
    private void py_getclickread(View view, Context context, String uid,String token ) {
        // The page number comes from the entity, and the ids are those stored by setFlag.
        new HttpClient.Builder()
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_getclickread")
                .params("userid", uid)
                .params("token", token)
                .params("bookid", bookid)
                .params("studyid", studyid)
                .params("unitid", unitid)
                .params("page", String.valueOf(readBookItemEntity.getPage()))
                .postJson()
                .bodyType(DataType.JSON_OBJECT, ClickReadApiEntity.class)
                .build()
                .post(new OnResultListener<ClickReadApiEntity>() {
                    @Override
                    public void onSuccess(ClickReadApiEntity clickReadApiEntity) {
                        super.onSuccess(clickReadApiEntity);

                        // When this fragment was given an empty study id, the id from the reply is
                        // saved through CommonUtil, before the result code is checked.
                        if(studyid.isEmpty()) {
                            CommonUtil.setStudyid("" + clickReadApiEntity.getStudyid());
                        }
                        // Anchors are set up only for a result of 0; any other result shows the
                        // network toast.
                        if(clickReadApiEntity.getResult() == 0){
                            //保存对应的data
                            readBookItemEntity.initArrayList(clickReadApiEntity.getHost(), clickReadApiEntity.getImg(), clickReadApiEntity.getList());

                            //找到到请求成功，才展示对应的热点
                            anchorIv.setAnchors(AnchorUtils.getAnchors(readBookItemEntity));

                            // From here on, the setup repeats the branch in onCreateView used when
                            // anchors are already stored, so a change to one copy needs the same
                            // change in the other.
                            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    anchorIv.setParentWidthHeight(view.getWidth(), view.getHeight());
                                    returnBitMap(readBookItemEntity.getImg(), new onLoadBitmap() {
                                        @Override
                                        public void onReady(Bitmap bmp) {
                                            Message msg = new Message();
                                            msg.what = MSG_GET_BITMAP;
                                            msg.obj = bmp;
                                            mHandler.sendMessage(msg);
                                        }

                                        @Override
                                        public void onFailed() {
                                            mHandler.post(() -> Toast.makeText(view.getContext(), "网络错误", Toast.LENGTH_SHORT).show());
                                        }
                                    });
                                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                            });

                            //设置热点点击事件
                            anchorIv.setOnAnchorClickListener(new AnchorImageView.OnAnchorClickListener() {
                                @Override
                                public void onAnchorClick(Anchor anchor, int index, float x, float y) {

                                    if(anchorIvOM.equals(AnchorIvOperationMode.CLICK)){
                                        anchorIv.setCurrentClickAnchor(anchor);
                                        showToast(anchor.subtitle, anchor.chinese);
                                        //音频播放
                                        if(anchor.audio.indexOf(".mp3") >= 0){
                                            //播放音频
                                            AnimateUtil.playVoiceVolumeReadBook(getContext(), anchor.audio);
                                        }else{
                                            Toast.makeText(getContext(), "本词条语音没有语音", Toast.LENGTH_SHORT).show();
                                        }
                                    } else if(anchorIvOM.equals(AnchorIvOperationMode.MARK)){
                                        if (markAnchors.containsKey(anchor.sequence)) {
                                            markAnchors.remove(anchor.sequence);
                                        } else {
                                            markAnchors.put(anchor.sequence, anchor);
                                        }
                                        anchorIv.postInvalidate();
                                    }
                                }
                            });

                            //读取热点是否显示边框
                            Boolean showrect = SPUtils.getInstance().getBoolean("readbook_set_showrect", true);
                            anchorIv.setIShowClickableAnchor(showrect);

                            anchorIv.setOnDrawAnchorListener(new AnchorImageView.OnDrawAnchorListener() {
                                @Override
                                public void onDrawAnchor(Anchor anchor, RectF rectF, Canvas canvas) {
                                    if (markAnchors != null && markAnchors.size() > 0) {
                                        initDrawTagAnchor();
                                        for (int key : markAnchors.keySet()) {
                                            if (markAnchors.get(key).equals(anchor)) {
                                                canvas.drawRoundRect(rectF, anchorIv.drawRoundRectRadius, anchorIv.drawRoundRectRadius, paintMark);
                                                canvas.drawCircle(rectF.centerX(), (rectF.centerY() - rectF.height() / 2) - paintMarkTextBackRadius, paintMarkTextBackRadius, paintMarkTextBack);
                                                canvas.drawText(String.valueOf(anchor.sequence), rectF.centerX(), (rectF.centerY() - rectF.height() / 2) - paintMarkTextBackRadius - toCenterDistance, paintMarkText);
                                            }
                                        }
                                    }
                                }
                            });
                        }else{
                            Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
                        }
                    } // onSuccess
                    // Errors and failures show the same network toast as a non-zero result.
                    @Override
                    public void onError(int errorCode, String error) {
                        super.onError(errorCode, error);
                        Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onFailure(String failure) {
                        super.onFailure(failure);
                        Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Written by the download thread and read back by returnBitMap's return statement.
     */
    private Bitmap bitmap = null;

    /**
     * Returns right after starting the thread, so the value returned is whatever bitmap an earlier
     * download left behind (null the first time). The new image arrives only through the listener.
     */
    public Bitmap returnBitMap(final String url, final onLoadBitmap listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL imageurl = null;
                try {
                    // A malformed address reports failure and ends the thread before any
                    // connection is made.
                    imageurl = new URL(url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    listener.onFailed();
                    return;
                }
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) imageurl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    // The stream is closed here, and finally disconnects the connection whether
                    // the download succeeds or fails.
                    try (InputStream is = conn.getInputStream()) {//获得输入流
                        bitmap = BitmapFactory.decodeStream(is);
                    }
                    // Called on the worker thread, and it may receive null when the data could not
                    // be decoded.
                    listener.onReady(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                    listener.onFailed();
                } finally {
                    if (conn != null)
                        conn.disconnect();
                }
            }
        }).start();

        return bitmap;
    }

    /**
     * For each returnBitMap call at most one of these two methods runs, and it runs on the
     * download thread, not on the UI thread.
     */
    public interface onLoadBitmap {
        void onReady(Bitmap bitmap);
        void onFailed();
    }
}
