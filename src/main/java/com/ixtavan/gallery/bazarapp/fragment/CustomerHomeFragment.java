/*
 * Runs a customer home screen with a category grid, a suggestion list under the host activity's
 * search box, and a results grid of items or shops that loads 40 more rows at a time as the user
 * scrolls. onCreateView inflates the layout once and init wires the listeners, then loads
 * categories: when online it refreshes the local home category table from the server, and when
 * offline it reads that table directly. A search from the enter key, the keyboard search action or
 * the static SetSearchTextAndSearch resets the paging state and fetches offset zero. AddToAdapter
 * fetches later pages, and SearchFiltered starts over with a price range and currency. Each scroll
 * path shares the fields offset, adapter_item_count, _IsBusy, _HasFinishedPagination and
 * _Filtered, and after a successful refresh the suggestion words are merged into the local table
 * at most once per calendar day.
 */
package com.ixtavan.gallery.bazarapp.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.activity.CustomerMainActivity;
import com.ixtavan.gallery.bazarapp.activity.MainActivity;
import com.ixtavan.gallery.bazarapp.adapter.CustomerHomeAdapter;
import com.ixtavan.gallery.bazarapp.adapter.ItemImagesAdapter;
import com.ixtavan.gallery.bazarapp.adapter.ItemShopAdapter;
import com.ixtavan.gallery.bazarapp.adapter.SuggestionWordsAdapter;
import com.ixtavan.gallery.bazarapp.data.ItemData;
import com.ixtavan.gallery.bazarapp.data.MainCategoryData;
import com.ixtavan.gallery.bazarapp.data.SuggestionWordData;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.ixtavan.gallery.bazarapp.utils.ServerRequest;
import com.ixtavan.gallery.bazarapp.utils.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Response;

public class CustomerHomeFragment extends BaseFragment {

    private EditText search_main;
    public RelativeLayout filter_item;
    public TextView didYouMean;
    private TextView Currency;
    private LinearLayout FilterBotton;
    private EditText MaxPrice, MinPrice;

    public RecyclerView keywordsRV;
    public GridView itemsRV;

    private View view;
    /**
     * Categories as received from the server, which are copied into the local home category table.
     */
    private ArrayList<MainCategoryData.Data> mainCategoryData = new ArrayList<>();
    /**
     * Categories read back from the local table, and the list that the category grid actually
     * shows.
     */
    private ArrayList<MainCategoryData.Data> mainCategoryDatas = new ArrayList<>();
    private ArrayList<SuggestionWordData.Data> _AllAutoCorrect = new ArrayList<>();
    private ArrayList<SuggestionWordData.Data> ResultSearchSuggestion = new ArrayList<>();
    /**
     * Suggestion words from the latest server response, with apostrophes turned into spaces, used
     * to decide which local words to keep.
     */
    private ArrayList<String> data = new ArrayList<>();
    /**
     * Words already in the local suggestion table, read at the start of the background merge.
     */
    private ArrayList<String> StoredSuggestion = new ArrayList<>();

    /**
     * Row count of whichever adapter the results grid shows. Comparing it with offset tells
     * whether the last page came back full.
     */
    private int adapter_item_count;
    private SharedPreferences preferences;
    private SuggestionWordsAdapter AutoCorrectWordAdapter, suggestionWordsAdapter;
    public GridView categoryRV;
    private CustomerHomeAdapter myShopsAdapter;

    /**
     * True while a page or autocorrection request is in flight. Every completion of those requests
     * clears it again.
     */
    private boolean _IsBusy = false;
    private boolean _HasShop;
    /**
     * Set once a page comes back empty, and from then on AddToAdapter does nothing until a new
     * search or filter clears it.
     */
    private boolean _HasFinishedPagination;
    /**
     * Lets the result count toast show only once per search or filter.
     */
    private boolean _ShowOnce = true;
    /**
     * When true, later pages use the filtered request with the stored max, min and currency.
     */
    private boolean _Filtered;


