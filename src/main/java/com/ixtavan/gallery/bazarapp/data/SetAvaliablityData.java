/*
 * Plain holder for one named time range, stored as text and as hour and minute integers, with two
 * flags.
 */
package com.ixtavan.gallery.bazarapp.data;

public class SetAvaliablityData {
    public String name;
    public String fromTime;
    public String toTime;
    public boolean toggleButton_24hour;
    public int fromHour;
    public int fromMin;
    public int toHour;
    public int toMin;
    public boolean isCheck;
}
