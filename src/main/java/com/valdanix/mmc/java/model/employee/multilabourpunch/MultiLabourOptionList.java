/*
 * A named, levelled list of labour options. The constructor fixes description, id and level,
 * addOption appends options in order, and getOptions copies them out to a new array.
 */
package com.valdanix.mmc.java.model.employee.multilabourpunch;

import com.redprairie.i18n.__;

import java.util.Vector;

public class MultiLabourOptionList {
    
    public final String id;
    public final String description;
    
    private final Vector options;
    public final int level;
    
    
    public MultiLabourOptionList (String description,String id,int level){
        // Only description is validated; id may be null and level may be any int.
        if (description == null ||"".equals(description)){
            throw new IllegalArgumentException(__.___2("name cannot be null or empty"));
        }
        this.id = id;
        this.description = description;
        this.level = level;
        this.options = new Vector();
    }
    
    public void addOption(MultiLabourOption option){
        // Duplicates are decided by MultiLabourOption.equals through Vector.contains. A second add
        // of an equal option throws instead of being ignored.
        if (options.contains(option)){
            throw new IllegalStateException(__.___2("option already exists in collection"));
        }
        options.addElement(option);
    }
    
    public MultiLabourOption[] getOptions(){
        MultiLabourOption[] ret = new MultiLabourOption[options.size()];
        options.copyInto(ret);
        return ret;
    }
    

}
