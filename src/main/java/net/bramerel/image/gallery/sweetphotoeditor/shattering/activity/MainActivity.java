/*
 * Shows a photo with a shatter effect and lets the user adjust it, decorate it and save it. At
 * creation the activity reads "profile.png" from the directory named by the "cropfile" extra, runs
 * the Shatter filter on it in a background task, and sizes the effect layout, frame image and
 * sticker view to the rendered picture. The seek bars, toggles and colour picker each replace one
 * filter parameter and re-render from the same source bitmap. Stickers load from the "stickers"
 * asset folder, and text stickers come back from FontActivity through shared flags read in
 * onResume. Saving snapshots the effect layout into a shared bitmap, writes it as a PNG in the
 * background, then opens FullScreenImageActivity.
 */
package net.bramerel.image.gallery.sweetphotoeditor.shattering.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import net.bramerel.image.gallery.sweetphotoeditor.R;
import net.bramerel.image.gallery.sweetphotoeditor.activity.FullScreenImageActivity;
import net.bramerel.image.gallery.sweetphotoeditor.color.adapter.StickerAdapter_Assets;
import net.bramerel.image.gallery.sweetphotoeditor.color.share.StickerModel_Assets;
import net.bramerel.image.gallery.sweetphotoeditor.image.ImagePicker;
import net.bramerel.image.gallery.sweetphotoeditor.model.StickerModel;
import net.bramerel.image.gallery.sweetphotoeditor.share.DisplayMetricsHandler;
import net.bramerel.image.gallery.sweetphotoeditor.share.Share;
import net.bramerel.image.gallery.sweetphotoeditor.shattering.StickerView.DrawableSticker;
import net.bramerel.image.gallery.sweetphotoeditor.shattering.StickerView.StickerView;
import net.bramerel.image.gallery.sweetphotoeditor.shattering.effect.Filter;
import net.bramerel.image.gallery.sweetphotoeditor.shattering.effect.Shatter;

