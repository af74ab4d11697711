/*
 * Runs a search screen with two lists: a keyword list on top of a two-column grid of shops.
 * Keywords are fetched from the server for a category. When the fragment is built with a
 * comma-separated id string and a subcategory id, the keywords are cut down to those ids. Search
 * text comes in through the static SetSearchTextAndSearch, which forwards it to the most recently
 * created fragment. That fragment asks the server for matching shops and copies the results into
 * the list the grid adapter shows. The keyword lists, the mode flag and the instance are static,
 * so they are shared by every instance and outlive any single fragment.
 */
package com.ixtavan.gallery.bazarapp.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.activity.CustomerMainActivity;
import com.ixtavan.gallery.bazarapp.activity.MainActivity;
import com.ixtavan.gallery.bazarapp.adapter.SearchAdapter;
import com.ixtavan.gallery.bazarapp.adapter.SearchShopsAdapter;
import com.ixtavan.gallery.bazarapp.data.AllCategorySerachData;
import com.ixtavan.gallery.bazarapp.data.CustomerFilterShopsData;
import com.ixtavan.gallery.bazarapp.data.SearchData;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.ixtavan.gallery.bazarapp.utils.ServerRequest;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

@SuppressLint("ValidFragment")
public class SearchPartsFragment extends BaseFragment {

    private static String CategoryID="";
    /**
     * Static, so each constructor call overwrites the mode for every existing instance: true for
     * category search, false for subcategory search.
     */
    private static boolean IsCategory;
    /**
     * The keywords currently offered. In subcategory mode these are only the entries whose id
     * appears in Keywords.
     */
    private static ArrayList<SearchData.Data> CurrentKeywords = new ArrayList<>();
    private static ArrayList<SearchData.Data> CategoryKeywords = new ArrayList<>();
    private static int KeywordListSize;
    /**
     * Set in onCreateView, so it is non-null only after some instance has built its view. It is
     * the target of SetSearchTextAndSearch.
     */
    private static SearchPartsFragment Instance;
    /**
     * Set while a keyword request is pending. GetKeywordsList drops any second call until
     * onCompletion clears it.
     */
    private boolean IsBusy;
    private View view;
    private RecyclerView keywordsRV,shopsRV;
    private SearchAdapter searchAdapter;
    /**
     * Holds what the keyword adapter was given. It is cleared and refilled in place, then the
     * adapter is notified.
     */
    private ArrayList<SearchData.Data> filteredKeywordList=new ArrayList<>();
    /**
     * Holds what the shop grid adapter was given. Each search clears it and refills it in place.
     */
    private ArrayList<AllCategorySerachData.DataShop> localSearchShopData=new ArrayList<>();
    private SearchShopsAdapter shopsAdapter;
    /**
     * Keywords holds the comma-separated keyword ids used to filter in subcategory mode.
     */
    private String SearchTxt,Keywords="",SubcategoryID="";

