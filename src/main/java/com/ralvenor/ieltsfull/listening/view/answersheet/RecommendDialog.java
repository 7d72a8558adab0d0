/*
 * Builds and shows, all from its constructor, a dialog that either promotes a random app from an
 * ad config JSON array or asks the user to rate. An app that is not installed gets the recommended
 * layout with its icon, name and description, and the rate button opens its market URL. An
 * installed app switches to the rate layout, but only while a stored rate count is below 4. Both
 * rate buttons raise that count through PrefUtils, which limits how often later instances show the
 * rate layout. Every exit button, and every path that shows nothing (empty config, a parse error,
 * or a count of 4 or more), finishes the activity.
 */
package com.ralvenor.ieltsfull.listening.view.answersheet;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvenor.ieltsfull.listening.MainTabActivity;
import com.ralvenor.ieltsfull.listening.data.AdConfigReader;
import com.ralvenor.ieltsfull.listening.helper.BrowserLauncher;
import com.ralvenor.ieltsfull.listening.helper.PackageChecker;
import com.ralvenor.ieltsfull.listening.helper.PrefUtils;
import com.ralvenor.ieltsfull.listening.view.DialogHelper;
import com.ralvenor.ieltsfull.listening.view.RateDialog;
import com.squareup.picasso.Picasso;

import java.util.Random;

import mimosa.ieltsfull.ieltscomplete.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendDialog extends Dialog {


    /**
     * Callers do not call show(); the constructor either shows the dialog or finishes the
     * activity.
     */
    public RecommendDialog(final MainTabActivity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
        // Window features must be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.recommended_dialog);
        setCanceledOnTouchOutside(false);


        TextView btnCancle = this.findViewById(R.id.btCancle);
        TextView btnExit = this.findViewById(R.id.btExit);
        TextView btnRate = this.findViewById(R.id.btRate);
        TextView tvTitle =  this.findViewById(R.id.titleTv);
        TextView tvAppName = this.findViewById(R.id.app_name);
        ImageView imageView = findViewById(R.id.image_rate_tip);
        final TextView tvMessage =  this.findViewById(R.id.mesageTv);

        // Expected to be a JSON array of objects with package, market_url, app_name, app_des and
        // app_icon keys.
        String strConfig = AdConfigReader.readConfig(activity);
        if(!strConfig.equals("")){
            try {
                JSONArray jsonArray = new JSONArray(strConfig);
                int min = 0;
                int max = jsonArray.length() - 1;

                Random rn = new Random();
                int range = max - min + 1;
                // Uniform pick over 0..length-1; for 5 entries nextInt(5) gives 0 to 4. An empty
                // array makes nextInt(0) throw, which the catch turns into finishing the activity.
                int index = rn.nextInt(range) + min;
                JSONObject jsonObject = jsonArray.getJSONObject(index);

                String packageName = jsonObject.optString("package", "");
                // When the pick is the hard-coded package, it is removed and a second pick is
                // drawn from the rest; JSONArray.remove needs API 19, so older devices keep the
                // first pick. If it was the only entry, the range becomes 0 and the catch below
                // finishes the activity.
                if(packageName.equals("mimosa.ieltsfull.ieltscomplete") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                {
                    jsonArray.remove(index);
                    rn = new Random();
                    range = jsonArray.length();
                    index = rn.nextInt(range) + min;
                    jsonObject = jsonArray.getJSONObject(index);
                }

                final String marketUrl = jsonObject.optString("market_url", "");
                String appName = jsonObject.optString("app_name", "");
                // Read again because jsonObject may have been replaced by the second pick.
                packageName = jsonObject.optString("package", "");
                String appDes = jsonObject.optString("app_des", "");
                String icon = jsonObject.optString("app_icon", "");
                jsonObject.optString("action", "");
                // The installed check chooses between promoting the app and asking for a rating.
                boolean isInstall = PackageChecker.isPackageInstalled(packageName, activity.getPackageManager());

                if (!isInstall) {

                    // Picasso loads the icon asynchronously and shows the placeholder meanwhile.
                    Picasso.get().load(icon)
                            .placeholder(R.drawable.ielts_complete_app)
                            .into(imageView);

                    tvAppName.setText(appName);
                    tvMessage.setText(appDes);

                    btnRate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            try {
                                // A failure to start the built intent falls back to
                                // BrowserLauncher.openUrl; if that also finds no activity, the
                                // user gets a toast.
                                activity.startActivity(BrowserLauncher.buildIntent(activity, marketUrl));
                            } catch (Exception ex) {

                                ex.printStackTrace();
                                try {
                                    BrowserLauncher.getInstance().openUrl(activity, marketUrl);
                                } catch (ActivityNotFoundException ex1) {
                                    Log.w("app.dialog", "openURL() failed to open URL", ex);
                                    Toast.makeText(activity, R.string.message_couldnt_open,
                                            Toast.LENGTH_SHORT).show();
                                }

                            }

                            // The count goes up whether or not the URL could be opened.
                            PrefUtils.setRateCount(activity, PrefUtils.getRateCount(activity) + 1);
                            dismiss();
                        }
                    });

                    btnCancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });

                    btnExit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Exit finishes the activity without dismissing the dialog first.
                            activity.finish();
                        }
                    });

                    show();
                } else {

                    // For example, after four rate taps the count is 4 and the activity finishes
                    // with no dialog shown.
                    if (PrefUtils.getRateCount(activity) < 4) {
                        // Replacing the content view discards the first layout, so its buttons are
                        // looked up again below.
                        setContentView(R.layout.rate_dialog);
                        setCanceledOnTouchOutside(false);


                        TextView btnCancle1 = this.findViewById(R.id.btCancle);
                        TextView btnExit1 = this.findViewById(R.id.btExit);
                        TextView btnRate1 = this.findViewById(R.id.btRate);
                        TextView tvTitle1 = this.findViewById(R.id.titleTv);
                        ImageView imageView1 = findViewById(R.id.image_rate_tip);
                        TextView tvMessage1 = this.findViewById(R.id.mesageTv);

                        btnCancle1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismiss();
                            }
                        });

                        btnExit1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.finish();
                            }
                        });

                        btnRate1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Opens the separate RateDialog, raises the count and closes this
                                // one.
                                new RateDialog(activity, new DialogHelper()).show();
                                Toast.makeText(activity,
                                        activity.getResources().getString(R.string.rate_content), Toast.LENGTH_LONG).show();
                                PrefUtils.setRateCount(activity, PrefUtils.getRateCount(activity) + 1);
                                dismiss();
                            }
                        });


                        show();
                    } else {
                        activity.finish();
                    }
                }
            }
            catch (Exception e){
                e.printStackTrace();
                activity.finish();
            }
        }
        else{
            activity.finish();
        }
    }

    private MainTabActivity activity;

}
