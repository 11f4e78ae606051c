/*
 * Binds each unit of a book to a list row showing the unit name and up to six blocks: preview
 * video, reading, word study, word game and two tests. Each block is shown, hidden or labelled by
 * its own status from BookUnitItemV2Entity. getView inflates a row once, keeps its views in a
 * ViewHolder, stores that holder as the tag on the row and on every clickable block, and attaches
 * the click listeners once. On each later bind it only swaps the holder's entity and calls initUI.
 * Listeners read the holder from the clicked view's tag, so a click acts on the entity the
 * recycled row currently shows.
 */
package com.dortatix.ipeiyou.module_main.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dortatix.ipeiyou.module_main.R;
import com.dortatix.ipeiyou.module_main.acitivity.MainBookActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainHomeworkBrowseActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainHomeworktodoActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainPrevideoActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainReadBookHomeActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainWordGameHomeActivity;
import com.dortatix.ipeiyou.module_main.acitivity.MainWordStudyVPActivity;
import com.dortatix.ipeiyou.module_main.entity.BookUnitItemV2Entity;
import com.dortatix.ipeiyou.module_main.util.CommonUtil;

import java.util.ArrayList;

/**
 * List adapter over a list of units; the list reference is shared with the caller and can be
 * swapped with resetData.
 */
public class BookUnitItemEntityV2Adapter extends BaseAdapter {
    /**
     * Used for inflation, colour lookups and launches; the reading, word study and word game
     * clicks cast it to MainBookActivity, so it must be one for those clicks to work.
     */
    private Context context;
    /**
     * Backing list; it must not be null because getCount and getItem dereference it directly.
     */
    private ArrayList<BookUnitItemV2Entity> arrayListItemData;

    public BookUnitItemEntityV2Adapter(Context context, ArrayList<BookUnitItemV2Entity> arrayListItemData) {
        this.context = context;
        this.arrayListItemData = arrayListItemData;
    }

    /**
     * 重设数据
     */
    public void resetData(ArrayList<BookUnitItemV2Entity> resetArrayList) {
        // Stores the given list itself rather than a copy, so later edits the caller makes to that
        // list show up on the next redraw.
        this.arrayListItemData = resetArrayList;
        // Redraws the visible rows; without it the ListView keeps showing rows built from the old
        // list until it next asks the adapter.
        notifyDataSetChanged();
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
        // The position doubles as the id, so ids do not stay the same across resetData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Fetched before the branch so fresh and recycled rows both end up bound to this same
        // entity.
        BookUnitItemV2Entity bookUnitItemEntity = (BookUnitItemV2Entity) getItem(position);

        // A null convertView means no recycled row is available, so views are inflated, looked up
        // and wired once for each row instance.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // With a null root the attach flag is ignored and the inflated layout itself is
            // returned, so it can serve directly as the row view.
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_book_unit, null, true);

            viewHolder.bookUnitItemEntity = bookUnitItemEntity;
            viewHolder.tv_unit = convertView.findViewById(R.id.tv_unit);
            viewHolder.tv_readbook_status = convertView.findViewById(R.id.tv_readbook_status);
            viewHolder.tv_studyword_status = convertView.findViewById(R.id.tv_studyword_status);
            viewHolder.tv_wordgame_status = convertView.findViewById(R.id.tv_wordgame_status);
            viewHolder.tv_intest_status = convertView.findViewById(R.id.tv_intest_status);
            viewHolder.tv_outtest_status = convertView.findViewById(R.id.tv_outtest_status);
            viewHolder.tvInTestTitle = convertView.findViewById(R.id.tvInTestTitle);
            viewHolder.tvOutTestTitle = convertView.findViewById(R.id.tvOutTestTitle);

            viewHolder.cl_prevideo = convertView.findViewById(R.id.cl_prevideo);
            viewHolder.cl_readbook = convertView.findViewById(R.id.cl_readbook);
            viewHolder.cl_study_word = convertView.findViewById(R.id.cl_study_word);
            viewHolder.cl_word_game = convertView.findViewById(R.id.cl_word_game);
            viewHolder.cl_unittest = convertView.findViewById(R.id.cl_unittest);
            viewHolder.cl_unittest_intest = convertView.findViewById(R.id.cl_unittest_intest);
            viewHolder.cl_unittest_outtest = convertView.findViewById(R.id.cl_unittest_outtest);

