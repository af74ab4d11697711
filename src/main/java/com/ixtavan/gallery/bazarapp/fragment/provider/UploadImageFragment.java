/*
 * A form for adding or editing a shop photo with a title, description, price and currency. Edit
 * values come in through the constructor's Bundle and are read back in onCreate. When an image is
 * present, the form is filled in and the title switches to edit. Tapping the image checks the
 * storage and camera permissions, then opens a cropping picker. The picked file is compressed on
 * an io thread, and its path is kept in files for upload. Done checks the fields and posts them
 * along with the stored shopid and language; on success it sets the static RequiresReload flag and
 * leaves the screen.
 */
package com.ixtavan.gallery.bazarapp.fragment.provider;

import android.Manifest;
import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.activity.BaseActivity;
import com.ixtavan.gallery.bazarapp.activity.MainActivity;
import com.ixtavan.gallery.bazarapp.data.SuccessData;
import com.ixtavan.gallery.bazarapp.fragment.BaseFragment;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.ixtavan.gallery.bazarapp.utils.ImageUtils;
import com.ixtavan.gallery.bazarapp.utils.ServerRequest;
import com.squareup.picasso.Picasso;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Lint's check against non-default fragment constructors is suppressed: the edit values are given
 * to the constructor, which keeps them in the arguments Bundle, so the framework can make the
 * fragment again with the no-argument constructor after the activity is recreated.
 */
