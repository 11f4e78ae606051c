/*
 * Shows a list of questions as rows with a number, a type title and a result, and reports the
 * tapped row's position to an OnClickItemListener. getView builds or reuses a row and its
 * ViewHolder, then sets every view from the current QuestionItemEntity, so reused rows keep no
 * stale state. The result area shows one of three outcomes: nothing for an undone question, a
 * score for a scored one, or else a right or wrong mark.
 */
package com.dortatix.ipeiyou.module_main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.entity.QuestionItemEntity;

import java.util.ArrayList;

/**
 * 适配器
 */
public class QuestionItemEntityAdapter extends BaseAdapter {
    private Context context = null;
    private OnClickItemListener mListener = null;
    /**
     * Held by reference, so the caller can change the list and call notifyDataSetChanged to
     * refresh the rows.
     */
    private ArrayList<QuestionItemEntity> arrayListItemData = null;

    /**
     * Caches a row's views; nIndex is rewritten on each bind so the click handler reports the
     * position the row shows now.
     */
    class ViewHolder {
        int nIndex;

        ConstraintLayout cl_frame;
        TextView tv_number;
        TextView tv_type;
        TextView tv_score;
        ImageView iv_right;
        ImageView iv_error;
        TextView tv_undo;
    }

    public QuestionItemEntityAdapter(Context context, ArrayList<QuestionItemEntity> arrayListItemData, OnClickItemListener mListener) {
        this.context = context;
        this.mListener = mListener;
        this.arrayListItemData = arrayListItemData;
    }

    @Override
    public int getCount() {
        return arrayListItemData.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayListItemData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int nIndex, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;

        QuestionItemEntity questionItemEntity = (QuestionItemEntity) getItem(nIndex);

        if (view == null) {
            viewHolder = new ViewHolder();

            view = LayoutInflater.from(context).inflate(R.layout.listview_item_question, null, true);

            viewHolder.nIndex = nIndex;

            viewHolder.cl_frame = view.findViewById(R.id.cl_frame);

            viewHolder.tv_number = view.findViewById(R.id.tv_number);
            viewHolder.tv_score = view.findViewById(R.id.tv_score);
            viewHolder.tv_type = view.findViewById(R.id.tv_type);

            viewHolder.iv_right = view.findViewById(R.id.iv_right);
            viewHolder.iv_error = view.findViewById(R.id.iv_error);
            viewHolder.tv_undo = view.findViewById(R.id.tv_undo);

            // The frame carries the holder as its tag because the click listener only receives the
            // clicked view; the row root carries it too so a recycled row can get it back.
            viewHolder.cl_frame.setTag(viewHolder);

            view.setTag(viewHolder);

            // Created once per inflated row; the position is read from the holder at click time
            // rather than captured, so a reused row reports its current index.
            viewHolder.cl_frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewHolder viewHolderSel = (ViewHolder) view.getTag();

                    // With no listener a tap does nothing.
                    if(mListener != null)
                        mListener.clickItem(viewHolderSel.nIndex);
                }
            });
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.nIndex = nIndex;
        viewHolder.tv_number.setText(questionItemEntity.getNumberText());
        // Without a list bean the type text is cleared, so a recycled row keeps no other item's
        // title.
        if (questionItemEntity.getListBean() != null) {
            viewHolder.tv_type.setText(questionItemEntity.getListBean().getTitle());
        } else {
            viewHolder.tv_type.setText("");
        }
        // Each branch sets the visibility of the score text and both marks, which matters because
        // the row may have shown a question in another state.
        if (questionItemEntity.getUndo()) {
            //未做
            viewHolder.tv_score.setVisibility(View.GONE);
            viewHolder.iv_right.setVisibility(View.GONE);
            viewHolder.iv_error.setVisibility(View.GONE);
        } else {
            // A scored question shows its number with the 分 unit, so a score of 8 shows "8分", and
            // both marks are hidden.
            if (questionItemEntity.getbScore()) {
                viewHolder.tv_score.setText(questionItemEntity.getScore() + "分");
                viewHolder.tv_score.setVisibility(View.VISIBLE);
                viewHolder.iv_right.setVisibility(View.GONE);
                viewHolder.iv_error.setVisibility(View.GONE);
            } else {
                viewHolder.tv_score.setVisibility(View.GONE);
                // An unscored, answered question shows exactly one of the two marks, chosen by
                // whether the answer was correct.
                if (questionItemEntity.getResultCorrect()) {
                    viewHolder.iv_right.setVisibility(View.VISIBLE);
                    viewHolder.iv_error.setVisibility(View.GONE);
                } else {
                    viewHolder.iv_error.setVisibility(View.VISIBLE);
                    viewHolder.iv_right.setVisibility(View.GONE);
                }
            }
        }

        return view;
    }

    public interface OnClickItemListener {
        void clickItem(int nIndex);
    }

}
