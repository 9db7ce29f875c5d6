package com.valdanix.operation.components.surveys;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyDataToJSONObjectMapping {

    /**
     * Each section instance becomes its own "sections" entry with its instanceId. Entries are
     * stored as an array, even when there is only one; with no sections, "sections" is
     * absent. Returns null on a JSON error.
     */
    public JSONObject map(SurveyData data) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("surveyId", data.getSurveyId());
            ret.put("instanceId", data.getInstanceId());

            JSONArray sections = new JSONArray();
            for(int i = 0; i < data.sectionCount(); i++) {
                SectionData s = data.section(i);
                for(int j = 0; j < s.instanceCount(); j++) {
                    sections.put(map(s.getInstance(j)));
                }
            }
            if (sections.length() > 0) {
                ret.put("sections", sections);
            }
        } catch (JSONException e) {
            ret = null;
        }
        return ret;
    }

    protected JSONObject map(SectionInstance data) throws JSONException {
        JSONObject ret = new JSONObject();
        ret.put("instanceId", data.getInstanceId());
        ret.put("sectionId", data.getSectionId());

        int qCount = data.questionCount();
        JSONArray arr = new JSONArray();

        for(int i = 0; i < qCount; i++) {
            arr.put(map(data.getAnswer(i)));
        }

        ret.put("answers", arr);

        return ret;
    }

    protected JSONObject map(Answer data) throws JSONException {
        JSONObject ret = new JSONObject();
        ret.put("questionId", data.getQuestion().getQuestionId());
        ret.put("value", data.getValue());
        return ret;
    }
	
}