@SuppressLint("ValidFragment")
public class UploadImageFragment extends BaseFragment implements
        BaseActivity.PermCallback, ImageUtils.ImageSelectCallback {

    private View view;
    private ImageView imageIV;
    private TextView coyuntWordTV;
    private EditText descriptionET;
    private EditText priceET;
    private EditText titleET;
    private Button doneBT;
    private File compressedImage;
    /**
     * Holds the path of the compressed image. It stays empty until a picked image has finished
     * compressing.
     */
    private String files = "";
    /**
     * Every upload sends the fixed type "1".
     */
    private String photoType = "1";
    private RadioGroup currencyRG;
    private RadioButton dollorhRB, dinarRB;
    private LinearLayout priceLL;
    /**
     * Starts as "IQD" and is changed by the radio group or by a non-null edit value.
     */
    private String currency = "IQD";
    /**
     * Static, so its value outlives this fragment instance and can be read after the screen is
     * popped.
     */
    public static boolean RequiresReload = false;

    String id, title, price, desc, image, imageID;

    public UploadImageFragment(String imageID, String id, String currency, String title, String price, String desc, String image) {
        super();
        Bundle bundle = new Bundle();
        // The array order is imageID, id, currency, title, price, desc, image. onCreate reads the
        // values back by these indexes.
        bundle.putStringArray("edit", new String[]{imageID, id, currency, title, price, desc, image});
        setArguments(bundle);
    }

    public UploadImageFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the arguments set by the seven-argument
        // constructor are a precondition.
        String[] edit = getArguments().getStringArray("edit");
        this.id = edit[1];
        this.title = edit[3];
        this.price = edit[4];
        this.desc = edit[5];
        this.image = edit[6];
        this.imageID = edit[0];
        // A null currency keeps the "IQD" default.
        if (edit[2] != null) {
            this.currency = edit[2];
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_provider_image_upload, container, false);
        ((MainActivity) getActivity()).setActionBarCustom(getString(R.string.upload_image), true);
        setHasOptionsMenu(true);
        init(view);
        return view;
    }

    private void init(View view) {
        // Cleared each time the view is built, so an earlier success does not carry over to this
        // form.
        RequiresReload = false;
        imageIV = (ImageView) view.findViewById(R.id.imageIV);
        coyuntWordTV = (TextView) view.findViewById(R.id.coyuntWordTV);
        descriptionET = (EditText) view.findViewById(R.id.descriptionET);
        priceET = (EditText) view.findViewById(R.id.priceET);
        titleET = (EditText) view.findViewById(R.id.titleET);
        doneBT = (Button) view.findViewById(R.id.doneBT);
        priceLL = (LinearLayout) view.findViewById(R.id.priceLL);
        currencyRG = (RadioGroup) view.findViewById(R.id.currencyRG);
        // IsEdited starts false and becomes true only in setCompressedImage.
        MainActivity.IsEdited = false;
        dollorhRB = (RadioButton) view.findViewById(R.id.dollorhRB);
        dinarRB = (RadioButton) view.findViewById(R.id.dinarRB);

        String language = baseActivity.store.getString("language", "ku");

        // The codes "ku" and "ar" select one placeholder drawable, and any other language selects
        // the other.
        if (language.equalsIgnoreCase("ku") || language.equalsIgnoreCase("ar")) {
            imageIV.setBackgroundResource(R.drawable.ic_upload_kurdish);
        } else {
            imageIV.setBackgroundResource(R.drawable.ic_upload_venue_image);
        }

        imageIV.setOnClickListener(this);
        doneBT.setOnClickListener(this);
        currencyRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only these two ids change currency. Any other id leaves the last value in place.
                if (checkedId == R.id.dollorhRB) {
                    currency = "$";
                }
                if (checkedId == R.id.dinarRB) {
                    currency = "IQD";
                }
            }
        });
        descriptionET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // s.length() counts characters, so typing "hello" shows " 5/250 " followed by the
                // localized suffix.
                coyuntWordTV.setText(" " + s.length() + "/250 " + getString(R.string.shoild_be_words));
            }
        });
        // A null image means add mode. Otherwise the saved values fill the form and the stored
        // image is loaded.
        if (image == null) {
            ((MainActivity) getActivity()).setActionBarCustom(getString(R.string.upload_image), true);
        } else {
            ((MainActivity) getActivity()).setActionBarCustom(getString(R.string.edit_image), true);
            titleET.setText(title);
            descriptionET.setText(desc);
            priceET.setText(price);
            // noimage is used as both the placeholder and the error image for the remote load.
            Picasso.with(baseActivity).load(Conts.GetImageLink(image))
                    .error(R.drawable.noimage).placeholder(R.drawable.noimage).
                    into(imageIV);
            // Any currency other than "$", "IQD" included, checks the dinar button.
            if (currency.equalsIgnoreCase("$")) {
                dollorhRB.setChecked(true);
            } else {
                dinarRB.setChecked(true);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageIV:
                // The request code 123 and this callback are passed along. If checkPermissions
                // returns true the picker opens here; otherwise permGranted opens it later.
                if (baseActivity.checkPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA}, 123, this)) {
                    new ImageUtils.ImageSelect.Builder(baseActivity, this, 123).crop().start();
                }
                break;
            case R.id.doneBT:
                // IsEdited is cleared after validation whether the upload is sent or not.
                checkValidation();
                MainActivity.IsEdited = false;
                break;
        }

    }

    /**
     * Fields are checked in this order: title, currency button, price, description. Only the first
     * failure shows a toast.
     */
    private void checkValidation() {
        String title = titleET.getText().toString().trim();
        String desc = descriptionET.getText().toString().trim();
        String price = priceET.getText().toString().trim();

        if (title.equals("") || title.equals(null)) {
            showToast(getString(R.string.please_enter_title));
        } else if (!dollorhRB.isChecked() && !dinarRB.isChecked()) {
            showToast(getString(R.string.please_enter_currency));
        } else if (price.equals("") || price.equals(null)) {
            showToast(getString(R.string.please_enter_price));
        } else if (desc.equals("") || desc.equals(null)) {
            showToast(getString(R.string.please_enter_desc));
        } else {
            // A new image is required only in add mode. Edit mode sends even when files is still
            // empty.
            if (image == null) {
                if (files.equalsIgnoreCase("")) {
                    showToast(getString(R.string.select_image));
                } else {
                    sendToServer(price, desc, files, title);
                }
            } else {
                sendToServer(price, desc, files, title);
            }
        }
    }

    private void sendToServer(String price, String desc, String files, String title) {
        // The activity keeps a copy of the form values before the request starts.
        baseActivity.title = title;
        baseActivity.price = price;
        baseActivity.desc = desc;
        baseActivity.currency = currency;
        new ServerRequest<SuccessData>(baseActivity, Conts.addPhoto(imageID, id, title, photoType, currency, price, desc, files, baseActivity.store.getString("shopid"), baseActivity.store.getString("language")), true) {
            @Override
            public void onCompletion(Call<SuccessData> call, Response<SuccessData> response) {
                if (response.code() != 401 && !response.isSuccessful()) {
                    showToast(response.raw().message());
                } else if (response.code() == 401) {
                    baseActivity.gotoCustomerLogin();
                } else {
                    // The toast depends on imageID, while the add or edit layout depends on image.
                    if (imageID == null) {
                        showToast(getString(R.string.photo_added));
                    } else {
                        showToast(getString(R.string.photo_updated));
                    }
                    // Set before onBackPressed, so the flag is already true once this screen is
                    // left.
                    RequiresReload = true;
                    ((MainActivity) getActivity()).onBackPressed();
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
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

    @Override
    public void permGranted(int requestCode) {
        // Only the 123 request from onClick reopens the picker.
        if (requestCode == 123)
            new ImageUtils.ImageSelect.Builder(baseActivity, this, 123).crop().start();
    }

    @Override
    public void permDenied(int requestCode) {

    }

    @Override
    public void onImageSelected(String path, int requestCode) {
        if (requestCode == 123) {
            File actualFile = new File(path);
            // Compression runs on the io scheduler and the result comes back on the main thread.
            // This lets setCompressedImage update imageIV directly.
            new Compressor(baseActivity)
                    .compressToFileAsFlowable(
                            actualFile)
                    .subscribeOn(Schedulers.io())
                    .observeOn(
                            AndroidSchedulers
                                    .mainThread())
                    .subscribe(
                            new Consumer<File>() {
                                @Override
                                public void accept(File file) {
                                    compressedImage = file;
                                    // String.valueOf on a File returns its path string, which
                                    // becomes the upload path.
                                    files = String.valueOf(compressedImage);
                                    setCompressedImage();
                                }
                            },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {
                                    // On failure, files keeps its earlier value, so in add mode
                                    // done may still ask for an image.
                                    throwable.printStackTrace();
                                }
                            });
        }
    }

    private void setCompressedImage() {
        // The bitmap is decoded from the compressed file on disk, so the preview shows what will
        // be uploaded.
        imageIV.setImageBitmap(BitmapFactory
                .decodeFile(compressedImage
                        .getAbsolutePath()));
        // Marks the form as changed once a new image is showing.
        MainActivity.IsEdited = true;
    }
}
