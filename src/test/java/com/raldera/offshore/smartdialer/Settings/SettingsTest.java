/*
 * Drives the Settings screen under Robolectric and checks its tint, wallpaper, remove-ads, ads and
 * recommended-apps features, looking partly at the screen itself and partly at the call-log and
 * dialer screens the saved choices reach. Before each test a fake billing service is bound and
 * records its calls in storeCalls. Each test opens Settings through open() and then checks
 * widgets, the "settings" and "InApp_Detail" preferences, and files in the app's private
 * "SmartDialer" directory.
 */
package com.raldera.offshore.smartdialer.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.raldera.offshore.smartdialer.Call_Logs.CallLogTest;
import com.raldera.offshore.smartdialer.Call_Logs.My_CallLogs;
import com.raldera.offshore.smartdialer.Dialer;
import com.raldera.offshore.smartdialer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import pragma.ImagePickerActivity;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Settings: tint, wallpaper, remove ads, ads and recommended apps. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The same Application the activities under test run in, so preferences and files read through
     * it are the ones Settings writes.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * One entry per billing call: the method name plus its third argument, which is the SKU for
     * getBuyIntent, so a buy request is recorded as "getBuyIntent remove_ad".
     */
    private final List<String> storeCalls = new ArrayList<>();

    /** Plays a Play Store that lists remove_ad at a price and answers every purchase unpaid. */
    @Before
    public void storeAnswersUnpaid() {
        // A single handler answers every method of the billing interface, so each call gets the
        // same bundle, or 0 where the method returns an int.
        IInAppBillingService store = (IInAppBillingService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IInAppBillingService.class}, (proxy, method, args) -> {
                    storeCalls.add(method.getName() + " " + args[2]);
                    Bundle answer = new Bundle();
                    // In the billing API 0 means OK and 1 means the user cancelled, so
                    // getBuyIntent returns no buy intent and the purchase never completes.
                    answer.putInt("RESPONSE_CODE", method.getName().equals("getBuyIntent") ? 1 : 0);
                    // The one detail entry supplies the price that Settings shows in
                    // tv_remove_ad_price.
                    answer.putStringArrayList("DETAILS_LIST", new ArrayList<>(Arrays.asList("{\"productId\":\"remove_ad\",\"price\":\"$0.99\"}")));
                    // Empty purchase lists mean nothing is owned, so ads start switched on.
                    answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
                    answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
                    return method.getReturnType() == int.class ? (Object) 0 : answer;
                });
        // attachInterface makes queryLocalInterface return the proxy, so the app's asInterface
        // call gets the proxy itself rather than a remote stub.
        Binder binder = new Binder();
        binder.attachInterface(store, IInAppBillingService.class.getName());
        // Any bindService to this store component now connects to the binder above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "InAppBillingService"), binder);
    }

    private static ActivityController<Settings> open() {
        // setup() runs the lifecycle through resume. The controller is returned so a test can
        // pause and resume the activity again.
        return Robolectric.buildActivity(Settings.class, new Intent().putExtra("from", "Dialer")).setup();
    }

    private static int color(View view) {
        // Throws ClassCastException unless the background is a plain colour, so every caller also
        // checks that the view was tinted with a ColorDrawable.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static boolean isWallpaper(View view) {
        Drawable background = view.getBackground();
        // A drawable decoded from a file carries no resource id, so any background not built from
        // default_back counts as the wallpaper.
        return shadowOf(background).getCreatedFromResId() != R.mipmap.default_back;
    }

    @Test
    public void tintSeekBarSavesTheValueAndTintsTheRows() {
        Settings settings = open().get();
        // Example: progress 80 should select entry 80 of black_opacity and save 80 under
        // "OpacityValue". setProgress fires the listener with fromUser false, so Settings must
        // save changes that do not come from the user.
        settings.seekArc_background_tint.setProgress(80);
        int tint = app.getResources().getIntArray(R.array.black_opacity)[80];
        assertEquals(80, app.getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("OpacityValue", 0));
        for (View row : new View[]{settings.layout_wallpaper_main, settings.layout_remove_wallpaper, settings.layout_background_tint,
                settings.layout_remove_ad_main, settings.layout_about, settings.layout_language, settings.linearlayout_recommended_app}) {
            assertEquals(tint, color(row));
        }

        // Registers the test provider under the call log authority "call_log", so My_CallLogs'
        // queries reach it.
        Robolectric.setupContentProvider(CallLogTest.CallLogProvider.class, "call_log");
        // AsyncTasks run inline, so the call log loads without a background executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
        StickyListHeadersListView list = Robolectric.setupActivity(My_CallLogs.class).findViewById(R.id.lv_call_logs);
        // Delivers posted work so the adapter is filled before row 0 is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tint, color(list.getAdapter().getView(0, null, null).findViewById(R.id.calllog_info_layout)));
        // Headers take the same index, 80, from green_opacity instead of black_opacity.
        assertEquals(app.getResources().getIntArray(R.array.green_opacity)[80],
                color(list.getAdapter().getHeaderView(0, null, list.getWrappedList()).findViewById(R.id.layout_header)));
    }

    @Test
    public void pickedWallpaperBecomesTheBackgroundUntilRemoved() throws Exception {
        // The folder the picker stub lists.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File photo = new File(pictures, "beach.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A non-image file that the picker must skip, which is why exactly one entry is expected.
        new File(pictures, "notes.txt").createNewFile();

        ActivityController<Settings> controller = open();
        Settings settings = controller.get();
        settings.layout_wallpaper.performClick();
        // The click must start the picker for a result; this also consumes that started intent.
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals("pragma.ACTION_PICK", pick.getAction());
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, new Intent(pick)).setup().get();
        ListView list = picker.getListView();
        assertEquals(1, list.getAdapter().getCount());
        // Position 0 is beach.png, the only listed image.
        list.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Hands the picker's result intent to Settings as if the picker had returned.
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Runs the resume path again before the backgrounds are checked.
        controller.pause().resume();

        File wallpaper = new File(app.getDir("SmartDialer", Context.MODE_PRIVATE), "wallpaper.jpg");
        // Equal sizes show the picked file was copied byte for byte, even though the copy is named
        // .jpg.
        assertEquals(photo.length(), wallpaper.length());
        assertTrue(isWallpaper(settings.layout_settings));
        assertTrue(isWallpaper(Robolectric.setupActivity(My_CallLogs.class).findViewById(R.id.layout_call_log_main)));
        assertTrue(isWallpaper(Robolectric.setupActivity(Dialer.class).findViewById(R.id.layout_dialer_main)));

        // Cancelling the confirmation must leave the wallpaper file in place.
        settings.layout_remove_wallpaper.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wallpaper.exists());
        // Confirming deletes the file and puts the default background back.
        settings.layout_remove_wallpaper.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wallpaper.exists());
        assertFalse(isWallpaper(settings.layout_settings));
    }

    @Test
    public void removeAdsReachesTheStoreWhichAnswersUnpaid() {
        Settings settings = open().get();
        // The price comes from the fake DETAILS_LIST.
        assertEquals("$0.99", settings.tv_remove_ad_price.getText().toString());
        settings.layout_remove_ad.performClick();
        // The store answers 1 to this call, so no purchase follows.
        assertTrue(storeCalls.contains("getBuyIntent remove_ad"));
        // Because the default here is also "no", this passes whether the key is absent or set to
        // "no".
        assertEquals("no", app.getSharedPreferences("InApp_Detail", Context.MODE_PRIVATE).getString("removed_ad", "no"));
        assertEquals(View.VISIBLE, settings.mNativeExpressAdView.getVisibility());
        assertEquals(settings.getString(R.string.interstitial), settings.interstitial.getAdUnitId());
    }

    @Test
    public void removedAdsHideTheBannerAndShowPurchased() {
        // commit() writes synchronously, so Settings reads "yes" when it is created.
        app.getSharedPreferences("InApp_Detail", Context.MODE_PRIVATE).edit().putString("removed_ad", "yes").commit();
        Settings settings = open().get();
        assertEquals(View.GONE, settings.mNativeExpressAdView.getVisibility());
        assertEquals(settings.getString(R.string.purchased), settings.tv_remove_ad_price.getText().toString());
    }

    @Test
    public void withoutNetworkRemoveAdsSaysSo() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Settings settings = open().get();
        // The toast appears when the screen opens; the click below must raise its own literal
        // message.
        assertEquals(settings.getString(R.string.internet_notavailabel), ShadowToast.getTextOfLatestToast());
        settings.layout_remove_ad.performClick();
        assertEquals("Internet Connection Not Available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recommendedAppsShowNamesAndIconsAndOpenTheirLinks() {
        Settings settings = open().get();
        // Lets the RecyclerView lay out its children before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView apps = settings.recyclerview_recommendedapp;
        String[] names = app.getResources().getStringArray(R.array.recommended_app_name);
        String[] links = app.getResources().getStringArray(R.array.recommended_app_link);
        // Expects every item to be laid out at once, one child per entry in recommended_app_name.
        assertEquals(names.length, apps.getChildCount());
        for (int i = 0; i < names.length; i++) {
            View item = apps.getChildAt(i);
            assertEquals(names[i], ((TextView) item.findViewById(R.id.textview_recomnededapp)).getText().toString());
            assertTrue(((android.widget.ImageView) item.findViewById(R.id.imageview_recomnededapp)).getDrawable() instanceof BitmapDrawable);
            item.performClick();
            // Each click must start exactly one VIEW intent for the matching link.
            // getNextStartedActivity consumes it, so the next pass reads the next item's intent.
            Intent open = shadowOf(settings).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW + " " + links[i], open.getAction() + " " + open.getDataString());
        }
        // The left action-bar icon acts as back and finishes Settings.
        settings.iv_actionbar_left.performClick();
        assertTrue(settings.isFinishing());
    }
}
