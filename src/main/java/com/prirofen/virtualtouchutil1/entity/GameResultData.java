/*
 * Serializable list response holding games, status, message, a count string that starts at "0",
 * and three ClassifyGroup lists for category, emulator and language. Each group getter prunes
 * invalid entries from its stored list in place before returning it. Reading a group therefore
 * changes the list itself, including a list handed in through its setter, which is stored without
 * a copy.
 */
package com.prirofen.virtualtouchutil1.entity;

import com.prirofen.gwlibrary.utils.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GameResultData implements Serializable {
    private ArrayList<Game> gamelist = new ArrayList<Game>();
    private String status;
    private String msg = "";
    private String count = "0";
    private List<ClassifyGroup> categorygroup = new ArrayList<ClassifyGroup>();
    private List<ClassifyGroup> emulatorgroup = new ArrayList<ClassifyGroup>();
    private List<ClassifyGroup> languagegroup = new ArrayList<ClassifyGroup>();

    public ArrayList<Game> getGamelist() {
        return gamelist;
    }

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getCount() {
        return count;
    }

    public List<ClassifyGroup> getCategorygroup() {
        // Entries that are null or have a null or empty name or id are removed. The i-- keeps the
        // index on the element that shifted into slot i. Example: [bad, bad, ok] removes index 0
        // twice and ends as [ok]. The list must be non-null and modifiable.
        for(int i=0; i<categorygroup.size(); i++){
            if(categorygroup.get(i)==null ||StringUtil.isNullOrEmpty(categorygroup.get(i).getName())||StringUtil.isNullOrEmpty(categorygroup.get(i).getId())) {
                categorygroup.remove(i);
                i--;
            }
        }
        return categorygroup;
    }

    public void setCategorygroup(List<ClassifyGroup> categorygroup) {
    this.categorygroup = categorygroup;
    }

    public List<ClassifyGroup> getEmulatorgroup() {
        // Same in-place pruning as getCategorygroup, applied to emulatorgroup.
        for(int i=0; i<emulatorgroup.size(); i++){
            if(emulatorgroup.get(i)==null ||StringUtil.isNullOrEmpty(emulatorgroup.get(i).getName())||StringUtil.isNullOrEmpty(emulatorgroup.get(i).getId())) {
                emulatorgroup.remove(i);
                i--;
            }
        }
        return emulatorgroup;
    }

    public void setEmulatorgroup(List<ClassifyGroup> emulatorgroup) {
        this.emulatorgroup = emulatorgroup;
    }

    public List<ClassifyGroup> getLanguagegroup() {
        // Same in-place pruning as getCategorygroup, applied to languagegroup.
        for(int i=0; i<languagegroup.size(); i++){
            if(languagegroup.get(i)==null ||StringUtil.isNullOrEmpty(languagegroup.get(i).getName())||StringUtil.isNullOrEmpty(languagegroup.get(i).getId())) {
                languagegroup.remove(i);
                i--;
            }

        }
        return languagegroup;
    }

    public void setLanguagegroup(List<ClassifyGroup> languagegroup) {

        this.languagegroup = languagegroup;
    }
}
