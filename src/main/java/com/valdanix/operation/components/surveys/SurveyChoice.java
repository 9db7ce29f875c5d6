package com.valdanix.operation.components.surveys;

/**
 * One choice of a choose-one, yes/no or choose-many question: the value saved and the text shown.
 */
public class SurveyChoice {
    private String value;
    private String displayText;

    public SurveyChoice(String value, String displayText) {
        this.value = value;
        this.displayText = displayText;
    }

    public String value() {
        return value;
    }

    public String toString() {
        return displayText;
    }
}
