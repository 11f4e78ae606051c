/*
 * Loads the user's book list from the server and shows one category of it as a grid of selectable
 * books. getInstance keeps the tab flag and the addBook flag both in fields and in the arguments
 * Bundle, and onCreate reads them back from there. onCreateView inflates the layout and starts the
 * request with type "2", then returns the still-empty view. When the reply arrives, the success
 * callback keeps only the entries whose subclass matches the tab flag and hands them to
 * ReadBookChoiceAdapter. A toast is shown instead when nothing matches or the result code is
 * non-zero.
 */
package com.dortatix.ipeiyou.module_main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dortatix.ipeiyou.libcomm.http.DataType;
import com.dortatix.ipeiyou.libcomm.http.HttpClient;
import com.dortatix.ipeiyou.libcomm.http.OnResultListener;
import com.dortatix.ipeiyou.libcomm.utils.CommonUserUtil;
import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.adapter.ReadBookChoiceAdapter;
import com.dortatix.ipeiyou.module_main.entity.BookListEntity;
import com.dortatix.ipeiyou.module_main.entity.BooksItemEntity;

import java.util.ArrayList;

/**
 * 书籍选择fragment
 */
public class ReadBookChoiceFragment extends Fragment {

    /**
     * Looked up only inside the success callback, and only when at least one entry matched; it
     * stays null otherwise.
     */
    private GridView gridView;
    /**
     * Picks the subclass the grid keeps: 0 keeps 10, 1 keeps 11, and any other value keeps 3. The
     * value 2 also sends a fixed non-empty channel parameter, while every other flag sends an
     * empty channel.
     */
    private int tabFlag;
    /**
     * Not used by this fragment itself; it is passed unchanged into the adapter.
     */
    private Boolean addBook = false;//是否是添加书籍情况

    /**
     * The system recreates the fragment through this constructor, and onCreate then restores both
     * values from the arguments.
     */
    public ReadBookChoiceFragment(){}

    /**
     * Values are kept in the arguments Bundle too, so an instance the system rebuilds through the
     * no-arg constructor reads them back in onCreate.
     */
    public static ReadBookChoiceFragment getInstance(int tabFlag, Boolean addBook) {
        ReadBookChoiceFragment fragment = new ReadBookChoiceFragment();
        fragment.setFlag(tabFlag);
        fragment.setAddBook(addBook);
        Bundle args = new Bundle();
        args.putInt("tabFlag", tabFlag);
        args.putBoolean("addBook", addBook);
        fragment.setArguments(args);
        return fragment;
    }

    public void setFlag(int tabFlag) {
        this.tabFlag = tabFlag;
    }

    public void setAddBook(Boolean addBook) {
        this.addBook = addBook;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When arguments exist they overwrite what the setters stored. getBoolean falls back to
        // false if the key is absent.
        if (getArguments() != null) {
            tabFlag = getArguments().getInt("tabFlag");
            addBook = getArguments().getBoolean("addBook");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_read_book_choice, null);
        // Sent as the request's "type" parameter and passed on to the adapter as well.
        String seltype = "2";
        //获取书籍列表
        py_getbooklist(getContext(), view, CommonUserUtil.getUid(), CommonUserUtil.getToken(), seltype);
        return view;
    }

    /**
     * 获取书籍列表
     * @param context
     * @param view
     * @param uid
     * @param token
     * @param seltype
     */
    private void py_getbooklist(Context context, View view, String uid,String token, String seltype) {
        // The call is asynchronous: the view returns first, and the grid is filled later from the
        // listener, which uses the view and context captured here.
        new HttpClient.Builder()
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_getbooklist")
                .params("userid", uid)
                .params("token", token)
                .params("channel", tabFlag==2?"huawei":"")
                .params("type", seltype)
                .postJson()
                .bodyType(DataType.JSON_OBJECT, BookListEntity.class)
                .build()
                .post(new OnResultListener<BookListEntity>() {
                    @Override
                    public void onSuccess(BookListEntity bookListEntity) {
                        super.onSuccess(bookListEntity);
                        // Only a result of 0 leads to building the list; any other value shows the
                        // "try again later" toast.
                        if(bookListEntity.getResult() == 0){
                            ArrayList<BooksItemEntity> list = new ArrayList<>();
                            // The three loops differ only in the subclass they accept. For
                            // example, with tabFlag 1 and entries whose subclasses are 10, 11 and
                            // 3, only the entry with subclass 11 is added.
                            if(tabFlag == 0){
                                for (int i = 0; i < bookListEntity.getList().size(); i++) {
                                    if(bookListEntity.getList().get(i).getSubclass() == 10){
                                        // The thumbnail address is the media base URL followed by
                                        // the entry's thumb path; the fourth and fifth arguments
                                        // are always "" and false.
                                        list.add(new BooksItemEntity(bookListEntity.getList().get(i).getIdX(), MeDefineUtil.HTTP_MEDIA_URL+bookListEntity.getList().get(i).getThumb(), bookListEntity.getList().get(i).getTitle(), "", false, bookListEntity.getList().get(i).getSubclass()));
                                    }
                                }//for
                            }else if(tabFlag == 1){
                                for (int i = 0; i < bookListEntity.getList().size(); i++) {
                                    if(bookListEntity.getList().get(i).getSubclass() == 11){
                                        list.add(new BooksItemEntity(bookListEntity.getList().get(i).getIdX(), MeDefineUtil.HTTP_MEDIA_URL+bookListEntity.getList().get(i).getThumb(), bookListEntity.getList().get(i).getTitle(), "", false, bookListEntity.getList().get(i).getSubclass()));
                                    }
                                }//for
                            }else{
                                for (int i = 0; i < bookListEntity.getList().size(); i++) {
                                    if(bookListEntity.getList().get(i).getSubclass() == 3){
                                        list.add(new BooksItemEntity(bookListEntity.getList().get(i).getIdX(), MeDefineUtil.HTTP_MEDIA_URL+bookListEntity.getList().get(i).getThumb(), bookListEntity.getList().get(i).getTitle(), "", false, bookListEntity.getList().get(i).getSubclass()));
                                    }
                                }//for
                            }
                            // An empty filtered list shows a toast and leaves the grid without an
                            // adapter.
                            if(list.size() == 0){
                                Toast.makeText(context, "暂无资源", Toast.LENGTH_SHORT).show();
                            }else{
                                gridView = view.findViewById(R.id.gv_books);
                                ReadBookChoiceAdapter adapter = new ReadBookChoiceAdapter(view.getContext(), list, addBook, seltype);
                                gridView.setAdapter(adapter);
                            }
                        }else{
                            Toast.makeText(context, "暂无资源，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    } // onSuccess
                    // Errors and failures only run the base listener's handling; nothing extra is
                    // shown here.
                    @Override
                    public void onError(int errorCode, String error) {
                        super.onError(errorCode, error);
                    }
                    @Override
                    public void onFailure(String failure) {
                        super.onFailure(failure);
                    }
                });
    }
}
