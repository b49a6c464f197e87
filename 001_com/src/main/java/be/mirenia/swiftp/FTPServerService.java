/*
 * Runs an Apache FtpServer inside an Android service. Each start command that finds no server
 * builds one from the "swiftp" shared preferences and reports the outcome as a broadcast. The
 * server lives in a static field, so isRunning and getPort answer for any caller in the process,
 * and onDestroy stops it and clears the field. The Wi-Fi helpers read Globals' context, which
 * onStartCommand fills in when it is null; until a context is set they return false or null.
 */
package be.mirenia.swiftp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi file sharing server: an FTP server (Apache FtpServer does the protocol) on the port,
 * user and password or anonymous access of its settings, serving Globals' folder. It tells the
 * screens through the STARTED, STOPPED and FAILEDTOSTART broadcasts.
 */
public class FTPServerService extends Service {

    private static final String TAG = "ftp";

    public static final String ACTION_STARTED = "be.mirenia.swiftp.FTPServerService.STARTED";
    public static final String ACTION_STOPPED = "be.mirenia.swiftp.FTPServerService.STOPPED";
    public static final String ACTION_FAILEDTOSTART = "be.mirenia.swiftp.FTPServerService.FAILEDTOSTART";

    private static final String SETTINGS_NAME = "swiftp";

    /**
     * Static, so a repeated start command finds the running server instead of building a second
     * one on the same port; null means no server or a failed start.
     */
    private static FtpServer server = null;

    /**
     * Holds the port createServer last read, even if that start then failed; it is 2121 until the
     * first start.
     */
    private static int port = 2121;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses every bind, so the service is only started and stopped.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The static helpers and getSettings need a context, so this fills it in when the service
        // starts before any screen has set it.
        if (Globals.getContext() == null) {
            Globals.setContext(getApplicationContext());
        }
        // Further start commands while a server exists change nothing and only return
        // START_STICKY.
        if (server == null) {
            try {
                server = createServer();
                server.start();
                sendBroadcast(new Intent(ACTION_STARTED));
            } catch (Exception e) {
                Log.e(TAG, "FTP server failed to start", e);
                // Clearing the field makes isRunning report false and lets the next start command
                // retry with fresh settings.
                server = null;
                Globals.setLastError(e.getMessage());
                sendBroadcast(new Intent(ACTION_FAILEDTOSTART));
                // stopSelf leads to onDestroy, so listeners get STOPPED right after FAILEDTOSTART.
                stopSelf();
            }
        }
        // START_STICKY asks the system to recreate the service after its process is killed; the
        // intent may then be null, and this method never reads it.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (server != null) {
            server.stop();
            server = null;
        }
        // Sent on every destroy, including after a failed start when no server was running.
        sendBroadcast(new Intent(ACTION_STOPPED));
        super.onDestroy();
    }

    private FtpServer createServer() throws FtpException {
        SharedPreferences settings = getSettings();
        // With no saved settings, the server takes port 2121 and anonymous access.
        port = settings.getInt("portNum", 2121);
        boolean anonymous = settings.getBoolean("isAnonymous", true);

        File home = Globals.getChrootDir();
        // Without a folder set in Globals, the whole external storage directory is served.
        if (home == null) {
            home = Environment.getExternalStorageDirectory();
        }

        UserManager userManager = new PropertiesUserManagerFactory().createUserManager();
        BaseUser user = new BaseUser();
        // Exactly one user is saved: "anonymous" with an empty password in anonymous mode,
        // otherwise the saved username and password, each defaulting to an empty string.
        user.setName(anonymous ? "anonymous" : settings.getString("username", ""));
        user.setPassword(anonymous ? "" : settings.getString("password", ""));
        user.setHomeDirectory(home.getAbsolutePath());
        List<Authority> authorities = new ArrayList<Authority>();
        // WritePermission is the only authority, granting write access under the home folder.
        authorities.add(new WritePermission());
        user.setAuthorities(authorities);
        userManager.save(user);

        ConnectionConfigFactory connection = new ConnectionConfigFactory();
        // Anonymous login is enabled only in anonymous mode; otherwise clients must log in as the
        // saved user.
        connection.setAnonymousLoginEnabled(anonymous);

        ListenerFactory listener = new ListenerFactory();
        listener.setPort(port);

        FtpServerFactory factory = new FtpServerFactory();
        factory.setUserManager(userManager);
        factory.setConnectionConfig(connection.createConnectionConfig());
        factory.addListener("default", listener.createListener());
        return factory.createServer();
    }

    public static boolean isRunning() {
        return server != null && !server.isStopped();
    }

    public static int getPort() {
        return port;
    }

    /** The settings the screens edit: isAnonymous, username, password, portNum. */
    public static SharedPreferences getSettings() {
        return Globals.getContext().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isWifiEnabled() {
        Context context = Globals.getContext();
        if (context == null) {
            return false;
        }
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiMgr == null || wifiMgr.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
            return false;
        }
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiInfo != null && wifiInfo.isConnected();
    }

    /** The device's address on the Wi-Fi network, or null when it has none. */
    public static InetAddress getWifiIp() {
        Context context = Globals.getContext();
        if (context == null || !isWifiEnabled()) {
            return null;
        }
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        int ip = wifiMgr.getConnectionInfo().getIpAddress();
        // Zero means the Wi-Fi connection has no address assigned.
        if (ip == 0) {
            return null;
        }
        byte[] bytes = { (byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24) };
        try {
            return InetAddress.getByAddress(bytes);
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
