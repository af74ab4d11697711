/*
 * Gson target for a reply carrying a response flag, a data string and a message.
 */
package com.ixtavan.gallery.bazarapp.data;

import com.google.gson.annotations.SerializedName;

public class AboutUsData {

    @SerializedName("response")
    public String response;

    @SerializedName("data")
    public String data;

    @SerializedName("mesg")
    public String mesg;


}
