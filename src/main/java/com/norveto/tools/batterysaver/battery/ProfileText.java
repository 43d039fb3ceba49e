package com.norveto.tools.batterysaver.battery;

public class ProfileText {
    private String label;
    private String summary;
    private String detail;
    private String value;
    private String subtitle;
    private String tag;

    public String getLabel() {
        return this.label;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getTag() {
        return this.tag;
    }

    public String getSummary() {
        return this.summary;
    }

    public String getDetail() {
        return this.detail;
    }

    public void bindLabel(String bind) {
    }

    public void bindSummary(String bind) {
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getValue() {
        return this.value;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

}