    /**
     * Category mode: all keywords are shown, and the search uses the static CategoryID.
     */
    public SearchPartsFragment()
    {
        IsCategory=true;
    }
    /**
     * Subcategory mode: the keywords are filtered by the ids in keywords, and the search uses
     * subcategoryid.
     */
    public SearchPartsFragment(String keywords,String subcategoryid)
    {
        Keywords=keywords;
        SubcategoryID=subcategoryid;
        IsCategory=false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Instance=this;
        // The inflated view is kept in a field. Only the first call inflates it and sets up the
        // lists. Later calls reuse it, switch back to the shop grid and reload the keywords.
        if(view==null) {
            view = inflater.inflate(R.layout.fragment_search_parts, container, false);
            // check_user equal to 1 means the host is CustomerMainActivity; any other value casts
            // to MainActivity.
            if(baseActivity.store.getInt("check_user")==1)
                ((CustomerMainActivity) getActivity()).setActionBarCustom(getString(R.string.search),true);
            else
                ((MainActivity) getActivity()).setActionBarCustom(getString(R.string.search),true);
            init(view);
        }
        else
        {
            shopsRV.setVisibility(View.VISIBLE);
            keywordsRV.setVisibility(View.GONE);
            searchAdapter.notifyDataSetChanged();
            shopsAdapter.notifyDataSetChanged();
            Reload();
        }
        return view;
    }
    private void init(View v)
    {
        keywordsRV=v.findViewById(R.id.keywordsRV);
        shopsRV=v.findViewById(R.id.shopsRV);
        shopsRV.setLayoutManager(new GridLayoutManager(baseActivity,2));

        keywordsRV.setLayoutManager(new LinearLayoutManager(getContext()));
        shopsAdapter=new SearchShopsAdapter(localSearchShopData,baseActivity);
        shopsRV.setAdapter(shopsAdapter);

        searchAdapter=new SearchAdapter(filteredKeywordList,baseActivity);
        keywordsRV.setAdapter(searchAdapter);
        // Runs only after both adapters exist, because the keyword callbacks call
        // searchAdapter.notifyDataSetChanged.
        Reload();
    }
    private void Reload()
    {
        // Category mode always refetches. Subcategory mode fetches only when nothing is cached,
        // and its callback then filters. For example, with 40 keywords cached in subcategory mode,
        // there is no request and the filtering runs directly.
        if(IsCategory||CategoryKeywords.size()==0)
            GetKeywordsList();
        if(!IsCategory&&CategoryKeywords.size()>0&&Keywords!=null)
            LoadSubcategoryKeywords();
    }
    public static void SetSearchTextAndSearch(String Text)
    {
        // Does nothing until an instance has built its view, because Instance is still null.
        if(Instance!=null) {
            Instance.SearchTxt = Text;
            Instance.PerformSearch();
        }
    }
    private void PerformSearch()
    {
        // Empty text sends no request but still switches from the keyword list to the shop grid.
        if(SearchTxt.length()>0)
            OnlineSearch(SearchTxt);
        keywordsRV.setVisibility(View.GONE);
        shopsRV.setVisibility(View.VISIBLE);

    }
    private void OnlineSearch(String SearchText)
    {
        if(baseActivity.isOnline())
        {
            // Subcategory mode searches under SubcategoryID, category mode under the static
            // CategoryID. The stored city falls back to "1".
            String categoryID=SubcategoryID;
            if (IsCategory)
                categoryID = CategoryID;
            ServerRequest<CustomerFilterShopsData> serverRequest=new ServerRequest<CustomerFilterShopsData>(mContext, Conts.searchInSubcategory(SearchText,categoryID,IsCategory,baseActivity.store.getString("CITY","1"), baseActivity.store.getString("language")), true) {

            @Override
            public void onCompletion(Call<CustomerFilterShopsData> call, Response<CustomerFilterShopsData> response) {
                // A 401 sends the user to login, a 404 shows the server message, and only other
                // codes are read as results.
                if(response.code()==401)
                    baseActivity.gotoCustomerLogin();
                else if (response.code() == 404) {
                    showToast(response.message());

                } else {
                    // A missing body or data array leaves the previous results on screen
                    // untouched.
                    if (response.body() != null && response.body().data != null) {
                        ArrayList<CustomerFilterShopsData.Data> importedShops=response.body().data;
                        // Cleared before copying, so the new results replace the last search
                        // instead of being added to it.
                        localSearchShopData.clear();
                        for (int dataCounter=0;dataCounter<importedShops.size();dataCounter++)
                        {
                            CustomerFilterShopsData.Data importedShop=importedShops.get(dataCounter);
                            // Each result is copied field by field into the shop type that the
                            // grid adapter takes.
                            AllCategorySerachData.DataShop shop = new AllCategorySerachData.DataShop();
                            shop.id=importedShop.id;
                            shop.user_id=importedShop.user_id;
                            shop.phone1=importedShop.phone1;
                            shop.phone2=importedShop.phone2;
                            shop.phone3=importedShop.phone3;
                            shop.sub_cat=importedShop.sub_cat;
                            shop.name=importedShop.name;
                            shop.address=importedShop.address;
                            shop.created=importedShop.created;
                            shop.modified=importedShop.modified;
                            shop.image=importedShop.image;
                            shop.open=importedShop.open;
                            shop.online=importedShop.online;
                            shop.fav=importedShop.fav;
                            shop.rating=importedShop.rating;
                            shop.ratingCount=importedShop.ratingCount;
                            shop.notifyCount=importedShop.notifyCount;
                            localSearchShopData.add(shop);
                        }
                        // With zero matches the grid is hidden. It was already cleared above, so
                        // no stale shops remain.
                        if(localSearchShopData.size()==0) {
                            shopsRV.setVisibility(View.GONE);
                            showToast(getString(R.string.no_data_found));
                        }
                        else {
                            shopsAdapter.notifyDataSetChanged();
                            keywordsRV.setVisibility(View.GONE);
                            shopsRV.setVisibility(View.VISIBLE);
                        }
                    }

                }
            }
        };
        }
        else
            showToast(getString(R.string.no_internet_message));


    }
    private void LoadSubcategoryKeywords()
    {

        // Builds the matches in a temporary list first. The shown lists are replaced in one step,
        // and CategoryKeywords order is kept.
        ArrayList<SearchData.Data> tempDatas = new ArrayList<>();
        KeywordListSize=CategoryKeywords.size();
        for(int Counter=0;Counter<KeywordListSize;Counter++)
        {
            // Keywords is a comma-separated id list. An id matches when it is the whole string,
            // the first or last entry, or an entry with commas on both sides. In "3,12,7", id 12
            // matches through ",12,", id 7 as the last entry, and id 2 does not, because the commas
            // stop partial matches.
            if(Keywords.contains(","+CategoryKeywords.get(Counter).id+",")||Keywords.equalsIgnoreCase(CategoryKeywords.get(Counter).id)
                        ||Keywords.startsWith(CategoryKeywords.get(Counter).id+",")||Keywords.endsWith(","+CategoryKeywords.get(Counter).id))
                    tempDatas.add(CategoryKeywords.get(Counter));
        }
        CurrentKeywords.clear();
        filteredKeywordList.clear();
        CurrentKeywords.addAll(tempDatas);
        filteredKeywordList.addAll(tempDatas);
        // From here on, KeywordListSize holds the filtered count, not the full count.
        KeywordListSize = CurrentKeywords.size();
        searchAdapter.notifyDataSetChanged();
    }

