/*
 * Lists the services fetched for one id and lets the user tick which ones to save. setData
 * requests the list, ticks each entry whose id already appears in the activity's services list,
 * and then sets a RecyclerView adapter over that list. Tapping done gathers the ticked entries
 * into a JSON array of id, desc_id and desc. It sends that array through Conts.updateServices and
 * pops the back stack on success. If nothing is ticked, it shows the same success toast and pops
 * back without sending any request. getData reads isCheck from the same list object that was
 * handed to the adapter.
 */
package com.ixtavan.gallery.bazarapp.fragment.provider;

import android.annotation.SuppressLint;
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
import android.widget.TextView;

import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.activity.MainActivity;
import com.ixtavan.gallery.bazarapp.adapter.provider.AddServicesAdapter;
import com.ixtavan.gallery.bazarapp.data.AddServicesdata;
import com.ixtavan.gallery.bazarapp.data.ServiceAdded;
import com.ixtavan.gallery.bazarapp.fragment.BaseFragment;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.ixtavan.gallery.bazarapp.utils.ServerRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

@SuppressLint("ValidFragment")
public class AddServicesFragment extends BaseFragment {
    private View view;
    private RecyclerView itemRV;
    private TextView doneTV;
    /**
     * setData replaces this list with the reply's list instead of filling it. The list cleared at
     * the start of setData is therefore not the object the adapter later receives.
     */
    public ArrayList<AddServicesdata.Data> addServicesdatas = new ArrayList<>();
    private String serviceId="";
    String id;

    /**
     * This id is only used as the filter for the service-list request in setData(). It is kept in
     * the arguments, so the fragment can be made again after the activity is recreated.
     */
    public AddServicesFragment(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        setArguments(bundle);
    }

    public AddServicesFragment() {
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_provider_add_services, container, false);
        // id is read back from the arguments here, not held by the constructor, so it is still
        // present after the fragment is recreated.
        id = getArguments().getString("id");
        ((MainActivity)getActivity()).setActionBarCustom(getString(R.string.add_services), true);
        setHasOptionsMenu(true);
        init(view);
        return view;
    }

    private void init(View view) {
        doneTV = view.findViewById(R.id.doneTV);
        itemRV = view.findViewById(R.id.itemRV);
        itemRV.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        itemRV.setLayoutManager(llm);

        // setData runs each time the view is created, so returning to this screen fetches the list
        // again and recomputes the ticks.
        setData();

        doneTV.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.doneTV:
                getData();
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_empty, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private void getData(){
        JSONArray array = new JSONArray();
        // For example, with three entries of which only the second is ticked, the array holds one
        // object with that entry's id, desc_id and desc.
        for (int i=0;i<addServicesdatas.size();i++){
            if (addServicesdatas.get(i).isCheck){
                JSONObject object = null;
                try {
                    object = new JSONObject();
                    object.put("id",addServicesdatas.get(i).id);
                    object.put("desc_id",addServicesdatas.get(i).desc_id);
                    object.put("desc",addServicesdatas.get(i).desc);
                    array.put(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        baseActivity.log("json>>> "+array);
        // The serialized array equals "[]" exactly when no entry was ticked.
        if(!array.toString().equals("[]")){
            updateServices(array+"");
        }else {
            // With nothing ticked, no request is sent, but the user still sees the updated toast
            // and the screen closes.
            showToast(getString(R.string.services_updated));
            baseActivity.getSupportFragmentManager().popBackStack();
        }

    }

    private void updateServices(String servicesJson){

        // The whole selection goes as one JSON string, along with the shop id and language from
        // the store and the constant 1.
        new ServerRequest<ServiceAdded>(baseActivity, Conts.updateServices(servicesJson,baseActivity.store.getString("shopid"),baseActivity.store.getString("language"),1),true) {
            @Override
            public void onCompletion(@NonNull Call<ServiceAdded> call, @NonNull Response<ServiceAdded> response) {



                // Each request here handles the reply the same way. A non-401 failure shows the
                // HTTP reason phrase, a 401 goes to customer login, and anything else counts as
                // success.
                if (response.code() != 401 && !response.isSuccessful()) {
                    showToast(response.raw().message());
                } else if (response.code() == 401) {

                    baseActivity.gotoCustomerLogin();
                } else {

                    showToast(getString(R.string.services_updated));
                    baseActivity.getSupportFragmentManager().popBackStack();

                }


            }
        };



    }

    private void setData(){
        addServicesdatas.clear();
        new ServerRequest<AddServicesdata>(baseActivity, Conts.getServiceList(baseActivity.store.getString("language"), id),true) {
            @Override
            public void onCompletion(@NonNull Call<AddServicesdata> call, @NonNull Response<AddServicesdata> response) {
                if (response.code() != 401 && !response.isSuccessful()) {
                    showToast(response.raw().message());
                } else if (response.code() == 401) {
                    baseActivity.gotoCustomerLogin();
                } else {
                    // On success the body is assumed to be non-null, and its data list replaces
                    // addServicesdatas.
                    addServicesdatas = response.body().data;
                    // Ticks are set before the adapter is built, so the first display already
                    // shows the services that were saved earlier.
                    setSelectData();
                        AddServicesAdapter adapter = new AddServicesAdapter(addServicesdatas, baseActivity);
                        itemRV.setAdapter(adapter);


                }
            }
        };

    }

    private void setSelectData(){

        // Each entry is checked against the whole services list, so the cost grows with the
        // product of the two list sizes.
        for (int i=0;i<addServicesdatas.size();i++){
            if(isAlreadyAdded(addServicesdatas.get(i).id)){
                addServicesdatas.get(i).isCheck = true;
            }
        }
    }

    /**
     * Matches ids without regard to case, so "AB" counts as already added when the activity holds
     * "ab". The id passed in must be non-null.
     */
    private boolean isAlreadyAdded(String id){
        for (int i=0;i<baseActivity.services.size();i++){
            if(id.equalsIgnoreCase(baseActivity.services.get(i).id)){
                return true;
            }
        }
        return false;
    }

}
