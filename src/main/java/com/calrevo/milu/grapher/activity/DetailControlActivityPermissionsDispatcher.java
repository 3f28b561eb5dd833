/*
 * Guards two DetailControlActivity actions, starting a GIF and shooting an image of a view, behind
 * the WRITE_EXTERNAL_STORAGE permission. Each check method runs the action at once when the
 * permission is held. Otherwise it either passes the activity's rationale a request object the
 * user can proceed with or cancel, or asks the system directly. The activity must forward its
 * permission results to onRequestPermissionsResult, where the request code picks the action to run
 * or the denial message. The image path keeps its view in static PENDING_SHOTIMAGE between asking
 * and the result.
 */
package com.calrevo.milu.grapher.activity;

import android.view.View;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class DetailControlActivityPermissionsDispatcher {

    /**
     * Request codes tell the two flows apart when the result arrives, so the two values must stay
     * different.
     */
    private static final int REQUEST_SHOTIMAGE = 0;

    private static final int REQUEST_STARTGIF = 1;

    private static final String[] PERMISSION_SHOTIMAGE = new String[] { "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    private static final String[] PERMISSION_STARTGIF = new String[] { "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    /**
     * Needed because the permission result carries no view; it is set only when the permission is
     * missing and cleared once a shot-image result is handled.
     */
    private static GrantableRequest PENDING_SHOTIMAGE;

    private DetailControlActivityPermissionsDispatcher() {
    }

    /**
     * This flow needs no arguments, so the result handler can call startGif directly and no
     * pending state is kept.
     */
    static void startGifWithPermissionCheck(DetailControlActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTGIF)) {
            target.startGif();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target,
                PERMISSION_STARTGIF)) {
            // The rationale gets a request whose proceed re-asks the system and whose cancel shows
            // the denial message; both flows reuse the camera-named rationale and denial methods.
            target.showRationaleForCamera(new DetailControlActivityStartGifPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target,
                    PERMISSION_STARTGIF, REQUEST_STARTGIF);
        }
    }

    static void shotImageWithPermissionCheck(DetailControlActivity target,
            View view) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOTIMAGE)) {
            target.shotImage(view);
        } else {
            // Stored before the branch so that both the rationale path and the direct request end
            // in a result that can still reach the view.
            PENDING_SHOTIMAGE = new DetailControlActivityShotImagePermissionRequest(
                    target, view);
            if (PermissionUtils.shouldShowRequestPermissionRationale(target,
                    PERMISSION_SHOTIMAGE)) {
                target.showRationaleForCamera(PENDING_SHOTIMAGE);
            } else {
                ActivityCompat.requestPermissions(target,
                        PERMISSION_SHOTIMAGE, REQUEST_SHOTIMAGE);
            }
        }
    }

    /**
     * Request codes other than the two constants fall to the default branch and are ignored.
     */
    static void onRequestPermissionsResult(DetailControlActivity target,
            int requestCode, int[] grantResults) {
        switch (requestCode) {
        case REQUEST_SHOTIMAGE:
            if (PermissionUtils.verifyPermissions(grantResults)) {
                if (PENDING_SHOTIMAGE != null) {
                    PENDING_SHOTIMAGE.grant();
                }
            } else {
                target.showDeniedForCamera();
            }
            // Cleared after both grant and denial, so a later result cannot shoot a stale view.
            PENDING_SHOTIMAGE = null;
            break;
        case REQUEST_STARTGIF:
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.startGif();
            } else {
                target.showDeniedForCamera();
            }
            break;
        default:
            break;
        }
    }

    private static final class DetailControlActivityStartGifPermissionRequest
            implements PermissionRequest {
        /**
         * Held weakly so a pending request does not keep the activity alive; when it has been
         * collected, proceed and cancel do nothing.
         */
        private final WeakReference<DetailControlActivity> weakTarget;

        private DetailControlActivityStartGifPermissionRequest(
                DetailControlActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            DetailControlActivity target = weakTarget.get();
            if (target == null)
                return;
            ActivityCompat.requestPermissions(target,
                    PERMISSION_STARTGIF, REQUEST_STARTGIF);
        }

        @Override
        public void cancel() {
            DetailControlActivity target = weakTarget.get();
            if (target == null)
                return;
            target.showDeniedForCamera();
        }
    }

    /**
     * Keeps the view to shoot until the storage permission is granted.
     */
    private static final class DetailControlActivityShotImagePermissionRequest
            implements GrantableRequest {
        private final WeakReference<DetailControlActivity> weakTarget;

        /**
         * Kept strongly so the view survives until grant runs the shot.
         */
        private final android.view.View view;

        private DetailControlActivityShotImagePermissionRequest(
                DetailControlActivity target, View view) {
            this.weakTarget = new WeakReference<>(target);
            this.view = view;
        }

        @Override
        public void proceed() {
            DetailControlActivity target = weakTarget.get();
            if (target == null)
                return;
            ActivityCompat.requestPermissions(target,
                    PERMISSION_SHOTIMAGE, REQUEST_SHOTIMAGE);
        }

        @Override
        public void cancel() {
            DetailControlActivity target = weakTarget.get();
            if (target == null)
                return;
            target.showDeniedForCamera();
        }

        @Override
        public void grant() {
            DetailControlActivity target = weakTarget.get();
            if (target == null)
                return;
            target.shotImage(this.view);
        }
    }
}
