/*
 * Runs one homework or test session as a horizontally paged set of question fragments, one for
 * each supported item of the shared homework content list held by CommonUtil. onCreate reads the
 * intent extras and turns each content item into a fragment according to its numeric type, and
 * initLayout then attaches the fragments to the pager and opens the requested question. When a
 * fragment finishes, it reports its index. In browse mode the pager simply advances or the screen
 * closes; otherwise the item's AnswerEntity goes to py_subhomework, and a successful submission
 * moves to the next page or, for the last item, opens the report or closes. The shared field page
 * carries the target index from a callback to setNextPage, and the CommonUtil submit flag allows
 * only one submission in flight at a time.
 */
package com.dortatix.ipeiyou.module_main.acitivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dortatix.ipeiyou.libcomm.http.DataType;
import com.dortatix.ipeiyou.libcomm.http.HttpClient;
import com.dortatix.ipeiyou.libcomm.http.OnResultListener;
import com.dortatix.ipeiyou.libcomm.utils.CommonUserUtil;
import com.dortatix.ipeiyou.libcomm.utils.MeDefineUtil;
import com.dortatix.ipeiyou.libcomm.utils.ViewFindUtils;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.entity.AnswerApiEntity;
import com.dortatix.ipeiyou.module_main.entity.AnswerEntity;
import com.dortatix.ipeiyou.module_main.entity.HomeworkContentListEntity;
import com.dortatix.ipeiyou.module_main.entity.ListenAndRepeatItemEntity;
import com.dortatix.ipeiyou.module_main.entity.WordABItemEntity;
import com.dortatix.ipeiyou.module_main.entity.WordChangeItemEntity;
import com.dortatix.ipeiyou.module_main.entity.WordStudyItemEntity;
import com.dortatix.ipeiyou.module_main.entity.WordsItemEntity;
import com.dortatix.ipeiyou.module_main.fragment.Homework02picFragment;
import com.dortatix.ipeiyou.module_main.fragment.Homework02txtFragment;
import com.dortatix.ipeiyou.module_main.fragment.Homework13Fragment;
import com.dortatix.ipeiyou.module_main.fragment.HomeworkBaseFragment;
import com.dortatix.ipeiyou.module_main.fragment.HomeworkWordChangeFragment;
import com.dortatix.ipeiyou.module_main.fragment.HomeworkWordConnectFragment;
import com.dortatix.ipeiyou.module_main.fragment.HomeworkWordFragment;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.dortatix.ipeiyou.module_main.util.VoiceAIEngine;
import com.dortatix.ipeiyou.module_main.widget.AnimateUtil;
import com.dortatix.ipeiyou.module_main.widget.AppStatusManager;
import com.dortatix.ipeiyou.module_main.widget.NoScrollHorizontalViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Back navigation outside browse mode always goes through MainHomeworkExitActivity with request
 * code 5000, and only a RESULT_OK reply to that request closes this screen.
 */
public class MainHomeworkVPActivity extends BaseActivity {
    /**
     * Pager order: each fragment sits at the position where onCreate appended it. The adapter, the
     * index label and every nextPager callback compare against this list's size to detect the last
     * question.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    NoScrollHorizontalViewPager viewPager;
    /**
     * Read from the "test" extra and passed unchanged to every fragment factory.
     */
    Boolean isTest = false;
    /**
     * Read from the "errordo" extra. When true, submissions send first=0 instead of 1, and after
     * the last answer the screen closes with a toast instead of opening the report.
     */
    Boolean isErrorRedo = false;
    private View mDecorView;
    /**
     * 1-based question number from the "number" extra. initLayout turns it into the starting pager
     * index.
     */
    private int number = 0;
    /**
     * Current pager index. Callbacks set it to index + 1 before submitting, so setNextPage, which
     * runs only after a successful non-final submission, shows the following question.
     * onPageSelected keeps it in step when the pager moves.
     */
    private int page = 0;
    private TextView tv_index;
    private TextView tv_tips;
    private TextView tv_title;
    /**
     * Holds one title per content item, in content-list order, including items whose type builds
     * no fragment. The entry at the selected page is shown in tv_tips.
     */
    private List<String> titleList = new ArrayList<>();
    /**
     * Set in onCreate. Every submission sends the whole seconds elapsed since this moment.
     */
    private long startTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When AppStatusManager reports -1, the activity returns before any layout, view or
        // fragment is created, which leaves mFragments empty.
        if(AppStatusManager.getInstance().getAppStatus() == -1)
            return;
        setContentView(R.layout.activity_main_homework_vp);

        mDecorView = getWindow().getDecorView();
        // Three extras set the session: test mode, error-redo mode, and the 1-based question to
        // open first.
        isTest = getIntent().getBooleanExtra("test", false);
        isErrorRedo = getIntent().getBooleanExtra("errordo", false);
        number = getIntent().getIntExtra("number", 0);

