/*
 * Holds one row of either the quranic_surahs or the quranic_para table, as filled by
 * QuranDatabase.getSurahsOrParas. The same class serves both tables: columns 0 to 5 fill the
 * shared fields, and transliteration, subtitle and description come from columns 6 to 8 for surahs
 * only. For paras those three are set to empty strings instead.
 */
package app.quran;

public class Surah {

    /**
     * Column 0 of the row, kept apart from surahNumber in column 1.
     */
    private int number;
    private int surahNumber;
    private String nameEnglish;
    private String nameArabic;
    /**
     * Column 4, read as text, so it is a String and not an int.
     */
    private String paraNumber;
    private String revelationPlace;
    private String transliteration;
    private String subtitle;

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Column 8 for surahs and "" for paras. It is declared after its setter but mapped like the
     * rest.
     */
    private String description;

    public void setTransliteration(String transliteration) {
        this.transliteration = transliteration;
    }

    public void setSurahNumber(int surahNumber) {
        this.surahNumber = surahNumber;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getNameEnglish() {
        return nameEnglish;
    }

    public String getNameArabic() {
        return nameArabic;
    }

    public int getNumber() {
        return number;
    }

    public String getRevelationPlace() {
        return revelationPlace;
    }

    public String getParaNumber() {
        return paraNumber;
    }

    public int getSurahNumber() {
        return surahNumber;
    }

    public void setNameEnglish(String nameEnglish) {
        this.nameEnglish = nameEnglish;
    }

    public void setNameArabic(String nameArabic) {
        this.nameArabic = nameArabic;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setRevelationPlace(String revelationPlace) {
        this.revelationPlace = revelationPlace;
    }

    public void setParaNumber(String paraNumber) {
        this.paraNumber = paraNumber;
    }


}
