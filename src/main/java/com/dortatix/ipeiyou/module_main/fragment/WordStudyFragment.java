/*
 * Runs one picture-choice page of a paged word study. It shows a word, its phonetic text in an
 * asset font, a hidden Chinese hint and four image-and-text options, all taken from a
 * WordStudyItemEntity. Tapping option k clears all marks and compares k with the entity's answer
 * number. A match shows that option's right mark and tells the host to move on after 400 ms; any
 * other choice shows its error mark and plays an error sound, and the player may keep trying. The
 * entity and the page index survive re-creation through the arguments Bundle.
 */
package com.dortatix.ipeiyou.module_main.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.entity.WordStudyItemEntity;
import com.dortatix.ipeiyou.module_main.widget.AnimateUtil;
import com.google.gson.Gson;

public class WordStudyFragment extends Fragment {


    /**
     * Page content, set only through setData so that option_answer_right stays in step with it.
     */
    WordStudyItemEntity wordStudyItemEntity;

    /**
     * Host callback for leaving the page; it receives this page's index after a correct choice.
     */
    public interface OnNextPagerListener {


        void nextPager(int nIndex);
    }

    private OnNextPagerListener mListener;

    private ImageView iv_audio;
    private TextView tv_word;
    private TextView tv_read;
    private TextView tv_btn_tips;
    private TextView tv_chinese_tips;

    private ImageView iv_image1;
    private ImageView iv_image2;
    private ImageView iv_image3;
    private ImageView iv_image4;
    private TextView tv_chinese1;
    private TextView tv_chinese2;
    private TextView tv_chinese3;
    private TextView tv_chinese4;

    ImageView iv_right;
    ImageView iv_error;

    /**
     * Tap targets for options 1 to 4, each paired with a right and an error overlay declared
     * below.
     */
    private ConstraintLayout cl_frame1;
    private ConstraintLayout cl_frame2;
    private ConstraintLayout cl_frame3;
    private ConstraintLayout cl_frame4;

    private ConstraintLayout cl_image1_right;
    private ConstraintLayout cl_image1_error;

    private ConstraintLayout cl_image2_right;
    private ConstraintLayout cl_image2_error;

    private ConstraintLayout cl_image3_right;
    private ConstraintLayout cl_image3_error;

    private ConstraintLayout cl_image4_right;
    private ConstraintLayout cl_image4_error;

    /**
     * Number of the correct option, where 1 to 4 match cl_frame1 to cl_frame4. It is copied from
     * the entity in setData, and any other value makes every tap an error.
     */
    int option_answer_right;
    /**
     * Page position, read back from the arguments in every onCreate.
     */
    int nIndex = 0;


    /**
     * State is kept in fields set here, and the index and the entity also in the arguments Bundle,
     * so an instance the system re-creates reads them back in onCreate. Such an instance has no
     * listener until nextPager takes the one the host gave its page at this index.
     */
    public static WordStudyFragment getInstance(int nIndex, WordStudyItemEntity wordStudyItemEntity, OnNextPagerListener mListener) {

        WordStudyFragment wordStudyFragment = new WordStudyFragment();
        wordStudyFragment.setData(wordStudyItemEntity);
        wordStudyFragment.nIndex = nIndex;
        wordStudyFragment.mListener = mListener;
        Bundle args = new Bundle();
        args.putInt("nIndex", nIndex);
        args.putString("entity", new Gson().toJson(wordStudyItemEntity));
        wordStudyFragment.setArguments(args);
        return wordStudyFragment;
    }

    /**
     * Plays only once initLayout has bound iv_audio, which happens on the first onCreateView;
     * before that the call does nothing.
     */
    public void playVolume() {

        if (iv_audio != null) {
            AnimateUtil.playVoiceVolume(iv_audio, getContext(), wordStudyItemEntity.getVoice());
        }

    }

    /**
     * The entity must be non-null, since its answer number is read at once.
     */
    private void setData(WordStudyItemEntity wordStudyItemEntity) {

        this.wordStudyItemEntity = wordStudyItemEntity;

        option_answer_right = wordStudyItemEntity.getAnswer();

    }


    public WordStudyFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // nIndex is always read back. The entity is parsed from JSON only when getInstance has not
        // already set it, so a freshly built page keeps the object it was given.
        if (getArguments() != null) {
            nIndex = getArguments().getInt("nIndex");
            if (wordStudyItemEntity == null)
                setData(new Gson().fromJson(getArguments().getString("entity"), WordStudyItemEntity.class));
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_word_study, null);

        // Must run before the listeners below, because it binds the views they are set on.
        initLayout(view);

