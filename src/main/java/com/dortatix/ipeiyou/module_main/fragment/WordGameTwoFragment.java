/*
 * Runs one spelling page of a paged word game. The word is split into letter slots, each paired by
 * index with a letter of the answer. The player fills open slots by tapping letter keys in a grid,
 * and each change redraws the word. Once no open slot remains, the typed word is graded against
 * the answer. A match shows a right flag and tells the host to move on, a first miss opens a retry
 * screen, and a second miss moves on with index -1. Slot state lives in
 * alfabetStringItemEntityArrayList and is edited in step with the grid adapter, so the two must be
 * cleared together.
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dortatix.ipeiyou.libcomm.utils.StringUtils;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.acitivity.MainGameRetryActivity;
import com.dortatix.ipeiyou.module_main.adapter.AlfabetAdapter;
import com.dortatix.ipeiyou.module_main.entity.AlfabetItemEntity;
import com.dortatix.ipeiyou.module_main.entity.AlfabetStringItemEntity;
import com.dortatix.ipeiyou.module_main.widget.AnimateUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class WordGameTwoFragment extends Fragment {


    private String word;
    private String answer;
    private String chinese;
    /**
     * Page position given by the host. It is passed to the listener on a correct answer and is
     * used to find the listener again after re-creation.
     */
    private int nIndex;
    private String voice;
    /**
     * Only 1 shows the Chinese text; any other value leaves tv_chinese blank.
     */
    private int nType = 1;
    /**
     * Counts misses since the view was built or since the last nextPager. A count of 1 opens the
     * retry screen and 2 moves on with -1. nextPager sets it back to zero, so it never passes 2.
     */
    private int nErrorCount;


    /**
     * Letter keys for the grid, handed to AlfabetAdapter and saved in the arguments as Gson JSON.
     */
    ArrayList<AlfabetItemEntity> arrayList;
    /**
     * Holds one slot per index present in both word and answer. It is null until initAlfabetString
     * runs, which is what onCreate checks.
     */
    ArrayList<AlfabetStringItemEntity> alfabetStringItemEntityArrayList;
    AlfabetAdapter alfabetAdapter;

    /**
     * Host callback for leaving the page. It receives the page index after a correct answer, and
     * -1 after the retry screen returned OK or after a second miss.
     */
    public interface OnNextPagerListener {


        void nextPager(int nIndex);
    }

    private OnNextPagerListener mListener;


    /**
     * Data lives in fields set here and in the arguments Bundle, from which an instance the system
     * re-creates reads it back in onCreate. word and answer must be non-null. answer is assigned
     * before initAlfabetString because that method reads it.
     */
    public static WordGameTwoFragment getInstance(int nIndex, String word, String answer, String chinese, String voice, int nType, ArrayList<AlfabetItemEntity> arrayList, OnNextPagerListener mListener) {

        WordGameTwoFragment wordGameTwoFragment = new WordGameTwoFragment();
        wordGameTwoFragment.setData(arrayList);
        wordGameTwoFragment.mListener = mListener;
        wordGameTwoFragment.nIndex = nIndex;
        wordGameTwoFragment.word = word.trim();
        wordGameTwoFragment.answer = answer.trim();
        wordGameTwoFragment.chinese = chinese;
        wordGameTwoFragment.voice = voice;
        wordGameTwoFragment.nType = nType;
        wordGameTwoFragment.initAlfabetString(word);
        Bundle args = new Bundle();
        args.putInt("nIndex", nIndex);
        args.putString("word", word);
        args.putString("answer", answer);
        args.putString("chinese", chinese);
        args.putString("voice", voice);
        args.putInt("nType", nType);
        args.putString("arrayList", new Gson().toJson(arrayList));
        wordGameTwoFragment.setArguments(args);

        return wordGameTwoFragment;
    }

    /**
     * Pairs word and answer character by character and stops at the shorter: word "xy" with answer
     * "abc" gives two slots, ('x','a') and ('y','b'). It receives the word as passed in, not the
     * trimmed field.
     */
    private void initAlfabetString(String word) {

        alfabetStringItemEntityArrayList = new ArrayList<>();
        for (int i = 0; i < word.length(); i++) {

            if (i < answer.length()) {
                char alfabet = word.charAt(i);
                char alfabetAnswer = answer.charAt(i);
                alfabetStringItemEntityArrayList.add(new AlfabetStringItemEntity(String.valueOf(alfabet), String.valueOf(alfabetAnswer)));
            }


        }

    }

    private void setData(ArrayList<AlfabetItemEntity> arrayList) {

        this.arrayList = arrayList;
    }


    private TextView tv_chinese;
    private TextView tv_word;


    public WordGameTwoFragment() {
        // Required empty public constructor
    }

    private ImageView iv_flag;
    private ImageView iv_play;

    /**
     * Clears typed letters, then plays. Both happen only while the view exists.
     */
    public void playVolume() {

        if (getView() != null) {
            resetStatus();
            AnimateUtil.playVoiceVolume(iv_play, getContext(), voice);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check tells a system re-created instance apart from one built by getInstance,
        // whose slots are already set; only the former rebuilds from the arguments. word and
        // answer are trimmed here because the bundle holds them as they were passed in.
        if (getArguments() != null && alfabetStringItemEntityArrayList == null) {
            nIndex = getArguments().getInt("nIndex");
            word = getArguments().getString("word").trim();
            answer = getArguments().getString("answer").trim();
            chinese = getArguments().getString("chinese");
            voice = getArguments().getString("voice");
            nType = getArguments().getInt("nType");
            // Gson needs the TypeToken to rebuild the list with AlfabetItemEntity elements rather
            // than generic maps.
            setData(new Gson().fromJson(getArguments().getString("arrayList"), new TypeToken<ArrayList<AlfabetItemEntity>>(){}.getType()));
            initAlfabetString(getArguments().getString("word"));
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_word_game_two, null);


        // Resetting comes before initStatus, because initStatus can already grade if the word has
        // no open slot.
        nErrorCount = 0;
        initStatus(view);

        // This is the view initStatus already bound. A tap only replays the voice and, unlike
        // playVolume, keeps the typed letters.
        iv_play = view.findViewById(R.id.iv_play);
        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AnimateUtil.playVoiceVolume(iv_play, getContext(), voice);
            }
        });

        ImageView iv_back_delete = view.findViewById(R.id.iv_back_delete);
        iv_back_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The model is cleared first so that showText redraws without the letter. Then the
                // matching key is dropped from the adapter and any flag left by grading is hidden.
                deleteLast();
                showText();
                alfabetAdapter.deleteLast();
                iv_flag.setVisibility(View.GONE);

            }
        });




        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 5000 is the retry screen started on the first miss. RESULT_OK moves on with -1
        // after 500 ms. RESULT_CANCELED clears the typed letters for another try and leaves
        // nErrorCount at 1, so the next miss moves on.
        if (requestCode == 5000 && resultCode == Activity.RESULT_OK) {

            nextPager(-1, 500);

        }

        if (requestCode == 5000 && resultCode == Activity.RESULT_CANCELED) {

            resetStatus();

        }
    }

    /**
     * Scans from the end and clears only the last tagged slot holding a letter, so letters come
     * off in reverse of the order insertAlfabet fills them. Untagged slots are never touched, and
     * with nothing typed it changes nothing.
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
     * Clears the typed letter of every tagged slot. The backward loop has no effect on the result
     * because it never stops early.
     */
    private void deleteAll() {

        for (int i = alfabetStringItemEntityArrayList.size() - 1; i > -1; i--) {

            if (alfabetStringItemEntityArrayList.get(i).getbTag() && alfabetStringItemEntityArrayList.get(i).getNewAlfabet() != "") {
                alfabetStringItemEntityArrayList.get(i).setNewAlfabet("");
            }

        }

    }


    /**
     * Must run after word, answer, voice, chinese and arrayList are set, since showText and the
     * adapter read them. showText runs here before alfabetAdapter is assigned; it does not use the
     * adapter.
     */
    private void initStatus(View view) {

        tv_chinese = view.findViewById(R.id.tv_chinese);
        tv_word = view.findViewById(R.id.tv_word);


        iv_flag = view.findViewById(R.id.iv_flag);
        iv_play = view.findViewById(R.id.iv_play);
        if (StringUtils.isEmpty(voice)) {
            iv_play.setVisibility(View.GONE);

        } else {
            iv_play.setVisibility(View.VISIBLE);

        }

        if (nType == 1) {

            if (chinese == null)
                chinese = "";
            tv_chinese.setText(Html.fromHtml(chinese));

        } else {

            tv_chinese.setText("");
        }

        showText();

        GridView gv_alfabet = view.findViewById(R.id.gv_alfabet);


        // The callback places the letter and redraws only while an open slot exists, and its
        // return value tells the adapter whether the key was used. Placing the last letter makes
        // showText grade the word.
        alfabetAdapter = new AlfabetAdapter(view.getContext(), arrayList, new AlfabetAdapter.OnAlfabetLisenter() {
            @Override
            public Boolean clickAlfabet(AlfabetItemEntity alfabet) {


                if (findTag()) {
                    // Only the first character of the key's text is placed, so a key's text must
                    // not be empty.
                    insertAlfabet(alfabet.getAlfabet().charAt(0));
                    showText();

                    return true;
                }


                return false;
            }
        });
        gv_alfabet.setAdapter(alfabetAdapter);


    }

    /**
     * Clears typed letters in the model and in the adapter and hides the flag. It uses
     * alfabetAdapter and iv_flag, so onCreateView must have run.
     */
    public void resetStatus() {

        deleteAll();
        showText();
        alfabetAdapter.deleteAll();
        iv_flag.setVisibility(View.GONE);

    }

    /**
     * The miss count is zeroed at once, not when the post runs. The listener is called after delay
     * ms on a Handler bound to the calling thread's looper. If the listener must be looked up, the
     * view must still be a direct child of a ViewPager with a FragmentPagerAdapter when the post
     * runs.
     */
    private void nextPager(int nIndex, int delay) {

        nErrorCount = 0;
        Handler mHandler = new Handler();
        Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                // A page the system re-created takes the listener the host gave its page at
                // this index.
                if (mListener == null)
                    mListener = ((WordGameTwoFragment) ((FragmentPagerAdapter) ((ViewPager) getView().getParent()).getAdapter()).getItem(WordGameTwoFragment.this.nIndex)).mListener;
                // Passes the argument rather than the field, so -1 reaches the host after misses
                // while the lookup above uses the page's own index.
                mListener.nextPager(nIndex);
            }
        };
        mHandler.postDelayed(mRunnable, delay);
    }

    /**
     * Redraws the word from the slots in black, then grades it once findTag reports no open slot.
     * It does nothing before the slots exist.
     */
    private void showText() {


        if(alfabetStringItemEntityArrayList==null)
            return;

        StringBuffer stringBuffer = new StringBuffer();
        StringBuffer stringBufferAnswer = new StringBuffer();
        for (int i = 0; i < alfabetStringItemEntityArrayList.size(); i++) {

            stringBuffer.append(alfabetStringItemEntityArrayList.get(i).getShowText());
            stringBufferAnswer.append(alfabetStringItemEntityArrayList.get(i).getAnswerText());
        }

        tv_word.setText(Html.fromHtml(stringBuffer.toString()));
        tv_word.setTextColor(getContext().getResources().getColor(R.color.black));


        // No open slot means the word is complete, so the answer form is shown and each slot's
        // complete letter is joined for an exact, case-sensitive match. Example: answer "cat" and
        // joined "cat" give 0, so the flag turns green and the page advances with nIndex after 400
        // ms. A joined "cot" shows the error flag instead.
        if (!findTag()) {
            tv_word.setText(Html.fromHtml(stringBufferAnswer.toString()));
            StringBuffer stringBufferComplete = new StringBuffer();
            for (int i = 0; i < alfabetStringItemEntityArrayList.size(); i++) {
                stringBufferComplete.append(alfabetStringItemEntityArrayList.get(i).getAlfabetComplete());
            }

            if (answer.compareTo(stringBufferComplete.toString()) == 0) {
                iv_flag.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.ic_right_flag));
                tv_word.setText(answer);
                tv_word.setTextColor(getContext().getResources().getColor(R.color.colorGreen));
                iv_flag.setVisibility(View.VISIBLE);
                nextPager(nIndex, 400);
            } else {
                iv_flag.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.ic_error_flag));
                iv_flag.setVisibility(View.VISIBLE);
                // On the first miss, the retry screen starts as request 5000. On the second miss,
                // the page moves on with -1 after 200 ms.
                nErrorCount++;
                if (nErrorCount == 1) {
                    Intent intent = new Intent(getContext(), MainGameRetryActivity.class);
                    startActivityForResult(intent, 5000);
                }
                if (nErrorCount == 2) {
                    nextPager(-1, 200);
                }


            }
        }


    }


    private void showCorrect() {


    }

    /**
     * Fills the first tagged slot that is still open, scanning from the front. With none open it
     * does nothing; clickAlfabet calls it only after findTag returned true.
     */
    private void insertAlfabet(char clickAlfabet) {

        for (int i = 0; i < alfabetStringItemEntityArrayList.size(); i++) {

            if (alfabetStringItemEntityArrayList.get(i).getbTag() && alfabetStringItemEntityArrayList.get(i).getNewAlfabet() == "") {
                alfabetStringItemEntityArrayList.get(i).setNewAlfabet(String.valueOf(clickAlfabet));
                break;
            }

        }


    }

    /**
     * Returns true when at least one tagged slot still has no letter, scanning every slot. An
     * empty slot list gives false, so showText grades at once.
     */
    private Boolean findTag() {

        Boolean bEmpty = false;
        for (int i = 0; i < alfabetStringItemEntityArrayList.size(); i++) {

            if (alfabetStringItemEntityArrayList.get(i).getbTag() && alfabetStringItemEntityArrayList.get(i).getNewAlfabet() == "") {
                bEmpty = true;

            }

        }

        return bEmpty;
    }


}
