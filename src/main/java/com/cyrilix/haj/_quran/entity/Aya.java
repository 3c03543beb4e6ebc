/*
 * Holds one aya of a sura. Only the index in the sura is fixed at construction; text, translation,
 * hizb, juz, page, the three first-of flags and the audio id are filled through setters
 * afterwards. Until then the strings read null, the numbers 0 and the flags false. The flags mark
 * where a new hizb, juz or page begins at this aya.
 */
package com.cyrilix.haj._quran.entity;

/**
 * One aya of a sura: its number in the sura, text, translation, position in the mushaf and the
 * id of its recitation file.
 */
public class Aya {
    private int index;
    private String text;
    private String trans;
    private int hizb;
    private int juz;
    private int page;
    /**
     * True when a new hizb starts at this aya; the two fields below mark the same for a juz and a
     * page.
     */
    private boolean firstOfHizb;
    private boolean firstOfJuz;
    private boolean firstOfPage;
    private int audioId;

    public Aya(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTrans() {
        return trans;
    }

    public void setTrans(String trans) {
        this.trans = trans;
    }

    public int getHizb() {
        return hizb;
    }

    public void setHizb(int hizb) {
        this.hizb = hizb;
    }

    public int getJuz() {
        return juz;
    }

    public void setJuz(int juz) {
        this.juz = juz;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isFirstOfHizb() {
        return firstOfHizb;
    }

    public void setFirstOfHizb(boolean firstOfHizb) {
        this.firstOfHizb = firstOfHizb;
    }

    public void setFirstOfJuz(boolean firstOfJuz) {
        this.firstOfJuz = firstOfJuz;
    }

    public void setFirstOfPage(boolean firstOfPage) {
        this.firstOfPage = firstOfPage;
    }

    public int getAudioId() {
        return audioId;
    }

    public void setAudioId(int audioId) {
        this.audioId = audioId;
    }
}
