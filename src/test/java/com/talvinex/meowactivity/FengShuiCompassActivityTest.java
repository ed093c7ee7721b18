/*
 * Robolectric tests for the feng-shui compass screen, which is reached by home tile 5. Before each
 * test, phone() registers an accelerometer, a magnetic-field sensor and an orientation sensor with
 * the shadow SensorManager, plus a front camera 0 and a back camera 1. face() sends one synthetic
 * reading to all three sensors, and the tests then check the direction text, the 宜/忌 notes and the
 * rotation target of the dial. The AR tests drive the SwitchButton and the preview-surface
 * callbacks by hand, then inspect the activity's private mCamera through its camera shadow. Two
 * tests swap in their own camera shadows through @Config: one where opening fails, and one with a
 * single preview size.
 */
package com.talvinex.meowactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.suke.widget.SwitchButton;
import com.talvinex.fortunecat.R;
import com.talvinex.http.MeowHttp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


public class FengShuiCompassActivityTest extends LoggedInHome {

    /** A camera that another app holds: opening it fails. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        /**
         * Replaces Camera.open(int) so that every open throws, the way a camera held elsewhere
         * fails; the test then expects mCamera to stay null.
         */
        @Implementation
        protected static Camera open(int id) {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    /**
     * Set fresh in phone() before each test, and used by face() to deliver events to the
     * registered listeners.
     */
    private ShadowSensorManager sensors;
    /**
     * The order is accelerometer, magnetic field, orientation, which matches the three rows of
     * values in face().
     */
    private final Sensor[] kinds = new Sensor[3];

    /** A phone with the three sensors, a front camera 0 and a back camera 1. */
    @Before
    public void phone() {
        Context app = RuntimeEnvironment.getApplication();
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        int[] types = {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ORIENTATION};
        for (int i = 0; i < 3; i++) {
            kinds[i] = ShadowSensor.newInstance(types[i]);
            // Registering the sensor with the shadow manager lets the activity find it and
            // subscribe to it.
            sensors.addSensor(kinds[i]);
        }
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Id 0 faces front and id 1 faces back; the AR test expects id 1 to be opened.
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
            ShadowCamera.addCameraInfo(id, info);
        }
    }

