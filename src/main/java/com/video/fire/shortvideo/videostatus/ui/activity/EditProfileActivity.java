/*
 * Lets the user edit their profile, pre-filling the fields from values saved by AppUtility. A date
 * picker fills the date of birth and a radio group sets the gender code. On submit each field must
 * be non-blank before a multipart update is sent with the saved access token. A successful reply
 * saves the same values locally and closes the screen. Errors show a toast chosen by status code
 * and leave the form open.
 */
package com.video.fire.shortvideo.videostatus.ui.activity;

import android.app.DatePickerDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.video.fire.shortvideo.videostatus.R;
import com.video.fire.shortvideo.videostatus.models.MessageData;
import com.video.fire.shortvideo.videostatus.utils.ApiClient;
import com.video.fire.shortvideo.videostatus.utils.ApiRest;
import com.video.fire.shortvideo.videostatus.utils.AppUtility;
import com.video.fire.shortvideo.videostatus.utils.BaseActivity;

import java.util.Calendar;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditProfileActivity extends BaseActivity {

    EditText edt_mobile, edt_name, edt_email, edt_userid, edt_dob;

    /**
     * 0 until a gender radio is checked, then 1 for male or 2 for female.
     */
    int txtGender = 0;

    @Override
    public int getResourcesName() {
        return R.layout.edi_profile;
    }

    @Override
    public void init() {
        super.init();

        Button btn_next = findViewById(R.id.btn_next);

        edt_dob = findViewById(R.id.edt_dob);
        edt_name = findViewById(R.id.edt_name);
        edt_email = findViewById(R.id.edt_email);
        edt_userid = findViewById(R.id.edt_userid);

        edt_mobile = findViewById(R.id.edt_mobile);
        edt_mobile.setText(AppUtility.getString(mContext, "mobile_no", ""));
        edt_name.setText(AppUtility.getString(mContext, "name", ""));
        edt_email.setText(AppUtility.getString(mContext, "email", ""));
        edt_userid.setText(AppUtility.getString(mContext, "username", ""));
        edt_dob.setText(AppUtility.getString(mContext, "dob", ""));

        // Email can't be edited, but it is still validated and sent.
        edt_email.setEnabled(false);

        final Calendar c = Calendar.getInstance();
        // The picked date is formatted by AppUtility.getFormatDate, and that string is both saved
        // and sent.
        DatePickerDialog dpd = new DatePickerDialog(mContext, (view, year, monthOfYear, dayOfMonth) -> {
            Calendar newDate = Calendar.getInstance();
            newDate.set(year, monthOfYear, dayOfMonth);
            edt_dob.setText(AppUtility.getFormatDate(newDate.getTime()));

        }, c.get(Calendar.YEAR) - 25, c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dpd.setTitle("Pick a Date");

        edt_dob.setOnClickListener(v -> dpd.show());

        RadioGroup radioGroup = findViewById(R.id.rg_gender);
        // Registered before the preselection below, so that setChecked fires it and txtGender
        // matches the saved gender instead of staying 0.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_female) {
                txtGender = 2;
            } else if (checkedId == R.id.rb_male) {
                txtGender = 1;
            }
        });

        // A saved gender of "1", or none at all, checks male; any other value checks female.
        if (AppUtility.getString(mContext, "gender", "1").equalsIgnoreCase("1")) {
            ((RadioButton) findViewById(R.id.rb_male)).setChecked(true);
        } else {
            ((RadioButton) findViewById(R.id.rb_female)).setChecked(true);
        }

        btn_next.setOnClickListener(v -> {
            // Fields are checked in order and only the first blank one gets an error; the update
            // is sent only when all five are filled.
            if (edt_name.getText().toString().trim().equalsIgnoreCase("")) {
                edt_name.setError("Please name");
            } else if (edt_userid.getText().toString().trim().equalsIgnoreCase("")) {
                edt_userid.setError("Please enter UserId");
            } else if (edt_email.getText().toString().trim().equalsIgnoreCase("")) {
                edt_email.setError("Please enter EmailIs");
            } else if (edt_mobile.getText().toString().trim().equalsIgnoreCase("")) {
                edt_mobile.setError("Please enter Mobile Number");
            }else if (edt_dob.getText().toString().trim().equalsIgnoreCase("")) {
                edt_dob.setError("Please Select DOB");
            }else {
                // Trimmed values are sent, and the same trimmed values are saved on success.
                updateProfile(edt_name.getText().toString().trim(), edt_userid.getText().toString().trim(), edt_email.getText().toString().trim(),
                        edt_mobile.getText().toString().trim(), edt_dob.getText().toString().trim(), String.valueOf(txtGender));
            }
        });
    }

    private void updateProfile(String f_name, String u_name, String emails, String mobileno, String dobs, String genders  ) {

        progressDialog.show();
        ApiRest service = ApiClient.getClients().create(ApiRest.class);
        // Each value goes as its own multipart form field, beside the app's package name.
        MultipartBody.Part package_name = MultipartBody.Part.createFormData("package_name", mContext.getPackageName());
        MultipartBody.Part name = MultipartBody.Part.createFormData("name" , f_name);
        MultipartBody.Part username = MultipartBody.Part.createFormData("username" , u_name);
        MultipartBody.Part email = MultipartBody.Part.createFormData("email" , emails);
        MultipartBody.Part mobile_no = MultipartBody.Part.createFormData("mobile_no" , mobileno);
        MultipartBody.Part dob = MultipartBody.Part.createFormData("dob" , dobs);
        MultipartBody.Part gender = MultipartBody.Part.createFormData("gender" , genders);

        // Authorizes with "Bearer " plus the saved access_token; an empty token still sends the
        // bare prefix.
        Call<MessageData> call = service.updateProfile("application/json", "Bearer " + AppUtility.getString(mContext, "access_token", ""), package_name, name, username, email, mobile_no, dob, gender);
        call.enqueue(new Callback<MessageData>() {
            @Override
            public void onResponse(Call<MessageData> call, Response<MessageData> response) {
                progressDialog.dismiss();
                // Saving locally only after a successful reply keeps the stored profile equal to
                // what the server accepted.
                if (response.isSuccessful()) {
                    AppUtility.showToastMsg(mContext, "Profile upload Successfully");

                    AppUtility.saveString(mContext, "name", f_name);
                    AppUtility.saveString(mContext, "username", u_name);
                    AppUtility.saveString(mContext, "email", emails);
                    AppUtility.saveString(mContext, "mobile_no", mobileno);
                    AppUtility.saveString(mContext, "dob", dobs);
                    AppUtility.saveString(mContext, "gender", genders);
                    finish();

                } else {
                    // 401 asks the user to log in again, 500 reports a server error and any other
                    // failure status gets the generic message.
                    if (response.code() == 401) {
                        Toast.makeText(mContext, "Please ReLogin and try again", Toast.LENGTH_SHORT).show();
                    } else if (response.code() == 500) {
                        Toast.makeText(mContext, "Server error", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "Profile upload Error", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<MessageData> call, Throwable t) {
                // A network or parsing failure gives the same generic message, and the form stays
                // open for another try.
                progressDialog.dismiss();
                Toast.makeText(mContext, "Profile upload Error", Toast.LENGTH_SHORT).show();
            }
        });

    }
}
