/*
 * Holds one language entry as a name, an Integer image, an alpha2 string and an is_selected
 * string; is_selected is the only field with a setter, so it alone can change after construction.
 */
package com.raldera.offshore.smartdialer;

public class All_Language {

    String name;
    Integer image;
    String alpha2;
    String is_selected;

    public All_Language(String unit_name, Integer unit_image, String alpha2, String is_selected) {

        super();
        this.name = unit_name;
        this.image = unit_image;
        this.alpha2 = alpha2;
        this.is_selected = is_selected;

    }

    public String getName() {
        return name;
    }

    public Integer getImage() {
        return image;
    }

    public String getAlpha2() {
        return alpha2;
    }

    public String getIs_selected() {
        return is_selected;
    }

    public void setIs_selected(String is_selected) {
        this.is_selected = is_selected;
    }

}
