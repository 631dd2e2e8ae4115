/*
 * Shows and edits the signed-in user's profile. On create it shows a stored profile.png if present
 * and loads name and date of birth from the server, with listeners chosen by the stored account
 * type. Accounts other than google and fb may also pick a gallery image or an avatar. Picture
 * results arrive in onActivityResult, which sets bitmap, imageBase64 and imageChanged. The submit
 * button validates the form and posts it through a request class whose listeners read and clear
 * those same package fields and dismiss the shared progressDialog.
 */
package com.renlania;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;

public class ProfileActivity extends AppCompatActivity{


    /**
     * onActivityResult and onRequestPermissionsResult use these codes to tell which launch a
     * result belongs to, so they must stay distinct.
     */
    private static final int PROFILE_PIC_REQUEST_CODE=100;
    private static final int PICK_PROFILE_PIC_REQUEST_CODE=200;
    private static final int CROP_IMAGE_REQUEST_CODE=203;
    private static final int START_CAMERA_REQUEST=300;
    private static final int CHOOSE_AVATAR_REQUEST_CODE=400;
    private static final int READ_STORAGE_PERMISSION_REQUEST_CODE=999;


    EditText firstNameField,lastNameField;
    TextView dobText;

    private TextInputLayout firstNameWrapper,lastNameWrapper;
    private int dobYear,dobMonth,dobDay;
    /**
     * Every picture branch of onActivityResult sets imageChanged, and the update success listeners
     * clear it. It decides both the upload URL and whether "image" goes into the body.
     */
    boolean imageChanged=false;
    /**
     * This is true when profile.png existed at create time. The google and fb photo downloads and
     * the server-photo fetch in $5 are then skipped.
     */
    boolean hasLocalPhoto=false;
    private Intent launchIntent;


    private AdView adView;
    private View adDivider;

    /**
     * A single shared static animation, fading from full to 0.8 opacity, started on every button
     * tap.
     */
    public static final AlphaAnimation clickAnimation = new AlphaAnimation(1,0.8f);
    /**
     * Reassigned from TypefaceCache on each onCreate.
     */
    public static Typeface openSansBold,robotoBold;

    ImageView profileImage;
    /**
     * bitmap holds the last chosen picture, which $14 writes to profile.png after a successful
     * upload. imageBase64 holds its PNG bytes in Base64, the value $16 sends as "image".
     */
    Bitmap bitmap;
    private Uri imageUri;
    String imageBase64;

    /**
     * Created in onCreate before any request is queued, because every request listener dismisses
     * it.
     */
    ProgressDialog progressDialog;



    /**
     * Reads a file from the app's private files directory, where saveBitmap writes through
     * openFileOutput. Any failure, such as a missing file, returns null.
     */
    private Bitmap loadBitmap(String fileName){
        Bitmap bitmap=null;
        try{
            File file=ProfileActivity.this.getFileStreamPath(fileName);
            FileInputStream fileInputStream=new FileInputStream(file);
            bitmap=BitmapFactory.decodeStream(fileInputStream);
            fileInputStream.close();
        }catch(Exception e){
        }
        return bitmap;
    }


