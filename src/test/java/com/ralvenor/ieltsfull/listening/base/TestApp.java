/*
 * Runs App's own setup first, then registers Picasso's provider under the authority the app uses,
 * starts StandInServer and rewrites the static addresses to its BASE. A server that fails to start
 * throws out of onCreate. Since the addresses are static fields, tests that change them put the
 * old values back.
 */
package com.ralvenor.ieltsfull.listening.base;

import com.ralvenor.ieltsfull.listening.ListeningConfig;
import com.ralvenor.ieltsfull.listening.activity.listen.LessonDetailActivity;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.io.IOException;

import standin.StandInServer;

/**
 * The app as Robolectric (the host here) starts it: creates the providers a device would create
 * from the manifest, starts the local stand-in services and points the app's addresses at them.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        super.onCreate();
        Robolectric.setupContentProvider(PicassoProvider.class, "mimosa.ieltsfull.ieltscomplete.com.squareup.picasso");
        try {
            StandInServer.start();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        LessonDetailActivity.baseUrl = StandInServer.BASE + "/audio/";
        ListeningConfig.translateUrl = StandInServer.BASE + "/language/translate/v2";
        ListeningConfig.tedBaseUrl = StandInServer.BASE;
        ListeningConfig.tedSearchUrl = StandInServer.BASE;
    }
}
