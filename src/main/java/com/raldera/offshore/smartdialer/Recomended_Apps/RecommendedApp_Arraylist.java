package com.raldera.offshore.smartdialer.Recomended_Apps;

/**
 * Holds one recommended app's display name, link URL and drawable resource name, set in the
 * constructor and read by the adapter when binding a row.
 */
public class RecommendedApp_Arraylist {

    String RecommendedApp_name,RecommendedApp_url,RecommendedApp_image;


    /**
     * Arguments come in the order name, URL, image name.
     */
    public RecommendedApp_Arraylist(String RecommendedApp_name,String RecommendedApp_url,String RecommendedApp_image) {
        this.RecommendedApp_url=RecommendedApp_url;
        this.RecommendedApp_name=RecommendedApp_name;
        this.RecommendedApp_image=RecommendedApp_image;
    }

    public String getRecommendedApp_name() {
        return RecommendedApp_name;
    }
    public String getRecommendedApp_url() {
        return RecommendedApp_url;
    }
    public String getRecommendedApp_image() {
        return RecommendedApp_image;
    }


}
