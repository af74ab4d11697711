/*
 * Shows one row per weekday, where the user marks the day as open and picks its opening and
 * closing times. onBindViewHolder draws a row from its SetAvaliablityData object and installs
 * click handlers. Each handler edits that object in place and calls notifyDataSetChanged, which
 * rebinds every row so the screen matches the list. Picked times are rounded to half hours and
 * stored both as an "H:M:00" string and as separate hour and minute ints. The closing-time check
 * reads the next row's opening hour, so rows are treated as consecutive days that wrap after the
 * seventh.
 */
package com.ixtavan.gallery.bazarapp.adapter.provider;

import android.app.TimePickerDialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.activity.BaseActivity;
import com.ixtavan.gallery.bazarapp.data.SetAvaliablityData;

import java.util.ArrayList;
import java.util.Calendar;

public class SetAvaliablityAdapter extends RecyclerView.Adapter<SetAvaliablityAdapter.MyViewHolder> {


    /**
     * The list passed in by the caller, held by reference, so the caller's objects receive every
     * change.
     */
    private ArrayList<SetAvaliablityData> horizontalList ;
    Context context ;
    BaseActivity baseActivity;
    /**
     * One flag per position, sized for seven rows. A 1 means the equal-times check in
     * onBindViewHolder has already run for that position, so it can turn 24-hour mode on at most
     * once.
     */
    int[] initX = {0,0,0,0,0,0,0};


