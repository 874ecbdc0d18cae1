/*
 * Holds a title and content that only the constructor sets, since neither has a setter. Date text,
 * cut info text and a Brand stay null until their setters run, and all getters return the stored
 * values directly.
 */
package com.sytatro.hyg.jbean;

public class ItemEntity {
    private String mTitle;
    private String mContent;
    private String mDateTxt;
    private String mCutInfoTxt;
    private Brand brand;

    public ItemEntity(String pTitle, String pContent) {
        this.mTitle = pTitle;
        this.mContent = pContent;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getContent() {
        return mContent;
    }

    public String getmDateTxt() {
        return mDateTxt;
    }

    public void setmDateTxt(String mDateTxt) {
        this.mDateTxt = mDateTxt;
    }

    public String getmCutInfoTxt() {
        return mCutInfoTxt;
    }

    public void setmCutInfoTxt(String mCutInfoTxt) {
        this.mCutInfoTxt = mCutInfoTxt;
    }

    public Brand getBrand() {
        return brand;
    }

    public void setBrand(Brand brand) {
        this.brand = brand;
    }
}