    /** Logged in, the home tile 风水罗盘 hands the scenes over to the compass screen. */
    private Activity open() throws Exception {
        Intent intent = ChooseDayActivityTest.tapHomeTile(home("13800000051"), 5);
        assertEquals(FengShuiCompassActivity.class.getName(), intent.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(FengShuiCompassActivity.class, intent).setup().get();
        // Runs the work the screen posted while starting, so the scene list is filled before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void tapScene(Activity a, int position) {
        RecyclerView list = a.findViewById(R.id.mRecyclerView);
        // A holder is created and bound by hand for the given position, so any scene can be tapped
        // whether or not its row has been laid out.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        holder.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A free scene opens the compass page; the intro dialog's OK starts the notes. */
    private void openCompass(Activity a, int position) {
        tapScene(a, position);
        // The compass view is present only once the scene page has opened; the intro dialog shown
        // with it is then the latest dialog.
        waitUntil(() -> a.findViewById(R.id.iv_compass) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The phone lying flat, its top pointing `heading` degrees clockwise from magnetic north. */
    private void face(float heading) {
        double r = Math.toRadians(heading);
        // Gravity points straight along z, so the phone lies flat. The horizontal field (-30·sin
        // h, 30·cos h) rotates with the heading, so heading 90 gives roughly (-30, 0, -40), and
        // the orientation sensor reports the heading directly as its first value.
        float[][] values = {{0f, 0f, 9.81f}, {(float) (-30 * Math.sin(r)), (float) (30 * Math.cos(r)), -40f}, {heading, 0f, 0f}};
        for (int i = 0; i < 3; i++) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(kinds[i]).setValues(values[i])
                    .setTimestamp(System.nanoTime()).build());
        }
        // Delivering the events only queues the UI updates, and idling runs them before the caller
        // reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void scenesFromTheHomeTabWithTheVipGate() throws Exception {
        Activity a = open();
        RecyclerView list = a.findViewById(R.id.mRecyclerView);
        // Three scenes, of which position 2 is behind the VIP gate for this account.
        assertEquals(3, list.getAdapter().getItemCount());
        tapScene(a, 2);
        assertEquals("抱歉非会员无法使用该场景，您要充值会员吗?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(a).getNextStartedActivity();
        if (next.getComponent() == null) {
            next = shadowOf(a).getNextStartedActivity(); // the camera permission asked for on opening
        }
        assertEquals(UserMemberVipActivity.class.getName(), next.getComponent().getClassName());
        // After the dialog the screen still shows the same scene list, so tapping a gated scene
        // did not leave it.
        assertEquals(list, a.findViewById(R.id.mRecyclerView));

        // Scene 1 is open to everyone, and its compass page carries the AR switch.
        openCompass(a, 1);
        assertTrue(a.findViewById(R.id.mSwitchButton) != null);
    }

    @Test
    public void theDialTurnsAndTheNotesFollowTheDirectionFaced() throws Exception {
        Activity a = open();
        // The test fetches the records for scenes=2 itself, and scene position 1 is expected to
        // show them indexed by sector, from north clockwise.
        JSONArray records = call(new MeowHttp().getGetFengShuiInterfaceName(), "uid=" + user.getUid() + "&scenes=2").getJSONArray("data");
        tapScene(a, 1);
        waitUntil(() -> a.findViewById(R.id.iv_compass) != null);
        face(100f);
        // Before the intro dialog is confirmed, facing a direction does not show the notes yet.
        assertEquals(View.GONE, a.findViewById(R.id.ll_result).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();

        String[] directions = {"正北", "东北", "正东", "东南", "正南", "西南", "正西", "西北"};
        for (int i = 0; i < 8; i++) {
            // The headings are 350, 35, 80 and so on: each sits 10° short of the centre of sector
            // i, which spans ±22.5°, so 350 still falls in the north sector.
            float heading = (i * 45 + 350) % 360;
            face(heading);
            int sector = i;
            JSONObject record = records.getJSONObject(sector);
            assertEquals(View.VISIBLE, a.findViewById(R.id.ll_result).getVisibility());
            assertEquals(directions[sector] + record.getString("position"), text(a, R.id.tv_location));
            assertEquals(record.getString("xi"), text(a, R.id.tv_yi));
            assertEquals(record.getString("ji"), text(a, R.id.tv_ji));
            Animation dial = a.findViewById(R.id.iv_compass).getAnimation();
            // The dial's rotation animation ends at minus the heading, read from its private
            // mToDegrees field.
            assertEquals(-heading, (float) ReflectionHelpers.getField(dial, "mToDegrees"), 0.01f);
        }
        // 22° lies just under the 22.5° edge, so the notes stay on north.
        face(22f);
        assertEquals(directions[0] + records.getJSONObject(0).getString("position"), text(a, R.id.tv_location));
    }

    private static void arSwitch(Activity a) {
        ((SwitchButton) a.findViewById(R.id.mSwitchButton)).toggle(false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the system does once the preview surface is shown: created, then its size. */
    private static void surfaceShown(Activity a) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) a.findViewById(R.id.mSurfaceView)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
            cb.surfaceCreated(holder);
        }
        holder.emitSurfaceChanged(0, 1080, 1920);
    }

    @Test
    public void arModeShowsTheBackCameraBehindTheCompass() throws Exception {
        // With the permission granted before opening, turning AR on goes straight to opening the
        // camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity a = open();
        openCompass(a, 0);
        SurfaceView preview = a.findViewById(R.id.mSurfaceView);
        arSwitch(a);
        surfaceShown(a);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // Reads the activity's private camera field by reflection to check its shadow.
        Camera camera = ReflectionHelpers.getField(a, "mCamera");
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(preview.getHolder(), shadowOf(camera).getPreviewDisplay());

        arSwitch(a);
        assertEquals(View.INVISIBLE, preview.getVisibility());
        // The off state hides the surface, and the destroy callback sent here is what leads to the
        // camera being released.
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceDestroyed(preview.getHolder());
        }
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void refusedCameraPermissionGivesItsToast() throws Exception {
        Activity a = open();
        openCompass(a, 0);
        arSwitch(a);
        // Without a grant, turning AR on requests the CAMERA permission, which the test then
        // answers itself.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, req.requestedPermissions[0]);
        // Robolectric never answers a permission request, so the test calls the result method with
        // a denial directly.
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("相机权限未打开无法使用该功能2", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.mSurfaceView).getVisibility());
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void aCameraThatDoesNotOpenLeavesTheCompassRunning() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity a = open();
        openCompass(a, 0);
        arSwitch(a);
        surfaceShown(a);
        // The failed open leaves mCamera null, and readings at 90° must still update the direction
        // text.
        assertEquals(null, ReflectionHelpers.getField(a, "mCamera"));
        face(90f);
        assertTrue(text(a, R.id.tv_location).startsWith("正东"));
    }

    /** A camera whose only preview size is 1280x720. */
    @Implements(Camera.class)
    public static class WideCamera extends ShadowCamera {
        /**
         * Returns the normal shadow parameters with the supported preview sizes replaced by a
         * single 1280x720 entry.
         */
        @Implementation
        protected Camera.Parameters getParameters() {
            Camera.Parameters p = super.getParameters();
            p.set("preview-size-values", "1280x720");
            return p;
        }
    }

    @Test
    @Config(shadows = WideCamera.class)
    public void arModeSetsTheCameraPreviewToASupportedSize() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity a = open();
        openCompass(a, 0);
        arSwitch(a);
        // The parameters come from the camera the activity opened when AR was switched on, read
        // back through WideCamera.
        Camera.Parameters p = ReflectionHelpers.<Camera>getField(a, "mCamera").getParameters();
        assertEquals(1280, p.getPreviewSize().width);
        assertEquals(720, p.getPreviewSize().height);
        // The picture size is expected to be 1280x960, while the preview matches the only
        // supported preview size.
        assertEquals(1280, p.getPictureSize().width);
        assertEquals(960, p.getPictureSize().height);
    }
}
