/*
 * Shows books in a grid with cover, title, lock badge and selection frame, and turns a tap on a
 * cover into one of four actions. A locked book only shows a short toast. With addBook set, the
 * tap marks the book in nSelected and stores it through CommonUtil.setBooksItemEntity. Otherwise a
 * type of "4" opens MainDrawBookHomeActivity, and any other type stores a CommonUtil.BookInfo and
 * opens MainBookActivity. nSelected is the one shared selection state: the click sets it and
 * getView draws the frame only on the cell whose index matches.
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
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.acitivity.MainBookActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainDrawBookHomeActivity;
import com.dortatix.ipeiyou.module_main.entity.BooksItemEntity;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;

import java.util.ArrayList;

public class ReadBookChoiceAdapter extends BaseAdapter {
    private Context context = null;
    private ArrayList<BooksItemEntity> arrayListItemData = null;
    /**
     * -1 means no book is selected, so no cell shows the selection frame.
     */
    private int nSelected = -1;
    /**
     * When true, a tap picks a book for adding instead of opening it.
     */
    private Boolean addBook = false;
    /**
     * Only the exact value "4" changes behaviour; any other value, this default included, sends
     * taps to MainBookActivity.
     */
    private String type = "2";

    class ViewHolder {
        int nIndex;
        ImageView iv_book;

        ImageView iv_lock;

        TextView tv_name;
        ConstraintLayout cl_book_selected;

        BooksItemEntity booksItemEntity;

    }

    public ReadBookChoiceAdapter(Context context, ArrayList<BooksItemEntity> arrayListItemData, Boolean addBook, String type) {
        this.context = context;
        this.arrayListItemData = arrayListItemData;
        this.addBook = addBook;//添加书目
        this.type = type;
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
    public View getView(final int nIndex, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;

        BooksItemEntity booksItemEntity = (BooksItemEntity) getItem(nIndex);

        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.gridview_item_book, null, true);

            viewHolder.nIndex = nIndex;
            viewHolder.booksItemEntity = booksItemEntity;
            viewHolder.iv_book = view.findViewById(R.id.iv_book);
            viewHolder.iv_lock = view.findViewById(R.id.iv_lock);
            viewHolder.tv_name = view.findViewById(R.id.tv_name);
            viewHolder.cl_book_selected = view.findViewById(R.id.cl_book_selected);
            // The cover gets the holder as its tag because the click listener reads the holder
            // from the clicked view.
            viewHolder.iv_book.setTag(viewHolder);

            view.setTag(viewHolder);

            // Attached once per inflated cell; book and index are read from the holder at click
            // time, so a reused cell acts on the book it now shows.
            viewHolder.iv_book.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ViewHolder viewHolder = (ViewHolder) view.getTag();
                    if (viewHolder.booksItemEntity.getLock()) {
                        Toast.makeText(context, "本书未开放", Toast.LENGTH_SHORT).show();
                    } else {
                        if (addBook) {
                            // Showing the frame at once gives instant feedback;
                            // notifyDataSetChanged then redraws every cell, which hides the frame
                            // on the previously selected one.
                            viewHolder.cl_book_selected.setVisibility(View.VISIBLE);
                            nSelected = viewHolder.nIndex;
                            CommonUtil.setBooksItemEntity(viewHolder.booksItemEntity);
                            notifyDataSetChanged();
                        } else {

                            // compareTo returns 0 only for an exact match, so only "4" opens the
                            // drawing book home, with bid and title passed as strings.
                            if (type.compareTo("4") == 0) {
                                Intent intent = new Intent(context, MainDrawBookHomeActivity.class);
                                intent.putExtra("bid", viewHolder.booksItemEntity.getBid() + "");
                                intent.putExtra("title", viewHolder.booksItemEntity.getTitle() + "");
                                context.startActivity(intent);
                            } else {
                                // The book info is saved in CommonUtil before MainBookActivity
                                // starts, and the activity also gets cover, title, note, id and
                                // subClass as extras.
                                String bookid = viewHolder.booksItemEntity.getBid() + "";
                                CommonUtil.setBookInfo(new CommonUtil.BookInfo(viewHolder.booksItemEntity.getTitle(), viewHolder.booksItemEntity.getImg(), viewHolder.booksItemEntity.getObject(), bookid));

                                Intent intent = new Intent(view.getContext(), MainBookActivity.class);
                                intent.putExtra("iv_book", viewHolder.booksItemEntity.getImg());
                                intent.putExtra("tv_book_name", viewHolder.booksItemEntity.getTitle());
                                intent.putExtra("tv_book_note", viewHolder.booksItemEntity.getObject());
                                intent.putExtra("bookid", viewHolder.booksItemEntity.getBid());
                                intent.putExtra("subClass", viewHolder.booksItemEntity.getSubClass());

                                view.getContext().startActivity(intent);
                            }
                        }
                    }
                }
            });
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.booksItemEntity = booksItemEntity;
        viewHolder.nIndex = nIndex;


        // Glide loads the cover into the reused ImageView on every bind, replacing the image the
        // cell showed for its earlier book.
        Glide.with(view).load(booksItemEntity.getImg()).into(viewHolder.iv_book);
        viewHolder.tv_name.setText(booksItemEntity.getTitle());

        viewHolder.iv_lock.setVisibility(booksItemEntity.getLock() ? View.VISIBLE : View.GONE);
        // Selection is matched by index, so it stays with a position: if the list is reordered,
        // the frame stays on the same position even when a different book is now there.
        viewHolder.cl_book_selected.setVisibility(nSelected == nIndex ? View.VISIBLE : View.GONE);

        return view;
    }

}
