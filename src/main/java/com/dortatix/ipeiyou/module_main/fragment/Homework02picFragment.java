/*
 * Runs one word-recognition question: a word with an optional sound and four images, one of which
 * is right. Taps on the four frames go to near-identical listeners. In practice mode, a right tap
 * marks the frame and moves on. A wrong tap marks an error, plays an error sound on the first miss
 * and reveals the answer on the second. In test mode, a tap only marks the choice and shows the
 * redo/submit panel. Each answer route ends in nextPager, which after a delay writes the result
 * into the entity's answer entity and calls the parent's OnNextPagerListener.
 */
package com.dortatix.ipeiyou.module_main.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.dortatix.ipeiyou.libcomm.utils.StringUtils;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.entity.WordStudyItemEntity;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.dortatix.ipeiyou.module_main.widget.AnimateUtil;

/**
 * 描述：作业-单词辨识题 选择正确的图片
 */

public class Homework02picFragment extends HomeworkBaseFragment {
    private TextView tv_word;
    private ConstraintLayout cl_frame1, cl_frame2, cl_frame3, cl_frame4;
    private ImageView iv_image1, iv_image2, iv_image3, iv_image4;
    /**
     * Right and error marks for the four images; only the practice branch of the frame taps and
     * showCorrect make them visible.
     */
    private ConstraintLayout cl_image1_right, cl_image1_error, cl_image2_right, cl_image2_error, cl_image3_right, cl_image3_error, cl_image4_right, cl_image4_error;
    /**
     * Test-mode selection marks, which show the chosen image without saying whether it is right.
     */
    private ConstraintLayout cl_image1_select, cl_image2_select, cl_image3_select, cl_image4_select;
    ImageView iv_right,iv_error;


    /**
     * Overlay shown in browse mode; each tap on it shows or hides the browse panel.
     */
    private ConstraintLayout cl_disable;
    private ConstraintLayout cl_browse;         //浏览模式
    private TextView tv_answer_user;
    private ImageView iv_answer;
    private TextView tv_btn_next;

    private ConstraintLayout cl_item_test;          //测试模式

    /**
     * Number 1 to 4 of the correct image, matched against frames A to D in that order; setData
     * copies it from the entity.
     */
    int option_answer_right;

    /**
     * True while a delayed page change is pending; frame taps return at once while it is set.
     */
    private Boolean onClickNextPage = false; //点击下一页 按钮
    int nType = 0;              //模式
    Boolean isTest = onClickNextPage;       //测试模式: false 两次机会.  true:上传答案用于记录或作业提交
    Boolean bCorrectAnswer = onClickNextPage;       //结果,选中答案是否正确.测验模式提交作业的参数
    String userAnswerText = "";         //学生选的作业. 一次机会的--答案
    WordStudyItemEntity wordStudyItemEntity;
    int nIndex = 0;   //当前页序号
    /**
     * Counts wrong taps in practice mode; onCreateView resets it to 0, but redo does not.
     */
    int nErrorCount = 0;    //错误选择次数

    /**
     * Receives the page change; getInstance must set it before any answer path reaches nextPager's
     * runnable.
     */
    private OnNextPagerListener mListener;

    //interface callback  to parent
    public interface OnNextPagerListener {
        void nextPager(int nIndex, WordStudyItemEntity data);
    }
    /**
     * State goes straight into fields rather than an arguments Bundle. setData must run here
     * because initLayout reads the entity when the view is created.
     */
    public static Homework02picFragment getInstance(Boolean isTest, int nType,int nIndex, WordStudyItemEntity entity, OnNextPagerListener listener) {
        Homework02picFragment fragment = new Homework02picFragment();
        fragment.setData(entity);
        fragment.nIndex = nIndex;
        fragment.mListener = listener;
        fragment.nType = nType;
        fragment.isTest = isTest;
        return fragment;
    }
    private void setData(WordStudyItemEntity data) {
        this.wordStudyItemEntity = data;
        // The answer is read at once, so a null entity throws a NullPointerException here.
        option_answer_right = wordStudyItemEntity.getAnswer();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homework_02_pic, null);

