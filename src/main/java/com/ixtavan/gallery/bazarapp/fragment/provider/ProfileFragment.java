/*
 * Shows and edits the signed-in user's profile: name, email, phone and avatar. At view creation
 * the stored "user_result" JSON is parsed into data and written into the fields. getProfileData
 * then refreshes the profile from the server and rewrites the stored user keys and the host
 * activity's header. The options menu drives editing: editProfile toggles the save item, which a
 * name change or a newly picked image turns on. Save then runs a confirmation, setValidation and
 * sendToServer in that order. A picked avatar is compressed off the main thread and its path kept
 * in files for the next save; "check_user" equal to 1 selects CustomerMainActivity as host, any
 * other value MainActivity.
 */
package com.ixtavan.gallery.bazarapp.fragment.provider;

import android.Manifest;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.activity.BaseActivity;
import com.ixtavan.gallery.bazarapp.activity.CustomerMainActivity;
import com.ixtavan.gallery.bazarapp.activity.MainActivity;
import com.ixtavan.gallery.bazarapp.data.UserData;
import com.ixtavan.gallery.bazarapp.fragment.BaseFragment;
import com.ixtavan.gallery.bazarapp.fragment.ChangePasswordFragment;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.ixtavan.gallery.bazarapp.utils.ImageUtils;
import com.ixtavan.gallery.bazarapp.utils.ServerRequest;
import com.ixtavan.gallery.bazarapp.utils.Utils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import retrofit2.Call;
import retrofit2.Response;

public class ProfileFragment extends BaseFragment implements BaseActivity.PermCallback, ImageUtils.ImageSelectCallback {
    /**
     * Re-entry guard for afterTextChanged: it is set true around the editProfile call and reset in
     * a finally block, so a failure there cannot leave it stuck.
     */
    boolean skipOnChange = false;

