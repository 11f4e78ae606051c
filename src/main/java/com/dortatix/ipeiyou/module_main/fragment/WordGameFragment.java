/*
 * Runs one multiple-choice word question on a ViewPager page: it shows the word and up to four
 * options, and a tap marks the chosen option right or wrong. A right tap calls the host's
 * OnNextPagerListener with this page's index after 400 ms. Each wrong tap plays the error sound,
 * and the second wrong tap reveals the right option and calls the listener with -1 after 1400 ms.
 * getInstance fills the entity, index and listener, and copies the index and entity into the
 * arguments that onCreate reads back. onCreateView binds the views through initStatus, and the
 * click handlers and clearStatus rely on those bound fields.
 */
package com.dortatix.ipeiyou.module_main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.entity.WordABItemEntity;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.dortatix.ipeiyou.module_main.widget.AnimateUtil;
import com.google.gson.Gson;

public class WordGameFragment extends Fragment {
    /**
     * Question data; it stays null until setData gets a non-null entity, and then onCreateView
     * shows only a toast over the bare layout.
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
     * option_answer_right is 1 to 4 for options A to D, taken from the entity's answer, and stays
     * 2 when no entity is set. nErrorCount counts wrong taps since the view was built or the last
     * scheduled advance ran.
     */
    int nIndex = 0, nErrorCount = 0, option_answer_right = 2;
    /**
     * Set only by getInstance and used for the toast in setData, so an instance the system
     * re-creates has it null.
     */
    Context context;