        initLayout(view);
        // Each tap flips the browse panel between shown and hidden; the null check covers a layout
        // without that panel.
        cl_disable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cl_browse != null) {
                    if (cl_browse.getVisibility() == View.GONE) {
                        cl_browse.setVisibility(View.VISIBLE);
                    } else {
                        cl_browse.setVisibility(View.GONE);
                    }
                }
            }
        });
        //下一页
        tv_btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Browse-mode next button. It passes bCorrectAnswer, which stays false unless a
                // frame tap in this view has set it.
                nextPager(nIndex, 400, bCorrectAnswer);
            }
        });
        // Each new view starts practice mode with no wrong taps counted.
        nErrorCount = 0;
        TextView tv_redo = view.findViewById(R.id.tv_redo);
        tv_redo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Redo hides every mark and the test panel. It keeps userAnswerText and
                // bCorrectAnswer until the next frame tap replaces them.
                clearLayout();
                cl_item_test.setVisibility(View.GONE);
            }
        });
        TextView tv_submit = view.findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submits the test-mode choice with the correctness set by the last frame tap.
                nextPager(nIndex, 400, bCorrectAnswer);
            }
        });


        iv_play = view.findViewById(R.id.iv_play);
        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // iv_play is inherited. The sound address is read from the entity on each tap.
                AnimateUtil.playVoiceVolume(iv_play, getContext(), wordStudyItemEntity.getVoice());
            }
        });


        cl_frame1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while a page change is pending. Example in practice mode with
                // answer 3: tapping A marks A wrong, counts 1 and plays the error sound. Tapping B
                // clears A's mark, marks B wrong and counts 2. showCorrect then reveals frame 3
                // and moves on with bCorrectAnswer false.
                if (onClickNextPage) return;
                clearLayout();
                userAnswerText = "A";
                // Computed before the mode branch, so test mode records correctness without
                // showing it.
                bCorrectAnswer = option_answer_right == 1;
                if (isTest) {
                    cl_image1_select.setVisibility(View.VISIBLE);
                    cl_item_test.setVisibility(View.VISIBLE);
                } else {

                    if (option_answer_right == 1) {
                        cl_image1_right.setVisibility(View.VISIBLE);
                        nextPager(nIndex, 400, bCorrectAnswer);
                    } else {
                        cl_image1_error.setVisibility(View.VISIBLE);
                        nErrorCount++;
                        // The error sound plays only on the first miss; from the second miss on,
                        // the answer is revealed and the page change starts.
                        if (nErrorCount == 1) {
                            AnimateUtil.playVoiceError(iv_error,v.getContext());
                        }
                        if (nErrorCount >= 2) {
                            showCorrect();
                        }
                    }
                }
            }
        });
        cl_frame2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as frame A, with letter B and answer number 2.
                if (onClickNextPage) return;
                clearLayout();
                userAnswerText = "B";
                bCorrectAnswer = option_answer_right == 2;
                if (isTest) {
                    cl_image2_select.setVisibility(View.VISIBLE);
                    cl_item_test.setVisibility(View.VISIBLE);
                } else {
                    if (option_answer_right == 2) {
                        cl_image2_right.setVisibility(View.VISIBLE);
                        nextPager(nIndex, 400, bCorrectAnswer);
                    } else {
                        cl_image2_error.setVisibility(View.VISIBLE);
                        nErrorCount++;
                        if (nErrorCount == 1) {
                            AnimateUtil.playVoiceError(iv_error,v.getContext());
                        }
                        if (nErrorCount >= 2) {
                            showCorrect();
                        }
                    }
                }
            }
        });
        cl_frame3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as frame A, with letter C and answer number 3.
                if (onClickNextPage) return;
                clearLayout();
                userAnswerText = "C";
                bCorrectAnswer = option_answer_right == 3;
                if (isTest) {
                    cl_image3_select.setVisibility(View.VISIBLE);
                    cl_item_test.setVisibility(View.VISIBLE);
                } else {
                    if (option_answer_right == 3) {
                        cl_image3_right.setVisibility(View.VISIBLE);
                        nextPager(nIndex, 400, bCorrectAnswer);
                    } else {
                        cl_image3_error.setVisibility(View.VISIBLE);
                        nErrorCount++;
                        if (nErrorCount == 1) {
                            AnimateUtil.playVoiceError(iv_error,v.getContext());
                        }
                        if (nErrorCount >= 2) {
                            showCorrect();
                        }
                    }
                }
            }
        });
        cl_frame4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as frame A, with letter D and answer number 4.
                if (onClickNextPage) return;
                clearLayout();
                userAnswerText = "D";
                bCorrectAnswer = option_answer_right == 4;
                if (isTest) {
                    cl_image4_select.setVisibility(View.VISIBLE);
                    cl_item_test.setVisibility(View.VISIBLE);
                } else {
                    if (option_answer_right == 4) {
                        cl_image4_right.setVisibility(View.VISIBLE);
                        nextPager(nIndex, 400, bCorrectAnswer);
                    } else {
                        cl_image4_error.setVisibility(View.VISIBLE);
                        nErrorCount++;
                        if (nErrorCount == 1) {
                            AnimateUtil.playVoiceError(iv_error,v.getContext());
                        }
                        if (nErrorCount >= 2) {
                            showCorrect();
                        }
                    }
                }
            }
        });
        return view;
    }

    /**
     * Must run before onCreateView sets its listeners, which use the views found here. It reads
     * the entity, so setData must already have run.
     */
    private void initLayout(View view) {
        iv_right = view.findViewById(R.id.iv_right);
        iv_error = view.findViewById(R.id.iv_error);
        iv_play = view.findViewById(R.id.iv_play);
        cl_item_test = view.findViewById(R.id.cl_item_test);
        cl_item_test.setVisibility(View.GONE);

        cl_disable = view.findViewById(R.id.cl_disable);
        cl_browse = view.findViewById(R.id.cl_browse);

        tv_answer_user = view.findViewById(R.id.tv_answer_user);
        iv_answer = view.findViewById(R.id.iv_answer);
        tv_btn_next = view.findViewById(R.id.tv_btn_next);
        // Browse mode shows the stored answer. The right icon appears only when the answer title
        // equals 回答正确, and the error icon appears otherwise. No icon appears when the user answer
        // is empty.
        if (CommonUtil.getIsBrowse()) {
            cl_disable.setVisibility(View.VISIBLE);
            cl_browse.setVisibility(View.VISIBLE);
            tv_answer_user.setText("你的答案：" + wordStudyItemEntity.getUserAnswer());
            if (wordStudyItemEntity.getAnswerTitle().compareTo("回答正确") ==0)
                iv_answer.setBackground(getResources().getDrawable(R.mipmap.ic_right));
            else
                iv_answer.setBackground(getResources().getDrawable(R.mipmap.ic_error));
            iv_answer.setVisibility(wordStudyItemEntity.getUserAnswer().isEmpty()?View.GONE:View.VISIBLE);
        } else {
            cl_disable.setVisibility(View.GONE);
            cl_browse.setVisibility(View.GONE);
        }

        tv_word = view.findViewById(R.id.tv_word);
        cl_frame1 = view.findViewById(R.id.cl_frame1);
        cl_frame2 = view.findViewById(R.id.cl_frame2);
        cl_frame3 = view.findViewById(R.id.cl_frame3);
        cl_frame4 = view.findViewById(R.id.cl_frame4);

        iv_image1 = view.findViewById(R.id.iv_image1);
        iv_image2 = view.findViewById(R.id.iv_image2);
        iv_image3 = view.findViewById(R.id.iv_image3);
        iv_image4 = view.findViewById(R.id.iv_image4);

        cl_image1_right = view.findViewById(R.id.cl_image1_right);
        cl_image1_error = view.findViewById(R.id.cl_image1_error);
        cl_image2_right = view.findViewById(R.id.cl_image2_right);
        cl_image2_error = view.findViewById(R.id.cl_image2_error);
        cl_image3_right = view.findViewById(R.id.cl_image3_right);
        cl_image3_error = view.findViewById(R.id.cl_image3_error);
        cl_image4_right = view.findViewById(R.id.cl_image4_right);
        cl_image4_error = view.findViewById(R.id.cl_image4_error);

        cl_image1_select = view.findViewById(R.id.cl_image1_select);
        cl_image2_select = view.findViewById(R.id.cl_image2_select);
        cl_image3_select = view.findViewById(R.id.cl_image3_select);
        cl_image4_select = view.findViewById(R.id.cl_image4_select);


        // Starts with every mark and the test panel hidden. The sound button appears only when the
        // entity has a sound address.
        clearLayout();
        iv_play.setVisibility(StringUtils.isEmpty(wordStudyItemEntity.getVoice())?View.GONE:View.VISIBLE);
        // The word is parsed as HTML, so markup in it is rendered rather than shown as text.
        tv_word.setText(Html.fromHtml(wordStudyItemEntity.getWord()));

        Glide.with(view).load(wordStudyItemEntity.getImgOption1()).into(iv_image1);
        Glide.with(view).load(wordStudyItemEntity.getImgOption2()).into(iv_image2);
        Glide.with(view).load(wordStudyItemEntity.getImgOption3()).into(iv_image3);
        Glide.with(view).load(wordStudyItemEntity.getImgOption4()).into(iv_image4);
        // voice is inherited; it gets the same sound address the play button uses.
        voice = wordStudyItemEntity.getVoice();
    }

    /**
     * Hides all twelve overlays and the test panel. Every frame tap calls it first, so after a tap
     * only that frame's mark shows until showCorrect adds the right one.
     */
    private void clearLayout() {
        cl_image1_right.setVisibility(View.GONE);
        cl_image1_error.setVisibility(View.GONE);
        cl_image2_right.setVisibility(View.GONE);
        cl_image2_error.setVisibility(View.GONE);
        cl_image3_right.setVisibility(View.GONE);
        cl_image3_error.setVisibility(View.GONE);
        cl_image4_right.setVisibility(View.GONE);
        cl_image4_error.setVisibility(View.GONE);
        cl_image1_select.setVisibility(View.GONE);
        cl_image2_select.setVisibility(View.GONE);
        cl_image3_select.setVisibility(View.GONE);
        cl_image4_select.setVisibility(View.GONE);
        cl_item_test.setVisibility(View.GONE);
    }

    private void nextPager(int nIndex, int wait, Boolean bCorrect) {
        // Returns once homework has been submitted or while a change is already pending. A second
        // tap on submit or next therefore cannot call the listener twice for one pending change.
        if (CommonUtil.getSubmitHomework() || onClickNextPage)
            return;
        // The delay keeps the right/wrong mark visible before the parent changes page, for example
        // 400 ms after a right tap or 1000 ms after the answer is revealed. mListener must be
        // non-null when this runs. Frame taps are ignored until it has run.
        onClickNextPage = true;
        // Handler() binds to the calling thread's looper. Every caller here runs from a click
        // listener, so the runnable runs on the main thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                onClickNextPage = false;
                // bCorrect is the value passed at call time, while userAnswerText is read when the
                // runnable runs. Frame taps are blocked in between, so both describe the same
                // choice.
                wordStudyItemEntity.getAnswerEntity().setAnswer(bCorrect, userAnswerText);
                mListener.nextPager(nIndex, wordStudyItemEntity);
            }
        }, wait);
    }

    /**
     * One branch runs when option_answer_right is 1 to 4. Any other value shows no mark and never
     * starts a page change.
     */
    private void showCorrect() {
        if (option_answer_right == 1) {
            cl_image1_right.setVisibility(View.VISIBLE);
            nextPager(nIndex, 1000, bCorrectAnswer);
        }
        if (option_answer_right == 2) {
            cl_image2_right.setVisibility(View.VISIBLE);
            nextPager(nIndex, 1000, bCorrectAnswer);
        }
        if (option_answer_right == 3) {
            cl_image3_right.setVisibility(View.VISIBLE);
            nextPager(nIndex, 1000, bCorrectAnswer);
        }
        if (option_answer_right == 4) {
            cl_image4_right.setVisibility(View.VISIBLE);
            nextPager(nIndex, 1000, bCorrectAnswer);
        }
    }

}
