/*
 * Holds a title string and a checked flag for one list entry; the flag starts false and the title
 * starts null until set.
 */
package com.valsazo.qibangyilian.model;

/**
 * 签到列表
 */
public class SignModel  {
    public String getTittle() {
        return Tittle;
    }

    public void setTittle(String tittle) {
        Tittle = tittle;
    }

    private String Tittle ;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    private boolean checked ;
}
