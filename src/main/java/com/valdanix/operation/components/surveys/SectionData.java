/*
 * Groups the filled-in copies of one section definition. Repeatable sections can hold several
 * copies, and each copy is a SectionInstance with its own answers. The title, id and repeatable
 * flag are always read from the shared definition.
 */
package com.valdanix.operation.components.surveys;

import java.util.Vector;

import org.json.JSONObject;

public class SectionData {
    private SectionDefinition definition;
    /**
     * Each element is a SectionInstance, kept in the order the instances were added.
     */
    private Vector instances;

    /**
     * A new survey starts each section with exactly one blank instance.
     */
    protected SectionData(SectionDefinition sectionDefinition){
        this.definition = sectionDefinition;
        instances = new Vector();
        instances.addElement(new SectionInstance(definition));
    }

    /**
     * An empty array gives zero instances; SurveyData then adds a blank one so each section has at
     * least one.
     */
    protected SectionData(SectionDefinition sectionDefinition, JSONObject[] si){
        this.definition = sectionDefinition;
        instances = new Vector();
        for(int i = 0; i < si.length; i++) {
            instances.addElement(new SectionInstance(definition, si[i]));
        }
    }

    public int instanceCount(){
        return instances.size();
    }

    /**
     * Get a particular section instance
     */
    public SectionInstance getInstance(int i){
        if(i < 0  || i > instanceCount()){
            throw new ArrayIndexOutOfBoundsException(i);
        }
        return (SectionInstance)instances.elementAt(i);
    }

    public boolean isRepeatable(){
        return definition.isRepeatable();
    }

    /**
     * Adds and returns a new section instance
     */
    public SectionInstance addNewSectionInstance(){
        // The new instance has blank answers and an instanceId of "".
        SectionInstance s = new SectionInstance(definition);
        instances.addElement(s);
        return s;
    }

    public String getTitle(){
        return definition.getTitle();
    }

    public int getSectionId() {
        return definition.getSectionId();
    }
}
