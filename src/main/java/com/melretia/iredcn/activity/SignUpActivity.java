/*
 * Runs the sign-up screen. It collects first name, last name, email and password, plus an optional
 * profile photo from the gallery or camera that is cropped with UCrop, and posts them as a
 * multipart form to the registration endpoint. Tapping the sign-up text, or the keyboard's done or
 * search action, runs checkValidation; that check also derives the server prefix index and the
 * bare user name from the email text. StartUserRegistration then launches at most one
 * AsyncTask_UserRegistration at a time. The photo moves through onActivityResult: pick or capture,
 * then beginCrop, then setPreviewMedia, which stores mFilePath for the next upload.
 */
package com.melretia.iredcn.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.annotation.NonNull;
import android.support.bugfender.MyBugfender;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.melretia.iredcn.R;
import com.melretia.iredcn.common.base.BaseActivity;
import com.melretia.iredcn.common.model.UserRegistrationModel;
import com.melretia.iredcn.common.net.Config;
import com.melretia.iredcn.utils.BlankValidator;
import com.melretia.iredcn.utils.CommonUtils;
import com.melretia.iredcn.utils.EmailValidator;
import com.melretia.iredcn.utils.FontUtils;
import com.melretia.iredcn.utils.LogoutUtils;
import com.melretia.iredcn.utils.UriFileUtils;
import com.melretia.iredcn.utils.UrlPrefixUtils;
import com.melretia.iredcn.utils.customviews.MyAlertDialog;
import com.google.gson.Gson;
import com.torneren.permissionutil.CPCallback;
import com.torneren.permissionutil.CheckPermission;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Acts as the progress dialog's dismiss listener, so a user cancel can stop the upload, and as the
 * CPCallback passed to CheckPermission in onCreate.
 */
public class SignUpActivity extends BaseActivity implements DialogInterface.OnDismissListener, CPCallback {

    private static final String TAG = SignUpActivity.class.getName();
    @BindView(R.id.txt_signup_title)
    TextView txtSignupTitle;
    @BindView(R.id.til_firstname)
    TextInputLayout tilFirstname;
    @BindView(R.id.edt_firstname)
    EditText edtFirstname;
    @BindView(R.id.til_lastname)
    TextInputLayout tilLastname;
    @BindView(R.id.edt_lastname)
    EditText edtLastname;
    @BindView(R.id.til_emailid)
    TextInputLayout tilEmailid;
    @BindView(R.id.edt_emailid)
    EditText edtEmailid;
    @BindView(R.id.til_password)
    TextInputLayout tilPassword;
    @BindView(R.id.edt_password)
    EditText edtPassword;
    @BindView(R.id.txt_signup)
    TextView txtSignup;
    @BindView(R.id.txt_add_your_photo)
    TextView txtAddYourPhoto;
    @BindView(R.id.img_login)
    ImageView imgLogin;
    @BindView(R.id.img_add_your_photo)
    ImageView imgAddYourPhoto;
    /**
     * Server prefix index taken from the email field in checkValidation; the background task
     * passes it to Config.getURIV1 to choose the registration URL.
     */
    private int Prefix_Index = 0;
    /**
     * Email text with its prefix removed; it is validated as the email and sent as both
     * PrimaryEmail and UserName.
     */
    private String UserNameText = "";
    private BlankValidator mBlankValidator;
    private EmailValidator mEmailValidator;
    /**
     * Non-null while a registration is in flight; StartUserRegistration uses this to refuse a
     * second concurrent request.
     */
    private AsyncTask_UserRegistration asyncTask_UserRegistration = null;
    /**
     * Set to true just before the task dismisses its own progress dialog, so onDismiss can tell
     * that from a user cancel; onPreExecute resets it to false.
     */
    private boolean SystemDismiss = false;
    /**
     * Holds the current image-source dialog so its button listeners can dismiss it; each
     * Image_Picker_Dialog call replaces it.
     */
    private AlertDialog alertDialog = null;
    /**
     * Filesystem path of the cropped photo, set by setPreviewMedia; the form includes a file part
     * only when this is non-empty.
     */
    private String mFilePath;
    private CheckPermission mCheckPermission;
    /**
     * mFileUri is the crop source (gallery result or camera output target); mDestinationUri is
     * where UCrop writes the cropped image.
     */
    private Uri mFileUri, mDestinationUri;
    private static final MediaType MEDIA_TYPE_JPG = MediaType.parse("image/jpg");
    private static final int REQUEST_GALLERY_PICK = 1001;
    private static final int REQUEST_CAMERA_PICK = 1002;
    public static final String IMAGE_PREFIX = "IMG_";
    public static final String IMAGE_EXTENSION = ".jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        ButterKnife.bind(SignUpActivity.this);

