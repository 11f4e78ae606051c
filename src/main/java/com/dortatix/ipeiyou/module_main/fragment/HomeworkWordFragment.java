/*
 * Runs one spelling exercise. The target word is split into per-letter slots paired with the
 * answer, letters tapped in a grid fill the open tagged slots left to right, and the delete button
 * clears them right to left. showText redraws after every change and grades the word once no open
 * slot remains: in practice mode a right word advances, a first wrong one resets after a pause and
 * a later one reveals the answer, while test mode only shows the test panel. nextPager stores the
 * grade on the WordsItemEntity and hands it to the listener after a delay, and the onClickNextPage
 * flag blocks input and repeat calls in between. In browse mode an overlay shows a stored user
 * answer.
 */
package com.dortatix.ipeiyou.module_main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dortatix.ipeiyou.libcomm.utils.StringUtils;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.adapter.AlfabetAdapter;
import com.dortatix.ipeiyou.module_main.entity.AlfabetItemEntity;
import com.dortatix.ipeiyou.module_main.entity.AlfabetStringItemEntity;
import com.dortatix.ipeiyou.module_main.entity.WordsItemEntity;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.dortatix.ipeiyou.module_main.widget.AnimateUtil;

import java.util.ArrayList;

public class HomeworkWordFragment extends HomeworkBaseFragment {
    private ConstraintLayout cl_disable;
    private ConstraintLayout cl_browse;
    private ImageView iv_answer;
    private TextView tv_answer_user;
    private TextView tv_btn_next;

    private ConstraintLayout cl_answer;
    private TextView tv_answer_next;
    private TextView tv_answer_content;
    private TextView tv_chinese;
    private TextView tv_word;
    private ImageView iv_flag;
    private ImageView iv_back_delete;
    private GridView gv_alfabet;
    private ConstraintLayout cl_item_test;
    private String word;
    private String chinese;
    private String answer;
    ImageView iv_error;
    ImageView iv_right;
    /**
     * Counts wrong completed words in practice mode. It is set to 0 only in onCreateView, so
     * resetStatus keeps it and the second wrong word reveals the answer panel.
     */
    private int nErrorCount;
    ArrayList<AlfabetItemEntity> arrayList;
    ArrayList<AlfabetStringItemEntity> alfabetStringItemEntityArrayList;
    private OnNextPagerListener mListener;
    private int nIndex;
    /**
     * Busy flag, true while a delayed page change or the 2500 ms post-error reset is pending.
     * While it is set, nextPager returns at once and the letter grid and delete button ignore
     * taps.
     */
    private Boolean onClickNextPage = false;
    // 1 and 15 show the Chinese meaning; other types ask to listen and fill in the word
    private int nType = 1;
    /**
     * Field initializers run in order, so this and bCorrect copy onClickNextPage's starting value
     * false; they are not linked to it afterwards.
     */
    Boolean isTest = onClickNextPage;
    private Boolean bCorrect = onClickNextPage;
    /**
     * Set by showText to the displayed text of the graded word, and stored by nextPager together
     * with bCorrect.
     */
    private String userAnswer = "";
    private String userAnswerBrowse = "";
    private String rightAnswerBrowse = "";

    AlfabetAdapter alfabetAdapter;



    /**
     * Arguments go on fields, not into a Bundle. answer must be assigned before initAlfabetString,
     * which reads its length, and word, answer and both browse strings must be non-null because
     * each is trimmed.
     */
    public static HomeworkWordFragment getInstance(Boolean test, int nType, int position, String word, String answer, String chinese, String voice, ArrayList<AlfabetItemEntity> arrayList,
                                                   WordsItemEntity wordsItemEntity, String userAnswerBrowse, String rightAnswerBrowse, OnNextPagerListener listener){
        HomeworkWordFragment fragment = new HomeworkWordFragment();
        fragment.setData(arrayList);
        fragment.mListener = listener;
        fragment.nIndex = position;
        fragment.word = word.trim();
        fragment.answer = answer.trim();
        fragment.chinese = chinese;
        fragment.voice = voice;
        fragment.isTest = test;
        fragment.nType = nType;
        fragment.setWordsItemEntity(wordsItemEntity);
        fragment.initAlfabetString(fragment.word);
        fragment.setBrowseAnswer(userAnswerBrowse.trim(), rightAnswerBrowse.trim());
        return fragment;
    }

    public void setBrowseAnswer(String userAnswerBrowse, String rightAnswerBrowse) {
        this.userAnswerBrowse = userAnswerBrowse.trim();
        this.rightAnswerBrowse = rightAnswerBrowse.trim();
    }

