/*
 * Shows the signed-in user's profile, read from shared preferences, and offers two actions: open
 * the profile editor, or delete the account after a confirmation dialog. The fields are filled in
 * onCreateView and again in onResume, so values saved by the update screen appear on return.
 * Deletion posts the stored user_id through the API interface with Retrofit and shows a spinner
 * while it waits. On a true result it sends the user to the login screen and finishes the host
 * activity.
 */
package com.norrivik.client.sociallink.Fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.norrivik.client.sociallink.Activity.ActivityLogin;
import com.norrivik.client.sociallink.Activity.ActivityUpdateProfile;
import com.norrivik.client.sociallink.MyLib.MyConfig;
import com.norrivik.client.sociallink.MyLib.MyValidator;
import com.norrivik.client.sociallink.MyLib.UtilitySharedPreferences;
import com.norrivik.client.sociallink.R;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class ProfileFragment extends Fragment {

    private TextView tv_name,tv_mobile,tv_email,tv_address,tv_city,tv_location,tv_pincode,tv_referral_code;
    private Button btn_update,btn_delete_account;
    private ImageView img_Profile;
    /**
     * A new spinner is created for each delete request. The callbacks dismiss whichever spinner
     * this field holds when they run.
     */
    private ProgressDialog progressDialog;

    public ProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        tv_name = view.findViewById(R.id.tv_name);
        tv_mobile = view.findViewById(R.id.tv_mobile);
        tv_email = view.findViewById(R.id.tv_email);


        tv_address = view.findViewById(R.id.tv_address);
        tv_city = view.findViewById(R.id.tv_city);
        tv_location = view.findViewById(R.id.tv_location);
        tv_pincode = view.findViewById(R.id.tv_pincode);
        tv_referral_code = view.findViewById(R.id.tv_referral_code);
        btn_update = view.findViewById(R.id.btn_update);
        btn_delete_account = view.findViewById(R.id.btn_delete_account);

        img_Profile = view.findViewById(R.id.img_Profile);

        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ActivityUpdateProfile.class));
            }
        });

        btn_delete_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new confirmation dialog is built on each tap. Its delete button is looked up
                // inside the dialog's own layout, even though its id matches the button in the
                // fragment's layout.
                final Dialog dialog = new Dialog(getContext());
                dialog.setContentView(R.layout.dialogue_delete_account);
                dialog.setCancelable(true);

                Button delete = dialog.findViewById(R.id.btn_delete_account);

                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteAccount(dialog);
                    }
                });

                // The window size is set after setContentView and before show: full width, with
                // height fitted to the content.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.getWindow().getAttributes().windowAnimations = R.style.MaterialDialog;

                dialog.show();
            }
        });

        setData();

        return view;
    }

    private void deleteAccount(final Dialog dialog) {

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(true);
        progressDialog.show();

        // The request runs asynchronously. The user_id is read from preferences when the call is
        // built.
        MyConfig.getRetrofit(MyConfig.BASE_URL).create(API.class)
                .deleteAccount(UtilitySharedPreferences.getPrefs(getContext(),"user_id"))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        try {
                            String response_data = response.body().string();
                            Log.d("log123", "onResponse: " + response_data);
                            // The server reply is expected to be a JSON object with a boolean
                            // "result" and a string "reason". If either key is missing, an
                            // exception is thrown and handled by the catch block below.
                            JSONObject jsonResponse = new JSONObject(response_data);
                            Boolean resultCode = jsonResponse.getBoolean("result");
                            // On true, the spinner and the confirmation dialog close, the server's
                            // reason is shown, and the login screen replaces this activity.
                            if (resultCode) {

                                progressDialog.dismiss();
                                Toast.makeText(getContext(), ""+jsonResponse.getString("reason"), Toast.LENGTH_SHORT).show();
                                dialog.dismiss();

                                Intent i=new Intent(getContext(),ActivityLogin.class);
                                getContext().startActivity(i);
                                getActivity().finish();
                            } else {
                                dialog.dismiss();
                                Toast.makeText(getContext(), "" + jsonResponse.getString("reason"), Toast.LENGTH_SHORT).show();
                            }
                            // This line runs after both branches, so the spinner also closes when
                            // the result is false.
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            // Bad JSON, or an error status that leaves no body to read.
                            e.printStackTrace();
                            progressDialog.dismiss();
                            dialog.dismiss();
                            Toast.makeText(getContext(), "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // On a network failure only the spinner closes. The confirmation dialog
                        // stays open, so the user can tap delete again.
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Returns true exactly when MyValidator.isValidField accepts the given field.
     */
    private boolean validateReason(EditText etReason) {
        if (!MyValidator.isValidField(etReason)) {
            return false;
        } else return true;
    }

    private void setData() {
        // First and last name are joined with a single space.
        tv_name.setText(UtilitySharedPreferences.getPrefs(getActivity(), "first_name")+" "+UtilitySharedPreferences.getPrefs(getActivity(), "last_name"));
        tv_mobile.setText(UtilitySharedPreferences.getPrefs(getActivity(), "mobile"));
        tv_email.setText(UtilitySharedPreferences.getPrefs(getActivity(), "email"));
        tv_address.setText(UtilitySharedPreferences.getPrefs(getActivity(), "address"));
        tv_city.setText(UtilitySharedPreferences.getPrefs(getActivity(), "city"));
        tv_location.setText(UtilitySharedPreferences.getPrefs(getActivity(), "location"));
        tv_pincode.setText(UtilitySharedPreferences.getPrefs(getActivity(), "pin_code"));
        tv_referral_code.setText(UtilitySharedPreferences.getPrefs(getActivity(), "referral"));

        // Glide loads the stored profile image into the view and shows the avtar drawable if
        // loading fails.
        Glide.with(getActivity()).load(UtilitySharedPreferences.getPrefs(getActivity(), "profile")).error(R.drawable.avtar).into(img_Profile);
    }

    /**
     * A Retrofit interface for a form-encoded POST to the DELETE_ACCOUNT path with a single
     * user_id field. The reply is taken as a raw body so it can be parsed by hand.
     */
    public interface API {
        @FormUrlEncoded
        @POST(MyConfig.DELETE_ACCOUNT)
        Call<ResponseBody> deleteAccount(@Field("user_id") String user_id);
    }

    @Override
    public void onResume() {
        super.onResume();
        setData();
    }
}
