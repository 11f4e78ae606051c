/*
 * Runs one word-change homework question: the prompt is shown as HTML in a WebView, the learner
 * types an answer, and submit compares the normalized input with each '|'-separated accepted
 * answer. In test mode a submit only records the result and moves on. In practice mode a first
 * wrong answer plays an error animation and clears the input after 2.5 s, and a second wrong
 * answer reveals the answer panel. Results leave through OnNextPagerListener after a delay,
 * carried in answerEntity. The shared onClickNextPage flag blocks new submits and page changes
 * while any delayed action is pending; browse mode instead shows a stored answer with a right or
 * wrong mark.
 */
package com.dortatix.ipeiyou.module_main.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.entity.AnswerEntity;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.dortatix.ipeiyou.module_main.widget.AnimateUtil;

public class HomeworkWordChangeFragment extends HomeworkBaseFragment {
    private int nIndex;
    private String word;
    private String answer;
    private TextView tv_btn_next;
    private AnswerEntity answerEntity;
    private Boolean onClickNextPage = false;
    private OnNextPagerListener mListener;
    /**
     * Field initializers run in order, so this starts as false, copied from onClickNextPage.
     */
    Boolean isTest = onClickNextPage;
    /**
     * Also starts false; it is set on each submit and read later by the delayed callback in
     * nextPager.
     */
    private Boolean bCorrect = onClickNextPage;
    private String userAnswer = "";
    private TextView tv_answer_content, tv_answer_user;
    private TextView tv_answer_next;
    private ConstraintLayout cl_answer;
    ImageView iv_error, iv_right;
    private EditText et_content;
    WebView wb_content;
    private TextView tv_word;
    private ImageView iv_back_delete, iv_answer;
    private ConstraintLayout cl_item_test, cl_disable, cl_browse;
    private Drawable resDelete = null;
    /**
     * Count of wrong submits since the view was created; 1 triggers the retry reset, 2 or more
     * reveals the answer panel.
     */
    private int nErrorCount;
    private String userAnswerBrowse = "";
    private String rightAnswerBrowse = "";

    public HomeworkWordChangeFragment() {
    }

