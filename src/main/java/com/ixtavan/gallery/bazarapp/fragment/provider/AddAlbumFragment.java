/*
 * Shows a one-field form that either creates an album or renames an existing one, depending on
 * whether an "albumID" argument was passed. onCreateView reads the arguments before calling init,
 * because init uses albumID to pick the title bar text and to prefill the field. The submit button
 * runs validation, which sends the trimmed title to the server through Conts.addAlbum, together
 * with the album id and the shop id and language from the activity's store. A successful reply
 * shows a toast that matches the mode and then leaves the screen.
 */
package com.ixtavan.gallery.bazarapp.fragment.provider;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.activity.MainActivity;
import com.ixtavan.gallery.bazarapp.data.SuccessData;
import com.ixtavan.gallery.bazarapp.fragment.BaseFragment;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.ixtavan.gallery.bazarapp.utils.ServerRequest;

import retrofit2.Call;
import retrofit2.Response;

@SuppressLint("ValidFragment")
public class AddAlbumFragment extends BaseFragment {
    /**
     * albumID is null when the arguments carry no "albumID" entry, and that null is what selects
     * add mode here, in init and in the reply handler; albumTitle is used only to prefill the
     * field in edit mode.
     */
    String albumID,albumTitle;
    private View view;
    private EditText subjectET;
    private Button submitBT;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_add_album, container, false);
        setHasOptionsMenu(true);
        // The caller must set arguments; if getArguments() returns null, the next line throws a
        // NullPointerException.
        Bundle bundle = getArguments();
        albumID =bundle.getString("albumID");
        // The key is spelled "AlbumTitle" with a capital A, unlike "albumID", so callers must put
        // the title under exactly this key.
        albumTitle = bundle.getString("AlbumTitle");
        init(view);
        return view;
    }

    private void init(View view) {
        subjectET = view.findViewById(R.id.subjectET);
        submitBT = view.findViewById(R.id.submitBT);
        // The fragment is its own click listener, and onClick routes by view id.
        submitBT.setOnClickListener(this);
        if (albumID != null){
            subjectET.setText(albumTitle);
            ((MainActivity)getActivity()).setActionBarCustom(getString(R.string.edit_album), true);
        }else {
            ((MainActivity)getActivity()).setActionBarCustom(getString(R.string.add_album), true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submitBT:
                checkValidation();
                break;
        }
    }

    private void checkValidation() {
        String subject = subjectET.getText().toString().trim();

        // The text is trimmed first, so a title made only of spaces counts as empty and no request
        // is sent.
        if (subject.isEmpty()) {
            showToast(getString(R.string.please_enter_title));
        } else {
            // The tag is always an empty string here, and sendToServer has no other caller.
            sendToServer(subject, "");
        }
    }

    private void sendToServer(String subject, String tag) {
        // albumID is passed as it is, so a new album sends a null id. The shop id and language are
        // read from the activity's store at the moment of the request.
        new ServerRequest<SuccessData>(baseActivity, Conts.addAlbum(albumID,subject,tag, "",baseActivity.store.getString("shopid"),baseActivity.store.getString("language")),true) {
            @Override
            public void onCompletion(@NonNull Call<SuccessData> call, @NonNull Response<SuccessData> response) {
                // A failing status shows the HTTP reason phrase and a 401 sends the user to customer
                // login. Only a success closes the screen.
                if (response.code() != 401 && !response.isSuccessful()) {
                    showToast(response.raw().message());
                } else if (response.code() == 401) {
                    baseActivity.gotoCustomerLogin();
                } else {
                    if (albumID != null){
                        showToast(getString(R.string.album_updated));
                    }else {
                        showToast(getString(R.string.album_added));
                    }
                    // Pressing back on the activity removes this form after the toast and returns
                    // to the previous screen.
                    getActivity().onBackPressed();
                }
            }
        };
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


}