    /**
     * The soft keyboard is forced visible only when the view actually took focus.
     */
    private void focusView(View view){
        if(view.requestFocus()){
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }



    /**
     * A whitespace-only name counts as empty: it sets the wrapper's error and focuses the field.
     * Otherwise it turns the error display off. Both the submit handler and FieldWatcher call
     * this, so errors update while typing.
     */
    private boolean validateFirstName(){
        if(firstNameField.getText().toString().trim().isEmpty()){
            firstNameWrapper.setError("Enter firstname");
            focusView(firstNameField);
            return false;
        }else{
            firstNameWrapper.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateLastName(){
        if(lastNameField.getText().toString().trim().isEmpty()){
            lastNameWrapper.setError("Enter lastname");
            focusView(lastNameField);
            return false;
        }else{
            lastNameWrapper.setErrorEnabled(false);
        }
        return true;
    }


    /**
     * Revalidates after each edit of the field it was built for, choosing by that view's id. Other
     * ids are ignored.
     */
    final class FieldWatcher implements TextWatcher{
        private View view;

        private FieldWatcher(View view){
            this.view=view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            switch (view.getId()){
                case R.id.editTextFirstname:
                    validateFirstName();
                    break;
                case R.id.editTextLastname:
                    validateLastName();
                    break;
            }
        }
    }


    /**
     * Hides the keyboard from whichever view has focus. With no focused view there is no window
     * token, so nothing is done.
     */
    private void hideKeyboard(){
        View view=ProfileActivity.this.getCurrentFocus();
        if(view!=null){
            InputMethodManager inputMethodManager=(InputMethodManager)ProfileActivity.this.
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }




    /**
     * Starts picking a profile picture once READ_EXTERNAL_STORAGE is granted. Without it, on
     * Android M and later it requests the permission, and onRequestPermissionsResult calls back
     * here on grant. Below M without the grant the call does nothing.
     */
    private void pickImage() {
        boolean accessExternalStoragePermissionGranted=ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED;

        Intent intent;

        if(accessExternalStoragePermissionGranted){
            // Before KitKat, the picker is asked to crop to 125 by 125 and return the bitmap
            // inline. That bitmap arrives under PROFILE_PIC_REQUEST_CODE as the "data" extra.
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT){
                intent=new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);

                //crop the image
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", 125);
                intent.putExtra("outputY", 125);
                intent.putExtra("scale", "true");
                intent.putExtra("return-data", true);

                intent= Intent.createChooser(intent, "Select Profile picture");
                startActivityForResult(intent, PROFILE_PIC_REQUEST_CODE);
            }else{
                // From KitKat on, the gallery pick returns a Uri. onActivityResult replaces
                // imageUri with it and hands it to the cropper, so this file Uri is not what the
                // cropper receives.
                File image=new File(ProfileActivity.this.getFilesDir(), "profile.png");
                if(!image.exists()){
                    image.getParentFile().mkdirs();
                }
                imageUri= Uri.fromFile(image);
                intent=new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, PICK_PROFILE_PIC_REQUEST_CODE);
            }
        }else {
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                // The rationale toast appears only when the system reports that an explanation is
                // warranted, typically after an earlier denial.
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    Toast.makeText(this, "This permission is needed for picking the image from your device for profile picture.", Toast.LENGTH_LONG).show();
                }
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_STORAGE_PERMISSION_REQUEST_CODE);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == READ_STORAGE_PERMISSION_REQUEST_CODE) {
            // An empty grantResults array, as when the request is cancelled, is treated as a
            // denial.
            if((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)){
                pickImage();
            } else {
                Toast.makeText(this,"Oops! You just denied the permission needed for picking the image " +
                        "from your device.", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Writes the bitmap as PNG into the app's private files under the given name, replacing any
     * earlier file. It is called from the download thread in $5$1 and from $14 on the UI thread. A
     * null bitmap is skipped and write errors are ignored. PNG is lossless, so the quality
     * argument of 100 has no effect.
     */
    public final void saveBitmap(Bitmap bitmap, String path){
        if(bitmap==null){
            return;
        }
        try{
            FileOutputStream fileOutputStream=openFileOutput(path, Context.MODE_PRIVATE);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.close();
        }catch(Exception e){

        }
    }



    private DatePickerDialog.OnDateSetListener dateSetListener=new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The picker's month is zero-based, so one is added before storing. For example,
            // picking 5 January 2000 gives year 2000, month 0, day 5 and the text "2000-1-5", with
            // no zero padding. The stored values seed the picker on its next opening.
            dobYear=year;
            dobMonth=monthOfYear+1;
            dobDay=dayOfMonth;
            dobText.setText(dobYear+"-"+dobMonth+"-"+dobDay);
            focusView(dobText);
        }
    };


    @Override
    protected void attachBaseContext(Context newBase) {
        // The context is wrapped with the language saved under "language" in the "Settings"
        // preferences, defaulting to "en", before the activity is built, so its resources use that
        // locale.
        SharedPreferences settings=newBase.getSharedPreferences("Settings", 0);
        String language=settings.getString("language", "en");
        super.attachBaseContext(LocaleHelper.setLocale(newBase, language));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pre-KitKat picker result: the cropped bitmap comes in the "data" extra. This branch and
        // the camera, avatar and crop branches all set bitmap, imageChanged and imageBase64
        // together, because the submit handler, $16 and $14 read all three.
        if(requestCode==PROFILE_PIC_REQUEST_CODE && data!=null){
            final Bundle bundle=data.getExtras();
            if(bundle!=null){
                bitmap=bundle.getParcelable("data");
                profileImage.setImageBitmap(bitmap);
                imageChanged=true;

                final ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream();
                if(bitmap != null){
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                }
                // With a null bitmap nothing is written to the stream, so imageBase64 then encodes
                // zero bytes.
                imageBase64= Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
            }
        }else if(requestCode==PICK_PROFILE_PIC_REQUEST_CODE && data!=null){
            imageUri = data.getData();
            // 300 dp converted to pixels for the cropper's output size. At a display density of
            // 2.0 this is 600 px, so a 600 by 600 crop is requested.
            int w = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics()));

            // Open the cropper for a 1:1 oval crop of the picked image
            CropImage.ActivityBuilder cropBuilder = new CropImage.ActivityBuilder(imageUri);
            cropBuilder.mOptions.outputRequestWidth = w;
            cropBuilder.mOptions.outputRequestHeight = w;
            cropBuilder.mOptions.cropShape = CropImageView.CropShape.OVAL;
            cropBuilder.mOptions.aspectRatioX = 1;
            cropBuilder.mOptions.aspectRatioY = 1;
            cropBuilder.mOptions.fixAspectRatio = true;
            // The options are validated before being packed into the bundle that CropImageActivity
            // is started with. The cropped result returns under CROP_IMAGE_REQUEST_CODE.
            cropBuilder.mOptions.validate();
            Intent cropIntent = new Intent();
            cropIntent.setClass(ProfileActivity.this, CropImageActivity.class);
            Bundle cropBundle = new Bundle();
            cropBundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", cropBuilder.mSource);
            cropBundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", cropBuilder.mOptions);
            cropIntent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", cropBundle);
            startActivityForResult(cropIntent, CROP_IMAGE_REQUEST_CODE);

        }else if(requestCode==START_CAMERA_REQUEST && data!=null){
            // The camera result carries its bitmap in the "data" extra and is handled like the
            // pre-KitKat picker result.
            bitmap=(Bitmap)data.getExtras().getParcelable("data");
            profileImage.setImageBitmap(bitmap);
            imageChanged=true;

            final ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream();
            if(bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            }
            imageBase64= Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
        }else if(requestCode==CHOOSE_AVATAR_REQUEST_CODE && data!=null){
                    Bundle bundle=data.getExtras();
                    // The avatar activity returns a drawable resource id under "id". That id is
                    // shown directly and also decoded into a bitmap, so the upload body has PNG
                    // bytes.
                    if(resultCode==RESULT_OK){
                        profileImage.setImageResource(bundle.getInt("id"));
                        bitmap=BitmapFactory.decodeResource(ProfileActivity.this.getResources(),
                                bundle.getInt("id"));
                        imageChanged=true;

                        final ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream();
                        if(bitmap != null) {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                        }
                        imageBase64= Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);

                }
        }else if(requestCode == CROP_IMAGE_REQUEST_CODE){
            // The crop result is read only when an Intent came back. On success the cropped image
            // is loaded from its Uri through the content resolver. An IOException keeps the
            // previous picture, bitmap and imageChanged as they were.
            CropImage.ActivityResult cropResult = data != null ? (CropImage.ActivityResult) data.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT") : null;
            android.net.Uri uri;
            if(resultCode ==RESULT_OK){
                uri = cropResult.getUri();
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    profileImage.setImageBitmap(bitmap);
                    imageChanged=true;

                    final ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream();
                    if(bitmap != null) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                    }
                    imageBase64= Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
                }catch (IOException e){
                }

            }
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // adView is assigned in onCreate, and the null checks cover lifecycle calls that come
        // before it. The ad is paused before super.onPause and destroyed before super.onDestroy,
        // while the activity is still intact.
        if(adView!=null){
            adView.resume();
        }
    }

    @Override
    public void onPause(){
        if(adView!=null){
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy(){
        if(adView!=null){
            adView.destroy();
        }
        super.onDestroy();
    }


    @Override
    public void onBackPressed(){
        // Back always reports RESULT_OK with an empty Intent, whether or not the profile was
        // saved.
        Intent intent=new Intent();
        ProfileActivity.this.setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        adView=(AdView)findViewById(R.id.adView);
        adDivider=findViewById(R.id.adDivider);
        // The ad and its divider start hidden and are shown together only once an ad loads, so a
        // failed load leaves no gap.
        adDivider.setVisibility(View.GONE);
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if(adView.getVisibility()==View.GONE){
                    adView.setVisibility(View.VISIBLE);
                    adDivider.setVisibility(View.VISIBLE);
                }
            }
        });
        final AdRequest adRequest=new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        Toolbar toolbar=(Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was just installed as the
        // action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        launchIntent=this.getIntent();

        firstNameWrapper=(TextInputLayout)findViewById(R.id.firstnameWrapper);
        lastNameWrapper=(TextInputLayout)findViewById(R.id.lastnameWrapper);
        firstNameField=(EditText)findViewById(R.id.editTextFirstname);
        lastNameField=(EditText)findViewById(R.id.editTextLastname);

        firstNameField.addTextChangedListener(new FieldWatcher(firstNameField));
        lastNameField.addTextChangedListener(new FieldWatcher(lastNameField));

        Button pickDobButton=(Button)findViewById(R.id.pick_dob);
        Button submitProfileButton=(Button)findViewById(R.id.submit_profile);
        Button chooseAvatarButton=(Button)findViewById(R.id.btn_chooseAvatar);
        Button pickGalleryImgButton=(Button)findViewById(R.id.btn_pick_gallery_img);

        dobText=(TextView)findViewById(R.id.textView_dob);

        SharedPreferences sharedPreferences=getSharedPreferences("loginSessionManagement", Context.MODE_PRIVATE);
        profileImage=(ImageView)findViewById(R.id.profileImage);

        // Google and fb accounts cannot change their picture here: both picking buttons are hidden
        // and get no click listeners.
        if(sharedPreferences.getString("account", "").equals("google") || sharedPreferences.getString("account", "").equals("fb")){
            pickGalleryImgButton.setVisibility(View.GONE);
            chooseAvatarButton.setVisibility(View.GONE);
        }else{
            pickGalleryImgButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(clickAnimation);
                    pickImage();
                }
            });

            chooseAvatarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(clickAnimation);
                    Intent intent=new Intent(ProfileActivity.this,SelectAvatarActivity.class);
                    ProfileActivity.this.startActivityForResult(intent, CHOOSE_AVATAR_REQUEST_CODE);
                }
            });
        }

        openSansBold=TypefaceCache.getTypeface("OpenSansBold.ttf", getApplicationContext());
        robotoBold=TypefaceCache.getTypeface("Roboto-Bold.ttf", getApplicationContext());
        TextView t=(TextView)findViewById(R.id.textView0);
        t.setTypeface(robotoBold);

        // A single indeterminate dialog is reused for every request. Its message is set before
        // each show: "Setting up" while loading and "Updating profile" while submitting.
        progressDialog=new ProgressDialog(ProfileActivity.this);
        progressDialog.setIndeterminate(true);
        progressDialog.setTitle("Please wait...");

        // A stored profile.png takes precedence over any remote photo, and hasLocalPhoto then
        // stops every photo download.
        if(getFileStreamPath("profile.png").exists()){
            profileImage.setImageBitmap(loadBitmap("profile.png"));
            hasLocalPhoto=true;
        }

        // For google and fb accounts, server data is fetched only when the launching Intent
        // carries "photoUrl". Without it the form stays empty and no dialog is shown.
        if(sharedPreferences.getString("account", "").equals("google")){
            final String photoUrl=launchIntent.getStringExtra("photoUrl");
            if(photoUrl!=null){
                if(!hasLocalPhoto){
                    // The photo is downloaded off the UI thread and shown via runOnUiThread.
                    // Unlike $5$1 it is not saved to profile.png, so it is fetched again on each
                    // create while no local file exists. Any exception leaves the image unchanged.
                    Thread thread=new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                URL url=new URL(photoUrl);
                                URLConnection connection=url.openConnection();
                                InputStream inputStream=connection.getInputStream();
                                final Bitmap bitmap=BitmapFactory.decodeStream(inputStream);
                                inputStream.close();
                                ProfileActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        profileImage.setImageBitmap(bitmap);
                                    }
                                });
                            }catch (Exception e){

                            }
                        }
                    });
                    thread.start();
                }
                progressDialog.setMessage("Setting up");

                // The username and email are URI-encoded into the query. For google the email
                // comes from the launching Intent and defaults to empty.
                String GET_GOOGLE_USER_DATA_URL="https://api.example/get-google-data.php?username="+
                        Uri.encode(getSharedPreferences("loginSessionManagement",MODE_PRIVATE).getString("username","resU"))+
                        "&&email="+Uri.encode(launchIntent.getStringExtra("email")!=null?launchIntent.getStringExtra("email"):"");

                progressDialog.show();
                Request googleProfileRequest=new StringRequest(GET_GOOGLE_USER_DATA_URL,
                        new ProfileActivity$23(ProfileActivity.this), new ProfileActivity$2(ProfileActivity.this));
                // Volley's DefaultRetryPolicy with a 3000 ms initial timeout, 2 retries and
                // backoff multiplier 2. Each retry adds twice the current timeout, giving 3000,
                // then 9000, then 27000 ms over at most three attempts.
                googleProfileRequest.setRetryPolicy(new DefaultRetryPolicy(
                        3000,
                        2,
                        2
                ));
                VolleySingleton.getInstance(getApplicationContext()).getRequestQueue().add(googleProfileRequest);
            }
        }else if(sharedPreferences.getString("account", "").equals("fb")){
            String photoUrl=launchIntent.getStringExtra("photoUrl");
            if(photoUrl!=null){
                final String url=photoUrl;
                if(!hasLocalPhoto){
                    Thread thread=new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                URL imageUrl=new URL(url);
                                URLConnection connection=imageUrl.openConnection();
                                InputStream inputStream=connection.getInputStream();
                                final Bitmap bitmap=BitmapFactory.decodeStream(inputStream);
                                inputStream.close();
                                ProfileActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        profileImage.setImageBitmap(bitmap);
                                    }
                                });
                            }catch (Exception e){

                            }
                        }
                    });
                    thread.start();
                }
                progressDialog.setMessage("Setting up");

                SharedPreferences sharedPreferences1=getSharedPreferences("loginSessionManagement",MODE_PRIVATE);
                // For fb the email is read from the stored session preferences rather than from
                // the Intent.
                String GET_FB_USER_DATA_URL="https://api.example/get-fb-data.php?username="+
                        Uri.encode(sharedPreferences1.getString("username","resU"))+
                        "&&email="+Uri.encode(sharedPreferences1.getString("email",""));

                progressDialog.show();
                Request fbProfileRequest=new StringRequest(GET_FB_USER_DATA_URL,
                        new ProfileActivity$3(ProfileActivity.this), new ProfileActivity$4(ProfileActivity.this));
                fbProfileRequest.setRetryPolicy(new DefaultRetryPolicy(
                        3000,
                        2,
                        2
                ));
                VolleySingleton.getInstance(getApplicationContext()).getRequestQueue().add(fbProfileRequest);
            }
        }else{
            // Other accounts always load their data. $5 may then start the server photo download.
            progressDialog.setMessage("Setting up");

            String GET_USER_DATA_URL="https://api.example/get-profile-data.php?username="+
                    Uri.encode(getSharedPreferences("loginSessionManagement",MODE_PRIVATE).getString("username","resU"));

            progressDialog.show();
            Request profileRequest=new StringRequest(GET_USER_DATA_URL,
                    new ProfileActivity$5(ProfileActivity.this), new ProfileActivity$6(ProfileActivity.this));
            profileRequest.setRetryPolicy(new DefaultRetryPolicy(
                    3000,
                    2,
                    2
            ));
            VolleySingleton.getInstance(getApplicationContext()).getRequestQueue().add(profileRequest);
        }


        final Calendar c= Calendar.getInstance();
        // The date picker starts at today until a date is chosen. dobMonth is kept one-based, like
        // the text built in dateSetListener.
        dobYear=c.get(Calendar.YEAR);
        dobMonth=c.get(Calendar.MONTH)+1;
        dobDay=c.get(Calendar.DAY_OF_MONTH);

        pickDobButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(clickAnimation);
                focusView(dobText);
                hideKeyboard();

                // The dialog takes a zero-based month, hence the minus one. It opens at today on
                // first use, or at the last chosen date.
                DatePickerDialog datePickerDialog = new DatePickerDialog(ProfileActivity.this, dateSetListener, dobYear, dobMonth-1, dobDay);
                datePickerDialog.show();
            }
        });

        submitProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(clickAnimation);
                hideKeyboard();
                // Checks run in order: first name, last name, then date. The first failure focuses
                // its field and stops the submit. The date only has to be non-empty text, so a
                // value loaded from the server also passes.
                if(!validateFirstName()){
                    return;
                }
                if(!validateLastName()){
                    return;
                }
                boolean dobSelected=true;
                if(dobText.getText().toString().trim().isEmpty()){
                    dobSelected=false;
                    focusView(dobText);
                }
                if(!dobSelected){
                    Toast.makeText(ProfileActivity.this, "Select Date of birth", Toast.LENGTH_SHORT).show();
                    return;
                }
                progressDialog.setMessage("Updating profile");

                SharedPreferences sharedPreferences=getSharedPreferences("loginSessionManagement", Context.MODE_PRIVATE);
                // This session username is sent as the request's "name" parameter.
                final String username=sharedPreferences.getString("username", "resU");
                final String firstname=firstNameField.getText().toString().trim();
                final String lastname=lastNameField.getText().toString().trim();
                final String dob=dobText.getText().toString().trim();
                String url;
                // The account type picks the endpoint and the classes: google posts through $9
                // with $7 and $8, fb through $13 with $10 and $11, and others through $16 with $14
                // and $15.
                if(sharedPreferences.getString("account", "").equals("google")){
                    url="https://api.example/profilegoogle.php";
                    progressDialog.show();
                    Request googlePostRequest=new ProfileActivity$9(ProfileActivity.this, url,
                            new ProfileActivity$7(ProfileActivity.this), new ProfileActivity$8(ProfileActivity.this),
                            username,
                            firstname,
                            lastname,
                            dob
                    );
                    googlePostRequest.setRetryPolicy(new DefaultRetryPolicy(
                            3000,
                            2,
                            2
                    ));

                    VolleySingleton.getInstance(getApplicationContext()).getRequestQueue().add(googlePostRequest);
                }else if(sharedPreferences.getString("account", "").equals("fb")){
                    url="https://api.example/profilefb.php";
                    progressDialog.show();
                    Request facebookPostRequest=new ProfileActivity$13(ProfileActivity.this, url,
                            new ProfileActivity$10(ProfileActivity.this), new ProfileActivity$11(ProfileActivity.this),
                            username, firstname, lastname, dob);
                    facebookPostRequest.setRetryPolicy(new DefaultRetryPolicy(
                            3000,
                            2,
                            2
                    ));

                    VolleySingleton.getInstance(getApplicationContext()).getRequestQueue().add(facebookPostRequest);
                }else{
                    // Other accounts use the picture endpoint only while imageChanged is set. $16
                    // adds "image" under the same flag, and $14 saves the picture locally and
                    // clears the flag after success.
                    if(imageChanged){
                        url="https://api.example/profilepic.php";
                    }else{
                        url="https://api.example/profile.php";
                    }
                    progressDialog.show();
                    Request postRequest=new ProfileActivity$16(ProfileActivity.this, url,
                            new ProfileActivity$14(ProfileActivity.this), new ProfileActivity$15(ProfileActivity.this),
                            username, firstname, lastname, dob
                    );
                    postRequest.setRetryPolicy(new DefaultRetryPolicy(
                            3000,
                            2,
                            2
                    ));
                    VolleySingleton.getInstance(getApplicationContext()).getRequestQueue().add(postRequest);
                }

            }
        });
    }
}
