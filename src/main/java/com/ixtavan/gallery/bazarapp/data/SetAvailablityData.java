/*
 * Gson target where only mesg carries values; the nested Data class declares no fields.
 */
package com.ixtavan.gallery.bazarapp.data;

import com.google.gson.annotations.SerializedName;

public class SetAvailablityData {
    @SerializedName("mesg")
    public String mesg;
    @SerializedName("data")
    public Data data;

    public static class Data{
    }

}
