/*
 * Pairs a Result flag with a list of Course items; both fields are public, so direct writes and
 * the setters change the same state.
 */
package com.pelrelor.androidapp.entity;

import java.util.List;

public class CourseList {
    public boolean Result;

    public boolean isResult() {
        return Result;
    }

    public void setResult(boolean result) {
        Result = result;
    }

    public List<Course> getList() {
        return List;
    }

    public void setList(List<Course> list) {
        List = list;
    }

    public List<Course> List;

}
