/*
 * Runs a sentence-ordering exercise: the sentence is split on spaces into ordered slots, and a
 * shuffled copy of the same words becomes tiles in a grid. Tapping a tile fills the first empty
 * slot and re-renders it through showText, while the delete buttons clear slots from the end; the
 * slot list and the WordAdapter must always be changed together. Once no slot is empty, showText
 * records bCorrect and userAnswer, and outside test mode a submit grades them. nextPager posts a
 * delayed write of that result into answerEntity and hands it to the listener. Browse mode instead
 * shows a stored user answer against the right answer.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.adapter.WordAdapter;
import com.dortatix.ipeiyou.module_main.entity.AlfabetItemEntity;
import com.dortatix.ipeiyou.module_main.entity.AnswerEntity;
import com.dortatix.ipeiyou.module_main.entity.WordColorItemEntity;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.dortatix.ipeiyou.module_main.widget.AnimateUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeworkWordConnectFragment extends HomeworkBaseFragment {
    /**
     * Page position; nextPager also uses it to find this page's sibling in the pager adapter when
     * the listener is missing.
     */
    private int nIndex = 0;
    private AnswerEntity answerEntity;
    /**
     * Receives the page index (or -1 from the activity result path) together with answerEntity
     * once the result has been written into it.
     */
    public interface OnNextPagerListener{
        void nextPager(int index, AnswerEntity answerEntity);
    }

    private GridView gv_alfabet;
    private WordAdapter wordAdapter;
    /**
     * Shuffled tiles, handed to WordAdapter as its data, so they must exist before onCreateView.
     */
    ArrayList<AlfabetItemEntity> arrayList;
    /**
     * Slots in sentence order, one per space-separated token, each holding whichever tile word the
     * user placed there.
     */
    ArrayList<WordColorItemEntity> wordColorItemEntityArrayList;

    private TextView tv_word,tv_btn_next;
    private ImageView iv_back_delete,iv_back_deleteall;
    private ConstraintLayout cl_disable,cl_browse,cl_answer,cl_item_test;
    private TextView tv_answer_content,tv_answer_user;
    private TextView tv_answer_next;
    private ImageView iv_right;
    ImageView iv_error;
    private ImageView iv_flag;
    private ImageView iv_answer;

    private String word;
    private Boolean onClickNextPage = false;

    private Boolean isTest = false;
    /**
     * bCorrect and userAnswer hold the last recorded result; they keep their initial values until
     * every slot has been filled once, and nextPager reads them when its runnable runs.
     */
    private Boolean bCorrect = false;
    private String userAnswer = "";
    private String userAnswerBrowse = "";
    private String rightAnswerBrowse = "";

    /**
     * Both the slot and tile lists are built here, before any view exists, because initStatus
     * passes arrayList to the adapter and renders the slots. The values are kept in the arguments
     * too, and an instance the system re-creates builds its lists from them in onCreate.
     */
    public static HomeworkWordConnectFragment getInstance(Boolean isTest,
                                                      int index,
                                                      String word,
                                                      AnswerEntity answerEntity,
                                                     String userAnswerBrowse,
                                                     String rightAnswerBrowse,
                                                     OnNextPagerListener onNextPagerListener){
        HomeworkWordConnectFragment fragment = new HomeworkWordConnectFragment();
        fragment.mListener = onNextPagerListener;
        fragment.isTest = isTest;
        fragment.nIndex = index;
        fragment.word = word;
        fragment.answerEntity = answerEntity;
        fragment.initContentArray(word);
        fragment.initInputBlockArray(word);

        fragment.setBrowseAnswer(userAnswerBrowse,rightAnswerBrowse);
        Bundle args = new Bundle();
        args.putBoolean("isTest", isTest);
        args.putInt("nIndex", index);
        args.putString("word", word);
        args.putString("answerEntity", new Gson().toJson(answerEntity));
        args.putString("userAnswerBrowse", userAnswerBrowse);
        args.putString("rightAnswerBrowse", rightAnswerBrowse);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Both values must be non-null, since getAnswerTitle trims them and initStatus calls isEmpty
     * on the user answer.
     */
    public void setBrowseAnswer(String userAnswer,String rightAnswer){
        userAnswerBrowse = userAnswer;
        rightAnswerBrowse = rightAnswer;
    }

    /**
     * Trimmed exact match gives the match title, otherwise the mismatch title, and the containment
     * check can still switch it back; for example user "is a" and right "This is a cat" are not
     * equal, but indexOf finds the user answer at 5, so the match title is returned.
     */
    public String getAnswerTitle(){
        String title = "";
        if(userAnswerBrowse.trim().compareTo(rightAnswerBrowse.trim()) == 0){
            title = "回答正确";
        }else{
            title = "回答错误";
        }
        // a user answer contained in the right answer also counts as correct
        if(rightAnswerBrowse.trim().indexOf(userAnswerBrowse.trim()) >= 0){
            title = "回答正确";
        }
        return title;
    }

    private void initContentArray(String content){
        wordColorItemEntityArrayList = new ArrayList<WordColorItemEntity>();
        String[] words = content.split(" ");
        for(int i = 0; i < words.length; i++){
            wordColorItemEntityArrayList.add(new WordColorItemEntity("",words[i]));
        }
    }

    /**
     * Same split as the slots, so tiles and slots always match in count; each shuffle gives a new
     * tile order.
     */
    private void initInputBlockArray(String content){
        arrayList = new ArrayList<AlfabetItemEntity>();
        List<String> list = new ArrayList<String>();
        String[] words = content.split(" ");
        for(int i = 0; i < words.length; i++){
            list.add(words[i]);
        }
        Collections.shuffle(list);
        for(int i = 0; i < list.size();i++){
            arrayList.add(new AlfabetItemEntity(list.get(i), true));
        }
    }

    /**
     * Used by the system on re-creation; mListener then stays null until nextPager looks it up.
     */
    public HomeworkWordConnectFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null slot list means getInstance did not run on this instance, so only a re-created
        // page rebuilds here, with a fresh shuffle and no words placed.
        if (getArguments() != null && wordColorItemEntityArrayList == null) {
            isTest = getArguments().getBoolean("isTest");
            nIndex = getArguments().getInt("nIndex");
            word = getArguments().getString("word");
            // Gson builds a new AnswerEntity from the JSON, so a re-created page does not share
            // the object the host passed to getInstance.
            answerEntity = new Gson().fromJson(getArguments().getString("answerEntity"), AnswerEntity.class);
            initContentArray(word);
            initInputBlockArray(word);
            setBrowseAnswer(getArguments().getString("userAnswerBrowse"), getArguments().getString("rightAnswerBrowse"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_word_connect, null);
        // Resets grading on each new view, so a re-created view allows one retry again.
        nErrorCount = 0;
        initStatus(layout);
        // The overlay toggles the browse panel on each tap.
        cl_disable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cl_browse != null){
                    if(cl_browse.getVisibility() == View.GONE){
                        cl_browse.setVisibility(View.VISIBLE);
                    }else{
                        cl_browse.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Moves on without a completeness check, so the listener gets whatever result was last
        // recorded.
        tv_btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextPager(nIndex,400);
            }
        });

        TextView tv_redo = layout.findViewById(R.id.tv_redo);
        tv_redo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetStatus();
            }
        });

        TextView tv_submit = layout.findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submit is refused while any slot is still empty.
                if(findTag()){
                    Toast.makeText(getContext(),"句子不完整",Toast.LENGTH_SHORT).show();
                    return;
                }
                // In test mode the result was already recorded by showText(false) after the last
                // tile, so submit only moves on.
                if(isTest){
                    nextPager(nIndex,400);
                }else{
                    showText(true);
                }
            }
        });

        iv_back_delete= layout.findViewById(R.id.iv_back_delete);
        iv_back_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deleting is blocked while the answer panel is shown after a second wrong try.
                if(cl_answer.getVisibility() == View.VISIBLE)
                    return;

                // With a slot now empty, showText only re-renders and returns early, so the
                // previously recorded result is kept; the adapter then restores the matching tile.
                deleteLast();
                showText(false);
                wordAdapter.deleteLast();
                iv_flag.setVisibility(View.GONE);
            }
        });

        iv_back_deleteall= layout.findViewById(R.id.iv_back_deleteall);
        iv_back_deleteall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(cl_answer.getVisibility() == View.VISIBLE)
                   return;

                resetStatus();
            }
        });


        return layout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Request 5000 returning OK moves on with index -1 after 500 ms; a cancel clears the
        // sentence instead.
        if(requestCode == 5000 && resultCode == Activity.RESULT_OK)
            nextPager(-1,500);
        if(requestCode == 5000 && resultCode == Activity.RESULT_CANCELED){
            resetStatus();
        }
    }

    /**
     * Because insertAlfabet always fills the first empty slot, the filled slots form a prefix, and
     * clearing the last filled one undoes the latest tap: [I, am, _] becomes [I, _, _].
     */
    private void deleteLast(){
        for(int i = wordColorItemEntityArrayList.size() - 1; i> -1; i--){
            if(!wordColorItemEntityArrayList.get(i).isEmpty()) {
                wordColorItemEntityArrayList.get(i).setWord("");
                break;
            }
        }
    }

    /**
     * Clears every filled slot; there is no break, unlike deleteLast.
     */
    private void deleteAll(){
        for(int i = wordColorItemEntityArrayList.size() - 1; i> -1; i--){
            if(!wordColorItemEntityArrayList.get(i).isEmpty()) {
                wordColorItemEntityArrayList.get(i).setWord("");
            }
        }
    }

    /**
     * Binds the views and sets up the initial and browse state.
     * @param layout the inflated fragment layout
     */
    private void initStatus(View layout){
        cl_answer = layout.findViewById(R.id.cl_answer);
        tv_answer_content = layout.findViewById(R.id.tv_answer_content);
        tv_answer_next = layout.findViewById(R.id.tv_answer_next);
        iv_right = layout.findViewById(R.id.iv_right);
        iv_error = layout.findViewById(R.id.iv_error);

        cl_item_test = layout.findViewById(R.id.cl_item_test);

        tv_word = layout.findViewById(R.id.tv_word);
        iv_back_delete = layout.findViewById(R.id.iv_back_delete);
        iv_back_deleteall = layout.findViewById(R.id.iv_back_deleteall);
        iv_flag = layout.findViewById(R.id.iv_flag);
        cl_disable = layout.findViewById(R.id.cl_disable);
        cl_browse = layout.findViewById(R.id.cl_browse);
        tv_answer_user = layout.findViewById(R.id.tv_answer_user);
        iv_answer = layout.findViewById(R.id.iv_answer);

        tv_btn_next = layout.findViewById(R.id.tv_btn_next);

        // Browse mode comes from the global flag in CommonUtil, not from this page's arguments.
        if(CommonUtil.getIsBrowse()){
            cl_disable.setVisibility(View.VISIBLE);
            cl_browse.setVisibility(View.VISIBLE);
            tv_answer_user.setText("你的答案：" + userAnswerBrowse);
            if(getAnswerTitle().compareTo("回答正确") == 0) {
                iv_answer.setBackground(getResources().getDrawable(R.mipmap.ic_right));
            }
            else {
                iv_answer.setBackground(getResources().getDrawable(R.mipmap.ic_error));
            }
            // The right/error icon is hidden when no user answer is stored.
            iv_answer.setVisibility(userAnswerBrowse.isEmpty() ? View.GONE : View.VISIBLE);
        }
        else{
            cl_disable.setVisibility(View.GONE);
            cl_browse.setVisibility(View.GONE);
        }

        tv_word.setText("");
        // The answer panel text is the concatenated getAnswerConnect values of the slots, taken
        // once at view creation.
        tv_answer_content.setText(getAnswer());
        cl_answer.setVisibility(View.GONE);
        tv_answer_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextPager(nIndex,400);
            }
        });

        gv_alfabet = layout.findViewById(R.id.gv_alfabet);
        // A tile tap fills a slot and then calls showText(false), which records the result once
        // the sentence is full but never grades it.
        wordAdapter = new WordAdapter(layout.getContext(),arrayList,new WordAdapter.OnAlfabetLisenter(){
            @Override
            public void clickAlfabet(AlfabetItemEntity alfabetItemEntity) {
                insertAlfabet(alfabetItemEntity.getAlfabet());
                showText(false);
            }
        });
        gv_alfabet.setAdapter(wordAdapter);
    }

    public String getAnswer() {
        // Guards calls made before either list is built.
        if(wordColorItemEntityArrayList == null){
            return "";
        }
        StringBuffer answer = new StringBuffer();
        for(int i = 0; i < wordColorItemEntityArrayList.size(); i++){
            answer.append(wordColorItemEntityArrayList.get(i).getAnswerConnect());
        }
        return answer.toString();
    }

    /**
     * Clears slots and adapter together, and restores the grid and delete buttons that showCorrect
     * hides; cl_answer visibility is left unchanged.
     */
    public void resetStatus(){
        deleteAll();
        showText(false);
        wordAdapter.deleteAll();
        iv_flag.setVisibility(View.GONE);

        gv_alfabet.setVisibility(View.VISIBLE);
        iv_back_delete.setVisibility(View.VISIBLE);
        iv_back_deleteall.setVisibility(View.VISIBLE);
    }

    private void nextPager(final int nIndex, final int delayMillis){
        // Does nothing once the homework has been submitted.
        if(CommonUtil.getSubmitHomework())
            return;

        // The runnable reads bCorrect and userAnswer when it runs, so a change made during the
        // delay is what gets stored.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                answerEntity.setAnswer(bCorrect,userAnswer);
                // A page the system re-created takes the listener the host gave its page at
                // this index.
                if (mListener == null)
                    mListener = ((HomeworkWordConnectFragment) ((FragmentPagerAdapter) ((ViewPager) getView().getParent()).getAdapter()).getItem(HomeworkWordConnectFragment.this.nIndex)).mListener;
                // Sends the parameter index (-1 from the activity result path), while the lookup
                // above uses the field through HomeworkWordConnectFragment.this.
                mListener.nextPager(nIndex,answerEntity);
            }
        };
        handler.postDelayed(runnable, delayMillis);
    }

    /**
     * Not stored in the arguments, so it is null on a page the system re-created.
     */
    private OnNextPagerListener mListener;
    /**
     * Counts graded wrong submissions since the view was created: the first starts a retry, the
     * second and later show the answer.
     */
    private int nErrorCount = 0;

    /**
     * Builds the shown, normal and answer strings from the slots, but only renders the shown one
     * unless the user is grading.
     */
    private void showText(Boolean bUserClick){
        StringBuffer stringBuffer = new StringBuffer();
        StringBuffer stringBufferNormal = new StringBuffer();
        StringBuffer stringBufferAnswer = new StringBuffer();
        for(int i = 0; i < wordColorItemEntityArrayList.size(); i++){
            stringBuffer.append(wordColorItemEntityArrayList.get(i).getShowText());
            stringBufferNormal.append(wordColorItemEntityArrayList.get(i).getNormalText());
            stringBufferAnswer.append(wordColorItemEntityArrayList.get(i).getAnswerText());
        }
        tv_word.setText(Html.fromHtml(stringBuffer.toString()));

        // Leaves the result unrecorded while any slot is empty.
        if(findTag()){
            return;
        }

        // Stops at the first slot whose isCorrect is false; an empty list leaves it true.
        Boolean bAllCorrect = true;
        for(int i = 0; i < wordColorItemEntityArrayList.size(); i++){
            bAllCorrect = wordColorItemEntityArrayList.get(i).isCorrect();
            if(!bAllCorrect){
                break;
            }
        }
        if(bAllCorrect){
            bCorrect = true;
            // Both branches store the plain text of the rendered HTML, not the markup.
            userAnswer = tv_word.getText().toString();
        }else{
            bCorrect = false;
            userAnswer = tv_word.getText().toString();
        }

        // Test mode and tile taps stop here, after recording only.
        if(isTest) return;

        if(!bUserClick)
            return;

        // A graded submit switches the sentence to the answer rendering.
        tv_word.setText(Html.fromHtml(stringBufferAnswer.toString()));
        if(bAllCorrect){
            iv_flag.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.ic_right_flag));
            tv_word.setTextColor(getContext().getResources().getColor(R.color.colorGreen));
            iv_flag.setVisibility(View.VISIBLE);
            // A correct sentence moves on by itself after 400 ms.
            nextPager(nIndex,400);
            return;
        }else{
            iv_flag.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.ic_error_flag));
            iv_flag.setVisibility(View.VISIBLE);
            // First error: nErrorCount becomes 1, the error feedback plays and resetStatus clears
            // the sentence 2500 ms later; second error: nErrorCount becomes 2 and showCorrect runs
            // at once with no reset.
            nErrorCount++;
            if(nErrorCount == 1){
                AnimateUtil.playVoiceError(iv_error,getContext());
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        resetStatus();
                    }
                };
                handler.postDelayed(runnable, 2500);
            }

            if(nErrorCount >= 2) {
                showCorrect();
            }
        }
    }

    /**
     * Showing cl_answer is also what makes both delete handlers return early.
     */
    private void showCorrect(){
        cl_answer.setVisibility(View.VISIBLE);
        iv_back_deleteall.setVisibility(View.GONE);
        iv_back_delete.setVisibility(View.GONE);
    }

    /**
     * Fills the first empty slot; when none is empty the tap changes nothing in the slots.
     */
    private  void insertAlfabet(String alfabet){
        for(int i = 0; i < wordColorItemEntityArrayList.size(); i++){
            if(wordColorItemEntityArrayList.get(i).isEmpty()){
                WordColorItemEntity wordColorItemEntity = wordColorItemEntityArrayList.get(i);
                wordColorItemEntity.setWord(alfabet);
                break;
            }
        }
    }

    /**
     * True when any slot is empty; an empty slot list gives false, so submit is then allowed.
     */
    private Boolean findTag(){
        Boolean bhastag = false;
        for(int i = 0; i < wordColorItemEntityArrayList.size(); i++){

            if(wordColorItemEntityArrayList.get(i).isEmpty()){
                bhastag = true;
                break;
            }
        }
        return  bhastag;
    }

    private Boolean isLastTag(){
        Boolean bhastag = false;
        // This local shadows the page-index field.
        int nIndex = -1;
        for(int i = 0; i < wordColorItemEntityArrayList.size(); i++){
            if(wordColorItemEntityArrayList.get(i).isEmpty()){
                nIndex = i;
                break;
            }
        }
        if(nIndex == wordColorItemEntityArrayList.size()){
            String s = wordColorItemEntityArrayList.get(nIndex).getAnswer();
            if(s.compareTo(",") == 0
                    || s.compareTo("?") == 0
                    || s.compareTo("!") == 0
                    || s.compareTo(".") == 0){
                bhastag = true;
            }
        }
        return bhastag;
    }
}
