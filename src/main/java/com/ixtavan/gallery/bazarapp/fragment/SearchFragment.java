/*
 * Runs the search screen on top of a search field owned by the host activity. Typing at least two
 * characters shows local suggestions, and submitting runs getSearchData, which resets the paging
 * state and asks the server for the first page. That page fills the grid with items, or with shops
 * when no items come back, and a 404 falls back to GetAutoCorrection. The filter button runs
 * SearchFiltered with a price range and currency. Scrolling to the bottom pages through
 * AddToAdapter, and the fields offset, adapter_item_count, _IsBusy and _Filtered are shared by all
 * of these paths.
 */
package com.ixtavan.gallery.bazarapp.fragment;

import android.annotation.SuppressLint;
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
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.activity.CustomerMainActivity;
import com.ixtavan.gallery.bazarapp.activity.MainActivity;
import com.ixtavan.gallery.bazarapp.adapter.ItemImagesAdapter;
import com.ixtavan.gallery.bazarapp.adapter.ItemShopAdapter;
import com.ixtavan.gallery.bazarapp.adapter.SuggestionWordsAdapter;
import com.ixtavan.gallery.bazarapp.data.ItemData;
import com.ixtavan.gallery.bazarapp.data.SuggestionWordData;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.ixtavan.gallery.bazarapp.utils.ServerRequest;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Lint's fragment-validity check is silenced for this class; the framework recreates fragments
 * through the public no-argument constructor below.
 */
@SuppressLint("ValidFragment")

public class SearchFragment extends BaseFragment {


    /**
     * Shows either the local suggestion list or the server auto-corrections, depending on which
     * adapter was set last.
     */
    private RecyclerView keywordsRV;
    /**
     * A GridView that shows either the item adapter or the shop adapter, never both.
     */
    private GridView itemsRV;
    /**
     * searchET is not inflated here; init takes it from a static field of the host activity.
     */
    private EditText searchET, MaxPrice, MinPrice;
    private LinearLayout FilterBotton;
    private View view;
    private TextView didYouMean, Currency;
    private SuggestionWordsAdapter suggestionWordsAdapter, AutoCorrectWordAdapter;
    private TextWatcher searchWatcher;

    private ArrayList<SuggestionWordData.Data> _AllAutoCorrect = new ArrayList<>();
    private ArrayList<ItemData.DataShop> searchShopData = new ArrayList<>();
    private ArrayList<ItemData.DataItem> searchItemData = new ArrayList<>();
    private ArrayList<SuggestionWordData.Data> ResultSearchSuggestion = new ArrayList<>();
    private ItemShopAdapter ShopAdapter;
    private ItemImagesAdapter ItemAdapter;

    /**
     * Row count of whichever adapter the grid holds. The scroll listener compares it with the last
     * visible position and with offset to decide when to page.
     */
    private int adapter_item_count;
    /**
     * _HasItem is true when the last plain search returned items rather than shops. It controls
     * the filter bar and the wording of the count toast. _HasFinishedPagination stops AddToAdapter
     * once a page comes back empty.
     */
    private boolean _HasItem, _HasFinishedPagination;
    /**
     * Chooses whether AddToAdapter resends the price filter.
     */
    private boolean _Filtered;
    /**
     * Guards GetAutoCorrection and AddToAdapter against overlapping requests and holds back the
     * count toast while a page loads; getSearchData and SearchFiltered neither check nor set it.
     */
    private boolean _IsBusy;
    /**
     * Lets the result-count toast appear once per search.
     */
    private boolean _ShowOnce = true;
    /**
     * Grows by 40 after each answered page, whatever its size; after the first page it is 40, so
     * the next page request sends "40".
     */
    private int offset = 0;
    /**
     * Saved by the filter button so filtered pagination can resend the same bounds and currency.
     */
    private String searchText, max, min, currency;
    private RelativeLayout filter_item;

    // Last created instance, used by SetSearchTextAndSearch
    private static SearchFragment Instance;

