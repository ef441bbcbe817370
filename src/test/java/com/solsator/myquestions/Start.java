/*
 * copies an optional database file into place, then starts the activity the launcher intent names,
 * with that intent, and prints each spinner group, the counter and the question text.
 */
package com.solsator.myquestions;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric as a launcher would, and prints what its screen shows. Run only by
 * the README's start command; with -Dquestions.db=FILE that SQLite file becomes the app's database.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String db = System.getProperty("questions.db");
        // the copy must come before the activity starts so that it reads the copied file;
        // REPLACE_EXISTING overwrites any database already there.
        if (db != null) {
            File path = app.getDatabasePath(DatabaseHelper.DATABASE_NAME);
            // Files.copy creates no parent directories, and the databases directory may not exist
            // yet.
            path.getParentFile().mkdirs();
            Files.copy(new File(db).toPath(), path.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // the activity class comes from the manifest's launcher entry rather than being named
        // here.
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Spinner spinner = activity.findViewById(R.id.spinner);
        // prints one line per group in spinner order, then the counter and the question.
        for (int g = 0; g < spinner.getCount(); g++) System.out.println("Group: " + spinner.getItemAtPosition(g));
        System.out.println(((TextView) activity.findViewById(R.id.guestionsSize)).getText());
        System.out.println(((TextView) activity.findViewById(R.id.questionView)).getText());
    }
}
