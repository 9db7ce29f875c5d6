package com.valdanix.operation.components.surveys;

import org.json.JSONArray;
import org.json.JSONObject;

public class SectionDefinition {
    private String name;
    private boolean isRepeatable;
    private int sectionId;
    private Question[] questions;
	
    /**
     * A missing "questions" array throws here, so every section must list its questions, even as
     * an empty array. Each question's constructor may also throw on an unknown type.
     */
    public SectionDefinition(JSONObject jdata) {
        name = jdata.optString("title");
        isRepeatable = jdata.optBoolean("isRepeatable");
        sectionId = jdata.optInt("id");
		
        JSONArray qs = jdata.optJSONArray("questions");
        int qCount = qs.length();
        questions = new Question[qCount];
        for(int i = 0; i < qCount; i++) {
            questions[i] = new Question(qs.optJSONObject(i));
        }
    }

    public String getTitle(){
        return name;
    }

    /**
     * Flag indicating if the section can have multiple instances
     */
    public boolean isRepeatable(){
        return isRepeatable;
    }

    /**
     * Get the section id
     */
    public int getSectionId(){
        return sectionId;
    }

    /**
     * Get the questions that are contained in this section
     */
    public Question[] getQuestions(){
        return questions;
    }
}
