/*
 * Gson target for a response whose message and data values are both plain strings.
 */
package com.ixtavan.gallery.bazarapp.data;

import com.google.gson.annotations.SerializedName;

public class SuccessData {
    @SerializedName("mesg")
    public String mesg;
    @SerializedName("data")
    public String data;
}
