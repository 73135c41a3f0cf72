/*
 * Holds a filter's display text, a checked flag and a category id, all changeable through setters.
 * The no-argument constructor leaves every field null, so a caller that unboxes getChecked into a
 * boolean must set the flag first or the unboxing throws NullPointerException.
 */
package com.bravitix.washingtondctransitapp.model.bean;

public class Filters {
    String str_filterText;

    Boolean isChecked;
    String str_categoryid;

    public String getStr_categoryid() {
        return str_categoryid;
    }

    public void setStr_categoryid(String str_categoryid) {
        this.str_categoryid = str_categoryid;
    }

    /**
     * The third argument is stored in str_categoryid.
     */
    public Filters(String str_filterText, Boolean isChecked, String category) {
        this.str_filterText = str_filterText;
        this.isChecked = isChecked;
        this.str_categoryid = category;
    }

    public Filters() {
    }

    public String getStr_filterText() {
        return str_filterText;
    }

    public void setStr_filterText(String str_filterText) {
        this.str_filterText = str_filterText;
    }

    public Boolean getChecked() {
        return isChecked;
    }

    public void setChecked(Boolean checked) {
        isChecked = checked;
    }

}
