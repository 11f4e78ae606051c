/*
 * Shows questions as rows like a plain question list, but adds a to-do panel for questions not yet
 * done, and passes the tapped question itself, not its index, to an OndoHomeworkListener. getView
 * inflates or reuses a row, stores the current QuestionItemEntity in its ViewHolder, and sets the
 * number, type title and result views from it. The click handler reads the entity through the
 * frame's tag, so it sends whichever question the row is showing when tapped.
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
public class QuestionItemtodoEntityAdapter extends BaseAdapter {

    private Context context = null;
    private OndoHomeworkListener mListener = null;
    private ArrayList<QuestionItemEntity> arrayListItemData = null;

    /**
     * Keeps the bound entity rather than a position, so the listener gets the object directly.
     */
    class ViewHolder {
        QuestionItemEntity questionItemEntity;
        ConstraintLayout cl_frame;
        TextView tv_number;
        TextView tv_type;
        TextView tv_score;
        ImageView iv_right;
        ImageView iv_error;
        ConstraintLayout cl_todo;

    }

    public QuestionItemtodoEntityAdapter(Context context, ArrayList<QuestionItemEntity> arrayListItemData, OndoHomeworkListener mListener) {
        this.context = context;
        this.arrayListItemData = arrayListItemData;
        this.mListener = mListener;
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;

        QuestionItemEntity questionItemEntity = (QuestionItemEntity) getItem(position);

        if (view == null) {
            viewHolder = new ViewHolder();

            view = LayoutInflater.from(context).inflate(R.layout.listview_item_question_todo, null, true);

            viewHolder.questionItemEntity = questionItemEntity;


            viewHolder.tv_number = view.findViewById(R.id.tv_number);
            viewHolder.tv_score = view.findViewById(R.id.tv_score);
            viewHolder.tv_type = view.findViewById(R.id.tv_type);

            viewHolder.iv_right = view.findViewById(R.id.iv_right);
            viewHolder.iv_error = view.findViewById(R.id.iv_error);
            viewHolder.cl_todo = view.findViewById(R.id.cl_todo);

            viewHolder.cl_frame = view.findViewById(R.id.cl_frame);

            viewHolder.cl_frame.setTag(viewHolder);
            view.setTag(viewHolder);

            // Made once per inflated row; the entity is fetched through the tag at click time, so
            // a recycled row sends its current question. The listener given to the constructor is
            // called without a null check, so it must be set.
            viewHolder.cl_frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.doHomework(((ViewHolder) view.getTag()).questionItemEntity);
                }
            });
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Reassigned on every bind; without it a recycled row would still send the question it was
        // first made for.
        viewHolder.questionItemEntity = questionItemEntity;
        viewHolder.tv_number.setText(questionItemEntity.getNumberText());
        // Each item must have a list bean here, since its title is read without a check.
        viewHolder.tv_type.setText(questionItemEntity.getListBean().getTitle());

        //判断是否做
        if (questionItemEntity.getUndo()) {
            viewHolder.tv_score.setVisibility(View.GONE);
            viewHolder.iv_right.setVisibility(View.GONE);
            viewHolder.iv_error.setVisibility(View.GONE);
            viewHolder.cl_todo.setVisibility(View.VISIBLE);

        } else {

            viewHolder.cl_todo.setVisibility(View.GONE);

            // A scored question shows its score with 分 appended, so 5 becomes "5分", and both marks
            // are hidden.
            if (questionItemEntity.getbScore()) {
                viewHolder.tv_score.setText(questionItemEntity.getScore() + "分");
                viewHolder.tv_score.setVisibility(View.VISIBLE);
                viewHolder.iv_right.setVisibility(View.GONE);
                viewHolder.iv_error.setVisibility(View.GONE);
            } else {
                // Otherwise the score is hidden and exactly one of the right or wrong marks is
                // shown, chosen by whether the answer was correct.
                viewHolder.tv_score.setVisibility(View.GONE);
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

    public interface OndoHomeworkListener {
        void doHomework(QuestionItemEntity questionItemEntity);
    }
}
