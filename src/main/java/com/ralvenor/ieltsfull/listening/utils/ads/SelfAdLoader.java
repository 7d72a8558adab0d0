/*
 * Fills a banner container with a house ad for another app, drawn at random from a JSON array read
 * by AdConfigReader. showSelfAd picks one entry, skipping this app's own package, inflates the
 * selfad layout sized to the smart banner height, fills title, description, button text and icon
 * from the entry, and replaces the container's contents. A click opens the entry's market_url
 * through BrowserLauncher, with a toast if no app can handle it.
 */
package com.ralvenor.ieltsfull.listening.utils.ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.ralvenor.ieltsfull.listening.data.AdConfigReader;
import com.ralvenor.ieltsfull.listening.helper.BrowserLauncher;
import com.squareup.picasso.Picasso;

import java.util.Random;

import mimosa.ieltsfull.ieltscomplete.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelfAdLoader {
    private Bitmap iconBitmap = null;

    /**
     * Recycles the bitmap at most once and nulls the field, so repeated calls do nothing.
     */
    public void recycleIcon(){
        if (iconBitmap != null && !iconBitmap.isRecycled()) {
            iconBitmap.recycle();
            iconBitmap = null;
        }
    }
    public void showSelfAd(final Activity activity, ViewGroup adview) {
        String config = AdConfigReader.readConfig(activity);
        // Runs before the try, so config must be non-null; an empty config or missing container
        // shows nothing.
        if (adview == null || config.equals("")) return;
        try {
            JSONArray json = new JSONArray(config);
            int start = 0;
            int end = json.length() - 1;
            // nextInt(end - start + 1) + start is nextInt(length): a 4-entry array gives indexes 0
            // to 3; an empty array gives nextInt(0), whose IllegalArgumentException is caught
            // below.
            int number = new Random().nextInt(end - start + 1) + start;
            JSONObject obj = json.getJSONObject(number);
            // don't advertise this app itself; pick again from the remaining entries
            if(obj.optString("package", "").equals("mimosa.ieltsfull.ieltscomplete") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                json.remove(number);
                end = json.length() - 1;
                number = new Random().nextInt(end - start + 1) + start;
            }
            // Re-read by index because entries may have shifted after the removal.
            obj = json.getJSONObject(number);

            // optString with a "" default turns missing keys into empty strings, which hide the
            // matching views below.
            final String marketurl = obj.optString("market_url", "");
            String title = obj.optString("app_name", "");
            String pkg = obj.optString("package", "");
            String content = obj.optString("app_des", "");
            final String icon = obj.optString("app_icon", "");
            String button = obj.optString("action", "");

            // Inflated with no parent, so the layout params are set explicitly a few lines below.
            View selfAdLayout = LayoutInflater.from(activity).inflate(R.layout.selfad_layout,null);
            AdSize size = BannerSizeUtils.getBannerSize(activity.getApplicationContext());
            int height = size.getHeight();
            float denity = activity.getResources().getDisplayMetrics().density;
            // Smart banner height in pixels for this screen; the icon is made a square with this
            // side.
            int bannerHeight = com.google.android.gms.ads.AdSize.SMART_BANNER.getHeightInPixels(activity);
            // The layout takes the full screen width and the smart banner height.
            selfAdLayout.setLayoutParams(new LinearLayout.LayoutParams(activity.getResources().getDisplayMetrics().widthPixels, bannerHeight));

            ImageView adview_icon = selfAdLayout.findViewById(R.id.icon);
            RelativeLayout.LayoutParams banner_iconlp = (RelativeLayout.LayoutParams) adview_icon.getLayoutParams();
            banner_iconlp.height = bannerHeight;
            banner_iconlp.width = bannerHeight;
            adview_icon.setLayoutParams(banner_iconlp);

            TextView adview_title = selfAdLayout.findViewById(R.id.title);
            if (title.equals("")) {
                adview_title.setVisibility(View.GONE);
            } else {
                adview_title.setText(Html.fromHtml(title));
            }
            TextView description = selfAdLayout.findViewById(R.id.url);
            if (content.equals("")) {
                description.setVisibility(View.GONE);
            } else {
                description.setText(Html.fromHtml(content));
            }
            TextView btnText = selfAdLayout.findViewById(R.id.btn_click);
            // The button text is set even when empty, unlike title and description.
            btnText.setText(button);
            // The placeholder drawable is shown until the icon loads, if it fails to load, or when
            // the config gives no icon.
            Picasso.get()
                    .load(icon.isEmpty() ? null : icon)
                    .placeholder(R.drawable.ic_download_apps)
                    .into(adview_icon);

            // The container must hold a LinearLayout with id self_ad; clearing it first makes
            // repeated calls replace the ad instead of stacking.
            LinearLayout fb_ad_adview = adview.findViewById(R.id.self_ad);
            fb_ad_adview.removeAllViews();
            fb_ad_adview.addView(selfAdLayout);
            selfAdLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view){
                    try {
                        // Tries the intent from buildIntent first and falls back to openUrl; if
                        // that also throws ActivityNotFoundException, a toast is shown.
                        Intent i = BrowserLauncher.buildIntent(activity, marketurl);
                        activity.startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Only ActivityNotFoundException from openUrl is caught here; any other
                        // exception escapes onClick.
                        try {
                            BrowserLauncher.getInstance().openUrl(activity, marketurl);
                        } catch (ActivityNotFoundException notFound) {
                            Log.w("jm.qt", "openURL() failed to open URL", e);
                            Toast.makeText(activity, R.string.message_couldnt_open, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
