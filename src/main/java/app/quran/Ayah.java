package app.quran;

/**
 * @Description ayah entity
 */
public class Ayah {

    /**
     * One row of quranic_ayat. QuranDatabase fills these fields from columns 0 to 27 by position,
     * not by name.
     */
    private int    ayahId;
    private int    page;
    private int    surahNo;
    private String surahName;
    private int    para;
    private String ruku;
    private String sajdah;

    private String arabic;
    private String translation;
    private String transliteration;
    private String footnote;
    private String bengali;
    private String urdu;
    private String tafsir;
    private String reference;
    private String reader;
    private String recitation;
    private String audioFile;

    private String explanation;
    private String remark;
    private String notes;

    private String theme;
    private String subject;
    private String context;
    private String lesson;
    private String summary;
    private String source;
    private String commentaryEnglish;

    public void setBengali(String bengali) {
        this.bengali = bengali;
    }

    public void setUrdu(String urdu) {
        this.urdu = urdu;
    }

    public void setTafsir(String tafsir) {
        this.tafsir = tafsir;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setSajdah(String sajdah) {
        this.sajdah = sajdah;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setTransliteration(String transliteration) {
        this.transliteration = transliteration;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setReader(String reader) {
        this.reader = reader;
    }

    public void setAudioFile(String audioFile) {
        this.audioFile = audioFile;
    }

    public void setSurahNo(int surahNo) {
        this.surahNo = surahNo;
    }

    public void setRecitation(String recitation) {
        this.recitation = recitation;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * This is not the raw column. QuranDatabase appends the surah name, giving for example "A ( B)
     * " for text "A" and name "B".
     */
    public String getArabic() {
        return arabic;
    }

    public String getRuku() {
        return ruku;
    }

    /**
     * The ayah's number in its surah (column 2): a bookmark's ayat number and list row.
     */
    public int getPara() {
        return para;
    }

    public String getTheme() {
        return theme;
    }

    /**
     * Value of the id column, which QuranDatabase.getAyah looks up.
     */
    public int getAyahId() {
        return ayahId;
    }

    /**
     * Carries the same " ( name) " suffix as getArabic.
     */
    public String getTranslation() {
        return translation;
    }

    public String getBengali() {
        return bengali;
    }

    public String getUrdu() {
        return urdu;
    }

    public String getTafsir() {
        return tafsir;
    }


    public String getSajdah() {
        return sajdah;
    }

    public String getSummary() {
        return summary;
    }

    public String getNotes() {
        return notes;
    }

    public String getAudioFile() {
        return audioFile;
    }

    /**
     * Value of the SoratNo column, which getAyahsBySurah filters on.
     */
    public int getSurahNo() {
        return surahNo;
    }

    public String getRecitation() {
        return recitation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public void setArabic(String arabic) {
        this.arabic = arabic;
    }

    public void setRuku(String ruku) {
        this.ruku = ruku;
    }

    public void setPara(int para) {
        this.para = para;
    }

    public void setSurahName(String surahName) {
        this.surahName = surahName;
    }

    public void setTheme(String theme) {
        this.theme = theme;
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

    public void setTranslation(String translation) {
        this.translation = translation;
    }

}