    /**
     * Values are stored in fields rather than an arguments Bundle, so they exist only on instances
     * built here.
     */
    public static HomeworkWordChangeFragment getInstance(Boolean isTest, int nIndex, int type, String word,
                                                         String answer, AnswerEntity answerEntity,String userAnswer,String rightAnswer,
                                                         OnNextPagerListener mListener) {
        HomeworkWordChangeFragment fragment = new HomeworkWordChangeFragment();
        fragment.mListener = mListener;
        fragment.nIndex = nIndex;
        fragment.setType(type);
        fragment.word = word;
        fragment.answer = answer;
        fragment.answerEntity = answerEntity;
        fragment.isTest= isTest;
        fragment.setBrowseAnswer(userAnswer, rightAnswer);
        return fragment;
    }
    public void setBrowseAnswer(String userAnswer,String rightAnswer){
        this.userAnswerBrowse = userAnswer;
        this.rightAnswerBrowse = rightAnswer;
    }
    /**
     * Normalizes the stored user answer and each '|'-separated right answer with getTrimString,
     * then returns the "correct" title on the first exact match. For example, rightAnswer
     * "go|went" and userAnswer " went; " normalize to "went", which matches the second
     * alternative. Unlike isCorrect, the full-width bar is not converted first.
     */
    public String getAnswerTitle(){
        Boolean isRight = false;
        String myAnswer = getTrimString(userAnswerBrowse);
        String[] sAnswer = rightAnswerBrowse.split("\\|");
        for(int i=0; i<sAnswer.length;i++){
            if(myAnswer.compareTo(getTrimString(sAnswer[i])) == 0)
            {
                isRight = true;
                return "回答正确";
            }
        }
        return "回答错误";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_word_change, null);
        resDelete = getResources().getDrawable(R.mipmap.ic_back_deleteall);
        // Reset on every view creation, so a recreated view gives the learner a fresh retry.
        nErrorCount = 0;
        initStatus(view);
        // In browse mode, tapping the covering layer toggles the answer summary on and off.
        cl_disable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cl_browse != null) {
                    if (cl_browse.getVisibility() == View.GONE) {
                        cl_browse.setVisibility(View.VISIBLE);
                    } else {
                        cl_browse.setVisibility(View.GONE);
                    }
                }
            }
        });
        tv_btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextPager(nIndex, 400);
            }
        });
        TextView tv_submit = view.findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored while the delayed reset or page change of an earlier submit is pending.
                if (onClickNextPage) return;
                String sUserInput = et_content.getText().toString();
                // Only truly empty text is rejected; whitespace-only input passes and normalizes
                // to "".
                if (sUserInput.isEmpty()) {
                    Toast.makeText(view.getContext(), "请输入你的答案", Toast.LENGTH_SHORT).show();
                    return;
                }
                // isCorrect also stores the raw input in userAnswer, which nextPager later copies
                // into answerEntity.
                bCorrect = isCorrect(sUserInput);


                // Test mode gives no right or wrong feedback; it only advances with the recorded
                // result.
                if(isTest){
                    nextPager(nIndex, 600);
                    return;
                }

                if (bCorrect == true) {
                    //答案正确
                    et_content.setVisibility(View.GONE);
                    tv_word.setVisibility(View.VISIBLE);
                    tv_word.setText(sUserInput);
                    iv_back_delete.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.ic_right_flag));
                    tv_word.setTextColor(getContext().getResources().getColor(R.color.colorGreen));
                    // A correct answer shows the typed text in green and moves on after 600 ms.
                    nextPager(nIndex, 600);
                } else {
                    //答案错误
                    et_content.setVisibility(View.GONE);
                    tv_word.setVisibility(View.VISIBLE);
                    tv_word.setText(sUserInput);
                    tv_word.setTextColor(getResources().getColor(R.color.colorRed));
                    iv_back_delete.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.ic_error_flag));
                    nErrorCount++;
                    // First miss: the flag blocks further submits and page changes for 2500 ms,
                    // then the input is restored for a retry.
                    if(nErrorCount == 1){
                        AnimateUtil.playVoiceError(iv_error,getContext());
                        onClickNextPage = true;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onClickNextPage = false;
                                resetStatus();
                            }
                        },2500);
                    }
                    // From the second miss on, there is no reset; the answer panel with its own
                    // next button is shown instead.
                    if (nErrorCount >= 2) {
                        showCorrect();
                    }
                }
            }
        });
        ImageView imageView = view.findViewById(R.id.iv_back_delete);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_content.setText("");
            }
        });
        return view;
    }

    /**
     * Normalizes the input and every accepted answer, then requires an exact, case-sensitive
     * match. With answer "big｜large", the full-width bar becomes '|', giving "big" and "large";
     * the input "large" matches, but "Large" does not. The converted string is written back to the
     * answer field.
     */
    public Boolean isCorrect(String content) {
        Boolean isRight = false;
        userAnswer = content;
        String myAnswer = getTrimString(content);
        answer = answer.replace("｜", "|");
        String[] sAnswer = answer.split("\\|");
        for(int i=0; i<sAnswer.length;i++){
            if(myAnswer.compareTo(getTrimString(sAnswer[i])) == 0)
            {
                isRight = true;
                break;
            }
        }
        return isRight;
    }

    /**
     * 将文本的常用标点转换为空格，并去除空格
     */
    public String getTrimString(String source) {
        // An empty string is returned unchanged and skips the work below.
        if (source.isEmpty()) return source;
        // Each of these characters is treated as a word separator, the same as a space.
        char[] sRex = {';', ',', '。', '\u200b', ':', '=', '/'};
        for (int j = 0; j < sRex.length; j++) {
            source = source.replace(sRex[j], ' ');
        }
        // Splitting on single spaces leaves empty tokens where spaces run together. Skipping them
        // joins the words with single spaces, so "a,, b" becomes "a   b", then "a b". Tabs and
        // other whitespace are kept.
        String[] sArray = source.split(" ");
        StringBuffer strBuffer = new StringBuffer();

        for (int i = 0; i < sArray.length; i++) {
            if (sArray[i].compareTo("") != 0) {
                strBuffer.append(sArray[i] + " ");
            }
        }
        return strBuffer.toString().trim();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On an OK result the listener gets index -1 after 500 ms; on a cancel the input is reset
        // for another try.
        if (requestCode == 5000 && resultCode == Activity.RESULT_OK) {
            nextPager(-1, 500);
        }
        if (requestCode == 5000 && resultCode == Activity.RESULT_CANCELED) {
            resetStatus();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The WebView is emptied, its history is cleared, and it is removed from its parent before
        // destroy() runs, so the destroyed view no longer sits in the hierarchy.
        if (wb_content != null) {
            wb_content.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            wb_content.clearHistory();

            ((ViewGroup) wb_content.getParent()).removeView(wb_content);
            wb_content.destroy();
            wb_content = null;
        }
    }

    public interface OnNextPagerListener {
        /**
         * Receives the page index and the same answerEntity instance, already updated by
         * setAnswer.
         */
        void nextPager(int nIndex, AnswerEntity answer);
    }

    private void initStatus(View view) {
        iv_right = view.findViewById(R.id.iv_right);
        iv_error = view.findViewById(R.id.iv_error);
        cl_item_test = view.findViewById(R.id.cl_item_test);
        cl_answer = view.findViewById(R.id.cl_answer);
        tv_answer_content = view.findViewById(R.id.tv_answer_content);
        tv_answer_next = view.findViewById(R.id.tv_answer_next);
        tv_word = view.findViewById(R.id.tv_word);
        iv_back_delete = view.findViewById(R.id.iv_back_delete);
        et_content = view.findViewById(R.id.et_content);
        wb_content = view.findViewById(R.id.wb_content);
        wb_content.getSettings().setDefaultTextEncodingName("UTF-8");
        // The word is loaded as HTML, so any markup in it is rendered rather than shown as text.
        wb_content.loadDataWithBaseURL(null, word, "text/html", "UTF-8", null);
        wb_content.setBackgroundColor(getResources().getColor(R.color.colorBlueBack));
        cl_disable = view.findViewById(R.id.cl_disable);
        cl_browse = view.findViewById(R.id.cl_browse);
        tv_answer_user = view.findViewById(R.id.tv_answer_user);
        iv_answer = view.findViewById(R.id.iv_answer);
        tv_btn_next = view.findViewById(R.id.tv_btn_next);
        // In browse mode the stored answers set the summary text and mark, and the covering layer
        // is shown.
        if (CommonUtil.getIsBrowse()) {
            cl_disable.setVisibility(View.VISIBLE);
            cl_browse.setVisibility(View.VISIBLE);
            tv_answer_user.setText("你的答案："+userAnswerBrowse);
            if(getAnswerTitle().compareTo("回答正确") == 0) {
                iv_answer.setBackground(getResources().getDrawable(R.mipmap.ic_right));
            }else{
                iv_answer.setBackground(getResources().getDrawable(R.mipmap.ic_error));
            }
            // With no stored user answer, the mark is hidden, whatever getAnswerTitle returned.
            iv_answer.setVisibility(userAnswerBrowse.isEmpty() ? View.GONE : View.VISIBLE);
        } else {
            cl_disable.setVisibility(View.GONE);
            cl_browse.setVisibility(View.GONE);
        }
        // Shows the answer string as given, before isCorrect converts any full-width bars.
        tv_answer_content.setText(answer);
        cl_answer.setVisibility(View.GONE);
        tv_answer_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextPager(nIndex, 400);
            }
        });
    }

    /**
     * Brings back the editable input with the clear-all icon. It runs after the first-miss delay
     * and after a canceled result.
     */
    public void resetStatus() {
        et_content.setText("");
        iv_back_delete.setImageDrawable(resDelete);
        et_content.setVisibility(View.VISIBLE);
        tv_word.setVisibility(View.GONE);
    }

    /**
     * Does nothing once the homework has been submitted or while a page change is pending.
     * bCorrect and userAnswer are read when the delay ends, not at call time. It needs mListener
     * and answerEntity, which only getInstance sets.
     */
    private void nextPager(int nIndex, int nTime) {
        if(CommonUtil.getSubmitHomework() == true || onClickNextPage){
            return;
        }
        // Set before posting, so taps during the delay return early; the callback clears the flag
        // before notifying.
        onClickNextPage = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onClickNextPage = false;
                answerEntity.setAnswer(bCorrect, userAnswer);
                // This nIndex is the parameter, which can differ from the field, for example -1
                // from onActivityResult.
                mListener.nextPager(nIndex, answerEntity);
            }
        }, nTime);
    }

    private void showCorrect() {
        cl_answer.setVisibility(View.VISIBLE);
    }

    public void showSoftInputFromWindow(EditText et_content) {
        if (et_content == null) return;
        // No keyboard in browse mode, where input is covered.
        if (CommonUtil.getIsBrowse() == true) return;
        et_content.setCursorVisible(true);
        // The keyboard is requested 100 ms later through the EditText's own message queue.
        et_content.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(et_content);
            }
        }, 100);
    }
    public static void showKeyboard(View mContentView) {
        try {
            // Focus is requested before showSoftInput, and any exception is printed instead of
            // thrown.
            InputMethodManager imm = (InputMethodManager) mContentView.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                mContentView.requestFocus();
                imm.showSoftInput(mContentView, 0);
                Log.e("ipeiyouAPP:","showSoftInputFromWindow()");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the fragment's own input field; it does nothing before the view has been created.
     */
    public void showSoftInputFromWindow() {
        if (et_content != null) {
            showSoftInputFromWindow(et_content);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
