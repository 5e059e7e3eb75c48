/*
 * Collects a driver's vehicle details and an optional taxi photo, then submits them together with
 * driver details carried over from an earlier signup step. onCreate parses
 * CommonData.addVehicleResponse into the driver fields and the model list, and wires the form's
 * listeners. A photo goes through a camera or gallery intent, onActivityResult, a UCrop crop,
 * handleCropResult and ImageCompressionAsyncTask, which leaves a Base64 string in
 * taxiImageEncoded. Submit runs validations on four fields in order and then builds a
 * DriverSignup, whose getResult opens VerificationActivity on status 1 and otherwise shows an
 * alert. Back presses always go through a confirmation dialog that returns to HomeScreenActivity.
 */
package com.ixrolia.driver;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrolia.driver.Widgets.FontButton;
import com.ixrolia.driver.Widgets.FontTextView;
import com.ixrolia.driver.data.CommonData;
import com.ixrolia.driver.interfaces.APIResult;
import com.ixrolia.driver.interfaces.ClickInterface;
import com.ixrolia.driver.service.APIService_Retrofit_JSON;
import com.ixrolia.driver.utils.CToast;
import com.ixrolia.driver.utils.NC;
import com.ixrolia.driver.utils.Systems;
import com.ixrolia.driver.utils.TransitionHelper;
import com.ixrolia.driver.utils.UIDynamicStringChange;
import com.ixrolia.driver.utils.Utils;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ClickInterface so that alerts built with Utils.alert_view can pass this activity in
 * and get their button taps back through positiveButtonClick and negativeButtonClick.
 */
public class AddVehicleActivity extends AppCompatActivity implements ClickInterface {

    private ImageView back_icon;
    private TextInputLayout vehicle_models;
    private EditText edt_vehicle_no, edt_vehicle_owner_name, edt_vehicle_manufacturer;
    private TextView edt_vehicle_models;
    private FontButton add_vehicle_submit;
    /**
     * Driver details copied from the earlier step's JSON in onCreate; DriverSignup sends them
     * exactly as they were parsed.
     */
    private String first_name, last_name, mobile_number, emailTxt, password, confirm_password, d_licence_expiry, driver_licence, licence_file, registration_response;
    private String salutation, profile_image, skip_add_vechicle, taxi_no, taxi_model, taxi_owner_name, taxi_image, taxi_manufacturer;
    /**
     * A snapshot of the form text, taken when submit is tapped; DriverSignup reads these strings
     * rather than the views.
     */
    private String str_vehicle_no, str_vehicle_models, str_vehicle_owner_name, str_vehicle_manufacturer;
    JSONObject detailJsonObj;
    /**
     * Vehicle models from the same JSON; each element supplies a model_name for the picker and a
     * model_id for the request.
     */
    JSONArray jsonModelArray;
    /**
     * Sent as taxi_model; it holds "1" until a model is picked from the list dialog, which
     * replaces it with that entry's model_id.
     */
    private String model_id = "1";


    //Image upload componenets
    private Dialog dialog1;
    public Dialog alertmDialog;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; it is
     * used for the two storage permissions.
     */
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 113;
    /**
     * Camera output location, set just before the capture intent starts and read back in
     * onActivityResult case 1 as the crop source.
     */
    private Uri imageUri;
    private Bitmap mBitmap;

    private FontTextView upload_taxi_image, txt_file_name;
    /**
     * image_flag is "1" for camera and "2" for gallery, and onPostExecute uses it to pick the
     * displayed file name. destinationFileName names the crop output in the cache dir: the gallery
     * path appends the source extension, so "photo.png" gives "taxiImage.png", while the camera
     * path uses it with nothing appended.
     */
    private String image_flag = "", destinationFileName = "taxiImage.";
    /**
     * Segments of the camera image URI; the last segment is shown as the file name for camera
     * photos.
     */
    String[] paths;
    private Intent getResponse;
    /**
     * Base64 of the cropped image re-encoded as JPEG; it stays "" until compression succeeds, and
     * is sent as taxi_image.
     */
    private String taxiImageEncoded = "";

