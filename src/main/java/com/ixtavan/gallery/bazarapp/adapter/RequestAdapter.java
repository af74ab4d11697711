/*
 * Lists customer requests with address, phone and location text, and turns the address into a maps
 * link and the phone number into a direct call. A tap on a number asks
 * BaseActivity.checkPermissions for CALL_PHONE, with request code 123 and this adapter as the
 * PermCallback. The call starts only when that check returns true. The last tapped number is kept
 * in phoneNumber.
 */
package com.ixtavan.gallery.bazarapp.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.activity.BaseActivity;
import com.ixtavan.gallery.bazarapp.data.RequestOwnerData;

import java.util.ArrayList;

public class RequestAdapter extends RecyclerView.Adapter<RequestAdapter.MyViewHolder> implements BaseActivity.PermCallback {


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView loactionTV,contactNoTV,addressTV ;

        public MyViewHolder(View view) {
            super(view);
            loactionTV =  view.findViewById(R.id.loactionTV);
            contactNoTV = (TextView) view.findViewById(R.id.contactNoTV);
            addressTV = view.findViewById(R.id.addressTV);


        }
    }

    @Override
    public void permGranted(int requestCode) {

        setcallOne();
    }

    private double  latitude, longitude;
    private String  phoneNumber;
   private  ArrayList<RequestOwnerData.Data> horizontalList;
   BaseActivity context;

    public RequestAdapter(ArrayList<RequestOwnerData.Data> horizontalList, BaseActivity activity
    ) {

        this.horizontalList = horizontalList;
        this.context = activity;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_customer_request, parent, false);

        return new MyViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


        holder.addressTV.setText(horizontalList.get(position).address);
        // The position is stored as a tag and read back at click time. Each bind rewrites the tag,
        // so a recycled view reports the item it currently shows.
        holder.addressTV.setTag(position);

        holder.addressTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final int pos = (int) view.getTag();
                // The item's lat and lng become the destination of a maps URL, which is opened
                // with ACTION_VIEW by whichever app handles it.
                String mapUrl = "http://maps.google.com/maps?saddr=00,00&daddr=" +
                        horizontalList.get(pos).lat + "," + horizontalList.get(pos).lng;
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse(mapUrl));

                context.startActivity(intent);
            }
        });

        holder.contactNoTV.setText(horizontalList.get(position).phone_no);
        holder.loactionTV.setText(horizontalList.get(position).location);

        // Same tag scheme as the address, so the number is taken from the row's current item.
        holder.contactNoTV.setTag(position);
        holder.contactNoTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int pos = (int) view.getTag();

                setcall(horizontalList.get(pos).phone_no);
                phoneNumber = horizontalList.get(pos).phone_no;

            }
        });

    }

    private void setcallOne() {

    }

    private void setcall(String number) {
        // The intent is started only when checkPermissions returns true; this adapter is passed as
        // the callback for request code 123.
        if (context.checkPermissions(new String[]{Manifest.permission.CALL_PHONE}, 123, this)) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            // ACTION_CALL places the call directly instead of opening the dialer, which is why
            // CALL_PHONE is needed.
            intent.setData(Uri.parse("tel:" + number));
            context.startActivity(intent);
        }
    }



    @Override
    public int getItemCount() {
        return horizontalList.size();
    }

    @Override
    public void permDenied(int requestCode) {

    }
}
