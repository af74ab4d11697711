/*
 * Drives a search screen that suggests keywords as the user types, then shows matching categories,
 * subcategories and shops from one server query. GetKeywordsList loads the full keyword list into
 * static lists that outlive the fragment. The text watcher filters those lists into
 * filteredKeywordList, the list behind the suggestion adapter. Submitting text through the
 * keyboard search action or the static SetSearchTextAndSearch runs getSearchData, which fills
 * three horizontal lists and builds a fresh adapter for each non-empty one. onCreateView must run
 * first, because init creates the views and adapters that the other methods touch.
 */
package com.ixtavan.gallery.bazarapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.activity.CustomerMainActivity;
import com.ixtavan.gallery.bazarapp.activity.MainActivity;
import com.ixtavan.gallery.bazarapp.adapter.SearchAdapter;
import com.ixtavan.gallery.bazarapp.adapter.SearchCategoryAdapter;
import com.ixtavan.gallery.bazarapp.adapter.SearchShopsAdapter;
import com.ixtavan.gallery.bazarapp.adapter.SearchSubAdapter;
import com.ixtavan.gallery.bazarapp.data.AllCategorySerachData;
import com.ixtavan.gallery.bazarapp.data.SearchData;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.ixtavan.gallery.bazarapp.utils.ServerRequest;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class SearchAllCategoriesFragment extends BaseFragment {
    private View view;
    /**
     * Set to the most recently created view's fragment in onCreateView, so SetSearchTextAndSearch
     * can reach it from static code; it stays null until a view has been created.
     */
    private static SearchAllCategoriesFragment Instance;
    private RecyclerView itemRV, shopsRV, keywordsRV, itemImagesRV;
    private ImageView searchBT;
    SearchCategoryAdapter myShopsAdapter;
    SearchSubAdapter searchSubAdapter;
    TextView shopsTV, itemsTVS, categoryTVS;
    SearchShopsAdapter shopsAdapter;
    ArrayList<AllCategorySerachData.DataCat> searchData = new ArrayList<>();
    ArrayList<AllCategorySerachData.DataShop> searchShopData = new ArrayList<>();
    ArrayList<AllCategorySerachData.DataSubCat> searchSubData = new ArrayList<>();

    private EditText searchET;
    private SearchAdapter searchAdapter;
    /**
     * Static, so it is shared by every instance; the constructor sets it to true, which makes the
     * keyword fetch copy all keywords instead of filtering them by id.
     */
    private static boolean _IsCategory;
    private boolean _IsBusy;
    /**
     * Expected to hold comma-separated keyword ids; LoadKeywords compares each keyword id against
     * this string.
     */
    private String _Keywords = "";
    /**
     * Static, so fetched keywords survive when the fragment is recreated; _CurrentKeywords is the
     * pool the text watcher filters, and _AllKeywords is the whole server list.
     */
    private static ArrayList<SearchData.Data> _CurrentKeywords = new ArrayList<>(), _AllKeywords = new ArrayList<>();
    /**
     * Backs searchAdapter directly, so it is cleared and refilled in place rather than replaced,
     * to keep the adapter pointing at it.
     */
    private ArrayList<SearchData.Data> filteredKeywordList = new ArrayList<>();
    /**
     * Loop bound for filtering _CurrentKeywords in the text watcher; it is reset to 0 before a
     * fetch and set to the current list size after one.
     */
    private static int _KeywordListSize;
    private ArrayList<AllCategorySerachData.DataShop> localSearchShopData = new ArrayList<>();

    public SearchAllCategoriesFragment() {
        _IsCategory = true;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Instance = this;
        // The inflated view is kept in a field, so when the fragment is shown again the layout and
        // adapters are reused and only visibility and keyword data are refreshed.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_search_all_category, container, false);
            // The host activity must be CustomerMainActivity when check_user is 1, and
            // MainActivity otherwise, or the cast throws.
            if (baseActivity.store.getInt("check_user") == 1) {
                ((CustomerMainActivity) getActivity()).setActionBarCustom(getString(R.string.home), true);
            } else {
                ((MainActivity) getActivity()).setActionBarCustom(getString(R.string.home), true);
            }
            init(view);
        } else {
            // Returning to the screen shows the shop list again and hides suggestions, before
            // Reload refreshes keywords.
            shopsRV.setVisibility(View.VISIBLE);
            keywordsRV.setVisibility(View.GONE);
            searchAdapter.notifyDataSetChanged();
            shopsAdapter.notifyDataSetChanged();
            Reload();
        }
        return view;
    }

    private void init(View rootView) {
        shopsTV = rootView.findViewById(R.id.shopsTV);
        itemsTVS = rootView.findViewById(R.id.itemsTVS);
        categoryTVS = rootView.findViewById(R.id.categoryTVS);
        searchET = rootView.findViewById(R.id.searchET);
        searchBT = rootView.findViewById(R.id.searchBT);
        itemRV = rootView.findViewById(R.id.itemRV);
        shopsRV = rootView.findViewById(R.id.shopsRV);
        keywordsRV = rootView.findViewById(R.id.AllkeywordsRV);
        itemImagesRV = rootView.findViewById(R.id.itemImagesRV);
        // All three result lists scroll horizontally; keywordsRV, set up below, uses a vertical
        // layout.
        itemRV.setHasFixedSize(true);
        itemRV.setLayoutManager(new LinearLayoutManager(baseActivity, LinearLayoutManager.HORIZONTAL, false));
        shopsRV.setHasFixedSize(true);
        shopsRV.setLayoutManager(new LinearLayoutManager(baseActivity, LinearLayoutManager.HORIZONTAL, false));
        itemImagesRV.setHasFixedSize(true);
        itemImagesRV.setLayoutManager(new LinearLayoutManager(baseActivity, LinearLayoutManager.HORIZONTAL, false));
        // Focusing the field and asking for the soft keyboard lets the user type at once on first
        // display.
        searchET.requestFocus();
        InputMethodManager imm = (InputMethodManager) baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInputFromWindow(searchET.getWindowToken(), InputMethodManager.SHOW_IMPLICIT, 0);
        keywordsRV.setLayoutManager(new LinearLayoutManager(getContext()));
        keywordsRV.setVisibility(View.GONE);
        // The button shows a cancel icon whenever there is text, so a tap clears the field;
        // clearing it fires the text watcher, which swaps the icon back.
        searchBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchET.setText("");
            }
        });
        searchET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (searchET.getText().toString().trim() == null) {
                    String enteredTxt = searchET.getText().toString().trim();
                    if (!enteredTxt.isEmpty()) {
                        getSearchData(enteredTxt);
                    }
                }
            }
        });
        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence search, int i, int i1, int i2) {
                // Filtering is case-insensitive, because both the typed text and each keyword name
                // are lowercased before the contains check.
                String text = search.toString().toLowerCase().trim();
                // Suggestions need at least two characters: "a" hides them, while "ab" shows them
                // unless no keyword matches.
                if (text.length() >= 2) {
                    keywordsRV.setVisibility(View.VISIBLE);
                } else {
                    keywordsRV.setVisibility(View.GONE);
                }
                if (search.toString().equals("")) {
                    searchBT.setImageResource(R.drawable.ic_search_gray);
                } else {
                    searchBT.setImageResource(R.drawable.ic_cancel);
                }
                // Empty text matches every keyword, since contains("") is true, so the filtered
                // list then equals the whole current pool.
                if (_Keywords != null) {
                    filteredKeywordList.clear();
                    for (int k = 0; k < _KeywordListSize; k++) {
                        if (_CurrentKeywords.get(k).name.toLowerCase().contains(text)){
                            filteredKeywordList.add(_CurrentKeywords.get(k));
                        }
                    }
                }
                // When anything matches, the shop list is hidden to make room for suggestions;
                // when nothing matches, suggestions are hidden and shops are shown instead.
                if (filteredKeywordList.size() > 0) {
                    shopsRV.setVisibility(View.GONE);
                } else {
                    keywordsRV.setVisibility(View.GONE);
                    shopsRV.setVisibility(View.VISIBLE);
                }
                searchAdapter.notifyDataSetChanged();
                try {
                    if (search.toString().equals("")) {
                        searchBT.setImageResource(R.drawable.ic_search_gray);
                    } else {
                        searchBT.setImageResource(R.drawable.ic_cancel);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Only the keyboard's search action triggers a query; it also closes the keyboard and
        // returns true to consume the event, and other actions return false.
        searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String enteredTxt = searchET.getText().toString().trim();
                    if (!enteredTxt.isEmpty()) {
                        getSearchData(enteredTxt);
                    }
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchET.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
        // The adapters are created last, after the listeners, and Reload runs only once
        // searchAdapter exists, because the keyword callbacks call notifyDataSetChanged on it.
        shopsAdapter = new SearchShopsAdapter(localSearchShopData, baseActivity);
        shopsRV.setAdapter(shopsAdapter);
        searchAdapter = new SearchAdapter(filteredKeywordList, baseActivity);
        keywordsRV.setAdapter(searchAdapter);
        Reload();
    }

    /**
     * Lets other code fill the field and run a search at once; the setText call also runs the text
     * watcher, so suggestions update before the request goes out.
     */
    public static void SetSearchTextAndSearch(String text) {
        if (Instance != null) {
            Instance.searchET.setText(text);
            Instance.getSearchData(text);
        }
    }

    /**
     * Keeps the cursor at the end of any existing text, then decides whether to fetch keywords or
     * reuse the cached ones.
     */
    private void Reload() {
        searchET.requestFocus();
        searchET.setSelection(searchET.getText().length());
        // A fetch happens in category mode, when no keywords are cached, or when the field already
        // has text; otherwise a cached list can be filtered locally without a request.
        if (_IsCategory || (_AllKeywords.size() == 0 || !searchET.getText().toString().isEmpty()))
            GetKeywordsList();
        if (!_IsCategory && _AllKeywords.size() > 0 && _Keywords != null)
            LoadKeywords();
    }

    private void LoadKeywords() {
        // Keep only keywords whose id appears in the comma-separated _Keywords
        ArrayList<SearchData.Data> list = new ArrayList<>();
        // Example: with _Keywords "3,7,", id "3" matches by the "3," prefix and id "7" by ",7,".
        // Id "37" matches neither, so partial ids are not picked up.
        _KeywordListSize = _AllKeywords.size();
        for (int i = 0; i < _KeywordListSize; i++) {
            if (_Keywords.contains("," + _AllKeywords.get(i).id + ",") || _Keywords.equalsIgnoreCase(_AllKeywords.get(i).id) || _Keywords.startsWith(_AllKeywords.get(i).id + ",")) {
                list.add(_AllKeywords.get(i));
            }
        }
        // _CurrentKeywords and filteredKeywordList are cleared and refilled rather than
        // reassigned, so the adapter keeps its list reference.
        _CurrentKeywords.clear();
        filteredKeywordList.clear();
        _CurrentKeywords.addAll(list);
        filteredKeywordList.addAll(list);
        _KeywordListSize = _CurrentKeywords.size();
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * Nothing happens offline: the cached lists are left as they were and no message is shown.
     */
    private void GetKeywordsList() {
        if (baseActivity.isOnline()) {
            // This flag blocks overlapping keyword requests. It is cleared when a response
            // arrives.
            if (_IsBusy) return;
            _IsBusy = true;
            // The lists are emptied before the request, so the suggestion list is empty while it
            // is in flight.
            _AllKeywords.clear();
            _CurrentKeywords.clear();
            filteredKeywordList.clear();
            _KeywordListSize = 0;
            Call<SearchData> call = Conts.getCategoryKeywords("", baseActivity.store.getString("language"), "");
            new ServerRequest<SearchData>(mContext, call, false) {
                @Override
                public void onCompletion(Call<SearchData> call, Response<SearchData> response) {
                    // 404 shows the server's status message, and 401 sends the user to login;
                    // neither case loads keywords.
                    if (response.code() == 404) {
                        showToast(response.raw().message());
                        if (_IsCategory)
                            searchAdapter.notifyDataSetChanged();
                    } else if (response.code() == 401) {
                        baseActivity.gotoCustomerLogin();
                    } else if (response.body() != null && response.body().data != null) {
                        // The static field now refers to the response's own list, replacing the
                        // earlier one.
                        _AllKeywords = response.body().data;
                        _KeywordListSize = _AllKeywords.size();
                        // In category mode every keyword becomes a suggestion; otherwise
                        // LoadKeywords narrows them to the ids in _Keywords.
                        if (_IsCategory) {
                            _CurrentKeywords.addAll(_AllKeywords);
                            filteredKeywordList.addAll(_AllKeywords);
                            searchAdapter.notifyDataSetChanged();
                        } else {
                            if (_Keywords != null)
                                LoadKeywords();
                        }
                    }
                    _IsBusy = false;
                }
            };

        }
    }

    /**
     * Each result list is cleared and any adapter already built on it is refreshed before the
     * request, so old results disappear even if the request fails.
     */
    private void getSearchData(String search) {
        searchData.clear();
        if (myShopsAdapter != null)
            myShopsAdapter.notifyDataSetChanged();
        searchSubData.clear();
        if (searchSubAdapter != null)
            searchSubAdapter.notifyDataSetChanged();
        searchShopData.clear();
        if (shopsAdapter != null)
            shopsAdapter.notifyDataSetChanged();
        if (baseActivity.isOnline()) {
            // Sends the query with the stored language and the CITY value read from the store,
            // with "1" passed alongside as a second argument.
            Call<AllCategorySerachData> call = Conts.searchsllcategory(search, baseActivity.store.getString("language"), baseActivity.store.getString("CITY","1"));
            new ServerRequest<AllCategorySerachData>(mContext, call, true) {
                @Override
                public void onCompletion(Call<AllCategorySerachData> call, Response<AllCategorySerachData> response) {
                    if (response.code() == 401) {
                        baseActivity.gotoCustomerLogin();
                    } else if (response.code() == 404) {
                        itemRV.setVisibility(View.GONE);
                        categoryTVS.setVisibility(View.GONE);
                        itemImagesRV.setVisibility(View.GONE);
                        itemsTVS.setVisibility(View.GONE);
                        shopsRV.setVisibility(View.GONE);
                        shopsTV.setVisibility(View.GONE);
                        showToast(getString(R.string.no_data_found));
                    } else {
                        if (response.body() != null && response.body().data != null) {
                            AllCategorySerachData.Data data = response.body().data;
                            // These fields are pointed at the response lists, so the next
                            // getSearchData clears those lists in place.
                            searchData = data.dataCat;
                            searchSubData = data.dataSubCat;
                            searchShopData = data.dataShop;
                            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(searchET.getWindowToken(), 0);
                            keywordsRV.setVisibility(View.GONE);
                            // isFound becomes true as soon as any of the three sections has rows;
                            // if all are empty, one no-data toast is shown instead of three.
                            boolean isFound = false;
                            if (searchData.size() == 0) {
                                itemRV.setVisibility(View.GONE);
                                categoryTVS.setVisibility(View.GONE);
                            } else {
                                isFound = true;
                                // A new adapter is built for each non-empty section and attached
                                // to its list, so each view always shows the latest response list.
                                myShopsAdapter = new SearchCategoryAdapter(searchData, baseActivity, 0);
                                itemRV.setAdapter(myShopsAdapter);
                                itemRV.setVisibility(View.VISIBLE);
                                categoryTVS.setVisibility(View.VISIBLE);
                            }
                            if (searchSubData.size() == 0) {
                                itemImagesRV.setVisibility(View.GONE);
                                itemsTVS.setVisibility(View.GONE);
                            } else {
                                isFound = true;
                                searchSubAdapter = new SearchSubAdapter(searchSubData, baseActivity);
                                itemImagesRV.setAdapter(searchSubAdapter);
                                itemImagesRV.setVisibility(View.VISIBLE);
                                itemsTVS.setVisibility(View.VISIBLE);
                            }
                            if (searchShopData.size() == 0) {
                                shopsRV.setVisibility(View.GONE);
                                shopsTV.setVisibility(View.GONE);
                            } else {
                                isFound = true;
                                shopsAdapter = new SearchShopsAdapter(searchShopData, baseActivity);
                                shopsRV.setAdapter(shopsAdapter);
                                shopsRV.setVisibility(View.VISIBLE);
                                shopsTV.setVisibility(View.VISIBLE);
                            }
                            if (!isFound)showToast(getString(R.string.no_data_found));
                        }
                    }
                }
            };
        } else {
            // Offline, the result lists are already cleared above but no request is made; the user
            // only sees the no-internet toast.
            showToast(getString(R.string.no_internet_message));
        }
    }

}
