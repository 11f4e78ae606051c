/*
 * Plain value holder for one unit row: a display name, four int progress values, three string ids
 * and a subClass number. The constructor sets all of them together, and getters and setters read
 * or replace each one. The three UNIT_STATUS constants are public static ints 0, 1 and 2; no
 * method in this class compares a field with them.
 */
package com.dortatix.ipeiyou.module_main.entity;

public class BookUnitItemEntity {

    private String name;
    private int readBook;
    private int wordStudy;
    private int wordGame;
    private int listenTest;


    public static final int UNIT_STATUS_STUDY = 0;
    public static final int UNIT_STATUS_OK = 1;
    public static final int UNIT_STATUS_DISABLE = 2;
    /**
     * Ids are held as strings here, so a numeric id must be converted to text before construction.
     */
    private String bookid;
    private String unitid;
    private String studyid;

    private int subClass;

    /**
     * Arguments go in this order: name, the four progress ints, the three ids, then subClass. The
     * four ints share one type, so swapping two of them still compiles and silently mislabels the
     * row.
     */
    public BookUnitItemEntity(String name, int readBook, int wordStudy, int wordGame, int listenTest, String bookid, String unitid, String studyid, int subClass) {
        this.name = name;
        this.readBook = readBook;
        this.wordStudy = wordStudy;
        this.wordGame = wordGame;
        this.listenTest = listenTest;
        this.bookid = bookid;
        this.unitid = unitid;
        this.studyid = studyid;
        this.subClass = subClass;
    }

    public int getSubClass() {
        return subClass;
    }

    public void setSubClass(int subClass) {
        this.subClass = subClass;
    }

    public String getBookid() {
        return bookid;
    }

    public void setBookid(String bookid) {
        this.bookid = bookid;
    }

    public String getUnitid() {
        return unitid;
    }

    public void setUnitid(String unitid) {
        this.unitid = unitid;
    }

    public String getStudyid() {
        return studyid;
    }

    public void setStudyid(String studyid) {
        this.studyid = studyid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getReadBook() {
        return readBook;
    }

    public void setReadBook(int readBook) {
        this.readBook = readBook;
    }

    public int getWordStudy() {
        return wordStudy;
    }

    public void setWordStudy(int wordStudy) {
        this.wordStudy = wordStudy;
    }

    public int getWordGame() {
        return wordGame;
    }

    public void setWordGame(int wordGame) {
        this.wordGame = wordGame;
    }

    public int getListenTest() {
        return listenTest;
    }

    public void setListenTest(int listenTest) {
        this.listenTest = listenTest;
    }
}