public class MainActivity extends AppCompatActivity implements View.OnClickListener 
{
    /**
     * Request codes passed to checkAndRequestPermissions. Both codes ask for the same two storage
     * permissions; the code only tags the request.
     */
    private final int STORAGE_PERMISSION_CODE = 35;
    private final int CAMERA_PERMISSION_CODE = 34;
    /**
     * Static handles that other screens can reach. They point at the views of the most recently
     * created instance, because onCreate and findview overwrite them each time.
     */
    public static Activity activity;
    public static ImageView frameimage;
    public static StickerView stickerView;
    /**
     * Every sticker added here, whether a cartoon or a text sticker, is appended to this list. It
     * is a static list created once, and this class only ever adds to it.
     */
    public static List<DrawableSticker> drawables_sticker = new ArrayList<>();
    ImageView img_tools, img_gallery, img_frame, img_addtext, img_sticker,iv_cancel;
    LinearLayout ShatteroptionLayout, bottomoptions, ll_row_sticker;
    LinearLayout rotateLayout, threed_rotateLayout;
    ImageView img_rotate, img_threerotate, img_cubebackcolor;
    IndicatorSeekBar seekBarcount, seekBarx;
    RelativeLayout effectimageLayout;
    /**
     * bitmap is the source image, decoded once in init. Each filter run reads it. The first render
     * is stored in bm and later renders in changFinalBitmap.
     */
    Bitmap bitmap, changFinalBitmap;
    ViewTreeObserver vto;
    Filter filter;
    ImageView effectedImage, img_back, img_completeEdit;
    TextView txtgallery, txttools, txtframe, txttext, txtsticker;
    RecyclerView rv_sticker;
    /**
     * These flags mirror filter.boolPar[0] and [1]. They start true, and each tap on the matching
     * layout flips both the flag and the parameter.
     */
    private boolean funRotate = true;
    private boolean funDRotate = true;
    /**
     * These hold the latest seek bar positions. They are recorded during a drag and applied to the
     * filter only when the thumb is released.
     */
    int process_of_count, process_of_X;
    private ArrayList<StickerModel> list = new ArrayList<>();
    Bitmap bm;
    /**
     * The on-screen size of the rendered image, filled in by firstload's pre-draw listener and
     * used to size the overlay layers.
     */
    int imgFinalHeight = 0, imgFinalWidth = 0;
    LinearLayout setheightlayout;
    private AssetManager assetManager;
    private ArrayList<StickerModel_Assets> stickerarray = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInst) {
        super.onCreate(savedInst);
        setContentView(R.layout.activity_main1);
        activity = this;
        filter = new Shatter();
        Share.screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        Share.screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        findview();
        init();
        setListner();
    }
    private void findview() {
        ll_row_sticker=findViewById(R.id.ll_row_sticker);
        iv_cancel=findViewById(R.id.iv_cancel);
        txtgallery = findViewById(R.id.txtgallery);
        txttools = findViewById(R.id.txttools);
        txttext = findViewById(R.id.txttext);
        txtframe = findViewById(R.id.txtframe);
        txtsticker = findViewById(R.id.txtsticker);
        img_back = findViewById(R.id.img_back);
        effectedImage = findViewById(R.id.ShatterImage);
        img_gallery = findViewById(R.id.gallery);
        img_addtext = findViewById(R.id.addtext);
        img_frame = findViewById(R.id.frame);
        img_sticker = findViewById(R.id.sticker);
        img_tools = findViewById(R.id.tools);
        ShatteroptionLayout = findViewById(R.id.Shatteroption);
        rotateLayout = findViewById(R.id.rotateLayout);
        threed_rotateLayout = findViewById(R.id.threed_rotateLayout);
        img_rotate = findViewById(R.id.img_rotate);
        img_threerotate = findViewById(R.id.img_threerotate);
        img_cubebackcolor = findViewById(R.id.img_cubebackcolor);
        seekBarcount = findViewById(R.id.seekbarcount);
        seekBarx = findViewById(R.id.seekbarx);
        frameimage = findViewById(R.id.frameimage);
        img_completeEdit = findViewById(R.id.completeEdit);
        effectimageLayout = findViewById(R.id.effectView);
        stickerView = findViewById(R.id.stickerView);
        bottomoptions = findViewById(R.id.bottomoptions);
        setheightlayout = findViewById(R.id.setheightlayout);
        rv_sticker = findViewById(R.id.rv_sticker);
        // The sticker strip scrolls horizontally.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_sticker.setLayoutManager(layoutManager);
        assetManager = getAssets();
    }
    private void init()
    {
        // When another screen has set photochangeflag, the stickers on the view are cleared so
        // they don't stay over a new photo. The flag is reset so this happens only once per
        // change.
        if(net.bramerel.image.gallery.sweetphotoeditor.shattering.share.Share.photochangeflag)
        {
            stickerView.mStickers.clear();
            net.bramerel.image.gallery.sweetphotoeditor.shattering.share.Share.photochangeflag = false;
        }
        // If the extra is missing, or reading the file fails and the exception is printed, bitmap
        // stays null. firstload still runs with it.
        if (getIntent().hasExtra("cropfile")) {
            File file = new File(getIntent().getStringExtra("cropfile"), "profile.png");
            try (FileInputStream in = new FileInputStream(file)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Rendering is asynchronous, so init returns before the image is shown.
        new firstload().execute();
        list.clear();
    }
    private void setListner() {
        img_back.setOnClickListener(this);
        img_tools.setOnClickListener(this);
        img_gallery.setOnClickListener(this);
        img_sticker.setOnClickListener(this);
        img_frame.setOnClickListener(this);
        img_addtext.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);
        rotateLayout.setOnClickListener(this);
        threed_rotateLayout.setOnClickListener(this);
        img_cubebackcolor.setOnClickListener(this);
        img_completeEdit.setOnClickListener(this);
        // During a drag only the value is recorded. On release, intPar[0] is replaced by a "Count"
        // parameter carrying the value, with 2 and 100 passed alongside it, and the image is
        // re-rendered once. For example, dragging to 30 and releasing starts one changestyle run
        // with Count 30.
        seekBarcount.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                process_of_count = seekParams.progress;
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                filter.intPar[0] = new Filter.IntParameter("Count", process_of_count, 2, 100);
                new changestyle().execute();
            }
        });
        seekBarx.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                process_of_X = seekParams.progress;
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // Same pattern for the second seek bar: on release, intPar[1] becomes an "X"
                // parameter labelled "%", with 0 and 100 passed, and the image is re-rendered.
                filter.intPar[1] = new Filter.IntParameter("X", "%", process_of_X, 0, 100);
                new changestyle().execute();
            }
        });
    }
    /*-----------------Camera Code----------*/
    private void showCamera() {
        try {
            ImagePicker.pickImage(activity);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = ImagePicker.getImageFromResult(this, requestCode, resultCode, data);
            if (uri != null) {
                File itemFile = new File(uri.getPath());
                if (itemFile.exists()) {
                    net.bramerel.image.gallery.sweetphotoeditor.shattering.share.Share.imageUrl = itemFile.getAbsolutePath();
                    Intent intent = new Intent(MainActivity.this, CropImageActivity.class);
                    intent.putExtra("selected_phone_image", itemFile.getAbsolutePath());
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            }
        }
    }
    /*-----------------Camera Code----------*/
    @Override
    public void onClick(View view) 
    {
        switch (view.getId()) 
        {
            case R.id.gallery:
                img_gallery.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.yellowcolor), PorterDuff.Mode.SRC_IN);
                img_tools.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.greycolor), PorterDuff.Mode.SRC_IN);
                img_frame.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.greycolor), PorterDuff.Mode.SRC_IN);
                img_sticker.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.greycolor), PorterDuff.Mode.SRC_IN);
                img_addtext.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.greycolor), PorterDuff.Mode.SRC_IN);

                txtgallery.setTextColor(getResources().getColor(R.color.yellowcolor));
                txttools.setTextColor(getResources().getColor(R.color.greycolor));
                txttext.setTextColor(getResources().getColor(R.color.greycolor));
                txtframe.setTextColor(getResources().getColor(R.color.greycolor));
                txtsticker.setTextColor(getResources().getColor(R.color.greycolor));
               
                // The tool panels are hidden before the camera/gallery chooser opens.
                ShatteroptionLayout.setVisibility(View.GONE);
                rv_sticker.setVisibility(View.GONE);
                iv_cancel.setVisibility(View.GONE);
                OptionDialog();
                break;
            case R.id.tools:
                // Shows the shatter options panel and slides it in. The animation is loaded on
                // every tap and kept in bottomUp.
                ShatteroptionLayout.setVisibility(View.VISIBLE);
                rv_sticker.setVisibility(View.GONE);
                iv_cancel.setVisibility(View.VISIBLE);
                img_gallery.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.greycolor), PorterDuff.Mode.SRC_IN);
                img_tools.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.yellowcolor), PorterDuff.Mode.SRC_IN);
                img_frame.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.greycolor), PorterDuff.Mode.SRC_IN);
                img_sticker.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.greycolor), PorterDuff.Mode.SRC_IN);
                img_addtext.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.greycolor), PorterDuff.Mode.SRC_IN);
                
                txtgallery.setTextColor(getResources().getColor(R.color.greycolor));
                txttools.setTextColor(getResources().getColor(R.color.yellowcolor));
                txttext.setTextColor(getResources().getColor(R.color.greycolor));
                txtframe.setTextColor(getResources().getColor(R.color.greycolor));
                txtsticker.setTextColor(getResources().getColor(R.color.greycolor));
               
                ShatteroptionLayout.setVisibility(View.VISIBLE);
                bottomUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
                ShatteroptionLayout.startAnimation(bottomUp);
                break;
            case R.id.sticker:
                img_gallery.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.greycolor), PorterDuff.Mode.SRC_IN);
                img_tools.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.greycolor), PorterDuff.Mode.SRC_IN);
                img_frame.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.greycolor), PorterDuff.Mode.SRC_IN);
                img_sticker.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.yellowcolor), PorterDuff.Mode.SRC_IN);
                img_addtext.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.greycolor), PorterDuff.Mode.SRC_IN);

                txtgallery.setTextColor(getResources().getColor(R.color.greycolor));
                txttools.setTextColor(getResources().getColor(R.color.greycolor));
                txttext.setTextColor(getResources().getColor(R.color.greycolor));
                txtframe.setTextColor(getResources().getColor(R.color.greycolor));
                txtsticker.setTextColor(getResources().getColor(R.color.yellowcolor));

                // Shows the sticker strip. The assets are reloaded on every tap, because
                // GetSticker rebuilds stickerarray each time.
                ShatteroptionLayout.setVisibility(View.GONE);
                rv_sticker.setVisibility(View.VISIBLE);
                iv_cancel.setVisibility(View.VISIBLE);
                LoadSticker();
                break;
            case R.id.frame:
                img_gallery.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.greycolor), PorterDuff.Mode.SRC_IN);
                img_tools.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.greycolor), PorterDuff.Mode.SRC_IN);
                img_frame.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.yellowcolor), PorterDuff.Mode.SRC_IN);
                img_sticker.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.greycolor), PorterDuff.Mode.SRC_IN);
                img_addtext.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.greycolor), PorterDuff.Mode.SRC_IN);
                
                txtgallery.setTextColor(getResources().getColor(R.color.greycolor));
                txttools.setTextColor(getResources().getColor(R.color.greycolor));
                txttext.setTextColor(getResources().getColor(R.color.greycolor));
                txtframe.setTextColor(getResources().getColor(R.color.yellowcolor));
                txtsticker.setTextColor(getResources().getColor(R.color.greycolor));
                
                ShatteroptionLayout.setVisibility(View.GONE);
                // frameimage gets effectedImage's measured size before FrameActivity starts. After
                // firstload has run, frameimage and stickerView share one LayoutParams object, so
                // these two writes also change stickerView's size.
                frameimage.getLayoutParams().height = effectedImage.getMeasuredHeight();
                frameimage.getLayoutParams().width = effectedImage.getMeasuredWidth();
                ShatteroptionLayout.setVisibility(View.GONE);
                rv_sticker.setVisibility(View.GONE);
                iv_cancel.setVisibility(View.GONE);
                startActivity(new Intent(activity, FrameActivity.class));
                break;
            case R.id.addtext:
                img_gallery.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.greycolor), PorterDuff.Mode.SRC_IN);
                img_tools.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.greycolor), PorterDuff.Mode.SRC_IN);
                img_frame.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.greycolor), PorterDuff.Mode.SRC_IN);
                img_sticker.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.greycolor), PorterDuff.Mode.SRC_IN);
                img_addtext.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.yellowcolor), PorterDuff.Mode.SRC_IN);

                txtgallery.setTextColor(getResources().getColor(R.color.greycolor));
                txttools.setTextColor(getResources().getColor(R.color.greycolor));
                txttext.setTextColor(getResources().getColor(R.color.yellowcolor));
                txtframe.setTextColor(getResources().getColor(R.color.greycolor));
                txtsticker.setTextColor(getResources().getColor(R.color.greycolor));
               
                ShatteroptionLayout.setVisibility(View.GONE);
                rv_sticker.setVisibility(View.GONE);
                iv_cancel.setVisibility(View.GONE);
                // Text is edited in FontActivity. The finished sticker comes back through
                // Share.FONT_FLAG and Share.TEXT_DRAWABLE in onResume.
                startActivity(new Intent(activity, FontActivity.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case R.id.rotateLayout:
                // The first tap turns "Rotate Blocks" off and shows the box icon; the next tap
                // turns it back on with the rotate icon. Every tap re-renders.
                if (funRotate) {
                    img_rotate.setImageResource(R.drawable.box);
                    funRotate = false;
                    filter.boolPar[0] = new Filter.BoolParameter("Rotate Blocks", false);
                    new changestyle().execute();
                } else {
                    funRotate = true;
                    img_rotate.setImageResource(R.drawable.rotate);
                    filter.boolPar[0] = new Filter.BoolParameter("Rotate Blocks", true);
                    new changestyle().execute();
                }
                break;
            case R.id.threed_rotateLayout:
                // The same toggle for boolPar[1], "Shattered Blocks", with its own flag and icon.
                if (funDRotate) {
                    img_threerotate.setImageResource(R.drawable.box);
                    funDRotate = false;
                    filter.boolPar[1] = new Filter.BoolParameter("Shattered Blocks", false);
                    new changestyle().execute();
                } else {
                    funDRotate = true;
                    img_threerotate.setImageResource(R.drawable.rotate);
                    filter.boolPar[1] = new Filter.BoolParameter("Shattered Blocks", true);
                    new changestyle().execute();
                }
                break;
            case R.id.img_cubebackcolor:
                // Live selection changes in the picker are ignored. Only the OK button replaces
                // colorPar[0] with the chosen colour and re-renders; cancel leaves the filter
                // unchanged.
                ColorPickerDialogBuilder
                        .with(this)
                        .setTitle("Choose color")
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {
                            }
                        })
                        .setPositiveButton("ok", new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                filter.colorPar[0] = new Filter.BackColorParameter(selectedColor);
                                new changestyle().execute();
                            }
                        })
                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .build()
                        .show();
                break;
            // The open panels are closed first. If permissions had to be requested,
            // checkAndRequestPermissions returns false and nothing is saved on this tap.
            case R.id.completeEdit:
                iv_cancel.setVisibility(View.GONE);
                ShatteroptionLayout.setVisibility(View.GONE);
                rv_sticker.setVisibility(View.GONE);
                if (checkAndRequestPermissions(STORAGE_PERMISSION_CODE)) {
                    saveImage();
                }
                break;
            // Back goes through onBackPressed, so leaving always asks for confirmation.
            case R.id.img_back:
                ShatteroptionLayout.setVisibility(View.GONE);
                rv_sticker.setVisibility(View.GONE);
                iv_cancel.setVisibility(View.GONE);
                onBackPressed();
                break;
            // Closes whichever panel is open without changing the image.
            case R.id.iv_cancel:
                iv_cancel.setVisibility(View.GONE);
                ShatteroptionLayout.setVisibility(View.GONE);
                rv_sticker.setVisibility(View.GONE);
                break;
        }
    }
    /*----------Select Gallery & Camera Image----------*/
    public void OptionDialog() {
        View v = getLayoutInflater().inflate(R.layout.option_dialog, null);
        Button mCameraBtn = v.findViewById(R.id.change_bg);
        Button mGalleryBtn = v.findViewById(R.id.change_fg);
        Button mCancelBtn = v.findViewById(R.id.cancel_option);
        final Dialog mBottomSheetDialog = new Dialog(this, R.style.DialogAnimation);
        mBottomSheetDialog.setContentView(v);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.show();

        mCameraBtn.setText("Camera");
        mGalleryBtn.setText("Gallery");

        mCameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
                // The camera path checks storage permissions, under the camera request code. It
                // sets is_camera_backgroud only when they are already granted, then opens the
                // picker.
                if (checkAndRequestPermissions(CAMERA_PERMISSION_CODE)) {
                    net.bramerel.image.gallery.sweetphotoeditor.shattering.share.Share.is_camera_backgroud = true;
                    showCamera();
                }
            }
        });
        mGalleryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
                // Both calls only ask the VM to collect garbage; neither forces a collection.
                System.gc();
                Runtime.getRuntime().gc();
                if (checkAndRequestPermissions(STORAGE_PERMISSION_CODE)) {
                    // Any FaceActivity or AlbumImagesActivity still open is finished, so a new
                    // FaceActivity is started.
                    if (FaceActivity.faceActivity != null)
                        FaceActivity.faceActivity.finish();

                    if (AlbumImagesActivity.activity != null)
                        AlbumImagesActivity.activity.finish();

                    Intent i = new Intent(activity, FaceActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(i);
                }
            }
        });
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling resets Share.flag to 0 as well as closing the dialog.
                Share.flag = 0;
                mBottomSheetDialog.dismiss();
            }
        });
    }
    /*----------Select Gallery & Camera Image----------*/
    private Animation bottomUp;
    /**
     * First render. It shows a progress dialog, applies the filter to the source off the UI
     * thread, then shows the result and sizes the three stacked layers to match it.
     */
    public class firstload extends AsyncTask<Void, Void, Void> {
        Dialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = Share.showProgress(MainActivity.activity, "Processing...");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            bm = filter.Apply(bitmap);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Work continues only while the progress dialog is still up. If the filter returned
            // null, the dialog is dismissed and the layout is left as it was.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                if (bm != null) {
                    effectedImage.setImageBitmap(bm);
                } else {
                    return;
                }
                // The height is what the image needs at full screen width with its aspect ratio
                // kept. For a 1080-pixel-wide screen and an 800×600 image: 1080 × 600 / 800 = 810.
                int height = (int) Math.ceil(
                        (float) Share.screenWidth * effectedImage.getDrawable().getIntrinsicHeight()
                                / effectedImage.getDrawable().getIntrinsicWidth());

                effectedImage.getLayoutParams().height = height;

                // The listener runs just before the next draw, once layout has applied the new
                // height. It removes itself first, so it runs only once.
                vto = effectedImage.getViewTreeObserver();
                vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    public boolean onPreDraw() {
                        effectedImage.getViewTreeObserver()
                                .removeOnPreDrawListener(this);
                        imgFinalHeight = effectedImage.getMeasuredHeight();
                        imgFinalWidth = effectedImage.getMeasuredWidth();
                        // A tall image can be given less height than requested. The width is then
                        // recomputed from the measured height to keep the ratio. For a 600×1200
                        // image on a 1080-wide screen, the requested height is 2160; if it
                        // measures 1500, the width becomes 1500 × 600 / 1200 = 750.
                        if (height > imgFinalWidth) {
                            imgFinalWidth = (int) Math.ceil((float) imgFinalHeight *
                                    effectedImage.getDrawable().getIntrinsicWidth() / effectedImage.getDrawable().getIntrinsicHeight());
                        }
                        effectedImage.getLayoutParams().width = imgFinalWidth;

                        // The effect layout, frame image and sticker view all get the same size
                        // and are centred, so they line up over each other. One LayoutParams
                        // object is set on both frameimage and stickerView.
                        RelativeLayout.LayoutParams imgrParms = new RelativeLayout.LayoutParams(imgFinalWidth, imgFinalHeight);
                        imgrParms.addRule(RelativeLayout.CENTER_IN_PARENT);
                        effectimageLayout.setLayoutParams(imgrParms);

                        RelativeLayout.LayoutParams frmparams = new RelativeLayout.LayoutParams(imgFinalWidth, imgFinalHeight);
                        frmparams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        frameimage.setLayoutParams(frmparams);

                        stickerView.setLayoutParams(frmparams);
                        // Returning true lets this draw go ahead.
                        return true;
                    }
                });

            }
            }
        }

    /**
     * Re-render after a parameter change. Each run passes the original bitmap, not the previous
     * result, so a new parameter replaces the old effect rather than adding to it. Every control
     * change starts its own task, and a result is shown only if its own dialog is still up.
     */
    public class changestyle extends AsyncTask<Void, Void, Void> {
        Dialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = Share.showProgress(MainActivity.activity, "Processing...");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            changFinalBitmap = filter.Apply(bitmap);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                effectedImage.setImageBitmap(changFinalBitmap);
            }
        }
    }

    /**
     * Sticker controls are hidden first so handles are not captured. The drawing cache of
     * effectimageLayout is enabled only long enough to build the snapshot, which is stored in the
     * shared EDITED_IMAGE for the save task to read.
     */
    private void saveImage() {
        stickerView.setControlItemsHidden();
        effectimageLayout.setDrawingCacheEnabled(true);
        net.bramerel.image.gallery.sweetphotoeditor.shattering.share.Share.EDITED_IMAGE = Bitmap.createBitmap(effectimageLayout.getDrawingCache());
        effectimageLayout.setDrawingCacheEnabled(false);
        new saveImage().execute();
    }

    public class saveImage extends AsyncTask<Void, Void, Void> {
        Bitmap finalBmp;
        Dialog saveDialog;
        boolean saved;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            saveDialog = Share.showProgress(MainActivity.activity, "Saving...");
            saveDialog.show();
            // The snapshot is read on the UI thread, before the background work starts.
            finalBmp = net.bramerel.image.gallery.sweetphotoeditor.shattering.share.Share.EDITED_IMAGE;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            File myDir = new File(Share.IMAGE_PATH);
            if (!myDir.exists()) {
                myDir.mkdirs();
            }
            // The file name is the time to the second, in year-month-day_hour-minute-second form.
            // Two saves in the same second get the same name, and the later one overwrites the
            // file, because createNewFile runs only when it is missing and FileOutputStream
            // truncates.
            String fname = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            try {
                // With no snapshot, saved stays false, so onPostExecute shows the failure toast.
                if (finalBmp == null) {
                    return null;
                }

                File file = new File(myDir, fname + ".png");
                if (!file.exists()) {
                    file.createNewFile();
                }

                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    // saved takes the result of compress. PNG is lossless, so the quality value of
                    // 100 has no effect on it.
                    saved = finalBmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();

                    // Scanning the file makes it visible to media apps. Both callbacks are empty.
                    MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()}, null,
                            new MediaScannerConnection.MediaScannerConnectionClient() {
                                public void onMediaScannerConnected() {
                                }

                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
                } catch (Exception e) {
                    saved = false;
                    e.printStackTrace();
                } finally {
                    try {
                        if (out != null) {
                            out.flush();
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The result screen opens only if the saving dialog is still up and the file was
            // written; else a failure toast shows. Share.Fragment is set before
            // FullScreenImageActivity starts.
            if (saveDialog.isShowing()) {
                saveDialog.dismiss();
                if (!saved) {
                    Toast.makeText(activity, "Image not saved", Toast.LENGTH_LONG).show();
                    return;
                }
                Share.Fragment = "MyPhotosFragment";
                nextActivity();
            }
        }
    }

    /**
     * Confirms the save and opens FullScreenImageActivity with the "avairy" extra, sliding in from
     * the right.
     */
    private void nextActivity() {
        Toast.makeText(activity, "Image save successfully", Toast.LENGTH_LONG).show();
        Intent intent = new Intent(activity, FullScreenImageActivity.class);
        intent.putExtra("avairy", "");
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    // Requests storage permissions only when neither of them has been granted yet.
    private boolean checkAndRequestPermissions(int code) {
        int writePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);

        if (writePermission != PackageManager.PERMISSION_GRANTED && readPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, code);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.new_exit);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new
                ColorDrawable(Color.TRANSPARENT));
        LinearLayout btn_no = dialog.findViewById(R.id.btn_no);
        LinearLayout btn_yes = dialog.findViewById(R.id.btn_yes);
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (FaceActivity.faceActivity != null)
                    FaceActivity.faceActivity.finish();

                if (AlbumImagesActivity.activity != null)
                    AlbumImagesActivity.activity.finish();
                finish();
            }
        });
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout((int) (DisplayMetricsHandler.getScreenWidth() * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the sticker is used, so a text sticker made in FontActivity
        // is added only once. It is tagged "text", added to the view and to drawables_sticker, and
        // marked as available and touchable.
        if (net.bramerel.image.gallery.sweetphotoeditor.shattering.share.Share.FONT_FLAG) 
        {
            net.bramerel.image.gallery.sweetphotoeditor.shattering.share.Share.FONT_FLAG = false;
            DrawableSticker s = net.bramerel.image.gallery.sweetphotoeditor.shattering.share.Share.TEXT_DRAWABLE;
            s.setTag("text");
            stickerView.addSticker(s);
            drawables_sticker.add(s);
            net.bramerel.image.gallery.sweetphotoeditor.shattering.share.Share.isStickerAvail = true;
            net.bramerel.image.gallery.sweetphotoeditor.shattering.share.Share.isStickerTouch = true;
        }
        // Share.RestartApp runs on every resume, after any pending text sticker has been added.
        Share.RestartApp(activity);
    }
    private void LoadSticker() {
        new GetSticker().execute();
    }
    /**
     * Loads sticker drawables from the "stickers" asset folder. A non-cancelable progress dialog
     * blocks input while it runs. An IOException stops the loop and keeps the drawables already
     * loaded.
     */
    private class GetSticker extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                String[] files = assetManager.list("stickers");
                // The list is cleared so repeated taps on the sticker tool don't duplicate
                // entries.
                stickerarray.clear();
                // Every asset name must contain "sticker_" followed by a number before its first
                // dot, or the comparator throws.
                sortArray(files, "sticker_");
                for (int i = 0; i < files.length; i++) {
                    InputStream in = assetManager.open("stickers/" + files[i]);
                    Drawable d = Drawable.createFromStream(in, null);
                    in.close();
                    StickerModel_Assets model = new StickerModel_Assets();
                    model.setDrawable(d);
                    stickerarray.add(model);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            // A new adapter is built on every load. A tap wraps that position's drawable in a new
            // DrawableSticker tagged "cartoon", adds it to the view and to drawables_sticker, sets
            // the shared sticker flags and unlocks the view so it can be edited.
            final StickerAdapter_Assets adapter = new StickerAdapter_Assets(MainActivity.this, stickerarray);
            rv_sticker.setAdapter(adapter);
            adapter.setEventListener(new StickerAdapter_Assets.EventListener() {
                @Override
                public void onItemViewClicked(int position) {
                    DrawableSticker s = new DrawableSticker(stickerarray.get(position).getDrawable());
                    s.setTag("cartoon");
                    stickerView.addSticker(s);
                    drawables_sticker.add(s);
                    net.bramerel.image.gallery.sweetphotoeditor.shattering.share.Share.isStickerAvail = true;
                    net.bramerel.image.gallery.sweetphotoeditor.shattering.share.Share.isStickerTouch = true;
                    stickerView.setLocked(false);
                }

                @Override
                public void onDeleteMember(int position) {
                }
            });
        }
    }
    // Orders asset names by the number that follows the prefix, e.g. "sticker_12.png".
    private void sortArray(String[] list, final String frontStr) {
        Arrays.sort(list, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // "sticker_12.png" split on the prefix gives ["", "12.png"]; element 1 split on
                // the dot gives "12", which parses to 12. So sticker_2 sorts before sticker_10,
                // unlike plain string order. The prefix is used as a regex, which works here
                // because "sticker_" has no special characters.
                String str1 = o1.split(frontStr)[1];
                String str2 = o2.split(frontStr)[1];
                String lastStr1 = str1.split("\\.")[0];
                String lastStr2 = str2.split("\\.")[0];

                return Integer.compare(Integer.parseInt(lastStr1), Integer.parseInt(lastStr2));
            }
        });
    }
}