    /**
     * Builds a page ready to show. The listener is kept only in the field and not in the
     * arguments, which is why nextPager looks it up again for a re-created page.
     */
    public static WordGameFragment getInstance(Context context, int index, WordABItemEntity wordABItemEntity, OnNextPagerListener listener) {
        WordGameFragment fragment = new WordGameFragment();
        fragment.context = context;
        // setData runs after context is stored, so its toast for a null entity has a context to
        // use.
        fragment.setData(wordABItemEntity);
        fragment.nIndex = index;
        fragment.mListener = listener;
        // The index and the entity are kept in the arguments too, for an instance the system
        // re-creates.
        Bundle args = new Bundle();
        args.putInt("nIndex", index);
        args.putString("entity", new Gson().toJson(wordABItemEntity));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A null entity leaves both wordABItemEntity and option_answer_right unchanged, so the answer
     * keeps its prior value (2 on a fresh instance).
     */
    private void setData(WordABItemEntity wordABItemEntity) {
        if (wordABItemEntity == null) {
            Toast.makeText(context, "数据异常", Toast.LENGTH_SHORT).show();
            return;
        }
        this.wordABItemEntity = wordABItemEntity;
        option_answer_right = wordABItemEntity.getAnswer();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments hold the index and the entity as Gson JSON. The parsed entity is applied
        // only when none is set, so an instance built by getInstance keeps the object it was given
        // and only a re-created one uses the copy.
        if (getArguments() != null) {
            nIndex = getArguments().getInt("nIndex");
            WordABItemEntity entity = new Gson().fromJson(getArguments().getString("entity"), WordABItemEntity.class);
            if (wordABItemEntity == null && entity != null)
                setData(entity);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_word_game, null);
        if (wordABItemEntity == null) {
            Toast.makeText(getContext(), "数据异常", Toast.LENGTH_SHORT).show();
            return view;
        }
        // The word keeps its HTML styling, while each option's HTML is reduced to plain text and
        // then passed through CommonUtil.getTextOneLine.
        TextView tv_word = view.findViewById(R.id.tv_word);
        tv_word.setText(Html.fromHtml(wordABItemEntity.getWord()));
        // These locals find the same views that initStatus stores in the tv_ fields, so a handler
        // colours the same view that clearStatus later resets.
        final TextView tv_a = view.findViewById(R.id.tv_a);
        tv_a.setText(CommonUtil.getTextOneLine(Html.fromHtml(wordABItemEntity.getOptionA()).toString()));
        final TextView tv_b = view.findViewById(R.id.tv_b);
        tv_b.setText(CommonUtil.getTextOneLine(Html.fromHtml(wordABItemEntity.getOptionB()).toString()));
        final TextView tv_c = view.findViewById(R.id.tv_c);
        tv_c.setText(CommonUtil.getTextOneLine(Html.fromHtml(wordABItemEntity.getOptionC()).toString()));
        final TextView tv_d = view.findViewById(R.id.tv_d);
        tv_d.setText(CommonUtil.getTextOneLine(Html.fromHtml(wordABItemEntity.getOptionD()).toString()));
        // 初始化错题次数
        nErrorCount = 0;
        // 初始化布局
        initStatus(wordABItemEntity.getOptionNumber(), view);
        // 选项A
        cl_a.setOnClickListener(new View.OnClickListener() {
            // Each tap first resets every option, so only the tapped one shows an overlay. The
            // four handlers differ only in the option's views and the answer value (1 to 4) they
            // compare with.
            @Override
            public void onClick(View view) {
                // 初始化为最初
                clearStatus();
                // 文字变色
                if (getContext() != null) {
                    tv_a.setTextColor(getContext().getResources().getColor(R.color.white));
                }
                // 如果选择的是正确的
                if (option_answer_right == 1) {
                    cl_a_right.setVisibility(View.VISIBLE);
                    // The 400 ms delay keeps the right overlay on screen before the host is told
                    // about this page index.
                    nextPager(nIndex, 400);
                } else {
                    // The reveal fires only when the count is exactly 2. A third wrong tap before
                    // the scheduled advance runs raises the count to 3 without a second reveal.
                    cl_a_error.setVisibility(View.VISIBLE);
                    // 错误语音
                    AnimateUtil.playVoiceError(iv_error, getContext());
                    nErrorCount += 1;
                    if (nErrorCount == 2) {
                        showCorrect();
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
                if (getContext() != null) {
                    tv_b.setTextColor(getContext().getResources().getColor(R.color.white));
                }
                // 如果选择的是正确的
                if (option_answer_right == 2) {
                    cl_b_right.setVisibility(View.VISIBLE);
                    nextPager(nIndex, 400);
                } else {
                    cl_b_error.setVisibility(View.VISIBLE);
                    // 错误语音
                    AnimateUtil.playVoiceError(iv_error, getContext());
                    nErrorCount += 1;
                    if (nErrorCount == 2) {
                        showCorrect();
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
                if (getContext() != null) {
                    tv_c.setTextColor(getContext().getResources().getColor(R.color.white));
                }
                // 如果选择的是正确的
                if (option_answer_right == 3) {
                    cl_c_right.setVisibility(View.VISIBLE);
                    nextPager(nIndex, 400);
                } else {
                    cl_c_error.setVisibility(View.VISIBLE);
                    // 错误语音
                    AnimateUtil.playVoiceError(iv_error, getContext());
                    nErrorCount += 1;
                    if (nErrorCount == 2) {
                        showCorrect();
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
                if (getContext() != null) {
                    tv_d.setTextColor(getContext().getResources().getColor(R.color.white));
                }
                // 如果选择的是正确的
                if (option_answer_right == 4) {
                    cl_d_right.setVisibility(View.VISIBLE);
                    nextPager(nIndex, 400);
                } else {
                    cl_d_error.setVisibility(View.VISIBLE);
                    // 错误语音
                    AnimateUtil.playVoiceError(iv_error, getContext());
                    nErrorCount += 1;
                    if (nErrorCount == 2) {
                        showCorrect();
                    }
                }
            }
        });
        return view;
    }

    /**
     * 清除状态，隐藏所有的布局
     */
    public void clearStatus() {
        // Text colours are reset only while the fragment has a context, but the right and error
        // overlays are hidden in every case. Every field used here is bound by initStatus, so
        // onCreateView must have run first.
        if (getContext() != null) {
            tv_a.setTextColor(getContext().getResources().getColor(R.color.black));
            tv_b.setTextColor(getContext().getResources().getColor(R.color.black));
            tv_c.setTextColor(getContext().getResources().getColor(R.color.black));
            tv_d.setTextColor(getContext().getResources().getColor(R.color.black));
        }
        cl_a_right.setVisibility(View.GONE);
        cl_a_error.setVisibility(View.GONE);
        cl_b_right.setVisibility(View.GONE);
        cl_b_error.setVisibility(View.GONE);
        cl_c_right.setVisibility(View.GONE);
        cl_c_error.setVisibility(View.GONE);
        cl_d_right.setVisibility(View.GONE);
        cl_d_error.setVisibility(View.GONE);
    }

    /**
     * 初始化选项的状态
     *
     * @param count 选项个数
     */
    private void initStatus(int count, View view) {
        // Binds every option view into the fields, then shows options by count. For example, a
        // count of 3 makes A, B and C visible and leaves D as the layout declares it. A is made
        // visible for any count, even 0.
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
    }


    /**
     * 延迟跳转到下一页
     *
     * @param index 跳转页码
     * @param time  跳转延迟
     */
    private void nextPager(final int index, int time) {
        // A Handler made with no looper uses the calling thread's looper, here the main thread of
        // the click handlers, so the Runnable runs there once the delay ends.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The reset happens when the delay ends rather than when the advance is scheduled,
                // so the right or revealed overlay stays visible for the whole 400 or 1400 ms.
                clearStatus();
                nErrorCount = 0;
                // The listener gets nIndex after a right pick and -1 after the answer was
                // revealed. A page the system re-created takes the listener the host gave its
                // page at this index.
                if (mListener == null)
                    mListener = ((WordGameFragment) ((FragmentPagerAdapter) ((ViewPager) getView().getParent()).getAdapter()).getItem(nIndex)).mListener;
                mListener.nextPager(index);
            }
        }, time);
    }

    /**
     * 选择了多次错误，显示正确答案
     */
    private void showCorrect() {
        // The checks are independent, so an answer of 1 to 4 marks exactly one option and
        // schedules exactly one advance with -1. Any other value marks nothing and schedules
        // nothing.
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
     * Implemented by the host that owns the pager; nextPager is called once for each advance that
     * runs.
     */
    public interface OnNextPagerListener {
        void nextPager(int nIndex);
    }
}
