/*
 * Lists the words of the last book loaded by MainDrawBookHomeActivity, which it reads from
 * CommonUtil. Each word becomes an item holding the word, a lookup URL and its translation, shown
 * in a ListView. When the list is null or empty, a toast is shown instead and the list stays
 * without an adapter.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.adapter.DrawbookWordsEntityAdapter;
import com.dortatix.ipeiyou.module_main.entity.ReadBookContentEntity;
import com.dortatix.ipeiyou.module_main.entity.WordStudyItemEntity;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;

import java.util.ArrayList;

public class MainDrawbookWordsActivity extends BaseActivity {

    private ArrayList<WordStudyItemEntity> itemEntities = new ArrayList<WordStudyItemEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With status -1, it returns before any layout or data is set up.
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            return;
        }
        setContentView(R.layout.activity_main_drawbook_ab);



        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        if(CommonUtil.getWordsBeanList() != null){
            for(int j = 0; j < CommonUtil.getWordsBeanList().size(); j++){
                ReadBookContentEntity.WordsBean wordsBean = CommonUtil.getWordsBeanList().get(j);
                // The URL is the constant followed by the raw word; for "cat" it is
                // HTTP_YOUDAO_URL with "cat" appended as is.
                WordStudyItemEntity wordStudyItemEntity = new WordStudyItemEntity(wordsBean.getWord(), MeDefineUtil.HTTP_YOUDAO_URL+wordsBean.getWord(),wordsBean.getTra() );
                itemEntities.add(wordStudyItemEntity);
            }
            // A stored but empty list gets the same toast as a missing one.
            if(itemEntities.size() > 0){
                DrawbookWordsEntityAdapter wordStudyItemEntityAdapter = new DrawbookWordsEntityAdapter(this,itemEntities);
                ((ListView)findViewById(R.id.lv_score)).setAdapter(wordStudyItemEntityAdapter);

            } else {
                Toast.makeText(MainDrawbookWordsActivity.this, "生词本空空如也", Toast.LENGTH_SHORT).show();
            }

        }else {
            Toast.makeText(MainDrawbookWordsActivity.this, "生词本空空如也", Toast.LENGTH_SHORT).show();
        }
    }
}
