package com.prisavan.bean;

import java.util.List;

/** The high-frequency bank's answer: its two unit lists and its banners. */
public class HighQuestion {
    private List<SimulationPastExam> knowPointList;
    private List<SimulationPastExam> errList;
    private List<ViewPagerBanner> adList;

    public List<SimulationPastExam> getKnowPointList() {
        return knowPointList;
    }

    public List<SimulationPastExam> getErrList() {
        return errList;
    }

    public List<ViewPagerBanner> getAdList() {
        return adList;
    }
}
