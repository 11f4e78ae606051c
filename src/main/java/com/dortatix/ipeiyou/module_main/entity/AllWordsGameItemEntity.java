/*
 * Describes one level of a word game: its zero-based index, whether it is finished, and the book
 * and game ids it belongs to.
 */
package com.dortatix.ipeiyou.module_main.entity;

public class AllWordsGameItemEntity {
    private Integer index;
    private Boolean finish;
    private String  bookid;
    private String  gameid;

    public AllWordsGameItemEntity(Integer index,Boolean finish,String bookid,String gameid) {
        this.index = index;
        this.finish = finish;
        this.bookid = bookid;
        this.gameid = gameid;
    }

    public String getBookid() {
        return bookid;
    }

    public void setBookid(String bookid) {
        this.bookid = bookid;
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public Boolean getFinish() {
        return finish;
    }

    public void setFinish(Boolean finish) {
        this.finish = finish;
    }

    /**
     * Turns the zero-based index into a one-based label, so index 0 gives "第1关" and index 4 gives
     * "第5关"; a null index throws on unboxing.
     */
    public String getTitle(){
        return "第"+(index+1)+"关";
    }
}
