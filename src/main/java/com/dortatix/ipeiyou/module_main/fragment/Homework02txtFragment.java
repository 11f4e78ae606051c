/*
 * Shows one multiple-choice question with up to four options, A to D, whose prompt is plain text,
 * HTML in a WebView, or a picture, with an optional voice button. getInstance stores the item,
 * index, flags and listener before any view exists, and onCreateView binds the views through
 * initStatus and wires the click handlers. In practice mode a tap marks the option: a right pick
 * moves on after 400 ms, and a second wrong pick reveals the correct option and moves on after
 * 1000 ms. In test mode a tap only highlights the option, and the submit or next button moves on.
 * Every page change goes through nextPager, which writes the answer into the item's answer entity
 * and then calls the listener.
 */
package com.dortatix.ipeiyou.module_main.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.dortatix.ipeiyou.libcomm.utils.StringUtils;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.entity.WordABItemEntity;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;
import com.dortatix.ipeiyou.module_main.widget.AnimateUtil;

public class Homework02txtFragment extends HomeworkBaseFragment {
    /**
     * iv_error is the view handed to the error-sound animation on the first wrong pick.
     */
    ImageView iv_right,iv_error;
    /**
     * For each option X, cl_X_right and cl_X_error are overlays that mark it right or wrong.
     * cl_item_test is shown only after a test-mode selection.
     */
    private ConstraintLayout cl_a_right, cl_a_error, cl_b_right, cl_b_error, cl_c_right, cl_c_error, cl_d_right, cl_d_error, cl_item_test;
    private ConstraintLayout cl_a,cl_b,cl_c,cl_d;
    TextView tv_content;
    WebView wv_content;
    private TextView tv_a, tv_b, tv_c, tv_d;
    ImageView iv_picture;
    /**
     * Used only in browse mode: tapping cl_disable toggles cl_browse, which shows the user's
     * stored answer.
     */
    private ConstraintLayout cl_disable, cl_browse;
    private TextView tv_answer_user;
    private ImageView iv_answer;
    /**
     * True from the moment nextPager schedules a page change until its task runs. Option taps and
     * further nextPager calls are ignored meanwhile.
     */
    Boolean onClickNextPage=false;
    WordABItemEntity wordABItemEntity;
    int nIndex=0;
    /**
     * Wrong picks in practice mode; reset in onCreateView but not by clearStatus, so strikes carry
     * across picks.
     */
    int nErrorCount=0;
    int nType=0;
    private TextView tv_btn_next;
    Boolean isTest=false;
    /**
     * Latest pick. Both start as false and an empty string, and the next button sends them as they
     * are even if no option was tapped.
     */
    Boolean bCorrectAnswer=false;
    String userAnswerText="";
    private OnNextPagerListener mListener;
    /**
     * 1-based number of the correct option (1 = A ... 4 = D). It stays 2 unless setData copies it
     * from the item.
     */
    int option_answer_right=2;
    public interface OnNextPagerListener {
        /**
         * Called only after the item's answer entity holds the result, so the receiver can read it
         * straight from wordABItemEntity.
         */
        void nextPager(int nIndex,WordABItemEntity wordABItemEntity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (wv_content != null) {
            wv_content.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            wv_content.clearHistory();
            ((ViewGroup)wv_content.getParent()).removeView(wv_content);
            wv_content.destroy();
            wv_content = null;
        }
    }
    public Homework02txtFragment() {

    }