    /**
     * Compares the trimmed strings for exact equality, so an empty stored answer against an empty
     * right answer also counts as correct. initStatus tests the result against the first literal
     * to pick the icon.
     */
    public String getAnswerTitle() {
        if(userAnswerBrowse.trim().compareTo(rightAnswerBrowse.trim()) == 0)
            return "回答正确";
        return "回答错误";
    }

    /**
     * Builds one slot per position, pairing the word's letter with the answer's letter at the same
     * index and stopping at the shorter string; e.g. a word of length 5 with an answer of length 4
     * gives 4 slots.
     */
    private void initAlfabetString(String word) {
        alfabetStringItemEntityArrayList = new ArrayList<>();
        for (int i = 0; i < word.length(); i++) {
            if (i < answer.length()) {
                char alfabet = word.charAt(i);
                char alfabetAnswer = answer.charAt(i);
                alfabetStringItemEntityArrayList.add(new AlfabetStringItemEntity(
                        String.valueOf(alfabet), String.valueOf(alfabetAnswer)));
            }
        }
    }

    private void setData(ArrayList<AlfabetItemEntity> arrayList) {
        this.arrayList = arrayList;
    }

    private WordsItemEntity wordsItemEntity;
    private void setWordsItemEntity(WordsItemEntity wordsItemEntity) {
        this.wordsItemEntity = wordsItemEntity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_word_game_two, null);
        nErrorCount = 0;
        initStatus(view);

