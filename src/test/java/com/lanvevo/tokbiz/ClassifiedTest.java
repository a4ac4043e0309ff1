package com.lanvevo.tokbiz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.selectimage.Gallery;
import com.lanvevo.tokbiz.Activity.Chat_Box;
import com.lanvevo.tokbiz.Activity.MainActivity;
import com.lanvevo.tokbiz.Activity.SplashScreen;
import com.lanvevo.tokbiz.classfied.ClassfiedActivity;
import com.lanvevo.tokbiz.classfied.Classfied_Edit_sell_imageview;
import com.lanvevo.tokbiz.classfied.Classfied_Sell;
import com.lanvevo.tokbiz.classfied.Classfied_item_View;
import com.lanvevo.tokbiz.classfied.Classfied_sell_imageview;
import com.lanvevo.tokbiz.classfied.Classified_Edit_Ads;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import standin.Store;

/** Classified ads: browse and filter, view and message the seller, post with photos, my ads and edit. */
@Config(qualifiers = "h1200dp", shadows = ClassifiedTest.FileImageDecoder.class)
public class ClassifiedTest extends AppTest {
    /** ImageView.setImageURI(file) decodes from a file descriptor, which Robolectric's decoder lacks for SDK 35. */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false)
    public static class FileImageDecoder extends ShadowImageDecoder {
        /**
         * Reads the whole file descriptor into memory and passes the bytes to the byte-array
         * nCreate of the base shadow.
         */
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean animated, ImageDecoder.Source src)
                throws IOException {
            byte[] bytes = new FileInputStream(fd).readAllBytes();
            return nCreate(bytes, 0, bytes.length, animated, src);
        }
    }

    /**
     * ME is the signed-in user and RAVI the other seller; both are used as userId values.
     */
    static final String ME = "+15550001", RAVI = "+15550002";
    /**
     * A start time in epoch milliseconds; each ad adds 60 000 first, so the first ad gets
     * 1_700_000_060_000 and every later ad is newer.
     */
    private long time = 1_700_000_000_000L;

    /** An ad at the server; each newer than the one before. */
    private JSONObject ad(String user, String title, String category, String city, String price, String images)
            throws Exception {
        // `time += 60_000` is evaluated before the put, so createdAt is the increased value;
        // adUserName depends only on whether the user is ME, adStatus starts at "1" and adView at
        // "0".
        JSONObject ad = new JSONObject().put("_id", Store.newId()).put("createdAt", time += 60_000).put("userId", user)
                .put("adImage", images).put("adPrice", price).put("adCategory", category).put("adTitle", title)
                .put("adDescription", "About " + title).put("adLocation", city).put("adLatitude", "")
                .put("adLongitude", "").put("adCity", city).put("adUserName", user.equals(ME) ? "Asha Rao" : "Ravi Kumar")
                .put("adStatus", "1").put("adView", "0");
        // The store keeps this same JSONObject, so later puts on the returned ad (such as setting
        // the sold ad's adStatus to "0") change the stored ad.
        server.store.classifiedAds.add(ad);
        return ad;
    }

    /** Asha (Pune) signed in; Ravi's and her ads in Pune and elsewhere. */
    private void market() throws Exception {
        // The resulting browse list for a Pune user shows three ads, newest first: Phone A5, Phone
        // X2, Old sofa; the Mumbai ad and the one with status "0" are left out.
        signedIn(ME, "Asha", "Rao");
        ad(RAVI, "Old sofa", "Furniture", "Pune", "4500", "sofa.jpg");
        ad(RAVI, "Phone X2", "Mobiles", "Pune", "9000", "x2a.jpg,x2b.jpg");
        ad(RAVI, "Phone Z", "Mobiles", "Mumbai", "7000", "z.jpg");
        ad(RAVI, "Phone sold", "Mobiles", "Pune", "3000", "s.jpg").put("adStatus", "0");
        ad(ME, "Phone A5", "Mobiles", "Pune", "5000", "a5.jpg");
    }

    /** Splash -> MainActivity -> the Classified item of its menu. */
    private ClassfiedActivity classified() throws Exception {
        // Running the splash first leaves its started intents in the queue; opened skips those
        // that do not match.
        Robolectric.buildActivity(SplashScreen.class).setup();
        // Builds MainActivity from the very intent the splash started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, opened(MainActivity.class)).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_classified);
        return Robolectric.buildActivity(ClassfiedActivity.class, opened(ClassfiedActivity.class)).setup().get();
    }

    /** The next started activity of that class (others started meanwhile are passed over). */
    private static Intent opened(Class<? extends Activity> cls) throws Exception {
        // nextStarted comes from the base class and waits up to 10 s; non-matching intents are
        // consumed and dropped, and a null ends the search with an AssertionError.
        Intent next;
        while ((next = nextStarted(10000)) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                return next;
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not started");
    }

    /** The texts of each row, once the list shows count rows (up to 10 s). */
    private static List<List<String>> rows(RecyclerView list, int count) throws InterruptedException {
        List<List<String>> rows = new ArrayList<>();
        // `i == 0` forces at least one snapshot, so a count of 0 also reads the list once; after
        // 500 passes of idle(20) the last snapshot is returned even if its size differs, and the
        // caller's assertion reports it.
        for (int i = 0; i < 500 && (i == 0 || rows.size() != count); i++) {
            idle(20);
            rows.clear();
            for (int c = 0; c < list.getChildCount(); c++) {
                List<String> texts = texts(list.getChildAt(c));
                // Children with no text are skipped, so they never count as rows.
                if (!texts.isEmpty()) {
                    rows.add(texts);
                }
            }
        }
        return rows;
    }

    /** The newest dialog once it holds the view, then that view (up to 10 s). */
    private static <T extends View> T inDialog(int id) throws InterruptedException {
        // Polls the newest dialog every idle(20), up to 500 times, until it is showing and
        // contains the view.
        for (int i = 0; i < 500; i++) {
            idle(20);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog.findViewById(id);
            }
        }
        // The failure message names the view by its resource name.
        throw new AssertionError("no dialog with " + RuntimeEnvironment.getApplication().getResources().getResourceName(id));
    }

    /** Taps the row of a list that a RecyclerItemClickListener watches. */
    private static void tap(RecyclerView list, String text) throws InterruptedException {
        for (int c = 0; c < list.getChildCount(); c++) {
            View row = list.getChildAt(c);
            if (texts(row).contains(text)) {
                // getX and getY place the row in the list's coordinates, so the centre is the
                // row's position plus half its size.
                float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
                long now = SystemClock.uptimeMillis();
                list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                // The up comes 50 ms after the down at the same point, so together they form a
                // tap.
                list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                idle(50);
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /**
     * Returns the first child whose texts contain the text; used where the row itself handles
     * clicks, with performClick.
     */
    private static View row(RecyclerView list, String text) {
        for (int c = 0; c < list.getChildCount(); c++) {
            if (texts(list.getChildAt(c)).contains(text)) {
                return list.getChildAt(c);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Photos on the device, as the Gallery picker returns them (plain paths). */
    private static ArrayList<String> photos(String... names) throws Exception {
        // Each file is a PNG sized by its position plus 2: the first photo is 2 x 2, the second 3
        // x 3; upload checks later compare stored bytes with photo(2) and photo(3).
        ArrayList<String> paths = new ArrayList<>();
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM");
        dir.mkdirs();
        for (String name : names) {
            File photo = new File(dir, name);
            // The files go under the app's files directory in DCIM.
            Files.write(photo.toPath(), photo(paths.size() + 2));
            paths.add(photo.getPath());
        }
        return paths;
    }

    /** A PNG image of size x size pixels. */
    private static byte[] photo(int size) {
        // Tests compare uploaded bytes with a fresh photo(n) call, so the same size must give the
        // same bytes.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /** Picks the photos in the image screen through its Gallery button; answers the screen's result. */
    private static Intent pickPhotos(Activity picker, int galleryButton, int confirm, ArrayList<String> paths)
            throws Exception {
        // The read permission is granted before the Gallery button is clicked, so the click opens
        // the Gallery picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        picker.findViewById(galleryButton).performClick();
        Intent gallery = opened(Gallery.class);
        // Answers the Gallery request with the paths under the "result" extra.
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", paths));
        picker.findViewById(confirm).performClick();
        // Confirming has to finish the image screen with RESULT_OK; its result intent is returned
        // for the caller to pass on.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent();
    }

    /**
     * Returns the first stored ad with that title, or null when none matches.
     */
    private JSONObject storedAd(String title) {
        for (JSONObject ad : server.store.classifiedAds) {
            if (ad.optString("adTitle").equals(title)) {
                return ad;
            }
        }
        return null;
    }

    @Test
    public void browseListsActiveAdsOfTheCityThenFiltersByCategoryCityAndTitle() throws Exception {
        market();
        ClassfiedActivity screen = classified();
        assertEquals("Classified", screen.getSupportActionBar().getTitle());
        RecyclerView list = screen.findViewById(R.id.rv_browser);
        // Only active Pune ads appear, newest first, with the price shown after a rupee sign.
        assertEquals(List.of(List.of("Phone A5", "About Phone A5", "Price: \u20b9 5000"),
                List.of("Phone X2", "About Phone X2", "Price: \u20b9 9000"),
                List.of("Old sofa", "About Old sofa", "Price: \u20b9 4500")), rows(list, 3));

        shadowOf(screen).clickMenuItem(R.id.action_search_classifed);
        TextView category = inDialog(R.id.txt_cat_name);
        assertEquals("All Categories", category.getText().toString());
        category.getRootView().findViewById(R.id.txt_cat).performClick();
        RecyclerView categories = inDialog(R.id.lib_catrecyclerview);
        // The category dialog lists five categories.
        assertEquals(5, rows(categories, 5).size());
        tap(categories, "Mobiles");
        assertEquals("Mobiles", category.getText().toString());
        category.getRootView().findViewById(R.id.txt_search).performClick();
        // With the Mobiles category and the default city, Phone A5 and Phone X2 remain.
        assertEquals(List.of("Phone A5", "Phone X2"), List.of(rows(list, 2).get(0).get(0), rows(list, 2).get(1).get(0)));

        shadowOf(screen).clickMenuItem(R.id.action_search_classifed);
        View filter = inDialog(R.id.txt_location).getRootView();
        filter.findViewById(R.id.txt_location).performClick();
        RecyclerView cities = inDialog(R.id.lib_catrecyclerview);
        // Waits until every city of the store is listed before picking one.
        rows(cities, server.store.cities.size());
        row(cities, "Mumbai").performClick();
        assertEquals("Mumbai", ((TextView) filter.findViewById(R.id.txt_city_name)).getText().toString());
        filter.findViewById(R.id.txt_search).performClick();
        // The Mobiles category is still set, so Mumbai leaves only Phone Z.
        assertEquals(List.of(List.of("Phone Z", "About Phone Z", "Price: \u20b9 7000")), rows(list, 1));

        shadowOf(screen).clickMenuItem(R.id.action_search_classifed);
        filter = inDialog(R.id.txt_model).getRootView();
        // Clearing the filter removes category and city, so the title search covers all cities.
        filter.findViewById(R.id.txt_clearfilter).performClick();
        filter.findViewById(R.id.txt_model).performClick();
        SearchView search = inDialog(R.id.search_post_user);
        search.setQuery("phone", false);
        RecyclerView titles = search.getRootView().findViewById(R.id.rc_postusername);
        List<List<String>> found = rows(titles, 3);
        // Title matches come newest first, and the sold phone is not among them.
        assertEquals(List.of("Phone A5", "Phone Z", "Phone X2"), found.stream().map(r -> r.get(0)).toList());
        tap(titles, "Phone X2");
        assertEquals("Phone X2", ((TextView) filter.findViewById(R.id.txt_sub_model)).getText().toString());
        filter.findViewById(R.id.txt_search).performClick();
        assertEquals(List.of(List.of("Phone X2", "About Phone X2", "Price: \u20b9 9000")), rows(list, 1));
    }

    @Test
    public void viewingAnAdCountsAtTheServerAndMessagesTheSeller() throws Exception {
        market();
        JSONObject mine = storedAd("Phone A5"), his = storedAd("Phone X2");
        RecyclerView list = classified().findViewById(R.id.rv_browser);
        rows(list, 3);
        row(list, "Phone X2").performClick();
        Classfied_item_View view = Robolectric.buildActivity(Classfied_item_View.class, opened(Classfied_item_View.class))
                .setup().get();
        assertEquals("Phone X2", view.getSupportActionBar().getTitle());
        List<String> shown = texts(view.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("Phone X2", "9000", "About Phone X2", "Ravi Kumar")));
        // Polls until the server has counted the view, up to 250 passes of idle(20).
        for (int i = 0; i < 250 && his.optString("adView").equals("0"); i++) {
            idle(20);
        }
        assertEquals("1", his.getString("adView"));

        view.findViewById(R.id.btn_sendmsg).performClick();
        Intent chat = opened(Chat_Box.class);
        // The chat screen gets the seller's number and display name as extras.
        assertEquals(RAVI, chat.getStringExtra("MOBILENUMBER"));
        assertEquals("Ravi Kumar", chat.getStringExtra("USERNAME"));
        assertTrue(waitForText(Robolectric.buildActivity(Chat_Box.class, chat).setup().get(), "Ravi Kumar", 5000));

        // one's own ad: no message button, no view counted
        row(list, "Phone A5").performClick();
        view = Robolectric.buildActivity(Classfied_item_View.class, opened(Classfied_item_View.class)).setup().get();
        assertEquals(View.GONE, view.findViewById(R.id.btn_sendmsg).getVisibility());
        idle(500);
        assertEquals("0", mine.getString("adView"));
    }

    /** The sell screen from the + button, with photos picked in its image screen. */
    private Classfied_Sell sellWithPhotos(ClassfiedActivity screen, String... names) throws Exception {
        screen.findViewById(R.id.fab_addads).performClick();
        Classfied_Sell sell = Robolectric.buildActivity(Classfied_Sell.class, opened(Classfied_Sell.class)).setup().get();
        // With no names the image screen is skipped, which lets a test post with no photos.
        if (names.length > 0) {
            sell.findViewById(R.id.img_upload).performClick();
            Intent picker = opened(Classfied_sell_imageview.class);
            Classfied_sell_imageview images = Robolectric.buildActivity(Classfied_sell_imageview.class, picker).setup().get();
            Intent picked = pickPhotos(images, R.id.txt_gallery, R.id.txt_conform, photos(names));
            // The picker's result is handed back to the sell screen as the answer to its request.
            shadowOf(sell).receiveResult(picker, Activity.RESULT_OK, picked);
        }
        return sell;
    }

    @Test
    public void postingAnAdUploadsItsPhotosAndStoresIt() throws Exception {
        signedIn(ME, "Asha", "Rao");
        Classfied_Sell sell = sellWithPhotos(classified(), "bike1.jpg", "bike2.jpg");
        // Once photos are chosen, the upload button hides and the pager shows one page per photo.
        assertEquals(View.GONE, sell.findViewById(R.id.img_upload).getVisibility());
        assertEquals(2, ((ViewPager) sell.findViewById(R.id.viewpager_upload)).getAdapter().getCount());
        sell.findViewById(R.id.txt_choose_cat).performClick();
        tap(inDialog(R.id.lib_catrecyclerview), "Cars");
        sell.findViewById(R.id.txt_choose_city).performClick();
        RecyclerView cities = inDialog(R.id.lib_catrecyclerview);
        rows(cities, server.store.cities.size());
        // The city rows handle performClick themselves, while category rows need the tap helper.
        row(cities, "Mumbai").performClick();
        ((TextView) sell.findViewById(R.id.edt_title)).setText("Red bike");
        ((TextView) sell.findViewById(R.id.edt_setprice)).setText("25000");
        ((TextView) sell.findViewById(R.id.edt_short_description)).setText("Two years old");
        sell.findViewById(R.id.btn_postad).performClick();
        // Polls up to 10 s for the congratulation image that follows a stored post.
        for (int i = 0; i < 500 && sell.findViewById(R.id.img_congratulation).getVisibility() != View.VISIBLE; i++) {
            idle(20);
        }
        assertEquals(View.VISIBLE, sell.findViewById(R.id.img_congratulation).getVisibility());
        // Moving the main looper 3 s forward lets the delayed form reset run, which brings back
        // the "Choose category" and "Choose city" texts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(List.of("Choose category", "Choose city"), List.of(
                ((TextView) sell.findViewById(R.id.txt_choose_cat)).getText().toString(),
                ((TextView) sell.findViewById(R.id.txt_choose_city)).getText().toString()));

        // The store started empty in this test, so the posted ad is the only entry.
        JSONObject ad = server.store.classifiedAds.get(0);
        assertEquals(1, server.store.classifiedAds.size());
        assertEquals(List.of(ME, "Red bike", "25000", "Two years old", "Cars", "Mumbai", "Asha Rao", "1", "0"),
                List.of(ad.get("userId"), ad.get("adTitle"), ad.get("adPrice"), ad.get("adDescription"),
                        ad.get("adCategory"), ad.get("adCity"), ad.get("adUserName"), ad.get("adStatus"), ad.get("adView")));
        // adImage holds the uploaded file names joined by commas, in picking order.
        String[] images = ad.getString("adImage").split(",");
        assertEquals(2, images.length);
        // bike1.jpg was written as photo(2) and bike2.jpg as photo(3), so the stored bytes must
        // match in that order.
        assertArrayEquals(photo(2), server.store.file("images/classifiedImages/" + images[0]));
        assertArrayEquals(photo(3), server.store.file("images/classifiedImages/" + images[1]));
        assertEquals("", ((TextView) sell.findViewById(R.id.edt_title)).getText().toString());
    }

    @Test
    public void photosPickedPastTheLimitAreNotKept() throws Exception {
        signedIn(ME, "Asha", "Rao");
        classified().findViewById(R.id.fab_addads).performClick();
        Classfied_Sell sell = Robolectric.buildActivity(Classfied_Sell.class, opened(Classfied_Sell.class)).setup().get();
        sell.findViewById(R.id.img_upload).performClick();
        Classfied_sell_imageview images = Robolectric.buildActivity(Classfied_sell_imageview.class,
                opened(Classfied_sell_imageview.class)).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        images.findViewById(R.id.txt_gallery).performClick();
        shadowOf(images).receiveResult(opened(Gallery.class), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("result", photos("a.jpg", "b.jpg", "c.jpg")));
        images.findViewById(R.id.txt_gallery).performClick();
        shadowOf(images).receiveResult(opened(Gallery.class), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("result", photos("d.jpg", "e.jpg")));
        // The second pick is refused with this toast, so only the first three photos are returned.
        assertEquals("You can choose at most 10 images", ShadowToast.getTextOfLatestToast());
        images.findViewById(R.id.txt_conform).performClick();
        assertEquals(3, shadowOf(images).getResultIntent().getStringArrayListExtra("result").size());
    }

    @Test
    public void postingChecksPhotosPriceCategoryAndTitle() throws Exception {
        signedIn(ME, "Asha", "Rao");
        ClassfiedActivity screen = classified();
        // No photos are picked, so the image check fails first.
        Classfied_Sell sell = sellWithPhotos(screen);
        ((TextView) sell.findViewById(R.id.edt_setprice)).setText("500");
        sell.findViewById(R.id.btn_postad).performClick();
        assertEquals("Choose an image", ShadowToast.getTextOfLatestToast());

        sell = sellWithPhotos(screen, "lamp.jpg");
        TextView price = sell.findViewById(R.id.edt_setprice), title = sell.findViewById(R.id.edt_title);
        // The checks run in this order: image, price, category, then title; a price of 50 is
        // refused and 500 passes.
        price.setText("50");
        sell.findViewById(R.id.btn_postad).performClick();
        assertEquals("Enter a price", ShadowToast.getTextOfLatestToast());
        price.setText("500");
        sell.findViewById(R.id.btn_postad).performClick();
        assertEquals("Choose category", ShadowToast.getTextOfLatestToast());
        sell.findViewById(R.id.txt_choose_cat).performClick();
        tap(inDialog(R.id.lib_catrecyclerview), "Furniture");
        sell.findViewById(R.id.btn_postad).performClick();
        // The title check reports through the field's error rather than a toast.
        assertEquals("Enter the product title", String.valueOf(title.getError()));
        idle(500);
        // None of the refused posts leaves the loading view shown or stores an ad.
        assertEquals(View.GONE, sell.findViewById(R.id.rl_loading).getVisibility());
        assertTrue(server.store.classifiedAds.isEmpty());
    }

    @Test
    public void myAdsListsOnlyOnesOwnAdsAndEditingUpdatesTheAd() throws Exception {
        market();
        // Gives the ad two photo files in the store so that deletion and keeping can be checked.
        JSONObject mine = ad(ME, "Desk", "Furniture", "Pune", "1500", "desk1.jpg,desk2.jpg");
        server.store.files.put("images/classifiedImages/desk1.jpg", new byte[]{1});
        server.store.files.put("images/classifiedImages/desk2.jpg", new byte[]{2});
        ClassfiedActivity screen = classified();
        RecyclerView list = screen.findViewById(R.id.rv_browser);
        // The Pune browse list now has four ads, Desk included.
        rows(list, 4);
        screen.findViewById(R.id.txt_myads).performClick();
        // My ads shows only ME's ads, newest first: Desk, then Phone A5.
        assertEquals(List.of(List.of("Desk", "About Desk", "Price: \u20b9 1500"),
                List.of("Phone A5", "About Phone A5", "Price: \u20b9 5000")), rows(list, 2));

        row(list, "Desk").performClick();
        Classified_Edit_Ads edit = Robolectric.buildActivity(Classified_Edit_Ads.class, opened(Classified_Edit_Ads.class))
                .setup().get();
        TextView title = edit.findViewById(R.id.edt_title), price = edit.findViewById(R.id.edt_setprice);
        assertEquals(List.of("Desk", "1500", "Furniture"), List.of(title.getText().toString(), price.getText().toString(),
                ((TextView) edit.findViewById(R.id.txt_choose_cat)).getText().toString()));

        edit.findViewById(R.id.btn_edt_image).performClick();
        Intent picker = opened(Classfied_Edit_sell_imageview.class);
        Classfied_Edit_sell_imageview images = Robolectric.buildActivity(Classfied_Edit_sell_imageview.class, picker)
                .setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        images.findViewById(R.id.txt_gallery).performClick();
        shadowOf(images).receiveResult(opened(Gallery.class), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("result", photos("desk3.jpg")));
        RecyclerView thumbs = images.findViewById(R.id.rv_multiimage);
        for (int i = 0; i < 100 && thumbs.getChildCount() < 3; i++) {
            idle(20);
        }
        // Three thumbnails: the two stored photos plus the picked one.
        assertEquals(3, thumbs.getChildCount());
        // Removing the first thumbnail drops desk1.jpg.
        thumbs.getChildAt(0).findViewById(R.id.img_cancelimage).performClick();
        images.findViewById(R.id.txt_conform).performClick();
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, shadowOf(images).getResultIntent());

        title.setText("Oak desk");
        price.setText("1200");
        edit.findViewById(R.id.btn_postad).performClick();
        // Each pass also moves the main looper 100 ms forward so delayed work after the save can
        // finish the screen.
        for (int i = 0; i < 500 && !edit.isFinishing(); i++) {
            idle(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(mine.toString(), edit.isFinishing());
        assertEquals(List.of("Oak desk", "1200", "Furniture", "1"), List.of(mine.get("adTitle"), mine.get("adPrice"),
                mine.get("adCategory"), mine.get("adStatus")));
        String[] photos = mine.getString("adImage").split(",");
        // desk2.jpg is kept first and the new upload follows; desk3.jpg was the only, and so
        // first, photo of its batch, so its bytes equal photo(2).
        assertEquals("desk2.jpg", photos[0]);
        assertEquals(2, photos.length);
        assertArrayEquals(photo(2), server.store.file("images/classifiedImages/" + photos[1]));
        // The removed photo's file is deleted from the store, while the kept one stays.
        assertNull(server.store.file("images/classifiedImages/desk1.jpg"));
        assertNotNull(server.store.file("images/classifiedImages/desk2.jpg"));
    }

    @Test
    public void aPhotoRemovedOrPickedInTheImageScreenStaysSoWhenItIsOpenedAgain() throws Exception {
        signedIn(ME, "Asha", "Rao");
        JSONObject mine = ad(ME, "Desk", "Furniture", "Pune", "1500", "desk1.jpg,desk2.jpg");
        server.store.files.put("images/classifiedImages/desk1.jpg", new byte[]{1});
        ClassfiedActivity screen = classified();
        RecyclerView list = screen.findViewById(R.id.rv_browser);
        rows(list, 1);
        screen.findViewById(R.id.txt_myads).performClick();
        rows(list, 1);
        row(list, "Desk").performClick();
        Classified_Edit_Ads edit = Robolectric.buildActivity(Classified_Edit_Ads.class, opened(Classified_Edit_Ads.class))
                .setup().get();
        List<Integer> shown = new ArrayList<>();
        // Two visits to the image screen: the first picks desk3.jpg and removes desk1.jpg, and the
        // second only counts what is shown.
        for (int visit = 0; visit < 2; visit++) {
            edit.findViewById(R.id.btn_edt_image).performClick();
            Intent picker = opened(Classfied_Edit_sell_imageview.class);
            Classfied_Edit_sell_imageview images = Robolectric.buildActivity(Classfied_Edit_sell_imageview.class, picker)
                    .setup().get();
            RecyclerView thumbs = images.findViewById(R.id.rv_multiimage);
            idle(200);
            shown.add(thumbs.getChildCount());
            if (visit == 0) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
                images.findViewById(R.id.txt_gallery).performClick();
                shadowOf(images).receiveResult(opened(Gallery.class), Activity.RESULT_OK,
                        new Intent().putStringArrayListExtra("result", photos("desk3.jpg")));
                idle(200);
                thumbs.getChildAt(0).findViewById(R.id.img_cancelimage).performClick();
            }
            images.findViewById(R.id.txt_conform).performClick();
            shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, shadowOf(images).getResultIntent());
        }
        // Both visits show two thumbnails: desk1 and desk2 first, then desk2 and desk3.
        assertEquals(List.of(2, 2), shown);
        edit.findViewById(R.id.btn_postad).performClick();
        for (int i = 0; i < 500 && !edit.isFinishing(); i++) {
            idle(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        String[] posted = mine.getString("adImage").split(",");
        assertEquals(2, posted.length);
        // After posting, the kept desk2.jpg comes first, the new upload is stored, and desk1.jpg
        // is gone from the store.
        assertEquals("desk2.jpg", posted[0]);
        assertNotNull(server.store.file("images/classifiedImages/" + posted[1]));
        assertNull(server.store.file("images/classifiedImages/desk1.jpg"));
    }

    @Test
    public void myAdsOpenedAfterASearchAreListedOnce() throws Exception {
        market();
        ClassfiedActivity screen = classified();
        RecyclerView list = screen.findViewById(R.id.rv_browser);
        rows(list, 3);
        shadowOf(screen).clickMenuItem(R.id.action_search_classifed);
        View filter = inDialog(R.id.txt_minprice).getRootView();
        ((TextView) filter.findViewById(R.id.txt_minprice)).setText("5000");
        filter.findViewById(R.id.txt_search).performClick();
        rows(list, 2);
        // The new ad is added after the search, so my ads then holds Phone A5 and Desk.
        ad(ME, "Desk", "Furniture", "Pune", "1500", "desk1.jpg");
        screen.findViewById(R.id.txt_myads).performClick();
        rows(list, 2);
        idle(1000);
        // After another second the adapter must still hold two items and not list the ads twice.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void searchWithNoMatchShowsNoAdsAndRefreshReloads() throws Exception {
        market();
        ClassfiedActivity screen = classified();
        RecyclerView list = screen.findViewById(R.id.rv_browser);
        rows(list, 3);
        shadowOf(screen).clickMenuItem(R.id.action_search_classifed);
        View filter = inDialog(R.id.txt_minprice).getRootView();
        ((TextView) filter.findViewById(R.id.txt_minprice)).setText("20000");
        filter.findViewById(R.id.txt_search).performClick();
        assertTrue(waitForText(screen, "No ads found", 10000));
        assertEquals(0, rows(list, 0).size());
        View refresh = screen.findViewById(R.id.btn_refresh);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        refresh.performClick();
        // Refresh reloads the three Pune ads and hides itself again.
        assertEquals(3, rows(list, 3).size());
        assertEquals(View.GONE, refresh.getVisibility());
    }

    @Test
    public void aFailedLoadSaysSoAndRefreshOrTheNextScrollAsksAgain() throws Exception {
        market();
        // Ten more Pune ads bring the active Pune list to 13.
        for (int i = 1; i <= 10; i++) {
            ad(RAVI, "Chair " + i, "Furniture", "Pune", "100" + i, "chair.jpg");
        }
        // 0: every ads request fails at the server, 1: only later pages fail, 2: none fails
        int[] down = {0};
        // Keeps the server's original handler so the wrapper can pass calls on to it.
        StandInServer.Call ads = server.tasks.get("getActiveAds");
        server.tasks.put("getActiveAds", ex -> {
            byte[] body = ex.getRequestBody().readAllBytes();
            // A non-empty adLastId in the request marks a later page, which mode 1 fails while
            // still answering the first page.
            if (down[0] == 0 || down[0] == 1 && !new JSONObject(new String(body)).optString("adLastId").isEmpty()) {
                throw new IOException("down");
            }
            // The body was already read once here, so it is put back before the original handler
            // reads it.
            ex.setStreams(new ByteArrayInputStream(body), null);
            return ads.answer(ex);
        });
        String failed = "Your internet connection is slow. Try again.";
        ClassfiedActivity screen = classified();
        RecyclerView list = screen.findViewById(R.id.rv_browser);
        View refresh = screen.findViewById(R.id.btn_refresh);
        // With every request failing, the screen shows the Refresh text and a toast.
        assertTrue(waitForText(screen, "Refresh", 10000));
        assertEquals(failed, ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        down[0] = 1;
        refresh.performClick();
        rows(list, 8);
        idle(500);
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        // The first page holds 10 ads; the list shows at least 8 rows, the page after it fails,
        // and the toast comes again.
        assertEquals(10, list.getAdapter().getItemCount());
        down[0] = 2;
        list.scrollBy(0, 200);
        // With no failures, scrolling asks for the next page, bringing the total to 13.
        for (int i = 0; i < 250 && list.getAdapter().getItemCount() != 13; i++) {
            idle(20);
        }
        assertEquals(13, list.getAdapter().getItemCount());

        ShadowToast.reset();
        // A failing my-ads request leads to "No ads found" and the same toast.
        server.tasks.put("getMyAds", ex -> {
            throw new IOException("down");
        });
        screen.findViewById(R.id.txt_myads).performClick();
        assertTrue(waitForText(screen, "No ads found", 10000));
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void browseFindingNoAdsAfterMyAdsShowsNoneOfThem() throws Exception {
        signedIn(ME, "Asha", "Rao");
        // The only ad is in Mumbai, so browsing as a Pune user finds nothing, while my ads shows
        // it.
        ad(ME, "Desk", "Furniture", "Mumbai", "1500", "desk1.jpg");
        ClassfiedActivity screen = classified();
        RecyclerView list = screen.findViewById(R.id.rv_browser);
        assertTrue(waitForText(screen, "No ads found", 10000));
        screen.findViewById(R.id.txt_myads).performClick();
        assertEquals(List.of(List.of("Desk", "About Desk", "Price: \u20b9 1500")), rows(list, 1));
        screen.findViewById(R.id.txt_browse).performClick();
        idle(1000);
        // Going back to browse must clear Desk from the list and show "No ads found" again.
        assertEquals(List.of(), rows(list, 0));
        assertTrue(waitForText(screen, "No ads found", 10000));
    }
}
