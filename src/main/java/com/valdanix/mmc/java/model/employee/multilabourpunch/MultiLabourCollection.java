/*
 * Holds multi-labour option lists grouped per employee. A static table maps an employee id to one
 * collection, and each collection keeps its option lists in insertion order. Callers can add
 * lists, copy them out, or look one up by description. A collection must be registered with
 * addCollectionForEmployee before getCollectionForEmployee can return it. The static table is
 * shared by all callers for the life of the class.
 */
package com.valdanix.mmc.java.model.employee.multilabourpunch;

import com.redprairie.i18n.__;

import java.util.Hashtable;
import java.util.Vector;

public class MultiLabourCollection {
    
    
    // Static Members
    // ---------------------------------------------------------------
    private static Hashtable      collections = new Hashtable();
    

    public static void addCollectionForEmployee(String employeeId,MultiLabourCollection collection){
        if (employeeId == null || "".equals(employeeId)){
            throw new IllegalArgumentException(__.___2("employeeId cannot be null or empty"));
        }
        if (collection == null){
            throw new IllegalArgumentException(__.___2("collection cannot be null"));
        }
        collections.put(employeeId,collection);      
    }
    
    public static void removeCollectionForEmployee(String employeeId){
        // This method has no argument check, unlike add and get. Hashtable.remove throws
        // NullPointerException on a null id, and an unknown id does nothing.
        collections.remove(employeeId);
    }
    
    public static MultiLabourCollection getCollectionForEmployee(String employeeId){
        if (employeeId == null || "".equals(employeeId)){
            throw new IllegalArgumentException(__.___2("employeeId cannot be null or empty"));
        }
        // Returns null when no collection was registered for the id.
        return (MultiLabourCollection)collections.get(employeeId);
    }
    
    
    // Instance  Members
    // ---------------------------------------------------------------
    private final Vector optionLists = new Vector();
    
    public void addOptionList(MultiLabourOptionList list){
        if (list == null){
            throw new IllegalArgumentException(__.___2("list cannot be null"));
        }
        // Vector.contains relies on MultiLabourOptionList.equals, which that class does not
        // override. A list is therefore a duplicate only if it is the very same object.
        if (this.optionLists.contains(list)){
            throw new IllegalStateException(__.___2("Collection already contains list"));
        }
        this.optionLists.addElement(list);
    }
    
    public MultiLabourOptionList[] getOptionLists(){
        MultiLabourOptionList ret[] = new MultiLabourOptionList[this.optionLists.size()];
        // copyInto fills a new array in insertion order, so changing the array does not change the
        // collection.
        this.optionLists.copyInto(ret);
        return ret;
    }
    
    public void sortByLevel(){
        
    }
    
    public MultiLabourOptionList getOptionListByName(String description){
        int count = optionLists.size();
        MultiLabourOptionList list;
        for(int i=0;i<count;i++){
            list = (MultiLabourOptionList)optionLists.elementAt(i);
            // Exact, case-sensitive match on description, and the first match in insertion order
            // wins. A null argument never matches, because the constructor rejects a null
            // description.
            if (list.description.equals(description)){
                return list;
            }
        }
        return null;
    }
    
}
