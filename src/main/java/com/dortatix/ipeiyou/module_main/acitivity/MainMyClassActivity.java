/*
 * Shows the current user's class. On open it posts uid and token to the class endpoint and shows
 * the class name, description and student count, the user's avatar, nick and student number, and
 * the class books. It also passes the same books to the shared login info through refreshExBook.
 * The exit button opens a confirm dialog whose callback posts an exit request; when that succeeds,
 * the saved login fields are blanked and the login screen opens in place of this one. The sort
 * icon opens the class sort tab screen.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;
import com.dortatix.ipeiyou.libcomm.bean.LoginInfoBean;
import com.dortatix.ipeiyou.libcomm.http.DataType;
import com.dortatix.ipeiyou.libcomm.http.HttpClient;
import com.dortatix.ipeiyou.libcomm.http.OnResultListener;
import com.dortatix.ipeiyou.libcomm.utils.CommonUserUtil;
import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.libcomm.widget.CircleImageView;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.adapter.BooksItemEntityAdapter;
import com.dortatix.ipeiyou.module_main.bean.ResultEntity;
import com.dortatix.ipeiyou.module_main.dialog.AssertDialog;
import com.dortatix.ipeiyou.module_main.entity.BooksItemEntity;
import com.dortatix.ipeiyou.module_main.entity.MyClassEntity;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;

import java.util.ArrayList;
import java.util.List;

public class MainMyClassActivity extends BaseActivity {

    /**
     * Backing list for the books ListView; entries are appended on each successful load, and the
     * load is started only from onCreate.
     */
    private ArrayList<BooksItemEntity> booksItemEntities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the shared app status reads -1, onCreate stops before the layout is set, so the
        // class load below never starts.
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            return;
        }

        setContentView(R.layout.activity_main_myclass);

        ImageView iv_back = this.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tv_exit_class = this.findViewById(R.id.tv_exit_class);
        tv_exit_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAssertDialog(v.getContext(), "提 示", "点击继续将退出当前班级，\n是否继续？", "取消", "继续");
            }
        });

        ImageView ivSort = this.findViewById(R.id.iv_sort);
        ivSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainMyClassActivity.this, MainClassSortTabActivity.class);
                MainMyClassActivity.this.startActivity(intent);
            }
        });

        String userId = CommonUserUtil.getUid();
        String token = CommonUserUtil.getToken();
        py_myclass(this, userId, token);
    }

    private void py_myclass(final Context context, String userId, String token) {
        HttpClient httpClient = new HttpClient.Builder()
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_myclass")
                .params("userid", userId)
                .params("token", token)
                .postJson()
                .bodyType(DataType.JSON_OBJECT, MyClassEntity.class)
                .build();

        httpClient.post(new OnResultListener<MyClassEntity>() {
            @Override
            public void onSuccess(MyClassEntity result) {
                super.onSuccess(result);

                // Only a result of 0 fills the screen. The class fields are set only when
                // class_info is present, while the nick and student number come from the locally
                // held login info rather than from this response.
                if (result.getResult() == 0) {
                    TextView tv_class_name = MainMyClassActivity.this.findViewById(R.id.tv_class_name);
                    TextView tv_class_desc = MainMyClassActivity.this.findViewById(R.id.tv_class_desc);
                    TextView tv_student_number = MainMyClassActivity.this.findViewById(R.id.tv_student_number);

                    if (result.getClass_info() != null) {
                        tv_class_name.setText(result.getClass_info().getName());
                        tv_class_desc.setText(result.getClass_info().getClassInfo());
                        tv_student_number.setText(result.getClass_info().getNum());
                    }

                    CircleImageView civ_head = MainMyClassActivity.this.findViewById(R.id.iv_head);
                    CommonUtil.drawCircleHead(context, civ_head, MeDefineUtil.getLoginInfoBean().getHead());

                    TextView tv_nick = MainMyClassActivity.this.findViewById(R.id.tv_nick);
                    TextView tv_number = MainMyClassActivity.this.findViewById(R.id.tv_number);

                    if (MeDefineUtil.getLoginInfoBean() != null) {
                        tv_nick.setText(MeDefineUtil.getLoginInfoBean().getNick());
                        tv_number.setText("学号：" + MeDefineUtil.getLoginInfoBean().getUcode());
                    }

                    // With no booklist in the response, the list stays empty and the login info's
                    // books are left as they were.
                    if (result.getBooklist() != null) {

                        for (int i = 0; i < result.getBooklist().size(); i++) {
                            MyClassEntity.BooklistBean bookinfo = result.getBooklist().get(i);

                            // Thumbnails arrive as paths and become full addresses by prefixing
                            // HTTP_MEDIA_URL; for example, a thumb "a.png" becomes HTTP_MEDIA_URL
                            // + "a.png".
                            BooksItemEntity booksItemEntity = new BooksItemEntity(bookinfo.getBid(),
                                    MeDefineUtil.HTTP_MEDIA_URL + bookinfo.getThumb(), bookinfo.getTitle(), bookinfo.getDesc());

                            booksItemEntities.add(booksItemEntity);
                        }
                        ListView lv_books = MainMyClassActivity.this.findViewById(R.id.lv_books);
                        lv_books.setAdapter(new BooksItemEntityAdapter(context, booksItemEntities));

                        // A second pass builds the login info's book entries from the same
                        // response; ExbookBean takes thumb, bid, desc and title in that order,
                        // which differs from the argument order of BooksItemEntity above.
                        List<LoginInfoBean.ExbookBean> exbookBeans = new ArrayList<LoginInfoBean.ExbookBean>();
                        for (int i = 0; i < result.getBooklist().size(); i++) {
                            MyClassEntity.BooklistBean bookinfo = result.getBooklist().get(i);

                            exbookBeans.add(new LoginInfoBean.ExbookBean(MeDefineUtil.HTTP_MEDIA_URL + bookinfo.getThumb(),
                                    bookinfo.getBid(), bookinfo.getDesc(), bookinfo.getTitle()));
                        }
                        // refreshExBook receives a list built only from this response.
                        MeDefineUtil.getLoginInfoBean().refreshExBook(exbookBeans);
                    }

                } else {
                    // A non-zero result, like a network error or failure below, shows a network
                    // error.
                    Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int code, String errorMessage) {
                super.onError(code, errorMessage);
                Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(String catchMessage) {
                super.onFailure(catchMessage);
                Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a centred, wrap-content AssertDialog with the given texts and the AnimStyle window
     * animation. Its assertFinished callback reads uid and token at that moment and runs
     * py_exitclass, so leaving the class needs this callback to fire.
     */
    private void showAssertDialog(final Context context, String title, String content, String cancelBt, String confirmBt) {

        AssertDialog finshDialog = new AssertDialog(context, R.style.DialogTheme
                , new AssertDialog.OnAssertListener() {
            @Override
            public void assertFinished() {
                String userId = CommonUserUtil.getUid();
                String token = CommonUserUtil.getToken();
                py_exitclass(context, userId, token);
            }
        }, title, content, cancelBt, confirmBt);

        finshDialog.setContentView(View.inflate(context, R.layout.dialog_homework_redo_layout, null));
        Window window = finshDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.AnimStyle);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        finshDialog.show();
    }

    private void py_exitclass(final Context context, String userId, String token) {
        HttpClient httpClient = new HttpClient.Builder()
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_exitclass")
                .params("userid", userId)
                .params("token", token)
                .postJson()
                .bodyType(DataType.JSON_OBJECT, ResultEntity.class)
                .build();

        httpClient.post(new OnResultListener<ResultEntity>() {
            @Override
            public void onSuccess(ResultEntity result) {
                super.onSuccess(result);

                // Only a result of 0 counts as leaving the class.
                if (result.getResult() == 0) {

                    // 清除登录信息并跳转到登录界面
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Toast.makeText(context, "退出班级成功，请重新登录", Toast.LENGTH_SHORT).show();
                            // The four saved keys user, passwd, token and uid are overwritten, not
                            // removed.
                            SPUtils.getInstance().put("user", "");
                            SPUtils.getInstance().put("passwd", "");
                            SPUtils.getInstance().put("token", "");
                            SPUtils.getInstance().put("uid", "");

                            // The login screen is started first, and only then does this screen
                            // finish.
                            Intent intent = new Intent(context, MainLoginActivity.class);
                            startActivity(intent);
                            MainMyClassActivity.this.finish();
                        }
                    });
                } else {
                    // Any non-zero result shows only a generic toast; the user stays in the class
                    // screen. Network errors and failures show the same toast.
                    Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int code, String errorMessage) {
                super.onError(code, errorMessage);
                Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(String catchMessage) {
                super.onFailure(catchMessage);
                Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
