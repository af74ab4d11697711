/*
 * Shows the provider's per-day working hours from the activity's shared list in a vertical list.
 * When the done button is pressed, it turns that list into a JSON array of day, fromTime and
 * toTime objects and posts it. The same list object is given to the adapter and read by
 * getAllData, and this fragment keeps no copy of it. If either time in a row equals the zero
 * timestamp string, the send is stopped with a toast. Rows with a null time are sent with
 * "00:00:00" in its place.
 */
package com.ixtavan.gallery.bazarapp.fragment.provider;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.activity.MainActivity;
import com.ixtavan.gallery.bazarapp.adapter.provider.SetAvaliablityAdapter;
import com.ixtavan.gallery.bazarapp.data.SetAvailablityData;
import com.ixtavan.gallery.bazarapp.data.SetAvaliablityData;
import com.ixtavan.gallery.bazarapp.fragment.BaseFragment;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.ixtavan.gallery.bazarapp.utils.ServerRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class SetAvailabilityFragment extends BaseFragment {
    private View view;
    private Button doneBT;
    private RecyclerView itemRV;
    ArrayList<SetAvaliablityData> setAvaliablityData = new ArrayList<>();
    int selectedCount = 0;
    String emptyText = "";
    boolean notSelected;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_provider_set_avaliability, container, false);
        ((MainActivity) getActivity()).setActionBarCustom(getString(R.string.set_avaliblity), true);
        // Needed so the framework calls onCreateOptionsMenu below for this fragment.
        setHasOptionsMenu(true);
        init(view);
        return view;
    }

    private void init(View view) {
        doneBT = (Button) view.findViewById(R.id.doneBT);
        itemRV = (RecyclerView) view.findViewById(R.id.itemRV);
        itemRV.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        itemRV.setLayoutManager(layoutManager);
        // The adapter is attached before the click listener, so the list is bound as soon as the
        // view exists.
        setData();
        doneBT.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.doneBT:
                selectedCount = 0;
                getAllData();
                break;
        }
    }

    /**
     * Builds one object per row in list order. For example, a row named Sunday with fromTime
     * "09:00:00" and a null toTime becomes
     * {"day":"Sunday","fromTime":"09:00:00","toTime":"00:00:00"}.
     */
    private void getAllData() {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < baseActivity.setAvaliablityData.size(); i++) {
            if (baseActivity.setAvaliablityData.get(i).fromTime != null && baseActivity.setAvaliablityData.get(i).toTime != null) {
                // A zero timestamp in either time ends the loop at once. The array is left partly
                // built and notSelected stays true, so sendToserver is not reached.
                if (baseActivity.setAvaliablityData.get(i).fromTime.equalsIgnoreCase("0000-00-00 00:00:00") || baseActivity.setAvaliablityData.get(i).toTime.equalsIgnoreCase("0000-00-00 00:00:00")) {
                    showToast(getString(R.string.add_proper_working_hour));
                    notSelected = true;
                    break;
                } else {
                    // The flag is cleared for each row that has two real times, so the last such
                    // row decides its value when the loop ends without a break.
                    notSelected = false;
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("day", baseActivity.setAvaliablityData.get(i).name);
                        if (baseActivity.setAvaliablityData.get(i).fromTime == null) {
                            jsonObject.put("fromTime", "00:00:00");
                        } else {
                            jsonObject.put("fromTime", baseActivity.setAvaliablityData.get(i).fromTime);
                        }
                        if (baseActivity.setAvaliablityData.get(i).fromTime == null) {
                            jsonObject.put("toTime", "00:00:00");
                        } else {
                            jsonObject.put("toTime", baseActivity.setAvaliablityData.get(i).toTime);
                        }
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    baseActivity.log("json>>> " + jsonObject);
                }
            } else {
                // At least one time is null here, and each missing time is replaced by "00:00:00".
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("day", baseActivity.setAvaliablityData.get(i).name);
                    if (baseActivity.setAvaliablityData.get(i).fromTime == null) {
                        jsonObject.put("fromTime", "00:00:00");
                    } else {
                        jsonObject.put("fromTime", baseActivity.setAvaliablityData.get(i).fromTime);
                    }
                    if (baseActivity.setAvaliablityData.get(i).toTime == null) {
                        jsonObject.put("toTime", "00:00:00");
                    } else {
                        jsonObject.put("toTime", baseActivity.setAvaliablityData.get(i).toTime);
                    }
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        baseActivity.log("json>>> " + jsonArray);

        // The request goes out only when no zero timestamp stopped the loop.
        if (!notSelected) {
            sendToserver(jsonArray);
        }
    }

    private void sendToserver(JSONArray data) {

        // The array is sent as its JSON text through string concatenation, together with the
        // stored working_id and language values.
        new ServerRequest<SetAvailablityData>(baseActivity, Conts.updateTime(data + "", baseActivity.store.getString("working_id"), baseActivity.store.getString("language")), true) {
            @Override
            public void onCompletion(Call<SetAvailablityData> call, Response<SetAvailablityData> response) {
                // A failing status, server errors included, shows the HTTP reason phrase, and 401
                // sends the user to login. Only a success closes the screen.
                if (response.code() != 401 && !response.isSuccessful()) {
                    // raw().message() is the HTTP status reason phrase, not a message from the
                    // response body.
                    showToast(response.raw().message());
                } else if (response.code() == 401) {
                    baseActivity.gotoCustomerLogin();
                } else {
                    showToast(getString(R.string.time_updted));
                    ((MainActivity) getActivity()).onBackPressed();
                }
            }
        };
    }

    private void setData() {
        // The adapter gets the activity's list instance, not a copy.
        SetAvaliablityAdapter adapter = new SetAvaliablityAdapter(baseActivity.setAvaliablityData, baseActivity);
        itemRV.setAdapter(adapter);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The options menu comes from menu_empty, and onOptionsItemSelected below only defers to
        // the superclass.
        inflater.inflate(R.menu.menu_empty, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

}
