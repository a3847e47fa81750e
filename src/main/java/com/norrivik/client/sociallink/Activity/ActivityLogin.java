package com.norrivik.client.sociallink.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norrivik.client.sociallink.MainActivity;
import com.norrivik.client.sociallink.MyLib.MyConfig;
import com.norrivik.client.sociallink.MyLib.MyValidator;
import com.norrivik.client.sociallink.MyLib.UtilitySharedPreferences;
import com.norrivik.client.sociallink.R;

import java.util.Iterator;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Logs in with mobile number and password, and stores the returned user's fields in the prefs.
 */
public class ActivityLogin extends AppCompatActivity {

    private EditText et_mobile, et_password;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        et_mobile = findViewById(R.id.et_mobile);
        et_password = findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyValidator.isValidField(et_mobile) & MyValidator.isValidField(et_password)) {
                    login();
                }
            }
        });
    }

    public interface LoginAPI {
        @FormUrlEncoded
        @POST(MyConfig.LOGIN)
        Call<ResponseBody> login(@Field("mobile") String mobile, @Field("password") String password);
    }

    private void login() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(true);
        progressDialog.show();

        MyConfig.getRetrofit(MyConfig.BASE_URL).create(LoginAPI.class)
                .login(et_mobile.getText().toString(), et_password.getText().toString())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        progressDialog.dismiss();
                        try {
                            String res = response.body().string();
                            Log.d("MY_tag", "onResponse: " + res);
                            JSONObject jsonObject = new JSONObject(res);
                            if (jsonObject.getBoolean("result")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                                    String key = keys.next();
                                    UtilitySharedPreferences.setPrefs(ActivityLogin.this, key, data.getString(key));
                                }
                                startActivity(new Intent(ActivityLogin.this, MainActivity.class));
                                finish();
                            } else {
                                Toast.makeText(ActivityLogin.this, jsonObject.getString("reason"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        progressDialog.dismiss();
                        Toast.makeText(ActivityLogin.this, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