    /**
     * Kept public and empty so the framework can recreate the fragment.
     */
    public SearchFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reassigned on every view creation, so SetSearchTextAndSearch always targets the newest
        // fragment.
        Instance = this;
        // The view is cached, so init and its listener registration run once per fragment
        // instance, and returning to the screen keeps the earlier results.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_search_cutomer, container, false);
            init(view);
        }
        // A stored check_user of 1 means the host is CustomerMainActivity, anything else
        // MainActivity; the cast throws ClassCastException if the host differs.
        if (baseActivity.store.getInt("check_user") == 1) {
            ((CustomerMainActivity) getActivity()).setActionBarCustom(getString(R.string.search), true);
        } else {
            ((MainActivity) getActivity()).setActionBarCustom(getString(R.string.search), true);
        }
        return view;
    }

    private void init(View view) {
        keywordsRV = view.findViewById(R.id.Suggestion);
        FilterBotton = view.findViewById(R.id.FilterbottonBT);
        MaxPrice = view.findViewById(R.id.MaxPriceSearch);
        MinPrice = view.findViewById(R.id.MinPriceSearch);
        Currency = view.findViewById(R.id.currencySearch);
        // The filter button later reads this label's text to pick the currency it sends.
        toggleCurrencyOnTap(Currency);
        didYouMean = view.findViewById(R.id.didYouMeanSearch);
        itemsRV = view.findViewById(R.id.ItemsSearchGV);
        filter_item = view.findViewById(R.id.FilterRL);
        // Uses the same check_user test as onCreateView to pick which activity's static search
        // field to drive.
        if (baseActivity.store.getInt("check_user") == 1) {
            searchET = CustomerMainActivity.search_main;
        } else {
            searchET = MainActivity.search_main;
        }
        searchET.requestFocus();
        keywordsRV.setLayoutManager(new LinearLayoutManager(getContext()));


        // The watcher is kept in a field so onDestroy can detach it from the shared field.
        searchET.addTextChangedListener(searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field rather than the changed range; with two or more
                // characters, such as "ab", suggestions show, while "a" or empty text brings the
                // grid back.
                String text = searchET.getText().toString();
                if (text.length() >= 2) {
                    // Suggestions come from the local table, and a fresh adapter is built on every
                    // keystroke.
                    ResultSearchSuggestion = baseActivity.suggestionWordsTable.getSuggestionWord(text, 0);
                    suggestionWordsAdapter = new SuggestionWordsAdapter(ResultSearchSuggestion, baseActivity);
                    suggestionWordsAdapter.notifyDataSetChanged();
                    keywordsRV.setAdapter(suggestionWordsAdapter);
                    keywordsRV.setVisibility(View.VISIBLE);
                    itemsRV.setVisibility(View.GONE);
                    filter_item.setVisibility(View.GONE);
                    didYouMean.setVisibility(View.GONE);
                } else {
                    // The filter bar returns only when the grid holds items, not shops.
                    keywordsRV.setVisibility(View.GONE);
                    didYouMean.setVisibility(View.GONE);
                    itemsRV.setVisibility(View.VISIBLE);
                    if (_HasItem) {
                        filter_item.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME search action trims the text and hides the keyboard even when nothing is
                // searched; returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = searchET.getText().toString().trim();
                    if (!text.isEmpty()) {
                        getSearchData(text);
                    }
                    ((InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchET.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        searchET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Hardware Enter acts only on ACTION_DOWN, so one press starts one search, and
                // unlike the IME path the text is not trimmed.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (!searchET.getText().toString().isEmpty()) {
                        getSearchData(searchET.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });

        FilterBotton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                min = MinPrice.getText().toString();
                max = MaxPrice.getText().toString();
                // "USD" is sent as "$"; any other label text is sent as shown.
                if (Currency.getText().toString().equals("USD")) {
                    currency = "$";
                } else {
                    currency = Currency.getText().toString();
                }

                // A filtered search needs an earlier search and both bounds; a missing search text
                // or a missing bound shows the same toast.
                if (searchText != null && !searchText.equals("")) {
                    if (!max.equals("") && !min.equals("")) {
                        SearchFiltered(searchText, max, min, currency);
                    } else {
                        Toast.makeText(mContext, R.string.please_enter_max_min, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, R.string.please_enter_max_min, Toast.LENGTH_SHORT).show();
                }
            }
        });

        itemsRV.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Counts rows up to the last visible one; with 40 rows fully scrolled, index 39
                // gives 40.
                int count = itemsRV.getLastVisiblePosition() + 1;
                // The next page loads only at the bottom and only while the adapter holds exactly
                // offset rows, meaning every page so far was full. For example, 40 rows with
                // offset 40 requests offset "40", but 33 rows with offset 40 does not.
                if (adapter_item_count == count && adapter_item_count == offset) {
                    if (!searchText.equals("")) {
                        AddToAdapter(searchText, offset + "");
                    }
                } else if (_ShowOnce && adapter_item_count == count && !_IsBusy) {
                    _ShowOnce = false;
                    if (_HasItem) {
                        Toast.makeText(mContext, adapter_item_count + " کاڵا دۆزراوەوە " , Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, adapter_item_count + " دوکان دۆزراوەوە " , Toast.LENGTH_SHORT).show();
                    }


                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });


    }

    @Override
    public void onDestroy() {
        // The shared search field outlives this fragment, so its watcher goes with the fragment.
        if (searchET != null)
            searchET.removeTextChangedListener(searchWatcher);
        super.onDestroy();
    }

    /**
     * Lets other screens start a search without a reference to the fragment and does nothing
     * before one exists. Clearing the field fires the watcher, which hides the suggestions and
     * shows the grid.
     */
    public static void SetSearchTextAndSearch(String text) {
        if (Instance != null) {
            Instance.searchET.setText("");
            Instance.getSearchData(text);
            Instance.didYouMean.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the server for corrected spellings after a plain search gets a 404. It does nothing
     * when offline or while another request runs. Non-empty data shows the "did you mean" label
     * and puts the corrections in keywordsRV, and a null or empty body leaves the screen
     * unchanged.
     */
    private void GetAutoCorrection(String text) {
        if (baseActivity.isOnline()) {
            if (_IsBusy) return;
            _IsBusy = true;
            new ServerRequest<SuggestionWordData>(mContext, Conts.AutoCorrection(text, baseActivity.store.getString("language")), false) {
                @Override
                public void onCompletion(Call<SuggestionWordData> call, Response<SuggestionWordData> response) {
                    // A 404 here only shows a toast; _IsBusy is still released below.
                    if (response.code() == 404) {
                        showToast(getString(R.string.no_data_found));
                    } else if (response.code() != 404) {
                        if (response.body() != null && response.body().data != null && response.body().data.size() > 0) {
                            didYouMean.setVisibility(View.VISIBLE);
                            _AllAutoCorrect = response.body().data;
                            AutoCorrectWordAdapter = new SuggestionWordsAdapter(_AllAutoCorrect, baseActivity);
                            keywordsRV.setAdapter(AutoCorrectWordAdapter);
                            if (_AllAutoCorrect.size() > 0) {
                                didYouMean.setVisibility(View.VISIBLE);
                                keywordsRV.setVisibility(View.VISIBLE);
                                filter_item.setVisibility(View.GONE);
                            } else {
                                didYouMean.setVisibility(View.GONE);
                                filter_item.setVisibility(View.GONE);
                                showToast(getString(R.string.no_data_found));
                            }
                        }
                    }
                    _IsBusy = false;
                }
            };
        }
    }

    private void getSearchData(final String myText) {
        if (baseActivity.isOnline()) {
            // Swaps two Arabic-script letters for two others before the text is searched, paged
            // and auto-corrected.
            searchText = myText.replace('ة', 'ە').replace('ؤ', 'ۆ');
            // Clearing the field fires the watcher's short-text branch, which hides the
            // suggestions.
            searchET.setText("");
            _ShowOnce = true;
            _Filtered = false;
            _HasFinishedPagination = false;
            // Each new search starts unfiltered from offset 0, with empty lists whose adapters are
            // told below.
            offset = 0;
            searchItemData.clear();
            searchShopData.clear();
            // The lists were cleared in place, so their adapters must be told. Otherwise the
            // grid would keep showing rows that are no longer in its data.
            if (ItemAdapter != null) {
                ItemAdapter.notifyDataSetChanged();
            }
            if (ShopAdapter != null) {
                ShopAdapter.notifyDataSetChanged();
            }
            // Requests the first page with the stored language and city; city defaults to "1".
            new ServerRequest<ItemData>(mContext, Conts.searchItem(searchText, offset + "", baseActivity.store.getString("language"), baseActivity.store.getString("CITY","1")),true) {
                @Override
                public void onCompletion(Call<ItemData> call, Response<ItemData> response) {
                    if (response.code() == 404) {

                        // A 404 means no results, so the same normalized text goes to the
                        // auto-correction request.
                        GetAutoCorrection(searchText);
                    } else if (response.code() == 401) {
                        // A 401 sends the user to the customer login screen.
                        baseActivity.gotoCustomerLogin();
                    } else if (response.code() != 404) {
                        if (response.body() != null && response.body().data != null) {
                            boolean hasData = false;
                            MaxPrice.setText("");
                            MinPrice.setText("");
                            ItemData.Data data = response.body().data;
                            // The page is appended to the list cleared above, and offset grows by
                            // 40 even for a shorter page.
                            searchItemData.addAll(data.dataItem);
                            offset += 40;
                            // طهربونی کالاکان
                            if (data.dataItem.size() > 0) {
                                _HasItem = true;
                                itemsRV.setVisibility(View.VISIBLE);
                                filter_item.setVisibility(View.VISIBLE);
                                keywordsRV.setVisibility(View.GONE);
                                ((InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchET.getWindowToken(), 0);
                                // The new adapter wraps searchItemData itself, so later appends
                                // plus notifyDataSetChanged in AddToAdapter update the grid.
                                ItemAdapter = new ItemImagesAdapter(searchItemData, baseActivity, 2);
                                adapter_item_count = ItemAdapter.getCount();
                                itemsRV.setAdapter(ItemAdapter);
                                itemsRV.setVisibility(View.VISIBLE);
                                hasData = true;
                            } else {
                                // پیشاندانی دۆکانەکان
                                _HasItem = false;
                                // The shop list is replaced by the response's list, which
                                // ShopAdapter then wraps and shop pagination appends to.
                                searchShopData = data.dataShop;
                                ((InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchET.getWindowToken(), 0);
                                keywordsRV.setVisibility(View.GONE);
                                filter_item.setVisibility(View.GONE);
                                if (searchShopData.size() == 0) {
                                    itemsRV.setVisibility(View.GONE);
                                } else {
                                    ShopAdapter = new ItemShopAdapter(searchShopData, baseActivity, 2);
                                    adapter_item_count = ShopAdapter.getCount();
                                    itemsRV.setAdapter(ShopAdapter);
                                    itemsRV.setVisibility(View.VISIBLE);
                                    hasData = true;
                                }
                            }
                            // The no-data toast shows when neither items nor shops came back.
                            if (!hasData) showToast(getString(R.string.no_data_found));
                        }
                    } else {
                        itemsRV.setVisibility(View.GONE);
                        filter_item.setVisibility(View.GONE);
                        showToast(getString(R.string.no_data_found));
                    }
                }
            };
        } else {
            showToast(getString(R.string.no_internet_message));
        }
    }

    /**
     * Runs the price-filtered search and marks later pages as filtered. Clearing happens before
     * the online check, so an offline tap still empties the item grid while _Filtered keeps its
     * previous value.
     */
    private void SearchFiltered(final String mySearch, final String myMax, final String myMin, final String myCurrency) {
        // The offset is reset before the request URL is built, so the filtered search always asks
        // for the first page and may paginate again. The earlier results leave the grid.
        offset = 0;
        _HasFinishedPagination = false;
        searchItemData.clear();
        if (ItemAdapter != null) {
            ItemAdapter.notifyDataSetChanged();
        }
        if (baseActivity.isOnline()) {
            _Filtered = true;
            new ServerRequest<ItemData>(mContext, Conts.searchItemfiltered(mySearch, offset + "", myMax, myMin, myCurrency, baseActivity.store.getString("language"), baseActivity.store.getString("CITY", "1")),true) {
                @Override
                public void onCompletion(Call<ItemData> call, Response<ItemData> response) {
                    // A 401 goes to login; a 404 hides the grid with a toast and, unlike the plain
                    // search, asks for no correction.
                    if (response.code() == 401) {
                        baseActivity.gotoCustomerLogin();
                    } else if (response.code() != 404) {
                        if (response.body() != null && response.body().data != null) {
                            boolean hasData = false;
                            // Re-arms the count toast so the filtered result count is reported
                            // once.
                            _ShowOnce = true;
                            ItemData.Data data = response.body().data;
                            // A filtered search replaces the item list with the response list. The
                            // new ItemImagesAdapter wraps this list, and filtered pagination
                            // appends to it.
                            searchItemData = data.dataItem;
                            // Grows by 40 per answered page, matching the plain search, so the
                            // scroll check works the same way.
                            offset += 40;
                            int count = searchItemData.size();
                            // طهربونی کالاکان
                            if (count > 0) {
                                itemsRV.setVisibility(View.VISIBLE);
                                filter_item.setVisibility(View.VISIBLE);
                                keywordsRV.setVisibility(View.GONE);
                                ((InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchET.getWindowToken(), 0);
                                if (count == 0) {
                                    itemsRV.setVisibility(View.GONE);
                                } else {
                                    // Only item results are shown here; shops in a filtered
                                    // response are ignored.
                                    ItemAdapter = new ItemImagesAdapter(searchItemData, baseActivity, 2);
                                    adapter_item_count = ItemAdapter.getCount();
                                    itemsRV.setAdapter(ItemAdapter);
                                    itemsRV.setVisibility(View.VISIBLE);
                                    hasData = true;
                                }
                            }
                            if (!hasData)
                                showToast(getString(R.string.no_data_found));
                        }
                    } else {
                        itemsRV.setVisibility(View.GONE);
                        showToast(getString(R.string.no_data_found));
                    }
                }
            };
        } else {
            showToast(getString(R.string.no_internet_message));
        }
    }

    /**
     * Loads the next page into the adapter already on screen. offset_string is offset as it stood
     * when the scroll fired, and the callback then advances offset. It does nothing while offline,
     * busy or finished.
     */
    private void AddToAdapter(final String mySearch, final String offset_string) {
        if (baseActivity.isOnline() && !_IsBusy && !_HasFinishedPagination) {
            _IsBusy = true;
            if (_Filtered) {
                // Resends the max, min and currency saved by the filter button, not whatever the
                // inputs show now.
                new ServerRequest<ItemData>(mContext, Conts.searchItemfiltered(mySearch, offset_string, max, min, currency, baseActivity.store.getString("language"), baseActivity.store.getString("CITY", "1")),true) {
                    @Override
                    public void onCompletion(Call<ItemData> call, Response<ItemData> response) {
                        if (response.code() == 401) {
                            baseActivity.gotoCustomerLogin();
                        } else if (response.code() != 404) {
                            if (response.body() != null && response.body().data != null) {
                                ItemData.Data data = response.body().data;
                                offset += 40;
                                // An empty filtered page ends pagination; any response code still
                                // releases _IsBusy below.
                                searchItemData.addAll(data.dataItem);
                                if (data.dataItem.size() > 0) {
                                    ((InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchET.getWindowToken(), 0);
                                    ItemAdapter.notifyDataSetChanged();
                                    adapter_item_count = ItemAdapter.getCount();
                                } else {
                                    _HasFinishedPagination = true;
                                }
                            }
                        }
                        _IsBusy = false;
                    }
                };
            } else {
                new ServerRequest<ItemData>(mContext, Conts.searchItem(mySearch, offset_string, baseActivity.store.getString("language"), baseActivity.store.getString("CITY","1")),true) {
                    @Override
                    public void onCompletion(Call<ItemData> call, Response<ItemData> response) {
                        if (response.code() == 401) {
                            baseActivity.gotoCustomerLogin();
                        } else if (response.code() != 404) {
                            if (response.body() != null && response.body().data != null) {
                                ItemData.Data data = response.body().data;
                                offset += 40;
                                // Non-empty item pages extend the list the item adapter wraps.
                                if (data.dataItem.size() > 0) {
                                    ((InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchET.getWindowToken(), 0);
                                    searchItemData.addAll(data.dataItem);
                                    ItemAdapter.notifyDataSetChanged();
                                    adapter_item_count = ItemAdapter.getCount();
                                } else if (ItemAdapter == null || ItemAdapter.getCount() == 0) {
                                    if (data.dataShop.size() > 0 && ShopAdapter != null) {
                                        ((InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchET.getWindowToken(), 0);
                                        searchShopData.addAll(data.dataShop);
                                        ShopAdapter.notifyDataSetChanged();
                                        adapter_item_count = ShopAdapter.getCount();
                                    }
                                } else {
                                    // Items were on screen and this page brought none, so
                                    // pagination stops.
                                    _HasFinishedPagination = true;
                                }
                            }
                        } else {
                            // A 404 ends plain pagination, while a 401 leaves it open.
                            _HasFinishedPagination = true;
                        }
                        _IsBusy = false;
                    }
                };
            }

        }
    }
}
