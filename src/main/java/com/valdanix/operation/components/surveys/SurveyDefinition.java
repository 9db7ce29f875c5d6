package com.valdanix.operation.components.surveys;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SurveyDefinition represents the questions and sections of the defintion of a survey definition.
 * This does not contain an answers to the questions - just the definition of which questions go with
 * the given survey. The answers to a survey are represented by an instance of a SurveyDefinition implemented
 * in the SurveyData class.
 */
public class SurveyDefinition {
    private String id;
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private SectionDefinition[] sections;

    /**
     * A missing "sections" array throws; sections keep the JSON order, which SurveyData's section
     * indexes follow.
     */
    public SurveyDefinition(JSONObject jdata) {
        id = jdata.optString("surveyId");
        title = jdata.optString("title");

        JSONArray sectionDefs = jdata.optJSONArray("sections");
        int sCount = sectionDefs.length();
        sections = new SectionDefinition[sCount];
        for(int i = 0; i < sCount; i++) {
            sections[i] = new SectionDefinition(sectionDefs.optJSONObject(i));
        }
    }

    /**
     * Get the Id of this survey
     */
    public String getId(){
        return id;
    }

    /**
     * Get the sections that make up this survey
     */
    public SectionDefinition[] Sections(){
        return sections;

    }

    /**
     * Creates a new SurveyData instance for the current definition
     * @return the survey data.
     */
    public SurveyData createNewInstance(){
        return new SurveyData(this);
    }

    /**
     * First section whose title equals the given one exactly, or null when none does.
     */
    public SectionDefinition getSection(String title){
        for(int i=0;i<sections.length;i++){
            if(sections[i].getTitle().equals(title)){
                return sections[i];
            }
        }
        return null;
    }

    /**
     * Invalid when there are no sections, or when the only section holds a single question with
     * empty display text. Anything else passes, including sections with no questions at all.
     */
    public boolean isSurveyValid() {
        boolean validSurvey = true;

        if (( null == sections) || sections.length == 0) {
            validSurvey =  false;
        } else if (sections.length == 1) {
            if (sections[0].getQuestions().length == 1) {
                Question q = sections[0].getQuestions()[0];
                if (q.getDisplayText() == null || q.getDisplayText().equals("")) {
                    validSurvey = false;
                }
            }
        }

        return validSurvey;
    }
}
