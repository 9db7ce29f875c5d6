/*
 * Keeps a registry of named choice lists, shared by the whole process through a static table. Sets
 * are registered with addChoiceSet, found by name, and dropped together with clearChoicesSets.
 */
package com.valdanix.operation.components.surveys;

import java.util.Hashtable;

public class SurveyChoiceSet {
    /**
     * Keys are set names. Hashtable rejects null keys, so a set with a null name cannot be added.
     */
    private static Hashtable choiceSets = new Hashtable();

    public static SurveyChoiceSet getChoiceSet(String name) {
        // An unknown name returns null.
        return (SurveyChoiceSet)choiceSets.get(name);
    }

    public static void addChoiceSet(SurveyChoiceSet choiceSet) {
        // A second set with the same name replaces the first.
        choiceSets.put(choiceSet.getName(), choiceSet);
    }

    public static void clearChoicesSets() {
        choiceSets.clear();
    }

    private String name;
    private SurveyChoice[] choices;

    public SurveyChoiceSet(String name, SurveyChoice[] choices) {
        this.name = name;
        this.choices = choices;
    }

    public String getName() {
        return name;
    }
    public SurveyChoice[] getChoices() {
        return choices;
    }

}
