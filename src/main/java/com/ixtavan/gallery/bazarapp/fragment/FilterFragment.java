/*
 * Shows the shops of one category in a grid. Shops are loaded from a server in pages, and each
 * first page is mirrored into a local table through baseActivity.filterShopTable. onCreateView
 * reads title, id, type, lat and lng from the arguments once, then calls init, which wires the
 * views and either fetches from the server (setPreviousData, then loadServerData) or rebuilds the
 * list from the table (setAdapter). The two grids share one offset and one _IsBusy flag: shopsRV
 * holds the plain listing, FiltereditemRV holds keyword search results, and _IsFiltered decides
 * which endpoint addToShopAdapter pages through. Each first-page request also calls setData, which
 * refreshes the unread-notification badge.
 */
package com.ixtavan.gallery.bazarapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.activity.CustomerMainActivity;
import com.ixtavan.gallery.bazarapp.activity.MainActivity;
import com.ixtavan.gallery.bazarapp.adapter.FilterAdapter;
import com.ixtavan.gallery.bazarapp.data.CustomerFilterShopsData;
import com.ixtavan.gallery.bazarapp.data.NotificationData;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.ixtavan.gallery.bazarapp.utils.ServerRequest;
import com.ixtavan.gallery.bazarapp.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class FilterFragment extends BaseFragment {

    private TextView notiTV;
    /**
     * These values come from the fragment arguments. id is sent as the category in every request
     * and is the key for every table read, and type picks the cached query ("0", "2" or any other
     * value) and is passed on to FilterAdapter.
     */
    private String title,id,type,lat,lng;
    /**
     * Kept across onCreateView calls, so a second call reuses the inflated layout and skips init,
     * keeping the loaded lists and listeners.
     */
    private View view;
    private ImageView backIV,filterIV,searchBT,searchIV,notiIV;
    private EditText searchET;
    private TextView titleTV;
    private CardView searchCW;
    private GridView shopsRV;
    private GridView FiltereditemRV;
    private FilterAdapter myShopsAdapter,mySearchedShopsAdapter;
    private RelativeLayout filterRL;
    /**
     * shops backs shopsRV and searchedShops backs FiltereditemRV. filterShops holds rows read from
     * the local table and is the list NearAlreadyExit scans.
     */
    private ArrayList<CustomerFilterShopsData.Data> shops = new ArrayList<>(),filterShops=new ArrayList<>(),searchedShops=new ArrayList<>();
    /**
     * Taken from the adapters after each load. The scroll listeners compare them with the last
     * visible position plus one to decide when to page.
     */
    private int adapter_item_count,search_adapter_item_count;
    /**
     * Set before each list request and cleared in its callback. Every list entry point returns
     * early while it is set, so at most one list request runs at a time.
     */
    private boolean _IsBusy;
    /**
     * One offset shared by both grids; loadServerData and SearchShops reset it to 0 before their
     * first page.
     */
    private int offset=0;
    /**
     * Static, so its value is shared by every instance; the constructor resets it so each new
     * fragment starts with a fresh server or cache load.
     */
    private static boolean _DataLoaded;
    /**
     * Set when a first page arrives and cleared once the end-of-list toast has shown, so that
     * toast appears once per load.
     */
    private  boolean _ShowOnce=false;
    private boolean _IsFiltered=false;
    /**
     * Set when a page request answers 404, which stops further paging for that grid.
     */
    private boolean _HasFinishedPagination,_HasFinishedPaginationSearch;
    /**
     * Toggled by the search icon; true means the search card is open.
     */
    private boolean isSearching=false;

    public FilterFragment(){
        _DataLoaded=false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(view ==null)
        {
            // Views are inflated, arguments read and listeners wired only on the first call.
            view =inflater.inflate(R.layout.fragment_filter,container,false);
            // The fragment must be created with arguments holding all five keys; getArguments
            // returns null when none were set.
            Bundle bundle = getArguments();
            title=bundle.getString("title");
            id=bundle.getString("id");
            type=bundle.getString("type");
            lat=bundle.getString("lat");
            lng=bundle.getString("lng");
            // With the options menu turned off, the framework does not call onCreateOptionsMenu
            // for this fragment.
            setHasOptionsMenu(false);
            init(view);
        }
        // The stored check_user value picks the host type for the cast: 1 means
        // CustomerMainActivity, anything else MainActivity. The title is set again on every view
        // creation, including reuse.
        if(baseActivity.store.getInt("check_user")==1) {
            ((CustomerMainActivity) getActivity()).setActionBarCustom(title,false);
        }
        else {
            ((MainActivity) getActivity()).setActionBarCustom(title,false);
        }
        return view ;

    }

    /**
     * Binds the views, attaches click, scroll, search and key listeners, picks the back arrow for
     * the language, and then triggers the first load.
     */
    private void init(View view){
        searchET =view.findViewById(R.id.searchET);
        searchCW =view.findViewById(R.id.searchCW);
        searchBT =view.findViewById(R.id.searchBT);
        filterIV =view.findViewById(R.id.filterIV);
        notiTV =view.findViewById(R.id.notiTV);
        backIV =view.findViewById(R.id.backIV);
        searchIV =view.findViewById(R.id.searchIV);
        notiIV =view.findViewById(R.id.notiIV);
        titleTV =view.findViewById(R.id.titleTV);
        filterRL =view.findViewById(R.id.filterRL);
        shopsRV =view.findViewById(R.id.itemRV);
        FiltereditemRV =view.findViewById(R.id.FiltereditemRV);
        titleTV.setText(title);
        // The fragment itself handles these four icons; onClick dispatches on the view id.
        filterIV.setOnClickListener(this);
        backIV.setOnClickListener(this);
        searchIV.setOnClickListener(this);
        notiIV.setOnClickListener(this);

        // Read once, defaulting to "1", and captured by the listeners below, so they keep this
        // city for the life of the view.
        String cityID=baseActivity.store.getString("CITY","1");

        // load the next page once the last loaded item becomes visible
        shopsRV.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
                if(!_IsBusy && !_HasFinishedPagination)
                {
                    // Example: with 40 items loaded, adapter_item_count is 40; when position 39 is
                    // the last visible, lastItem is 40 and the next page is requested. This check
                    // runs only on scroll-state changes.
                    int lastItem = shopsRV.getLastVisiblePosition() + 1;

                    if (adapter_item_count == lastItem)
                    {
                        // The keyword is ignored by addToShopAdapter while _IsFiltered is false.
                        addToShopAdapter(offset,cityID,searchET.getText().toString());
                    }
                }
                else
                {
                    // Once paging has ended, the next scroll shows the loaded item count with a
                    // fixed message, once per load.
                    if(_HasFinishedPagination && _ShowOnce)  {
                        _ShowOnce=false;
                        Toast.makeText(mContext, adapter_item_count + " \u062f\u0648\u06a9\u0627\u0646 \u062f\u06c6\u0632\u0631\u0627\u06cc\u06d5\u0648\u06d5 ", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
        });

        FiltereditemRV.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Same paging rule for the search grid, with its own count and end flag but the
                // shared offset and busy flag.
                if(!_IsBusy && !_HasFinishedPaginationSearch)
                {
                    int lastItem = FiltereditemRV.getLastVisiblePosition() + 1;

                    if (search_adapter_item_count == lastItem)
                    {
                        // With _IsFiltered true, the current search text is sent, so clearing the
                        // field stops search paging.
                        addToShopAdapter(offset,cityID,searchET.getText().toString());
                    }
                }
                else
                {
                    if(_HasFinishedPaginationSearch && _ShowOnce)  {
                        _ShowOnce=false;
                        Toast.makeText(mContext, search_adapter_item_count + " \u062f\u0648\u06a9\u0627\u0646 \u062f\u06c6\u0632\u0631\u0627\u06cc\u06d5\u0648\u06d5 ", Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });




        filterRL.setVisibility(View.VISIBLE);
        searchBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button searches with whatever text is present, including an empty string.
                SearchShops(searchET.getText().toString(),cityID);
            }
        });

        searchET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Enter is consumed on key down, and empty text is not searched. Other keys pass
                // through to the EditText.
                if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER)
                {
                    if(!searchET.getText().toString().isEmpty()){
                        SearchShops(searchET.getText().toString(),cityID);
                    }
                    return true;
                }
                return false;
            }
        });

        searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The text is trimmed here, so whitespace-only input does not start a search
                    // from the keyboard's search action.
                    if(!searchET.getText().toString().trim().isEmpty()) {
                        SearchShops(searchET.getText().toString(),cityID);
                    }
                    // The keyboard is hidden whether or not a search was started.
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchET.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });


        String lang=baseActivity.store.getString("language","ku");

        // For the "ku" and "ar" language settings the back control uses the forward-arrow
        // drawable; every other language uses ic_back.
        if(lang.equalsIgnoreCase("ku") || lang.equalsIgnoreCase("ar"))
            backIV.setBackgroundResource(R.drawable.ic_arrow_forward_black_24dp);
        else
            backIV.setBackgroundResource(R.drawable.ic_back);

        // A new instance has _DataLoaded false and fetches fresh data. Once a load has succeeded,
        // the list is rebuilt from the local table instead.
        if(!_DataLoaded)
            setPreviousData();
        else
            setAdapter(baseActivity.store.getString("CITY","1"));
    }


    /**
     * Online, this fetches the first page from the server; offline, it builds the list from the
     * local table for the stored city.
     */
    private void setPreviousData() {
        String cityID=baseActivity.store.getString("CITY","1");
        if(baseActivity.isOnline())
            loadServerData(cityID);
        else
            setAdapter(cityID);
    }

    @Override
    public void onClick(View v) {
        // Used only to show the keyboard when the search card opens.
        InputMethodManager imm1 = (InputMethodManager) baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        switch (v.getId()){
            case R.id.filterIV:
                // The dialog receives this fragment.
                DialogFilter fil=new DialogFilter(this);
                fil.show(baseActivity.getSupportFragmentManager(),fil.getTag());
                break;

            case R.id.backIV:
                if (baseActivity.store.getInt("check_user") == 1) {
                    ((CustomerMainActivity) getActivity()).onBackPressed();
                } else {
                    ((MainActivity) getActivity()).onBackPressed();
                }
                break;


            case R.id.notiIV:
                // Notification type "2" is stored before opening the list; setData queries with
                // the same type for the badge.
                baseActivity.store.saveString("notification_type","2");
                Utils.goToFragment(mContext,new NotificationFragment(null,id,true),R.id.fragment_container);
                break;
            case R.id.searchIV:
                // Each tap flips between opening the search card with the keyboard and closing it.
                isSearching =! isSearching;
                if (isSearching){

                    searchCW.setVisibility(View.VISIBLE);
                    searchET.requestFocus();
                    imm1.toggleSoftInputFromWindow(searchET.getWindowToken(),InputMethodManager.SHOW_IMPLICIT, 0);

                }else{
                    // Closing search returns to the plain grid and makes paging use the plain
                    // endpoint again. The search results stay in FiltereditemRV until the next
                    // search.
                    _IsFiltered= false;
                    searchCW.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchET.getWindowToken(), 0);
                    FiltereditemRV.setVisibility(View.GONE);
                    shopsRV.setVisibility(View.VISIBLE);


                }

                break;


        }
    }

    /**
     * Reloads the plain listing from offset 0, replaces the shown list with the first server page,
     * writes that page to the local table, and then refreshes the badge. It is dropped while
     * another list request is busy.
     */
    public  void  loadServerData(final String cityID){
        if(_IsBusy)
            return;
        offset=0;
        _IsBusy = true;
        _HasFinishedPagination=false;
        // Clearing and notifying empties the grid while the request runs.
        shops.clear();
        if(myShopsAdapter!=null)
            myShopsAdapter.notifyDataSetChanged();

        ArrayList<CustomerFilterShopsData.Data> cachedShops;
        if(type.equalsIgnoreCase("0"))
            cachedShops=baseActivity.filterShopTable.getRecommendedCategory(id,cityID);
        else if(type.equalsIgnoreCase("2"))
            cachedShops=baseActivity.filterShopTable.getNearByLocation(id,cityID);
        else
            cachedShops=baseActivity.filterShopTable.getRecentategory(id,cityID);


        int index=0;
        if(cachedShops!=null)
            index=cachedShops.size();
        // The request carries offset 0, city, category id, type, coordinates, the activity's
        // selectFilter, the stored user id and the language.
        new ServerRequest<CustomerFilterShopsData>(mContext, Conts.getCustomterShopData(offset+"",cityID, id,type,lat,lng,baseActivity.selectFilter,baseActivity.store.getString("user_id"),baseActivity.store.getString("language") ), true) {
            @Override
            public void onCompletion(Call<CustomerFilterShopsData> call, final Response<CustomerFilterShopsData> response) {

                // A 404 shows the HTTP reason text and a 401 opens customer login. In both cases
                // the list stays empty, and _IsBusy is cleared afterward either way.
                if(response.code()==404){
                    showToast(response.raw().message());
                }
                else if(response.code()==401){
                    baseActivity.gotoCustomerLogin();
                }
                else if(response.body()!=null && response.body().data!=null){
                    _ShowOnce=true;
                    FiltereditemRV.setVisibility(View.GONE);
                    shopsRV.setVisibility(View.VISIBLE);
                    // The response list replaces shops, so offset becomes that page's size; for
                    // example, 40 rows give an offset of 40 for the next page.
                    shops=response.body().data;
                    offset=offset+shops.size();
                    // NearAlreadyExit looks ids up in this list (every cached row of this
                    // sub-category), so it decides between insert and update in the loop below.
                    filterShops=baseActivity.filterShopTable.getRecentategory(id,cityID);

                    // Every cached row whose sub_cat equals this category id goes through
                    // updateOneNearbyColum before the new page is written.
                    for (int i=0;i<filterShops.size();i++){

                        if(filterShops.get(i).sub_cat.equalsIgnoreCase(id)){
                            baseActivity.filterShopTable.updateOneNearbyColum(filterShops.get(i));

                        }

                    }
                    for (int i=0;i<shops.size();i++){
                        // Each row from the server is marked soft "1"; setAdapter deletes cached
                        // rows still marked "0" and shows only the others.
                        shops.get(i).soft="1";
                        if(!NearAlreadyExit(shops.get(i).id))
                            baseActivity.filterShopTable.saveNearByData(shops.get(i),cityID);
                        else
                            baseActivity.filterShopTable.updateNearByRow(shops.get(i),cityID);
                    }

                    // A fresh adapter over the new list; its count feeds the scroll listener's
                    // paging check.
                    myShopsAdapter = new FilterAdapter(shops, baseActivity,type);
                    adapter_item_count=myShopsAdapter.getCount();
                    shopsRV.setAdapter(myShopsAdapter);
                    _DataLoaded=true;
                }
                _IsBusy = false;



            }
        };
        // Called right after the list request is queued, not from its callback, so the badge
        // refresh runs alongside it.
        setData();
    }

    /**
     * Starts a keyword search from offset 0 and shows its first page in FiltereditemRV in place of
     * shopsRV. Later pages come through addToShopAdapter while _IsFiltered stays true.
     */
    private   void SearchShops(final String keyword,final String cityID){
        // A search is dropped while another request is in flight. Otherwise this flag switches
        // addToShopAdapter to the search endpoint.
        if(_IsBusy)
            return;
        _IsFiltered= true;
        offset = 0;
        _IsBusy = true;
        _HasFinishedPaginationSearch=false;
        searchedShops.clear();
        if(mySearchedShopsAdapter!=null)
            mySearchedShopsAdapter.notifyDataSetChanged();
        ArrayList<CustomerFilterShopsData.Data> cachedShops;
        if(type.equalsIgnoreCase("0"))
            cachedShops=baseActivity.filterShopTable.getRecommendedCategory(id,cityID);
        else if(type.equalsIgnoreCase("2"))
            cachedShops=baseActivity.filterShopTable.getNearByLocation(id,cityID);
        else
            cachedShops=baseActivity.filterShopTable.getRecentategory(id,cityID);


        int index=0;
        if(cachedShops!=null)
            index=cachedShops.size();

        new ServerRequest<CustomerFilterShopsData>(mContext, Conts.getCustomterShopDataFiltered(keyword,offset+"",cityID, id,type,lat,lng,baseActivity.selectFilter,baseActivity.store.getString("user_id"),baseActivity.store.getString("language")), true) {
            @Override
            public void onCompletion(Call<CustomerFilterShopsData> call, final Response<CustomerFilterShopsData> response) {
                if(response.code()==404){
                    showToast(response.raw().message());
                }
                else if(response.code()==401){
                    baseActivity.gotoCustomerLogin();
                }
                else if(response.body()!=null && response.body().data!=null){
                    _ShowOnce=true;
                    // searchedShops was cleared above, so after addAll it holds just this page,
                    // and offset becomes that page's size.
                    searchedShops.addAll(response.body().data);
                    FiltereditemRV.setVisibility(View.VISIBLE);
                    shopsRV.setVisibility(View.GONE);

                    offset=offset+searchedShops.size();
                    // Search results are shown only and are never written to the local table.
                    mySearchedShopsAdapter = new FilterAdapter(searchedShops, baseActivity,type);
                    search_adapter_item_count=mySearchedShopsAdapter.getCount();
                    FiltereditemRV.setAdapter(mySearchedShopsAdapter);
                    _DataLoaded=true;
                }
                _IsBusy = false;



            }
        };
        // The badge refresh runs alongside the search request.
        setData();
    }

    /**
     * Requests the next page for whichever grid is active and appends it to that grid's list. The
     * parameter offset hides the field: the plain branch sends the parameter and the search branch
     * sends the field, which are equal when called from the scroll listeners.
     */
    private void addToShopAdapter(int offset, final String cityID, final String keyword) {
        // Pages are requested only when online and no other request is in flight, and search
        // pages only for a keyword.
        if (baseActivity.isOnline()&&
                !_IsBusy && !(_IsFiltered ? _HasFinishedPaginationSearch || keyword.equals("") : _HasFinishedPagination)) {
            _IsBusy = true;

            // Example: with _IsFiltered true and an empty keyword, the guard above already blocked
            // the request, so the search branch below only ever sees a keyword.
            if (!_IsFiltered){
                new ServerRequest<CustomerFilterShopsData>(mContext, Conts.getCustomterShopData("" + offset, cityID, id, type, lat, lng,baseActivity.selectFilter,baseActivity.store.getString("user_id"),baseActivity.store.getString("language")), true) {
                    @Override
                    public void onCompletion(Call<CustomerFilterShopsData> call, final Response<CustomerFilterShopsData> response) {
                        if(response.code()==401){
                            baseActivity.gotoCustomerLogin();
                        }
                        else if(response.code()==404){
                            // A 404 marks the end of plain paging; no more pages are requested for
                            // this load.
                            _HasFinishedPagination = true;
                        }
                        else if ((response.body() != null) && (response.body().data != null)) {
                            shops.addAll(response.body().data);
                            // The offset advances by 40 for each page received, whatever that
                            // page's size.
                            FilterFragment.this.offset += 40;
                            // Only a non-empty page refreshes the grid and the count. After an
                            // empty page the count is unchanged, so a later scroll asks again at
                            // the advanced offset.
                            if (response.body().data.size() > 0) {

                                myShopsAdapter.notifyDataSetChanged();
                                adapter_item_count = myShopsAdapter.getCount();
                            }
                        }
                        _IsBusy = false;
                    }
                };
            } else if(!keyword.equals("")){
                new ServerRequest<CustomerFilterShopsData>(mContext, Conts.getCustomterShopDataFiltered(keyword,"" + FilterFragment.this.offset, cityID, id, type, lat, lng,baseActivity.selectFilter,baseActivity.store.getString("user_id"),baseActivity.store.getString("language")), true) {
                    @Override
                    public void onCompletion(Call<CustomerFilterShopsData> call, final Response<CustomerFilterShopsData> response) {
                        if(response.code()==401){
                            baseActivity.gotoCustomerLogin();
                        }
                        else if(response.code()==404){
                            // A 404 ends search paging until the next SearchShops call resets the
                            // flag.
                            _HasFinishedPaginationSearch = true;
                        }
                        else if ((response.body() != null) && (response.body().data != null)) {
                           searchedShops.addAll(response.body().data);
                            FilterFragment.this.offset += 40;
                            if (response.body().data.size() > 0) {

                                // The search adapter was created by SearchShops over
                                // searchedShops, so this page appears after the earlier rows.
                                mySearchedShopsAdapter.notifyDataSetChanged();
                                search_adapter_item_count = mySearchedShopsAdapter.getCount();
                            }
                        }
                        _IsBusy = false;
                    }
                };
            }







        }
    }

    /**
     * Rebuilds shopsRV from the local table for this category and city. It deletes cached rows
     * marked soft "0" and keeps the rest that pass the activity's selectFilter.
     */
    private void setAdapter(final String cityID){

        // The adapter is detached before its backing lists are cleared.
        shopsRV.setAdapter(null);
        if(myShopsAdapter==null)
           myShopsAdapter = new FilterAdapter(shops, baseActivity, type);


        filterShops.clear();
        shops.clear();

            myShopsAdapter.notifyDataSetChanged();
            // Type "0" reads the recommended rows and also drops any row whose recommend field is
            // "0".
            if(type.equalsIgnoreCase("0")){
                filterShops=baseActivity.filterShopTable.getRecommendedCategory(id,cityID);

                if(filterShops!=null)
                    for(int i=0;i<filterShops.size();i++){
                        // Rows marked soft "0" are deleted from the table by id and are not shown.
                        if(filterShops.get(i).soft.equalsIgnoreCase("0")){
                            baseActivity.filterShopTable.deletenaerbyTitle(filterShops.get(i).id);

                        }
                        else{

                            if (!filterShops.get(i).recommend.equalsIgnoreCase("0")) {
                                // selectFilter "" keeps every row, "1" keeps open shops, "3" keeps
                                // favourites (fav 1) and "4" keeps rows with chat "1". Any other
                                // value keeps rows with a nonzero notifyCount, and only when
                                // logged in; otherwise nothing is kept.
                                if (baseActivity.selectFilter.equalsIgnoreCase(""))
                                    shops.add(filterShops.get(i));
                                else if (baseActivity.selectFilter.equalsIgnoreCase("1")) {
                                    if (filterShops.get(i).open.equalsIgnoreCase("1"))
                                        shops.add(filterShops.get(i));
                                } else if (baseActivity.selectFilter.equalsIgnoreCase("3")) {
                                    if (filterShops.get(i).fav == 1)
                                        shops.add(filterShops.get(i));
                                } else if (baseActivity.selectFilter.equalsIgnoreCase("4")) {
                                    if (filterShops.get(i).chat.equalsIgnoreCase("1"))
                                        shops.add(filterShops.get(i));
                                } else {
                                    if (baseActivity.store.getBoolean("is_login")) {
                                        if (filterShops.get(i).notifyCount != 0)
                                            shops.add(filterShops.get(i));
                                    }
                                }
                            }
                        }
                    }
                // A new adapter over the filtered list; adapter_item_count is not updated here.
                myShopsAdapter = new FilterAdapter(shops,baseActivity,type);
                shopsRV.setAdapter(myShopsAdapter);


            }
            else if(type.equalsIgnoreCase("2")){
                // Type "2" uses the nearby query and then applies the same soft and selectFilter
                // rules, without the recommend check.
                filterShops=baseActivity.filterShopTable.getNearByLocation(id,cityID);
                if(filterShops!=null)
                    for(int i=0;i<filterShops.size();i++){
                        if(filterShops.get(i).soft.equalsIgnoreCase("0")){
                            baseActivity.filterShopTable.deletenaerbyTitle(filterShops.get(i).id);

                        }
                        else{
                            if (baseActivity.selectFilter.equalsIgnoreCase(""))
                                shops.add(filterShops.get(i));
                            else if (baseActivity.selectFilter.equalsIgnoreCase("1")) {
                                if (filterShops.get(i).open.equalsIgnoreCase("1"))
                                    shops.add(filterShops.get(i));
                            }
                            else if (baseActivity.selectFilter.equalsIgnoreCase("3")) {
                                if (filterShops.get(i).fav == 1)
                                    shops.add(filterShops.get(i));
                            }
                            else if (baseActivity.selectFilter.equalsIgnoreCase("4")) {
                                if (filterShops.get(i).chat.equalsIgnoreCase("1"))
                                    shops.add(filterShops.get(i));
                            }
                            else {
                                if (baseActivity.store.getBoolean("is_login")) {
                                    if (filterShops.get(i).notifyCount != 0)
                                        shops.add(filterShops.get(i));
                                }
                            }
                        }
                    }

                myShopsAdapter = new FilterAdapter(shops,baseActivity,type);
                shopsRV.setAdapter(myShopsAdapter);
            }else{
                // Any type other than "0" and "2" uses the recent-category query with the same
                // rules.
                filterShops=baseActivity.filterShopTable.getRecentategory(id,cityID);
                if(filterShops!=null)
                    for(int i=0;i<filterShops.size();i++){
                        if(filterShops.get(i).soft.equalsIgnoreCase("0")){
                            baseActivity.filterShopTable.deletenaerbyTitle(filterShops.get(i).id);

                        }
                        else{
                            if (baseActivity.selectFilter.equalsIgnoreCase(""))
                                shops.add(filterShops.get(i));
                            else if (baseActivity.selectFilter.equalsIgnoreCase("1")) {
                                if (filterShops.get(i).open.equalsIgnoreCase("1"))
                                    shops.add(filterShops.get(i));
                            }
                            else if (baseActivity.selectFilter.equalsIgnoreCase("3")) {
                                if (filterShops.get(i).fav == 1)
                                    shops.add(filterShops.get(i));
                            }
                            else if (baseActivity.selectFilter.equalsIgnoreCase("4")) {
                                if (filterShops.get(i).chat.equalsIgnoreCase("1"))
                                    shops.add(filterShops.get(i));
                            }
                            else {
                                if (baseActivity.store.getBoolean("is_login")) {
                                    if (filterShops.get(i).notifyCount != 0)
                                        shops.add(filterShops.get(i));
                                }
                            }
                        }
                    }

                myShopsAdapter = new FilterAdapter(shops,baseActivity,type);
                shopsRV.setAdapter(myShopsAdapter);
            }


    }

    /**
     * Returns true when any row in filterShops has this id, compared case-insensitively. A null or
     * empty list gives false, so every row is inserted.
     */
    private boolean NearAlreadyExit(String id){
        if(filterShops!=null) {
            for (int i = 0; i < filterShops.size(); i++) {

                    if (filterShops.get(i).id.equalsIgnoreCase(id))
                        return true;
            }
        }
        return false;
    }

    /**
     * Unread count for the badge; it is a field, so setData resets it before each count.
     */
    int count=0;
    /**
     * Fetches the notifications for this category with type "2" and shows how many are unread on
     * notiTV.
     */
    private void setData() {
        // Without this reset, counts from earlier calls would add up.
        count=0;

        // The request sends the category id, type "2", the language and an empty final argument.
        new ServerRequest<NotificationData>(baseActivity, Conts.getNotificationData(id,"2",baseActivity.store.getString("language"),""), false) {
            @Override
            public void onCompletion(Call<NotificationData> call, final Response<NotificationData> response) {

                // Any other response with data is read. Entries with status "0" count as
                // unread, and the badge is hidden at zero.
                if(response.code()!=404) {
                    if(response.code()==401){
                        baseActivity.gotoCustomerLogin();
                    }
                    else if(response.body()!=null && response.body().data!=null){

                        for(int i=0;i<response.body().data.size();i++){
                            if(response.body().data.get(i).status.equalsIgnoreCase("0")){
                                count++;
                            }
                        }
                        // Example: three entries with status "0" show "3"; none hides the badge.
                        if(count==0)
                            notiTV.setVisibility(View.GONE);
                        else{
                            notiTV.setVisibility(View.VISIBLE);
                            notiTV.setText(count+"");
                        }



                    }


                }



            }
        };

    }


    /**
     * Inflates menu_filter above any items added by the superclass.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_filter, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The filter item does nothing here, and every item falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.filter:
                break;

        }
        return super.onOptionsItemSelected(item);
    }




}