    /**
     * On Lollipop and higher the activity starts with a scene transition that pairs the given view
     * with the trans_tool_next transition name; on older versions it starts plainly.
     */
    public static void startActivity(Activity context, View view, String transitionName) {
        Intent intent = new Intent(context, AddVehicleActivity.class);
        if (CommonData.isLollipopHigher())
            context.startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(context, TransitionHelper.createSafeTransitionParticipants(context, true, new Pair<>(view, context.getString(R.string.trans_tool_next)))).toBundle());
        else
            context.startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle after super has written to it means nothing is handed back on
        // recreation, so form text and image state are not restored.
        outState.clear();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonData.setupWindowAnimations(getWindow(), AddVehicleActivity.this);
        setContentView(R.layout.add_vehicle_act);
        // The first child of the content view is the root of add_vehicle_act, so this has to run
        // after setContentView for the string change to reach the layout.
        ViewGroup v = findViewById(android.R.id.content);
        v = (ViewGroup) v.getChildAt(0);
        UIDynamicStringChange.dynamicStringChange(v, AddVehicleActivity.this);

        edt_vehicle_no = findViewById(R.id.edt_vehicle_no);
        edt_vehicle_models = findViewById(R.id.edt_vehicle_models);
        edt_vehicle_owner_name = findViewById(R.id.edt_vehicle_owner_name);
        edt_vehicle_manufacturer = findViewById(R.id.edt_vehicle_manufacturer);
        upload_taxi_image = findViewById(R.id.upload_taxi_image);
        txt_file_name = findViewById(R.id.txt_file_name);
        add_vehicle_submit = findViewById(R.id.add_vehicle_submit);
        back_icon = findViewById(R.id.back_icon);
        vehicle_models = findViewById(R.id.vehicle_models);
        TextInputLayout vehicle_no = findViewById(R.id.vehicle_no);
        vehicle_no.setTypeface(MyApplication.getInstance().getTypeFace(Typeface.BOLD));
        TextInputLayout vehicle_owner = findViewById(R.id.vehicle_owner);
        vehicle_owner.setTypeface(MyApplication.getInstance().getTypeFace(Typeface.BOLD));
        TextInputLayout vehicle_manufacture = findViewById(R.id.vehicle_manufacture);
        vehicle_manufacture.setTypeface(MyApplication.getInstance().getTypeFace(Typeface.BOLD));

