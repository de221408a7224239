/*
 * Signs a user in with a Google account and then registers or logs them in against the app's
 * backend through Retrofit. A tap on the Google button either reuses a cached account or launches
 * the Google sign-in screen, whose result comes back through onActivityResult. Both paths fill in
 * missing names and call checkUserLogin. When the backend already knows the Google id, signUpUser
 * runs at once with the stored profile; otherwise a two-step dialog collects gender and details
 * before calling signUpUser. A successful signUpUser saves the returned profile and token through
 * AppUtility and finishes the activity.
 */
package com.video.fire.shortvideo.videostatus.ui.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.video.fire.shortvideo.videostatus.R;
import com.video.fire.shortvideo.videostatus.models.LoginModel;
import com.video.fire.shortvideo.videostatus.utils.ApiClient;
import com.video.fire.shortvideo.videostatus.utils.ApiRest;
import com.video.fire.shortvideo.videostatus.utils.AppUtility;
import com.video.fire.shortvideo.videostatus.utils.BaseActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity
{
    /**
     * Built in Sign_in_with_gmail and used again in handleSignInResult, which works only because
     * the sign-in intent is always launched from Sign_in_with_gmail after this is set.
     */
    GoogleSignInClient mGoogleSignInClient;
    /**
     * Gender chosen in the signup dialog: 0 means none chosen, 1 male and 2 female. Being a field,
     * it keeps its value across dialogs opened by the same activity, so a later dialog starts with
     * the earlier choice.
     */
    int txtGender = 0;
    FirebaseAuth mAuth;
    FirebaseUser firebaseUser;

    @Override
    public void init() {
        super.init();
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        mAuth = FirebaseAuth.getInstance();
        firebaseUser = mAuth.getCurrentUser();

        // The Google button's cover view starts sign-in, while the skip text leaves the screen
        // without signing in.
        findViewById(R.id.sign_in_button_google_cover).setOnClickListener(view ->
                Sign_in_with_gmail());
        findViewById(R.id.text_view_skip_login).setOnClickListener(v -> onBackPressed());

        // Runs on every start of this screen; see printKeyHash.
        printKeyHash();
    }

    @Override
    public void onBackPressed() {
        // Finishing first lets overridePendingTransition apply the custom slide animations to this
        // close.
        this.finish();
        overridePendingTransition(R.anim.in_from_top, R.anim.out_from_bottom);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 123 matches the request code passed to startActivityForResult in Sign_in_with_gmail;
        // other request codes get only the base class handling.
        if (requestCode == 123) {
            Task<GoogleSignInAccount> signInAccount = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(signInAccount);
        }
    }
    /**
     * Entry point for the Google button. If a Google account is already cached, it skips the
     * picker and goes straight to checkUserLogin; otherwise it starts the sign-in intent, and
     * processing resumes in onActivityResult.
     */
    public void Sign_in_with_gmail()
    {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        // Null when no Google account is cached for the app on this device.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);

        if (account != null) {
            String personId = account.getId();
            // Appending "" turns a null given name into the text "null", which is why the checks
            // below compare against "null" as well as the empty string.
            String personName = account.getGivenName() + "";
            String personLastName = account.getFamilyName() + "";
            String personEmail = account.getEmail();
            String firstname = "";
            String lastname = "";

            if (personName.equals("") || personName.equals("null")) {
                firstname = getResources().getString(R.string.user_name);
            } else
                firstname = personName;

            // A missing family name becomes "User" plus a random number from 0 to 99; for example,
            // n = 42 gives "User42".
            if (personLastName.equals("") || personLastName.equals("null")) {
                Random rand = new Random();
                int n = rand.nextInt(100);
                lastname = "User" + n;
            } else
                lastname = personLastName;

            // Signing out clears the cached account, so the next tap takes the else branch and
            // shows the account picker again.
            mGoogleSignInClient.signOut();
            // "2" is passed through unchanged as the signup type to both backend calls.
            checkUserLogin(firstname, lastname, personId, personEmail, "2");
        } else {
            // Opens Google's account picker; the chosen account comes back in onActivityResult
            // under request code 123.
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            startActivityForResult(signInIntent, 123);
        }
    }

    /**
     * Builds and shows a full-screen, two-step signup dialog. The first step shows only the gender
     * choice. Pressing the button while it reads "Next", after a gender is set, switches to the
     * details step and relabels the button "Login". The next press validates the fields and calls
     * signUpUser.
     */
    private void Call_Api_For_Signup(String fname, String lastname, String personId, String personEmail, String signupType) {
        final Dialog dlg = new Dialog(mContext, R.style.DialogSlideAnim);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(R.layout.dlg_login_gender);
        dlg.getWindow().setLayout(android.app.ActionBar.LayoutParams.MATCH_PARENT, android.app.ActionBar.LayoutParams.MATCH_PARENT);
        if (dlg.getWindow() != null) {
            dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        Button btnSubmit = dlg.findViewById(R.id.btn_next);
        LinearLayout ly_gender = dlg.findViewById(R.id.ly_gender);
        LinearLayout ly_details = dlg.findViewById(R.id.ly_details);

        EditText edEmail = dlg.findViewById(R.id.edt_email);
        edEmail.setText(personEmail);

        EditText edUserName = dlg.findViewById(R.id.edt_userid);
        // The default user id joins the names with no space: "Ann" and "User42" give "AnnUser42",
        // while signUpUser receives "Ann User42" as the display name.
        edUserName.setText(fname + lastname);
        // The email from Google is shown but cannot be edited.
        dlg.findViewById(R.id.edt_email).setEnabled(false);


        ly_gender.setVisibility(View.VISIBLE);
        ly_details.setVisibility(View.GONE);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button label serves as the step marker: "Next" means the gender step is
                // showing, and any other label means the details step.
                if (btnSubmit.getText().toString().equalsIgnoreCase("Next")) {
                    if (txtGender == 0) {
                        AppUtility.showToastMsg(mContext, "Please select Gender");
                        ly_gender.setVisibility(View.VISIBLE);
                        ly_details.setVisibility(View.GONE);
                    } else {
                        btnSubmit.setText("Login");
                        ly_gender.setVisibility(View.GONE);
                        ly_details.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Fields are checked in the order user id, email, mobile, date of birth. Only
                    // the first empty one gets an error, and nothing is sent until all four hold
                    // non-blank text.
                    if (((EditText) dlg.findViewById(R.id.edt_userid)).getText().toString().trim().equalsIgnoreCase(""))
                        ((EditText) dlg.findViewById(R.id.edt_userid)).setError("Please enter UserId");
                    else if (((EditText) dlg.findViewById(R.id.edt_email)).getText().toString().trim().equalsIgnoreCase(""))
                        ((EditText) dlg.findViewById(R.id.edt_email)).setError("Please enter EmailIs");
                    else if (((EditText) dlg.findViewById(R.id.edt_mobile)).getText().toString().trim().equalsIgnoreCase(""))
                        ((EditText) dlg.findViewById(R.id.edt_mobile)).setError("Please enter Mobile Number");
                    else if (((EditText) dlg.findViewById(R.id.edt_dob)).getText().toString().trim().equalsIgnoreCase(""))
                        ((EditText) dlg.findViewById(R.id.edt_dob)).setError("Please Select DOB");
                    else {
                        // The values are read from the views after dismiss; dismissing hides the
                        // dialog but keeps the typed text in its views.
                        dlg.dismiss();
                        signUpUser(fname + " " + lastname,
                                ((EditText) dlg.findViewById(R.id.edt_userid)).getText().toString().trim(),
                                ((EditText) dlg.findViewById(R.id.edt_email)).getText().toString().trim(),
                                ((EditText) dlg.findViewById(R.id.edt_mobile)).getText().toString().trim(),
                                ((EditText) dlg.findViewById(R.id.edt_dob)).getText().toString().trim(),
                                String.valueOf(txtGender), personId, signupType);
                    }
                }
            }
        });
        EditText simpleDate = dlg.findViewById(R.id.edt_dob);
        final Calendar cal = Calendar.getInstance();
        // The picker opens 25 years before today, on the current month and day. The chosen date is
        // written into the date field as text by AppUtility.getFormatDate, and that text is what
        // signUpUser sends.
        final DatePickerDialog datePickerDialog = new DatePickerDialog(mContext,
                (view, year, monthOfYear, dayOfMonth) -> {
                    Calendar c = Calendar.getInstance();
                    c.set(year, monthOfYear, dayOfMonth); // set date , month and year
                    // Show the picked date
                    simpleDate.setText(AppUtility.getFormatDate(c.getTime()));
                }, cal.get(Calendar.YEAR) - 25, cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setTitle("Pick a Date");
        simpleDate.setOnClickListener(v -> {
            datePickerDialog.show();
        });
        RadioGroup rg_gender = dlg.findViewById(R.id.rg_gender);
        // Any other checked id leaves txtGender unchanged.
        rg_gender.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_female) {
                txtGender = 2;
            } else if (checkedId == R.id.rb_male) {
                txtGender = 1;
            }
        });
        dlg.show();
    }

    /**
     * Posts the profile, the package name and the Google id to the backend, keeping the progress
     * dialog up until a callback runs. On a successful HTTP response it copies each returned field
     * into storage through AppUtility, sets ISLOGIN to true and closes the screen. Any other
     * outcome only shows an error toast and leaves the user here.
     */
    private void signUpUser(String name, String username, String email, String mobileNo, String dob, String gender, String id, String signupType) {
        progressDialog.show();
        ApiRest apiInterface = ApiClient.getClient().create(ApiRest.class);
        apiInterface.userLogin(getPackageName(), signupType, name, username, email, mobileNo, dob, gender, id).enqueue(new Callback<LoginModel>() {
            @Override
            public void onResponse(Call<LoginModel> call, Response<LoginModel> response) {
                progressDialog.dismiss();
                // Any exception in this block, such as one from a response with no body, ends in
                // the same error toast; values saved before the exception stay saved.
                try {
                    if (response.isSuccessful()) {
                        AppUtility.showToastMsg(mContext, "Login Successfully");
                        AppUtility.saveString(mContext, "name", response.body().getData().getName());
                        AppUtility.saveString(mContext, "username", response.body().getData().getUsername());
                        AppUtility.saveString(mContext, "email", response.body().getData().getEmail());
                        AppUtility.saveString(mContext, "mobile_no", response.body().getData().getMobileNo());
                        AppUtility.saveString(mContext, "dob", response.body().getData().getDob());
                        AppUtility.saveString(mContext, "gender", response.body().getData().getGender());
                        AppUtility.saveString(mContext, "profile", response.body().getData().getProfile());
                        AppUtility.saveString(mContext, "secret_id", response.body().getData().getSecretId());
                        // application_id and id arrive as objects and are stored as their string
                        // form.
                        AppUtility.saveString(mContext, "application_id", response.body().getData().getApplicationId().toString());
                        AppUtility.saveString(mContext, "updated_at", response.body().getData().getUpdatedAt());
                        AppUtility.saveString(mContext, "created_at", response.body().getData().getCreatedAt());
                        AppUtility.saveString(mContext, "id", response.body().getData().getId().toString());
                        AppUtility.saveString(mContext, "access_token", response.body().getData().getAccessToken());
                        // ISLOGIN is written only after every profile value above has been stored.
                        AppUtility.saveBoolean(mContext, "ISLOGIN", true);
                        finish();
                    } else {
                        AppUtility.showToastMsg(mContext, "Something went wrong");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtility.showToastMsg(mContext, "Something went wrong");
                }
            }

            @Override
            public void onFailure(Call<LoginModel> call, Throwable t) {
                progressDialog.dismiss();
                AppUtility.showToastMsg(mContext, "Something went wrong");
                Log.e("VideoListError", t.toString());
            }
        });
    }

    /**
     * Handles the result of the Google sign-in screen the same way Sign_in_with_gmail handles a
     * cached account: names get the same fallbacks and checkUserLogin is called. A failed or
     * cancelled sign-in raises ApiException, which is only logged with its status code, and the
     * user stays on this screen.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            String firstname, lastname;
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            if (account != null) {
                String personId = account.getId();
                String personName = account.getGivenName() + "";
                String personLastName = account.getFamilyName() + "";
                String personEmail = account.getEmail();

                if (personName.equals("") || personName.equals("null")) {
                    firstname = getResources().getString(R.string.user_name);
                } else
                    firstname = personName;

                if (personLastName.equals("") || personLastName.equals("null")) {
                    Random rand = new Random();
                    int n = rand.nextInt(100);
                    lastname = "User" + n;
                } else
                    lastname = personLastName;
                mGoogleSignInClient.signOut();
                checkUserLogin(firstname, lastname, personId, personEmail, "2");
            }
        } catch (ApiException e) {
            Log.w("Error message", "signInResult:failed code=" + e.getStatusCode());
        }
    }

    /**
     * Logs, under the tag keyhash, the Base64 text of a SHA digest of each signing certificate of
     * this package. It only writes to the log, and its exceptions are only printed.
     */
    public void printKeyHash() {
        try

        {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.
                        update(signature.toByteArray());
                Log.i("keyhash", Base64.encodeToString(md.digest(),
                        Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the backend whether this Google id is already registered for this package. A successful
     * response means it is, and the stored profile is sent back through signUpUser so the same
     * save-and-finish path runs. An HTTP error, an exception while reading the body, or a network
     * failure each fall back to the signup dialog filled with the Google names. No progress dialog
     * is shown during this check.
     */
    private void checkUserLogin(String fname, String lname, String personId, String personEmail, String signupType) {
        ApiRest apiInterface = ApiClient.getClient().create(ApiRest.class);
        apiInterface.userLoginCheck(getPackageName(), signupType, personId).enqueue(new Callback<LoginModel>() {
            @Override
            public void onResponse(Call<LoginModel> call, Response<LoginModel> response) {
                try {
                    // personId and signupType come from this method's arguments, not from the
                    // response, so the Google id is resent unchanged.
                    if (response.isSuccessful()) {
                        signUpUser(response.body().getData().getName(), response.body().getData().getUsername(),
                                response.body().getData().getEmail(), response.body().getData().getMobileNo(),
                                response.body().getData().getDob(), response.body().getData().getGender(), personId, signupType);
                    } else {
                        Call_Api_For_Signup(fname, lname, personId, personEmail, signupType);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Call_Api_For_Signup(fname, lname, personId, personEmail, signupType);
                }
            }

            @Override
            public void onFailure(Call<LoginModel> call, Throwable t) {
                Call_Api_For_Signup(fname, lname, personId, personEmail, signupType);
                Log.e("VideoListError", t.toString());
            }
        });
    }

    /**
     * Overrides BaseActivity to name the layout used by this screen.
     */
    @Override
    public int getResourcesName() {
        return R.layout.activity_login;
    }
}