    /**
     * Takes a BaseActivity because rows need its parseTime and showToast helpers; the same object
     * is also the Context until a view holder replaces it.
     */
    public SetAvaliablityAdapter(ArrayList<SetAvaliablityData> horizontalList, BaseActivity context) {
        this.horizontalList = horizontalList;

        this.context = context;
        baseActivity = context;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.adapter_provider_set_avaliablity, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Every visual property is set in both branches below, because a recycled holder keeps
        // whatever the previous row left on it.
        holder.dayTV.setText(horizontalList.get(position).name);
        if(horizontalList.get(position).isCheck){
            holder.dayLL.setBackgroundResource(R.drawable.custom_select_text_background);
        }else{
            holder.dayLL.setBackgroundResource(R.drawable.custom_unselect_text_background);
        }

        // A null time shows an empty field; any other value, including the empty string written
        // when a day is unchecked, goes through parseTime.
        if (horizontalList.get(position).fromTime == null) {
            holder.fromTV.setText("");
        } else {
            holder.fromTV.setText(baseActivity.parseTime(horizontalList.get(position).fromTime));
        }

        if (horizontalList.get(position).toTime == null) {
            holder.toTV.setText("");
        } else {
            holder.toTV.setText(baseActivity.parseTime(horizontalList.get(position).toTime));
        }
        // Equal opening and closing times mean the day is open 24 hours
        if(horizontalList.get(position).toTime != null
                && horizontalList.get(position).toTime.equals(horizontalList.get(position).fromTime)  && initX[position]==0
                && !horizontalList.get(position).toTime.equals("00:00:00")){
            horizontalList.get(position).toggleButton_24hour = true;
            holder.toggleButton_24hour.setChecked(true);
            initX[position] =1;

        } else {
            // Set even when the times differ, so the check only runs on the first bind. Turning
            // the toggle off later, with equal times still stored, is therefore not undone on
            // rebind.
            initX[position] =1;
        }

        // In 24-hour mode both time fields are disabled and greyed, so their pickers cannot open
        // until the toggle is switched off.
        if (horizontalList.get(position).toggleButton_24hour) {
            holder.toggleButton_24hour.setChecked(true);
            holder.toRL.setEnabled(false);
            holder.fromRL.setEnabled(false);
            holder.toRL.setBackgroundResource(R.drawable.custom_unselect_text_background_24h);
            holder.fromRL.setBackgroundResource(R.drawable.custom_unselect_text_background_24h);
            holder.totime_icon.setImageResource(R.drawable.ic_access_time_24h);
            holder.fromtime_icon.setImageResource(R.drawable.ic_access_time_24h);
            holder.fromTV.setTextColor(ContextCompat.getColor(context, R.color.veryLightGray));
            holder.toTV.setTextColor(ContextCompat.getColor(context, R.color.veryLightGray));

        } else {
            holder.toggleButton_24hour.setChecked(false);
            holder.toRL.setEnabled(true);
            holder.fromRL.setEnabled(true);
            holder.toRL.setBackgroundResource(R.drawable.custom_unselect_text_background);
            holder.fromRL.setBackgroundResource(R.drawable.custom_unselect_text_background);
            holder.totime_icon.setImageResource(R.drawable.ic_access_time);
            holder.fromtime_icon.setImageResource(R.drawable.ic_access_time);
            holder.fromTV.setTextColor(ContextCompat.getColor(context, R.color.textLightGray));
            holder.toTV.setTextColor(ContextCompat.getColor(context, R.color.textLightGray));

        }


        // Handlers use the position captured at bind time, which stays correct because rows are
        // rebound after every change and none are added or removed here.
        holder.dayLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!horizontalList.get(position).isCheck){
                    horizontalList.get(position).isCheck =true;

                }
                else{
                    // Unchecking forgets the day's hours: empty strings, closing ints 24/60,
                    // opening ints 0/0, and 24-hour mode off.
                    horizontalList.get(position).isCheck =false;
                    horizontalList.get(position).fromTime = "";
                    horizontalList.get(position).toTime = "";
                    horizontalList.get(position).toHour = 24;
                    horizontalList.get(position).toMin = 60;
                    horizontalList.get(position).fromMin = 0;
                    horizontalList.get(position).fromHour = 0;
                    horizontalList.get(position).toggleButton_24hour = false;

                }
                notifyDataSetChanged();

            }
        });

        // An opening time can only be picked for a checked day; otherwise a toast is shown and
        // nothing changes.
        holder.fromRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(horizontalList.get(position).isCheck){
                    // The picker starts at the device's current time, in 24-hour format.
                    final Calendar mCurrentTime = Calendar.getInstance();
                    int hour = mCurrentTime.get(Calendar.HOUR_OF_DAY);
                    int minute = mCurrentTime.get(Calendar.MINUTE);
                    TimePickerDialog mTimePicker;
                    mTimePicker = new TimePickerDialog(context, TimePickerDialog.THEME_HOLO_DARK, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                            // Round to the nearest half hour
                            int roundedMinute = 0;
                            // Both branches round the same way: minutes 15 to 45 become :30,
                            // minutes above 45 move to the next whole hour, and minutes below 15
                            // drop to :00. For example, 9:50 is stored as hour 10, minute 0, with
                            // the unpadded text "10:0:00".
                            if(selectedHour == 0){

                                if(selectedMinute>=15 && selectedMinute<=45){
                                    roundedMinute = 30 ;
                                }else if(selectedMinute>=15 || selectedMinute<0){
                                    selectedHour = selectedHour+1 ;
                                }
                                horizontalList.get(position).fromTime = selectedHour + ":" + roundedMinute + ":00";
                                horizontalList.get(position).fromHour = selectedHour ;
                                horizontalList.get(position).fromMin = roundedMinute ;

                                notifyDataSetChanged();

                            }else{
                                if(selectedMinute>=15 && selectedMinute<=45){
                                    roundedMinute = 30 ;
                                }else if(selectedMinute>=15){
                                    selectedHour = selectedHour+1 ;
                                }

                                horizontalList.get(position).fromTime = selectedHour + ":" + roundedMinute + ":00";
                                horizontalList.get(position).fromHour = selectedHour ;

                                horizontalList.get(position).fromMin = roundedMinute ;
                                notifyDataSetChanged();
                            }

                        }
                    }, hour, minute, true);//Yes 24 hour time
                    mTimePicker.setTitle(context.getString(R.string.select_time));

                    mTimePicker.show();

                }
                else
                    baseActivity.showToast(context.getString(R.string.this_day_is_not_checked));

            }
        });

        holder.toRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty string left by unchecking a day passes this test, so only a null
                // opening time blocks the picker.
                if(horizontalList.get(position).fromTime !=null){
                    final Calendar mCurrentTime = Calendar.getInstance();
                    int hour = mCurrentTime.get(Calendar.HOUR_OF_DAY);
                    int minute = mCurrentTime.get(Calendar.MINUTE);
                    TimePickerDialog mTimePicker;
                    mTimePicker = new TimePickerDialog(context, TimePickerDialog.THEME_HOLO_DARK, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                            int fromH = horizontalList.get(position).fromHour;
                            // Picking the midnight opening time again (hour 0, same raw minute)
                            // clears both times and resets the ints to the values used for an
                            // unchecked day.
                            if( fromH == selectedHour && selectedHour == 0 && horizontalList.get(position).fromMin == selectedMinute){
                                horizontalList.get(position).fromTime = "";
                                horizontalList.get(position).toTime = "";
                                horizontalList.get(position).toHour = 24;
                                horizontalList.get(position).toMin = 60;
                                horizontalList.get(position).fromMin = 0;
                                horizontalList.get(position).fromHour = 0;
                                notifyDataSetChanged();

                            }else if ( horizontalList.get(position).fromHour > selectedHour) {
                                // Closing after midnight must come before the next day's opening
                                int nextDay = position + 1;
                                // A closing hour below the opening hour is taken to be past
                                // midnight, so it is compared with the next row's opening hour,
                                // wrapping from the last row to the first. For example, opening at
                                // 22 and closing at 2 is refused if the next day opens at 1, and
                                // stored if it opens at 8.
                                if (nextDay == 7)
                                    nextDay = 0;
                                // This compares the unrounded hour; rounding inside setClosingTime
                                // can still raise the stored hour by one.
                                if( horizontalList.get(nextDay).fromHour < selectedHour)
                                    baseActivity.showToast(context.getString(R.string.closing_time_only_precedes));
                                else{
                                    setClosingTime(position, selectedHour, selectedMinute);
                                }


                            }else {
                                // With a closing hour at or after the opening hour, the rounded
                                // time is stored unless it falls at or before the opening time.
                                setClosingTime(position, selectedHour, selectedMinute);
                            }

                        }
                    }, hour, minute, true);//Yes 24 hour time
                    mTimePicker.setTitle(context.getString(R.string.select_time));

                    mTimePicker.show();

                }
                else
                    baseActivity.showToast(context.getString(R.string.closing_time_only_precedes));

            }
        });
        // Switching on writes the same string into both times; switching off only clears the flag
        // and keeps those times.
        holder.toggleButton_24hour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(!horizontalList.get(position).toggleButton_24hour) {
                    horizontalList.get(position).toggleButton_24hour =true;
                    horizontalList.get(position).fromTime = "01:00:00";
                    horizontalList.get(position).toTime = "01:00:00";
                }
                else
                    horizontalList.get(position).toggleButton_24hour =false;
                notifyDataSetChanged();
            }
        });



    }


    /**
     * Rounds the picked closing time to the nearest half hour and stores it. Rounding can move the
     * hour up to the opening hour; the closing time is then rejected unless its minute is later
     * than the opening minute.
     */
    private void setClosingTime(int position, int selectedHour, int selectedMinute) {
        int roundedMinute = 0;
        // Same half-hour rounding as the opening-time picker.
        if (selectedMinute >= 15 && selectedMinute <= 45) {
            roundedMinute = 30;
        } else if (selectedMinute >= 15) {
            selectedHour = selectedHour + 1;
        }
        // Rounding never lowers the hour, so only a closing time in the opening hour can be
        // refused here. With opening 9:30, picking 9:10 gives 9:00 and picking 9:40 gives 9:30,
        // and both are refused because 30 >= 0 and 30 >= 30. Picking 9:50 gives 10:00, which is
        // stored.
        if (horizontalList.get(position).fromMin >= roundedMinute && selectedHour == horizontalList.get(position).fromHour) {
            baseActivity.showToast(context.getString(R.string.closing_time_only_precedes));
        } else {
            horizontalList.get(position).toTime = selectedHour + ":" + roundedMinute + ":00";
            horizontalList.get(position).toHour = selectedHour;
            horizontalList.get(position).toMin = roundedMinute;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size, while initX and the next-day wrap assume seven
        // rows.
        return horizontalList.size();
    }




    /**
     * Holds one row's views, looked up once when the row is inflated so that binding does not
     * search the layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView dayTV,toTV,fromTV;
        ImageView totime_icon,fromtime_icon;
        RelativeLayout fromRL,toRL;
        ToggleButton toggleButton_24hour;
        LinearLayout dayLL;

        public MyViewHolder(View view) {
            super(view);

            // Overwrites the adapter-wide context with this row's context; later dialogs and
            // string lookups use the context of whichever holder was created last.
            context = itemView.getContext();
            dayTV= itemView.findViewById(R.id.dayTV);
            fromTV= itemView.findViewById(R.id.fromTV);
            toTV= itemView.findViewById(R.id.toTV);
            toRL= itemView.findViewById(R.id.toRL);
            fromRL= itemView.findViewById(R.id.fromRL);
            dayLL= itemView.findViewById(R.id.dayLL);
            toggleButton_24hour= view.findViewById(R.id.toggleButton_24hour);
            totime_icon = itemView.findViewById(R.id.totime_icon);
            fromtime_icon = itemView.findViewById(R.id.fromtime_icon);


        }
    }
}
