/*
 * Shows one textbook's page. The cover, title and note arrive as Intent extras in onCreate, are
 * put on screen and stored through CommonUtil. The unit list is fetched from the server in
 * onResume via py_bookstudyV2 and shown in lv_unit. Each successful load also runs checkAuth,
 * which opens MainAuthActivity once under request code 5103. onActivityResult closes the screen if
 * permissions are still missing after that screen returns, and reloads the units when request
 * codes 5100 to 5102 come back with RESULT_OK. The server's reply decides whether the word-game
 * link, which opens MainBookWordsGameActivity, is shown.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dortatix.ipeiyou.libcomm.http.DataType;
import com.dortatix.ipeiyou.libcomm.http.HttpClient;
import com.dortatix.ipeiyou.libcomm.http.OnResultListener;
import com.dortatix.ipeiyou.libcomm.utils.CommonUserUtil;
import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.adapter.BookUnitItemEntityAdapter;
import com.dortatix.ipeiyou.module_main.adapter.BookUnitItemEntityV2Adapter;
import com.dortatix.ipeiyou.module_main.entity.BookStudyApiEntity;
import com.dortatix.ipeiyou.module_main.entity.BookStudyV2ApiEntity;
import com.dortatix.ipeiyou.module_main.entity.BookUnitItemEntity;
import com.dortatix.ipeiyou.module_main.entity.BookUnitItemV2Entity;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;

import java.util.ArrayList;

public class MainBookActivity extends BaseActivity {

    /**
     * Unit rows built by py_bookstudy; cleared and refilled on each reply, then handed to a new
     * BookUnitItemEntityAdapter.
     */
    private ArrayList<BookUnitItemEntity> itemEntities = new ArrayList<>();
    /**
     * Unit rows for the V2 load; the same list object is refilled on every reply and is the one
     * the kept V2 adapter was created with.
     */
    private ArrayList<BookUnitItemV2Entity> itemEntitiesV2 = new ArrayList<>();

    private String strBookImg = "";
    private String strBookTitle = "";
    private String strBookNote = "";
    /**
     * Copied into every unit row; the Intent extra "subClass" overrides it and falls back to 1
     * when absent.
     */
    private int subClass = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When AppStatusManager reports -1, onCreate returns right after super, so no layout is
        // set and none of the views or listeners below exist.
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            return;
        }

        setContentView(R.layout.activity_main_book);

        strBookTitle = getIntent().getStringExtra("tv_book_name");
        strBookImg = getIntent().getStringExtra("iv_book");
        subClass = getIntent().getIntExtra("subClass", 1);
        CommonUtil.setBookName(strBookTitle);

        ImageView iv_book = findViewById(R.id.iv_book);
        // Glide loads the cover from the "iv_book" extra asynchronously into the image view, and
        // the load is tied to this activity's lifecycle.
        Glide.with(this).load(strBookImg).into(iv_book);
        ((TextView)findViewById(R.id.tv_book_name)).setText(strBookTitle);
        // The note is kept in strBookNote because each load rebuilds tv_book_note from it, adding
        // the server's type and unit count.
        strBookNote = getIntent().getStringExtra("tv_book_note");
        ((TextView)findViewById(R.id.tv_book_note)).setText(strBookNote);

        int bookId = getIntent().getIntExtra("bookid",0);
        // The int extra "bookid" (0 when missing) becomes a string by concatenation, e.g. 42
        // becomes "42", which is the form the HTTP calls send.
        CommonUtil.setBookInfo(new CommonUtil.BookInfo(strBookTitle,strBookImg,strBookNote,bookId + ""));

        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // The link starts with whatever visibility the layout gives it; each successful load then
        // shows it only when the reply's bookwordgame is 1.
        TextView tv_book_allwords = findViewById(R.id.tv_book_allwords);
        tv_book_allwords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(MainBookActivity.this,MainBookWordsGameActivity.class);
                // The book id is read again from this activity's Intent rather than from a field,
                // with the same default of 0.
                it.putExtra("bookid",getIntent().getIntExtra("bookid",0));
                it.putExtra("bookimg",strBookImg);
                it.putExtra("booktitle",strBookTitle);
                startActivity(it);
            }
        });

    }

    /**
     * True until checkAuth first finds a missing permission and false from then on, so the
     * permission screen opens at most once per activity instance even though every successful load
     * calls checkAuth.
     */
    private Boolean bFirstCheckAuth = true;
    /**
     * Returns true below Android M, where runtime checks are skipped, or when all four permissions
     * are granted. Otherwise it returns false and, on the first such call only, starts
     * MainAuthActivity with request code 5103.
     */
    public Boolean checkAuth(){
        Boolean bChecked = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            String[] authStrs = { Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.INTERNET};
            // Stops at the first permission not granted, so if RECORD_AUDIO is denied the storage
            // and internet permissions are not checked.
            for(int i=0;i<4;i++){
                if(checkSelfPermission(authStrs[i]) !=
                        PackageManager.PERMISSION_GRANTED){
                    bChecked = false;
                    if (bFirstCheckAuth){
                        Intent intent = new Intent(this,MainAuthActivity.class);
                        startActivityForResult(intent,5103);
                        bFirstCheckAuth = false;
                    }

                    break;
                }
            }
        }
        return  bChecked;
    }
    /**
     * Posts userid, token and bookid as JSON to py_bookstudy and parses the reply into
     * BookStudyApiEntity. On result 0 it updates the word-game link, rebuilds the note and fills
     * lv_unit with a new adapter; any other result gives a network-error toast.
     */
    private void py_bookstudy(Context ctx, String userId, String token, String bookid){
        HttpClient httpClient = new HttpClient.Builder()
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_bookstudy")
                .params("userid",userId)
                .params("token",token)
                .params("bookid",bookid)
                .postJson()
                .bodyType(DataType.JSON_OBJECT,BookStudyApiEntity.class)
                .build();
        httpClient.post(new OnResultListener<BookStudyApiEntity>() {
            @Override
            public void onSuccess(BookStudyApiEntity bean) {
                super.onSuccess(bean);
                if (bean.getResult() == 0){

                    TextView txt = findViewById(R.id.tv_book_allwords);
                    txt.setVisibility(bean.getBookwordgame()==1?View.VISIBLE:View.GONE);
                    txt = findViewById(R.id.tv_book_note);
                    String str;
                    // Builds the note text: note "Grade 3", type "Vol 1" and unit 6 give three
                    // lines, the last being the unit count. An empty note with a null type leaves
                    // only the unit-count line.
                    str = strBookNote;
                    if (!str.isEmpty()){
                        str = str + "\n";
                    }
                    if (bean.getType() != null)
                        str = str + bean.getType() + "\n";
                    str = str + "共" + bean.getUnit() + "单元";
                    txt.setText(str);

                    itemEntities.clear();
                    // A null list and a list with no items both end in the same no-content toast,
                    // and neither sets a new adapter.
                    if (bean.getList() == null){
                        Toast.makeText(ctx,"本教材没有内容", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    for(int i=0;i<bean.getList().size();i++){
                        BookStudyApiEntity.ListBean item = bean.getList().get(i);
                        // Each reply item becomes one row carrying the book id, the unit and study
                        // ids as strings, and subClass.
                        BookUnitItemEntity unitItemEntity =
                                new BookUnitItemEntity(
                                        item.getTitle(),
                                        item.getBookread(),
                                        item.getWordstudy(),
                                        item.getWordgame(),
                                        item.getHomework(),
                                        bookid,
                                        item.getIdX()+"",
                                        item.getStudyid()+"",
                                        subClass
                                );
                        itemEntities.add(unitItemEntity);
                    }
                    if (itemEntities.size() == 0){
                        Toast.makeText(ctx,"本教材没有内容", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    BookUnitItemEntityAdapter adapter = new BookUnitItemEntityAdapter(
                            MainBookActivity.this, itemEntities);
                    ListView lv_unit = findViewById(R.id.lv_unit);
                    lv_unit.setAdapter(adapter);
                }else{
                    Toast.makeText(ctx,"网络错误", Toast.LENGTH_SHORT).show();

                }

            }
            @Override
            public void onError(int statusCode, String error) {
                // Errors and failures go only to the base listener; this screen shows nothing of
                // its own for them.
                super.onError(statusCode, error);
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
            }
        });
    }

    private BookUnitItemEntityV2Adapter itemEntityAdapter = null;
    /**
     * Sends the same request as py_bookstudy, but to py_bookstudyV2, and parses the reply into
     * BookStudyV2ApiEntity. Rows also receive the video and test fields through initV2Data, and
     * the list adapter is created once and then reused.
     */
    private void py_bookstudyV2(Context ctx, String userId, String token, String bookid){
        HttpClient httpClient = new HttpClient.Builder()
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_bookstudyV2")
                .params("userid",userId)
                .params("token",token)
                .params("bookid",bookid)
                .postJson()
                .bodyType(DataType.JSON_OBJECT,BookStudyV2ApiEntity.class)
                .build();
        httpClient.post(new OnResultListener<BookStudyV2ApiEntity>() {
            @Override
            public void onSuccess(BookStudyV2ApiEntity bean) {
                super.onSuccess(bean);
                if (bean.getResult() == 0){

                    TextView txt = findViewById(R.id.tv_book_allwords);
                    txt.setVisibility(bean.getBookwordgame()==1?View.VISIBLE:View.GONE);


                    txt = findViewById(R.id.tv_book_note);
                    String str;
                    str = strBookNote;
                    if (!str.isEmpty()){
                        str = str + "\n";
                    }
                    if (bean.getType() != null)
                        str = str + bean.getType() + "\n";
                    str = str + "共" + bean.getUnit() + "单元";
                    txt.setText(str);

                    // Runs on every successful load, which onResume triggers. Its return value is
                    // ignored here, so the list is still built when permissions are missing.
                    checkAuth();

                    // new Handler() uses the calling thread's Looper, so the row rebuild runs as a
                    // later message on that thread, after this callback and the checkAuth call
                    // have returned.
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            itemEntitiesV2.clear();
                            if (bean.getList() == null){
                                Toast.makeText(ctx,"本教材没有内容", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            for(int i=0;i<bean.getList().size();i++){
                                BookStudyV2ApiEntity.ListBean item = bean.getList().get(i);
                                BookUnitItemV2Entity unitItemEntity =
                                        new BookUnitItemV2Entity(
                                                item.getTitle(),
                                                item.getBookread(),
                                                item.getWordstudy(),
                                                item.getWordgame(),
                                                item.getHomework(),
                                                bookid,
                                                item.getIdX()+"",
                                                item.getStudyid()+"",
                                                subClass
                                        );
                                // Adds the fields that only the V2 reply carries: the video field
                                // and each of the two tests' fields.
                                unitItemEntity.initV2Data(item.getPrevideo(),
                                        item.getIntest(),
                                        item.getOuttest(),
                                        item.getIntestid(),
                                        item.getOuttestid(),
                                        item.getIntest_score(),
                                        item.getOuttest_score(),
                                        item.getIntesttitle(),
                                        item.getOuttesttitle(),
                                        item.getIntestasid(),
                                        item.getOuttestasid());
                                itemEntitiesV2.add(unitItemEntity);
                            }
                            // As in py_bookstudy, a null list and an empty list both end in the
                            // no-content toast without touching the adapter.
                            if (itemEntitiesV2.size() == 0){
                                Toast.makeText(ctx,"本教材没有内容", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            ListView lv_unit = findViewById(R.id.lv_unit);
                            // The first load sets an adapter and keeps it; later loads hand the
                            // rebuilt list to that adapter.
                            if (itemEntityAdapter == null){
                                itemEntityAdapter = new BookUnitItemEntityV2Adapter(
                                        MainBookActivity.this, itemEntitiesV2);
                                lv_unit.setAdapter(itemEntityAdapter);
                            }else{
                                itemEntityAdapter.resetData(itemEntitiesV2);
                            }
                        }
                    });

                }else{
                    Toast.makeText(ctx,"网络错误", Toast.LENGTH_SHORT).show();

                }

            }
            @Override
            public void onError(int statusCode, String error) {
                super.onError(statusCode, error);
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 5100, 5101 and 5102 are handled the same way: a RESULT_OK return reloads
        // the unit list with the current user id, token and book id, and other results leave the
        // list as it is.
        if (requestCode == 5100 && resultCode == RESULT_OK) {
            py_bookstudyV2(MainBookActivity.this,
                    CommonUserUtil.getUid(),
                    CommonUserUtil.getToken(),
                    getIntent().getIntExtra("bookid",0)+"");
        }
        if (requestCode == 5101 && resultCode == RESULT_OK) {
            py_bookstudyV2(MainBookActivity.this,
                    CommonUserUtil.getUid(),
                    CommonUserUtil.getToken(),
                    getIntent().getIntExtra("bookid",0)+"");
        }
        if (requestCode == 5102 && resultCode == RESULT_OK) {
            py_bookstudyV2(MainBookActivity.this,
                    CommonUserUtil.getUid(),
                    CommonUserUtil.getToken(),
                    getIntent().getIntExtra("bookid",0)+"");
        }
        // After the permission screen returns RESULT_OK, checkAuth runs again. bFirstCheckAuth is
        // already false, so a still-missing permission closes this screen instead of reopening
        // that one. A non-OK result for 5103 does nothing here.
        if (requestCode == 5103 && resultCode == RESULT_OK) {
            if (!checkAuth()){
                Toast.makeText(MainBookActivity.this,"未获得相关权限许可，无法使用该功能", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads the units on every return to the foreground, so the list and note refresh whenever
        // a screen opened from here is closed.
        py_bookstudyV2(MainBookActivity.this,
                CommonUserUtil.getUid(),
                CommonUserUtil.getToken(),
                getIntent().getIntExtra("bookid",0)+"");
    }
}