            // Each clickable block carries the same holder as its tag, so the listener code finds
            // the entity without capturing the position; cl_unittest gets no tag because it has no
            // listener.
            viewHolder.cl_prevideo.setTag(viewHolder);
            viewHolder.cl_readbook.setTag(viewHolder);
            viewHolder.cl_study_word.setTag(viewHolder);
            viewHolder.cl_word_game.setTag(viewHolder);
            viewHolder.cl_unittest_intest.setTag(viewHolder);
            viewHolder.cl_unittest_outtest.setTag(viewHolder);

            // The row's own tag lets the recycled branch get the holder back without another round
            // of findViewById.
            convertView.setTag(viewHolder);

            //前置小视频
            viewHolder.cl_prevideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time, so after recycling this is the entity bound most
                    // recently, not the one present when the row was inflated.
                    ViewHolder vh = (ViewHolder) v.getTag();
                    Intent intentPreVideo = new Intent(context, MainPrevideoActivity.class);
                    // Here unitid goes in as a primitive int, while the other launches pass
                    // getUnitid() as returned.
                    intentPreVideo.putExtra("unitid", Integer.valueOf(vh.bookUnitItemEntity.getUnitid()).intValue());
                    context.startActivity(intentPreVideo);
                }
            });
            //去学习
            viewHolder.cl_readbook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolder vh = (ViewHolder) v.getTag();
                    // Marks reading as done on the shared entity before launching, and the redraw
                    // turns its label grey; the change lives only in this list object.
                    vh.bookUnitItemEntity.setReadBook(BookUnitItemV2Entity.UNIT_STATUS_OK);
                    notifyDataSetChanged();

                    // Launched for a result with request code 5100, so the MainBookActivity's
                    // onActivityResult can tell this return apart from the word study (5101) and
                    // word game (5102) returns.
                    Intent intent = new Intent(context, MainReadBookHomeActivity.class);
                    intent.putExtra("bookid", vh.bookUnitItemEntity.getBookid());
                    intent.putExtra("unitid", vh.bookUnitItemEntity.getUnitid());
                    intent.putExtra("studyid", vh.bookUnitItemEntity.getStudyid());
                    intent.putExtra("subClass", vh.bookUnitItemEntity.getSubClass());
                    ((MainBookActivity) context).startActivityForResult(intent, 5100);
                }
            });
            //单词
            viewHolder.cl_study_word.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolder vh = (ViewHolder) v.getTag();
                    Intent intentStudyWord = new Intent(context, MainWordStudyVPActivity.class);
                    intentStudyWord.putExtra("bookid", vh.bookUnitItemEntity.getBookid());
                    intentStudyWord.putExtra("unitid", vh.bookUnitItemEntity.getUnitid());
                    intentStudyWord.putExtra("studyid", vh.bookUnitItemEntity.getStudyid());
                    // The book title comes from CommonUtil rather than the entity, so it is the
                    // same for every row.
                    intentStudyWord.putExtra("booktitle", CommonUtil.getBookName());
                    intentStudyWord.putExtra("unittitle", vh.bookUnitItemEntity.getName());
                    // Passes the number of units in this adapter's list under the wordnumber key.
                    intentStudyWord.putExtra("wordnumber", arrayListItemData.size());

                    ((MainBookActivity) context).startActivityForResult(intentStudyWord, 5101);
                }

            });
            //单词闯关
            viewHolder.cl_word_game.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolder vh = (ViewHolder) v.getTag();
                    Intent intentWordGame = new Intent(context, MainWordGameHomeActivity.class);
                    intentWordGame.putExtra("bookid", vh.bookUnitItemEntity.getBookid());
                    intentWordGame.putExtra("unitid", vh.bookUnitItemEntity.getUnitid());
                    intentWordGame.putExtra("booktitle", CommonUtil.getBookName());
                    intentWordGame.putExtra("unittitle", vh.bookUnitItemEntity.getName());

                    ((MainBookActivity) context).startActivityForResult(intentWordGame, 5102);
                }
            });
            //测试
            viewHolder.cl_unittest_intest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolder vh = (ViewHolder) v.getTag();
                    // Which screen a test click opens depends on the test's status, so the routing
                    // lives in the holder next to the entity.
                    vh.gotoInTest(v);
                }
            });

            viewHolder.cl_unittest_outtest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolder vh = (ViewHolder) v.getTag();
                    vh.gotoOutTest(v);
                }
            });

        } else {//convertView != null
            // Recycled row: the cached holder is reused, and the listeners attached earlier still
            // apply and simply see the new entity.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Must come before initUI; replacing the entity on every bind is what keeps click targets
        // in step with the row on screen.
        viewHolder.bookUnitItemEntity = bookUnitItemEntity;
        viewHolder.initUI();

        return convertView;
    }

    /**
     * Inner, non-static class so initUI can reach the adapter's context for colour lookups; there
     * is one instance per inflated row.
     */
    class ViewHolder {
        BookUnitItemV2Entity bookUnitItemEntity;
        /**
         * cl_unittest wraps both test blocks and is only shown or hidden, never clicked.
         */
        ConstraintLayout cl_prevideo, cl_readbook, cl_study_word, cl_word_game, cl_unittest, cl_unittest_intest, cl_unittest_outtest;
        TextView tv_unit, tv_readbook_status, tv_studyword_status, tv_wordgame_status, tv_intest_status, tv_outtest_status;
        TextView tvInTestTitle, tvOutTestTitle;

        /**
         * 更新状态
         */
        public void initUI() {
            // Rebinds every view from the current entity; each block is set on every call because
            // a recycled row keeps whatever text, colour and visibility the previous entity left.
            tv_unit.setText(this.bookUnitItemEntity.getName());
            /*
             * prevideo
             * 2：不显示
             */
            cl_prevideo.setVisibility(this.bookUnitItemEntity.getPrevideo() == BookUnitItemV2Entity.UNIT_STATUS_DISABLE ? View.GONE : View.VISIBLE);

            /*
             * readbook
             * 0：未完成
             * 1：已完成
             * 2：不显示
             */
            switch (this.bookUnitItemEntity.getReadBook()) {
                // Both visible states show the same label and differ only in colour, red for
                // pending and grey for done. A status matching none of the three cases leaves this
                // block as the previous bind set it, since there is no default.
                case BookUnitItemV2Entity.UNIT_STATUS_STUDY:
                    cl_readbook.setVisibility(View.VISIBLE);
                    tv_readbook_status.setText("去学习");
                    tv_readbook_status.setTextColor(context.getResources().getColor(R.color.colorRed));
                    break;
                case BookUnitItemV2Entity.UNIT_STATUS_OK:
                    cl_readbook.setVisibility(View.VISIBLE);
                    tv_readbook_status.setText("去学习");
                    tv_readbook_status.setTextColor(context.getResources().getColor(R.color.gray_text));
                    break;
                case BookUnitItemV2Entity.UNIT_STATUS_DISABLE:
                    cl_readbook.setVisibility(View.GONE);
                    break;
            }
            /*
             * wordstudy
             * 0：未完成
             * 1：已完成
             * 2：不显示
             */
            switch (this.bookUnitItemEntity.getWordStudy()) {
                // Unlike reading, word study shows a different label for pending and done as well
                // as a different colour.
                case BookUnitItemV2Entity.UNIT_STATUS_STUDY:
                    cl_study_word.setVisibility(View.VISIBLE);
                    tv_studyword_status.setText("未完成");
                    tv_studyword_status.setTextColor(context.getResources().getColor(R.color.colorRed));
                    break;
                case BookUnitItemV2Entity.UNIT_STATUS_OK:
                    cl_study_word.setVisibility(View.VISIBLE);
                    tv_studyword_status.setText("已完成");
                    tv_studyword_status.setTextColor(context.getResources().getColor(R.color.gray_text));
                    break;
                case BookUnitItemV2Entity.UNIT_STATUS_DISABLE:
                    cl_study_word.setVisibility(View.GONE);
                    break;
            }
            /*
             * wordgame
             * 0：未完成
             * 1：已完成
             * 2：不显示
             */
            switch (this.bookUnitItemEntity.getWordGame()) {
                case BookUnitItemV2Entity.UNIT_STATUS_STUDY:
                    cl_word_game.setVisibility(View.VISIBLE);
                    tv_wordgame_status.setText("未完成");
                    tv_wordgame_status.setTextColor(context.getResources().getColor(R.color.colorRed));
                    break;
                case BookUnitItemV2Entity.UNIT_STATUS_OK:
                    cl_word_game.setVisibility(View.VISIBLE);
                    tv_wordgame_status.setText("已完成");
                    tv_wordgame_status.setTextColor(context.getResources().getColor(R.color.gray_text));
                    break;
                case BookUnitItemV2Entity.UNIT_STATUS_DISABLE:
                    cl_word_game.setVisibility(View.GONE);
                    break;
            }
            /*
             * intest
             * 0：未完成
             * 1：已完成
             * 2：不显示
             */
            boolean inTestShown = true;
            // The title is set before the switch so it is filled even when the block ends up
            // hidden.
            tvInTestTitle.setText(this.bookUnitItemEntity.getInTestTitle());
            switch (this.bookUnitItemEntity.getInTest()) {
                case BookUnitItemV2Entity.UNIT_STATUS_STUDY:
                    tv_intest_status.setText("做测试");
                    tv_intest_status.setTextColor(context.getResources().getColor(R.color.colorRed));
                    cl_unittest_intest.setVisibility(View.VISIBLE);
                    break;
                case BookUnitItemV2Entity.UNIT_STATUS_OK:
                    // Once the test is done, the status text becomes the score, still in red.
                    tv_intest_status.setText(this.bookUnitItemEntity.getInTestScore());
                    tv_intest_status.setTextColor(context.getResources().getColor(R.color.colorRed));
                    cl_unittest_intest.setVisibility(View.VISIBLE);
                    break;
                case BookUnitItemV2Entity.UNIT_STATUS_DISABLE:
                    tv_intest_status.setText("未布置");
                    tv_intest_status.setTextColor(context.getResources().getColor(R.color.gray_text));
                    cl_unittest_intest.setVisibility(View.GONE);
                    // Only the disabled case clears the flag; because it starts true, an unmatched
                    // status still counts as shown for the container decision below.
                    inTestShown = false;
                    break;
            }
            /*
             * outtest
             * 0：未完成
             * 1：已完成
             * 2：不显示
             */
            boolean outTestShown = true;
            tvOutTestTitle.setText(this.bookUnitItemEntity.getOutTestTitle());
            switch (this.bookUnitItemEntity.getOutTest()) {
                case BookUnitItemV2Entity.UNIT_STATUS_STUDY:
                    tv_outtest_status.setText("做测试");
                    tv_outtest_status.setTextColor(context.getResources().getColor(R.color.colorRed));
                    cl_unittest_outtest.setVisibility(View.VISIBLE);
                    break;
                case BookUnitItemV2Entity.UNIT_STATUS_OK:
                    tv_outtest_status.setText(this.bookUnitItemEntity.getOutTestScore());
                    tv_outtest_status.setTextColor(context.getResources().getColor(R.color.colorRed));
                    cl_unittest_outtest.setVisibility(View.VISIBLE);
                    break;
                case BookUnitItemV2Entity.UNIT_STATUS_DISABLE:
                    tv_outtest_status.setText("未布置");
                    tv_outtest_status.setTextColor(context.getResources().getColor(R.color.gray_text));
                    cl_unittest_outtest.setVisibility(View.GONE);
                    outTestShown = false;
                    break;
            }

            // The test container hides only when both tests are disabled; for example, in-test
            // disabled and out-test pending leaves it visible with just the out-test block.
            cl_unittest.setVisibility(inTestShown || outTestShown ? View.VISIBLE : View.GONE);
        }

        /**
         * Routes a click on the in-test by status: pending opens the to-do screen, done opens the
         * browse screen, and disabled only shows a toast. It uses the clicked view's context and
         * plain startActivity, so no result comes back to the host.
         */
        public void gotoInTest(View v) {
            switch (this.bookUnitItemEntity.getInTest()) {
                case BookUnitItemV2Entity.UNIT_STATUS_STUDY:
                    Intent intentT = new Intent(v.getContext(), MainHomeworktodoActivity.class);
                    intentT.putExtra("type", 0);
                    intentT.putExtra("tv_title", this.bookUnitItemEntity.getInTestTitle());
                    // The to-do launch also carries bookName, txtBtn and an empty unit extra,
                    // which the browse launch does not.
                    intentT.putExtra("tv_content", "类型：测验" + "\n" + "教材：" + CommonUtil.getBookName());
                    // Concatenating with an empty string turns the ids into String extras, so the
                    // receiver must read them as strings.
                    intentT.putExtra("asid", "" + this.bookUnitItemEntity.getInTestAsid());
                    intentT.putExtra("hwid", "" + this.bookUnitItemEntity.getInTestID());
                    intentT.putExtra("homeworkType", "exam");
                    intentT.putExtra("bookName", CommonUtil.getBookName());
                    intentT.putExtra("txtBtn", "做测验");
                    intentT.putExtra("unit", "");
                    v.getContext().startActivity(intentT);
                    break;
                case BookUnitItemV2Entity.UNIT_STATUS_OK:
                    Intent intent = new Intent(v.getContext(), MainHomeworkBrowseActivity.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("tv_title", this.bookUnitItemEntity.getInTestTitle());
                    // The browse content ends with two extra line breaks that the to-do version
                    // lacks.
                    intent.putExtra("tv_content", "类型：测验" + "\n"
                            + "教材：" + CommonUtil.getBookName() + "\n\n");
                    intent.putExtra("asid", "" + this.bookUnitItemEntity.getInTestAsid());
                    intent.putExtra("hwid", "" + this.bookUnitItemEntity.getInTestID());
                    intent.putExtra("homeworkType", "exam");
                    v.getContext().startActivity(intent);
                    break;
                case BookUnitItemV2Entity.UNIT_STATUS_DISABLE:
                    Toast.makeText(v.getContext(), "未布置", Toast.LENGTH_SHORT).show();
                    break;
            }
        }


        /**
         * Follows gotoInTest step for step, but reads the out-test title, asid and id instead.
         */
        public void gotoOutTest(View v) {
            switch (this.bookUnitItemEntity.getOutTest()) {
                case BookUnitItemV2Entity.UNIT_STATUS_STUDY:
                    Intent intentT = new Intent(v.getContext(), MainHomeworktodoActivity.class);
                    intentT.putExtra("type", 0);
                    intentT.putExtra("tv_title", this.bookUnitItemEntity.getOutTestTitle());
                    intentT.putExtra("tv_content", "类型：测验" + "\n" + "教材：" + CommonUtil.getBookName());
                    intentT.putExtra("asid", "" + this.bookUnitItemEntity.getOutTestAsid());
                    intentT.putExtra("hwid", "" + this.bookUnitItemEntity.getOutTestID());
                    intentT.putExtra("homeworkType", "exam");
                    intentT.putExtra("bookName", CommonUtil.getBookName());
                    intentT.putExtra("txtBtn", "做测验");
                    intentT.putExtra("unit", "");
                    v.getContext().startActivity(intentT);
                    break;
                case BookUnitItemV2Entity.UNIT_STATUS_OK:
                    Intent intent = new Intent(v.getContext(), MainHomeworkBrowseActivity.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("tv_title", this.bookUnitItemEntity.getOutTestTitle());
                    intent.putExtra("tv_content", "类型：测验" + "\n"
                            + "教材：" + CommonUtil.getBookName() + "\n\n");
                    intent.putExtra("asid", "" + this.bookUnitItemEntity.getOutTestAsid());
                    intent.putExtra("hwid", "" + this.bookUnitItemEntity.getOutTestID());
                    intent.putExtra("homeworkType", "exam");
                    v.getContext().startActivity(intent);
                    break;
                case BookUnitItemV2Entity.UNIT_STATUS_DISABLE:
                    Toast.makeText(v.getContext(), "未布置", Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    }
}
