/*
 * Shows and edits the signed-in user's profile: head picture, name, sex and birth date, plus
 * read-only code, class and school. Values start from the shared MeInfoEntity in CommonUserUtil.
 * Picking a head image previews it and starts an upload; the uploaded name arrives later through
 * an EventBus event and replaces headUrl. Submit copies the edits into the shared entity, posts
 * py_editmyinfo, and finishes without waiting. A delayed permission check may open
 * MainAuthActivity once, and the unregister button leads through a confirm dialog to py_unregister
 * and the login screen.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.dortatix.ipeiyou.libcomm.base.BaseEvent;
import com.dortatix.ipeiyou.libcomm.bean.MeInfoEntity;
import com.dortatix.ipeiyou.libcomm.http.DataType;
import com.dortatix.ipeiyou.libcomm.http.HttpClient;
import com.dortatix.ipeiyou.libcomm.http.OnResultListener;
import com.dortatix.ipeiyou.libcomm.http.UpLoadPicNet;
import com.dortatix.ipeiyou.libcomm.utils.CommonUserUtil;
import com.dortatix.ipeiyou.libcomm.utils.MD5Util;
import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.libcomm.widget.CircleImageView;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.bean.ResultEntity;
import com.dortatix.ipeiyou.module_main.dialog.AssertDialog;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import net.alhazmy13.mediapicker.Image.ImagePicker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainUserinfoActivity extends BaseActivity {

    CircleImageView iv_head;
    EditText et_name;
    TextView tv_birth;

    /**
     * Date the birth picker opens on, with month 1-based. These are not read from the stored
     * birth, so the picker opens on 1995-01-10 until a date is chosen in this instance.
     */
    int year = 1995;
    int month = 1;
    int day = 10;
    /**
     * 1 means the male button is selected and 2 the female one, as the two click handlers set it.
     * It is sent as "sex" by py_editmyinfo.
     */
    int sex = 1;
    /**
     * Head value written back on submit. It starts as the stored head and changes only when an
     * upload success event delivers exactly one file name.
     */
    String headUrl = "";
    /**
     * Makes checkAuth open the permission screen at most once per activity instance; later checks
     * only report the result.
     */
    Boolean bFirstCheckAuth = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // APP异常，直接返回
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            return;
        }

        setContentView(R.layout.activity_main_userinfo);
        // Registration lets onBaseEvent receive upload results; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        // 注销账号
        TextView tvUnregister = findViewById(R.id.tvUnregister);
        tvUnregister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's confirm callback calls py_unregister with the stored uid and token;
                // cancelling does nothing.
                showAssertDialog(
                        MainUserinfoActivity.this,
                        "提 示",
                        "注销账号后，用户信息将被清除，账号将不能够再次注册和登录，\n是否继续？",
                        "取消",
                        "继续");
            }
        });


        ImageView back = findViewById(R.id.iv_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                setResult(RESULT_CANCELED, i);
                finish();
            }
        });

        // Seeded before the views are set up so that a submit without any edit sends the stored
        // head and sex back unchanged.
        headUrl = CommonUserUtil.getMeInfoEntity().getHead();
        sex = CommonUserUtil.getMeInfoEntity().getSex();

        TextView tv_submit = findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared entity is updated locally before the request is sent, so it keeps the
                // new values even if the server call fails.
                CommonUserUtil.getMeInfoEntity().setHead(headUrl);
                CommonUserUtil.getMeInfoEntity().setName(et_name.getText().toString());
                CommonUserUtil.getMeInfoEntity().setSex(sex);
                CommonUserUtil.getMeInfoEntity().setBirth(tv_birth.getText().toString());
                String stamp = "";
                // The shown birth text gets a midnight time suffix before conversion. If parsing
                // throws, stamp stays empty and the request still goes out with an empty birth.
                try {
                    stamp = CommonUserUtil.DatetoStamp(tv_birth.getText().toString() + " 00:00:00");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                MainUserinfoActivity.this.py_editmyinfo(MainUserinfoActivity.this, CommonUserUtil.getUid(), CommonUserUtil.getToken(), CommonUserUtil.getMeInfoEntity().getHead(), CommonUserUtil.getMeInfoEntity().getName(), stamp);

                // Finishes with RESULT_OK at once. The edit request's reply is not waited for; a
                // nonzero result or a failed request only shows a toast.
                Intent i = new Intent();
                setResult(RESULT_OK, i);
                finish();
            }
        });

        MeInfoEntity meInfo = CommonUserUtil.getMeInfoEntity();

        iv_head = this.findViewById(R.id.iv_head);
        // A stored head is loaded with Glide only while the activity is alive. An empty head falls
        // back to the default icon drawn as the background.
        if( !meInfo.getHead().isEmpty() ) {
            if(!CommonUserUtil.isDestroy(MainUserinfoActivity.this) ) {
                Glide.with(this).load(meInfo.getHead()).into(iv_head);
            }
        }else{
            iv_head.setBackground(getResources().getDrawable( R.mipmap.ic_head));
        }

        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker is limited to one gallery JPG, compressed hard and scaled to 300 by
                // 300, with the external storage root as its directory; build() launches it.
                String path = Environment.getExternalStorageDirectory() + "";
                // 启用图片选择器
                ImagePicker.Builder builder = new ImagePicker.Builder(MainUserinfoActivity.this)
                        .mode(ImagePicker.Mode.GALLERY)
                        .compressLevel(ImagePicker.ComperesLevel.HARD)
                        .directory(path)
                        .extension(ImagePicker.Extension.JPG)
                        .scale(300,300)
                        .allowMultipleImages(false);
                builder.build();
            }
        });


        et_name = this.findViewById(R.id.et_name);
        et_name.setText(meInfo.getName());

        TextView tv_male = this.findViewById(R.id.tv_male);
        TextView tv_female = this.findViewById(R.id.tv_female);
        sex = meInfo.getSex();
        // The selected button gets the brown fill with white text and the other gets the gray
        // border with black text. Any stored value other than 1 highlights female.
        if(sex == 1){
            tv_male.setBackground(getResources().getDrawable( R.drawable.shape_solid_rect_brown));
            tv_male.setTextColor(getResources().getColor(R.color.white));
            tv_female.setBackground(getResources().getDrawable( R.drawable.shape_solid_border_gray));
            tv_female.setTextColor(getResources().getColor(R.color.black));
        }else{
            tv_female.setBackground(getResources().getDrawable( R.drawable.shape_solid_rect_brown));
            tv_female.setTextColor(getResources().getColor(R.color.white));
            tv_male.setBackground(getResources().getDrawable( R.drawable.shape_solid_border_gray));
            tv_male.setTextColor(getResources().getColor(R.color.black));
        }
        tv_male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sex = 1;
                tv_male.setBackground(getResources().getDrawable( R.drawable.shape_solid_rect_brown));
                tv_male.setTextColor(getResources().getColor(R.color.white));
                tv_female.setBackground(getResources().getDrawable( R.drawable.shape_solid_border_gray));
                tv_female.setTextColor(getResources().getColor(R.color.black));
            }
        });
        tv_female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sex = 2;
                tv_female.setBackground(getResources().getDrawable( R.drawable.shape_solid_rect_brown));
                tv_female.setTextColor(getResources().getColor(R.color.white));
                tv_male.setBackground(getResources().getDrawable( R.drawable.shape_solid_border_gray));
                tv_male.setTextColor(getResources().getColor(R.color.black));
            }
        });


        tv_birth = this.findViewById(R.id.tv_birth);
        // An empty stored birth leaves the layout's default text in place, and submit then sends
        // that text as the birth.
        if( !meInfo.getBirth().isEmpty()){
            tv_birth.setText(meInfo.getBirth());
        }
        tv_birth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dpd = new DatePickerDialog(MainUserinfoActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        MainUserinfoActivity.this.year = year;
                        MainUserinfoActivity.this.month = month + 1;
                        MainUserinfoActivity.this.day = day;
                        tv_birth.setText(String.format("%d-%02d-%02d", MainUserinfoActivity.this.year, MainUserinfoActivity.this.month, MainUserinfoActivity.this.day));
                    }
                }, MainUserinfoActivity.this.year, MainUserinfoActivity.this.month - 1, MainUserinfoActivity.this.day);
                dpd.show();
            }

        });

        TextView tv_number = this.findViewById(R.id.tv_number);
        tv_number.setText(meInfo.getCode());

        TextView tv_class = this.findViewById(R.id.tv_class);
        tv_class.setText(meInfo.getClassX());

        TextView tv_school = this.findViewById(R.id.tv_school);
        tv_school.setText(meInfo.getSchool());


        // 延时100ms申请用户权限
        Handler handler = new Handler();
        // Runs the permission check 100 ms after onCreate instead of during it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkAuth();
            }
        }, 100);

    }

    /**
     * From API 23 on, the four permissions are checked in order and the loop stops at the first
     * one not granted. That case opens MainAuthActivity with request 5103, but only on the first
     * call, and returns false. Below API 23 the method always returns true.
     */
    public Boolean checkAuth(){
        Boolean bAuth = true;

        int permissionCheck=PackageManager.PERMISSION_GRANTED;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.INTERNET };
            {
                for(int i= 0; i< permissions.length; i++ ){
                    permissionCheck = this.checkSelfPermission(permissions[i]);
                    if(permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        // 只在第一次检查时打开授权页面
                        if( bFirstCheckAuth == true ) {
                            Intent intent = new Intent(this, MainAuthActivity.class);
                            startActivityForResult(intent, 5103);
                            bFirstCheckAuth = false;
                        }
                        bAuth = false;
                        break;
                    }
                }
            }
        }

        return bAuth;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Runs on the main thread. A failure event shows its message. A success event must carry a
     * list of exactly one file name; a null list or any other size shows the message and leaves
     * headUrl unchanged. Other event ids are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBaseEvent(BaseEvent event) {
        switch (event.getEventId()) {
            case UpLoadPicNet.UPLOAD_PIC_FAIL:
                Toast.makeText(MainUserinfoActivity.this, event.getMsg(), Toast.LENGTH_LONG).show();
                break;

            case UpLoadPicNet.UPLOAD_PIC_SUCCESS:
                List<String> filenames  = (List<String>) event.getObject();
                if( filenames == null || filenames.size() != 1) {
                    Toast.makeText(MainUserinfoActivity.this, event.getMsg(), Toast.LENGTH_LONG).show();
                }else {
                    String filename = filenames.get(0);
                    headUrl = filename;
                }
                break;

            default:
                break;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK reply to request 42141 is read as a list of picked image paths, and only the
        // first path is used.
        if (requestCode == 42141 && resultCode == RESULT_OK) {
            // 选择头像，并上传
            List<String> mSelected = data.getStringArrayListExtra("EXTRA_IMAGE_PATH");

            if(mSelected.size()  >  0) {
                String filename = mSelected.get(0);
                Log.e("ipeiyouAPP:", filename);
                // The local file is previewed at once, and a gray border four pixels wide marks
                // the head as newly picked.
                Glide.with(this).load(filename).into(iv_head);

                MD5Util.getMD5String(filename);
                iv_head.setBorderColor(this.getResources().getColor(R.color.gray_D5));
                iv_head.setBorderWidth(4);
                // Keeps the stored head until the upload's success event supplies the new name, so a
                // submit before that event, or after an upload without a single name, keeps it.
                headUrl = CommonUserUtil.getMeInfoEntity().getHead();

                List<String> listLogs = new ArrayList<String>();
                listLogs.add(filename);
                // Upload type 1 is started with the single picked path; this method does not wait
                // for it.
                CommonUserUtil.py_upload(1, listLogs);
            }
        }

        // Coming back with RESULT_OK from the auth screen rechecks permissions. Because
        // bFirstCheckAuth is already false, the screen is not opened again; if a permission is
        // still missing, a toast shows and the activity finishes. Other result codes from that
        // screen are not handled.
        if( requestCode == 5103  && resultCode == RESULT_OK ){
            if(checkAuth() != true){
                Toast.makeText(MainUserinfoActivity.this, "未获得相关权限许可，无法使用该功能", Toast.LENGTH_SHORT).show();

                finish();
            }
        }
    }

    /**
     * The head is sent only when it is non-empty and contains ".png", ".jpg" or ".jpeg"; otherwise
     * an empty string is sent. For example "a1.jpg" goes out as is, and "a1.gif" goes out as "".
     * Sex comes from the field, not from a parameter. A reply whose result is nonzero, an error
     * and a failure each show the same network-error toast.
     */
    private void py_editmyinfo(final Context context, String userid, String token, String head, String name, String birth) {

        String myhead = "";
        if( !head.isEmpty() && ( head.indexOf(".png") >= 0 || head.indexOf(".jpg") >= 0 || head.indexOf(".jpeg") >= 0 ))
            myhead = head;

        HttpClient client = new HttpClient.Builder()
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_editmyinfo")
                .params("userid", userid)
                .params("token", token)
                .params("head", myhead)
                .params("name", name)
                .params("sex", sex)
                .params("birth", birth)
                .postJson()
                .bodyType(DataType.JSON_OBJECT, MeInfoEntity.class)
                .build();

        client.post(new OnResultListener<MeInfoEntity>() {
            public void onSuccess(MeInfoEntity mInfo) {
                super.onSuccess(mInfo);

                if (mInfo.getResult() != 0) {
                    Toast.makeText(context, "网络错误" ,  Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                super.onError(errCode, errMsg);
                Toast.makeText(context, "网络错误" ,  Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(String e) {
                super.onFailure(e);
                Toast.makeText(context, "网络错误" ,  Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A reply result of 0 clears the saved user, passwd, token and uid in SPUtils, opens
     * MainLoginActivity and finishes this screen. Any other result, an error or a failure only
     * shows the network-error toast.
     */
    private void py_unregister(final Context context, String userid, String token) {

        HttpClient client = new HttpClient.Builder()
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_unregister")
                .params("userid", userid)
                .params("token", token)
                .postJson()
                .bodyType(DataType.JSON_OBJECT, ResultEntity.class)
                .build();

        client.post(new OnResultListener<ResultEntity>() {
            public void onSuccess(ResultEntity result) {
                super.onSuccess(result);

                if (result.getResult() == 0) {
                    Toast.makeText(context, "注销账号成功" ,  Toast.LENGTH_SHORT).show();
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                                     public void run() {
                                         SPUtils.getInstance().put("user","");
                                         SPUtils.getInstance().put("passwd","");
                                         SPUtils.getInstance().put("token", "");
                                         SPUtils.getInstance().put("uid", "");

                                         Intent i = new Intent(context, MainLoginActivity.class);
                                         startActivity(i);
                                         finish();
                                     }
                                 }
                    );
                }else{
                    Toast.makeText(context, "网络错误" ,  Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                super.onError(errCode, errMsg);
                Toast.makeText(context, "网络错误" ,  Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(String e) {
                super.onFailure(e);
                Toast.makeText(context, "网络错误" ,  Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * The second text argument is the dialog message, and the last two are the left and right
     * button labels. The dialog is centered, sized to wrap its content and uses AnimStyle.
     */
    private void showAssertDialog(final Context context, String title, String rightText, String leftBtnText, String rightBtnText) {
        AssertDialog mDialog = new AssertDialog(context, R.style.DialogTheme, new AssertDialog.OnAssertListener() {
            @Override
            public void assertFinished() {
                // 注销账号
                py_unregister(context, CommonUserUtil.getUid(), CommonUserUtil.getToken());
            }
        }, title, rightText, leftBtnText, rightBtnText);
        mDialog.setContentView(View.inflate(context, R.layout.dialog_homework_redo_layout, null));
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.CENTER);   // 此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.AnimStyle);  // 添加动画
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT); // 设置宽高

        mDialog.show();
    }


}