        iv_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AnimateUtil.playVoiceVolume(iv_audio, getContext(), wordStudyItemEntity.getVoice());
            }
        });

        // Reveals the hint once and removes the button; nothing on this view hides the hint again.
        tv_btn_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_btn_tips.setVisibility(View.GONE);
                tv_chinese_tips.setVisibility(View.VISIBLE);
            }
        });


        cl_frame1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every tap first hides all overlays, so only the latest choice is marked.
                // Example: with option_answer_right 3, tapping frame 1 shows cl_image1_error and
                // plays the error sound. Tapping frame 3 then hides that mark, shows
                // cl_image3_right and advances after 400 ms.
                clearLayout();
                if (option_answer_right == 1) {
                    cl_image1_right.setVisibility(View.VISIBLE);
                    nextPager(nIndex, 400);
                } else {
                    cl_image1_error.setVisibility(View.VISIBLE);
                    AnimateUtil.playVoiceError(iv_error, getContext());

                }
            }
        });

        // Same check as option 1, made for option number 2.
        cl_frame2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                clearLayout();
                if (option_answer_right == 2) {
                    cl_image2_right.setVisibility(View.VISIBLE);
                    nextPager(nIndex, 400);
                } else {
                    cl_image2_error.setVisibility(View.VISIBLE);
                    AnimateUtil.playVoiceError(iv_error, getContext());

                }
            }
        });

        // Same check as option 1, made for option number 3.
        cl_frame3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                clearLayout();
                if (option_answer_right == 3) {
                    cl_image3_right.setVisibility(View.VISIBLE);
                    nextPager(nIndex, 400);
                } else {
                    cl_image3_error.setVisibility(View.VISIBLE);
                    AnimateUtil.playVoiceError(iv_error, getContext());

                }
            }
        });

        // Same check as option 1, made for option number 4.
        cl_frame4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                clearLayout();
                if (option_answer_right == 4) {
                    cl_image4_right.setVisibility(View.VISIBLE);
                    nextPager(nIndex, 400);
                } else {
                    cl_image4_error.setVisibility(View.VISIBLE);
                    AnimateUtil.playVoiceError(iv_error, getContext());

                }
            }
        });


        return view;
    }

    /**
     * Binds every view and hides all overlays so the page opens unmarked. It then sets the asset
     * font on the phonetic text. When the entity is present, it fills the texts and loads the four
     * option images with Glide.
     */
    private void initLayout(View view) {


        iv_right = view.findViewById(R.id.iv_right);
        iv_error = view.findViewById(R.id.iv_error);
        iv_audio = view.findViewById(R.id.iv_audio);
        tv_btn_tips = view.findViewById(R.id.tv_btn_tips);
        tv_chinese_tips = view.findViewById(R.id.tv_chinese_tips);
        tv_word = view.findViewById(R.id.tv_word);
        tv_read = view.findViewById(R.id.tv_read);
        iv_image1 = view.findViewById(R.id.iv_image1);
        iv_image2 = view.findViewById(R.id.iv_image2);
        iv_image3 = view.findViewById(R.id.iv_image3);
        iv_image4 = view.findViewById(R.id.iv_image4);
        tv_chinese1 = view.findViewById(R.id.tv_chinese1);
        tv_chinese2 = view.findViewById(R.id.tv_chinese2);
        tv_chinese3 = view.findViewById(R.id.tv_chinese3);
        tv_chinese4 = view.findViewById(R.id.tv_chinese4);
        cl_frame1 = view.findViewById(R.id.cl_frame1);
        cl_frame2 = view.findViewById(R.id.cl_frame2);
        cl_frame3 = view.findViewById(R.id.cl_frame3);
        cl_frame4 = view.findViewById(R.id.cl_frame4);

        cl_image1_right = view.findViewById(R.id.cl_image1_right);
        cl_image1_error = view.findViewById(R.id.cl_image1_error);
        cl_image2_right = view.findViewById(R.id.cl_image2_right);
        cl_image2_error = view.findViewById(R.id.cl_image2_error);
        cl_image3_right = view.findViewById(R.id.cl_image3_right);
        cl_image3_error = view.findViewById(R.id.cl_image3_error);
        cl_image4_right = view.findViewById(R.id.cl_image4_right);
        cl_image4_error = view.findViewById(R.id.cl_image4_error);

        clearLayout();

        // The font file must exist in the app's assets, or createFromAsset throws; it is loaded
        // again each time the view is built.
        Typeface face = Typeface.createFromAsset(getContext().getAssets(), "font/ybroma.ttf");
        tv_read.setTypeface(face);

        if (wordStudyItemEntity != null) {
            tv_read.setText(wordStudyItemEntity.getPhonetic());

            // Only the word is parsed as HTML; the phonetic, hint and option texts are set as
            // plain text.
            tv_word.setText(Html.fromHtml(wordStudyItemEntity.getWord()));
            tv_chinese_tips.setText(wordStudyItemEntity.getChinese());


            Glide.with(getContext()).load(wordStudyItemEntity.getImgOption1()).into(iv_image1);
            Glide.with(getContext()).load(wordStudyItemEntity.getImgOption2()).into(iv_image2);
            Glide.with(getContext()).load(wordStudyItemEntity.getImgOption3()).into(iv_image3);
            Glide.with(getContext()).load(wordStudyItemEntity.getImgOption4()).into(iv_image4);
            tv_chinese1.setText(wordStudyItemEntity.getTraOption1());
            tv_chinese2.setText(wordStudyItemEntity.getTraOption2());
            tv_chinese3.setText(wordStudyItemEntity.getTraOption3());
            tv_chinese4.setText(wordStudyItemEntity.getTraOption4());


        }


    }

    /**
     * Hides the right and error overlays of all four options; initLayout must have bound them
     * first.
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

    }


    /**
     * Calls the listener after delay ms on a Handler bound to the calling thread's looper. If the
     * listener must be looked up, the view must still be a direct child of a ViewPager with a
     * FragmentPagerAdapter when the post runs.
     */
    private void nextPager(int nIndex, int delay) {

        Handler mHandler = new Handler();
        Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                // A page the system re-created takes the listener the host gave its page at
                // this index.
                if (mListener == null)
                    mListener = ((WordStudyFragment) ((FragmentPagerAdapter) ((ViewPager) getView().getParent()).getAdapter()).getItem(nIndex)).mListener;
                // Every caller passes the field nIndex, so the host always receives this page's
                // own position.
                mListener.nextPager(nIndex);
            }
        };
        mHandler.postDelayed(mRunnable, delay);
    }

}