    /**
     * Profile parsed from the stored "user_result" string. It is null when nothing usable is
     * stored, and then init skips setData. sendToServer reads its phone.
     */
    private UserData.Data data;
    private ImageView selectIV;
    private CircleImageView userIV;
    private EditText userNameET, phoneNumberET, emailET;
    private Button changePasswordBT;
    private View mobileVW;
    /**
     * Menu items that stay null until onCreateOptionsMenu runs. editProfile dereferences both, so
     * it may only be called after the menu exists.
     */
    private MenuItem open, save;
    private View view;
    /**
     * String path of the last compressed avatar, passed to saveProfile on every save. It stays
     * null until an image has been picked.
     */
    private String files;
    private File compressedImage;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_provider_profile, container, false);
        // The casts below assume the host activity matches this flag: 1 for CustomerMainActivity,
        // anything else for MainActivity.
        if (baseActivity.store.getInt("check_user") == 1) {
            ((CustomerMainActivity) getActivity()).setActionBarCustom(getString(R.string.profile), true);

        } else
            ((MainActivity) getActivity()).setActionBarCustom(getString(R.string.profile), true);
        // Without this call onCreateOptionsMenu never runs, and open and save would stay null.
        setHasOptionsMenu(true);
        String userResultData = baseActivity.store.getString("user_result");
        Gson gson = new Gson();
        // Gson returns null for a null or empty string, which leaves data null and skips setData
        // in init.
        data = gson.fromJson(userResultData, UserData.Data.class);

        baseActivity.store.setBoolean("is_profile_login", false);
        init(view);
        return view;
    }

    private void init(View view) {
        userNameET = (EditText) view.findViewById(R.id.userNameET);
        phoneNumberET = (EditText) view.findViewById(R.id.phoneNumberET);
        mobileVW = view.findViewById(R.id.mobileVW);
        emailET = (EditText) view.findViewById(R.id.emailET);
        selectIV = (ImageView) view.findViewById(R.id.selectIV);
        userIV = (CircleImageView) view.findViewById(R.id.userIV);
        changePasswordBT = (Button) view.findViewById(R.id.chnagePasswordBT);
        View phoneLinerlayout = view.findViewById(R.id.phoneLinerlayout);
        // For customers, a non-Facebook account hides the change-password button and also hides
        // the phone row when no phone is stored. A Facebook account always hides the phone row.
        // Providers always see the change-password button.
        if (baseActivity.store.getInt("check_user") == 1) {
            phoneNumberET.setTextColor(baseActivity.getResources().getColor(R.color.Gray));
            if (!baseActivity.store.getBoolean("is_facebook")) {
                changePasswordBT.setVisibility(View.GONE);
                if (data == null || data.phone == null || data.phone.isEmpty()) {
                    mobileVW.setVisibility(View.GONE);
                    phoneLinerlayout.setVisibility(View.GONE);
                }
            } else {
                mobileVW.setVisibility(View.GONE);
                phoneLinerlayout.setVisibility(View.GONE);
            }

        } else {
            phoneNumberET.setTextColor(baseActivity.getResources().getColor(R.color.black));
            changePasswordBT.setVisibility(View.VISIBLE);
        }
        changePasswordBT.setOnClickListener(this);
        selectIV.setOnClickListener(this);
        // setData also starts the server refresh, so no refresh happens when no stored profile
        // could be parsed.
        if (data != null) {
            setData();
        }
        userIV.setOnClickListener(this);
        // The cursor stays hidden until the user taps the field, which then requests focus and
        // shows it.
        userNameET.setCursorVisible(false);
        userNameET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userNameET.requestFocus();
                userNameET.setCursorVisible(true);
            }
        });
        userNameET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change to the name switches the menu into edit mode, so the save item
                // appears. The name restored after a rotation comes before the menu exists, and
                // that menu then starts hidden.
                if (skipOnChange || save == null)
                    return;
                skipOnChange = true;
                try {
                    editProfile(true);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } finally {
                    skipOnChange = false;
                }
            }
        });
    }

    /**
     * Fills the fields from data, turning a null or empty email into an empty field, and then asks
     * the server for a fresh copy. It runs from init before the menu exists, so the name's text
     * watcher returns early on the save null check.
     */
    private void setData() {
        userNameET.setText(data.name);
        if (data.email != null && !data.email.isEmpty()) {
            emailET.setText(data.email);
        } else {
            emailET.setText("");
        }
        phoneNumberET.setText(data.phone);


        // Both values of check_user load the avatar the same way through Picasso, using ic_account
        // as placeholder and error image.
        if (baseActivity.store.getInt("check_user") == 1) {
            Picasso.with(baseActivity).load(Conts.GetImageLink(data.image)).error(R.drawable.ic_account).placeholder(R.drawable.ic_account).into(userIV);
        } else {
            Picasso.with(baseActivity).load(Conts.GetImageLink(data.image)).error(R.drawable.ic_account).placeholder(R.drawable.ic_account).into(userIV);
        }
        getProfileData();
    }

    private void getProfileData() {


        // Fetches the profile for the stored user id and language, and handles the reply in
        // onCompletion.
        new ServerRequest<UserData>(baseActivity, Conts.getProfile(baseActivity.store.getString("user_id"), baseActivity.store.getString("language")), true) {

            @Override
            public void onCompletion(Call<UserData> call, Response<UserData> resp) {
                // A failing status shows the HTTP reason phrase and 401 sends the user to customer
                // login. Only a success has its body read.
                if (resp.code() != 401 && !resp.isSuccessful()) {

                    showToast(resp.raw().message());

                } else if (resp.code() == 401) {
                    baseActivity.gotoCustomerLogin();

                } else {
                    UserData.Data data = resp.body().data;
                    // Writes the server copy back to the store. A null or empty email is saved as
                    // an empty string, so later reads of "user_email" get text.
                    baseActivity.store.saveString("user_id", data.id);
                    baseActivity.store.saveString("user_image", data.image);
                    baseActivity.store.saveString("user_name", data.name);

                    if (data.email == null || data.email.isEmpty()) {
                        baseActivity.store.saveString("user_email", "");

                    } else {
                        baseActivity.store.saveString("user_email", data.email);

                    }
                    Gson json = new Gson();
                    String result = json.toJson(data);
                    // The whole object is stored again as JSON, so the next onCreateView parses
                    // this fresh copy instead of the old one.
                    baseActivity.store.saveString("user_result", result);

                    // The header is left alone once this fragment has lost its activity (recreated
                    // while the request ran).
                    if (getActivity() != null && baseActivity.store.getInt("check_user") == 1) {
                        ((CustomerMainActivity) getActivity()).nameTV.setText(data.name);
                        ((CustomerMainActivity) getActivity()).emailTV.setText(baseActivity.store.getString("user_email"));
                        // Loads the avatar as a 256 by 256 bitmap into the header image. The
                        // overriding callback only calls super, so it draws the image as a plain
                        // BitmapImageViewTarget would.
                        Glide.with(baseActivity).load(Conts.GetImageLink(data.image)).asBitmap().placeholder(R.drawable.noimage).override(256, 256).into(new BitmapImageViewTarget(((CustomerMainActivity) getActivity()).userIV) {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation anim) {
                                super.onResourceReady(resource, anim);
                            }
                        });

                    } else if (getActivity() != null) {
                        ((MainActivity) getActivity()).nameTV.setText(baseActivity.store.getString("user_name"));
                        ((MainActivity) getActivity()).emailTV.setText(baseActivity.store.getString("user_email"));
                        Glide.with(baseActivity).load(Conts.GetImageLink(data.image)).asBitmap().placeholder(R.drawable.noimage).override(256, 256).into(new BitmapImageViewTarget(((MainActivity) getActivity()).userIV) {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation anim) {
                                super.onResourceReady(resource, anim);
                            }
                        });
                    }
                }
            }
        };

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chnagePasswordBT:
                // A visible save item means edits are pending, so the user confirms before leaving
                // for the password screen.
                if (save.isVisible()) {
                    showConfirmationDialog();
                } else {
                    Utils.goToFragment(baseActivity, new ChangePasswordFragment(), R.id.fragment_container);

                }


                break;


            case R.id.userIV:

                // When both permissions are already held, the picker opens at once. Otherwise
                // permGranted opens it later for request code 123.
                if (baseActivity.checkPermissions(new String[]
                                {
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.CAMERA,
                                },
                        123, this)) {
                    // Starts image selection with cropping. The result comes back through
                    // onImageSelected with the same code 123.
                    new ImageUtils.ImageSelect.Builder(baseActivity, this, 123).crop().start();
                }

                break;

        }
    }

    /**
     * Yes leaves for ChangePasswordFragment and drops the unsaved edits; No only closes the dialog
     * and stays here.
     */
    private void showConfirmationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        builder.setMessage(R.string.there_are_unconfirmed_chnages);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Utils.goToFragment(baseActivity, new ChangePasswordFragment(), R.id.fragment_container);

            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Each time the menu is created, both items and selectIV are hidden, so the screen starts
        // in view mode, including after recreation.
        inflater.inflate(R.menu.menu_profile, menu);
        super.onCreateOptionsMenu(menu, inflater);

        open = menu.findItem(R.id.edit);
        save = menu.findItem(R.id.save);
        open.setVisible(false);
        save.setVisible(false);
        editProfile(false);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Edit switches to edit mode; save first asks for confirmation and then validates.
        switch (item.getItemId()) {
            case R.id.edit:
                editProfile(true);
                return true;

            case R.id.save:
                showSaveConfirmationDialog();
                return true;


        }

        return super.onOptionsItemSelected(item);
    }

    private void showSaveConfirmationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        builder.setMessage(R.string.do_uou_really_want_to_chnage_profile);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                setValidation();

            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * The name is required. The email is optional but must pass Conts.IsEmailValid when given. An
     * empty email is sent as a single space: name "Ana" with an empty email becomes
     * sendToServer("Ana", " ").
     */
    private void setValidation() {
        String name = userNameET.getText().toString().trim();
        String email = emailET.getText().toString().trim();

        if (name.isEmpty()) {
            showToast(getString(R.string.please_enter_user_name));

        } else if (!email.isEmpty()) {
            if (!Conts.IsEmailValid(email)) {
                showToast(getString(R.string.please_enter_valid_emial));
            } else {
                sendToServer(name, email);
            }

        } else {
            sendToServer(name, " ");
        }
    }

    private void sendToServer(String name, String email) {
        // The phone sent comes from the stored profile, not from phoneNumberET's text. A null
        // phone becomes an empty string.
        String phone = "";
        if (data.phone != null) {
            phone = data.phone;
        }

        // Posts two empty strings, then name, email, the avatar path in files (null if none was
        // picked), user id, language, phone, device token and the platform "android".
        new ServerRequest<UserData>(baseActivity, Conts.saveProfile("", "", name, email, files, baseActivity.store.getString("user_id"), baseActivity.store.getString("language"), phone, baseActivity.store.getString("device_token"), "android"), true) {


            @Override
            public void onCompletion(Call<UserData> call, Response<UserData> resp) {
                if (resp.code() != 401 && !resp.isSuccessful()) {

                    showToast(resp.raw().message());

                } else if (resp.code() == 401) {
                    baseActivity.gotoCustomerLogin();

                } else {
                    UserData.Data data = resp.body().data;
                    // A success repeats getProfileData's store and header update, shows a toast,
                    // and then returns to view mode.
                    showToast(baseActivity.getString(R.string.profile_updated));

                    baseActivity.store.saveString("user_id", data.id);
                    baseActivity.store.saveString("user_image", data.image);
                    baseActivity.store.saveString("user_name", data.name);

                    if (data.email == null || data.email.isEmpty()) {
                        baseActivity.store.saveString("user_email", "");

                    } else {
                        baseActivity.store.saveString("user_email", data.email);

                    }
                    Gson json = new Gson();
                    String result = json.toJson(data);
                    baseActivity.store.saveString("user_result", result);

                    if (getActivity() != null && baseActivity.store.getInt("check_user") == 1) {
                        ((CustomerMainActivity) getActivity()).nameTV.setText(data.name);
                        ((CustomerMainActivity) getActivity()).emailTV.setText(baseActivity.store.getString("user_email"));

                        Glide.with(baseActivity).load(Conts.GetImageLink(data.image)).asBitmap().placeholder(R.drawable.ic_account).error(R.drawable.ic_account).placeholder(R.drawable.ic_account).override(256, 256).into(new BitmapImageViewTarget(((CustomerMainActivity) getActivity()).userIV) {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation anim) {
                                super.onResourceReady(resource, anim);
                            }
                        });

                    } else if (getActivity() != null) {
                        ((MainActivity) getActivity()).nameTV.setText(data.name);
                        ((MainActivity) getActivity()).emailTV.setText(baseActivity.store.getString("user_email"));
                        Glide.with(baseActivity).load(Conts.GetImageLink(data.image)).asBitmap().placeholder(R.drawable.ic_account).error(R.drawable.ic_account).placeholder(R.drawable.ic_account).override(256, 256).into(new BitmapImageViewTarget(((MainActivity) getActivity()).userIV) {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation anim) {
                                super.onResourceReady(resource, anim);
                            }
                        });
                    }
                    // Hides save and selectIV again, so a new edit is needed before the next save.
                    editProfile(false);

                }
            }
        };
    }

    /**
     * With false, both menu items and selectIV are hidden. With true, only save is shown and
     * selectIV keeps its current visibility.
     */
    private void editProfile(boolean editing) {
        if (!editing) {
            open.setVisible(false);
            save.setVisible(false);
            selectIV.setVisibility(View.GONE);
        } else {
            open.setVisible(false);
            save.setVisible(true);

        }

    }

    @Override
    public void permGranted(int requestCode) {
        // Only the avatar request code opens the picker. Other codes are ignored.
        if (requestCode == 123)
            new ImageUtils.ImageSelect.Builder(baseActivity, this, 123).crop().start();
    }

    @Override
    public void permDenied(int requestCode) {

    }

    @Override
    public void onImageSelected(String absolutePath, int requestCode) {
        if (requestCode == 123) {
            File actualImage = new File(absolutePath);

            // Compression runs on the io scheduler and the result is delivered on the main thread.
            // A success keeps the file and its path, switches to edit mode and shows the image. A
            // failure is only printed, and files keeps its previous value.
            new Compressor(baseActivity).compressToFileAsFlowable(actualImage).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<File>() {
                @Override
                public void accept(File file) {
                    compressedImage = file;
                    files = String.valueOf(file);
                    editProfile(true);
                    setCompressedImage();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    throwable.printStackTrace();
                }
            });

        }
    }

    private void setCompressedImage() {
        // Decodes the compressed file into the avatar view as a preview. The upload itself happens
        // only when the profile is saved.
        userIV.setImageBitmap(BitmapFactory.decodeFile(compressedImage.getAbsolutePath()));
    }
}
