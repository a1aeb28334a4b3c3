/*
 * Plain serializable record of a resource pack's id, availability text, file count, name, file
 * size and language, with a no-argument constructor and one getter and one setter per field.
 */
package app.lanveren.org.rosarioapp.model.services;

import java.io.Serializable;

public class ResourcePack implements Serializable {

    private int id;
    /**
     * Kept as a string, not a boolean.
     */
    private String available;
    private int count_files;
    private String name;
    /**
     * A long, unlike the int file count, so sizes beyond the int range fit.
     */
    private long size_files;
    private String lang;

    /**
     * Leaves every field at its default, 0 or null, until the setters fill it.
     */
    public ResourcePack(){

    }

    public ResourcePack(int id, String available, int count_files, String name, long size_files, String lang) {
        this.id = id;
        this.available = available;
        this.count_files = count_files;
        this.name = name;
        this.size_files = size_files;
        this.lang = lang;
    }

    public String getAvailable() {
        return available;
    }

    public int getCount_files() {
        return count_files;
    }

    public int getId() {
        return id;
    }

    public String getLang() {
        return lang;
    }

    public String getName() {
        return name;
    }

    public long getSize_files() {
        return size_files;
    }

    public void setAvailable(String available) {
        this.available = available;
    }

    public void setCount_files(int count_files) {
        this.count_files = count_files;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize_files(long size_files) {
        this.size_files = size_files;
    }
}
