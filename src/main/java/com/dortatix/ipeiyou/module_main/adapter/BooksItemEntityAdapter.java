/*
 * Shows a list of books, one row per BooksItemEntity, with a cover image loaded by Glide, a title
 * and an object line, and opens MainBookActivity for the tapped book. getView inflates and wires a
 * row once, keeps its views in a ViewHolder stored as the tag on the row and on its clickable
 * frame, and on every bind swaps the holder's entity and refills the views. The click listener
 * reads the holder from the frame's tag, so it opens the book the row currently shows.
 */
package com.dortatix.ipeiyou.module_main.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.acitivity.MainBookActivity;
import com.dortatix.ipeiyou.module_main.entity.BooksItemEntity;

import java.util.ArrayList;

public class BooksItemEntityAdapter extends BaseAdapter {

    private Context context;
    /**
     * Must not be null; getCount and getItem use it directly.
     */
    private ArrayList<BooksItemEntity> arrayListItemData;

    public BooksItemEntityAdapter(Context context, ArrayList<BooksItemEntity> arrayListItemData) {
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

    @Override
    public View getView(int position,  View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        BooksItemEntity booksItemEntity = (BooksItemEntity) getItem(position);

        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_book, null, true);
            viewHolder.booksItemEntity = booksItemEntity;
            viewHolder.cl_frame = convertView.findViewById(R.id.cl_frame);
            viewHolder.iv_book = convertView.findViewById(R.id.iv_book);
            viewHolder.tv_book = convertView.findViewById(R.id.tv_book);
            viewHolder.tv_book_user = convertView.findViewById(R.id.tv_book_user);

            // The frame's tag gives the listener the holder, and through it the entity bound most
            // recently.
            viewHolder.cl_frame.setTag(viewHolder);
            convertView.setTag(viewHolder);

            //OnClick书
            viewHolder.cl_frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolder vh = (ViewHolder) v.getTag();
                    // Passes the cover value, title and object text as extras, along with the bid
                    // under the bookid key.
                    Intent intent = new Intent(v.getContext(), MainBookActivity.class);
                    intent.putExtra("iv_book", vh.booksItemEntity.getImg());
                    intent.putExtra("tv_book_name", vh.booksItemEntity.getTitle());
                    intent.putExtra("tv_book_note", vh.booksItemEntity.getObject());
                    intent.putExtra("bookid", vh.booksItemEntity.getBid());
                    v.getContext().startActivity(intent);
                }
            });

        } else {//convertView != null
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Reassigned on every bind so a recycled row's click opens the new book; cover, title and
        // object text are reloaded because recycled views still hold the previous book's content.
        viewHolder.booksItemEntity = booksItemEntity;
        Glide.with(context).load(booksItemEntity.getImg()).into(viewHolder.iv_book);//iv_book需要先初始化
        viewHolder.tv_book.setText(booksItemEntity.getTitle());
        viewHolder.tv_book_user.setText(booksItemEntity.getObject());

        return convertView;
    }

    class ViewHolder {
        BooksItemEntity booksItemEntity;
        TextView tv_book, tv_book_user;
        ImageView iv_book;
        ConstraintLayout cl_frame;
    }
}
