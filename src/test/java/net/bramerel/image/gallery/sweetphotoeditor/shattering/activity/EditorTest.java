/*
 * Tests the shatter editor end to end under Robolectric on a 720 by 1280 px screen. It covers
 * opening with and without a cropped photo, the tools panel, sliders and toggles, the block colour
 * picker, stickers, frames and text. It also covers the camera and gallery paths through the crop
 * screen, saving, and leaving. Background rendering runs on a paused executor, so a test calls
 * runTasks wherever it expects a render to finish. Helpers build a gradient test photo, follow
 * started intents into real activities and fake touches, while the static state in MainActivity
 * and Share carries between screens just as it does in the app.
 */
package net.bramerel.image.gallery.sweetphotoeditor.shattering.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static net.bramerel.image.gallery.sweetphotoeditor.share.Share.IMAGE_PATH;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import net.bramerel.image.gallery.sweetphotoeditor.R;
import net.bramerel.image.gallery.sweetphotoeditor.activity.FullScreenImageActivity;
import net.bramerel.image.gallery.sweetphotoeditor.shattering.StickerView.DrawableSticker;
import net.bramerel.image.gallery.sweetphotoeditor.shattering.StickerView.StickerView;
import net.bramerel.image.gallery.sweetphotoeditor.shattering.effect.Shatter;
import net.bramerel.image.gallery.sweetphotoeditor.shattering.share.Share;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorTest {
    /**
     * Holds every AsyncTask until runAll, so rendering happens only when a test calls runTasks.
     */
    PausedExecutorService executor = new PausedExecutorService();
    /**
     * The editor that open started last; the text test pauses and resumes it.
     */
    ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(executor);
        // Static flags outlive a single test, so clearing them keeps an earlier crop or text from
        // leaking into the next one.
        Share.photochangeflag = false;
        Share.FONT_FLAG = false;
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    /**
     * Idles first so tasks posted from the main thread reach the executor, runs them, then idles
     * again so their results are delivered on the main thread.
     */
    void runTasks() {
        idle();
        executor.runAll();
        idle();
    }

    /**
     * A gradient where red rises along x and green along y, so any shift or crop changes the
     * pixels: (150, 100) in a 300 by 200 photo is rgb(127, 127, 128).
     */
    public static Bitmap photo(int width, int height) {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                photo.setPixel(x, y, Color.rgb(x * 255 / width, y * 255 / height, 128));
            }
        }
        return photo;
    }

    static File folderWithPhoto(File folder, String name) throws Exception {
        folder.mkdirs();
        write(new FileOutputStream(new File(folder, name)));
        return folder;
    }

    /**
     * try (out) closes the caller's stream, including one that came from the content resolver.
     */
    static void write(OutputStream out) throws Exception {
        try (out) {
            photo(300, 200).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    MainActivity open(Intent intent) {
        // setup runs create, start and resume before the queued renders are run.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        runTasks();
        return controller.get();
    }

    <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so each call sees only the next start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from the started intent itself, so its extras reach the new screen.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Bitmap bitmapOf(ImageView view) {
        // Fails with a cast error if the view shows anything other than a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static Bitmap asset(Activity activity, String name) throws Exception {
        return BitmapFactory.decodeStream(activity.getAssets().open(name));
    }

    MainActivity openWithPhoto() throws Exception {
        // Mirrors what the crop screen sends: a folder that holds profile.png, passed as
        // "cropfile".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "given");
        return open(intent.putExtra("cropfile", folderWithPhoto(folder, "profile.png").getPath()));
    }

    static Bitmap shown(MainActivity activity) {
        return bitmapOf(activity.effectedImage);
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and event time are the same and the meta state is 0; dispatchTouchEvent
        // goes through the view's own listeners and its onTouchEvent.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        // Adds one move at the midpoint, so views that work in steps see two of them.
        touch(view, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void opensEmptyWithoutPhoto() {
        MainActivity activity = open(new Intent());
        // With no "cropfile" extra, nothing is shown, the editor stays open, and its latest dialog
        // is not left showing.
        assertNull(activity.effectedImage.getDrawable());
        assertFalse(activity.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void opensPhotoShatteredAtScreenWidth() throws Exception {
        MainActivity activity = openWithPhoto();
        assertTrue(shown(activity).sameAs(new Shatter().Apply(photo(300, 200))));
        // 360 dp at density 2 is 720 px; the 300 by 200 photo scaled to that width is 480 px high,
        // and the frame matches that height.
        assertEquals(720, activity.effectimageLayout.getLayoutParams().width);
        assertEquals(480, activity.effectimageLayout.getLayoutParams().height);
        assertEquals(480, MainActivity.frameimage.getLayoutParams().height);
    }

    @Test
    public void toolsPanelShowsInYellowAndCancelHidesIt() {
        MainActivity activity = open(new Intent());
        // Only the tools label and icon turn yellow; the others, such as sticker and frame, stay
        // grey.
        activity.img_tools.performClick();
        int yellow = activity.getColor(R.color.yellowcolor), grey = activity.getColor(R.color.greycolor);
        assertEquals(View.VISIBLE, activity.ShatteroptionLayout.getVisibility());
        assertEquals(yellow, activity.txttools.getCurrentTextColor());
        assertEquals(grey, activity.txtsticker.getCurrentTextColor());
        assertEquals(new PorterDuffColorFilter(yellow, PorterDuff.Mode.SRC_IN), activity.img_tools.getColorFilter());
        assertEquals(new PorterDuffColorFilter(grey, PorterDuff.Mode.SRC_IN), activity.img_frame.getColorFilter());
        activity.iv_cancel.performClick();
        assertEquals(View.GONE, activity.ShatteroptionLayout.getVisibility());
        assertEquals(View.GONE, activity.iv_cancel.getVisibility());
    }

    Bitmap slide(MainActivity activity, View bar) {
        Bitmap before = shown(activity);
        activity.img_tools.performClick();
        idle();
        // Drags from 10 % to 80 % of the bar's width at mid height; the new render finishes only
        // in runTasks.
        drag(bar, bar.getWidth() * 0.1f, bar.getHeight() / 2f, bar.getWidth() * 0.8f, bar.getHeight() / 2f);
        runTasks();
        assertFalse(shown(activity).sameAs(before));
        return shown(activity);
    }

    @Test
    public void countSliderRendersAgainOnRelease() throws Exception {
        MainActivity activity = openWithPhoto();
        slide(activity, activity.seekBarcount);
        // The released slider must have put a new Count into the filter.
        assertTrue(activity.filter.intPar[0].value > 60);
    }

    @Test
    public void xSliderRendersAgainOnRelease() throws Exception {
        MainActivity activity = openWithPhoto();
        slide(activity, activity.seekBarx);
        assertTrue(activity.filter.intPar[1].value > 60);
    }

    // The icon shows the grey box while the option is off, the green circle while it is on.
    void toggle(int layoutId, int iconId) throws Exception {
        // Both options start on in Shatter, so the first click turns one off and must change the
        // picture. The fixed seed makes the second click give back exactly the same pixels.
        MainActivity activity = openWithPhoto();
        ImageView icon = activity.findViewById(iconId);
        Bitmap on = shown(activity);
        activity.findViewById(layoutId).performClick();
        runTasks();
        assertFalse(shown(activity).sameAs(on));
        assertEquals(0xFF9E9E9E, bitmapOf(icon).getPixel(16, 16));
        activity.findViewById(layoutId).performClick();
        runTasks();
        assertTrue(shown(activity).sameAs(on));
        assertEquals(0xFF4CAF50, bitmapOf(icon).getPixel(16, 16));
    }

    @Test
    public void rotateBlocksToggles() throws Exception {
        toggle(R.id.rotateLayout, R.id.img_rotate);
    }

    @Test
    public void shatteredBlocksToggles() throws Exception {
        toggle(R.id.threed_rotateLayout, R.id.img_threerotate);
    }

    @Test
    public void blockColourOkRendersAgainCancelKeeps() throws Exception {
        MainActivity activity = openWithPhoto();
        Bitmap before = shown(activity);
        // Opens the picker and cancels it: no render may follow, and the shown bitmap must remain
        // the same object.
        activity.img_cubebackcolor.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        runTasks();
        assertSame(before, shown(activity));
        activity.img_cubebackcolor.performClick();
        idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        View wheel = ((ViewGroup) picker.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        // The picker's wheel is treated as six cells across, and the touch lands in the middle of
        // the third cell in the top row.
        int cell = wheel.getWidth() / 6;
        touch(wheel, MotionEvent.ACTION_UP, cell * 2.5f, cell / 2f);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runTasks();
        // OK must store that colour, hue 60 at full saturation and value, and render with it.
        assertEquals(Color.HSVToColor(new float[]{60, 1, 1}), activity.filter.colorPar[0].color);
        assertFalse(shown(activity).sameAs(before));
    }

    @Test
    public void stickerStripListsEachOnceInNumericOrderAndATapAddsADraggableSticker() throws Exception {
        MainActivity activity = openWithPhoto();
        // Opened twice, to check that a second opening does not list the stickers again.
        activity.img_sticker.performClick();
        runTasks();
        activity.img_sticker.performClick();
        runTasks();
        RecyclerView.Adapter adapter = activity.rv_sticker.getAdapter();
        assertEquals(12, adapter.getItemCount());
        RecyclerView.ViewHolder holder = adapter.createViewHolder(activity.rv_sticker, 0);
        // Cell i must show stickers/sticker_(i + 1).png, so the order is numeric rather than by
        // name, where sticker_10 would come before sticker_2.
        for (int i = 0; i < 12; i++) {
            adapter.bindViewHolder(holder, i);
            assertTrue(bitmapOf((ImageView) holder.itemView).sameAs(asset(activity, "stickers/sticker_" + (i + 1) + ".png")));
        }
        // Tapping the second cell adds sticker_2, centred in the sticker view.
        activity.rv_sticker.getChildAt(1).performClick();
        StickerView stickers = MainActivity.stickerView;
        assertEquals(1, stickers.mStickers.size());
        int x = stickers.getWidth() / 2, y = stickers.getHeight() / 2;
        int colour = asset(activity, "stickers/sticker_2.png").getPixel(32, 32);
        assertEquals(colour, snapshot(stickers).getPixel(x, y));
        // A drag moves the sticker by the finger's travel, and its old centre must be left fully
        // transparent.
        drag(stickers, x, y, x + 100, y + 50);
        assertEquals(colour, snapshot(stickers).getPixel(x + 100, y + 50));
        assertEquals(0, snapshot(stickers).getPixel(x, y));
    }

    static Bitmap snapshot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void aTappedFrameShowsOverThePhoto() throws Exception {
        MainActivity activity = openWithPhoto();
        // Each round opens a fresh FrameActivity; cell i must put frames/frame_(i + 1).png on the
        // editor and close the list.
        for (int i = 0; i < 2; i++) {
            activity.img_frame.performClick();
            FrameActivity frames = next(activity, FrameActivity.class);
            ((RecyclerView) frames.findViewById(R.id.rv_list)).getChildAt(i).performClick();
            assertTrue(frames.isFinishing());
            assertTrue(bitmapOf(MainActivity.frameimage).sameAs(asset(activity, "frames/frame_" + (i + 1) + ".png")));
        }
    }

    @Test
    public void typedTextComesBackAsAStickerAndEmptyTextIsRefused() throws Exception {
        MainActivity activity = openWithPhoto();
        activity.img_addtext.performClick();
        FontActivity font = next(activity, FontActivity.class);
        // Pressing done with empty text only shows a toast and keeps the screen open.
        font.findViewById(R.id.btn_done).performClick();
        assertEquals("Please enter some text", ShadowToast.getTextOfLatestToast());
        assertFalse(font.isFinishing());
        ((EditText) font.findViewById(R.id.et_text)).setText("Hello");
        font.findViewById(R.id.btn_done).performClick();
        assertTrue(font.isFinishing());
        // Pausing and resuming gives the editor the moment to pick up Share.TEXT_DRAWABLE as its
        // one sticker.
        controller.pause().resume();
        assertEquals(1, MainActivity.stickerView.mStickers.size());
        assertSame(Share.TEXT_DRAWABLE, MainActivity.stickerView.mStickers.get(0));
    }

    // The permission request is the only screen that opens.
    static void assertOnlyAsked(Activity activity, int requestCode) {
        // The first start for a result must carry the expected request code, and after it nothing
        // else may be pending.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        assertEquals(request.intent, shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    View sheetButton(MainActivity activity, int id) {
        activity.img_gallery.performClick();
        // Each call opens the sheet again from the gallery button.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    // Done in the crop screen: the editor that it opens.
    MainActivity crop(CropImageActivity crop) {
        crop.findViewById(R.id.btn_crop_done).performClick();
        Intent intent = shadowOf(crop).getNextStartedActivity();
        // The crop screen must return to the editor with CLEAR_TOP; the test then opens that
        // intent as a new editor.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        return open(intent);
    }

    @Test
    public void cameraPhotoIsCroppedIntoTheEditor() throws Exception {
        MainActivity activity = open(new Intent());
        sheetButton(activity, R.id.change_bg).performClick();
        // Without storage permission, the first tap only asks for it, with request code 34.
        assertOnlyAsked(activity, 34);
        grantStorage();
        sheetButton(activity, R.id.change_bg).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Plays the camera's part: writes the photo through the EXTRA_OUTPUT URI, then reports
        // RESULT_OK.
        write(activity.getContentResolver().openOutputStream(output));
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        MainActivity edited = crop(next(activity, CropImageActivity.class));
        // On a 300 by 200 photo, the crop screen's default box starts at (30, 20) and is 240 by
        // 160, and the editor must show exactly that part, shattered.
        Bitmap cropped = Bitmap.createBitmap(photo(300, 200), 30, 20, 240, 160);
        assertTrue(shown(edited).sameAs(new Shatter().Apply(cropped)));
    }

    @Test
    public void galleryPhotoIsCroppedIntoTheEditorWithoutOldStickers() throws Exception {
        // Makes two albums with one photo each; their listing order is not fixed, so the click
        // below picks Pets by name.
        folderWithPhoto(new File(Environment.getExternalStorageDirectory(), "Holiday"), "a.png");
        folderWithPhoto(new File(Environment.getExternalStorageDirectory(), "Pets"), "a.png");
        grantStorage();
        MainActivity activity = openWithPhoto();
        MainActivity.stickerView.addSticker(new DrawableSticker(new BitmapDrawable(activity.getResources(), photo(20, 20))));
        sheetButton(activity, R.id.change_fg).performClick();
        FaceActivity face = next(activity, FaceActivity.class);
        ListView albums = face.findViewById(R.id.lv_album);
        assertEquals(2, albums.getCount());
        shadowOf(albums).performItemClick(albums.getItemAtPosition(0).equals("Pets") ? 0 : 1);
        AlbumImagesActivity images = next(face, AlbumImagesActivity.class);
        ((RecyclerView) images.findViewById(R.id.rv_list)).getChildAt(0).performClick();
        CropImageActivity crop = next(images, CropImageActivity.class);
        CropImageActivity.CropView view = crop.cropView;
        // Converts photo pixels into view points with the same fit-and-centre that the crop view
        // uses.
        float scale = Math.min(view.getWidth() / 300f, view.getHeight() / 200f);
        float left = (view.getWidth() - 300 * scale) / 2, top = (view.getHeight() - 200 * scale) / 2;
        // Moves the box by (20, 10), from (30, 20, 270, 180) to (50, 30, 290, 190).
        drag(view, left + 150 * scale, top + 100 * scale, left + 170 * scale, top + 110 * scale);
        // Grabs the new lower right corner and pulls it in by (90, 40), giving about (50, 30, 200,
        // 150) after rounding.
        drag(view, left + 290 * scale, top + 190 * scale, left + 200 * scale, top + 150 * scale);
        android.graphics.Rect box = new android.graphics.Rect(view.box);
        assertTrue(box.width() < 240 && box.left > 30);
        MainActivity edited = crop(crop);
        Bitmap cropped = Bitmap.createBitmap(photo(300, 200), box.left, box.top, box.width(), box.height());
        // The editor's plain bitmap must be exactly that crop, and the sticker added earlier must
        // be gone.
        assertTrue(edited.bitmap.sameAs(cropped));
        assertTrue(MainActivity.stickerView.mStickers.isEmpty());
    }

    @Test
    public void sheetCancelClosesItAndClearsTheFlag() {
        MainActivity activity = open(new Intent());
        // Any non-zero flag will do; cancelling the sheet must close it and reset the flag to 0.
        net.bramerel.image.gallery.sweetphotoeditor.share.Share.flag = 3;
        sheetButton(activity, R.id.cancel_option).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, net.bramerel.image.gallery.sweetphotoeditor.share.Share.flag);
    }

    @Test
    public void saveWithoutPermissionAsksAndWritesNothing() throws Exception {
        MainActivity activity = openWithPhoto();
        File folder = new File(IMAGE_PATH);
        // This may be null when the folder does not exist; assertArrayEquals treats two nulls as
        // equal.
        String[] before = folder.list();
        activity.img_completeEdit.performClick();
        runTasks();
        // Saving without storage permission must only ask for it, with request code 35.
        assertOnlyAsked(activity, 35);
        assertArrayEquals(before, folder.list());
    }

    @Test
    public void saveWritesThePictureAreaAndShowsIt() throws Exception {
        grantStorage();
        MainActivity activity = openWithPhoto();
        // A 40 by 40 sticker centred in the 720 by 480 picture area sits at (340, 220).
        MainActivity.stickerView.addSticker(new DrawableSticker(new BitmapDrawable(activity.getResources(), photo(40, 40))));
        activity.img_completeEdit.performClick();
        runTasks();
        for (String name : new File(IMAGE_PATH).list()) {
            // Every saved name is eight digits, an underscore, six digits and .png.
            assertTrue(name.matches("\\d{8}_\\d{6}\\.png"));
        }
        // After saving, the editor opens the full-screen viewer on the newest file.
        FullScreenImageActivity full = next(activity, FullScreenImageActivity.class);
        Bitmap saved = bitmapOf((ImageView) full.findViewById(R.id.iv_full));
        // The saved picture must equal the picture area as drawn, stickers included.
        assertTrue(saved.sameAs(snapshot(activity.effectimageLayout)));
        // The sticker's corner, where its border was drawn while it was the current one.
        assertEquals(photo(40, 40).getPixel(0, 0), saved.getPixel(340, 220));
    }

    @Test
    public void backAsksNoKeepsYesFinishes() {
        MainActivity activity = open(new Intent());
        // Back asks first: No closes the dialog and keeps the editor open, while Yes, reached
        // through onBackPressed, finishes it.
        activity.img_back.performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.btn_no).performClick();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(activity.isFinishing());
    }
}
