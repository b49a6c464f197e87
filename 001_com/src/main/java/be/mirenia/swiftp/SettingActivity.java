/*
 * Edits the FTP login and port settings kept in the SharedPreferences that
 * FTPServerService.getSettings returns. onCreate snapshots the stored values into the old* fields,
 * and initViews fills the inputs from them. The right header icon compares the inputs against
 * those snapshots. Only when something differs are all four values written back and the service
 * stopped; either way the screen closes. The left header icon leaves without saving.
 */
package be.mirenia.swiftp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.welmerex.gaea.client.util.Utils;

public class SettingActivity extends Activity {

    /**
     * Shared with the service; the keys isAnonymous, username, password and portNum are read and
     * written here.
     */
    private SharedPreferences prefs_;

    private EditText nameEdit_, passwordEdit_, portEdit_;
    private CheckBox isAnonymous_;
    /**
     * Values as stored when the screen opened; the save handler compares the inputs against these.
     */
    boolean isOldAno_;
    String oldAccount_;
    String oldPassword_;
    int oldPort_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(Utils.getResourcesIdentifier(this, "R.layout.exmobi_setting"));
        prefs_ = FTPServerService.getSettings();
        isOldAno_ = prefs_.getBoolean("isAnonymous", true);
        oldAccount_ = prefs_.getString("username", "");
        oldPassword_ = prefs_.getString("password", "");
        // Defaults apply when a key is absent: anonymous on, empty account and password, port
        // 2121.
        oldPort_ = prefs_.getInt("portNum", 2121);
        initViews();
    }

    private void initViews() {
        ImageView headLeft = (ImageView) this
                .findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_header_left"));
        headLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SettingActivity.this.finish();
            }
        });

        ImageView headRight = (ImageView) this
                .findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_header_right"));
        headRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean isAno = isAnonymous_.isChecked();
                String account = nameEdit_.getText().toString();
                String password = passwordEdit_.getText().toString();
                int port;
                try {
                    // A blank or non-numeric port falls back to the old port. For example, "abc"
                    // or "" keeps 2121 when that was stored.
                    port = Integer.valueOf(portEdit_.getText().toString());
                } catch (NumberFormatException e) {
                    port = oldPort_;
                }

                boolean isNeedClose = false;
                SharedPreferences.Editor pEdit = prefs_.edit();

                // A difference in any one of the four values counts as a change and rewrites all
                // of them together.
                if (isOldAno_ != isAno || !oldAccount_.equals(account) || !oldPassword_.equals(password)
                        || oldPort_ != port) {
                    isNeedClose = true;
                }
                if (isNeedClose) {
                    pEdit.putBoolean("isAnonymous", isAno);
                    pEdit.putString("username", account);
                    pEdit.putString("password", password);
                    pEdit.putInt("portNum", port);
                    // commit writes synchronously, so the new values are stored before the service
                    // is stopped.
                    pEdit.commit();

                    // The service is stopped whether or not it was running, and a short toast
                    // reports the closed server.
                    stopServer();
                    Toast.makeText(getApplicationContext(),
                            Utils.getResourcesIdentifier(SettingActivity.this, "R.string.exmobi_close_server"),
                            Toast.LENGTH_SHORT).show();
                }
                finish();
            }
        });

        nameEdit_ = (EditText) findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_input_account"));
        nameEdit_.setText(oldAccount_);
        passwordEdit_ = (EditText) findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_input_password"));
        passwordEdit_.setText(oldPassword_);
        portEdit_ = (EditText) findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_input_port"));
        portEdit_.setText("" + oldPort_);

        isAnonymous_ = (CheckBox) findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_checkbox_anonymous"));
        // Anonymous mode disables the account and password fields; their text is kept and is still
        // saved and compared.
        isAnonymous_.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    nameEdit_.setEnabled(false);
                    passwordEdit_.setEnabled(false);
                } else {
                    nameEdit_.setEnabled(true);
                    passwordEdit_.setEnabled(true);
                }
            }
        });
        // Set after the listener is attached so field enablement follows the stored mode;
        // setChecked fires the listener only when it changes the state.
        isAnonymous_.setChecked(isOldAno_);
    }

    // Responsible for warning the user if for whatever reason we do not have
    // write access to the SD card.
    private void warnIfNoExternalStorage() {
        Environment.getExternalStorageState();
        // Shows a long, centered toast when Utils.isSdCardPresent reports no card.
        if (!Utils.isSdCardPresent()) {
            Toast toast = Toast.makeText(this, Utils.getResourcesIdentifier(this, "R.string.exmobi_storage_warning"),
                    Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Starts the service only when it is not already running. The storage warning is shown first,
     * but the start does not depend on the card.
     */
    private void startServer() {
        Context context = getApplicationContext();
        Intent serverService = new Intent(context, FTPServerService.class);
        if (!FTPServerService.isRunning()) {
            warnIfNoExternalStorage();
            startService(serverService);
        }
    }

    /**
     * Only stops the service; unlike MainActivity.stopServer, it leaves notifications in place.
     */
    private void stopServer() {
        Context context = getApplicationContext();
        Intent serverService = new Intent(context, FTPServerService.class);
        stopService(serverService);
    }
}
