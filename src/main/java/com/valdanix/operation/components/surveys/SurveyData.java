package com.valdanix.operation.components.surveys;

import com.valdanix.mmc.java.util.JSONHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A survey definition represents the survey definition and data instances that go with it.
 * This means it represents the definition or layout of a survey, the questions, the sections,
 * the choices, etc. as well as a group of answers to this survey definition.
 */
public class SurveyData {
    private SurveyDefinition definition;
    private SectionData[] sections;
    public String instanceId;
    private int operationId;
	
    protected SurveyData(SurveyDefinition definition){
        this(definition, null);
    }

    /**
     * Builds one SectionData per defined section, in definition order. A null surveyJson gives
     * blank sections with one empty instance each.
     */
    public SurveyData(SurveyDefinition definition, JSONObject surveyJson){
        this.definition = definition;
        sections = new SectionData[definition.Sections().length];
        for(int i=0;i<definition.Sections().length;i++){
            SectionDefinition def = definition.Sections()[i];
            JSONObject[] sectionInsts = null;
            if(surveyJson != null) {
                // Stored instances are grouped onto sections by sectionId; JSON sections whose id
                // matches no definition are dropped.
                sectionInsts = JSONHandler.getJSONObjectsByPropertyValue(surveyJson.optJSONArray("sections"), "sectionId", String.valueOf(def.getSectionId()));
            }
            if (sectionInsts == null) {
                sections[i] = new SectionData(def);
            } else {
                sections[i] = new SectionData(def, sectionInsts);
            }
            // Guarantees every section has at least one instance, even when the stored list
            // matched nothing.
            if(sections[i].instanceCount() == 0) {
                sections[i].addNewSectionInstance();
            }
        }
        if (surveyJson == null) {
            instanceId = "";
        } else {
            // A missing id and a JSON null both give "", as SectionInstance does.
            instanceId = surveyJson.isNull("instanceId") ? "" : surveyJson.optString("instanceId");
        }
    }

    public final SurveyDefinition getDefinition() {
        return definition;
    }

    public int getOperationId() {
        return operationId;
    }

    public void setOperationId(int operationId) {
        this.operationId = operationId;
    }

    /**
     * Get the id of the survey that this data is for
     */
    public String getSurveyId(){
        return definition.getId();
    }

    /**
     * Get the title of the survey definition associated with this survey data
     */
    public String getSurveyTitle(){
        return definition.getTitle();
    }

    /**
     * Get the number of sections this survey has
     */
    public int sectionCount(){
        return sections.length;
    }

    /**
     * Get the section instance
     */
    public SectionData section(int i){
        // Out-of-range indexes return null instead of throwing, unlike the instance and answer
        // getters.
        return (i >= 0 && i < sections.length) ? sections[i] : null;
    }

    public String getInstanceId() {
        return instanceId;
    }

    /**
     * Save form: one entry per section, with the answers of all its instances flattened into one
     * array, so instance boundaries and instanceIds are not kept. Errors are printed and a partly
     * filled object is returned, never null.
     */
    public JSONObject getJsonValueForSave() {
        JSONObject result = new JSONObject();

        try {
            result.put("surveyId", getSurveyId());

            JSONArray rSections = new JSONArray();

            for (int i = 0; i < sections.length; i++) {
                JSONObject rSection = new JSONObject();
                SectionData secData = sections[i];
                rSection.put("sectionId", secData.getSectionId());
                int secInstCount = secData.instanceCount();
                JSONArray jAnswers = new JSONArray();

                for (int j = 0; j < secInstCount; j++) {

                    SectionInstance secInstance = secData.getInstance(j);

                    int quesCount = secInstance.questionCount();
                    for (int k = 0; k < quesCount; k++) {

                        Answer ans = secInstance.getAnswer(k);
                        Question ques = secInstance.getQuestion(k);

                        JSONObject jQuestion = new JSONObject();
                        jQuestion.put("questionId", ques.getQuestionId());
                        jQuestion.put("value", ans.getValue());

                        jAnswers.put(jQuestion);
                    }


                }
                rSection.put("answers", jAnswers);
                System.out.println("---- put section data: " + rSection.toString());
                rSections.put(rSection);
            }

            result.put("sections", rSections);
        } catch (Exception e) {
            System.out.println(" exception "+e);
            e.printStackTrace();
        }
        return result;
    }
}
