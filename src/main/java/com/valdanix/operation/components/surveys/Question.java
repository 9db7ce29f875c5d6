/*
 * Turns one question object from the server into its type code, text, id and optional choices.
 * SectionDefinition builds these, SectionInstance gives each one an Answer, and the save code
 * reads the id back as the answer's questionId. The type codes let callers pick how to present and
 * parse the answer.
 */
package com.valdanix.operation.components.surveys;

import com.redprairie.i18n.__;

import org.json.JSONArray;
import org.json.JSONObject;

public class Question {
    /**
     * The ten type codes run from 0 to 9 and match the names accepted by ParseQuestionType one to
     * one.
     */
    public static final int TEXT_QUESTION = 0;
    public static final int INTEGER_QUESTION = 1;
    public static final int DECIMAL_QUESTION = 2;
    public static final int YES_NO_QUESTION = 3;
    public static final int DATETIME_QUESTION = 4;
    public static final int DATE_QUESTION = 5;
    public static final int TIME_QUESTION = 6;
    public static final int CHOOSE_ONE_QUESTION = 7;
    public static final int CHOOSE_MULTIPLE_QUESTION = 8;
    public static final int STAR_RATING_QUESTION = 9;

    /**
     * Exact, case-sensitive match on the server type name. Unknown or null names throw, so -1 is
     * never returned.
     */
    public static int ParseQuestionType(String typeName){
        // Any name that is not listed reaches the throw, so this starting value never survives to
        // the return.
        int qType = -1;
        if ("TextQuestion".equals(typeName)){
            qType = TEXT_QUESTION;
        } else if ("IntegerQuestion".equals(typeName)){
            qType = INTEGER_QUESTION;
        } else if ("DecimalQuestion".equals(typeName)){
            qType = DECIMAL_QUESTION;
        } else if ("YesNoQuestion".equals(typeName)){
            qType = YES_NO_QUESTION;
        } else if ("DateQuestion".equals(typeName)) {
            qType = DATE_QUESTION;
        } else if ("DateTimeQuestion".equals(typeName)) {
            qType = DATETIME_QUESTION;
        } else if ("TimeQuestion".equals(typeName)){
            qType = TIME_QUESTION;
        } else if ("ChooseOneQuestion".equals(typeName)){
            qType = CHOOSE_ONE_QUESTION;
        } else if ("ChooseMultipleQuestion".equals(typeName)){
            qType = CHOOSE_MULTIPLE_QUESTION;
        } else if ("StarRatingQuestion".equals(typeName)){
            qType = STAR_RATING_QUESTION;
        } else {
            throw new RuntimeException(__.___2("Question type") + " " + typeName + " "+__.___2("does not map to supported question type"));
        }
        return qType;
    }

    private int questionId;
    private String displayText;
    private int questionType;
    private int maxLength;

    public int getQuestionId() {
        return questionId;
    }

    public String getDisplayText() {
        return displayText;
    }

    public int getQuestionType() {
        return questionType;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public SurveyChoice[] getChoices() {
        return choices;
    }

    private SurveyChoice[] choices;

    public Question(JSONObject jdata) {
        // optString gives "" for a missing "type", which matches no name, so a question without a
        // type fails here with a RuntimeException before any other field is read.
        questionType = ParseQuestionType(jdata.optString("type"));
        displayText = jdata.optString("displayText");
        // A missing or non-numeric id becomes 0.
        questionId = jdata.optInt("id");

        // Without a "choices" array, choices stays null rather than an empty array, so getChoices
        // callers must check for null.
        JSONArray jchoices = jdata.optJSONArray("choices");
        if(jchoices != null) {
            int cCount = jchoices.length();
            choices = new SurveyChoice[cCount];
            for(int i = 0; i < cCount; i++) {
                JSONObject jchoice = jchoices.optJSONObject(i);
                // Each choice keeps its value and its display text, with "" for a missing field.
                choices[i] = new SurveyChoice(jchoice.optString("value"), jchoice.optString("displayText"));
            }
        }
        // Nothing else in this class assigns maxLength, so it is still 0 here and every question
        // ends up with a limit of 2000.
        if(maxLength == 0){
            maxLength = 2000;
        }
	}

}
