package com.cyrilix.haj._quran.entity;

/**
 * A reciter: ename names the folder of the recordings, name is shown, and the two image ids are
 * the reader's picture when not chosen and when chosen.
 */
public class Reader {
    private int id;
    private String ename;
    private String name;
    private int inactiveImgId;
    private int activeImgId;

    public Reader(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getEname() {
        return ename;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getInactiveImgId() {
        return inactiveImgId;
    }

    public void setInactiveImgId(int inactiveImgId) {
        this.inactiveImgId = inactiveImgId;
    }

    public int getActiveImgId() {
        return activeImgId;
    }

    public void setActiveImgId(int activeImgId) {
        this.activeImgId = activeImgId;
    }
}
