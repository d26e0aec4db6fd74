/*
 * Runs a settings screen where the user picks a wallpaper image, sets a black tint over the
 * settings rows, buys an ad-removal item, and opens the about, language and recommended-app
 * screens. onCreate reads two preference files and builds the views. It starts billing only when a
 * connection is found, then wires the click and seek-bar handlers. A picked image is copied into a
 * private app directory as wallpaper.jpg, and onResume and remove_wallpaper later rebuild that
 * same path to show or delete it. The "removed_ad" flag in the InApp_Detail preferences is shared
 * by onCreate, onResume and the billing callbacks, and it decides whether ads appear and whether
 * the price or the purchased label shows.
 */
package com.raldera.offshore.smartdialer.Settings;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.raldera.offshore.smartdialer.About_Us.About_Us;
import com.raldera.offshore.smartdialer.Activity_LanguageList;
import com.raldera.offshore.smartdialer.R;
import com.raldera.offshore.smartdialer.Recomended_Apps.RecommendedApp_Adapter;
import com.raldera.offshore.smartdialer.Recomended_Apps.RecommendedApp_Arraylist;
import com.raldera.offshore.smartdialer.Utils.ConnectionDetector;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

    /**
     * Activity that also receives the billing library's callbacks: billing_processor is built with
     * this as its handler, so onBillingInitialized and onProductPurchased arrive here.
     */
    public class Settings extends Activity implements BillingProcessor.IBillingHandler {
    View language_ad;
    ImageView iv_actionbar_left;
    String TAG = Settings.class.getSimpleName();
    LinearLayout layout_wallpaper, layout_about, layout_language, layout_wallpaper_main, layout_remove_wallpaper, layout_remove_ad, layout_background_tint,
            layout_remove_ad_main, layout_settings,linearlayout_recommended_app;
    TextView tv_wallpaper, tv_wallpaper_text, tv_about, tv_about_text, tv_acttionbar, tv_remove_wallpaper, tv_remove_wallpaper_text, tv_remove_ad, tv_remove_ad_price,
            tv_language, tv_language_text, tv_background_tint, tv_background, tv_about_title,textview_recommended_apps;
    Typeface tf;
    String from, android_id, deviceId;
    Bundle extras;

    View view_set_Wallpaper, view_remove_ad, view_remove_Wallpaper;
    /**
     * sp_settings holds the tint choice and sp_inapp holds the purchase flag; each has a matching
     * editor field that is kept for later writes.
     */
    SharedPreferences sp_settings, sp_inapp;
    SharedPreferences.Editor editor_settings, editor_inapp_detail;
    DiscreteSeekBar seekArc_background_tint;
    /**
     * OpacityValue and the seek bar's value are indices into opacity_array, which holds color ints
     * loaded from resources; backgroundOpacity is a second stored form of the same index, shifted
     * into the alpha byte.
     */
    int OpacityValue, backgroundOpacity, opacity_array[];
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * file_smartdialer is the private directory set by create_folder, and it must be set before a
     * wallpaper result reaches onActivityResult; file_source holds the picker's raw path.
     */
    File file_smartdialer, file_source;
    RelativeLayout layout_actionbar;
    ConnectionDetector cd;
    /**
     * Stays null when the device was offline during onCreate, so every use checks it first.
     */
    BillingProcessor billing_processor;

    InterstitialAd interstitial;
    AdRequest adRequest;

    ArrayList<String> arraylist_opacity = new ArrayList<String>();
    /**
     * Holds "yes" or "no"; only the exact string "yes" counts as purchased, and any other stored
     * value means ads are shown.
     */
    String inapp_status = "no";
    NativeExpressAdView mNativeExpressAdView;

    String[] recommended_appname,recommended_appicon,recommended_applink;
    ArrayList<RecommendedApp_Arraylist> recommendedApp_arraylist=new ArrayList<RecommendedApp_Arraylist>();
    RecyclerView recyclerview_recommendedapp;
    RecommendedApp_Adapter recommendedApp_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp_settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
        editor_settings = sp_settings.edit();
        // Default index 50 into black_opacity. This stored index must always be a valid position
        // in that array, because the rows below use it without a range check.
        OpacityValue = sp_settings.getInt("OpacityValue", 50);

        extras = getIntent().getExtras();
        from = extras.getString("from", "");

        cd = new ConnectionDetector(Settings.this);

        tf = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_path));
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        Bundle params = new Bundle();
        params.putString("name", TAG);
        params.putString("text", TAG);
        mFirebaseAnalytics.logEvent(TAG + "_logevent", params);

        opacity_array = getResources().getIntArray(R.array.black_opacity);

        sp_inapp = getSharedPreferences("InApp_Detail", Context.MODE_PRIVATE);
        editor_inapp_detail = sp_inapp.edit();
        inapp_status = sp_inapp.getString("removed_ad", "no");

        // Billing starts only when a connection is found. If the device is offline, a toast is
        // shown and billing_processor stays null, so the remove-ad row does nothing until the
        // activity is created again.
        try {
            if (!cd.isConnectingToInternet()) {
                Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.internet_notavailabel), Toast.LENGTH_SHORT).show();
            } else {
                billing_processor = new BillingProcessor(this, getResources().getString(R.string.base64_key), this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.settings);
        layout_settings = (LinearLayout) findViewById(R.id.layout_settings);
        layout_wallpaper_main = (LinearLayout) findViewById(R.id.layout_wallpaper_main);
        layout_wallpaper = (LinearLayout) findViewById(R.id.layout_wallpaper);
        layout_background_tint = (LinearLayout) findViewById(R.id.layout_background_tint);
        layout_remove_ad_main = (LinearLayout) findViewById(R.id.layout_remove_ad_main);
        layout_remove_ad = (LinearLayout) findViewById(R.id.layout_remove_ad);
        layout_about = (LinearLayout) findViewById(R.id.layout_about);
        layout_remove_wallpaper = (LinearLayout) findViewById(R.id.layout_remove_wallpaper);
        layout_language = (LinearLayout) findViewById(R.id.layout_language);
        linearlayout_recommended_app = (LinearLayout) findViewById(R.id.linearlayout_recommended_app);

        layout_actionbar = (RelativeLayout) findViewById(R.id.layout_actionbar);

        tv_wallpaper = (TextView) findViewById(R.id.tv_wallpaper);
        tv_wallpaper_text = (TextView) findViewById(R.id.tv_wallpaper_text);
        tv_about = (TextView) findViewById(R.id.tv_about);

        tv_about_text = (TextView) findViewById(R.id.tv_about_text);
        tv_acttionbar = (TextView) findViewById(R.id.tv_acttionbar);
        tv_background = (TextView) findViewById(R.id.tv_background);
        tv_background_tint = (TextView) findViewById(R.id.tv_background_tint);
        tv_about_title = (TextView) findViewById(R.id.tv_about_title);
        tv_remove_ad = (TextView) findViewById(R.id.tv_remove_ad);
        tv_remove_ad_price = (TextView) findViewById(R.id.tv_remove_ad_price);
        tv_remove_wallpaper = (TextView) findViewById(R.id.tv_remove_wallpaper);
        tv_language = (TextView) findViewById(R.id.tv_language);
        tv_language_text = (TextView) findViewById(R.id.tv_language_text);
        tv_remove_wallpaper_text = (TextView) findViewById(R.id.tv_remove_wallpaper_text);
        textview_recommended_apps = (TextView) findViewById(R.id.textview_recommended_apps);

        iv_actionbar_left = (ImageView) findViewById(R.id.iv_actionbar_left);
        view_set_Wallpaper = findViewById(R.id.view_set_Wallpaper);
        view_remove_ad = findViewById(R.id.view_remove_ad);
        view_remove_Wallpaper = findViewById(R.id.view_remove_Wallpaper);
        seekArc_background_tint = (DiscreteSeekBar) findViewById(R.id.seekArc_background_tint);

        mNativeExpressAdView = (NativeExpressAdView) findViewById(R.id.adView);
        recyclerview_recommendedapp = (RecyclerView) findViewById(R.id.recyclerview_recommendedapp);

        tv_wallpaper.setTypeface(tf);
        tv_wallpaper_text.setTypeface(tf);
        tv_about.setTypeface(tf);
        tv_about_text.setTypeface(tf);
        tv_acttionbar.setTypeface(tf);
        tv_background.setTypeface(tf);
        tv_background_tint.setTypeface(tf);
        tv_about_title.setTypeface(tf);
        tv_remove_ad.setTypeface(tf);
        tv_remove_ad_price.setTypeface(tf);
        tv_language.setTypeface(tf);
        tv_language_text.setTypeface(tf);

        tv_acttionbar.setText(getString(R.string.setting));

        // Each row gets the same tint color, chosen by the stored index, which matches what the
        // seek bar applies live.
        layout_wallpaper_main.setBackgroundColor(opacity_array[OpacityValue]);
        layout_remove_wallpaper.setBackgroundColor(opacity_array[OpacityValue]);
        layout_background_tint.setBackgroundColor(opacity_array[OpacityValue]);
        layout_remove_ad_main.setBackgroundColor(opacity_array[OpacityValue]);
        layout_about.setBackgroundColor(opacity_array[OpacityValue]);
        layout_language.setBackgroundColor(opacity_array[OpacityValue]);
        linearlayout_recommended_app.setBackgroundColor(opacity_array[OpacityValue]);

        // The three arrays are parallel: entry i of each describes one app. The name array sets
        // the count, so the icon and link arrays need at least as many entries.
        recommended_appname=getResources().getStringArray(R.array.recommended_app_name);
        recommended_appicon=getResources().getStringArray(R.array.recommended_app_image);
        recommended_applink=getResources().getStringArray(R.array.recommended_app_link);

        for (int i=0;i<recommended_appname.length;i++)
        {
            recommendedApp_arraylist.add(new RecommendedApp_Arraylist(recommended_appname[i],recommended_applink[i],recommended_appicon[i]));
        }
        // Recommended apps scroll horizontally in a single row, in resource order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        recyclerview_recommendedapp.setLayoutManager(layoutManager);
        recommendedApp_adapter=new RecommendedApp_Adapter(this,recommendedApp_arraylist);
        recyclerview_recommendedapp.setAdapter(recommendedApp_adapter);

        // Must run before any picked image is copied, because onActivityResult builds the
        // destination from file_smartdialer.
        create_folder();

        // On the purchased path, the label and the hidden ad view are set and no interstitial is
        // ever created.
        if (inapp_status.equals("yes")) {
            tv_remove_ad_price.setText(getApplicationContext().getString(R.string.purchased));
            tv_remove_ad_price.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.green));
            mNativeExpressAdView.setVisibility(View.GONE);
        } else {
            mNativeExpressAdView.setVisibility(View.VISIBLE);
            // On the unpaid path, the native ad loads right away; the emulator is registered as a
            // test device, and the same request is reused for the interstitial.
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(getResources().getString(R.string.interstitial));
            adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .build();

            mNativeExpressAdView.loadAd(adRequest);
            // After a delay, show an interstitial only on some visits
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    int random_number = (int) (Math.random() * 4);
                    if (random_number == 2 || random_number == 4) {
                        interstitial.loadAd(adRequest);
                        // The listener shows the interstitial as soon as it finishes loading;
                        // closing it only runs the default handling.
                        interstitial.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                if (interstitial.isLoaded()) {
                                    interstitial.show();
                                }
                            }

                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                            }
                        });
                    }
                }
            }, 5000);
        }
        // Set before the change listener is attached below, so this initial value is not written
        // back to preferences or reapplied to the rows.
        seekArc_background_tint.setProgress(OpacityValue);
        layout_wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts an external picker through a custom action. Its result returns to
                // onActivityResult with request code 100, and the chosen file path is in the
                // "single_path" extra.
                Intent i = new Intent("pragma.ACTION_PICK");
                startActivityForResult(i, 100);
            }
        });
        layout_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Settings.this, About_Us.class);
                startActivity(intent);
            }
        });
        layout_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Settings.this, Activity_LanguageList.class);
                startActivity(in);
            }
        });
        // Checks the connection again at tap time and then starts the remove_ad purchase. The
        // store's answer returns through onActivityResult into the billing library, which then
        // calls onProductPurchased.
        layout_remove_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (!cd.isConnectingToInternet()) {
                        Toast.makeText(getApplicationContext(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                    } else {
                        if (billing_processor != null) {
                            billing_processor.purchase(Settings.this, "remove_ad");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        layout_remove_wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                remove_wallpaper();
            }
        });

        seekArc_background_tint.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean b) {
                // value shifted into the alpha byte of a color
                backgroundOpacity = (16777216) * value;
                // Worked example: value 50 gives 16777216 * 50 = 838860800, which is 0x32000000,
                // an alpha byte of 0x32 over black. The index and this value are both committed
                // synchronously on every move.
                editor_settings.putInt("OpacityValue", value);
                editor_settings.putInt("backgroundOpacity", backgroundOpacity);
                editor_settings.commit();
                // The rows are recolored from the resource array by the same index, not from
                // backgroundOpacity.
                layout_wallpaper_main.setBackgroundColor(opacity_array[value]);
                layout_remove_wallpaper.setBackgroundColor(opacity_array[value]);
                layout_background_tint.setBackgroundColor(opacity_array[value]);
                layout_remove_ad_main.setBackgroundColor(opacity_array[value]);
                layout_about.setBackgroundColor(opacity_array[value]);
                layout_language.setBackgroundColor(opacity_array[value]);
                linearlayout_recommended_app.setBackgroundColor(opacity_array[value]);


            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });
        // The left action-bar icon closes this screen.
        iv_actionbar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The billing library gets the first look at every result, and the default handling runs only
     * when it does not claim it. Either way, the wallpaper request code is checked afterwards.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (billing_processor != null) {
            if (!billing_processor.handleActivityResult(requestCode, resultCode, data))
                super.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                // The picker's path is resolved to a canonical file and refused if it lies inside
                // this app's own data directory. Otherwise it is copied over wallpaper.jpg in the
                // private folder, replacing any earlier image.
                String single_image_path = data.getStringExtra("single_path");

                file_source = new File(single_image_path);
                File source = getFileOutsideAppData(file_source);
                if (source != null) {
                    File op = new File(file_smartdialer.getAbsolutePath() + "/wallpaper.jpg");
                    copy_files(source, op);
                }
            }
        }
    }

    /**
     * Returns the canonical form of file, or null when that path is the app's data directory
     * itself or anything below it, or when resolving it throws. Comparing canonical paths means ..
     * segments and symbolic links are resolved before the test. Example: with data directory D,
     * D/files/x is refused, while Dx/y passes because the prefix test appends the separator after
     * D.
     */
    private File getFileOutsideAppData(File file) {
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            File canonical = file.getCanonicalFile();
            String path = canonical.getPath();
            if (path.equals(dataDir) || path.startsWith(dataDir + File.separator)) {
                return null;
            }
            return canonical;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * getDir returns the app-private directory named SmartDialer and creates it when absent; the
     * exists check with mkdirs is a second guard. The result is kept in file_smartdialer for later
     * copies.
     */
    public void create_folder() {

        file_smartdialer = new ContextWrapper(Settings.this).getDir("SmartDialer", Context.MODE_PRIVATE);
        if (!file_smartdialer.exists()) {
            file_smartdialer.mkdirs();
        }
    }

    /**
     * Copies source1 byte for byte into dest in 1024-byte chunks, truncating any existing dest
     * first. A missing source does nothing and any error is only printed, so callers get no signal
     * of failure.
     */
    public void copy_files(File source1, File dest) {
        try {
            if (source1.exists()) {
                // Both streams are closed when the copy ends, an I/O error included.
                try (InputStream in = new FileInputStream(source1);
                     OutputStream out = new FileOutputStream(dest)) {
                    byte[] buf = new byte[1024];
                    int len;
                    // read returns -1 at the end of the file, which ends the loop; each pass
                    // writes only the len bytes actually read.
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries the content resolver for the URI. With no cursor it falls back to the URI's own
     * path; otherwise it reads the image DATA column of the first row. Both callers here build the
     * URI from the private wallpaper.jpg and use whichever path comes back.
     */
    private String getRealPathFromURI(Uri contentURI) {
        Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) {
            return contentURI.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            return cursor.getString(idx);
        }
    }

    /**
     * The home button is routed through onBackPressed so it closes the screen the same way; other
     * items get the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    /**
     * Finishes after the default back handling, so leaving by back always closes this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Runs on every return to the screen. It rereads the purchase flag, which onProductPurchased
     * or onBillingInitialized may have changed since onCreate, then reloads the wallpaper and sets
     * ad visibility.
     */
    @Override
    protected void onResume() {
        super.onResume();

        sp_inapp = getSharedPreferences("InApp_Detail", Context.MODE_PRIVATE);
        editor_inapp_detail = sp_inapp.edit();
        inapp_status = sp_inapp.getString("removed_ad", "no");

        // This is the same path that onActivityResult writes, so a newly picked image appears when
        // the screen resumes after the picker closes.
        File f = new File(getRealPathFromURI(Uri.fromFile(new File(new ContextWrapper(this).getDir("SmartDialer", Context.MODE_PRIVATE).getAbsolutePath() + "/wallpaper.jpg"))));
        try {
            Drawable d;
            if (f.exists()) {
                // The image is decoded again on each resume; when no file exists, the bundled
                // default background is used.
                d = Drawable.createFromPath(f.getAbsolutePath());
                layout_settings.setBackground(d);
            } else {
                layout_settings.setBackgroundResource(R.mipmap.default_back);
            }
            if (inapp_status.equals("yes")) {
                mNativeExpressAdView.setVisibility(View.GONE);
            }
            else
            {
                mNativeExpressAdView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles only the remove_ad product: it persists "yes" and relabels the price. The
     * inapp_status field and the ad view are not changed here; the ad view is hidden the next time
     * onResume rereads the flag.
     */
    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        if (details != null) {
            if (details.productId.equals("remove_ad")) {
                editor_inapp_detail.putString("removed_ad", "yes");
                editor_inapp_detail.commit();
                tv_remove_ad_price.setText(getApplicationContext().getString(R.string.purchased));
                tv_remove_ad_price.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.green));
            }
        }
    }

    /**
     * Restored history is ignored; owned purchases are reconciled in onBillingInitialized instead.
     */
    @Override
    public void onPurchaseHistoryRestored() {
    }

    /**
     * Billing errors are ignored, so a failed purchase leaves the label and flag unchanged.
     */
    @Override
    public void onBillingError(int errorCode, Throwable error) {
    }

    /**
     * Called once the billing connection is ready. It shows either the purchased label or the
     * store's price text for remove_ad, then asks the store for owned purchases. If remove_ad is
     * owned, it persists the flag so that onResume hides the ads even when local preferences
     * lacked it.
     */
    @Override
    public void onBillingInitialized() {
        try {
            if (billing_processor != null) {
                if (inapp_status.equals("yes")) {
                    tv_remove_ad_price.setText(getApplicationContext().getString(R.string.purchased));
                    tv_remove_ad_price.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.green));
                } else {
                    // Any exception here or below is caught and printed, which leaves the label as
                    // laid out and skips the ownership check.
                    tv_remove_ad_price.setText(billing_processor.getPurchaseListingDetails("remove_ad").priceText);
                    tv_remove_ad_price.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.green));
                }
                if (billing_processor.loadOwnedPurchasesFromGoogle()) {
                    if (billing_processor.isPurchased("remove_ad")) {
                        editor_inapp_detail.putString("removed_ad", "yes");
                        editor_inapp_detail.commit();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the billing connection before the activity is torn down; when billing never
     * started, there is nothing to release.
     */
    @Override
    protected void onDestroy() {
        if (billing_processor != null) {
            billing_processor.release();
        }
        super.onDestroy();
    }

    /**
     * Asks for confirmation. On yes it deletes wallpaper.jpg if present and restores the default
     * background; on no it only closes the dialog, and back or an outside tap also cancels because
     * the dialog is cancelable.
     */
    public void remove_wallpaper() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(Settings.this);
        builder1.setTitle(getResources().getString(R.string.app_name));
        builder1.setMessage(getApplicationContext().getString(R.string.are_you_sure));
        builder1.setCancelable(true);
        builder1.setPositiveButton(getApplicationContext().getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Rebuilds the same private path that onActivityResult writes and onResume
                        // reads, so all three stay in step only while the directory name and file
                        // name match.
                        File f = new File(getRealPathFromURI(Uri.fromFile(new File(new ContextWrapper(Settings.this).getDir("SmartDialer", Context.MODE_PRIVATE).getAbsolutePath() + "/wallpaper.jpg"))));
                        if (f.exists()) {
                            try {
                                f.delete();
                                layout_settings.setBackgroundResource(R.mipmap.default_back);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        dialog.cancel();
                    }
                });

        builder1.setNegativeButton(getApplicationContext().getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

}