    /**
     * Next column count for the category grid. The menu handler alternates it, so presses show 3,
     * 2, 3, 2 and so on.
     */
    private int clicked = 3;
    /**
     * Column count for the results grid. Each menu press decrements it and wraps 0 to 2, so
     * presses give 1, 2, 1, 2.
     */
    private int itemclick = 2;

    /**
     * Public fields of the generated drawable class, read by reflection in getData to find a
     * bundled image for each category id.
     */
    private Field[] drawablesFields = R.drawable.class.getFields();
    /**
     * Latest fragment created, set on every onCreateView so the static SetSearchTextAndSearch can
     * reach its views.
     */
    public static CustomerHomeFragment Instance;


    /**
     * Today as a yyyyMMdd integer, set in UpdateKeyWords and written to preferences once the
     * suggestion merge finishes.
     */
    private int Date;

    public boolean _HasItem;
    public boolean _ShowCategory;

    public ItemImagesAdapter ItemAdapter;
    public ItemShopAdapter ShopAdapter;

    public ArrayList<ItemData.DataShop> searchShopData = new ArrayList<>();
    public ArrayList<ItemData.DataItem> searchItemData = new ArrayList<>();
    private String searchText, max, min, currency;
    /**
     * Offset for the next page request. It grows by 40 for each page received, and zero means no
     * results have loaded yet, which the text watcher uses to choose between the category grid and
     * the results grid.
     */
    private int offset;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Instance is set before the early return path, so a returning fragment is still reachable
        // from the static search entry.
        Instance = this;
        // The inflated view is kept, so init and its listeners run only once per fragment
        // instance, and the grids keep their contents when the view is returned again.
        if (view == null) {
            offset = 0;
            view = inflater.inflate(R.layout.fragment_home_customer, container, false);
            // When the stored is_rating_login flag is set, the item details screen opens on top of
            // home at once, built from the stored id and title and put on the back stack.
            // commitAllowingStateLoss lets the transaction go through even if state has already
            // been saved.
            if (baseActivity.store.getBoolean("is_rating_login")) {

                CustomerItemDetailsFragment fragment = new CustomerItemDetailsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("id", baseActivity.store.getString("id"));
                bundle.putString("title", baseActivity.store.getString("title"));
                fragment.setArguments(bundle);
                baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).addToBackStack(null).commitAllowingStateLoss();
            }

