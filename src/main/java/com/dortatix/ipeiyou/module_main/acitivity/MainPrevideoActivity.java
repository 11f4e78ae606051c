/*
 * Plays a unit's pre-class videos. onCreate reads unitid, wires the player and the list adapter,
 * then posts a request whose reply fills arrayList and starts item 0. The adapter reports each
 * chosen item through OnPlayListener with a full URL and a title; the listener records the
 * matching bean in playing, shows the title and starts the VideoView. When a video ends, the
 * completion listener asks the adapter for the item after playing, so the list plays on in order.
 * Playback pauses in onPause and is stopped in onDestroy.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.dortatix.ipeiyou.libcomm.http.DataType;
import com.dortatix.ipeiyou.libcomm.http.HttpClient;
import com.dortatix.ipeiyou.libcomm.http.OnResultListener;
import com.dortatix.ipeiyou.libcomm.utils.CommonUserUtil;
import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.adapter.PrevideoItemEntityAdapter;
import com.dortatix.ipeiyou.module_main.entity.PrevideoApiEntity;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 单元课前视频：列出单元的视频 (py_getprevideo)，自动播放第一个，点击列表切换播放
 */
public class MainPrevideoActivity extends BaseActivity {
    /**
     * Read from the "unitid" extra, 0 when absent, and sent to the server as a decimal string.
     */
    private int unitid;
    private VideoView vv_player;
    private TextView tv_title;
    /**
     * Shared with the adapter; it is changed only by clear and addAll, followed by
     * notifyDataSetChanged.
     */
    private List<PrevideoApiEntity.ListBean> arrayList = new ArrayList<>();
    private PrevideoItemEntityAdapter adapter;
    private PrevideoApiEntity.ListBean playing;//正在播放的视频

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            return;
        }
        setContentView(R.layout.activity_main_prevideo);

        unitid = getIntent().getIntExtra("unitid", 0);

        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title = findViewById(R.id.tv_title);
        vv_player = findViewById(R.id.vv_player);
        // 播完一个接着播下一个
        vv_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (adapter != null) {
                    // indexOf gives the playing position, so after item 2 this asks for item 3. If
                    // playing is still null, indexOf returns -1 and the request is for index 0.
                    adapter.startPlayer(arrayList.indexOf(playing) + 1);
                }
            }
        });

        adapter = new PrevideoItemEntityAdapter(this, arrayList, new PrevideoItemEntityAdapter.OnPlayListener() {
            @Override
            public void startPlayer(String strPlayUrl, String strPlayTitle) {
                // Finds playing by rebuilding each bean's full URL from HTTP_MEDIA_URL plus its
                // url and comparing it with strPlayUrl. With no match, playing keeps its previous
                // bean.
                for (PrevideoApiEntity.ListBean bean : arrayList) {
                    if ((MeDefineUtil.HTTP_MEDIA_URL + bean.getUrl()).equals(strPlayUrl)) {
                        playing = bean;
                        break;
                    }
                }
                tv_title.setText(strPlayTitle);
                vv_player.setVideoURI(Uri.parse(strPlayUrl));
                vv_player.start();
            }
        });
        ListView lv_video = findViewById(R.id.lv_video);
        lv_video.setAdapter(adapter);

        py_getprevideo(this, CommonUserUtil.getUid(), CommonUserUtil.getToken(), "" + unitid);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (vv_player != null && vv_player.isPlaying()) {
            vv_player.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // stopPlayback runs before super.onDestroy. vv_player is null when onCreate returned
        // early, hence the check.
        if (vv_player != null) {
            vv_player.stopPlayback();
        }
        super.onDestroy();
    }

    /**
     * 获取单元的课前视频列表
     */
    private void py_getprevideo(final Context context, String userid, String token, String unitid) {
        new HttpClient.Builder()
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_getprevideo")
                .params("userid", userid)
                .params("token", token)
                .params("unitid", unitid)
                .postJson()
                .bodyType(DataType.JSON_OBJECT, PrevideoApiEntity.class)
                .build()
                .post(new OnResultListener<PrevideoApiEntity>() {
                    @Override
                    public void onSuccess(PrevideoApiEntity data) {
                        super.onSuccess(data);
                        // A result of 0 with a non-empty list replaces the items and plays the
                        // first one. A result of 0 with a null or empty list only shows the
                        // no-video toast, and any other result shows the network error toast.
                        if (data.getResult() == 0 && data.getList() != null && data.getList().size() > 0) {
                            arrayList.clear();
                            arrayList.addAll(data.getList());
                            adapter.notifyDataSetChanged();
                            adapter.startPlayer(0);
                        } else if (data.getResult() == 0) {
                            Toast.makeText(context, "本单元没有课前视频", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Errors and failures go only to the base listener; no toast is shown
                        // here.
                        super.onError(code, msg);
                    }

                    @Override
                    public void onFailure(String msg) {
                        super.onFailure(msg);
                    }
                });
    }
}
