/*
 * Holds static fields that any class in the app can read or change: a name string, a list of
 * strings, two store page links and the app title.
 */
package telvonex.djnamemixer.DJ_Name_Mixer_Start;

import java.util.ArrayList;

public class DJ_Name_Mixer_Birth {

    /**
     * Stays null until some code assigns it.
     */
    public static String name_any;
    public static ArrayList<String> fileList = new ArrayList();

    public static String acc_link = "https://play.google.com/store/apps/developer?id=Sample+Apps";
    public static String app_link = "https://play.google.com/store/apps/details?id=com.example.djnamemixer";
    public static String app_name = "DJ Name Mixer : DJ Name Maker";
}
