package com.ixtavan.gallery.bazarapp.data;

import com.google.gson.annotations.SerializedName;

/**
 * Body of requests whose answer is never read; "data" is left out so any shape of it parses.
 */
public class ForgotPasswordData {
    @SerializedName("response")
    public String response;
    @SerializedName("mesg")
    public String mesg;
}
