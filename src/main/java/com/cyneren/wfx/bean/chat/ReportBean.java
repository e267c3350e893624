/*
 * Holds one report option: a name and a type, the id and type of a related item, free-text
 * feedback and a selection flag. Setters fill it, and only the name has a getter.
 */
package com.cyneren.wfx.bean.chat;

public class ReportBean {
    public String name;
    public String type;
    public String rel_id;
    public String rel_type;
    public String feedback;
    /**
     * Selection state kept with the option; its setter is named setIsSelect rather than setSelect.
     */
    public boolean isSelect;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setRel_id(String rel_id) {
        this.rel_id = rel_id;
    }

    public void setRel_type(String rel_type) {
        this.rel_type = rel_type;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
