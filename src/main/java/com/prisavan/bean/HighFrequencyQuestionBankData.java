/*
 * Immutable value for one row: title, validity text, buy text and tag. All four are fixed by the
 * constructor and only read afterwards, so a changed row needs a new instance.
 */
package com.prisavan.bean;

/** One row of the high-frequency bank: tag 1 = 高频考点, 2 = 高频易错. */
public class HighFrequencyQuestionBankData {
    private final String title;
    private final String validity;
    private final String buyText;
    private final int tag;

    public HighFrequencyQuestionBankData(String title, String validity, String buyText, int tag) {
        this.title = title;
        this.validity = validity;
        this.buyText = buyText;
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public String getValidity() {
        return validity;
    }

    public String getBuyText() {
        return buyText;
    }

    public int getTag() {
        return tag;
    }
}
