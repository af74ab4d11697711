/*
 * Gives every screen the same start: onCreate applies the saved language, stores a push token when
 * none is saved, and opens the local tables, so subclasses must call super.onCreate before they
 * use store or any table. Public fields such as shops, galleries, title and price hold state that
 * the fragments of one screen read and write through their activity. checkPermissions keeps a
 * callback under its request code until onRequestPermissionsResult hands it one combined answer.
 * The goto helpers and logout start their target in a fresh task and finish this screen, so back
 * cannot return to earlier screens.
 */
package com.ixtavan.gallery.bazarapp.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.ixtavan.gallery.bazarapp.adapter.AlbumAdapter;
import com.ixtavan.gallery.bazarapp.adapter.VideoAdapter;
import com.ixtavan.gallery.bazarapp.data.AlbumData;
import com.ixtavan.gallery.bazarapp.data.FilterData;
import com.ixtavan.gallery.bazarapp.data.ItemData;
import com.ixtavan.gallery.bazarapp.data.SetAvaliablityData;
import com.ixtavan.gallery.bazarapp.data.ShopData;
import com.ixtavan.gallery.bazarapp.data.VEdioData;
import com.ixtavan.gallery.bazarapp.database.AlbumsTable;
import com.ixtavan.gallery.bazarapp.database.ContactListTable;
import com.ixtavan.gallery.bazarapp.database.FavListShopTable;
import com.ixtavan.gallery.bazarapp.database.FilterShopTable;
import com.ixtavan.gallery.bazarapp.database.HomeCategoryTable;
import com.ixtavan.gallery.bazarapp.database.MySQLiteOpenHelper;
import com.ixtavan.gallery.bazarapp.database.MyShopTable;
import com.ixtavan.gallery.bazarapp.database.PrivateMessageTable;
import com.ixtavan.gallery.bazarapp.database.SingleShopTable;
import com.ixtavan.gallery.bazarapp.database.SubCategoryTable;
import com.ixtavan.gallery.bazarapp.database.SubTwoCategoryTable;
import com.ixtavan.gallery.bazarapp.database.SuggestionWordsTable;
import com.ixtavan.gallery.bazarapp.database.VideoTable;
import com.ixtavan.gallery.bazarapp.fragment.provider.ShopDetailsFargment;
import com.ixtavan.gallery.bazarapp.utils.ImageUtils;
import com.ixtavan.gallery.bazarapp.utils.PrefStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Base of every screen: the settings store, the local tables, state the fragments share, and the
 * common navigation, permission and formatting helpers.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Gets the outcome of a permission request; the request code lets one callback tell several
     * requests apart.
     */
    public interface PermCallback {
        void permGranted(int requestCode);

        void permDenied(int requestCode);
    }

    /**
     * Set in onCreate, so it is null until super.onCreate has run.
     */
    public PrefStore store;
    /**
     * The same object as this, set in onCreate; subclasses pass it to ServerRequest and
     * Utils.goToFragment.
     */
    protected Context mContext;

    /**
     * Package-private, unlike the other tables, so only classes in this package reach it.
     */
    PrivateMessageTable privateMessageTable;
    public AlbumsTable albumsTable;
    public ContactListTable contactListTable;
    public FavListShopTable favListShopTable;
    public FilterShopTable filterShopTable;
    public HomeCategoryTable homeCategoryTable;
    public MyShopTable myShopTable;
    public SingleShopTable shopTable;
    public SubCategoryTable subCategoryTable;
    public SubTwoCategoryTable subTwoCategoryTable;
    public SuggestionWordsTable suggestionWordsTable;
    public VideoTable videoTable;

    public ArrayList<SetAvaliablityData> setAvaliablityData = new ArrayList<>();
    public HashMap<String, Integer> map = new HashMap<>();
    /**
     * Built once with each activity instance, so every use of this field works on the same
     * fragment object.
     */
    public ShopDetailsFargment shopDetailsFargment = new ShopDetailsFargment();
    public ArrayList<AlbumData.Data> shops = new ArrayList<>();
    public AlbumAdapter myShopsAdapters;
    public ArrayList<VEdioData.Data> videoshops = new ArrayList<>();
    public VideoAdapter myShopsAdapter;
    public ArrayList<AlbumData.Gallery> galleries = new ArrayList<>();
    public ArrayList<ShopData.Galleries> horizontalLists = new ArrayList<>();
    public ArrayList<ItemData.DataItem> Items = new ArrayList<>();
    public ArrayList<ShopData.Services> services = new ArrayList<>();
    public ArrayList<FilterData> featuresDatass = new ArrayList<>();
    /**
     * These strings start empty rather than null, so readers can call isEmpty on them right away.
     */
    public String selectFilter = "";
    public String title = "";
    public String desc = "";
    public String currency = "";
    public String price = "";

    /**
     * Built on the first startProgressDialog call and reused after that, so repeated starts never
     * stack dialogs.
     */
    private ProgressDialog progressDialog;
    /**
     * Callbacks waiting for a permission answer, keyed by request code. A second request with the
     * same code that comes before the answer replaces the first callback.
     */
    private final SparseArray<PermCallback> permCallbacks = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Must come first, because the language and token steps below read from the store.
        store = new PrefStore(this);
        // Every screen shows the stored language.
        if (!store.getString("language").isEmpty())
            ChangeLanguage(store.getString("language"));
        // A first start goes to the customer screen without initFCM, and login needs the token.
        if (store.getString("device_token").isEmpty())
            store.saveString("device_token", FirebaseInstanceId.getInstance().getToken());

        // Each table built below gets this one helper instance.
        MySQLiteOpenHelper dbHelper = new MySQLiteOpenHelper(getApplicationContext());
        privateMessageTable = new PrivateMessageTable(dbHelper, this);
        albumsTable = new AlbumsTable(dbHelper, this);
        contactListTable = new ContactListTable(dbHelper, this);
        favListShopTable = new FavListShopTable(dbHelper, this);
        filterShopTable = new FilterShopTable(dbHelper, this);
        homeCategoryTable = new HomeCategoryTable(dbHelper, this);
        myShopTable = new MyShopTable(dbHelper, this);
        shopTable = new SingleShopTable(dbHelper, this);
        subCategoryTable = new SubCategoryTable(dbHelper, this);
        subTwoCategoryTable = new SubTwoCategoryTable(dbHelper, this);
        videoTable = new VideoTable(dbHelper, this);
        // The suggestion table comes from its own getInstance with the application context and is
        // not built from dbHelper.
        suggestionWordsTable = SuggestionWordsTable.getInstance(getApplicationContext());
    }

    /**
     * Left empty so subclasses can pass this as a click listener and override it only when they
     * need to.
     */
    @Override
    public void onClick(View v) {
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void log(String msg) {
        // The "" + prefix turns a null msg into the text "null". The tag is the runtime subclass
        // name, for example MainActivity.
        Log.d(getClass().getSimpleName(), "" + msg);
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Either a null manager or no active network counts as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        // Showing a dialog for a finishing activity can throw a window token error, so a late call
        // does nothing.
        if (!progressDialog.isShowing() && !isFinishing())
            progressDialog.show();
    }

    /**
     * Does nothing when no dialog was ever built or when it is already hidden.
     */
    public void stopProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * True when every permission is already held. Otherwise asks for the missing ones and reports
     * the answer to callback with requestCode.
     */
    public boolean checkPermissions(String[] permissions, int requestCode, PermCallback callback) {
        // Only permissions not yet granted are asked for. If camera is granted and storage is not,
        // the request holds storage alone.
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                missing.add(permission);
        }
        if (missing.isEmpty())
            return true;
        // Stored before the request because the answer arrives later, in
        // onRequestPermissionsResult.
        permCallbacks.put(requestCode, callback);
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), requestCode);
        return false;
    }

    /**
     * Answers go to the callback given to checkPermissions, or to this screen when it asked by
     * itself and is a PermCallback.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermCallback callback = permCallbacks.get(requestCode);
        // Removed before the callback runs, so one request fires its callback at most once.
        permCallbacks.remove(requestCode);
        if (callback == null && this instanceof PermCallback)
            callback = (PermCallback) this;
        if (callback == null)
            return;
        // An empty result array, which a cancelled request gives, counts as denied. Otherwise
        // every result must be granted: {granted, denied} gives permDenied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted)
            callback.permGranted(requestCode);
        else
            callback.permDenied(requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also handed to ImageUtils.ImageSelect with its request code. A subclass
        // override that skips super skips this step too.
        ImageUtils.ImageSelect.onActivityResult(this, requestCode, resultCode, data);
    }

    /** "09:30:00" gives "09". */
    public String parseHours(String time) {
        return time.split(":")[0];
    }

    /** "09:30:00" gives "30". */
    public String parsemin(String time) {
        return time.split(":")[1];
    }

    /** "13:05:00" gives "01:05 PM"; a missing or unreadable time gives "". */
    public String parseTime(String time) {
        return reformat(time, "HH:mm:ss", "hh:mm a", "");
    }

    /** "2018-03-25 14:10:00" gives "25-03-2018"; an unreadable date is returned as it is. */
    public String parseDateToddMMyyyy(String date) {
        return reformat(date, "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy", date);
    }

    /**
     * Parses with the from pattern and prints with the to pattern, both in English, so digits and
     * AM/PM do not follow the device language. A null value or a ParseException gives the
     * fallback. parse reads only the leading part that fits the pattern, so text after it is
     * ignored.
     */
    private String reformat(String value, String from, String to, String fallback) {
        if (value == null)
            return fallback;
        try {
            // New formatter objects are made on each call because SimpleDateFormat keeps mutable
            // state and should not be shared between threads.
            return new SimpleDateFormat(to, Locale.ENGLISH).format(new SimpleDateFormat(from, Locale.ENGLISH).parse(value));
        } catch (ParseException e) {
            return fallback;
        }
    }

    /**
     * CLEAR_TASK together with NEW_TASK removes every activity in the task before the target
     * starts. finish then ends this screen as well.
     */
    private void openClearingTask(Class<?> activity) {
        Intent intent = new Intent(this, activity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public void gotoCustomerMainActivity() {
        openClearingTask(CustomerMainActivity.class);
    }

    public void gotoProviderMainActivity() {
        openClearingTask(MainActivity.class);
    }

    public void gotoCustomerLogin() {
        openClearingTask(LoginActivity.class);
    }

    /**
     * forgotPassword true: the code was sent by ForgotPasswordActivity and a right code leads to
     * ResetPasswordActivity; false: the phone of the signed-in user is confirmed.
     */
    public void gotoVerificationActivity(boolean forgotPassword) {
        // Unlike the other goto helpers, this keeps the current screen on the back stack.
        Intent intent = new Intent(this, VerificationActivity.class);
        intent.putExtra(VerificationActivity.EXTRA_FORGOT, forgotPassword);
        startActivity(intent);
    }

    /** Refreshes the push token and opens the home of the stored user kind (2 = shop owner). */
    void initFCM() {
        store.saveString("device_token", FirebaseInstanceId.getInstance().getToken());
        if (store.getInt("check_user") == 2)
            gotoProviderMainActivity();
        else
            gotoCustomerMainActivity();
    }

    /**
     * Clears the signed-in state but keeps language and device_token. check_user goes back to 1,
     * so a later initFCM opens the customer home.
     */
    void logout() {
        store.setBoolean("is_login", false);
        store.setBoolean("is_skip", false);
        store.setInt("check_user", 1);
        for (String key : new String[]{"user_id", "user_name", "user_image", "user_email", "user_result"}) {
            // Each user key is overwritten with null, not removed.
            store.saveString(key, null);
        }
        gotoCustomerLogin();
    }

    /**
     * Saves the choice first, then sets the process default locale and this activity's resources.
     * Views already inflated keep their old text until they are built again.
     */
    public void ChangeLanguage(String lang) {
        store.saveString("language", lang);
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        // A copy of the current configuration, so only the locale changes.
        Configuration config = new Configuration(getResources().getConfiguration());
        config.setLocale(locale);
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }
}
