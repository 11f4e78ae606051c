/*
 * Lists the units of a book. Each row shows the unit name and up to three entry panels (reading,
 * word study and word game), each made visible, coloured or hidden by one status value from the
 * entity. Tapping a panel starts an activity for result from the host, which must be a
 * MainBookActivity. Reading uses request code 5100, word study 5101 and word game 5102. Each
 * handler finds the row's current entity through the holder stored as the panel's tag.
 */
package com.dortatix.ipeiyou.module_main.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.acitivity.MainBookActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainReadBookHomeActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainWordGameHomeActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainWordStudyVPActivity;
import com.dortatix.ipeiyou.module_main.entity.BookUnitItemEntity;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;

import java.util.ArrayList;

public class BookUnitItemEntityAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<BookUnitItemEntity> arrayListItemData;

    public BookUnitItemEntityAdapter(Context context, ArrayList<BookUnitItemEntity> arrayListItemData) {
        this.context = context;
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

    /**
     * Holds the views of one row plus the entity it is bound to; the click handlers read that
     * entity at click time.
     */
    class ViewHolder{
        TextView tv_unit;
        TextView tv_readbook_status;
        TextView tv_listenwork_status;
        TextView tv_studyword_status;
        TextView tv_wordgame_status;

        ConstraintLayout cl_readbook;
        ConstraintLayout cl_listen_work;
        ConstraintLayout cl_study_word;
        ConstraintLayout cl_word_game;

        BookUnitItemEntity bookUnitItemEntity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookUnitItemEntity bookUnitItemEntity = (BookUnitItemEntity)getItem(position);
        ViewHolder viewHolder;
        if(convertView == null){
            viewHolder = new ViewHolder();
            // Inflating without a parent means the row's root layout params from XML are not
            // applied against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_book_unit, null, true);
            viewHolder.bookUnitItemEntity = bookUnitItemEntity;
            viewHolder.tv_unit = convertView.findViewById(R.id.tv_unit);
            viewHolder.tv_readbook_status = convertView.findViewById(R.id.tv_readbook_status);
            viewHolder.tv_studyword_status = convertView.findViewById(R.id.tv_studyword_status);
            viewHolder.tv_wordgame_status = convertView.findViewById(R.id.tv_wordgame_status);

            viewHolder.cl_readbook = convertView.findViewById(R.id.cl_readbook);
            viewHolder.cl_study_word = convertView.findViewById(R.id.cl_study_word);
            viewHolder.cl_word_game = convertView.findViewById(R.id.cl_word_game);

            // Each clickable panel carries the holder so its handler can look up the entity the
            // row currently shows.
            viewHolder.cl_study_word.setTag(viewHolder);
            viewHolder.cl_word_game.setTag(viewHolder);
            viewHolder.cl_readbook.setTag(viewHolder);
            convertView.setTag(viewHolder);

            /**
             * 去阅读页
             */
            viewHolder.cl_readbook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks reading as done before launching, and the refresh repaints the status
                    // in grey without waiting for a result from the reader.
                    ViewHolder viewHolder = (ViewHolder)v.getTag();
                    viewHolder.bookUnitItemEntity.setReadBook(BookUnitItemEntity.UNIT_STATUS_OK);
                    BookUnitItemEntityAdapter.this.notifyDataSetChanged();
                    Intent _intent = new Intent(context, MainReadBookHomeActivity.class);
                    _intent.putExtra("bookid", viewHolder.bookUnitItemEntity.getBookid());
                    _intent.putExtra("unitid", viewHolder.bookUnitItemEntity.getUnitid());
                    _intent.putExtra("studyid", viewHolder.bookUnitItemEntity.getStudyid());
                    // The reader receives book, unit, study ids and subClass, all taken from the
                    // entity bound at click time.
                    _intent.putExtra("subClass", viewHolder.bookUnitItemEntity.getSubClass());
                    ((MainBookActivity)context).startActivityForResult(_intent, 5100);
                }
            });

            /**
             * 去学习单词
             */
            viewHolder.cl_study_word.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Handler for the word-study panel; the book title comes from shared state in
                    // CommonUtil, not from the entity.
                    ViewHolder viewHolder = (ViewHolder)v.getTag();
                    Intent _intent = new Intent(context, MainWordStudyVPActivity.class);
                    _intent.putExtra("bookid",viewHolder.bookUnitItemEntity.getBookid());
                    _intent.putExtra("unitid",viewHolder.bookUnitItemEntity.getUnitid());
                    _intent.putExtra("studyid",viewHolder.bookUnitItemEntity.getStudyid());
                    _intent.putExtra("booktitle", CommonUtil.getBookName());
                    _intent.putExtra("unittitle",viewHolder.bookUnitItemEntity.getName());
                    // wordnumber is filled with the size of this adapter's unit list, e.g. 6 for a
                    // six-unit book.
                    _intent.putExtra("wordnumber", arrayListItemData.size());

                    ((MainBookActivity)context).startActivityForResult(_intent,5101);
                }
            });

            /**
             * 去单词游戏页面
             */
            viewHolder.cl_word_game.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Handler for the word-game panel; unlike word study, it passes no study id
                    // and no count.
                    ViewHolder viewHolder = (ViewHolder)v.getTag();
                    Intent _intent = new Intent(context, MainWordGameHomeActivity.class);
                    _intent.putExtra("bookid",viewHolder.bookUnitItemEntity.getBookid());
                    _intent.putExtra("unitid",viewHolder.bookUnitItemEntity.getUnitid());
                    _intent.putExtra("booktitle",CommonUtil.getBookName());
                    _intent.putExtra("unittitle",viewHolder.bookUnitItemEntity.getName());

                    ((MainBookActivity)context).startActivityForResult(_intent,5102);
                }
            });
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // STUDY shows the panel with red text, OK shows it with grey text, and DISABLE hides it;
        // both visible states use the same label, so only the colour shows progress. Any other
        // value matches no case and leaves the visibility and text a recycled row had before.
        switch(bookUnitItemEntity.getReadBook()){
            //0 表示未完成阅读， 1 表示本页已完成，2 表示本页不需要完成
            case BookUnitItemEntity.UNIT_STATUS_STUDY:
                viewHolder.cl_readbook.setVisibility(View.VISIBLE);
                viewHolder.tv_readbook_status.setText("去学习");
                viewHolder.tv_readbook_status.setTextColor(context.getResources().getColor(R.color.colorRed));
                break;
            case BookUnitItemEntity.UNIT_STATUS_OK:
                viewHolder.cl_readbook.setVisibility(View.VISIBLE);
                viewHolder.tv_readbook_status.setText("去学习");
                viewHolder.tv_readbook_status.setTextColor(context.getResources().getColor(R.color.gray_text));
                break;
            case BookUnitItemEntity.UNIT_STATUS_DISABLE:
                viewHolder.cl_readbook.setVisibility(View.GONE);
                break;
            default:break;
        }

        // Same three-way rule for word study, but the label also changes between the unfinished
        // and finished text; an unknown value again keeps the recycled row's old state.
        switch(bookUnitItemEntity.getWordStudy()){
            case BookUnitItemEntity.UNIT_STATUS_STUDY:
                viewHolder.cl_study_word.setVisibility(View.VISIBLE);
                viewHolder.tv_studyword_status.setText("未完成");
                viewHolder.tv_studyword_status.setTextColor(context.getResources().getColor(R.color.colorRed));
                break;
            case BookUnitItemEntity.UNIT_STATUS_OK:
                viewHolder.cl_study_word.setVisibility(View.VISIBLE);
                viewHolder.tv_studyword_status.setText("已完成");
                viewHolder.tv_studyword_status.setTextColor(context.getResources().getColor(R.color.gray_text));
                break;
            case BookUnitItemEntity.UNIT_STATUS_DISABLE:
                viewHolder.cl_study_word.setVisibility(View.GONE);
                break;
            default:break;
        }

        //还是0,1,2
        switch(bookUnitItemEntity.getWordGame()){
            // Word-game panel follows the same mapping as word study: red unfinished label, grey
            // finished label, or hidden.
            case BookUnitItemEntity.UNIT_STATUS_STUDY:
                viewHolder.cl_word_game.setVisibility(View.VISIBLE);
                viewHolder.tv_wordgame_status.setText("未完成");
                viewHolder.tv_wordgame_status.setTextColor(context.getResources().getColor(R.color.colorRed));
                break;
            case BookUnitItemEntity.UNIT_STATUS_OK:
                viewHolder.cl_word_game.setVisibility(View.VISIBLE);
                viewHolder.tv_wordgame_status.setText("已完成");
                viewHolder.tv_wordgame_status.setTextColor(context.getResources().getColor(R.color.gray_text));
                break;
            case BookUnitItemEntity.UNIT_STATUS_DISABLE:
                viewHolder.cl_word_game.setVisibility(View.GONE);
                break;
            default:break;
        }

        // Assigned on every bind so the click handlers, which read the holder at click time, act
        // on this position and not on the row's earlier item.
        viewHolder.bookUnitItemEntity = bookUnitItemEntity;
        // The listen-work panel is only touched when a view was bound to it, and it is then always
        // hidden.
        if (viewHolder.cl_listen_work != null) {
            viewHolder.cl_listen_work.setVisibility(View.GONE);
        }
        // The unit name is the only text set unconditionally on every bind.
        viewHolder.tv_unit.setText(bookUnitItemEntity.getName());
        return convertView;
    }



}