    public static Homework02txtFragment getInstance(Boolean isTest,int nType,int nIndex,WordABItemEntity wordABItemEntity,OnNextPagerListener onNextPagerListener) {
        // setData runs first so option_answer_right comes from the item. The other fields are set
        // even when the item is null.
        Homework02txtFragment instance = new Homework02txtFragment();
        instance.setData(wordABItemEntity);
        instance.nIndex=nIndex;
        instance.mListener=onNextPagerListener;
        instance.nType=nType;
        instance.isTest=isTest;
        return instance;
    }
    private void setData(WordABItemEntity wordABItemEntity) {
        // A null item leaves wordABItemEntity null and the correct option at its default.
        if(wordABItemEntity==null){
            Toast.makeText(getContext(), "数据异常", Toast.LENGTH_SHORT).show();
            return;
        }
        this.wordABItemEntity=wordABItemEntity;
        option_answer_right=wordABItemEntity.getAnswer();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homework_02_txt,null);
        // Without an item the bare layout is returned: no views are bound and no listeners are
        // set.
        if(wordABItemEntity==null){
            Toast.makeText(getContext(), "数据异常", Toast.LENGTH_SHORT).show();
            return view;
        }
        nErrorCount=0;
        // initStatus must run before the listeners below because it assigns cl_a, tv_btn_next and
        // the other fields they attach to. The option count decides which of B to D are shown.
        initStatus(wordABItemEntity!=null?wordABItemEntity.getOptionNumber():0,view);
        cl_disable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(cl_browse!=null){
                    if(cl_browse.getVisibility()==View.GONE){
                        cl_browse.setVisibility(View.VISIBLE);
                    }else{
                        cl_browse.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Moves on after 100 ms with whatever is currently picked.
        tv_btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextPager(nIndex,100,bCorrectAnswer);
            }
        });
        ImageView iv_play = view.findViewById(R.id.iv_play);
        // Plays the item's voice directly, without the 100 ms delay and mp3 check of the base
        // playVoice.
        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AnimateUtil.playVoiceVolume(iv_play,getContext(), wordABItemEntity.getVoice());
            }
        });

        TextView tv_redo = view.findViewById(R.id.tv_redo);
        // Clears every mark and selection and replays the voice through the base playVoice, which
        // uses the voice path set in initStatus.
        tv_redo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearStatus();
                cl_item_test.setVisibility(View.GONE);
                playVoice();
            }
        });

        TextView tv_submit = view.findViewById(R.id.tv_submit);
        // Commits the current pick after 400 ms.
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                nextPager(nIndex,400,bCorrectAnswer);
            }
        });
        // Option A; the B, C and D handlers follow the same steps with their own letter and
        // number. clearStatus first resets all options, so only the latest pick is marked.
        // bCorrectAnswer is computed before the mode split, so test mode records it too. Example
        // with correct option 3: tap A, a first strike, plays the error sound. Then tap B, a
        // second strike: A's mark is cleared, B is marked wrong, and showCorrect marks C and sends
        // false with answer "B" after 1000 ms.
        cl_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onClickNextPage) return;
                clearStatus();
                userAnswerText="A";
                bCorrectAnswer=option_answer_right==1;
                if(isTest){
                    selectOption(view,cl_a);
                    return;
                }
                // Practice mode: a right pick is marked and the page changes after 400 ms.
                tv_a.setTextColor(getResources().getColor(R.color.white));
                if(option_answer_right==1) {

                    cl_a_right.setVisibility(View.VISIBLE);
                    nextPager(nIndex, 400,true);
                }
                else{
                    cl_a_error.setVisibility(View.VISIBLE);
                    // The first wrong pick plays the error sound. The second calls showCorrect,
                    // which schedules the page change; picks made before it runs are ignored.
                    nErrorCount++;
                    if(nErrorCount==1){
                        AnimateUtil.playVoiceError(iv_error,view.getContext());
                    }
                    if(nErrorCount>=2)
                        showCorrect();
                }
            }
        });
        // Same flow as option A, with letter B and number 2.
        cl_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onClickNextPage) return;
                clearStatus();
                userAnswerText="B";
                bCorrectAnswer=option_answer_right==2;
                if(isTest){
                    selectOption(view,cl_b);
                    return;
                }
                tv_b.setTextColor(getResources().getColor(R.color.white));
                if(option_answer_right==2) {

                    cl_b_right.setVisibility(View.VISIBLE);
                    nextPager(nIndex, 400,true);
                }

                else{
                    cl_b_error.setVisibility(View.VISIBLE);
                    nErrorCount++;
                    if(nErrorCount==1){
                        AnimateUtil.playVoiceError(iv_error,view.getContext());
                    }
                    if(nErrorCount>=2)
                        showCorrect();
                }

            }
        });
        // Same flow as option A, with letter C and number 3.
        cl_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onClickNextPage) return;
                clearStatus();
                userAnswerText="C";
                bCorrectAnswer=option_answer_right==3;
                if(isTest){
                    selectOption(view,cl_c);
                    return;
                }
                tv_c.setTextColor(getResources().getColor(R.color.white));
                if(option_answer_right==3) {

                    cl_c_right.setVisibility(View.VISIBLE);
                    nextPager(nIndex, 400,true);
                }

                else{
                    cl_c_error.setVisibility(View.VISIBLE);
                    nErrorCount++;
                    if(nErrorCount==1){
                        AnimateUtil.playVoiceError(iv_error,view.getContext());
                    }
                    if(nErrorCount>=2)
                        showCorrect();
                }

            }
        });
        // Same flow as option A, with letter D number 4.
        cl_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onClickNextPage) return;
                clearStatus();
                userAnswerText="D";
                bCorrectAnswer=option_answer_right==4;
                if(isTest){
                    selectOption(view,cl_d);
                    return;
                }
                tv_d.setTextColor(getResources().getColor(R.color.white));
                if(option_answer_right==4) {

                    cl_d_right.setVisibility(View.VISIBLE);
                    nextPager(nIndex, 400,true);
                }
                else{
                    cl_d_error.setVisibility(View.VISIBLE);
                    nErrorCount++;
                    if(nErrorCount==1){
                        AnimateUtil.playVoiceError(iv_error,view.getContext());
                    }
                    if(nErrorCount>=2)
                        showCorrect();
                }

            }
        });

        return view;
    }

    /**
     * Test-mode highlight with no right or wrong shown. The caller's clearStatus has already reset
     * the other options, so only one stays highlighted.
     */
    private void selectOption(View view, ConstraintLayout layout){
        layout.setBackground(view.getResources().getDrawable(R.drawable.shape_solid_border_brown_10_selected));
        cl_item_test.setVisibility(View.VISIBLE);

    }
    /**
     * Puts every option back to a gray background, black text and no overlays, and hides
     * cl_item_test.
     */
    private void clearStatus() {

        cl_a_right.setVisibility(View.GONE);
        cl_a_error.setVisibility(View.GONE);
        cl_a.setBackground(getResources().getDrawable(R.drawable.shape_solid_border_gray));
        tv_a.setTextColor(getResources().getColor(R.color.black));

        cl_b_right.setVisibility(View.GONE);
        cl_b_error.setVisibility(View.GONE);
        cl_b.setBackground(getResources().getDrawable(R.drawable.shape_solid_border_gray));
        tv_b.setTextColor(getResources().getColor(R.color.black));

        cl_c_right.setVisibility(View.GONE);
        cl_c_error.setVisibility(View.GONE);
        cl_c.setBackground(getResources().getDrawable(R.drawable.shape_solid_border_gray));
        tv_c.setTextColor(getResources().getColor(R.color.black));

        cl_d_right.setVisibility(View.GONE);
        cl_d_error.setVisibility(View.GONE);
        cl_d.setBackground(getResources().getDrawable(R.drawable.shape_solid_border_gray));
        tv_d.setTextColor(getResources().getColor(R.color.black));

        cl_item_test.setVisibility(View.GONE);
    }
    /**
     * Binds views and fills them from wordABItemEntity, which must already be set. nCount sets the
     * visible options: A always, B if above 1, C if above 2, D if above 3. For example, 3 shows A
     * to C.
     */
    private void initStatus(int nCount,View view) {
        iv_right = view.findViewById(R.id.iv_right);
        iv_error= view.findViewById(R.id.iv_error);
        cl_item_test = view.findViewById(R.id.cl_item_test);
        tv_content= view.findViewById(R.id.tv_content);
        wv_content= view.findViewById(R.id.wv_content);
        iv_play=view.findViewById(R.id.iv_play);
        iv_picture= view.findViewById(R.id.iv_picture);
        cl_disable= view.findViewById(R.id.cl_disable);
        cl_browse= view.findViewById(R.id.cl_browse);
        tv_answer_user = view.findViewById(R.id.tv_answer_user);
        iv_answer= view.findViewById(R.id.iv_answer);
        tv_btn_next=view.findViewById(R.id.tv_btn_next);
        // Browse mode: shows the stored user answer. The icon is the right one only when the
        // item's answer title equals a fixed string, and it is hidden when the user answer is
        // empty.
        if(CommonUtil.getIsBrowse()){
            cl_disable.setVisibility(View.VISIBLE);
            cl_browse.setVisibility(View.VISIBLE);
            tv_answer_user.setText("你的答案："+wordABItemEntity.getUserAnswer());
            if(wordABItemEntity.getAnswerTitle().compareTo("回答正确")==0){
                iv_answer.setBackground( getResources().getDrawable( R.mipmap.ic_right ));
            }
            else{
                iv_answer.setBackground( getResources().getDrawable( R.mipmap.ic_error ));
            }
            iv_answer.setVisibility(wordABItemEntity.getUserAnswer().isEmpty()?View.GONE:View.VISIBLE);
        }
        else{
            cl_disable.setVisibility(View.GONE);
            cl_browse.setVisibility(View.GONE);
        }
        // Sets the base class's voice so redo's playVoice can play it. The play button shows only
        // when isValidMp3 accepts the path.
        this.voice= this.wordABItemEntity.getVoice();
        iv_play.setVisibility(StringUtils.isValidMp3(this.wordABItemEntity.getVoice())?View.VISIBLE:View.GONE);
        Log.e("ipeiyouAPP:","tv_content:"+ Html.fromHtml(this.wordABItemEntity.getWord()));
        String sContent= this.wordABItemEntity.getWord();
        // Content counts as HTML if it contains "</span", "<img " or "<p ". Otherwise tags are
        // stripped with Html.fromHtml and the text is flattened by getTextOneLine. For example,
        // "<b>cat</b>" has none of the markers, so tv_content shows "cat".
        Boolean isHtml=sContent.indexOf("</span")>=0 || sContent.indexOf("<img ")>=0 || sContent.indexOf("<p ")>=0;
        if( isHtml ){
            showWebview(sContent);
        } else {
            tv_content.setText( CommonUtil.getTextOneLine( Html.fromHtml(sContent).toString() ) );
        }
        tv_content.setVisibility( isHtml?View.GONE:View.VISIBLE );
        wv_content.setVisibility( isHtml?View.VISIBLE:View.GONE );
        //picture
        if(StringUtils.isEmpty(this.wordABItemEntity.getPicture())){
            iv_picture.setVisibility(View.GONE);
        }else{
            iv_picture.setVisibility(View.VISIBLE);
            Glide.with(view).load(this.wordABItemEntity.getPicture()).into(iv_picture);
            iv_play.setVisibility(View.GONE);
            tv_content.setVisibility(View.GONE);
            wv_content.setVisibility(View.GONE);
        }
        cl_item_test.setVisibility(View.GONE);

        // B to D are hidden first and then shown again according to nCount below.
        cl_a= view.findViewById(R.id.cl_a);
        cl_a_right = view.findViewById(R.id.cl_a_right);
        cl_a_error = view.findViewById(R.id.cl_a_error);
        tv_a=view.findViewById(R.id.tv_a);
        cl_b= view.findViewById(R.id.cl_b);
        cl_b.setVisibility(View.GONE);
        cl_b_right = view.findViewById(R.id.cl_b_right);
        cl_b_error = view.findViewById(R.id.cl_b_error);
        tv_b=view.findViewById(R.id.tv_b);
        cl_c= view.findViewById(R.id.cl_c);
        cl_c.setVisibility(View.GONE);
        cl_c_right = view.findViewById(R.id.cl_c_right);
        cl_c_error = view.findViewById(R.id.cl_c_error);
        tv_c=view.findViewById(R.id.tv_c);
        cl_d= view.findViewById(R.id.cl_d);
        cl_d.setVisibility(View.GONE);
        cl_d_right = view.findViewById(R.id.cl_d_right);
        cl_d_error = view.findViewById(R.id.cl_d_error);
        tv_d=view.findViewById(R.id.tv_d);
        cl_a.setVisibility(View.VISIBLE);
        if(nCount>1){
            cl_b.setVisibility(View.VISIBLE);
        }
        if(nCount>2){
            cl_c.setVisibility(View.VISIBLE);
        }
        if(nCount>3){
            cl_d.setVisibility(View.VISIBLE);
        }
        // All four texts are set even for hidden options.
        tv_a.setText(CommonUtil.getTextOneLine(wordABItemEntity.getOptionA()));
        tv_b.setText(CommonUtil.getTextOneLine(wordABItemEntity.getOptionB()));
        tv_c.setText(CommonUtil.getTextOneLine(wordABItemEntity.getOptionC()));
        tv_d.setText(CommonUtil.getTextOneLine(wordABItemEntity.getOptionD()));
        // Only option A is checked. If isYinBiao accepts it, the asset font is applied to all four
        // options.
        if(this.wordABItemEntity.isYinBiao(this.wordABItemEntity.getOptionA())){
            Typeface fontFace = Typeface.createFromAsset(getContext().getAssets(), "font/ybroma.ttf");
            tv_a.setTypeface(fontFace);
            tv_b.setTypeface(fontFace);
            tv_c.setTypeface(fontFace);
            tv_d.setTypeface(fontFace);
        }
    }

    /**
     * Does nothing once the homework is submitted or while an earlier page change is pending. The
     * answer is written inside the delayed task; option taps are ignored until it has run.
     */
    private void nextPager(int index, int iDelay,Boolean bCorrect) {//下一页
        // iDelay is in milliseconds. The callers use 100 for the next button, 400 for a right pick
        // or submit, and 1000 after showCorrect.
        if(CommonUtil.getSubmitHomework() || onClickNextPage){
            return;
        }
        onClickNextPage=true;
        // The Handler binds to the looper of the calling thread, which is the main thread here
        // since every caller is a click handler.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                onClickNextPage=false;
                // bCorrect is fixed when the change is scheduled, but userAnswerText is read when
                // the task runs. Option taps can't change it in between because they are ignored
                // while the change is pending.
                wordABItemEntity.getAnswerEntity().setAnswer(bCorrect,userAnswerText);
                mListener.nextPager(index,wordABItemEntity);
            }
        }, iDelay);
    }
    /**
     * At most one branch matches. The correct option is marked and the page moves on after 1000 ms
     * with false. A value outside 1 to 4 marks nothing and schedules nothing.
     */
    private void showCorrect() {
        if(option_answer_right==1){
            tv_a.setTextColor(getResources().getColor(R.color.white));
            cl_a_right.setVisibility(View.VISIBLE);
            nextPager(nIndex,1000,false);
        }
        if(option_answer_right==2){
            cl_b_right.setVisibility(View.VISIBLE);
            tv_b.setTextColor(getResources().getColor(R.color.white));
            nextPager(nIndex,1000,false);
        }
        if(option_answer_right==3){
            cl_c_right.setVisibility(View.VISIBLE);
            tv_c.setTextColor(getResources().getColor(R.color.white));
            nextPager(nIndex,1000,false);
        }
        if(option_answer_right==4){
            cl_d_right.setVisibility(View.VISIBLE);
            tv_d.setTextColor(getResources().getColor(R.color.white));
            nextPager(nIndex,1000,false);
        }
    }
    private void showWebview(String sContent) {
        // The string is loaded as UTF-8 HTML with JavaScript enabled and no base URL.
        wv_content.getSettings().setDefaultTextEncodingName("UTF-8");
        wv_content.getSettings().setJavaScriptEnabled(true);
        wv_content.loadDataWithBaseURL(null, sContent, "text/html", "UTF-8", null);
        wv_content.setBackgroundColor(getResources().getColor(R.color.colorBlueBack));  // 设置背景色
    }
}
