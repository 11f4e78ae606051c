/*
 * Runs one listening question: a play button plays the entity's voice, and four options labelled
 * A) to D) are always shown. A right tap marks the option and calls the host's OnNextPagerListener
 * with this page's index after 400 ms. The first wrong tap opens MainGameRetryActivity for a
 * result with request code 5000. An OK result advances with -1 after 500 ms, and a second wrong
 * tap advances with -1 after 200 ms. The entity, index and listener live only in fields that
 * getInstance sets, so they must come from there before the view is built.
 */
package com.dortatix.ipeiyou.module_main.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.acitivity.MainGameRetryActivity;
import com.dortatix.ipeiyou.module_main.entity.WordABItemEntity;
import com.dortatix.ipeiyou.module_main.widget.AnimateUtil;

public class WordGameOneFragment extends Fragment {
    /**
     * onCreateView reads this for the option labels and the voice, and setData reads the answer
     * from it, so getInstance needs a non-null entity.
     */
    WordABItemEntity wordABItemEntity;
    ImageView iv_right, iv_error;
    // 选项的四个可选布局
    private ConstraintLayout cl_a, cl_a_right, cl_a_error;
    private ConstraintLayout cl_b, cl_b_right, cl_b_error;
    private ConstraintLayout cl_c, cl_c_right, cl_c_error;
    private ConstraintLayout cl_d, cl_d_right, cl_d_error;
    // 选项 的文字
    private TextView tv_a, tv_b, tv_c, tv_d;
    private OnNextPagerListener mListener;
    /**
     * nColorBlack caches the black colour for clearStatus and is 0 until onCreateView runs.
     * option_answer_right is 1 to 4 for options A to D.
     */
    int nIndex = 0, nErrorCount = 0, option_answer_right = 2, nColorBlack = 0;
    ImageView iv_play;

    /**
     * Nothing is put in the arguments here, so the entity, index and listener exist only on the
     * instance built by this method.
     */
    public static WordGameOneFragment getInstance(int index, WordABItemEntity wordABItemEntity, OnNextPagerListener listener) {
        WordGameOneFragment fragment = new WordGameOneFragment();
        fragment.setData(wordABItemEntity);
        fragment.nIndex = index;
        fragment.mListener = listener;
        return fragment;
    }

    /**
     * Lets the host replay the voice, for example when the page becomes current. The play call is
     * skipped while there is no view, but clearStatus still runs and needs the option views bound
     * by initStatus.
     */
    public void playVolume() {
        if (iv_play != null) {
            AnimateUtil.playVoiceVolume(iv_play, getContext(), wordABItemEntity.getVoice());
        }
        clearStatus();
    }

