/*
 * Teacher profile and star statistics for evaluations: name, icon, mainspeak and detail text, an
 * average star value, and star counts in xing and xing1 to xing5. Only avgXing has a setter, so it
 * is the one value that can be overwritten after the object is built.
 */
package com.prisavan.bean;

/** /commodity/getTeacherEvaluation: the teacher and the star statistics of the evaluations. */
public class TeacherEvaluationData {
    private String teacherIcon;
    private String teacherName;
    private String mainspeak;
    private String teacherDetail;
    private int avgXing;
    private int xing;
    private int xing1;
    private int xing2;
    private int xing3;
    private int xing4;
    private int xing5;

    public String getTeacherIcon() {
        return teacherIcon;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getMainspeak() {
        return mainspeak;
    }

    public String getTeacherDetail() {
        return teacherDetail;
    }

    public int getAvgXing() {
        return avgXing;
    }

    public void setAvgXing(int avgXing) {
        this.avgXing = avgXing;
    }

    public int getXing() {
        return xing;
    }

    public int getXing1() {
        return xing1;
    }

    public int getXing2() {
        return xing2;
    }

    public int getXing3() {
        return xing3;
    }

    public int getXing4() {
        return xing4;
    }

    public int getXing5() {
        return xing5;
    }
}
