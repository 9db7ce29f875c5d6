package com.valdanix.mmc.java.model.employee.multilabourpunch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One labour an employee can punch to: name (shown), value (its id), description (the level it
 * belongs to, e.g. "Department") and level. In JSON: {"Name", "Value", "Description", "Level"}.
 */
public class MultiLabourOption {

    public final String name;
    public final String value;
    public final String description;
    public final int level;

    public MultiLabourOption(String name, String value, String description, int level) {
        this.name = name;
        this.value = value;
        this.description = description;
        this.level = level;
    }

    public static MultiLabourOption fromJSON(JSONObject labour) throws JSONException {
        return new MultiLabourOption(labour.getString("Name"), labour.getString("Value"),
                labour.getString("Description"), labour.getInt("Level"));
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject labour = new JSONObject();
        labour.put("Name", name);
        labour.put("Value", value);
        labour.put("Description", description);
        labour.put("Level", level);
        return labour;
    }

    public String toString() {
        return name;
    }

    /**
     * Options are equal when level and value are.
     */
    public boolean equals(Object o) {
        if (!(o instanceof MultiLabourOption)) {
            return false;
        }
        MultiLabourOption other = (MultiLabourOption) o;
        return level == other.level && (value == null ? other.value == null : value.equals(other.value));
    }

    public int hashCode() {
        return level * 31 + (value == null ? 0 : value.hashCode());
    }
}