            setHasOptionsMenu(true);
            init(view);
        }
        // The title is set on every call because the host may be either activity; a check_user of
        // 1 means the customer activity, and otherwise the title is set only when the MainActivity
        // flag is stored.
        if (baseActivity.store.getInt("check_user") == 1)
            ((CustomerMainActivity) getActivity()).setActionBarCustom(getString(R.string.home), true);
        else if (baseActivity.store.getBoolean("MainActivity"))
            ((MainActivity) getActivity()).setActionBarCustom(getString(R.string.home), true);
        return view;
    }

    private void init(View view) {
        categoryRV = view.findViewById(R.id.categoryRV);
        filter_item = view.findViewById(R.id.filter_item);
        MaxPrice = view.findViewById(R.id.MaxPrice);
        MinPrice = view.findViewById(R.id.MinPrice);
        Currency = view.findViewById(R.id.currency);
        FilterBotton = view.findViewById(R.id.Filter_botton);
        didYouMean = view.findViewById(R.id.didYouMean);
        keywordsRV = view.findViewById(R.id.mainKeywords);
        itemsRV = view.findViewById(R.id.itemsRV);

        // This must run after categoryRV is found, since getData sets its adapter.
        setPreviousData();

        // The search box is a static field of the host activity, so these listeners are attached
        // to a view that the activity owns.
        if (baseActivity.store.getInt("check_user") == 1) {
            search_main = CustomerMainActivity.search_main;
        } else search_main = MainActivity.search_main;


        keywordsRV.setLayoutManager(new LinearLayoutManager(getContext()));
        itemsRV.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // One is added to get a count of rows up to the last visible one. With a first
                // page of 40 rows, offset is 40, and scrolling to row 40 gives 40 == 40 == 40, so
                // the page at offset 40 is requested. A page of 25 gives a count of 25, which
                // differs from offset 40, so the count toast branch runs instead.
                int lastInScreen = itemsRV.getLastVisiblePosition() + 1;
                // load the next page once the end of a full page is reached
                if ((adapter_item_count == lastInScreen) && (adapter_item_count == offset)) {
                    if (!searchText.equals("")) {
                        AddToAdapter(searchText, offset + "");
                    }
                } else if (_ShowOnce && (adapter_item_count == lastInScreen) && !_IsBusy) {
                    _ShowOnce = false;
                    if (_HasItem)
                        Toast.makeText(mContext, adapter_item_count + " کاڵا دۆزرایەوە ", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(mContext, adapter_item_count + " دوکان دۆزرایەوە ", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        search_main.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Two or more characters query the local suggestion table and hide every other
                // list. Shorter text brings back whatever was showing before the typing began.
                String search = search_main.getText().toString();
                if (search.length() >= 2) {
                    ResultSearchSuggestion = baseActivity.suggestionWordsTable.getSuggestionWord(search, 0);
                    suggestionWordsAdapter = new SuggestionWordsAdapter(ResultSearchSuggestion, baseActivity);
                    suggestionWordsAdapter.notifyDataSetChanged();
                    keywordsRV.setAdapter(suggestionWordsAdapter);
                    keywordsRV.setVisibility(View.VISIBLE);
                    itemsRV.setVisibility(View.GONE);
                    filter_item.setVisibility(View.GONE);
                    categoryRV.setVisibility(View.GONE);
                    didYouMean.setVisibility(View.GONE);
                } else {
                    keywordsRV.setVisibility(View.GONE);
                    didYouMean.setVisibility(View.GONE);
                    // Zero offset means no search has produced rows, so the category grid returns.
                    // Otherwise the results come back, and the filter bar returns only for item
                    // results.
                    if (offset == 0)
                        categoryRV.setVisibility(View.VISIBLE);
                    else {
                        itemsRV.setVisibility(View.VISIBLE);
                        if (_HasItem)
                            filter_item.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        search_main.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only the key down of enter starts a search, and it sends the text untrimmed.
                // Enter is consumed even when the box is empty, so it is not handled further.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (!search_main.getText().toString().isEmpty()) {
                        getSearchData(search_main.getText().toString());

                    }
                    return true;
                }

                return false;
            }
        });
        search_main.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    // Unlike the enter key path, this path trims the text. The keyboard is hidden
                    // even when the trimmed text is empty.
                    String search = search_main.getText().toString().trim();
                    if (!search.isEmpty())
                        getSearchData(search);
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(search_main.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
        toggleCurrencyOnTap(Currency);
        FilterBotton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                min = MinPrice.getText().toString();
                max = MaxPrice.getText().toString();

                // The USD label is sent as "$", and any other label is sent exactly as shown.
                if (Currency.getText().toString().equals("USD"))
                    currency = "$";
                else
                    currency = Currency.getText().toString();

                // Filtering needs an earlier search (searchText) and both bounds. Any missing
                // piece shows the same message.
                if (searchText != null && !searchText.equals("")) {
                    if (!max.equals("") && !min.equals(""))
                        SearchFiltered(searchText, max, min, currency);
                    else
                        Toast.makeText(mContext, R.string.please_enter_max_min, Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(mContext, R.string.please_enter_max_min, Toast.LENGTH_SHORT).show();

            }
        });

        UpdateKeyWords();
    }

    // refreshes the suggestion words when the stored date is older than today
    private void UpdateKeyWords() {
        Calendar calendar = Calendar.getInstance();

        String day = calendar.get(Calendar.DAY_OF_MONTH) + "";
        String Month = (calendar.get(Calendar.MONTH) + 1) + "";
        String Year = calendar.get(Calendar.YEAR) + "";


        // Zero padding keeps the joined digits ordered, so day 5 of month 3 becomes "05" and "03",
        // and the number is the year followed by 0305, which compares correctly with any earlier
        // stored day.
        if (day.length() < 2)
            day = 0 + day;
        if (Month.length() < 2)
            Month = 0 + Month;

        Date = Integer.parseInt(Year + Month + day);
        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // A missing key reads as 0, so the first run always fetches suggestions.
        int currentdate = preferences.getInt("Currentdate", 0);

        if (Date > currentdate)
            GetSuggestions();

    }

    private void GetSuggestions() {
        if (baseActivity.isOnline()) {
            new ServerRequest<SuggestionWordData>(mContext, Conts.SuggestionWord(baseActivity.store.getString("language")), false) {
                @Override
                public void onCompletion(Call<SuggestionWordData> call, Response<SuggestionWordData> response) {

                    if (response.code() == 404) {
                    } else if (response.code() == 404) {
                    } else if (response.body() != null && response.body().data != null) {
                        // Apostrophes are replaced by spaces before the words go into data, and
                        // that replaced form is what the merge compares against the local table.
                        for (int i = 0; i < response.body().data.size(); i++) {
                            String s = response.body().data.get(i).word;
                            s = s.replace("'", " ");
                            data.add(s);
                        }
                        // The database merge runs on a background thread so the main thread is not
                        // blocked by the table reads and writes.
                        new AsyncTaskEx().execute();
                    }
                }
            };
        }
    }

    /**
     * Merges the server words in data into the local suggestion table. It saves the words that are
     * not stored yet, deletes stored words that the server no longer returns, and then records
     * today's date.
     */
    class AsyncTaskEx extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected Void doInBackground(Void... voids) {
            baseActivity.suggestionWordsTable.open();
            // Stored words are read with type 1, the same type that SaveSuggestionWord uses below,
            // so the comparison covers the rows this merge writes.
            if (baseActivity.suggestionWordsTable.TableSize() > 0)
                StoredSuggestion.addAll(baseActivity.suggestionWordsTable.getAllSuggestionWord(1));
            for (int ii = 0; ii < data.size(); ii++) {
                if (!WordAlreadyExitInLocalTable(data.get(ii))) {
                    Log.d("save ", "saved " + data.get(ii));
                    baseActivity.suggestionWordsTable.SaveSuggestionWord(data.get(ii), 1);

                }
            }
            // WordExistsOnServer is false for every word when data is empty, so an empty server
            // list removes every stored word.
            for (int ii = 0; ii < StoredSuggestion.size(); ii++) {
                if (!WordExistsOnServer(StoredSuggestion.get(ii))) {
                    baseActivity.suggestionWordsTable.deleteSuggestionWord(StoredSuggestion.get(ii));
                    Log.d("delete ", "deleted " + StoredSuggestion.get(ii));

                }
            }
            baseActivity.suggestionWordsTable.close();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The date is written only here, after a merge has finished, so a failed or offline
            // attempt leaves the old date and the next init tries again.
            SharedPreferences.Editor editor = preferences.edit();

            editor.putInt("Currentdate", Date);
            editor.apply();

        }
    }

    /**
     * Clears the search box and runs a search for the given text on the current instance. When no
     * fragment has been created yet, it does nothing.
     */
    public static void SetSearchTextAndSearch(String Search) {
        if (Instance != null) {
            Instance.search_main.setText("");
            Instance.getSearchData(Search);
            Instance.didYouMean.setVisibility(View.GONE);
        }

    }

    private void getSearchData(String search) {
        if (baseActivity.isOnline()) {
            // Two Arabic-script characters are swapped for other letters before the text is stored
            // and sent, and the paging requests reuse the same searchText.
            searchText = search.replace('ة', 'ە').replace('ؤ', 'ۆ');
            // Clearing the box fires the text watcher before offset is reset on the next lines.
            search_main.setText("");
            _ShowOnce = true;
            _Filtered = false;
            _HasFinishedPagination = false;
            offset = 0;
            // The old rows are cleared and the existing adapters notified, so the grid empties
            // before the new page arrives.
            searchItemData.clear();
            searchShopData.clear();
            if (ItemAdapter != null)
                ItemAdapter.notifyDataSetChanged();
            if (ShopAdapter != null)
                ShopAdapter.notifyDataSetChanged();

            // The first page is requested at offset 0 with the stored language and the stored
            // CITY, which falls back to "1".
            new ServerRequest<ItemData>(mContext, Conts.searchItem(searchText, offset + "", baseActivity.store.getString("language"), baseActivity.store.getString("CITY", "1")), true) {
                @Override
                public void onCompletion(Call<ItemData> call, Response<ItemData> response) {
                    // A 404 on a new search asks for autocorrection instead of showing an empty
                    // grid.
                    if (response.code() == 404)
                        GetAutoCorrection(searchText);
                    else if (response.code() == 401)
                        baseActivity.gotoCustomerLogin();
                    else if (response.code() == 404) {
                        itemsRV.setVisibility(View.GONE);
                        filter_item.setVisibility(View.GONE);
                        showToast(getString(R.string.no_data_found));
                    } else if (response.body() != null && response.body().data != null) {
                        _ShowCategory = true;
                        MaxPrice.setText("");
                        MinPrice.setText("");
                        boolean hasData = false;
                        ItemData.Data page = response.body().data;
                        searchItemData.addAll(page.dataItem);
                        // offset advances by 40 for each page, so a first page of exactly 40 rows
                        // lets the scroll listener ask for more.
                        offset += 40;

                        // Item results take priority; shops are shown only when the page has no
                        // items.
                        if (page.dataItem.size() > 0) {
                            _HasItem = true;
                            _HasShop = false;
                            itemsRV.setVisibility(View.VISIBLE);
                            filter_item.setVisibility(View.VISIBLE);
                            categoryRV.setVisibility(View.GONE);
                            keywordsRV.setVisibility(View.GONE);

                            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(search_main.getWindowToken(), 0);
                            ItemAdapter = new ItemImagesAdapter(searchItemData, baseActivity, itemclick);
                            adapter_item_count = ItemAdapter.getCount();
                            itemsRV.setAdapter(ItemAdapter);
                            itemsRV.setVisibility(View.VISIBLE);
                            hasData = true;
                        } else {
                            _HasItem = false;
                            _HasShop = true;
                            // The page's shop list itself becomes searchShopData, so shop rows
                            // from later pages are appended to that same list.
                            searchShopData = page.dataShop;
                            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(search_main.getWindowToken(), 0);
                            keywordsRV.setVisibility(View.GONE);
                            filter_item.setVisibility(View.GONE);
                            categoryRV.setVisibility(View.GONE);
                            if (searchShopData.size() == 0) {
                                itemsRV.setVisibility(View.GONE);
                            } else {
                                ShopAdapter = new ItemShopAdapter(searchShopData, baseActivity, itemclick);
                                adapter_item_count = ShopAdapter.getCount();
                                itemsRV.setAdapter(ShopAdapter);
                                itemsRV.setVisibility(View.VISIBLE);
                                hasData = true;
                            }
                        }
                        if (!hasData)
                            showToast(getString(R.string.no_data_found));
                    }
                }
            };
        } else
            showToast(getString(R.string.no_internet_message));
    }

    private void AddToAdapter(final String searchText, String Offset) {
        if (baseActivity.isOnline()) {
            // Scroll events can fire many times per page, so _IsBusy allows only one page request
            // at a time. Every completion branch clears it, including 401 and 404. Paging stops
            // for good once a page is empty, until a new search or filter resets the flag.
            if (!_IsBusy && !_HasFinishedPagination) {
                _IsBusy = true;
                if (_Filtered) {
                    // The filtered request reuses the max, min and currency stored by the last
                    // filter button press.
                    new ServerRequest<ItemData>(mContext, Conts.searchItemfiltered(searchText, Offset, max, min, currency, baseActivity.store.getString("language"), baseActivity.store.getString("CITY", "1")), true) {
                        @Override
                        public void onCompletion(Call<ItemData> call, Response<ItemData> response) {
                            if (response.code() == 401)
                                baseActivity.gotoCustomerLogin();
                            else if (response.code() == 404) {
                            } else if (response.body() != null && response.body().data != null) {
                                ItemData.Data page = response.body().data;
                                // Here offset advances and the rows are appended before the size
                                // check, so an empty page still moves offset on by 40.
                                offset += 40;
                                searchItemData.addAll(page.dataItem);
                                if (page.dataItem.size() > 0) {
                                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(search_main.getWindowToken(), 0);
                                    ItemAdapter.notifyDataSetChanged();
                                    adapter_item_count = ItemAdapter.getCount();
                                } else
                                    _HasFinishedPagination = true;
                            }
                            _IsBusy = false;
                        }
                    };
                } else
                    new ServerRequest<ItemData>(mContext, Conts.searchItem(searchText, Offset, baseActivity.store.getString("language"), baseActivity.store.getString("CITY", "1")), true) {
                        @Override
                        public void onCompletion(Call<ItemData> call, Response<ItemData> response) {

                            if (response.code() == 401)
                                baseActivity.gotoCustomerLogin();
                            else if (response.code() == 404) {
                                // In the unfiltered path, a 404 ends paging.
                                _HasFinishedPagination = true;
                            } else if (response.body() != null && response.body().data != null) {
                                ItemData.Data page = response.body().data;
                                offset += 40;
                                // New item rows are appended to the list that the current
                                // ItemAdapter was built on, so notifying it is enough to show
                                // them.
                                if (page.dataItem.size() > 0) {
                                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(search_main.getWindowToken(), 0);
                                    searchItemData.addAll(page.dataItem);
                                    ItemAdapter.notifyDataSetChanged();
                                    adapter_item_count = ItemAdapter.getCount();

                                } else if (ItemAdapter == null || ItemAdapter.getCount() == 0) {
                                    if (page.dataShop.size() > 0 && (ShopAdapter != null)) {
                                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(search_main.getWindowToken(), 0);
                                        searchShopData.addAll(page.dataShop);
                                        ShopAdapter.notifyDataSetChanged();
                                        adapter_item_count = ShopAdapter.getCount();
                                    }

                                } else
                                    _HasFinishedPagination = true;
                            }
                            _IsBusy = false;
                        }
                    };
            }
        }
    }

    private void GetAutoCorrection(String searchText) {
        if (baseActivity.isOnline()) {
            // The busy flag is shared with paging, so while a page request is in flight the
            // correction request is skipped without a message.
            if (_IsBusy) return;
            else _IsBusy = true;
            new ServerRequest<SuggestionWordData>(mContext, Conts.AutoCorrection(searchText, baseActivity.store.getString("language")), false) {
                @Override
                public void onCompletion(Call<SuggestionWordData> call, Response<SuggestionWordData> response) {
                    if (response.code() == 404)
                        showToast(getString(R.string.no_data_found));
                    else if (response.code() == 404) {
                    } else if (response.body() != null && response.body().data != null && response.body().data.size() > 0) {
                        // Corrections reuse the suggestion list under the "did you mean" label and
                        // hide the category grid and filter bar.
                        didYouMean.setVisibility(View.VISIBLE);
                        _AllAutoCorrect = response.body().data;

                        AutoCorrectWordAdapter = new SuggestionWordsAdapter(_AllAutoCorrect, baseActivity);
                        keywordsRV.setAdapter(AutoCorrectWordAdapter);
                        if (_AllAutoCorrect.size() > 0) {
                            didYouMean.setVisibility(View.VISIBLE);
                            keywordsRV.setVisibility(View.VISIBLE);
                            categoryRV.setVisibility(View.GONE);
                            filter_item.setVisibility(View.GONE);
                            _ShowCategory = true;
                        } else {
                            didYouMean.setVisibility(View.GONE);
                            filter_item.setVisibility(View.GONE);
                            showToast(getString(R.string.no_data_found));
                        }
                    }
                    _IsBusy = false;
                }
            };
        }

    }

    private void SearchFiltered(String searchText, String Max, String Min, String currency) {
        // A filter starts paging again from the first page, and the earlier results leave the grid.
        offset = 0;
        _HasFinishedPagination = false;
        searchItemData.clear();
        if (ItemAdapter != null)
            ItemAdapter.notifyDataSetChanged();
        if (baseActivity.isOnline()) {
            // Set before the request, so the scroll listener's later pages use the filtered
            // endpoint from now on.
            _Filtered = true;
            new ServerRequest<ItemData>(mContext, Conts.searchItemfiltered(searchText, offset + "", Max, Min, currency, baseActivity.store.getString("language"), baseActivity.store.getString("CITY", "1")), true) {
                @Override
                public void onCompletion(Call<ItemData> call, Response<ItemData> response) {
                    if (response.code() == 401)
                        baseActivity.gotoCustomerLogin();
                    else if (response.code() == 404) {
                        itemsRV.setVisibility(View.GONE);
                        showToast(getString(R.string.no_data_found));
                    } else if (response.body() != null && response.body().data != null) {
                        boolean hasData = false;
                        // The count toast may show again for the new filtered results.
                        _ShowOnce = true;
                        ItemData.Data page = response.body().data;
                        // The list is replaced by the page's own list, and a new ItemAdapter is
                        // bound to it below, so later appends in AddToAdapter reach the grid.
                        searchItemData = page.dataItem;
                        // As in the other paths, the first filtered page moves offset from 0 to
                        // 40.
                        offset += 40;

                        int size = searchItemData.size();
                        if (size > 0) {
                            itemsRV.setVisibility(View.VISIBLE);
                            filter_item.setVisibility(View.VISIBLE);
                            categoryRV.setVisibility(View.GONE);
                            keywordsRV.setVisibility(View.GONE);

                            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(search_main.getWindowToken(), 0);
                            if (size == 0) {
                                itemsRV.setVisibility(View.GONE);
                            } else {
                                ItemAdapter = new ItemImagesAdapter(searchItemData, baseActivity, itemclick);
                                adapter_item_count = ItemAdapter.getCount();
                                itemsRV.setAdapter(ItemAdapter);
                                itemsRV.setVisibility(View.VISIBLE);
                                hasData = true;

                            }
                        }
                        if (!hasData)
                            showToast(getString(R.string.no_data_found));
                    }
                }

            };
        } else
            showToast(getString(R.string.no_internet_message));
    }

    private void setPreviousData() {
        // Offline, the grid is filled only from what the local category table already holds.
        if (baseActivity.isOnline()) {
            getCategoryData();
        } else {
            getData();
        }
    }

    private void getCategoryData() {
        mainCategoryData.clear();
        boolean is_prograss;
        // With an empty local table, the request shows progress and the grid waits for the server.
        // Otherwise the cached grid shows at once and is refreshed when the response arrives.
        if (baseActivity.homeCategoryTable.getHomeCategory().size() == 0)
            is_prograss = true;
        else {
            is_prograss = false;
            getData();
        }
        new ServerRequest<MainCategoryData>(mContext, Conts.getMainCategoryData(baseActivity.store.getString("language")), is_prograss) {
            @Override
            public void onCompletion(Call<MainCategoryData> call, Response<MainCategoryData> response) {
                if (response.code() == 404) {
                    showToast(response.raw().message());
                } else if (response.code() == 401)
                    baseActivity.gotoCustomerLogin();
                else if (response.body() != null && response.body().data != null) {
                    mainCategoryData = response.body().data;
                    // The table is emptied and then refilled with copies of id, image and name for
                    // each server category, so it mirrors the latest response.
                    baseActivity.homeCategoryTable.removePreviousItems();
                    for (int i = 0; i < mainCategoryData.size(); i++) {
                        MainCategoryData.Data data = new MainCategoryData.Data();
                        data.id = mainCategoryData.get(i).id;
                        data.image = mainCategoryData.get(i).image;
                        data.name = mainCategoryData.get(i).name;
                        baseActivity.homeCategoryTable.saveHomeData(data);
                    }
                    // The grid is rebuilt from the table rather than straight from the response,
                    // so both online and offline paths display the same source.
                    getData();
                }

            }
        };
    }

    private void getData() {
        mainCategoryDatas.clear();
        // A new list is taken from the table, so the category image changes below do not touch the
        // stored rows.
        mainCategoryDatas = baseActivity.homeCategoryTable.getHomeCategory();

        // use the bundled drawable "c_<id>" as the image of each category
        for (Field field : drawablesFields) {
            try {
                for (int i = 0; i < mainCategoryDatas.size(); i++) {
                    String name = "c_" + mainCategoryDatas.get(i).id;
                    if (field.getName().equalsIgnoreCase(name)) {
                        // getInt(null) reads the static resource id, which is stored as a string
                        // in image. Categories without a matching drawable keep the image value
                        // from the table.
                        int image = field.getInt(null);
                        mainCategoryDatas.get(i).image = String.valueOf(image);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        myShopsAdapter = new CustomerHomeAdapter(mainCategoryDatas, baseActivity, 2);
        categoryRV.setAdapter(myShopsAdapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_home_customer, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The category grid gets the current clicked value and the results grid the new
            // itemclick. Starting from 3 and 2, the first press gives 3 and 1 and the second gives
            // 2 and 2.
            case R.id.colum:
                if (clicked == 4)
                    clicked = 2;
                itemclick--;
                if (itemclick == 0)
                    itemclick = 2;
                categoryRV.setNumColumns(clicked);
                myShopsAdapter = new CustomerHomeAdapter(mainCategoryDatas, baseActivity, clicked);
                categoryRV.setAdapter(myShopsAdapter);
                itemsRV.setNumColumns(itemclick);

                // The results adapters are rebuilt over the same lists with the new column value,
                // so the rows already loaded stay in place.
                if (_HasItem) {
                    ItemAdapter = new ItemImagesAdapter(searchItemData, baseActivity, itemclick);
                    itemsRV.setAdapter(ItemAdapter);
                }
                if (_HasShop) {
                    ShopAdapter = new ItemShopAdapter(searchShopData, baseActivity, itemclick);
                    itemsRV.setAdapter(ShopAdapter);
                }
                // Incremented after use, so the next press sees 4 and wraps it to 2.
                clicked++;
                break;
            case R.id.search:
                Utils.goToFragment(mContext, new SearchAllCategoriesFragment(), R.id.fragment_container);
                break;
        }
        // The menu event is passed on to the superclass after the switch.
        return super.onOptionsItemSelected(item);
    }

    /**
     * An exact contains match against the words read from the local table. When true, the merge
     * skips saving that server word.
     */
    private boolean WordAlreadyExitInLocalTable(String Word) {
        return StoredSuggestion != null && StoredSuggestion.size() > 0 && StoredSuggestion.contains(Word);
    }

    /**
     * An exact contains match against this fetch's server words. When false, the merge deletes
     * that local word.
     */
    private boolean WordExistsOnServer(String Word) {
        return data != null && data.size() > 0 && data.contains(Word);
    }

}
