/*
 * Gson target for a response carrying a message and a list of service entries.
 */
package com.ixtavan.gallery.bazarapp.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ServiceAdded {
    @SerializedName("mesg")
    public String mesg;
    /**
     * Elements parse as AddServicesdata.Data, not as the Data class declared below.
     */
    @SerializedName("data")
    public List<AddServicesdata.Data> data;

    public static class Data{
        @SerializedName("id")
        public String id;
        @SerializedName("desc_id")
        public String desc_id;
        @SerializedName("desc")
        public String desc;

}

}