        // In browse mode, tapping the overlay shows or hides the stored-answer panel.
        cl_disable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(cl_browse != null) {
                    if(cl_browse.getVisibility() == View.GONE) {
                        cl_browse.setVisibility(View.VISIBLE);
                    }
                    else {
                        cl_browse.setVisibility(View.GONE);
                    }
                }
            }
        });


        tv_btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextPager(nIndex, 400);
            }
        });

        TextView tv_redo = view.findViewById(R.id.tv_redo);
        tv_redo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears every filled slot and hides the test panel so the word can be spelled
                // again.
                resetStatus();
                cl_item_test.setVisibility(View.GONE);
            }
        });
        TextView tv_submit = view.findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submit refuses while any tagged slot is still open; otherwise the current grade
                // is sent on after 400 ms.
                if(findTag()){
                    Toast.makeText(getContext(), "单词不完整", Toast.LENGTH_SHORT).show();
                    return;
                }
                nextPager(nIndex, 400);
            }
        });

        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                AnimateUtil.playVoiceVolume(iv_play, getContext(), voice);
            }
        });

        ImageView iv_back_delete = view.findViewById(R.id.iv_back_delete);
        iv_back_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once the correct-answer panel is up, or while the delayed reset or page change is
                // pending, deleting does nothing and the letter grid ignores taps, so the attempt is
                // frozen.
                if (cl_answer.getVisibility() == View.VISIBLE || onClickNextPage)
                    return;

                deleteLast();
                showText();

                alfabetAdapter.deleteLast();
                iv_flag.setVisibility(View.GONE);
            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 5000 returning OK moves on with index -1 after 500 ms; a cancelled result
        // clears the attempt instead.
        if (requestCode == 5000 && resultCode == Activity.RESULT_OK) {
            nextPager(-1, 500);
        }
        if (requestCode == 5000 && resultCode == Activity.RESULT_CANCELED) {
            resetStatus();
        }
    }

    /**
     * Walks from the end and blanks only the rightmost filled tagged slot. Because insertAlfabet
     * fills leftmost-first, letters leave in reverse order of entry.
     */
    private void deleteLast() {
        for (int i = alfabetStringItemEntityArrayList.size() - 1; i > -1; i--) {
            if (alfabetStringItemEntityArrayList.get(i).getbTag() && alfabetStringItemEntityArrayList.get(i).getNewAlfabet() != "") {
                alfabetStringItemEntityArrayList.get(i).setNewAlfabet("");
                break;
            }
        }
    }

    /**
     * Same scan as deleteLast but without the break, so every filled tagged slot is blanked.
     */
    private void deleteAll() {
        for (int i = alfabetStringItemEntityArrayList.size() - 1; i > -1; i--) {
            if (alfabetStringItemEntityArrayList.get(i).getbTag() && alfabetStringItemEntityArrayList.get(i).getNewAlfabet() != "") {
                alfabetStringItemEntityArrayList.get(i).setNewAlfabet("");
            }
        }
    }


    private void initStatus(View view) {
        iv_right = view.findViewById(R.id.iv_right);
        iv_error = view.findViewById(R.id.iv_error);

        cl_item_test = view.findViewById(R.id.cl_item_test);

        cl_answer = view.findViewById(R.id.cl_answer);
        tv_answer_content = view.findViewById(R.id.tv_answer_content);
        tv_answer_next = view.findViewById(R.id.tv_answer_next);
        tv_chinese = view.findViewById(R.id.tv_chinese);
        tv_word = view.findViewById(R.id.tv_word);
        iv_flag = view.findViewById(R.id.iv_flag);
        iv_back_delete = view.findViewById(R.id.iv_back_delete);
        gv_alfabet = view.findViewById(R.id.gv_alfabet);
        iv_play = view.findViewById(R.id.iv_play);
        // The play button is shown only when voice passes StringUtils.isValidMp3.
        iv_play.setVisibility(StringUtils.isValidMp3(voice) ? View.VISIBLE : View.GONE);
        if(nType == 1 || nType == 15){
            tv_chinese.setText(Html.fromHtml(chinese));
        }
        else {
            tv_chinese.setText("听录音，填写单词");
        }

        cl_disable = view.findViewById(R.id.cl_disable);
        cl_browse = view.findViewById(R.id.cl_browse);
        tv_answer_user = view.findViewById(R.id.tv_answer_user);
        iv_answer = view.findViewById(R.id.iv_answer);
        tv_btn_next = view.findViewById(R.id.tv_btn_next);

        // Browse mode shows the disabling overlay and the stored answer. The right or error icon
        // is chosen from getAnswerTitle and is hidden when no answer was stored.
        if(CommonUtil.getIsBrowse()) {
            cl_disable.setVisibility(View.VISIBLE);
            cl_browse.setVisibility(View.VISIBLE);
            tv_answer_user.setText("你的答案：" + userAnswerBrowse);
            if(getAnswerTitle().compareTo("回答正确") == 0) {
                if (getContext() != null)
                    iv_answer.setBackground(getContext().getResources().getDrawable(R.mipmap.ic_right));
            }
            else {
                if (getContext() != null)
                    iv_answer.setBackground(getContext().getResources().getDrawable(R.mipmap.ic_error));
            }

            iv_answer.setVisibility(userAnswerBrowse.isEmpty() ? View.GONE : View.VISIBLE);
        }
        else {
            cl_disable.setVisibility(View.GONE);
            cl_browse.setVisibility(View.GONE);
        }

        tv_answer_content.setText(answer);
        cl_answer.setVisibility(View.GONE);
        tv_answer_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextPager(nIndex, 400);
            }
        });

        // The first draw runs before the adapter exists. If no slot is tagged, findTag is already
        // false here, so the word is graded at once.
        showText();

        gv_alfabet = view.findViewById(R.id.gv_alfabet);
        // Returns whether the letter was placed: false while the answer panel is showing, while
        // onClickNextPage is set, or when no open slot remains. Otherwise the letter's first
        // character fills the leftmost open slot and the word is redrawn.
        alfabetAdapter = new AlfabetAdapter(view.getContext(), arrayList, new AlfabetAdapter.OnAlfabetLisenter() {
            @Override
            public Boolean clickAlfabet(AlfabetItemEntity alfabetItemEntity) {
                if (cl_answer.getVisibility() == View.VISIBLE || onClickNextPage)
                    return false;

                if (findTag()) {
                    insertAlfabet(alfabetItemEntity.getAlfabet().charAt(0));
                    showText();
                    return true;
                }

                return false;
            }
        });
        gv_alfabet.setAdapter(alfabetAdapter);
    }

    /**
     * Also runs from the post-error timer and from a cancelled activity result; nErrorCount is
     * left as it is.
     */
    public void resetStatus() {
        deleteAll();
        showText();
        alfabetAdapter.deleteAll();
        iv_flag.setVisibility(View.GONE);
        cl_answer.setVisibility(View.GONE);
        gv_alfabet.setVisibility(View.VISIBLE);
        iv_back_delete.setVisibility(View.VISIBLE);
    }

    /**
     * bCorrect and userAnswer are read when the timer fires, nDelay milliseconds later, not when
     * this is called. The listener gets index unchanged: nIndex from this page, or -1 from
     * onActivityResult.
     */
    private void nextPager(int index, int nDelay) {
        // After homework has been submitted, or while a page change is pending, this returns
        // without recording the answer or notifying the listener.
        if(CommonUtil.getSubmitHomework() || onClickNextPage)
            return;

        onClickNextPage = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onClickNextPage = false;
                wordsItemEntity.getAnswerEntity().setAnswer(bCorrect, userAnswer);
                mListener.nextPager(index, wordsItemEntity);
            }
        }, nDelay);
    }

    private void showCorrect() {
        cl_answer.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds three strings from the slots: the in-progress text shown as HTML, a plain text used
     * in test mode, and an answer text shown as HTML once the word is complete.
     */
    private void showText() {
        StringBuffer stringBuffer = new StringBuffer();
        StringBuffer stringBufferNormal = new StringBuffer();
        StringBuffer stringBufferAnswerText = new StringBuffer();

        for (int i = 0; i < alfabetStringItemEntityArrayList.size(); i++) {
            stringBuffer.append(alfabetStringItemEntityArrayList.get(i).getShowText());
            stringBufferNormal.append(alfabetStringItemEntityArrayList.get(i).getNormalText());
            stringBufferAnswerText.append(alfabetStringItemEntityArrayList.get(i).getAnswerText());
        }

        tv_word.setText(Html.fromHtml(stringBuffer.toString()));
        if (getContext() != null)
            tv_word.setTextColor(getContext().getResources().getColor(R.color.black));

        if (!findTag()) {
            tv_word.setText(Html.fromHtml(stringBufferAnswerText.toString()));

            // Grading compares answer with the slots' complete letters joined in order. userAnswer
            // takes the displayed text whether the word is right or wrong.
            StringBuffer stringBufferAnswer = new StringBuffer();
            for (int i = 0; i < alfabetStringItemEntityArrayList.size(); i++) {
                stringBufferAnswer.append(alfabetStringItemEntityArrayList.get(i).getAlfabetComplete());
            }
            if (answer.compareTo(stringBufferAnswer.toString()) == 0) {
                bCorrect = true;
                userAnswer = tv_word.getText().toString();
            } else {
                bCorrect = false;
                userAnswer = tv_word.getText().toString();
            }

            // Test mode grades silently: it shows the plain word and the test panel and leaves
            // redo or submit to the user.
            if (isTest) {
                tv_word.setText(stringBufferNormal.toString());
                cl_item_test.setVisibility(View.VISIBLE);
            } else {
                if (answer.compareTo(stringBufferAnswer.toString()) == 0) {
                    if (getContext() != null)
                        iv_flag.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.ic_right_flag));

                    tv_word.setText(answer);
                    if (getContext() != null)
                        tv_word.setTextColor(getContext().getResources().getColor(R.color.colorGreen));
                    iv_flag.setVisibility(View.VISIBLE);
                    // A right word is shown as the answer in green with the right flag, and the
                    // page advances after 400 ms.
                    nextPager(nIndex, 400);
                } else {
                    if (getContext() != null)
                        iv_flag.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.ic_error_flag));
                    iv_flag.setVisibility(View.VISIBLE);
                    nErrorCount++;

                    // The first wrong word plays the error sound and freezes input for 2500 ms,
                    // then resetStatus clears it for a retry. nErrorCount stays 1, so the next
                    // wrong word goes to the branch below.
                    if (nErrorCount == 1) {
                        if (getContext() != null){
                            AnimateUtil.playVoiceError(iv_error, getContext());
                        }
                        onClickNextPage = true;
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onClickNextPage = false;
                                resetStatus();
                            }
                        }, 2500);
                    }
                    // From the second wrong word on, the answer panel stays up. This blocks
                    // further letters and deletes until tv_answer_next advances.
                    if (nErrorCount >= 2) {
                        showCorrect();
                    }
                }
            }
        }
    }

    /**
     * Writes the letter into the leftmost tagged slot still holding the blank, then stops; if no
     * slot is open, nothing changes.
     */
    private void insertAlfabet(char alfabet) {
        for (int i = 0; i < alfabetStringItemEntityArrayList.size(); i++) {
            if (alfabetStringItemEntityArrayList.get(i).getbTag() && alfabetStringItemEntityArrayList.get(i).getNewAlfabet() == "") {
                alfabetStringItemEntityArrayList.get(i).setNewAlfabet(String.valueOf(alfabet));
                break;
            }
        }
    }

    /**
     * True while any tagged slot is still blank, meaning the word is incomplete. It scans every
     * slot with no early exit.
     */
    private Boolean findTag() {
        Boolean ret = false;
        for (int i = 0; i < alfabetStringItemEntityArrayList.size(); i++) {
            if (alfabetStringItemEntityArrayList.get(i).getbTag() && alfabetStringItemEntityArrayList.get(i).getNewAlfabet() == "") {
                ret = true;
            }
        }
        return ret;
    }





    /**
     * Receives the page index and the entity whose answer entity already holds bCorrect and
     * userAnswer.
     */
    public interface OnNextPagerListener {
        void nextPager(int position, WordsItemEntity wordsItemEntity);
    }

}
