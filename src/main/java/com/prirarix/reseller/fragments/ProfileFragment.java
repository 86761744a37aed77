/*
 * Shows the signed-in user's profile from the local Azure Mobile Apps sync table and lets the user
 * change the mobile number or the password. onCreateView binds the views, opens the "coats_users"
 * sync table and starts a background read that fills the name, username and mobile fields from the
 * first row. The save button writes the edited number into the local row for the stored user id,
 * then pushes pending changes to the server in a background task. Tapping the password field opens
 * a dialog whose confirmed password is sent through a Retrofit call, with the result shown in a
 * toast or an alert.
 */
package com.prirarix.reseller.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirarix.reseller.R;
import com.prirarix.reseller.azure.models.CoatsUsers;
import com.prirarix.reseller.azure.rest.AzureServiceClient;
import com.prirarix.reseller.helpers.CustomProgressDialog;
import com.prirarix.reseller.interfaces.APIInterface;
import com.prirarix.reseller.models.UserChangePasswordRequest;
import com.prirarix.reseller.models.UserChangePasswordResponse;
import com.prirarix.reseller.preferences.UserSharedPreference;
import com.prirarix.reseller.rest.ApiClient;
import com.prirarix.reseller.views.CustomActionBar;
import com.prirarix.reseller.views.CustomToast;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;

