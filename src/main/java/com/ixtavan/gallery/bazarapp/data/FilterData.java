/*
 * Holds one filter choice: an id and a name, plus an isCheck flag that starts false.
 */
package com.ixtavan.gallery.bazarapp.data;

public class FilterData {
    public String id;
    public String name;
    public boolean isCheck;
}
