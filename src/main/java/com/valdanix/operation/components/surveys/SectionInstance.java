/*
 * Pairs one section definition with one answer per question, either blank or filled from a saved
 * section object. The answers array is parallel to the definition's questions, so index i in
 * getAnswer and getQuestion means the same question. SurveyData and the JSON mapping read the
 * answers back by walking questionCount.
 */
package com.valdanix.operation.components.surveys;

import com.valdanix.mmc.java.util.JSONHandler;

import org.json.JSONArray;
import org.json.JSONObject;

public class SectionInstance {
    private SectionDefinition definition;
    private Answer[] answers;
    private String instanceId;
    private int sectionId;

    protected SectionInstance(SectionDefinition definition) {
        this.definition = definition;
        Question[] qs = definition.getQuestions();
        // Slot i holds the answer to question i, and there is never an answer without a question.
        answers = new Answer[qs.length];
        for(int i = 0; i < qs.length; i++) {
            answers[i] = new Answer(qs[i]);
        }
        instanceId = "";
        sectionId = definition.getSectionId();
    }

    protected SectionInstance(SectionDefinition definition, JSONObject data){
        this.definition = definition;
        Question[] qs = definition.getQuestions();
        answers = new Answer[qs.length];

        JSONArray JSONAnswers = data.optJSONArray("answers");
        for(int i = 0; i < qs.length; i++) {
            // Saved answers are matched by question id, not by position, and the id is compared as
            // a string; for example question id 7 is looked up as "7".
            JSONObject ans = JSONHandler.getJSONObjectByPropertyValue(JSONAnswers, "questionId", String.valueOf(qs[i].getQuestionId()));
            answers[i] = new Answer(qs[i], ans);
        }
        sectionId = definition.getSectionId();
        // optString gives "" for a missing key, and for a JSON null it gives "null", which the
        // next check turns into "".
        instanceId = data.optString("instanceId");
        if (instanceId.equals(JSONObject.NULL.toString())) {
            instanceId = "";
        }
    }

    public int questionCount(){
        // The count comes from the definition, so it always equals the length of answers.
        return definition.getQuestions().length;
    }

    public Question getQuestion(int i){
        if(i < 0  || i > questionCount()){
            throw new ArrayIndexOutOfBoundsException(i);
        }
        return definition.getQuestions()[i];
    }

    public Answer getAnswer(int i){
        if(i < 0  || i > questionCount()){
            throw new ArrayIndexOutOfBoundsException(i);
        }
        return answers[i];
    }

    public String getInstanceId() {
        return instanceId;
    }

    public int getSectionId() {
        return sectionId;
    }
}