        vehicle_models.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        upload_taxi_image.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                try {
                    // The image chooser opens only when both read and write storage are granted;
                    // otherwise an explanation dialog is shown, and its yes button requests both.
                    if (ActivityCompat.checkSelfPermission(AddVehicleActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(AddVehicleActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        getCamera();
                    } else {
                        dialog1 = Utils.alert_view_dialog(AddVehicleActivity.this, "", NC.getResources().getString(R.string.str_media), NC.getResources().getString(R.string.yes), "", true, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The answer arrives in onRequestPermissionsResult, which reopens
                                // the chooser if the grant succeeded.
                                ActivityCompat.requestPermissions(AddVehicleActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_CAMERA);

                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, "");
                    }
                } catch (Exception e) {
                }
            }
        });

        try {
            // Parsing runs only when the shared response is non-empty. getString throws
            // JSONException for any missing key; the catch keeps the fields assigned so far, and
            // leaves jsonModelArray null, which disables the model picker.
            if (!CommonData.addVehicleResponse.equalsIgnoreCase("")) {
                JSONObject dataObject = new JSONObject(CommonData.addVehicleResponse);
                detailJsonObj = dataObject.getJSONObject("detail");
                salutation = detailJsonObj.getString("salutation");
                first_name = detailJsonObj.getString("first_name");
                last_name = detailJsonObj.getString("last_name");
                mobile_number = detailJsonObj.getString("mobile_number");
                emailTxt = detailJsonObj.getString("email");
                password = detailJsonObj.getString("password");
                confirm_password = detailJsonObj.getString("confirm_password");
                d_licence_expiry = detailJsonObj.getString("d_licence_expiry");
                driver_licence = detailJsonObj.getString("driver_licence");
                licence_file = detailJsonObj.getString("licence_file");
                jsonModelArray = dataObject.getJSONArray("model_details");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddVehicleActivity.this.onBackPressed();
            }
        });

        edt_vehicle_models.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only when a non-empty model list was parsed; otherwise tapping
                // the field does nothing.
                if (jsonModelArray != null && jsonModelArray.length() > 0) {
                    final AlertDialog.Builder builderSingle = new AlertDialog.Builder(AddVehicleActivity.this);
                    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(AddVehicleActivity.this, android.R.layout.select_dialog_item);

                    // Adapter rows are added in array order, so the tapped index maps straight
                    // back to the same JSON element. Tapping the third row (which = 2) shows
                    // element 2's model_name and stores element 2's model_id.
                    for (int i = 0; i < jsonModelArray.length(); i++) {
                        arrayAdapter.add(jsonModelArray.optJSONObject(i).optString("model_name"));
                    }
                    builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String strName = arrayAdapter.getItem(which);
                            edt_vehicle_models.setText(strName);
                            model_id = jsonModelArray.optJSONObject(which).optString("model_id");
                            dialog.dismiss();
                        }
                    });
                    builderSingle.show();
                }
            }
        });

        add_vehicle_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                str_vehicle_no = edt_vehicle_no.getText().toString();
                str_vehicle_models = edt_vehicle_models.getText().toString();
                str_vehicle_owner_name = edt_vehicle_owner_name.getText().toString();
                str_vehicle_manufacturer = edt_vehicle_manufacturer.getText().toString();

                // The nested checks stop at the first empty field, in the order number, model,
                // owner, manufacturer. Each failing call shows its own alert, so one tap shows at
                // most one alert. No check is made for a taxi image, so the request can go out
                // with taxiImageEncoded still "".
                if (validations(ValidateAction.isValidFleetNumber, AddVehicleActivity.this, str_vehicle_no)) {
                    if (validations(ValidateAction.isValidModel, AddVehicleActivity.this, str_vehicle_models)) {
                        if (validations(ValidateAction.isValidVehicleName, AddVehicleActivity.this, str_vehicle_owner_name)) {
                            if (validations(ValidateAction.isValidFleetManuf, AddVehicleActivity.this, str_vehicle_manufacturer)) {
                                try {
                                    // The DriverSignup constructor builds the payload and starts
                                    // the request immediately; the reply comes back through its
                                    // getResult.
                                    new DriverSignup("type=driver_signup");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Flags "1" to "4" only dismiss the dialog, and any other flag leaves it open; every alert
     * built in this class passes "1".
     */
    @Override public void positiveButtonClick(DialogInterface dialog, int whichButton, String flag) {
        switch (flag) {
            case "1":
                dialog.dismiss();
                break;
            case "2":
                dialog.dismiss();
                break;


            case "3":
                dialog.dismiss();
                break;
            case "4":
                dialog.dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * Same behaviour as the positive button, with no default branch; an unknown flag leaves the
     * dialog showing.
     */
    @Override public void negativeButtonClick(DialogInterface dialog, int whichButton, String flag) {
        switch (flag) {
            case "1":
                dialog.dismiss();
                break;
            case "2":
                dialog.dismiss();
                break;
            case "3":
                dialog.dismiss();
                break;
            case "4":
                dialog.dismiss();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The activity is unregistered from TransitionHelper before super.onDestroy runs.
        TransitionHelper.removeActivityFromTransitionManager(this);
        super.onDestroy();
    }

    private void getCamera() {
        // Two-button chooser: the first listener launches the camera with request code 1 and the
        // second opens the gallery with request code 0. Both set image_flag before launching, so
        // onPostExecute later knows which name source to use.
        dialog1 = Utils.alert_view_dialog(AddVehicleActivity.this, NC.getResources().getString(R.string.profile_image), NC.getResources().getString(R.string.choose_an_image), NC.getResources().getString(R.string.camera), NC.getResources().getString(R.string.gallery), true,

                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        image_flag = "1";
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Ensure that there's a camera activity to handle the intent
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            // Create the File where the photo should go

                            File photoFile = null;

                            try {
                                photoFile = createImageFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }


                            // Continue only if the File was successfully created
                            if (photoFile != null) {

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    imageUri = FileProvider.getUriForFile(AddVehicleActivity.this, "com.ixrolia.driver" + ".files_root", photoFile);


                                } else {

                                    imageUri = Uri.fromFile(photoFile);


                                }

                                System.out.println("imageUri" + imageUri);

                                // The last segment of this URI is the temp file name that
                                // onPostExecute shows for camera photos.
                                paths = imageUri.toString().split("/");


                                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                startActivityForResult(intent, 1);
                            }
                        }
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        image_flag = "2";
                        Intent i = new Intent();
                        i.setType("image/*");
                        i.setAction(Intent.ACTION_PICK);
                        startActivityForResult(i, 0);
                        dialog.cancel();
                    }
                }
                , "");
    }

    @Override public void onRequestPermissionsResult(int requestCode, String permissions[],
                                                     int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA: {
                // Only the first result is checked, which is the read permission from the request
                // order. A grant reopens the chooser, and a denial ends the flow silently.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getCamera();

                }
                return;
            }
        }
    }

    private File createImageFile() throws IOException {
        // The file name is "JPEG_" plus a second-precision timestamp; createTempFile adds a unique
        // suffix and ".jpg" inside the app-specific external Pictures directory.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            System.out.println("requestcode_p" + requestCode);
            System.out.println("data_p" + data);
            System.out.println("UCrop.REQUEST_CROP_P" + UCrop.REQUEST_CROP);
            // Crop results are routed before the resultCode check, and handleCropResult continues
            // only when the returned intent yields an output URI. Camera and gallery results need
            // RESULT_OK.
            if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(data);
            } else if (resultCode == RESULT_OK)
                switch (requestCode) {
                    case 1:

                        try {
                            // A camera photo is cropped square, at up to 2000x2000, into the cache
                            // file named destinationFileName with default UCrop options. The
                            // exception is printed and ignored.
                            UCrop.of(imageUri, Uri.fromFile(new File(getCacheDir(), destinationFileName)))
                                    .withAspectRatio(1, 1)
                                    .withMaxResultSize(2000, 2000)

                                    .start(AddVehicleActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    case 0:

                        // The gallery URI is resolved to a file path, and the extension is taken
                        // from the name after its last dot. "IMG_1.jpg" splits into ["IMG_1",
                        // "jpg"], which gives the output "taxiImage.jpg"; a name with no dot
                        // reuses the whole name as the extension.
                        File pickedFile = new File(getRealPathFromURI(data.getDataString()));

                        String[] list = pickedFile.getName().split("\\.");

                        UCrop.Options options = new UCrop.Options();
                        // Gallery crops are capped at 400x400, much smaller than the camera path's
                        // 2000x2000.
                        UCrop uCrop = UCrop.of(Uri.fromFile(pickedFile),
                                    Uri.fromFile(new File(getCacheDir(), destinationFileName + list[list.length - 1])))
                                    .useSourceImageAspectRatio()
                                    .withAspectRatio(1, 1)
                                    .withMaxResultSize(400, 400);

                        // The toolbar and status bar colours and the bitmap limit are set on an
                        // Options object, which takes effect only because withOptions runs before
                        // start.
                        options.setToolbarColor(ContextCompat.getColor(this, R.color.appbg));
                        options.setStatusBarColor(ContextCompat.getColor(this, R.color.header_text));
                        options.setToolbarWidgetColor(ContextCompat.getColor(this, R.color.header_text));
                        options.setMaxBitmapSize(1000000000);
                            uCrop.withOptions(options);
                        uCrop.start(AddVehicleActivity.this);
                        break;


                }
        } catch (Exception e) {
        }

    }
    /**
     * Hands the cropped file's URI string to the compression task so that decoding and encoding
     * happen off the UI thread.
     */
    private void handleCropResult(@NonNull Intent result) {
        Uri resultUri = UCrop.getOutput(result);

        if (resultUri != null) {

            Systems.out.println("siva_crop" + resultUri);

            new ImageCompressionAsyncTask().execute(resultUri.toString());


        }


    }

    /**
     * Shows a progress dialog that cannot be cancelled, decodes and re-encodes the cropped file in
     * the background, and then shows its name. The background thread writes taxiImageEncoded and
     * mBitmap directly, and DriverSignup later reads taxiImageEncoded from the UI thread.
     */
    private class ImageCompressionAsyncTask extends AsyncTask<String, Void, File> {
        private String result;
        private Dialog mDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            View view = View.inflate(AddVehicleActivity.this, R.layout.progress_bar, null);

            mDialog = new Dialog(AddVehicleActivity.this, R.style.NewDialog);
            mDialog.setContentView(view);
            mDialog.setCancelable(false);

            mDialog.show();
        }

        @Override
        protected File doInBackground(String... params) {


            try {

                // getRealPathFromURI falls back to the URI's own path when the resolver returns no
                // cursor, which gives the crop output path.
                result = getRealPathFromURI(params[0]);

                File mFile = new File(result);

                System.out.println("file_name:" + mFile.getName());

                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                bmOptions.inJustDecodeBounds = true;


                // The file is decoded at full size. If decoding returns null, compress throws, and
                // the catch below shows a toast and returns null.
                mBitmap = BitmapFactory.decodeFile(mFile.getAbsolutePath());
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Quality 100 re-encodes the crop as JPEG even when the source was PNG, and the
                // resulting bytes feed the Base64 string.
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);


                byte[] byte_arr = stream.toByteArray();
                // Base64.DEFAULT inserts line breaks into the output.
                taxiImageEncoded = Base64.encodeToString(byte_arr, Base64.DEFAULT);
                System.out.println("encoede:" + taxiImageEncoded);

                return mFile;
            } catch (Exception e) {
                // doInBackground runs on a worker thread, so the failure toast must be posted to
                // the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CToast.ShowToast(AddVehicleActivity.this, NC.getResources().getString(R.string.image_failed));

                    }
                });
                return null;
            }
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);

            // A null file means compression failed, so the previous name stays on screen. Gallery
            // picks show the cropped cache file's name, such as "taxiImage.jpg"; camera picks show
            // the original temp file name from paths.
            if (file != null) {
                if (image_flag.equalsIgnoreCase("2")) {
                    txt_file_name.setText(file.getName());

                } else {
                    txt_file_name.setText(paths[paths.length - 1]);

                }
            }

            try {

                if (AddVehicleActivity.this != null) {

                    // The progress dialog is dismissed whether or not compression succeeded.
                    if (mDialog.isShowing()) {

                        mDialog.dismiss();

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Queries the resolver for the URI with every column. With no cursor, the URI's path is
     * returned as is; otherwise the DATA column of the first row is read, and the cursor is
     * closed.
     */
    private String getRealPathFromURI(String contentUri) {

        Uri volume = Uri.parse(contentUri);
        System.out.println("real_url:" + volume);

        String res = "";
        Cursor cursor = getContentResolver().query(volume, null, null,
                null, null);

        if (cursor == null) {

            res = volume.getPath();

        } else {

            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            res = cursor.getString(idx);
            cursor.close();
        }
        return res;
    }
    //Checking validation
    public enum ValidateAction {
        isValidFleetManuf,
        isValidModel,
        isValidTaxiImage,
        isValidFleetNumber,
        isValidVehicleName,
    }

    /**
     * Returns true only when value is non-empty for the given action. TextUtils.isEmpty treats
     * null and "" as empty, so a value of only spaces passes. On failure the matching message goes
     * into an alert with flag "1", which is handled by this activity's ClickInterface methods.
     */
    public boolean validations(ValidateAction action, Context cx, String value) {
        boolean isValid = false;
        String message = "";
        switch (action) {
            case isValidFleetNumber:
                if (TextUtils.isEmpty(value)) {
                    message += "" + NC.getResources().getString(R.string.fleet_no_signup);
                } else {
                    isValid = true;
                }
                break;
            case isValidModel:
                if (TextUtils.isEmpty(value)) {
                    message += "" + NC.getResources().getString(R.string.model_signup);
                } else {
                    isValid = true;
                }
                break;
            case isValidVehicleName:
                if (TextUtils.isEmpty(value)) {
                    message += "" + NC.getResources().getString(R.string.fleet_vehicle_name);
                } else {
                    isValid = true;
                }
                break;
            case isValidFleetManuf:
                if (TextUtils.isEmpty(value)) {
                    message += "" + NC.getResources().getString(R.string.fleet_menu);
                } else {
                    isValid = true;
                }
                break;
            case isValidTaxiImage:
                if (TextUtils.isEmpty(value)) {
                    message += "" + NC.getResources().getString(R.string.choose_taxi_image);
                } else {
                    isValid = true;
                }
                break;
            default:
                break;
        }

        if (!message.equals("")) {
            dialog1 = Utils.alert_view(AddVehicleActivity.this, "" + NC.getResources().getString(R.string.message), message + "", "" + NC.getResources().getString(R.string.ok), "", true, AddVehicleActivity.this, "1");
        }
        return isValid;
    }

    /**
     * Returns true as soon as any network reports CONNECTED; it returns false when the service or
     * the network list is null, or when nothing is connected.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }

                }
            }
        }
        return false;
    }

    /**
     * super.onBackPressed is never called, so the system back action never finishes the activity
     * directly; only the dialog's OK button leaves.
     */
    @Override
    public void onBackPressed() {
        dontGoBack();
    }

    /**
     * OK opens HomeScreenActivity and finishes this one, discarding the form. Cancel, or a tap
     * outside, since the dialog is cancelable, only dismisses it.
     */
    private void dontGoBack() {
        try {
            View v = View.inflate(this, R.layout.netcon_lay, null);
            alertmDialog = new Dialog(this, R.style.dialogwinddow);
            alertmDialog.setContentView(v);
            alertmDialog.setCancelable(true);
            alertmDialog.show();
            TextView title_text_msg = alertmDialog.findViewById(R.id.title_text);
            TextView message_text_msg = alertmDialog.findViewById(R.id.message_text);
            Button btn_success = alertmDialog.findViewById(R.id.button_success);
            Button btn_failure = alertmDialog.findViewById(R.id.button_failure);
            title_text_msg.setVisibility(View.GONE);
            btn_failure.setVisibility(View.VISIBLE);
            btn_success.setVisibility(View.VISIBLE);
            message_text_msg.setText(NC.getResources().getString(R.string.message_alert_back));
            btn_success.setText(NC.getResources().getString(R.string.ok));
            btn_failure.setText(NC.getResources().getString(R.string.cancel));

            btn_success.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertmDialog.dismiss();
                    Intent intent = new Intent(AddVehicleActivity.this,HomeScreenActivity.class);
                    startActivity(intent);
                    finish();
                }
            });

            btn_failure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertmDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends the driver details parsed in onCreate together with the vehicle form values. Fields
     * not parsed stay null in the payload. profile_image is always sent empty; taxi_image carries
     * the Base64 taxi photo, or "" when none was chosen.
     */
    private class DriverSignup implements APIResult {
        /**
         * Holds the server's error or message text from the last failed reply.
         */
        String msg = "";

        /**
         * urlRequest is passed unchanged to the service's execute call, here "type=driver_signup".
         * skip_add_vechicle is fixed at "0" and device_type at "1".
         */
        public DriverSignup(String urlRequest) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("salutation", salutation);
                jsonObject.put("first_name", first_name);
                jsonObject.put("last_name", last_name);
                jsonObject.put("mobile_number", mobile_number);
                jsonObject.put("email", emailTxt);
                jsonObject.put("password", password);
                jsonObject.put("confirm_password",confirm_password);
                jsonObject.put("d_licence_expiry",d_licence_expiry);
                jsonObject.put("driver_licence",driver_licence);
                jsonObject.put("licence_file",licence_file);
                jsonObject.put("profile_image","");
                jsonObject.put("skip_add_vechicle","0");
                jsonObject.put("taxi_no",str_vehicle_no);
                jsonObject.put("taxi_model",model_id);
                jsonObject.put("taxi_owner_name",str_vehicle_owner_name);
                jsonObject.put("taxi_image",taxiImageEncoded);
                jsonObject.put("taxi_manufacturer",str_vehicle_manufacturer);
                jsonObject.put("device_type", "1");

                // When offline, an alert is shown and no request is sent, so the user has to tap
                // submit again.
                if (isOnline()) {
                    new APIService_Retrofit_JSON(AddVehicleActivity.this, this, jsonObject, false).execute(urlRequest);
                } else {
                    dialog1 = Utils.alert_view(AddVehicleActivity.this, "" + NC.getResources().getString(R.string.message), "" + NC.getResources().getString(R.string.check_net_connection),
                            "" + NC.getResources().getString(R.string.ok), "", true, AddVehicleActivity.this, "1");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            try {
                if (isSuccess) {
                    JSONObject resultJsonObject = new JSONObject(result);
                    if (resultJsonObject.getInt("status") == 1) {
                        Intent gotoVerification = new Intent(AddVehicleActivity.this, VerificationActivity.class);
                        gotoVerification.putExtra("otp_res",resultJsonObject.toString());
                        System.out.println("res_check"+resultJsonObject.toString());
                        startActivity(gotoVerification);
                        finish();
                    } else if (resultJsonObject.getInt("status") == -3) {
                        msg = resultJsonObject.getString("error");
                        dialog1 = Utils.alert_view(AddVehicleActivity.this, "" + NC.getResources().getString(R.string.message), msg + "", "" + NC.getResources().getString(R.string.ok), "", true, AddVehicleActivity.this, "1");
                    } else {
                        msg = resultJsonObject.getString("message");
                        dialog1 = Utils.alert_view(AddVehicleActivity.this, "" + NC.getResources().getString(R.string.message), resultJsonObject.getString("message") + "", "" + NC.getResources().getString(R.string.ok), "", true, AddVehicleActivity.this, "1");
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            CToast.ShowToast(AddVehicleActivity.this, getString(R.string.server_error));
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