    private void setData(WordABItemEntity wordABItemEntity) {
        this.wordABItemEntity = wordABItemEntity;
        option_answer_right = wordABItemEntity.getAnswer();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_word_game_one, null);
        // Read once here so clearStatus can reset the text colours without a resource lookup on
        // every tap.
        nColorBlack = getResources().getColor(R.color.black);
        // 初始化播放音频按钮
        iv_play = view.findViewById(R.id.iv_play);
        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnimateUtil.playVoiceVolume(iv_play, getContext(), wordABItemEntity.getVoice());
            }
        });
        // 初始化错题次数
        nErrorCount = 0;
        // 初始化布局
        initStatus(4, view);
        // 选项A
        cl_a.setOnClickListener(new View.OnClickListener() {
            // Each tap first clears every option, so only the tapped one is marked. The four
            // handlers differ only in the option's views and the answer value (1 to 4) they
            // compare with.
            @Override
            public void onClick(View view) {
                // 初始化为最初
                clearStatus();
                // 文字变色
                tv_a.setTextColor(getResources().getColor(R.color.white));
                // 如果选择的是正确的
                if (option_answer_right == 1) {
                    cl_a_right.setVisibility(View.VISIBLE);
                    nextPager(nIndex, 400);
                } else {
                    // A wrong tap: the first one opens the retry screen, whose result
                    // onActivityResult handles, and the second advances with -1 after 200 ms.
                    // nextPager sets the count back to 0 at once, so any later wrong tap counts as
                    // a first one again.
                    cl_a_error.setVisibility(View.VISIBLE);
                    nErrorCount += 1;
                    if (nErrorCount == 1) {
                        Intent intent = new Intent(getContext(), MainGameRetryActivity.class);
                        startActivityForResult(intent, 5000);
                    }
                    if (nErrorCount == 2) {
                        nextPager(-1, 200);
                    }

                }
            }
        });
        // 选项B
        cl_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 初始化为最初
                clearStatus();
                // 文字变色
                tv_b.setTextColor(getResources().getColor(R.color.white));
                // 如果选择的是正确的
                if (option_answer_right == 2) {
                    cl_b_right.setVisibility(View.VISIBLE);
                    nextPager(nIndex, 400);
                } else {
                    cl_b_error.setVisibility(View.VISIBLE);
                    nErrorCount += 1;
                    if (nErrorCount == 1) {
                        Intent intent = new Intent(getContext(), MainGameRetryActivity.class);
                        startActivityForResult(intent, 5000);
                    }
                    if (nErrorCount == 2) {
                        nextPager(-1, 200);
                    }

                }
            }
        });
        // 选项C
        cl_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 初始化为最初
                clearStatus();
                // 文字变色
                tv_c.setTextColor(getResources().getColor(R.color.white));
                // 如果选择的是正确的
                if (option_answer_right == 3) {
                    cl_c_right.setVisibility(View.VISIBLE);
                    nextPager(nIndex, 400);
                } else {
                    cl_c_error.setVisibility(View.VISIBLE);
                    nErrorCount += 1;
                    if (nErrorCount == 1) {
                        Intent intent = new Intent(getContext(), MainGameRetryActivity.class);
                        startActivityForResult(intent, 5000);
                    }
                    if (nErrorCount == 2) {
                        nextPager(-1, 200);
                    }

                }
            }
        });
        // 选项D
        cl_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 初始化为最初
                clearStatus();
                // 文字变色
                tv_d.setTextColor(getResources().getColor(R.color.white));
                // 如果选择的是正确的
                if (option_answer_right == 4) {
                    cl_d_right.setVisibility(View.VISIBLE);
                    nextPager(nIndex, 400);
                } else {
                    cl_d_error.setVisibility(View.VISIBLE);
                    nErrorCount += 1;
                    if (nErrorCount == 1) {
                        Intent intent = new Intent(getContext(), MainGameRetryActivity.class);
                        startActivityForResult(intent, 5000);
                    }
                    if (nErrorCount == 2) {
                        nextPager(-1, 200);
                    }

                }
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the retry screen advances. Any other result leaves the page as it
        // is with the count still at 1, so the next wrong tap advances.
        if (requestCode == 5000) {
            if (resultCode == Activity.RESULT_OK) {
                nextPager(-1, 500);
            }
        }
    }

    /**
     * 清除状态，隐藏所有的布局
     */
    public void clearStatus() {
        // Hides both overlays and restores the cached black colour on every option. initStatus
        // must have bound the views first.
        cl_a_right.setVisibility(View.GONE);
        cl_a_error.setVisibility(View.GONE);
        tv_a.setTextColor(nColorBlack);
        cl_b_right.setVisibility(View.GONE);
        cl_b_error.setVisibility(View.GONE);
        tv_b.setTextColor(nColorBlack);
        cl_c_right.setVisibility(View.GONE);
        cl_c_error.setVisibility(View.GONE);
        tv_c.setTextColor(nColorBlack);
        cl_d_right.setVisibility(View.GONE);
        cl_d_error.setVisibility(View.GONE);
        tv_d.setTextColor(nColorBlack);
    }

    /**
     * 初始化选项的状态
     *
     * @param count 选项个数
     */
    @SuppressLint("SetTextI18n")
    private void initStatus(int count, View view) {
        // Binds the option views and fills their labels with the A) to D) prefixes. onCreateView
        // passes 4, so all four options are shown, and the entity must already be set.
        iv_right = view.findViewById(R.id.iv_right);
        iv_error = view.findViewById(R.id.iv_error);
        cl_a = view.findViewById(R.id.cl_a);
        cl_a_right = view.findViewById(R.id.cl_a_right);
        cl_a_error = view.findViewById(R.id.cl_a_error);
        tv_a = view.findViewById(R.id.tv_a);

        cl_b = view.findViewById(R.id.cl_b);
        cl_b_right = view.findViewById(R.id.cl_b_right);
        cl_b_error = view.findViewById(R.id.cl_b_error);
        tv_b = view.findViewById(R.id.tv_b);

        cl_c = view.findViewById(R.id.cl_c);
        cl_c_right = view.findViewById(R.id.cl_c_right);
        cl_c_error = view.findViewById(R.id.cl_c_error);
        tv_c = view.findViewById(R.id.tv_c);

        cl_d = view.findViewById(R.id.cl_d);
        cl_d_right = view.findViewById(R.id.cl_d_right);
        cl_d_error = view.findViewById(R.id.cl_d_error);
        tv_d = view.findViewById(R.id.tv_d);
        cl_a.setVisibility(View.VISIBLE);
        if (count > 1) {
            cl_b.setVisibility(View.VISIBLE);
        }
        if (count > 2) {
            cl_c.setVisibility(View.VISIBLE);
        }
        if (count > 3) {
            cl_d.setVisibility(View.VISIBLE);
        }
        tv_a.setText("A) " + wordABItemEntity.getOptionA());
        tv_b.setText("B) " + wordABItemEntity.getOptionB());
        tv_c.setText("C) " + wordABItemEntity.getOptionC());
        tv_d.setText("D) " + wordABItemEntity.getOptionD());
    }


    /**
     * 延迟跳转到下一页
     *
     * @param index 跳转页码
     * @param time  跳转延迟
     */
    private void nextPager(final int index, int time) {
        // The count is cleared when the advance is scheduled, not when it runs. No overlay is
        // cleared here, so the marked option stays visible until a later clearStatus.
        nErrorCount = 0;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Passes the listener from getInstance either the page index, after a right tap,
                // or -1 after a wrong path.
                mListener.nextPager(index);
            }
        }, time);
    }

    /**
     * 选择了多次错误，显示正确答案
     */
    private void showCorrect() {
        // Marks the right option and schedules an advance with -1 after 1400 ms. An answer outside
        // 1 to 4 does neither.
        if (option_answer_right == 1) {
            cl_a_right.setVisibility(View.VISIBLE);
            nextPager(-1, 1400);
        }
        if (option_answer_right == 2) {
            cl_b_right.setVisibility(View.VISIBLE);
            nextPager(-1, 1400);
        }
        if (option_answer_right == 3) {
            cl_c_right.setVisibility(View.VISIBLE);
            nextPager(-1, 1400);
        }
        if (option_answer_right == 4) {
            cl_d_right.setVisibility(View.VISIBLE);
            nextPager(-1, 1400);
        }
    }


    /**
     * Implemented by the host; nextPager is called once for each advance that runs.
     */
    public interface OnNextPagerListener {
        void nextPager(int nIndex);
    }
}
