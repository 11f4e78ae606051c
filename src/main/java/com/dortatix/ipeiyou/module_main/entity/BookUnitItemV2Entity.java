/*
 * Unit row like BookUnitItemEntity, extended with test data: a preview-video value, in and out
 * test flags, ids, asids, score strings and titles. The constructor sets only the nine base
 * fields. The test fields stay at 0 or null until initV2Data fills them in a single call, so
 * construct first and call initV2Data before reading any test getter. Individual setters can later
 * overwrite single values, and nothing keeps a test flag consistent with its id, score or title.
 */
package com.dortatix.ipeiyou.module_main.entity;

public class BookUnitItemV2Entity {

    private String name;
    private int readBook;
    private int wordStudy;
    private int wordGame;
    private int listenTest;


    /**
     * Filled by initV2Data from its last two arguments, inasid and outasid.
     */
    private int inTestAsid,outTestAsid;

    private int prevideo;
    /**
     * Each in/out pair is written together by initV2Data, but the setters can change one side
     * alone.
     */
    private int inTest,outTest;
    private int inTestID,outTestID;

    /**
     * Scores are kept as strings exactly as passed, with no parsing, so they may be empty or null.
     */
    private String inTestScore;
    private String outTestScore;

    private String inTestTitle,outTestTitle;

    public static final int UNIT_STATUS_STUDY = 0;
    public static final int UNIT_STATUS_OK = 1;
    public static final int UNIT_STATUS_DISABLE = 2;
    private String bookid;
    private String unitid;
    private String studyid;

    private int subClass;

    /**
     * Leaves every V2 field at its default (0 or null) until initV2Data runs.
     */
    public BookUnitItemV2Entity(String name, int readBook, int wordStudy, int wordGame, int listenTest, String bookid, String unitid, String studyid, int subClass) {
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

    /**
     * Overwrites all eleven V2 fields at once, in this order: prevideo, the two test flags, the
     * two test ids, the scores, the titles, then the asids. The asids come last even though their
     * fields are declared first, so check the argument order at each call. Nothing is validated or
     * defaulted; a null score or title is stored as null.
     */
    public void initV2Data(int prevideo, int inTest, int outTest, int inTestID, int outTestID, String inTestScore, String outTestScore, String inTestTitle, String outTestTitle,int inasid,int outasid){
        this.prevideo = prevideo;
        this.inTest = inTest;
        this.outTest = outTest;
        this.inTestID = inTestID;
        this.outTestID = outTestID;

        this.inTestScore = inTestScore;
        this.outTestScore = outTestScore;

        this.inTestTitle = inTestTitle;
        this.outTestTitle = outTestTitle;

        this.inTestAsid = inasid;
        this.outTestAsid = outasid;
    }


    public int getInTestAsid() {
        return inTestAsid;
    }

    public void setInTestAsid(int inTestAsid) {
        this.inTestAsid = inTestAsid;
    }

    public int getOutTestAsid() {
        return outTestAsid;
    }

    public void setOutTestAsid(int outTestAsid) {
        this.outTestAsid = outTestAsid;
    }

    public int getPrevideo() {
        return prevideo;
    }

    public void setPrevideo(int prevideo) {
        this.prevideo = prevideo;
    }

    public int getInTest() {
        return inTest;
    }

    public void setInTest(int inTest) {
        this.inTest = inTest;
    }

    public int getOutTest() {
        return outTest;
    }

    public void setOutTest(int outTest) {
        this.outTest = outTest;
    }

    public int getInTestID() {
        return inTestID;
    }

    public void setInTestID(int inTestID) {
        this.inTestID = inTestID;
    }

    public int getOutTestID() {
        return outTestID;
    }

    public void setOutTestID(int outTestID) {
        this.outTestID = outTestID;
    }

    public String getInTestScore() {
        return inTestScore;
    }

    public void setInTestScore(String inTestScore) {
        this.inTestScore = inTestScore;
    }

    public String getOutTestScore() {
        return outTestScore;
    }

    public void setOutTestScore(String outTestScore) {
        this.outTestScore = outTestScore;
    }

    public String getInTestTitle() {
        return inTestTitle;
    }

    public void setInTestTitle(String inTestTitle) {
        this.inTestTitle = inTestTitle;
    }

    public String getOutTestTitle() {
        return outTestTitle;
    }

    public void setOutTestTitle(String outTestTitle) {
        this.outTestTitle = outTestTitle;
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
