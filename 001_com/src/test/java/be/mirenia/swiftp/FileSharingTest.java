/*
 * Robolectric tests of the settings screen and the FTP server it configures. The first test
 * reports Wi-Fi as connected with a known address, saves an account and a free port through the
 * settings screen, and starts the service from the main screen's button. It then logs in over a
 * real socket to check which credentials the server accepts. The second checks that saving with an
 * empty port keeps the stored port while the account is still saved. session and reply speak just
 * enough FTP to log in and read one reply.
 */
package be.mirenia.swiftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.welmerex.gaea.client.util.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Wi-Fi file sharing: the settings screen sets the account and port, the main screen starts the FTP server. */
@RunWith(RobolectricTestRunner.class)
public class FileSharingTest {

    @Test
    public void startSharingServesTheFolderToTheAccountSet() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf(wifi.getConnectionInfo()).setInetAddress(InetAddress.getByName("192.168.1.20"));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is reported as connected as well as enabled.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        int port;
        // Port 0 lets the system pick a free port, and the socket is closed at once so that the
        // FTP server can bind that port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((CheckBox) setting.findViewById(id(setting, "exmobi_checkbox_anonymous"))).setChecked(false);
        ((EditText) setting.findViewById(id(setting, "exmobi_input_account"))).setText("user");
        ((EditText) setting.findViewById(id(setting, "exmobi_input_password"))).setText("secret");
        ((EditText) setting.findViewById(id(setting, "exmobi_input_port"))).setText(String.valueOf(port));
        setting.findViewById(id(setting, "exmobi_header_right")).performClick();

        main.findViewById(id(main, "exmobi_start_stop_button")).performClick();
        // Robolectric only records the button's startService call, so the service is built and
        // started from the recorded intent.
        Intent start = shadowOf(app).getNextStartedService();
        ServiceController<FTPServerService> service = Robolectric.buildService(FTPServerService.class, start).create().startCommand(0, 1);
        try {
            assertTrue(FTPServerService.isRunning());
            // The screen is refreshed so that the address label reflects the running server.
            main.updateUi();
            assertEquals("ftp://192.168.1.20:" + port,
                    ((TextView) main.findViewById(id(main, "exmobi_ip_address"))).getText().toString());

            // Each session returns the first reply off the expected login path. A refused login
            // gets 530; a good one returns the PWD reply, whose "/" is the root of the shared
            // folder.
            assertTrue("anonymous is refused once an account is set", session(port, "anonymous", "x").startsWith("530"));
            assertTrue(session(port, "user", "wrong").startsWith("530"));
            assertTrue(session(port, "user", "secret").startsWith("257 \"/\""));
        } finally {
            // The service is destroyed even when an assertion fails, which frees the port;
            // isRunning must then be false.
            service.destroy();
        }
        assertFalse(FTPServerService.isRunning());
    }

    @Test
    public void anEmptyPortKeepsTheOldPortAndSavesTheAccount() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The port is read before saving, with 2121 when none was stored, so the check holds for a
        // fresh setting and a saved one.
        int oldPort = FTPServerService.getSettings().getInt("portNum", 2121);
        ((CheckBox) setting.findViewById(id(setting, "exmobi_checkbox_anonymous"))).setChecked(false);
        ((EditText) setting.findViewById(id(setting, "exmobi_input_account"))).setText("user");
        ((EditText) setting.findViewById(id(setting, "exmobi_input_port"))).setText("");
        setting.findViewById(id(setting, "exmobi_header_right")).performClick();

        // isFinishing shows that the save was accepted and the screen closed.
        assertTrue(setting.isFinishing());
        assertEquals("user", FTPServerService.getSettings().getString("username", ""));
        assertEquals(oldPort, FTPServerService.getSettings().getInt("portNum", 0));
    }

    /** Logs in and asks for the working folder; the first reply that is not a step forward. */
    private static String session(int port, String user, String password) throws Exception {
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
            Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.US_ASCII);
            // The server's greeting is read and skipped first.
            reply(in);
            String[] commands = { "USER " + user, "PASS " + password, "PWD" };
            // Each entry is the reply-code prefix expected for the command at that index, and ""
            // accepts any reply, so PWD's reply is returned. Example: a wrong password gets 530,
            // which does not start with "230", and is returned at once.
            String[] forward = { "331", "230", "" };
            String line = null;
            for (int i = 0; i < commands.length; i++) {
                out.write(commands[i] + "\r\n");
                out.flush();
                line = reply(in);
                if (!line.startsWith(forward[i])) {
                    return line;
                }
            }
            return line;
        }
    }

    private static String reply(BufferedReader in) throws Exception {
        String line = in.readLine();
        // A line whose fourth character is '-' continues a multi-line reply, so lines are skipped
        // until the last one. A null at the end of the stream is returned as is.
        while (line != null && line.length() > 3 && line.charAt(3) == '-') {
            line = in.readLine();
        }
        return line;
    }

    private static int id(Context context, String name) {
        // Resource ids are looked up by name at runtime through Utils.
        return Utils.getResourcesIdentifier(context, "R.id." + name);
    }
}