import java.util.List;
import java.util.concurrent.ExecutionException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment extends Fragment {

    /**
     * Filled from the first row of the local sync table; mobile is also the input that
     * updateMobile reads.
     */
    TextView fname_txt, lname_txt, uname_txt, mobile;
    CheckBox show_pwd;
    MobileServiceClient mClient;
    /**
     * Local table for "coats_users"; it stays null if client setup in onCreateView throws.
     */
    private MobileServiceSyncTable<CoatsUsers> mCoatsUsersSync;
    APIInterface apiInterface;

    EditText user_password;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_profile, container,
                false);

        user_password = (EditText) rootView.findViewById(R.id.user_password);
        show_pwd = (CheckBox) rootView.findViewById(R.id.show_pwd);

        mobile = (TextView) rootView.findViewById(R.id.mobile_no_et);
        // The prefix is drawn as a left compound drawable, not typed into the field, so it never
        // appears in getText() and does not count toward the length check in updateMobile.
        Drawable t = new TextDrawable("+91 -");

        String cCode = "+91 " + "-";
        mobile.setCompoundDrawablesWithIntrinsicBounds(t, null, null, null);
        int padding = getResources().getInteger(R.integer.country_code_padding);
        // Padding grows with the prefix length: cCode has 5 characters, so a resource value of 4
        // gives 20 pixels between the drawable and the text.
        mobile.setCompoundDrawablePadding(padding * cCode.length());

        fname_txt = (TextView) rootView.findViewById(R.id.fname_txt);
        lname_txt = (TextView) rootView.findViewById(R.id.lname_txt);
        uname_txt = (TextView) rootView.findViewById(R.id.uname_txt);
        // Retrofit service used by requestResetPassword.
        apiInterface = ApiClient.getClient().create(APIInterface.class);
        user_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChangePassword();

            }
        });
        // Any exception from client or table setup is printed and the view is still returned,
        // leaving the profile fields empty.
        try {
            mClient = AzureServiceClient.getClient(getActivity());
            mCoatsUsersSync = mClient.getSyncTable("coats_users", CoatsUsers.class);

            // Must come after mCoatsUsersSync is assigned, because the background read uses it.
            updateCoatsUser();
        } catch (final Exception e) {
            e.printStackTrace();
        }

        rootView.findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateMobile();
            }
        });

        return rootView;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the action bar shows the profile title whenever this fragment
        // comes back to the front.
        CustomActionBar.initActionBar(getResources().getString(R.string.profile), 18);

    }

    /**
     * Reads the local table off the UI thread through AzureServiceClient.runAsyncTask, then posts
     * a Runnable to set the text fields, because views may only be changed on the UI thread. Only
     * the first row is used; a null or empty result leaves the fields untouched and is only
     * logged. Any exception, including the one from a null getActivity() once the fragment is
     * detached, is caught and logged.
     */
    private void updateCoatsUser() {
        AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {

            ProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected Void doInBackground(Void... params) {
                try {

                    final List<CoatsUsers> results = CoatsUsersSyncTable();

                    getActivity().runOnUiThread(new Runnable() {

//                        UI thread

                        @Override
                        public void run() {

                            // results is null when CoatsUsersSyncTable caught a failure, so both
                            // null and empty lists end in the else branch.
                            if (results != null && results.size() > 0) {
                                Log.d("bis", "records=" + results.get(0).getUsername());
                                CoatsUsers coatsUsers = results.get(0);
                                fname_txt.setText(coatsUsers.getFirst_name());
                                lname_txt.setText(coatsUsers.getLast_name());
                                uname_txt.setText(coatsUsers.getUsername());
                                mobile.setText(coatsUsers.getMobile());



                                Log.d("bis", "records=" + results.size());
                            } else {
                                Log.d("bis", "Record 0");

                            }


                        }
                    });


                } catch (final Exception e) {
                    Log.d("bis", "Exception=" + e.getLocalizedMessage());
                }
                return null;
            }


            @Override
            protected void onPostExecute(final Void result) {
                super.onPostExecute(result);

            }
        });
    }

    /**
     * Blocks the calling thread until the local read with a null query finishes. Interruption or
     * an execution failure is printed and becomes a null return, which updateCoatsUser checks.
     */
    private List<CoatsUsers> CoatsUsersSyncTable() {
        try {
            return mCoatsUsersSync.read(null).get();
        } catch (final InterruptedException e) {
            e.printStackTrace();
        } catch (final ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Inner class so it can reach the fragment's resources for text size and baseline; it paints a
     * fixed string in black, left-aligned.
     */
    public class TextDrawable extends Drawable {

        private final String text;
        private final Paint paint;

        public TextDrawable(String text) {

            // Text size in pixels, taken from a dimension resource so it follows screen density.
            int size = getResources().getDimensionPixelSize(R.dimen.country_code_size);

            this.text = text;

            this.paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setTextSize(size);
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.LEFT);
        }

        @Override
        public void draw(Canvas canvas) {

            // getBounds() is not used: the text always starts at x 0, with its baseline at the y
            // read from an integer resource.
            int y = getResources().getInteger(R.integer.country_code_canvas_y);
            canvas.drawText(text, 0, y, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            paint.setColorFilter(cf);
        }

        @Override
        public int getOpacity() {
            // Translucent because only the glyphs are painted and the rest of the area stays
            // transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * Builds a dialog with no title and with password and confirmation fields. It stays open on
     * validation errors and closes on Cancel or on a successful server response.
     */
    public void showChangePassword() {
        final Dialog dialog = new Dialog(getActivity(),
                R.style.ForgotPasswordDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.password_change_view);

        RelativeLayout mainView = (RelativeLayout) dialog
                .findViewById(R.id.forgot_password_view);
        final EditText passwordView = (EditText) dialog
                .findViewById(R.id.password_textview);
        final EditText confirmPasswordView = (EditText) dialog
                .findViewById(R.id.confirm_pwd_textview);
        final Button okButton = (Button) dialog.findViewById(R.id.ok_button);
        Button cancelButton = (Button) dialog.findViewById(R.id.cancel_button);

        // Tapping the dialog background clears the error markers on both fields.
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                passwordView.setError(null);
                confirmPasswordView.setError(null);
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                String password = passwordView.getText().toString();
                String confirmPassword = confirmPasswordView.getText()
                        .toString();

                // Errors are cleared first so only the current failure is marked. Checks run in
                // order: empty password, empty confirmation, then mismatch. For example, "abc" and
                // "abd" pass both empty checks and only get the mismatch toast; the request is
                // sent only when all three pass.
                passwordView.setError(null);
                confirmPasswordView.setError(null);

                if (TextUtils.isEmpty(password)) {
                    passwordView.setError(getString(R.string.error_field_required));
                } else if (TextUtils.isEmpty(confirmPassword)) {
                    confirmPasswordView.setError(getString(R.string.error_field_required));
                } else if (!password.equals(confirmPassword)) {
                    new CustomToast(getActivity()).showToast("Passwords not matching!");
                } else {
                    requestResetPassword(password, confirmPassword, dialog);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows a spinner the user cannot cancel, builds the request from the user and customer ids
     * kept in UserSharedPreference, and enqueues the call so it runs off the UI thread. Retrofit
     * on Android delivers onResponse and onFailure on the main thread, where the dialogs and
     * toasts are shown.
     */
    private void requestResetPassword(String password, String confirm_password, final Dialog dialog) {
        //  Progress dialog
        final ProgressDialog loginProgressDialog = new CustomProgressDialog(getActivity());
        loginProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loginProgressDialog.setMessage("Please wait..");
        loginProgressDialog.setIndeterminate(true);
        loginProgressDialog.setCancelable(false);
        loginProgressDialog.show();

        int user_id = new UserSharedPreference(getActivity()).getUserId();
        int customer_id = new UserSharedPreference(getActivity()).getCustomerId();
        UserChangePasswordRequest userChangePasswordRequest = new UserChangePasswordRequest(customer_id,
                user_id, password, confirm_password);

        Call<UserChangePasswordResponse> call1 = apiInterface.userChangePasswordResponseCall(userChangePasswordRequest);
        call1.enqueue(new Callback<UserChangePasswordResponse>() {

            @Override
            public void onResponse(Call<UserChangePasswordResponse> call, Response<UserChangePasswordResponse> response) {
                // Dismissed before any branch, so every response path closes the spinner.
                loginProgressDialog.dismiss();

                Log.i("requestResetPassword---", response.message().toString());

                // Only HTTP 200 counts; any other status shows a generic server-error toast
                // without reading the body.
                if (response.raw().code() == 200) {

                    String success = response.body().getResponse();
                    try {
                        // Success only when the body's response string equals "succes" exactly;
                        // any other value shows the message entry of the body's error object. If
                        // getResponse returns null, equals throws and the catch below shows that
                        // same error message.
                        if (success.equals("succes")) {
                            // The password dialog closes only on success, so after an error the
                            // user can correct the input and try again.
                            dialog.dismiss();
                            new AlertDialog.Builder(getActivity())
                                    .setTitle(Html.fromHtml("<font color='#005da9' >PASSWORD CHANGED</font>"))
                                    .setMessage(R.string.password_reset_success_msg)
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .show();
                        } else {
                            String erroMsg = response.body().getError().get("message").getAsString();
                            new CustomToast(getActivity()).showToast(erroMsg);

                        }
                    } catch (Exception e) {
                        String erroMsg = response.body().getError().get("message").getAsString();
                        new CustomToast(getActivity()).showToast(erroMsg);
                    }

                } else {
                    new CustomToast(getActivity()).showToast("Server Error, Please try after some time.");
                }

            }

            @Override
            public void onFailure(Call<UserChangePasswordResponse> call, Throwable t) {
                loginProgressDialog.dismiss();
                // The password dialog stays open behind this toast, so the user can retry.
                new CustomToast(getActivity()).showToast("Password Change Failed.");

            }
        });

    }

    /**
     * Runs on the click thread and blocks on the local read and update futures. It finds the local
     * row whose id equals the stored user id, writes the trimmed number into it, then starts the
     * push. Interruption or an execution failure is only printed, with no toast.
     */
    private void updateMobile() {

        int user_id = new UserSharedPreference(getActivity()).getUserId();
        Query pullQuery = QueryOperations.field("id").eq(user_id);

        try {

            List<CoatsUsers> results = mCoatsUsersSync.read(pullQuery).get();

            // Trimmed before the check, so surrounding spaces do not count: "  12345  " becomes
            // "12345", 5 characters, and gets the "Please enter mobile number" toast.
            String number = mobile.getText().toString().trim();

            // The length of 10 or more alone rules out the empty string; no digit check is made.
            if (!number.isEmpty() && number.length() >= 10) {
                // The user's row comes with the first sync; until then there is nothing to update.
                if (results.isEmpty()) {
                    new CustomToast(getActivity()).showToast("Server Error, Please try after some time.");
                    return;
                }
                results.get(0).setMobile(number);
                // The local update must finish before syncMobileNumber runs, so the push includes
                // this change.
                mCoatsUsersSync.update(results.get(0)).get();

                syncMobileNumber();
                // Shown as soon as the push task starts, not when it completes; a failed push is
                // only logged.
                new CustomToast(getActivity()).showToast("Profile Updated Successfully");
            } else {
                new CustomToast(getActivity()).showToast("Please enter mobile number");
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pushes every pending operation in the sync context, not only the mobile change, in a
     * background task, and returns that task. Exceptions are logged and nothing is reported to the
     * user.
     */
    private AsyncTask<Void, Void, Void> syncMobileNumber() {

        return AzureServiceClient.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    mClient.getSyncContext().push().get();

                } catch (Exception exception) {
                    Log.d("runAsyncTask Exception", exception.toString());
                }
                return null;
            }

        });
    }

}