        String tv_titleStr = getIntent().getStringExtra("title");
        String tv_tipsStr = getIntent().getStringExtra("tips");
        tv_title = findViewById(R.id.tv_title);
        tv_tips = findViewById(R.id.tv_tips);
        tv_title.setText(tv_titleStr);
        tv_tips.setText(tv_tipsStr);

        // The answering time starts here, before the fragments are built, and is never reset for
        // later questions.
        startTime = System.currentTimeMillis();
        VoiceAIEngine.createEngine(this.getApplicationContext());
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In browse mode there is nothing to submit, so the back icon stops audio and
                // closes at once. Otherwise the exit confirmation screen is opened with the redo
                // flag, and onActivityResult closes this screen only on RESULT_OK.
                if (CommonUtil.getIsBrowse()) {
                    AnimateUtil.stopPlayVoluem();
                    finish();
                } else {
                    Intent intent = new Intent(MainHomeworkVPActivity.this, MainHomeworkExitActivity.class);
                    intent.putExtra("errodo", isErrorRedo);
                    startActivityForResult(intent, 5000);
                }
            }
        });
        // Builds the fragments in content order. i is the item's position in the content list and
        // is handed to each fragment as the index it later reports back. Types 1, 15 and 16 share
        // one builder that also receives the type, types 5 and 14 share another, and unknown types
        // add a title but no fragment.
        HomeworkContentListEntity list = CommonUtil.getHomeworkContentListEntity();
        for (int i = 0; i < list.getList().size(); i++) {
            HomeworkContentListEntity.ListBean bean = list.getList().get(i);
            titleList.add(bean.getTitle());
            switch (bean.getType()) {
                case 1:
                    initFragment_type_1_15_16(bean, i, 1);
                    break;
                case 2:
                    initFragment_type_2(bean, i);
                    break;
                case 4:
                    initFragment_type_4(bean, i);
                    break;
                case 5:
                    initFragment_type_5_14(bean, i);
                    break;
                case 9:
                    initFragment_type_9(bean, i);
                    break;
                case 14:
                    initFragment_type_5_14(bean, i);
                    break;
                case 15:
                    initFragment_type_1_15_16(bean, i, 15);
                    break;
                case 16:
                    initFragment_type_1_15_16(bean, i, 16);
                    break;
                case 13:
                    initFragment_type_13(bean, i);
                    break;
                default:
                    break;
            }
        }
        tv_index =  findViewById(R.id.tv_index);
        // The label format is current/total, starting at 1. onPageSelected rewrites it, so with
        // five fragments, index 2 shows 3/5.
        tv_index.setText("1/"+mFragments.size());
        // Reads the first title without a size check, so the content list is expected to hold at
        // least one item.
        tv_tips.setText(titleList.get(0));
        initLayout();
        // initLayout, called just before this line, sets zoom to false. This later call therefore
        // decides the final value: zoom is on only outside browse mode.
        MeDefineUtil.setIsZoom(!CommonUtil.getIsBrowse());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs 100 ms after a successful non-final submission. page already holds the next index, set
     * by the fragment callback before it submitted.
     */
    private void setNextPage()
    {
        viewPager.setCurrentItem(page);
        showSoftInputFromWindow(page);
    }

    /**
     * Builds a word fragment. Type 1 uses the written word with its translation, type 15 the
     * listening word with its translation, and type 16 the listening word with an empty
     * translation. The word and the right answer are trimmed, and the audio URL joins the content
     * host and the item's audio path with a slash.
     */
    private void initFragment_type_1_15_16(HomeworkContentListEntity.ListBean bean, int i, int type) {
        String word = "";
        String chinese = "";

        String voice = CommonUtil.getHomeworkContentListEntity().getHost();
        if (type == 1) {
            word = bean.getWord().trim();
            chinese = bean.getTra();
        }
        if (type == 15) {
            word = bean.getWordListen().trim();
            chinese = bean.getTra();
        }
        if (type == 16){
            word = bean.getWordListen().trim();
            chinese =  "";
        }
        WordsItemEntity wordsItemEntity = new WordsItemEntity(type,word,bean.getRight().trim(),chinese,
                bean.getLetters(),voice+"/"+bean.getAudio());

        CommonUtil.getHomeworkContentListEntity();

        // The AnswerEntity carries the ids, score, type, right answer, text and first value that
        // py_subhomework posts. Its last flag is left for the callback to fill in.
        AnswerEntity answerEntity = new AnswerEntity(CommonUtil.getAsid(),
                ""+CommonUtil.getHwid(),
                ""+bean.getTopicid(),
                ""+bean.getIdX(),
                CommonUtil.getHomeworkType(),
                ""+bean.getScore(),
                bean.getType(),
                bean.getRight().trim(),bean.getText(),bean.getFirst());
        wordsItemEntity.setAnswerEntity(answerEntity);
        mFragments.add(HomeworkWordFragment.getInstance(isTest,type,i,wordsItemEntity.getWord(),wordsItemEntity.getAnswer(),wordsItemEntity.getChinese(),
                wordsItemEntity.getVoice(), wordsItemEntity.getArrayList(), wordsItemEntity,
                bean.getUser_answer(), bean.getRight(), (index, entity) -> {
                    // Callback contract shared by every builder. Index -1 closes the screen. The
                    // last index closes the screen in browse mode, or submits with last=1. Any
                    // other index advances the pager directly in browse mode, or sets page and
                    // submits with last=0. Example with five fragments: index 2 sets page to 3,
                    // submits with last=0, and success then shows index 3; index 4 submits with
                    // last=1.
                    AnimateUtil.stopPlayVoluem();
                    if (CommonUtil.getIsBrowse()) {
                        if (index == -1) {
                            finish();
                        } else if (index == mFragments.size() - 1) {
                            finish();
                        } else {
                            if (index < mFragments.size()) {
                                viewPager.setCurrentItem(index + 1);
                                page = index + 1;
                            }
                        }
                    } else {
                        // Submits the answer entity attached to this item when it was built, not
                        // the entity argument passed to the callback.
                        AnswerEntity itemAnswerEntity = wordsItemEntity.getAnswerEntity();
                        if (index == -1) {
                            finish();
                        } else if (index == mFragments.size() - 1) {
                            itemAnswerEntity.setLast("1");
                            py_subhomework(this, CommonUserUtil.getUid(), CommonUserUtil.getToken(), itemAnswerEntity, true);

                        } else {
                            if (index < mFragments.size()) {
                                page = index + 1;
                                itemAnswerEntity.setLast("0");
                                py_subhomework(this, CommonUserUtil.getUid(), CommonUserUtil.getToken(), itemAnswerEntity, true);
                            }
                        }
                    }
                }));
    }

    /**
     * Builds a type 2 choice question. With picture options, each option becomes an image URL made
     * of host, slash and option path, shown by Homework02picFragment with mode 1. Otherwise the
     * options pass through getOp_ex with the labels "A)  " to "D)  " and go to
     * Homework02txtFragment with mode 0.
     */
    private void initFragment_type_2(HomeworkContentListEntity.ListBean bean,int i) {
        Boolean bpic = bean.isPicture_optiona();
        String HOST = CommonUtil.getHomeworkContentListEntity().getHost();
        if (bpic) {
            WordStudyItemEntity wordStudyItemEntity = new WordStudyItemEntity(bean.getTextBase64(), bean.getAudioEx(CommonUtil.getHomeworkContentListEntity().getHost()), "", "", CommonUtil.getRight(bean.getRight()),
                    HOST + "/" + bean.getOp_a(), HOST + "/" + bean.getOp_b(),
                    HOST + "/" + bean.getOp_c(), HOST + "/" + bean.getOp_d(), "", "", "", "");

            CommonUtil.getHomeworkContentListEntity();
            AnswerEntity answerEntity = new AnswerEntity(CommonUtil.getAsid(),
                    ""+CommonUtil.getHwid(),
                    ""+bean.getTopicid(),
                    ""+bean.getIdX(),
                    CommonUtil.getHomeworkType(),
                    ""+bean.getScore(), bean.getType(), bean.getRight(), bean.getText(),bean.getFirst());
            wordStudyItemEntity.setAnswerEntity(answerEntity);
            // Only browse mode passes the stored user answer and the right answer into the item.
            if (CommonUtil.getIsBrowse()) {
                wordStudyItemEntity.setUserAnswer(bean.getUser_answer());
                wordStudyItemEntity.setRightAnswer(bean.getRight());
            }
            // This callback follows the shared navigation contract. It submits the AnswerEntity
            // taken from the entity the fragment hands back.
            mFragments.add(Homework02picFragment.getInstance(isTest, 1, i, wordStudyItemEntity, new Homework02picFragment.OnNextPagerListener() {
                @Override
                public void nextPager(int index, WordStudyItemEntity entity) {
                    AnimateUtil.stopPlayVoluem();
                    if (CommonUtil.getIsBrowse()) {
                        if (index == -1) {
                            finish();
                        } else if (index == mFragments.size() - 1) {
                            finish();
                        } else {
                            if (index < mFragments.size()) {
                                viewPager.setCurrentItem(index + 1);
                                page = index + 1;
                            }
                        }
                    } else {
                        if (index == -1) {
                            finish();
                        } else if (index == mFragments.size() - 1) {
                            entity.getAnswerEntity().setLast("1");
                            py_subhomework(MainHomeworkVPActivity.this, CommonUserUtil.getUid(), CommonUserUtil.getToken(), entity.getAnswerEntity(), true);
                        } else {
                            if (index < mFragments.size()) {
                                page = index+1;
                                entity.getAnswerEntity().setLast("0");
                                py_subhomework(MainHomeworkVPActivity.this, CommonUserUtil.getUid(), CommonUserUtil.getToken(), entity.getAnswerEntity(), true);
                            }
                        }
                    }

                }
            }));
        } else {
            // The text variant also receives the item's audio and image through getAudioEx and
            // getImgEx, both built from the content host.
            WordABItemEntity wordABItemEntity = new WordABItemEntity(bean.getTextBase64(), CommonUtil.getRight(bean.getRight()),
                    bean.getOp_ex("A)  ", bean.getOp_a()), bean.getOp_ex("B)  ", bean.getOp_b()),
                    bean.getOp_ex("C)  ", bean.getOp_c()), bean.getOp_ex("D)  ", bean.getOp_d())
                    , bean.getAudioEx(CommonUtil.getHomeworkContentListEntity().getHost()), bean.getImgEx(CommonUtil.getHomeworkContentListEntity().getHost()));
            CommonUtil.getHomeworkContentListEntity();
            AnswerEntity answerEntity = new AnswerEntity(CommonUtil.getAsid(),
                    ""+CommonUtil.getHwid(),
                    ""+bean.getTopicid(),
                    ""+bean.getIdX(),
                    CommonUtil.getHomeworkType(),
                    ""+bean.getScore(), bean.getType(), bean.getRight(), bean.getText(),bean.getFirst());
            wordABItemEntity.setAnswerEntity(answerEntity);
            if (CommonUtil.getIsBrowse()) {
                wordABItemEntity.setUserAnswer(bean.getUser_answer());
                wordABItemEntity.setRightAnswer(bean.getRight());
            }
            // This callback has the same navigation and submission rules as the picture variant
            // above.
            mFragments.add(Homework02txtFragment.getInstance(isTest, 0, i, wordABItemEntity, new Homework02txtFragment.OnNextPagerListener() {
                @Override
                public void nextPager(int index, WordABItemEntity entity) {
                    AnimateUtil.stopPlayVoluem();
                    if (CommonUtil.getIsBrowse()) {
                        if (index == -1) {
                            finish();
                        } else if (index == mFragments.size() - 1) {
                            finish();
                        } else {
                            if (index < mFragments.size()) {
                                viewPager.setCurrentItem(index + 1);
                                page = index + 1;
                            }
                        }
                    } else {
                        if (index == -1) {
                            finish();
                        } else if (index == mFragments.size() - 1) {
                            entity.getAnswerEntity().setLast("1");
                            py_subhomework(MainHomeworkVPActivity.this, CommonUserUtil.getUid(), CommonUserUtil.getToken(), entity.getAnswerEntity(), true);
                        } else {
                            if (index < mFragments.size()) {
                                page = index+1;
                                entity.getAnswerEntity().setLast("0");

                                py_subhomework(MainHomeworkVPActivity.this, CommonUserUtil.getUid(), CommonUserUtil.getToken(), entity.getAnswerEntity(), true);
                            }
                        }
                    }
                }
            }));

        }
    }

    /**
     * Builds a type 4 connect question. The fragment receives the AnswerEntity directly and
     * returns it in its callback, where it is submitted as is. Like the type 5/14 builder, this
     * callback does not call AnimateUtil.stopPlayVoluem.
     */
    private void initFragment_type_4(HomeworkContentListEntity.ListBean bean, int i) {
        CommonUtil.getHomeworkContentListEntity().getHost();
        CommonUtil.getHomeworkContentListEntity();
        AnswerEntity answerEntity = new AnswerEntity(CommonUtil.getAsid(),
                ""+CommonUtil.getHwid(),
                ""+bean.getTopicid(),
                ""+bean.getIdX(),
                CommonUtil.getHomeworkType(),
                ""+bean.getScore(), bean.getType(), bean.getRight(), bean.getText(),bean.getFirst());
        mFragments.add(HomeworkWordConnectFragment.getInstance(isTest,i,bean.getRight(),answerEntity,
                bean.getUser_answer(),bean.getRight(), (index, entity) -> {
                    if (CommonUtil.getIsBrowse()) {
                        if (index == -1) {
                            finish();
                        }else if (index == mFragments.size() - 1) {
                            finish();
                        } else {
                            if (index < mFragments.size()) {
                                viewPager.setCurrentItem(index + 1);
                                page = index + 1;
                            }
                        }
                    } else {
                        if (index == -1) {
                            finish();
                        }else if (index == mFragments.size() - 1) {
                            entity.setLast("1");
                            py_subhomework(MainHomeworkVPActivity.this, CommonUserUtil.getUid(), CommonUserUtil.getToken(), entity, true);
                        } else {
                            if (index < mFragments.size()) {
                                page = index+1;
                                entity.setLast("0");

                                py_subhomework(MainHomeworkVPActivity.this, CommonUserUtil.getUid(), CommonUserUtil.getToken(), entity, true);
                            }
                        }
                    }
                }));
    }

    /**
     * Builds a word change question for types 5 and 14 from the item's base64 text and right
     * answer. bean.getType() is passed to the fragment, and showSoftInputFromWindow relies on
     * fragments reporting type 5 or 14 being HomeworkWordChangeFragment instances.
     */
    private void initFragment_type_5_14(HomeworkContentListEntity.ListBean bean, int i) {
        CommonUtil.getHomeworkContentListEntity().getHost();
        WordChangeItemEntity wordItemEntity = new WordChangeItemEntity(bean.getTextBase64(), bean.getRight());

        CommonUtil.getHomeworkContentListEntity();
        AnswerEntity answerEntity = new AnswerEntity(CommonUtil.getAsid(),
                ""+CommonUtil.getHwid(),
                ""+bean.getTopicid(),
                ""+bean.getIdX(),
                CommonUtil.getHomeworkType(),
                ""+bean.getScore(), bean.getType(), bean.getRight(), bean.getText(),bean.getFirst());
        // The callback gets the AnswerEntity back, sets its last flag and submits it directly.
        mFragments.add(HomeworkWordChangeFragment.getInstance(isTest,i,bean.getType(),
                wordItemEntity.getWords(),wordItemEntity.getAnswer(),answerEntity,
                bean.getUser_answer(),bean.getRight(),(index, entity) -> {
                    if (CommonUtil.getIsBrowse()) {
                        if (index == -1) {
                            finish();
                        } else if (index == mFragments.size() - 1) {
                            finish();
                        } else {
                            if (index < mFragments.size()) {
                                viewPager.setCurrentItem(index + 1);
                                page = index + 1;
                            }
                        }
                    } else {
                        if (index == -1) {
                            finish();
                        } else if (index == mFragments.size() - 1) {
                            entity.setLast("1");
                            py_subhomework(MainHomeworkVPActivity.this, CommonUserUtil.getUid(), CommonUserUtil.getToken(), entity, true);
                        } else {
                            if (index < mFragments.size()) {
                                page = index+1;
                                entity.setLast("0");

                                py_subhomework(MainHomeworkVPActivity.this, CommonUserUtil.getUid(), CommonUserUtil.getToken(), entity, true);
                            }
                        }
                    }
                }));
    }

    /**
     * Builds a type 9 item with the same steps as type 2. Picture options go to
     * Homework02picFragment, text options to Homework02txtFragment, and both use identical
     * callbacks.
     */
    private void initFragment_type_9(HomeworkContentListEntity.ListBean bean,int i) {
        Boolean bpic = bean.isPicture_optiona();
        String HOST = CommonUtil.getHomeworkContentListEntity().getHost();
        if (bpic) {
            WordStudyItemEntity wordStudyItemEntity = new WordStudyItemEntity(bean.getTextBase64(), bean.getAudioEx(CommonUtil.getHomeworkContentListEntity().getHost()), "", "", CommonUtil.getRight(bean.getRight()),
                    HOST + "/" + bean.getOp_a(), HOST + "/" + bean.getOp_b(),
                    HOST + "/" + bean.getOp_c(), HOST + "/" + bean.getOp_d(), "", "", "", "");

            CommonUtil.getHomeworkContentListEntity();
            AnswerEntity answerEntity = new AnswerEntity(CommonUtil.getAsid(),
                    ""+CommonUtil.getHwid(),
                    ""+bean.getTopicid(),
                    ""+bean.getIdX(),
                    CommonUtil.getHomeworkType(),
                    ""+bean.getScore(), bean.getType(), bean.getRight(), bean.getText(),bean.getFirst());
            wordStudyItemEntity.setAnswerEntity(answerEntity);
            if (CommonUtil.getIsBrowse()) {
                wordStudyItemEntity.setUserAnswer(bean.getUser_answer());
                wordStudyItemEntity.setRightAnswer(bean.getRight());
            }
            // The picture variant uses the shared contract and submits the entity's own
            // AnswerEntity.
            mFragments.add(Homework02picFragment.getInstance(isTest, 1, i, wordStudyItemEntity, new Homework02picFragment.OnNextPagerListener() {
                @Override
                public void nextPager(int index, WordStudyItemEntity entity) {
                    AnimateUtil.stopPlayVoluem();
                    if (CommonUtil.getIsBrowse()) {
                        if (index == -1) {
                            finish();
                        } else if (index == mFragments.size() - 1) {
                            finish();
                        } else {
                            if (index < mFragments.size()) {
                                viewPager.setCurrentItem(index + 1);
                                page = index + 1;
                            }
                        }
                    } else {
                        if (index == -1) {
                            finish();
                        } else if (index == mFragments.size() - 1) {
                            entity.getAnswerEntity().setLast("1");
                            py_subhomework(MainHomeworkVPActivity.this, CommonUserUtil.getUid(), CommonUserUtil.getToken(), entity.getAnswerEntity(), true);
                        } else {
                            if (index < mFragments.size()) {
                                page = index+1;
                                entity.getAnswerEntity().setLast("0");

                                py_subhomework(MainHomeworkVPActivity.this, CommonUserUtil.getUid(), CommonUserUtil.getToken(), entity.getAnswerEntity(), true);
                            }
                        }
                    }

                }
            }));
        } else {
            WordABItemEntity wordABItemEntity = new WordABItemEntity(bean.getTextBase64(), CommonUtil.getRight(bean.getRight()),
                    bean.getOp_ex("A)  ", bean.getOp_a()), bean.getOp_ex("B)  ", bean.getOp_b()),
                    bean.getOp_ex("C)  ", bean.getOp_c()), bean.getOp_ex("D)  ", bean.getOp_d())
                    , bean.getAudioEx(CommonUtil.getHomeworkContentListEntity().getHost()), bean.getImgEx(CommonUtil.getHomeworkContentListEntity().getHost()));

            CommonUtil.getHomeworkContentListEntity();
            AnswerEntity answerEntity = new AnswerEntity(CommonUtil.getAsid(),
                    ""+CommonUtil.getHwid(),
                    ""+bean.getTopicid(),
                    ""+bean.getIdX(),
                    CommonUtil.getHomeworkType(),
                    ""+bean.getScore(), bean.getType(), bean.getRight(), bean.getText(),bean.getFirst());
            wordABItemEntity.setAnswerEntity(answerEntity);
            if (CommonUtil.getIsBrowse()) {
                wordABItemEntity.setUserAnswer(bean.getUser_answer());
                wordABItemEntity.setRightAnswer(bean.getRight());
            }
            // The text variant uses the same contract as the picture variant above.
            mFragments.add(Homework02txtFragment.getInstance(isTest, 0, i, wordABItemEntity, new Homework02txtFragment.OnNextPagerListener() {
                @Override
                public void nextPager(int index, WordABItemEntity entity) {
                    AnimateUtil.stopPlayVoluem();
                    if (CommonUtil.getIsBrowse()) {
                        if (index == -1) {
                            finish();
                        } else if (index == mFragments.size() - 1) {
                            finish();
                        } else {
                            if (index < mFragments.size()) {
                                viewPager.setCurrentItem(index + 1);
                                page = index + 1;
                            }
                        }
                    } else {
                        if (index == -1) {
                            finish();
                        } else if (index == mFragments.size() - 1) {
                            entity.getAnswerEntity().setLast("1");
                            py_subhomework(MainHomeworkVPActivity.this, CommonUserUtil.getUid(), CommonUserUtil.getToken(), entity.getAnswerEntity(), true);
                        } else {
                            if (index < mFragments.size()) {
                                page = index+1;
                                entity.getAnswerEntity().setLast("0");

                                py_subhomework(MainHomeworkVPActivity.this, CommonUserUtil.getUid(), CommonUserUtil.getToken(), entity.getAnswerEntity(), true);
                            }
                        }
                    }
                }
            }));
        }
    }

    /**
     * Builds a type 13 listen-and-repeat question from the item's audio URL, base64 text, right
     * answer and stored user score cast to int. The fragment also gets the redo flag and the
     * 100-based user score.
     */
    private void initFragment_type_13(HomeworkContentListEntity.ListBean bean, int i) {
        String HOST = CommonUtil.getHomeworkContentListEntity().getHost();
        ListenAndRepeatItemEntity listenAndRepeatItemEntity = new ListenAndRepeatItemEntity(bean.getAudioEx(HOST),"",
                bean.getTextBase64(), bean.getRight(), "", (int) bean.getUser_score());
        listenAndRepeatItemEntity.setTitle(bean.getTitle());
        CommonUtil.getHomeworkContentListEntity();
        AnswerEntity answerEntity = new AnswerEntity(CommonUtil.getAsid(),
                ""+CommonUtil.getHwid(),
                ""+bean.getTopicid(),
                ""+bean.getIdX(),
                CommonUtil.getHomeworkType(),
                ""+bean.getScore(), bean.getType(), bean.getRight(), bean.getText(),bean.getFirst());
        listenAndRepeatItemEntity.setAnswerEntity(answerEntity);
        // Takes two listeners. nextPager follows the shared navigation contract. subHomework lets
        // the fragment submit an AnswerEntity at any time without changing its last flag or page.
        mFragments.add(Homework13Fragment.getInstance(isTest, isErrorRedo, 1301, i, listenAndRepeatItemEntity, bean.getUserScore100(), new Homework13Fragment.OnNextPagerListener() {
            @Override
            public void nextPager(int index, ListenAndRepeatItemEntity entity) {
                AnimateUtil.stopPlayVoluem();
                if (CommonUtil.getIsBrowse()) {
                    if (index == -1) {
                        finish();
                    } else if (index == mFragments.size() - 1) {
                        finish();
                    } else {
                        if (index < mFragments.size()) {
                            viewPager.setCurrentItem(index + 1);
                            page = index + 1;
                        }
                    }
                } else {
                    // Submits the entity attached at build time. For type 13, py_subhomework
                    // rescales its report score before posting.
                    AnswerEntity answerEntity = listenAndRepeatItemEntity.getAnswerEntity();
                    if (index == -1) {
                        finish();
                    } else if (index == mFragments.size() - 1) {
                        answerEntity.setLast("1");
                        py_subhomework(MainHomeworkVPActivity.this, CommonUserUtil.getUid(), CommonUserUtil.getToken(), answerEntity, true);
                    } else {
                        if (index < mFragments.size()) {
                            page = index+1;
                            answerEntity.setLast("0");
                            py_subhomework(MainHomeworkVPActivity.this, CommonUserUtil.getUid(), CommonUserUtil.getToken(), answerEntity, true);
                        }
                    }
                }

            }
        }, new Homework13Fragment.OnSubHomeworkListener() {
            // Reuses the one-at-a-time guard in py_subhomework, so this submission is dropped
            // while another request is still open.
            @Override
            public void subHomework(AnswerEntity answerEntity) {
                py_subhomework(MainHomeworkVPActivity.this, CommonUserUtil.getUid(), CommonUserUtil.getToken(), answerEntity, true);
            }
        }));
    }

    /**
     * Stays true until the first onResume. The delayed voice playback below therefore runs once
     * per instance, and later resumes leave playback to onPageSelected.
     */
    private Boolean bFirst = true;
    @Override
    protected void onResume() {
        super.onResume();
        if (!bFirst) {
            return;
        }
        bFirst = false;
        // After 200 ms, plays the voice of the current page if that page exists. With an empty
        // fragment list, nothing is played.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                 if (page < mFragments.size())
                        ((HomeworkBaseFragment)mFragments.get(page)).playVoice();
            }
        }, 200);
    }

    private void initLayout() {
        // Looks up the pager under the decor view captured in onCreate.
        viewPager = ViewFindUtils.find(mDecorView, R.id.vp_content);
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Every page change, whether from a callback or from setNextPage, passes through
        // onPageSelected.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // position is 0-based, while the label is 1-based.
                tv_index.setText((position + 1) + "/" + mFragments.size());
                page = position;
                // Plays the selected fragment's voice. The cast requires every fragment in
                // mFragments to be a HomeworkBaseFragment.
                if (page < mFragments.size()) {
                    ((HomeworkBaseFragment)mFragments.get(page)).playVoice();
                    if (page < titleList.size() && MainHomeworkVPActivity.this.tv_tips != null) {
                        tv_tips.setText(titleList.get(page));
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Reset here. onCreate sets the final zoom value after initLayout returns.
        MeDefineUtil.setIsZoom(false);
        // number is the 1-based question to open, so number 3 selects index 2. The default of 0
        // opens the first question, as the pager itself does.
        page = Math.max(number - 1, 0);
        viewPager.setCurrentItem(page);

        // Opens the keyboard when the starting question is a word change item.
        showSoftInputFromWindow(page);

        // Records the session start in CommonUtil, separately from the startTime field.
        CommonUtil.setGameStart(System.currentTimeMillis());
    }

    @Override
    public void onBackPressed() {
        // Same as the back icon, except that the exit intent carries no redo extra.
        if (CommonUtil.getIsBrowse()) {
            AnimateUtil.stopPlayVoluem();
            finish();
        }else{
            Intent intent = new Intent(this, MainHomeworkExitActivity.class);
            startActivityForResult(intent,5000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 5000 is the request code used for every MainHomeworkExitActivity launch here. Any other
        // result leaves the session open.
        if(requestCode == 5000 && resultCode == RESULT_OK) {
            AnimateUtil.stopPlayVoluem();
            finish();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Applies the same browse or exit-confirmation rule as the back icon. Returning true marks
        // the back key as handled by this method.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (CommonUtil.getIsBrowse()) {
                AnimateUtil.stopPlayVoluem();
                finish();
            }else {
                Intent intent = new Intent(this, MainHomeworkExitActivity.class);
                intent.putExtra("errodo", isErrorRedo);
                startActivityForResult(intent, 5000);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Indexes outside the fragment list are ignored, such as a "number" extra past the last
     * question.
     */
    private void showSoftInputFromWindow(int nIndex) {
        if (nIndex < 0 || nIndex >= mFragments.size())
            return;
        // Only word change items need the keyboard. The call is posted 200 ms later on a Handler,
        // and the cast relies on types 5 and 14 coming from initFragment_type_5_14.
        int type = ((HomeworkBaseFragment)mFragments.get(nIndex)).getType();
        if (type == 5|| type == 14) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((HomeworkWordChangeFragment) mFragments.get(nIndex)).showSoftInputFromWindow();
                }
            }, 200);
        }
    }

    /**
     * Posts one answer to the py_subhomework endpoint. The CommonUtil submit flag is set here and
     * cleared in each callback, so a call made while a request is still open returns without doing
     * anything. retry allows exactly one repeat, 1 s later, when the server replies with a
     * non-zero result.
     */
    private void py_subhomework(Context context, String userid, String token,AnswerEntity answerEntity, Boolean retry)
    {
        if(CommonUtil.getSubmitHomework())
            return;
        CommonUtil.setSubmitHomework(true);
        long nowTime = System.currentTimeMillis();
        // Elapsed whole seconds since onCreate, e.g. 90,500 ms gives 90. Any value over 7200 is
        // sent as 1000.
        long usedTime = (nowTime-startTime)/1000;
        if(usedTime > 3600*2)
            usedTime = 1000;
        String curr_timestr = "" + usedTime;
        // For type 13 with a speech report, the audio becomes the report's file. The report score
        // is treated as a percentage of the item's max score: a report score of 80 with a max of
        // 10 gives 8.0.
        if (answerEntity.getChildType() == 13 && answerEntity.getReport() != null) {
            answerEntity.setAudio(answerEntity.getReport().getAssfile());
            float maxscore = Float.valueOf(answerEntity.getMaxScore());

            float newscore = (float) (Float.valueOf(answerEntity.getReport().getScore()) * maxscore / 100.0);
            answerEntity.setScore("" + newscore);
        }
        // first is 0 in error-redo sessions and 1 otherwise. last is whatever the caller set,
        // which is 1 only when a callback submits the final question.
        HttpClient.Builder builder = new HttpClient.Builder()
                .baseUrl(MeDefineUtil.HTTP_BASE_URL)
                .url("py_subhomework")
                .params("userid",userid)
                .params("token", token)
                .params("asid",answerEntity.getAsid())
                .params("hwid",answerEntity.getHwid())
                .params("topicid",answerEntity.getTopicid())
                .params("id",answerEntity.getId())
                .params("type",answerEntity.getType())
                .params("answer",answerEntity.getAnswerBase64())
                .params("score",answerEntity.getScore())
                .params("audio",answerEntity.getAudio())
                .params("first",isErrorRedo?"0":"1")
                .params("last",answerEntity.getLast())
                .params("ass",answerEntity.getAss())
                .params("time", curr_timestr)
;
        // The report JSON is added only when a report exists.
        if (answerEntity.getReport() != null) {
            builder.params("report",answerEntity.getReport().getJSONObject());
        }
        // The request is posted as JSON, and the response is parsed as a JSON object into
        // AnswerApiEntity.
        builder.postJson().bodyType(DataType.JSON_OBJECT, AnswerApiEntity.class)
                .build().post(new OnResultListener<AnswerApiEntity>() {
            @Override
            public void onSuccess(AnswerApiEntity bean) {
                super.onSuccess(bean);
                // Cleared before the result is checked, so the retry call below is not stopped by
                // its own guard.
                CommonUtil.setSubmitHomework(false);
                // A result of 0 means the answer was accepted. The next step then depends on
                // whether it was the last answer.
                if(bean.getResult() == 0){
                    Log.e("ipeiyouAPP:","提交作业/测验成功："+ answerEntity.toString());

                    if(answerEntity.getLast().compareTo("1") == 0)
                    {
                        // An error-redo session ends with a short toast and closes without a
                        // report.
                        if(isErrorRedo){
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, "已完成",Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }, 100);
                        }else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The report screen gets the server's score, error count and
                                    // time, the item type, and a four-line summary built from
                                    // mFragments.size(), the error count, bean.getRptime() and the
                                    // current time formatted as yyyy-MM-dd HH:mm:ss.
                                    Intent intent = new Intent(MainHomeworkVPActivity.this, MainHomeworkReportActivity.class);
                                    intent.putExtra("rp_score", bean.getRp_score());
                                    intent.putExtra("rp_cnterr", bean.getRp_cnterr());
                                    intent.putExtra("rp_time", bean.getRp_time());
                                    intent.putExtra("rp_type", answerEntity.getType());
                                    String num = "题目总数：" + mFragments.size();
                                    String cnt = "错题数:" + bean.getRp_cnterr();
                                    String time = "答题用时：" + bean.getRptime();
                                    String endtime = "完成时间：" + CommonUserUtil.stampToDate(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss");
                                    intent.putExtra("rp_content", num +"\n"+ cnt +"\n"+ time+"\n"+endtime);
                                    startActivity(intent);
                                    finish();
                                }
                            }, 100);
                        }

                    }else{
                        // For a non-final answer, moves to page after 100 ms. page was already set
                        // by the callback.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setNextPage();
                            }
                        }, 100);

                    }

                }else{
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // For a non-zero result, waits 1 s. The first failure repeats the same
                            // submission with retry false, and a second failure only shows a
                            // toast, leaving the user on the same question.
                            if(retry) {
                                // retry once
                                Toast.makeText(context, "服务器繁忙，等待中，请稍后", Toast.LENGTH_SHORT).show();
                                py_subhomework(context, userid, token,answerEntity,false);
                            }else{
                                // fail
                                Toast.makeText(context, "服务器繁忙，提交作业/测验失败，请重新做题试试", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, 1000);

                }
            }
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // Transport errors show a toast and clear the flag without retrying or changing
                // page, so the user can submit again.
                Toast.makeText(context, "提交作业/测验失败，请检查网络是否正常，重新提交一次试试", Toast.LENGTH_SHORT).show();
                CommonUtil.setSubmitHomework(false);
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                Toast.makeText(context, "提交作业/测验失败，请检查网络是否正常，重新提交一次试试", Toast.LENGTH_SHORT).show();
                CommonUtil.setSubmitHomework(false);
            }
        });
    }
    /**
     * Serves mFragments in order. onCreate fills the list before initLayout sets the adapter.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are shown through tv_tips, not the adapter, so every page title is empty.
            return "";
        }
    }
}
