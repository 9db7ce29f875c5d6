/*
 * Holds one question's answer as a string, either blank or read from the "value" field of a saved
 * answer object. SectionInstance builds these, and the save code reads the value back through
 * getValue.
 */
package com.valdanix.operation.components.surveys;

import org.json.JSONObject;

public class Answer {
    private Question question;
    private String value;

    protected Answer(Question question){
        this(question,"" );
    }

    protected Answer(Question question, JSONObject data){
        this.question = question;
        // A missing key and a JSON null both give "", and any other value is stored through
        // toString, so a number 5 becomes "5".
        Object v = data.opt("value");
        if (v == null || v == JSONObject.NULL) {
            value = "";
        } else {
            value = v.toString();
        }
    }

    protected Answer(Question question, String responseValue){
        this.question = question;
        value = responseValue;
    }

    public Question getQuestion(){
        return question;
    }
    public String getValue(){
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