        // CheckPermission receives this activity as its callback, and later gets forwarded
        // activity and permission results.
        mCheckPermission = new CheckPermission(SignUpActivity.this, null, SignUpActivity.this);
        mCheckPermission.IsPermissionsGranted();

        //initialise all the validations
        mEmailValidator = new EmailValidator(SignUpActivity.this);
        mBlankValidator = new BlankValidator(SignUpActivity.this);

        edtPassword.setTransformationMethod(new PasswordTransformationMethod());
        // Returning true consumes the done or search action after validating; any other action
        // returns false so the keyboard handles it normally.
        edtPassword.setOnEditorActionListener((v, actionId, event) -> {
            MyBugfender.Log.d(TAG, "onEditorAction actionId = > "+actionId);
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH) {
                //hide keyboard when 'keyboard done button' pressed
                CommonUtils.hideSoftKeyboard(v);
                //Check User Validation
                if (checkValidation()) {
                    //Start User Registration
                    StartUserRegistration();
                }
                return true;
            }
            return false;
        });
        setLocalisedText();
    }

    private void setLocalisedText() {
        txtSignupTitle.setText(mLanguage.get("Sign_Up", "Sign Up"));
        edtFirstname.setHint(mLanguage.get("FirstName", "First Name"));
        edtLastname.setHint(mLanguage.get("LastName", "Last Name"));
        edtEmailid.setHint(mLanguage.get("EmailID", "Email ID"));
        edtPassword.setHint(mLanguage.get("Password", "Password"));
        txtSignup.setText(mLanguage.get("Sign_Up", "Sign Up"));
        txtAddYourPhoto.setText(mLanguage.get("AddYourPhoto", "Add your photo"));
    }

    /**
     * BaseActivity hook: unless already finishing, relaunches LoginActivity in a fresh task,
     * clearing this one, with key_exit set, then closes this screen.
     */
    @Override
    public void onStopApp() {
        if (!isFinishing()) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("key_exit", true);
            startActivity(intent);
            finish();
        }
    }

    /*
     * Raise Event for onClick for all the user interface
     * */
    @OnClick({R.id.img_add_your_photo, R.id.txt_add_your_photo, R.id.txt_signup, R.id.img_login})
    public void onViewClicked(View view) {
        //hide keyboard when soft keyboard is active and 'view' clicked
        CommonUtils.hideSoftKeyboard(view);
        // The login image simply finishes this activity, returning to whatever launched it; the
        // photo image and its caption both open the source picker.
        switch (view.getId()) {
            case R.id.img_login:
                finish();
                break;
            case R.id.txt_signup:
                //Check User Validation
                if (checkValidation()) {
                    //Start User Registration
                    StartUserRegistration();
                }
                break;
            case R.id.img_add_your_photo:
            case R.id.txt_add_your_photo:
                Image_Picker_Dialog();
                break;
        }
    }


    /*
     * check validation for sign up process
     * */
    private boolean checkValidation() {

        // The fields are checked in order (first name, last name, email, password), and the
        // nesting stops at the first failure, so only one field shakes per attempt.
        boolean cancel = false;

        // Both values are recomputed on every check, before any field is validated, so the task
        // always sends what the email field holds now.
        Prefix_Index = UrlPrefixUtils.getValidPrefixIndex(edtEmailid.getText().toString());
        UserNameText = UrlPrefixUtils.getUserNameWithoutPrefix(edtEmailid.getText().toString());

        // Check for a valid first name.
        if (!mBlankValidator.IsValid(edtFirstname, true)) {
            cancel = true;
            tilFirstname.startAnimation(AnimationUtils.loadAnimation(SignUpActivity.this, R.anim.shake));
        } else {
            //Check for a valid last name.
            if (!mBlankValidator.IsValid(edtLastname, true)) {
                cancel = true;
                tilLastname.startAnimation(AnimationUtils.loadAnimation(SignUpActivity.this, R.anim.shake));
            } else {
                //Check for a valid Email address.
                if (!mEmailValidator.IsValid(UserNameText, edtEmailid.getHint().toString(), true)) {
                    cancel = true;
                    tilEmailid.startAnimation(AnimationUtils.loadAnimation(SignUpActivity.this, R.anim.shake));
                } else {
                    //Check for a valid Password.
                    if (!mBlankValidator.IsValid(edtPassword, true)) {
                        cancel = true;
                        tilPassword.startAnimation(AnimationUtils.loadAnimation(SignUpActivity.this, R.anim.shake));
                    }
                }
            }
        }

        return !cancel;
    }


    /*
     * User Registration.
     * send details to server for create user account.
     * */
    private synchronized void StartUserRegistration() {
        //check no async task is running
        if (asyncTask_UserRegistration == null) {
            //check network available or not
            if (CommonUtils.CheckNetwork(SignUpActivity.this, null)) {
                asyncTask_UserRegistration = new AsyncTask_UserRegistration();
                // Runs on the thread pool executor, not the default serial one, so it does not
                // wait behind other AsyncTasks.
                asyncTask_UserRegistration.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "UserRegistration");
            }
        }
    }

    /*
     * Stop running Async Task.
     * */
    private synchronized void StopUserRegistration() {
        // After cancel(true), AsyncTask does not call onPostExecute, so the field is cleared here
        // to let a new registration start.
        if (asyncTask_UserRegistration != null && !asyncTask_UserRegistration.isCancelled()) {
            //stop running asyntask
            asyncTask_UserRegistration.cancel(true);
            asyncTask_UserRegistration = null;
        }
    }

    /*
     * ProgressBar for UserRegistration.
     * */
    private ProgressDialog getProgressDialog() {
        ProgressDialog progressDialog = new ProgressDialog(SignUpActivity.this);
        progressDialog.setMessage(FontUtils.getSpannableFont(SignUpActivity.this, mLanguage.get("Loading", "Loading..."), "roboto_regular.ttf"));
        progressDialog.setIndeterminate(true);
        // Cancelable but not on an outside touch: the back key dismisses it, which reaches
        // onDismiss and cancels the upload.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setOnDismissListener(this);
        progressDialog.show();
        return progressDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only a dismissal the task did not trigger (such as back) cancels registration;
        // onPostExecute sets SystemDismiss first, so finishing normally does not count as a
        // cancel.
        if (!SystemDismiss) {
            MyBugfender.Log.d(TAG, "onDismiss StopUserRegistration");
            StopUserRegistration();
        }
    }

    /*
     * AsycTask for User Registration.
     * Call User Registration API for Registation of new user.
     * */
    private class AsyncTask_UserRegistration extends AsyncTask<String, Integer, Object> implements MyAlertDialog.OnAlertActivityListener {
        private ProgressDialog progressDialog = null;
        private MultipartBody.Builder multipartBodyBuilder = null;
        private String jsonResponse = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cleared at each start so a dismissal from an earlier run cannot hide a user cancel
            // of this one.
            SystemDismiss = false;

            //Show Progress Dialog
            progressDialog = getProgressDialog();

            //Get all the data from all the fields and add it to multipartBody
            multipartBodyBuilder = new MultipartBody.Builder();
            multipartBodyBuilder.setType(MultipartBody.FORM);
            // The part's file name is the text after the last slash, e.g. "/a/b/photo.jpg" becomes
            // "photo.jpg"; without a cropped photo, no file part is added.
            if(!TextUtils.isEmpty(mFilePath)){
                String fileName = mFilePath.substring(mFilePath.lastIndexOf("/") + 1);
                multipartBodyBuilder.addFormDataPart("file", fileName, RequestBody.create(MEDIA_TYPE_JPG, new File(mFilePath)));
            }
            // The form is built here on the UI thread because it reads EditText contents;
            // doInBackground only builds and sends it.
            multipartBodyBuilder.addFormDataPart("FirstName", "" + edtFirstname.getText());
            multipartBodyBuilder.addFormDataPart("LastName", "" + edtLastname.getText());
            multipartBodyBuilder.addFormDataPart("PrimaryEmail", "" + UserNameText);
            multipartBodyBuilder.addFormDataPart("Password", "" + edtPassword.getText());
            multipartBodyBuilder.addFormDataPart("IsActive", "true");
            multipartBodyBuilder.addFormDataPart("UserName", "" + UserNameText);
            //Send language with the form data
            multipartBodyBuilder.addFormDataPart("language", Locale.getDefault().getLanguage());
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressDialog.setMessage(values[0] + "% " + mLanguage.get("Loading", "Loading..."));
        }

        @Override
        protected Object doInBackground(String... param) {
            // Returns null if the response is empty, the activity is finishing, or parsing throws;
            // onPostExecute shows the connectivity alert for null.
            String response = new CommonUtils().OKHTTP_PostConnection(Config.getURIV1(Prefix_Index, "user/registration"), multipartBodyBuilder.build());
            if (!TextUtils.isEmpty(response) && !isFinishing()) {
                try {
                    //Check permission when response got no permission
                    if (Config.noPermission(response)) {
                        UserRegistrationModel userRegistrationModel = new UserRegistrationModel();
                        userRegistrationModel.setSuccess(false);
                        userRegistrationModel.setMessage(response);
                        return userRegistrationModel;
                    } else {
                        // The text goes through JSONObject first, so anything that is not a JSON
                        // object throws and falls to the catch, giving null.
                        jsonResponse = new JSONObject(response).toString();
                        return new Gson().fromJson(jsonResponse, UserRegistrationModel.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                //Dismis Process Dialog
                if (progressDialog != null) {
                    // Must be set before dismiss(), because dismiss triggers onDismiss, which
                    // would otherwise cancel and clear the task.
                    SystemDismiss = true;
                    progressDialog.dismiss();
                }
                if (!isFinishing()) {
                    if (result != null) {
                        if (result instanceof UserRegistrationModel) {
                            UserRegistrationModel userRegistrationModel = (UserRegistrationModel) result;
                            if (userRegistrationModel.getSuccess()) {
                                MyAlertDialog myAlertDialog = new MyAlertDialog(SignUpActivity.this);
                                // The success alert gets this task as its listener, so OK or back
                                // on it closes the sign-up screen.
                                myAlertDialog.setMyAlertDialog(0, null, "" + userRegistrationModel.getMessage(), true, mLanguage.get("OK", "OK"), false, null, true, null, AsyncTask_UserRegistration.this);
                                myAlertDialog.show();
                                MyBugfender.Log.d(TAG, "UserRegistration Parsing Successfully.");
                            } else {
                                // If LogoutUtils reports the message as an invalid token, no error
                                // alert is shown here.
                                if (!LogoutUtils.isTokenInvaild(SignUpActivity.this, userRegistrationModel.getMessage())) {
                                    MyAlertDialog myAlertDialog = new MyAlertDialog(SignUpActivity.this);
                                    myAlertDialog.setMyAlertDialog(0, null, "" + userRegistrationModel.getMessage(), true, mLanguage.get("OK", "OK"), false, null, false, null, null);
                                    myAlertDialog.show();
                                }
                            }
                        }
                    } else {
                        MyBugfender.Log.d(TAG, getString(R.string.server_down_message));
                        MyAlertDialog myAlertDialog = new MyAlertDialog(SignUpActivity.this);
                        myAlertDialog.setMyAlertDialog(R.drawable.ic_network, mLanguage.get("ConnectivityIssue", "Connectivity issue."), mLanguage.get("ServerDownMsg", "Server connectivity not possible,\nPlease try again."),
                                true, mLanguage.get("OK", "OK"), false, null, false, null, null);
                        myAlertDialog.show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared on every completion path, including exceptions, so the user can submit
            // again.
            asyncTask_UserRegistration = null;
        }

        @Override
        public void onPositiveClick(boolean click, Object object) {
            // Both handlers finish the activity only when the flag passed in is true.
            if (click) {
                finish();
            }
        }

        @Override
        public void onNegativeClick(Object object) {

        }

        @Override
        public void onBackPressedAlert(boolean click, Object object) {
            if (click) {
                finish();
            }
        }
    }

    /**
     * Builds a custom dialog with Gallery, Camera and Cancel options; Gallery and Camera dismiss
     * it before launching their intent.
     */
    private void Image_Picker_Dialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.dialog_gallery_camera_layout, null);
        TextView txtTitle = promptsView.findViewById(R.id.txt_title);
        txtTitle.setText(mLanguage.get("PickPictureFrom", "Pick Picture From"));
        TextView txt_gallery = promptsView.findViewById(R.id.txt_gallery);
        txt_gallery.setText(mLanguage.get("Gallery", "Gallery"));
        txt_gallery.setOnClickListener(view -> {
            if (alertDialog != null) {
                alertDialog.dismiss();
                OpenGallery();
            }
        });
        TextView txt_camera = promptsView.findViewById(R.id.txt_camera);
        txt_camera.setText(mLanguage.get("Camera", "Camera"));
        txt_camera.setOnClickListener(view -> {
            if (alertDialog != null) {
                alertDialog.dismiss();
                OpenCamera();
            }
        });
        TextView txt_cancel = promptsView.findViewById(R.id.txt_cancel);
        txt_cancel.setText(mLanguage.get("Cancel", "Cancel"));
        txt_cancel.setOnClickListener(view -> {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        });
        alertDialogBuilder.setView(promptsView);
        alertDialog = alertDialogBuilder.create();
        alertDialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    private void OpenGallery() {
        try {
            // ACTION_PICK on the external images URI; if starting it throws (for example, no app
            // handles it), a toast is shown instead.
            Intent GalleryPick = new Intent(Intent.ACTION_PICK);
            GalleryPick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(GalleryPick, REQUEST_GALLERY_PICK);
            MyBugfender.Log.d(TAG, "Gallery_Intent");
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.ShowToast(SignUpActivity.this, mLanguage.get("PictureGalleryNotAvailable.", "Picture Gallery not available."), Toast.LENGTH_LONG, Gravity.TOP, getResources().getDimension(R.dimen.yOffset));
        }
    }
    private void OpenCamera() {
        try {
            // The output URI is saved in mFileUri before launch, because the camera result is
            // cropped from this field, not from the returned intent.
            mFileUri = getCroppedFileDestination(SignUpActivity.this, IMAGE_PREFIX, IMAGE_EXTENSION);
            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            i.putExtra(MediaStore.EXTRA_OUTPUT, mFileUri);
            startActivityForResult(i, REQUEST_CAMERA_PICK);
            MyBugfender.Log.d(TAG, "Camera_Intent");
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.ShowToast(SignUpActivity.this, getString(R.string.camera_not_available_message), Toast.LENGTH_LONG, Gravity.TOP, getResources().getDimension(R.dimen.yOffset));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyBugfender.Log.d(TAG, "onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);

        // Permission-related results go to CheckPermission first; the request codes below then
        // choose the photo branch.
        if (mCheckPermission != null)
            mCheckPermission.onActivityResult(requestCode, resultCode, data);

        //first check request is sucess or not, if it is sucess then and then we will open UCrop activity
        if (requestCode == REQUEST_GALLERY_PICK && resultCode == Activity.RESULT_OK) {
            // A gallery result without data is ignored; otherwise its URI becomes both mFileUri
            // and the crop source.
            if (data != null) {
                //get selected file uri from gallery
                mFileUri = data.getData();

                //now open uCrop activity with selected file path
                beginCrop(data.getData());
            }
        } else if (requestCode == REQUEST_CAMERA_PICK && resultCode == Activity.RESULT_OK) {
            //now open uCrop activity with selected file path
            beginCrop(mFileUri);
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            // UCrop.getOutput returns the saved crop location, which then sets the preview and the
            // upload path.
            mDestinationUri = UCrop.getOutput(data);
            setPreviewMedia(mDestinationUri);
        }
    }

    private String getUniqueImageName(String prefix, String extension) {
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale; the name is the
        // prefix, a 15-character second-resolution stamp, then the extension, so two calls in the
        // same second give the same name.
        return prefix + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date()) + extension;
    }

    private Uri getCroppedFileDestination(Context context, String prefix, String extension) {
        // The camera target file sits in the external cache directory and is exposed through
        // UriFileUtils' FileProvider wrapper so the camera app can write to it.
        return UriFileUtils.getUriWithFileProvider(context, new File(context.getExternalCacheDir(), getUniqueImageName(prefix, extension)));
    }

    private void beginCrop(Uri source) {
        try {
            //set your output file destination here
            mDestinationUri = Uri.fromFile(getFileInDirectory(getCacheDir(), queryName(getContentResolver(), source)));

            UCrop.Options options = new UCrop.Options();
            options.setToolbarColor(ContextCompat.getColor(SignUpActivity.this, R.color.colorPrimary));
            options.setStatusBarColor(ContextCompat.getColor(SignUpActivity.this, R.color.colorPrimary));
            options.setActiveWidgetColor(ContextCompat.getColor(SignUpActivity.this, R.color.colorPrimary));
            UCrop.of(source, mDestinationUri).withOptions(options).start(SignUpActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setPreviewMedia(Uri mDestinationUri) {
        // A null URI leaves the previous photo and mFilePath unchanged.
        if (!(mDestinationUri == null)) {
            // The destination comes from Uri.fromFile, so getPath() is a plain filesystem path
            // that onPreExecute can open as a File.
            mFilePath = mDestinationUri.getPath();
            previewMedia(mDestinationUri.toString());
        }
    }

    private void previewMedia(final String mediaUri) {
        // Runs on the UI thread; a non-empty URI swaps the caption for the rounded image view, and
        // an empty one clears the image and shows the caption again.
        runOnUiThread(() -> {
            if (!TextUtils.isEmpty(mediaUri)) {
                txtAddYourPhoto.setVisibility(View.GONE);
                imgAddYourPhoto.setVisibility(View.VISIBLE);
                try {
                    // The two sizes are converted from dp by CommonUtils.dip2px and passed to the
                    // rounded-corners transformation.
                    int cornerRadius = CommonUtils.dip2px(SignUpActivity.this, 7.0F);
                    int borderSize = CommonUtils.dip2px(SignUpActivity.this, 1.0F);
                    Glide.with(SignUpActivity.this).load(mediaUri)
                            .bitmapTransform(new RoundedCornersTransformation(SignUpActivity.this, cornerRadius, borderSize))
                            .into(imgAddYourPhoto);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                imgAddYourPhoto.setImageBitmap(null);
                txtAddYourPhoto.setVisibility(View.VISIBLE);
                imgAddYourPhoto.setVisibility(View.GONE);
            }
        });
    }

    private static File getFileInDirectory(File directory, String name) throws IOException {
        // Only the last path element of the name is kept, e.g. "a/b.jpg" becomes "b.jpg". The
        // canonical parent must equal the canonical directory, or an IOException rejects the name.
        File file = new File(directory, new File(name).getName());
        File parent = file.getCanonicalFile().getParentFile();
        if (parent == null || !parent.equals(directory.getCanonicalFile())) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }

    private static String queryName(ContentResolver resolver, Uri uri) {
        Cursor returnCursor =
                resolver.query(uri, null, null, null, null);
        // Reads OpenableColumns.DISPLAY_NAME from the first row of the provider's query, then
        // closes the cursor.
        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        returnCursor.moveToFirst();
        String name = returnCursor.getString(nameIndex);
        returnCursor.close();
        return name;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MyBugfender.Log.d(TAG, "onRequestPermissionsResult requestCode = " + requestCode + " permissions[] = " + permissions + " grantResults[] = " + grantResults);
        // Forwarded so CheckPermission can act on the user's answer to its permission request.
        if (mCheckPermission != null)
            mCheckPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any in-flight registration so its result callbacks do not run against a
        // destroyed activity.
        StopUserRegistration();
    }

    @Override
    public void isGranted() {

    }
}
