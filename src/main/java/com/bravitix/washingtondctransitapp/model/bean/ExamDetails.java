/*
 * Holds one mutable detail name string, set by the constructor and replaceable by the setter;
 * nothing here checks its value.
 */
package com.bravitix.washingtondctransitapp.model.bean;

public class ExamDetails {
    String detail_name;

    public ExamDetails(String detail_name) {
        this.detail_name = detail_name;
    }


    public String getDetail_name() {
        return detail_name;
    }

    public void setDetail_name(String detail_name) {
        this.detail_name = detail_name;
    }
}
