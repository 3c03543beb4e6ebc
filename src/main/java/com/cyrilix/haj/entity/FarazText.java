package com.cyrilix.haj.entity;

/**
 * A type 5 row: title, Arabic text, its Persian translation and a description, each may be empty.
 */
public class FarazText extends Text {
    private String title;
    private String ar;
    private String fa;
    private String desc;

    public FarazText(int id) {
        super(id);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAr() {
        return ar;
    }

    public void setAr(String ar) {
        this.ar = ar;
    }

    public String getFa() {
        return fa;
    }

    public void setFa(String fa) {
        this.fa = fa;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
