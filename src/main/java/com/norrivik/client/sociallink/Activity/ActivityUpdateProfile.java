package com.norrivik.client.sociallink.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norrivik.client.sociallink.MyLib.MyConfig;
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

/**
 * Edits the stored profile fields, sends them to the server and stores them once it accepts.
 */
public class ActivityUpdateProfile extends AppCompatActivity {

    private static final String[] KEYS = {"first_name", "last_name", "email", "address", "city", "location", "pin_code"};
    private static final int[] IDS = {R.id.et_first_name, R.id.et_last_name, R.id.et_email, R.id.et_address, R.id.et_city, R.id.et_location, R.id.et_pin_code};
    private EditText[] fields = new EditText[KEYS.length];
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_profile);
        setTitle("Update Profile");
        for (int i = 0; i < KEYS.length; i++) {
            fields[i] = findViewById(IDS[i]);
            fields[i].setText(UtilitySharedPreferences.getPrefs(this, KEYS[i]));
        }
        findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateProfile();
            }
        });
    }

    public interface ProfileAPI {
        @FormUrlEncoded
        @POST(MyConfig.UPDATE_PROFILE)
        Call<ResponseBody> updateProfile(@Field("user_id") String user_id,
                                         @Field("api_token") String api_token,
                                         @Field("first_name") String first_name,
                                         @Field("last_name") String last_name,
                                         @Field("email") String email,
                                         @Field("address") String address,
                                         @Field("city") String city,
                                         @Field("location") String location,
                                         @Field("pin_code") String pin_code);
    }

    private void updateProfile() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(true);
        progressDialog.show();

        final String[] values = new String[KEYS.length];
        for (int i = 0; i < KEYS.length; i++) {
            values[i] = fields[i].getText().toString();
        }
        MyConfig.getRetrofit(MyConfig.BASE_URL).create(ProfileAPI.class)
                .updateProfile(UtilitySharedPreferences.getPrefs(this, "user_id"), UtilitySharedPreferences.getPrefs(this, "apiToken"),
                        values[0], values[1], values[2], values[3], values[4], values[5], values[6])
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            Toast.makeText(ActivityUpdateProfile.this, jsonObject.getString("reason"), Toast.LENGTH_SHORT).show();
                            if (jsonObject.getBoolean("result")) {
                                for (int i = 0; i < KEYS.length; i++) {
                                    UtilitySharedPreferences.setPrefs(ActivityUpdateProfile.this, KEYS[i], values[i]);
                                }
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        progressDialog.dismiss();
                        Toast.makeText(ActivityUpdateProfile.this, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
