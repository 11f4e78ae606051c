/*
 * Fetches the picture-book list from the server when the view is created, and shows in a grid only
 * the books whose level matches the tab flag. Both the flag and addBook are in the fields and the
 * arguments Bundle before onCreateView starts the request. The request is asynchronous. Its
 * success callback builds the item list, looks up the grid in the inflated view and attaches a
 * ReadBookChoiceAdapter. The grid has no adapter until a reply with result 0 arrives.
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
 * 绘本学习 看绘本
 */
public class DrawBookChoiceFragment extends Fragment {

    /**
     * Level a book must have to be listed in this grid; it is compared with each entry's
     * getLevel().
     */
    private int tabFlag;
    private GridView gridView;
    private Boolean addBook = false;
    /**
     * Rebuilt on every successful reply and cleared first, so a second response replaces the items
     * instead of appending to them.
     */
    private ArrayList<BooksItemEntity> arrayList = new ArrayList<>();

    public DrawBookChoiceFragment() {

    }

    /**
     * Values are kept in the arguments Bundle too, so an instance the system re-creates reads
     * them back in onCreate.
     */
    public static DrawBookChoiceFragment getInstance(int flag, Boolean addBook) {
        DrawBookChoiceFragment fragment = new DrawBookChoiceFragment();
        fragment.setFlag(flag);
        fragment.setAddBook(addBook);
        Bundle args = new Bundle();
        args.putInt("flag", flag);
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Values from the arguments replace those stored by the setters. getInt and getBoolean
        // return 0 and false for a missing key.
        if (getArguments() != null) {
            tabFlag = getArguments().getInt("flag");
            addBook = getArguments().getBoolean("addBook");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_read_book_choice, null);

        //请求绘本列表 参数userId | token | 4
        py_getbooklist(getContext(), view, CommonUserUtil.getUid(), CommonUserUtil.getToken(),"4");


        return view;
    }

    //请求绘本列表 参数userId | token | 4
    private void py_getbooklist(Context context, View view, String uid, String token, String type) {
        // Posts userid, token and type as a JSON body to py_getbooklist under HTTP_BASE_URL and
        // parses the reply as a BookListEntity. The callbacks run after this method has returned.
        new HttpClient.Builder()
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_getbooklist")
                .params("userid", uid)
                .params("token", token)
                .params("type", type)
                .postJson()
                .bodyType(DataType.JSON_OBJECT, BookListEntity.class)
                .build()
                .post(new OnResultListener<BookListEntity>() {
                    @Override
                    public void onSuccess(BookListEntity data) {
                        super.onSuccess(data);
                        // Only result 0 fills the grid; any other result shows a short toast and
                        // leaves the grid as it was.
                        if (data.getResult() == 0) {

                            arrayList.clear();
                            for (int i = 0; i < data.getList().size(); i++) {
                                BookListEntity.ListBean listBean = data.getList().get(i);
                                // Example: with tabFlag 2 and entries at levels 1, 2 and 2, two
                                // items are added. Each thumbnail address is HTTP_MEDIA_URL
                                // followed by the entry's thumb path.
                                if (listBean.getLevel()==tabFlag){
                                    BooksItemEntity booksItemEntity = new BooksItemEntity(listBean.getIdX(), MeDefineUtil.HTTP_MEDIA_URL + listBean.getThumb(), listBean.getTitle(), "",
                                            false, 1);
                                    arrayList.add(booksItemEntity);
                                }
                            }
                            // The grid is looked up in the view passed in, so the callback fills
                            // the view this request was started for.
                            gridView = view.findViewById(R.id.gv_books);
                            // The adapter also receives addBook and the same type string sent in
                            // the request.
                            ReadBookChoiceAdapter adapter = new ReadBookChoiceAdapter(view.getContext(), arrayList, addBook, type);
                            gridView.setAdapter(adapter);

                        } else {
                            Toast.makeText(context, "空空如也", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Errors and failures are only handed to the listener's own handling; no grid
                    // is set up for them.
                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);

                    }

                    @Override
                    public void onFailure(String failure) {
                        super.onFailure(failure);

                    }
                });
    }


}
