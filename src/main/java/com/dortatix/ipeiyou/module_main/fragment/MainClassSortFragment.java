/*
 * Shows a class ranking for the logged-in user. The header comes from the stored login info, and
 * tabFlag 100, 101 or 102 selects request type "1", "2" or "3" for a JSON POST to py_classorder.
 * getInstance stores the flag, onCreate restores it from the arguments, and onCreateView fills the
 * header and starts the request. The success callback writes the user's own rank and value, a unit
 * label and a freshly built list; any other result code shows a toast.
 */
package com.dortatix.ipeiyou.module_main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dortatix.ipeiyou.libcomm.http.DataType;
import com.dortatix.ipeiyou.libcomm.http.HttpClient;
import com.dortatix.ipeiyou.libcomm.http.OnResultListener;
import com.dortatix.ipeiyou.libcomm.utils.CommonUserUtil;
import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.libcomm.widget.CircleImageView;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.adapter.ClassSortItemEntityAdapter;
import com.dortatix.ipeiyou.module_main.entity.ClassSortApiEntity;
import com.dortatix.ipeiyou.module_main.entity.ClassSortItemEntity;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;

import java.util.ArrayList;

public class MainClassSortFragment extends Fragment {
    private Context context;
    private ListView listView;
    private int tabFlag;
    private ArrayList<ClassSortItemEntity> itemEntities = new ArrayList<>();



    /**
     * The tab flag is kept in the arguments Bundle too, so an instance the system re-creates
     * reads it back in onCreate. The head image, the adapter and toasts use the fragment's own
     * context and its view's.
     */
    public static MainClassSortFragment getInstance(int tabFlag, Context context) {
        MainClassSortFragment sortFragment = new MainClassSortFragment();
        sortFragment.setFlag(tabFlag);
        sortFragment.setContext(context);
        Bundle args = new Bundle();
        args.putInt("tabFlag", tabFlag);
        sortFragment.setArguments(args);
        return sortFragment;
    }

    public void setFlag(int tabFlag) {
        this.tabFlag = tabFlag;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the arguments gives a re-created instance its tabFlag back. The context passed
        // to getInstance is not restored this way.
        if (getArguments() != null) {
            tabFlag = getArguments().getInt("tabFlag");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class_sort, null);

        CircleImageView circleImageView = view.findViewById(R.id.iv_head);
        // Head image, nickname and number label come from the login info held by MeDefineUtil, not
        // from the ranking response.
        CommonUtil.drawCircleHead(getContext(), circleImageView, MeDefineUtil.getLoginInfoBean().getHead());

        TextView tv_nick = view.findViewById(R.id.tv_nick);
        tv_nick.setText(MeDefineUtil.getLoginInfoBean().getNick());

        TextView tv_number = view.findViewById(R.id.tv_number);
        tv_number.setText("学号：" + MeDefineUtil.getLoginInfoBean().getUcode());

        TextView tv_reset = view.findViewById(R.id.tv_reset);
        // Only tabFlag 100 shows the reset label. Any value other than 100, 101 or 102 sends no
        // request and leaves tv_reset as the layout sets it.
        if(tabFlag == 100) {
            getDataToday(view);
            tv_reset.setVisibility(View.VISIBLE);
        }
        else if(tabFlag == 101) {
            getDataDays(view);
            tv_reset.setVisibility(View.GONE);
        }
        else if(tabFlag == 102) {
            getDataCoin(view);
            tv_reset.setVisibility(View.GONE);
        }


        return view;
    }

    private void getDataToday(View view) {
        py_classorder(view, CommonUserUtil.getUid(), CommonUserUtil.getToken(), "1");
    }

    private void getDataDays(View view) {
        py_classorder(view, CommonUserUtil.getUid(), CommonUserUtil.getToken(), "2");
    }

    private void getDataCoin(View view) {
        py_classorder(view, CommonUserUtil.getUid(), CommonUserUtil.getToken(), "3");
    }



    /**
     * The callbacks write into the captured view, so results land in the view that made this
     * request. The type string is passed through unchanged as the request's type parameter.
     */
    private void py_classorder(final View view, String userid, String token, String type) {
        new HttpClient.Builder().baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_classorder")
                .params("userid", userid)
                .params("token", token)
                .params("type", type)
                .postJson().bodyType(DataType.JSON_OBJECT, ClassSortApiEntity.class).build().post(new OnResultListener<ClassSortApiEntity>() {
            @Override
            public void onSuccess(ClassSortApiEntity result) {
                super.onSuccess(result);
                // A result code of 0 is the only case that fills the screen; any other code shows
                // a toast and leaves the ranking fields untouched.
                if(result.getResult() == 0) {
                    TextView tv_mypos = view.findViewById(R.id.tv_mypos);
                    tv_mypos.setText("" + result.getRank());
                    TextView tv_time = view.findViewById(R.id.tv_time);
                    tv_time.setText("" + result.getValue());
                    TextView tv_minute = view.findViewById(R.id.tv_minute);
                    // Unit label: 100 gets the first text and 101 the second, while 102 is first
                    // set to the second and then replaced with the third.
                    tv_minute.setText(tabFlag == 100 ? "分钟" : "天");
                    if(tabFlag == 102)
                        tv_minute.setText("学币");

                    // Clearing first makes a repeat response replace the list rather than extend
                    // it. Each row's rank is its position plus one, so the server's order decides
                    // the ranks, and the row's value is passed to all three value arguments.
                    itemEntities.clear();
                    for(int i=0; i<result.getList().size(); i++) {
                        ClassSortApiEntity.ListBean listBean = result.getList().get(i);
                        ClassSortItemEntity entity = new ClassSortItemEntity(
                                listBean.getHead(), listBean.getName(), listBean.getCode(), i+1, listBean.getValue(), listBean.getValue(), listBean.getValue()
                        );
                        itemEntities.add(entity);
                    }

                    ListView listView = view.findViewById(R.id.lv_sort);
                    // A new adapter is built for each response, over the same list and the current
                    // tabFlag.
                    listView.setAdapter(new ClassSortItemEntityAdapter(view.getContext(), itemEntities, tabFlag));
                }
                else {
                    Toast.makeText(view.getContext(), "网络错误", Toast.LENGTH_SHORT).show();
                }
            }

            // Errors and failures only run the base handlers, so the header stays filled and the
            // ranking fields keep their layout values.
            @Override
            public void onError(int statusCode, String message) {
                super.onError(statusCode, message);
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
            }
        });
    }

}
