package com.prisavan.bean;

/** A unit (paper) of a list: mock/past papers and the high-frequency banks' units. */
public class SimulationPastExam {
    private String unitid;
    private String title;

    public String getUnitid() {
        return unitid;
    }

    public String getTitle() {
        return title;
    }
}
