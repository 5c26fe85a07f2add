/*
 * Holds one row of the quran_bookmark table. QuranDatabase reads columns 0 to 12 into it by
 * position in getBookmarksForExtra and getAllBookmarks. saveBookmark writes every field back
 * except bookmarkId. The extra value is the key that bookmarks are saved, listed and deleted by.
 */
package app.quran;

/**
 * @Description bookmark entity
 */
public class Bookmark {

    /**
     * Column 0. It is set only when reading, and saveBookmark never writes it.
     */
    private int bookmarkId;
    /**
     * Column 1. Same name as the SoratNo column in quran_bookmark.
     */
    private int soratNo;
    private int startCounter;
    private int endCounter;
    private int scrollPosition;
    private int rvPosition;
    private int whichWise;
    /**
     * Stored as an int column, unlike the String texts in Ayah.
     */
    private int translation;
    /**
     * The key that saveBookmark, deleteBookmark and getBookmarksForExtra match on. saveBookmark
     * stores this value, not its own extra argument, so the two should agree.
     */
    private int extra;
    private int font;
    private String surahName;


    public int getEndCounter() {
        return endCounter;
    }

    public int getExtra() {
        return extra;
    }

    public int getFont() {
        return font;
    }

    public String getParaName() {
        return paraName;
    }

    /**
     * Column 11. Declared here among the getters, but it is mapped like the other fields.
     */
    private String paraName;

    public int getRvPosition() {
        return rvPosition;
    }

    public int getScrollPosition() {
        return scrollPosition;
    }

    public int getSoratNo() {
        return soratNo;
    }

    public int getStartCounter() {
        return startCounter;
    }

    public String getSurahName() {
        return surahName;
    }

    public String getSurahNameEnglish() {
        return surahNameEnglish;
    }

    public int getTranslation() {
        return translation;
    }

    public int getWhichWise() {
        return whichWise;
    }

    public void setBookmarkId(int bookmarkId) {
        this.bookmarkId = bookmarkId;
    }

    public void setEndCounter(int endCounter) {
        this.endCounter = endCounter;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }

    public void setFont(int font) {
        this.font = font;
    }

    public void setParaName(String paraName) {
        this.paraName = paraName;
    }

    public void setRvPosition(int rvPosition) {
        this.rvPosition = rvPosition;
    }

    public void setScrollPosition(int scrollPosition) {
        this.scrollPosition = scrollPosition;
    }

    public void setSoratNo(int soratNo) {
        this.soratNo = soratNo;
    }

    public void setStartCounter(int startCounter) {
        this.startCounter = startCounter;
    }

    public void setSurahName(String surahName) {
        this.surahName = surahName;
    }

    public void setSurahNameEnglish(String surahNameEnglish) {
        this.surahNameEnglish = surahNameEnglish;
    }

    public void setTranslation(int translation) {
        this.translation = translation;
    }

    public void setWhichWise(int whichWise) {
        this.whichWise = whichWise;
    }

    /**
     * Column 12. It is the last column read from quran_bookmark.
     */
    private String surahNameEnglish;
}