    private void GetKeywordsList()
    {

        if(baseActivity.isOnline())
        {
            // When offline the method does nothing. When a fetch is already pending the call is
            // dropped and returns before anything is cleared.
            if(IsBusy)
                return;
            IsBusy=true;
            // The lists are emptied before the request, so old keywords are not shown while the
            // new ones load.
            CategoryKeywords.clear();
            CurrentKeywords.clear();
            filteredKeywordList.clear();
            KeywordListSize = 0;
            ServerRequest<SearchData> serverRequest=new ServerRequest<SearchData>(mContext, Conts.getCategoryKeywords("",baseActivity.store.getString("language"),CategoryID), false) {

            @Override
            public void onCompletion(Call<SearchData> call, Response<SearchData> response) {
                if (response.code() == 404) {
                    showToast(response.raw().message());
                    // After a 404 in category mode the adapter is refreshed, so the list shows as
                    // emptied.
                    if(IsCategory)
                        searchAdapter.notifyDataSetChanged();
                }
                else if (response.code() == 401)
                    baseActivity.gotoCustomerLogin();
                else {
                    if(response.body()!=null)
                    {
                        if(response.body().data!=null)
                        {
                            CategoryKeywords = response.body().data;
                            KeywordListSize = CategoryKeywords.size();
                            if(IsCategory)
                            {
                                // Category mode shows every fetched keyword. Subcategory mode
                                // filters them through LoadSubcategoryKeywords, provided Keywords
                                // is set.
                                CurrentKeywords.addAll(CategoryKeywords);
                                filteredKeywordList.addAll(CategoryKeywords);
                                searchAdapter.notifyDataSetChanged();
                            }
                            else if(Keywords!=null)
                                LoadSubcategoryKeywords();
                        }

                    }

                }
                // Reached after every branch, so any response clears the busy flag.
                IsBusy=false;
            }
        };
        }



    }
}
