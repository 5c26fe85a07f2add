/*
 * Holds one row of the quranic_ayat table as plain fields. QuranDatabase fills it by column
 * position in getAyahsByPara, getAyahsBySurah and getAyah. The arabic and indoPakArabic fields do
 * not hold the raw column text: the loader appends the surah name to each. Every field starts at 0
 * or null until a setter runs.
 */
package app.quran;

/**
 * @Description ayah entity
 */
public class Ayah {

    /**
     * Column 0 of quranic_ayat, which is the id column that getAyah matches on.
     */
    private int    ayahId;
    /**
     * Column 3, the Para value that getAyahsByPara filters on.
     */
    private int    para;
    /**
     * Column 1, the SoratNo value that getAyahsBySurah and countAyahs filter on.
     */
    private int    surahNo;
    /**
     * Column 4. The loaders also append this same text to arabic and indoPakArabic.
     */
    private String surahName;
    private int    ayahNumber;
    /**
     * Column 14. Translations 1 to 9 come from columns 8 to 16 in order.
     */
    private String translation7;
    private String translation8;

    /**
     * Column 6 with " ( " + surah name + ") " appended. For example, text T and name N give "T (
     * N) ".
     */
    private String arabic;
    /**
     * Column 7, with the same surah-name suffix that arabic gets.
     */
    private String indoPakArabic;
    private String transliteration;
    /**
     * Column 22.
     */
    private String footnote;
    private String translation3;
    private String translation2;
    private String translation1;
    private String reference;
    private String reader;
    private String translation4;
    private String translation5;

    /**
     * Column 20. Column 21 goes to commentaryEnglish.
     */
    private String explanation;
    private String remark;
    private String translation6;

    private String translation9;
    private String subject;
    private String context;
    private String lesson;
    /**
     * Column 27, the last mapped column. It is not column 17, because subject, context and the
     * other notes take columns 17 to 26.
     */
    private String translation10;
    private String source;
    private String commentaryEnglish;

    public void setTranslation3(String translation3) {
        this.translation3 = translation3;
    }

    public void setTranslation2(String translation2) {
        this.translation2 = translation2;
    }

    public void setTranslation1(String translation1) {
        this.translation1 = translation1;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setTranslation8(String translation8) {
        this.translation8 = translation8;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTranslation10(String translation10) {
        this.translation10 = translation10;
    }

    public void setPara(int para) {
        this.para = para;
    }

    public void setTransliteration(String transliteration) {
        this.transliteration = transliteration;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setTranslation6(String translation6) {
        this.translation6 = translation6;
    }

    public void setReader(String reader) {
        this.reader = reader;
    }

    public void setTranslation5(String translation5) {
        this.translation5 = translation5;
    }

    public void setSurahNo(int surahNo) {
        this.surahNo = surahNo;
    }

    public void setTranslation4(String translation4) {
        this.translation4 = translation4;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getArabic() {
        return arabic;
    }

    public String getTranslation7() {
        return translation7;
    }

    /**
     * The ayah's number in its surah (column 2): a bookmark's ayat number and list row.
     */
    public int getAyahNumber() {
        return ayahNumber;
    }

    public String getTranslation9() {
        return translation9;
    }

    public int getAyahId() {
        return ayahId;
    }

    public String getIndoPakArabic() {
        return indoPakArabic;
    }

    public String getTranslation3() {
        return translation3;
    }

    public String getTranslation2() {
        return translation2;
    }

    public String getTranslation1() {
        return translation1;
    }


    public String getTranslation8() {
        return translation8;
    }

    public String getTranslation10() {
        return translation10;
    }

    public String getTranslation6() {
        return translation6;
    }

    public String getTranslation5() {
        return translation5;
    }

    public int getSurahNo() {
        return surahNo;
    }

    public String getTranslation4() {
        return translation4;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public void setArabic(String arabic) {
        this.arabic = arabic;
    }

    public void setTranslation7(String translation7) {
        this.translation7 = translation7;
    }

    public void setAyahNumber(int ayahNumber) {
        this.ayahNumber = ayahNumber;
    }

    public void setSurahName(String surahName) {
        this.surahName = surahName;
    }

    public void setTranslation9(String translation9) {
        this.translation9 = translation9;
    }

    public void setLesson(String lesson) {
        this.lesson = lesson;
    }

    public void setFootnote(String footnote) {
        this.footnote = footnote;
    }

    public void setCommentaryEnglish(String commentaryEnglish) {
        this.commentaryEnglish = commentaryEnglish;
    }

    public void setAyahId(int ayahId) {
        this.ayahId = ayahId;
    }

    public void setIndoPakArabic(String indoPakArabic) {
        this.indoPakArabic = indoPakArabic;
    }

}
