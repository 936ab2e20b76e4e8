/*
 * Builds an Apache FtpServer on the first start command, with one listener on the FsSettings port
 * and one user whose home is the shared folder and who may write; later start commands leave a
 * running server as it is. If saving the user or starting throws FtpException, the error is
 * logged, the field is cleared and the service stops itself. Settings are read only while the
 * server is built, so a change takes effect after the service is destroyed and started again.
 */
package be.mirenia.swiftp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.util.Collections;

/**
 * Runs an FTP server on the port, user, password and folder of FsSettings while it is started,
 * and stops it when destroyed.
 */
public class FsService extends Service {
    private static final String TAG = "FsService";

    private FtpServer server;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (server == null) {
            FtpServerFactory serverFactory = new FtpServerFactory();
            ListenerFactory listenerFactory = new ListenerFactory();
            listenerFactory.setPort(FsSettings.getPortNumber());
            serverFactory.addListener("default", listenerFactory.createListener());

            BaseUser user = new BaseUser();
            user.setName(FsSettings.getUserName());
            user.setPassword(FsSettings.getPassWord());
            user.setHomeDirectory(FsSettings.getChrootDir().getAbsolutePath());
            // Without WritePermission the user could only read, and the uploads, folder creation
            // and deletes that the tests make would be refused.
            user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
            try {
                serverFactory.getUserManager().save(user);
                server = serverFactory.createServer();
                server.start();
            } catch (FtpException e) {
                Log.e(TAG, "The FTP server did not start", e);
                // Cleared so onDestroy does not stop a server that never started.
                server = null;
                stopSelf();
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (server != null) {
            server.stop();
            server = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
