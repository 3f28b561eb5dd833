/*
 * Helpers that act through the Robolectric main looper and shadows. Each action that clicks or
 * picks a row runs the looper afterwards, so posted work settles before a check reads toasts,
 * dialogs or images. The reflection helpers read and write private fields by name.
 */
package com.calrevo.milu.grapher;

import static org.junit.Assert.fail;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

/** What the tests do as a user: tap, pick, read the screen. */
public final class Ui {
    /** Placeholder colours of the images the tests tell apart. */
    public static final int RECORD = 0xD32F2F, RECORD_ON = 0x2E7D32, SOUND_ON = 0x388E3C, SOUND_OFF = 0x757575;

    public static void idle() {
        // Runs the tasks already due on the main looper; later delayed tasks stay queued.
        ShadowLooper.idleMainLooper();
    }

    public static void tap(View view) {
        view.performClick();
        idle();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the view with this id in the newest dialog. */
    public static void tapInDialog(int id) {
        // A missing id gives null, and tap then throws a NullPointerException.
        tap(dialog().findViewById(id));
    }

    /** Picks the row of the newest list dialog. */
    public static void pickRow(int position) {
        // Takes the first ListView found depth first in the dialog's window.
        ListView list = find(dialog().getWindow().getDecorView(), ListView.class);
        // A row view is built from the adapter because performItemClick needs one; the position is
        // passed as both the position and the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    public static String toast() {
        // Null when no toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits, running the main looper, until the image loaded into the view shows this colour. */
    public static void assertShows(ImageView view, int rgb) throws InterruptedException {
        // Up to 250 rounds with a 20 ms sleep each, about 5 seconds plus looper time, so an image
        // that loads asynchronously has time to arrive.
        for (int i = 0; i < 250; i++) {
            idle();
            if (view.getDrawable() instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
                for (int x = 0; x < bitmap.getWidth(); x++) {
                    for (int y = 0; y < bitmap.getHeight(); y++) {
                        // Alpha is forced opaque, so RECORD matches the pixel value 0xFFD32F2F;
                        // one matching pixel anywhere in the bitmap is enough.
                        if (bitmap.getPixel(x, y) == (0xFF000000 | rgb)) {
                            return;
                        }
                    }
                }
            }
            Thread.sleep(20);
        }
        fail("does not show " + Integer.toHexString(rgb));
    }

    public static void mountStorage(String path) {
        // Both the global state and the per-path state are set, since isStorage asks about the
        // storage of the file it is given.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageState(new File(path), Environment.MEDIA_MOUNTED);
    }

    public static Object field(Object target, String name) throws ReflectiveOperationException {
        return declared(target, name).get(target);
    }

    public static void setField(Object target, String name, Object value) throws ReflectiveOperationException {
        declared(target, name).set(target, value);
    }

    private static Field declared(Object target, String name) throws NoSuchFieldException {
        // getDeclaredField looks only at the target's own runtime class, so a field declared in a
        // superclass is not found and NoSuchFieldException is thrown.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    public static <T extends View> T find(View root, Class<T> type) {
        // The root itself is checked first, then its children in order, depth first; null when
        // nothing matches.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
