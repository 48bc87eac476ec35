/*
 * Robolectric tests drive RegisterTwoActivity against a separate HTTP server process that the
 * class launches once. Every line the server prints is collected in console, where the tests find
 * request paths, registration logs and the six-digit SMS codes to type in. Each test that touches
 * the server uses its own phone number, because line() returns the first match and the server
 * keeps registered users for its whole run. await() spins the main looper so that replies
 * BaseCallback posts there get delivered.
 */
package com.sk.weichat.ui.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.*;
import android.graphics.drawable.ColorDrawable;
import android.location.*;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;
import android.widget.*;

import com.sk.weichat.*;
import com.sk.weichat.bean.event.MessageLogin;
import com.sk.weichat.util.secure.PasswordUtil;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class RegisterTwoActivityTest {
    static Process server;
    /**
     * Written by the reader thread and read by the test thread, hence a copy-on-write list.
     */
    static final List<String> console = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void start() throws Exception {
        // Cleared so that a restart waits for a fresh "listening" line instead of matching the old
        // one.
        console.clear();
        // Runs the server as a single-file Java program with the test JVM's own java binary;
        // stderr is merged into the captured output.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ChatServer.java").redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), "UTF-8"));
        new Thread(() -> out.lines().forEach(console::add)).start();
        // Waits up to 300 × 100 ms, about 30 s, for the startup line. On timeout it just carries
        // on, and later awaits fail instead.
        for (int i = 0; i < 300 && line("listening") == null; i++) {
            Thread.sleep(100);
        }
    }

    @AfterClass
    public static void stop() throws Exception {
        server.destroy();
        // Waiting for exit frees the port before a later start() binds it again.
        server.waitFor();
    }

    static String line(String part) {
        return console.stream().filter(l -> l.contains(part)).findFirst().orElse(null);
    }

    static <T> T await(Supplier<T> found) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            // Draining the main looper first runs the callbacks that network replies posted there.
            shadowOf(Looper.getMainLooper()).idle();
            T t = found.get();
            // Accepts any non-null value except Boolean.FALSE, so a::isFinishing keeps polling
            // while false and a found line returns at once. It gives up after about 500 × 20 ms.
            if (t != null && !Boolean.FALSE.equals(t)) {
                return t;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    static RegisterTwoActivity open(Intent intent) {
        return Robolectric.buildActivity(RegisterTwoActivity.class, intent).setup().get();
    }

    static RegisterTwoActivity open(String phone) {
        return open(new Intent().putExtra("PHONE_NUMBER", phone));
    }

    static void register(RegisterTwoActivity a, String phone) throws InterruptedException {
        a.findViewById(R.id.tv_send_sms).performClick();
        String sms = await(() -> line("SMS to +86 " + phone));
        ((EditText) a.findViewById(R.id.et_sms)).setText(sms.substring(sms.length() - 6));
        a.findViewById(R.id.btn_submit).performClick();
        // The page closing is taken as a finished registration.
        await(a::isFinishing);
    }

    @Test
    public void showsNumberWithPrefixOrParameterError() {
        // Without MOBILE_PREFIX the shown number gets +86; with 852 it gets +852.
        TextView phone = open("13800000000").findViewById(R.id.tv_phone);
        assertEquals("+86 13800000000", phone.getText().toString());
        phone = open(new Intent().putExtra("PHONE_NUMBER", "91234567").putExtra("MOBILE_PREFIX", 852)).findViewById(R.id.tv_phone);
        assertEquals("+852 91234567", phone.getText().toString());

        // With no phone extra the page stays open and shows the parameter-error toast.
        assertFalse(open(new Intent()).isFinishing());
        assertEquals("参数错误！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submitTurnsGreenOnlyForFullLengthCode() {
        RegisterTwoActivity a = open("13800000000");
        EditText code = a.findViewById(R.id.et_sms);
        TextView submit = a.findViewById(R.id.btn_submit);
        // Six digits turn the submit background green, and removing one digit returns it to the
        // disabled color.
        code.setText("123456");
        assertEquals(a.getColor(R.color.welcome_btn_green_bg), ((ColorDrawable) submit.getBackground()).getColor());
        code.setText("12345");
        assertEquals(a.getColor(R.color.welcome_btn_green_disable_bg), ((ColorDrawable) submit.getBackground()).getColor());
    }

    @Test
    public void submitWithEmptyCodeAsksForIt() {
        RegisterTwoActivity a = open("13800000000");
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals(a.getString(R.string.please_input_auth_code), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backBroadcastAndLoginEventCloseThePage() {
        RegisterTwoActivity a = open("13800000000");
        // Checks three separate ways to close the page: the title back button, a CHANGE_CONFIG
        // broadcast (which needs the looper idled for delivery), and a MessageLogin event checked
        // right after post.
        a.findViewById(R.id.iv_title_left).performClick();
        assertTrue(a.isFinishing());

        a = open("13800000000");
        a.sendBroadcast(new Intent("CHANGE_CONFIG"));
        shadowOf(a.getMainLooper()).idle();
        assertTrue(a.isFinishing());

        a = open("13800000000");
        EventBus.getDefault().post(new MessageLogin());
        assertTrue(a.isFinishing());
    }

    @Test
    public void tapOnBackgroundHidesKeyboard() {
        RegisterTwoActivity a = open("13800000000");
        InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(a.findViewById(R.id.et_sms), 0);
        a.findViewById(R.id.main_content).performClick();
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void sendSmsChecksImageCodeThenCountsDown() throws Exception {
        RegisterTwoActivity a = open("13900000001");
        TextView send = a.findViewById(R.id.tv_send_sms);
        send.performClick();
        await(() -> !send.isEnabled());
        // The server log must show this number's image-code check before its SMS line, so the
        // check comes first.
        assertTrue(console.indexOf(line("/image-code/check?telephone=13900000001")) < console.indexOf(line("SMS to +86 13900000001")));
        assertEquals(a.getString(R.string.resend_sms, 60), send.getText().toString());
        // Each second of looper time lowers the countdown by one: 60 at once, 59 after one second.
        // After 61 more seconds the button is re-enabled with its original text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(a.getString(R.string.resend_sms, 59), send.getText().toString());
        assertFalse(send.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(a.getString(R.string.send_sms), send.getText().toString());
        assertTrue(send.isEnabled());

        send.performClick();
        await(() -> !send.isEnabled());
        // After recreate, one second of idling must leave the held view at 60, not 59.
        a.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(a.getString(R.string.resend_sms, 60), send.getText().toString());
    }

    @Test
    public void sendSmsFailsForRegisteredNumberAndServerDown() throws Exception {
        // Registers the number first so that the next SMS request is refused as already
        // registered.
        register(open("13900000002"), "13900000002");
        RegisterTwoActivity a = open("13900000002");
        a.findViewById(R.id.tv_send_sms).performClick();
        await(() -> ShadowToast.showedToast("该手机号已注册"));
        // After the refusal the page is expected to fetch a new image code, with 86 joined to the
        // number in the telephone parameter.
        await(() -> line("/image-code?telephone=8613900000002"));

        // With the server stopped the request fails and the generic tip_error toast is expected.
        // start() then relaunches the server, which begins with empty maps.
        stop();
        a.findViewById(R.id.tv_send_sms).performClick();
        await(() -> ShadowToast.showedToast(a.getString(R.string.tip_error)));
        start();
    }

    @Test
    public void registerSavesUserAndOpensDataDownload() throws Exception {
        MyApplication app = MyApplication.getInstance();
        // Seeded so that the later emptiness check proves registration cleared user_data; commit()
        // writes it synchronously.
        app.getSharedPreferences("user_data", 0).edit().putString("old", "x").commit();
        RegisterTwoActivity a = open("13900000003");
        ((EditText) a.findViewById(R.id.et_sms)).setText("0");
        a.findViewById(R.id.btn_submit).performClick();
        await(() -> ShadowToast.showedToast("验证码错误"));
        assertFalse(a.isFinishing());

        register(a, "13900000003");
        SharedPreferences p = app.getPreferences();
        String userId = p.getString("userId", null);
        assertNotNull(line("registered " + userId + " +86 13900000003"));
        assertEquals(userId, app.getLoginUserId());
        // Each default differs from the expected value, so a missing key fails: status must be
        // written as 0, and opened and certified as false.
        assertEquals(0, p.getInt("status_" + userId, -1));
        assertFalse(p.getBoolean("opened", true));
        assertFalse(p.getBoolean("certified", true));
        // The server sends friendsVerify as the number 1; Gson reads it into the String map as
        // "1", which is stored under the setting_ prefix.
        assertEquals("1", p.getString("setting_friendsVerify", null));
        assertTrue(app.getSharedPreferences("user_data", 0).getAll().isEmpty());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DataDownloadActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("isupdate", -1));
        // The extra holds the plain password and the preferences hold its MD5 hex, so the two must
        // match through encode().
        assertEquals(PasswordUtil.encode(next.getStringExtra("password")), p.getString("password", null));
        assertEquals(a.getString(R.string.register_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registrationCarriesLocation() throws Exception {
        MyApplication app = MyApplication.getInstance();
        // Granted before the page opens, since requestLocation() returns early without this
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        RegisterTwoActivity a = open("13900000004");
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.5);
        location.setLongitude(121.25);
        // A simulated GPS fix must reach LocationHelper after idling, and the server's register
        // log must carry the same latitude and longitude.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.getLocationHelper().isLocated());
        register(a, "13900000004");
        assertNotNull(line("+86 13900000004 latitude=31.5 longitude=121.25"));
    }
}
