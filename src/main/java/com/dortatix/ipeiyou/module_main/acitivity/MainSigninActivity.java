/*
 * Shows the daily sign-in screen and keeps its counters in step with the server. Each resume
 * fetches the user's sign-in summary, stores it in signinEntity and fills the counters. The
 * sign-in button posts a sign-in request and, on success, updates those counters locally instead
 * of fetching them again. onCreate picks one of three panels from the global login bean's needsign
 * flag, and a successful sign-in switches to the success panel. Sign-in and both share buttons
 * need the fetched summary, so they do nothing useful until the first fetch in onResume has
 * succeeded.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dortatix.ipeiyou.libcomm.http.DataType;
import com.dortatix.ipeiyou.libcomm.http.HttpClient;
import com.dortatix.ipeiyou.libcomm.http.OnResultListener;
import com.dortatix.ipeiyou.libcomm.utils.CommonUserUtil;
import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.entity.SigninEntity;
import com.dortatix.ipeiyou.module_main.entity.SigninResultEntity;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;

import java.util.Calendar;

public class MainSigninActivity extends BaseActivity {

    private TextView tv_number, tv_xuebi_number, tv_time_number;  //签到总数，学币数量，本周学习时长
    private TextView tv_today; //签到时间
    private TextView tv_signin_ok_title2, tv_signin_ok_title5; //本周签到排名，战胜的同学百分比
    private TextView tv_signin_number; //学币数量，点击进入学币列表

    /**
     * Stays null until py_signindex gets a result of 0. py_signin refuses to run while it is null,
     * and both share handlers return early. py_signin then changes it in place rather than
     * replacing it.
     */
    private SigninEntity signinEntity;
    /**
     * Every branch that sets these (the needsign check here and a successful sign-in) leaves
     * exactly one of the three visible.
     */
    private ConstraintLayout cl_signin_pass, cl_signin_btn, cl_signin_ok; //今日已签到；立即签到；签到成功

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the status is -1, onCreate returns right after super, before the layout is set, so
        // none of the view fields are assigned.
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            return;
        }
        setContentView(R.layout.activity_main_signin);
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_number = findViewById(R.id.tv_number);
        tv_xuebi_number = findViewById(R.id.tv_xuebi_number);
        tv_time_number = findViewById(R.id.tv_time_number);
        tv_signin_number = findViewById(R.id.tv_signin_number);

        tv_today = findViewById(R.id.tv_today);
        tv_signin_ok_title2 = findViewById(R.id.tv_signin_ok_title2);
        tv_signin_ok_title5 = findViewById(R.id.tv_signin_ok_title5);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so the +1 gives the usual 1–12; January comes back as 0
        // and is shown as 1.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        // Joins year, month and day with the characters 年, 月 and 日, followed by a fixed suffix.
        tv_today.setText(year + "年" + month + "月" + day + "日" + "  今天");

        cl_signin_pass = findViewById(R.id.cl_signin_pass);
        cl_signin_btn = findViewById(R.id.cl_signin_btn);
        cl_signin_ok = findViewById(R.id.cl_signin_ok);

        // A needsign of exactly 1 shows the sign-in button. Any other value shows the
        // already-signed panel. The bean is the one stored globally by the splash screen's login
        // callbacks.
        if ((MeDefineUtil.getLoginInfoBean().getNeedsign()==1)) {
            cl_signin_pass.setVisibility(View.GONE);
            cl_signin_btn.setVisibility(View.VISIBLE);
            cl_signin_ok.setVisibility(View.GONE);
        } else {
            cl_signin_pass.setVisibility(View.VISIBLE);
            cl_signin_btn.setVisibility(View.GONE);
            cl_signin_ok.setVisibility(View.GONE);
        }
        cl_signin_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // py_signin shows a failure toast and sends nothing if the summary from onResume
                // has not loaded yet.
                py_signin(MainSigninActivity.this, CommonUserUtil.getUid(), CommonUserUtil.getToken());
            }
        });

        // This is the same view as tv_signin_number, because it is looked up by the same id.
        // Tapping the coin count opens the coin list.
        TextView tv_xuebi= findViewById(R.id.tv_signin_number);
        tv_xuebi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainSigninActivity.this, MainXuebiListActivity.class);
                startActivity(intent);
            }
        });

        ImageView iv_share = findViewById(R.id.iv_share);
        ImageView iv_share_pass = findViewById(R.id.iv_share_pass);
        // Both share icons build the same intent: type 0 plus signday, studytime and weektime from
        // the loaded summary.
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (signinEntity == null) {
                    return;
                }
                Intent intent = new Intent(v.getContext(), MainShareActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("signday", signinEntity.getSignday());
                intent.putExtra("studytime", signinEntity.getStudytime());
                intent.putExtra("weektime", signinEntity.getWeektime());
                v.getContext().startActivity(intent);
            }
        });

        iv_share_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (signinEntity == null) {
                    return;
                }
                Intent intent = new Intent(v.getContext(), MainShareActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("signday", signinEntity.getSignday());
                intent.putExtra("studytime", signinEntity.getStudytime());
                intent.putExtra("weektime", signinEntity.getWeektime());
                v.getContext().startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only once, so the counters are refreshed after coming back
        // from the coin list or share screen. It also replaces the locally incremented values with
        // the server's.
        py_signindex(MainSigninActivity.this, CommonUserUtil.getUid(), CommonUserUtil.getToken());
    }


    /**
     * Posts userid and token as JSON and parses the reply into a SigninEntity. The context is used
     * only for toasts; the views and the field are reached through the enclosing activity.
     */
    private void py_signindex(final Context context, final String user, String token) {

        String url = "py_signindex";

        new HttpClient.Builder()
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url(url)
                .params("userid", user)
                .params("token", token)
                .postJson()
                .bodyType(DataType.JSON_OBJECT, SigninEntity.class)
                .build()
                .post(new OnResultListener<SigninEntity>() {
                    @Override
                    public void onSuccess(SigninEntity result) {
                        super.onSuccess(result);
                        // A result of 0 means success. Any other value keeps the previous
                        // signinEntity and counters and shows a retry toast.
                        if (result.getResult() == 0) {
                            signinEntity = result;
                            tv_number.setText(String.valueOf(result.getSignday()));
                            tv_xuebi_number.setText(String.valueOf(result.getStudytime()));
                            tv_time_number.setText(String.valueOf(result.getWeektime()));
                            tv_signin_number.setText(String.valueOf(result.getCoin()));
                        } else {
                            Toast.makeText(context, "获取数据异常，再试一次", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Transport errors and failures both end in the same network toast and change
                    // no state.
                    @Override
                    public void onError(int code, String errorMsg) {
                        super.onError(code, errorMsg);
                        Toast.makeText(context, "获取数据异常，请检查网络是否正常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(String reason) {
                        super.onFailure(reason);
                        Toast.makeText(context, "获取数据异常，请检查网络是否正常", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The signinEntity guard comes before the request because the success path increments that
     * object's counts directly.
     */
    private void py_signin(final Context context, final String user, String token) {

        if (signinEntity == null) {
            Toast.makeText(context, "打卡失败，再试一次", Toast.LENGTH_SHORT).show();
            return;
        }

        String url = "py_signin";

        new HttpClient.Builder()
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url(url)
                .params("userid", user)
                .params("token", token)
                .postJson()
                .bodyType(DataType.JSON_OBJECT, SigninResultEntity.class)
                .build()
                .post(new OnResultListener<SigninResultEntity>() {
                    @Override
                    public void onSuccess(SigninResultEntity result) {
                        super.onSuccess(result);
                        if (result.getResult() == 0) {
                            // Clearing needsign on the shared login bean means a later onCreate of
                            // this screen shows the already-signed panel without logging in again.
                            MeDefineUtil.getLoginInfoBean().setNeedsign(0);
                            cl_signin_pass.setVisibility(View.GONE);
                            cl_signin_btn.setVisibility(View.GONE);
                            cl_signin_ok.setVisibility(View.VISIBLE);
                            // Counts are adjusted on the client rather than fetched again. For
                            // example, signday 6 and coin 20 become 7 and 25. The next onResume
                            // overwrites them with the server's values.
                            signinEntity.setSignday(signinEntity.getSignday()+1);
                            signinEntity.setCoin(signinEntity.getCoin()+5);

                            tv_number.setText(String.valueOf(signinEntity.getSignday()));
                            tv_signin_number.setText(String.valueOf(signinEntity.getCoin()));

                            // Rank and percent come from the sign-in reply, not from the summary;
                            // a percent of 85 is shown as "85%".
                            tv_signin_ok_title2.setText(String.valueOf(result.getRank()));
                            tv_signin_ok_title5.setText(String.valueOf(result.getPercent()) + "%");
                        } else {
                            // A non-zero result shows the server's own message, and the panels
                            // stay as they were.
                            Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(int code, String errorMsg) {
                        super.onError(code, errorMsg);
                        // On error or failure the panels and counts stay unchanged, so the sign-in
                        // button remains visible for another try.
                        Toast.makeText(context, "打卡失败，再试一次", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(String reason) {
                        super.onFailure(reason);
                        Toast.makeText(context, "打卡失败，再试一次", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
