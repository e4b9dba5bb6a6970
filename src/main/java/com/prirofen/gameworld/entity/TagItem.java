/*
 * A tag with an int id, a name and a type. Its only constructor takes the id and the name, so
 * tag_type stays empty until setTag_type runs.
 */
package com.prirofen.gameworld.entity;

import java.io.Serializable;

public class TagItem implements Serializable{
    /**
     * There is no no-argument constructor, so the constructor always overwrites this -1 default
     * with the id it is given.
     */
    private int tag_id = -1 ;
    private String tagname = "";
    private String tag_type = "" ;

    public TagItem(int tag_id,String tagname){
        this.tag_id = tag_id ;
        this.tagname = tagname ;
    }

    public String getTag_type() {
        return tag_type;
    }

    public void setTag_type(String tag_type) {
        this.tag_type = tag_type;
    }

    public int getTag_id() {
        return tag_id;
    }

    public void setTag_id(int tag_id) {
        this.tag_id = tag_id;
    }

    public String getTagname() {
        return tagname;
    }

    public void setTagname(String tagname) {
        this.tagname = tagname;
    }
}
